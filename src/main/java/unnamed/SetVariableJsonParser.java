/*
 * Converts set-variable actions to and from JSON: deserialize and serialize only cast and hand
 * over to readSetVariable and writeSetVariable. Both directions use the same keys, "value" through
 * the shared typedValueParser and "variable_name" as a string expression.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonExpressionParser;
import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.Deserializer;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetVariableJsonParser implements Serializer, Deserializer {
   public final ConverterSet parsers;

   public SetVariableJsonParser(ConverterSet parsers) {
      this.parsers = parsers;
   }

   public final SetVariableAction readSetVariable(ParsingContext context, JSONObject data) throws JSONException {
      // Reads value first and casts it to ArrayElement, then parses variable_name with the string
      // type helper.
      return new SetVariableAction((ArrayElement)JsonPropertyParser.read(context, data, "value", this.parsers.typedValueParser), JsonExpressionParser.readExpression(context, data, "variable_name", TypeHelpersKt.TYPE_HELPER_STRING));
   }

   public final JSONObject writeSetVariable(ParsingContext context, SetVariableAction action) {
      // The output begins with type set to set_variable, a key that readSetVariable never reads.
      JSONObject json = FloatHashing.typedJson(context, "type", "set_variable");
      JsonPropertyParser.write(context, json, "value", action.value, this.parsers.typedValueParser);
      JsonExpressionParser.writeExpression(context, json, "variable_name", action.variableName);
      return json;
   }

   @Override
   public final Object deserialize(ParsingContext context, Object data) throws JSONException {
      return this.readSetVariable(context, (JSONObject)data);
   }

   @Override
   public final Object serialize(ParsingContext context, Object value) {
      return this.writeSetVariable(context, (SetVariableAction)value);
   }
}
