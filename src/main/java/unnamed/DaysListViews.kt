package unnamed

import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.obvolix.caloriecount.view.ColoredImageButton

/**
 * The views of R.layout.fragment_dayslist that DaysListFragment binds: the root (as rootView and
 * rootLayout), the days list, the two scroll buttons and the toolbar.
 */
class DaysListViews {
    lateinit var rootView: RelativeLayout
    lateinit var rootLayout: RelativeLayout
    lateinit var daysList: ListView
    lateinit var scrollBackward: ColoredImageButton
    lateinit var scrollForward: ColoredImageButton
    lateinit var toolbar: Toolbar
}
