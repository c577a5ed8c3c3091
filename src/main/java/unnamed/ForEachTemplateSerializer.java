/*
 * Converts a for-each template value to and from JSON with three keys. "data" holds an expression
 * read with the JSON-array type helper, "data_element_name" holds the name each element is bound
 * to, and "prototypes" holds a list converted by the converter of prototypeParser. serialize and
 * deserialize are the untyped interface entry points: they cast their argument and delegate, with
 * writeValue doing the writing.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonExpressionParser;
import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.Deserializer;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForEachTemplateSerializer implements Serializer, Deserializer {
    public final ConverterSet prototypeParser;

    public ForEachTemplateSerializer(ConverterSet prototypeParser) {
        this.prototypeParser = prototypeParser;
    }

    public final JSONObject writeValue(ParsingContext context, ForEachTemplateValue value) {
        JSONObject jsonObject = new JSONObject();
        JsonExpressionParser.writeExpression(context, jsonObject, "data", value.data);
        JsonPropertyParser.write(context, jsonObject, "data_element_name", value.elementName);
        // Prototypes are written with the same converter that deserialize uses to read them, so
        // the two directions stay symmetric.
        JsonPropertyParser.writeList(context, jsonObject, "prototypes", value.prototypes, this.prototypeParser.converter);
        return jsonObject;
    }

    @Override
    public final Object deserialize(ParsingContext parsingContext, Object obj) throws JSONException {
        // Any argument that is not a JSONObject fails here with ClassCastException.
        JSONObject jSONObject = (JSONObject) obj;
        Expression readExpression = JsonExpressionParser.readExpression(parsingContext, jSONObject, "data", TypeHelpersKt.TYPE_HELPER_JSON_ARRAY);
        String str = (String) JsonPropertyParser.readOptional(parsingContext, jSONObject, "data_element_name");
        // A missing element name defaults to "it".
        if (str == null) {
            str = "it";
        }
        // The list passes through LIST_VALIDATOR before the value is built.
        return new ForEachTemplateValue(readExpression, str, JsonPropertyParser.readList(parsingContext, jSONObject, "prototypes", this.prototypeParser.converter, ResultUtils.LIST_VALIDATOR));
    }

    @Override
    public final Object serialize(ParsingContext parsingContext, Object obj) {
        return writeValue(parsingContext, (ForEachTemplateValue) obj);
    }
}
