/*
 * Collects purchase records held by a billing store for one client version and hands them to
 * EventSender for logging. initialize picks the store for the given BillingClientVersion and
 * starts a chain of Runnable callbacks. The chain runs an in-app queryPurchases, sometimes a
 * subscription query after it, and then logPurchases. logPurchases reads the store companions'
 * purchase and sku maps and then clears the purchase maps, so those maps are the state shared
 * across the chain. Every step first asks CrashShield whether the logger is flagged as crashing,
 * and it passes any Throwable to CrashShield instead of rethrowing it.
 */
package app.billing.purchase

import android.content.Context
import app.analytics.AnalyticsSettings
import app.billing.purchase.BillingUtils.BillingClientVersion
import app.billing.purchase.BillingUtils.ProductType
import app.crash.CrashShield
import com.facebook.internal.FeatureManager
import java.util.concurrent.atomic.AtomicBoolean

object PurchaseLogger {
    /**
     * Once this flag is true, initialize returns at once. It is read and written only inside the
     * synchronized initialize.
     */
    private val initialized = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun initialize(context: Context, billingClientVersion: BillingClientVersion) {
        if (CrashShield.isObjectCrashing(PurchaseLogger::class.java)) {
            return
        }

        try {
            if (initialized.get()) {
                return
            }

            // Only V2_V4 and V5_V7 get a store; any other version falls to null.
            val billingClientWrapper: Fetcher? =
                when (billingClientVersion) {
                    BillingClientVersion.V2_V4 -> {
                        BillingV2Store.getOrCreateInstance(context)
                    }
                    BillingClientVersion.V5_V7 -> {
                        BillingV5Store.getOrCreateInstance(context)
                    }
                    else -> null
                }

            // Without a billing client for this version, later calls do nothing
            if (billingClientWrapper == null) {
                initialized.set(true)
                return
            }

            // With the feature on, subscriptions are also queried unless implicit logging is
            // enabled on V5_V7. For example, feature on, implicit logging enabled and V5_V7 skips
            // this branch and logs in-app purchases only.
            if (FeatureManager.isEnabled(FeatureManager.Feature.AndroidIAPSubscriptionAutoLogging)) {
                if (!AnalyticsSettings.isImplicitPurchaseLoggingEnabled() || billingClientVersion == BillingClientVersion.V2_V4) {
                    billingClientWrapper.queryPurchases(
                        ProductType.INAPP,
                        Runnable { querySubscriptions(billingClientWrapper, billingClientVersion, context) }
                    )
                    return
                }
            }
            // On this path no subscription query runs; the callback goes straight to logging.
            billingClientWrapper.queryPurchases(ProductType.INAPP, Runnable { logInAppEvents(billingClientVersion, context) })
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, PurchaseLogger::class.java)
        }
    }

    /**
     * This is the middle link of the subscription chain; its SUBS query's callback leads to
     * logging.
     */
    private fun querySubscriptions(
        billingClientWrapper: Fetcher,
        billingClientVersion: BillingClientVersion,
        context: Context
    ) {
        if (CrashShield.isObjectCrashing(PurchaseLogger::class.java)) {
            return
        }

        try {
            billingClientWrapper.queryPurchases(
                ProductType.SUBS,
                Runnable { logSubscriptionEvents(billingClientVersion, context) }
            )
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, PurchaseLogger::class.java)
        }
    }

    /**
     * This does the same work as logInAppEvents, because logPurchases always logs both the in-app
     * and subscription maps.
     */
    private fun logSubscriptionEvents(billingClientVersion: BillingClientVersion, context: Context) {
        if (CrashShield.isObjectCrashing(PurchaseLogger::class.java)) {
            return
        }

        try {
            val packageName = context.packageName
            logPurchases(billingClientVersion, packageName)
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, PurchaseLogger::class.java)
        }
    }

    private fun logInAppEvents(billingClientVersion: BillingClientVersion, context: Context) {
        if (CrashShield.isObjectCrashing(PurchaseLogger::class.java)) {
            return
        }

        try {
            val packageName = context.packageName
            logPurchases(billingClientVersion, packageName)
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, PurchaseLogger::class.java)
        }
    }

    /**
     * Both maps are logged on every call, whichever query chain led here.
     */
    private fun logPurchases(billingClientVersion: BillingClientVersion, packageName: String) {
        if (CrashShield.isObjectCrashing(this)) {
            return
        }
        try {
            // One local value decides both the begin and end calls, so they stay paired within
            // this call.
            var isImplicitlyLogged = EventSender.isImplicitLoggingActive()
            if (isImplicitlyLogged) {
                EventSender.beginImplicitLogging()
            }
            if (billingClientVersion == BillingClientVersion.V2_V4) {
                val v2Store = BillingV2Store.Companion
                // The boolean marks the map as in-app (false) or subscription (true); both calls
                // share the same skuDetailsMap.
                EventSender.filterAndLogPurchases(v2Store.purchaseDetailsMap, v2Store.skuDetailsMap, false, packageName, billingClientVersion, isImplicitlyLogged)
                EventSender.filterAndLogPurchases(v2Store.subscriptionPurchaseDetailsMap, v2Store.skuDetailsMap, true, packageName, billingClientVersion, isImplicitlyLogged)
                // Only the purchase maps are cleared, so a later call will not pass these
                // purchases again, while the sku details stay available.
                v2Store.purchaseDetailsMap.clear()
                v2Store.subscriptionPurchaseDetailsMap.clear()
            } else {
                val v5Store = BillingV5Store.Companion
                EventSender.filterAndLogPurchases(v5Store.purchaseDetailsMap, v5Store.skuDetailsMap, false, packageName, billingClientVersion, isImplicitlyLogged)
                EventSender.filterAndLogPurchases(v5Store.subscriptionPurchaseDetailsMap, v5Store.skuDetailsMap, true, packageName, billingClientVersion, isImplicitlyLogged)
                v5Store.purchaseDetailsMap.clear()
                v5Store.subscriptionPurchaseDetailsMap.clear()
            }
            // If filterAndLogPurchases throws, this end call is skipped and the throwable goes to
            // CrashShield.
            if (isImplicitlyLogged) {
                EventSender.endImplicitLogging()
            }
        } catch (th: Throwable) {
            CrashShield.handleThrowable(th, this)
        }
    }
}
