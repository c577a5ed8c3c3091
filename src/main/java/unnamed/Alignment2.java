/*
 * Immutable int wrapper for an alignment kind, whose equality and hash code depend on the number
 * alone.
 */
package unnamed;

public final class Alignment2 {

    public final int value;

    public Alignment2(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Alignment2 && value == ((Alignment2) o).value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        // Only the values 1 through 6 have names. For example, 0 or 7 prints "Invalid" but still
        // equals another Alignment2 that holds the same number.
        switch (value) {
            case 1:
                return "Left";
            case 2:
                return "Right";
            case 3:
                return "Center";
            case 4:
                return "Justify";
            case 5:
                return "Start";

            case 6:
                return "End";
            default:
                return "Invalid";
        }
    }
}
