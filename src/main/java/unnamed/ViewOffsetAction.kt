/*
 * Action on ViewUtils that places the bounds. The constructor used picks the mode: in mode 0 the
 * bounds go at the given horizontal and vertical offsets, in mode 1 they are centred within a
 * space of that width and height.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class ViewOffsetAction private constructor(
    val mode: Int,
    val horizontal: Int,
    val bounds: ViewBounds,
    val vertical: Int
) : Lambda<Unit>(1), Function1<ViewUtils, Unit> {
    constructor(bounds: ViewBounds, horizontal: Int, vertical: Int) : this(0, horizontal, bounds, vertical)

    constructor(horizontal: Int, bounds: ViewBounds, vertical: Int) : this(1, horizontal, bounds, vertical)

    override fun invoke(viewUtils: ViewUtils) {
        if (this.mode == 0) {
            ViewUtils.place(this.bounds, this.horizontal, this.vertical, 0.0f)
            return
        }

        // Centre the bounds within the available space
        val left: Float = (this.horizontal - this.bounds.width) / 2.0f
        val top: Float = (this.vertical - this.bounds.height) / 2.0f
        // For example, a horizontal value of 100 with width 41 gives left 29.5 before
        // MathUtils.roundToInt turns it into an integer offset.
        ViewUtils.place(
            this.bounds,
            MathUtils.roundToInt(left),
            MathUtils.roundToInt(top),
            0.0f
        )
    }
}
