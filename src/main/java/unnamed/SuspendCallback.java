/*
 * Resumable state for SuspendOwner.execute. Resuming stores the result, sets the top bit of label
 * and calls execute again with this object, so the owner continues from the saved label.
 */
package unnamed;

public final class SuspendCallback extends Continuation2 {
    public int label;

    public final SuspendOwner owner;

    public Object result;

    public SuspendContext context;

    public SuspendCallback(SuspendOwner suspendOwner, Continuation2 continuation2) {
        super(continuation2);
        this.owner = suspendOwner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
