/*
 * Maps an integer index to a newly built object that wraps owner. Each call constructs a fresh
 * instance, so results are not cached or shared between calls.
 */
package unnamed

class IndexedFactoryLambda(
    val owner: ComponentHolder,
    val index: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Indexes 0 through 28 each pick their own type. Any other value, including a negative
        // one, falls to Provider29. Index 17 also passes index along, which is always 17 at that
        // point.
        return when (index) {
            0 -> Provider0(owner)
            1 -> Provider1(owner)
            2 -> Provider2(owner)
            3 -> Provider3(owner)
            4 -> Provider4(owner)
            5 -> Provider5(owner)
            6 -> Provider6(owner)
            7 -> Provider7(owner)
            8 -> Provider8(owner)
            9 -> Provider9(owner)
            10 -> Provider10(owner)
            11 -> Provider11(owner)
            12 -> Provider12(owner)
            13 -> Provider13(owner)
            14 -> Provider14(owner)
            15 -> FadeJsonParser(owner)
            16 -> Provider16(owner)
            17 -> Provider17(owner, index)
            18 -> Provider18(owner)
            19 -> Provider19(owner)
            20 -> Provider20(owner)
            21 -> ShapeSerializer(owner)
            22 -> ShapeSerializer2(owner)
            23 -> Provider23(owner)
            24 -> Provider24(owner)
            25 -> Provider25(owner)
            26 -> DivTemplateResolver(owner)
            27 -> Provider27(owner)
            28 -> Provider28(owner)
            else -> Provider29(owner)
        }
    }
}
