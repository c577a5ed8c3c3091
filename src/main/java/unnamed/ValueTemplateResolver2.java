/*
 * Turns a measurement template and its JSON into ValueData. It resolves only the "value" field, as
 * an integer expression against the template's parent. JSON numbers are converted to int, and each
 * result is checked by the integer validator.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValueTemplateResolver2 implements TemplateResolver {

    @Override
    public final Object resolve(ParsingContext parsingContext, EntityTemplate entityTemplate, Object entity) throws JSONException {

        // The casts throw ClassCastException if the caller passes another template type or a
        // non-JSONObject entity.
        MeasurementTemplate template = (MeasurementTemplate) entityTemplate;
        JSONObject jsonObject = (JSONObject) entity;

        return new ValueData(JsonFieldResolver.resolveExpression(parsingContext, template.parent,
                jsonObject, "value", TypeHelpersKt.TYPE_HELPER_INT,
                ParsingConvertersKt.NUMBER_TO_INT,
                Checks.INT_VALIDATOR));
    }
}
