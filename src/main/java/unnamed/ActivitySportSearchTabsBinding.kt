package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

/**
 * The views of the sport search screen (layout activity_sport_search_tabs) that
 * SportSearchActivity looks up before it shows the layout.
 */
class ActivitySportSearchTabsBinding(
    val root: RelativeLayout,
    val activityContainer: RelativeLayout,
    val navigationBackground: View,
    val statusBackground: View,
    val tabcontent: FrameLayout
)
