/*
 * Maps SportStopwatch rows to SportRecord objects through the shared InfoDatabase helper, reading
 * the Calorie column as each record's factor. listByLocale returns every row for one locale, and
 * searchByName narrows that set to a NameSearch substring. Both sort by NameSearch and share one
 * mapping. InfoDatabase appends these results before the SportPower results for each language.
 */
package app.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.model.SportRecord

class SportStopwatchQuery(private val database: InfoDatabase) {

    /**
     * Projection for both queries. Values are found by name, so the order here is free, but a
     * missing name makes getColumnIndexOrThrow throw.
     */
    private val columns: Array<String> = arrayOf(ID, NAME, CALORIE, NAME_SEARCH, ITEM_ID, LOCALE)

    fun listByLocale(locale: String): ArrayList<SportRecord> {
        val result: ArrayList<SportRecord> = ArrayList<SportRecord>()
        val dbHelper: SQLiteOpenHelper = this.database
        val locales = arrayOf(locale)
        val db: SQLiteDatabase = dbHelper.getReadableDatabase()
        val sql = "Locale = ?"
        val cursor: Cursor = db.query(TABLE_NAME, columns, sql, locales, null, null, NAME_SEARCH)
        // An empty cursor skips the loop and the method returns an empty list. Otherwise
        // moveToFirst places the cursor on the first row before reading.
        val count: Int = cursor.getCount()
        if (count > 0) {
            cursor.moveToFirst()
            val count2: Int = cursor.getCount()
            var i: Int = 0
            while (i < count2) {
                val itemId: Int = cursor.getInt(cursor.getColumnIndexOrThrow(ID))
                val name: String = cursor.getString(cursor.getColumnIndexOrThrow(NAME))
                // Calorie is read as a Float and stored unchanged as the record's factor.
                val factor: Float = cursor.getFloat(cursor.getColumnIndexOrThrow(CALORIE))
                val nameSearch: String = cursor.getString(cursor.getColumnIndexOrThrow(NAME_SEARCH))
                val itemIdValue: Int = cursor.getInt(cursor.getColumnIndexOrThrow(ITEM_ID))
                // Example: Locale "lt" gives "Info_lt.db".
                val roomDatabaseName: String = "Info_" + cursor.getString(cursor.getColumnIndexOrThrow(LOCALE)) + ".db"
                val activity: SportRecord = SportRecord()
                activity.itemId = itemIdValue
                activity.setName(name)
                activity.setFactor(factor)
                activity.setLowerName(nameSearch)
                activity.databaseName = roomDatabaseName
                result.add(activity)
                cursor.moveToNext()
                i++
            }
        }
        cursor.close()
        return result
    }

    fun searchByName(request: String, locale: String): ArrayList<SportRecord> {
        val result: ArrayList<SportRecord> = ArrayList<SportRecord>()
        val dbHelper: SQLiteOpenHelper = this.database
        // The fragment and the locale are bound as arguments. The fragment is wrapped in % so it
        // matches anywhere in NameSearch, and an empty request returns every row of the locale
        // that has a non-null NameSearch.
        val sql = "$NAME_SEARCH LIKE ? AND Locale = ?"
        val variables = arrayOf("%$request%", locale)
        val db: SQLiteDatabase = dbHelper.getReadableDatabase()
        val cursor: Cursor = db.query(TABLE_NAME, columns, sql, variables, null, null, NAME_SEARCH)
        val count: Int = cursor.getCount()
        if (count > 0) {
            cursor.moveToFirst()
            val count2: Int = cursor.getCount()
            var i: Int = 0
            while (i < count2) {
                val itemId: Int = cursor.getInt(cursor.getColumnIndexOrThrow(ID))
                val name: String = cursor.getString(cursor.getColumnIndexOrThrow(NAME))
                val factor: Float = cursor.getFloat(cursor.getColumnIndexOrThrow(CALORIE))
                val nameSearch: String = cursor.getString(cursor.getColumnIndexOrThrow(NAME_SEARCH))
                val itemIdValue: Int = cursor.getInt(cursor.getColumnIndexOrThrow(ITEM_ID))
                val roomDatabaseName: String = "Info_" + cursor.getString(cursor.getColumnIndexOrThrow(LOCALE)) + ".db"
                val activity: SportRecord = SportRecord()
                activity.itemId = itemIdValue
                activity.setName(name)
                activity.setFactor(factor)
                activity.setLowerName(nameSearch)
                activity.databaseName = roomDatabaseName
                result.add(activity)
                cursor.moveToNext()
                i++
            }
        }
        cursor.close()
        return result
    }

    companion object {
        private const val TABLE_NAME: String = "SportStopwatch"
        private const val ID: String = "_id"
        private const val NAME: String = "Name"
        private const val NAME_SEARCH: String = "NameSearch"
        private const val CALORIE: String = "Calorie"
        private const val ITEM_ID: String = "ItemId"
        private const val LOCALE: String = "Locale"
    }
}
