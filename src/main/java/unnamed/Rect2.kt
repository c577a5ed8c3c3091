/*
 * Represents an axis-aligned rectangle by its four float edges. Width, height and center are
 * derived on each read, not stored. Translation returns a new instance and leaves the receiver
 * unchanged. center and translateBy pass points as packed Long values through Assertions and
 * PackedOffset.
 */
package unnamed

class Rect2(left: Float, top: Float, right: Float, bottom: Float) {

    /**
     * Example: left 2, top 4, right 10, bottom 8 gives width 8 and height 4, so it packs (6, 6).
     */
    val center: Long
        get() = Assertions.packFloats(width / 2.0f + left, height / 2.0f + top)

    /**
     * This is negative when bottom lies above top, because nothing orders the edges.
     */
    val height: Float
        get() = bottom - top

    val width: Float
        get() = right - left

    fun translate(dx: Float, dy: Float): Rect2 {
        return Rect2(left + dx, top + dy, right + dx, bottom + dy)
    }

    /**
     * Adds the offset's x to both horizontal edges and its y to both vertical edges, so width and
     * height stay the same.
     */
    fun translateBy(offset: Long): Rect2 {
        return Rect2(
            left = PackedOffset.getX(offset) + left,
            top = PackedOffset.getY(offset) + top,
            right = PackedOffset.getX(offset) + right,
            bottom = PackedOffset.getY(offset) + bottom
        )
    }

    // Compared like boxed floats: NaN equals NaN, 0.0f differs from -0.0f.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Rect2) return false

        if (left.compareTo(other.left) != 0) return false
        if (top.compareTo(other.top) != 0) return false
        if (right.compareTo(other.right) != 0) return false
        return bottom.compareTo(other.bottom) == 0
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }

    override fun toString(): String {
        return "Rect.fromLTRB(${NumberFormatting.formatDecimal(left)}, ${NumberFormatting.formatDecimal(top)}, ${NumberFormatting.formatDecimal(right)}, ${NumberFormatting.formatDecimal(
            bottom
        )})"
    }

    companion object {

        /**
         * An rectangle with all coordinates set as 0.0f.
         */
        val EMPTY = Rect2(0.0f, 0.0f, 0.0f, 0.0f)
    }

    val left: Float = left

    val top: Float = top

    val right: Float = right

    val bottom: Float = bottom
}
