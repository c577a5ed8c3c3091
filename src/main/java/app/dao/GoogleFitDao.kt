package app.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.db.SingletonUserDatabase
import app.model.FitnessSession
import app.model.toText
import app.sync.FirestoreSyncManager.ReadyCondition
import java.sql.Date
import java.util.Calendar

/**
 * DAO for the GoogleFit table, which stores fitness session records
 * together with their document and sync action state.
 */
class GoogleFitDao(private val database: SingletonUserDatabase) : BaseDao(), ReadyCondition {
    /**
     * Column names of the GoogleFit table.
     */
    private class GoogleFitColumns {
        companion object {
            /**
             * Every query reads all these columns because readGoogleFit looks each one up with
             * getColumnIndexOrThrow, which throws if a column is missing from the cursor.
             */
            val COLUMNS: Array<String> = arrayOf<String>(
                "_id",
                "Date",
                "Constant",
                "StartTime",
                "EndTime",
                "Calorie",
                "Steps",
                "Document",
                "Action"
            )
        }
    }

    /**
     * Marshals a [Cursor] row into a [FitnessSession] model instance.
     * 
     * @param cursor The active cursor pointing to a Google Fit row.
     * @return The populated [FitnessSession] object.
     */
    private fun readGoogleFit(cursor: Cursor): FitnessSession {
        val googleFit = FitnessSession()

        val sessionCount: Int = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        val date: String? = cursor.getString(cursor.getColumnIndexOrThrow("Date"))

        // A null Constant or Document becomes an empty string, so callers never get null for the
        // activity name or note. Date is passed on as read and may be null.
        var activityName: String? = cursor.getString(cursor.getColumnIndexOrThrow("Constant"))
        if (activityName == null) activityName = ""

        val startTime: Long = cursor.getLong(cursor.getColumnIndexOrThrow("StartTime"))
        val endTime: Long = cursor.getLong(cursor.getColumnIndexOrThrow("EndTime"))
        // The Calorie column holds the value the model keeps as distance. insert and updateAll
        // write it back to the same column.
        val distance: Float = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
        val steps: Int = cursor.getInt(cursor.getColumnIndexOrThrow("Steps"))

        var note: String? = cursor.getString(cursor.getColumnIndexOrThrow("Document"))
        if (note == null) note = ""

        val action: Int = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))

        googleFit.setSessionCount(sessionCount)
        googleFit.setDate(date)
        googleFit.setActivityName(activityName)
        googleFit.setStartTime(startTime)
        googleFit.setEndTime(endTime)
        googleFit.setDistance(distance)
        googleFit.setSteps(steps)
        googleFit.setNote(note)
        googleFit.setAction(action)

        return googleFit
    }

    /**
     * Checks if there are any sessions without a document.
     * 
     * @return True if such a session exists.
     */
    override fun isReady(): Boolean {
        val db = database.getWritableDatabase()

        val columns = GoogleFitColumns.COLUMNS
        // An empty string and null both count as having no document. getWithoutDocument uses the
        // same test.
        val selection = "Document = '' OR Document is null"
        val cursor = db.query("GoogleFit", columns, selection, null, null, null, toText(1))

        // Only whether a row exists matters, so the result of moveToFirst is the answer.
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * Checks if there are sessions with a specific sync action state.
     * 
     * @param action Numeric state constant.
     * @return True if matching records are present.
     */
    override fun isReadyFor(action: Int): Boolean {
        val db = database.getWritableDatabase()

        val columns = GoogleFitColumns.COLUMNS
        val selection = "Action  = ?"
        val selectionArgs = arrayOf<String>(toText(action))
        // The last argument limits the result to one row, which is enough to tell whether any row
        // matches.
        val cursor = db.query("GoogleFit", columns, selection, selectionArgs, null, null, null, toText(1))

        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * Deletes or marks as cancelled each pending record on or before the given date.
     * 
     * @param date Target date string.
     */
    fun syncByDate(date: String) {
        // Rows come back ordered by Date, so the oldest are removed or cancelled first.
        val pending = getPendingUpTo(date)
        for (googleFit in pending) {
            removeOrUpdate(googleFit)
        }
    }

    /**
     * Removes or cancels up to 100 blank records dated five or more days ago
     * whose start time, end time and calories are zero.
     */
    fun removeStaleEntries() {
        val db = database.getWritableDatabase()

        val columns = GoogleFitColumns.COLUMNS
        val selection =
            "Date <= ? AND StartTime = ? AND EndTime = ? AND Calorie = ? AND Action != ?"
        // The cutoff is today minus five days. java.sql.Date.toString gives yyyy-mm-dd, so the
        // text comparison on Date follows the calendar only if stored dates use that same format.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -5)

        val date = Date(calendar.getTimeInMillis())
        val value = date.toString()
        // Action 2 is the state set by markCancelled. Excluding it keeps rows that are already
        // cancelled from being picked again.
        val selectionArgs: Array<String?> = arrayOf<String?>(value, "0", "0", "0", toText(2))
        // Ordered by Date with a limit of 100, each call handles at most the 100 oldest matching
        // rows. Further rows wait for later calls.
        val cursor = db.query("GoogleFit", columns, selection, selectionArgs, null, null, "Date", "100")

        if (cursor.moveToFirst()) {
            val count = cursor.getCount()

            for (i in 0..<count) {
                val googleFit = readGoogleFit(cursor)
                // isBlank on the model narrows the SQL filter further, so a row whose times and
                // calories are zero can still be kept.
                if (googleFit.isBlank() == true) {
                    removeOrUpdate(googleFit)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
    }

    /**
     * Deletes the record if it has no document, else marks it as cancelled.
     */
    fun removeOrUpdate(googleFit: FitnessSession) {
        // A row with no document is deleted outright. A row with a document is kept and set to
        // action 2, so its document reference stays in the table.
        if (googleFit.isNoteEmpty() == true) {
            deleteById(googleFit)
        } else {
            markCancelled(googleFit)
        }
    }

    /**
     * Deletes all records for a specific date.
     * 
     * @param date Target date string.
     */
    fun deleteByDate(date: String) {
        val db = database.getWritableDatabase()

        val whereClause = "Date = ?"
        val whereArgs: Array<String?> = arrayOf<String?>(date)
        // Removes every row on that date whatever its document or action, unlike removeOrUpdate.
        db.delete("GoogleFit", whereClause, whereArgs)
    }

    /**
     * Deletes a record from the local database by its unique SQLite ID.
     * 
     * @param googleFit Session object containing the target ID.
     */
    fun deleteById(googleFit: FitnessSession) {
        val db = database.getWritableDatabase()

        val whereClause = "_id = ?"
        val whereArgs = arrayOf<String>(toText(googleFit.getSessionCount()))
        db.delete("GoogleFit", whereClause, whereArgs)
    }

    /**
     * Retrieves a single session record by its local primary key ID.
     */
    fun getById(id: Int): FitnessSession {
        // Returns a new empty FitnessSession, never null, when no row has this id.
        var googleFit = FitnessSession()

        val db = database.getWritableDatabase()

        val columns = GoogleFitColumns.COLUMNS
        val selection = "_id = ?"
        val selectionArgs = arrayOf<String?>(id.toString() + "")
        val cursor = db.query("GoogleFit", columns, selection, selectionArgs, null, null, null)

        if (cursor.moveToFirst()) googleFit = readGoogleFit(cursor)
        cursor.close()

        return googleFit
    }

    /**
     * Retrieves activity sessions matching a specific synchronization action.
     */
    fun getByAction(action: Int, limit: Int): ArrayList<FitnessSession> {
        val googleFitList = ArrayList<FitnessSession>()

        val db = database.getWritableDatabase()

        val columns = GoogleFitColumns.COLUMNS
        val selection = "Action = ?"
        val selectionArgs: Array<String> = arrayOf<String>(toText(action))
        // The limit is passed as text. The query returns at most that many rows, in no set order.
        val cursor = db.query("GoogleFit", columns, selection, selectionArgs, null, null, null, toText(limit))


        if (cursor.moveToFirst()) {
            val records = cursor.getCount()
            for (i in 0..<records) {
                googleFitList.add(readGoogleFit(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()

        return googleFitList
    }

    /**
     * Retrieves all sessions that are not of an active type.
     */
    fun getPending(): ArrayList<FitnessSession> {
        val pendingList = ArrayList<FitnessSession>()

        val db = database.getWritableDatabase()

        val columns = GoogleFitColumns.COLUMNS
        // All rows are loaded and then filtered in memory by isNotActiveType, so the cost grows
        // with the whole table.
        val cursor = db.query("GoogleFit", columns, null, null, null, null, null)

        if (cursor.moveToFirst()) {
            val records = cursor.getCount()
            for (i in 0..<records) {
                val googleFit = readGoogleFit(cursor)
                if (googleFit.isNotActiveType() == true) pendingList.add(googleFit)
                cursor.moveToNext()
            }
        }
        cursor.close()

        return pendingList
    }

    /**
     * Retrieves pending sessions up to and including a given date boundary.
     */
    fun getPendingUpTo(endDate: String): ArrayList<FitnessSession> {
        val pendingList = ArrayList<FitnessSession>()

        val db = database.getWritableDatabase()

        val columns = GoogleFitColumns.COLUMNS
        // Date is compared as text, so endDate needs the same format as the stored dates for <= to
        // mean on or before.
        val selection = "Date <= ?"
        val selectionArgs = arrayOf<String?>(endDate)
        val orderBy = "Date"
        val cursor = db.query("GoogleFit", columns, selection, selectionArgs, null, null, orderBy)

        if (cursor.moveToFirst()) {
            val records = cursor.getCount()

            for (i in 0..<records) {
                val googleFit = readGoogleFit(cursor)
                if (googleFit.isNotActiveType() == true) pendingList.add(googleFit)

                cursor.moveToNext()
            }
        }
        cursor.close()

        return pendingList
    }

    /**
     * Retrieves all pending sessions recorded on a specific date.
     */
    fun getPendingForDate(date: String): ArrayList<FitnessSession> {
        val pendingList: ArrayList<FitnessSession> = ArrayList<FitnessSession>()

        val db: SQLiteDatabase = database.getWritableDatabase()

        val columns = GoogleFitColumns.COLUMNS
        val selection = "Date = ?"
        val selectionArgs = arrayOf<String?>(date)
        val cursor = db.query("GoogleFit", columns, selection, selectionArgs, null, null, null)

        if (cursor.moveToFirst()) {
            val records = cursor.getCount()

            for (i in 0..<records) {
                val googleFit: FitnessSession = readGoogleFit(cursor)
                if (googleFit.isNotActiveType()) pendingList.add(googleFit)

                cursor.moveToNext()
            }
        }
        cursor.close()

        return pendingList
    }

    /**
     * Retrieves up to [limit] records that have no document yet.
     */
    fun getWithoutDocument(limit: Int): ArrayList<FitnessSession> {
        val googleFitList: ArrayList<FitnessSession> = ArrayList<FitnessSession>()

        val db: SQLiteDatabase = database.getWritableDatabase()

        val columns = GoogleFitColumns.COLUMNS
        val selection = "Document = '' OR Document is null"
        val cursor = db.query("GoogleFit", columns, selection, null, null, null, null, toText(limit))

        if (cursor.moveToFirst()) {
            val records = cursor.getCount()
            for (i in 0..<records) {
                googleFitList.add(readGoogleFit(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()

        return googleFitList
    }

    /**
     * Looks up the local SQLite row ID associated with a specific document, or 0 if none.
     */
    fun getIdByDocument(document: String): Int {
        // An empty document returns 0 at once. Otherwise the query would match any row whose
        // Document is an empty string.
        if (document.length == 0) return 0

        var sessionCount = 0
        val db = database.getWritableDatabase()

        val columns = GoogleFitColumns.COLUMNS
        val selection = "Document = ?"
        val selectionArgs = arrayOf(document)
        val cursor = db.query("GoogleFit", columns, selection, selectionArgs, null, null, null)

        // When several rows share the document, only the first one's id is returned. 0 means no
        // match.
        if (cursor.moveToFirst()) sessionCount = readGoogleFit(cursor).getSessionCount()
        cursor.close()

        return sessionCount
    }


    /**
     * Retrieves pending fitness sessions filtered for those that contain complete activity data.
     */
    fun getPendingWithFlag(date: String): ArrayList<FitnessSession> {
        // Keeps only the pending rows on that date for which isComplete is true.
        val pendingList = getPendingForDate(date)
        val filteredList: ArrayList<FitnessSession> = ArrayList<FitnessSession>()

        for (googleFit in pendingList) {
            if (googleFit.isComplete()) filteredList.add(googleFit)
        }

        return filteredList
    }

    /**
     * Inserts a fitness session record into the database.
     */
    fun insert(googleFit: FitnessSession) {
        // _id is left out, so the database assigns it.
        val values = ContentValues()
        values.put("Date", googleFit.getDate())
        values.put("Constant", googleFit.getActivityName())
        values.put("StartTime", googleFit.getStartTime())
        values.put("EndTime", googleFit.getEndTime())
        values.put("Calorie", googleFit.getDistance().toDouble())
        values.put("Steps", googleFit.getSteps())
        // Document is written as is, even when empty or null. Such a new row then counts as
        // lacking a document for isReady and getWithoutDocument.
        values.put("Document", googleFit.getNote())
        values.put("Action", googleFit.getAction())

        val db = database.getWritableDatabase()
        db.insert("GoogleFit", null, values)
    }

    /**
     * Marks a local activity session as cancelled (action 2).
     */
    fun markCancelled(googleFit: FitnessSession) {
        val values = ContentValues()
        // Only the Action column changes. The document and all other fields keep their stored
        // values.
        values.put("Action", 2)

        val db = database.getWritableDatabase()

        val whereClause = "_id = ?"
        val whereArgs = arrayOf<String>(toText(googleFit.getSessionCount()))
        db.update("GoogleFit", values, whereClause, whereArgs)
    }

    /**
     * Updates the fields of a GoogleFit activity session record by its ID;
     * the document is only written when the session has one.
     */
    fun updateAll(googleFit: FitnessSession) {
        val values = ContentValues()
        values.put("Date", googleFit.getDate())
        values.put("Constant", googleFit.getActivityName())
        values.put("StartTime", googleFit.getStartTime())
        values.put("EndTime", googleFit.getEndTime())
        values.put("Calorie", googleFit.getDistance().toDouble())
        values.put("Steps", googleFit.getSteps())

        // When the session has no note, Document is left out of the update. The stored document
        // then keeps its value instead of being cleared.
        if (googleFit.hasNote() == true) values.put("Document", googleFit.getNote())

        values.put("Action", googleFit.getAction())

        val db = database.getWritableDatabase()

        val whereClause = "_id = ?"
        val whereArgs = arrayOf(toText(googleFit.getSessionCount()))
        db.update("GoogleFit", values, whereClause, whereArgs)
    }

    /**
     * Updates the sync action of a GoogleFit activity session record in the local database by its ID.
     */
    fun updateAction(googleFit: FitnessSession) {
        val values = ContentValues()
        values.put("Action", googleFit.getAction())

        val db = database.getWritableDatabase()

        val whereClause = "_id = ?"
        val whereArgs = arrayOf(toText(googleFit.getSessionCount()))
        db.update("GoogleFit", values, whereClause, whereArgs)
    }

    /**
     * Updates the document of a specific activity session record.
     */
    fun updateDocument(googleFit: FitnessSession) {
        val values = ContentValues()
        // Writes whatever note the model holds, so an empty note clears the stored document,
        // unlike updateAll.
        values.put("Document", googleFit.getNote())

        val db = database.getWritableDatabase()

        val whereClause = "_id = ?"
        val whereArgs = arrayOf(toText(googleFit.getSessionCount()))
        db.update("GoogleFit", values, whereClause, whereArgs)
    }

}
