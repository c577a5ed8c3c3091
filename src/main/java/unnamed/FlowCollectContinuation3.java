/*
 * Keeps the suspended state of a collect call on a CollectableFlow. Each resumption stores the
 * result and calls collect again, passing this continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/** Continuation for the collect function of {@link CollectableFlow}. */
public final class FlowCollectContinuation3 extends Continuation2 {

    public final CollectableFlow flow;
    public HolderCollector collector;

    public Object result;
    public int label;

    public FlowCollectContinuation3(CollectableFlow flowBase, Continuation continuation) {
        super(continuation);
        this.flow = flowBase;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object p = result;
        this.result = p;
        // The high bit of label is set before collect is called again; collect receives a null
        // collector and this object.
        this.label |= Integer.MIN_VALUE;
        return flow.collect(null, this);
    }

}
