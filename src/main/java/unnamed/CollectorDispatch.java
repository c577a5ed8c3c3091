/*
 * Adds one element to a Guava immutable collection builder, choosing the builder type from the
 * kind fixed at construction. Kind 0 is a list, 1 a set, 2 a range set, and any other value a
 * sorted set. It fits where a collector needs a BiConsumer accumulator.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableRangeSet;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Range;

import java.util.function.BiConsumer;

public final class CollectorDispatch implements BiConsumer {
    /**
     * Must match the builder passed to accept, or the cast there throws ClassCastException.
     */
    public final int kind;

    public CollectorDispatch(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object builder, Object element) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                ((ImmutableList.Builder) builder).add(element);
                return;
            case 1:
                ((ImmutableSet.Builder) builder).add(element);
                return;
            case 2:
                ((ImmutableRangeSet.Builder) builder).add((Range) element);
                return;
            // Every kind other than 0, 1 and 2 arrives here, so kind 7 behaves exactly like kind
            // 3.
            default:
                ((ImmutableSortedSet.Builder) builder).add(element);
                return;
        }
    }
}
