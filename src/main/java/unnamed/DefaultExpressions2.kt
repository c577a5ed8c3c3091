/*
 * A single shared object of constant defaults, type helpers and validators. It is built once, on
 * first access, and read by other code. The constants are fixed Expression values, plus an empty
 * border and an empty list. None of them depend on a resolver.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

object DefaultExpressions {

    // Defaults
    val defaultAlpha = Expression.constant(1.0)
    val defaultAlignment = Expression.constant(Alignment.START)
    val defaultOffset = Expression.constant(0L)
    /**
     * A border whose three BorderData fields are all null.
     */
    val defaultBorder = EmptyBorder(BorderData(null, null, null))
    val defaultSize = Expression.constant(8L)
    val defaultOrientation = Expression.constant(Orientation.HORIZONTAL)
    val defaultBoolean = Expression.constant(false)
    val defaultScaleType = Expression.constant(ScaleType.DEFAULT)
    val defaultNoneType = Expression.constant(NoneType.NONE)
    val defaultVisibility = Expression.constant(Visibility.VISIBLE)
    /**
     * A list wrapper whose three ListData fields are all null.
     */
    val defaultEmptyList = EmptyList(ListData(null, null, null))

    // Type helpers
    val typeHorizontalAlignment = TypeHelper.from(
        HorizontalAlignment.values().first(),
        { it is HorizontalAlignment }
    )

    /**
     * Each TypeHelper pairs a default value with a check that accepts only values of that enum
     * type. The two alignment helpers take the enum's first declared constant as their default,
     * and the others name one explicitly.
     */
    val typeVerticalAlignment = TypeHelper.from(
        VerticalAlignment.values().first(),
        { it is VerticalAlignment }
    )

    val typeAlignment = TypeHelper.from(
        Alignment.START,
        { it is Alignment }
    )

    val typeOrientation = TypeHelper.from(
        Orientation.HORIZONTAL,
        { it is Orientation }
    )

    val typeScaleType = TypeHelper.from(
        ScaleType.DEFAULT,
        { it is ScaleType }
    )

    val typeNoneType = TypeHelper.from(
        NoneType.NONE,
        { it is NoneType }
    )

    val typeVisibility = TypeHelper.from(
        Visibility.VISIBLE,
        { it is Visibility }
    )

    /**
     * Eight validators, each built with a different integer argument, from 19 to 26.
     */
    val validator1 = ExpressionValidator(19)
    val validator2 = ExpressionValidator(20)
    val validator3 = ExpressionValidator(21)
    val validator4 = ExpressionValidator(22)
    val validator5 = ExpressionValidator(23)
    val validator6 = ExpressionValidator(24)
    val validator7 = ExpressionValidator(25)
    val validator8 = ExpressionValidator(26)
}
