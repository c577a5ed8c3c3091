/*
 * Launches a watcher over the input state, runs a connection check, and reports through the sink
 * depending on whether the watcher is still active. If it is, the watcher is stopped; when
 * connected, a new ValueHolder2 built from the timeout is emitted, followed by a SuccessState
 * wrapping it. If the watcher has finished, any ValueHolder2 it left is reported as success or
 * error. The output state is cleared in every branch.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ValueWatcherCoroutine(
    private val checker: ConnectionChecker,
    private val timeout: Long,
    private val sink: StateSink,
    private val outputState: MutableStateHolder,
    private val inputState: MutableStateHolder
) {

    suspend fun run(scope: CoroutineScope) {
        // The watcher is launched before checker.check() is called, so it runs while the check is
        // in progress.
        val worker = CoroutineBuilders.launch(scope, null, null, ValueWatcherBody(inputState, timeout, sink, outputState, null), 3)
        val connected = checker.check()
        // The watcher being still active means it had not finished by the time the check returned.
        if (worker.isActive) {
            worker.e(null)
            worker.c0()
            if (connected) {
                val value = ValueHolder2(timeout)
                sink.emit(value)
                sink.emit(SuccessState(value))
                outputState.value = null
            } else {
                outputState.value = null
            }
        } else {
            (outputState.value as ValueHolder2?)?.let { value ->
                sink.emit(if (connected) SuccessState(value) else ErrorState(value))
            }
            outputState.value = null
        }
    }

}
