/*
 * Turns a parsed ValueTemplate into a ValueExpression by resolving its "value" field against the
 * JSON data. It uses the type helper from ValueValidator2 and the converter from
 * ValueConverterHolder.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValueTemplateResolver3 implements TemplateResolver {

    @Override
    public Object resolve(ParsingContext context, EntityTemplate template, Object data) throws JSONException {
        ValueTemplate valueTemplate = (ValueTemplate) template;
        JSONObject json = (JSONObject) data;
        return new ValueExpression(JsonFieldResolver.resolveExpression(context, valueTemplate.value, json, "value", ValueValidator2.typeHelper, ValueConverterHolder.converter));
    }
}
