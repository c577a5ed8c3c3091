/*
 * Compares calendars field by field up to a chosen depth of year, month or day, either against a
 * stored timestamp or between two given calendars. The instance methods delegate to the static
 * forms, and isToday, isTomorrow and isYesterday compare the timestamp with the current time
 * shifted by a day.
 */
package com.obvolix.caloriecount.object;

import java.util.Calendar;

/**
 * This class is using for compare Calendars.
 * public boolean equals (Calendar calendar) returns true if year and month and day are equals
 */

public class CalendarComparator {

    /**
     * The depths are nested: DEPTH_MONTH also checks the year, and DEPTH_DAY checks the year and
     * month as well. Any other number makes every equals return false.
     */
    public static final int DEPTH_YEAR = 1;
    public static final int DEPTH_MONTH = 2;
    public static final int DEPTH_DAY = 3;

    private Calendar timestamp;

    public CalendarComparator(Calendar timestamp) {
        this.timestamp = timestamp;
    }

    public Calendar getTimestamp() {
        return timestamp;
    }

    /**
     * This overloads equals with a Calendar argument, so it does not override Object.equals and is
     * not used by collections.
     */
    public boolean equals(Calendar calendar, int depth) {
        if (depth == DEPTH_YEAR) {
            return yearEquals(timestamp,calendar);
        } else if ((depth == DEPTH_MONTH)) {
            return (yearEquals(timestamp,calendar) &&
                    monthEquals(timestamp,calendar));
        } else if ((depth == DEPTH_DAY)) {
            return (yearEquals(timestamp,calendar) &&
                    monthEquals(timestamp,calendar) &&
                    dayEquals(timestamp,calendar));
        } else return false;
    }

    public boolean equals(Calendar calendar) {
        return equals(calendar, DEPTH_DAY);
    }

    public static boolean equals(Calendar xCalendar, Calendar yCalendar, int depth) {
        if (depth == DEPTH_YEAR) {
            return yearEquals(xCalendar,yCalendar);
        } else if ((depth == DEPTH_MONTH)) {
            return (yearEquals(xCalendar,yCalendar) &&
                    monthEquals(xCalendar,yCalendar));
        } else if ((depth == DEPTH_DAY)) {
            return (yearEquals(xCalendar,yCalendar) &&
                    monthEquals(xCalendar,yCalendar) &&
                    dayEquals(xCalendar,yCalendar));
        } else return false;
    }

    /**
     * Each field is read in each calendar's own time zone, so two instants that fall on the same
     * day in one zone can still compare unequal here.
     */
    private static boolean yearEquals(Calendar xCalendar, Calendar yCalendar) {
        return (xCalendar.get(Calendar.YEAR) == yCalendar.get(Calendar.YEAR));
    }

    private static boolean monthEquals(Calendar xCalendar, Calendar yCalendar) {
        return (xCalendar.get(Calendar.MONTH) == yCalendar.get(Calendar.MONTH));
    }

    private static boolean dayEquals(Calendar xCalendar, Calendar yCalendar) {
        return (xCalendar.get(Calendar.DAY_OF_MONTH) == yCalendar.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean equals(Calendar xCalendar, Calendar yCalendar) {
        return equals(xCalendar,yCalendar,DEPTH_DAY);
    }

    /**
     * Today is taken from Calendar.getInstance, so the device's default zone and locale apply.
     */
    public boolean isToday() {
        Calendar today = Calendar.getInstance();
        return equals(timestamp,today,DEPTH_DAY);
    }

    public boolean isTomorrow() {
        Calendar tomorrow = Calendar.getInstance();
        // Adding one to DAY_OF_MONTH rolls over into the next month or year, so on 31 December
        // tomorrow is 1 January of the next year.
        tomorrow.add(Calendar.DAY_OF_MONTH,1);
        return equals(timestamp,tomorrow,DEPTH_DAY);
    }

    public boolean isYesterday() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH,-1);
        return equals(timestamp,yesterday,DEPTH_DAY);
    }
}
