/*
 * Stores the state of a suspended FlowProcessing.process call. label records where to resume, and
 * source, target and result carry values across suspension.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ProcessingContinuation extends Continuation2 {
    public int label;
    public MutableStateHolder source;
    public Object result;
    public FlowTarget target;

    public ProcessingContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells process that it is resuming with this continuation
        // rather than starting a new call.
        this.label |= Integer.MIN_VALUE;
        return FlowProcessing.process(this, null, null);
    }
}
