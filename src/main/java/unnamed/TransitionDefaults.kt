/*
 * A single shared object of transition defaults, type helpers and validators. It is built once, on
 * first access. Every default is a constant expression or an empty wrapper, so its value does not
 * depend on any resolver.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

object TransitionDefaults {
    // Defaults
    val defaultFadeTransition = FadeTransition(
        Expression.constant(100L),
        Expression.constant(0.6),
        Expression.constant(TransitionType.FADE),
        Expression.constant(1.0)
    )

    val defaultScale = Expression.constant(1.0)
    val defaultIsEnabled = Expression.constant(true)
    val defaultHorizontalAlignment = Expression.constant(HorizontalAlignment.CENTER)
    val defaultVerticalAlignment = Expression.constant(VerticalAlignment.CENTER)
    /**
     * A border whose three BorderData fields are all null.
     */
    val defaultBorderNone = EmptyBorder(BorderData(null, null, null))
    val defaultIsClipped = Expression.constant(false)
    val defaultShadowColor = Expression.constant(0x14000000)
    val defaultIsMirrored = Expression.constant(false)
    val defaultContentMode = Expression.constant(ContentMode.FILL)
    val defaultBlendMode = Expression.constant(BlendMode.SOURCE_IN)
    val defaultVisibilityValue = Expression.constant(Visibility.VISIBLE)
    val defaultEmptyNumbers = EmptyList(ListData(null, null, null))

    // Type helpers
    val typeHorizontalAlignment = TypeHelper.from(
        HorizontalAlignment.values().first(),
        { it is HorizontalAlignment }
    )

    val typeVerticalAlignment = TypeHelper.from(
        VerticalAlignment.values().first(),
        { it is VerticalAlignment }
    )

    /**
     * Unlike typeHorizontalAlignment, which defaults to the enum's first declared constant, this
     * helper defaults to CENTER, matching defaultHorizontalAlignment.
     */
    val typeDefaultHorizontalAlignment = TypeHelper.from(
        HorizontalAlignment.CENTER,
        { it is HorizontalAlignment }
    )

    /**
     * Defaults to CENTER, matching defaultVerticalAlignment, while typeVerticalAlignment uses the
     * first declared constant.
     */
    val typeDefaultVerticalAlignment = TypeHelper.from(
        VerticalAlignment.CENTER,
        { it is VerticalAlignment }
    )

    /**
     * The content-mode and blend-mode helpers use the same FILL and SOURCE_IN values as their
     * matching default expressions.
     */
    val typeContentMode = TypeHelper.from(
        ContentMode.FILL,
        { it is ContentMode }
    )

    val typeBlendMode = TypeHelper.from(
        BlendMode.SOURCE_IN,
        { it is BlendMode }
    )

    val typeVisibility = TypeHelper.from(
        Visibility.VISIBLE,
        { it is Visibility }
    )

    /**
     * Four validators, each built with a different integer argument, from 7 to 10.
     */
    val validator1 = TransitionValidator(7)
    val validator2 = TransitionValidator(8)
    val validator3 = TransitionValidator(9)
    val validator4 = TransitionValidator(10)
}
