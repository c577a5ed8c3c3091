/*
 * On each event, adjusts the owner's counter: mode 0 increments it, and any other mode decrements
 * it.
 */
package unnamed

class CounterUpdateLambda(private val owner: CounterHolder, private val mode: Int) : Function1<CounterEvent, Unit> {
    override fun invoke(event: CounterEvent) {
        when (mode) {
            0 -> owner.counter++
            else -> owner.counter--
        }
    }
}
