/*
 * Serializes to a JSONObject holding only "type": "wrap_content", written through
 * JsonPropertyParser with the built-in parsing context; the class itself keeps no state.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.JsonTemplate;
import com.yandex.div.serialization.BuiltInParserKt;
import com.yandex.div.serialization.ParsingContext;

import org.json.JSONObject;

public final class EntityTemplateData implements JSONSerializable, JsonTemplate {
    @Override
    public final JSONObject writeToJSON() {
        unnamed.EntityTemplateParser wrapContentParser = (unnamed.EntityTemplateParser) BuiltInParserKt.getBuiltInParserComponent().i5.getValue();
        ParsingContext parsingContext = BuiltInParserKt.getBuiltInParsingContext();
        JSONObject jSONObject = new JSONObject();
        // Each call builds a new JSONObject, so callers may change the result freely.
        JsonPropertyParser.write(parsingContext, jSONObject, "type", "wrap_content");
        return jSONObject;
    }

    public EntityTemplateData() {
    }
}
