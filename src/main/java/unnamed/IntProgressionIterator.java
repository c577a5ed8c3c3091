/*
 * Iterates an int progression from first to last by step, in either direction.
 */
package unnamed;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int last;
    public int next;
    public boolean pending;
    public final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean z = false;
        // The progression has elements only when first lies on the side of last that the step
        // moves away from. Otherwise next is parked at last and nothing is pending.
        if (step > 0) {
            if (first <= last) {
                z = true;
            }
        } else if (first >= last) {
            z = true;
        }
        this.pending = z;
        this.next = z ? first : last;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.pending;
    }

    @Override // kotlin.collections.IntIterator
    public final int nextInt() {
        int i = this.next;
        // This relies on last being hit exactly. Example: first 1, last 5, step 2 yields 1 and 3
        // here, then 5 clears pending, and a further call signals no more elements.
        if (i != this.last) {
            this.next = this.step + i;
            return i;
        }
        if (!this.pending) {
            IteratorSupport.noMoreElements();
            return 0;
        }
        this.pending = false;
        return i;
    }
}
