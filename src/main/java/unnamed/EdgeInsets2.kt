/*
 * Holds seven expressions and compares, hashes and serializes them as one value. equalsResolved
 * evaluates each field with a separate resolver per side, so two instances built from different
 * expressions can still match. hash is computed once and then cached. JSON output is handed to the
 * writer held by the built-in parser component.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class EdgeInsets2 constructor(
    val start: Expression<*>,
    val startDelay: Expression<*>?,
    val end: Expression<*>,
    val endDelay: Expression<*>,
    val repeatCount: Expression<*>?,
    val interval: Expression<*>,
    val reversed: Expression<*>

) : JSONSerializable, Hashable {
    /**
     * Leaves startDelay and repeatCount null and sets reversed to DEFAULT_SPACING.
     */
    constructor(
        start: Expression<*>,
        end: Expression<*>,
        endDelay: Expression<*>,
        interval: Expression<*>
    ) : this(
        start = start,
        startDelay = null,
        end = end,
        endDelay = endDelay,
        repeatCount = null,
        interval = interval,
        reversed = DEFAULT_SPACING,
    )
    /**
     * Cache for hash(). It is null until the first call and is only ever set by hash().
     */
    private var _hash: Int? = null

    fun equalsResolved(
        other: EdgeInsets2?,
        resolverLeft: ExpressionResolver,
        resolverRight: ExpressionResolver
    ): Boolean {
        if (other == null) return false
        // Optional fields count as equal when both sides are null, because ?. yields null on each
        // side. A null on one side against a value on the other makes the result false.
        return this.start.evaluate(resolverLeft) == other.start.evaluate(resolverRight) &&
            this.startDelay?.evaluate(resolverLeft) == other.startDelay?.evaluate(resolverRight) &&
            this.end.evaluate(resolverLeft) == other.end.evaluate(resolverRight) &&
            this.endDelay.evaluate(resolverLeft) == other.endDelay.evaluate(resolverRight) &&
            this.repeatCount?.evaluate(resolverLeft) == other.repeatCount?.evaluate(resolverRight) &&
            this.interval.evaluate(resolverLeft) == other.interval.evaluate(resolverRight) &&
            this.reversed.evaluate(resolverLeft) == other.reversed.evaluate(resolverRight)
    }

    /**
     * Adds the class hash to each field's hashCode, counting a null optional field as 0.
     */
    override fun hash(): Int {
        _hash?.let { return it }
        return (this::class.hashCode() +
                start.hashCode() +
                (startDelay?.hashCode() ?: 0) +
                end.hashCode() +
                endDelay.hashCode() +
                (repeatCount?.hashCode() ?: 0) +
                interval.hashCode() +
                reversed.hashCode())
                .also { _hash = it }
    }

    /**
     * The parser component's value is cast to EdgeInsetsJsonWriter, so a different type there
     * makes this call throw ClassCastException.
     */
    override fun writeToJSON(): JSONObject {
        return (builtInParserComponent.Y2.value as EdgeInsetsJsonWriter).toJson(builtInParsingContext, this)
    }
    companion object {
        init {
            // Constant expressions created at class load; the results are not kept.
            Expression.constant(0L)
            Expression.constant(0L)
            Expression.constant(0L)
            Expression.constant(0L)
        }
        private val DEFAULT_SPACING = Expression.constant(UnitConverter.DP)
    }
}
