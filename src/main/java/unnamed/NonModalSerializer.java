/*
 * Handles the non-modal mode template in both directions: serializing writes only a type marker,
 * and deserializing always yields a new, empty template.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.Serializer;
import com.yandex.div.serialization.TemplateDeserializer;

import org.json.JSONObject;

public final class NonModalSerializer implements Serializer, TemplateDeserializer {
    @Override
    public final EntityTemplate deserialize(ParsingContext context, EntityTemplate template, Object value) {
        NonModalModeTemplate nonModalTemplate = (NonModalModeTemplate) template;
        JSONObject data = (JSONObject) value;
        // Nothing is read from the JSON or the parent template, so every input gives an equal
        // result.
        return new NonModalModeTemplate();
    }

    @Override
    public final Object serialize(ParsingContext context, Object value) {
        NonModalModeTemplate entity = (NonModalModeTemplate) value;
        // The output holds just "type": "non_modal".
        return JsonObjects.create(context, "type", "non_modal");
    }
}
