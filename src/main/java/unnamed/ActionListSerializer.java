/*
 * Converts ActionCallbacksTemplate objects to and from JSON. Each object holds two optional action
 * lists, "on_fail_actions" and "on_success_actions". In both directions JsonFieldParser handles
 * each list, using the action template converter from the shared ConverterSet, so the format of
 * each list item is set there and not here.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldParser;
import com.yandex.div.internal.template.Field;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.ParsingContextKt;
import com.yandex.div.serialization.Serializer;
import com.yandex.div.serialization.TemplateDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionListSerializer implements Serializer, TemplateDeserializer {
    public final ConverterSet templates;

    public ActionListSerializer(ConverterSet templates) {
        this.templates = templates;
    }

    @Override
    public final EntityTemplate deserialize(ParsingContext parsingContext, EntityTemplate entityTemplate, Object obj)
            throws JSONException {
        Field field;
        ActionCallbacksTemplate value = (ActionCallbacksTemplate) entityTemplate;
        JSONObject json = (JSONObject) obj;
        // The override flag is read from the caller's context. The nested reads then get a derived
        // context from restrictPropertyOverride, and the flag is passed to each read as a separate
        // argument.
        boolean allowPropertyOverride = parsingContext.getAllowPropertyOverride();
        ParsingContext restrictPropertyOverride = ParsingContextKt.restrictPropertyOverride(parsingContext);
        // With a parent template, each read gets that template's current value for its field; with
        // no parent, both of those values are null.
        if (value != null) {
            field = value.onFailActions;
        } else {
            field = null;
        }
        ActionCallbacksTemplate entityTemplate2 = new ActionCallbacksTemplate(JsonFieldParser.readOptionalListField(restrictPropertyOverride, json, "on_fail_actions", allowPropertyOverride, field, this.templates.actionTemplate), JsonFieldParser.readOptionalListField(restrictPropertyOverride, json, "on_success_actions", allowPropertyOverride, value != null ? value.onSuccessActions : null, this.templates.actionTemplate));
        return entityTemplate2;
    }

    @Override
    public final Object serialize(ParsingContext parsingContext, Object obj) {
        ActionCallbacksTemplate template = (ActionCallbacksTemplate) obj;
        JSONObject result = new JSONObject();
        // The field names written here are the same names that deserialize reads, and both lists
        // use the same action converter.
        JsonFieldParser.writeListField(parsingContext, result, "on_fail_actions", template.onFailActions, this.templates.actionTemplate);
        JsonFieldParser.writeListField(parsingContext, result, "on_success_actions", template.onSuccessActions, this.templates.actionTemplate);
        return result;
    }
}
