/*
 * Converts an ArraySetValue to and from a JSON object with the keys index, value and
 * variable_name. read takes index as an integer expression and variable_name as a string
 * expression. It parses value with the array element parser held in the shared ConverterSet. write
 * emits the same keys plus the fixed type tag "array_set_value". deserialize and serialize only
 * cast their argument and delegate to read and write.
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

public final class ArraySetValueJsonParser implements Serializer, Deserializer {
    /**
     * Shared converter registry; only its arrayElementParser is used here, for the nested value
     * object in both directions.
     */
    public final ConverterSet valueParser;

    public ArraySetValueJsonParser(ConverterSet converterSet) {
        this.valueParser = converterSet;
    }

    public final ArraySetValue read(ParsingContext parsingContext, JSONObject jSONObject) throws JSONException {
        // NUMBER_TO_INT narrows numeric JSON values to int, and TYPE_HELPER_INT types the
        // resulting expression.
        Expression index = JsonExpressionParser.readExpression(parsingContext, jSONObject, "index", TypeHelpersKt.TYPE_HELPER_INT, ParsingConvertersKt.NUMBER_TO_INT);
        ArrayElement value = (ArrayElement) JsonPropertyParser.read(parsingContext, jSONObject, "value", this.valueParser.arrayElementParser);
        Expression variableName = JsonExpressionParser.readExpression(parsingContext, jSONObject, "variable_name", TypeHelpersKt.TYPE_HELPER_STRING);
        // The constructor takes value first, then index and variableName, which differs from the
        // order the keys are read.
        return new ArraySetValue(value, index, variableName);
    }

    public final JSONObject write(ParsingContext parsingContext, ArraySetValue arraySetValue) {
        JSONObject jSONObject = new JSONObject();
        JsonExpressionParser.writeExpression(parsingContext, jSONObject, "index", arraySetValue.index);
        // read never consumes this type key; only write produces it.
        JsonPropertyParser.write(parsingContext, jSONObject, "type", "array_set_value");
        JsonPropertyParser.write(parsingContext, jSONObject, "value", arraySetValue.value, this.valueParser.arrayElementParser);
        JsonExpressionParser.writeExpression(parsingContext, jSONObject, "variable_name", arraySetValue.variableName);
        return jSONObject;
    }

    @Override // com.yandex.div.serialization.Deserializer
    public final Object deserialize(ParsingContext parsingContext, Object obj) throws JSONException {
        return read(parsingContext, (JSONObject) obj);
    }

    @Override // com.yandex.div.serialization.Serializer
    public final Object serialize(ParsingContext parsingContext, Object obj) {
        return write(parsingContext, (ArraySetValue) obj);
    }
}
