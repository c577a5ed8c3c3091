/*
 * JSON template with no fields of its own. writeToJSON always returns an object holding only a
 * type property set to infinity, written through the built-in parsing context.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.JsonTemplate;
import com.yandex.div.serialization.BuiltInParserKt;
import com.yandex.div.serialization.ParsingContext;

import java.util.Objects;

import org.json.JSONObject;

public final class InfinityTemplate implements JSONSerializable, JsonTemplate {
   @Override
   public final JSONObject writeToJSON() {
      InfinityTemplateSerializer creator = (InfinityTemplateSerializer) BuiltInParserKt.getBuiltInParserComponent().h4.getValue();
      ParsingContext env = BuiltInParserKt.getBuiltInParsingContext();
      // Throws NullPointerException if the built-in component supplies no serializer.
      Objects.requireNonNull(creator);
      JSONObject json = new JSONObject();
      JsonPropertyParser.write(env, json, "type", "infinity");
      return json;
   }
}
