/*
 * Wraps a source flow and, on each collect, uses kind to choose the collector placed between the
 * source and the downstream collector. Kinds 0 and 1 delegate with modes 0 and 2, and unlisted
 * kinds delegate with mode 4. Kind 2 keeps state in a ResultHolder, and kind 3 can stop the source
 * early by throwing.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TransformingFlow(
    val source: Flow<Any?>,
    val kind: Int
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> {
                source.collect(DelegatingCollector(collector, 0))
            }
            1 -> {
                source.collect(DelegatingCollector(collector, 2))
            }
            2 -> {
                // A fresh holder is made for each collect call, so no state carries over between
                // collections.
                val holder = ResultHolder(0)
                source.collect(StatefulCollector(0, holder, collector))
            }
            3 -> {
                // A new identity object tags this collection. An AbortException raised by some
                // other collection is rethrown, while this collection's own abort ends the collect
                // normally.
                val owner = Any()
                val holder = ResultHolder(0)
                try {
                    source.collect(AbortingCollector(holder, collector, owner, 1))
                } catch (e: AbortException) {
                    // Only swallow the abort raised for this collection
                    if (e.owner !== owner) throw e
                }
            }
            else -> {
                source.collect(DelegatingCollector(collector, 4))
            }
        }
    }
}
