/*
 * Forwards suspend time queries to an optional StateMachine2 delegate, uses TimeResult.DEFAULT
 * when the delegate is null, and returns a new TimeResult holding only the resulting value.
 */
package unnamed

class CoroutineHelper {

    @JvmField
    var delegate: StateMachine2? = null
    @JvmField
    var clock: () -> Any? = DoubleClickListener(this, 28)
    @JvmField
    var primaryCallback: Callback? = null

    suspend fun executeSingle(delta: Long): TimeResult {
        val r: TimeResult = delegate?.executeSingle(delta) ?: TimeResult.DEFAULT
        return TimeResult(r.value)
    }

    suspend fun execute(delta: Long, id: Long): TimeResult {
        val r = delegate?.execute(delta, id) ?: TimeResult.DEFAULT
        return TimeResult(r.value)
    }
}
