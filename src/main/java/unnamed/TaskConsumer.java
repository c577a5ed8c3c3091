/*
 * Forwards an event, cast to PlayerEvent, to one of two dispatch methods, passing the window index
 * and period id from the shared DispatchTarget together with the stored options and listener. type
 * 0 picks dispatchPrimary and any other value picks dispatchSecondary.
 */
package unnamed;

public final class TaskConsumer implements EventConsumer {
    public final int type;
    public final DispatchTarget values;
    public final TaskConsumerOptions options;
    public final TaskListener listener;

    public TaskConsumer(DispatchTarget values, TaskConsumerOptions options, TaskListener listener, int type) {
        this.type = type;
        this.values = values;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public final void accept(Object event) {
        switch (this.type) {
            case 0: {
                // windowIndex and periodId are read from the DispatchTarget when accept runs, so
                // changes made to it after construction are seen.
                DispatchTarget values = this.values;
                TaskConsumerOptions options = this.options;
                TaskListener listener = this.listener;
                ((PlayerEvent) event).dispatchPrimary(values.windowIndex, values.periodId, options, listener);
                break;
            }
            default: {
                DispatchTarget values2 = this.values;
                TaskConsumerOptions options2 = this.options;
                TaskListener listener2 = this.listener;
                ((PlayerEvent) event).dispatchSecondary(values2.windowIndex, values2.periodId, options2, listener2);
            }
        }
    }
}
