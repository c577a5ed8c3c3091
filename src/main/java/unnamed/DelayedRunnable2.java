/*
 * Abstract runnable base carrying a delay in milliseconds and a repeat flag, both left mutable.
 */
package unnamed;

public abstract class DelayedRunnable2 implements Runnable {
    public boolean repeating;
    public long delayMillis;

    public DelayedRunnable2(long delayMillis, boolean repeating) {
        this.delayMillis = delayMillis;
        this.repeating = repeating;
    }
}
