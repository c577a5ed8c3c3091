package unnamed

import android.view.View

/** The days list's forward button (shown while today lies above the visible days): lists the days around today again. */
class ScrollForwardClickListener(val fragment: DaysListFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        LoadDaysTask(fragment, true, fragment.currentCalendar.timeInMillis).execute()
    }
}
