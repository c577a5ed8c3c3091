/*
 * Reads GoogleFitActivity rows for one locale from the GoogleFit table of a SingletonInfoDatabase.
 * getActivities queries the id, constant, name and locale columns and builds one object per row.
 * If SQLite throws, it logs a warning and returns whatever rows were already added, which may be
 * none.
 */
package com.obvolix.caloriecount.database.info.singleton

import android.database.sqlite.SQLiteException
import android.util.Log

import com.obvolix.caloriecount.objects.GoogleFitActivity

class GoogleFitTable(val database: SingletonInfoDatabase) {

    private val columns: Array<String> = arrayOf(Column.id, Column.constant, Column.name, Column.locale)

    fun getActivities(locale: String): ArrayList<GoogleFitActivity> {
        val activities = ArrayList<GoogleFitActivity>()
        val whereArgs = arrayOf(locale)
        try {
            database.readableDatabase.query(tableName, columns, Column.locale + " = ?", whereArgs, null, null, null).run {
                // moveToFirst is false when no row matches the locale, so the list stays empty and
                // the cursor is still closed.
                if(moveToFirst()){
                    val count = count
                    // Reads exactly count rows and calls moveToNext after each one, so the cursor
                    // is never read past the last row.
                    for (i in 0 until count) {
                        val id = getInt(getColumnIndexOrThrow(Column.id))
                        val constant = getString(getColumnIndexOrThrow(Column.constant))
                        val name = getString(getColumnIndexOrThrow(Column.name))
                        val activity = GoogleFitActivity()
                        activity.id = id
                        activity.constant = constant
                        activity.name = name
                        // The locale is taken from the argument, because the where clause only
                        // matches rows whose Locale is exactly equal to it.
                        activity.locale = locale
                        activities.add(activity)
                        moveToNext()
                    }
                }
                close()
            }
        }
        catch (e: SQLiteException) {
            Log.w("GoogleFitInfo", "Table read is broken!")
        }
        return activities
    }

    private object Column {
        const val id = "_id"
        const val constant = "Constant"
        const val name = "Name"
        const val locale = "Locale"
    }

    companion object {
        const val tableName = "GoogleFit"
    }
}
