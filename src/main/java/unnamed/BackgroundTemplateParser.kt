/*
 * Converts background templates to and from JSON. Writing dispatches on the sealed variant, and
 * reading dispatches on the "type" string. The two concrete types, "particles" and "solid", go to
 * parsers reached through `.value` on the shared ConverterSet. Any other type must name a template
 * in the parsing context that is a MutableBackgroundTemplate. That template is then handed with
 * the data to the background template resolver.
 */
package unnamed

import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONObject

class BackgroundTemplateParser(
  private val component: ConverterSet,
) : Serializer<JSONObject, BackgroundTemplate>, Deserializer<JSONObject, BackgroundTemplate> {

  override fun serialize(context: ParsingContext, value: BackgroundTemplate): JSONObject {
    return when (value) {
      is BackgroundTemplate.ParticlesBackgroundTemplate -> component.particlesParser.value.serialize(context, value.value)
      is BackgroundTemplate.SolidBackgroundTemplate -> component.solidParser.value.serialize(context, value.value)
    }
  }

  override fun deserialize(context: ParsingContext, data: JSONObject): BackgroundTemplate {
    val type = JsonPropertyParser.readString(context, data, "type")
    return when (type) {
      "particles" -> BackgroundTemplate.ParticlesBackgroundTemplate(component.particlesParser.value.deserialize(context, data))
      "solid" -> BackgroundTemplate.SolidBackgroundTemplate(component.solidParser.value.deserialize(context, data))
      else -> {
        // any other type names a template that is resolved against the data
        val parent = context.templates.getOrThrow(type, data) as? MutableBackgroundTemplate
          ?: throw typeMismatch(data, "type", type)
        // A template found under the type name that is not a MutableBackgroundTemplate has already
        // failed above as a type mismatch on "type", so the resolver only ever receives a mutable
        // parent plus the raw JSON.
        component.backgroundTemplateResolver.value.resolve(context, parent, data)
      }
    }
  }
}
