/*
 * A transition value made of a Long expression, optional Stop entries and optional Int
 * expressions. isEquivalent compares two instances by evaluating each side against its own
 * resolver. hash sums the parts' hashes and caches the result, and writeToJSON hands this object
 * to the built-in parser component for serialization.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionList
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.getBuiltInParserComponent
import com.yandex.div.serialization.getBuiltInParsingContext

import org.json.JSONObject

class TransitionData(
    val value: Expression<Long>,
    val entries: List<Stop>?,
    val indices: ExpressionList<Int>?
) : JSONSerializable, Hashable {

    /**
     * Null until hash() first runs; all fields are val, so the cached value stays valid.
     */
    var cachedHash: Int? = null

    /**
     * Returns false as soon as any part differs. Entries must match pairwise in order, so sizes 2
     * and 3 fail at the size check before any colors are evaluated.
     */
    fun isEquivalent(
        obj: TransitionData?,
        resolver: ExpressionResolver,
        otherResolver: ExpressionResolver
    ): Boolean {
        if (obj == null) return false
        val otherIndices = obj.indices
        if (value.evaluate(resolver) != obj.value.evaluate(otherResolver)) return false
        val otherEntries = obj.entries
        if (entries != null) {
            if (otherEntries == null) return false
            if (entries.size != otherEntries.size) return false
            entries.forEachIndexed { index, stop ->
                val otherStop = otherEntries[index]
                if (stop.color.evaluate(resolver) != otherStop.color.evaluate(otherResolver)
                    || stop.offset.evaluate(resolver) != otherStop.offset.evaluate(otherResolver)
                ) {
                    return false
                }
            }
        } else if (otherEntries != null) {
            return false
        }
        // A null index list on this side matches only a null index list on the other; when this
        // side evaluates to values, the other must evaluate to the same values in the same order.
        val ownValues = indices?.evaluate(resolver)
        if (ownValues != null) {
            val otherValues = otherIndices?.evaluate(otherResolver) ?: return false
            if (ownValues.size != otherValues.size) return false
            ownValues.forEachIndexed { index, item ->
                if (item != otherValues[index]) return false
            }
            return true
        }
        return otherIndices == null
    }

    /**
     * Entry hashes are summed, so reordering the same stops gives the same hash, while
     * isEquivalent still tells them apart.
     */
    override fun hash(): Int = cachedHash ?: (TransitionData::class.hashCode() +
            value.hashCode() +
            (entries?.sumOf(Stop::hash) ?: 0) +
            (indices?.hashCode() ?: 0)).also { cachedHash = it }

    override fun writeToJSON(): JSONObject =
        getBuiltInParserComponent().P4.value.b(getBuiltInParsingContext(), this)

    companion object {
        private val ZERO = Expression.constant(0L)
    }
}
