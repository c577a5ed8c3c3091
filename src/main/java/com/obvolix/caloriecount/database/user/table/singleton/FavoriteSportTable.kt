/*
 * Keeps a user's favorite sports in the FavoriteSport table of SingletonUserDatabase and turns its
 * rows back into SportStopwatch or SportPower objects. Insert, update and delete find a row by the
 * triple SportId, SportType and DatabaseName; the _ID column is read but never used as a key.
 * Stopwatch rows carry only Calorie, and power rows only Efficiency, Length and Weight; the
 * columns that one kind does not use are written as 0. insertFavoriteSport adds a row or
 * overwrites a matching one, while updateFavoriteSport only changes a row that already exists.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.provider.BaseColumns

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.Sport
import com.obvolix.caloriecount.objects.SportPower
import com.obvolix.caloriecount.objects.SportStopwatch

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * All access goes through database.writableDatabase, including the read in getFavoriteSports.
 */
class FavoriteSportTable(val database: SingletonUserDatabase): BaseTable() {


    private val dec6 = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US).apply {
        decimalSeparator = '.'
    })

    private object Table {
        const val name = "FavoriteSport"

    }

    private object Column {
        const val id = BaseColumns._ID
        const val name = "Name"
        const val calorie = "Calorie"
        const val efficiency = "Efficiency"
        const val length = "Length"
        const val weight = "Weight" // what weight in % from person weight
        const val sportId = "SportId"
        const val sportType = "SportType" // 0 - stopwatch, 1 - power
        const val databaseName = "DatabaseName"

        /**
         * Projection for the query in getFavoriteSports.
         */
        val all = arrayOf(id, name, calorie, efficiency, length, weight, sportId, sportType, databaseName)
    }



    /**
     * Builds the list in Name order, so two rows named "Run" and "Bike" come back as Bike, then
     * Run. A row whose SportType is neither 0 nor 1 matches no branch and is skipped, and an empty
     * table gives an empty list.
     */
    fun getFavoriteSports(): ArrayList<Sport> {
        val list = ArrayList<Sport>()

        val db = database.writableDatabase
        val cursor = db.query(Table.name, Column.all, null, null, null, null, Column.name)

        if (cursor.moveToFirst()) {


            // The loop runs a fixed count of rows, so moveToNext must be called once per pass to
            // keep the cursor in step with i.
            val cnt = cursor.count


            for (i in 0 until cnt) {

                // The stored type picks the subclass and which columns are read; the other kind's
                // columns hold 0 and are ignored.
                when (cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportType))) {

                    0 -> {
                        val sport = SportStopwatch()

                        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
                        val sportId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId))
                        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))

                        sport.id = sportId
                        sport.name = name
                        sport.calorie = calorie
                        sport.databaseName = databaseName

                        list.add(sport)
                    }

                    1 -> {
                        val sport = SportPower()

                        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                        val efficiency = cursor.getInt(cursor.getColumnIndexOrThrow(Column.efficiency))
                        val length = cursor.getInt(cursor.getColumnIndexOrThrow(Column.length))
                        // The Weight column is read into userPercent.
                        val userPercent = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
                        val sportId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId))
                        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))

                        sport.id = sportId
                        sport.name = name
                        sport.efficiency = efficiency
                        sport.length = length
                        sport.userPercent = userPercent
                        sport.databaseName = databaseName

                        list.add(sport)
                    }
                }

                cursor.moveToNext()
            }

        }
        // Reached whether or not any row was found, so the cursor is closed on an empty result
        // too.
        cursor.close()


        return list
    }


    /**
     * Write-or-add: the update runs first and the insert only runs when it matched no row. Saving
     * the same sport twice under the same database name therefore leaves one row, holding the
     * latest values.
     */
    fun insertFavoriteSport(sport: Sport) {

        when (sport) {

            is SportStopwatch -> {

                val value = ContentValues().apply {
                    put(Column.name, sport.name)
                    put(Column.calorie, sport.calorie)
                    put(Column.efficiency, 0)
                    put(Column.length, 0)
                    put(Column.weight, 0)
                    put(Column.sportId, sport.id)
                    put(Column.sportType, SingletonUserDatabase.TYPE_SPORT_STOPWATCH)
                    put(Column.databaseName, sport.databaseName)
                }
                // Binds the three-part key in the same order as the placeholders in the WHERE
                // clause: SportId, SportType, DatabaseName.
                val params = arrayOf(getString(sport.id), getString(0), sport.databaseName)
                database.writableDatabase.also {
                    // update returns how many rows matched, so 0 means no row exists yet for this
                    // key.
                    if (it.update(Table.name, value, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", params) == 0) {
                        it.insert(Table.name, null, value)
                    }
                }
            }
            is SportPower -> {

                val value = ContentValues().apply {
                    put(Column.name, sport.name)
                    put(Column.calorie, 0)
                    put(Column.efficiency, sport.efficiency)
                    put(Column.length, sport.length)
                    put(Column.weight, sport.userPercent)
                    put(Column.sportId, sport.id)
                    put(Column.sportType, SingletonUserDatabase.TYPE_SPORT_POWER)
                    put(Column.databaseName, sport.databaseName)
                }
                val params = arrayOf(getString(sport.id), getString(1), sport.databaseName)
                database.writableDatabase.also {
                    if (it.update(Table.name, value, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", params) == 0) {
                        it.insert(Table.name, null, value)
                    }
                }

            }
        }
    }

    /**
     * Rewrites the row with this key and adds nothing when none matches, so a sport that was never
     * inserted stays absent. A Sport that is neither subclass falls through the when and nothing
     * is written.
     */
    fun updateFavoriteSport(sport: Sport) {

        when (sport) {

            is SportStopwatch -> {

                val value = ContentValues().apply {
                    put(Column.name, sport.name)
                    put(Column.calorie, sport.calorie)
                    put(Column.efficiency, 0)
                    put(Column.length, 0)
                    put(Column.weight, 0)
                    put(Column.sportId, sport.id)
                    put(Column.sportType, SingletonUserDatabase.TYPE_SPORT_STOPWATCH)
                    put(Column.databaseName, sport.databaseName)
                }
                val params = arrayOf(getString(sport.id), getString(0), sport.databaseName)
                database.writableDatabase.update(Table.name, value, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", params)
            }
            is SportPower -> {

                val value = ContentValues().apply {
                    put(Column.name, sport.name)
                    put(Column.calorie, 0)
                    put(Column.efficiency, sport.efficiency)
                    put(Column.length, sport.length)
                    put(Column.weight, sport.userPercent)
                    put(Column.sportId, sport.id)
                    put(Column.sportType, SingletonUserDatabase.TYPE_SPORT_POWER)
                    put(Column.databaseName, sport.databaseName)
                }
                val params = arrayOf(getString(sport.id), getString(1), sport.databaseName)
                database.writableDatabase.update(Table.name, value, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", params)

            }
        }
    }

    /**
     * Removes only the row whose SportId, SportType and DatabaseName all match; the same SportId
     * under another database name is kept.
     */
    fun deleteFavoriteSport(sport: Sport) {

        when (sport) {

            is SportStopwatch -> {
                val params = arrayOf(getString(sport.id), getString(0), sport.databaseName)
                database.writableDatabase.delete(Table.name, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", params)
            }
            is SportPower -> {

                val params = arrayOf(getString(sport.id), getString(1), sport.databaseName)
                database.writableDatabase.delete(Table.name, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", params)

            }
        }
    }

    /**
     * Moves every row tagged with oldDatabaseName to newDatabaseName in one statement. When
     * newDatabaseName is null the column is stored as SQL NULL, and an "= ?" filter like the ones
     * above cannot match NULL.
     */
    fun changeSportDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
        val value = ContentValues().apply {
            put(Column.databaseName, newDatabaseName)
        }
        val params = arrayOf(oldDatabaseName)

        database.writableDatabase.update(Table.name, value, "${Column.databaseName} = ?", params)

    }

}
