/*
 * Holds a shared constant expression that always evaluates to false.
 */
package unnamed

import com.yandex.div.json.expressions.Expression

val FALSE_EXPRESSION: Expression<Boolean> = Expression.constant(false)
