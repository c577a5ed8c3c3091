/*
 * Data class pairing width and height Dimensions, printed as Size, with ZERO holding
 * SizeConstants.ZERO for both.
 */
package unnamed

data class Size2(
    val width: Dimension,
    val height: Dimension
) {
    override fun toString(): String = "Size(width=$width, height=$height)"

    companion object {
        val ZERO = Size2(
            width = SizeConstants.ZERO,
            height = SizeConstants.ZERO
        )
    }
}
