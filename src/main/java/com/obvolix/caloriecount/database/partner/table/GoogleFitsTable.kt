/*
 * Stores Google Fit activity rows for partners in the GoogleFits table of the partner database and
 * turns rows back into GoogleFitActivity objects. Writers build ContentValues from an activity.
 * Updates and single deletes are keyed on the _ID column, while partner-wide deletes use the Owner
 * column. Every read goes through parse, and the list readers walk the cursor row by row and close
 * it before returning. getValids is the filtered path: getDay narrows the rows to one owner and
 * one date and drops deleted rows, then the activity's own isValid check is applied.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.database.user.table.singleton.BaseTable
import com.obvolix.caloriecount.objects.GoogleFitActivity
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.getString

class GoogleFitsTable(val database: PartnerDatabase): BaseTable() {

    private object Table {
        const val name = "GoogleFits"
    }

    private object Column {
        const val id = BaseColumns._ID
        const val date = "Date"
        const val constant = "Constant"
        const val startTime = "StartTime"
        const val endTime = "EndTime"
        const val calorie = "Calorie"
        const val steps = "Steps"
        const val document = "Document"
        const val action = "Action"
        const val owner = "Owner"

        /**
         * Projection used by every query in this table, so parse can look up each of these columns
         * by name; a column read in parse but missing from this array would make
         * getColumnIndexOrThrow throw.
         */
        val all = arrayOf(id, date, constant, startTime, endTime, calorie, steps, document, action, owner)
    }

    /**
     * Writes every column except _ID, including the owner, so the row can later be found by getDay
     * or removed by erase(partner).
     */
    fun insert(activity: GoogleFitActivity) {
        val values = ContentValues().apply {
            put(Column.date, activity.date)
            put(Column.constant, activity.constant)
            put(Column.startTime, activity.startTime)
            put(Column.endTime, activity.endTime)
            put(Column.calorie, activity.calorie)
            put(Column.steps, activity.steps)
            put(Column.document, activity.document)
            put(Column.action, activity.action)
            put(Column.owner, activity.ownerId)
        }
        database.writableDatabase.insert(Table.name, null, values)
    }

    /**
     * Rewrites the row whose _ID equals activity.id. Owner is not among the values, so an update
     * never moves a row to another partner, and if no row has that id nothing changes.
     */
    fun update(activity: GoogleFitActivity) {
        val values = ContentValues().apply {
            put(Column.date, activity.date)
            put(Column.constant, activity.constant)
            put(Column.startTime, activity.startTime)
            put(Column.endTime, activity.endTime)
            put(Column.calorie, activity.calorie)
            put(Column.steps, activity.steps)
            // Document is written only when the activity has one, so updating with an empty
            // document keeps the value already stored instead of blanking it.
            if (activity.isNotEmptyDocument()) {
                put(Column.document, activity.document)
            }
            put(Column.action, activity.action)
        }
        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(getString(activity.id))
        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    fun erase(googleFitActivity: GoogleFitActivity) {
        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(getString(googleFitActivity.id))
        database.writableDatabase.delete(Table.name, selection, selectionArgs)
    }

    /**
     * Removes every activity whose Owner equals the partner's uniqueId, the same value that insert
     * stores from activity.ownerId.
     */
    fun erase(partner: Partner) {
        val selection = "${Column.owner} = ?"
        val selectionArgs = arrayOf(partner.uniqueId)
        database.writableDatabase.delete(Table.name, selection, selectionArgs)
    }

    private fun parse(cursor: Cursor): GoogleFitActivity {
        return GoogleFitActivity().apply {
            id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
            date = cursor.getString(cursor.getColumnIndexOrThrow(Column.date))
            constant = cursor.getString(cursor.getColumnIndexOrThrow(Column.constant))
            startTime = cursor.getLong(cursor.getColumnIndexOrThrow(Column.startTime))
            endTime = cursor.getLong(cursor.getColumnIndexOrThrow(Column.endTime))
            calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
            steps = cursor.getInt(cursor.getColumnIndexOrThrow(Column.steps))
            // A NULL Document becomes an empty string, so callers can test it with
            // isNotEmptyDocument instead of checking for null.
            document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
            action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
            ownerId = cursor.getString(cursor.getColumnIndexOrThrow(Column.owner))
        }
    }

    /**
     * Returns the first row whose Document matches, or a newly constructed GoogleFitActivity when
     * none does. Callers must tell a miss from a hit by the returned object's fields, not by null.
     */
    fun findBy(document: String): GoogleFitActivity {
        var activity = GoogleFitActivity()
        val selection = "${Column.document} = ?"
        val selectionArgs = arrayOf(document)
        val cursor = database.readableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, null)
        cursor.let {
            if (cursor.moveToFirst()) {
                activity = parse(cursor)
            }
            cursor.close()
        }
        return activity
    }

    /**
     * Returns all rows with Date at or before the given value, sorted by Date ascending. The
     * comparison and the ordering follow SQLite's rules for the stored Date values, and deleted
     * rows are not filtered out here.
     */
    fun getAllBefore(including: String): ArrayList<GoogleFitActivity> {
        val activities = arrayListOf<GoogleFitActivity>()
        val selection = "${Column.date} <= ?"
        val selectionArgs = arrayOf(including)
        val cursor = database.readableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, Column.date)
        cursor.let {
            if (cursor.moveToFirst()) {
                // moveToFirst already placed the cursor on the first row, so parsing before each
                // moveToNext reads each of the count rows exactly once.
                repeat(cursor.count) {
                    activities.add(parse(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return activities
    }

    fun getValids(clientId: String, date: String): List<GoogleFitActivity> {
        return getDay(clientId, date).filter {
            it.isValid()
        }
    }

    /**
     * Matches owner and date exactly and drops any row that isNotDeleted rejects. For example,
     * clientId "a" with date "d" returns only the rows stored with Owner "a" and Date "d".
     */
    private fun getDay(clientId: String, date: String): ArrayList<GoogleFitActivity> {
        val activities = arrayListOf<GoogleFitActivity>()
        val selection = "${Column.owner} = ? AND ${Column.date} = ?"
        val selectionArgs = arrayOf(clientId, date)
        val cursor = database.writableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, null)
        cursor.let {
            if (it.moveToFirst()) {
                repeat(it.count){
                    val activity = parse(cursor)
                    if (activity.isNotDeleted()) {
                        activities.add(activity)
                    }
                    cursor.moveToNext()
                }
            }
            it.close()
        }
        return activities
    }
}
