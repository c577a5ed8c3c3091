/*
 * Value object pairing a required primary and secondary CameraSurfaceEdge with a list of output
 * configurations. The constructor rejects null edges, and equals, hashCode and toString cover all
 * three fields.
 */
package unnamed;

import java.util.ArrayList;

public final class SurfaceEdgePair {
    public final CameraSurfaceEdge primaryEdge;
    public final CameraSurfaceEdge secondaryEdge;
    public final ArrayList outConfigs;

    public SurfaceEdgePair(CameraSurfaceEdge primarySurfaceEdge, CameraSurfaceEdge secondarySurfaceEdge, ArrayList outConfigs) {
        // A null edge is reported through ErrorReporter, and then throw null raises a
        // NullPointerException.
        if (primarySurfaceEdge == null) {
            ErrorReporter.report("Null primarySurfaceEdge");
            throw null;
        }
        this.primaryEdge = primarySurfaceEdge;
        if (secondarySurfaceEdge == null) {
            ErrorReporter.report("Null secondarySurfaceEdge");
            throw null;
        }
        this.secondaryEdge = secondarySurfaceEdge;
        // outConfigs is not null-checked, but equals and hashCode dereference it, so it must be
        // non-null for them to work.
        this.outConfigs = outConfigs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SurfaceEdgePair) {
            SurfaceEdgePair surfaceEdgePair = (SurfaceEdgePair) obj;
            if (this.primaryEdge.equals(surfaceEdgePair.primaryEdge) && this.secondaryEdge.equals(surfaceEdgePair.secondaryEdge) && this.outConfigs.equals(surfaceEdgePair.outConfigs)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the three field hashes with XOR and the multiplier 1000003, so objects that are
        // equal by equals share a hash.
        return ((((this.primaryEdge.hashCode() ^ 1000003) * 1000003) ^ this.secondaryEdge.hashCode()) * 1000003) ^ this.outConfigs.hashCode();
    }

    @Override
    public final String toString() {
        ArrayList arrayList = this.outConfigs;
        CameraSurfaceEdge surfaceEdge = this.secondaryEdge;
        // The text label starts with In{ rather than the class name.
        return "In{primarySurfaceEdge=" + this.primaryEdge + ", secondarySurfaceEdge=" + surfaceEdge + ", outConfigs=" + arrayList + "}";
    }
}
