/*
 * Places children in a row with a gap derived from 8.0f through y. The gap shrinks when space runs
 * out, and once the row is full, children are clamped against the end. Afterwards the whole group
 * can be shifted by an offset that spacingFunction computes from the unused space. For
 * right-to-left layout, children are walked from last to first, so the last child gets the lowest
 * position.
 */
package unnamed

/**
 * @param spacingFunction Receives the space left over after arranging and the layout direction,
 * and returns the offset added to every position.
 */
class SpacedAlignedArrangement(
    @JvmField val spacingFunction: ((size: Int, layoutDirection: ex4) -> Int)?
) : um {

    override fun c(): Float = 8.0f

    override fun jn1.a(
        totalSize: Int,
        sizes: IntArray,
        layoutDirection: ex4,
        outPositions: IntArray
    ) {
        val size = sizes.size
        if (size == 0) return

        val spacing = y(8.0f)
        var occupied = 0
        var lastSpace = 0

        if (layoutDirection == ex4.Rtl) {
            for (i in sizes.indices.reversed()) {
                val current = sizes[i]
                // Clamping to totalSize minus the child size keeps each child's end inside the
                // container; once it is full, later children pile up at the end.
                outPositions[i] = minOf(occupied, totalSize - current)
                // The gap after a child is cut to the room left after it.
                lastSpace = minOf(spacing, totalSize - outPositions[i] - current)
                occupied = outPositions[i] + current + lastSpace
            }
        } else {
            for (i in sizes.indices) {
                val current = sizes[i]
                outPositions[i] = minOf(occupied, totalSize - current)
                lastSpace = minOf(spacing, totalSize - outPositions[i] - current)
                occupied = outPositions[i] + current + lastSpace
            }
        }

        // The trailing gap is removed before comparing. Example with a spacing of 8: totalSize 100
        // and sizes 20 and 30 give positions 0 and 28, with occupied 66 and lastSpace 8. That
        // makes the value -42, so 42 units are free.
        val extraSpaceRequired = occupied - lastSpace - totalSize

        val spacing2 = spacingFunction
        // The shift is applied only when space is left over; a null function keeps the packed
        // positions.
        if (spacing2 != null && extraSpaceRequired < 0) {
            val beforePosition = spacing2.invoke(-extraSpaceRequired, layoutDirection)
            for (i in outPositions.indices) {
                outPositions[i] += beforePosition
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SpacedAlignedArrangement &&
            e53.a(8.0f, 8.0f) &&
            spacingFunction == other.spacingFunction
    }

    override fun hashCode(): Int {
        var result = 8.0f.hashCode()
        result = 31 * result + 1
        result = 31 * result + (spacingFunction?.hashCode() ?: 0)
        return result
    }

    override fun toString() = "Arrangement#spacedAligned(${e53.b(8.0f)}, $spacingFunction)"
}
