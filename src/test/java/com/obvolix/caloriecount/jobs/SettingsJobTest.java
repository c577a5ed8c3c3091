/*
 * Drives the program through Robolectric, from its start, to check language and colour settings,
 * added meals, reminders, the import folder and the two home-screen widgets. Each test starts the
 * diary with StartProgram.start() and opens other screens through the diary's drawer by position:
 * 3 for reminders and 10 for settings. It then acts on their views and dialogs and hands each
 * finished screen's result back to the screen that started it with receiveResult, since every
 * activity here is built on its own. The main looper runs only when told, so idle() follows each
 * action, and settle() also waits for work done off the main thread. The @Before step resets the
 * program's static database holders so each test reads only its own data.
 */
package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriecount.WidgetOneProvider;
import com.obvolix.caloriecount.WidgetTwoProvider;
import com.obvolix.caloriecount.activities.OpenFileActivity;
import com.obvolix.caloriecount.fragment.DayFragment;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FoodItem;
import unnamed.Meal;
import unnamed.PartnerDatabaseHelper;
import unnamed.UserDatabase;

/** Settings (language, meals), reminders and the home-screen widgets, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

  /**
   * Runs before every test, so each test starts with no database handle left from the one before.
   */
  @Before
  public void dropCachedDatabases() {
    // The program's database singletons are static and outlive each test's data directory.
    UserDatabase.instance = null;
    PartnerDatabaseHelper.instance = null;
    com.obvolix.caloriecount.database.user.SingletonUserDatabase.closeWorkInstance();
    app.db.SingletonUserDatabase.Companion.clearUserDatabase();
    // The application was built before this runs; its own database is opened again on this test's file.
    ((CalorieCount) RuntimeEnvironment.getApplication()).reopenUserDatabase();
  }

  /**
   * Runs every task queued on the main looper up to now; posted work does not run until this is
   * called.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets background work (coroutines on IO, AsyncTasks) finish and post back to the main thread. */
  private static void settle() throws InterruptedException {
    // Twenty rounds of a 50 ms sleep and an idle give background threads about one second of real
    // time, and each reply they post to the main thread runs in the round after it arrives.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      idle();
    }
  }

  /** Opens drawer item position of the diary and starts the screen it asks for. */
  private static Activity openDrawerItem(Activity diary, int position) throws Exception {
    ListView list = diary.findViewById(R.id.navigation_list);
    // getChildAt counts only rows that are laid out, so this relies on the row at position being
    // among them.
    list.performItemClick(list.getChildAt(position), position, position);
    idle();
    // The click only records the started Intent; the screen is built here from the Intent's
    // component class name and the same Intent, so its extras reach it, and setup() takes it
    // through create, start and resume.
    Intent intent = shadowOf(diary).getNextStartedActivity();
    Activity screen = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    idle();
    return screen;
  }

  /**
   * Returns the row's text through the adapter item's toString, which is how the tests tell the
   * interface language.
   */
  private static String drawerItem(Activity diary, int position) {
    ListView list = diary.findViewById(R.id.navigation_list);
    return String.valueOf(list.getAdapter().getItem(position));
  }

  /**
   * Pending fragment transactions commit on the main looper, so it is idled before the tag is
   * looked up; a missing dialog fails with its tag as the message.
   */
  private static DialogFragment dialog(FragmentActivity activity, String tag) {
    idle();
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    assertNotNull(tag, dialog);
    return dialog;
  }

  /**
   * Clicks the dialog's positive button, then idles so what the click posts runs before the caller
   * checks the screen.
   */
  private static void save(DialogFragment dialog) {
    ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  /** A food entry of today, as the portion dialog stores it (FoodJobTest works the food search). */
  private static void eat(String meal, int mealId, double calories) {
    // The category joins the meal name and its id with "#%#"; java.sql.Date's toString gives
    // today's date as yyyy-mm-dd in the default time zone.
    FoodItem item = new FoodItem();
    item.date = new Date(System.currentTimeMillis()).toString();
    item.setCategory(meal + "#%#" + mealId);
    item.mealTime = "Porridge";
    item.portions = 200;
    item.calories = calories;
    UserDatabase.getInstance(RuntimeEnvironment.getApplication()).mealsDao.insertDiaryEntry(item);
  }

  /** Places a widget of provider on the home screen, with the layout its appwidget-provider XML names. */
  private static int placeWidget(Class<?> provider, int id) throws Exception {
    // The provider's receiver entry names its appwidget-provider XML in meta-data under
    // AppWidgetManager.META_DATA_APPWIDGET_PROVIDER.
    Application app = RuntimeEnvironment.getApplication();
    ComponentName component = new ComponentName(app, provider);
    Bundle meta = app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA).metaData;
    XmlResourceParser xml = app.getResources().getXml(meta.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
    // Skips to the first start tag, the XML's root element, whose attributes hold the widget's
    // settings.
    while (xml.next() != XmlResourceParser.START_TAG) { }
    AppWidgetProviderInfo info = new AppWidgetProviderInfo();
    info.provider = component;
    // Reads the android:initialLayout resource id, or 0 when the attribute is absent.
    info.initialLayout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
    // Binding the id to the provider lets the program's widget code find and update this widget.
    shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info);
    return id;
  }

  @Test
  public void languageSwitchChangesTheInterfaceText() throws Exception {
    Activity diary = StartProgram.start();
    assertEquals("Settings", drawerItem(diary, 10));
    // Records every activity created from now on, so the diary built again after the language
    // switch can be found.
    List<Activity> created = new ArrayList<>();
    diary.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
      @Override public void onActivityStarted(Activity a) { }
      @Override public void onActivityResumed(Activity a) { }
      @Override public void onActivityPaused(Activity a) { }
      @Override public void onActivityStopped(Activity a) { }
      @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
      @Override public void onActivityDestroyed(Activity a) { }
    });
    Activity settings = openDrawerItem(diary, 10);
    // The language row opens the menu of the four languages; the first is Russian.
    settings.findViewById(R.id.languageLayout).performClick();
    idle();
    // The latest dialog shown is the language menu opened by the tap above.
    ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    languages.performItemClick(languages.getChildAt(0), 0, 0);
    idle();
    assertTrue(settings.isFinishing());
    // Hands the settings screen's result back to the diary, which then builds itself again.
    shadowOf(diary).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    settle();
    // The diary is built again, in Russian.
    Activity again = created.get(created.size() - 1);
    assertEquals(diary.getClass(), again.getClass());
    assertEquals("Настройки", drawerItem(again, 10));
  }

  @Test
  public void aMealAddedInSettingsShowsOnTheDayPage() throws Exception {
    Activity diary = StartProgram.start();
    FragmentActivity settings = (FragmentActivity) openDrawerItem(diary, 10);
    settings.findViewById(R.id.AddEatingButton).performClick();
    DialogFragment add = dialog(settings, "addEatingDF");
    ((EditText) add.getDialog().findViewById(R.id.EatingName)).setText("Brunch");
    save(add);
    List<String> rows = StartProgram.texts(settings.findViewById(R.id.containerEatings));
    assertTrue(rows.toString(), rows.contains("Breakfast") && rows.contains("Brunch"));
    settings.getOnBackPressedDispatcher().onBackPressed();
    idle();
    assertTrue(settings.isFinishing());

    // Looks up the id the database gave the new meal; it stays 0 if no meal is named "Brunch".
    int brunch = 0;
    for (Object meal : UserDatabase.getInstance(settings).getFormulaRepo().getAllItems()) {
      if (((Meal) meal).getName().equals("Brunch")) brunch = ((Meal) meal).id;
    }
    eat("Brunch", brunch, 250);
    // A second start builds a new diary, which reads the entry just written.
    Activity day = StartProgram.start();
    settle();
    List<String> texts = StartProgram.texts(day.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.toString().contains("Brunch"));
  }

  @Test
  public void aReminderFiresItsNotificationWhenItsAlarmGoesOff() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    ShadowAlarmManager.setCanScheduleExactAlarms(true);
    Activity diary = StartProgram.start();
    FragmentActivity reminders = (FragmentActivity) openDrawerItem(diary, 3);
    reminders.findViewById(R.id.addNotification).performClick();
    DialogFragment create = dialog(reminders, "createNotificationDF");
    ((NumberPicker) create.getDialog().findViewById(R.id.hoursPicker)).setValue(7);
    ((NumberPicker) create.getDialog().findViewById(R.id.minutesPicker)).setValue(6);
    ((EditText) create.getDialog().findViewById(R.id.notificationText)).setText("Breakfast time");
    save(create);
    List<String> listed = StartProgram.texts(reminders.findViewById(R.id.list));
    assertTrue(listed.toString(), listed.contains("Breakfast time") && listed.stream().noneMatch(t -> t.matches("\\d+"))); // no row id
    StartProgram.writePng(reminders.getWindow().getDecorView(), "settings/reminders.png");

    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    ShadowAlarmManager.ScheduledAlarm reminder = null;
    for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
      if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().endsWith("NotificationAlarmReceiver")) {
        reminder = alarm;
      }
    }
    assertNotNull("reminder alarm", reminder);
    shadowOf(alarms).fireAlarm(reminder);
    idle();

    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    List<Notification> shown = shadowOf(manager).getAllNotifications();
    assertEquals(1, shown.size());
    assertEquals("07:30", shadowOf(shown.get(0)).getContentTitle().toString());
    assertEquals("Breakfast time", shadowOf(shown.get(0)).getContentText().toString());
  }

  @Test
  public void bothWidgetsShowTodaysFiguresAfterAFoodEntry() throws Exception {
    // Both widgets are bound before the program starts, with ids 1 and 2.
    int one = placeWidget(WidgetOneProvider.class, 1);
    int two = placeWidget(WidgetTwoProvider.class, 2);
    // The program is started once before the entry is written and again after, so the second diary
    // loads the entry.
    StartProgram.start();
    eat("Завтрак", 1, 250);
    Activity diary = StartProgram.start();
    settle();
    List<String> day = StartProgram.texts(diary.getWindow().getDecorView());
    // Takes the text that follows the "Remaining" label in the screen's text order, so the widgets
    // are compared with the figure the diary shows.
    String remaining = day.get(day.indexOf("Remaining") + 1);
    // Leaving the diary refreshes the widgets.
    InstrumentationRegistry.getInstrumentation().callActivityOnStop(diary);
    settle();
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(diary));
    for (int id : new int[] {one, two}) {
      assertEquals("+250", ((TextView) widgets.getViewFor(id).findViewById(R.id.poluchenoData)).getText().toString());
      // No activity is logged in this test, so each widget's expense shows as "-0".
      assertEquals("-0", ((TextView) widgets.getViewFor(id).findViewById(R.id.potrachenoData)).getText().toString());
      assertEquals(remaining, ((TextView) widgets.getViewFor(id).findViewById(R.id.deficitData)).getText().toString());
    }
  }

  @Test
  public void aColourPickedInTheGridBecomesTheInterfaceColour() throws Exception {
    Activity diary = StartProgram.start();
    FragmentActivity settings = (FragmentActivity) openDrawerItem(diary, 10);
    settings.findViewById(R.id.interfaceColorLayout).performClick();
    idle();
    GridView grid = settings.findViewById(R.id.gridView);
    grid.performItemClick(grid.getChildAt(5), 5, 5);
    // The grid's adapter item is a colour string, which Color.parseColor turns into the int
    // compared below.
    int picked = Color.parseColor((String) grid.getAdapter().getItem(5));
    // clickMenuItem returns true only when the activity handled the confirm item.
    assertTrue(shadowOf(settings).clickMenuItem(R.id.color_confirm_m));
    idle();
    assertTrue(settings.isFinishing());
    // The settings opened again show the picked colour in the colour row.
    assertEquals(picked, ((com.obvolix.caloriecount.view.ColorSampleView) openDrawerItem(diary, 10).findViewById(R.id.colorSample)).color);
    // The program started again shows today's date in the picked colour.
    ViewPager pager = StartProgram.start().findViewById(R.id.pager);
    settle();
    // instantiateItem returns the fragment the pager already holds for the current page.
    DayFragment today = (DayFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    assertEquals(picked, ((TextView) today.requireView().findViewById(R.id.m)).getCurrentTextColor());
  }

  @Test
  public void theImportFolderIsPickedInTheFilePicker() throws Exception {
    Activity diary = StartProgram.start();
    FragmentActivity settings = (FragmentActivity) openDrawerItem(diary, 10);
    // The user allows writing files, then taps the import folder.
    shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    settings.findViewById(R.id.editPath).performClick();
    idle();
    ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
    assertEquals(OpenFileActivity.class.getName(), started.intent.getComponent().getClassName());
    // mkdirs returns true only when it creates the folder, so this also checks that
    // Downloads/Backups did not exist before; it is the first row the picker lists.
    File backups = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Backups");
    assertTrue(backups.mkdirs());
    Activity picker = Robolectric.buildActivity(OpenFileActivity.class, started.intent).setup().get();
    idle();
    ListView folders = picker.findViewById(R.id.list);
    folders.performItemClick(folders.getChildAt(0), 0, 0);
    picker.findViewById(R.id.saveButton).performClick();
    idle();
    assertTrue(picker.isFinishing());
    // The picker's result goes back to the settings screen with the Intent that started it.
    shadowOf(settings).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    idle();
    List<String> texts = StartProgram.texts(settings.findViewById(R.id.containerImport));
    assertTrue(texts.toString(), texts.contains(backups.getPath()));
  }
}
