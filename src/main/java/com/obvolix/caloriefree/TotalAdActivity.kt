/*
 * Hides fiber and salt values behind asterisks until a stored-settings check passes. Until then,
 * on resume, it loads an interstitial ad at most once per 30-minute window. onCreate masks both
 * nutrient fragments and saves their texts in two shared fields. onResume either restores those
 * texts or, when enough time has passed since the stored "interstitial" timestamp, picks AdMob or
 * Appodeal based on a saved failure count. prefs is set in onCreate and read in onResume, so that
 * order is required.
 */
package com.obvolix.caloriefree

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.appodeal.ads.Appodeal
import com.obvolix.caloriecount.activities.TotalActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.Calendar
import kotlin.math.abs
import unnamed.AppodealInterstitialCallbacks
import unnamed.InterstitialLoadCallback
import unnamed.PreferenceUtils

class TotalAdActivity : TotalActivity() {

    var interstitialAd: InterstitialAd? = null
    /**
     * Each call to maskValues overwrites these two fields, so they hold the texts of the most
     * recently masked view.
     */
    var fiberValueText = ""
    var saltValueText = ""
    lateinit var prefs: SharedPreferences

    /**
     * Saves the current fiber and salt texts, then shows an asterisk in their place. The !! throws
     * if the view lacks either TextView.
     */
    fun maskValues(view: View) {
        view.findViewById<TextView>(R.id.fiberValue)!!.also {
            fiberValueText = it.text.toString()
            it.text = "*"
        }
        view.findViewById<TextView>(R.id.saltValue)!!.also {
            saltValueText = it.text.toString()
            it.text = "*"
        }
    }

    fun unmaskValues(view: View) {
        view.findViewById<TextView>(R.id.fiberValue)!!.also {
            it.text = fiberValueText
        }
        view.findViewById<TextView>(R.id.saltValue)!!.also {
            it.text = saltValueText
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be set before onResume, whose ad branch reads it. The lifecycle guarantees
        // that order.
        prefs = PreferenceUtils.getPreferences(this)

        findViewById<View>(com.obvolix.caloriecount.R.id.bguWeightFragment)!!.also {
            maskValues(it)
        }

        findViewById<View>(com.obvolix.caloriecount.R.id.bguCalorieFragment)!!.also {
            maskValues(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // Убираем звёздочки, если подписан
        val settings = (application as com.obvolix.caloriecount.CalorieCount).userDatabase.settingsRepo
        // Counts as subscribed only when the two stored long settings differ by exactly 46800000
        // in either direction. Any other difference keeps the asterisks and goes to the ad path.
        if (abs(settings.loadLongSettingOne() - settings.loadLongSettingTwo()) == 46800000L) {
            findViewById<View>(com.obvolix.caloriecount.R.id.bguWeightFragment)!!.also {
                unmaskValues(it)
            }

            findViewById<View>(com.obvolix.caloriecount.R.id.bguCalorieFragment)!!.also {
                unmaskValues(it)
            }
        } else {
            // не убираем звёздочки
            val lastTimeShown = prefs.getLong("interstitial", 0L)
            val timeNow = Calendar.getInstance().timeInMillis
            val interval = timeNow - lastTimeShown

            // The ad path runs only after more than 1000*60*30 = 1,800,000 ms. With no stored
            // time, the default 0 makes the interval the full current epoch time, so the first
            // check passes.
            if (interval > 1000L * 60 * 30) {
                val failedCount = prefs.getInt("admob.failed.count", 0)
                // AdMob is tried while fewer than 10 failures are recorded. From 10 onward
                // Appodeal is used, and nothing is loaded if Appodeal's interstitial type is not
                // initialized.
                if (failedCount < 10) {
                    // Снижаем громкость рекламы
                    MobileAds.setAppVolume(0.1f)
                    val adRequest = AdRequest.Builder().build()
                    InterstitialAd.load(
                        this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        adRequest,
                        InterstitialLoadCallback(this, 4)
                    )
                } else if (Appodeal.isInitialized(Appodeal.INTERSTITIAL)) {
                    Appodeal.cache(this, Appodeal.INTERSTITIAL)
                    Appodeal.setInterstitialCallbacks(AppodealInterstitialCallbacks(this))
                }
            }
        }
    }
}
