/*
 * TextHolder subclass that adds nothing and only passes its string to the parent constructor.
 */
package unnamed;

public final class TextValue extends TextHolder {
    public TextValue(String str) {
        super(str);
    }
}
