package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

/**
 * Default values, type helpers and validators for animation properties.
 */
object AnimationDefaults {
    /** Default playback direction */
    val defaultDirection = Expression.constant(AnimationDirection.NORMAL)

    /** Default interpolation curve */
    val defaultCurve = Expression.constant(EasingType.LINEAR)

    /** Default duration */
    val defaultDuration = TypedConstant(ConstantHolder(Expression.constant(1L)))

    /** Default start delay */
    val defaultDelay = Expression.constant(0L)

    /** Type helper for animation direction values */
    val directionType: TypeHelper<AnimationDirection> =
        TypeHelper.Companion.from(AnimationDirection.NORMAL, TypeValidators.DIRECTION)

    /** Type helper for animation curve values */
    val curveType: TypeHelper<EasingType> =
        TypeHelper.Companion.from(EasingType.LINEAR, TypeValidators.CURVE)

    /**
     * Validators built from the values 1 and 2.
     */
    val intValidator1 = IntValidator(1)

    val intValidator2 = IntValidator(2)
}
