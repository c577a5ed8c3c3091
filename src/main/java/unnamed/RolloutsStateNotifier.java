/*
 * Captures a Firebase rollouts subscriber and state so that a later run() hands the state to
 * onRolloutsStateChanged.
 */
package unnamed;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

public final class RolloutsStateNotifier implements Runnable {
    public final int kind;
    public final RolloutsStateSubscriber subscriber;
    public final RolloutsState state;

    public RolloutsStateNotifier(RolloutsStateSubscriber subscriber, RolloutsState state, int kind) {
        this.kind = kind;
        this.subscriber = subscriber;
        this.state = state;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so kind has no effect on what run does.
        switch (this.kind) {
            case 0:
                subscriber.onRolloutsStateChanged(state);
                break;
            default:
                subscriber.onRolloutsStateChanged(state);
                break;
        }
    }
}
