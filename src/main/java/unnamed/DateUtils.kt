package unnamed

import java.util.Calendar

/** Calendar-day comparisons (year and day of year; the time of day is ignored). */
object DateUtils {

    /** The CopyPaste table's columns. */
    @JvmField
    val COPY_PASTE_COLUMNS = arrayOf(
        "_id", "groupId", "priemPishy", "name", "protein", "fat", "carboh", "weight", "calorie", "fiber", "salt",
        "Document", "Action", "SourceDatabase", "SourceDocument", "SourceId",
    )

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
