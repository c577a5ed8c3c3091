/*
 * Builds a NamedExpression from a NamedExpressionTemplate and its JSON data. It resolves the name
 * and the value expression from the template's fields under the keys name and value.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class NamedExpressionResolver implements TemplateResolver {

    @Override
    public final Object resolve(ParsingContext parsingContext, EntityTemplate baseTemplate, Object data) throws JSONException {
        // The casts assume the caller passes this template type and a JSONObject; any other type
        // throws ClassCastException.
        NamedExpressionTemplate template = (NamedExpressionTemplate) baseTemplate;
        JSONObject jSONObject = (JSONObject) data;
        String name = (String) JsonFieldResolver.resolve(parsingContext, template.name, jSONObject, "name");
        // The value is resolved as an expression typed by the JSON array type helper.
        Expression expression = JsonFieldResolver.resolveExpression(parsingContext, template.value, jSONObject, "value",
                TypeHelpersKt.TYPE_HELPER_JSON_ARRAY);
        // The constructor takes the expression first and the name second.
        return new NamedExpression(expression, name);
    }
}
