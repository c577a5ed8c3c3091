/*
 * Constant defaults for transitions (duration 200, bottom direction, ease-in-out curve, zero start
 * delay), plus the type helpers and validators applied when those fields are parsed.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

object DivTransitionDefaults {
    val DEFAULT_DURATION = Expression.constant(200L)
    val DEFAULT_DIRECTION = Expression.constant(DivDirection.BOTTOM)
    val DEFAULT_INTERPOLATOR = Expression.constant(AnimationCurve.EASE_IN_OUT)
    val DEFAULT_START_DELAY = Expression.constant(0L)
    /**
     * Each type helper defaults to the same value as the matching expression above.
     */
    val DIRECTION_VALIDATOR =
        TypeHelper.from(DivDirection.BOTTOM, ParserFunction.directionCheck)
    val INTERPOLATOR_VALIDATOR = TypeHelper.from(AnimationCurve.EASE_IN_OUT, ParserFunction.interpolatorCheck)
    val DURATION_VALIDATOR = ValueValidator(13)
    val START_DELAY_VALIDATOR = ValueValidator(14)
}
