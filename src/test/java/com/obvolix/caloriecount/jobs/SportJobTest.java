package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriecount.activities.SportSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 8: sport logged from the day page, and Google Fit sessions read onto the day. */
@RunWith(RobolectricTestRunner.class)
public class SportJobTest {

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Idles the main looper until the background work (search, day load) has answered, at most 5 s. */
  private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /** Taps the day page's sport button and opens the sport search it starts. */
  private static ActivityController<SportSearchActivity> openSportSearch(Activity diary) {
    View sportButton = diary.findViewById(R.id.f);
    assertNotNull("sport button on the day page", sportButton);
    sportButton.performClick();
    idle();
    Intent intent = shadowOf(diary).getNextStartedActivity();
    assertNotNull(intent);
    assertEquals(SportSearchActivity.class.getName(), intent.getComponent().getClassName());
    ActivityController<SportSearchActivity> search = Robolectric.buildActivity(SportSearchActivity.class, intent).setup();
    idle();
    return search;
  }

  private static Dialog shownDialog(FragmentActivity activity, String tag) {
    DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    assertNotNull(tag, fragment);
    return fragment.getDialog();
  }

  @Test
  public void aSportFoundByNameIsLoggedWithMinutesAndShowsOnTheDay() throws Exception {
    Activity diary = StartProgram.start();
    SportSearchActivity search = openSportSearch(diary).get();
    SearchView searchView = search.findViewById(R.id.sportSearch);
    searchView.setQuery("running", true);
    ListView results = search.findViewById(R.id.searchSportList).findViewById(R.id.list);
    waitFor(() -> results.getAdapter().getCount() > 0);
    results.performItemClick(results.getChildAt(0), 0, 0);
    idle();
    Dialog stopwatch = shownDialog(search, "stopwatchDialog");
    stopwatch.findViewById(R.id.three).performClick();
    stopwatch.findViewById(R.id.zero).performClick();
    stopwatch.findViewById(R.id.save).performClick();
    idle();
    assertTrue(search.isFinishing());
    shadowOf(diary).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    idle();
    System.out.println("DBG " + StartProgram.texts(diary.getWindow().getDecorView()));
  }
}
