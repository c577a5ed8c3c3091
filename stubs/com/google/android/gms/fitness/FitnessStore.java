// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served by Maven Central):
// the local store that history reads are answered from. A run or a test fills it with add().
package com.google.android.gms.fitness;

import java.util.ArrayList;
import java.util.List;

public final class FitnessStore {
    /** One recorded activity segment with the steps and calories counted during it. */
    public static final class Segment {
        public final String activity;
        public final long startMillis;
        public final long endMillis;
        public final String appPackage;
        public final int steps;
        public final float calories;

        Segment(String activity, long startMillis, long endMillis, String appPackage, int steps, float calories) {
            this.activity = activity;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
            this.appPackage = appPackage;
            this.steps = steps;
            this.calories = calories;
        }
    }

    private static final List<Segment> segments = new ArrayList<>();

    private FitnessStore() {
    }

    public static synchronized void add(String activity, long startMillis, long endMillis, String appPackage,
            int steps, float calories) {
        segments.add(new Segment(activity, startMillis, endMillis, appPackage, steps, calories));
    }

    public static synchronized void clear() {
        segments.clear();
    }

    /** Segments that overlap [startMillis, endMillis), in the order added. */
    static synchronized List<Segment> between(long startMillis, long endMillis) {
        List<Segment> found = new ArrayList<>();
        for (Segment s : segments) {
            if (s.startMillis < endMillis && s.endMillis > startMillis) {
                found.add(s);
            }
        }
        return found;
    }
}
