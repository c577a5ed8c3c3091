/*
 * Keeps a Changes table in which each row pairs a day with the earliest data date that was changed
 * on that day. getOldestChange scans rows whose Date falls between seven days before and fifteen
 * days after now. It returns the earliest OldestDate before the current moment, or the current
 * moment if none is earlier. insertChange uses that result to record a new date only when the date
 * is earlier still, updating today's row or adding one.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class ChangesTableHelper {

    private SQLiteDatabase database;
    private final String changesTable = "Changes";
    private final String[] changesColumns = new String[]{"_id", "Date", "OldestDate"};

    private DecimalFormat dec6;

    public ChangesTableHelper(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", decSymbol);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public String getTableName() {
        return changesTable;
    }

    public String[] getTableColumns() {
        return changesColumns;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public Calendar getOldestChange() {
        long syncTime = Calendar.getInstance().getTimeInMillis();

        Calendar change = Calendar.getInstance();
        change.setTimeInMillis(syncTime);

        Calendar start = setStartDate(syncTime);

        Calendar end = setEndDate();

        // java.sql.Date prints as yyyy-mm-dd text, which sorts in date order, so the BETWEEN below
        // can compare it as strings against the stored Date column.
        java.sql.Date startDate = new java.sql.Date(start.getTimeInMillis());
        java.sql.Date endDate = new java.sql.Date(end.getTimeInMillis());

        java.lang.String selection = "Date BETWEEN ? AND ?";
        java.lang.String[] selectionArgs = new java.lang.String[] {startDate.toString(), endDate.toString()};

        Cursor cursor = database.query(changesTable, changesColumns, selection, selectionArgs, null, null, null);
        ArrayList<Calendar> changes = new ArrayList<Calendar>();
        if(cursor.moveToFirst()) {
            for(int i = 0; i < cursor.getCount(); i++) {
                // Column 2 is OldestDate. valueOf needs yyyy-mm-dd text and gives midnight of that
                // day.
                java.sql.Date oldestDateSql = java.sql.Date.valueOf(cursor.getString(2));

                Calendar oldest = Calendar.getInstance();
                oldest.setTimeInMillis(oldestDateSql.getTime());
                changes.add(oldest);

                cursor.moveToNext();
            }
        }
        cursor.close();

        for(int i = 0; i < changes.size(); i++) {
            Calendar calendar = changes.get(i);

            // Each earlier date moves change's day back but keeps its time of day. Example:
            // OldestDate values of three and five days ago leave change at five days ago, at the
            // current clock time.
            if(calendar.getTime().before(change.getTime())) {
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                change.set(year, month, day);
            }
        }
        return change;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void insertChange(String date) {
        Calendar oldestChange = getOldestChange();

        java.sql.Date oldestChangeDate = new java.sql.Date(oldestChange.getTimeInMillis());
        Calendar now = Calendar.getInstance();
        java.sql.Date nowDate = new java.sql.Date(now.getTimeInMillis());

        // date must be yyyy-mm-dd text or valueOf throws IllegalArgumentException. It yields
        // midnight, so even today's date is earlier than a default oldest change taken at the
        // current moment.
        java.sql.Date changedDate = java.sql.Date.valueOf(date);
        if(changedDate.before(oldestChangeDate)) {
            ContentValues cv = new ContentValues();
            cv.put(changesColumns[1], nowDate.toString());
            cv.put(changesColumns[2], changedDate.toString());

            String selectionClause = changesColumns[1]+" = ?";
            String[] selectionArgs = {nowDate.toString()};

            // update returns the number of rows changed, not an id. A result of 0 means no row for
            // today exists yet, so one is inserted, which keeps one row per day.
            long updatedId = database.update(changesTable, cv, selectionClause, selectionArgs);
            if(updatedId == 0) {
                database.insert(changesTable, null, cv);
            }

            Log.w("Drive", "Date change inserted.");
        }
    }

    private Calendar setStartDate(long syncTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(syncTime);

        int amount = -7;
        calendar.add(Calendar.DAY_OF_YEAR, amount);
        return calendar;
    }

    private Calendar setEndDate() {
        Calendar calendar = Calendar.getInstance();
        int amount = 15;
        calendar.add(Calendar.DATE, amount);
        return calendar;
    }
}
