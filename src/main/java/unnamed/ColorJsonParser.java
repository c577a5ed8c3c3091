/*
 * Converts a ColorValue to and from a JSON object with a name and a color value. readColor reads
 * the value as an expression, turning strings into color ints. writeColor turns the int back into
 * a string and adds the fixed type tag "color". deserialize and serialize only cast and delegate
 * to these static helpers.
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

public final class ColorJsonParser implements Serializer, Deserializer {
    public static ColorValue readColor(ParsingContext parsingContext, JSONObject jSONObject) throws JSONException {
        // name is read as a plain property rather than as an expression.
        String str = (String) JsonPropertyParser.read(parsingContext, jSONObject, "name");
        // ColorValue takes the value expression first and the name second.
        return new ColorValue(JsonExpressionParser.readExpression(parsingContext, jSONObject, "value", TypeHelpersKt.TYPE_HELPER_COLOR, ParsingConvertersKt.STRING_TO_COLOR_INT), str);
    }

    public static JSONObject writeColor(ParsingContext parsingContext, ColorValue colorValue) {
        JSONObject jSONObject = new JSONObject();
        JsonPropertyParser.write(parsingContext, jSONObject, "name", colorValue.name);
        JsonPropertyParser.write(parsingContext, jSONObject, "type", "color");
        // COLOR_INT_TO_STRING mirrors the STRING_TO_COLOR_INT converter used by readColor.
        JsonExpressionParser.writeExpression(parsingContext, jSONObject, "value", colorValue.value, ParsingConvertersKt.COLOR_INT_TO_STRING);
        return jSONObject;
    }

    @Override // com.yandex.div.serialization.Deserializer
    public final Object deserialize(ParsingContext parsingContext, Object obj) throws JSONException {
        return readColor(parsingContext, (JSONObject) obj);
    }

    @Override // com.yandex.div.serialization.Serializer
    public final Object serialize(ParsingContext parsingContext, Object obj) {
        return writeColor(parsingContext, (ColorValue) obj);
    }
}
