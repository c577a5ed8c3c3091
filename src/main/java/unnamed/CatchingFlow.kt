/*
 * Runs catchAction once after the upstream flow ends: on failure with the error and a
 * ThrowingCollector, then rethrows it; otherwise through a SafeCollector whose interception is
 * released even if the action throws.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CatchingFlow<T> (val upstream: Flow<T>,
                       val catchAction: suspend (FlowCollector<T>, Throwable?) -> Unit) : Flow<T> {
    override suspend fun collect (collector: FlowCollector<T>) {
        try { upstream.collect(collector) }
        catch (e: Throwable) {
            invokeSafely(ThrowingCollector(e), catchAction, e)
            throw e
        }
        // on normal completion the action runs with no cause
        val safeCollector = SafeCollector(collector, coroutineContext)
        try { catchAction(safeCollector, null) }
        finally { safeCollector.releaseIntercepted() }
    }
}
