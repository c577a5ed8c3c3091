package unnamed

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [upstream] through a [DistinctUntilChangedCollector] whose last value starts at [FlowSymbols.NULL].
 */
class DistinctUntilChangedFlow(val upstream: Flow<Any?>) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // A fresh ref is made on every collect, so each collector starts with no last value.
        val lastValue = Ref.ObjectRef<Any?>()
        // The sentinel sits in place of "no value yet", so even a first element of null is
        // compared against something no real element equals.
        lastValue.element = FlowSymbols.NULL
        upstream.collect(DistinctUntilChangedCollector(this, lastValue, collector))
    }
}
