/*
 * Collects shared parsing defaults: constant expressions for 0.0, 0L and the SP unit, type helpers
 * that accept any value of their enum type, and numbered validator instances.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

object DefaultValues {
    val defaultDouble = Expression.constant(0.0)
    val defaultSp = Expression.constant(DivUnit.SP)
    val defaultLong = Expression.constant(0L)

    /**
     * The first declared constant is passed as the helper's default, so reordering UnitType
     * changes which value that is.
     */
    val unitTypeHelper = TypeHelper.from(UnitType.values().first()) { it is UnitType }
    val spTypeHelper = TypeHelper.from(DivUnit.SP) { it is DivUnit }
    val fontTypeHelper = TypeHelper.from(FontType.values().first()) { it is FontType }
    val fontWeightHelper = TypeHelper.from(FontWeight.values().first()) { it is FontWeight }
    val alignmentHelper = TypeHelper.from(Alignment.values().first()) { it is Alignment }
    val sizeValidator = SharedValidator(27)
    val positiveValidator = SharedValidator(28)
    val nonNegativeValidator = SharedValidator(29)
    val firstValidator = DefaultValidator(0)
    val secondValidator = DefaultValidator(1)
    val thirdValidator = DefaultValidator(2)
}
