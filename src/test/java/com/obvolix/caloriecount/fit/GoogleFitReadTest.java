package com.obvolix.caloriecount.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessStore;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Fit history read as DiaryDayActivity.syncGoogleFit sends it, answered by the Fit stand-in,
 * and the per-segment sums as the merge (DispatchFunction kind 13) takes them from the buckets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoogleFitReadTest {

  private static final long HOUR = TimeUnit.HOURS.toMillis(1);
  private static final long MIN = TimeUnit.MINUTES.toMillis(1);

  @After
  public void clearStore() {
    FitnessStore.clear();
  }

  /** The request of syncGoogleFit: derived steps, calories, one bucket per activity segment. */
  private static DataReadRequest syncRequest(long start, long end) {
    DataSource stepsSource = new DataSource.Builder()
        .setAppPackageName("com.google.android.gms")
        .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
        .setType(DataSource.TYPE_DERIVED)
        .setStreamName("estimated_steps")
        .build();
    return new DataReadRequest.Builder()
        .aggregate(stepsSource)
        .aggregate(DataType.TYPE_CALORIES_EXPENDED)
        .bucketByActivitySegment(1, TimeUnit.SECONDS)
        .setTimeRange(start, end, TimeUnit.MILLISECONDS)
        .enableServerQueries()
        .build();
  }

  /** One segment as the merge builds it: type, times, package, summed steps and calories. */
  private static final class Seg {
    String activity;
    long start;
    long end;
    String appPackage = "";
    int steps;
    double calories;
  }

  private static List<Seg> segments(DataReadResponse response) {
    List<Seg> list = new ArrayList<>();
    for (Bucket bucket : response.getBuckets()) {
      Seg seg = new Seg();
      seg.activity = bucket.getActivity();
      seg.start = bucket.getStartTime(TimeUnit.MILLISECONDS);
      seg.end = bucket.getEndTime(TimeUnit.MILLISECONDS);
      for (DataSet dataSet : bucket.getDataSets()) {
        for (DataPoint point : dataSet.getDataPoints()) {
          seg.appPackage = point.getOriginalDataSource().getAppPackageName();
          for (Field field : point.getDataType().getFields()) {
            if (field == Field.FIELD_CALORIES) {
              seg.calories += point.getValue(field).asFloat();
            } else if (field == Field.FIELD_STEPS) {
              seg.steps += point.getValue(field).asInt();
            }
          }
        }
      }
      list.add(seg);
    }
    return list;
  }

  @Test
  public void sessionsInTheWindowComeBackAsSegmentsWithStepsAndCalories() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    long day = 1_700_000_000_000L;
    FitnessStore.add("walking", day + 8 * HOUR, day + 8 * HOUR + 30 * MIN, "com.example.tracker", 3200, 140f);
    FitnessStore.add("running", day + 18 * HOUR, day + 18 * HOUR + 20 * MIN, "com.example.tracker", 2800, 230.5f);
    // Before the window: not read.
    FitnessStore.add("biking", day - 3 * HOUR, day - 2 * HOUR, "com.example.tracker", 0, 400f);

    GoogleSignInAccount account = GoogleSignInAccount.createDefault();
    final List<DataReadResponse> received = new ArrayList<>();
    Fitness.getHistoryClient(context, account).readData(syncRequest(day, day + 24 * HOUR))
        .addOnSuccessListener(received::add);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(1, received.size());
    List<Seg> segs = segments(received.get(0));
    assertEquals(2, segs.size());

    Seg walk = segs.get(0);
    assertEquals("walking", walk.activity);
    assertEquals(day + 8 * HOUR, walk.start);
    assertEquals(30 * MIN, walk.end - walk.start);
    assertEquals("com.example.tracker", walk.appPackage);
    assertEquals(3200, walk.steps);
    assertEquals(140.0, walk.calories, 0.001);

    Seg run = segs.get(1);
    assertEquals("running", run.activity);
    assertEquals(2800, run.steps);
    assertEquals(230.5, run.calories, 0.001);
  }

  @Test
  public void aSessionWithoutStepsStillCarriesItsCalories() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    long day = 1_700_000_000_000L;
    FitnessStore.add("strength_training", day + HOUR, day + 2 * HOUR, "com.example.gym", 0, 310f);

    DataReadResponse response = Fitness.getHistoryClient(context, GoogleSignInAccount.createDefault())
        .readData(syncRequest(day, day + 24 * HOUR)).getResult();
    List<Seg> segs = segments(response);
    assertEquals(1, segs.size());
    assertEquals(0, segs.get(0).steps);
    assertEquals(310.0, segs.get(0).calories, 0.001);
    assertTrue(segs.get(0).end > segs.get(0).start);
  }
}
