/*
 * Extends the recipe screen to place RecipeAdFragment in the root container and to request an
 * interstitial ad on resume. Unlike the graph screen, it takes the user database from the
 * CalorieCount application object in onCreate. Its resume gate requires more than 1 800 000 ms
 * since the "interstitial" timestamp. The same exact-difference check on the two long settings
 * turns ads off, and the same failure count of 10 chooses between the Google Mobile Ads SDK and
 * Appodeal.
 */
package com.obvolix.caloriefree

import android.content.SharedPreferences
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.appodeal.ads.Appodeal
import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.activities.RecipeActivity
import com.obvolix.caloriefree.fragments.RecipeAdFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.Calendar
import kotlin.math.abs
import unnamed.DelegatingAdapter
import unnamed.InterstitialLoadCallback
import unnamed.UserDatabase
import unnamed.getPrefs

/**
 * Экран рецепта с загрузкой межстраничной рекламы.
 */
class RecipeAdActivity : RecipeActivity() {

    lateinit var userDb: UserDatabase
    lateinit var prefs: SharedPreferences
    var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prefs = getPrefs(this)
        // The cast throws ClassCastException if the application object is not a CalorieCount.
        userDb = (application as CalorieCount).userDatabase

        // replace runs only on a fresh start; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            val fragment: Fragment = RecipeAdFragment()
            fragment.arguments = Bundle()
            supportFragmentManager
                .beginTransaction()
                .replace(com.obvolix.caloriecount.R.id.rootFragment, fragment, "recipeFragment")
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()

        // При разнице ровно 46 800 000 мс реклама не загружается.
        val dateOne = userDb.settingsRepo.loadLongSettingOne()
        val dateTwo = userDb.settingsRepo.loadLongSettingTwo()
        if (abs(dateOne - dateTwo) != 46800000L) {
            // A missing "interstitial" key reads as 0, so the first resume always passes the
            // 30-minute check.
            val interstitialMills = prefs.getLong("interstitial", 0)
            val currentTimeInMills = Calendar.getInstance().timeInMillis
            val difference = currentTimeInMills - interstitialMills

            if (difference > 1_800_000L) { // 30 минут
                // Below 10 recorded failures the Google SDK is tried; from 10 on, Appodeal is used
                // only if its interstitial type is initialized, and otherwise nothing loads.
                if (prefs.getInt("admob.failed.count", 0) < 10) {
                    MobileAds.setAppVolume(0.1f)
                    val adRequest = AdRequest.Builder().build()
                    InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequest,
                        InterstitialLoadCallback(this, 1))
                } else if (Appodeal.isInitialized(Appodeal.INTERSTITIAL)) {
                    Appodeal.cache(this, Appodeal.INTERSTITIAL)
                    Appodeal.setInterstitialCallbacks(DelegatingAdapter(this))
                }
            }
        }
    }


}
