/*
 * Immutable pairing of a shape and a list of index positions into it. The constructor rejects any
 * index outside 0 to length minus 1 and stores an immutable copy of the list. Equality and hashing
 * use both parts.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

public final class IndexSelection {
    public final ShapeInfo dimensions;
    public final ImmutableList indices;

    public IndexSelection(ShapeInfo shapeInfo, List list) {
        // An empty list skips the range check. For example, with a length of 3, [0, 2] is
        // accepted, while [3] or [-1] goes to failArgument. A null element fails with
        // NullPointerException.
        if (!list.isEmpty() && (((Integer) Collections.min(list)).intValue() < 0 || ((Integer) Collections.max(list)).intValue() >= shapeInfo.length)) {
            ErrorLogger.failArgument();
            throw null;
        }
        this.dimensions = shapeInfo;
        this.indices = ImmutableList.copyOf(list);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && IndexSelection.class == obj.getClass()) {
            IndexSelection indexSelection = (IndexSelection) obj;
            if (this.dimensions.equals(indexSelection.dimensions) && this.indices.equals(indexSelection.indices)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the indices hash and the shape hash with the usual factor of 31, matching the
        // two fields that equals compares.
        return this.indices.hashCode() * 31 + this.dimensions.hashCode();
    }

    static {
        MediaUtil.fieldKey(0);
        MediaUtil.fieldKey(1);
    }
}
