/*
 * Builds a new object on each invoke and picks its class by index. Each index from 0 to 28 maps to
 * a fixed choice, and any other index, negative ones included, falls through to Converter29.
 */
package unnamed

class ObjectFactory(converters: ConverterSet, val index: Int) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> Converter0()
            1 -> Converter1()
            2 -> Converter2()
            3 -> Converter3()
            4 -> Converter4()
            5 -> Converter5()
            6 -> Converter6()
            7 -> Converter7()
            // Indices 8, 11 and 23 share one class, built with a different argument each time.
            8 -> IndexedConverter(13)
            9 -> Converter9()
            10 -> Converter10()
            11 -> IndexedConverter(14)
            12 -> Converter12()
            13 -> Converter13()
            14 -> Converter14()
            15 -> Converter15()
            16 -> Converter16()
            17 -> Converter17()
            18 -> Converter18()
            19 -> Converter19()
            20 -> Converter20()
            21 -> Converter21()
            22 -> Converter22()
            23 -> IndexedConverter(15)
            24 -> Converter24()
            25 -> Converter25()
            26 -> Converter26()
            27 -> Converter27()
            28 -> Converter28()
            else -> Converter29()
        }
    }
}
