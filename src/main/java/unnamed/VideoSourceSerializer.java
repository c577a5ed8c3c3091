/*
 * Maps a video source between JSON and VideoSourceData. Writing emits bitrate and mime_type,
 * resolution through the resolver's resolution serializer, a fixed type of "video_source", and url
 * converted from URI to string. Reading fetches mime_type and url with readExpression, and bitrate
 * and resolution with optional reads. The type field is never read back.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonExpressionParser;
import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.Deserializer;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoSourceSerializer implements Serializer, Deserializer {
    public final ConverterSet resolver;

    public VideoSourceSerializer(ConverterSet resolver) {
        this.resolver = resolver;
    }

    public final JSONObject serializeVideoSource(ParsingContext context, VideoSourceData videoSource) {
        JSONObject json = new JSONObject();
        JsonExpressionParser.writeExpression(context, json, "bitrate", videoSource.bitrate);
        JsonExpressionParser.writeExpression(context, json, "mime_type", videoSource.mimeType);
        JsonPropertyParser.write(context, json, "resolution", videoSource.resolution, resolver.resolutionSerializer);
        JsonPropertyParser.write(context, json, "type", "video_source");
        // URI_TO_STRING converts the url expression's Uri into its string form for JSON.
        JsonExpressionParser.writeExpression(context, json, "url", videoSource.url, ParsingConvertersKt.URI_TO_STRING);
        return json;
    }

    @Override
    public final Object deserialize(ParsingContext context, Object input) throws JSONException {
        // Input that is not a JSONObject fails here with ClassCastException.
        JSONObject json = (JSONObject) input;
        // The arguments follow the VideoSourceData constructor order: bitrate, mime type,
        // resolution, url. Bitrate is converted from a JSON number to int, and url from any value
        // to a Uri.
        return new VideoSourceData(
                JsonExpressionParser.readOptionalExpression(context, json, "bitrate", TypeHelpersKt.TYPE_HELPER_INT, ParsingConvertersKt.NUMBER_TO_INT),
                JsonExpressionParser.readExpression(context, json, "mime_type", TypeHelpersKt.TYPE_HELPER_STRING),
                (ResolutionSize) JsonPropertyParser.readOptional(context, json, "resolution", resolver.resolutionSerializer),
                JsonExpressionParser.readExpression(context, json, "url", TypeHelpersKt.TYPE_HELPER_URI, ParsingConvertersKt.ANY_TO_URI)
        );
    }

    @Override
    public final Object serialize(ParsingContext context, Object instance) {
        // A non-VideoSourceData instance fails with ClassCastException before anything is written.
        return serializeVideoSource(context, (VideoSourceData) instance);
    }
}
