/*
 * Pairs an expression for a measurement unit with an expression for a whole-number value,
 * implementing the library's JSONSerializable and Hashable. equalsResolved compares two instances
 * by evaluating each side's expressions with its own resolver. hash caches a sum of the class,
 * unit and value hashes, and writeToJSON writes both expressions under the keys unit and value.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.getBuiltInParserComponent
import com.yandex.div.serialization.getBuiltInParsingContext

import org.json.JSONObject

class UnitValue(
    val unit: Expression<UnitConverter>,
    val value: Expression<Long>
) : JSONSerializable, Hashable {
    /**
     * Holds the hash after its first computation; null means not yet computed.
     */
    var cachedHash: Int? = null

    companion object {
        init {
            Expression.constant(UnitConverter.DP)
        }
    }

    /**
     * This instance's expressions use resolver, and tq's use resolver1. Values compare as longs,
     * so 5 on both sides matches whatever the boxed numeric type; a null tq is never equal.
     */
    fun equalsResolved(tq: UnitValue?, resolver: ExpressionResolver, resolver1: ExpressionResolver): Boolean
    {
        if(tq == null)
        {
            return false
        }
        else
        {
            return (((unit.evaluate(resolver) == tq.unit.evaluate(resolver1))
                    && (value.evaluate(resolver) as Number).toLong() == (tq.value.evaluate(resolver1) as Number).toLong()))
        }
    }

    override fun hash(): Int {
        cachedHash?.let {
            return it
        }
        run {
            val hashCode =
                UnitValue::class.hashCode() + unit.hashCode() + this.value.hashCode()
            cachedHash = hashCode
            return hashCode
        }
    }

    override fun writeToJSON(): JSONObject {
        val parser = getBuiltInParserComponent().V6.value as UnitValueJsonParser
        val builtInParsingContext = getBuiltInParsingContext()
        val jsonObject = JSONObject()
        JsonExpressionParser.writeExpression(builtInParsingContext, jsonObject, "unit", unit, UnitConverter.TO_STRING)
        JsonExpressionParser.writeExpression(builtInParsingContext, jsonObject, "value", this.value)
        return jsonObject
    }
}
