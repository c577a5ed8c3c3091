/*
 * Transition built from an interpolator and four double expressions. Its hash is computed once and
 * cached, and it is written to JSON by the built-in transition serializer with the built-in
 * parsing context.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class ScaleFadeTransition(
    val interpolator: Expression<AnimationCurve>,
    val scaleX: Expression<Double>,
    val scaleY: Expression<Double>,
    val alpha: Expression<Double>,
    val rotation: Expression<Double>
) : JSONSerializable, Hashable {

    /**
     * Null until hash() first runs; later calls return this value.
     */
    var cachedHash: Int? = null

    override fun hash(): Int {
        val stored = cachedHash
        if (stored != null) return stored
        // A plain sum ignores order: swapping the scaleX and scaleY expressions gives the same
        // hash.
        val hash = ScaleFadeTransition::class.hashCode() + interpolator.hashCode() + scaleX.hashCode() + scaleY.hashCode() + alpha.hashCode() + rotation.hashCode()
        cachedHash = hash
        return hash
    }

    override fun writeToJSON(): JSONObject {
        // The serializer receives this object itself, so the JSON reflects the five expressions as
        // stored.
        val serializer = builtInParserComponent.transitionSerializer.value
        val context = builtInParsingContext
        return serializer.serialize(context, this)
    }

    companion object {
        // Constant expressions are created when the class loads; the results are not kept
        init {
            Expression.constant(AnimationCurve.EASE_IN_OUT)
            val one = 1.0
            Expression.constant(one)
            Expression.constant(one)
            Expression.constant(one)
            Expression.constant(one)
        }
    }
}
