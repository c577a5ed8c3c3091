/*
 * Reads and writes reminder notifications in the "Notification" table through its own
 * SQLiteDatabase reference instead of BaseTable. getAllNotifications returns every row ordered by
 * StartTime, insertNotification lets SQLite assign the _id and returns it, and update and delete
 * match rows on that _id. Only text, start time and the enabled flag are stored besides the id.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Notification;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class NotificationTable {

    private static final String tableName = "Notification";
    private DecimalFormat dec6;
    private SQLiteDatabase database;
    private final String[] tableColumns = {
            Column.id,
            Column.text,
            Column.startTime,
            Column.enabled
    };

    public NotificationTable(SQLiteDatabase database) {
        this.database = database;

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", symbols);
    }

    public ArrayList<Notification> getAllNotifications() {
        ArrayList<Notification> res = new ArrayList<>();
        // Ordering by StartTime returns notifications from the smallest stored start value upward.
        Cursor cursor = database.query(
                tableName,
                tableColumns,
                null,
                null,
                null,
                null,
                Column.startTime
        );
        // An empty table makes moveToFirst false, and an empty list is returned.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // getColumnIndex returns -1 instead of throwing when a name is missing, so these
                // reads rely on all four columns being in tableColumns.
                int id          = cursor.getInt(cursor.getColumnIndex(Column.id));
                String text     = cursor.getString(cursor.getColumnIndex(Column.text));
                int startTime   = cursor.getInt(cursor.getColumnIndex(Column.startTime));
                boolean enabled = cursor.getInt(cursor.getColumnIndex(Column.enabled)) > 0;

                // The cursor moves before the object is built, which is harmless because the row's
                // values were already read into locals.
                cursor.moveToNext();

                Notification notification = new Notification();
                notification.setId(id);
                notification.setText(text);
                notification.setStartTime(startTime);
                notification.setEnabled(enabled);

                res.add(notification);
            }
        }
        cursor.close();
        return res;
    }

    /**
     * _id is not put, so SQLite assigns it; the returned row id is -1 when the insert fails, and
     * the passed Notification's own id is not set here.
     */
    public long insertNotification(Notification notification) {
        ContentValues values = new ContentValues();
        values.put(Column.text, notification.getText());
        values.put(Column.startTime, notification.getStartTime());
        values.put(Column.enabled, notification.isEnabled());

        long id = database.insert(
                tableName,
                null,
                values
        );
        return id;
    }

    /**
     * Only the notification's id is used; an id with no row deletes nothing.
     */
    public void deleteNotification(Notification notification) {
        String[] whereArgs = new String[]{
                Integer.toString(notification.getId())
        };
        database.delete(
                tableName,
                Column.id+" = ?",
                whereArgs
        );
    }

    /**
     * Overwrites text, start time and enabled for the row with the same _id; the id itself is
     * never changed.
     */
    public void updateNotification(Notification notification) {
        ContentValues values = new ContentValues();
        values.put(Column.text, notification.getText());
        values.put(Column.startTime, notification.getStartTime());
        values.put(Column.enabled, notification.isEnabled());

        String[] whereArgs = new String[]{
                Integer.toString(notification.getId())
        };
        database.update(
                tableName,
                values,
                Column.id+" = ?",
                whereArgs
        );
    }

    private static class Column {
        public static final String id           = "_id";
        public static final String text         = "Text";
        public static final String startTime    = "StartTime";
        public static final String enabled      = "Enabled";
    }
}
