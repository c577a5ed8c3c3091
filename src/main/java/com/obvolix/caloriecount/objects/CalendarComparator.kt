/*
 * Compares a wrapped Calendar with other calendars, either by calendar fields down to a chosen
 * depth or by exact instant. Every instance check goes through the companion's field comparison.
 * The today, tomorrow and yesterday checks each build a fresh current Calendar, shift it by whole
 * days and compare at day depth.
 */
package com.obvolix.caloriecount.objects

import java.util.Calendar

class CalendarComparator (val timestamp: Calendar) {

    companion object {
        const val DEPTH_YEAR = 1
        const val DEPTH_MONTH = 2
        const val DEPTH_DAY = 3

        /**
         * Depths are cumulative: month depth also needs the same year, and day depth the same year
         * and month. So the same day of the month in different years is unequal at every depth,
         * and any other depth value returns false.
         */
        fun equals(calendar1: Calendar, calendar2: Calendar, depth: Int = DEPTH_DAY): Boolean {
            return when (depth) {
                DEPTH_YEAR  -> yearEquals(calendar1, calendar2)
                DEPTH_MONTH -> yearEquals(calendar1, calendar2) && monthEquals(calendar1, calendar2)
                DEPTH_DAY   -> yearEquals(calendar1, calendar2) && monthEquals(calendar1, calendar2) && dayEquals(calendar1, calendar2)
                else        -> false
            }
        }

        private fun yearEquals(calendar1: Calendar, calendar2: Calendar): Boolean {
            return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
        }

        private fun monthEquals(calendar1: Calendar, calendar2: Calendar): Boolean {
            return calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
        }

        private fun dayEquals(calendar1: Calendar, calendar2: Calendar): Boolean {
            return calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
        }
    }

    fun equals(calendar: Calendar, depth: Int = DEPTH_DAY): Boolean {
        return equals(timestamp, calendar, depth)
    }

    fun isToday() : Boolean {
        val now = Calendar.getInstance()
        return equals(now, DEPTH_DAY)
    }

    fun isTomorrow() : Boolean {
        val now = Calendar.getInstance()
        // Calendar.add rolls the month and year over as needed, so on the last day of a month the
        // shifted date is the first of the next month.
        now.add(Calendar.DATE, 1)
        return equals(now, DEPTH_DAY)
    }

    fun isYesterday() : Boolean {
        val now = Calendar.getInstance()
        now.add(Calendar.DATE, -1)
        return equals(now, DEPTH_DAY)
    }

    fun isBefore(calendar: Calendar) : Boolean {
        // The comparison is strict: when both instants are equal, isBefore and isAfter both return
        // false.
        return timestamp.timeInMillis < calendar.timeInMillis
    }

    fun isAfter(calendar: Calendar) : Boolean {
        return timestamp.timeInMillis > calendar.timeInMillis
    }

}
