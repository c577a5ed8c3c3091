/*
 * Exposes a MutableSharedFlow through the SharedFlow interface. collect and getReplayCache go
 * straight to the wrapped flow. Buffer and context fusion goes to FlowFusion.fuseShared with this
 * wrapper, not with the upstream flow.
 */
package unnamed;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;

public final class SharedFlowWrapper implements BufferFusible, SharedFlowMarker, SharedFlow {
    public final SharedFlow upstream;

    /**
     * Only the flow is kept; the job argument is not stored.
     */
    public SharedFlowWrapper(MutableSharedFlow flow, JobHandle job) {
        this.upstream = flow;
    }

    @Override // unnamed.BufferFusible
    public final Flow fuse(CoroutineContext context, int i, OverflowStrategy onBufferOverflow) {
        return FlowFusion.fuseShared(this, context, i, onBufferOverflow);
    }

    @Override // kotlinx.coroutines.flow.SharedFlow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Suspension and cancellation behave as in the upstream collect, since its result,
        // including a suspension marker, is returned as is.
        return this.upstream.collect(flowCollector, continuation);
    }

    @Override // kotlinx.coroutines.flow.SharedFlow
    public final List getReplayCache() {
        return this.upstream.getReplayCache();
    }
}
