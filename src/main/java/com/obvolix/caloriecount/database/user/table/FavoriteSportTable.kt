/*
 * Stores the user's favourite sports in the FavoriteSport table, one row per sport whose identity
 * is the triple of SportId, SportType and DatabaseName. The SportType column picks the subtype: 0
 * rows are read back as SportStopwatch and 1 rows as SportPower. Both subtypes share one row
 * layout, and the columns a subtype has no use for are written as 0. Inserting, updating and
 * deleting all select rows with the same three-part condition. changeSportDatabaseName rewrites
 * that third key part for many rows at once.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.obvolix.caloriecount.database.user.UserDatabase
import com.obvolix.caloriecount.objects.Sport
import com.obvolix.caloriecount.objects.SportPower
import com.obvolix.caloriecount.objects.SportStopwatch
import com.obvolix.caloriecount.objects.getString
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Works on an already opened SQLiteDatabase passed in by the caller; this class neither opens nor
 * closes it.
 */
class FavoriteSportTable(private val database: SQLiteDatabase) {
    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val calorie = "Calorie"
        const val efficiency = "Efficiency"
        const val length = "Length"
        const val weight = "Weight"
        const val sportId = "SportId"
        const val sportType = "SportType"
        const val databaseName = "DatabaseName"
    }

    /**
     * Projection for the query in getFavoriteSports; the cursor columns are looked up by name, so
     * the order here does not matter.
     */
    val tableColumns = arrayOf(
        Column.id, Column.name, Column.calorie, Column.efficiency, Column.length,
        Column.weight, Column.sportId, Column.sportType, Column.databaseName
    )

    private val dec6: DecimalFormat

    /**
     * Builds a US-locale format with six fixed decimal places and a '.' separator.
     */
    init {
        val dfs = DecimalFormatSymbols(Locale.US)
        dfs.decimalSeparator = '.'
        dec6 = DecimalFormat("0.000000", dfs)
    }

    /**
     * Returns all favourites sorted by Name, built as the subtype that SportType names, and an
     * empty list when the table has no rows.
     */
    fun getFavoriteSports(): ArrayList<Sport> {
        val list: ArrayList<Sport> = ArrayList()
        val cursor: Cursor = database.query(
            tableName, tableColumns,
            null, null,
            null, null, Column.name
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                // A row whose SportType is neither 0 nor 1 matches no branch and is left out of
                // the result.
                val sportType = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportType))
                // 0 = stopwatch sport, 1 = power sport
                when (sportType) {
                    0 -> {
                        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                        // Only stopwatch rows read Calorie; their Efficiency, Length and Weight
                        // were stored as 0 and are ignored here.
                        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
                        val sportId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId))
                        val databaseName =
                            cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
                        val sportStopwatch = SportStopwatch()
                        sportStopwatch.id = sportId
                        sportStopwatch.name = name
                        sportStopwatch.calorie = calorie
                        sportStopwatch.databaseName = databaseName
                        list.add(sportStopwatch)
                    }
                    1 -> {
                        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                        val efficiency =
                            cursor.getInt(cursor.getColumnIndexOrThrow(Column.efficiency))
                        val length = cursor.getInt(cursor.getColumnIndexOrThrow(Column.length))
                        // The Weight column holds a power sport's userPercent, not a body weight;
                        // insert and update write it from the same field.
                        val userPercent = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
                        val sportId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId))
                        val databaseName =
                            cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
                        val sportPower = SportPower()
                        sportPower.id = sportId
                        sportPower.name = name
                        sportPower.efficiency = efficiency
                        sportPower.length = length
                        sportPower.userPercent = userPercent
                        sportPower.databaseName = databaseName
                        list.add(sportPower)
                    }
                }
                // The cursor has to be advanced by hand in every iteration, because the loop runs
                // over count rather than over moveToNext.
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Acts as an upsert. It first tries to update a row with the same SportId, type and
     * DatabaseName, and inserts only when no row matched, so saving the same sport twice leaves
     * one row. A Sport that is neither subtype is ignored.
     */
    fun insertFavoriteSport(sport: Sport) {
        if (sport is SportStopwatch) {
            val valuesSport = ContentValues()
            valuesSport.put(
                Column.name,
                sport.name
            )
            valuesSport.put(
                Column.calorie,
                sport.calorie
            )
            // Columns that only power sports use are zeroed so that stopwatch rows keep the same
            // layout.
            valuesSport.put(
                Column.efficiency,
                0
            )
            valuesSport.put(
                Column.length,
                0
            )
            valuesSport.put(
                Column.weight,
                0
            )
            valuesSport.put(
                Column.sportId,
                sport.id
            )
            valuesSport.put(
                Column.sportType,
                0
            )
            valuesSport.put(
                Column.databaseName,
                sport.databaseName
            )
            // The where clause fixes the type to 0, so a power sport sharing this SportId and
            // DatabaseName is not touched.
            val countUpdates: Int = database.update(
                tableName, valuesSport,
                Column.sportId + " = ? AND " + Column.sportType + " = ? AND " + Column.databaseName + " = ?", arrayOf(
                    sport.id.getString(),
                    0.getString(),
                    sport.databaseName
                )
            )
            if (countUpdates == 0) {
                database.insert(
                    tableName,
                    null, valuesSport
                )
            }
        } else if (sport is SportPower) {
            val valuesSport = ContentValues()
            valuesSport.put(
                Column.name,
                sport.name
            )
            // Calorie only applies to stopwatch sports, so power rows store 0 there.
            valuesSport.put(
                Column.calorie,
                0
            )
            valuesSport.put(
                Column.efficiency,
                sport.efficiency
            )
            valuesSport.put(
                Column.length,
                sport.length
            )
            valuesSport.put(
                Column.weight,
                sport.userPercent
            )
            valuesSport.put(
                Column.sportId,
                sport.id
            )
            valuesSport.put(
                Column.sportType,
                1
            )
            valuesSport.put(
                Column.databaseName,
                sport.databaseName
            )
            val countUpdates: Int = database.update(
                tableName,
                valuesSport,
                Column.sportId + " = ? AND " + Column.sportType + " = ? AND " + Column.databaseName + " = ?",
                arrayOf(sport.id.getString(), 1.getString(), sport.databaseName)
            )
            // update returns the number of rows changed; 0 means no favourite with this key exists
            // yet.
            if (countUpdates == 0) {
                database.insert(
                    tableName,
                    null, valuesSport
                )
            }
        }
    }

    /**
     * Rewrites the stored values of an existing favourite found by the three-part key. Unlike
     * insertFavoriteSport it never adds a row, so a sport that is not saved yet stays absent.
     */
    fun updateFavoriteSport(sport: Sport) {
        if (sport is SportStopwatch) {
            val valuesSport = ContentValues()
            valuesSport.put(Column.name, sport.name)
            valuesSport.put(Column.calorie, sport.calorie)
            valuesSport.put(Column.efficiency, 0)
            valuesSport.put(Column.length, 0)
            valuesSport.put(Column.weight, 0)
            valuesSport.put(Column.sportId, sport.id)
            // SportType is written from UserDatabase.TYPE_SPORT_STOPWATCH, while the where clause
            // below selects on the literal 0.
            valuesSport.put(Column.sportType, UserDatabase.TYPE_SPORT_STOPWATCH)
            valuesSport.put(Column.databaseName, sport.databaseName)
            database.update(
                tableName,
                valuesSport, Column.sportId + " = ? AND " + Column.sportType + " = ? AND " + Column.databaseName + " = ?",
                arrayOf(sport.id.getString(), 0.getString(), sport.databaseName)
            )
        } else if (sport is SportPower) {
            val valuesSport = ContentValues()
            valuesSport.put(Column.name, sport.name)
            valuesSport.put(Column.calorie, 0)
            valuesSport.put(Column.efficiency, sport.efficiency)
            valuesSport.put(Column.length, sport.length)
            valuesSport.put(Column.weight, sport.userPercent)
            valuesSport.put(Column.sportId, sport.id)
            valuesSport.put(
                Column.sportType,
                1
            )
            valuesSport.put(Column.databaseName, sport.databaseName)
            database.update(
                tableName,
                valuesSport, Column.sportId + " = ? AND " + Column.sportType + " = ? AND " + Column.databaseName + " = ?",
                arrayOf(sport.id.getString(), 1.getString(), sport.databaseName)
            )
        }
    }

    /**
     * Deletes by the same three-part key used for saving, so a stopwatch sport and a power sport
     * that share SportId and DatabaseName are removed independently.
     */
    fun deleteFavoriteSport(sport: Sport) {
        if (sport is SportStopwatch) {
            database.delete(
                tableName,
                Column.sportId + " = ? AND " + Column.sportType + " = ? AND " + Column.databaseName + " = ?",
                arrayOf(sport.id.getString(), 0.getString(), sport.databaseName)
            )
        } else if (sport is SportPower) {
            database.delete(
                tableName,
                Column.sportId + " = ? AND " + Column.sportType + " = ? AND " + Column.databaseName + " = ?",
                arrayOf(sport.id.getString(), 1.getString(), sport.databaseName)
            )
        }
    }

    /**
     * Moves every favourite saved under oldDatabaseName to newDatabaseName, whatever its type.
     * ContentValues stores a null name as SQL NULL, and such rows no longer match the "= ?"
     * conditions used by the other methods.
     */
    fun changeSportDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
        val cv = ContentValues()
        cv.put(Column.databaseName, newDatabaseName)
        val where = Column.databaseName + " = ?"
        val whereArgs = arrayOf(oldDatabaseName)
        database.update(tableName, cv, where, whereArgs)
    }

    companion object { const val tableName = "FavoriteSport" }
}
