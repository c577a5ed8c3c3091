/*
 * Each call creates a new converter bound to the owning ConverterSet, and the index fixed at
 * construction picks its class. Because the class extends Lambda with arity 0 and implements () ->
 * Any, one instance works as a no-argument factory function.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class FactoryLambda(
    val owner: ConverterSet,
    val index: Int
): Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        // Indices 23 and 26 both yield ModeConverter, with mode 0 and 1. Every other index up to
        // 28 yields the converter with the same number. Any index outside 0 to 28, negatives
        // included, yields Converter29.
        return when (index) {
            0 -> Converter0(owner)

            1 -> Converter1(owner)

            2 -> Converter2(owner)

            3 -> Converter3(owner)

            4 -> Converter4(owner)

            5 -> Converter5(owner)

            6 -> Converter6(owner)

            7 -> Converter7(owner)

            8 -> Converter8(owner)

            9 -> Converter9(owner)

            10 -> Converter10(owner)

            11 -> Converter11(owner)

            12 -> Converter12(owner)

            13 -> Converter13(owner)

            14 -> Converter14(owner)

            15 -> Converter15(owner)

            16 -> Converter16(owner)

            17 -> Converter17(owner)

            18 -> Converter18(owner)

            19 -> Converter19(owner)

            20 -> Converter20(owner)

            21 -> Converter21(owner)

            22 -> Converter22(owner)

            23 -> ModeConverter(owner, 0)

            24 -> Converter24(owner)

            25 -> Converter25(owner)

            26 -> ModeConverter(owner, 1)

            27 -> Converter27(owner)

            28 -> Converter28(owner)

            else -> Converter29(owner)
        }
    }
}
