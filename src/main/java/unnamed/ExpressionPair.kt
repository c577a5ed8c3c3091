/*
 * Holds two expressions as a serializable, hashable value. Its hash is computed once and cached,
 * and its JSON form comes from the built-in parser component.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class ExpressionPair(
    val first: Expression<*>,
    val second: Expression<*>,
) : JSONSerializable, Hashable {
    var cachedHash: Int? = null

    override fun hash(): Int {
        cachedHash?.let { return it }
        // The hash is the sum of the class hash and both expressions' hash codes. Addition wraps
        // on overflow, and swapping first and second yields the same hash.
        var copy = 0
        copy += ExpressionPair::class.hashCode()
        copy += first.hashCode()
        copy += second.hashCode()

        cachedHash = copy
        return copy
    }

    override fun writeToJSON(): JSONObject {
        return builtInParserComponent.D0.value.toJson(builtInParsingContext, this)
    }

    companion object {
        val TRUE_VALUE = Expression.constant(true)
    }
}
