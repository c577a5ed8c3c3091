/*
 * Converts an offset value between JSON and HashableExpression for the div serialization
 * framework. Reading takes the integer expression under "value", converting numbers with
 * NUMBER_TO_INT and checking them with Validators.validator. Writing emits an object with "type"
 * set to "offset" and the expression under "value". The interface methods cast their untyped
 * arguments and delegate to the static pair.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonExpressionParser;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.Deserializer;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class OffsetSerializer implements Serializer, Deserializer {
   public static HashableExpression fromJson(ParsingContext context, JSONObject object) throws JSONException {
      return new HashableExpression(JsonExpressionParser.readExpression(context, object, "value", TypeHelpersKt.TYPE_HELPER_INT, ParsingConvertersKt.NUMBER_TO_INT, Validators.validator));
   }

   public static JSONObject toJson(ParsingContext context, HashableExpression value) {
      JSONObject object = JsonWriters.createObject(context, "type", "offset");
      JsonExpressionParser.writeExpression(context, object, "value", value.value);
      return object;
   }

   @Override
   public final Object deserialize(ParsingContext context, Object data) throws JSONException {
      // A non-JSONObject argument throws ClassCastException here.
      return fromJson(context, (JSONObject)data);
   }

   @Override
   public final Object serialize(ParsingContext context, Object value) {
      return toJson(context, (HashableExpression)value);
   }
}
