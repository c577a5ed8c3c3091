/*
 * Corner size given as a percentage of the shape's shorter side, with equality, hashing and text
 * based only on that percentage.
 */
package unnamed

public class PercentCornerSize(public val percent: Float) : CornerSizeProvider {
    init {
        // Values outside 0 to 100 are only reported, and the object is still built with them.
        if (percent < 0.0F || percent > 100.0F) {
            ErrorReporter.logError("The percent should be in the range of [0, 100]")
        }
    }

    /**
     * Example: a 200 by 80 shape at 25 percent gives 80 times 0.25, which is 20 px. Density plays
     * no part in the result.
     */
    override fun toPx(shapeSize: Size, density: Density): Float {
        return shapeSize.minDimension * (percent / 100)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PercentCornerSize) return false

        if (!percent.equals(other.percent)) return false

        return true
    }

    override fun hashCode(): Int {
        return percent.hashCode()
    }

    override fun toString(): String {
        return "CornerSize(size = $percent%)"
    }
}
