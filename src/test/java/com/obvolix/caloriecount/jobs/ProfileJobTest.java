/*
 * Walks the profile, norm, schedule, measurement and graph screens of a started program under
 * Robolectric and checks what each shows after user-like input. Screens are opened from the
 * diary's drawer by building the activity the click started; its controller is kept in a static
 * field so leave and later steps can reach the last screen opened. Dialogs are found by their
 * fragment tags and answered by setting NumberPicker wheels or pressing keys, with the main looper
 * idled after each step. Expected norms come from mifflin, and day pages are read from a freshly
 * built diary so they reflect saved data. Static database caches are cleared before and after
 * every test.
 */
package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriecount.activities.BaseActivity;
import com.obvolix.caloriecount.activities.PointsEditActivity;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Norm;
import com.obvolix.caloriecount.view.BarGraphicView;
import com.obvolix.caloriecount.view.GraphicView;

import app.model.DiaryRecord;
import unnamed.FoodItem;
import unnamed.PartnerDatabaseHelper;
import unnamed.UserDatabase;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Profile, norms, schedule, measurements and graphs, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

  /** The cached database helpers are static and outlive each test's application and data directory. */
  @Before
  @After
  public void dropCachedDatabases() {
    // Each cache is reset so the next getWorkInstance or start opens the database in the current
    // test's data directory; running before the test too covers caches left by other test classes.
    app.db.SingletonUserDatabase.Companion.clearUserDatabase();
    SingletonUserDatabase.closeWorkInstance();
    UserDatabase.instance = null;
    PartnerDatabaseHelper.instance = null;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Set only by openDrawerItem; leave tears down through it and tests read controller.get() for
   * the last drawer screen, while dayNorm and the points editor are built without touching it.
   */
  private static ActivityController<? extends Activity> controller;

  /** Opens drawer item i of the diary and returns the screen it starts. */
  private static FragmentActivity openDrawerItem(Activity diary, int i) throws Exception {
    // Same drawer path as in the subscription tests, but the controller is kept and the screen
    // must be a FragmentActivity still running.
    ListView list = diary.findViewById(R.id.navigation_list);
    list.performItemClick(list.getChildAt(i), i, i);
    idle();
    Intent intent = shadowOf(diary).getNextStartedActivity();
    controller = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    FragmentActivity screen = (FragmentActivity) controller.get();
    idle();
    assertFalse(screen.isFinishing());
    return screen;
  }

  /**
   * Follows the ids one level at a time, each lookup searching the subtree of the previous match;
   * an empty path clicks root itself, and an id not found gives a NullPointerException.
   */
  private static void click(View root, int... path) {
    View view = root;
    for (int id : path) {
      view = view.findViewById(id);
    }
    view.performClick();
    idle();
  }

  private static AlertDialog dialog(FragmentActivity activity, String tag) {
    // Assumes the tag names a shown DialogFragment holding an AlertDialog; an absent tag yields
    // null and the chain throws.
    return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
  }

  private static View dialogView(FragmentActivity activity, String tag) {
    return dialog(activity, tag).getWindow().getDecorView();
  }

  /** Adds the first measurement of the list that Add offers on the profile's measurements; returns that screen. */
  private static View addFirstMeasurement(FragmentActivity profile) {
    // Add opens a checkbox list; ticking the first entry and pressing the positive button adds
    // that measurement to this fragment's list.
    View measurements = profile.getSupportFragmentManager().findFragmentByTag("measurementFragment").requireView();
    click(measurements, R.id.add);
    AlertDialog choice = dialog(profile, "measurementListDF");
    ((CheckBox) ((ViewGroup) choice.findViewById(R.id.List)).getChildAt(0).findViewById(R.id.CheckBox)).setChecked(true);
    choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    return measurements;
  }

  private static void setPickers(AlertDialog dialog, int[] ids, int[] values) {
    // Ids and values are paired by index, so values needs at least ids.length entries; the
    // positive button then commits the wheels and idle lets the result reach the screen.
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

  /** Back on the screen last opened from the drawer until it closes, as a user leaves it. */
  private static void leave(FragmentActivity screen) {
    // Back is pressed up to five times, as a press may first close a shown fragment or dialog; a
    // screen still open after five fails the assert.
    for (int i = 0; i < 5 && !screen.isFinishing(); i++) {
      screen.getOnBackPressedDispatcher().onBackPressed();
      idle();
    }
    assertTrue(screen.isFinishing());
    // Pausing, stopping and destroying runs the screen's lifecycle callbacks before the diary is
    // rebuilt by dayNorm.
    controller.pause().stop().destroy();
    idle();
  }

  /** The calorie norm the day page `offset` days from today shows in a freshly opened diary. */
  private static String dayNorm(Activity diary, int offset) {
    // A new diary built from the same intent reads the current database; the original diary
    // instance stays as it was when started.
    Activity again = Robolectric.buildActivity(diary.getClass(), diary.getIntent()).setup().get();
    idle();
    ViewPager pager = again.findViewById(R.id.pager);
    // Offset 0 is today's page and 1 tomorrow's, counted from the page the new diary opens on.
    int page = pager.getCurrentItem() + offset;
    pager.setCurrentItem(page);
    idle();
    // instantiateItem returns the page fragment the adapter holds for that position, whose view
    // carries the norm text.
    return text(((Fragment) pager.getAdapter().instantiateItem(pager, page)).requireView(), R.id.calorieNormText);
  }

  /** The schedule row of a weekday (Calendar's 1..7, kept in the row's hidden G6 text). */
  private static View row(View view, String weekday) {
    // Depth-first search: a G6 text equal to the weekday returns its parent row; children are
    // tried in order, and null comes back when no row matches, so callers would then throw.
    if (view.getId() == R.id.G6 && weekday.equals(((TextView) view).getText().toString())) {
      return (View) view.getParent();
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = row(((ViewGroup) view).getChildAt(i), weekday);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Selects the graph named `name` and returns the page of the current period once it is shown. */
  private static View graphPage(FragmentActivity graphs, String name) {
    Spinner names = graphs.findViewById(R.id.graphicNameSpinner);
    // There is no break, so the last matching entry wins; no match leaves the current graph
    // selected.
    for (int i = 0; i < names.getAdapter().getCount(); i++) {
      if (name.equals(names.getAdapter().getItem(i))) {
        names.setSelection(i);
      }
    }
    idle();
    ViewPager pager = graphs.findViewById(R.id.pager);
    return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).requireView();
  }

  /** Lets the page's background loading finish. */
  private static void settle() throws InterruptedException {
    // Waits a fixed time, 50 passes of 20 ms with idling, about one second, without checking any
    // condition.
    for (int i = 0; i < 50; i++) {
      Thread.sleep(20);
      idle();
    }
  }

  /** The Mifflin-St Jeor norm (+5 %) of a user born 01.01.2010, the profile's default birthday. */
  private static int mifflin(float weight, int height, boolean male) {
    // Age counts calendar years only, which is exact for a 1 January birthday; for 80 kg, 180 cm
    // and male this gives 800 + 1125 + 5 = 1930, less 5 per year of age, times 1.05, truncated by
    // the int cast.
    int age = Calendar.getInstance().get(Calendar.YEAR) - 2010;
    return (int) ((10f * weight + 6.25f * height - 5 * age + (male ? 5 : -161)) * 1.05f);
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void profileEnteredGivesTheMifflinNorm() throws Exception {
    Activity diary = StartProgram.start();
    FragmentActivity profile = openDrawerItem(diary, 0);
    // the profile shows under its toolbar, on the upper half of the screen
    View form = profile.getSupportFragmentManager().findFragmentByTag("profile.fragment").requireView();
    View toolbar = profile.findViewById(R.id.toolbar);
    int[] bar = new int[2], at = new int[2];
    toolbar.getLocationInWindow(bar);
    form.getLocationInWindow(at);
    // The message shows both tops; 320 is half of the 640dp height set by @Config.
    assertTrue(bar[1] + " " + at[1], bar[1] + toolbar.getHeight() <= at[1] && at[1] < 320 && form.getHeight() > 0);
    View mifflin = profile.findViewById(R.id.mifflinFormulaLayout);
    assertEquals(mifflin.findViewById(R.id.heightLine), mifflin.findViewById(R.id.heightValue).getParent()); // the line tapped holds its value

    click(mifflin, R.id.heightLine); // 180 cm: the hundreds wheel's odd places read 1
    // Wheels 1, 8 and 0 give 180.
    setPickers(dialog(profile, "user.height.dialog"), new int[]{R.id.Handreds, R.id.Tens, R.id.Units}, new int[]{1, 8, 0});
    click(mifflin, R.id.weightLine); // 80.0 kg
    assertNull(dialog(profile, "user.weight.dialog").findViewById(R.id.Handreds)); // one row of wheels, no stray second row
    setPickers(dialog(profile, "user.weight.dialog"), new int[]{R.id.hundreds, R.id.tens, R.id.units, R.id.tenth},
        new int[]{0, 8, 0, 0});
    click(mifflin, R.id.genderLine); // female -> male

    // The same norm is expected on the profile, on a reopened profile, which shows it was saved
    // and not only displayed, and on today's page.
    String expected = String.valueOf(mifflin(80, 180, true));
    assertEquals("180", text(mifflin, R.id.heightValue));
    assertEquals("80.0", text(mifflin, R.id.weightValue));
    assertEquals(expected, text(mifflin, R.id.normValue));
    assertEquals(expected, text(openDrawerItem(diary, 0).findViewById(R.id.mifflinFormulaLayout), R.id.normValue));
    assertEquals(expected, dayNorm(diary, 0));

    FragmentActivity pfc = openDrawerItem(diary, 0);
    // With 80 kg: protein 80 g × 4 = 320 kcal, fat 80 g × 9 = 720, carbs 160 g × 4 = 640; 320 of
    // 1680 is 19.05 %, shown as 19.0%.
    click(pfc.findViewById(R.id.formulaLine)); // PFC balance: 1/1/2 g per kg give 4 of 21 kcal parts to protein
    String protein = text(pfc.getWindow().getDecorView(), R.id.proteinResult);
    assertTrue(protein, protein.contains("(19.0%)"));
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void normMadeAndPickedShowsOnTheDay() throws Exception {
    Activity diary = StartProgram.start();
    FragmentActivity profile = openDrawerItem(diary, 0);
    click(profile.findViewById(R.id.mifflinFormulaLayout), R.id.normList);
    View samples = profile.getSupportFragmentManager().findFragmentByTag("norm.sample.fragment").requireView();
    StartProgram.writePng(profile.getWindow().getDecorView(), "profile/norm-samples.png");
    click(samples, R.id.addNorm);
    View edit = profile.getSupportFragmentManager().findFragmentByTag("new.norm.fragment").requireView();
    StartProgram.writePng(profile.getWindow().getDecorView(), "profile/norm-editor.png");
    click(edit, R.id.nameLine);
    ((EditText) dialogView(profile, "text.dialog.fragment").findViewById(R.id.text)).setText("Sport");
    click(dialogView(profile, "text.dialog.fragment"), R.id.saveButton);
    click(edit, R.id.calorieNormLine);
    View keys = dialogView(profile, "norma.calorie.keyboard.dialog");
    StartProgram.writePng(keys, "profile/norm-keyboard.png");
    // Reset clears the shown value first, then 2, 1 and 00 build 2100.
    for (int key : new int[]{R.id.reset, R.id.two, R.id.one, R.id.doubleZero}) {
      click(keys, key);
    }
    click(keys, R.id.saveButton);
    assertEquals("2100", text(edit, R.id.calorieValue));
    click(edit, R.id.confirmButton);

    GridView grid = samples.findViewById(R.id.list);
    // the grid takes the page's height: the first norm shows whole
    View first = null;
    // Only children already laid out are searched here, so the first norm must be on screen; the
    // Sport search below builds every adapter item instead.
    for (int i = 0; i < grid.getChildCount() && first == null; i++) {
      first = StartProgram.texts(grid.getChildAt(i)).contains("My norm") ? grid.getChildAt(i) : null;
    }
    assertTrue(grid.getHeight() + "", first != null && first.getBottom() <= grid.getHeight());
    assertTrue(android.graphics.Color.alpha(((TextView) first.findViewById(R.id.name)).getCurrentTextColor()) > 0); // drawn in a colour
    View newNorm = null;
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      // getView with a null convert view makes each item, so the new norm is found even off
      // screen; the last match is kept.
      View item = grid.getAdapter().getView(i, null, grid);
      if (String.join("|", StartProgram.texts(item)).contains("Sport")) {
        newNorm = item;
      }
    }
    click(newNorm, R.id.selection);
    profile.getOnBackPressedDispatcher().onBackPressed(); // the list closes and reports the pick
    idle();
    assertEquals("2100", text(profile.findViewById(R.id.mifflinFormulaLayout), R.id.normValue));
    // Leaving first lets the pick be saved before the rebuilt diary reads today's norm.
    leave(profile);
    assertEquals("2100", dayNorm(diary, 0));
  }

  @Test
  public void aZeroPressedFirstOnTheNormKeyboardLeavesTheShownNormToSave() throws Exception {
    Activity diary = StartProgram.start();
    FragmentActivity profile = openDrawerItem(diary, 0);
    click(profile.findViewById(R.id.mifflinFormulaLayout), R.id.normList);
    click(profile.getSupportFragmentManager().findFragmentByTag("norm.sample.fragment").requireView(), R.id.addNorm);
    View edit = profile.getSupportFragmentManager().findFragmentByTag("new.norm.fragment").requireView();
    String shown = text(edit, R.id.calorieValue);
    click(edit, R.id.calorieNormLine);
    View keys = dialogView(profile, "norma.calorie.keyboard.dialog");
    click(keys, R.id.zero); // a leading zero is ignored
    assertEquals(shown, text(keys, R.id.calorieNormValue));
    click(keys, R.id.saveButton); // saves the norm shown and closes
    // A dialog that closed on save is no longer found by its tag.
    assertNull(profile.getSupportFragmentManager().findFragmentByTag("norma.calorie.keyboard.dialog"));
    assertEquals(shown, text(edit, R.id.calorieValue));
  }

  @Test
  public void scheduleSwitchesTheNormByWeekday() throws Exception {
    Activity diary = StartProgram.start();
    SingletonUserDatabase db = SingletonUserDatabase.getWorkInstance(diary.getApplication());
    Norm rest = new Norm(); // a second norm, as the norm list saves it
    // nextId keeps the new norm's id clear of the default norm's.
    rest.setId(db.getNorms().nextId());
    rest.setName("Rest");
    rest.setCalorie(1300);
    db.getNorms().insert(rest);

    FragmentActivity profile = openDrawerItem(diary, 0);
    click(profile.findViewById(R.id.mifflinFormulaLayout), R.id.normSchedule);
    // Tomorrow is used so today's page keeps the default norm while tomorrow's shows Rest;
    // DAY_OF_WEEK gives Calendar's 1..7, the form the G6 text holds.
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DATE, 1);
    String weekday = String.valueOf(tomorrow.get(Calendar.DAY_OF_WEEK));
    View days = profile.getSupportFragmentManager().findFragmentByTag("norm.schedule.fragment").requireView();
    row(days, weekday).performClick();
    idle();
    ListView norms = dialog(profile, "norm.select.dialog.fragment").findViewById(R.id.a7);
    for (int i = 0; i < norms.getAdapter().getCount(); i++) {
      if (String.join("|", StartProgram.texts(norms.getAdapter().getView(i, null, norms))).contains("Rest")) {
        // The view passed is null, so the click counts only on the position reaching the list's
        // listener.
        norms.performItemClick(null, i, i);
      }
    }
    idle();
    assertEquals("Rest", text(row(days, weekday), R.id.z7));
    assertEquals("1300", text(row(days, weekday), R.id.y1));
    // The hidden weekday number must not be among the texts StartProgram.texts gathers from the
    // row.
    assertFalse(StartProgram.texts(row(days, weekday)).contains(weekday));
    leave(profile);

    // Default profile: 67.8 kg, 170 cm, female, giving 678 + 1062.5 − 161 = 1579.5, less 5 per
    // year of age, times 1.05.
    assertEquals(String.valueOf(mifflin(67.8f, 170, false)), dayNorm(diary, 0)); // the default norm
    assertEquals("1300", dayNorm(diary, 1));
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void measurementAddedShowsInTheListAndOnThePointGraph() throws Exception {
    Activity diary = StartProgram.start();
    FragmentActivity profile = openDrawerItem(diary, 0);
    View measurements = profile.getSupportFragmentManager().findFragmentByTag("measurementFragment").requireView();
    click(measurements, R.id.add);
    AlertDialog choice = dialog(profile, "measurementListDF");
    ViewGroup items = choice.findViewById(R.id.List);
    String name = ((TextView) items.getChildAt(0).findViewById(R.id.ItemName)).getText().toString();
    // The entry's only text is its name.
    assertEquals(java.util.Arrays.asList(name), StartProgram.texts(items.getChildAt(0))); // no measurement id
    ((CheckBox) items.getChildAt(0).findViewById(R.id.CheckBox)).setChecked(true);
    choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    ViewGroup list = measurements.findViewById(R.id.list);
    View row = list.getChildAt(0);
    assertTrue(text(row, R.id.ItemName).startsWith(name));
    // No text of the row may be a bare number such as an id.
    assertTrue(StartProgram.texts(row).toString(), StartProgram.texts(row).stream().noneMatch(t -> t.matches("\\d+")));
    row.performClick();
    idle();
    setPickers(dialog(profile, "userMeasurementDF"), new int[]{R.id.hundreds, R.id.tens, R.id.units, R.id.tenth},
        new int[]{0, 9, 5, 5});
    assertEquals("95.5", text(list.getChildAt(0), R.id.ItemData));
    leave(profile);

    GraphicView graph = graphPage(openDrawerItem(diary, 1), name).findViewById(R.id.GraphicView);
    assertTrue(graph.getHeight() * 2 > ((View) graph.getParent().getParent()).getHeight()); // most of the graphs pager
    // The graph keeps the measurement value in the point's carbs field; its date is compared in
    // java.sql.Date's yyyy-mm-dd form.
    FoodItem last = graph.values.get(graph.values.size() - 1);
    assertEquals(new java.sql.Date(System.currentTimeMillis()).toString(), last.date);
    assertEquals(95.5, last.carbs, 0.01);

    // controller still holds the graphs screen opened above.
    FragmentActivity graphs = (FragmentActivity) controller.get(); // a point added on the graph shows on it
    click(graphs.findViewById(R.id.addNewPoint));
    // 97.0 is entered; graphPage is called again to read the reloaded page.
    setPickers(dialog(graphs, "pointEditDF"), new int[]{R.id.Handreds, R.id.Tens, R.id.Units, R.id.Tenth}, new int[]{0, 9, 7, 0});
    graph = graphPage(graphs, name).findViewById(R.id.GraphicView);
    assertEquals(97.0, graph.values.get(graph.values.size() - 1).carbs, 0.01);

    click(graphs.findViewById(R.id.pointsEditor)); // the points editor lists it; its edit shows on the graph
    Intent editorIntent = shadowOf(graphs).getNextStartedActivity();
    // Built directly, so controller keeps pointing at the graphs screen.
    FragmentActivity editor = (FragmentActivity) Robolectric.buildActivity(PointsEditActivity.class, editorIntent).setup().get();
    ListView points = editor.findViewById(R.id.pointsList);
    assertEquals("97.0", text(points.getChildAt(0), R.id.value));
    shadowOf(editor).clickMenuItem(R.id.add_point_m);
    idle();
    setPickers(dialog(editor, "pointEditDF"), new int[]{R.id.Handreds, R.id.Tens, R.id.Units, R.id.Tenth}, new int[]{0, 9, 8, 0});
    // Handing the graphs screen an OK result from the editor makes it reload, so the 98.0 added in
    // the editor reaches the graph.
    shadowOf(graphs).receiveResult(editorIntent, Activity.RESULT_OK, null);
    graph = graphPage(graphs, name).findViewById(R.id.GraphicView);
    assertEquals(98.0, graph.values.get(graph.values.size() - 1).carbs, 0.01);
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void theWeightGraphOpensOnAPhoneWithPersianDigits() throws Exception {
    java.util.Locale device = java.util.Locale.getDefault();
    java.util.Locale.setDefault(new java.util.Locale("fa", "IR")); // the device writes numbers in Persian digits
    try {
      FragmentActivity graphs = openDrawerItem(StartProgram.start(), 1);
      Resources words = ((BaseActivity) graphs).getLanguageResources();
      GraphicView graph = graphPage(graphs, words.getString(R.string.GraphicWeight)).findViewById(R.id.GraphicView);
      assertEquals(67.8, graph.values.get(graph.values.size() - 1).carbs, 0.01); // today's point: the profile weight
    } finally {
      // Restored in finally so a failure does not leave later tests under the Persian locale.
      java.util.Locale.setDefault(device);
    }
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void barAndDiagramGraphsShowTheDaysCaloriesAndNutrients() throws Exception {
    Activity diary = StartProgram.start();
    SingletonUserDatabase db = SingletonUserDatabase.getWorkInstance(diary.getApplication());
    Diary food = new Diary(); // a food eaten today, as the day page writes it
    food.setDate(new java.sql.Date(System.currentTimeMillis()).toString());
    food.setEating(db.getMeals().getAll().get(0).getDiaryName());
    food.setName("Porridge");
    food.setWeight(200);
    food.setProtein(20);
    food.setFat(10);
    food.setUglevod(80);
    food.setCalorie(490); // 20 * 4 + 10 * 9 + 80 * 4
    db.getDiaries().insert(food);

    FragmentActivity graphs = openDrawerItem(diary, 1);
    Resources words = ((BaseActivity) graphs).getLanguageResources();
    View diagram = graphPage(graphs, words.getString(R.string.GraphicBGU));
    settle();
    // Fat is 10 × 9 = 90 of 490 kcal, 18.37 → 18.4 %; carbs 80 × 4 = 320, 65.3 %, and 320 is also
    // the carbs energy shown.
    assertEquals("16.3 %", text(diagram, R.id.ProteinPercentEnergy)); // 80 of 490 kcal
    assertEquals("18.4 %", text(diagram, R.id.FatPercentEnergy));
    assertEquals("65.3 %", text(diagram, R.id.UglevodPercentEnergy));
    assertEquals("320", text(diagram, R.id.UglevodWeightEnergy));
    assertEquals(diagram.findViewById(R.id.ProteinTextEnergy).getParent(), diagram.findViewById(R.id.ProteinPercentEnergy).getParent()); // one row

    View bars = graphPage(graphs, words.getString(R.string.GraphicDeficit));
    settle();
    BarGraphicView view = bars.findViewById(R.id.barGraphicView);
    assertTrue(view.getHeight() * 2 > ((View) bars.getParent()).getHeight()); // most of the graphs pager
    // The bar values are read by reflection from the view's values field.
    Field values = BarGraphicView.class.getDeclaredField("values");
    values.setAccessible(true);
    List<DiaryRecord> days = (List<DiaryRecord>) values.get(view);
    // The 0.5 tolerance absorbs float rounding of the norm less the 490 kcal eaten.
    assertEquals(mifflin(67.8f, 170, false) - 490, days.get(days.size() - 1).getCarbs(), 0.5); // norm less eaten
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void aMeasurementOnAPersianDigitsDeviceShowsItsValue() throws Exception {
    java.util.Locale device = java.util.Locale.getDefault();
    java.util.Locale.setDefault(new java.util.Locale("fa", "IR")); // the device writes numbers in Persian digits
    try {
      FragmentActivity profile = openDrawerItem(StartProgram.start(), 0);
      View measurements = addFirstMeasurement(profile);
      ViewGroup list = measurements.findViewById(R.id.list);
      list.getChildAt(0).performClick();
      idle();
      setPickers(dialog(profile, "userMeasurementDF"), new int[]{R.id.hundreds, R.id.tens, R.id.units, R.id.tenth},
          new int[]{0, 9, 5, 5});
      // Each Unicode digit is mapped to its ASCII form, so the check passes whichever digits are
      // drawn; other characters are kept as they are.
      String shown = text(list.getChildAt(0), R.id.ItemData).chars() // read in plain digits
          .map(c -> Character.isDigit(c) ? '0' + Character.digit(c, 10) : c)
          .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
      assertEquals("95.5", shown);
    } finally {
      java.util.Locale.setDefault(device);
    }
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void aMeasurementSavedAfterADayWithoutOneKeepsTheEarlierValueOnYesterday() throws Exception {
    FragmentActivity profile = openDrawerItem(StartProgram.start(), 0);
    View measurements = addFirstMeasurement(profile);
    ViewGroup list = measurements.findViewById(R.id.list);
    // The list row's ItemID text gives the measurement id used for the direct database rows.
    int id = Integer.parseInt(text(list.getChildAt(0), R.id.ItemID));
    SingletonUserDatabase db = SingletonUserDatabase.getWorkInstance(profile.getApplication());
    Calendar day = Calendar.getInstance();
    day.add(Calendar.DAY_OF_YEAR, -3);
    Diary earlier = new Diary(); // 90.0 entered three days ago, nothing since
    earlier.setDate(new java.sql.Date(day.getTimeInMillis()).toString());
    earlier.setEating("Измерение");
    earlier.setName(db.getMeasurements().get(id).getName());
    // The measurement id goes in the weight field and its value in the calorie field, which the
    // lookup below reads back.
    earlier.setWeight(id);
    earlier.setCalorie(90f);
    db.getDiaries().insertUserMeasurement(earlier);

    list.getChildAt(0).performClick();
    idle();
    setPickers(dialog(profile, "userMeasurementDF"), new int[]{R.id.hundreds, R.id.tens, R.id.units, R.id.tenth},
        new int[]{0, 9, 5, 5});
    // Three days back plus two is yesterday.
    day.add(Calendar.DAY_OF_YEAR, 2);
    String yesterday = new java.sql.Date(day.getTimeInMillis()).toString();
    // Saving 95.5 today must leave a row dated yesterday that still holds the 90.0 entered three
    // days ago.
    Diary carried = db.getDiaries().getUserMeasurementBefore(yesterday, id);
    assertEquals(yesterday, carried.getDate());
    assertEquals(90f, carried.getCalorie(), 0.01f);
  }
}
