/*
 * Starts the program and checks the diary screen first, then each of its drawer items, drawing
 * every screen to a PNG as it goes. The test opens the drawer, checks that the item count matches
 * DRAWER and that rows are tall enough to tap, then clicks each item and checks the Intent's class
 * name against DRAWER at the same position. It then builds that screen and checks that it is not
 * finishing. draw() writes each screen under shell/ and walks its views with assertImages, failing
 * on any ColoredImageButton that has no drawable. The last item, settings, also has its colour
 * grid opened and drawn.
 */
package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.view.GravityCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriefree.DiaryDayAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program starts on the diary screen, and each drawer item starts its screen.
 * Each of them draws as a phone draws it, with an image on every round button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellJobTest {

  /**
   * One class name for each drawer row, in row order; the test checks the drawer holds exactly
   * this many rows.
   */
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
    draw(diary, "diary");
    // The drawer is opened without animation, so it is fully open when drawn.
    StartProgram.findDrawer(diary.getWindow().getDecorView()).openDrawer(GravityCompat.START, false);
    shadowOf(Looper.getMainLooper()).idle();
    draw(diary, "drawer");
    ListView list = diary.findViewById(R.id.navigation_list);
    assertEquals(DRAWER.length, list.getAdapter().getCount());
    // each item is a row a finger can tap, not a line of text
    assertTrue(list.getChildAt(0).getHeight() >= 48 * diary.getResources().getDisplayMetrics().density);
    for (int i = 0; i < DRAWER.length; i++) {
      list.performItemClick(list.getChildAt(i), i, i);
      shadowOf(Looper.getMainLooper()).idle();
      Intent intent = shadowOf(diary).getNextStartedActivity();
      assertNotNull("drawer item " + i, intent);
      assertEquals(DRAWER[i], intent.getComponent().getClassName());
      // The screen is built from the class name in DRAWER, with the Intent the click started, so
      // its extras reach it.
      Activity screen = Robolectric.buildActivity(Class.forName(DRAWER[i]).asSubclass(Activity.class), intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(DRAWER[i], screen.isFinishing());
      draw(screen, screen.getClass().getSimpleName());
      // Only the last drawer item, the settings screen, has its colour grid opened and drawn.
      if (i == DRAWER.length - 1) { // the settings' colour grid opens over the settings
        screen.findViewById(R.id.interfaceColorLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        draw(screen, "SettingsColours");
      }
    }
  }

  /** Draws the screen into target/shell/NAME.png; a round button without its image can't be drawn. */
  static void draw(Activity screen, String name) throws Exception {
    View root = screen.getWindow().getDecorView();
    StartProgram.writePng(root, "shell/" + name + ".png");
    assertImages(root);
  }

  /**
   * Walks the view tree depth first, checking each ColoredImageButton has a drawable and naming
   * the button's id resource when one has none.
   */
  static void assertImages(View view) {
    if (view instanceof ColoredImageButton) {
      assertNotNull(view.getResources().getResourceName(view.getId()), ((ColoredImageButton) view).getDrawable());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        assertImages(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
