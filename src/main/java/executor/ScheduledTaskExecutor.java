/*
 * Runs tasks on a shared scheduled thread pool and tracks each pending delayed CancelableTask in a
 * concurrent map keyed by the task. schedule wraps the task so it drops its own map entry just
 * before it runs. cancel sets the task's flag and cancels any still-pending future without
 * interrupting it. Every method swallows its errors, including rejected submissions.
 */
package executor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduledTaskExecutor implements TaskExecutor {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * The pool size is clamped to 2 to 4 threads. 8 cores give min(7, 4) = 4, and 2 cores give
     * min(1, 4) = 1, raised to 2.
     */
    private static final int poolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    private final ScheduledThreadPoolExecutor scheduler;
    private final Map<CancelableTask, Future<?>> pending;

    public ScheduledTaskExecutor() {
        scheduler = new ScheduledThreadPoolExecutor(poolSize);
        pending = new ConcurrentHashMap<>();
    }

    private Future<?> removePending(Runnable task) {
        try {
            return pending.remove(task);
        } catch (Throwable t) {
            // Ignore errors
        }
        return null;
    }

    public void cancel(CancelableTask task) {
        try {
            task.setCancelled(true);
            Future<?> future = removePending(task);
            // cancel(false) never interrupts a run in progress. If the run has not started yet,
            // the flag set above makes it skip doWork.
            if (future != null) future.cancel(false);
        } catch (Throwable t) {
            // Ignore errors
        }
    }

    public void schedule(CancelableTask task, long delay, TimeUnit unit) {
        try {
            // Clears an earlier cancel so the same task can be scheduled again. Rescheduling
            // before it runs replaces its map entry and cancels the earlier scheduled run.
            task.setCancelled(false);
            ScheduledFuture<?> future = scheduler.schedule(new TrackedRunnable(task), delay, unit);
            Future<?> previous = pending.put(task, future);
            if (previous != null) previous.cancel(false);
        } catch (Throwable t) {
            // Ignore errors
        }
    }

    @Override
    public void execute(Runnable task) {
        try {
            // Work passed here is never put in the pending map, so cancel cannot find its future.
            scheduler.execute(task);
        } catch (Throwable t) {
            // Ignore errors
        }
    }

    private class TrackedRunnable implements Runnable {

        private final Runnable task;

        public TrackedRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The entry is removed before the task runs, so a cancel during the run finds no
            // future, and a reschedule from inside doWork cancels no earlier entry.
            removePending(task);
            task.run();
        }
    }
}
