/*
 * Converts number-entry templates between JSON and NumberEntryTemplate for the div parsing
 * framework. Parsing reads "name" and reads "value" as a double expression, falling back to the
 * parent template's fields when one is given. Writing emits name, a fixed type of "number", and
 * value. The two interface methods only cast and call the static helpers.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldParser;
import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.ParsingContextKt;
import com.yandex.div.serialization.Serializer;
import com.yandex.div.serialization.TemplateDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class NumberTemplateSerializer implements Serializer, TemplateDeserializer {
    public NumberTemplateSerializer() {
    }

    public static NumberEntryTemplate parseNumberTemplate(ParsingContext context, NumberEntryTemplate template, JSONObject json) throws JSONException {
        // The allow-override flag is read from the original context before it is restricted. The
        // nested reads then use the restricted context but still receive the original flag.
        boolean logErrors = context.getAllowPropertyOverride();
        context = ParsingContextKt.restrictPropertyOverride(context);
        // With a null template neither field has a fallback. NUMBER_TO_DOUBLE turns a numeric JSON
        // value into a double for the value expression.
        return new NumberEntryTemplate(JsonFieldParser.readField(context, json, "name", logErrors,
                template != null ? template.name : null),
                JsonFieldParser.readFieldWithExpression(context, json, "value",
                TypeHelpersKt.TYPE_HELPER_DOUBLE, logErrors, template != null ? template.value : null,
                ParsingConvertersKt.NUMBER_TO_DOUBLE));
    }

    public static JSONObject toJsonNumberTemplate(ParsingContext context, NumberEntryTemplate template) {
        JSONObject json = new JSONObject();
        JsonFieldParser.writeField(context, json, "name", template.name);
        // The type is always written as "number", though parsing never reads it back.
        JsonPropertyParser.write(context, json, "type", "number");
        JsonFieldParser.writeExpressionField(context, json, "value", template.value);
        return json;
    }

    @Override
    public final EntityTemplate deserialize(ParsingContext context, EntityTemplate template, Object json) throws JSONException {
        // A template of another class or a non-object JSON value fails here with
        // ClassCastException.
        return parseNumberTemplate(context, (NumberEntryTemplate) template, (JSONObject) json);
    }

    @Override
    public final Object serialize(ParsingContext context, Object value) {
        return toJsonNumberTemplate(context, (NumberEntryTemplate) value);
    }
}
