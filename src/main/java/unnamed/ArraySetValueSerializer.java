/*
 * Converts array_set_value template entities to and from JSON objects with three fields: index,
 * value and variable_name. Reading builds an ArraySetValueTemplate field by field, and when a
 * template is passed in, its matching field goes to the parser alongside the JSON. Writing emits
 * the same fields plus a constant type key. The typed methods do the work and the two overrides
 * only cast their arguments, so the shared holder's valueConverter serves both directions.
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

public final class ArraySetValueSerializer implements Serializer, TemplateDeserializer {
   public final ComponentHolder holder;

   public ArraySetValueSerializer(ComponentHolder holder) {
      super();
      this.holder = holder;
   }

   public final ArraySetValueTemplate deserialize(ParsingContext context, ArraySetValueTemplate template, JSONObject data) throws JSONException {
      // Read from the caller's context before restriction, so the three field reads get the
      // caller's override setting as a flag while the parser calls themselves receive the
      // restricted context.
      boolean allowPropertyOverride = context.getAllowPropertyOverride();
      ParsingContext restrictedContext = ParsingContextKt.restrictPropertyOverride(context);
      return new ArraySetValueTemplate(JsonFieldParser.readFieldWithExpression(restrictedContext, data, "index", TypeHelpersKt.TYPE_HELPER_INT, allowPropertyOverride, template != null ? template.index : null, ParsingConvertersKt.NUMBER_TO_INT), JsonFieldParser.readField(restrictedContext, data, "value", allowPropertyOverride, template != null ? template.value : null, this.holder.valueConverter), JsonFieldParser.readFieldWithExpression(restrictedContext, data, "variable_name", TypeHelpersKt.TYPE_HELPER_STRING, allowPropertyOverride, template != null ? template.variableName : null));
   }

   public final JSONObject serialize(ParsingContext context, ArraySetValueTemplate template) {
      JSONObject data = new JSONObject();
      JsonFieldParser.writeExpressionField(context, data, "index", template.index);
      // Fixed discriminator written between index and value; deserialize never reads this key
      // back.
      JsonPropertyParser.write(context, data, "type", "array_set_value");
      JsonFieldParser.writeField(context, data, "value", template.value, this.holder.valueConverter);
      JsonFieldParser.writeExpressionField(context, data, "variable_name", template.variableName);
      return data;
   }

   @Override
   public final EntityTemplate deserialize(ParsingContext context, EntityTemplate template, Object data) throws JSONException {
      return deserialize(context, (ArraySetValueTemplate) template, (JSONObject) data);
   }

   @Override
   public final Object serialize(ParsingContext context, Object value) {
      return serialize(context, (ArraySetValueTemplate) value);
   }
}
