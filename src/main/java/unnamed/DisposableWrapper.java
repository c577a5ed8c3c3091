/*
 * Routes a single dispose call to one of four release actions; kind chooses both the action and
 * the type that target is cast to.
 */
package unnamed;

import androidx.compose.runtime.ParcelableSnapshotMutableState;

public final class DisposableWrapper implements DisposableEffectHandle {
    /**
     * 0 runs the dispose callback, 1 removes a handle, 2 resets a transition, and any other value
     * disposes a resource. A target of the wrong type fails its cast.
     */
    public final int kind;
    public final Object target;

    public DisposableWrapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                ((DisposeAction) this.target).onDispose.invoke();
                break;
            case 1:
                ((RemovableHandle) this.target).remove();
                return;
            case 2:
                // Clears the start time to Long.MIN_VALUE, copies the transition's value into the
                // parent, zeroes the play time and stops the parent.
                TransitionState transition = (TransitionState) this.target;
                transition.startTime.setValue(Long.MIN_VALUE);
                Object value = transition.valueState.getValue();
                GoogleFitActivityDao parent = transition.parent;
                ((ParcelableSnapshotMutableState) parent.currentValue).setValue(value);
                transition.playTime.setValue(0L);
                ((ParcelableSnapshotMutableState) parent.running).setValue(false);
                return;
            default:
                ((DisposableResource) this.target).dispose();
        }
    }
}
