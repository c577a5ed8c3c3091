package unnamed

import android.os.AsyncTask
import java.util.Calendar

/**
 * Fills the days of DaysListFragment with their totals (DaysListAdapter.fillDayItem) in the
 * background. With resetList the list is first rebuilt on the main thread: 30 days, newest first,
 * the first one pastDaysLimit days after startMillis, and the start day is selected at the top.
 * Then the days not filled yet are filled: first those up to the day of the "long.date" argument,
 * then all others. The list redraws while this goes on and once at the end.
 */
@Suppress("DEPRECATION")
class LoadDaysTask(
    val fragment: DaysListFragment,
    val resetList: Boolean,
    val startMillis: Long
) : AsyncTask<Void, Void, Void?>() {

    override fun onPreExecute() {
        super.onPreExecute()
        if (!resetList) {
            return
        }
        // calendar ends 30 days before the first row.
        val anchor = fragment.calendar
        anchor.timeInMillis = startMillis
        anchor.add(Calendar.DATE, fragment.pastDaysLimit)
        fragment.dayItems.clear()
        for (i in 0 until 30) {
            val day = DayItem()
            day.timestamp = anchor.timeInMillis
            fragment.dayItems.add(day)
            anchor.add(Calendar.DATE, -1)
        }
        fragment.daysListAdapter.notifyDataSetChanged()
        // Row pastDaysLimit holds the start day.
        fragment.viewsHolder?.daysList?.setSelection(fragment.pastDaysLimit)
    }

    override fun doInBackground(vararg params: Void): Void? {
        val userDb = fragment.userDatabase
        val days = fragment.dayItems
        val start = Calendar.getInstance()
        start.timeInMillis = fragment.requireArguments().getLong("long.date", fragment.calendar.timeInMillis)
        val dayCalendar = Calendar.getInstance()
        for (i in 0 until days.size) {
            val day = days[i]
            dayCalendar.timeInMillis = day.timestamp
            if ((start[Calendar.YEAR] > dayCalendar[Calendar.YEAR] ||
                    (start[Calendar.YEAR] == dayCalendar[Calendar.YEAR] &&
                        start[Calendar.DAY_OF_YEAR] >= dayCalendar[Calendar.DAY_OF_YEAR])) && !day.filled) {
                DaysListAdapter.fillDayItem(day, userDb)
                if (i % 2 == 0) {
                    publishProgress()
                }
            }
        }
        for (i in 0 until days.size) {
            val day = days[i]
            if (!day.filled) {
                DaysListAdapter.fillDayItem(day, userDb)
                if (i % 2 == 0) {
                    publishProgress()
                }
            }
        }
        return null
    }

    override fun onProgressUpdate(vararg values: Void) {
        super.onProgressUpdate(*values)
        fragment.daysListAdapter.notifyDataSetChanged()
    }

    override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)
        fragment.daysListAdapter.notifyDataSetChanged()
    }
}
