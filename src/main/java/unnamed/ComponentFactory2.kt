/*
 * Builds one parser bound to the shared parsing component, chosen by the integer id fixed at
 * construction. Each invoke creates a new instance and returns it as Any, so callers cast it to
 * the type they expect.
 */
package unnamed

import kotlin.jvm.functions.Function0

class ComponentFactory2(
    private val component: DivJsonEntityParsingComponent,
    private val id: Int
) : Function0<Any> {
    /**
     * Ids 8, 23 and 26 all build ActionTemplateParser and differ only in the second argument (4, 5
     * or 6). Any id outside 0 to 28, negatives included, falls through to SetValidatorParser.
     * Example: id 23 gives ActionTemplateParser(component, 5).
     */
    override fun invoke(): Any = when (id) {
        0 -> BorderTemplateParser(component)
        1 -> BuiltInFunctionsParser(component)
        2 -> ThirdComponentParser(component)
        3 -> FourthComponentParser(component)
        4 -> FifthComponentParser(component)
        5 -> SixthComponentParser(component)
        6 -> SeventhComponentParser(component)
        7 -> EighthComponentParser(component)
        8 -> ActionTemplateParser(component, 4)
        9 -> TenthComponentParser(component)
        10 -> EleventhComponentParser(component)
        11 -> TwelfthComponentParser(component)
        12 -> ThirteenthComponentParser(component)
        13 -> FourteenthComponentParser(component)
        14 -> FifteenthComponentParser(component)
        15 -> CircleParser(component)
        16 -> SeventeenthComponentParser(component)
        17 -> EighteenthComponentParser(component)
        18 -> NineteenthComponentParser(component)
        19 -> TwentiethComponentParser(component)
        20 -> TwentyFirstComponentParser(component)
        21 -> TwentySecondComponentParser(component)
        22 -> UrlTemplateParser(component)
        23 -> ActionTemplateParser(component, 5)
        24 -> ActionTypeTemplateParser(component)
        25 -> ActionAnimatorTemplate(component)
        26 -> ActionTemplateParser(component, 6)
        27 -> ValueValidatorParser(component)
        28 -> ListValidatorParser(component)
        else -> SetValidatorParser(component)
    }
}
