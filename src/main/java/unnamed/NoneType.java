/*
 * Enum of two modes, each holding its string value; the class also exposes two PropertyNames keys
 * that the static initializer copies.
 */
package unnamed;

public enum NoneType {
    NONE("none"),
    AUTO("auto");

    public static final PropertyNames PROPERTY_KEY;
    public static final PropertyNames FALLBACK_PROPERTY_KEY;

    public final String value;

    private NoneType(String value) {
        this.value = value;
    }

    static {
        PROPERTY_KEY = PropertyNames.KEY;
        FALLBACK_PROPERTY_KEY = PropertyNames.FALLBACK_KEY;
    }
}
