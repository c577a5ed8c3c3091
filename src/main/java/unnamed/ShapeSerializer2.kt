/*
 * Converts ShapeTemplate values to and from JSON, choosing by subtype when writing and by the
 * "type" field when reading. When a template is registered under the type name, its own kind
 * replaces that name, and its inner value becomes the parent template for the chosen serializer.
 * Otherwise the type string itself must be rounded_rectangle or circle, and no parent is passed.
 */
package unnamed

import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONObject

class ShapeSerializer2(
    val components: ComponentHolder
) : Serializer<JSONObject, ShapeTemplate>, Deserializer<JSONObject, ShapeTemplate> {
    /**
     * Only the two shape subtypes are handled; any other throws NoWhenBranchMatchedException.
     */
    fun serializeShape(context: ParsingContext, instance: ShapeTemplate): JSONObject = when (instance) {
        is RoundedRectangleShapeTemplate -> components.roundedRectangleSerializer.value.serializeTemplate(context, instance.value)
        is CircleShapeTemplate -> components.circleSerializer.value.serializeTemplate(context, instance.value)
        else -> throw NoWhenBranchMatchedException()
    }

    override fun deserialize(context: ParsingContext, json: JSONObject): ShapeTemplate {
        var type = JsonPropertyParser.readString(context, json, "type")
        // A registered template that is not a ShapeTemplate fails the as? check and is treated as
        // absent.
        val templateBase = context.templates.get(type) as? ShapeTemplate
        if (templateBase != null) {
            // For example, type "my_shape" naming a registered CircleShapeTemplate becomes
            // "circle".
            type = when (templateBase) {
                is RoundedRectangleShapeTemplate -> "rounded_rectangle"
                is CircleShapeTemplate -> "circle"
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Because type was taken from templateBase, the parent's cast matches the branch. Unknown
        // names with no template fail as a mismatch on "type".
        return when (type) {
            "rounded_rectangle" -> RoundedRectangleShapeTemplate(components.roundedRectangleSerializer.value.deserializeTemplate(context, (if (templateBase == null) null else when (templateBase) {
                is RoundedRectangleShapeTemplate -> templateBase.value
                is CircleShapeTemplate -> templateBase.value
                else -> throw NoWhenBranchMatchedException()
            }) as RoundedRectangleTemplate?, json))
            "circle" -> CircleShapeTemplate(components.circleSerializer.value.deserializeTemplate(context, (if (templateBase == null) null else when (templateBase) {
                is RoundedRectangleShapeTemplate -> templateBase.value
                is CircleShapeTemplate -> templateBase.value
                else -> throw NoWhenBranchMatchedException()
            }) as CircleTemplate?, json))
            else -> throw typeMismatch(json, "type", type)
        }
    }

    override fun serialize(context: ParsingContext, value: ShapeTemplate): JSONObject = serializeShape(context, value)
}
