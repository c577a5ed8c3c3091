/*
 * A callback that passes each invoked payload, together with the stored target and argument, to
 * one of two static xa0 handlers, chosen by kind.
 */
package unnamed;

import yads.dc2;
import yads.lm0;
import yads.re;
import yads.te;
import yads.xa0;
import yads.xd1;

public final class EventForwarder implements xd1 {
    public final int kind;
    public final re target;
    public final dc2 argument;

    public EventForwarder(re source, lm0 binding, int kind) {
        this.kind = kind;
        this.target = source;
        this.argument = binding;
    }

    @Override
    public final void invoke(Object payload) {
        // Kind 0 goes to xa0.a and any other value goes to xa0.b. The payload must be a te, or the
        // cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                xa0.a(this.target, this.argument, (te) payload);
                break;
            default:
                xa0.b(this.target, this.argument, (te) payload);
                break;
        }
    }
}
