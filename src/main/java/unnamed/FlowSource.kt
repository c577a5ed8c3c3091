/*
 * Turns one of four inputs into a Flow, chosen by `mode`. Mode 0 collects another collectable flow
 * through a forwarding collector. Mode 1 emits every element of an Iterable in order. Mode 2 emits
 * the source itself as one value. Any other mode combines an array of flows.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlowSource(val source: Any, val mode: Int) : Flow<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0 -> (source as CollectableFlow).collect(ForwardingCollector(collector, 3))
            1 -> (source as Iterable<Any?>).forEach { collector.emit(it) }
            2 -> collector.emit(source)
            else -> {
                // The combine path expects `source` to be an array of flows. This cast throws for
                // any other type.
                val array = source as Array<Flow<Any?>>
                val transform = SwitchLambda(array, 16)
                val arrayFactory = CombineArrayFactory(3, null, 5)
                val combineLatestCoroutine = CombineLatestCoroutine(
                    array,
                    transform,
                    arrayFactory,
                    collector,
                    null,
                )
                // Runs the combining block in a flow scope bound to the caller's continuation
                suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                    val coroutine = FlowScopeCoroutine(continuation, continuation.context)
                    val result = Util.startUndispatched(coroutine, true, coroutine, combineLatestCoroutine)
                    // Passing COROUTINE_SUSPENDED back suspends `collect` until the combining
                    // coroutine resumes the caller. Any other result means it finished
                    // synchronously, so Unit is returned.
                    if (result === COROUTINE_SUSPENDED) result else Unit
                }
            }
        }
    }
}
