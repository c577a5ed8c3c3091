package unnamed

import android.app.Activity
import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks

/** Appodeal interstitial of the totals screen: shown as soon as it loads, its time stored. */
class AppodealInterstitialCallbacks(val activity: Activity) : InterstitialCallbacks {
    override fun onInterstitialLoaded(isPrecache: Boolean) {
        Appodeal.show(activity, Appodeal.INTERSTITIAL)
        AdFailures.saveInterstitialShown(activity)
    }

    override fun onInterstitialFailedToLoad() {
    }

    override fun onInterstitialShown() {
    }

    override fun onInterstitialShowFailed() {
    }

    override fun onInterstitialClicked() {
    }

    override fun onInterstitialClosed() {
    }

    override fun onInterstitialExpired() {
    }
}
