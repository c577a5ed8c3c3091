/*
 * One path segment holding a single point, passing 1 to PathSegment.
 */
package unnamed

class ReflectiveQuadTo(val pointX: Float, val pointY: Float) : PathSegment(1) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReflectiveQuadTo) return false
        // Coordinates are compared with Float.compareTo, so NaN equals NaN and 0.0 differs from
        // -0.0, which matches how Float.hashCode treats them.
        if (pointX.compareTo(other.pointX) != 0) return false
        if (pointY.compareTo(other.pointY) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result = pointX.hashCode()
        result = 31 * result + pointY.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReflectiveQuadTo(x=$pointX, y=$pointY)"
    }
}
