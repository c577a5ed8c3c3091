/*
 * Shared defaults: a constant DP unit expression, a DP-defaulting type helper that parses with
 * UnitTypes.unitParser, and SizeValue2(12).
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

val DEFAULT_VALUE_EXPRESSION: Expression<UnitConverter> =
    Expression.constant(UnitConverter.DP)

val TYPE_HELPER_TO_LINEAR_GRADIENT_UNIT: TypeHelper<UnitConverter> =
    TypeHelper.Companion.from(UnitConverter.DP, UnitTypes.unitParser)

val SIZE_VALUE: SizeValue2 = SizeValue2(12)
