/*
 * Converts Background values to and from JSON, choosing the branch by concrete subtype when
 * writing and by the "type" string when reading. Each branch hands the work to a serializer
 * reached through the shared ComponentHolder, so this class only routes. Type strings it does not
 * recognise are looked up as templates in the parsing context and resolved by the template
 * serializer.
 */
package unnamed

import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONObject

class BackgroundSerializer(
    val components: ComponentHolder
) : Serializer<JSONObject, Background>, Deserializer<JSONObject, Background> {
    /**
     * Only the two gradient subtypes are handled; any other Background throws
     * NoWhenBranchMatchedException.
     */
    fun serializeBackground(context: ParsingContext, instance: Background): JSONObject = when (instance) {
        is GradientBackground -> components.gradientSerializer.value.serializeEntity(context, instance.value)
        is RadialGradientBackground -> components.radialGradientSerializer.value.serializeEntity(context, instance.value)
        else -> throw NoWhenBranchMatchedException()
    }

    override fun deserialize(context: ParsingContext, json: JSONObject): Background {
        return when (val type = JsonPropertyParser.readString(context, json, "type")) {
            "gradient" -> GradientBackground(components.gradientSerializer.value.deserializeEntity(context, json))
            "radial_gradient" -> RadialGradientBackground(components.radialGradientSerializer.value.deserializeEntity(context, json))
            else -> {
                // Any other type string is looked up by name among the context's templates.
                val templateBase = context.templates.getOrThrow(type, json)
                // A template registered under that name but of a non-background kind is rejected
                // as a mismatch on the "type" field.
                if (templateBase !is BackgroundTemplate) {
                    throw typeMismatch(json, "type", type)
                }
                // The template and the raw JSON are passed together, and the template serializer
                // builds the final Background.
                components.templateSerializer.value.resolve(context, templateBase, json)
            }
        }
    }

    override fun serialize(context: ParsingContext, value: Background): JSONObject = serializeBackground(context, value)
}
