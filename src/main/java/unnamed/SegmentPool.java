/*
 * Pools reusable Segment objects in stacks, with one bucket picked by the caller's thread id.
 * recycle pushes a detached, unshared segment, and take pops one or creates a new Segment. A
 * bucket is claimed by swapping in EMPTY and released by storing the new head. A caller that finds
 * EMPTY skips the pool rather than waiting.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class SegmentPool {
    public static final Segment EMPTY;
    public static final int BUCKET_COUNT;
    public static final AtomicReference[] BUCKETS;

    static {
        Segment segment = new Segment(new byte[0], 0, 0, false);
        EMPTY = segment;
        // highestOneBit keeps the count a power of two so masking the thread id picks a bucket; 4
        // processors give highestOneBit(7) = 4.
        int i = Integer.highestOneBit((Runtime.getRuntime().availableProcessors() * 2) - 1);
        BUCKET_COUNT = i;
        AtomicReference[] buckets = new AtomicReference[i];
        for (int i2 = 0; i2 < i; i2++) {
            buckets[i2] = new AtomicReference();
        }
        BUCKETS = buckets;
    }

    public static final void recycle(Segment segment) {
        AtomicReference<Segment> atomicReference;
        int i;
        Segment andSet;
        if (segment.next != null || segment.prev != null) {
            Checks.fail("Failed requirement.");
            return;
        }
        // EMPTY marks a bucket that another caller currently holds.
        if (!segment.shared && (andSet = (atomicReference = BUCKETS[(int) (Thread.currentThread().getId() & (((long) BUCKET_COUNT) - 1))]).getAndSet(EMPTY)) != EMPTY) {
            if (andSet != null) {
                i = andSet.limit;
            } else {
                i = 0;
            }
            // The head's limit is the bucket's running byte total, 8192 per segment; at 65536
            // (eight segments) the new segment is dropped and the head is restored.
            if (i >= 65536) {
                atomicReference.set(andSet);
                return;
            }
            segment.next = andSet;
            segment.pos = 0;
            segment.limit = i + 8192;
            atomicReference.set(segment);
        }
    }

    public static final Segment take() {
        AtomicReference<Segment> atomicReference = BUCKETS[(int) (Thread.currentThread().getId() & (((long) BUCKET_COUNT) - 1))];
        Segment andSet = atomicReference.getAndSet(EMPTY);
        // EMPTY means another caller holds the bucket, so it is left as is and that caller
        // restores it.
        if (andSet == EMPTY) {
            return new Segment();
        }
        if (andSet == null) {
            atomicReference.set(null);
            return new Segment();
        }
        atomicReference.set(andSet.next);
        andSet.next = null;
        // limit is reset because in the pool it held the running total, not data.
        andSet.limit = 0;
        return andSet;
    }
}
