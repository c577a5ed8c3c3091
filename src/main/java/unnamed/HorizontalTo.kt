/*
 * Path command holding one x coordinate; it passes 3 to PathCommand, and equality and hashing
 * depend only on x.
 */
package unnamed

public class HorizontalTo(
    public val x: Float
) : PathCommand(3) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is HorizontalTo) return false

        if (!x.equals(other.x)) return false

        return true
    }

    override fun hashCode(): Int {
        return x.hashCode()
    }

    override fun toString(): String {
        return "HorizontalTo(x=$x)"
    }
}
