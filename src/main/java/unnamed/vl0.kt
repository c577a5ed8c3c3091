/*
 * A flow operator base that runs the abstract k against the upstream flow e. collect takes a
 * direct path only when c is -3 and the context merged with b leaves the dispatcher unchanged. In
 * that case k runs in the caller's coroutine, switching the context without dispatching if needed.
 * In every other case super.collect runs, and d forwards k's emissions into the producer channel.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

abstract class vl0<T>(
    capacity: Int,
    onBufferOverflow: e70,
    context: CoroutineContext,
    @JvmField val e: Flow<T>
) : tl0<T>(context, capacity, onBufferOverflow) {
    abstract suspend fun k(collector: FlowCollector<T>)

    override suspend fun collect(collector: FlowCollector<T>) {
        // Capacity -3: collect upstream directly when the merged context allows it
        if (c == -3) {
            val collectContext = coroutineContext
            // The fold over b chooses between a plain plus and combineContexts.
            val newContext = if (!b.fold(false, ContextFoldOperation(4))) {
                collectContext.plus(b)
            } else {
                combineContexts(collectContext, b, false)
            }
            // An unchanged context lets k emit straight into the collector with no context switch.
            if (newContext == collectContext) {
                k(collector)
                return
            }
            // Same dispatcher: switch the context without dispatching
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                val emitContext = coroutineContext
                // Channel-forwarding and no-op collectors are passed through as they are; any
                // other collector is wrapped with the emitting context.
                val downstream = if (collector !is ChannelForwardingCollector<*> && collector !is NoOpCollector) {
                    ContextSwitchingCollector(collector, emitContext)
                } else {
                    collector
                }
                withUndispatchedContext(newContext, downstream, countContextElements(newContext)) { value -> k(value) }
                return
            }
        }
        super.collect(collector)
    }

    override suspend fun d(scope: ProducerChannel<T>) {
        // Channel path: every value that k emits is forwarded into the producer scope.
        k(ChannelForwardingCollector(scope))
    }

    /**
     * Shows the upstream flow before the base description.
     */
    override fun toString(): String = "$e -> ${super.toString()}"
}
