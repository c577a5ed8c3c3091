package unnamed

import java.util.Calendar

/** Calendar-day comparisons (year and day of year; the time of day is ignored). */
object DateUtils {

    @JvmStatic
    fun isSameDay(first: Calendar, second: Calendar): Boolean =
        first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)

    /** True when first falls on second's day or on a later day. */
    @JvmStatic
    fun isSameOrAfterDay(first: Calendar, second: Calendar): Boolean {
        val firstYear = first.get(Calendar.YEAR)
        val secondYear = second.get(Calendar.YEAR)
        if (firstYear != secondYear) return firstYear > secondYear
        return first.get(Calendar.DAY_OF_YEAR) >= second.get(Calendar.DAY_OF_YEAR)
    }
}
