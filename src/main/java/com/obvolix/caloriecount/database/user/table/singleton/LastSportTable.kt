/*
 * Keeps one most recent entry per sport in the LastSport table, keyed by sport id, sport type code
 * and source database name. The write methods branch on whether the Sport is a SportStopwatch or a
 * SportPower, and fill the columns used only by the other kind with zero. The read methods query
 * the table and turn each row back into the right Sport subclass through the private parse
 * helpers, chosen by the SportType column. A row is found again only when all three key values
 * match, so a renamed source database has to be carried over with changeSportDatabaseName.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.Sport
import com.obvolix.caloriecount.objects.SportPower
import com.obvolix.caloriecount.objects.SportStopwatch

// Sport type values stored in the table: 0 - stopwatch sport, 1 - power sport
class LastSportTable(val database: SingletonUserDatabase) : BaseTable() {
    /**
     * Replaces rather than appends: repeating a sport leaves a single row carrying the newest
     * date. A Sport that is neither subclass writes nothing.
     */
    fun insertLastSport(sport : Sport, date : String) {
        if (sport is SportStopwatch) {
            // Filter arguments in placeholder order: the sport id, the type code as text, then the
            // source database name.
            var args: Array<String?> = arrayOf(sport.id.getString(), 0.getString(), sport.databaseName)
            var lastSportSportStopwatch = ContentValues()
            lastSportSportStopwatch.put(Column.date, date)
            lastSportSportStopwatch.put(Column.name, sport.name)
            lastSportSportStopwatch.put(Column.calorie, sport.calorie)
            // A stopwatch sport keeps only calorie as its measure, so the power-only columns are
            // stored as zero.
            lastSportSportStopwatch.put(Column.efficiency, 0)
            lastSportSportStopwatch.put(Column.length, 0)
            lastSportSportStopwatch.put(Column.weight, 0)
            lastSportSportStopwatch.put(Column.sportId, sport.id)
            lastSportSportStopwatch.put(Column.sportType, SingletonUserDatabase.TYPE_SPORT_STOPWATCH)
            lastSportSportStopwatch.put(Column.databaseName, sport.databaseName)
            // Deleting with the same three-key filter before inserting keeps one row per key;
            // calling insert alone would add a duplicate on each call.
            database.writableDatabase.delete(Table.name, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", args)
            database.writableDatabase.insert(Table.name, null, lastSportSportStopwatch)
        } else if (sport is SportPower) {
            var args: Array<String?> = arrayOf(sport.id.getString(), 1.getString(), sport.databaseName)
            var lastSportSportPower = ContentValues()
            lastSportSportPower.put(Column.date, date)
            lastSportSportPower.put(Column.name, sport.name)
            // Calorie is zeroed for power sports, and the Weight column holds userPercent, which
            // parsePower reads back into that same field.
            lastSportSportPower.put(Column.calorie, 0)
            lastSportSportPower.put(Column.efficiency, sport.efficiency)
            lastSportSportPower.put(Column.length, sport.length)
            lastSportSportPower.put(Column.weight, sport.userPercent)
            lastSportSportPower.put(Column.sportId, sport.id)
            lastSportSportPower.put(Column.sportType, SingletonUserDatabase.TYPE_SPORT_POWER)
            lastSportSportPower.put(Column.databaseName, sport.databaseName)
            database.writableDatabase.delete(Table.name, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", args)
            database.writableDatabase.insert(Table.name, null, lastSportSportPower)
        }
    }

    /**
     * Rewrites the stored fields of the row with the same key but leaves its Date unchanged. When
     * no row matches, update changes nothing and no row is added.
     */
    fun updateLastSport(sport : Sport) {
        if (sport is SportStopwatch) {
            var args: Array<String?> = arrayOf(sport.id.getString(), 0.getString(), sport.databaseName)
            var lastSportSportStopwatch = ContentValues()
            lastSportSportStopwatch.put(Column.name, sport.name)
            lastSportSportStopwatch.put(Column.calorie, sport.calorie)
            lastSportSportStopwatch.put(Column.efficiency, 0)
            lastSportSportStopwatch.put(Column.length, 0)
            lastSportSportStopwatch.put(Column.weight, 0)
            lastSportSportStopwatch.put(Column.sportId, sport.id)
            lastSportSportStopwatch.put(Column.sportType, SingletonUserDatabase.TYPE_SPORT_STOPWATCH)
            lastSportSportStopwatch.put(Column.databaseName, sport.databaseName)
            database.writableDatabase.update(Table.name, lastSportSportStopwatch, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", args)
        } else if (sport is SportPower) {
            var args: Array<String?> = arrayOf(sport.id.getString(), 1.getString(), sport.databaseName)
            var lastSportSportPower = ContentValues()
            lastSportSportPower.put(Column.name, sport.name)
            lastSportSportPower.put(Column.calorie, 0)
            lastSportSportPower.put(Column.efficiency, sport.efficiency)
            lastSportSportPower.put(Column.length, sport.length)
            lastSportSportPower.put(Column.weight, sport.userPercent)
            lastSportSportPower.put(Column.sportId, sport.id)
            lastSportSportPower.put(Column.sportType, SingletonUserDatabase.TYPE_SPORT_POWER)
            lastSportSportPower.put(Column.databaseName, sport.databaseName)
            database.writableDatabase.update(Table.name, lastSportSportPower, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", args)
        }
    }

    /**
     * Removes the row for this sport's key; a Sport of any other subclass is ignored.
     */
    fun deleteLastSport(sport : Sport) {
        if (sport is SportStopwatch) {
            var args: Array<String?> = arrayOf(sport.id.getString(), 0.getString(), sport.databaseName)
            database.writableDatabase.delete(Table.name, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", args)
        } else if (sport is SportPower) {
            var args: Array<String?> = arrayOf(sport.id.getString(), 1.getString(), sport.databaseName)
            database.writableDatabase.delete(Table.name, "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", args)
        }
    }

    /**
     * Returns every row as a Sport, sorted ascending by the stored Date value. Rows whose
     * SportType is neither 0 nor 1 are skipped, so the list can be shorter than the cursor count.
     */
    fun getAllLastSports() : ArrayList<Sport> {
        var resultSports = ArrayList<Sport>()
        var cursor: Cursor = database.writableDatabase.query(Table.name, Column.all, null, null, null, null, Column.date)
        if(cursor.moveToFirst()) {
            // Walks exactly count rows from the first, advancing with moveToNext at the end of
            // each pass; parse helpers read the current row without moving the cursor.
            for(i in 0 until cursor.count) {
                when(cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportType))) {
                    0 -> resultSports.add(parseStopwatch(cursor))
                    1 -> resultSports.add(parsePower(cursor))
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return resultSports
    }

    /**
     * Same row-to-Sport conversion and Date ordering as getAllLastSports, limited to rows whose
     * Date lies between the two bound arguments; BETWEEN includes both ends.
     */
    fun getLastSports(startDate : String, endDate : String) : ArrayList<Sport> {
        var resultSports = ArrayList<Sport>()
        var args : Array<String?> = arrayOf(endDate, startDate)
        var cursor: Cursor = database.writableDatabase.query(Table.name, Column.all, "${Column.date} BETWEEN ? AND ?", args, null, null, Column.date)
        if(cursor.moveToFirst()) {
            for(i in 0 until cursor.count) {
                when(cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportType))) {
                    0 -> resultSports.add(parseStopwatch(cursor))
                    1 -> resultSports.add(parsePower(cursor))
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return resultSports
    }

    /**
     * Moves every row filed under oldDatabaseName to newDatabaseName, so lookups keyed on the new
     * name still find them. Rows with other names are untouched.
     */
    fun changeSportDatabaseName(newDatabaseName: String, oldDatabaseName : String){
        var lastSport = ContentValues()
        lastSport.put(Column.databaseName, newDatabaseName)
        var args : Array<String?> = arrayOf(oldDatabaseName)

        database.writableDatabase.update(Table.name, lastSport, "${Column.databaseName} = ?", args)
    }

    private object Table {
        const val name = "LastSport"
    }

    private object Column {
        /**
         * Projection used by every query. The names it lists are compile-time constants, so
         * declaring them below this array still gives it their values.
         */
        val all = arrayOf(id, date, name, calorie, efficiency, length, weight, sportId, sportType, databaseName)
        const val id = "_id"
        const val date = "Date"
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
     * Looks up the stopwatch row for source's id and database name. If none exists, a fresh
     * SportStopwatch() is returned; if several match, only the first is parsed.
     */
    fun getStopwatch(source: SportStopwatch) : SportStopwatch {
        var resultStopwatch = SportStopwatch()

        var args : Array<String?> = arrayOf(source.id.getString(), 0.getString(), source.databaseName)
        var cursor: Cursor = database.writableDatabase.query(Table.name, Column.all,
            "${Column.sportId} = ? AND ${Column.sportType} = ? AND ${Column.databaseName} = ?", args, null, null, null)

        // moveToFirst is false on an empty result, which leaves the default object in place.
        if(cursor.moveToFirst()) {
            resultStopwatch = parseStopwatch(cursor)
        }
        cursor.close()
        return resultStopwatch
    }

    /**
     * Reads the cursor's current row. If that row's type is not the stopwatch constant, it returns
     * the object in its default state instead of throwing; calorie is read as a Float.
     */
    private fun parseStopwatch(cursor: Cursor) : SportStopwatch {
        var resultStopwatch = SportStopwatch()
        if(cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportType)) == SingletonUserDatabase.TYPE_SPORT_STOPWATCH) {
            var name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
            var calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
            var id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId))
            var databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
            resultStopwatch.id = id
            resultStopwatch.name = name
            resultStopwatch.calorie = calorie
            resultStopwatch.databaseName = databaseName
        }
        return resultStopwatch
    }

    /**
     * Counterpart of parseStopwatch: efficiency, length and userPercent are read as Int from the
     * current row, and a row of another type yields a default SportPower.
     */
    private fun parsePower(cursor: Cursor) : SportPower {
        var resultPower = SportPower()
        if(cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportType)) == SingletonUserDatabase.TYPE_SPORT_POWER) {
            var name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
            var efficiency = cursor.getInt(cursor.getColumnIndexOrThrow(Column.efficiency))
            var length = cursor.getInt(cursor.getColumnIndexOrThrow(Column.length))
            var userPercent = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
            var id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId))
            var databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
            resultPower.id = id
            resultPower.name = name
            resultPower.efficiency = efficiency
            resultPower.length = length
            resultPower.userPercent = userPercent
            resultPower.databaseName = databaseName
        }
        return resultPower
    }
}
