/*
 * Wraps an animation spec for a fade whose alpha is fixed at zero; equality, hashing and the text
 * form all depend only on that spec.
 */
package unnamed

class FadeParams(
    @JvmField val animationSpec: ok3<Float>
) {
    override fun equals(other: Any?): Boolean {
        // The alpha of this fade is always 0
        val alpha = 0f
        if (this === other) return true
        if (other !is FadeParams) return false

        if (alpha != alpha) return false
        if (animationSpec != other.animationSpec) return false

        return true
    }

    override fun hashCode(): Int {
        // Seeds the hash with the fixed alpha, so the result depends only on the spec, as equals
        // does.
        var result = 0f.hashCode()
        result = 31 * result + animationSpec.hashCode()
        return result
    }

    override fun toString(): String {
        return "Fade(alpha=0.0, animationSpec=$animationSpec)"
    }
}
