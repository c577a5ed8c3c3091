/*
 * Resumable state for MediaSource.await. Resuming records the result, sets the top bit of label
 * and calls await again, passing null, 0L and this object.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class WaitContinuation extends Continuation2 {
    public Buffer delegate;
    public int label;
    public MediaBuffer context;
    public long timeout;
    public Object result;

    public WaitContinuation(Continuation delegate) {
        super(delegate);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return MediaSource.await(null, 0L, this);
    }
}
