/*
 * Converts a four-field stroke value (color, style, unit, width) to and from JSON through the div
 * parser helpers. Writing puts each field under its key with the matching converter. Reading
 * requires color, while style, unit and width fall back to StrokeDefaults when absent. The style
 * field uses the stroke style converter from the ConverterSet given at construction for both
 * directions.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonExpressionParser;
import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.Deserializer;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The serialize and deserialize entry points take and return Object, so callers must pass a
 * StrokeValue and a JSONObject, or the casts fail.
 */
public final class StrokeJsonParser implements Serializer, Deserializer {
    public final ConverterSet styleParser;

    public StrokeJsonParser(ConverterSet styleParser) {
        this.styleParser = styleParser;
    }

    public final JSONObject toJson(ParsingContext context, StrokeValue value) {
        JSONObject json = new JSONObject();
        // Color is written as a string through the int-to-string converter, the reverse of the
        // converter used when reading.
        JsonExpressionParser.writeExpression(context, json, "color", value.color, ParsingConvertersKt.COLOR_INT_TO_STRING);
        JsonPropertyParser.write(context, json, "style", value.style, this.styleParser.strokeStyleConverter);
        JsonExpressionParser.writeExpression(context, json, "unit", value.unit, UnitConverter.TO_STRING);
        // Width is written without a converter, while reading it goes through NUMBER_TO_DOUBLE and
        // a validator.
        JsonExpressionParser.writeExpression(context, json, "width", value.width);
        return json;
    }

    @Override // com.yandex.div.serialization.Serializer
    public final Object serialize(ParsingContext context, Object value) {
        return toJson(context, (StrokeValue) value);
    }

    @Override // com.yandex.div.serialization.Deserializer
    public final Object deserialize(ParsingContext context, Object data) throws JSONException {
        JSONObject jSONObject = (JSONObject) data;
        // Color has no default, unlike the other three fields, so it is the one field deserialize
        // requires.
        Expression color = JsonExpressionParser.readExpression(context, jSONObject, "color", TypeHelpersKt.TYPE_HELPER_COLOR, ParsingConvertersKt.STRING_TO_COLOR_INT);
        // A missing style becomes StrokeDefaults.STYLE, so the built value never holds a null
        // style.
        StyleValue style = (StyleValue) JsonPropertyParser.readOptional(context, jSONObject, "style", this.styleParser.strokeStyleConverter);
        if (style == null) {
            style = StrokeDefaults.STYLE;
        }
        Expression unit = StrokeDefaults.UNIT;
        // The default unit is given to the reader as its fallback and is also kept if the reader
        // returns null, so unit is never null.
        Expression parsedUnit = JsonExpressionParser.readOptionalExpression(context, jSONObject, "unit", StrokeDefaults.UNIT_TYPE_HELPER, UnitConverter.FROM_STRING, unit);
        if (parsedUnit != null) {
            unit = parsedUnit;
        }
        Expression width = StrokeDefaults.WIDTH;
        // The width must pass WIDTH_VALIDATOR. If the reader returns null, width stays
        // StrokeDefaults.WIDTH.
        Expression parsedWidth = JsonExpressionParser.readOptionalExpression(context, jSONObject, "width", TypeHelpersKt.TYPE_HELPER_DOUBLE, ParsingConvertersKt.NUMBER_TO_DOUBLE, StrokeDefaults.WIDTH_VALIDATOR, width);
        if (parsedWidth != null) {
            width = parsedWidth;
        }
        return new StrokeValue(color, style, unit, width);
    }
}
