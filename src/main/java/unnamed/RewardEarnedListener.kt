package unnamed

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.obvolix.caloriefree.SyncAdActivity

/** The user watched the sync screen's rewarded ad: the reward amount is ignored, the sync starts. */
class RewardEarnedListener(val activity: SyncAdActivity) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(item: RewardItem) {
        activity.startSync()
    }
}
