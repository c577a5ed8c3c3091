/*
 * Runnable base whose run calls doWork only if the atomic cancelled flag is clear when it starts.
 * Setting the flag later does not stop work already running, and the flag can be cleared again.
 */
package executor;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CancelableTask implements Runnable {

    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    public boolean isCancelled() {
        return cancelled.get();
    }

    public void setCancelled(boolean aValue) {
        cancelled.set(aValue);
    }

    @Override
    public void run() {
        if (isCancelled()) return;
        doWork();
    }

    public abstract void doWork();

}
