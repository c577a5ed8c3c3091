/*
 * Serializes a unit template and an integer value template into a new JSONObject under the keys
 * "unit" and "value", using the shared built-in parsing context.
 */
package unnamed

import com.yandex.div.internal.parser.JsonFieldParser
import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext

import org.json.JSONObject

class UnitValueTemplate(
    val unitField: Field<Expression<UnitType>>,
    val valueField: Field<Expression<Int>>,
) : JSONSerializable, JsonTemplate<UnitValue> {
    override fun writeToJSON(): JSONObject {
        // resolve the lazy parser entry before writing
        builtInParserComponent.W6.value
        val context = builtInParsingContext
        val data = JSONObject()
        // The unit expression needs UnitType.TO_STRING to turn its enum value into JSON text,
        // while the Int value is written without a converter.
        JsonFieldParser.writeExpressionField(context, data, "unit", unitField, UnitType.TO_STRING)
        JsonFieldParser.writeExpressionField(context, data, "value", valueField)
        return data
    }

    companion object {
        private val UNIT_DEFAULT_VALUE = Expression.constant(UnitType.DP)
    }
}
