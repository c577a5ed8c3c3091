/*
 * Extends the graph screen so that a resume may request an interstitial ad. onCreate caches the
 * shared preferences that onResume reads, so onCreate must run first. onResume skips ads when the
 * two stored long settings differ by exactly 46 800 000 and otherwise waits until more than 1 200
 * 000 ms have passed since the time stored under "interstitial". It then loads from the Google
 * Mobile Ads SDK while fewer than 10 failures are recorded, and otherwise from Appodeal if its
 * interstitial type is initialized.
 */
package com.obvolix.caloriefree

import android.content.SharedPreferences
import android.os.Bundle
import com.appodeal.ads.Appodeal
import com.obvolix.caloriecount.activities.GraphicActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.Calendar
import kotlin.math.abs
import unnamed.InterstitialLoadCallback
import unnamed.TaggedDelegate
import unnamed.getPrefs

/**
 * Экран графиков с загрузкой межстраничной рекламы.
 */
class GraphicAdActivity : GraphicActivity() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences
    var interstitialAd: InterstitialAd? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prefs = getPrefs(this)
    }

    override fun onResume() {
        super.onResume()

        // При разнице ровно 46 800 000 мс реклама не загружается.
        val dateOne = userDb.settingsRepo.loadLongSettingOne()
        val dateTwo = userDb.settingsRepo.loadLongSettingTwo()
        if (abs(dateOne - dateTwo) != 46800000L) {
            // A missing "interstitial" key reads as 0, so the difference equals the whole current
            // epoch time and the first resume always passes the 20-minute check.
            val interstitialMills = prefs.getLong("interstitial", 0)
            val currentTimeInMills = Calendar.getInstance().timeInMillis
            val difference = currentTimeInMills - interstitialMills

            if (difference > 1200000L) { // 20 минут
                // Once "admob.failed.count" reaches 10, loading moves to Appodeal; if Appodeal's
                // interstitial type is not initialized, no ad is requested at all.
                if (prefs.getInt("admob.failed.count", 0) < 10) {
                    // Reports an app volume of 0.1 to the Mobile Ads SDK before the load starts.
                    MobileAds.setAppVolume(0.1f)
                    val adRequest = AdRequest.Builder().build()
                    InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequest,
                        InterstitialLoadCallback(this, 0))
                } else if (Appodeal.isInitialized(Appodeal.INTERSTITIAL)) {
                    Appodeal.cache(this, Appodeal.INTERSTITIAL)
                    Appodeal.setInterstitialCallbacks(TaggedDelegate(this, 2))
                }
            }
        }
    }


}
