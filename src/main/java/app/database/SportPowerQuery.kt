/*
 * Maps SportPower table rows to SportPower model objects through the shared InfoDatabase helper.
 * Both public methods share one projection, one ordering and one row-to-object mapping, and differ
 * only in the WHERE clause. InfoDatabase calls them once per supported language and appends their
 * results after that language's stopwatch rows. Database errors are not caught here and reach the
 * caller.
 */
package app.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.model.SportPower

/**
 * Reads SportPower rows into SportPower objects, either every row for a locale or a name
 * substring within a locale. Results are ordered by NameSearch ascending.
 */
class SportPowerQuery(private val database: InfoDatabase) {

    /**
     * Projection used by both queries. Values are looked up by name with getColumnIndexOrThrow, so
     * the order of this array does not matter, but every name must exist in the table.
     */
    private val columns: Array<String> = arrayOf(ID, NAME, NAME_SEARCH, EFFICIENCY, LENGTH, WEIGHT, ITEM_ID, LOCALE)

    fun listByLocale(locale: String): ArrayList<SportPower> {
        val result: ArrayList<SportPower> = ArrayList<SportPower>()
        val dbHelper: SQLiteOpenHelper = database
        val locales = arrayOf(locale)
        val db: SQLiteDatabase = dbHelper.getReadableDatabase()
        val sql = "Locale = ?"
        // Exact match on Locale. An unknown code gives an empty cursor, moveToFirst returns false,
        // and the method returns an empty list.
        val cursor: Cursor = db.query(TABLE_NAME, columns, sql, locales, null, null, NAME_SEARCH)
        if (cursor.moveToFirst()) {
            val count: Int = cursor.getCount()
            var i: Int = 0
            while (i < count) {
                // Column indices are looked up again on every row, and any missing column throws
                // IllegalArgumentException.
                val itemId: Int = cursor.getInt(cursor.getColumnIndexOrThrow(ID))
                val name: String = cursor.getString(cursor.getColumnIndexOrThrow(NAME))
                val nameSearch: String = cursor.getString(cursor.getColumnIndexOrThrow(NAME_SEARCH))
                val efficiency: Int = cursor.getInt(cursor.getColumnIndexOrThrow(EFFICIENCY))
                val length: Int = cursor.getInt(cursor.getColumnIndexOrThrow(LENGTH))
                val weight: Int = cursor.getInt(cursor.getColumnIndexOrThrow(WEIGHT))
                val itemIdValue: Int = cursor.getInt(cursor.getColumnIndexOrThrow(ITEM_ID))
                // Example: a row with Locale "pl" gets databaseName "Info_pl.db".
                val database: String = "Info_" + cursor.getString(cursor.getColumnIndexOrThrow(LOCALE)) + ".db"
                val measurement: SportPower = SportPower()
                measurement.itemId = itemIdValue
                measurement.setName(name)
                measurement.setLowerName(nameSearch)
                // Efficiency, Length and Weight go to setKilos, setGrams and setRate respectively.
                // The object is identified by ItemId, not by _id.
                measurement.setKilos(efficiency)
                measurement.setGrams(length)
                measurement.setRate(weight)
                measurement.databaseName = database
                result.add(measurement)
                cursor.moveToNext()
                i++
            }
        }
        cursor.close()
        return result
    }

    fun searchByName(request: String, locale: String): ArrayList<SportPower> {
        val result: ArrayList<SportPower> = ArrayList<SportPower>()
        val dbHelper: SQLiteOpenHelper = database
        // Both conditions must hold: the fragment must appear in NameSearch and the row must
        // belong to the given locale. Example: request "run" with locale "en" binds the pattern
        // "%run%". SQLite LIKE ignores ASCII case, so "Running" also matches.
        val sql = "$NAME_SEARCH LIKE ? AND Locale = ?"
        val variables = arrayOf("%$request%", locale)
        val db: SQLiteDatabase = dbHelper.getReadableDatabase()
        val cursor: Cursor = db.query(TABLE_NAME, columns, sql, variables, null, null, NAME_SEARCH)
        if (cursor.moveToFirst()) {
            val count: Int = cursor.getCount()
            var i: Int = 0
            while (i < count) {
                val itemId: Int = cursor.getInt(cursor.getColumnIndexOrThrow(ID))
                val name: String = cursor.getString(cursor.getColumnIndexOrThrow(NAME))
                val nameSearch: String = cursor.getString(cursor.getColumnIndexOrThrow(NAME_SEARCH))
                val efficiency: Int = cursor.getInt(cursor.getColumnIndexOrThrow(EFFICIENCY))
                val length: Int = cursor.getInt(cursor.getColumnIndexOrThrow(LENGTH))
                val weight: Int = cursor.getInt(cursor.getColumnIndexOrThrow(WEIGHT))
                val itemIdValue: Int = cursor.getInt(cursor.getColumnIndexOrThrow(ITEM_ID))
                val database: String = "Info_" + cursor.getString(cursor.getColumnIndexOrThrow(LOCALE)) + ".db"
                val measurement: SportPower = SportPower()
                measurement.itemId = itemIdValue
                measurement.setName(name)
                measurement.setLowerName(nameSearch)
                measurement.setKilos(efficiency)
                measurement.setGrams(length)
                measurement.setRate(weight)
                measurement.databaseName = database
                result.add(measurement)
                cursor.moveToNext()
                i++
            }
        }
        cursor.close()
        return result
    }

    companion object {
        private const val TABLE_NAME: String = "SportPower"
        private const val ID: String = "_id"
        private const val NAME: String = "Name"
        private const val NAME_SEARCH: String = "NameSearch"
        private const val EFFICIENCY: String = "Efficiency"
        private const val LENGTH: String = "Length"
        private const val WEIGHT: String = "Weight"
        private const val ITEM_ID: String = "ItemId"
        private const val LOCALE: String = "Locale"
    }
}
