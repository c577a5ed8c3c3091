/*
 * Pairs two expressions as a JSON-serializable, hashable value, delegating its JSON form to
 * ExpressionPairSerializer and computing its hash only once.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.getBuiltInParserComponent
import com.yandex.div.serialization.getBuiltInParsingContext
import org.json.JSONObject

class ExpressionPair2(
    @JvmField val leftExpression: Expression<*>,
    @JvmField val rightExpression: Expression<*>
) : JSONSerializable, Hashable {

    @JvmField
    var cachedHash: Int? = null

    override fun hash(): Int {
        var hash = cachedHash
        if (hash != null) return hash
        // Because the parts are added, the hash ignores order, so swapping left and right gives
        // the same value; it is cached after the first call.
        hash = ExpressionPair2::class.hashCode() + leftExpression.hashCode() + rightExpression.hashCode()
        cachedHash = hash
        return hash
    }

    override fun writeToJSON(): JSONObject {
        // Resolves the lazily created serializer before serializing.
        getBuiltInParserComponent().o8.value
        return ExpressionPairSerializer.serialize(getBuiltInParsingContext(), this)
    }

    companion object {
        init {
            Expression.constant(true)
        }
    }
}
