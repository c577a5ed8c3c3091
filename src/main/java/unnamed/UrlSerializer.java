/*
 * Serializes a KeyMaterial as its urlString alone, under a descriptor named "io.ktor.http.Url".
 * Deserializing reads one string from the decoder and passes it to FormulaColumns.parseUrl, and
 * INSTANCE is a shared instance with no fields.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

@SuppressWarnings("unused")
public final class UrlSerializer implements KSerializer {

    public static final UrlSerializer INSTANCE = new UrlSerializer();

    public static final LongDescriptor DESCRIPTOR = ViewFinder.createDescriptor("io.ktor.http.Url");

    @Override
    public final SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // value must be a KeyMaterial, or the cast throws.
        KeyMaterial url = (KeyMaterial) value;
        encoder.u(url.urlString);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        String urlString = decoder.o();
        return FormulaColumns.parseUrl(urlString);
    }
}
