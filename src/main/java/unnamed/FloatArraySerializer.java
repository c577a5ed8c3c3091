/*
 * Serializes float arrays element by element through the float element serializer. When decoding,
 * toBuilder seeds a FloatListBuilder with an existing array, and readElement appends each decoded
 * float at the builder's position after making room. emptyValue supplies a zero-length array. When
 * encoding, writeContent writes the first i values by index.
 */
package unnamed;

import kotlinx.serialization.KSerializer;

public final class FloatArraySerializer extends ArrayElementSerializer {
    public static final FloatArraySerializer INSTANCE;

    static {
        // The singleton is built once from the float element serializer, and the companion
        // getClass() call only checks it is non-null.
        FloatCompanion floatCompanion = FloatCompanion.INSTANCE;
        floatCompanion.getClass();
        INSTANCE = new FloatArraySerializer(FloatElementSerializer.INSTANCE);
    }

    @Override // unnamed.ArrayElementSerializer
    public final int sizeOf(Object obj) {
        float[] values = (float[]) obj;
        values.getClass();
        return values.length;
    }

    @Override // unnamed.ArrayElementSerializer
    public final void readElement(ElementDecoder decoder, int i, Object obj) {
        FloatListBuilder builder = (FloatListBuilder) obj;
        builder.getClass();
        float value = decoder.decodeFloatElement(this.descriptor, i);
        // Room has to be ensured before the write, because the position may already equal the
        // buffer length.
        BuilderSupport.ensureRoom(builder);
        float[] buffer = builder.buffer;
        int position = builder.position;
        builder.position = position + 1;
        buffer[position] = value;
    }

    @Override // unnamed.ArrayElementSerializer
    public final Object toBuilder(Object obj) {
        float[] values = (float[]) obj;
        values.getClass();
        FloatListBuilder builder = new FloatListBuilder();
        builder.buffer = values;
        // The position starts at the array length, so decoded values are appended after the
        // existing ones.
        builder.position = values.length;
        builder.ensureCapacity(10);
        return builder;
    }

    @Override // unnamed.ArrayElementSerializer
    public final Object emptyValue() {
        return new float[0];
    }

    @Override // unnamed.ArrayElementSerializer
    public final void writeContent(ElementEncoder encoder, Object obj, int i) {
        float[] values = (float[]) obj;
        encoder.getClass();
        values.getClass();
        // Only indices below i are written, so i must not exceed values.length, otherwise indexing
        // throws.
        for (int index = 0; index < i; index++) {
            encoder.encodeFloatElement(this.descriptor, index, values[index]);
        }
    }

    public FloatArraySerializer(KSerializer kSerializer) {
        super(kSerializer);
    }
}
