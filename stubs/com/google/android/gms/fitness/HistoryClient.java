// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served by Maven Central):
// history reads answered from FitnessStore, one bucket per stored activity segment.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    HistoryClient() {
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<Bucket> buckets = new ArrayList<>();
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        for (FitnessStore.Segment s : FitnessStore.between(start, end)) {
            if (s.endMillis - s.startMillis < request.getMinSegmentMillis()) {
                continue;
            }
            DataSource origin = new DataSource.Builder().setAppPackageName(s.appPackage)
                    .setDataType(DataType.TYPE_ACTIVITY_SEGMENT).setType(DataSource.TYPE_RAW).build();
            List<DataSet> dataSets = new ArrayList<>();
            for (DataSource source : request.getAggregatedSources()) {
                List<DataPoint> points = new ArrayList<>();
                DataType type = source.getDataType();
                if (type.getFields().contains(Field.FIELD_STEPS) && s.steps != 0) {
                    points.add(new DataPoint(type, origin).setValue(Field.FIELD_STEPS, s.steps));
                } else if (type.getFields().contains(Field.FIELD_CALORIES) && s.calories != 0f) {
                    points.add(new DataPoint(type, origin).setValue(Field.FIELD_CALORIES, s.calories));
                }
                dataSets.add(new DataSet(source, points));
            }
            buckets.add(new Bucket(s.activity, s.startMillis, s.endMillis, dataSets));
        }
        // The task is already complete when returned, whereas Google Fit's readData runs the query
        // and completes its task later.
        return Tasks.forResult(new DataReadResponse(buckets));
    }
}
