/*
 * Runs one of five static a2 methods on a stored target. The mode number given at construction
 * picks the method: 0 to 3 each map to their own method, and any other value runs b.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final com.inmobi.media.a2 target;

    /**
     * The mode is fixed for each instance, so one Runnable class can be posted for any of the
     * operations.
     */
    public DispatchRunnable(com.inmobi.media.a2 target, int i) {
        this.mode = i;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.mode;
        com.inmobi.media.a2 target = this.target;
        switch (i) {
            case 0:
                com.inmobi.media.a2.f(target);
                return;
            case 1:
                com.inmobi.media.a2.d(target);
                return;
            case 2:
                com.inmobi.media.a2.a(target);
                return;
            case 3:
                com.inmobi.media.a2.c(target);
                return;
            default:
                com.inmobi.media.a2.b(target);
                return;
        }
    }
}
