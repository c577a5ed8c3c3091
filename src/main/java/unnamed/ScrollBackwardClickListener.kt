package unnamed

import android.view.View

/**
 * The days list's backward button (shown while today lies below the visible days): keeps the
 * list's anchor day as the "long.date" argument the loads start filling from, and lists the days
 * around today again.
 */
class ScrollBackwardClickListener(val fragment: DaysListFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.requireArguments().putLong("long.date", fragment.calendar.timeInMillis)
        LoadDaysTask(fragment, true, fragment.currentCalendar.timeInMillis).execute()
    }
}
