/*
 * Holds the state of one animation toward a fixed target. The current value and the running flag
 * live in Compose snapshot states created with the default equality policy, so readers can observe
 * them. The spec, start time and play time are plain mutable fields. A new instance starts out
 * flagged as running.
 */
package unnamed;

import androidx.compose.runtime.ParcelableSnapshotMutableState;

import kotlin.jvm.functions.Function0;

public final class AnimatedValueState {
    public final Object target;
    public final long duration;
    public final Function0 onFinished;
    public final ParcelableSnapshotMutableState valueState;

    public ValueVector animationSpec;
    public long playTime;
    public final ParcelableSnapshotMutableState isRunning;

    public long startTime;

    public AnimatedValueState(
            Object initialValue,
            ValueConverter typeConverter,
            ValueVector animationSpec,
            long playTime,
            Object target,
            long duration,
            Function0 onFinished
    ) {
        this.target = target;
        this.duration = duration;
        this.onFinished = onFinished;

        valueState = StateFactory.create(initialValue, EqualityPolicy.DEFAULT);
        this.animationSpec = VectorUtils.copy(animationSpec);
        this.startTime = playTime;
        // The playTime argument seeds startTime; this field starts at Long.MIN_VALUE instead.
        this.playTime = Long.MIN_VALUE;
        isRunning = StateFactory.create(true, EqualityPolicy.DEFAULT);
    }
}
