/*
 * Writes and template-deserializes the copy_to_clipboard action template, whose only field is
 * content. That field is handled by the clipboard content parser from the shared ConverterSet.
 * Deserialization accepts an optional parent template and passes its content to readField together
 * with the caller's property-override flag.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldParser;
import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.ParsingContextKt;
import com.yandex.div.serialization.Serializer;
import com.yandex.div.serialization.TemplateDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class CopyToClipboardJsonParser implements Serializer, TemplateDeserializer {
    /**
     * Shared converter registry; only clipboardContentParser is used, for both writing and
     * reading.
     */
    public final ConverterSet contentParser;

    public CopyToClipboardJsonParser(ConverterSet converterSet) {
        this.contentParser = converterSet;
    }

    public final JSONObject write(ParsingContext parsingContext, ContentContainerTemplate contentContainerTemplate) {
        JSONObject jSONObject = new JSONObject();
        JsonFieldParser.writeField(parsingContext, jSONObject, "content", contentContainerTemplate.content, this.contentParser.clipboardContentParser);
        // The type tag is written here but never read back by deserialize.
        JsonPropertyParser.write(parsingContext, jSONObject, "type", "copy_to_clipboard");
        return jSONObject;
    }

    @Override // com.yandex.div.serialization.TemplateDeserializer
    public final EntityTemplate deserialize(ParsingContext parsingContext, EntityTemplate entityTemplate, Object obj) throws JSONException {
        ContentContainerTemplate contentContainerTemplate = (ContentContainerTemplate) entityTemplate;
        JSONObject jSONObject = (JSONObject) obj;
        // The flag is captured from the original context before restrictPropertyOverride builds
        // the restricted context. The nested read then runs under the restricted context, while
        // the flag still reflects the caller's setting.
        boolean allowPropertyOverride = parsingContext.getAllowPropertyOverride();
        // A null parent template passes null as the content to fall back on.
        return new ContentContainerTemplate(JsonFieldParser.readField(ParsingContextKt.restrictPropertyOverride(parsingContext), jSONObject, "content", allowPropertyOverride, contentContainerTemplate != null ? contentContainerTemplate.content : null, this.contentParser.clipboardContentParser));
    }

    @Override // com.yandex.div.serialization.Serializer
    public final Object serialize(ParsingContext parsingContext, Object obj) {
        return write(parsingContext, (ContentContainerTemplate) obj);
    }
}
