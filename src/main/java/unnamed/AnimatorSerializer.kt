/*
 * Converts animator entities to and from JSON using converters taken from the shared ConverterSet.
 * Deserializing reads the "type" string and dispatches on it. The two built-in types are read by
 * their own converters and wrapped in the matching entity, and any other type name is looked up as
 * a template and resolved. Serializing picks the converter from the entity's subclass and returns
 * that converter's JSON.
 */
package unnamed

import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONObject

class AnimatorSerializer(@JvmField val components: ConverterSet) :
    Serializer<ParsingContext, AnimatorEntity>, Deserializer<ParsingContext, AnimatorEntity> {

    override fun serialize(context: ParsingContext, value: AnimatorEntity): JSONObject =
        serializeAnimator(context, value)

    override fun deserialize(context: ParsingContext, json: JSONObject): AnimatorEntity {
        val type = JsonPropertyParser.readString(context, json, "type")
        return when (type) {
            "color_animator" -> {
                ColorAnimatorEntity((components.colorAnimatorConverter.value as ColorAnimatorConverter).read(context, json))
            }

            "number_animator" -> {
                NumberAnimatorEntity((components.numberAnimatorConverter.value as NumberAnimatorConverter).read(context, json))
            }

            else -> {
                // An unknown type name must be a registered template: getOrThrow fails when none
                // is found, and a template of another kind fails with a type mismatch on "type".
                val template = context.templates.getOrThrow(type, json)
                val baseTemplate = template as? AnimatorTemplate ?: throw typeMismatch(json, "type", type)
                (components.animatorTemplateConverter.value as AnimatorTemplateResolver).resolve(context, baseTemplate, json)
            }
        }
    }

    fun serializeAnimator(context: ParsingContext, value: AnimatorEntity): JSONObject =
        when (value) {
            is ColorAnimatorEntity ->
                (components.colorAnimatorConverter.value as ColorAnimatorConverter).write(context, value.animator)

            is NumberAnimatorEntity ->
                (components.numberAnimatorConverter.value as NumberAnimatorConverter).write(context, value.animator)
        }
}
