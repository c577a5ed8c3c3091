/*
 * Wraps one Compose snapshot state created from PackedSize(0L) and PolicyHolder.POLICY, whatever
 * TransitionState is passed in.
 */
package unnamed;

import androidx.compose.runtime.ParcelableSnapshotMutableState;

public final class StateHolder {

    public final ParcelableSnapshotMutableState state;

    public StateHolder(TransitionState v) {
        this.state = DiaryColumns2.createState(new PackedSize(0L), PolicyHolder.POLICY);
    }

}
