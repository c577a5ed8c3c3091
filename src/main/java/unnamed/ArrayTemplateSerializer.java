/*
 * Converts an array-valued template between JSON and an ArrayTemplate. Writing puts a fixed "type"
 * of "array" next to the "value" expression field. Reading takes "value" as a JSON array or an
 * expression, and falls back to the parent template's value when a parent is given.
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

public final class ArrayTemplateSerializer implements Serializer, TemplateDeserializer {

    public static JSONObject toJson(ParsingContext context, ArrayTemplate value) {
        JSONObject result = JsonObjects.withProperty(context, "type", "array");
        JsonFieldParser.writeExpressionField(context, result, "value", value.value);
        return result;
    }

    @Override
    public EntityTemplate deserialize(ParsingContext context, EntityTemplate template, Object data) throws JSONException {
        ArrayTemplate parent = (ArrayTemplate) template;
        JSONObject json = (JSONObject) data;
        // The override flag is read from the caller's context before restrictPropertyOverride
        // derives the context used for the read, so the caller's setting is what reaches
        // allowOverride.
        final boolean allowOverride = context.getAllowPropertyOverride();
        ParsingContext parsingContext = ParsingContextKt.restrictPropertyOverride(context);
        return new ArrayTemplate(
            JsonFieldParser.readFieldWithExpression(parsingContext, json, "value", TypeHelpersKt.TYPE_HELPER_JSON_ARRAY, allowOverride, (parent != null) ? parent.value : null));
    }

    @Override
    public Object serialize(ParsingContext context, Object value) {
        return toJson(context, (ArrayTemplate) value);
    }
}
