/*
 * Reads a corner radius packed into a long, with the x radius in the high 32 bits and the y radius
 * in the low 32 bits, each stored as float bits. toDisplayString prints the circular form when
 * both radii match and the elliptical form otherwise.
 */
package unnamed;

public abstract class CornerRadius {
    public static final int UnspecifiedMask = 0;
    public static final long Zero = StringUtils.pack(0.0f, 0.0f);

    public static final boolean areEqual(long value, long other) {
        // Compares the packed bits, so 0.0f and -0.0f count as different radii.
        return value == other;
    }

    public static final float getX(long value) {
        return Float.intBitsToFloat((int) (value >> 32));
    }

    public static final float getY(long value) {
        // The mask keeps only the low 32 bits, which hold y.
        return Float.intBitsToFloat((int) (value & 4294967295L));
    }

    public static String toDisplayString(long value) {
        if (getX(value) != getY(value)) {
            StringBuilder sb = new StringBuilder("CornerRadius.elliptical(");
            sb.append(FavoriteSportColumns.formatFloat(getX(value)));
            sb.append(", ");
            sb.append(FavoriteSportColumns.formatFloat(getY(value)));
            sb.append(')');
            return sb.toString();
        }
        StringBuilder sb2 = new StringBuilder("CornerRadius.circular(");
        sb2.append(FavoriteSportColumns.formatFloat(getX(value)));
        sb2.append(')');
        return sb2.toString();
    }
}
