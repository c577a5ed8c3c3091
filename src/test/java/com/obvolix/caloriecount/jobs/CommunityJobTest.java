package com.obvolix.caloriecount.jobs;

import static com.obvolix.caloriecount.jobs.SyncJobTest.buy;
import static com.obvolix.caloriecount.jobs.SyncJobTest.pullAcrossAWriteJustBehindThePhonesClock;
import static com.obvolix.caloriecount.jobs.SyncJobTest.openDrawerItem;
import static com.obvolix.caloriecount.jobs.SyncJobTest.runScheduledSyncLater;
import static com.obvolix.caloriecount.jobs.SyncJobTest.runSyncWork;
import static com.obvolix.caloriecount.jobs.SyncJobTest.signIn;
import static com.obvolix.caloriecount.jobs.SyncJobTest.wipeLocalData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriecount.activities.ClientDiaryActivity;

import app.model.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.FoodItem;
import unnamed.PartnerDatabaseHelper;
import unnamed.PartnerInfo;
import unnamed.Product;
import unnamed.SubscriptionIds;
import unnamed.UserDatabase;

/**
 * The community screen (drawer item 9), its gate, and a client's trainer request between two accounts,
 * accepted by the trainer, who then reads her diary.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobTest {

  private static final int COMMUNITY = 9;

  @Before
  public void freshWorkManagerAndNobodySignedIn() {
    // The open databases outlive their test's application and data directory: the program opens them again.
    ((CalorieCount) RuntimeEnvironment.getApplication()).reopenUserDatabase();
    ((CalorieCount) RuntimeEnvironment.getApplication()).releaseDatabase();
    WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
        new Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
    FirebaseAuth.getInstance().signOut();
  }

  @After
  public void noPurchase() {
    BillingClient.clearPurchasesForTest();
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }

  private static Dialog dialog(Activity activity, String tag) {
    DialogFragment fragment = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    assertNotNull(tag, fragment);
    return fragment.requireDialog();
  }

  @Test
  public void theCommunityGateRefusesAnUnpaidUser() throws Exception {
    Activity diary = StartProgram.start();
    signIn(diary, "uma." + UUID.randomUUID().toString().substring(0, 8) + "@mail.example");
    runSyncWork();
    Activity community = openDrawerItem(diary, COMMUNITY);
    assertFalse(community.isFinishing());
    assertEquals(View.VISIBLE, community.findViewById(R.id.requirementsLayout).getVisibility());
    String requirements = ((TextView) community.findViewById(R.id.requirementsValue)).getText().toString();
    assertTrue(requirements, requirements.contains(community.getString(R.string.syncSubscriptionRequired)));
    // Refused by the gate, the account has no cloud identity: its name stays unregistered.
    assertEquals(community.getString(R.string.identifierNotRegistered),
        ((TextView) community.findViewById(R.id.userName)).getText().toString());
  }

  /** Signs the account in on the diary, pays, lets the sync attach it, and opens its community screen. */
  private static Activity enter(Activity diary, String email) throws Exception {
    signIn(diary, email);
    runSyncWork();
    buy(diary);
    runScheduledSyncLater(diary);
    Activity community = openDrawerItem(diary, COMMUNITY);
    String name = email.substring(0, email.indexOf('@'));
    // The account gets its user name (the mail's local part) in the cloud and in Partner.db.
    await(() -> name.equals(PartnerDatabaseHelper.converter.getPartnerDatabase(community).mealDao.getUserName()));
    // The open screen shows it as her identifier.
    await(() -> name.equals(((TextView) community.findViewById(R.id.userName)).getText().toString()));
    assertEquals(((TextView) community.findViewById(R.id.requirementsValue)).getText().toString(),
        View.GONE, community.findViewById(R.id.requirementsLayout).getVisibility());
    return community;
  }

  /** Another person's phone: what the last person left on this one is gone and the program starts anew. */
  private static Activity anotherPhone(Activity diary) throws Exception {
    wipeLocalData(diary);
    return StartProgram.start();
  }

  @Test
  public void aTrainerAcceptsAClientsRequestAndReadsHerDiary() throws Exception {
    String id = UUID.randomUUID().toString().substring(0, 8);
    String trainer = "tom." + id, client = "cleo." + id, food = "Oat porridge " + id;
    BillingClient.addPurchaseForTest(SubscriptionIds.SUBSCRIPTION_IDS[2]);
    Activity diary = StartProgram.start();
    enter(diary, trainer + "@mail.example");

    // The client's diary holds a meal of today; her sync sends it up.
    diary = anotherPhone(diary);
    Product product = new Product();
    product.setName(food);
    product.protein = 12;
    product.fat = 6;
    product.setCarboh(60);
    product.calorie = 350;
    FoodItem item = new FoodItem(product);
    item.scale(200);
    item.date = new java.sql.Date(System.currentTimeMillis()).toString();
    item.setCategory(((CalorieCount) diary.getApplication()).getDatabase().getStopwatchStore().getVisibleMeals().get(0).toDiaryName());
    UserDatabase.getInstance(diary).mealsDao.insertDiaryEntry(item);
    Activity community = enter(diary, client + "@mail.example");
    runScheduledSyncLater(diary);

    // She asks the trainer found by his user name to be her trainer.
    community.findViewById(R.id.addPersonButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    StartProgram.writePng(dialog(community, "available.roles.dialog").getWindow().getDecorView(), "community/roles.png");
    assertTrue(dialog(community, "available.roles.dialog").findViewById(R.id.trainerRoleButton).getHeight() > 0);
    dialog(community, "available.roles.dialog").findViewById(R.id.trainerRoleButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog search = dialog(community, "partnerDialog");
    StartProgram.writePng(search.getWindow().getDecorView(), "community/partner-search.png");
    ((EditText) search.findViewById(R.id.searchIdentifier)).setText(trainer);
    search.findViewById(R.id.search).performClick();
    await(() -> trainer.equals(((TextView) search.findViewById(R.id.resultIdentifier)).getText().toString()));
    assertEquals(View.VISIBLE, search.findViewById(R.id.resultLayout).getVisibility());
    search.findViewById(R.id.delete).performClick();
    await(() -> !search.isShowing());
    // Her screen lists the request she sent.
    LinearLayout sent = community.findViewById(R.id.userRequests);
    await(() -> sent.getChildCount() == 1);
    assertEquals(trainer, ((TextView) sent.getChildAt(0).findViewById(R.id.userName)).getText().toString());
    assertEquals(community.getString(R.string.invitationSentCoach),
        ((TextView) sent.getChildAt(0).findViewById(R.id.statusText)).getText().toString());

    // The trainer's community screen shows her invitation; he accepts it.
    diary = anotherPhone(diary);
    community = enter(diary, trainer + "@mail.example");
    LinearLayout requests = community.findViewById(R.id.partnerRequests);
    await(() -> requests.getChildCount() == 1);
    assertEquals(View.VISIBLE, requests.getVisibility());
    assertEquals(client, ((TextView) requests.getChildAt(0).findViewById(R.id.userName)).getText().toString());
    assertEquals(community.getString(R.string.invitationCoach),
        ((TextView) requests.getChildAt(0).findViewById(R.id.title)).getText().toString());
    requests.getChildAt(0).findViewById(R.id.icon).performClick();
    await(() -> requests.getChildCount() == 0);

    // After her next sync she lists him among her trainers; her request is answered.
    diary = anotherPhone(diary);
    community = enter(diary, client + "@mail.example");
    LinearLayout trainers = community.findViewById(R.id.trainersContainer);
    await(() -> trainers.getChildCount() == 1);
    assertEquals(View.VISIBLE, community.findViewById(R.id.trainers).getVisibility());
    assertTrue(StartProgram.texts(trainers).contains(trainer));
    assertEquals(0, ((LinearLayout) community.findViewById(R.id.userRequests)).getChildCount());

    // After his next sync he lists her among his clients and opens her diary on today.
    diary = anotherPhone(diary);
    enter(diary, trainer + "@mail.example");
    runScheduledSyncLater(diary);
    community = openDrawerItem(diary, COMMUNITY);
    LinearLayout clients = community.findViewById(R.id.clientsContainer);
    await(() -> clients.getChildCount() == 1);
    assertEquals(View.VISIBLE, community.findViewById(R.id.clients).getVisibility());
    assertTrue(StartProgram.texts(clients).contains(client));
    clients.getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(community).getNextStartedActivityForResult().intent;
    assertEquals(ClientDiaryActivity.class.getName(), intent.getComponent().getClassName());
    // Her meals have not come down yet: her diary falls back to the default meals, named as in one's own diary.
    PartnerDatabaseHelper.converter.getPartnerDatabase(community).getWritableDatabase().delete("Meals", null, null);
    Activity clientDiary = Robolectric.buildActivity(ClientDiaryActivity.class, intent).setup().get();
    View page = clientDiary.getWindow().getDecorView();
    await(() -> StartProgram.texts(page).contains(food));
    assertTrue(StartProgram.texts(page).toString(), StartProgram.texts(page).contains("Breakfast"));
    // Its toolbar shows the back arrow.
    Toolbar bar = clientDiary.findViewById(R.id.toolbar);
    assertNotNull(bar.getNavigationIcon());
    assertTrue(bar.getHeight() > 0);
    // Her entry's row carries its values: 700 kcal, 24 g protein, 12 g fat, 120 g carbohydrates, 200 g.
    ArrayList<View> found = new ArrayList<>();
    page.findViewsWithText(found, food, View.FIND_VIEWS_WITH_TEXT);
    List<String> values = StartProgram.texts((View) found.get(0).getParent());
    assertTrue(values.toString(), values.containsAll(Arrays.asList("700.0", "P 24.0", "F 12.0", "C 120.0")));
    assertTrue(values.toString(), values.contains("Weight 200"));
    // Her calories per gram (700 kcal in 200 g) stand beside their name.
    List<String> shown = StartProgram.texts(page);
    assertEquals(shown.toString(), "3.50", shown.get(shown.indexOf("Calories per gram") + 1));
    // She gave no first or last name: her page is headed by her user name.
    assertTrue(StartProgram.texts(page).toString(), StartProgram.texts(page).contains(client));
  }

  @Test
  public void aNewUserNameTypedSurvivesAPauseAndIsKeptWhenTheDialogIsLeftWhileSaving() throws Exception {
    String id = UUID.randomUUID().toString().substring(0, 8), name = "ursula." + id;
    BillingClient.addPurchaseForTest(SubscriptionIds.SUBSCRIPTION_IDS[2]);
    Activity diary = StartProgram.start();
    Activity entered = enter(diary, "una." + id + "@mail.example");
    ActivityController<? extends Activity> screen = Robolectric.buildActivity(entered.getClass(), entered.getIntent()).setup();
    Activity community = screen.get();
    shadowOf(Looper.getMainLooper()).idle();
    community.findViewById(R.id.userLayout).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog user = dialog(community, "user.dialog");
    EditText identifier = user.findViewById(R.id.identifier);
    identifier.setText(name);
    shadowOf(Looper.getMainLooper()).idle();
    // The screen pauses and resumes, as under a system dialog: what she typed stays.
    screen.pause().resume();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(name, identifier.getText().toString());
    // She saves and closes the dialog before the server answers: the program goes on and keeps the new name.
    user.findViewById(R.id.save).performClick();
    user.findViewById(R.id.cancel).performClick();
    await(() -> name.equals(PartnerDatabaseHelper.converter.getPartnerDatabase(community).mealDao.getUserName()));
  }

  /** The first four bytes of an encrypted value's text, after the IV it may carry in front. */
  private static byte[] head(String encrypted) {
    return Arrays.copyOf(Base64.decode(encrypted.substring(encrypted.indexOf(':') + 1), Base64.DEFAULT), 4);
  }

  /** Whether two encryptions of "Anna" and "Bert" differ by just what the names differ by: one keystream for both. */
  private static boolean oneKeystream(String anna, String bert) {
    byte[] a = head(anna), b = head(bert), rest = new byte[4];
    for (int i = 0; i < 4; i++) rest[i] = (byte) (a[i] ^ b[i] ^ "Anna".charAt(i) ^ "Bert".charAt(i));
    return Arrays.equals(new byte[4], rest);
  }

  @Test
  public void theNamesOfARequestForOnePersonDoNotShareAKeystream() {
    // A request carries her given and family name encrypted under the found person's user name (or an empty one).
    for (String seed : new String[]{"tom.trainer", ""}) {
      String given = PartnerInfo.buildKey("Anna", seed), family = PartnerInfo.buildKey("Bert", seed);
      assertFalse(seed, oneKeystream(given, family));
      assertEquals("Anna", PartnerInfo.resolve(given, seed));
      assertEquals("Bert", PartnerInfo.resolve(family, seed));
      // Requests are looked up by these values, so the same name under the same seed gives the same text.
      assertEquals(given, PartnerInfo.buildKey("Anna", seed));
    }
    // A name under itself, the key a person's requests are found by, keeps the form stored so far.
    assertEquals("tom.trainer", PartnerInfo.resolve(PartnerInfo.buildKey("tom.trainer", "tom.trainer"), "tom.trainer"));
  }

  @Test
  public void theNamesOfAConnectionForOnePartnerDoNotShareAKeystream() {
    // A connection carries the names encrypted under the partner's user key.
    UserProfile profile = new UserProfile();
    String given = profile.encrypt("Anna", "tom.trainer"), family = profile.encrypt("Bert", "tom.trainer");
    assertFalse(oneKeystream(given, family));
    assertEquals("Anna", profile.decrypt(given, "tom.trainer"));
    assertEquals(given, profile.encrypt("Anna", "tom.trainer"));
    assertEquals("tom.trainer", profile.decrypt(profile.encrypt("tom.trainer", "tom.trainer"), "tom.trainer"));
  }

  @Test
  public void aPartnersCloudProductStampedJustBehindThisPhonesClockIsStillDownloaded() throws Exception {
    String id = UUID.randomUUID().toString().substring(0, 8), food = "Buckwheat " + id;
    PartnerDatabaseHelper partnerDb = PartnerDatabaseHelper.converter.getPartnerDatabase(RuntimeEnvironment.getApplication());
    unnamed.PartnerInfo partner = new unnamed.PartnerInfo();
    partner.document = "pia." + id;
    partner.uniqueId = "uid." + id;
    unnamed.CloudProductSync sync = new unnamed.CloudProductSync(partnerDb, partner);
    java.util.Map<String, Object> data = new java.util.HashMap<>();
    data.put("name", food);
    // The partner's cloud products were last pulled an hour ago; the partner saves a product just behind that
    // empty poll, and half an hour passes (31 minutes) before the next poll.
    pullAcrossAWriteJustBehindThePhonesClock(sync.getSyncStore(), sync::read, 3_600_000L, 1_860,
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("Users").document(partner.document)
            .collection("CloudProducts").document(), data);
    // The next poll downloaded it: the stored time had not jumped to this phone's clock, past the product's stamp.
    try (android.database.Cursor c = partnerDb.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM Clouds WHERE Name = ?", new String[]{food})) {
      c.moveToFirst();
      assertEquals(1, c.getInt(0));
    }
  }

  @Test
  public void aTrainerWhoseUserDocumentWasDeletedIsDroppedOnTheNextSync() throws Exception {
    String id = UUID.randomUUID().toString().substring(0, 8);
    BillingClient.addPurchaseForTest(SubscriptionIds.SUBSCRIPTION_IDS[2]);
    Activity diary = StartProgram.start();
    PartnerDatabaseHelper partnerDb = PartnerDatabaseHelper.converter.getPartnerDatabase(enter(diary, "ida." + id + "@mail.example"));
    // Her trainer's account was deleted on the server: his user document is gone, his row is still on her phone.
    unnamed.PartnerInfo trainer = new unnamed.PartnerInfo();
    trainer.name = "tim." + id;
    trainer.document = "tim-document." + id;
    trainer.uniqueId = "tim-uid." + id;
    partnerDb.googleFitDao.saveTrainer(trainer);
    runScheduledSyncLater(diary);
    assertTrue(partnerDb.googleFitDao.getAllTrainers().stream().noneMatch(t -> t.name.equals(trainer.name)));
  }
}
