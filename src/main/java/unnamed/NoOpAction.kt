/*
 * A zero-argument callback whose invocation does nothing.
 */
package unnamed

object NoOpAction : () -> Unit {
    override fun invoke() { }
}
