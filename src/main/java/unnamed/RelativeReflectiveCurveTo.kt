/*
 * Holds four float offsets for a relative reflective curve command, passes 2 to PathCommand, and
 * gives the command value semantics through equals, hashCode and toString.
 */
package unnamed

class RelativeReflectiveCurveTo(
    val dx1: Float,
    val dy1: Float,
    val dx2: Float,
    val dy2: Float
) : PathCommand(2) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RelativeReflectiveCurveTo) return false

        // Float.compareTo treats NaN as equal to itself and 0.0 as different from -0.0. This
        // matches the Float.hashCode values combined below, so equal objects always hash alike.
        if (dx1.compareTo(other.dx1) != 0) return false
        if (dy1.compareTo(other.dy1) != 0) return false
        if (dx2.compareTo(other.dx2) != 0) return false
        if (dy2.compareTo(other.dy2) != 0) return false

        return true
    }

    /**
     * Combines the four float hashes in field order with the usual multiplier of 31, so the same
     * values in different fields usually hash differently.
     */
    override fun hashCode(): Int {
        var result = dx1.hashCode()
        result = 31 * result + dy1.hashCode()
        result = 31 * result + dx2.hashCode()
        result = 31 * result + dy2.hashCode()
        return result
    }

    override fun toString(): String =
        "RelativeReflectiveCurveTo(dx1=" + dx1 + ", dy1=" + dy1 + ", dx2=" + dx2 + ", dy2=" + dy2 + ')'
}
