/*
 * Holds an alignment, a size function and a finite animation spec, compared and hashed on those
 * three. Clip is not stored but fixed at true, so it shows only in the text and as a constant term
 * of the hash.
 */
package unnamed

class ChangeSize(
    val alignment: Alignment,
    val size: Function1<*, *>,
    val animationSpec: FiniteAnimationSpec<*>
) {
    /**
     * Clip is left out because every instance has the same value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChangeSize) return false

        if (alignment != other.alignment) return false
        if (size != other.size) return false
        if (animationSpec != other.animationSpec) return false

        return true
    }

    override fun hashCode(): Int {
        var result = alignment.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + animationSpec.hashCode()
        // clip is always true
        result = 31 * result + 1
        return result
    }

    override fun toString(): String {
        return "ChangeSize(alignment=$alignment, size=$size, animationSpec=$animationSpec, clip=true)"
    }
}
