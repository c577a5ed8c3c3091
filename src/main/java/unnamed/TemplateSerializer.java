/*
 * Wraps a single template field as a div JSON template. writeToJSON keeps no state: each call gets
 * the built-in parsing context and builds the JSON with TemplateJsonWriter.serialize, passing this
 * object.
 */
package unnamed;

import com.yandex.div.internal.template.Field;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.JsonTemplate;
import com.yandex.div.serialization.BuiltInParserKt;
import com.yandex.div.serialization.ParsingContext;

import org.json.JSONObject;

public final class TemplateSerializer implements JSONSerializable, JsonTemplate {

    public final Field templateField;

    public TemplateSerializer(Field templateField) {
        this.templateField = templateField;
    }

    @Override
    public final JSONObject writeToJSON() {
        TemplateJsonWriter jsonTemplateParsers = (TemplateJsonWriter) BuiltInParserKt.getBuiltInParserComponent().j6.getValue();

        ParsingContext parsingContext = BuiltInParserKt.getBuiltInParsingContext();
        // The JSON comes from the static serialize method, which takes the built-in parsing
        // context and this object.
        return TemplateJsonWriter.serialize(parsingContext, this);
    }

}
