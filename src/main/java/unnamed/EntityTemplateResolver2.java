/*
 * Resolves a template by casting it to WrapContentSize and the data to JSONObject, then returns a
 * new ResolvedEntity built from neither value.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONObject;

public final class EntityTemplateResolver2 implements TemplateResolver {

    @Override
    public final Object resolve(ParsingContext context, EntityTemplate template, Object data) {
        WrapContentSize wrapContentSize = (WrapContentSize) template;
        JSONObject json = (JSONObject) data;
        return new ResolvedEntity();
    }
}
