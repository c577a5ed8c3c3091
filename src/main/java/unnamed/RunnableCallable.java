/*
 * Adapts a Runnable to a Callable that runs the task and then returns a result fixed at
 * construction; both kinds act the same.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class RunnableCallable implements Callable<Object> {
    public final int kind;
    public final Runnable task;
    public final Object result;

    public RunnableCallable(int kind, Object result, Runnable runnable) {
        this.kind = kind;
        this.task = runnable;
        this.result = result;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                // Any exception thrown by the task propagates, and the result is not returned.
                this.task.run();
                return this.result;
            default:
                this.task.run();
                return this.result;
        }
    }
}
