/*
 * Runs as the days list's scroll listener on the UI thread and works on fragment state: the
 * adapter's day list, which it also stores as fragment.dayItems so that both names point at one
 * list, plus initialLoadCount, loadMoreCount, maxDaysCount and currentCalendar. Loads happen only
 * when scrolling comes to rest. The top check runs first and may put days above, then the bottom
 * check may append, so a short list can grow at both ends in one call. New days are filled at once
 * by DaysListAdapter.fillDayItem before notifyDataSetChanged, and a LoadDaysTask is started after
 * that. onScroll only switches the two buttons.
 */
package unnamed

import android.view.View
import android.widget.AbsListView
import java.util.Calendar

/**
 * Endless scrolling of the days list (newest day first). When scrolling stops near the top, up to
 * initialLoadCount newer days are put above, never past maxDaysCount days from now; near the end,
 * loadMoreCount older days are put below. Each load makes the next one a day larger. While
 * scrolling, scrollForward shows when today lies above the visible days and scrollBackward when it
 * lies below.
 */
class DaysListScrollListener(val fragment: DaysListFragment) : AbsListView.OnScrollListener {

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        // Flings and drags are ignored, so days are added at most once per stop.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return
        }
        val userDb = fragment.userDatabase
        val list = fragment.viewsHolder?.daysList ?: return
        // Within 5 rows of the top, which is near the newest day.
        if (view.firstVisiblePosition < 5) {
            val index = list.firstVisiblePosition
            val top = list.getChildAt(0)?.top ?: 0
            val maxFutureDay = Calendar.getInstance()
            // The limit is counted in hours, so it keeps the current time of day rather than
            // ending at midnight.
            maxFutureDay.add(Calendar.HOUR, fragment.maxDaysCount * 24)
            // The adapter's own list is grown in place and published as fragment.dayItems, which
            // the bottom check and onScroll index.
            val days = fragment.daysListAdapter.days as ArrayList<DayItem>
            fragment.dayItems = days
            val firstDay = Calendar.getInstance()
            firstDay.timeInMillis = days[0].timestamp
            if (maxFutureDay.after(firstDay)) {
                var added = 0
                for (i in 0 until fragment.initialLoadCount) {
                    // Example: a first day 50 h before the limit adds one day (26 h left), then
                    // another (2 h left), then stops. A gap under 24 h adds nothing.
                    if (maxFutureDay.timeInMillis - firstDay.timeInMillis < 24 * 60 * 60 * 1000L) {
                        break
                    }
                    firstDay.add(Calendar.DATE, 1)
                    val day = DayItem()
                    day.timestamp = firstDay.timeInMillis
                    DaysListAdapter.fillDayItem(day, userDb)
                    days.add(0, day)
                    added++
                }
                fragment.daysListAdapter.notifyDataSetChanged()
                // The row under the finger stays where it was.
                list.setSelectionFromTop(index + added, top)
                fragment.initialLoadCount++
                val start = fragment.requireArguments().getLong("long.date", firstDay.timeInMillis)
                // The start is the "long.date" argument when present, else the newest day just
                // added.
                LoadDaysTask(fragment, false, start).execute()
            }
        }
        // This compares against dayItems, which the top branch may have just grown.
        if (view.lastVisiblePosition > fragment.dayItems.size - 5) {
            val days = fragment.daysListAdapter.days as ArrayList<DayItem>
            fragment.dayItems = days
            val lastDay = Calendar.getInstance()
            lastDay.timeInMillis = days[days.size - 1].timestamp
            // Starts one day before the oldest shown day, and no limit applies in this direction.
            lastDay.add(Calendar.DATE, -1)
            for (i in 0 until fragment.loadMoreCount) {
                val day = DayItem()
                day.timestamp = lastDay.timeInMillis
                DaysListAdapter.fillDayItem(day, userDb)
                days.add(day)
                lastDay.add(Calendar.DATE, -1)
            }
            fragment.daysListAdapter.notifyDataSetChanged()
            fragment.loadMoreCount++
            val start = fragment.requireArguments().getLong("long.date", lastDay.timeInMillis)
            LoadDaysTask(fragment, false, start).execute()
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        val views = fragment.viewsHolder ?: return
        val days = fragment.dayItems
        val lastVisibleItem = firstVisibleItem + visibleItemCount - 1
        // Leaves the buttons as they are when nothing is visible or the visible rows reach past
        // dayItems.
        if (visibleItemCount <= 0 || firstVisibleItem >= totalItemCount || lastVisibleItem >= days.size) {
            return
        }
        // The visible days widened by 3 days above and 2 below.
        val upper = Calendar.getInstance()
        upper.timeInMillis = days[firstVisibleItem].timestamp
        upper.add(Calendar.DAY_OF_YEAR, 3)
        val lower = Calendar.getInstance()
        lower.timeInMillis = days[lastVisibleItem].timestamp
        lower.add(Calendar.DAY_OF_YEAR, -2)
        val today = fragment.currentCalendar
        // Today lies strictly inside the widened range, so neither button is needed.
        if (today.before(upper) && today.after(lower)) {
            views.scrollBackward.visibility = View.INVISIBLE
            views.scrollForward.visibility = View.INVISIBLE
        } else if (today.after(upper)) {
            views.scrollBackward.visibility = View.INVISIBLE
            // Today is later than the newest visible day plus 3 days, so it lies above.
            views.scrollForward.visibility = View.VISIBLE
        } else if (today.before(lower)) {
            // Today is earlier than the oldest visible day minus 2 days, so it lies below.
            views.scrollBackward.visibility = View.VISIBLE
            views.scrollForward.visibility = View.INVISIBLE
        } else {
            // Reached only when today equals upper or lower to the millisecond.
            views.scrollBackward.visibility = View.INVISIBLE
            views.scrollForward.visibility = View.INVISIBLE
        }
    }
}
