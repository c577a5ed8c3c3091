/*
 * Loads every row of the GoogleFit table whose Locale equals a given code and turns each into a
 * FitnessSession. It reads through the shared InfoDatabase helper's readable connection. A
 * SQLiteException ends the read early with a logged warning, and the method returns whatever
 * sessions it had collected up to that point.
 */
package app.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.model.FitnessSession

class GoogleFitQuery(private val database: InfoDatabase) {

    private val columns: Array<String> = arrayOf(ID, CONSTANT, NAME, LOCALE)

    fun listByLocale(locale: String): ArrayList<FitnessSession> {
        val result: ArrayList<FitnessSession> = ArrayList<FitnessSession>()
        val dbHelper: SQLiteOpenHelper = database
        val locales = arrayOf(locale)
        try {
            val db: SQLiteDatabase = dbHelper.getReadableDatabase()
            val sql = "Locale = ?"
            // No ORDER BY is given, so rows come back in SQLite's own order. An unknown locale
            // gives an empty cursor, moveToFirst returns false, and the method returns an empty
            // list.
            val cursor: Cursor = db.query(TABLE_NAME, columns, sql, locales, null, null, null)
            if (cursor.moveToFirst()) {
                val count: Int = cursor.getCount()
                var i: Int = 0
                while (i < count) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when a name from
                    // columns is missing from the table; that is not a SQLiteException, so the
                    // catch below does not handle it.
                    val itemId: Int = cursor.getInt(cursor.getColumnIndexOrThrow(ID))
                    val constant: String = cursor.getString(cursor.getColumnIndexOrThrow(CONSTANT))
                    val name: String = cursor.getString(cursor.getColumnIndexOrThrow(NAME))
                    val get: FitnessSession = FitnessSession()
                    get.setSessionCount(itemId)
                    get.setActivityName(constant)
                    get.setSource(name)
                    // The language comes from the argument, not from the row; the filter is an
                    // exact match, so it equals the row's Locale value.
                    get.setLanguage(locale)
                    result.add(get)
                    cursor.moveToNext()
                    i++
                }
            }
            cursor.close()
        } catch (e: SQLiteException) {
            Log.w("GoogleFitInfo", "Table read is broken!")
        }
        return result
    }

    companion object {
        private const val TABLE_NAME: String = "GoogleFit"
        private const val ID: String = "_id"
        private const val CONSTANT: String = "Constant"
        private const val NAME: String = "Name"
        private const val LOCALE: String = "Locale"
    }
}
