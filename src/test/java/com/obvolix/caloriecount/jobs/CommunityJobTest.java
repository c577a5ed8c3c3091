package com.obvolix.caloriecount.jobs;

import static com.obvolix.caloriecount.jobs.SyncJobTest.buy;
import static com.obvolix.caloriecount.jobs.SyncJobTest.openDrawerItem;
import static com.obvolix.caloriecount.jobs.SyncJobTest.runScheduledSyncLater;
import static com.obvolix.caloriecount.jobs.SyncJobTest.runSyncWork;
import static com.obvolix.caloriecount.jobs.SyncJobTest.signIn;
import static com.obvolix.caloriecount.jobs.SyncJobTest.signOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriecount.activities.ClientDiaryActivity;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PartnerDatabaseHelper;
import unnamed.PartnerInfo;
import unnamed.SubscriptionIds;

/** Issue 13: the community screen (drawer item 9), its gate, and a connection request between two accounts. */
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
    assertEquals(((TextView) community.findViewById(R.id.requirementsValue)).getText().toString(),
        View.GONE, community.findViewById(R.id.requirementsLayout).getVisibility());
    return community;
  }

  @Test
  public void aClientsTrainerRequestReachesTheTrainer() throws Exception {
    String id = UUID.randomUUID().toString().substring(0, 8);
    String trainer = "tom." + id, client = "cleo." + id;
    BillingClient.addPurchaseForTest(SubscriptionIds.SUBSCRIPTION_IDS[2]);
    Activity diary = StartProgram.start();
    enter(diary, trainer + "@mail.example");
    signOut(diary);

    // The client asks the trainer found by his user name to be her trainer.
    Activity community = enter(diary, client + "@mail.example");
    community.findViewById(R.id.addPersonButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    StartProgram.writePng(dialog(community, "available.roles.dialog").getWindow().getDecorView(), "community/roles.png");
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
    signOut(diary);

    // The trainer's community screen shows her invitation.
    community = enter(diary, trainer + "@mail.example");
    LinearLayout requests = community.findViewById(R.id.partnerRequests);
    await(() -> requests.getChildCount() == 1);
    assertEquals(View.VISIBLE, requests.getVisibility());
    assertEquals(client, ((TextView) requests.getChildAt(0).findViewById(R.id.userName)).getText().toString());
    assertEquals(community.getString(R.string.invitationCoach),
        ((TextView) requests.getChildAt(0).findViewById(R.id.title)).getText().toString());
  }

  /**
   * The program has no step that answers a request (nothing writes the answer "l" = 11 or adds the uid to
   * "trainers"), so a connected client is stored in Partner.db as the trainers listener stores one; her row on the
   * trainer's screen opens her diary.
   */
  @Test
  public void theTrainerOpensAClientsDiaryFromHisScreen() throws Exception {
    String id = UUID.randomUUID().toString().substring(0, 8);
    BillingClient.addPurchaseForTest(SubscriptionIds.SUBSCRIPTION_IDS[2]);
    Activity diary = StartProgram.start();
    enter(diary, "tom." + id + "@mail.example");
    PartnerInfo client = new PartnerInfo();
    client.setUsername("cleo." + id);
    client.setGivenName("Cleo");
    client.setFamilyName("Client");
    client.setDocumentId("cleo." + id + "@mail.example.doc");
    client.setUid("cleoUid" + id);
    PartnerDatabaseHelper.converter.getPartnerDatabase(diary).mealRepository.saveClient(client);

    Activity community = openDrawerItem(diary, COMMUNITY);
    LinearLayout clients = community.findViewById(R.id.clientsContainer);
    assertEquals(View.VISIBLE, community.findViewById(R.id.clients).getVisibility());
    assertEquals(1, clients.getChildCount());
    clients.getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(community).getNextStartedActivityForResult().intent;
    assertEquals(ClientDiaryActivity.class.getName(), intent.getComponent().getClassName());
    Activity clientDiary = Robolectric.buildActivity(ClientDiaryActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(clientDiary.isFinishing());
    // Her day page (Partner.db holds no entries of hers: without an answered request the partner sync has none).
    await(() -> StartProgram.texts(clientDiary.getWindow().getDecorView()).contains("Cleo Client"));
  }
}
