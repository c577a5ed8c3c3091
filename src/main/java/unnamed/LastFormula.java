/*
 * A singleton FormulaColumns value named "Last". Every instance compares equal and shares one
 * fixed hash code, so any LastFormula matches INSTANCE in equals and hash-based collections.
 */
package unnamed;

public final class LastFormula extends FormulaColumns {
    public static final LastFormula INSTANCE = new LastFormula();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LastFormula)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 967869129;
    }

    @Override
    public final String toString() {
        return "Last";
    }
}
