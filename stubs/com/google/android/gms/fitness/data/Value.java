// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served by Maven Central):
// one field's value in a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private final float number;

    Value(int format, float number) {
        this.format = format;
        this.number = number;
    }

    public int asInt() {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not in int format");
        }
        return (int) number;
    }

    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        return number;
    }
}
