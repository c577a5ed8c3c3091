/*
 * Manages reminder entries in the Notification SQLite table through a database handle that the
 * caller supplies. Each row holds a text, an integer start time and an enabled flag. Rows are read
 * back sorted by start time and written or removed by their _id. SQLite assigns that _id on
 * insert.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Notification;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class NotificationTableHelper  {

    private SQLiteDatabase database;

    private final String notificationTable = "Notification";
    private String getTableName() {
        return notificationTable;
    }

    private final String[] notificationColumns =
            {"_id","Text", "StartTime","Enabled"};
    private String[] getTableColumns() {
        return notificationColumns;
    }

    public NotificationTableHelper(SQLiteDatabase db) {
        this.database = db;
        // формат дробных чисел
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", decSymbol);
    }

    public ArrayList<Notification> getAllNotifications() {
        ArrayList<Notification> listNotifications = new ArrayList<>();
        // Every row is returned, sorted by StartTime ascending. Columns are looked up by name, so
        // their position in the projection does not matter.
        Cursor cursor = database.query(getTableName(), getTableColumns(), null,
                null, null, null, "StartTime");
        if (cursor.moveToFirst())
        {
            // перебираем значения в курсоре
            for (int i = 0; i < cursor.getCount(); i++)
            {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String text = cursor.getString(cursor.getColumnIndex("Text"));
                int startTime = cursor.getInt(cursor.getColumnIndex("StartTime"));
                // Any positive Enabled value counts as enabled.
                boolean enabled = cursor.getInt(cursor.getColumnIndex("Enabled")) > 0;
                // Advancing here, before the Notification is built, is harmless because all four
                // values have already been copied out of the current row.
                cursor.moveToNext();

                Notification notification = new Notification();
                notification.setId(id);
                notification.setText(text);
                notification.setStartTime(startTime);
                notification.setEnabled(enabled);
                listNotifications.add(notification);
            }
        }
        cursor.close();
        return listNotifications;
    }

    // округление
    private DecimalFormat dec6;

    /**
     * _id is not written, so SQLite assigns it. The returned row id (or -1 on failure) is not
     * stored back on the notification, so callers need to set it themselves before calling update
     * or delete.
     */
    public long insertNotification(Notification notification)
    {
        ContentValues cv = new ContentValues();
        cv.put("Text", notification.getText());
        cv.put("StartTime", notification.getStartTime());
        cv.put("Enabled", notification.isEnabled());
        long index = database.insert(getTableName(), null, cv);
        return index;
    }

    /**
     * Matches by _id only, so a notification whose id was never set is matched using the
     * Notification's default id value.
     */
    public void deleteNotification(Notification notification) {
        String whereClause = "_id = ?";
        String[] whereArgs = new String[] { Integer.toString(notification.getId()) };
        database.delete(getTableName(), whereClause, whereArgs);
    }

    /**
     * Replaces Text, StartTime and Enabled for the row with this _id. If no row has that _id,
     * nothing changes.
     */
    public void updateNotification(Notification notification) {
        ContentValues cv = new ContentValues();
        cv.put("Text", notification.getText());
        cv.put("StartTime", notification.getStartTime());
        cv.put("Enabled", notification.isEnabled());
        String whereClause = "_id = ?";
        String[] whereArgs = new String[] { Integer.toString(notification.getId()) };
        database.update(getTableName(), cv, whereClause, whereArgs);
    }


}
