/*
 * Continuation for FlowProcessor.process. Resuming stores the result, sets the high bit of label
 * while keeping its lower bits, and calls process again with this same continuation.
 */
package unnamed;

public final class SuspendContinuation extends Continuation2 {
    public FlowProcessor pendingState;
    public Object result;
    public int label;
    public final FlowProcessor owner;

    public SuspendContinuation(FlowProcessor flowProcessor, Continuation2 continuation) {
        super(continuation);
        this.owner = flowProcessor;
    }

    @Override // unnamed.Continuation2
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(this);
    }
}
