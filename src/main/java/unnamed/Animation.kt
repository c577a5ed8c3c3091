/*
 * Holds one animation's settings, mostly as expressions plus optional nested action lists, and
 * exposes them through AnimationSpec. Serializing to JSON is handed to the serializer reached
 * through builtInParserComponent. hash() combines the hashes of every field once and keeps the
 * result in hashCache.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class Animation(
    @JvmField val actionList: List<@kotlin.jvm.JvmSuppressWildcards HashableItem>?,
    override val direction: Expression<AnimationDirection>,
    override val duration: Expression<Long>,
    override val hiddenActions: List<@kotlin.jvm.JvmSuppressWildcards HashableItem>?,
    @JvmField val alpha: Expression<Double>,
    override val id: String,
    override val startDelay: Expression<Long>,
    override val interpolator: Interpolator,
    override val repetitions: Expression<Long>,
    @JvmField val startValue: Expression<Double>?,
    @JvmField val name: String,
) : JSONSerializable, Hashable, AnimationSpec
{
    // Starts null and is filled by the first hash() call, so each later call returns the same
    // number without recomputing it.
    @JvmField
    var hashCache: Int? = null

    // Gives the AnimationSpec view of the actions straight from actionList, so both names always
    // refer to one list.
    override val actions: List<HashableItem>?
        get() = actionList

    // Combines parts by plain addition, so their order does not matter and a large total wraps
    // around Int silently. Each list adds the sum of its items' hash() values, and a null list or
    // null startValue adds 0.
    override fun hash(): Int {
        hashCache?.let { return it }

        var result = Animation::class.hashCode()
        result += actions?.sumOf(HashableItem::hash) ?: 0
        result += direction.hashCode()
        result += duration.hashCode()
        result += hiddenActions?.sumOf { it.hash() } ?: 0
        result += alpha.hashCode()
        result += id.hashCode()
        result += startDelay.hashCode()
        result += interpolator.hash()
        result += repetitions.hashCode()
        result += startValue?.hashCode() ?: 0
        result += name.hashCode()
        hashCache = result
        return result
    }

    override fun writeToJSON(): JSONObject {
        return builtInParserComponent.j2.value.serialize(builtInParsingContext, this)
    }

    companion object {
        private val DIRECTION_DEFAULT_VALUE = Expression.constant(AnimationDirection.NORMAL)

        private val INTERPOLATOR_DEFAULT_VALUE = Expression.constant(InterpolatorType.LINEAR)

        private val REPETITIONS_DEFAULT_VALUE = Expression.constant(1L)

        private val START_DELAY_DEFAULT_VALUE = Expression.constant(0L)
    }
}
