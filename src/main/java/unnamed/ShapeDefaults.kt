/*
 * Default animation duration of zero, plus validators requiring corner values of at least 0 and
 * stroke values of at least 1.
 */
package unnamed

import com.yandex.div.json.expressions.Expression

internal object ShapeDefaults {
  val ANIMATION_DURATION_DEFAULT_VALUE = Expression.constant(0L)

  val CORNER_VALIDATOR = NumberValidator { it >= 0}
  val STROKE_VALIDATOR = NumberValidator { it >= 1}
}
