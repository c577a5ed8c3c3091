/*
 * Sits in front of another TrackOutput. When the factory supports a format, each sample's bytes
 * are collected and handed to a subtitle decoder instead of being passed on; otherwise every call
 * is forwarded unchanged. format decides which mode applies, so it must be called before any
 * sample calls. readSampleData and sampleData append bytes at bufferLimit. sampleMetadata then
 * finds the finished sample behind the write end, parses it and moves readPosition past it, so
 * only bytes between readPosition and bufferLimit remain pending.
 */
package unnamed;

import java.util.Objects;

public final class SubtitleTransformingOutput implements TrackOutput {

    public androidx.media3.common.b inputFormat;

    public SubtitleDecoder subtitleDecoder;
    public final TrackSelector subtitleDecoderFactory;
    public int bufferLimit;
    public final TrackOutput output;
    public byte[] sampleData;
    public int readPosition;
    public final ParsableByteArray scratch;

    public SubtitleTransformingOutput(TrackOutput trackOutput, TrackSelector trackSelector) {
        this.output = trackOutput;
        this.subtitleDecoderFactory = trackSelector;
        this.readPosition = 0;
        this.bufferLimit = 0;
        this.sampleData = MediaUtil.EMPTY_BYTE_ARRAY;
        this.scratch = new ParsableByteArray();
    }

    // Makes room for bytesNeeded more bytes, moving unread data to the start of the buffer
    public void ensureCapacity(int bytesNeeded) {
        int length = this.sampleData.length;
        int limit = this.bufferLimit;
        if (length - limit >= bytesNeeded) {
            return;
        }
        int pending = limit - this.readPosition;
        // Example: length 10, bufferLimit 8, readPosition 6, need 5. Free space is 2 < 5, pending
        // is 2, and newSize is max(4, 7) = 7. Since 7 fits in 10, the same array is kept, the 2
        // pending bytes move to index 0, and 8 bytes become free. System.arraycopy handles the
        // overlapping copy correctly.
        int newSize = Math.max(pending * 2, bytesNeeded + pending);
        byte[] buffer = this.sampleData;
        if (newSize > buffer.length) {
            buffer = new byte[newSize];
        }
        System.arraycopy(this.sampleData, this.readPosition, buffer, 0, pending);
        this.readPosition = 0;
        this.bufferLimit = pending;
        this.sampleData = buffer;
    }

    @Override
    public void format(androidx.media3.common.b newFormat) {
        String mimeType = Objects.requireNonNull(newFormat.m);
        // The format must carry a MIME type, because requireNonNull throws on null, and that type
        // must map to track type 3.
        Assertions.checkArgument(MimeTypes.getTrackType(mimeType) == 3);
        // A new decoder is chosen only when the format changes, so repeating an equal format keeps
        // the current decoder.
        if (!newFormat.equals(this.inputFormat)) {
            this.inputFormat = newFormat;
            this.subtitleDecoder = this.subtitleDecoderFactory.isSupported(newFormat) ? this.subtitleDecoderFactory.getTrackGroup(newFormat) : null;
        }
        SubtitleDecoder subtitleDecoder = this.subtitleDecoder;
        TrackOutput trackOutput = this.output;
        if (subtitleDecoder == null) {
            trackOutput.format(newFormat);
        } else {
            FormatBuilder builder = newFormat.a();
            // Downstream sees a cues MIME type, with the original subtitle MIME type kept in
            // codecs, instead of the raw subtitle format.
            builder.sampleMimeType = MimeTypes.normalize("application/x-media3-cues");
            builder.codecs = mimeType;
            builder.subsampleOffsetUs = Long.MAX_VALUE;
            builder.cueReplacementBehavior = this.subtitleDecoderFactory.getTrackIndex(newFormat);
            FormatUtils.formatOutput(builder, trackOutput);
        }
    }

    @Override
    public int readSampleData(DataReader dataReader, int length, boolean allowEndOfInput) {
        if (this.subtitleDecoder == null) {
            return this.output.readSampleData(dataReader, length, allowEndOfInput);
        }
        ensureCapacity(length);
        // New bytes land at bufferLimit, after any bytes still pending, and -1 signals end of
        // input.
        int bytesRead = dataReader.read(this.sampleData, this.bufferLimit, length);
        if (bytesRead == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            // When end of input is not allowed, handling passes to EndOfStreamHandler, and 0 bytes
            // are reported if control returns here.
            EndOfStreamHandler.handleEndOfInput();
            return 0;
        }
        this.bufferLimit += bytesRead;
        return bytesRead;
    }

    @Override
    public void sampleData(ParsableByteArray parsableByteArray, int length, int sampleDataPart) {
        if (this.subtitleDecoder == null) {
            this.output.sampleData(parsableByteArray, length, sampleDataPart);
            return;
        }
        ensureCapacity(length);
        parsableByteArray.readBytes(this.sampleData, this.bufferLimit, length);
        this.bufferLimit += length;
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
        if (this.subtitleDecoder == null) {
            this.output.sampleMetadata(timeUs, flags, size, offset, cryptoData);
            return;
        }
        // Encrypted subtitle samples are rejected before any parsing happens.
        Assertions.checkArgument(cryptoData == null, "DRM on subtitles is not supported");
        // offset counts the bytes written after this sample ends. Example: bufferLimit 100, offset
        // 10, size 30 gives sampleStart 60 and sampleEnd 90, so readPosition becomes 90 and the 10
        // trailing bytes stay pending.
        int sampleStart = (this.bufferLimit - offset) - size;
        this.subtitleDecoder.parse(this.sampleData, sampleStart, size, SubtitleDecodeFlags.DEFAULT, new DeferredSampleCall(this, flags, 3, timeUs));
        int sampleEnd = sampleStart + size;
        this.readPosition = sampleEnd;
        // When no later bytes follow the sample, both indices reset to 0, so the next sample is
        // written from the start of the buffer.
        if (sampleEnd == this.bufferLimit) {
            this.readPosition = 0;
            this.bufferLimit = 0;
        }
    }
}
