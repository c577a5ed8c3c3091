package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriecount.activities.DaysListActivity;
import com.obvolix.caloriecount.fragment.DayFragment;

import java.sql.Date;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.db.SingletonUserDatabase;
import app.model.DiaryRecord;
import app.model.Meal;
import unnamed.PartnerDatabaseHelper;
import unnamed.UserDatabase;

/** The diary day page, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class DayJobTest {

  private final String today = new Date(Calendar.getInstance().getTimeInMillis()).toString();
  private SingletonUserDatabase db;
  private String breakfast;
  private String lunch;

  /** The cached database helpers are static and outlive each test's application and data directory. */
  @Before
  @After
  public void dropCachedDatabases() {
    SingletonUserDatabase.Companion.clearUserDatabase();
    com.obvolix.caloriecount.database.user.SingletonUserDatabase.closeWorkInstance();
    UserDatabase.instance = null;
    PartnerDatabaseHelper.instance = null;
  }

  /**
   * Starts the program (a fresh install gets its default meals), writes three food entries into
   * the first and the third meal of today through the user store, and starts the program again.
   */
  private Activity startWithDay() throws Exception {
    StartProgram.start();
    db = SingletonUserDatabase.getOrCreateUserDatabase(RuntimeEnvironment.getApplication());
    List<Meal> meals = db.getStopwatchStore().getVisibleMeals();
    breakfast = meals.get(0).toDiaryName();
    lunch = meals.get(2).toDiaryName();
    // protein, fat, carbs, kcal, weight
    addFood(breakfast, "Oatmeal", 10, 5, 50, 300, 200);
    addFood(breakfast, "Milk", 3, 2, 5, 60, 100);
    addFood(lunch, "Soup", 12, 8, 20, 240, 300);
    return StartProgram.start();
  }

  private void addFood(String meal, String name, double protein, double fat, double carbs, double kcal, int weight) {
    DiaryRecord record = new DiaryRecord();
    record.setDate(today);
    record.setCategory(meal);
    record.setSubtitle(name);
    // The diary store's columns: energy -> Protein, protein -> Fat, fat -> Uglevod, carbs -> Calorie, basis -> Weight.
    record.setEnergy(protein);
    record.setProtein(fat);
    record.setFat(carbs);
    record.setCarbs(kcal);
    record.setBasis(weight);
    // fibre a tenth of the carbohydrates (Fiber), salt a tenth of the fat (Salt)
    record.setFiber(carbs / 10);
    record.setSugar(fat / 10);
    db.getEatingStore().addEntry(record);
  }

  /** Idles the main looper (and lets animations run) until the condition holds; pages load on IO threads. */
  private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 150; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("timed out: " + what);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  private static DayFragment page(Activity diary) {
    ViewPager pager = diary.findViewById(R.id.pager);
    return (DayFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** The visible texts of the day page. */
  private static List<String> texts(DayFragment page) {
    return StartProgram.texts(page.requireView());
  }

  /** The meal card of the day page whose diary name is meal. */
  private static View card(DayFragment page, String meal) {
    ViewGroup items = page.requireView().findViewById(R.id.itemsContainer);
    for (int i = 0; i < items.getChildCount(); i++) {
      View header = items.getChildAt(i).findViewById(R.id.o);
      if (header != null && text(header, R.id.g7).equals(meal)) {
        return items.getChildAt(i);
      }
    }
    throw new AssertionError("no card " + meal);
  }

  /** The food row of the day page that shows the food's name. */
  private static View row(DayFragment page, String food) {
    return findRow(page.requireView(), food);
  }

  private static View findRow(View view, String food) {
    if (view.getId() == R.id.W && text(view, R.id.y9).equals(food)) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = findRow(((ViewGroup) view).getChildAt(i), food);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Taps the view (the page opens its context menu) and picks the menu item. */
  private static void pickFromContextMenu(View view, int itemId) {
    view.performClick();
    idle();
    StartProgram.pickFromShownMenu(itemId);
  }

  private static Dialog dialog(FragmentManager manager, String tag) {
    DialogFragment fragment = (DialogFragment) manager.findFragmentByTag(tag);
    assertNotNull(tag, fragment);
    return fragment.requireDialog();
  }

  /** Types a weight on the keyboard of the weight dialog (digits Vd=0, l8=1, Ec=2, cc=3, u5=4, k5=5, yb=6, rb=7, T3=8, M7=9). */
  /** The day's norm keypad, opened from the summary once the day shows its 600 eaten. */
  private static Dialog normKeyboard(DayFragment page) throws InterruptedException {
    View root = page.requireView();
    waitFor("the day", () -> text(root, R.id.L).equals("600"));
    root.findViewById(R.id.G).performClick();
    idle();
    return dialog(page.getParentFragmentManager(), "norma.calorie.keyboard.dialog");
  }

  private static void type(Dialog keyboard, String digits) {
    int[] keys = {R.id.Vd, R.id.l8, R.id.Ec, R.id.cc, R.id.u5, R.id.k5, R.id.yb, R.id.rb, R.id.T3, R.id.M7};
    for (char c : digits.toCharArray()) {
      keyboard.findViewById(keys[c - '0']).performClick();
    }
  }

  /** Picks the meal with the given diary name in the meal list dialog. */
  private void pickMeal(FragmentManager manager, String meal) {
    ListView list = dialog(manager, "eating.dialog.fragment").findViewById(R.id.a7);
    List<Meal> meals = db.getStopwatchStore().getVisibleMeals();
    for (int i = 0; i < meals.size(); i++) {
      if (meals.get(i).toDiaryName().equals(meal)) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
        return;
      }
    }
    throw new AssertionError("no meal " + meal);
  }

  /** The names of the meal's food entries stored today. */
  private List<String> foods(String meal) {
    List<String> names = new java.util.ArrayList<>();
    for (DiaryRecord record : db.getEatingStore().getEntriesByMealAndDate(meal, today)) {
      if (!record.isMealTime()) {
        names.add(record.getSubtitle());
      }
    }
    return names;
  }

  /** The stored weight of the food entry of the meal today. */
  private int storedWeight(String meal, String food) {
    for (DiaryRecord record : db.getEatingStore().getEntriesByMealAndDate(meal, today)) {
      if (record.getSubtitle().equals(food)) {
        return record.getBasis();
      }
    }
    throw new AssertionError("no entry " + food);
  }

  @Test
  public void aDayWithTwoMealsShowsItsSumsAndBalance() throws Exception {
    DayFragment page = page(startWithDay());
    View root = page.requireView();
    waitFor("the eaten calories", () -> text(root, R.id.L).equals("600"));
    assertEquals("360", text(card(page, breakfast), R.id.y1));
    assertEquals("240", text(card(page, lunch), R.id.y1));
    assertEquals(db.getStopwatchStore().getVisibleMeals().get(0).getDisplayName(), text(card(page, breakfast), R.id.z7));
    // norm 1574, eaten 600, remaining 974
    assertEquals("1574", text(root, R.id.F));
    assertEquals("974", text(root, R.id.I));
    // each figure under its label; the scroll view's copy of the nutrient panel only keeps its room
    assertEquals(root.findViewById(R.id.N).getParent(), root.findViewById(R.id.L).getParent());
    assertFalse(root.findViewById(R.id.nutrientSummary).isShown());
    // each ring over its percent, not over the row labels
    View ring = root.findViewById(R.id.nutrientDetails).findViewById(R.id.proteinCircle);
    View percent = root.findViewById(R.id.nutrientDetails).findViewById(R.id.proteinPercent);
    assertEquals(percent.getLeft(), ring.getLeft());
    // eaten protein, fat and carbohydrates of the day
    List<String> texts = texts(page);
    assertTrue(texts.toString(), texts.contains("P 25.0") && texts.contains("F 15.0") && texts.contains("C 75.0"));
    // the balance: the norm's grams (78.7, 52.5, 196.7) less the eaten ones
    assertTrue(texts.toString(), texts.contains("53.7") && texts.contains("37.5") && texts.contains("121.7"));
    // the day's fibre (5 + 0.5 + 2) and salt (0.5 + 0.2 + 0.8), not its carbohydrates
    View details = root.findViewById(R.id.nutrientDetails);
    assertEquals("7.5", text(details, R.id.fiberValue));
    assertEquals("1.5", text(details, R.id.saltValue));
    assertTrue(texts.toString(), texts.contains("Oatmeal") && texts.contains("Milk") && texts.contains("Soup"));
    // no meal key on the cards, no row id on the rows: a food row's only bare number is its kcal
    assertFalse(texts.toString(), String.join("|", texts).contains("#%#"));
    List<String> oatmeal = StartProgram.texts(row(page, "Oatmeal"));
    assertEquals(oatmeal.toString(), 1, oatmeal.stream().filter(t -> t.matches("\\d+")).count());
  }

  @Test
  public void anEntryWeightCanBeChanged() throws Exception {
    DayFragment page = page(startWithDay());
    waitFor("the day", () -> row(page, "Oatmeal") != null);
    pickFromContextMenu(row(page, "Oatmeal"), R.id.R3);
    Dialog keyboard = dialog(page.getParentFragmentManager(), "weight.and.place.keyboard.dialog");
    StartProgram.writePng(keyboard.getWindow().getDecorView(), "day/weight-keyboard.png");
    // the entry's meal by the name the user sees, not its stored key
    assertEquals(db.getStopwatchStore().getVisibleMeals().get(0).getDisplayName(), text(keyboard.getWindow().getDecorView(), R.id.L3));
    type(keyboard, "150");
    keyboard.findViewById(R.id.Na).performClick();
    // 200 g of 300 kcal become 150 g of 225 kcal: the day eats 525
    waitFor("the new weight", () -> text(page.requireView(), R.id.L).equals("525"));
    assertEquals("225", text(row(page, "Oatmeal"), R.id.S));
    assertEquals(150, storedWeight(breakfast, "Oatmeal"));
  }

  @Test
  public void anEntryWeightCanBeChangedOnThePickers() throws Exception {
    DayFragment page = page(startWithDay());
    waitFor("the day", () -> row(page, "Oatmeal") != null);
    // the user once chose the picker over the keyboard
    db.getSettingsStore().setDialogModePickerWeightAndPlace(0);
    pickFromContextMenu(row(page, "Oatmeal"), R.id.R3);
    Dialog picker = dialog(page.getParentFragmentManager(), "weight.and.place.picker.dialog");
    assertEquals(db.getStopwatchStore().getVisibleMeals().get(0).getDisplayName(), text(picker.getWindow().getDecorView(), R.id.eatingValue));
    ((NumberPicker) picker.findViewById(R.id.hundreds)).setValue(1);
    ((NumberPicker) picker.findViewById(R.id.tens)).setValue(5);
    picker.findViewById(R.id.saveButton).performClick();
    waitFor("the new weight", () -> text(page.requireView(), R.id.L).equals("525"));
    assertEquals(150, storedWeight(breakfast, "Oatmeal"));
  }

  @Test
  public void anEntryCanBeMovedToAnotherMeal() throws Exception {
    DayFragment page = page(startWithDay());
    waitFor("the day", () -> row(page, "Milk") != null);
    pickFromContextMenu(row(page, "Milk"), R.id.R3);
    FragmentManager manager = page.getParentFragmentManager();
    dialog(manager, "weight.and.place.keyboard.dialog").findViewById(R.id.K3).performClick();
    idle();
    pickMeal(manager, lunch);
    dialog(manager, "weight.and.place.keyboard.dialog").findViewById(R.id.Na).performClick();
    waitFor("milk in lunch", () -> text(card(page, lunch), R.id.y1).equals("300"));
    assertEquals("300", text(card(page, breakfast), R.id.y1));
    assertEquals(2, foods(lunch).size());
  }

  @Test
  public void anEntryCanBeDeleted() throws Exception {
    DayFragment page = page(startWithDay());
    waitFor("the day", () -> row(page, "Soup") != null);
    pickFromContextMenu(row(page, "Soup"), R.id.b3);
    waitFor("the soup gone", () -> text(page.requireView(), R.id.L).equals("360"));
    assertFalse(texts(page).contains("Soup"));
    assertTrue(foods(lunch).isEmpty());
  }

  @Test
  public void entriesCopiedFromOneDayShowOnAnotherAfterPaste() throws Exception {
    Activity diary = startWithDay();
    DayFragment today = page(diary);
    waitFor("the day", () -> row(today, "Oatmeal") != null);
    // copy today's breakfast
    pickFromContextMenu(today.requireView().findViewById(R.id.o), R.id.u2);
    assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    // tomorrow: paste into its lunch
    ViewPager pager = diary.findViewById(R.id.pager);
    pager.setCurrentItem(pager.getCurrentItem() + 1);
    idle();
    DayFragment tomorrow = page(diary);
    assertFalse(texts(tomorrow).contains("Oatmeal"));
    assertNotNull(((androidx.appcompat.widget.Toolbar) diary.findViewById(R.id.toolbar)).getMenu().findItem(R.id.x2));
    assertTrue(shadowOf(diary).clickMenuItem(R.id.x2));
    idle();
    FragmentManager manager = tomorrow.getParentFragmentManager();
    Fragment copyPaste = manager.findFragmentByTag("copyPasteFragment");
    assertNotNull(copyPaste);
    ListView groups = copyPaste.requireView().findViewById(android.R.id.list);
    waitFor("the copied group", () -> groups.getChildCount() > 1);
    StartProgram.writePng(diary.getWindow().getDecorView(), "day/copy-paste.png");
    // the day pasted into shows under the toolbar, which stays on top
    int[] date = new int[2];
    copyPaste.requireView().findViewById(R.id.H2).getLocationInWindow(date);
    assertTrue(date[1] + "", date[1] >= diary.findViewById(R.id.toolbar).getBottom());
    // the oatmeal's row: its weight, then protein, fat and carbohydrates in grams
    List<String> rows = StartProgram.texts(groups);
    int oatmeal = rows.indexOf("Amount 200 g");
    assertEquals(rows.toString(), List.of("Amount 200 g", "Protein 10.0 g", "Fat 5.0 g", "Carbs 50.0 g"), rows.subList(oatmeal, oatmeal + 4));
    groups.getChildAt(1).findViewById(R.id.duplicate_button).performClick();
    idle();
    pickMeal(manager, lunch);
    waitFor("the pasted entries", () -> texts(tomorrow).contains("Oatmeal") && texts(tomorrow).contains("Milk"));
    assertEquals("360", text(card(tomorrow, lunch), R.id.y1));
    // the toast names the meal as the user sees it, not by its stored key's name
    assertEquals("Pasted: " + db.getStopwatchStore().getVisibleMeals().get(2).getDisplayName(), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aCopiedGroupTappedTwiceForDeleteLeavesTheOtherGroup() throws Exception {
    Activity diary = startWithDay();
    DayFragment today = page(diary);
    waitFor("the day", () -> row(today, "Soup") != null);
    // two groups: breakfast (oatmeal, milk) and lunch (soup)
    pickFromContextMenu(card(today, breakfast).findViewById(R.id.o), R.id.u2);
    pickFromContextMenu(card(today, lunch).findViewById(R.id.o), R.id.u2);
    assertTrue(shadowOf(diary).clickMenuItem(R.id.x2));
    idle();
    Fragment copyPaste = today.getParentFragmentManager().findFragmentByTag("copyPasteFragment");
    ListView groups = copyPaste.requireView().findViewById(android.R.id.list);
    waitFor("both groups", () -> StartProgram.texts(groups).containsAll(List.of("Oatmeal", "Soup")));
    String other = StartProgram.texts(groups.getChildAt(1)).contains("Soup") ? "Oatmeal" : "Soup";
    // a quick double tap on the first group's delete button, within its fade
    View delete = groups.getChildAt(1).findViewById(R.id.delete_button);
    for (int i = 0; i < 2; i++) {
      long now = android.os.SystemClock.uptimeMillis();
      delete.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
      delete.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
      shadowOf(Looper.getMainLooper()).idle();
    }
    idle();
    assertEquals(1, db.getDeletedProductStore().getGroups().size());
    List<String> rows = StartProgram.texts(groups);
    assertTrue(rows.toString(), rows.contains(other));
  }

  /** Starts the program with a 30 minute run of 250 kcal today. */
  private DayFragment startWithRun() throws Exception {
    StartProgram.start();
    db = SingletonUserDatabase.getOrCreateUserDatabase(RuntimeEnvironment.getApplication());
    DiaryRecord run = new DiaryRecord();
    run.setDate(today);
    run.setCategory("Физическая нагрузка");
    run.setSubtitle("Running");
    run.setCarbs(250);
    run.setBasis(30);
    db.getEatingStore().addEntry(run);
    DayFragment page = page(StartProgram.start());
    waitFor("the run", () -> text(page.requireView(), R.id.O).equals("250"));
    return page;
  }

  @Test
  public void aSportEntryCanBeDeleted() throws Exception {
    DayFragment page = startWithRun();
    // the run's row opens the menu of a timed sport
    View run = page.requireView().findViewById(R.id.i0);
    assertEquals("Running", text(run, R.id.j0));
    pickFromContextMenu(run, R.id.b3);
    waitFor("the run gone", () -> text(page.requireView(), R.id.O).equals("0"));
    assertTrue(db.getEatingStore().getEntriesByMealAndDate("Физическая нагрузка", today).isEmpty());
  }

  @Test
  public void aDaysTrainingCopiedShowsInThePasteList() throws Exception {
    DayFragment page = startWithRun();
    // the training's header menu: copy
    pickFromContextMenu(page.requireView().findViewById(R.id.g0), R.id.u2);
    assertTrue(shadowOf(page.requireActivity()).clickMenuItem(R.id.x2));
    idle();
    Fragment copyPaste = page.getParentFragmentManager().findFragmentByTag("copyPasteFragment");
    ListView groups = copyPaste.requireView().findViewById(android.R.id.list);
    waitFor("the copied training", () -> groups.getChildCount() > 1);
    List<String> rows = StartProgram.texts(groups);
    assertTrue(rows.toString(), rows.contains("Running") && rows.contains("250.0"));
  }

  @Test
  public void aTareIsSubtracted() throws Exception {
    DayFragment page = page(startWithDay());
    waitFor("the day", () -> row(page, "Oatmeal") != null);
    pickFromContextMenu(row(page, "Oatmeal"), R.id.r7);
    FragmentManager manager = page.getParentFragmentManager();
    Fragment tare = manager.findFragmentByTag("tareFragment");
    assertNotNull(tare);
    StartProgram.writePng(page.requireActivity().getWindow().getDecorView(), "day/tare.png");
    // a new tare: a bowl of 50 g
    tare.requireView().findViewById(R.id.I0).performClick();
    idle();
    AlertDialog create = (AlertDialog) dialog(manager, "createPortionDF");
    ((TextView) create.findViewById(R.id.d9)).setText("Bowl");
    ((NumberPicker) create.findViewById(R.id.l0)).setValue(5);
    create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    ListView tares = tare.requireView().findViewById(android.R.id.list);
    waitFor("the bowl", () -> tares.getChildCount() > 0);
    tares.performItemClick(tares.getChildAt(0), 0, 0);
    // 200 g of 300 kcal become 150 g of 225 kcal
    waitFor("the tare subtracted", () -> text(page.requireView(), R.id.L).equals("525"));
    assertEquals(150, storedWeight(breakfast, "Oatmeal"));
  }

  @Test
  public void waterAddedShows() throws Exception {
    DayFragment page = page(startWithDay());
    View root = page.requireView();
    waitFor("the day", () -> text(root, R.id.L).equals("600"));
    assertEquals("0 l", text(root, R.id.y0));
    root.findViewById(R.id.z0).performClick();
    idle();
    FragmentManager manager = page.getParentFragmentManager();
    Fragment portions = manager.findFragmentByTag("water.portion.dialog.fragment");
    assertNotNull(portions);
    StartProgram.writePng(page.requireActivity().getWindow().getDecorView(), "day/water.png");
    // the first portion (100 ml by default)
    ((TextView) portions.requireView().findViewById(R.id.vd)).performClick();
    waitFor("the water", () -> text(root, R.id.y0).equals("0.1 l"));
    root.findViewById(R.id.z0).performClick();
    idle();
    portions = manager.findFragmentByTag("water.portion.dialog.fragment");
    ((TextView) portions.requireView().findViewById(R.id.wd)).performClick();
    // and the second (200 ml)
    waitFor("more water", () -> text(root, R.id.y0).equals("0.3 l"));
    // the water entry changes no meal's sums
    assertEquals("600", text(root, R.id.L));
    // the day's water edited to 500 ml
    root.findViewById(R.id.z0).performClick();
    idle();
    manager.findFragmentByTag("water.portion.dialog.fragment").requireView().findViewById(R.id.O3).performClick();
    idle();
    AlertDialog amount = (AlertDialog) dialog(manager, "waterDF");
    assertEquals(3, ((NumberPicker) amount.findViewById(R.id.z)).getValue());
    ((NumberPicker) amount.findViewById(R.id.z)).setValue(5);
    amount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor("500 ml", () -> text(root, R.id.y0).equals("0.5 l"));
    // the wheels from left to right: thousands, hundreds, tens, ones
    root.findViewById(R.id.z0).performClick();
    idle();
    manager.findFragmentByTag("water.portion.dialog.fragment").requireView().findViewById(R.id.O3).performClick();
    idle();
    amount = (AlertDialog) dialog(manager, "waterDF");
    ViewGroup wheels = (ViewGroup) amount.findViewById(R.id.z).getParent();
    int[] digits = {1, 5, 0, 0};
    for (int i = 0; i < digits.length; i++) {
      ((NumberPicker) wheels.getChildAt(i)).setValue(digits[i]);
    }
    amount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor("1500 ml", () -> text(root, R.id.y0).equals("1.5 l"));
  }

  @Test
  public void waterPortionsWithANumberTooLongAreNotSaved() throws Exception {
    DayFragment page = page(startWithDay());
    View root = page.requireView();
    waitFor("the day", () -> text(root, R.id.L).equals("600"));
    root.findViewById(R.id.z0).performClick();
    idle();
    FragmentManager manager = page.getParentFragmentManager();
    manager.findFragmentByTag("water.portion.dialog.fragment").requireView().findViewById(R.id.t7).performClick();
    idle();
    // the first portion 150 ml, the second mistyped with ten digits: the dialog stays, nothing is saved
    Dialog goals = dialog(manager, "water.portion.edit.dialog.fragment");
    ((TextView) goals.findViewById(R.id.Z8)).setText("150");
    ((TextView) goals.findViewById(R.id.a9)).setText("2500000000");
    goals.findViewById(R.id.Ma).performClick();
    idle();
    assertTrue(goals.isShowing());
    assertEquals(100, db.getSettingsStore().getPrefWaterPortionOne());
    assertEquals(200, db.getSettingsStore().getPrefWaterPortionTwo());
  }

  @Test
  public void aNormKeyedAsZeroKeepsTheShownNorm() throws Exception {
    DayFragment page = page(startWithDay());
    View root = page.requireView();
    Dialog keys = normKeyboard(page);
    // a leading 0 starts no number: the shown 1574 is saved
    type(keys, "0");
    assertEquals("1574", text(keys.getWindow().getDecorView(), R.id.L1));
    keys.findViewById(R.id.Na).performClick();
    idle();
    assertFalse(keys.isShowing());
    assertEquals("1574", text(root, R.id.F));
  }

  @Test
  public void aNormKeyedOnTheSummaryShows() throws Exception {
    DayFragment page = page(startWithDay());
    View root = page.requireView();
    Dialog keys = normKeyboard(page);
    StartProgram.writePng(keys.getWindow().getDecorView(), "day/norm-keyboard.png");
    // the norm with its unit, the keys in rows of three
    assertEquals("kcal", text(keys.getWindow().getDecorView(), R.id.J1));
    View one = keys.findViewById(R.id.l8), three = keys.findViewById(R.id.cc);
    assertTrue(one.getHeight() > 0 && one.getTop() == three.getTop() && one.getRight() <= three.getLeft());
    type(keys, "1800");
    keys.findViewById(R.id.Na).performClick();
    // 1800 less the 600 eaten
    waitFor("the new norm", () -> text(root, R.id.F).equals("1800"));
    assertEquals("1200", text(root, R.id.I));
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theTotalsScreenShowsTheDaysFigures() throws Exception {
    Activity diary = startWithDay();
    DayFragment page = page(diary);
    waitFor("the day", () -> text(page.requireView(), R.id.L).equals("600"));
    assertTrue(shadowOf(diary).clickMenuItem(R.id.totalbgu_m));
    android.content.Intent intent = shadowOf(diary).getNextStartedActivity();
    assertNotNull(intent);
    assertEquals("com.obvolix.caloriefree.TotalAdActivity", intent.getComponent().getClassName());
    Activity totals = org.robolectric.Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    idle();
    List<String> texts = StartProgram.texts(totals.getWindow().getDecorView());
    // by weight: protein, fat, carbohydrates eaten that day
    assertTrue(texts.toString(), texts.contains("25.0 g") && texts.contains("15.0 g") && texts.contains("75.0 g"));
    // by calories: 25 g * 4, 15 g * 9, 75 g * 4
    assertTrue(texts.toString(), texts.contains("100") && texts.contains("135") && texts.contains("300"));
    // fibre and salt stay masked without a subscription
    assertEquals("*", text(totals.findViewById(R.id.n1), R.id.fiberValue));
    assertEquals("*", text(totals.findViewById(R.id.n1), R.id.saltValue));
    // the two tab pages don't lie over each other
    View byWeight = totals.findViewById(R.id.n1), byCalories = totals.findViewById(R.id.h1);
    int[] w = new int[2], c = new int[2];
    byWeight.getLocationInWindow(w);
    byCalories.getLocationInWindow(c);
    assertTrue(w[1] + "+" + byWeight.getHeight() + " " + c[1], !byCalories.isShown() || w[1] + byWeight.getHeight() <= c[1]);
    // each tab names its page, whose value row is labelled by it (Robolectric's TabHost shows both pages)
    TabHost tabs = totals.findViewById(android.R.id.tabhost);
    assertEquals("[Nutrients]", StartProgram.texts(shadowOf(shadowOf(tabs).getSpecByTag("tag1")).getIndicatorAsView()).toString());
    assertEquals("[Calories]", StartProgram.texts(shadowOf(shadowOf(tabs).getSpecByTag("tag2")).getIndicatorAsView()).toString());
    StartProgram.writePng(byWeight, "day/totals-weight.png");
    StartProgram.writePng(byCalories, "day/totals-calories.png");
    // of the 600 kcal eaten, 535 are protein, fat and carbohydrates: on the kcal page the other 65 (10.8 %) head a fifth column
    int[][] rows = {{R.id.text, R.id.proteinHeader, R.id.fatHeader, R.id.uglevodHeader, R.id.otherHeader},
        {R.id.percentName, R.id.Y9, R.id.L4, R.id.Vc, R.id.r8}, {R.id.valueName, R.id.ca, R.id.P4, R.id.Zc, R.id.s8}};
    String[][] pages = {{"Protein Fat Carbs", "Percent 21.7 % 13.0 % 65.2 %", "Weight 25.0 g 15.0 g 75.0 g"},
        {"Protein Fat Carbs Other", "Percent 16.7 % 22.5 % 50.0 % 10.8 %", "Calories 100 135 300 65"}};
    for (int p = 0; p < 2; p++) {
      View shown = p == 0 ? byWeight : byCalories;
      for (int r = 0; r < rows.length; r++) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < rows[r].length && shown.findViewById(rows[r][i]).isShown(); i++) {
          // each cell under its heading and level with its row's name
          shown.findViewById(rows[r][i]).getLocationInWindow(c);
          shown.findViewById(rows[0][i]).getLocationInWindow(w);
          assertEquals(w[0], c[0]);
          shown.findViewById(rows[r][0]).getLocationInWindow(w);
          assertEquals(w[1], c[1]);
          line.append(line.length() > 0 ? " " : "").append(text(shown, rows[r][i]));
        }
        assertEquals(pages[p][r], line.toString());
      }
    }
  }

  @Test
  public void aDayPickedFromTheDaysListOpens() throws Exception {
    Activity diary = startWithDay();
    DayFragment page = page(diary);
    waitFor("the day", () -> text(page.requireView(), R.id.L).equals("600"));
    page.requireView().findViewById(R.id.s1).performClick();
    org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(diary).getNextStartedActivityForResult();
    assertNotNull(started);
    assertEquals(DaysListActivity.class.getName(), started.intent.getComponent().getClassName());
    Activity days = org.robolectric.Robolectric.buildActivity(DaysListActivity.class, started.intent).setup().get();
    ListView list = days.findViewById(R.id.O2);
    // the toolbar above the list, not pushed below it
    assertTrue(days.findViewById(R.id.oc).getBottom() <= list.getTop());
    waitFor("today's 600 kcal in the list", () -> StartProgram.texts(list).contains("600"));
    // pick yesterday: the row after today's
    int todayRow = -1;
    for (int i = 0; i < list.getChildCount() && todayRow < 0; i++) {
      if (StartProgram.texts(list.getChildAt(i)).contains("600")) {
        todayRow = list.getFirstVisiblePosition() + i;
      }
    }
    List<String> todays = StartProgram.texts(list.getChildAt(todayRow - list.getFirstVisiblePosition()));
    assertEquals(todays.toString(), "600", todays.get(todays.indexOf("Eaten") + 1));
    assertEquals(todays.toString(), "0", todays.get(todays.indexOf("Burned") + 1));
    list.performItemClick(list.getChildAt(todayRow + 1 - list.getFirstVisiblePosition()), todayRow + 1, todayRow + 1);
    assertTrue(days.isFinishing());
    shadowOf(diary).receiveResult(started.intent, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
    idle();
    DayFragment yesterday = page(diary);
    waitFor("yesterday's page", () -> text(yesterday.requireView(), R.id.m).startsWith("Yesterday"));
    // the date's menu brings the diary back to today
    pickFromContextMenu(yesterday.requireView().findViewById(R.id.m), R.id.show_today_m);
    waitFor("today's page", () -> text(page(diary).requireView(), R.id.m).startsWith("Today"));
  }

  @Test
  public void theDaysListOverASpringClockChangeShowsEveryDay() throws Exception {
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    try {
      StartProgram.start();
      // 1 April 2024, 00:30 in Berlin; 31 March had 23 hours there
      Calendar start = Calendar.getInstance();
      start.clear();
      start.set(2024, Calendar.APRIL, 1, 0, 30);
      android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), DaysListActivity.class);
      intent.putExtra("longDate", start.getTimeInMillis());
      Activity days = org.robolectric.Robolectric.buildActivity(DaysListActivity.class, intent).setup().get();
      ListView list = days.findViewById(R.id.O2);
      waitFor("the days listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 11);
      int row = 0;
      while (row < list.getAdapter().getCount() - 1 && !dayRow(list, row).contains("01.04.2024")) {
        row++;
      }
      assertTrue(dayRow(list, row), dayRow(list, row).contains("01.04.2024"));
      assertTrue(dayRow(list, row + 1), dayRow(list, row + 1).contains("31.03.2024"));
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  private static String dayRow(ListView list, int position) {
    return StartProgram.texts(list.getAdapter().getView(position, null, list)).toString();
  }

  @Test
  public void aCommentWrittenForTheDayShows() throws Exception {
    DayFragment page = page(startWithDay());
    View root = page.requireView();
    waitFor("the day", () -> text(root, R.id.L).equals("600"));
    root.findViewById(R.id.m).performClick();
    idle();
    Dialog comment = dialog(page.getParentFragmentManager(), "commentDF");
    StartProgram.writePng(comment.getWindow().getDecorView(), "day/comment.png");
    ((TextView) comment.findViewById(R.id.g2)).setText("A good day");
    comment.findViewById(R.id.Y2).performClick();
    waitFor("the comment", () -> texts(page).contains("A good day"));
  }

  /** The text with each digit of any script as its ASCII digit (Persian "۶۰۰" gives "600"). */
  private static String asciiDigits(String text) {
    StringBuilder digits = new StringBuilder();
    for (char c : text.toCharArray()) {
      digits.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c);
    }
    return digits.toString();
  }

  @Test
  public void aDayKeepsItsNumbersOnAPhoneWithPersianDigits() throws Exception {
    Locale locale = Locale.getDefault();
    Locale.setDefault(new Locale("fa", "IR"));
    try {
      DayFragment page = page(startWithDay());
      waitFor("the eaten calories", () -> asciiDigits(text(page.requireView(), R.id.L)).equals("600"));
      pickFromContextMenu(row(page, "Oatmeal"), R.id.R3);
      Dialog keyboard = dialog(page.getParentFragmentManager(), "weight.and.place.keyboard.dialog");
      type(keyboard, "150");
      keyboard.findViewById(R.id.Na).performClick();
      // 200 g of 300 kcal become 150 g of 225 kcal: the day eats 525
      waitFor("the new weight", () -> asciiDigits(text(page.requireView(), R.id.L)).equals("525"));
    } finally {
      Locale.setDefault(locale);
    }
  }
}
