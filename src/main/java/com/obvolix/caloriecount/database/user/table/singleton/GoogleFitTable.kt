/*
 * Stores Google Fit activity records in a SQLite table of the user database and supplies them to
 * the Firestore sync. Every reader runs the same steps: query, walk the cursor, parse each row.
 * Most list readers then drop rows whose action marks them deleted. Deleting has two tiers: a row
 * that never received a Firestore document id is removed outright, while a row with an id is only
 * flagged with action 2. The Firestore section lets the sync find rows that lack a document id or
 * carry a pending action, then write back the id or the new action.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.GoogleFitActivity
import com.obvolix.caloriecount.objects.string

import java.sql.Date
import java.util.Calendar

/**
 * The local reads and the FirestoreLogic overrides work on one table through the database's
 * writable connection, and the class keeps no other state.
 */
class GoogleFitTable(val database: SingletonUserDatabase) : BaseTable(),
    FirestoreManager.FirestoreLogic<GoogleFitActivity> {

    private object Table {

        val name: String = "GoogleFit"
    }

    /**
     * Column names used in every query, insert and update; each must match the table's schema, or
     * getColumnIndexOrThrow in parse throws.
     */
    private object Column {

        val id: String = "_id"

        val date: String = "Date"

        val constant: String = "Constant"

        val startTime: String = "StartTime"

        val endTime: String = "EndTime"

        val calorie: String = "Calorie"

        val steps: String = "Steps"

        /**
         * Holds the Firestore document id; empty or null means the row has not been given one yet.
         */
        val document: String = "Document"

        /**
         * Pending sync action for each row; this class writes 1 for an update and 2 for a delete,
         * and most readers hide rows holding 2.
         */
        val action: String = "Action"

        /**
         * Every query selects all of these, so parse can read any column whichever reader built
         * the cursor.
         */
        val all: Array<String> = arrayOf(id, date, constant, startTime, endTime, calorie, steps, document, action)
    }

    /**
     * Returns every row whose action does not mark it deleted, in the database's natural order.
     */
    fun getAll(): ArrayList<GoogleFitActivity> {

        val result: ArrayList<GoogleFitActivity> = ArrayList()

        val cursor = database.writableDatabase.query(Table.name, Column.all, null, null, null, null, null)

        // moveToFirst is false on an empty result, so the loop is skipped and an empty list comes
        // back; otherwise the loop advances exactly count times.
        if (cursor.moveToFirst()) {

            for (i in 0 until cursor.count) {

                val temp = parse(cursor)

                if (temp.isNotDeleted()) {

                    result.add(temp)
                }

                cursor.moveToNext()
            }
        }

        cursor.close()

        return result
    }

    /**
     * Applies each item's own isValid check on top of getBy, so delete-marked rows are already
     * gone before that check runs.
     */
    fun getValids(date: String): ArrayList<GoogleFitActivity> {

        val list = getBy(date)

        val result: ArrayList<GoogleFitActivity> = ArrayList()

        for (item in list) {

            if (item.isValid()) {

                result.add(item)
            }
        }

        return result
    }

    /**
     * Matches the date string exactly, so the caller must pass the same format that was stored;
     * delete-marked rows are left out.
     */
    fun getBy(date: String): ArrayList<GoogleFitActivity> {

        val result: ArrayList<GoogleFitActivity> = ArrayList()

        val selection: String = "${Column.date} = ?"

        val selectionArgs: Array<String> = arrayOf(date)

        val cursor = database.writableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, null)

        if (cursor.moveToFirst()) {

            for (i in 0 until cursor.count) {

                val temp = parse(cursor)

                if (temp.isNotDeleted()) {

                    result.add(temp)
                }

                cursor.moveToNext()
            }
        }

        cursor.close()

        return result
    }

    /**
     * Unlike the list readers, this keeps delete-marked rows; when no row has the id, a freshly
     * constructed GoogleFitActivity is returned, never null.
     */
    fun get(id: Int): GoogleFitActivity {

        var result = GoogleFitActivity()

        val selection: String = "${Column.id} = ?"

        val selectionArgs: Array<String> = arrayOf(id.toString())

        val cursor = database.writableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, null)

        if (cursor.moveToFirst()) {

            result = parse(cursor)
        }

        cursor.close()

        return result
    }

    /**
     * Maps the cursor's current row without moving it; the caller positions the cursor and closes
     * it.
     */
    private fun parse(cursor: Cursor): GoogleFitActivity {

        val result = GoogleFitActivity()

        val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        
        val date = cursor.getString(cursor.getColumnIndexOrThrow(Column.date))
        
        val constant = cursor.getString(cursor.getColumnIndexOrThrow(Column.constant))
        
        val startTime = cursor.getLong(cursor.getColumnIndexOrThrow(Column.startTime))
        
        val endTime = cursor.getLong(cursor.getColumnIndexOrThrow(Column.endTime))
        
        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
        
        val steps = cursor.getInt(cursor.getColumnIndexOrThrow(Column.steps))
        
        // A null document is read back as an empty string, so callers see one value for a row that
        // has no document id yet.
        val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))

        result.id = id
        
        result.setDate(date)
        
        result.constant = constant
        
        result.startTime = startTime
        
        result.endTime = endTime
        
        result.calorie = calorie
        
        result.steps = steps
        
        result.document = document
        
        result.action = action

        return result
    }

    /**
     * The id is not written, leaving the key to the database; document and action are stored as
     * the activity holds them, and the insert result is not checked.
     */
    fun insert(activity: GoogleFitActivity) {

        val values: ContentValues = ContentValues()

        values.put(Column.date, activity.getDate())

        values.put(Column.constant, activity.constant)

        values.put(Column.startTime, activity.startTime)

        values.put(Column.endTime, activity.endTime)

        values.put(Column.calorie, activity.calorie)

        values.put(Column.steps, activity.steps)

        values.put(Column.document, activity.document)

        values.put(Column.action, activity.action)

        database.writableDatabase.insert(Table.name, null, values)
    }

    fun update(activity: GoogleFitActivity) {

        val values: ContentValues = ContentValues()

        values.put(Column.date, activity.getDate())

        values.put(Column.constant, activity.constant)

        values.put(Column.startTime, activity.startTime)

        values.put(Column.endTime, activity.endTime)

        values.put(Column.calorie, activity.calorie)

        values.put(Column.steps, activity.steps)

        // Skipping an empty document keeps a stored document id from being wiped by an in-memory
        // copy that lacks it.
        if (activity.isNotEmptyDocument()) {

            values.put(Column.document, activity.document)
        }

        values.put(Column.action, activity.action)

        val whereClause: String = "${Column.id} = ?"

        // Targets only the row whose id was read back by parse, so an activity never loaded from
        // this table may match no row.
        val whereArgs: Array<String> = arrayOf(activity.id.string)

        database.writableDatabase.update(Table.name, values, whereClause, whereArgs)
    }

    /**
     * Runs the two-tier delete on each visible row of that date: rows without a document id
     * vanish, rows with one become delete-marked.
     */
    fun delete(date: String) {

        for (fit in getBy(date)) {

            delete(fit)
        }
    }

    /**
     * Removes the row at once and leaves no delete marker for the sync; delete uses this only for
     * rows without a document id.
     */
    fun erase(googleFit: GoogleFitActivity) {

        val whereClause: String = "${Column.id} = ?"

        val whereArgs: Array<String> = arrayOf(googleFit.id.string)

        database.writableDatabase.delete(Table.name, whereClause, whereArgs)
    }

    /**
     * Hard-deletes every row on the date, including rows with a document id, and gives the sync no
     * delete marker.
     */
    fun erase(date: String) {

        val whereClause: String = "${Column.date} = ?"

        val whereArgs: Array<String> = arrayOf(date)

        database.writableDatabase.delete(Table.name, whereClause, whereArgs)
    }

    /**
     * Dates are compared as strings, so "<=" follows calendar order only when stored dates use a
     * fixed-width, year-first format; rows come back oldest first.
     */
    fun getBefore(date: String): ArrayList<GoogleFitActivity> {

        val result: ArrayList<GoogleFitActivity> = ArrayList()

        val selection = "${Column.date} <= ?"

        val selectionArgs = arrayOf(date)

        val order: String = Column.date

        val cursor = database.writableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, order)

        if (cursor.moveToFirst()) {

            for (i in 0 until cursor.count) {

                val temp = parse(cursor)

                if (temp.isNotDeleted()) {

                    result.add(temp)
                }

                cursor.moveToNext()
            }
        }

        cursor.close()

        return result
    }

    /**
     * Passes every visible row on or before the date to delete, one row at a time.
     */
    fun cleanup(date: String) {

        val list = getBefore(date)

        for (item in list) {

            delete(item)
        }
    }

    // Removes up to 100 blank, not yet deleted entries that are at least five days old
    fun cleanupBlank() {

        val calendar: Calendar = Calendar.getInstance()

        // Moves the cutoff back five days; java.sql.Date.toString then writes it as yyyy-mm-dd for
        // the string comparison below.
        calendar.add(Calendar.DAY_OF_YEAR, -5)

        val date: String = Date(calendar.timeInMillis).toString()

        // The SQL filter picks rows with zero start time, end time and calorie that are not
        // already delete-marked; isBlank then decides on the parsed object before anything is
        // removed.
        val selection = "${Column.date} <= ? AND ${Column.startTime} = ? AND ${Column.endTime} = ? AND ${Column.calorie} = ? AND ${Column.action} != ?"

        val selectionArgs = arrayOf(date, "0", "0", "0", 2.string)

        val order: String = Column.date

        // The limit of 100 bounds one pass, so a larger backlog needs repeated calls.
        val cursor = database.writableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, order, "100")

        if (cursor.moveToFirst()) {

            for (i in 0 until cursor.count) {

                val temp = parse(cursor)

                if (temp.isBlank()) {

                    // Goes through the two-tier delete, so a blank row that has a document id is
                    // flagged rather than removed.
                    delete(temp)
                }

                cursor.moveToNext()
            }
        }

        cursor.close()
    }

    fun delete(googleFit: GoogleFitActivity) {

        if (googleFit.isEmptyDocument()) {

            erase(googleFit)

        } else {

            setActionDelete(googleFit)
        }
    }

    /**
     * Returns the local id for a document id, or 0 when the argument is empty or no row has it;
     * delete-marked rows still match, and only the first match is used.
     */
    fun getId(document: String): Int {

        if (document.length == 0) {

            return 0
        }

        var result = 0
        
        val selection: String = "${Column.document} = ?"
        
        val selectionArgs: Array<String> = arrayOf(document)

        val cursor = database.writableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, null)

        if (cursor.moveToFirst()) {

            val googleFit = parse(cursor)

            result = googleFit.id
        }

        cursor.close()

        return result
    }

    //--------------------------------- Firestore ------------------------------------------------

    override fun hasEmptyDocument(): Boolean {

        var result: Boolean = false

        // Treats both an empty string and NULL as a missing document id, matching the
        // null-to-empty conversion in parse.
        val selection: String = "${Column.document} = '' OR ${Column.document} is null"

        val cursor = database.writableDatabase.query(Table.name, Column.all, selection, null 
            , null, null, 1.string)

        // One matching row is enough to return true.
        if (cursor.moveToFirst()) {

            result = true
        }

        cursor.close()

        return result
    }

    /**
     * Reports whether any row holds the given action code; the limit of 1 stops the query at the
     * first match.
     */
    override fun hasAction(action: Int): Boolean {

        var result: Boolean = false

        val selection: String = "${Column.action}  = ?"

        val selectionArgs = arrayOf(action.string)

        val cursor = database.writableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, null, 1.string)

        if (cursor.moveToFirst()) {

            result = true
        }

        cursor.close()

        return result
    }

    /**
     * Returns up to limit rows without a document id, and does not apply the deleted filter that
     * the local readers use.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<GoogleFitActivity> {

        val result: ArrayList<GoogleFitActivity> = ArrayList()

        val selection: String = "${Column.document} = '' OR ${Column.document} is null"
        
        val limitString = limit.string

        val cursor = database.writableDatabase.query(Table.name, Column.all, selection, null,null, null, null, limitString)

        if (cursor.moveToFirst()) {

            for (i in 0 until cursor.count) {

                result.add(parse(cursor))

                cursor.moveToNext()
            }
        }

        cursor.close()

        return result
    }

    /**
     * Returns up to limit rows with exactly this action code, delete-marked rows included, so
     * pending deletes can be listed too.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<GoogleFitActivity> {

        val result: ArrayList<GoogleFitActivity> = ArrayList()

        val selection: String = "${Column.action} = ?"
        
        val selectionArgs = arrayOf(action.string)
        
        val limitString = limit.string

        val cursor = database.writableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, null, limitString)

        if (cursor.moveToFirst()) {

            for (i in 0 until cursor.count) {

                result.add(parse(cursor))

                cursor.moveToNext()
            }
        }

        cursor.close()

        return result
    }

    /**
     * Writes only the document column of the row with the item's id, leaving data and action
     * unchanged.
     */
    override fun updateDocument(item: GoogleFitActivity) {

        val values: ContentValues = ContentValues()

        values.put(Column.document, item.document)

        val whereClause: String = "${Column.id} = ?"

        val whereArgs: Array<String> = arrayOf(item.id.string)

        database.writableDatabase.update(Table.name, values, whereClause, whereArgs)
    }

    /**
     * Copies the item's in-memory action to its row; every other column stays as it is.
     */
    override fun updateAction(item: GoogleFitActivity) {

        val values: ContentValues = ContentValues()

        values.put(Column.action, item.action)

        val whereClause: String = "${Column.id} = ?"

        val whereArgs: Array<String> = arrayOf(item.id.string)

        database.writableDatabase.update(Table.name, values, whereClause, whereArgs)
    }

    /**
     * Flags the row with action 2 but keeps it in the table, so the local list readers hide it
     * from then on.
     */
    override fun setActionDelete(item: GoogleFitActivity) {

        val values: ContentValues = ContentValues()

        values.put(Column.action, 2)

        val whereClause: String = "${Column.id} = ?"

        val whereArgs: Array<String> = arrayOf(item.id.string)

        database.writableDatabase.update(Table.name, values, whereClause, whereArgs)
    }

    /**
     * Sets the row's action to 1 whatever the item's in-memory action holds, and leaves that
     * in-memory field unchanged.
     */
    override fun setActionUpdate(item: GoogleFitActivity) {

        val values: ContentValues = ContentValues()

        values.put(Column.action, 1)

        val whereClause: String = "${Column.id} = ?"

        val whereArgs: Array<String> = arrayOf(item.id.string)

        database.writableDatabase.update(Table.name, values, whereClause, whereArgs)
    }

    /**
     * Each of these properties runs a fresh query on every access, so the answer reflects the
     * table at the moment it is read.
     */
    override val haveCreations: Boolean
        get() = hasEmptyDocument()

    override val haveUpdates: Boolean
        get() = hasAction(Action.update)

    override val haveDeletes: Boolean
        get() = hasAction(Action.delete)
}
