/*
 * Runs deferred work for a SchedulerClient in one of two ways chosen by kind: kind 0 hands a new
 * Task3 to the scheduler's executor, while any other kind processes the stored WorkItem at once on
 * the calling thread.
 */
package unnamed;

public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final SchedulerClient owner;
    public final WorkItem state;

    public DeferredRunnable(SchedulerClient owner, WorkItem state, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        SchedulerClient owner = this.owner;
        switch (kind) {
            case 0:
                // The Task3 gets this runnable and the code 13, so the work resumes later on the
                // executor's thread rather than here.
                owner.scheduler.executor.execute(new Task3(this, 13));
                return;
            default:
                WorkScheduler scheduler = owner.scheduler;
                SchedulerState defaultState = WorkScheduler.DEFAULT_STATE;
                // Runs synchronously on whatever thread called run.
                scheduler.process(this.state);
                return;
        }
    }
}
