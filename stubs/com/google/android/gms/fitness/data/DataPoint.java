// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served by Maven Central):
// one measurement over a time interval.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;

public final class DataPoint {
    private final DataType dataType;
    private final DataSource originalDataSource;
    private final Map<Field, Value> values = new HashMap<>();

    public DataPoint(DataType dataType, DataSource originalDataSource) {
        this.dataType = dataType;
        this.originalDataSource = originalDataSource;
    }

    public DataPoint setValue(Field field, float number) {
        values.put(field, new Value(field.getFormat(), number));
        return this;
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataSource getOriginalDataSource() {
        return originalDataSource;
    }

    public Value getValue(Field field) {
        Value value = values.get(field);
        // Unset fields read as zero; Google Fit throws IllegalArgumentException for a field
        // outside the data type.
        if (value == null) {
            return new Value(field.getFormat(), 0f);
        }
        return value;
    }
}
