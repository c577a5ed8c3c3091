/*
 * Sets the owner's enabled flag to false; both mode branches do the same.
 */
package unnamed

class ResetFlagLambda(
    val owner: FlagHolder,
    val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> owner.enabled = false
            else -> owner.enabled = false
        }
    }
}
