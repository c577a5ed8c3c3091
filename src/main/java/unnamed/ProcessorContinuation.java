/*
 * Carries the suspended state of a FlowProcessor.process call between resumptions.
 */
package unnamed;

public final class ProcessorContinuation extends Continuation2 {
    public final FlowProcessor this$0;
    public int I$0;
    public FlowProcessor L$0;
    public Object result;
    public int label;

    public ProcessorContinuation(FlowProcessor processor, Continuation2 continuation) {
        super(continuation);
        this$0 = processor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Saves the resumed value, sets the top bit of label, and re-enters process with this same
        // object.
        this.label |= 0x80000000;
        return this$0.process(0, this);
    }
}
