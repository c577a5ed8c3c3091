/*
 * Holds expression-valued tooltip properties that can be written to JSON and hashed. writeToJSON
 * passes this object to the built-in tooltip serializer together with the built-in parsing
 * context. hash adds the class hash to each field's hash, counting a null optional field as 0, and
 * uses hash() for the nested AnimationCurve and EdgeInsets2. The result is stored in hashCache
 * after the first call. The companion holds constant default expressions.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class TooltipTemplate(
    val animationDuration: Expression<*>,
    val animationStartOffset: Expression<*>?,
    val alpha: Expression<*>?,
    val backgroundColor: Expression<*>,
    val borderColor: Expression<*>,
    val cornerRadius: Expression<*>,
    val elevation: Expression<*>?,
    val animationCurve: AnimationCurve?,
    val padding: Expression<*>?,
    val marginStart: Expression<*>,
    val marginEnd: Expression<*>,
    val marginTop: Expression<*>,
    val marginBottom: Expression<*>?,
    val width: Expression<*>?,
    val height: Expression<*>?,
    val textColor: Expression<*>,
    val fontSize: Expression<*>,
    val fontWeight: Expression<*>,
    val shadowColor: Expression<*>?,
    val insets: EdgeInsets2
) : JSONSerializable, Hashable {
    /**
     * This stays null until the first hash() call stores its result; later calls return the stored
     * value without recomputing.
     */
    var hashCache: Int? = null

    override fun hash(): Int {
        var result = hashCache
        if (result == null) {
            // The terms are summed with Int arithmetic, which wraps on overflow, and their order
            // does not change the sum.
            result = TooltipTemplate::class.hashCode()
                .plus(animationDuration.hashCode())
                .plus(animationStartOffset?.hashCode() ?: 0)
                .plus(alpha?.hashCode() ?: 0)
                .plus(backgroundColor.hashCode())
                .plus(borderColor.hashCode())
                .plus(cornerRadius.hashCode())
                .plus(elevation?.hashCode() ?: 0)
                .plus(animationCurve?.hash() ?: 0)
                .plus(padding?.hashCode() ?: 0)
                .plus(marginStart.hashCode())
                .plus(marginEnd.hashCode())
                .plus(marginTop.hashCode())
                .plus(marginBottom?.hashCode() ?: 0)
                .plus(width?.hashCode() ?: 0)
                .plus(height?.hashCode() ?: 0)
                .plus(textColor.hashCode())
                .plus(fontSize.hashCode())
                .plus(fontWeight.hashCode())
                .plus(shadowColor?.hashCode() ?: 0)
                .plus(insets.hash())
            hashCache = result
        }
        return result
    }

    /**
     * Each call serializes again through the shared built-in serializer; the JSON is not cached.
     */
    override fun writeToJSON(): JSONObject = builtInParserComponent.tooltipSerializer.value.serializeEntity(
        builtInParsingContext,
        this
    )

    companion object {
        val defaultColor: Expression<Int> = Expression.constant(-9120)
        val defaultShadowColor: Expression<Int> = Expression.constant(-872415232)
        val defaultDuration: Expression<Long> = Expression.constant(300L)
        val defaultAnimation: Expression<AnimationType> = Expression.constant(AnimationType.SLIDE)
        val defaultSize: Expression<Long> = Expression.constant(12L)
        val defaultSizeUnit: Expression<SizeUnit> = Expression.constant(SizeUnit.SP)
        val defaultFontWeight: Expression<FontWeight> = Expression.constant(FontWeight.REGULAR)
        val defaultOffset: Expression<Int> = Expression.constant(Int.MIN_VALUE)
        val defaultZero: Expression<Long> = Expression.constant(0L)
        val defaultAlpha: Expression<Double> = Expression.constant(0.0)
        // Default insets made from the constant expressions 6, 8, 8 and 6, passed in constructor
        // order.
        val defaultInsets: EdgeInsets2 = EdgeInsets2(
            Expression.constant(6L),
            Expression.constant(8L),
            Expression.constant(8L),
            Expression.constant(6L)
        )
    }
}
