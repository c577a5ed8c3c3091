/*
 * Holds shared defaults for parsing DefaultValue expressions: a constant DefaultValue.DEFAULT
 * expression, a constant false, AUTO mode, and a TypeHelper pairing that default with
 * ValidatorDefaults.defaultValueValidator.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

object ExpressionDefaults3 {
    @JvmField
    val defaultValue: Expression<DefaultValue> = Expression.constant(DefaultValue.DEFAULT)
    @JvmField
    val falseValue: Expression<Boolean> = Expression.constant(false)
    @JvmField
    val defaultMode: DefaultMode = DefaultMode.AUTO
    @JvmField
    val typeHelper: TypeHelper<DefaultValue> =
        TypeHelper.from(DefaultValue.DEFAULT, ValidatorDefaults.defaultValueValidator)
}
