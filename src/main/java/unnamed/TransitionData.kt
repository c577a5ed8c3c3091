/*
 * Holds optional fade and size-change parameters, with equality over those two fields.
 */
package unnamed

public class TransitionData(
    public val fade: FadeParams?,
    public val changeSize: ChangeSize?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TransitionData) return false

        if (fade != other.fade) return false

        return changeSize == other.changeSize
    }

    override fun hashCode(): Int {
        // slide and scale are always null and contribute 0
        var result = fade?.hashCode() ?: 0
        // The extra multiplications by 31 keep the hash shaped as a four-field combination in the
        // order fade, slide, changeSize, scale.
        result = 31 * result
        result = 31 * result + (changeSize?.hashCode() ?: 0)
        result = 31 * result
        return result
    }

    override fun toString(): String {
        return "TransitionData(" +
                "fade=$fade, " +
                "slide=null, " +
                "changeSize=$changeSize, " +
                "scale=null)"
    }
}
