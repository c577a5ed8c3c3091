package unnamed

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.obvolix.caloriefree.SyncAdActivity

/**
 * AdMob rewarded ad of the sync screen (kind 2). A loaded ad is kept on the activity and its button
 * enabled unless a sync has already started; a failure is counted and leaves the button disabled.
 */
class RewardedLoadCallback(val target: Any, val kind: Int) : RewardedAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedAd) {
        val activity = target as SyncAdActivity
        activity.rewardedAd = ad
        activity.binding.rewardedButton.isEnabled = !activity.syncStarted
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        val activity = target as SyncAdActivity
        activity.rewardedAd = null
        activity.binding.rewardedButton.isEnabled = false
        AdFailures.countFailure(activity)
    }
}
