package unnamed

import android.view.View
import android.widget.AdapterView
import androidx.core.view.GravityCompat
import com.obvolix.caloriecount.activities.DiaryDayActivity

/**
 * Takes the clicks on the drawer's list as soon as it is made; a click closes the drawer. The
 * free edition's diary puts its own listener over it.
 */
class DrawerItemListener(val activity: DiaryDayActivity) : AdapterView.OnItemClickListener {
    init {
        activity.binding.navigationList.onItemClickListener = this
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.binding.navigationDrawerLayout.closeDrawer(GravityCompat.START)
    }
}
