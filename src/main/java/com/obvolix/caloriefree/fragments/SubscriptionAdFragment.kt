/*
 * Shows a subscription offer screen and records whether the user holds an active subscription.
 * onCreate builds the billing-period name table, onCreateView binds the views and builds a
 * BillingClient that onResume connects and onDestroy closes. queryProductDetails fetches four
 * subscription products, shows a status message or the benefits list, and inflates one row per
 * known product id. When the query succeeds it fetches owned subscriptions and hands them to
 * handlePurchases, which acknowledges and marks owned rows and saves encrypted and plain time
 * stamps to settings. binding and billingClient are set only in onCreateView, so each later method
 * needs that call to have run first.
 */
package com.obvolix.caloriefree.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.obvolix.caloriecount.view.ColoredImageButton
import com.obvolix.caloriefree.R
import com.google.common.collect.ImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.SubscriptionAdBinding
import unnamed.KeyFormatter
import unnamed.MultiListener
import unnamed.BaseFragment
import unnamed.SubscriptionIds
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.fragment.DayFragment
import unnamed.PurchaseClickListener
import unnamed.TaggedDelegate
import java.sql.Date
import java.util.Arrays
import java.util.Calendar
import java.util.HashMap

class SubscriptionAdFragment : BaseFragment() {
    init {
        Calendar.getInstance().timeInMillis
    }

    /**
     * Assigned in onCreateView and read with !! everywhere else, so any use before that call
     * throws a NullPointerException.
     */
    var binding: SubscriptionAdBinding? = null
    /**
     * Built but not connected in onCreateView; onResume starts the connection and onDestroy ends
     * it, so both rely on onCreateView having run.
     */
    lateinit var billingClient: BillingClient
    /**
     * Filled by queryProductDetails and never cleared, so a product returned by an earlier query
     * keeps its row even if a later query omits it.
     */
    val productDetailsById = HashMap<String, ProductDetails>()
    /**
     * Registered as the billing client's purchase listener in onCreateView.
     */
    val purchasesListener = MultiListener(this, 25)
    /**
     * Set in onCreateView from R.color.text_white and used for both colors of each row's check
     * button.
     */
    var textColor: Int = 0

