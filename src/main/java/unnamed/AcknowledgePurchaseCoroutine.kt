/*
 * Acknowledges a purchase through the fragment's billing client. invokeSuspend builds the params
 * from the supplied builder and suspends until the billing library returns its BillingResult.
 */
package unnamed

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.acknowledgePurchase
import com.obvolix.caloriefree.fragments.SubscriptionAdFragment

class AcknowledgePurchaseCoroutine(
    val fragment: SubscriptionAdFragment,
    val paramsBuilder: AcknowledgePurchaseParams.Builder
) {
    suspend fun invokeSuspend(): BillingResult {
        val client = fragment.billingClient
        val params = paramsBuilder.build()
        return client.acknowledgePurchase(params)
    }
}
