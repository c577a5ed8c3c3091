/*
 * Turns a UriVariable template and its JSON into a UriVariable. The name is resolved from the
 * "name" field. The value is resolved from "value" as a URI-typed expression, with raw values
 * converted through ANY_TO_URI. A JSONException from either lookup propagates to the caller.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class UriVariableTemplateResolver implements TemplateResolver {
    public final Object resolve(ParsingContext parsingContext, EntityTemplate entityTemplate, Object obj) throws JSONException {
        UriVariableTemplate variableTemplate = (UriVariableTemplate) entityTemplate;
        JSONObject json = (JSONObject) obj;
        String name = (String) JsonFieldResolver.resolve(parsingContext, variableTemplate.name, json, "name");
        // UriVariable takes the resolved value first and the name second.
        return new UriVariable(JsonFieldResolver.resolveExpression(parsingContext, variableTemplate.value, json, "value", TypeHelpersKt.TYPE_HELPER_URI, ParsingConvertersKt.ANY_TO_URI), name);
    }
}
