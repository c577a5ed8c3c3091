/*
 * Static constants: a local provider built from Defaults.spacingFactory and three InsetFractions
 * sets of four fractions each.
 */
package unnamed;

public abstract class InsetConstants {

    public static final LocalProvider defaultSpacing;

    public static final InsetFractions largeInsets;

    public static final InsetFractions mediumInsets;

    public static final InsetFractions smallInsets;

    static {
        LocalProvider spacing = Assertions.localOf(Defaults.spacingFactory);
        defaultSpacing = spacing;
        // The large set doubles every medium value; the small set matches medium except its last
        // value, 0.1 instead of 0.12.
        InsetFractions large = new InsetFractions(0.16f, 0.24f, 0.08f, 0.24f);
        largeInsets = large;
        InsetFractions medium = new InsetFractions(0.08f, 0.12f, 0.04f, 0.12f);
        mediumInsets = medium;
        InsetFractions small = new InsetFractions(0.08f, 0.12f, 0.04f, 0.1f);
        smallInsets = small;


    }
}
