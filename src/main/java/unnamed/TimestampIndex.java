/*
 * Contract for a timestamp index: add samples, mark times, clear, and look up seek points, nearest
 * indexes and following indexes for a time.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

public interface TimestampIndex {
    ImmutableList getSeekPoints(long time);

    long getNearestIndex(long time);

    void markTimestamp(long time);

    void clear();

    long getAfterIndex(long time);

    boolean addSample(SampleRecord sampleRecord, long time);
}
