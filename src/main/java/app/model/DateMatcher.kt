/*
 * Checks whether dates share the anchor's year, month, or year, month and day. The instance
 * methods compare the anchor with a given date, or with today, tomorrow and yesterday read from
 * the device clock. All of them end in the companion's private field checks, which read each
 * Calendar in its own time zone. Period and precision codes both use the values 1 to 3, so the
 * same number selects the same depth in matchesPeriod and matchesLevel.
 */
package app.model

import java.util.Calendar

/**
 * Determines whether a date matches a period under a fixed base date.
 */
class DateMatcher(@JvmField val anchor: Calendar) {

    /**
     * Each finer period adds one field check on top of the coarser ones, so a period of 2 matches
     * the 3rd and the 28th of the same month and year. A code other than 1, 2 or 3 returns false.
     */
    fun matchesPeriod(target: Calendar, period: Int = PERIOD_DAILY): Boolean {
        return when (period) {
            PERIOD_YEARLY -> compareYear(anchor, target)
            PERIOD_MONTHLY -> compareYear(anchor, target) && compareMonth(anchor, target)
            PERIOD_DAILY -> compareYear(anchor, target) && compareMonth(anchor, target) && compareDay(anchor, target)
            else -> false
        }
    }

    /**
     * Each of these checks takes the current time from Calendar.getInstance and compares it with
     * the anchor down to the day.
     */
    fun isToday(): Boolean {
        val today = Calendar.getInstance()
        return DateComparator.matchesLevel(anchor, today, DATE_PRECISION_DAILY)
    }

    fun isTomorrow(): Boolean {
        val tomorrow = Calendar.getInstance()
        // add rolls over month and year, so on the last day of a year this lands on the first of
        // the next year.
        tomorrow.add(Calendar.DATE, 1)
        return DateComparator.matchesLevel(anchor, tomorrow, DATE_PRECISION_DAILY)
    }

    fun isYesterday(): Boolean {
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DATE, -1)
        return DateComparator.matchesLevel(anchor, yesterday, DATE_PRECISION_DAILY)
    }

    /**
     * Compares two dates with configurable precision using [DATE_PRECISION_YEARLY],
     * [DATE_PRECISION_MONTHLY], or [DATE_PRECISION_DAILY].
     */
    companion object DateComparator {

        const val PERIOD_YEARLY = 1
        const val PERIOD_MONTHLY = 2
        const val PERIOD_DAILY = 3
        const val DATE_PRECISION_YEARLY = 1
        const val DATE_PRECISION_MONTHLY = 2
        const val DATE_PRECISION_DAILY = 3

        private fun compareYear(first: Calendar, second: Calendar): Boolean {
            return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
        }

        private fun compareMonth(first: Calendar, second: Calendar): Boolean {
            return first.get(Calendar.MONTH) == second.get(Calendar.MONTH)
        }

        private fun compareDay(first: Calendar, second: Calendar): Boolean {
            return first.get(Calendar.DATE) == second.get(Calendar.DATE)
        }

        /**
         * The precision defaults to daily, which is why isSameDate can pass only the two dates.
         */
        fun matchesLevel(
            first: Calendar,
            second: Calendar,
            precision: Int = DATE_PRECISION_DAILY
        ): Boolean {
            return when (precision) {
                DATE_PRECISION_YEARLY -> compareYear(first, second)
                DATE_PRECISION_MONTHLY -> compareYear(first, second) && compareMonth(first, second)
                DATE_PRECISION_DAILY -> compareYear(first, second) && compareMonth(first, second) && compareDay(first, second)
                else -> false
            }
        }

        /** Compares two dates down to the day. */
        fun isSameDate(first: Calendar, second: Calendar): Boolean {
            return matchesLevel(first, second)
        }
    }
}
