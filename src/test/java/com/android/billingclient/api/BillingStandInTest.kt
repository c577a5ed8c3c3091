package com.android.billingclient.api

import android.app.Activity
import android.app.Application
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.SubscriptionIds

/**
 * The Play Billing stand-in answers unpaid: it lists the subscription products the screen asks for,
 * a purchase flow ends USER_CANCELED with no purchase, and only a test's own call adds one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingStandInTest {

    @After
    fun clear() = BillingClient.clearPurchasesForTest()

    private fun connectedClient(listener: PurchasesUpdatedListener): BillingClient {
        val client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener(listener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        var setup = -99
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) { setup = billingResult.responseCode }
            override fun onBillingServiceDisconnected() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BillingClient.BillingResponseCode.OK, setup)
        return client
    }

    private fun subs(client: BillingClient) = runBlocking {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build())
    }

    @Test
    fun unpaidUntilTheTestsOwnPurchase() {
        val updates = ArrayList<Int>()
        val client = connectedClient { result, purchases -> updates.add(result.responseCode); assertNull(purchases) }

        val products = SubscriptionIds.SUBSCRIPTION_IDS.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(BillingClient.ProductType.SUBS).build()
        }
        val details = runBlocking { client.queryProductDetails(QueryProductDetailsParams.newBuilder().setProductList(products).build()) }
        assertEquals(BillingClient.BillingResponseCode.OK, details.billingResult.responseCode)
        assertEquals(SubscriptionIds.SUBSCRIPTION_IDS.toList(), details.productDetailsList!!.map { it.productId })
        assertTrue(subs(client).purchasesList.isEmpty())

        // A purchase attempt ends cancelled and leaves no purchase.
        val first = details.productDetailsList!![0]
        val flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(first)
                .setOfferToken(first.subscriptionOfferDetails!![0].offerToken).build())).build()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, client.launchBillingFlow(activity, flow).responseCode)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(BillingClient.BillingResponseCode.USER_CANCELED), updates)
        assertTrue(subs(client).purchasesList.isEmpty())

        // Only the test's own call makes a purchase.
        BillingClient.addPurchaseForTest(SubscriptionIds.SUBSCRIPTION_IDS[3])
        val purchase = subs(client).purchasesList.single()
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.purchaseState)
        assertEquals(listOf(SubscriptionIds.SUBSCRIPTION_IDS[3]), purchase.skus)
        val ack = runBlocking { client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) }
        assertEquals(BillingClient.BillingResponseCode.OK, ack.responseCode)
        assertTrue(subs(client).purchasesList.single().isAcknowledged)
    }
}
