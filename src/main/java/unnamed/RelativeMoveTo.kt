package unnamed

/** A relative move-to command of a vector path. */
data class RelativeMoveTo(
    /** Horizontal offset. */
    val dx : Float,
    /** Vertical offset. */
    val dy : Float
) : PathCommand(3)
