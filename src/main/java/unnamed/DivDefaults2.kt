/*
 * Shared constant defaults, type helpers and lower-bound number validators for font, text,
 * alignment, size and visibility properties. Expression.constant wraps each fixed value so it can
 * stand where an expression is expected.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

internal object DivDefaults2 {
  /**
   * Built positionally from 100L, 0.6, the FADE animation name and 1.0; each value's role follows
   * FadeTransitionEntity's parameter order.
   */
  val FADE_TRANSITION_DEFAULT_VALUE = FadeTransitionEntity(
    Expression.constant(100L),
    Expression.constant(0.6),
    Expression.constant(AnimationName.FADE),
    Expression.constant(1.0)
  )
  val ALPHA_DEFAULT_VALUE = Expression.constant(1.0)
  val ENABLED_DEFAULT_VALUE = Expression.constant(true)
  val FONT_SIZE_DEFAULT_VALUE = Expression.constant(12L)
  val FONT_SIZE_UNIT_DEFAULT_VALUE = Expression.constant(SizeUnit.SP)
  /**
   * Height defaults to wrap-content, and width below defaults to match-parent; both have all three
   * parameters null.
   */
  val HEIGHT_DEFAULT_VALUE = WrapContentSizeValue(WrapContentSize(null, null, null))
  val LETTER_SPACING_DEFAULT_VALUE = Expression.constant(0.0)
  val SELECTABLE_DEFAULT_VALUE = Expression.constant(false)
  val STRIKE_DEFAULT_VALUE = Expression.constant(LineStyle.NONE)
  val HORIZONTAL_ALIGNMENT_DEFAULT_VALUE = Expression.constant(HorizontalAlignment.START)
  val VERTICAL_ALIGNMENT_DEFAULT_VALUE = Expression.constant(VerticalAlignment.TOP)
  // opaque black
  val TEXT_COLOR_DEFAULT_VALUE = Expression.constant(-16777216)
  val TIGHTEN_WIDTH_DEFAULT_VALUE = Expression.constant(false)
  val TRUNCATE_DEFAULT_VALUE = Expression.constant(TruncatePosition.END)
  val UNDERLINE_DEFAULT_VALUE = Expression.constant(LineStyle.NONE)
  val VISIBILITY_DEFAULT_VALUE = Expression.constant(ViewVisibility.VISIBLE)
  val WIDTH_DEFAULT_VALUE = MatchParentSizeValue(MatchParentSize(null, null, null))

  /**
   * TypeHelper.from takes a default value and an instance check. The helpers built from
   * values().first() take their default from enum declaration order, so reordering those enums
   * changes the default.
   */
  val HORIZONTAL_ALIGNMENT_TYPE_HELPER = TypeHelper.from(HorizontalAlignment.values().first()) { it is HorizontalAlignment }
  val VERTICAL_ALIGNMENT_TYPE_HELPER = TypeHelper.from(VerticalAlignment.values().first()) { it is VerticalAlignment }
  val UNIT_TYPE_HELPER = TypeHelper.from(SizeUnit.SP) { it is SizeUnit }
  val FONT_TYPE_TYPE_HELPER = TypeHelper.from(TextFontFamily.values().first()) { it is TextFontFamily }
  /**
   * Same default (LineStyle.NONE) and same check as NONE_ALIGNMENT_TYPE_HELPER below.
   */
  val ALIGNMENT_TYPE_HELPER = TypeHelper.from(LineStyle.NONE) { it is LineStyle }
  val START_HORIZONTAL_ALIGNMENT_TYPE_HELPER = TypeHelper.from(HorizontalAlignment.START) { it is HorizontalAlignment }
  val TOP_VERTICAL_ALIGNMENT_TYPE_HELPER = TypeHelper.from(VerticalAlignment.TOP) { it is VerticalAlignment }
  val END_TEXT_ALIGNMENT_TYPE_HELPER = TypeHelper.from(TruncatePosition.END) { it is TruncatePosition }
  val NONE_ALIGNMENT_TYPE_HELPER = TypeHelper.from(LineStyle.NONE) { it is LineStyle }
  val VISIBLE_VISIBILITY_TYPE_HELPER = TypeHelper.from(ViewVisibility.VISIBLE) { it is ViewVisibility }

  /**
   * Each validator accepts values at or above its bound: SIZE_VALIDATOR_17 accepts 17 and rejects
   * 16.
   */
  val SIZE_VALIDATOR_17 = NumberValidator { it >= 17}
  val SIZE_VALIDATOR_18 = NumberValidator { it >= 18}
  val SIZE_VALIDATOR_19 = NumberValidator { it >= 19}
  val SIZE_VALIDATOR_20 = NumberValidator { it >= 20}
  val SIZE_VALIDATOR_21 = NumberValidator { it >= 21}
  val SIZE_VALIDATOR_22 = NumberValidator { it >= 22}
  val SIZE_VALIDATOR_23 = NumberValidator { it >= 23}
  val SIZE_VALIDATOR_24 = NumberValidator { it >= 24}
  val SIZE_VALIDATOR_25 = NumberValidator { it >= 25}
}
