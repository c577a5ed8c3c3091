/*
 * Converts between a JSON object and an ActionTyped that holds two optional action lists,
 * on_fail_actions and on_success_actions. Both directions use the same actionTemplate from the
 * shared ConverterSet for every list element.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.serialization.Deserializer;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.Serializer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnResultActionsSerializer implements Serializer, Deserializer {
    public final ConverterSet templates;

    public OnResultActionsSerializer(ConverterSet templates) {
        this.templates = templates;
    }

    @Override
    public final Object deserialize(ParsingContext context, Object input) throws JSONException {
        JSONObject json = (JSONObject)input;
        ActionTemplate actionTemplate = this.templates.actionTemplate;
        // The ActionTyped constructor takes the failure list first and the success list second;
        // swapping the arguments would swap the two keys' contents.
        return new ActionTyped(JsonPropertyParser.readOptionalList(context, json, "on_fail_actions", actionTemplate), JsonPropertyParser.readOptionalList(context, json, "on_success_actions", actionTemplate));
    }

    @Override
    public final Object serialize(ParsingContext context, Object value) {
        ActionTyped actionTyped = (ActionTyped)value;
        // Each call builds a new JSONObject; the input value is only read.
        JSONObject json = new JSONObject();
        List onFailActions = actionTyped.onFailActions;
        ActionTemplate actionTemplate = this.templates.actionTemplate;
        JsonPropertyParser.writeList(context, json, "on_fail_actions", onFailActions, actionTemplate);
        JsonPropertyParser.writeList(context, json, "on_success_actions", actionTyped.onSuccessActions, actionTemplate);
        return json;
    }
}
