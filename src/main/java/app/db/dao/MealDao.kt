/*
 * Persists Meal objects in the Meals table, with readMeal as the only path from a cursor row back
 * to a Meal. Single-row operations locate a meal by its Document column, which the Meal carries as
 * note. Update, delete and lookup therefore act on every row sharing that value. Bulk reads and
 * deletes go by Owner. Insert and update write different column sets, so updateMeal leaves Locale,
 * Document and Action as they were stored.
 */
package app.db.dao

import android.content.ContentValues
import android.database.Cursor
import app.dao.BaseDao
import app.database2.PartnerDatabase
import app.model.Meal
import app.model.UserProfile
import app.model.isEmptyText

class MealDao(private val database: PartnerDatabase) : BaseDao()  {

    private val TABLE_NAME = "Meals"

    //region Private Methods
    private fun readMeal(cursor: Cursor): Meal {
        val meal = Meal()
        meal.name = cursor.getString(cursor.getColumnIndexOrThrow(MealColumns.COLUMN_NAME))
        meal.customName = cursor.getString(cursor.getColumnIndexOrThrow(MealColumns.COLUMN_ALIAS))
        meal.productName = cursor.getString(cursor.getColumnIndexOrThrow(MealColumns.COLUMN_LOCALE)) ?: ""
        meal.type = cursor.getInt(cursor.getColumnIndexOrThrow(MealColumns.COLUMN_POSITION))
        meal.note = cursor.getString(cursor.getColumnIndexOrThrow(MealColumns.COLUMN_DOCUMENT)) ?: ""
        meal.action = cursor.getInt(cursor.getColumnIndexOrThrow(MealColumns.COLUMN_ACTION))
        meal.startTime = cursor.getInt(cursor.getColumnIndexOrThrow(MealColumns.COLUMN_START_TIME))
        meal.endTime = cursor.getInt(cursor.getColumnIndexOrThrow(MealColumns.COLUMN_END_TIME))
        meal.description = cursor.getString(cursor.getColumnIndexOrThrow(MealColumns.COLUMN_OWNER))
        return meal
    }

    //endregion

    //region Public Methods
    fun deleteMeal(meal: Meal) {
        // Deletes by the Document value taken from note: every row sharing it is removed, and an
        // unmatched value deletes nothing.
        val db = this.database.writableDatabase
        val selectionArgs = arrayOf(meal.note)
        db.delete(TABLE_NAME, MealColumns.SELECTION_DELETE_BY_DOCUMENT, selectionArgs)
    }

    fun deleteMealsByPartner(partner: UserProfile){
        val db = database.writableDatabase
        val selectionArgs = arrayOf(partner.email)
        db.delete(TABLE_NAME, MealColumns.SELECTION_DELETE_BY_OWNER, selectionArgs)
    }

    /**
     * Returns the first matching row, or a new Meal when there is none.
     */
    fun getMealByDocument(by: String): Meal {
        var meal = Meal()
        val db = this.database.readableDatabase
        var c = db.query(TABLE_NAME, MealColumns.COLUMNS, MealColumns.SELECTION_QUERY_BY_DOCUMENT, arrayOf(by), null, null, null)
        if (c.moveToFirst()) {
            meal = this.readMeal(c)
        }

        c.close()
        return meal
    }

    fun getMealsByOwner(owner: String): ArrayList<Meal> {
        val list = ArrayList<Meal>()
        val db = this.database.readableDatabase
        // Rows come back ordered by Position, the column that holds meal.type. A meal is kept only
        // if isNotTypeTwo holds for it.
        var c = db.query(TABLE_NAME, MealColumns.COLUMNS, MealColumns.SELECTION_QUERY_BY_OWNER, arrayOf(owner), null, null, MealColumns.COLUMN_POSITION)
        if (c.moveToFirst()) {
            val count = c.count
            for (mapping in 0..(count - 1)) {
                val mealMapping = readMeal(c)
                if (mealMapping.isNotTypeTwo) {
                    list.add(mealMapping)
                }

                c.moveToNext()
            }
        }

        c.close()
        return list
    }

    fun insertMeal(meal: Meal) {
        val values = ContentValues()
        values.put(MealColumns.COLUMN_NAME, meal.name)
        values.put(MealColumns.COLUMN_ALIAS, meal.customName)
        // No Locale value is supplied when productName.isEmptyText() holds.
        if (!meal.productName.isEmptyText()) {
            values.put(MealColumns.COLUMN_LOCALE, meal.productName)
        }

        values.put(MealColumns.COLUMN_POSITION, meal.type)
        values.put(MealColumns.COLUMN_START_TIME, meal.startTime)
        values.put(MealColumns.COLUMN_END_TIME, meal.endTime)
        values.put(MealColumns.COLUMN_DOCUMENT, meal.note)
        // Action is always written as 0, whatever meal.action holds.
        values.put(MealColumns.COLUMN_ACTION, 0)
        values.put(MealColumns.COLUMN_OWNER, meal.description)
        val db = this.database.writableDatabase
        db.insert(TABLE_NAME, null, values)
    }

    fun updateMeal(meal: Meal) {
        val values = ContentValues()
        values.put(MealColumns.COLUMN_NAME, meal.name)
        values.put(MealColumns.COLUMN_ALIAS, meal.customName)
        values.put(MealColumns.COLUMN_POSITION, meal.type)
        values.put(MealColumns.COLUMN_START_TIME, meal.startTime)
        values.put(MealColumns.COLUMN_END_TIME, meal.endTime)
        values.put(MealColumns.COLUMN_OWNER, meal.description)
        // Rows are matched on Document via note, the same key deleteMeal and getMealByDocument
        // use. An update never changes note itself.
        val selectionArgs = arrayOf(meal.note)
        val db = this.database.writableDatabase
        db.update(TABLE_NAME, values, MealColumns.SELECTION_UPDATE_BY_DOCUMENT, selectionArgs)
    }
    //endregion

    //region MealColumns
    private object MealColumns {
        val COLUMN_ACTION = "Action"
        val COLUMN_ALIAS = "Alias"
        val COLUMN_DOCUMENT = "Document"
        val COLUMN_END_TIME = "EndTime"
        val COLUMN_ID = "_id"
        val COLUMN_LOCALE = "Locale"
        val COLUMN_NAME = "Name"
        val COLUMN_OWNER = "Owner"
        val COLUMN_POSITION = "Position"
        val COLUMN_START_TIME = "StartTime"
        val COLUMNS = arrayOf(COLUMN_ID, COLUMN_NAME, COLUMN_ALIAS, COLUMN_LOCALE, COLUMN_POSITION, COLUMN_DOCUMENT, COLUMN_ACTION, COLUMN_START_TIME, COLUMN_END_TIME, COLUMN_OWNER)
        val SELECTION_DELETE_BY_DOCUMENT = "$COLUMN_DOCUMENT = ?"
        val SELECTION_DELETE_BY_OWNER = "$COLUMN_OWNER = ?"
        val SELECTION_QUERY_BY_DOCUMENT = "$COLUMN_DOCUMENT = ?"
        val SELECTION_QUERY_BY_OWNER = "$COLUMN_OWNER = ?"
        val SELECTION_UPDATE_BY_DOCUMENT = "$COLUMN_DOCUMENT = ?"
    }
    //endregion

}
