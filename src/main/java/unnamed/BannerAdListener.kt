package unnamed

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.obvolix.caloriecount.R

/**
 * AdMob banner events. Kind 0: the target is DiaryDayAdActivity (banner in R.id.admobAdLayout
 * inside R.id.adLayout); kind 1: the target is the ad layout of ProfileAdActivity.
 * A loaded banner shows its layout; a failure is counted and hides the banner.
 */
class BannerAdListener(val target: Any, val kind: Int) : AdListener() {

    private fun adLayout(): View? = when (kind) {
        0 -> (target as Activity).findViewById(R.id.adLayout)
        else -> target as LinearLayout
    }

    override fun onAdLoaded() {
        adLayout()?.visibility = View.VISIBLE
        if (kind == 0) {
            (target as Activity).findViewById<View>(R.id.admobAdLayout)?.visibility = View.VISIBLE
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        val layout = adLayout() ?: return
        AdFailures.countFailure(layout.context)
        layout.visibility = View.GONE
    }
}
