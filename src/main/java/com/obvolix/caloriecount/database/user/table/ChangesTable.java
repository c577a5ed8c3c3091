/*
 * Keeps, for each day on which a change was recorded, the oldest date that change touched, and
 * reports the earliest such date near today. getOldestChange reads rows whose Date lies from seven
 * days before now to fifteen days after. It returns the earliest OldestDate among them, or the
 * current moment when none is earlier. insertChange records a date under today's Date only when it
 * is earlier than that result. Dates are stored as java.sql.Date text (yyyy-mm-dd), so BETWEEN
 * compares them as strings in calendar order.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Calendar;

public class ChangesTable {

    private final String changesTable = "Changes";
    private final String[] changesColumns = {
            "_id",
            "Date",
            "OldestDate"};

    private SQLiteDatabase database;
    private DecimalFormat dec6;

    public ChangesTable(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", symbols);
    }

    public String getTableName() {
        return changesTable;
    }

    public String[] getTableColumns() {
        return changesColumns;
    }

    /**
     * Return oldest change date.
     */
    public Calendar getOldestChange() {
        long now = Calendar.getInstance().getTimeInMillis();
        // Starting at now means that with no earlier rows the result is the current moment.
        Calendar maxChange = Calendar.getInstance();
        maxChange.setTimeInMillis(now);

        Calendar start = setStartDate(now);
        Calendar end = setEndDate();

        java.sql.Date dStart = new java.sql.Date(start.getTimeInMillis());
        java.sql.Date dEnd = new java.sql.Date(end.getTimeInMillis());

        // With today as day D, the window covers D-7 through D+15; text comparison works because
        // the format is zero-padded year-month-day.
        Cursor cursor = database.query(changesTable, changesColumns, "Date BETWEEN ? AND ?", new String[] {dStart.toString(), dEnd.toString()}, null, null, null);
        ArrayList<Calendar> dates = new ArrayList<>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Index 2 is OldestDate by the order of changesColumns; valueOf throws
                // IllegalArgumentException if the stored text is not in date form.
                java.sql.Date oldestDate = java.sql.Date.valueOf(cursor.getString(2));
                Calendar date = Calendar.getInstance();
                date.setTimeInMillis(oldestDate.getTime());
                dates.add(date);
                cursor.moveToNext();
            }
        }
        cursor.close();

        for (int i = 0; i < dates.size(); i++) {
            Calendar parseOldestDate = dates.get(i);
            // Only year, month and day are copied, so the result keeps the current time of day.
            if (parseOldestDate.getTime().before(maxChange.getTime())) {
                maxChange.set(parseOldestDate.get(Calendar.YEAR),
                        parseOldestDate.get(Calendar.MONTH),
                        parseOldestDate.get(Calendar.DAY_OF_MONTH));
            }
        }

        return maxChange;
    }

    /**
     * Insert date change.
     */
    public void insertChange(String sDate) {
        // The result carries the current time of day, so a date on the same day (parsed to
        // midnight) still counts as earlier; with no rows, today's date itself gets recorded.
        Calendar oldestDateCalendar = getOldestChange();
        java.sql.Date oldestDate = new java.sql.Date(oldestDateCalendar.getTimeInMillis());

        Calendar currentDateCalendar = Calendar.getInstance();
        java.sql.Date currentDate = new java.sql.Date(currentDateCalendar.getTimeInMillis());

        // Throws IllegalArgumentException unless sDate is in yyyy-mm-dd form.
        java.sql.Date date = java.sql.Date.valueOf(sDate);
        if (date.before(oldestDate)) {
            ContentValues cv = new ContentValues();
            cv.put("Date", currentDate.toString());
            cv.put("OldestDate", date.toString());

            // At most one row per day: today's row is overwritten, which only happens with an
            // earlier date, or inserted when none exists.
            long updated = database.update(changesTable, cv, "Date = ?", new String[] {currentDate.toString()});
            if (updated == 0) {
                database.insert(changesTable, null, cv);
            }
            Log.w("Drive", "Date change inserted.");
        }
    }

    private Calendar setStartDate(long now) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(now);
        start.add(Calendar.DAY_OF_YEAR, -7);
        return start;
    }

    private Calendar setEndDate() {
        Calendar end = Calendar.getInstance();
        // Measured from a fresh now rather than the value passed to setStartDate.
        end.add(Calendar.DAY_OF_YEAR, 15);
        return end;
    }

}
