/*
 * Reads and writes the set_state action as JSON, held as an ExpressionPair of a state_id string
 * expression and a temporary boolean expression. Parsing treats temporary as optional and falls
 * back to a constant true expression.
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

public final class SetStateActionJsonParser implements Serializer, Deserializer {
   public static JSONObject toJson(ParsingContext parsingContext, ExpressionPair pair) {
      JSONObject result = new JSONObject();
      // Keys match the ones read in parse, so a serialized pair can be parsed back.
      JsonExpressionParser.writeExpression(parsingContext, result, "state_id", pair.first);
      JsonExpressionParser.writeExpression(parsingContext, result, "temporary", pair.second);
      // The type discriminator is written on output but never read in parse.
      JsonPropertyParser.write(parsingContext, result, "type", "set_state");
      return result;
   }

   @Override
   public JSONObject serialize(ParsingContext context, Object value) {
      return toJson(context, (ExpressionPair) value);
   }

   public static ExpressionPair parse(ParsingContext parsingContext, JSONObject jSONObject) throws JSONException {
      Expression<String> expression = JsonExpressionParser.readExpression(parsingContext, jSONObject, "state_id", TypeHelpersKt.TYPE_HELPER_STRING);
      // TRUE_EXPRESSION is passed to the reader as its default, and the null check below replaces
      // a null result too, so the pair's second value is never null.
      Expression<Boolean> readOptionalExpression = JsonExpressionParser.readOptionalExpression(parsingContext, jSONObject, "temporary", TypeHelpersKt.TYPE_HELPER_BOOLEAN, ParsingConvertersKt.ANY_TO_BOOLEAN, TrueExpressions.TRUE_EXPRESSION);
      if (readOptionalExpression == null) {
         readOptionalExpression = TrueExpressions.TRUE_EXPRESSION;
      }
      return new ExpressionPair(expression, readOptionalExpression);
   }

   @Override
   public ExpressionPair deserialize(ParsingContext context, Object data) throws JSONException {
      return parse(context, (JSONObject) data);
   }
}
