package unnamed

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * AdMob interstitial of the free screens: kind 0 graphs, 1 recipes, 4 totals. A loaded ad is shown
 * at once and its time stored under "interstitial"; a failure is counted.
 */
class InterstitialLoadCallback(val activity: Activity, val kind: Int) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(ad: InterstitialAd) {
        ad.show(activity)
        AdFailures.saveInterstitialShown(activity)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        AdFailures.countFailure(activity)
    }
}
