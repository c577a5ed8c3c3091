/*
 * Holds shared default values: constant expressions for alpha, flags, a long zero, a color,
 * visibility and two margin sets, plus empty border and list configurations, type helpers for the
 * alignment and visibility enums, and validator factories. Each value is created once when the
 * object initializes, so every reader gets the same instance.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

object ExpressionDefaults {
    val defaultAlpha: Expression<Double> = Expression.constant(1.0)

    val defaultFalseFlagA: Expression<Boolean> = Expression.constant(false)

    val defaultFalseFlagB: Expression<Boolean> = Expression.constant(false)

    val defaultSlideConfig: EmptyBorder =
        EmptyBorder(BorderData(null, null, null))

    val defaultFalseFlagC: Expression<Boolean> = Expression.constant(false)

    val defaultZeroLong: Expression<Long> = Expression.constant(0L)

    /**
     * The color is kept as a raw Int constant.
     */
    val defaultColorArgb: Expression<Int> =
        Expression.constant(335544320)

    /**
     * The two margin sets differ only in their first value, 0 here and 8 in defaultMarginsB.
     */
    val defaultMarginsA: EdgeInsets2 =
        EdgeInsets2(
            Expression.constant(0L),
            Expression.constant(12L),
            Expression.constant(12L),
            Expression.constant(0L)
        )

    val defaultTrueFlag: Expression<Boolean> = Expression.constant(true)

    val defaultMarginsB: EdgeInsets2 =
        EdgeInsets2(
            Expression.constant(8L),
            Expression.constant(12L),
            Expression.constant(12L),
            Expression.constant(0L)
        )

    val defaultVisibility: Expression<Visibility> =
        Expression.constant(Visibility.VISIBLE)

    val defaultAnimationConfig: EmptyList =
        EmptyList(ListData(null, null, null))

    /**
     * This helper and the next one take the first declared enum constant as their default,
     * whatever that constant is. Visibility names VISIBLE explicitly.
     */
    val intTypeHelper: TypeHelper<HorizontalAlignment> =
        TypeHelper.from(HorizontalAlignment.values().first(), ParserFunction.HORIZONTAL_ALIGNMENT_VALIDATOR)

    val longTypeHelper: TypeHelper<VerticalAlignment> =
        TypeHelper.from(VerticalAlignment.values().first(), ParserFunction.VERTICAL_ALIGNMENT_VALIDATOR)

    val visibilityTypeHelper: TypeHelper<Visibility> =
        TypeHelper.from(Visibility.VISIBLE, ParserFunction.VISIBILITY_VALIDATOR)

    /**
     * There is one factory per argument from 5 through 10, so callers share them instead of
     * building new ones.
     */
    val intRangeValidator5: SizeValidatorFactory = SizeValidatorFactory(5)
    val intRangeValidator6: SizeValidatorFactory = SizeValidatorFactory(6)
    val intRangeValidator7: SizeValidatorFactory = SizeValidatorFactory(7)
    val intRangeValidator8: SizeValidatorFactory = SizeValidatorFactory(8)
    val intRangeValidator9: SizeValidatorFactory = SizeValidatorFactory(9)
    val intRangeValidator10: SizeValidatorFactory = SizeValidatorFactory(10)
}
