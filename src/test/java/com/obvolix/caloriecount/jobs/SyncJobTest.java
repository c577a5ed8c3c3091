package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriecount.CalorieCount;
import com.android.billingclient.api.BillingClient;
import com.obvolix.caloriefree.fragments.CommunityAdFragment;
import unnamed.FoodItem;
import unnamed.LongSetting;
import unnamed.NutritionDao;
import unnamed.Product;
import unnamed.SubscriptionIds;
import unnamed.UserDatabase;
import java.io.File;
import android.database.Cursor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Sign-in from the drawer, the sync gate, and a sync up and back through the Firestore replacement. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

  @Before
  public void freshWorkManagerAndNobodySignedIn() {
    // The open databases outlive their test's application and data directory: the program opens them again.
    ((CalorieCount) RuntimeEnvironment.getApplication()).reopenUserDatabase();
    ((CalorieCount) RuntimeEnvironment.getApplication()).releaseDatabase();
    // The program's requests run on WorkManager's own background executors; delayed ones wait.
    WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
        new Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
    FirebaseAuth.getInstance().signOut();
  }

  @After
  public void noPurchase() {
    BillingClient.clearPurchasesForTest();
  }

  @Test
  public void theSyncGateRefusesAnUnpaidUser() throws Exception {
    String email = "eve." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    Activity diary = StartProgram.start();
    List<String> meals = List.of("Breakfast", "Second breakfast", "Lunch", "Afternoon snack", "Dinner");
    assertFalse(meals.contains(FoodJobTest.weightDialogMeal(diary))); // no meal eaten yet: it asks for one
    signIn(diary, email);
    assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    // the meal dialogs read the account's User.db: a food it holds in the lunch makes the weight dialog name a meal
    UserDatabase db = UserDatabase.getInstance(diary);
    unnamed.Meal lunch = (unnamed.Meal) db.getFormulaRepo().getAllItems().get(2);
    FoodItem soup = new FoodItem();
    soup.date = new java.sql.Date(System.currentTimeMillis()).toString();
    soup.setPriem_pishy(lunch.getName() + "#%#" + lunch.id);
    db.mealsDao.insertDiaryEntry(soup);
    assertTrue(meals.contains(FoodJobTest.weightDialogMeal(diary)));
    StartProgram.findDrawer(diary.getWindow().getDecorView()).openDrawer(androidx.core.view.GravityCompat.START, false);
    shadowOf(Looper.getMainLooper()).idle();
    StartProgram.writePng(diary.getWindow().getDecorView(), "sync/signed-in-drawer.png");
    runSyncWork();
    // The worker stopped at the gate: no user document was made for the account.
    assertTrue(FirebaseFirestore.getInstance().collection("Users").whereEqualTo("owner", email).get()
        .getResult().isEmpty());

    Activity sync = openDrawerItem(diary, 2);
    TextView status = sync.findViewById(R.id.requirementsValue);
    assertTrue(status.getText().toString(),
        status.getText().toString().contains(sync.getString(R.string.syncSubscriptionRequired)));
    // Under the toolbar, each count stands on its table's row, the column headers on one line.
    assertTrue(y(sync, R.id.toolbar) < y(sync, R.id.requirementsValue));
    assertEquals(y(sync, R.id.diaryHeader), y(sync, R.id.diaryPending));
    assertEquals(y(sync, R.id.diaryHeader), y(sync, R.id.diaryReady));
    assertEquals(y(sync, R.id.pendingHeader), y(sync, R.id.readyHeader));
  }

  private static int y(Activity activity, int id) {
    int[] location = new int[2];
    activity.findViewById(id).getLocationInWindow(location);
    return location[1];
  }

  @Test
  public void aPaidUsersDiaryAndProductsSyncUpAndComeBackIntoAWipedInstall() throws Exception {
    String email = "paul." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    String food = "Oat porridge " + email.hashCode();
    String today = new java.sql.Date(System.currentTimeMillis()).toString();
    BillingClient.addPurchaseForTest(SubscriptionIds.SUBSCRIPTION_IDS[2]);

    Activity diary = StartProgram.start();
    buy(diary);
    UserDatabase db = UserDatabase.getInstance(diary);
    Product product = new Product();
    product.setName(food);
    product.protein = 12;
    product.fat = 6;
    product.setCarboh(60);
    product.calorie = 350;
    db.productsDao.insertProduct(product);
    FoodItem item = new FoodItem(product);
    item.scale(200);
    item.date = today;
    // the first meal, under the category the day page files it by
    item.setCategory(((CalorieCount) diary.getApplication()).getDatabase().getStopwatchStore().getVisibleMeals().get(0).toDiaryName());
    db.mealsDao.insertDiaryEntry(item);
    signIn(diary, email); // the Firebase sign-in starts the sync: its first run attaches the user and reads the cloud
    runSyncWork();
    assertEquals(1, FirebaseFirestore.getInstance().collection("Users").whereEqualTo("owner", email).get()
        .getResult().size());
    runScheduledSyncLater(diary); // the next run sends the local rows up
    assertSynced(openDrawerItem(diary, 2), UserDatabase.getInstance(diary));

    wipeLocalData(diary);
    diary = StartProgram.start();
    buy(diary);
    assertEquals(0, count(UserDatabase.getInstance(diary), "Diary", food));
    signIn(diary, email);
    runSyncWork();
    db = UserDatabase.getInstance(diary);
    assertEquals(1, count(db, "Diary", food));
    assertEquals(1, count(db, "Product", food));
    // A later run reads the cloud again: each entry and product is still there once, with its values.
    runScheduledSyncLater(diary);
    assertEquals(1, count(db, "Diary", food));
    assertEquals(1, count(db, "Product", food));
    assertEquals(700, total(db, "Diary", "Calorie", food), 0.01);
    assertEquals(350, total(db, "Product", "Calorie", food), 0.01);
    assertSynced(openDrawerItem(diary, 2), db);
    // The diary shows the entry that came back (its meals load on the IO dispatcher).
    View day = StartProgram.start().getWindow().getDecorView();
    for (int i = 0; i < 200 && !StartProgram.texts(day).contains(food); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(StartProgram.texts(day).toString(), StartProgram.texts(day).contains(food));
  }

  @Test
  public void todaysFoodFromTheCloudShowsOnTheOpenDayOfANewPhone() throws Exception {
    String email = "tina." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    String food = "Rye bread " + email.hashCode();
    long now = System.currentTimeMillis();
    BillingClient.addPurchaseForTest(SubscriptionIds.SUBSCRIPTION_IDS[2]);
    Activity diary = StartProgram.start();
    buy(diary);
    String meal = ((CalorieCount) diary.getApplication()).getDatabase().getStopwatchStore().getVisibleMeals().get(0).toDiaryName();
    // yesterday's food is sent up first, today's on a later run
    addFood(diary, new java.sql.Date(now - 86_400_000L).toString(), meal, "Apple " + email.hashCode());
    signIn(diary, email);
    runSyncWork();
    runScheduledSyncLater(diary);
    resume(diary);
    addFood(diary, new java.sql.Date(now).toString(), meal, food);
    runScheduledSyncLater(diary);

    wipeLocalData(diary);
    diary = StartProgram.start();
    buy(diary);
    signIn(diary, email); // the first sync brings both days back while today's page is open
    runSyncWork();
    assertEquals(1, count(UserDatabase.getInstance(diary), "Diary", food));
    // the user looks away and back: today's page shows the food that came
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(diary);
    resume(diary);
    View day = diary.getWindow().getDecorView();
    for (int i = 0; i < 200 && !StartProgram.texts(day).contains(food); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(StartProgram.texts(day).toString(), StartProgram.texts(day).contains(food));
  }

  /** Android resumes the paused screen, and with it its fragments. */
  private static void resume(Activity activity) {
    ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
        ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "resume"));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void addFood(Activity diary, String date, String meal, String name) {
    FoodItem item = new FoodItem();
    item.date = date;
    item.setPriem_pishy(meal);
    item.setFood_name(name);
    item.setWeight(150);
    item.setCalorie(200f);
    UserDatabase.getInstance(diary).mealsDao.insertDiaryEntry(item);
  }

  @Test
  public void pointsOfARewardedAdShowOnSynchronizationAndCommunity() throws Exception {
    Activity diary = StartProgram.start();
    signIn(diary, "rita." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example");
    runSyncWork();
    RewardedAd.fillForTest(new RewardItem() {
      @Override public int getAmount() { return 1; }
      @Override public String getType() { return "points"; }
    });
    Activity sync = openDrawerItem(diary, 2);
    TextView points = sync.findViewById(R.id.pointsValue);
    View watch = sync.findViewById(R.id.rewardedButton);
    assertTrue("the ad did not load", watch.isEnabled());
    assertEquals(View.VISIBLE, sync.findViewById(R.id.rewardedLayout).getVisibility());
    // The points line reads "available 50 points", below the toolbar.
    assertTrue(y(sync, R.id.toolbar) < y(sync, R.id.pointsValue));
    assertEquals(y(sync, R.id.pointsHint1), y(sync, R.id.pointsValue));
    String required = sync.getString(R.string.syncPointsRequired);
    assertTrue(((TextView) sync.findViewById(R.id.requirementsValue)).getText().toString().contains(required));
    watch.performClick(); // the ad is watched to its end: the screen grants its 50 points
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("50", points.getText().toString());
    assertFalse(((TextView) sync.findViewById(R.id.requirementsValue)).getText().toString().contains(required));

    Activity community = openDrawerItem(diary, 9);
    assertEquals(50, ((CommunityAdFragment) ((AppCompatActivity) community).getSupportFragmentManager()
        .findFragmentByTag("communityAdFragment")).getSelectedPoints());
    assertFalse(((TextView) community.findViewById(R.id.requirementsValue)).getText().toString().contains(required));
  }

  /** Synchronization counts every diary and product row as synced, none as pending. */
  private static void assertSynced(Activity sync, UserDatabase db) {
    for (String table : new String[]{"Diary", "Product"}) {
      int ready = table.equals("Diary") ? R.id.diaryReady : R.id.productReady;
      int pending = table.equals("Diary") ? R.id.diaryPending : R.id.productPending;
      try (Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
        c.moveToFirst();
        assertEquals(table, String.valueOf(c.getInt(0)), ((TextView) sync.findViewById(ready)).getText().toString());
      }
      assertEquals(table, "0", ((TextView) sync.findViewById(pending)).getText().toString());
    }
  }

  private static double total(UserDatabase db, String table, String column, String name) {
    String nameColumn = table.equals("Diary") ? "Food_name" : "Name";
    try (Cursor c = db.getReadableDatabase().rawQuery(
        "SELECT TOTAL(" + column + ") FROM " + table + " WHERE " + nameColumn + " = ?", new String[]{name})) {
      c.moveToFirst();
      return c.getDouble(0);
    }
  }

  /**
   * The user leaves the diary, which schedules its one-time sync 5 minutes ahead; the minutes pass (the worker's
   * two-minute throttle stamp moves back by three) and the scheduled request runs.
   */
  static void runScheduledSyncLater(Activity diary) throws Exception {
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(diary);
    shadowOf(Looper.getMainLooper()).idle();
    NutritionDao settings = UserDatabase.getInstance(diary).getSettingsDao();
    LongSetting lastRun = new LongSetting("firestore.manager.last.manage");
    lastRun.setValue(settings.getLong(lastRun) - 3 * 60_000L);
    settings.putLong(lastRun);
    WorkInfo scheduled = null;
    for (WorkInfo info : WorkManager.getInstance(diary)
        .getWorkInfosForUniqueWork("sync.first.one.time.worker." + diary.getPackageName()).get()) {
      if (info.getState() == WorkInfo.State.ENQUEUED) {
        scheduled = info;
      }
    }
    assertNotNull("no sync scheduled", scheduled);
    WorkManagerTestInitHelper.getTestDriver(diary).setInitialDelayMet(scheduled.getId());
    for (int i = 0; i < 600 && !WorkManager.getInstance(diary).getWorkInfoById(scheduled.getId()).get().getState().isFinished(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(diary).getWorkInfoById(scheduled.getId()).get().getState());
  }

  /** The subscription screen (drawer item 8) finds the test's purchase and stores the paid state. */
  static void buy(Activity diary) throws Exception {
    Activity screen = openDrawerItem(diary, 8);
    for (int i = 0; i < 200 && !paid(screen); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(paid(screen));
  }

  private static boolean paid(Activity activity) {
    NutritionDao settings = UserDatabase.getInstance(activity).getSettingsRepo();
    return Math.abs(settings.loadLongSettingOne() - settings.loadLongSettingTwo()) == 46_800_000L;
  }

  private static int count(UserDatabase db, String table, String name) {
    String column = table.equals("Diary") ? "Food_name" : "Name";
    try (Cursor c = db.getReadableDatabase().rawQuery(
        "SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?", new String[]{name})) {
      c.moveToFirst();
      return c.getInt(0);
    }
  }

  /** The user signs out in the drawer, then Android's "clear data": the databases and preferences are gone. */
  static void wipeLocalData(Activity diary) throws InterruptedException {
    signOut(diary);
    Context context = diary.getApplicationContext();
    deleteTree(context.getDatabasePath("User.db").getParentFile());
    File[] prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
    for (File file : prefs == null ? new File[0] : prefs) {
      context.getSharedPreferences(file.getName().replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
    }
    // A new process: none of the open database helpers is kept.
    app.db.SingletonUserDatabase.Companion.clearUserDatabase();
    com.obvolix.caloriecount.database.user.SingletonUserDatabase.closeWorkInstance();
    app.database2.PartnerDatabase.Companion.clearInstance();
    ((CalorieCount) diary.getApplication()).reopenUserDatabase();
    ((CalorieCount) diary.getApplication()).releaseDatabase();
  }

  /** The drawer's sign-out button. */
  static void signOut(Activity diary) throws InterruptedException {
    diary.findViewById(R.id.signOutButton).performClick();
    // Google's sign-out answers from its own thread (here: the service is missing, so it fails).
    for (int i = 0; i < 200 && diary.findViewById(R.id.signInButton).getVisibility() != View.VISIBLE; i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    assertEquals(View.VISIBLE, diary.findViewById(R.id.signInButton).getVisibility());
  }

  private static void deleteTree(File file) {
    File[] children = file.listFiles();
    for (File child : children == null ? new File[0] : children) {
      deleteTree(child);
    }
    file.delete();
  }

  /** The drawer's sign-in button, answered by the Google sign-in service as for a picked account. */
  static void signIn(Activity diary, String email) {
    // The Google button passes a click on its inner button to the program's listener.
    ((ViewGroup) diary.findViewById(R.id.signInButton)).getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The newest request for a result is the click's (the account picker, request 110).
    Intent request = shadowOf(diary).getNextStartedActivityForResult().intent;
    assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", request.getComponent().getClassName());
    String payload = "{\"sub\":\"" + email.hashCode() + "\",\"email\":\"" + email + "\"}";
    String token = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".sig";
    GoogleSignInAccount account = GoogleSignInAccount.zaa(String.valueOf(email.hashCode()), token, email,
        "Eve Tester", "Eve", "Tester", null, Long.MAX_VALUE / 2000, email, new java.util.HashSet<>());
    // The sign-in service remembers the picked account (kept for getLastSignedInAccount).
    zbn.zbc(diary).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
    Intent answer = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    shadowOf(diary).receiveResult(request, Activity.RESULT_OK, answer);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs sync work off the main thread, as WorkManager does: Tasks.await refuses the main thread. */
  static void offMainThread(Runnable work) throws Exception {
    java.util.concurrent.ExecutorService background = java.util.concurrent.Executors.newSingleThreadExecutor();
    try {
      background.submit(work).get();
    } finally {
      background.shutdown();
    }
  }

  /**
   * A pull (last done {@code lastPulledAgo} ms before now) finds nothing newer. Just then another phone writes
   * {@code data} to {@code doc}; the server, whose clock is 5 seconds behind this phone's, stamps it. Then
   * {@code secondsPass} seconds pass (the stored time and that stamp move back by as much) before the next pull.
   */
  static void pullAcrossAWriteJustBehindThePhonesClock(unnamed.AbstractStoreAdapter mark, Runnable pull, long lastPulledAgo,
      long secondsPass, com.google.firebase.firestore.DocumentReference doc, java.util.Map<String, Object> data) throws Exception {
    long now = System.currentTimeMillis();
    mark.setTimestamp(new com.google.firebase.Timestamp(new java.util.Date(now - lastPulledAgo)));
    offMainThread(pull);
    com.google.firebase.Timestamp stored = mark.getTimestamp();
    mark.setTimestamp(new com.google.firebase.Timestamp(stored.getSeconds() - secondsPass, stored.getNanoseconds()));
    data.put("edited", new com.google.firebase.Timestamp(new java.util.Date(now - 5_000 - secondsPass * 1000)));
    doc.set(data);
    offMainThread(pull);
  }

  /** Waits until every sync request that is due has run; at least one has. */
  static void runSyncWork() throws Exception {
    WorkManager manager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
    for (int i = 0; i < 600; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      boolean running = false, succeeded = false;
      for (WorkInfo info : manager.getWorkInfosByTag("sync.ad.worker").get()) {
        running |= info.getState() == WorkInfo.State.RUNNING
            || info.getState() == WorkInfo.State.ENQUEUED && info.getInitialDelayMillis() == 0;
        succeeded |= info.getState() == WorkInfo.State.SUCCEEDED;
      }
      if (!running) {
        assertTrue("no sync work ran", succeeded);
        return;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("sync work did not finish");
  }

  static Activity openDrawerItem(Activity diary, int item) throws Exception {
    ListView list = diary.findViewById(R.id.navigation_list);
    list.performItemClick(list.getChildAt(item), item, item);
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(diary).getNextStartedActivity();
    Activity screen = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return screen;
  }

  @Test
  public void aCloudProductStampedJustBehindThePhonesClockIsStillDownloaded() throws Exception {
    String user = "carl." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    String food = "Buckwheat " + user.hashCode();
    UserDatabase db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
    unnamed.CloudProductSyncWorker worker = new unnamed.CloudProductSyncWorker(db, user);
    // The first sync finds the collection empty, the next poll nothing newer.
    offMainThread(() -> { worker.firstSync(); worker.read(); });
    // Another phone saves a product; the server, whose clock is a few seconds behind this phone's, stamps it.
    java.util.Map<String, Object> data = new java.util.HashMap<>();
    data.put("name", food);
    data.put("edited", new com.google.firebase.Timestamp(new java.util.Date(System.currentTimeMillis() - 5_000)));
    FirebaseFirestore.getInstance().collection("Users").document(user).collection("CloudProducts").document().set(data);
    // The next poll downloads it: the mark did not jump to the phone's clock, past the product's edit.
    offMainThread(worker::read);
    assertEquals(1, count(db, "CloudProduct", food));
  }

  /**
   * The cloud holds the user's schedule document "tuesday" (norm 1); this phone's Tuesday row (norm 3) is bound to
   * {@code document} with {@code action} pending; the schedule's first sync then runs.
   */
  private static UserDatabase firstScheduleSyncOverTuesday(String name, String document, int action) throws Exception {
    String user = name + "." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    FirebaseFirestore.getInstance().collection("Users").document(user).collection("NormSchedules").document("tuesday")
        .set(java.util.Map.of("id", 2, "n", 1, "edited", com.google.firebase.firestore.FieldValue.serverTimestamp()));
    UserDatabase db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
    unnamed.ScheduleEntry tuesday = new unnamed.ScheduleEntry();
    tuesday.id = 2;
    tuesday.normId = 3;
    tuesday.document = document;
    tuesday.action = action;
    db.getDiaryTotalsRepo().updateNormSchedule(tuesday);
    unnamed.NormScheduleSyncer sync = new unnamed.NormScheduleSyncer(db, user);
    offMainThread(sync::firstSync);
    return db;
  }

  @Test
  public void aPendingScheduleEditKeepsItsNormWhenTheCloudCopyComesDown() throws Exception {
    // Tuesday's row is bound to that document; the user has since picked norm 3, not yet sent (action 1).
    UserDatabase db = firstScheduleSyncOverTuesday("nora", "tuesday", 1);
    try (Cursor c = db.getReadableDatabase().rawQuery("SELECT Norm, Action FROM NormSchedule WHERE _id = 2", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(3, c.getInt(0));
      assertEquals(1, c.getInt(1));
    }
  }

  @Test
  public void aRatingDeletedOnAnotherPhoneIsDeletedHereOnTheNextPull() throws Exception {
    String user = "dora." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    UserDatabase db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
    // Another phone rated a product two days ago; this phone's first sync pulls the rating.
    java.util.Map<String, Object> rating = new java.util.HashMap<>();
    rating.put("c", 0L);
    rating.put("r", 5L);
    rating.put("id", (long) (1 + (user.hashCode() & 0x7fff)));
    rating.put("db", "Main.db");
    rating.put("edited", new com.google.firebase.Timestamp(new java.util.Date(System.currentTimeMillis() - 2 * 86_400_000L)));
    com.google.firebase.firestore.DocumentReference doc = FirebaseFirestore.getInstance().collection("Users").document(user)
        .collection("Ratings").document();
    doc.set(rating);
    unnamed.RatingSyncer syncer = new unnamed.RatingSyncer(db, user);
    offMainThread(syncer::firstSync);
    String[] byDocument = {doc.getId()};
    try (Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM Rating WHERE Document = ?", byDocument)) {
      c.moveToFirst();
      assertEquals(1, c.getInt(0));
    }
    // The other phone deletes the rating: its sync leaves the tombstone RatingSyncer.delete writes.
    java.util.Map<String, Object> tombstone = new java.util.HashMap<>();
    for (String field : new String[]{"c", "r", "id", "db", "do"}) {
      tombstone.put(field, com.google.firebase.firestore.FieldValue.delete());
    }
    tombstone.put("edited", com.google.firebase.firestore.FieldValue.serverTimestamp());
    tombstone.put("deleted", true);
    doc.update(tombstone);
    // This phone's next pull deletes its row too.
    offMainThread(syncer::read);
    try (Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM Rating WHERE Document = ?", byDocument)) {
      c.moveToFirst();
      assertEquals(0, c.getInt(0));
    }
  }

  @Test
  public void aRatingStampedJustBehindThePhonesClockIsStillPulled() throws Exception {
    String user = "rolf." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    UserDatabase db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
    unnamed.RatingSyncer syncer = new unnamed.RatingSyncer(db, user);
    java.util.Map<String, Object> rating = new java.util.HashMap<>();
    rating.put("c", 0L);
    rating.put("r", 4L);
    rating.put("id", (long) (1 + (user.hashCode() & 0x7fff)));
    rating.put("db", "Main.db");
    com.google.firebase.firestore.DocumentReference doc = FirebaseFirestore.getInstance().collection("Users").document(user)
        .collection("Ratings").document();
    // The ratings were last pulled two days ago; another phone rates a product just behind that empty pull, and a
    // day passes (25 hours) before the next pull.
    pullAcrossAWriteJustBehindThePhonesClock(syncer.getSyncPrefs(), syncer::read, 2 * 86_400_000L, 90_000, doc, rating);
    // The next pull brought it: the stored time had not jumped to this phone's clock, past the rating's stamp.
    try (Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM Rating WHERE Document = ?", new String[]{doc.getId()})) {
      c.moveToFirst();
      assertEquals(1, c.getInt(0));
    }
  }

  @Test
  public void aPortionStampedJustBehindThePhonesClockIsStillPulled() throws Exception {
    String user = "pia." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    UserDatabase db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
    unnamed.FirestorePortionSync sync = new unnamed.FirestorePortionSync(db, user);
    java.util.Map<String, Object> portion = new java.util.HashMap<>();
    portion.put("n", "Cup");
    portion.put("w", 250L);
    portion.put("id", 7L);
    portion.put("db", "Main.db");
    com.google.firebase.firestore.DocumentReference doc = FirebaseFirestore.getInstance().collection("Users").document(user)
        .collection("Portions").document();
    // The portions were last pulled two days ago; another phone saves a portion just behind that empty pull, and a
    // day passes (25 hours) before the next pull.
    pullAcrossAWriteJustBehindThePhonesClock(sync.getSyncState(), sync::read, 2 * 86_400_000L, 90_000, doc, portion);
    // The next pull brought it: the stored time had not jumped to this phone's clock, past the portion's stamp.
    try (Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM Portion WHERE Document = ?", new String[]{doc.getId()})) {
      c.moveToFirst();
      assertEquals(1, c.getInt(0));
    }
  }

  @Test
  public void aPartnersMealStampedJustBehindThePhonesClockIsStillPulled() throws Exception {
    String id = UUID.randomUUID().toString().substring(0, 8);
    unnamed.PartnerDatabaseHelper partnerDb = unnamed.PartnerDatabaseHelper.converter.getPartnerDatabase(RuntimeEnvironment.getApplication());
    unnamed.PartnerInfo partner = new unnamed.PartnerInfo();
    partner.document = "mia." + id;
    partner.uniqueId = "uid." + id;
    unnamed.MealSync sync = new unnamed.MealSync(partnerDb, partner);
    java.util.Map<String, Object> meal = new java.util.HashMap<>();
    meal.put("n", "Brunch");
    meal.put("id", 2L);
    com.google.firebase.firestore.DocumentReference doc = FirebaseFirestore.getInstance().collection("Users").document(partner.document)
        .collection("Meals").document();
    // The partner's meals were last pulled two days ago; the partner renames a meal just behind that empty pull,
    // and a day passes (25 hours) before the next pull.
    pullAcrossAWriteJustBehindThePhonesClock(sync.tracker, sync::read, 2 * 86_400_000L, 90_000, doc, meal);
    // The next pull brought it: the stored time had not jumped to this phone's clock, past the meal's stamp.
    try (Cursor c = partnerDb.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM Meals WHERE Document = ?", new String[]{doc.getId()})) {
      c.moveToFirst();
      assertEquals(1, c.getInt(0));
    }
  }

  @Test
  public void aDiaryEntryStampedJustBehindThePhonesClockIsStillDownloaded() throws Exception {
    String user = "dora." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    String food = "Kefir " + user.hashCode();
    UserDatabase db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
    unnamed.DiarySyncWorker worker = new unnamed.DiarySyncWorker(db, user);
    java.util.Map<String, Object> entry = new java.util.HashMap<>();
    entry.put("date", new java.sql.Date(System.currentTimeMillis()).toString());
    entry.put("meal", "Breakfast");
    entry.put("name", food);
    entry.put("c", 200.0);
    // The diary was last pulled an hour ago; another phone adds food just behind that empty search, and half an
    // hour passes (31 minutes) before the next search.
    pullAcrossAWriteJustBehindThePhonesClock(worker.getSyncState(), worker::read, 3_600_000L, 1_860,
        FirebaseFirestore.getInstance().collection("Users").document(user).collection("Diaries").document(), entry);
    // The next search downloaded it: the stored time had not jumped to this phone's clock, past the entry's stamp.
    assertEquals(1, count(db, "Diary", food));
  }

  @Test
  public void aScheduleEditStampedJustBehindThePhonesClockIsStillPulled() throws Exception {
    String user = "olga." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    // Thursday's row is bound to its cloud document with norm 1, nothing pending.
    UserDatabase db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
    unnamed.ScheduleEntry thursday = new unnamed.ScheduleEntry();
    thursday.id = 4;
    thursday.normId = 1;
    thursday.document = "thursday";
    db.getDiaryTotalsRepo().updateNormSchedule(thursday);
    unnamed.NormScheduleSyncer sync = new unnamed.NormScheduleSyncer(db, user);
    java.util.Map<String, Object> schedule = new java.util.HashMap<>();
    schedule.put("id", 4L);
    schedule.put("n", 3L);
    // The schedule was last pulled two days ago; another phone picks norm 3 for Thursday just behind that empty
    // pull, and 31 hours pass before the next pull.
    pullAcrossAWriteJustBehindThePhonesClock(sync.prefs, sync::read, 2 * 86_400_000L, 111_600,
        FirebaseFirestore.getInstance().collection("Users").document(user).collection("NormSchedules").document("thursday"), schedule);
    // The next pull brought it: the stored time had not jumped to this phone's clock, past the edit's stamp.
    try (Cursor c = db.getReadableDatabase().rawQuery("SELECT Norm FROM NormSchedule WHERE _id = 4", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(3, c.getInt(0));
    }
  }

  @Test
  public void aScheduleRowBoundToAnotherDocumentKeepsItsPendingCreateWhenTheCloudCopyComesDown() throws Exception {
    // Tuesday's row is bound to another document, whose upload is not yet confirmed (action 4).
    UserDatabase db = firstScheduleSyncOverTuesday("vera", "tuesday-here", 4);
    try (Cursor c = db.getReadableDatabase().rawQuery("SELECT Document, Action FROM NormSchedule WHERE _id = 2", null)) {
      assertTrue(c.moveToFirst());
      assertEquals("tuesday-here", c.getString(0));
      assertEquals(4, c.getInt(1));
    }
  }
}
