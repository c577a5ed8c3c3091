/*
 * A shared no-argument action whose invoke does nothing and returns Unit.
 */
package unnamed

object NoOpAction2: () -> Unit {
    override fun invoke() {
        return
    }
}
