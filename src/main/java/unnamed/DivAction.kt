/*
 * Holds one action description whose fields are mostly expressions, and serializes it through the
 * built-in parser component. It offers two ways to compare actions. hash() sums each field's hash
 * once and caches the total in hashCache, so later calls return the stored value. isEquivalentTo
 * instead resolves every expression, each side with its own resolver, and compares the resulting
 * values.
 */
package unnamed

import android.net.Uri
import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class DivAction(
    override val menuItems: ActionMenuItems?,
    override val typed: ActionTyped?,
    override val isEnabled: Expression<Boolean>,
    override val visibility: Expression<*>,
    override val lifetime: Expression<Long>,
    val referer: Expression<Uri>?,
    override val url: Expression<Uri>?,
    val delay: Expression<Long>,
    val duration: Expression<Long>,
    override val logId: String?,
    override val payload: JSONObject?
) : JSONSerializable, Hashable, DivActionBase {

    /**
     * Delegates to the t9 serializer with the shared builtInParsingContext; no fields are written
     * by hand here.
     */
    override fun writeToJSON(): JSONObject {
        return builtInParserComponent
            .t9
            .value
            .serialize(builtInParsingContext, this)
    }

    @JvmField
    var hashCache: Int? = null

    /**
     * Summation makes the result independent of field order. Nested typed and menuItems contribute
     * their own hash(), the other fields use hashCode(), and absent optional fields add 0.
     */
    override fun hash(): Int {
        hashCache?.let { return it }
        var result = DivAction::class.hashCode()
        result += typed?.hash() ?: 0
        result += isEnabled.hashCode()
        result += visibility.hashCode()
        result += lifetime.hashCode()
        result += payload?.hashCode() ?: 0
        result += referer?.hashCode() ?: 0
        result += logId?.hashCode() ?: 0
        result += menuItems?.hash() ?: 0
        result += url?.hashCode() ?: 0
        result += delay.hashCode()
        result += duration.hashCode()
        hashCache = result
        return result
    }

    /**
     * Two actions with different expressions count as equivalent when those expressions evaluate
     * to the same values. A null typed or menuItems on this side matches only a null on the other,
     * and payload and logId are compared directly.
     */
    fun isEquivalentTo(
        other: DivAction?,
        expressionResolver: ExpressionResolver,
        otherResolver: ExpressionResolver
    ): Boolean {
        if (other == null) return false
        return (typed?.isEquivalentTo(other.typed, expressionResolver, otherResolver)
            ?: (other.typed == null))
                && isEnabled.evaluate(expressionResolver) == other.isEnabled.evaluate(otherResolver)
                && visibility.evaluate(expressionResolver) == other.visibility.evaluate(otherResolver)
                && lifetime.evaluate(expressionResolver) == other.lifetime.evaluate(otherResolver)
                && payload == other.payload
                && referer?.evaluate(expressionResolver) == other.referer?.evaluate(otherResolver)
                && logId == other.logId
                && (menuItems?.isEquivalentTo(other.menuItems, expressionResolver, otherResolver)
            ?: (other.menuItems == null))
                && url?.evaluate(expressionResolver) == other.url?.evaluate(otherResolver)
                && delay.evaluate(expressionResolver) == other.delay.evaluate(otherResolver)
                && duration.evaluate(expressionResolver) == other.duration.evaluate(otherResolver)
    }

    /**
     * Constant expressions resolve to the same value under any resolver: delay 800, duration 50,
     * enabled true and lifetime 1.
     */
    companion object {
        val DELAY_DEFAULT_VALUE = Expression.constant(800L)
        val DURATION_DEFAULT_VALUE = Expression.constant(50L)
        val IS_ENABLED_DEFAULT_VALUE = Expression.constant(true)
        val LIFETIME_DEFAULT_VALUE = Expression.constant(1L)
    }
}
