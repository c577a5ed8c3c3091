/*
 * Runs one of five static methods of the target's class, picked by the id given at construction,
 * and passes the stored target as the only argument.
 */
package unnamed;

public final class LifecycleRunnable implements Runnable {
    public final int id;
    public final com.ironsource.lifecycle.b target;

    public LifecycleRunnable(com.ironsource.lifecycle.b target, int i) {
        this.id = i;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.id;
        com.ironsource.lifecycle.b target = this.target;
        switch (i) {
            case 0:
                com.ironsource.lifecycle.b.a(target);
                return;
            case 1:
                com.ironsource.lifecycle.b.b(target);
                return;
            case 2:
                com.ironsource.lifecycle.b.c(target);
                return;
            case 3:
                com.ironsource.lifecycle.b.e(target);
                return;
            // Any id outside 0 to 3, negatives included, calls d.
            default:
                com.ironsource.lifecycle.b.d(target);
                return;
        }
    }
}
