package unnamed

import android.app.Activity
import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks

/** Appodeal interstitial of the recipe screen (RecipeAdActivity): shown as soon as it loads, its time stored. */
class DelegatingAdapter(val target: Any) : InterstitialCallbacks {
    override fun onInterstitialLoaded(isPrecache: Boolean) {
        val activity = target as Activity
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
