/*
 * Converts a CornerStrokeShape to and from JSON, with an optional corner_radius expression and an
 * optional stroke object. The stroke is handled by the shared stroke parser, and serialize writes
 * the same two keys that deserialize reads.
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

public final class RoundedRectangleShapeSerializer implements Serializer, Deserializer {
    public final ComponentHolder components;
    public RoundedRectangleShapeSerializer(ComponentHolder components) {
        this.components = components;
    }

    @Override
    public final Object deserialize(ParsingContext context, Object value) throws JSONException {
        JSONObject jSONObject = (JSONObject) value;
        // corner_radius is read as an int expression, with numbers converted to int and checked by
        // CORNER_RADIUS_VALIDATOR, and it may be absent.
        return new CornerStrokeShape(JsonExpressionParser.readOptionalExpression(context, jSONObject, "corner_radius", TypeHelpersKt.TYPE_HELPER_INT, ParsingConvertersKt.NUMBER_TO_INT, Encoder2.CORNER_RADIUS_VALIDATOR),
                (ShapeStroke) JsonPropertyParser.readOptional(context, jSONObject, "stroke", components.strokeParser));
    }

    @Override
    public final Object serialize(ParsingContext context, Object value) {
        CornerStrokeShape shape = (CornerStrokeShape) value;
        JSONObject jSONObject = new JSONObject();
        // These key names must stay identical to the ones in deserialize so that written JSON
        // reads back.
        JsonExpressionParser.writeExpression(context, jSONObject, "corner_radius", shape.cornerRadius);
        JsonPropertyParser.write(context, jSONObject, "stroke", shape.stroke, this.components.strokeParser);
        return jSONObject;
    }
}
