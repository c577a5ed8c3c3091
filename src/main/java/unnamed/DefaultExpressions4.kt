/*
 * Holds one shared constant expression that always evaluates to true.
 */
package unnamed

import com.yandex.div.json.expressions.Expression

object DefaultExpressions4 {
    val trueExpression: Expression<Boolean> = Expression.constant(true)
}
