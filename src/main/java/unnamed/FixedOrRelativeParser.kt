/*
 * Converts size values to and from JSON, choosing by the type property. Fixed and relative values
 * use parsers taken from the ConverterSet through .value on each call. Any other type is treated
 * as a template name.
 */
package unnamed

import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.internal.parser.NUMBER_TO_DOUBLE
import com.yandex.div.internal.parser.TYPE_HELPER_DOUBLE
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONException
import org.json.JSONObject

class FixedOrRelativeParser(
    val components: ConverterSet
) : Serializer<JSONObject, SizeValue>, Deserializer<JSONObject, SizeValue> {

    override fun serialize(
        context: ParsingContext,
        value: SizeValue
    ): JSONObject {
        // Dispatches on the holder class and passes the wrapped value to the matching
        // sub-serializer.
        return when (value) {
            is FixedSizeHolder -> components.fixedSizeParser.value.serialize(
                context,
                value.value
            )
            is RelativeSizeHolder -> components.relativeSizeParser.value.serialize(
                context,
                value.value
            )
        }
    }

    @Throws(JSONException::class)
    override fun deserialize(
        context: ParsingContext,
        data: JSONObject
    ): SizeValue {
        return when (val type = JsonPropertyParser.readString(context, data, "type")) {
            "fixed" -> {
                val parser = components.fixedSizeParser.value
                FixedSizeHolder(parser.parse(context, data))
            }

            "relative" -> {
                // Initialises the relative size parser
                components.relativeSizeParser.value
                // The relative value is read straight from the value key as a double expression,
                // with numbers converted to Double, not through the relative parser.
                RelativeSizeHolder(
                    RelativeSize(
                        JsonExpressionParser.readExpression(
                            context, data, "value", TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE
                        )
                    )
                )
            }

            else -> {
                val template = context.templates.getOrThrow(type, data)
                // An unknown template name throws from getOrThrow. A template of another kind
                // throws a type mismatch on type.
                val size = template as? SizeTemplate ?: throw typeMismatch(data, "type", type)
                components.sizeTemplateParser.value.parse(context, size, data)
            }
        }
    }
}
