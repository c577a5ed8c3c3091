/*
 * Maps color variable templates to and from JSON: a plain name field and a value that may be a
 * color literal or an expression. Color strings become integers through STRING_TO_COLOR_INT on
 * reading, and integers become strings through COLOR_INT_TO_STRING on writing, so the two
 * converters must stay paired. The work is done in static methods and the instance overrides only
 * cast, so no state is held.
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

public final class ColorVariableSerializer implements Serializer, TemplateDeserializer {
   public static ColorVariableTemplate deserialize(ParsingContext context, ColorVariableTemplate template, JSONObject data) throws JSONException {
      // Captured before the context is restricted; the flag, not the restricted context, carries
      // the caller's override setting into both field reads.
      boolean allowPropertyOverride = context.getAllowPropertyOverride();
      ParsingContext restrictedContext = ParsingContextKt.restrictPropertyOverride(context);
      return new ColorVariableTemplate(JsonFieldParser.readField(restrictedContext, data, "name", allowPropertyOverride, template != null ? template.name : null), JsonFieldParser.readFieldWithExpression(restrictedContext, data, "value", TypeHelpersKt.TYPE_HELPER_COLOR, allowPropertyOverride, template != null ? template.value : null, ParsingConvertersKt.STRING_TO_COLOR_INT));
   }

   public static JSONObject serialize(ParsingContext context, ColorVariableTemplate template) {
      JSONObject data = new JSONObject();
      JsonFieldParser.writeField(context, data, "name", template.name);
      JsonPropertyParser.write(context, data, "type", "color");
      JsonFieldParser.writeExpressionField(context, data, "value", template.value, ParsingConvertersKt.COLOR_INT_TO_STRING);
      return data;
   }

   @Override
   public final EntityTemplate deserialize(ParsingContext context, EntityTemplate template, Object data) throws JSONException {
      // A non-JSONObject data argument or a template of another type fails here with
      // ClassCastException.
      return deserialize(context, (ColorVariableTemplate) template, (JSONObject) data);
   }

   @Override
   public final Object serialize(ParsingContext context, Object value) {
      return serialize(context, (ColorVariableTemplate) value);
   }
}
