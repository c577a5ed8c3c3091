package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;

import java.util.Calendar;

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
  private static FragmentActivity openDrawerItem(Activity diary, int i) throws Exception {
    ListView list = diary.findViewById(R.id.navigation_list);
    list.performItemClick(list.getChildAt(i), i, i);
    idle();
    Intent intent = shadowOf(diary).getNextStartedActivity();
    FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    idle();
    assertFalse(screen.isFinishing());
    return screen;
  }

  private static void click(View root, int... path) {
    View view = root;
    for (int id : path) {
      view = view.findViewById(id);
    }
    view.performClick();
    idle();
  }

  private static AlertDialog dialog(FragmentActivity activity, String tag) {
    return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
  }

  private static void setPickers(AlertDialog dialog, int[] ids, int[] values) {
    for (int i = 0; i < ids.length; i++) {
      ((NumberPicker) dialog.findViewById(ids[i])).setValue(values[i]);
    }
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  private static String text(View root, int... path) {
    View view = root;
    for (int id : path) {
      view = view.findViewById(id);
    }
    return ((TextView) view).getText().toString();
  }

  /** The calorie norm the day page of a freshly opened diary shows. */
  private static String dayNorm(Activity diary) {
    Activity again = Robolectric.buildActivity(diary.getClass(), diary.getIntent()).setup().get();
    idle();
    return text(again.getWindow().getDecorView(), R.id.calorieNormText);
  }

  @Test
  public void profileEnteredGivesTheMifflinNorm() throws Exception {
    Activity diary = StartProgram.start();
    FragmentActivity profile = openDrawerItem(diary, 0);
    View mifflin = profile.findViewById(R.id.mifflinFormulaLayout);

    click(mifflin, R.id.heightLine); // 180 cm: the hundreds wheel's odd places read 1
    setPickers(dialog(profile, "user.height.dialog"), new int[]{R.id.Handreds, R.id.Tens, R.id.Units}, new int[]{1, 8, 0});
    click(mifflin, R.id.weightLine); // 80.0 kg
    setPickers(dialog(profile, "user.weight.dialog"), new int[]{R.id.hundreds, R.id.tens, R.id.units, R.id.tenth},
        new int[]{0, 8, 0, 0});
    click(mifflin, R.id.genderLine); // female -> male

    int age = Calendar.getInstance().get(Calendar.YEAR) - 2010; // the default birthday is 01.01.2010
    String expected = String.valueOf((int) ((10f * 80 + 6.25f * 180 - 5 * age + 5) * 1.05f));
    assertEquals("180", text(mifflin, R.id.heightValue));
    assertEquals("80.0", text(mifflin, R.id.weightValue));
    assertEquals(expected, text(mifflin, R.id.normValue));
    assertEquals(expected, text(openDrawerItem(diary, 0).findViewById(R.id.mifflinFormulaLayout), R.id.normValue));
    assertEquals(expected, dayNorm(diary));
  }
}
