package unnamed

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerCallbacks
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.CommunityFragment

/**
 * Appodeal banner callbacks of an ad screen ([kind] 24: the diary): a loaded banner is shown in
 * the screen's Appodeal container, a failed one hides that container. [kind] 18: the community
 * screen's request rows; a click hands the row's person to CommunityFragment.handleRequest.
 */
class CalendarWrapper(val target: Any, val kind: Int) : BannerCallbacks, ClickDelegate {

    override fun onClick(buttonId: Int, data: HashMap<*, *>) {
        if (kind == 18) {
            CommunityFragment.handleRequest(target as CommunityFragment, data["data.partner"] as? PartnerInfo ?: PartnerInfo())
        }
    }

    override fun onBannerLoaded(height: Int, isPrecache: Boolean) {
        if (kind == 24) {
            val activity = target as Activity
            activity.findViewById<LinearLayout>(R.id.appodealAdLayout)?.visibility = View.VISIBLE
            Appodeal.show(activity, Appodeal.BANNER)
        }
    }

    override fun onBannerFailedToLoad() {
        if (kind == 24) {
            (target as Activity).findViewById<LinearLayout>(R.id.appodealAdLayout)?.visibility = View.GONE
        }
    }

    override fun onBannerShown() {
    }

    override fun onBannerShowFailed() {
    }

    override fun onBannerClicked() {
    }

    override fun onBannerExpired() {
    }
}
