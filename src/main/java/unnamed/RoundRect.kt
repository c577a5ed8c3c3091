/*
 * Describes a rectangle by its four edges and one corner radius per corner, with value-style
 * equality, hashing and a compact text form.
 */
package unnamed

class RoundRect(
    val left: Float, val top: Float, val right: Float, val bottom: Float,
    val topLeftRadius: CornerRadius, val topRightRadius: CornerRadius,
    val bottomRightRadius: CornerRadius, val bottomLeftRadius: CornerRadius
) {
    /**
     * Not clamped: if bottom lies above top the height is negative, for example top 10 and bottom
     * 4 give -6.
     */
    val height: Float
        get() = bottom - top

    val width: Float
        get() = right - left

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RoundRect) return false
        // Float.equals treats NaN as equal to NaN and 0.0f as different from -0.0f, which keeps
        // equals consistent with hashCode.
        if (!left.equals(other.left)) return false
        if (!top.equals(other.top)) return false
        if (!right.equals(other.right)) return false
        if (!bottom.equals(other.bottom)) return false
        if (topLeftRadius != other.topLeftRadius) return false
        if (topRightRadius != other.topRightRadius) return false
        if (bottomRightRadius != other.bottomRightRadius) return false
        if (bottomLeftRadius != other.bottomLeftRadius) return false
        return true
    }

    /**
     * Combines the same eight fields that equals checks, in the same order, with the 31
     * multiplier.
     */
    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + bottom.hashCode()
        result = 31 * result + topLeftRadius.hashCode()
        result = 31 * result + topRightRadius.hashCode()
        result = 31 * result + bottomRightRadius.hashCode()
        result = 31 * result + bottomLeftRadius.hashCode()
        return result
    }

    /**
     * Chooses the shortest form: one radius when all corners match and x equals y, separate x and
     * y when the corners match but x and y differ, and otherwise every corner listed.
     */
    override fun toString(): String {
        val rect = "${left.format()}, ${top.format()}, ${right.format()}, ${bottom.format()}"

        return if (topLeftRadius == topRightRadius &&
            topRightRadius == bottomRightRadius &&
            bottomRightRadius == bottomLeftRadius
        ) {
            if (topLeftRadius.x == topLeftRadius.y) {
                "RoundRect(rect=$rect, radius=${topLeftRadius.x.format()})"
            } else {
                "RoundRect(rect=$rect, x=${topLeftRadius.x.format()}," +
                        " y=${topLeftRadius.y.format()})"
            }
        } else {
            "RoundRect(rect=$rect," +
                    " topLeft=$topLeftRadius," +
                    " topRight=$topRightRadius," +
                    " bottomRight=$bottomRightRadius," +
                    " bottomLeft=$bottomLeftRadius)"
        }
    }

    companion object {
        init {
            val zero = CornerRadius.Zero
            CornerRadius(zero.x, zero.y)
        }
    }
}
