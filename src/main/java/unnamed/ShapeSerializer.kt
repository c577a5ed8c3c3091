/*
 * Converts shape templates to and from JSON by delegating to the rounded-rectangle and circle
 * parsers that the parsing component holds lazily. Writing dispatches on the template's subtype.
 * Reading dispatches on the JSON "type" string; for any other name, it looks up a template
 * registered under that name in the parsing context.
 */
package unnamed

import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONException
import org.json.JSONObject

class ShapeSerializer(
    private val component: DivJsonEntityParsingComponent
) : Serializer<JSONObject?, ShapeTemplate>, Deserializer<JSONObject, ShapeTemplate> {

    fun write(context: ParsingContext, value: ShapeTemplate): JSONObject? {
        return when (value) {
            is RoundedRectangleShapeTemplate -> {
                (component.rounded_rectangular_shape.value as RoundedRectangleParser).write(context, value.value)
            }
            is CircleShapeTemplate -> {
                (component.circular_corners_shape.value as CircleParser).write(context, value.value)
            }
            else -> {
                // Any other subtype reaches Unreachable.fail(); if that call returns, null is
                // written.
                Unreachable.fail()
                null
            }
        }
    }

    override fun serialize(context: ParsingContext, value: ShapeTemplate): JSONObject? {
        return write(context, value)
    }

    @Throws(JSONException::class)
    override fun deserialize(context: ParsingContext, json: JSONObject): ShapeTemplate {
        val type = JsonPropertyParser.readString(context, json, "type")
        var topParameter: ShapeTemplate? = null
        // For example, {"type": "circle", ...} is read by the circle parser and wrapped in
        // CircleShapeTemplate.
        when (type) {
            "rounded_rectangle" -> topParameter = RoundedRectangleShapeTemplate(
                (component.rounded_rectangular_shape.value as RoundedRectangleParser).read(context, json)
            )
            "circle" ->
                topParameter = CircleShapeTemplate(
                    (component.circular_corners_shape.value as CircleParser).read(context, json)
                )
        }
        if (topParameter != null) {
            return topParameter
        }
        // Unknown type names are resolved through the context's templates. Only a
        // DivShapeJsonTemplate is handed to the resolver; anything else reaches the type mismatch
        // error.
        when (val template = context.templates.getOrThrow(type, json)) {
            is DivShapeJsonTemplate ->
                return (component.shapeTemplateResolver.value as ShapeTemplateResolver).resolve(context, template, json)
        }
        throw typeMismatch(json, "type", type)
    }
}
