/*
 * Relays Appodeal rewarded-video events to a SyncAdActivity held in target. Loading and failing to
 * load switch that activity's rewarded button on or off, and a finished video starts its sync. The
 * other callbacks do nothing. Each acting callback casts target, so target must hold a
 * SyncAdActivity before the ad reports any of those events.
 */
package unnamed

import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.appodeal.ads.RewardedVideoCallbacks
import com.obvolix.caloriefree.SyncAdActivity
import java.io.InputStream
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Shared callback holder; which callbacks are meaningful depends on the type of [target].
 */
class ProxyHolder : RewardedVideoCallbacks {
    @JvmField
    var target: Any? = null

    constructor(o: Any?) {
        target = o
    }

    constructor()

    override fun onRewardedVideoClicked() {
    }

    override fun onRewardedVideoClosed(finished: Boolean) {
    }

    override fun onRewardedVideoExpired() {
    }

    override fun onRewardedVideoFailedToLoad() {
        val binding = (target as SyncAdActivity).binding
        (binding.rewardedButton as TextView).isEnabled = false
    }

    override fun onRewardedVideoFinished(amount: Double, name: String?) {
        val activity = target as SyncAdActivity
        activity.startSync()
    }

    override fun onRewardedVideoLoaded(isPrecache: Boolean) {
        val activity = target as SyncAdActivity
        // The button stays disabled once sync has started, so a newly loaded ad is not offered
        // again during a running sync.
        val binding = activity.binding
        (binding.rewardedButton as TextView).isEnabled = !activity.syncStarted
    }

    override fun onRewardedVideoShowFailed() {
    }

    override fun onRewardedVideoShown() {
    }
}
