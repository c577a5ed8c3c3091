/*
 * Base for three value templates. getValue returns the value field of whichever of
 * FirstValueTemplate, SecondValueTemplate or ThirdValueTemplate this is. writeToJSON delegates to
 * the TemplateValueSerializer held by the built-in parser component.
 */
package unnamed;

import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.JsonTemplate;
import com.yandex.div.serialization.BuiltInParserKt;

import org.json.JSONObject;

public abstract class TemplateValue implements JSONSerializable, JsonTemplate {

    public final Object getValue() {
        if (this instanceof FirstValueTemplate) {
            return ((FirstValueTemplate) this).value;
        }
        if (this instanceof SecondValueTemplate) {
            return ((SecondValueTemplate) this).value;
        }
        if (this instanceof ThirdValueTemplate) {
            return ((ThirdValueTemplate) this).value;
        }
        // Any other subclass is reported through ErrorLogger.reportUnexpected, and getValue
        // returns null.
        ErrorLogger.reportUnexpected();
        return null;
    }

    public final JSONObject writeToJSON() {
        return ((TemplateValueSerializer) BuiltInParserKt.getBuiltInParserComponent().t4.getValue()).serialize(BuiltInParserKt.getBuiltInParsingContext(), this);
    }
}
