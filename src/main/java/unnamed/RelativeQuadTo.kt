/*
 * Value-equal path command holding two float offset pairs, constructed through PathCommand(1).
 */
package unnamed

data class RelativeQuadTo(
    val dx1: Float,
    val dy1: Float,
    val dx2: Float,
    val dy2: Float
) : PathCommand(1)
