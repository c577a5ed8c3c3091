package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** Views of the free edition's sync screen (activity_sync_ad): points row and rewarded-ad row. */
class SyncBinding(
    private val rootView: RelativeLayout,
    val rootLayout: RelativeLayout,
    val navigationBackground: View,
    /** pointsHint1: the "available" label. */
    val availableLabel: TextView,
    /** pointsHint2: the points word after the number. */
    val pointsLabel: TextView,
    val pointsLayout: LinearLayout,
    val pointsValue: TextView,
    val rewardedButton: TextView,
    /** rewardedHint: the terms of the rewarded ad. */
    val termsText: TextView,
    val rewardedLayout: LinearLayout,
    val statusBackground: View,
) : ViewBinding {
    val watchAdButton: TextView get() = rewardedButton

    override fun getRoot(): RelativeLayout = rootView
}
