// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served by Maven Central):
// what a history read asks for.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final List<DataSource> aggregatedSources;
    private final long startMillis;
    private final long endMillis;
    private final long minSegmentMillis;

    private DataReadRequest(Builder b) {
        this.aggregatedSources = new ArrayList<>(b.aggregatedSources);
        this.startMillis = b.startMillis;
        this.endMillis = b.endMillis;
        this.minSegmentMillis = b.minSegmentMillis;
    }

    public List<DataSource> getAggregatedSources() {
        return aggregatedSources;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** Segments shorter than this are left out of the buckets. */
    public long getMinSegmentMillis() {
        return minSegmentMillis;
    }

    public static final class Builder {
        private final List<DataSource> aggregatedSources = new ArrayList<>();
        private long startMillis;
        private long endMillis;
        private long minSegmentMillis;

        public Builder aggregate(DataSource dataSource) {
            aggregatedSources.add(dataSource);
            return this;
        }

        public Builder aggregate(DataType dataType) {
            aggregatedSources.add(new DataSource.Builder().setAppPackageName("com.google.android.gms")
                    .setDataType(dataType).setType(DataSource.TYPE_DERIVED).build());
            return this;
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) {
            this.minSegmentMillis = unit.toMillis(minDuration);
            return this;
        }

        /**
         * Unchecked here; Google Fit rejects a start time that is not positive or an end time not
         * after it.
         */
        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            this.startMillis = unit.toMillis(start);
            this.endMillis = unit.toMillis(end);
            return this;
        }

        /** There is no server here: the local store is all there is. */
        public Builder enableServerQueries() {
            return this;
        }

        /**
         * build checks nothing; Google Fit's build rejects a request naming no data type or
         * source.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
