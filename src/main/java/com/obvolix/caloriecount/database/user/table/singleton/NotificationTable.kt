/*
 * Reads and writes the Notification table of the user database through the writable handle of the
 * SingletonUserDatabase it is given. Reading maps each row to a Notification in StartTime order.
 * Insert, update and delete each take a Notification and address its row by the _id column. The
 * only state kept between calls is the database reference.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.Notification
import com.obvolix.caloriecount.objects.getString

class NotificationTable(val database: SingletonUserDatabase) : BaseTable() {

    private object Table {
        const val name = "Notification"
    }

    private object Column {
        const val id = "_id"
        const val text = "Text"
        const val startTime = "StartTime"
        const val enabled = "Enabled"

        val all = arrayOf(id, text, startTime, enabled)
    }

    /**
     * Returns every row in ascending StartTime order. An empty table gives an empty list because
     * moveToFirst fails and the loop never runs.
     */
    fun getAllNotifications(): ArrayList<Notification> {
        val notifications = arrayListOf<Notification>()

        val db = database.writableDatabase
        val cursor = db.query(Table.name, Column.all, null, null, null, null, Column.startTime)

        if (cursor.moveToFirst()) {
            val cursorSize = cursor.count

            for (i in 0..cursorSize-1) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
                val text = cursor.getString(cursor.getColumnIndexOrThrow(Column.text))
                val startTime = cursor.getInt(cursor.getColumnIndexOrThrow(Column.startTime))
                // Enabled is read as an integer, so any positive value means true. The Boolean put
                // by insertNotification and updateNotification is stored by SQLite as 1 or 0, so
                // it round-trips.
                val enabled = cursor.getInt(cursor.getColumnIndexOrThrow(Column.enabled)) > 0

                // The cursor advances as soon as the values are read, so each of the count passes
                // reads a different row and every row is visited once.
                cursor.moveToNext()

                val notification = Notification()
                notification.id = id
                notification.text = text
                notification.startTime = startTime
                notification.isEnabled = enabled

                notifications.add(notification)
            }
        }

        cursor.close()

        return notifications
    }

    /**
     * The id is not written, so SQLite assigns a new _id. The return value is that row id, or -1
     * if the insert fails.
     */
    fun insertNotification(notification: Notification): Long {
        val values = ContentValues().apply {
            put(Column.text, notification.text)
            put(Column.startTime, notification.startTime)
            put(Column.enabled, notification.isEnabled)
        }

        return database.writableDatabase.insert(Table.name, null, values)
    }

    /**
     * Removes only the row whose _id equals notification.id; an id that matches no row deletes
     * nothing.
     */
    fun deleteNotification(notification: Notification) {
        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(notification.id.getString())

        database.writableDatabase.delete(Table.name, selection, selectionArgs)
    }

    /**
     * Overwrites the text, start time and enabled flag of the row with the notification's id. The
     * id itself is never changed.
     */
    fun updateNotification(notification: Notification) {
        val values = ContentValues().apply {
            put(Column.text, notification.text)
            put(Column.startTime, notification.startTime)
            put(Column.enabled, notification.isEnabled)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(notification.id.getString())

        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

}
