/*
 * Holds a suspended call's state for NormColumns.execute: invokeSuspend saves the resumed result,
 * sets the sign bit of label and re-enters execute with this object as its only non-null argument.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class CoroutineState extends d61 {
    public CoroutineScopeHolder scope;
    public Throwable error;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return NormColumns.execute(null, null, null, this);
    }

    public CoroutineState(Continuation continuation) {
        super(continuation);
    }
}
