/*
 * Reads and writes the template for a solid background, stored as a FieldPairTemplate3 of a color
 * field and an optional is_enabled flag. Parsing can take a parent template, and its matching
 * fields are passed to each field reader.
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

public final class SolidBackgroundTemplateParser implements Serializer, TemplateDeserializer {
   public static JSONObject toJson(ParsingContext parsingContext, FieldPairTemplate3 fieldPairTemplate3) {
      JSONObject result = new JSONObject();
      // Color ints are written as strings through COLOR_INT_TO_STRING, the reverse of the
      // STRING_TO_COLOR_INT used when parsing.
      JsonFieldParser.writeExpressionField(parsingContext, result, "color", fieldPairTemplate3.firstField, ParsingConvertersKt.COLOR_INT_TO_STRING);
      JsonFieldParser.writeExpressionField(parsingContext, result, "is_enabled", fieldPairTemplate3.secondField);
      // type is fixed to solid on output and is not read during parsing.
      JsonPropertyParser.write(parsingContext, result, "type", "solid");
      return result;
   }

   @Override
   public JSONObject serialize(ParsingContext context, Object value) {
      return toJson(context, (FieldPairTemplate3) value);
   }

   public static FieldPairTemplate3 parse(ParsingContext parsingContext, FieldPairTemplate3 fieldPairTemplate3, JSONObject jSONObject) throws JSONException {
      // The override setting is read from the original context before it is restricted. It is then
      // passed to each field reader, while the readers themselves use the restricted context.
      boolean allowPropertyOverride = parsingContext.getAllowPropertyOverride();
      ParsingContext restrictPropertyOverride = ParsingContextKt.restrictPropertyOverride(parsingContext);
      // A null parent template is allowed, and both parent fields are then passed as null.
      return new FieldPairTemplate3(JsonFieldParser.readFieldWithExpression(restrictPropertyOverride, jSONObject, "color", TypeHelpersKt.TYPE_HELPER_COLOR, allowPropertyOverride, fieldPairTemplate3 != null ? fieldPairTemplate3.firstField : null, ParsingConvertersKt.STRING_TO_COLOR_INT), JsonFieldParser.readOptionalFieldWithExpression(restrictPropertyOverride, jSONObject, "is_enabled", TypeHelpersKt.TYPE_HELPER_BOOLEAN, allowPropertyOverride, fieldPairTemplate3 != null ? fieldPairTemplate3.secondField : null, ParsingConvertersKt.ANY_TO_BOOLEAN));
   }

   @Override
   public FieldPairTemplate3 deserialize(ParsingContext parsingContext, EntityTemplate entityTemplate, Object obj) throws JSONException {
      // The cast requires any parent template to be a FieldPairTemplate3; a null template passes
      // through.
      return parse(parsingContext, (FieldPairTemplate3) entityTemplate, (JSONObject) obj);
   }
}
