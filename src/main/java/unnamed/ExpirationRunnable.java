/*
 * When run, calls onExpired on the listener obtained through the cast in run(), unless cancelled
 * was set first; a null listener skips the call.
 */
package unnamed;

import io.bidmachine.ExpirationHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ExpirationRunnable implements Runnable {
    public final AtomicBoolean cancelled = new AtomicBoolean((boolean) false);

    @Override
    public final void run() {
        if (!this.cancelled.get()) {
            ExpirationHandler.Listener listener = (ExpirationHandler.Listener) ((io.bidmachine.i) this).c.get();
            if (listener != null) {
                listener.onExpired();
            }
        }
    }
}
