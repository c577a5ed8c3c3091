/*
 * Stores and reads FitnessSession rows in the GoogleFits table of a PartnerDatabase, mapping
 * session fields to columns through the private ActivityColumns object. All reads go through
 * readActivity, which turns the cursor's current row into a FitnessSession. queryActivities and
 * getActivitiesUpTo walk every row of a query with it, while getActivityByDocument takes only the
 * first row. Writes build ContentValues from the same fields. Rows are addressed by _id for update
 * and single delete, by Owner for bulk removal, and by Document for lookup. The DAO holds no state
 * beyond the database reference.
 */
package app.db.dao

import android.content.ContentValues
import android.database.Cursor
import app.dao.BaseDao
import app.database2.PartnerDatabase
import app.model.FitnessSession
import app.model.UserProfile
import app.model.toText

class GoogleFitActivityDao(private val database: PartnerDatabase)  : BaseDao() {

    private val TABLE_NAME = "GoogleFits"

    //region Private Methods
    private fun queryActivities(owner: String, date: String) : ArrayList<FitnessSession>{
        val list = ArrayList<FitnessSession>()
        val selectionArgs = arrayOf(owner, date)
        val db = database.writableDatabase
        val selection = ActivityColumns.SELECTION_QUERY_BY_OWNER_DATE
        val cursor = db.query(TABLE_NAME, ActivityColumns.COLUMNS, selection, selectionArgs, null, null, null)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (mapping in 0..(count - 1)) {
                val activity = readActivity(cursor)
                if (activity.isValid) {
                    list.add(activity)
                }
                cursor.moveToNext()
            }
        }

