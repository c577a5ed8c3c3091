package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriefree.DiaryDayAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: the program starts on the diary screen, and each drawer item starts its screen. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobTest {

  private static final String[] DRAWER = {
    "com.obvolix.caloriefree.ProfileAdActivity", "com.obvolix.caloriefree.GraphicAdActivity",
    "com.obvolix.caloriefree.SyncAdActivity", "com.obvolix.caloriecount.activities.NotificationActivity",
    "com.obvolix.caloriecount.activities.BackupActivity", "com.obvolix.caloriefree.ExportDataAdActivity",
    "com.obvolix.caloriefree.CleanupAdActivity", "com.obvolix.caloriecount.activities.GoogleFitActivity",
    "com.obvolix.caloriefree.SubscriptionAdActivity", "com.obvolix.caloriefree.CommunityAdActivity",
    "com.obvolix.caloriefree.SettingsAdActivity"};

  @Test
  public void startsOnTheDiaryAndEachDrawerItemOpensItsScreen() throws Exception {
    Activity diary = StartProgram.start();
    assertEquals(DiaryDayAdActivity.class, diary.getClass());
    ListView list = diary.findViewById(R.id.navigation_list);
    assertEquals(DRAWER.length, list.getAdapter().getCount());
    for (int i = 0; i < DRAWER.length; i++) {
      list.performItemClick(list.getChildAt(i), i, i);
      shadowOf(Looper.getMainLooper()).idle();
      Intent intent = shadowOf(diary).getNextStartedActivity();
      assertNotNull("drawer item " + i, intent);
      assertEquals(DRAWER[i], intent.getComponent().getClassName());
      Activity screen = Robolectric.buildActivity(Class.forName(DRAWER[i]).asSubclass(Activity.class), intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(DRAWER[i], screen.isFinishing());
    }
  }
}
