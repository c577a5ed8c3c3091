/*
 * Iterates over the source of a SlicedSequence in one of two modes chosen by the constructor. The
 * one-argument constructor drops the first count elements, and the constructor that takes a byte
 * yields at most count elements. For example, with a source of [a, b, c, d] and a count of 2, drop
 * mode yields c and d, while take mode yields a and b. remove is never supported.
 */
package unnamed;

import java.util.Iterator;

public final class SkippingIterator implements Iterator, IteratorBase {
    // 0 skips the first elements, 1 yields at most the given number of elements.
    public final int mode;
    public final Iterator iterator;
    public int remaining;

    public SkippingIterator(SlicedSequence entries, byte tag) {
        this.mode = 1;
        this.remaining = entries.count;
        this.iterator = entries.source.iterator();
    }

    @Override
    public final boolean hasNext() {
        switch (this.mode) {
            case 0:
                // Skipping happens lazily on the first hasNext or next call and stops when
                // remaining reaches 0 or the source runs out.
                while (this.remaining > 0 && this.iterator.hasNext()) {
                    this.iterator.next();
                    this.remaining--;
                }
                return this.iterator.hasNext();
            default:
                // Both limits must allow another element: remaining must be above 0 and the source
                // must not be exhausted.
                return this.remaining > 0 && this.iterator.hasNext();
        }
    }

    @Override
    public final Object next() {
        switch (this.mode) {
            case 0:
                while (this.remaining > 0 && this.iterator.hasNext()) {
                    this.iterator.next();
                    this.remaining--;
                }
                // If the source is exhausted after skipping, the source iterator's own next
                // throws.
                return this.iterator.next();
            default:
                if (this.remaining != 0) {
                    this.remaining--;
                    return this.iterator.next();
                }
                // Once the limit is used up, the missing element is reported through
                // failNoElement.
                ErrorLogger.failNoElement();
                return null;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public SkippingIterator(SlicedSequence entries) {
        this.mode = 0;
        this.iterator = entries.source.iterator();
        this.remaining = entries.count;
    }
}
