package unnamed

import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.viewpager.widget.ViewPager

/**
 * The views of the graph screen (layout activity_graphics_pager) that GraphicActivity looks up.
 */
class ActivityGraphicsPagerBinding(
    val rootLayout: RelativeLayout,
    val checkShowAllPoints: CheckBox,
    val graphicLayout: RelativeLayout,
    val graphicNameSpinner: Spinner,
    val mNavigationBar: View,
    val pager: ViewPager,
    val rangeSpinner: Spinner,
    val statusBar: View
) {
    /** The spinner of graph names; PointEditClickListener calls it so. */
    val measurementSpinner: Spinner
        get() = graphicNameSpinner
}
