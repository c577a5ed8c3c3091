/*
 * Runs one deferred action on a FutureHolder, with the action code picking which one.
 */
package unnamed;

public final class ActionRunnable2 implements Runnable {
    public final int action;
    public final FutureHolder task;

    public ActionRunnable2(FutureHolder futureHolder, int type) {
        this.action = type;
        this.task = futureHolder;
    }

    @Override
    public final void run() {
        int type = this.action;
        FutureHolder futureHolder = this.task;
        switch (type) {
            case 0:
                futureHolder.execute();
                return;
            // Any code other than 0, negatives included, cancels the future, passing true so a
            // task already running may be interrupted.
            default:
                futureHolder.future.cancel(true);
                return;
        }
    }
}
