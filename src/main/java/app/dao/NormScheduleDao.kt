/*
 * Persists NormEntry rows in the NormSchedule table and resolves the nutrition norm each row
 * points to through NormDao. readSchedule maps a cursor row to a NormEntry, putting _id into
 * entries and the Norm column into units. The lookup and list methods run queries and pass each
 * row through readSchedule. listAll and getRule then call NormDao.getById on units and fall back
 * to NormDao.getDefault when the returned norm is not set. isReady and isReadyFor check for rows
 * with an empty or null Document or with a given Action, and the update and save methods write
 * back using entries as the key.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.NormEntry
import app.model.NutritionNorm
import app.model.toText
import app.sync.FirestoreSyncManager.ReadyCondition

class NormScheduleDao internal constructor(private val database: SingletonUserDatabase) : BaseDao(),
                                                                                          ReadyCondition {
    /**
     * The empty-string test is written into the SQL as '' and no selection arguments are passed.
     * The method returns true when at least one such row exists, found with a limit of 1.
     */
    override fun isReady(): Boolean {
        var result = false
        val cursor: Cursor = database.writableDatabase.query(
                "NormSchedule",
                NormScheduleColumns.instance.columns,
                NormScheduleColumns.COL_DOCUMENT + " = '' OR " + NormScheduleColumns.COL_DOCUMENT
                        + " is null",
                null,
                null,
                null,
                null,
                (1).toText()
        )
        result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * Returns true when a row with the given Action value exists. In this class, Action is written
     * only by updateAction and save, both of which take the value from the entry.
     */
    override fun isReadyFor(action: Int): Boolean {
        var result = false
        val cursor: Cursor = database.writableDatabase.query(
                "NormSchedule",
                NormScheduleColumns.instance.columns,
                NormScheduleColumns.COL_ACTION + " = ?",
                arrayOf(action.toText()),
                null,
                null,
                null,
                (1).toText()
        )
        result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * Looks up one row by _id, and a miss returns a new NormEntry. The norm field is not filled
     * here, unlike in listAll.
     */
    fun getSchedule(id: Int): NormEntry {
        var result = NormEntry()
        val selectionArgs = arrayOf<String?>(id.toText())
        val cursor: Cursor = database.writableDatabase.query(
                "NormSchedule",
                NormScheduleColumns.instance.columns,
                NormScheduleColumns.COL_ID + " = ?",
                selectionArgs,
                null,
                null,
                null
        )

        if (cursor.moveToFirst()) {
            result = readSchedule(cursor)
        }
        cursor.close()
        return result
    }

    /**
     * Returns up to limit rows with this Action, unordered and with no norms attached.
     */
    fun listByAction(action: Int, limit: Int): ArrayList<NormEntry> {
        val result = ArrayList<NormEntry>()
        val cursor: Cursor = database.writableDatabase.query(
                "NormSchedule",
                NormScheduleColumns.instance.columns,
                NormScheduleColumns.COL_ACTION + " = ?",
                arrayOf(action.toString()),
                null,
                null,
                null,
                limit.toText()
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                result.add(readSchedule(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Returns up to limit rows that match isReady's empty-or-null Document filter.
     */
    fun listByEmptyDocument(limit: Int): ArrayList<NormEntry> {
        val result = ArrayList<NormEntry>()
        val cursor: Cursor = database.writableDatabase.query(
                "NormSchedule",
                NormScheduleColumns.instance.columns,
                NormScheduleColumns.COL_DOCUMENT + " = '' OR " + NormScheduleColumns.COL_DOCUMENT
                        + " is null",
                null,
                null,
                null,
                null,
                limit.toText()
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                result.add(readSchedule(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Unlike the other list methods, this one passes COL_ID as orderBy, so rows come back sorted
     * by _id in ascending order.
     */
    fun listAll(): ArrayList<NormEntry> {
        val result = ArrayList<NormEntry>()
        val cursor: Cursor = database.writableDatabase.query(
                "NormSchedule",
                NormScheduleColumns.instance.columns,
                null,
                null,
                null,
                null,
                NormScheduleColumns.COL_ID
        )

        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                result.add(readSchedule(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()

        // attach the referenced norm, or the default norm when it is not set
        val normDao = NormDao(database)
        // Each row costs one getById call, plus one getDefault call when that norm is not set. For
        // example, 10 rows whose norms are all unset lead to 20 NormDao lookups.
        for (schedule in result) {
            val norm = normDao.getById(schedule.units)
            if (norm.isSet()) {
                schedule.norm = norm
            } else {
                schedule.norm = normDao.getDefault()
            }
        }

        return result
    }

    /**
     * Reads only the current cursor row and leaves norm untouched, so callers that need it attach
     * it themselves, as listAll and getRule do. A null Document becomes an empty title.
     */
    fun readSchedule(cursor: Cursor): NormEntry {
        val schedule = NormEntry()
        schedule.entries = cursor.getInt(cursor.getColumnIndexOrThrow(NormScheduleColumns.COL_ID))
        schedule.units = cursor.getInt(cursor.getColumnIndexOrThrow(NormScheduleColumns.COL_NORM))
        schedule.title = cursor.getString(cursor.getColumnIndexOrThrow(NormScheduleColumns.COL_DOCUMENT)) ?: ""
        schedule.action = cursor.getInt(cursor.getColumnIndexOrThrow(NormScheduleColumns.COL_ACTION))
        return schedule
    }

    /**
     * position is used as the _id to look up. The default norm is fetched first and returned when
     * no row has that id or when the row's norm is not set, so the result is never the unset norm
     * from getById.
     */
    fun getRule(position: Int): NutritionNorm {
        val normDao = NormDao(database)
        var result = normDao.getDefault()

        val selectionArgs = arrayOf(position.toString())
        val cursor: Cursor = database.writableDatabase.query(
                "NormSchedule",
                NormScheduleColumns.instance.columns,
                NormScheduleColumns.COL_ID + " = ?",
                selectionArgs,
                null,
                null,
                null
        )
        if (cursor.moveToFirst()) {
            val schedule = readSchedule(cursor)
            // Once a row is found, the result is its norm when getById returns one that is set.
            val norm = normDao.getById(schedule.units)
            if (norm.isSet()) {
                schedule.norm = norm
                result = norm
            }
        }
        cursor.close()
        return result
    }

    /**
     * Writes only Action, for the row whose _id equals item.entries.
     */
    fun updateAction(item: NormEntry) {
        val values = ContentValues()
        values.put(NormScheduleColumns.COL_ACTION, item.action)
        val selectionArgs = arrayOf<String?>(item.entries.toText())
        database.writableDatabase.update(
                "NormSchedule", values, NormScheduleColumns.COL_ID + " = ?", selectionArgs
        )
    }

    /**
     * Copies item.title into Document, the column that isReady and listByEmptyDocument test.
     */
    fun updateDocument(item: NormEntry) {
        val values = ContentValues()
        values.put(NormScheduleColumns.COL_DOCUMENT, item.title)
        val selectionArgs = arrayOf<String?>(item.entries.toText())
        database.writableDatabase.update(
                "NormSchedule", values, NormScheduleColumns.COL_ID + " = ?", selectionArgs
        )
    }

    /**
     * Unlike MeasurementDao.save, Action is taken from the entry rather than reset, and Document
     * is written even when title is empty.
     */
    fun save(normSchedule: NormEntry) {
        val values = ContentValues()
        values.put(NormScheduleColumns.COL_NORM, normSchedule.units)
        values.put(NormScheduleColumns.COL_DOCUMENT, normSchedule.title)
        values.put(NormScheduleColumns.COL_ACTION, normSchedule.action)

        val selectionArgs = arrayOf<String?>(normSchedule.entries.toText())
        // The update leaves _id out of values because it only matches on it. _id is added just
        // before the insert so the new row gets entries as its key. For example, entries 5 with no
        // existing row inserts a row with _id 5.
        val updated = database.writableDatabase.update(
                "NormSchedule", values, NormScheduleColumns.COL_ID + " = ?", selectionArgs
        )

        if (updated == 0) {
            values.put(NormScheduleColumns.COL_ID, normSchedule.entries)
            database.writableDatabase.insert("NormSchedule", null, values)
        }
    }

    /**
     * COLUMNS is the projection every query uses, so it must include each column readSchedule
     * reads.
     */
    private class NormScheduleColumns {
        val columns: Array<String>
            get() = COLUMNS

        companion object {
            val instance: NormScheduleColumns = NormScheduleColumns()
            const val COL_ID = "_id"
            const val COL_NORM = "Norm"
            const val COL_DOCUMENT = "Document"
            const val COL_ACTION = "Action"
            private val COLUMNS: Array<String> = arrayOf(COL_ID, COL_NORM, COL_DOCUMENT, COL_ACTION)
        }
    }
}
