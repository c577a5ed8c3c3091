package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.FitnessStore;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriecount.activities.GoogleFitActivity;
import com.obvolix.caloriecount.activities.SportSearchActivity;
import com.obvolix.caloriecount.objects.SportStopwatch;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.db.SingletonUserDatabase;
import app.model.SportPower;
import unnamed.CalorieSport;
import unnamed.GoogleFitScopes;
import unnamed.PartnerDatabaseHelper;
import unnamed.StopwatchDialog;
import unnamed.SportItem;
import unnamed.UserDatabase;

/**
 * From the day page a sport found by name is logged with minutes, and steps are logged,
 * each showing on the day with its calories; Google Fit sessions show on the day after the read.
 */
@RunWith(RobolectricTestRunner.class)
public class SportJobTest {

  /** The day page shows calories with one decimal and a '.' separator. */
  private static final DecimalFormat ONE_DECIMAL = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

  @Before
  @After
  public void dropCachedDatabases() {
    // The program's database singletons are static and outlive each test's data directory.
    SingletonUserDatabase.Companion.clearUserDatabase();
    com.obvolix.caloriecount.database.user.SingletonUserDatabase.closeWorkInstance();
    UserDatabase.instance = null;
    PartnerDatabaseHelper.instance = null;
    FitnessStore.clear();
    zbn.zbc(RuntimeEnvironment.getApplication()).zbd();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Idles the main looper until the background work (search, day load) has answered, at most 5 s. */
  private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      idle();
    }
    assertTrue(what, done.getAsBoolean());
  }

  private static List<String> dayTexts(Activity diary) {
    return StartProgram.texts(diary.getWindow().getDecorView());
  }

  /** Taps the day page's sport button and opens the sport search it starts. */
  private static SportSearchActivity openSportSearch(Activity diary) {
    diary.findViewById(R.id.f).performClick();
    idle();
    Intent intent = shadowOf(diary).getNextStartedActivity();
    assertEquals(SportSearchActivity.class.getName(), intent.getComponent().getClassName());
    SportSearchActivity search = Robolectric.buildActivity(SportSearchActivity.class, intent).setup().get();
    idle();
    return search;
  }

  /** Hands the closed search screen's result back to the day page. */
  private static void returnToDay(Activity diary, Activity screen) {
    assertTrue(screen.isFinishing());
    shadowOf(diary).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    idle();
  }

  private static Dialog shownDialog(FragmentActivity activity, String tag) {
    DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    assertNotNull(tag, fragment);
    return fragment.getDialog();
  }

  private static void press(Dialog dialog, int... keys) {
    for (int key : keys) {
      dialog.findViewById(key).performClick();
      idle();
    }
  }

  @Test
  public void aSportFoundByNameIsLoggedWithMinutesAndShowsOnTheDay() throws Exception {
    Activity diary = StartProgram.start();
    SportSearchActivity search = openSportSearch(diary);
    ((SearchView) search.findViewById(R.id.sportSearch)).setQuery("running", true);
    ListView results = search.findViewById(R.id.searchSportList).findViewById(R.id.list);
    waitFor("search results", () -> results.getAdapter().getCount() > 0);
    CalorieSport found = (CalorieSport) results.getAdapter().getItem(0);
    assertTrue(found.getName(), found.getName().startsWith("Running"));
    results.performItemClick(results.getChildAt(0), 0, 0);
    idle();
    // 30 minutes: the calories are the sport's kcal per kg and hour times half an hour times the
    // user's weight, which the list hands to the dialog.
    Dialog stopwatch = shownDialog(search, "stopwatchDialog");
    StartProgram.writePng(stopwatch.getWindow().getDecorView(), "sport/stopwatch.png");
    CalorieSport sport = ((StopwatchDialog) search.getSupportFragmentManager().findFragmentByTag("stopwatchDialog")).sport;
    // the field's active layer holds its texts, so they fade with it
    assertEquals(stopwatch.findViewById(R.id.timeLayoutActive), stopwatch.findViewById(R.id.timeValueActive).getParent());
    assertTrue(sport.getFats() > 0);
    press(stopwatch, R.id.three, R.id.zero, R.id.save);
    returnToDay(diary, search);
    List<String> day = dayTexts(diary);
    assertTrue(day.toString(), day.contains(found.getName()));
    assertTrue(day.toString(), day.contains(ONE_DECIMAL.format(found.getCalories() * 0.5 * sport.getFats())));
    // the sport's row shows no row id
    java.util.ArrayList<View> named = new java.util.ArrayList<>();
    diary.getWindow().getDecorView().findViewsWithText(named, found.getName(), View.FIND_VIEWS_WITH_TEXT);
    List<String> row = StartProgram.texts((View) named.get(0).getParent());
    assertTrue(row.toString(), row.stream().noneMatch(t -> t.matches("\\d+")));
    // the next time the search opens, the sport is among the last used
    ListView last = openSportSearch(diary).findViewById(R.id.lastSportList).findViewById(R.id.list);
    waitFor("last used", () -> last.getAdapter() != null && last.getAdapter().getCount() > 0);
    last.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    last.layout(0, 0, 360, 2000);
    assertTrue(StartProgram.texts(last).toString(), StartProgram.texts(last).contains(found.getName()));
  }

  @Test
  public void stepsAreLoggedAndShowOnTheDay() throws Exception {
    Activity diary = StartProgram.start();
    SportSearchActivity search = openSportSearch(diary);
    search.findViewById(R.id.stepButton).performClick();
    idle();
    // 5000 steps; the expense follows the steps at the stored calories per step.
    Dialog steps = shownDialog(search, "step.dialog.fragment");
    StartProgram.writePng(steps.getWindow().getDecorView(), "sport/steps.png");
    press(steps, R.id.five, R.id.zero, R.id.zero, R.id.zero);
    String expense = ((TextView) steps.findViewById(R.id.expenseValueActive)).getText().toString();
    assertTrue(expense, Float.parseFloat(expense) > 0);
    press(steps, R.id.save);
    returnToDay(diary, search);
    List<String> day = dayTexts(diary);
    assertTrue(day.toString(), day.contains(expense));
    assertTrue(day.toString(), day.contains("5000 steps"));
    // The row's Edit opens the steps keyboard with each figure under its own name.
    Dialog edit = editRow(diary, R.id.Nb, "step.dialog.fragment");
    assertEquals("Steps", text(edit, R.id.Ib));
    assertEquals("5000", text(edit, R.id.Ob));
    assertEquals("Calories spent", text(edit, R.id.f4));
    assertEquals(expense, text(edit, R.id.n4));
  }

  @Test
  public void aStrengthExerciseIsLoggedWithSetsRepsAndLoad() throws Exception {
    Activity diary = StartProgram.start();
    SportSearchActivity search = openSportSearch(diary);
    ((SearchView) search.findViewById(R.id.sportSearch)).setQuery("bench press", true);
    ListView results = search.findViewById(R.id.searchSportList).findViewById(R.id.list);
    waitFor("search results", () -> results.getAdapter().getCount() > 0);
    results.performItemClick(results.getChildAt(0), 0, 0);
    idle();
    // 3 sets of 10 repetitions with 20 kg on the bar
    Dialog keypad = shownDialog(search, "power.sport.keyboard.dialog.fragment");
    StartProgram.writePng(keypad.getWindow().getDecorView(), "sport/strength.png");
    press(keypad, R.id.one, R.id.zero, R.id.setsLayoutActive, R.id.three, R.id.weightLayoutActive, R.id.two, R.id.zero, R.id.save);
    returnToDay(diary, search);
    List<String> day = dayTexts(diary);
    assertTrue(day.toString(), day.contains("Bench press") && day.contains("3 sets; 10 reps; 20.0 kg"));
    // The row's Edit opens the strength keyboard, each panel naming its figure; 12 reps saved show on the day.
    Dialog edit = editRow(diary, R.id.R, "power.sport.keyboard.dialog.fragment");
    assertEquals(List.of("Repetitions", "10"), StartProgram.texts(edit.findViewById(R.id.sa)));
    assertEquals(List.of("Sets", "x 3"), StartProgram.texts(edit.findViewById(R.id.ob)));
    press(edit, R.id.l8, R.id.Ec, R.id.Ma);
    waitFor("12 reps on the day", () -> dayTexts(diary).contains("3 sets; 12 reps; 20.0 kg"));
  }

  /** Opens the day page's row (a tap shows its menu), picks Edit and returns the dialog it shows. */
  private static Dialog editRow(Activity diary, int row, String tag) {
    diary.findViewById(row).performClick();
    idle();
    StartProgram.pickFromShownMenu(R.id.R3);
    return shownDialog((FragmentActivity) diary, tag);
  }

  private static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  /** A device's TabHost shows the current tab's list alone; Robolectric's leaves all four shown. */
  /** Clicks the item with this label in the row context menu that shows. */
  private static void chooseFromRowMenu(String label) {
    ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      if (label.equals(menu.getAdapter().getItem(i).toString())) {
        menu.performItemClick(menu.getChildAt(i), i, i);
      }
    }
  }

  private static void showTab(SportSearchActivity search, int list) {
    for (int id : new int[] {R.id.lastSportList, R.id.favoriteSportList, R.id.userSportList, R.id.searchSportList}) {
      search.findViewById(id).setVisibility(id == list ? View.VISIBLE : View.GONE);
    }
  }

  @Test
  public void aSportFavouredFromItsRowIsAmongTheFavouritesNextTime() throws Exception {
    Activity diary = StartProgram.start();
    SportSearchActivity search = openSportSearch(diary);
    ((SearchView) search.findViewById(R.id.sportSearch)).setQuery("running", true);
    ListView results = search.findViewById(R.id.searchSportList).findViewById(R.id.list);
    waitFor("search results", () -> results.getAdapter().getCount() > 0);
    String name = ((CalorieSport) results.getAdapter().getItem(0)).getName();
    showTab(search, R.id.searchSportList);
    // the row's context menu: Favourite
    results.showContextMenuForChild(results.getChildAt(0));
    idle();
    chooseFromRowMenu("Favorite");
    idle();
    ListView favourites = openSportSearch(diary).findViewById(R.id.favoriteSportList).findViewById(R.id.list);
    assertEquals(1, favourites.getAdapter().getCount());
    assertEquals(name, ((CalorieSport) favourites.getAdapter().getItem(0)).getName());
  }

  @Test
  public void aSportTheUserCreatesIsFoundByNameWithItsCaloriesPerKilogram() throws Exception {
    Activity diary = StartProgram.start();
    SportSearchActivity search = openSportSearch(diary);
    search.findViewById(R.id.ButtonAddNewSport).performClick();
    idle();
    AlertDialog create = (AlertDialog) shownDialog(search, "createSportDF");
    StartProgram.writePng(create.getWindow().getDecorView(), "sport/create.png");
    ((EditText) create.findViewById(R.id.SportName)).setText("rowing machine");
    ((NumberPicker) create.findViewById(R.id.Handreds)).setValue(4); // 420 kcal an hour
    ((NumberPicker) create.findViewById(R.id.Tens)).setValue(2);
    create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    ((SearchView) search.findViewById(R.id.sportSearch)).setQuery("rowing", true);
    ListView results = search.findViewById(R.id.searchSportList).findViewById(R.id.list);
    waitFor("the user's sport found", () -> results.getAdapter().getCount() > 0
        && "User.db".equals(((SportItem) results.getAdapter().getItem(0)).label));
    CalorieSport mine = (CalorieSport) results.getAdapter().getItem(0);
    assertEquals("Rowing machine", mine.getTrimmedName());
    assertEquals(420 / 67.8, mine.getCalories(), 0.01); // per kg of the user's weight and hour
  }

  @Test
  public void aUserSportOpenedForEditShowsTheCaloriesItWasSavedWith() throws Exception {
    Activity diary = StartProgram.start();
    SportSearchActivity search = openSportSearch(diary);
    search.findViewById(R.id.ButtonAddNewSport).performClick();
    idle();
    AlertDialog create = (AlertDialog) shownDialog(search, "createSportDF");
    ((EditText) create.findViewById(R.id.SportName)).setText("rowing machine");
    ((NumberPicker) create.findViewById(R.id.Handreds)).setValue(3); // 350 kcal an hour at 67.8 kg
    ((NumberPicker) create.findViewById(R.id.Tens)).setValue(5);
    create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    ((SearchView) search.findViewById(R.id.sportSearch)).setQuery("rowing", true);
    ListView results = search.findViewById(R.id.searchSportList).findViewById(R.id.list);
    waitFor("the user's sport found", () -> results.getAdapter().getCount() > 0
        && "User.db".equals(((SportItem) results.getAdapter().getItem(0)).label));
    showTab(search, R.id.searchSportList);
    // the row's context menu: Edit shows the 350 kcal an hour again, not 349
    results.showContextMenuForChild(results.getChildAt(0));
    idle();
    chooseFromRowMenu("Edit");
    idle();
    Dialog edit = shownDialog(search, "createSportDF");
    assertEquals(List.of(3, 5, 0), List.of(((NumberPicker) edit.findViewById(R.id.Handreds)).getValue(),
        ((NumberPicker) edit.findViewById(R.id.Tens)).getValue(), ((NumberPicker) edit.findViewById(R.id.Units)).getValue()));
  }

  @Test
  public void fitSessionsShowOnTheDayAfterTheRead() throws Exception {
    Calendar today = Calendar.getInstance();
    today.set(Calendar.HOUR_OF_DAY, 8);
    today.set(Calendar.MINUTE, 0);
    long eight = today.getTimeInMillis();
    // A walk Fit recognised by itself and a run recorded as a workout.
    FitnessStore.add("walking", eight, eight + 40 * 60_000L, "com.google.android.gms", 4200, 180f);
    FitnessStore.add("running", eight + 3 * 3_600_000L, eight + 3 * 3_600_000L + 30 * 60_000L,
        "com.google.android.apps.fitness", 5100, 320f);

    Activity diary = StartProgram.start();
    signIn(diary, "eve@example.com");
    // Drawer item 7: the Google Fit screen.
    ListView drawer = diary.findViewById(R.id.navigation_list);
    drawer.performItemClick(drawer.getChildAt(7), 7, 7);
    idle();
    Intent intent = shadowOf(diary).getNextStartedActivity();
    assertEquals(GoogleFitActivity.class.getName(), intent.getComponent().getClassName());
    GoogleFitActivity fit = Robolectric.buildActivity(GoogleFitActivity.class, intent).setup().get();
    idle();
    Switch receive = fit.findViewById(R.id.receiveFitActivities);
    receive.performClick();
    idle();
    // The user allows activity recognition, and the Google account grants the Fit access.
    ShadowActivity.PermissionsRequest asked = shadowOf(fit).getLastRequestedPermission();
    assertNotNull("activity recognition asked", asked);
    shadowOf(fit.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
    fit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    idle();
    ShadowActivity.IntentForResult access = shadowOf(fit).getNextStartedActivityForResult();
    assertEquals("Fit access asked", 120, access.requestCode);
    GoogleSignInAccount granted = signedIn(fit, "eve@example.com", new HashSet<>(GoogleFitScopes.getFitnessOptions().getImpliedScopes()));
    shadowOf(fit).receiveResult(access.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", granted));
    idle();
    assertTrue(receive.isChecked());
    // Back to the day: the diary reads the Fit history and merges it into the day.
    shadowOf(fit).clickMenuItem(android.R.id.home);
    idle();
    returnToDay(diary, fit);
    waitFor("Fit on the day", () -> dayTexts(diary).contains("Google Fit"));
    List<String> day = dayTexts(diary);
    assertTrue(day.toString(), day.contains("Google Fit"));
    assertTrue(day.toString(), day.contains("Walking") && day.contains("180.0"));
    assertTrue(day.toString(), day.contains("Running") && day.contains("320.0"));
  }

  /** The Google sign-in service keeps the account, with the scopes granted, as the last signed-in one. */
  private static GoogleSignInAccount signedIn(Activity activity, String email, Set<Scope> granted) {
    String payload = "{\"sub\":\"" + email.hashCode() + "\",\"email\":\"" + email + "\"}";
    String token = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".sig";
    GoogleSignInAccount account = GoogleSignInAccount.zaa(String.valueOf(email.hashCode()), token, email,
        "Eve Tester", "Eve", "Tester", null, Long.MAX_VALUE / 2000, email, granted);
    zbn.zbc(activity).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
    return account;
  }

  /** The drawer's sign-in button, answered by the Google sign-in service as for a picked account. */
  private static void signIn(Activity diary, String email) {
    diary.findViewById(R.id.signInButton).performClick();
    idle();
    Intent request = null;
    for (ShadowActivity.IntentForResult r; (r = shadowOf(diary).getNextStartedActivityForResult()) != null; ) {
      request = r.intent;
    }
    assertNotNull(request);
    GoogleSignInAccount account = signedIn(diary, email, new HashSet<>());
    Intent answer = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    shadowOf(diary).receiveResult(request, Activity.RESULT_OK, answer);
    idle();
  }

  @Test
  public void aSportHandedToItsKeypadInItsArgumentsKeepsItsIdAndName() {
    SportPower power = new SportPower();
    power.setPosition(7);
    power.setName("Bench press");
    SportStopwatch stopwatch = new SportStopwatch();
    stopwatch.id = 8;
    stopwatch.setName("Rowing");
    Bundle args = new Bundle();
    args.putSerializable("bundle.power.sport", power);
    args.putSerializable("bundle.sport", stopwatch);
    // The arguments as the system keeps them while the keypad's screen is away.
    Parcel parcel = Parcel.obtain();
    args.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    Bundle kept = parcel.readBundle(SportJobTest.class.getClassLoader());
    parcel.recycle();
    SportPower keptPower = (SportPower) kept.getSerializable("bundle.power.sport");
    assertEquals(7, keptPower.getPosition());
    assertEquals("Bench press", keptPower.getSortKey());
    SportStopwatch keptStopwatch = (SportStopwatch) kept.getSerializable("bundle.sport");
    assertEquals(8, keptStopwatch.id);
    assertEquals("Rowing", keptStopwatch.getName());
  }
}
