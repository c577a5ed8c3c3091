/*
 * Singleton holding shared default style and palette constants, each taken from a static value on
 * FocusState or PaletteColor.
 */
package unnamed;

public final class SharedDefaults {

    /**
     * The fields are static, so this instance carries no state of its own.
     */
    public static final SharedDefaults INSTANCE=new SharedDefaults();
    public static final StyleValue defaultPrimary=FocusState.DEFAULT_STYLE;
    public static final PaletteColor defaultAccent=PaletteColor.ACCENT;
    public static final PaletteColor defaultSecondary=PaletteColor.SECONDARY;
    public static final PaletteColor defaultTertiary=PaletteColor.TERTIARY;
    public static final PaletteColor defaultNeutral=PaletteColor.NEUTRAL;
    public static final PaletteColor defaultBorder=PaletteColor.BORDER;

}
