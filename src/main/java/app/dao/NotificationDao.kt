/*
 * Keeps the Notification table in step with TimeSlot objects: one row per slot, holding its label,
 * start time in minutes and enabled flag. The slot's position serves as the row's _id for updates
 * and deletes, and getAll returns slots sorted by start time.
 */
package app.dao

import android.content.ContentValues
import app.db.SingletonUserDatabase
import app.model.TimeSlot
import app.model.toText

class NotificationDao(private val database: SingletonUserDatabase) : BaseDao() {

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails; the slot's
     * position is not set here.
     */
    fun insert(timeSlot: TimeSlot): Long {
        val cv = ContentValues()
        cv.put("Text", timeSlot.getLabel())
        cv.put("StartTime", timeSlot.getTotalMinutes())
        // The Boolean is stored as 1 or 0, which getAll reads back as a test for greater than 0.
        cv.put("Enabled", timeSlot.isEnabled())
        return this.database.getWritableDatabase().insert("Notification", null, cv)
    }

    /**
     * Finds the row by getPosition(); when no row has that _id, nothing is changed.
     */
    fun update(timeSlot: TimeSlot) {
        val cv = ContentValues()
        cv.put("Text", timeSlot.getLabel())
        cv.put("StartTime", timeSlot.getTotalMinutes())
        cv.put("Enabled", timeSlot.isEnabled())
        val array = arrayOf(timeSlot.getPosition().toText())
        this.database.getWritableDatabase().update("Notification", cv, "_id = ?", array)
    }

    fun delete(timeSlot: TimeSlot) {
        val array = arrayOf(timeSlot.getPosition().toText())
        this.database.getWritableDatabase().delete("Notification", "_id = ?", array)
    }

    /**
     * The rows come back in ascending StartTime order, so a slot at 480 minutes comes before one
     * at 540.
     */
    fun getAll(): ArrayList<TimeSlot> = ArrayList<TimeSlot>().apply {
        val query =
            this@NotificationDao.database.getWritableDatabase()
                .query("Notification", NotificationColumns.getColumns(), null, null, null, null, "StartTime")
        if (query.moveToFirst()) {
            val size = query.getCount()
            for (i in 0 until size) {
                val id = query.getInt(query.getColumnIndexOrThrow("_id"))
                val text = query.getString(query.getColumnIndexOrThrow("Text")) ?: ""
                val startTime = query.getInt(query.getColumnIndexOrThrow("StartTime"))
                val enabled = query.getInt(query.getColumnIndexOrThrow("Enabled")) > 0
                // Every column of the current row has already been read, so the cursor can move on
                // before the TimeSlot is built.
                query.moveToNext()
                add(
                    TimeSlot().apply {
                        setPosition(id)
                        setLabel(text)
                        setTotalMinutes(startTime)
                        setEnabled(enabled)
                    }
                )
            }
        }
        query.close()
    }

    private object NotificationColumns {
        private val columns = arrayOf("_id", "Text", "StartTime", "Enabled")
        fun getColumns() = columns
    }
}
