/*
 * Turns a template and its JSON object into a pair of resolved expressions: "color" as a required
 * color expression and "is_enabled" as an optional boolean expression. The generic resolve entry
 * point only casts its arguments and hands them to the static method, so callers that already know
 * the types can call that method directly.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class ColorStateResolver implements TemplateResolver {
    /**
     * Color is resolved first, then is_enabled; the is_enabled default is a single static
     * expression, so every resolved pair without the key shares that same object. Resolution
     * errors surface as JSONException.
     */
    public static ExpressionPair2 resolveColorState(ParsingContext parsingContext, FieldPairTemplate3 template, JSONObject jSONObject) throws JSONException {
        Expression defaultValue;
        Expression expression;
        // Falls back to the default expression when "is_enabled" is not resolved
        return new ExpressionPair2(
                JsonFieldResolver.resolveExpression(parsingContext, template.firstField, jSONObject, "color", TypeHelpersKt.TYPE_HELPER_COLOR, ParsingConvertersKt.STRING_TO_COLOR_INT),
                (expression = JsonFieldResolver.resolveOptionalExpression(parsingContext, template.secondField, jSONObject, "is_enabled", TypeHelpersKt.TYPE_HELPER_BOOLEAN, ParsingConvertersKt.ANY_TO_BOOLEAN, defaultValue = DefaultExpressions.isEnabledDefault)) != null ? expression : defaultValue);
    }

    @Override
    public final Object resolve(ParsingContext parsingContext, EntityTemplate obj, Object obj2) throws JSONException {
        // Arguments of any other type fail here with ClassCastException.
        return resolveColorState(parsingContext, (FieldPairTemplate3) obj, (JSONObject) obj2);
    }
}
