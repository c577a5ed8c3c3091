/*
 * Holds a transition made of resolvable alpha, duration and delay expressions plus a pivot, with
 * equivalence, hashing and JSON output over them. isEquivalentTo compares resolved values, hash
 * sums the unresolved parts and caches the total, and writeToJSON delegates to a parser taken from
 * the built-in parser component.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class FadeTransition(
    @JvmField val alpha: Expression<Double>,
    @JvmField val duration: Expression<Long>,
    @JvmField val delay: Expression<Int>,
    @JvmField val pivot: TransformSpec,
) : JSONSerializable, Hashable {
    companion object
    {
        init {
            Expression.constant(0.19);
            Expression.constant(2L);
            Expression.constant(0);
        }
    }
    @JvmField
    var cachedHash:Int?=null
    /**
     * Each side resolves with its own resolver, this with resolver and other with resolver1, so
     * different expressions still match when they yield equal values; null never matches.
     */
    fun isEquivalentTo(other: FadeTransition?, resolver: ExpressionResolver, resolver1: ExpressionResolver):Boolean {
        if (other == null) {
            return false
        } else {
            return this.alpha.evaluate(resolver).toDouble() == other.alpha.evaluate(resolver1).toDouble() && this.duration.evaluate(resolver).toLong() == other.duration.evaluate(resolver1).toLong() && this.delay.evaluate(resolver).toInt() == other.delay.evaluate(resolver1).toInt() && this.pivot.isEquivalentTo(other.pivot, resolver, resolver1)
        }
    }
    /**
     * Computed once and kept in cachedHash; parts are added, so an Int overflow simply wraps.
     */
    override fun hash(): Int {
        var res = this.cachedHash;
        if (res != null) {
            return res
        } else {
            res = this.alpha.hashCode() + FadeTransition::class.hashCode()
            res += this.duration.hashCode()
            res += this.delay.hashCode()
            res += this.pivot.hash()
            this.cachedHash = res
            return res
        }
    }
    override fun writeToJSON(): JSONObject {
        return (builtInParserComponent.M6.value as FadeJsonParser).serialize(builtInParsingContext, this)
    }
}
