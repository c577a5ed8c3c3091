/*
 * Holds a width and height expression pair, computes a hash from them once and caches it, and
 * serializes itself to JSON through the built-in parser component.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.getBuiltInParserComponent
import com.yandex.div.serialization.getBuiltInParsingContext
import org.json.JSONObject

class DpValue(
    @JvmField val width: Expression<*>,
    @JvmField val height: Expression<*>
) : JSONSerializable, Hashable {

    @JvmField
    var cachedHash: Int? = null

    override fun hash(): Int {
        // After the first call, the stored hash is returned without recomputing.
        cachedHash?.let { return it }
        return (DpValue::class.hashCode() +
            width.hashCode() +
            height.hashCode())
            .also { cachedHash = it }
    }

    override fun writeToJSON(): JSONObject {
        val parser = getBuiltInParserComponent().c6.value
        return parser.serialize(getBuiltInParsingContext(), this)
    }

    companion object {
        /**
         * Runs once when the companion is initialized; the constant expression is created and
         * discarded.
         */
        init {
            Expression.constant(UnitConverter.DP)
        }
    }
}
