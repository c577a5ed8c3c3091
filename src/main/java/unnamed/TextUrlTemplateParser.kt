/*
 * Serializes text and url templates by their sealed variant and deserializes them by "type". A
 * parent template registered under that type name overrides the type. Both types read "value" as
 * an expression field. The matching parent's value serves as the fallback, so a child may omit the
 * field.
 */
package unnamed

import com.yandex.div.internal.parser.ANY_TO_URI
import com.yandex.div.internal.parser.JsonFieldParser
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.internal.parser.TYPE_HELPER_STRING
import com.yandex.div.internal.parser.TYPE_HELPER_URI
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import com.yandex.div.serialization.restrictPropertyOverride
import org.json.JSONObject

class TextUrlTemplateParser(
  private val component: ConverterSet,
) : Serializer<JSONObject, TextUrlTemplate>, Deserializer<JSONObject, TextUrlTemplate> {

  override fun serialize(context: ParsingContext, value: TextUrlTemplate): JSONObject {
    return when (value) {
      is TextUrlTemplate.TextTemplate -> component.textParser.value.serialize(context, value.value)
      is TextUrlTemplate.UrlTemplate -> component.urlParser.value.serialize(context, value.value)
    }
  }

  override fun deserialize(context: ParsingContext, data: JSONObject): TextUrlTemplate {
    var type = JsonPropertyParser.readString(context, data, "type")
    // get is used rather than getOrThrow, so an unknown name yields null and the raw type string
    // is used. For example, a name registered as a UrlTemplate turns the type into "url".
    val template = context.templates.get(type) as? TextUrlTemplate
    // a parent template decides the type on its own
    if (template != null) {
      type = when (template) {
        is TextUrlTemplate.TextTemplate -> "text"
        is TextUrlTemplate.UrlTemplate -> "url"
      }
    }

    // Any other type, including a name whose template is not a TextUrlTemplate, ends in a type
    // mismatch on "type".
    return when (type) {
      "text" -> {
        // The flag is read from the unrestricted context and passed alongside the restricted
        // context used for the nested read.
        val allowPropertyOverride = context.allowPropertyOverride
        val value = JsonFieldParser.readFieldWithExpression(
          context.restrictPropertyOverride(), data, "value", TYPE_HELPER_STRING, allowPropertyOverride,
          (template as? TextUrlTemplate.TextTemplate)?.value?.value
        )
        TextUrlTemplate.TextTemplate(TextValueTemplate(value))
      }
      "url" -> {
        val allowPropertyOverride = context.allowPropertyOverride
        // Same flow as "text", except ANY_TO_URI converts the raw value and TYPE_HELPER_URI checks
        // the result.
        val value = JsonFieldParser.readFieldWithExpression(
          context.restrictPropertyOverride(), data, "value", TYPE_HELPER_URI, allowPropertyOverride,
          (template as? TextUrlTemplate.UrlTemplate)?.value?.value, ANY_TO_URI
        )
        TextUrlTemplate.UrlTemplate(UrlValueTemplate(value))
      }
      else -> throw typeMismatch(data, "type", type)
    }
  }
}
