/*
 * Converts a ColorPositionTemplate to and from JSON with two expression fields, "color" and
 * "position". serialize writes color through COLOR_INT_TO_STRING and writes position as is.
 * deserialize reads both back and uses the parent template's values as fallbacks when a parent is
 * given.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldParser;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.ParsingContextKt;
import com.yandex.div.serialization.Serializer;
import com.yandex.div.serialization.TemplateDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ColorPositionSerializer implements Serializer, TemplateDeserializer {

    @Override
    public final Object serialize(ParsingContext context, Object obj) {
        ColorPositionTemplate value = (ColorPositionTemplate) obj;
        JSONObject jSONObject = new JSONObject();
        JsonFieldParser.writeExpressionField(context, jSONObject, "color", value.color, ParsingConvertersKt.COLOR_INT_TO_STRING);
        JsonFieldParser.writeExpressionField(context, jSONObject, "position", value.position);
        return jSONObject;
    }

    @Override
    public final EntityTemplate deserialize(ParsingContext context, EntityTemplate parent, Object obj) throws JSONException {
        // parent may be null, and then neither field has a fallback value.
        ColorPositionTemplate template = (ColorPositionTemplate) parent;
        JSONObject jSONObject = (JSONObject) obj;
        // The override flag is read from the caller's context before the restricted copy is made.
        // It is passed to each read explicitly, while the reads themselves run on the restricted
        // context.
        boolean allowPropertyOverride = context.getAllowPropertyOverride();
        ParsingContext restrictedContext = ParsingContextKt.restrictPropertyOverride(context);

        // Color is parsed with STRING_TO_COLOR_INT; position goes through NUMBER_TO_DOUBLE and
        // must pass RecipeColumns.POSITION_VALIDATOR.
        return new ColorPositionTemplate(
                JsonFieldParser.readFieldWithExpression(
                        restrictedContext,
                        jSONObject,
                        "color",
                        TypeHelpersKt.TYPE_HELPER_COLOR,
                        allowPropertyOverride,
                        template != null ? template.color : null,
                        ParsingConvertersKt.STRING_TO_COLOR_INT),
                JsonFieldParser.readFieldWithExpression(
                        restrictedContext,
                        jSONObject,
                        "position",
                        TypeHelpersKt.TYPE_HELPER_DOUBLE,
                        allowPropertyOverride,
                        template != null ? template.position : null,
                        ParsingConvertersKt.NUMBER_TO_DOUBLE,
                        RecipeColumns.POSITION_VALIDATOR)

        );
    }

}
