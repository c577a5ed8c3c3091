/*
 * Records one track group's per-track support codes and selection flags, copied at construction,
 * along with whether adaptive selection applies. equals and hashCode compare the group, the
 * adaptive flag and both arrays by content.
 */
package unnamed;

import java.util.Arrays;

public final class TrackGroupState {
    public final boolean adaptiveSupported;
    public final TrackGroup mediaTrackGroup;
    public final int length;
    public final int[] trackSupport;
    public final boolean[] trackSelected;

    static {
        BuildInfo.reserve(0);
        BuildInfo.reserve(1);
        BuildInfo.reserve(3);
        BuildInfo.reserve(4);
    }

    public TrackGroupState(TrackGroup group, boolean adaptiveSupported, int[] trackSupport, boolean[] trackSelected) {
        int length = group.length;
        this.length = length;
        // Both arrays must have exactly one entry per track in the group, or the argument check
        // fails.
        Checks.checkArgument(length == trackSupport.length && length == trackSelected.length);
        this.mediaTrackGroup = group;
        // Adaptive is reported only for groups with more than one track, whatever the caller
        // passed.
        this.adaptiveSupported = adaptiveSupported && length > 1;
        // Cloning keeps later changes to the caller's arrays out of this object.
        this.trackSupport = (int[]) trackSupport.clone();
        this.trackSelected = (boolean[]) trackSelected.clone();
    }

    public final boolean isTrackSupported(int trackIndex) {
        // True only when the stored support value for that track is exactly 4. An index outside 0
        // to length minus 1 throws ArrayIndexOutOfBoundsException.
        return this.trackSupport[trackIndex] == 4;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            boolean equal = true;
            if (o != null && TrackGroupState.class == o.getClass()) {
                TrackGroupState other = (TrackGroupState) o;
                if (this.adaptiveSupported != other.adaptiveSupported || !this.mediaTrackGroup.equals(other.mediaTrackGroup) || !Arrays.equals(this.trackSupport, other.trackSupport) || !Arrays.equals(this.trackSelected, other.trackSelected)) {
                    equal = false;
                }

                return equal;
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.trackSelected) + (Arrays.hashCode(this.trackSupport) + (this.mediaTrackGroup.hashCode() * 31 + (!this.adaptiveSupported ? 0 : 1)) * 31) * 31;
    }
}