        cursor.close()
        return list
    }

    /**
     * Maps the cursor's current row onto a new FitnessSession without moving the cursor, so the
     * caller must position it first. Each column is looked up by name, and a missing column throws
     * IllegalArgumentException. A null Document becomes an empty string. sessionCount takes the
     * _id value, which deleteActivity and updateActivity later use as the row key.
     */
    private fun readActivity(cursor: Cursor): FitnessSession {
        val activity = FitnessSession()
        activity.sessionCount = cursor.getInt(cursor.getColumnIndexOrThrow(ActivityColumns.COLUMN_ID))
        activity.date = cursor.getString(cursor.getColumnIndexOrThrow(ActivityColumns.COLUMN_DATE))
        activity.activityName = cursor.getString(cursor.getColumnIndexOrThrow(ActivityColumns.COLUMN_NAME))
        activity.startTime = cursor.getLong(cursor.getColumnIndexOrThrow(ActivityColumns.COLUMN_START_TIME))
        activity.endTime = cursor.getLong(cursor.getColumnIndexOrThrow(ActivityColumns.COLUMN_END_TIME))
        activity.distance = cursor.getFloat(cursor.getColumnIndexOrThrow(ActivityColumns.COLUMN_CALORIES)).toDouble()
        activity.steps = cursor.getInt(cursor.getColumnIndexOrThrow(ActivityColumns.COLUMN_STEPS))
        activity.note = cursor.getString(cursor.getColumnIndexOrThrow(ActivityColumns.COLUMN_DOCUMENT)) ?: ""
        activity.action = cursor.getInt(cursor.getColumnIndexOrThrow(ActivityColumns.COLUMN_ACTION))
        activity.label = cursor.getString(cursor.getColumnIndexOrThrow(ActivityColumns.COLUMN_OWNER))
        return activity
    }
    //endregion

    //region Public Methods
    fun deleteActivity(googleFitActivity: FitnessSession){
        // The row is picked by its _id, carried in sessionCount and turned to text for the
        // selection argument.
        val selectionArgs = arrayOf(googleFitActivity.sessionCount.toText())
        val db = database.writableDatabase
        db.delete(TABLE_NAME, ActivityColumns.SELECTION_DELETE_BY_ID, selectionArgs)
    }

    /**
     * Removes every session whose Owner column equals the partner's email.
     */
    fun deleteActivitiesByPartner(partner: UserProfile){
        val selectionArgs = arrayOf(partner.email)
        val db = database.writableDatabase
        db.delete(TABLE_NAME, ActivityColumns.SELECTION_DELETE_BY_OWNER, selectionArgs)
    }

    /**
     * Returns the first matching row, or a freshly constructed FitnessSession when none matches,
     * so a miss never comes back as null.
     */
    fun getActivityByDocument(document: String): FitnessSession{
        var activity = FitnessSession()
        val selection = ActivityColumns.SELECTION_QUERY_BY_DOCUMENT
        val selectionArgs = arrayOf(document)
        val db = database.readableDatabase
        val cursor = db.query(TABLE_NAME, ActivityColumns.COLUMNS, selection, selectionArgs, null, null, null)
        if(cursor.moveToFirst()){
            activity = readActivity(cursor)
        }

        cursor.close()
        return activity
    }

    fun getActivitiesUpTo(including: String) : ArrayList<FitnessSession>{
        val list = ArrayList<FitnessSession>()
        // Dates are compared as text, so both the cut-off and the ascending Date ordering follow
        // string order. Nothing is filtered by owner or validity here.
        val selection = ActivityColumns.SELECTION_QUERY_BY_TIME
        val selectionArgs = arrayOf(including)
        val db = database.readableDatabase
        val cursor = db.query(TABLE_NAME, ActivityColumns.COLUMNS, selection, selectionArgs, null, null, ActivityColumns.COLUMN_DATE)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (mapping in 0..(count - 1)) {
                list.add(readActivity(cursor))
                cursor.moveToNext()
            }
        }

        cursor.close()
        return list
    }

    /**
     * Narrows queryActivities further: a session is returned only if it passed isValid there and
     * isPopulated here.
     */
    fun getValidActivities(clientId: String, date: String): List<FitnessSession>{
        val list = queryActivities(clientId, date)
        val result = ArrayList<FitnessSession>()
        for (activity in list){
            if (activity.isPopulated){
                result.add(activity)
            }
        }

        return result
    }

    /**
     * Writes every mapped column except _id, so sessionCount is not stored. label goes into Owner,
     * which the owner-based query and delete filter on.
     */
    fun insertActivity(activity: FitnessSession){
        val values = ContentValues()
        values.put(ActivityColumns.COLUMN_DATE, activity.date)
        values.put(ActivityColumns.COLUMN_NAME, activity.activityName)
        values.put(ActivityColumns.COLUMN_START_TIME, activity.startTime)
        values.put(ActivityColumns.COLUMN_END_TIME, activity.endTime)
        values.put(ActivityColumns.COLUMN_CALORIES, activity.distance)
        values.put(ActivityColumns.COLUMN_STEPS, activity.steps)
        values.put(ActivityColumns.COLUMN_DOCUMENT, activity.note)
        values.put(ActivityColumns.COLUMN_ACTION, activity.action)
        values.put(ActivityColumns.COLUMN_OWNER, activity.label)
        val db = database.writableDatabase
        db.insert(TABLE_NAME, null, values)
    }

    fun updateActivity(activity: FitnessSession) {
        val values = ContentValues()
        values.put(ActivityColumns.COLUMN_DATE, activity.date)
        values.put(ActivityColumns.COLUMN_NAME, activity.activityName)
        values.put(ActivityColumns.COLUMN_START_TIME, activity.startTime)
        values.put(ActivityColumns.COLUMN_END_TIME, activity.endTime)
        values.put(ActivityColumns.COLUMN_CALORIES, activity.distance)
        values.put(ActivityColumns.COLUMN_STEPS, activity.steps)
        // Document is written only when hasNote holds, so a session without a note leaves the
        // stored Document as it was instead of clearing it.
        if (activity.hasNote) {
            values.put(ActivityColumns.COLUMN_DOCUMENT, activity.note)
        }

        values.put(ActivityColumns.COLUMN_ACTION, activity.action)
        // Owner is not among the updated columns, and the row is matched by _id through
        // sessionCount.
        val selectionArgs = arrayOf(activity.sessionCount.toText())
        val db = database.writableDatabase
        db.update(TABLE_NAME, values, ActivityColumns.SELECTION_UPDATE_BY_ID, selectionArgs)
    }
    //endregion

    //region ActivityColumns
    private object ActivityColumns {
        val COLUMN_ACTION = "Action"
        val COLUMN_CALORIES = "Calorie"
        val COLUMN_DATE = "Date"
        val COLUMN_DOCUMENT = "Document"
        val COLUMN_END_TIME = "EndTime"
        val COLUMN_ID = "_id"
        val COLUMN_NAME = "Constant"
        val COLUMN_OWNER = "Owner"
        val COLUMN_START_TIME = "StartTime"
        val COLUMN_STEPS = "Steps"
        val COLUMNS = arrayOf(COLUMN_ID, COLUMN_DATE, COLUMN_NAME, COLUMN_START_TIME, COLUMN_END_TIME, COLUMN_CALORIES, COLUMN_STEPS, COLUMN_DOCUMENT, COLUMN_ACTION, COLUMN_OWNER)
        val SELECTION_DELETE_BY_ID = "$COLUMN_ID = ?"
        val SELECTION_DELETE_BY_OWNER = "$COLUMN_OWNER = ?"
        val SELECTION_QUERY_BY_DOCUMENT = "$COLUMN_DOCUMENT = ?"
        val SELECTION_QUERY_BY_OWNER_DATE = "$COLUMN_OWNER = ? AND $COLUMN_DATE = ?"
        val SELECTION_QUERY_BY_TIME = "$COLUMN_DATE <= ?"
        val SELECTION_UPDATE_BY_ID = "$COLUMN_ID = ?"
    }
    //endregion
}
