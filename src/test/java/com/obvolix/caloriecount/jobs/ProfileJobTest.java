package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 9: profile, norms, schedule, measurements and graphs, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Opens drawer item i of the diary and returns the screen it starts. */
  private static Activity openDrawerItem(Activity diary, int i) throws Exception {
    ListView list = diary.findViewById(R.id.navigation_list);
    list.performItemClick(list.getChildAt(i), i, i);
    idle();
    Intent intent = shadowOf(diary).getNextStartedActivity();
    Activity screen = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    idle();
    return screen;
  }

  @Test
  public void smoke() throws Exception {
    Activity diary = StartProgram.start();
    Activity profile = openDrawerItem(diary, 0);
    System.out.println("PROFILE " + StartProgram.texts(profile.getWindow().getDecorView()));
    assertFalse(profile.isFinishing());
    Activity graphs = openDrawerItem(diary, 1);
    System.out.println("GRAPHS " + StartProgram.texts(graphs.getWindow().getDecorView()));
    assertFalse(graphs.isFinishing());
  }
}
