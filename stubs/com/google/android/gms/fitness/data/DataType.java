// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served by Maven Central):
// the data types the app names, with their fields and the read scope each needs.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", "activity", Field.FIELD_STEPS);
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE =
            new DataType("com.google.step_count.cumulative", "activity", Field.FIELD_STEPS);
    public static final DataType TYPE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", "activity", Field.FIELD_CALORIES);
    public static final DataType TYPE_ACTIVITY_SEGMENT =
            new DataType("com.google.activity.segment", "activity", Field.FIELD_ACTIVITY);
    public static final DataType TYPE_WEIGHT =
            new DataType("com.google.weight", "body", Field.FIELD_WEIGHT);

    private final String name;
    private final String scopeGroup;
    private final List<Field> fields;

    private DataType(String name, String scopeGroup, Field... fields) {
        this.name = name;
        this.scopeGroup = scopeGroup;
        this.fields = Arrays.asList(fields);
    }

    public List<Field> getFields() {
        return fields;
    }

    /** The OAuth scope that reading this type needs. */
    public String getReadScope() {
        return "https://www.googleapis.com/auth/fitness." + scopeGroup + ".read";
    }

    @Override
    public String toString() {
        return name;
    }
}
