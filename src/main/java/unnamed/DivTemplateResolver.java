/*
 * Turns a div template plus its JSON data into a value. resolve casts its arguments and hands them
 * to parseTemplate. parseTemplate picks a parser from the shared ConverterSet according to the
 * template's concrete type, then wraps the parsed result in the value class paired with that type.
 * Any other template type goes to Checks.fail.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class DivTemplateResolver implements TemplateResolver {
    public final ConverterSet components;

    public DivTemplateResolver(ConverterSet components) {
        this.components = components;
    }

    public final DivValue parseTemplate(ParsingContext ctx, DivTemplate t, JSONObject data) throws JSONException {
        if (t instanceof TextTemplate) {
            // the lazy parser is created before its static parse runs
            components.textParser.getValue();
            return new TextValue(TextTemplateParser.parse(ctx, ((TextTemplate) t).value, data));
        }
        if (t instanceof ImageTemplate) {
            // ImageTemplate content is parsed by the list parser and wrapped as EmptyList, pairing
            // types exactly as written here.
            return new EmptyList(((ListTemplateParser)components.listParser.getValue()).parse(ctx, ((ImageTemplate) t).value, data));
        }
        if (t instanceof ContainerTemplate) {
            return new EmptyBorder(((BorderTemplateParser)components.borderParser.getValue()).parse(ctx, ((ContainerTemplate) t).value, data));
        }
        // The null return is reached only if Checks.fail returns normally.
        Checks.fail();
        return null;
    }

    @Override
    public final Object resolve(ParsingContext ctx, EntityTemplate template, Object data) throws JSONException {
        JSONObject jdata = (JSONObject) data;
        return parseTemplate(ctx, (DivTemplate) template, jdata);
    }
}
