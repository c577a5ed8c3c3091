/*
 * kotlinx.serialization serializer for Long, shared through the singleton instance and described
 * by a primitive descriptor named "kotlin.Long". Decoding boxes decodeLong. Encoding accepts any
 * Number and writes its longValue, so an Integer 5 becomes 5L and a Double 2.9 becomes 2.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class LongSerializer implements KSerializer {
    public static final LongSerializer instance = new LongSerializer();
    public static final LongDescriptor descriptor = new LongDescriptor("kotlin.Long", PrimitiveKinds.LONG);

    @Override
    public final Object deserialize(Decoder decoder) {
        return Long.valueOf(decoder.decodeLong());
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        // A value that is not a Number throws ClassCastException.
        encoder.encodeLong(((Number) obj).longValue());
    }
}
