/*
 * Drives the backup, export and cleanup screens of the started program the way a user reaches
 * them: a click on a navigation list row, then a launch of the intent that click started.
 * Downloads are served by a ContentProvider under the media authority that keeps each row as a
 * file. Drive calls go to a local server over a temporary folder, and the HTML export and cleanup
 * are unlocked by a billing test purchase. Database singletons are dropped before the class and
 * after each test, and test purchases are cleared after each, so no test sees another's data or
 * edition.
 */
package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.LocalDriveServer;
import com.obvolix.caloriecount.AndroidTabHost;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.AnyDatePickerDF;
import com.obvolix.caloriecount.objects.Meal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import unnamed.MealRecord;
import unnamed.FoodItem;
import unnamed.PartnerDatabaseHelper;
import unnamed.UserDatabase;

/**
 * Backup and restore (drawer item 4) on the device and through Drive, the CSV and HTML exports (item 5)
 * and the cleanup (item 6), each from the program's start. The HTML export and the cleanup are behind the free
 * edition's lock: it refuses until the test's own purchase (billing stand-in) is seen by the subscription screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupJobTest {

  /**
   * Row positions in the navigation list; open passes each both as the child index and as the item
   * position, so they must follow the drawer's order.
   */
  private static final int BACKUP = 4, EXPORT = 5, CLEANUP = 6, SUBSCRIPTION = 8;
  /**
   * Waist is not listed, so measurement rows never show in entries() and are counted by
   * measurements() instead.
   */
  private static final List<String> SEEDED = java.util.Arrays.asList("Oatmeal", "Pear", "Cheese", "Bread", "Soup", "Running", "Weight");
  /**
   * Token type under which the test account's token is stored, so the Drive sign-in can obtain a
   * token for this scope from the account manager.
   */
  private static final String DRIVE_SCOPE = "oauth2:https://www.googleapis.com/auth/drive.file";

  @Rule public TemporaryFolder temp = new TemporaryFolder();

  private Activity diary;
  private UserDatabase db;
  /**
   * meal is the stored diary key of the first meal, which can carry a #%# part, and shownMeal is
   * its visible name; the export tests require the visible name and forbid the key's name part.
   */
  private String meal;
  private String shownMeal;

  /** The device's MediaStore Downloads collection (Robolectric has none): one file per row in a folder. */
  public static class DownloadsProvider extends ContentProvider {
    /**
     * Id to display name in insertion order; static so find and text reach the instance
     * Robolectric created, and cleared in onCreate so each test starts with an empty collection.
     */
    static final Map<Long, String> names = new LinkedHashMap<>();
    static File folder;
    /**
     * Not reset in onCreate, so ids keep growing across tests in one run and a row id is never
     * reused.
     */
    private static long next = 1;

    @Override public boolean onCreate() {
      names.clear();
      folder = new File(getContext().getCacheDir(), "Download");
      folder.mkdirs();
      return true;
    }

    /** The row's file is written and read through Robolectric's content resolver streams. */
    @Override public Uri insert(Uri uri, ContentValues values) {
      // Each insert takes the next id and names its file by it, e.g. the first insert of a run
      // returns a URI ending in /1 backed by the file Download/1.
      long id = next++;
      names.put(id, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
      Uri row = ContentUris.withAppendedId(uri, id);
      File file = new File(folder, String.valueOf(id));
      ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
      // Every open makes a new stream; FileOutputStream without append truncates, so a second
      // write to the row replaces the file rather than adding to it.
      resolver.registerOutputStreamSupplier(row, () -> {
        try {
          return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
          // The supplier cannot throw checked exceptions, so a missing file becomes an unchecked
          // error.
          throw new IllegalStateException(e);
        }
      });
      resolver.registerInputStreamSupplier(row, () -> {
        try {
          return new FileInputStream(file);
        } catch (FileNotFoundException e) {
          throw new IllegalStateException(e);
        }
      });
      return row;
    }

    /**
     * Only the first selection argument is used, matched against display names; the selection text
     * is ignored and null args delete nothing. Matches are collected first and removed after, so
     * the map is not changed while it is iterated.
     */
    @Override public int delete(Uri uri, String selection, String[] args) {
      List<Long> gone = new ArrayList<>();
      names.forEach((id, name) -> { if (args != null && name.equals(args[0])) gone.add(id); });
      gone.forEach(id -> { names.remove(id); new File(folder, String.valueOf(id)).delete(); });
      return gone.size();
    }

    /**
     * Ignores projection, selection and order and returns a single row with the display name of
     * the URI's id; an unknown id gives a row holding null.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME});
      cursor.addRow(new Object[]{names.get(ContentUris.parseId(uri))});
      return cursor;
    }

    @Override public String getType(Uri uri) { return null; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

    /**
     * Returns a Downloads URI for the first row with that name, the earliest inserted when names
     * repeat, or null when there is none.
     */
    static Uri find(String name) {
      for (Map.Entry<Long, String> row : names.entrySet()) {
        if (row.getValue().equals(name)) return ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, row.getKey());
      }
      return null;
    }

    /**
     * Reads the row's file straight from the folder, using the URI's last segment as the id and
     * file name, decoded as UTF-8.
     */
    static String text(String name) throws Exception {
      Uri uri = find(name);
      assertNotNull(name + " in Downloads", uri);
      return new String(Files.readAllBytes(new File(folder, uri.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
    }
  }

  /** The program's database singletons are static and outlive each test's application and data directory. */
  @BeforeClass
  public static void dropCachedDatabasesOfEarlierTests() {
    dropCachedDatabases();
  }

  @After
  public void noPurchase() {
    // A purchase added by purchase() would otherwise unlock the next test's screens.
    BillingClient.clearPurchasesForTest();
    dropCachedDatabases();
  }

  private static void dropCachedDatabases() {
    UserDatabase.instance = null;
    PartnerDatabaseHelper.instance = null;
    // The work instance used in start() has its own static holder and is reset through its close
    // method.
    SingletonUserDatabase.closeWorkInstance();
  }

  @Before
  public void start() throws Exception {
    // Registered before the program starts, so every Downloads insert, query or delete in this
    // test reaches the provider; MediaStore URIs use the media authority.
    Robolectric.setupContentProvider(DownloadsProvider.class, "media");
    diary = StartProgram.start();
    db = UserDatabase.getInstance(diary);
    // The first meal of the work instance supplies the meal key every seeded food is filed under.
    Meal first = SingletonUserDatabase.getWorkInstance(diary).getMeals().getAll().get(0);
    meal = first.getDiaryName();
    shownMeal = first.getVisibleName();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Background work (Drive calls, the import task, the export thread) posts back to the main looper. */
  private static void await(String what, BooleanSupplier done) throws InterruptedException {
    // Up to 1200 rounds of 25 ms, about 30 seconds. Each sleep lets background threads move on,
    // and idle() runs what they posted to the main looper. If the condition is still false
    // afterwards, the assertion fails with the given text.
    for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
      idle();
    }
    assertTrue(what, done.getAsBoolean());
  }

  /** Lets the next frame lay out what a tab switch showed. */
  private static void frame() {
    // idleFor moves the clock 20 ms, so tasks delayed into the next frame run, not only those due
    // now.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
  }

  /**
   * java.sql.Date.toString gives yyyy-mm-dd, so day(0) is today's date and day(3) the date three
   * days back in that form.
   */
  private static String day(int daysBack) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_YEAR, -daysBack);
    return new Date(c.getTimeInMillis()).toString();
  }

  /**
   * The category is either the meal key or a fixed category string; name, grams and nutrients go
   * straight into one diary row.
   */
  private void add(String date, String category, String name, int grams, float kcal, float protein) {
    FoodItem item = new FoodItem();
    item.date = date;
    item.setPriem_pishy(category);
    item.setFood_name(name);
    item.setWeight(grams);
    item.setCalorie(kcal);
    item.setProtein(protein);
    db.mealsDao.insertDiaryEntry(item);
  }

  /** Two foods three days ago, two yesterday, one today. */
  private void seedFoods() {
    // With the range day(2) to day(1) used by the export test, only Cheese and Bread fall inside;
    // Oatmeal lies before it and Soup after.
    add(day(3), meal, "Oatmeal", 200, 150f, 5f);
    add(day(3), meal, "Pear", 100, 50f, 1f);
    add(day(1), meal, "Cheese", 30, 120f, 7f);
    add(day(1), meal, "Bread", 50, 80f, 3f);
    add(day(0), meal, "Soup", 300, 90f, 4f);
  }

  /** The diary rows the test made (the program adds meal-time and norm rows of its own). */
  private List<String> entries() {
    // Each row becomes date, category, name and calories in one string, sorted so two lists
    // compare equal whatever order the database returns.
    List<String> list = new ArrayList<>();
    for (FoodItem item : db.mealsDao.loadAllDiary()) {
      if (SEEDED.contains(item.getFood_name())) {
        list.add(item.date + " " + item.getPriem_pishy() + " " + item.getFood_name() + " " + item.getCalorie());
      }
    }
    Collections.sort(list);
    return list;
  }

  private Activity open(int item) throws Exception {
    // getChildAt(item) needs the row to be laid out on screen. Robolectric records the started
    // intent but does not launch it, so the screen is built from that intent here, and a screen
    // that finishes at once fails the test.
    ListView list = diary.findViewById(R.id.navigation_list);
    list.performItemClick(list.getChildAt(item), item, item);
    idle();
    Intent intent = shadowOf(diary).getNextStartedActivity();
    Activity screen = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    idle();
    assertFalse(screen.isFinishing());
    return screen;
  }

  /** A finger on the middle of the view: whatever lies on top there gets the touch. */
  private static void tap(View view) {
    // Unlike performClick, the events go through the root, so a view lying over the target, such
    // as the lock, takes the tap; the lock checks rely on that. Down and up are 50 ms apart at the
    // view's centre.
    int[] at = new int[2];
    view.getLocationInWindow(at);
    float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    View root = view.getRootView();
    root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }

  /** Picks a date in the screen's date picker opened from the given row. */
  private static void pickDate(FragmentActivity screen, View row, String date) {
    // The row's click shows AnyDatePickerDF. The parsed yyyy-mm-dd date goes through a Calendar so
    // its zero-based MONTH matches what DatePickerDialog expects, and the positive button confirms
    // the choice.
    row.performClick();
    idle();
    DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AnyDatePickerDF.TAG);
    DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
    Date d = Date.valueOf(date);
    Calendar c = Calendar.getInstance();
    c.setTime(d);
    dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  /** The Google sign-in screen (Play services) answers the permission request with the account. */
  private static void signIn(Activity screen, Account account) {
    // Answers the pending for-result request with RESULT_OK and the account under the
    // googleSignInAccount extra; a screen that asked for nothing fails the test.
    ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
    assertNotNull("sign-in asked", request);
    Intent result = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(account));
    shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
    idle();
  }

  /** Buys through the billing stand-in and lets the subscription screen see the purchase. */
  private void purchase() throws Exception {
    // Opening the subscription screen lets it query billing; the wait ends only when the two
    // stored long settings differ by exactly 46,800,000, in either order.
    BillingClient.addPurchaseForTest("calorie.count_per.month.subscription");
    open(SUBSCRIPTION);
    await("purchase seen", () -> Math.abs(db.getSettingsRepo().loadLongSettingOne()
        - db.getSettingsRepo().loadLongSettingTwo()) == 46_800_000L);
  }

  /** Whether the view upper ends above the view lower begins, in the window. */
  private static boolean above(Activity screen, int upper, int lower) {
    // Window y coordinates: the upper view's bottom must be at or above the lower view's top, so
    // touching edges still count.
    int[] u = new int[2], l = new int[2];
    screen.findViewById(upper).getLocationInWindow(u);
    screen.findViewById(lower).getLocationInWindow(l);
    return u[1] + screen.findViewById(upper).getHeight() <= l[1];
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void aDeviceBackupRestoredIntoAnEmptiedDatabaseBringsTheEntriesBack() throws Exception {
    seedFoods();
    List<String> saved = entries();
    // a meal of the user's own, with a food in it
    MealRecord tea = new MealRecord();
    tea.setName("Tea");
    tea.id = db.getFormulaRepo().nextMealId();
    db.getFormulaRepo().insertMeal(tea);
    add(day(1), "Tea#%#" + tea.id, "Green tea", 200, 2f, 0f);
    unnamed.Product granola = new unnamed.Product(); // a product of the user's own
    granola.setName("Granola");
    granola.calorie = 452;
    db.productsDao.insertProduct(granola);
    Activity backup = open(BACKUP);
    // each section's title heads its own buttons: device folder, then Google Drive
    assertTrue(above(backup, R.id.deviceFolderName, R.id.deviceExportButton) && above(backup, R.id.deviceImportButton, R.id.driveBackupName)
        && above(backup, R.id.driveBackupName, R.id.driveExportButton));

    // The device export writes CalorieCountUser.db into Downloads, where find looks it up by that
    // name.
    backup.findViewById(R.id.deviceExportButton).performClick();
    idle();
    Uri file = DownloadsProvider.find("CalorieCountUser.db");
    assertNotNull("backup in Downloads", file);

    // Diary and Product are emptied directly, bypassing the program, so only the restore can bring
    // the rows back.
    db.getWritableDatabase().delete("Diary", null, null);
    db.getWritableDatabase().delete("Product", null, null);
    assertTrue(entries().isEmpty());
    // as on a new phone: another meal of the user's own now has that id
    db.getFormulaRepo().deleteMeal(tea);
    MealRecord snack = new MealRecord();
    snack.setName("Snack");
    // Snack takes Tea's old id, so a restore that kept ids would file Green tea under the snack.
    snack.id = tea.id;
    db.getFormulaRepo().insertMeal(snack);

    backup.findViewById(R.id.deviceImportButton).performClick();
    idle();
    ShadowActivity.IntentForResult pick = shadowOf(backup).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
    // The picker's result carries the backup's Downloads URI, as a file picker would return it.
    shadowOf(backup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
    await("entries restored", () -> entries().equals(saved));
    // the restored meal comes back under a new id, and its food is keyed to it, not to the snack
    List<String> keys = new ArrayList<>();
    for (Object meal : db.getFormulaRepo().getAllItems()) {
      keys.add(((MealRecord) meal).getName() + "#%#" + ((MealRecord) meal).id);
    }
    for (FoodItem item : db.mealsDao.loadAllDiary()) {
      if (item.getFood_name().equals("Green tea")) {
        // Green tea's key must name Tea and match a meal that now exists.
        assertTrue(keys + " " + item.getPriem_pishy(), item.getPriem_pishy().startsWith("Tea#%#") && keys.contains(item.getPriem_pishy()));
      }
    }
    assertTrue(keys.toString(), keys.contains("Snack#%#" + tea.id));
    // Exactly one Granola: the restored product is not doubled.
    assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db.getWritableDatabase(), "Product", "Name = 'Granola'"));
  }

  @Test
  public void aDriveBackupRestoredIntoAnEmptiedDatabaseBringsTheEntriesBack() throws Exception {
    // The local Drive server keeps its files in a temporary folder and is stopped in finally even
    // when an assertion fails.
    LocalDriveServer drive = new LocalDriveServer(temp.newFolder("drive")).start();
    try {
      Account account = new Account("user@example.com", "com.google");
      AccountManager accounts = AccountManager.get(diary);
      // The account and a token for the Drive scope are placed in the account manager before the
      // export asks for them.
      accounts.addAccountExplicitly(account, null, null);
      accounts.setAuthToken(account, DRIVE_SCOPE, "test-token");
      seedFoods();
      List<String> saved = entries();
      Activity backup = open(BACKUP);
      View exportButton = backup.findViewById(R.id.driveExportButton);

      exportButton.performClick();
      signIn(backup, account);
      // Done when the button is enabled again and the server folder holds a non-empty file named
      // as the backup.
      await("uploaded", () -> exportButton.isEnabled() && driveFileSize(drive.folder) > 0);

      db.getWritableDatabase().delete("Diary", null, null);
      assertTrue(entries().isEmpty());

      backup.findViewById(R.id.driveImportButton).performClick();
      signIn(backup, account);
      await("entries restored", () -> entries().equals(saved));
    } finally {
      drive.stop();
    }
  }

  /** The size of the Drive file named as the backup, or -1. */
  private static long driveFileSize(File folder) {
    // The server keeps each file's name in a sibling file ending .name, and the content file has
    // the same name without that suffix. A null listing is treated as empty, and a read error
    // gives -1 like no match.
    File[] names = folder.listFiles((dir, name) -> name.endsWith(".name"));
    for (File f : names == null ? new File[0] : names) {
      try {
        if (new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).equals("CalorieCountUser.db")) {
          return new File(folder, f.getName().replace(".name", "")).length();
        }
      } catch (java.io.IOException e) {
        return -1;
      }
    }
    return -1;
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp", shadows = {AndroidTabHost.class, AndroidTabHost.Spec.class})
  public void theCsvAndHtmlExportsOfADateRangeHoldItsEntriesAndSums() throws Exception {
    seedFoods();
    FragmentActivity export = (FragmentActivity) open(EXPORT);
    // The CSV page lives in the first tab's content.
    Fragment csv = export.getSupportFragmentManager().findFragmentById(R.id.first_tab_content);
    ((TabHost) export.findViewById(android.R.id.tabhost)).setCurrentTab(0);
    idle();
    // The frame lets the tab's views be laid out before their positions are compared.
    frame();
    // the tab labels head the page, whose date rows (each a header over its value) lie one under the other
    assertTrue(above(export, android.R.id.tabs, R.id.first_tab_content) && above(export, R.id.startDate, R.id.endDate));
    pickDate(export, csv.getView().findViewById(R.id.startDate), day(2));
    // Range day(2) to day(1): of the seeded foods only yesterday's Cheese and Bread fall inside.
    pickDate(export, csv.getView().findViewById(R.id.endDate), day(1));
    csv.getView().findViewById(R.id.confirm).performClick();
    idle();
    String name = ((TextView) csv.getView().findViewById(R.id.fileName)).getText().toString();
    // The file name view can hold more than the name, so the name is cut from CalorieDiary on
    // before it is looked up in Downloads.
    String text = DownloadsProvider.text(name.substring(name.indexOf("CalorieDiary")));
    assertTrue(text, text.contains("Cheese") && text.contains("Bread"));
    assertFalse(text, text.contains("Oatmeal") || text.contains("Soup"));
    // the meal under the name the user sees, not the name part of its stored key
    assertTrue(text, text.contains(";" + shownMeal + ";") && !text.contains(meal.split("#%#")[0]));

    // The HTML report is locked in the free edition: a tap on its button meets the lock.
    ((TabHost) export.findViewById(android.R.id.tabhost)).setCurrentTab(1);
    idle();
    frame();
    Fragment html = export.getSupportFragmentManager().findFragmentById(R.id.second_tab_content);
    // Free edition: the lock shows over the HTML page.
    assertEquals(View.VISIBLE, html.getView().findViewById(R.id.lock).getVisibility());
    // The tap lands on the lock, which answers with the toast about the HTML export subscription.
    tap(html.getView().findViewById(R.id.confirm));
    assertEquals(export.getString(R.string.subscriptionMessageHtmlExport), ShadowToast.getTextOfLatestToast());

    purchase();
    // The screen is opened again after the purchase so it reads the unlocked state afresh.
    export = (FragmentActivity) open(EXPORT);
    ((TabHost) export.findViewById(android.R.id.tabhost)).setCurrentTab(1);
    idle();
    frame();
    html = export.getSupportFragmentManager().findFragmentById(R.id.second_tab_content);
    assertEquals(View.INVISIBLE, html.getView().findViewById(R.id.lock).getVisibility());
    pickDate(export, html.getView().findViewById(R.id.startDate), day(2));
    pickDate(export, html.getView().findViewById(R.id.endDate), day(1));
    View confirm = html.getView().findViewById(R.id.confirm);
    tap(confirm);
    String done = export.getString(R.string.toastDriveExportDone);
    // The report is written in the background; done when the confirm button shows again and the
    // latest toast is the done message.
    await("report written", () -> confirm.getVisibility() == View.VISIBLE && done.equals(ShadowToast.getTextOfLatestToast()));
    name = ((TextView) html.getView().findViewById(R.id.fileName)).getText().toString();
    text = DownloadsProvider.text(name.substring(name.indexOf("CalorieDiary")));
    // The meal's header row sums its foods: 120 + 80 kcal.
    assertTrue(text, text.contains("Cheese") && text.contains("Bread") && text.contains("<th id=\"eatingHeaderValue\">200</th>"));
    assertFalse(text, text.contains("Oatmeal") || text.contains("Soup"));
    assertTrue(text, text.contains(shownMeal) && !text.contains(meal.split("#%#")[0]));
  }

  @Test
  public void cleanupDeletesWhatItSaysAndKeepsTheRest() throws Exception {
    add(day(3), meal, "Oatmeal", 200, 150f, 5f);
    // Besides the meal row, one exercise row and one weight row are filed under fixed category
    // strings, all three days back.
    add(day(3), "Физическая нагрузка", "Running", 30, 300f, 0f);
    add(day(3), "Вес", "Weight", 70, 0f, 0f);
    add(day(0), meal, "Soup", 300, 90f, 4f);
    List<String> all = entries();
    assertEquals(4, all.size());

    // Locked: the tap on the cleanup button meets the lock and nothing is deleted.
    Activity cleanup = open(CLEANUP);
    assertEquals(View.VISIBLE, cleanup.findViewById(R.id.lock).getVisibility());
    tap(cleanup.findViewById(R.id.cleanup));
    // Locked: the tap changed nothing and the screen stays open.
    assertEquals(all, entries());
    assertFalse(cleanup.isFinishing());

    purchase();
    cleanup = open(CLEANUP);
    assertEquals(View.INVISIBLE, cleanup.findViewById(R.id.lock).getVisibility());
    // The default end date is yesterday, with diary entries and exercises checked.
    assertEquals(java.util.Arrays.asList("Diary entries", "Exercises"), checkedRows(cleanup));
    // A measurement row, added after the screen opened and of a kind not checked, must survive
    // this cleanup.
    add(day(3), "Измерение", "Waist", 80, 0f, 0f);
    tap(cleanup.findViewById(R.id.cleanup));
    // The screen closes once it has cleaned up.
    assertTrue(cleanup.isFinishing());
    List<String> left = entries();
    assertEquals(left.toString(), 2, left.size());
    // With the end date yesterday and diary entries and exercises checked, Oatmeal and Running go.
    // The weight row and today's Soup stay, and sorting by date puts the weight row first.
    assertTrue(left.toString(), left.get(0).contains("Вес") && left.get(1).contains("Soup"));

    // The row named Measurements deletes the measurements (and only they go).
    assertEquals(1, measurements());
    cleanup = open(CLEANUP);
    for (View row : rows(cleanup)) {
      // The tap turns this row's check mark on, as the next assertion confirms.
      if (((TextView) row.findViewById(R.id.name)).getText().toString().equals("Measurements")) tap(row);
    }
    assertEquals(java.util.Arrays.asList("Diary entries", "Exercises", "Measurements"), checkedRows(cleanup));
    tap(cleanup.findViewById(R.id.cleanup));
    assertEquals(0, measurements());
    // Only the measurement went; the earlier survivors are unchanged.
    assertEquals(left, entries());
  }

  /** The cleanup screen's rows, one a kind of entry. */
  private static List<View> rows(Activity cleanup) {
    List<View> rows = new ArrayList<>();
    android.view.ViewGroup list = cleanup.findViewById(R.id.scrollContainer);
    for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
    return rows;
  }

  /** The names of the rows whose check mark shows. */
  private static List<String> checkedRows(Activity cleanup) {
    List<String> names = new ArrayList<>();
    for (View row : rows(cleanup)) {
      // A check mark counts as shown when its alpha is above 0.5.
      if (row.findViewById(R.id.checked).getAlpha() > 0.5f) names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
    }
    return names;
  }

  private int measurements() {
    int n = 0;
    // Counts diary rows filed under the measurement category string.
    for (FoodItem item : db.mealsDao.loadAllDiary()) if (item.getPriem_pishy().equals("Измерение")) n++;
    return n;
  }

  @Test
  public void stopPressedDuringARestoreKeepsWhatChangedAfterTheBackup() throws Exception {
    unnamed.Product granola = new unnamed.Product();
    granola.setName("Granola");
    granola.id = 7;
    granola.databaseName = "User.db";
    // A recent product is saved for today, so the backup holds a LastProduct row.
    db.lastDao.saveLastProduct(granola, day(0));
    Activity backup = open(BACKUP);
    backup.findViewById(R.id.deviceExportButton).performClick();
    idle();
    Uri file = DownloadsProvider.find("CalorieCountUser.db");
    // after the backup the profile changed and the recent products were cleared
    db.getSettingsRepo().saveHeight(185);
    // Both changes come after the backup, so a full restore would bring back the old height and
    // the recent product.
    db.getWritableDatabase().delete("LastProduct", null, null);

    backup.findViewById(R.id.deviceImportButton).performClick();
    idle();
    ShadowActivity.IntentForResult pick = shadowOf(backup).getNextStartedActivityForResult();
    shadowOf(backup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
    idle();
    // The import dialog is found by its tag and its positive button pressed; the test then waits
    // until its import task has finished.
    unnamed.ImportDialogFragment restore = (unnamed.ImportDialogFragment)
        ((FragmentActivity) backup).getSupportFragmentManager().findFragmentByTag("importDF");
    ((android.app.AlertDialog) restore.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    await("restore ended", () -> restore.getImportTask().getStatus() == android.os.AsyncTask.Status.FINISHED);
    // The height set after the backup and the emptied LastProduct table are both still in place.
    assertEquals("185", android.database.DatabaseUtils.stringForQuery(db.getReadableDatabase(),
        "SELECT Value FROM Preferences WHERE Name = 'heightInt'", null));
    assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db.getWritableDatabase(), "LastProduct"));
  }
}
