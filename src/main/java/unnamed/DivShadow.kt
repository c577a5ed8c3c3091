/*
 * Holds a shadow's color, blur, offsets and shape as expressions, compares two shadows by their
 * resolved values, hashes once and serializes through the shared shadow serializer.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class DivShadow (
    val color: Expression<Int>?,
    val blur: ExpressionValue,
    val offsetX: ExpressionValue,
    val offsetY: ExpressionValue,
    val shape: StrokeValue?,
) : JSONSerializable, Hashable {
    var cachedHash: Int? = null

    /**
     * Equal only when every resolved field matches; each side evaluates with its own resolver, and
     * a missing color or shape matches only a missing one.
     */
    fun equalsResolved (other: DivShadow?,
                        resolver: ExpressionResolver, otherResolver: ExpressionResolver): Boolean {
        if (other == null) return false
        return color?.evaluate(resolver) == other.color?.evaluate(otherResolver) &&
                blur.equalsResolved(other.blur, resolver, otherResolver) &&
                offsetX.equalsResolved(other.offsetX, resolver, otherResolver) &&
                offsetY.equalsResolved(other.offsetY, resolver, otherResolver) &&
                (shape?.equalsResolved(other.shape, resolver, otherResolver) ?:
                        (other.shape == null))
    }

    /**
     * Computed on first call and cached; it is the class hash plus each field's hash, with 0 for a
     * null color or shape, and later calls reuse that first result.
     */
    override fun hash (): Int = cachedHash ?: run {
        val hash = DivShadow::class.hashCode() +
                (color?.hashCode() ?: 0) +
                blur.hash() + offsetX.hash() + offsetY.hash() +
                (shape?.hash() ?: 0)
        cachedHash = hash
        hash
    }

    override fun writeToJSON (): JSONObject =
        (builtInParserComponent.u6.value as DivShadowSerializer)
            .write(builtInParsingContext, this)

    companion object {
        // Default blur of 5 and offsets of 10, as constant expressions.
        val DEFAULT_BLUR = ExpressionValue(Expression.constant(5L))
        val DEFAULT_OFFSET_X = ExpressionValue(Expression.constant(10L))
        val DEFAULT_OFFSET_Y = ExpressionValue(Expression.constant(10L))
    }
}
