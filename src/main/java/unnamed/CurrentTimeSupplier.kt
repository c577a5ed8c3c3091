/*
 * Returns the current wall-clock time in epoch milliseconds on every call.
 */
package unnamed

object CurrentTimeSupplier : Function0<Long> {
    override fun invoke(): Long = System.currentTimeMillis()
}
