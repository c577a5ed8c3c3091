/*
 * Drives the diary's drawer under Robolectric to check that the subscription screen lists four
 * products and that the export, cleanup and settings locks follow the paid state. Each test starts
 * the program and opens screens by clicking drawer rows, then building the started activity from
 * the captured intent. Billing queries finish off the main thread, so results are polled with
 * await, which idles the main looper between checks. The paid state is read from two long settings
 * in the user database, which the purchase handling stamps once purchases are known. After each
 * test, added purchases and the cached database are cleared, so the next test starts unpaid on a
 * fresh database.
 */
package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriefree.SettingsAdActivity;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.NutritionDao;
import unnamed.UserDatabase;
import unnamed.SubscriptionIds;

/**
 * The subscription screen (drawer item 8) lists the four products of the billing stand-in; a purchase
 * attempt ends unpaid and the locks (export, cleanup, settings' PFC options) stay shut; only the test's own purchase
 * opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeEditionJobTest {

  /**
   * Drawer row positions passed to open; they must match the navigation list's order, or open
   * starts another screen and the lookups or the SettingsAdActivity cast in assertLocks fail.
   */
  private static final int EXPORT = 5, CLEANUP = 6, SUBSCRIPTION = 8, SETTINGS = 10;

  @BeforeClass
  public static void dropOpenDatabaseOfEarlierTests() {
    UserDatabase.instance = null; // the open User.db outlives its test's application and data directory
  }

  @After
  public void noPurchase() {
    // Without this, the purchase added in onlyTheTestsOwnPurchaseOpensTheLocks would make a later
    // test start paid.
    BillingClient.clearPurchasesForTest();
    // Dropping the instance makes the next start open the database in the new test's data
    // directory.
    UserDatabase.instance = null;
  }

  /**
   * Clicks the drawer row and idles so the recorded startActivity intent exists, then drives that
   * activity through setup; a row that starts nothing gives a null intent and a
   * NullPointerException.
   */
  private static Activity open(Activity diary, int item) throws Exception {
    ListView list = diary.findViewById(R.id.navigation_list);
    list.performItemClick(list.getChildAt(item), item, item);
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(diary).getNextStartedActivity();
    Activity screen = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return screen;
  }

  /** The billing queries run on the IO dispatcher: idles the main looper until the condition holds. */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls up to 200 times with 25 ms sleeps, about five seconds, idling so callbacks posted back
    // to the main looper run; the final assert fails the test if the condition never held.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }

  private static boolean paid(Activity activity) {
    NutritionDao settings = ((CalorieCount) activity.getApplication()).getUserDatabase().getSettingsRepo();
    // Paid is derived only from the absolute gap between the two stored longs; any other gap,
    // including zero on a fresh database, reads as unpaid.
    return Math.abs(settings.loadLongSettingOne() - settings.loadLongSettingTwo()) == 46_800_000L;
  }

  /** Opens the subscription screen and waits until its rows are listed and the purchases were checked. */
  private static LinearLayout subscriptions(Activity diary) throws Exception {
    // Taken before opening, so the second await passes only on a stamp written while this screen
    // checks purchases.
    long opened = Calendar.getInstance().getTimeInMillis();
    Activity screen = open(diary, SUBSCRIPTION);
    assertFalse(screen.isFinishing());
    LinearLayout rows = screen.findViewById(R.id.subscriptions);
    // The row count is polled because rows are added once the product query returns.
    await(() -> rows.getChildCount() == 4);
    // handlePurchases stamps the time (less or plus 131 ms) once the purchases are known
    await(() -> ((CalorieCount) screen.getApplication()).getUserDatabase().getSettingsRepo().loadLongSettingOne() >= opened - 131);
    shadowOf(Looper.getMainLooper()).idle();
    return rows;
  }

  private static void assertLocks(Activity diary, boolean open) throws Exception {
    // Shut locks are VISIBLE and open ones INVISIBLE, so the expected visibility is the inverse of
    // open.
    int shown = open ? View.INVISIBLE : View.VISIBLE;
    Activity export = open(diary, EXPORT);
    assertEquals(shown, export.findViewById(R.id.lock).getVisibility());
    assertEquals(shown, export.findViewById(R.id.test).getVisibility());
    assertEquals(shown, open(diary, CLEANUP).findViewById(R.id.lock).getVisibility());
    SettingsAdActivity settings = (SettingsAdActivity) open(diary, SETTINGS);
    // In settings the lock is their enabled state rather than a lock view, so enabled must equal
    // open.
    assertEquals(open, settings.getRadioButtons().get(0).isEnabled());
    assertEquals(open, settings.getPfcRadios().get(0).isEnabled());
  }

  @Test
  public void theSubscriptionScreenListsTheFourProductsAndAPurchaseAttemptEndsUnpaid() throws Exception {
    Activity diary = StartProgram.start();
    LinearLayout rows = subscriptions(diary);
    for (int i = 0; i < 4; i++) {
      View row = rows.getChildAt(i);
      assertEquals(SubscriptionIds.SUBSCRIPTION_IDS[i], ((TextView) row.findViewById(R.id.skuName)).getText().toString());
      assertEquals(View.VISIBLE, row.findViewById(R.id.price).getVisibility());
      assertNotEquals(View.VISIBLE, row.findViewById(R.id.skuName).getVisibility()); // the product id stays off screen
    }

    rows.getChildAt(0).performClick(); // the billing flow answers USER_CANCELED on the main looper
    shadowOf(Looper.getMainLooper()).idle();
    // After the cancelled flow the row still offers its price and shows no subscription mark.
    assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.price).getVisibility());
    assertNotEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.haveSubscription).getVisibility());
    assertFalse(paid(diary));
    assertLocks(diary, false);
  }

  @Test
  public void onlyTheTestsOwnPurchaseOpensTheLocks() throws Exception {
    // Registered before start, so the purchase query run by the screen returns the third product.
    BillingClient.addPurchaseForTest(SubscriptionIds.SUBSCRIPTION_IDS[2]);
    Activity diary = StartProgram.start();
    LinearLayout rows = subscriptions(diary);
    View bought = rows.getChildAt(2);
    // The mark on the bought row changes only after the asynchronous query, hence the wait.
    await(() -> bought.findViewById(R.id.haveSubscription).getVisibility() == View.VISIBLE);
    assertEquals(View.INVISIBLE, bought.findViewById(R.id.price).getVisibility());
    // Only the bought row swaps its price for the mark; row 0 keeps its price.
    assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.price).getVisibility());
    assertTrue(paid(diary));
    assertLocks(diary, true);
  }
}
