/*
 * Reads goal, startDate, height, weight and targetWeight from a PreferenceStore once at
 * construction, so later changes to the store are not seen. daysSinceStart parses startDate as
 * dd.MM.yyyy and counts whole years up to now, and history must be assigned before getHistoryEntry
 * is called.
 */
package app.model

import app.dao.PreferenceStore
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class StartDateTracker(preferencesTable: PreferenceStore) {
    companion object
    var goal: Int
    var startDate: String
    var height: Int
    @JvmField
    var weight: Float
    var targetWeight: Double
    var history: Array<String>? = null

    init {
        goal = preferencesTable.genderId
        startDate = preferencesTable.birthdate
        height = preferencesTable.heightInt
        weight = preferencesTable.weightFloat.toFloat()
        targetWeight =  preferencesTable.finalWeight
    }

    /**
     * Returns whole years from startDate to now, minus one before this year's month and day reach
     * the start's. For example, 10.06.2000 to 01.03.2024 gives 23.
     */
    fun daysSinceStart(): Int {
        val now: Calendar = Calendar.getInstance(Locale.getDefault())
        val startDate = Calendar.getInstance()
        var date = Date()
        try {
            // If parsing fails, date keeps the current time, so the result is 0.
            date = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).parse(this.startDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        startDate.time = date!!
        var diff = now[Calendar.YEAR] - startDate[Calendar.YEAR]
        if (now[Calendar.MONTH] < startDate[Calendar.MONTH] ||
            (now[Calendar.MONTH] == startDate[Calendar.MONTH] &&
                now[Calendar.DAY_OF_MONTH] < startDate[Calendar.DAY_OF_MONTH])) {
            diff--
        }
        return diff
    }

    fun getHistoryEntry(i: Int): String {
        // An index past the end falls back to the first entry, e.g. size 3 and i = 5 give
        // history[0].
        return if (i < history!!.size) history!![i] else history!![0]
    }

}
