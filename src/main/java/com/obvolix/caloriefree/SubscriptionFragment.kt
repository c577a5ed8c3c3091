/*
 * Shows the subscription screen, which lists the store's subscription products with prices, starts
 * a purchase when a row is tapped and marks rows the user already owns. On resume it redraws an
 * alternative-subscription panel from stored preferences, asks Firestore for a record keyed by the
 * signed-in user's email, and connects the BillingClient if it is disconnected. Once connected,
 * querySkus loads product details, builds the rows and passes existing purchases to
 * handlePurchases, which also receives new purchases from the listener. That method acknowledges
 * purchases, marks rows and stores a valid or invalid subscription state with the current time in
 * userDb preferences.
 */
package com.obvolix.caloriefree

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import androidx.preference.PreferenceManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.obvolix.caloriecount.fragment.BaseFragment
import com.obvolix.caloriecount.fragment.DayFragment
import com.obvolix.caloriecount.objects.Localizer
import com.obvolix.caloriecount.objects.LongPreference
import com.obvolix.caloriecount.objects.StringPreference
import com.obvolix.caloriecount.view.ColoredImageButton
import com.obvolix.caloriefree.billing.BillingConstants
import com.obvolix.caloriefree.databinding.FragmentSubscriptionBinding
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscriptionFragment : BaseFragment() {

    /**
     * Throws if read before onCreateView assigns the backing field; that field is not reset
     * anywhere in this class, so the getter stays usable after the view is gone.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentSubscriptionBinding? = null

    /**
     * Built in onCreateView, so onResume and onDestroy rely on the view having been created first.
     */
    lateinit var billingClient: BillingClient

    /**
     * Holds 0 until onCreateView resolves the colour; the row and panel buttons read it
     * afterwards.
     */
    private var textWhiteColor = 0

    /**
     * Maps SkuDetails.subscriptionPeriod codes such as "P1M" to display names; a row whose period
     * has no entry gets an empty name.
     */
    private val subscriptionPeriodMap : MutableMap<String, String> = HashMap()

    /**
     * Keyed by SKU and shared between list building and row click handlers; entries are
     * overwritten by later queries but never removed.
     */
    private val detailsMap : MutableMap<String, SkuDetails> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val subscriptionPeriodCodes = languageResources.getStringArray(R.array.subscriptionPeriodCodes)
        val subscriptionPeriodAlias = languageResources.getStringArray(R.array.subscriptionPeriodAlias)
        // Pairs the two arrays by index, so the alias array must be at least as long as the codes
        // array; a repeated code keeps the alias of its last occurrence.
        for ( i in subscriptionPeriodCodes.indices ) {
            subscriptionPeriodMap[subscriptionPeriodCodes[i]] = subscriptionPeriodAlias[i]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSubscriptionBinding.inflate(inflater)
        // java.sql.Date.toString yields yyyy-mm-dd, the key used to load today's norm, whose
        // colorAdjust becomes the screen colour.
        val dt = Calendar.getInstance()
        val date = Date(dt.timeInMillis)
        val dateString = date.toString()
        interfaceColor = DayFragment.loadNorm(userDb, dateString).colorAdjust
        // Must follow the interfaceColor assignment, because setToolbar paints the toolbar with
        // it.
        setToolbar()
        textWhiteColor = ContextCompat.getColor(requireContext(), R.color.text_white)

        // Purchase results from the store come back through purchasesUpdatedListener on this
        // client.
        billingClient =
            BillingClient.newBuilder(requireContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
        setStaticText()

        return binding.root
    }

    /**
     * Error and cancelled results are ignored, so preferences change only when the store reports
     * OK with a purchase list; handling starts on the main thread because it updates rows.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            CoroutineScope(Dispatchers.Main).launch { handlePurchases(purchases) }
        }
    }

    /**
     * Signed-in user without an email does nothing; no signed-in user shows a fixed error text.
     * The read uses Source.SERVER, so a cached document is not used and a failed read only records
     * the check time.
     */
    private fun checkAlternativeSubscription() {
        val currentUser = FirebaseAuth.getInstance().currentUser
        if ( null != currentUser ) {
            val email = currentUser.email
            if ( null != email ) {
                val firestore = FirebaseFirestore.getInstance()
                firestore.collection("AlternativeSubscriptions").document(email).get(Source.SERVER)
                    .addOnSuccessListener { snapshot ->
                        if ( snapshot.exists() ) {
                            // User has subscription, read expiry time from server
                            val expiresDate : Timestamp = snapshot.get("expires") as? Timestamp ?: Timestamp.now()
                            // This calendar, moved back 20 minutes, only feeds the log line below;
                            // the stored value is the unshifted expiry.
                            val tv = Calendar.getInstance()
                            tv.time = expiresDate.toDate()
                            tv.add(Calendar.MINUTE, -20)
                            val settings = userDb.preferences
                            val expiresString = settings.encodeAlternative(expiresDate)
                            // The encoded expiry is stored under this key and read back by
                            // setAlternativeLayout with the same key and default.
                            val expiresPreference = StringPreference("bottom.bar.color", "")
                            expiresPreference.setStringValue(expiresString)
                            settings.setString(expiresPreference)
                            Log.w("AlternativeSubscription", "Subscription expires at ${tv.get(Calendar.DAY_OF_MONTH)}.${tv.get(Calendar.MONTH)}.${tv.get(Calendar.YEAR)}" )
                        }
                        // The check time is saved whether or not the document exists; a missing
                        // document leaves any earlier stored expiry as it was.
                        val lastCheckedTime = Calendar.getInstance()
                        val settings = userDb.preferences
                        settings.setLong(LongPreference("alternative.last.check.time", lastCheckedTime.timeInMillis))
                        // The panel is redrawn only when the stored state reports an alternative
                        // subscription, so a lapsed one keeps whatever the earlier redraw showed.
                        if ( settings.isHaveAlternative ) {
                            setAlternativeLayout()
                        }
                    }
                    .addOnFailureListener {
                        val lastCheckedTime = Calendar.getInstance()
                        userDb.preferences.setLong(LongPreference("alternative.last.check.time", lastCheckedTime.timeInMillis))
                        print(it)
                    }
            }
        } else {
            binding.alternativeError.visibility = View.VISIBLE
            binding.alternativeError.text = "Нет связи с сервером подписок. Нужно выполнить вход в приложение с VPN."
        }
    }

    /**
     * Starts with the panel invisible and shows it only when preferences report an alternative
     * subscription, so it can be called repeatedly. The hint shows the decoded expiry with the
     * pattern dd.MM.yyyy, giving two-digit day and month and a four-digit year.
     */
    private fun setAlternativeLayout() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences( requireContext() )
        val currentLanguage = Localizer.getLanguage( userDb )
        binding.alternativeSubscriptionLayout.visibility = View.INVISIBLE // default
        if ( userDb.preferences.isHaveAlternative ) {
            binding.alternativeSubscriptionLayout.visibility = View.VISIBLE
            binding.alternativePrice.visibility = View.INVISIBLE
            binding.haveAlternativeSubscription.visibility = View.VISIBLE
            binding.haveAlternativeSubscription.setImageColor(interfaceColor)
            binding.haveAlternativeSubscription.setButtonColors(textWhiteColor, textWhiteColor, 0.3f)
            val settings = userDb.preferences
            val expiresCalendar = settings.decodeAlternative( userDb.preferences.getString(StringPreference("bottom.bar.color", "")) )
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            binding.alternativeHint.text = "до ${sdf.format(expiresCalendar.time)}"
        }
    }

    /**
     * The stored panel is drawn before the server check, so known data appears at once and the
     * check may refresh it later. The store is queried only when a new connection is set up; if
     * the client is already connected, resuming does not repeat querySkus.
     */
    override fun onResume() {
        super.onResume()
        setAlternativeLayout()
        checkAlternativeSubscription()
        if ( billingClient.connectionState == BillingClient.ConnectionState.DISCONNECTED ) {
            billingClient.startConnection(
                object : BillingClientStateListener {
                // Left empty, so a dropped connection is not retried until the next resume finds
                // it DISCONNECTED.
                override fun onBillingServiceDisconnected() {
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        CoroutineScope(Dispatchers.Main).launch{ querySkus() }
                    }
                }
            })
        }
    }

    /**
     * Saves the activity's current toolbar title into the arguments bundle so resetToolbar can
     * restore it; requireArguments throws when the fragment has no arguments, which newInstance
     * avoids. The navigation icon must inflate as an AnimationDrawable, otherwise the cast or the
     * !! throws.
     */
    private fun setToolbar() {
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        requireArguments().putString(bundleOldTitle, toolbar.title.toString())
        toolbar.title = languageResources.getString(R.string.ActivitySubscription)
        val activity = activity as AppCompatActivity?
        activity!!.setSupportActionBar(toolbar)
        if (activity.supportActionBar != null) {
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            activity.supportActionBar!!.setHomeButtonEnabled(true)
        }
        toolbar.setNavigationIcon(R.drawable.frame_by_frame)
        val frameAnimation = toolbar.navigationIcon as AnimationDrawable?
        frameAnimation!!.start()
        toolbar.setBackgroundColor(interfaceColor)
    }

    /**
     * Undoes setToolbar: restores the saved title, or an empty one if none was saved, and turns
     * off the home button.
     */
    private fun resetToolbar() {
        val oldTitle = requireArguments().getString(bundleOldTitle, "")
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = oldTitle
        val activity = activity as AppCompatActivity?
        activity!!.setSupportActionBar(toolbar)
        if (activity.supportActionBar != null) {
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            activity.supportActionBar!!.setHomeButtonEnabled(false)
        }
    }

    /**
     * Restores the toolbar and closes the billing connection opened in onResume.
     */
    override fun onDestroy() {
        super.onDestroy()
        resetToolbar()
        billingClient.endConnection()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Asks for details of the SKUs BillingConstants lists for "subs", running the request on the
     * IO dispatcher. The error view is updated first, and rows are built whenever a list comes
     * back, even with a non-OK code; existing purchases are fetched only on OK.
     */
    suspend fun querySkus() {

        val skuList = BillingConstants.getSkuList("subs")

        val builder = SkuDetailsParams.newBuilder()
        builder.setSkusList(skuList)
               .setType(BillingClient.SkuType.SUBS)

        val skuDetailsResult = withContext(Dispatchers.IO) {
            billingClient.querySkuDetails(builder.build())
        }

        // Process the result.
        val responseCode = skuDetailsResult.billingResult.responseCode

        showError(responseCode)

        val skuDetailsList = skuDetailsResult.skuDetailsList
        skuDetailsList?.let { setSubscriptionsList( it ) }

        if ( responseCode !=  BillingClient.BillingResponseCode.OK ) return

        val queryPurchasesResult = withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS)
        }
        // Process the result.
        val purchasesList = queryPurchasesResult.purchasesList
        handlePurchases( purchasesList )

    }
    /**
     * A purchase counts only in the PURCHASED state; pending ones are skipped. The acknowledgement
     * result is not checked, so an unacknowledged purchase counts as valid either way. With an
     * empty list, or one holding only pending purchases, the invalid state is stored, for example
     * a single PENDING purchase leaves isSubscriptionValid false.
     */
    suspend fun handlePurchases(purchases: List<Purchase>) {
        var isSubscriptionValid = false
        purchases.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                    withContext(Dispatchers.IO) {
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                    }
                    isSubscriptionValid = true
                } else {
                    isSubscriptionValid = true
                }
                markPurchased(purchase) // в списке продуктов
            }
        }
        // The same timestamp is stored in both branches as the moment of this check.
        val lastCheckedTime = Calendar.getInstance()

        if (isSubscriptionValid) {
            userDb.preferences.setValidSubscription( lastCheckedTime.timeInMillis )
        } else {
            userDb.preferences.setInvalidSubscription( lastCheckedTime.timeInMillis )
        }
    }

    /**
     * Matches rows by their skuName text, which setSubscriptionsList fills with the SKU; matching
     * rows show the owned mark instead of the price, and other rows are left unchanged.
     */
    private fun markPurchased(purchase: Purchase) {
        binding.subscriptions.forEach { item ->
            val skuName = item.findViewById<TextView>(R.id.skuName)
            val haveSubscription = item.findViewById<ColoredImageButton>(R.id.haveSubscription)
            val price = item.findViewById<TextView>(R.id.price)

            if (purchase.skus.contains(skuName.text)) {
                haveSubscription.visibility = View.VISIBLE
                price.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Adds or replaces entries by SKU; details missing from this list stay from earlier calls.
     */
    private fun mapSkuDetails(skuDetailsList: List<SkuDetails>) {
        for ( item in skuDetailsList ) {
            detailsMap[item.sku] = item
        }
    }

    /**
     * Rows follow the order of BillingConstants' SKU list, not the response order, and a SKU
     * without details gets no row. The old rows are removed first, so calling again rebuilds the
     * list instead of appending.
     */
    private fun setSubscriptionsList( skuDetailsList: List<SkuDetails>) {
        mapSkuDetails( skuDetailsList )
        val skuList = BillingConstants.getSkuList("subs")
        binding.subscriptions.removeAllViews()

        for ( sku in skuList ) {
            val skuDetailsItem = detailsMap[sku]

            if ( skuDetailsItem != null ) {
                // Inflated without a parent, so the layout params of the item's root are not
                // applied.
                val item = layoutInflater.inflate(R.layout.subscription_item, null)
                val itemName = item.findViewById<TextView>(R.id.name)
                itemName.text = subscriptionPeriodMap[skuDetailsItem.subscriptionPeriod] ?: ""
                itemName.setTextColor(interfaceColor)
                val priceTextView = item.findViewById<TextView>(R.id.price)
                priceTextView.text = skuDetailsItem.price
                // The SKU is kept in this text view because markPurchased and the click handler
                // both find a row's product through it.
                val skuName = item.findViewById<TextView>(R.id.skuName)
                skuName.text = skuDetailsItem.sku
                binding.subscriptions.addView(item)

                val haveSubscription = item.findViewById<ColoredImageButton>(R.id.haveSubscription)
                // Same view as priceTextView; it is made visible here so a rebuilt row shows its
                // price until markPurchased hides it.
                val price = item.findViewById<TextView>(R.id.price)
                haveSubscription.setImageColor(interfaceColor)
                haveSubscription.setButtonColors(
                    textWhiteColor,
                    textWhiteColor,
                    0.3f
                )

                price.visibility = View.VISIBLE
                // The tapped SKU is looked up again in detailsMap; the result of the purchase
                // arrives later through purchasesUpdatedListener, not from the returned code.
                item.setOnClickListener { view ->
                    val skuNameTextView = view.findViewById<TextView>(R.id.skuName)
                    val selectedSku = skuNameTextView.text.toString()
                    val selected = detailsMap[selectedSku]
                    if ( selected != null ) {
                        val billingFlowParams =
                            BillingFlowParams.newBuilder()
                                .setSkuDetails( selected )
                                .build()
                        val responseCode = billingClient.launchBillingFlow(requireActivity(), billingFlowParams)
                            .responseCode
                    }
                }
            }
        }
    }

    /**
     * When the fragment is not attached, both views are hidden. OK shows the feature list; no
     * billing, no service and any other code each show their own message in the empty view and
     * remove the feature list from layout.
     */
    private fun showError(responseCode: Int) {
        if ( isAdded ) when ( responseCode ) {
            BillingClient.BillingResponseCode.OK -> { binding.empty.visibility = View.INVISIBLE; binding.extensions.visibility = View.VISIBLE }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> { binding.empty.visibility = View.VISIBLE; binding.empty.text = getText(R.string.emptyNoBilling); binding.extensions.visibility = View.GONE }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> { binding.empty.visibility = View.VISIBLE; binding.empty.text = getText(R.string.emptyNoInternet); binding.extensions.visibility = View.GONE }
            else -> { binding.empty.visibility = View.VISIBLE; binding.empty.text = getText(R.string.emptySubscriptionList); binding.extensions.visibility = View.GONE }
        } else { binding.empty.visibility = View.INVISIBLE; binding.extensions.visibility = View.GONE }
    }

    /**
     * Texts come from languageResources, the language-specific resources, rather than the default
     * context resources; the rules text gets a "* " prefix.
     */
    private fun setStaticText() {
        binding.subscriptionExtension1.text = languageResources.getString(R.string.subscriptionExtension1)
        binding.subscriptionExtension2.text = languageResources.getString(R.string.subscriptionExtension2)
        binding.subscriptionExtension3.text = languageResources.getString(R.string.subscriptionExtension3)
        binding.subscriptionExtension4.text = languageResources.getString(R.string.subscriptionExtension4)
        binding.subscriptionExtension5.text = languageResources.getString(R.string.subscriptionExtension5)
        binding.subscriptionExtension6.text = languageResources.getString(R.string.subscriptionExtension6)
        binding.subscriptionExtension7.text = languageResources.getString(R.string.subscriptionExtension7)
        binding.subscriptionRules.text = "* " + languageResources.getString(R.string.subscriptionRules)
    }

    companion object {
        /**
         * Key under which setToolbar stores and resetToolbar reads the previous toolbar title.
         */
        const val bundleOldTitle = "old.title"

        const val tag = "subscription.fragment"

        const val requestPurchaseFlow = 70

        /**
         * Supplies an empty arguments bundle, which setToolbar needs because it writes the old
         * title into requireArguments.
         */
        @JvmStatic
        fun newInstance(): SubscriptionFragment {
            val args = Bundle()

            val fragment = SubscriptionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
