/*
 * Reads per-sample sizes stored as 4-, 8- or 16-bit entries, from a ByteArrayReader (variant 0) or
 * a BoxDataReader (variant 1) chosen by the constructor. Each constructor moves to offset 12,
 * takes the entry width from the low byte of one int and the sample count from the next int.
 * getFixedSampleSize always returns -1. readNextSampleSize must be called once per sample, in
 * order, because it advances the reader and, for 4-bit entries, depends on sampleIndex and the
 * saved byte.
 */
package unnamed;

public final class SampleSizeTable implements SampleSizeReader, SampleSizeSource {
    /**
     * Counts 4-bit reads so that even calls load a new byte and odd calls reuse it.
     */
    public int sampleIndex;
    /**
     * Byte shared by two consecutive 4-bit entries.
     */
    public int currentByte;
    public final int variant;
    public final Object data;
    public final int fieldSize;
    public final int sampleCount;

    public SampleSizeTable(DataAtom atom) {
        this.variant = 0;
        this.data = atom.data;
        ((ByteArrayReader) this.data).setPosition(12);
        this.fieldSize = ((ByteArrayReader) this.data).readInt() & 255;
        this.sampleCount = ((ByteArrayReader) this.data).readInt();
    }

    @Override
    public final int getFixedSampleSize() {
        switch (this.variant) {
            case 0:
                return -1;
            default:
                return -1;
        }
    }

    @Override
    public final int getSampleCount() {
        switch (this.variant) {
            case 0:
                return this.sampleCount;
            default:
                return this.sampleCount;
        }
    }

    @Override
    public final int readNextSampleSize() {
        switch (this.variant) {
            case 0: {
                ByteArrayReader reader = (ByteArrayReader) this.data;
                // Any width other than 8 or 16 is read as 4 bits.
                if (fieldSize == 8) {
                    return reader.readUnsignedByte();
                }
                if (fieldSize == 16) {
                    return reader.readUnsignedShort();
                }
                // 4-bit sizes: two samples share one byte, high nibble first.
                if (sampleIndex++ % 2 == 0) {
                    currentByte = reader.readUnsignedByte();
                    // For example, byte 0xA3 gives 10 for the even sample and 3 for the odd sample
                    // that follows.
                    return (currentByte & 0xf0) >> 4;
                }
                return currentByte & 0xf;
            }
            default: {
                BoxDataReader reader = (BoxDataReader) this.data;
                if (fieldSize == 8) {
                    return reader.readUnsignedByte();
                }
                if (fieldSize == 16) {
                    return reader.readUnsignedShort();
                }
                if (sampleIndex++ % 2 == 0) {
                    currentByte = reader.readUnsignedByte();
                    return (currentByte & 0xf0) >> 4;
                }
                return currentByte & 0xf;
            }
        }
    }

    /**
     * Same layout as the other constructor, but variant 1 sends every read to the BoxDataReader
     * branch.
     */
    public SampleSizeTable(DataBox box) {
        this.variant = 1;
        this.data = box.data;
        ((BoxDataReader) this.data).setPosition(12);
        this.fieldSize = ((BoxDataReader) this.data).readInt() & 255;
        this.sampleCount = ((BoxDataReader) this.data).readInt();
    }
}
