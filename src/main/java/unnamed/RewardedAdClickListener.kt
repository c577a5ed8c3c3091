/*
 * Shows a rewarded ad on click, choosing the provider from a stored failure count kept in
 * preferences.
 */
package unnamed

import android.view.View
import com.appodeal.ads.Appodeal
import com.obvolix.caloriefree.SyncAdActivity

class RewardedAdClickListener(private val activity: SyncAdActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // once AdMob has failed 10 times, the Appodeal rewarded video is shown instead
        if (activity.prefs.getInt("admob.failed.count", 0) < 10) {
            // The callback is attached before show so it is in place when the ad opens. If no
            // AdMob ad is loaded, both safe calls skip and the click does nothing.
            activity.rewardedAd?.fullScreenContentCallback = FullScreenAdCallback(activity, 4)
            activity.rewardedAd?.show(activity, RewardEarnedListener(activity))
        } else {
            // The Appodeal branch also does nothing unless a rewarded video is already loaded.
            if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                Appodeal.show(activity, Appodeal.REWARDED_VIDEO)
            }
        }
    }
}
