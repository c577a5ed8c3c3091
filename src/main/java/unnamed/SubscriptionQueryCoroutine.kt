/*
 * Suspends until the fragment's billing client returns its subscription purchases. It builds new
 * query parameters with the SUBS product type on every call.
 */
package unnamed

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import com.obvolix.caloriefree.fragments.SubscriptionAdFragment

suspend fun SubscriptionAdFragment.queryPurchases(): PurchasesResult =
  billingClient.queryPurchasesAsync(
    QueryPurchasesParams.newBuilder()
      .setProductType(BillingClient.ProductType.SUBS)
      .build()
  )