    /**
     * Suspends twice on the IO dispatcher, once for product details and once for owned purchases,
     * and touches the views after each resume. It rebuilds the rows on every call, and it reaches
     * handlePurchases only when the details query returns OK.
     */
    suspend fun queryProductDetails() {
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().apply {
            setProductList(
                ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("calorie.count_per.month.subscription").setProductType(
                            BillingClient.ProductType.SUBS
                        ).build(),
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("calorie.count_three.month.subscription").setProductType(
                            BillingClient.ProductType.SUBS
                        ).build(),
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("calorie.count_six.month.subscription").setProductType(
                            BillingClient.ProductType.SUBS
                        ).build(),
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("calorie.count_one.year.subscription").setProductType(
                            BillingClient.ProductType.SUBS
                        ).build()
                )
            )
        }
        // Once withContext returns, the code runs again on the caller's dispatcher, which is where
        // the views are updated.
        val queryProductDetailsResult = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(queryProductDetailsParams.build())
        }
        // Process the result.
        if (isAdded) {
            // Each failure code has its own message and hides the benefits list; for example
            // SERVICE_UNAVAILABLE shows emptyNoInternet, while any code with no branch of its own
            // shows emptySubscriptionList.
            when (queryProductDetailsResult.billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    binding!!.empty.visibility = TextView.INVISIBLE
                    binding!!.extensions.visibility = LinearLayout.VISIBLE
                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    binding!!.empty.visibility = TextView.VISIBLE
                    binding!!.empty.text = getText(R.string.emptyNoBilling)
                    binding!!.extensions.visibility = LinearLayout.GONE
                }
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    binding!!.empty.visibility = TextView.VISIBLE
                    binding!!.empty.text = getText(R.string.emptyNoInternet)
                    binding!!.extensions.visibility = LinearLayout.GONE
                }
                else -> {
                    binding!!.empty.visibility = TextView.VISIBLE
                    binding!!.empty.text = getText(R.string.emptySubscriptionList)
                    binding!!.extensions.visibility = LinearLayout.GONE
                }
            }
        } else {
            // When the fragment is detached, getText would throw, so this branch sets no text and
            // only hides both views.
            binding!!.empty.visibility = TextView.INVISIBLE
            binding!!.extensions.visibility = LinearLayout.GONE
        }
        // The rows are built whenever a list comes back, even if the response code was not OK;
        // only the purchase query below needs OK.
        val productDetailsList = queryProductDetailsResult.productDetailsList
        if (productDetailsList != null) {
            productDetailsList.forEach { productDetailsById[it.productId] = it }
            // The rows follow the order of SubscriptionIds.SUBSCRIPTION_IDS, not the order of the
            // query result, and an id with no cached details gets no row.
            val subscriptionIdList = Arrays.asList(*SubscriptionIds.SUBSCRIPTION_IDS)
            // Clears earlier rows so that a repeated query does not add duplicates.
            binding!!.subscriptions.removeAllViews()

            for (id in subscriptionIdList) {
                val productDetails = productDetailsById[id]

                if (null != productDetails) {
                    val subscription = layoutInflater.inflate(R.layout.subscription_item, null)
                    val name: TextView = subscription.findViewById<TextView>(R.id.name)!!
                    val price: TextView = subscription.findViewById<TextView>(R.id.price)!!
                    val skuName: TextView = subscription.findViewById<TextView>(R.id.skuName)!!

                    val offers = productDetails.subscriptionOfferDetails
                    // Only the first offer and its first pricing phase are read. Its billingPeriod
                    // code is looked up in periodAliases, and a code with no alias leaves the name
                    // empty instead of showing the raw code.
                    if (offers != null && offers[0] != null) {
                        val pricingPhases = offers[0].pricingPhases
                        val string = pricingPhases.pricingPhaseList.get(0).billingPeriod
                        val period = periodAliases.get(string)
                        name.text = period ?: ""
                        name.setTextColor(themeColor())
                        price.text = pricingPhases.pricingPhaseList.get(0).formattedPrice
                    }

                    // handlePurchases finds the row for a purchase by comparing the purchase's
                    // product ids with this text.
                    skuName.text = productDetails.productId
                    binding!!.subscriptions.addView(subscription)
                    val choose = subscription.findViewById<ColoredImageButton>(R.id.haveSubscription)!!
                    choose.setImageColor(themeColor())
                    choose.setButtonColorsWithRatio(0.3f, textColor, textColor)
                    price.visibility = View.VISIBLE
                    subscription.setOnClickListener(PurchaseClickListener(this))
                }
            }
        }
        // Owned purchases are not fetched on failure, so the saved stamps stay as they were.
        if (queryProductDetailsResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            return
        }
        val purchasesList = withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
        }.purchasesList
        handlePurchases(purchasesList)
    }

    /**
     * Maps a billing-period code to its display name and is filled once in onCreate.
     */
    val periodAliases = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val periodCodes = appResources().getStringArray(R.array.subscriptionPeriodCodes)
        val periodNames = appResources().getStringArray(R.array.subscriptionPeriodAlias)
        // Pairs the two arrays by index, so subscriptionPeriodAlias must have at least as many
        // entries as subscriptionPeriodCodes or this loop throws.
        for (i in periodCodes.indices) {
            periodAliases[periodCodes[i]] = periodNames[i]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_subscription, null, false)
        // The layout must contain all of these views; the first one missing aborts with its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // For several views the lookup result is thrown away, and only the layout's check that the
        // view exists is kept.
        ViewBindings.findChildViewById<TextView>(view, R.id.alternativeError) ?: missingView(R.id.alternativeError)
        ViewBindings.findChildViewById<TextView>(view, R.id.alternativeHint) ?: missingView(R.id.alternativeHint)
        val alternativeLine = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.alternativeLine)
            ?: missingView(R.id.alternativeLine)
        ViewBindings.findChildViewById<TextView>(view, R.id.alternativeName) ?: missingView(R.id.alternativeName)
        ViewBindings.findChildViewById<TextView>(view, R.id.alternativePrice) ?: missingView(R.id.alternativePrice)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.alternativeSubscriptionLayout)
            ?: missingView(R.id.alternativeSubscriptionLayout)
        val empty = ViewBindings.findChildViewById<TextView>(view, R.id.empty) ?: missingView(R.id.empty)
        val extensions = ViewBindings.findChildViewById<LinearLayout>(view, R.id.extensions)
            ?: missingView(R.id.extensions)
        // The root RelativeLayout goes into the binding twice, in the first and fifth constructor
        // slots.
        val root = view as RelativeLayout
        ViewBindings.findChildViewById<ColoredImageButton>(view, R.id.haveAlternativeSubscription)
            ?: missingView(R.id.haveAlternativeSubscription)
        ViewBindings.findChildViewById<TextView>(view, R.id.skuName) ?: missingView(R.id.skuName)
        val subscriptionExtension1 = ViewBindings.findChildViewById<TextView>(view, R.id.subscriptionExtension1)
            ?: missingView(R.id.subscriptionExtension1)
        val subscriptionExtension2 = ViewBindings.findChildViewById<TextView>(view, R.id.subscriptionExtension2)
            ?: missingView(R.id.subscriptionExtension2)
        val subscriptionExtension3 = ViewBindings.findChildViewById<TextView>(view, R.id.subscriptionExtension3)
            ?: missingView(R.id.subscriptionExtension3)
        val subscriptionExtension4 = ViewBindings.findChildViewById<TextView>(view, R.id.subscriptionExtension4)
            ?: missingView(R.id.subscriptionExtension4)
        val subscriptionExtension5 = ViewBindings.findChildViewById<TextView>(view, R.id.subscriptionExtension5)
            ?: missingView(R.id.subscriptionExtension5)
        val subscriptionExtension6 = ViewBindings.findChildViewById<TextView>(view, R.id.subscriptionExtension6)
            ?: missingView(R.id.subscriptionExtension6)
        val subscriptionExtension7 = ViewBindings.findChildViewById<TextView>(view, R.id.subscriptionExtension7)
            ?: missingView(R.id.subscriptionExtension7)
        val subscriptionRules = ViewBindings.findChildViewById<TextView>(view, R.id.subscriptionRules)
            ?: missingView(R.id.subscriptionRules)
        val subscriptions = ViewBindings.findChildViewById<LinearLayout>(view, R.id.subscriptions)
            ?: missingView(R.id.subscriptions)
        binding = SubscriptionAdBinding(
            root, alternativeLine, empty, extensions, root,
            subscriptionExtension1, subscriptionExtension2, subscriptionExtension3, subscriptionExtension4,
            subscriptionExtension5, subscriptionExtension6, subscriptionExtension7, subscriptionRules,
            subscriptions
        )
        val nowCal = Calendar.getInstance()
        val now = Date(nowCal.timeInMillis)
        // java.sql.Date.toString gives today's date as yyyy-mm-dd, which is the key passed to
        // loadNorm to get the color adjustment.
        interfaceColor = DayFragment.loadNorm(userDb, now.toString()).colorAdjust
        textColor = ContextCompat.getColor(requireContext(), R.color.text_white)
        binding!!.subscriptionExtension1.text = appResources().getString(R.string.subscriptionExtension1)
        binding!!.subscriptionExtension2.text = appResources().getString(R.string.subscriptionExtension2)
        binding!!.subscriptionExtension3.text = appResources().getString(R.string.subscriptionExtension3)
        binding!!.subscriptionExtension4.text = appResources().getString(R.string.subscriptionExtension4)
        binding!!.subscriptionExtension5.text = appResources().getString(R.string.subscriptionExtension5)
        binding!!.subscriptionExtension6.text = appResources().getString(R.string.subscriptionExtension6)
        binding!!.subscriptionExtension7.text = appResources().getString(R.string.subscriptionExtension7)
        binding!!.subscriptionRules.text = "* ${appResources().getString(R.string.subscriptionRules)}"
        // The billing library builder requires pending-purchase support to be enabled before
        // build.
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        billingClient = BillingClient.newBuilder(requireContext())
            .setListener(purchasesListener)
            .enablePendingPurchases(pendingPurchasesParams)
            .build()
        return binding!!.root
    }

    /**
     * Only PURCHASED entries count, so a pending purchase neither marks a row nor makes the stored
     * state active. With an empty list the inactive stamps are written.
     */
    suspend fun handlePurchases(purchases: List<Purchase>) {
        var haveValidPurchase = false
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // Purchases that stay unacknowledged are refunded by Google Play after a few days,
                // so each new one is acknowledged here. The result of that call is not read.
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                    withContext(Dispatchers.IO) {
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                    }
                }

                haveValidPurchase = true
                // Every row whose product id appears in the purchase shows its check button and
                // hides its price.
                for (i in 0 until binding!!.subscriptions.childCount) {
                    val subscription = binding!!.subscriptions.getChildAt(i)
                    val skuName: TextView = subscription.findViewById<TextView>(R.id.skuName)!!
                    val haveSubscription: ColoredImageButton = subscription.findViewById<ColoredImageButton>(R.id.haveSubscription)!!
                    val price: TextView = subscription.findViewById<TextView>(R.id.price)!!
                    if (purchase.skus.contains(skuName.text)) {
                        haveSubscription.visibility = View.VISIBLE
                        price.visibility = View.INVISIBLE
                    }
                }
            }
        }

        // The same instant is used for every stamp below, so the gap between them comes only from
        // the added offsets.
        val now = Calendar.getInstance().timeInMillis

        // The two stored stamps are exactly 13 hours apart only while a purchase is active
        if (haveValidPurchase) {
            if (!KeyFormatter.isEncryptorReady()) KeyFormatter.initEncryptor()
            var cipheredValue = KeyFormatter.encrypt("true")
            database().settingsRepo.saveStringSettingThree(cipheredValue)
            if (!KeyFormatter.isEncryptorReady()) KeyFormatter.initEncryptor()
            cipheredValue = KeyFormatter.encrypt(now.toString())
            database().settingsRepo.saveStringSettingOne(cipheredValue)
            val calEnd = Calendar.getInstance()
            calEnd.timeInMillis = now
            // The end stamp is 13 hours later, which is 46,800,000 ms. With now = 1,000,000 the
            // long settings store 1,000,131 and 47,800,131, exactly 46,800,000 apart.
            calEnd.add(Calendar.HOUR_OF_DAY, 13)
            val end = calEnd.timeInMillis
            if (!KeyFormatter.isEncryptorReady()) KeyFormatter.initEncryptor()
            cipheredValue = KeyFormatter.encrypt(end.toString())
            database().settingsRepo.saveStringSettingTwo(cipheredValue)
            database().settingsRepo.saveLongSettingOne(now + 131L)
            database().settingsRepo.saveLongSettingTwo(end + 131L)
        } else {
            if (!KeyFormatter.isEncryptorReady()) KeyFormatter.initEncryptor()
            var cipheredValue = KeyFormatter.encrypt("false")
            database().settingsRepo.saveStringSettingThree(cipheredValue)
            if (!KeyFormatter.isEncryptorReady()) KeyFormatter.initEncryptor()
            cipheredValue = KeyFormatter.encrypt(now.toString())
            database().settingsRepo.saveStringSettingOne(cipheredValue)
            val calEnd = Calendar.getInstance()
            calEnd.timeInMillis = now
            calEnd.add(Calendar.HOUR_OF_DAY, 13)
            // Here the end stamp gets 2 extra ms. With now = 1,000,000 the long settings store
            // 999,869 and 47,799,871, which are 46,800,002 apart.
            val end = calEnd.timeInMillis + 2L
            if (!KeyFormatter.isEncryptorReady()) KeyFormatter.initEncryptor()
            cipheredValue = KeyFormatter.encrypt(end.toString())
            database().settingsRepo.saveStringSettingTwo(cipheredValue)
            database().settingsRepo.saveLongSettingOne(now - 131L)
            database().settingsRepo.saveLongSettingTwo(end - 131L)
        }
    }

    override fun onResume() {
        super.onResume()
        // Connects only from the DISCONNECTED state, so a connection that is already open or still
        // connecting is not restarted on each resume.
        if (billingClient.connectionState == BillingClient.ConnectionState.DISCONNECTED) {
            billingClient.startConnection(TaggedDelegate(this, 27))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After endConnection this client cannot be reconnected, and a new one would be built only
        // by another onCreateView.
        billingClient.endConnection()
    }
}
