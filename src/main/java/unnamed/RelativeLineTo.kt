package unnamed

/**
 * Relative line-to path command.
 */
data class RelativeLineTo(val dx: Float, val dy: Float) : PathCommand(3)
