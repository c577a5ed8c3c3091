// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served by Maven Central):
// the data points of one source.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> dataPoints;

    public DataSet(DataSource dataSource, List<DataPoint> dataPoints) {
        this.dataSource = dataSource;
        this.dataPoints = dataPoints;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }
}
