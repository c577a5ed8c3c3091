/*
 * Holds shared defaults of Expression constants and sizes, created once on the object's first
 * access.
 */
package unnamed

import com.yandex.div.json.expressions.Expression

object ExpressionDefaults2 {

    val defaultAlpha = Expression.constant(0.19)
    val defaultDuration = Expression.constant(2L)
    val defaultOffset = Expression.constant(0)
    val maxSize = SizeValue2(11)
    val defaultSize = SizeValue2(10)

}
