/*
 * Turns a NumberVariableTemplate and its JSON into a NumberVariable. The name is resolved from the
 * template's name field and the JSON key "name". The value is a double expression resolved from
 * "value", with JSON numbers converted by NUMBER_TO_DOUBLE. The result takes the value first, then
 * the name.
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

public final class ValueTemplateResolver implements TemplateResolver {
   @Override
   public final Object resolve(ParsingContext context, EntityTemplate template, Object data) throws JSONException {
      // Throws ClassCastException for any other template type or non-object data.
      NumberVariableTemplate jsonTemplate = (NumberVariableTemplate)template;
      JSONObject jsonValue = (JSONObject)data;
      String name = (String)JsonFieldResolver.resolve(context, jsonTemplate.name, jsonValue, "name");
      Expression value = JsonFieldResolver.resolveExpression(context, jsonTemplate.value, jsonValue, "value", TypeHelpersKt.TYPE_HELPER_DOUBLE, ParsingConvertersKt.NUMBER_TO_DOUBLE);
      return new NumberVariable(value, name);
   }
}
