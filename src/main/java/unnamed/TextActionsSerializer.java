/*
 * Converts text templates holding actions, images, ranges and a text expression to and from JSON.
 * Each list uses its own parser from the shared holder for both reading and writing, so changing
 * one parser affects both directions. Unlike the array and color serializers, writing adds no type
 * key.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldParser;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.ParsingContextKt;
import com.yandex.div.serialization.Serializer;
import com.yandex.div.serialization.TemplateDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class TextActionsSerializer implements Serializer, TemplateDeserializer {
   public final ComponentHolder holder;

   public TextActionsSerializer(ComponentHolder holder) {
      super();
      this.holder = holder;
   }

   public final JSONObject serialize(ParsingContext context, TextTemplate template) {
      JSONObject data = new JSONObject();
      JsonFieldParser.writeListField(context, data, "actions", template.actions, this.holder.actionParser);
      JsonFieldParser.writeListField(context, data, "images", template.images, this.holder.imageParser);
      JsonFieldParser.writeListField(context, data, "ranges", template.ranges, this.holder.rangeParser);
      JsonFieldParser.writeExpressionField(context, data, "text", template.text);
      return data;
   }

   @Override
   public final EntityTemplate deserialize(ParsingContext context, EntityTemplate template, Object data) throws JSONException {
      // Both casts throw ClassCastException for other types. A null template is allowed and passes
      // null as every field's template value.
      TextTemplate textTemplate = (TextTemplate) template;
      JSONObject json = (JSONObject) data;
      // Taken from the unrestricted context, so the flag given to each field read is the caller's
      // own setting.
      boolean allowPropertyOverride = context.getAllowPropertyOverride();
      ParsingContext restrictedContext = ParsingContextKt.restrictPropertyOverride(context);
      // Constructor argument order is actions, images, ranges, text, matching the key order used
      // by serialize.
      return new TextTemplate(JsonFieldParser.readOptionalListField(restrictedContext, json, "actions", allowPropertyOverride, textTemplate != null ? textTemplate.actions : null, this.holder.actionParser), JsonFieldParser.readOptionalListField(restrictedContext, json, "images", allowPropertyOverride, textTemplate != null ? textTemplate.images : null, this.holder.imageParser), JsonFieldParser.readOptionalListField(restrictedContext, json, "ranges", allowPropertyOverride, textTemplate != null ? textTemplate.ranges : null, this.holder.rangeParser), JsonFieldParser.readFieldWithExpression(restrictedContext, json, "text", TypeHelpersKt.TYPE_HELPER_STRING, allowPropertyOverride, textTemplate != null ? textTemplate.text : null));
   }

   @Override
   public final Object serialize(ParsingContext context, Object value) {
      return serialize(context, (TextTemplate) value);
   }
}
