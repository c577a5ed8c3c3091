/*
 * Runs one of three deferred actions chosen by kind when run is called, casting the stored target
 * and argument to the types that kind expects. Kind 0 passes the event's value to a StateReceiver.
 * Kind 1 applies query args to a BaseDivView. Any other kind sends a string to a MessageSink.
 */
package unnamed;

public final /* synthetic */ class ActionRunnable3 implements QueuedAction {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;
    public final /* synthetic */ Object argument;

    public /* synthetic */ ActionRunnable3(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.target;
        // A wrong target or argument type for the kind fails with a ClassCastException only when
        // run is called, not at construction.
        switch (i) {
            case 0:
                ((StateReceiver) obj2).update(((StateEvent) obj).value);
                return;
            case 1:
                ((BaseDivView) obj2).apply((LocationQueryArgs) obj);
                return;
            default:
                ((MessageSink) obj2).send((String) obj);
                return;
        }
    }
}
