/*
 * Refreshes a TaskHost when run. Kind 0 calls refresh() directly, while any other kind first sets
 * the host's forceRefresh to true and then calls refresh().
 */
package unnamed;

public final class StateRunnable implements Runnable {
    public final int kind;
    public final TaskHost target;

    public StateRunnable(TaskHost task_wrapper, int kind) {
        this.kind = kind;
        target = task_wrapper;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.refresh();
                return;
            default:
                this.target.forceRefresh = true;
                this.target.refresh();
                return;
        }
    }
}
