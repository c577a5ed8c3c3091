package unnamed

import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingFlowParams
import com.obvolix.caloriefree.R
import com.obvolix.caloriefree.fragments.SubscriptionAdFragment

/**
 * A subscription row of SubscriptionAdFragment: starts the Play Billing purchase flow for the
 * product named in the row's skuName with its first offer. The outcome reaches the fragment's
 * purchases listener.
 */
class PurchaseClickListener(val fragment: SubscriptionAdFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val productId = view.findViewById<TextView>(R.id.skuName)!!.text.toString()
        val productDetails = fragment.productDetailsById[productId] ?: return
        val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken ?: return
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .setOfferToken(offerToken)
            .build()
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()
        fragment.billingClient.launchBillingFlow(fragment.requireActivity(), billingFlowParams)
    }
}
