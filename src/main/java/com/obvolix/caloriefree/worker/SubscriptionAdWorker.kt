/*
 * A WorkManager worker that refreshes a stored subscription state from Google Play Billing and
 * then rewrites a pair of long settings. doWork takes a shared lock and reads the encrypted
 * expiration value. Unless that value lies within the last minute, it builds a BillingClient whose
 * connection callback queries subscription purchases. handlePurchases then stores a purchased flag
 * and two timestamps, encoded through CipherUtils, and ends the connection. isSubscriptionValid
 * decodes three stored strings and accepts only a true flag whose start and expiration are exactly
 * 13 hours apart, and every CipherUtils call is preceded by an initialization check.
 */
package com.obvolix.caloriefree.worker

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import unnamed.CipherUtils
import unnamed.NutritionDao as SettingRepo
import unnamed.SettingSeries
import unnamed.StringHelper
import unnamed.UserDatabase

/**
 * Runs synchronously on WorkManager's background thread, and doWork reports success whether or not
 * the lock was taken or billing was reached.
 */
class SubscriptionAdWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {
        /**
         * Shared by every worker instance in the process, so only one run at a time reads and
         * rewrites the settings; a run that waits more than 100 ms for it skips its work.
         */
        @JvmField val workLock = ReentrantLock()

        /**
         * Deletes Preferences rows whose Type is String and whose Name starts with one of three
         * prefixes; the trailing % makes each LIKE a prefix match, so longer names built on those
         * keys are removed too.
         */
        private fun clearSubscriptionPrefs(db: UserDatabase) {
            // Clear subscription settings
            val settingsRepo: SettingRepo = db.settingsRepo
            settingsRepo.dbHelper.writableDatabase.delete(
                "Preferences",
                "Type = ? AND Name LIKE ? ",
                arrayOf("String", "LiNH5g2bfG.kl0yyNDywh%")
            )
            settingsRepo.dbHelper.writableDatabase.delete(
                "Preferences",
                "Type = ? AND Name LIKE ? ",
                arrayOf("String", "oLt8IDjgiO.ODpDnGVjyM%")
            )
            settingsRepo.dbHelper.writableDatabase.delete(
                "Preferences",
                "Type = ? AND Name LIKE ? ",
                arrayOf("String", "LhPp44skWn.lBlUXe4K3A%")
            )
        }

