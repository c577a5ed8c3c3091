/*
 * Continuation for a suspended collect on CollectingFlow: each resume stores the resumed value in
 * result and re-enters collect with this same object.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class CollectContinuation extends Continuation2 {
    public Object result;
    public int label;
    public final CollectingFlow flow;

    public CollectContinuation(CollectingFlow flow, Continuation continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label before re-entering collect; the resumed value is already in
        // result.
        this.label |= Integer.MIN_VALUE;
        // Reports whatever collect returned: its result, or suspension.
        return this.flow.collect(null, this);
    }
}
