/*
 * Holds shared animation defaults: constant expressions for a 300L duration, a 0L delay and the
 * SPRING curve, a linear interpolator, type helpers for curve and animation type, and validators
 * for duration and delay.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

object AnimationDefaults {
    val defaultDuration = Expression.constant(300L)
    val defaultCurve = Expression.constant(AnimationCurve.SPRING)
    val defaultInterpolator = Interpolator2(LinearEasing())
    val defaultDelay = Expression.constant(0L)
    val curveHelper = TypeHelper.from(AnimationCurve.SPRING, isWrapMode)

    val easingHelper = TypeHelper.from(AnimationType.values().first(), isAnimationType)
    val durationValidator = AnimationValidator(2)
    val delayValidator = AnimationValidator(3)
}
