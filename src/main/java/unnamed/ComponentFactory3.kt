/*
 * Maps a fixed integer index to a newly built object, so a single function type can stand in for
 * many constructors. Each invoke call reads _index and returns a fresh instance, and nothing is
 * stored between calls.
 */
package unnamed

class ComponentFactory3(
    componentContext: ComponentContext,
    @JvmField val _index: Int
) : Function0<Any> {
    /**
     * Every call constructs a new object, so two calls on the same factory return distinct
     * instances.
     */
    override fun invoke(): Any {
        // Indexes 0 to 28 each select one type. Any other value, including a negative one or one
        // above 28, falls through to else and yields a KappaTemplateResolver.
        when (_index) {
            0 -> return AlphaEntityParser()
            1 -> return AlphaTemplateParser()
            2 -> return AlphaTemplateResolver()
            3 -> return BetaEntityParser()
            4 -> return BetaTemplateParser()
            5 -> return BetaTemplateResolver()
            6 -> return GammaEntityParser()
            7 -> return GammaTemplateParser()
            8 -> return GammaTemplateResolver()
            9 -> return DeltaEntityParser()
            10 -> return DeltaTemplateParser()
            11 -> return DeltaTemplateResolver()
            12 -> return EpsilonEntityParser()
            13 -> return EpsilonTemplateParser()
            14 -> return EpsilonTemplateResolver()
            15 -> return ZetaEntityParser()
            16 -> return ZetaTemplateParser()
            17 -> return ZetaTemplateResolver()
            18 -> return EtaEntityParser()
            19 -> return EtaTemplateParser()
            20 -> return EtaTemplateResolver()
            21 -> return ThetaEntityParser()
            22 -> return ThetaTemplateParser()
            // This is the only case that passes an argument to its constructor. It also breaks the
            // Theta pattern of parser, parser, resolver.
            23 -> return MultiTemplateResolver(2)
            24 -> return IotaEntityParser()
            25 -> return IotaTemplateParser()
            26 -> return IotaTemplateResolver()
            27 -> return KappaEntityParser()
            28 -> return KappaTemplateParser()
            else -> return KappaTemplateResolver()
        }
    }
}
