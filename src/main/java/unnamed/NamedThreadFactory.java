/*
 * Creates threads named from a prefix chosen by the flag plus a counter shared by every thread
 * this factory makes.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final boolean daemon;

    public final AtomicInteger counter;

    public NamedThreadFactory(boolean z) {
        this.daemon = z;
        this.counter = new AtomicInteger(0);
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {

        // The flag only selects the name prefix, since setDaemon is never called. The counter is
        // incremented before it is appended, so the first thread gets number 1.
        String str = this.daemon ? "WM.task-" : "androidx.work-";
        return new Thread(runnable, StringBuilders.newBuilder(str).append(this.counter.incrementAndGet()).toString());
    }

}
