/*
 * Converts a text and value pair between JSON and a TextValueTemplate. Reading takes an optional
 * "text" field and a required "value" field, both strings or expressions. Each field falls back to
 * the matching field of the parent template. Writing puts the same two fields into a new object
 * and adds no "type" property.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldParser;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.ParsingContextKt;
import com.yandex.div.serialization.Serializer;
import com.yandex.div.serialization.TemplateDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class TextValueSerializer implements Serializer, TemplateDeserializer {

    @Override
    public EntityTemplate deserialize(ParsingContext context, EntityTemplate template, Object data) throws JSONException {
        TextValueTemplate parent = (TextValueTemplate) template;
        JSONObject json = (JSONObject) data;
        // The caller's override permission is captured before the context is restricted, and that
        // captured flag governs both field reads.
        final boolean allowOverride = context.getAllowPropertyOverride();
        ParsingContext parsingContext = ParsingContextKt.restrictPropertyOverride(context);
        return new TextValueTemplate(
            JsonFieldParser.readOptionalFieldWithExpression(parsingContext, json, "text", TypeHelpersKt.TYPE_HELPER_STRING, allowOverride, (parent != null) ? parent.text : null),
            JsonFieldParser.readFieldWithExpression(parsingContext, json, "value", TypeHelpersKt.TYPE_HELPER_STRING, allowOverride, (parent != null) ? parent.value : null));
    }

    @Override
    public Object serialize(ParsingContext context, Object data) {
        TextValueTemplate value = (TextValueTemplate) data;
        JSONObject result = new JSONObject();
        JsonFieldParser.writeExpressionField(context, result, "text", value.text);
        JsonFieldParser.writeExpressionField(context, result, "value", value.value);
        return result;
    }
}
