/*
 * Reads and writes the "set_state" action as JSON. state_id is a required string expression and
 * temporary an optional boolean expression. Parsing takes an optional parent template whose
 * matching field is passed to each field reader along with the JSON. Writing emits both fields
 * plus the fixed type tag. The interface methods only cast their arguments and hand them to the
 * static pair.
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

public final class SetStateJsonParser implements Serializer, TemplateDeserializer {
    public static SetStateTemplate parseSetState(ParsingContext parsingContext, SetStateTemplate setStateTemplate, JSONObject jSONObject) throws JSONException {
        // The override flag is read from the original context before it is narrowed and then
        // passed to each field read, while the reads themselves use the restricted context.
        boolean allowPropertyOverride = parsingContext.getAllowPropertyOverride();
        ParsingContext restrictedContext = ParsingContextKt.restrictPropertyOverride(parsingContext);
        // A null parent template passes null to both readers instead of failing.
        return new SetStateTemplate(JsonFieldParser.readFieldWithExpression(restrictedContext, jSONObject, "state_id", TypeHelpersKt.TYPE_HELPER_STRING, allowPropertyOverride, setStateTemplate != null ? setStateTemplate.stateId : null), JsonFieldParser.readOptionalFieldWithExpression(restrictedContext, jSONObject, "temporary", TypeHelpersKt.TYPE_HELPER_BOOLEAN, allowPropertyOverride, setStateTemplate != null ? setStateTemplate.temporary : null, ParsingConvertersKt.ANY_TO_BOOLEAN));
    }

    public static JSONObject writeSetState(ParsingContext parsingContext, SetStateTemplate setStateTemplate) {
        JSONObject jSONObject = new JSONObject();
        JsonFieldParser.writeExpressionField(parsingContext, jSONObject, "state_id", setStateTemplate.stateId);
        JsonFieldParser.writeExpressionField(parsingContext, jSONObject, "temporary", setStateTemplate.temporary);
        // The type tag is always "set_state", whatever the template holds.
        JsonPropertyParser.write(parsingContext, jSONObject, "type", "set_state");
        return jSONObject;
    }

    @Override
    public final EntityTemplate deserialize(ParsingContext parsingContext, EntityTemplate obj, Object obj2) throws JSONException {
        // Arguments of any other type fail here with ClassCastException.
        return parseSetState(parsingContext, (SetStateTemplate) obj, (JSONObject) obj2);
    }

    @Override
    public final Object serialize(ParsingContext parsingContext, Object obj) {
        return writeSetState(parsingContext, (SetStateTemplate) obj);
    }
}
