/*
 * Holds two shared values: a constant false expression and an IndexedFunction instance.
 */
package unnamed

import com.yandex.div.json.expressions.Expression

object ExpressionConstants {

  // Constant false expression
  val falseExpression: Expression<Boolean> = Expression.constant(false)
  val defaultInstance = IndexedFunction(14)
}
