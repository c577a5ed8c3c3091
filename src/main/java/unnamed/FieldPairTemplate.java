/*
 * Holds two template Fields, name and value, as a template the library can serialize. writeToJSON
 * builds the JSON by passing this object, together with the library's built-in parsing context, to
 * LogDB.toJson, which returns the resulting JSONObject.
 */
package unnamed;

import com.yandex.div.internal.template.Field;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.JsonTemplate;
import com.yandex.div.serialization.BuiltInParserKt;
import com.yandex.div.serialization.ParsingContext;

import org.json.JSONObject;

public final class FieldPairTemplate implements JSONSerializable, JsonTemplate {
    public final Field name;
    public final Field value;

    @Override
    public final JSONObject writeToJSON() {
        LogDB serializer = (LogDB) BuiltInParserKt.getBuiltInParserComponent().M9.getValue();
        ParsingContext builtInParsingContext = BuiltInParserKt.getBuiltInParsingContext();
        return LogDB.toJson(builtInParsingContext, this);
    }

    public FieldPairTemplate(Field name, Field value) {
        this.name = name;
        this.value = value;
    }
}
