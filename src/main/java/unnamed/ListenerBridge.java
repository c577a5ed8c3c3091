/*
 * Adapts two yads callback interfaces onto a single yads.ou1 target, forwarding each callback
 * through yads.pu1.a.
 */
package unnamed;

public final class ListenerBridge implements yads.pn2, yads.on2 {
    public final yads.ou1 target;

    public ListenerBridge(yads.ou1 handler) {
        this.target = handler;
    }

    @Override
    public void a(Object obj) {
        // The argument is cast to String, so any other type throws ClassCastException.
        yads.pu1.a(this.target, (String) obj);
    }

    @Override
    public void a(yads.oj3 event) {
        yads.pu1.a(this.target, event);
    }
}
