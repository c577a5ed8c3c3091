/*
 * A single Runnable that does one of three jobs, picked by the constructor and recorded in kind:
 * it tells a holder's listener that it is ready, executes a pending callback, or drains a callback
 * queue. The target field holds the object for that job, and run casts it back. In the queue case,
 * lists are swapped under the queue's lock and the callbacks run outside it. This repeats until a
 * pass finds no new callbacks, and then the queue is marked drained.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CallbackDrainTask extends ContextRunnable {

    public final Object target;

    public final int kind;

    public CallbackDrainTask(ListenerHolder data) {
        super(data.owner.context, 1);
        kind = 0;
        target = data;
    }

    public CallbackDrainTask(PendingCallback data, ExecutionContext controller) {
        super(controller, 1);
        kind = 1;
        target = data;
    }

    public CallbackDrainTask(CallbackController controller, CallbackQueue data) {
        super(controller.context, 1);
        kind = 2;
        target = data;
    }

    @Override
    public void run() {
        switch(kind) {
        case 0:
            ListenerHolder holder = (ListenerHolder)target;
            TaskTrace.begin();
            try {
                TaskTrace.link();
                TaskTrace.scope.getClass();
                // A non-null closedResult means the holder is already closed, so onReady is
                // skipped. A failure inside onReady records an error result and cancels the
                // owner's stream, and the stored result then blocks any later call.
                if (holder.closedResult == null) {
                    try {
                        holder.listener.onReady();
                    }
                    catch (Throwable t) {
                        holder.closedResult = Result.ERROR.withCause(t).withDescription("Failed to call onReady.");
                        holder.owner.stream.cancel(holder.closedResult);
                    }
                }
            } catch(Throwable t) {
                try {
                    TaskTrace.scope.getClass();
                }
                catch(Throwable t1) {
                    t.addSuppressed(t1);
                }
                throw t;
            }
            TaskTrace.scope.getClass();
            break;

        case 1:
            PendingCallback request = (PendingCallback)target;
            request.execute();
            break;

        default:
            CallbackQueue repayQueue = (CallbackQueue)target;
            List<Runnable> toRun = new ArrayList<>();
            while (true) {
                synchronized (repayQueue) {
                    List<Runnable> listeners = repayQueue.pending;
                    if (listeners.isEmpty()) {
                        // Clearing pending and setting drained happen together under the lock,
                        // only on a pass that found nothing new.
                        repayQueue.pending = null;
                        repayQueue.drained = true;
                        return;
                    }
                    // The queue gets the emptied list to fill while this thread runs the batch it
                    // took. Callbacks added meanwhile go to that other list and are picked up on
                    // the next pass.
                    repayQueue.pending = toRun;
                    toRun = listeners;
                }

                Iterator<Runnable> iterator = toRun.iterator();
                while (iterator.hasNext()) {
                    Runnable runnable = iterator.next();
                    runnable.run();
                }
                toRun.clear();
            }
        }
    }
}
