/*
 * Suspend function object that builds the query parameters on each invocation and asks the
 * fragment's billing client for product details. It suspends until the billing result arrives and
 * returns that result unchanged.
 */
package unnamed

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.obvolix.caloriefree.fragments.SubscriptionAdFragment
import kotlinx.coroutines.CoroutineScope

class QueryProductDetailsCoroutine(
    val fragment: SubscriptionAdFragment,
    val paramsBuilder: QueryProductDetailsParams.Builder
) : suspend (CoroutineScope) -> ProductDetailsResult {
    override suspend fun invoke(scope: CoroutineScope): ProductDetailsResult =
        fragment.billingClient.queryProductDetails(paramsBuilder.build())
}
