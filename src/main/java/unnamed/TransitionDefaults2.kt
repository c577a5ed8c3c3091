/*
 * Shared constants for transition properties: fixed expressions for duration, easing, pivots,
 * start value and delay, a type helper for the easing enum, and five IntValidator instances.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

object TransitionDefaults2 {

    /**
     * A constant expression gives the same value under any resolver: 200 here, and 0 for
     * startDelay, both Long.
     */
    @JvmField
    val duration: Expression<Long> = Expression.constant(200L)
    @JvmField
    val interpolator: Expression<EasingType> = Expression.constant(EasingType.EASE_IN_OUT)
    @JvmField
    val pivotX: Expression<Double> = Expression.constant(0.5)
    @JvmField
    val pivotY: Expression<Double> = Expression.constant(0.5)
    @JvmField
    val startValue: Expression<Double> = Expression.constant(0.0)
    @JvmField
    val startDelay: Expression<Long> = Expression.constant(0L)

    /**
     * Ties the EasingType enum to its validator, with EASE_IN_OUT as the first argument.
     */
    @JvmField
    val interpolatorType: TypeHelper<EasingType> = TypeHelper.from(EasingType.EASE_IN_OUT, EasingTypeValues.VALIDATOR)
    @JvmField
    val shapeValidator: IntValidator = IntValidator(23)
    @JvmField
    val sizeValidator: IntValidator = IntValidator(24)
    @JvmField
    val cornerValidator: IntValidator = IntValidator(25)
    @JvmField
    val borderValidator: IntValidator = IntValidator(26)
    @JvmField
    val marginValidator: IntValidator = IntValidator(27)
}
