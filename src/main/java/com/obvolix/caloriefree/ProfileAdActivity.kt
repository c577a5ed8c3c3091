/*
 * Extends the profile screen with a lazily created AdMob banner and a Play Billing client.
 * onCreate adds the profile and measurement fragments only on a fresh start, then builds the
 * billing client that onDestroy closes. onResume hides the banner when the two stored long
 * settings differ by exactly 46 800 000. Otherwise, while fewer than 10 AdMob failures are
 * recorded, it creates the banner once inside the adLayout container and reloads it at most once
 * per 180 000 ms. bannerView, bannerRequest and lastBannerLoadTime persist across resumes to keep
 * that throttle.
 */
package com.obvolix.caloriefree

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.obvolix.caloriecount.activities.ProfileActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlin.math.abs
import unnamed.BannerAdListener
import com.obvolix.caloriecount.MeasurementFragment
import unnamed.MultiPurposeAdapter
import unnamed.getPrefs

/**
 * Экран профиля с рекламным баннером.
 */
class ProfileAdActivity : ProfileActivity() {

    lateinit var prefs: SharedPreferences
    lateinit var billingClient: BillingClient
    var bannerView: AdView? = null
    var bannerRequest: AdRequest? = null
    /**
     * Epoch millis of the last loadAd call; 0 means never loaded, so the first eligible resume
     * always loads.
     */
    var lastBannerLoadTime = 0L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prefs = getPrefs(this)

        // After recreation the fragment manager restores both fragments itself, so adding them
        // again would put duplicates in the containers.
        if (savedInstanceState == null) {

            val fProfileFragment = ProfileAdFragment()
            fProfileFragment.arguments = Bundle()
            val fMeasurementFragment = MeasurementFragment()
            fMeasurementFragment.arguments = Bundle()

            supportFragmentManager
                .beginTransaction()
                .add(R.id.profileContainer, fProfileFragment, "profile.fragment")
                .add(R.id.measurementContainer, fMeasurementFragment, "measurementFragment")
                .commit()
        }

        // Pending-purchase support is enabled for one-time products only.
        val pendingPurchasesParams: PendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build()
        // Built here but not connected in this class; onDestroy calls endConnection on it, so it
        // must be assigned before onDestroy runs or the lateinit access throws.
        billingClient = BillingClient.newBuilder(this)
                .setListener(MultiPurposeAdapter(19))
                .enablePendingPurchases(pendingPurchasesParams)
                .build()
    }

    override fun onDestroy() {
        super.onDestroy()

        billingClient.endConnection()
    }

    override fun onResume() {
        super.onResume()

        // При разнице ровно 46 800 000 мс баннер скрывается.
        val dateOne = userDb.settingsRepo.loadLongSettingOne()
        val dateTwo = userDb.settingsRepo.loadLongSettingTwo()
        if (abs(dateOne - dateTwo) == 46800000L) {
            bannerView?.let { it.visibility = View.GONE }
        } else {
            if (prefs.getInt("admob.failed.count", 0) < 10) {
                // The view, its listener and its request are built once and reused; later resumes
                // only make it visible and reload it.
                if (bannerView == null) {
                    bannerView = AdView(this)
                    bannerView?.let { admobView: AdView ->
                        admobView.adUnitId = "ca-app-pub-0000000000000000/2222222222"
                        admobView.setAdSize(AdSize.SMART_BANNER)
                        // The !! throws NullPointerException if the current layout has no adLayout
                        // view.
                        val adLayout: LinearLayout = findViewById<LinearLayout>(com.obvolix.caloriecount.R.id.adLayout)!!
                        adLayout.addView(admobView)
                        val adRequestBuilder = AdRequest.Builder()
                        bannerRequest = adRequestBuilder.build()
                        admobView.adListener = BannerAdListener(adLayout, 1)
                    }
                }
                // Example: a resume 100 000 ms after the last load does nothing; one 200 000 ms
                // after it shows the banner, reloads it and resets the timestamp.
                if (System.currentTimeMillis() - lastBannerLoadTime > 180_000L) {
                    bannerView?.let {
                        it.visibility = View.VISIBLE
                        bannerRequest?.let { request -> it.loadAd(request) }
                        lastBannerLoadTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }


}
