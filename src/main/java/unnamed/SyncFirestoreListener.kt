package unnamed

import android.view.View
import com.obvolix.caloriefree.SyncAdActivity

/**
 * Callbacks of the free edition's sync screen: kind 0 the back press (closes the screen), kind 1 the
 * server's answer to the reachability query of refreshPointsView (shows the points and, for users
 * without the paid subscription, the rewarded-ad row).
 */
class SyncFirestoreListener(val target: Any, val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val activity = target as SyncAdActivity
        when (kind) {
            0 -> activity.finish()
            else -> {
                if (activity.points >= 0) activity.binding.pointsValue.text = activity.points.toString()
                if (!activity.isAdFree()) activity.binding.rewardedLayout.visibility = View.VISIBLE
            }
        }
    }
}
