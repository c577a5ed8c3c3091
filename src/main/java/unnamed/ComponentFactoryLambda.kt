/*
 * Factory function object that builds a new component on every call, chosen by index. Indexes 2,
 * 11, 17, 20 and 23 build SharedComponent with arguments 3, 4, 5, 6 and 7. The other indexes up to
 * 28 build the HolderComponent with the same number, and any index outside 0..28 falls through to
 * HolderComponent29.
 */
package unnamed

class ComponentFactoryLambda(
    qu: ComponentHolder,
    val index: Int
) : () -> Any {
    /**
     * Nothing is cached here, so two calls with the same index return distinct instances.
     */
    override fun invoke(): Any = when (index) {
        0 -> HolderComponent0()
        1 -> HolderComponent1()
        2 -> SharedComponent(3)
        3 -> HolderComponent3()
        4 -> HolderComponent4()
        5 -> HolderComponent5()
        6 -> HolderComponent6()
        7 -> HolderComponent7()
        8 -> HolderComponent8()
        9 -> HolderComponent9()
        10 -> HolderComponent10()
        11 -> SharedComponent(4)
        12 -> HolderComponent12()
        13 -> HolderComponent13()
        14 -> HolderComponent14()
        15 -> HolderComponent15()
        16 -> HolderComponent16()
        17 -> SharedComponent(5)
        18 -> HolderComponent18()
        19 -> HolderComponent19()
        20 -> SharedComponent(6)
        21 -> HolderComponent21()
        22 -> HolderComponent22()
        23 -> SharedComponent(7)
        24 -> HolderComponent24()
        25 -> HolderComponent25()
        26 -> HolderComponent26()
        27 -> HolderComponent27()
        28 -> HolderComponent28()
        else -> HolderComponent29()
    }
}