        /**
         * Example: start 1,000 and expiration 46,801,000 give a difference of 46,800,000, so a
         * true flag returns true; a difference of 46,800,002 returns false. If both dates are
         * missing they stay 0, the difference is 0, and the result is false.
         */
        fun isSubscriptionValid(db: UserDatabase): Boolean {
            var valid = false
            var expirationDate = 0L
            var settingStartDate = 0L

            val settingsRepo: SettingRepo = db.settingsRepo

            val isPurchasedSeries = SettingSeries("LiNH5g2bfG.kl0yyNDywh", "")
            isPurchasedSeries.lookupKey = "LiNH5g2bfG.kl0yyNDywh"
            val settingSeriesIsPurchased = settingsRepo.loadSettingSeries(isPurchasedSeries)
            if (!CipherUtils.isInitialized()) {
                CipherUtils.initialize()
            }
            val resultIsPurchased = CipherUtils.decode(settingSeriesIsPurchased)
            // toBooleanStrictOrNull accepts only the exact, case-sensitive texts "true" and
            // "false"; anything else, including an empty decode, leaves valid false.
            valid = resultIsPurchased.toBooleanStrictOrNull() ?: false
            // When a stored value exists but decodes to something StringHelper treats as a
            // placeholder, the keys of all three groups are wiped; the values already read are
            // still used for this call's result.
            if (StringHelper.isNotEmpty(settingSeriesIsPurchased) && StringHelper.isPlaceholder(
                    resultIsPurchased
                )
            ) {
                clearSubscriptionPrefs(db)
            }

            val expirationDateSeries = SettingSeries("oLt8IDjgiO.ODpDnGVjyM", "")
            expirationDateSeries.lookupKey = "oLt8IDjgiO.ODpDnGVjyM"
            val settingSeriesExpirationDate = settingsRepo.loadSettingSeries(expirationDateSeries)
            if (!CipherUtils.isInitialized()) {
                CipherUtils.initialize()
            }
            val resultExpirationDate = CipherUtils.decode(settingSeriesExpirationDate)
            // isDigitsOnly is true for an empty string, hence the isNotEmpty guard; signs are
            // rejected, so a negative value stays 0, and a digit string beyond Long range makes
            // toLong throw.
            if (StringHelper.isNotEmpty(resultExpirationDate) && TextUtils.isDigitsOnly(resultExpirationDate)) {
                expirationDate = resultExpirationDate.toLong()
            }
            if (StringHelper.isNotEmpty(settingSeriesExpirationDate) && StringHelper.isPlaceholder(
                    resultExpirationDate
                )
            ) {
                clearSubscriptionPrefs(db)
            }

            val startDateSeries = SettingSeries("LhPp44skWn.lBlUXe4K3A", "")
            startDateSeries.lookupKey = "LhPp44skWn.lBlUXe4K3A"
            val settingSeriesStartDate = settingsRepo.loadSettingSeries(startDateSeries)
            if (!CipherUtils.isInitialized()) {
                CipherUtils.initialize()
            }
            val resultStartDate = CipherUtils.decode(settingSeriesStartDate)
            if (StringHelper.isNotEmpty(resultStartDate) && TextUtils.isDigitsOnly(resultStartDate)) {
                settingStartDate = resultStartDate.toLong()
            }
            if (StringHelper.isNotEmpty(settingSeriesStartDate) && StringHelper.isPlaceholder(
                    resultStartDate
                )
            ) {
                clearSubscriptionPrefs(db)
            }

            // abs makes the order irrelevant, so an expiration 13 hours before the start also
            // matches.
            val dateDiff = abs(expirationDate - settingStartDate)
            val timeThreshold = TimeUnit.HOURS.toMillis(13)

            // The single branch compares by equality, so a difference even 1 ms away from
            // 46,800,000 falls through to false.
            when (dateDiff) {
                // Validate hard coded time difference
                timeThreshold -> {
                    if (valid) {
                        return true
                    }
                }
            }
            return false
        }
    }

    private lateinit var billingClient: BillingClient

    /**
     * A single PURCHASED entry is enough; pending or unspecified purchases don't count, and an
     * empty list is treated as not purchased. In both branches the flag, the current time and an
     * expiration are saved, and then the billing connection is closed.
     */
    private fun handlePurchases(purchases: List<Purchase>) {
        val timeNow = Calendar.getInstance().timeInMillis
        var validPurchase = false

        for (purchase in purchases) {
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    validPurchase = true
                    break
                }
            }
        }
        val db = UserDatabase.getInstance(applicationContext)
        val settingsRepo: SettingRepo = db.settingsRepo

        if (validPurchase) {
            if (!CipherUtils.isInitialized()) {
                CipherUtils.initialize()
            }
            settingsRepo.saveStringSettingThree(CipherUtils.encode("true"))
            if (!CipherUtils.isInitialized()) {
                CipherUtils.initialize()
            }
            settingsRepo.saveStringSettingOne(CipherUtils.encode(timeNow.toString()))

            val cal: Calendar = Calendar.getInstance()
            cal.timeInMillis = timeNow
            // Save expire time equal to 13 hours
            cal.add(Calendar.HOUR_OF_DAY, 13)
            val expirationDateLong: Long = cal.timeInMillis
            if (!CipherUtils.isInitialized()) {
                CipherUtils.initialize()
            }
            settingsRepo.saveStringSettingTwo(CipherUtils.encode(expirationDateLong.toString()))
            Log.w("RfZqMsAVGH.kRNHtGwjIH", "Valid subscription is set.")
        } else {
            if (!CipherUtils.isInitialized()) {
                CipherUtils.initialize()
            }
            settingsRepo.saveStringSettingThree(CipherUtils.encode("false"))
            if (!CipherUtils.isInitialized()) {
                CipherUtils.initialize()
            }
            settingsRepo.saveStringSettingOne(CipherUtils.encode(timeNow.toString()))

            val cal: Calendar = Calendar.getInstance()
            cal.timeInMillis = timeNow
            // Save expire time with extra 2 milliseconds
            cal.add(Calendar.HOUR_OF_DAY, 13)
            var expirationDateLong: Long = cal.timeInMillis
            // The two timestamps saved in this branch are 46,800,002 ms apart, which can never
            // equal the exact 13-hour difference isSubscriptionValid accepts.
            expirationDateLong += 2L
            if (!CipherUtils.isInitialized()) {
                CipherUtils.initialize()
            }
            settingsRepo.saveStringSettingTwo(CipherUtils.encode(expirationDateLong.toString()))
            Log.w("RfZqMsAVGH.kRNHtGwjIH", "Invalid subscription is set.")
        }
        billingClient.endConnection()
    }

    /**
     * runBlocking holds the calling thread until the suspend queryPurchasesAsync returns; the
     * purchases are handled only when the response code is OK.
     */
    private fun queryPurchases() {
        val params =
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        val purchasesResult = runBlocking {
            billingClient.queryPurchasesAsync(params)
        }
        if (purchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            handlePurchases(purchasesResult.purchasesList)
        }
    }

    override fun doWork(): Result {
        try {
            // If another run keeps the lock for more than 100 ms, nothing is read or written here.
            if (workLock.tryLock(100, TimeUnit.MILLISECONDS)) {
                try {
                    val db = UserDatabase.getInstance(applicationContext)
                    val timeNow: Long = Calendar.getInstance().timeInMillis

                    val settingsRepo: SettingRepo = db.settingsRepo

                    var expirationDate = 0L
                    val expirationDateSeries = SettingSeries("oLt8IDjgiO.ODpDnGVjyM", "")
                    expirationDateSeries.lookupKey = "oLt8IDjgiO.ODpDnGVjyM"
                    val expirationDateSetting = settingsRepo.loadSettingSeries(expirationDateSeries)
                    if (!CipherUtils.isInitialized()) {
                        CipherUtils.initialize()
                    }
                    val result = CipherUtils.decode(expirationDateSetting)
                    if (StringHelper.isNotEmpty(result) && TextUtils.isDigitsOnly(result)) {
                        expirationDate = result.toLong()
                    }

                    // Query purchases unless the stored date lies within the last minute
                    if (expirationDate > timeNow || (expirationDate + 60000L) < timeNow) {
                        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build()
                        // A new client is built on every run, and its update listener discards
                        // everything because only the queried purchase list is used.
                        billingClient = BillingClient.newBuilder(applicationContext)
                            .setListener(PurchasesUpdatedListener() niton@{ _: BillingResult?, _: List<Purchase?>? ->
                                return@niton
                            }).enablePendingPurchases(pendingPurchasesParams).build()
                        // A freshly built client is normally DISCONNECTED, so the query usually
                        // goes through startConnection; states such as CONNECTING or CLOSED skip
                        // the query altogether.
                        when (billingClient.connectionState) {
                            BillingClient.ConnectionState.CONNECTED -> {
                                queryPurchases()
                            }

                            BillingClient.ConnectionState.DISCONNECTED -> {
                                // startConnection returns at once and its callback runs later, so
                                // the isSubscriptionValid call below may read the stored values
                                // before this query's result has been written.
                                billingClient.startConnection(object : BillingClientStateListener {
                                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                            queryPurchases()
                                        }
                                    }

                                    override fun onBillingServiceDisconnected() {
                                    }
                                })
                            }

                            else -> {}
                        }
                    }

                    // The decoded string settings decide isValid, while the long settings written
                    // next are saved as plain numbers without CipherUtils.
                    val isValid = isSubscriptionValid(db)
                    val cal: Calendar = Calendar.getInstance()

                    // Change start/expiration dates
                    if (isValid) {
                        // Both calls read the same Calendar instant. When valid, the two longs are
                        // now + 6 and now + 46,800,006, 13 hours apart; otherwise they are now − 6
                        // and now + 50,399,994, 14 hours apart.
                        settingsRepo.saveLongSettingOne(cal.timeInMillis + 6L)
                        // 13 hours from now
                        settingsRepo.saveLongSettingTwo(cal.timeInMillis + 46800000L + 6L)
                        Log.w("RfZqMsAVGH.kRNHtGwjIH", "Valid subscription date moved.")
                    } else {
                        settingsRepo.saveLongSettingOne(cal.timeInMillis - 6L)
                        // 14 hours from now
                        settingsRepo.saveLongSettingTwo(cal.timeInMillis + 50400000L - 6L)
                        Log.w("RfZqMsAVGH.kRNHtGwjIH", "Invalid subscription date moved.")
                    }

                    Log.w("RfZqMsAVGH.kRNHtGwjIH", "Successfully finished.")
                } finally {
                    // Reached only after tryLock succeeded, this releases the lock even when a
                    // database or billing call throws.
                    workLock.unlock()
                }
            }
        } catch (e1: InterruptedException) {
            // Do nothing
        }

        return Result.success()
    }
}
