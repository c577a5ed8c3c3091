/*
 * Stores one most-recent row per sport in the LastSport table, keyed by the trio SportId,
 * SportType and DatabaseName, and reads rows back as SportRecord or SportPower objects. saveSport
 * replaces the row for a key by deleting and then inserting, updateSport rewrites it in place
 * without touching Date, and deleteSport removes it. All three branch on the concrete Sport class
 * to pick the type code and the columns to fill. getSportsBetween returns rows of both kinds for a
 * date range, while findLastSport looks up a single SportRecord. Every read and write goes through
 * writableDatabase on the injected database.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.SportPower
import app.model.Sport
import app.model.SportRecord
import app.model.toText

// SportType column: 0 for a SportRecord, 1 for a SportPower
class LastSportDao(database: SingletonUserDatabase) : BaseDao() {
    /**
     * Each method fetches writableDatabase from this object on every call; no database handle is
     * kept between calls.
     */
    private val database: SingletonUserDatabase

    init {
        this.database = database
    }

    private object LastSportColumns {
        /**
         * Order here only shapes the projection, because all reads find columns by name through
         * getColumnIndexOrThrow; dropping a name from this list makes those reads throw
         * IllegalArgumentException.
         */
        private val COLUMNS = arrayOf(
            "_id",
            "Date",
            "Name",
            "Calorie",
            "Efficiency",
            "Length",
            "Weight",
            "SportId",
            "SportType",
            "DatabaseName"
        )

        /**
         * Returns the same array instance on each call, so callers must not modify it.
         */
        fun getColumns(): Array<String> {
            return COLUMNS
        }
    }

    /**
     * Builds a SportRecord from the current cursor row. For any SportType other than 0 it returns
     * a blank SportRecord with no fields filled; its only caller, findLastSport, already restricts
     * the query to SportType 0.
     */
    private fun readSport(cursor: Cursor): SportRecord {
        val sport = SportRecord()
        val type = cursor.getInt(cursor.getColumnIndexOrThrow("SportType"))
        if (type == 0) {
            // A NULL Name or DatabaseName becomes an empty string, so the record never receives
            // null for these.
            val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
            val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
            val position = cursor.getInt(cursor.getColumnIndexOrThrow("SportId"))
            val code = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
            sport.position = position
            sport.label = name
            sport.factor = calorie
            sport.code = code
        }
        return sport
    }

    /**
     * Removes every row with the same key. Sport types other than SportRecord and SportPower are
     * ignored.
     */
    fun deleteSport(sport: Sport) {
        // Each branch builds the same three-part key that saveSport uses, so a delete matches
        // exactly the rows that a save of the same sport would replace.
        if (sport is SportRecord) {
            val position = sport.position.toText()
            val type = 0.toText()
            val code = sport.code
            val whereArgs = arrayOf(position, type, code)
            val writable = database.writableDatabase
            writable.delete("LastSport", "SportId = ? AND SportType = ? AND DatabaseName = ?", whereArgs)
            return
        }
        if (sport is SportPower) {
            val position = sport.position.toText()
            val type = 1.toText()
            val code = sport.code
            val whereArgs = arrayOf(position, type, code)
            val writable = database.writableDatabase
            writable.delete("LastSport", "SportId = ? AND SportType = ? AND DatabaseName = ?", whereArgs)
            return
        }
    }

    /**
     * Returns rows whose Date lies in the inclusive range startDate to endDate, ordered by Date
     * ascending. Dates are compared as stored, so both bounds need the same format as the dates
     * passed to saveSport.
     */
    fun getSportsBetween(startDate: String, endDate: String): ArrayList<Sport> {
        val sports = ArrayList<Sport>()
        val whereArgs = arrayOf(startDate, endDate)
        val writable = database.writableDatabase
        val cursor = writable.query(
            "LastSport",
            LastSportColumns.getColumns(),
            "Date BETWEEN ? AND ?",
            whereArgs,
            null, null,
            "Date"
        )
        // An empty result skips the loop and yields an empty list; otherwise the loop runs exactly
        // cursor.count times rather than testing the result of moveToNext.
        if (cursor.moveToFirst()) {
            var index = 0
            val count = cursor.count
            while (index < count) {
                // Rows whose SportType is neither 0 nor 1 add nothing, but the cursor still
                // advances past them.
                val type = cursor.getInt(cursor.getColumnIndexOrThrow("SportType"))
                if (type == 0) {
                    val sport = SportRecord()
                    val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
                    val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
                    val position = cursor.getInt(cursor.getColumnIndexOrThrow("SportId"))
                    val code = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
                    sport.position = position
                    sport.label = name
                    sport.factor = calorie
                    sport.code = code
                    sports.add(sport)
                } else if (type == 1) {
                    val measurement = SportPower()
                    val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
                    // Efficiency, Length and Weight hold kilos, grams and rate, mirroring what
                    // saveSport writes for a SportPower; for SportRecord rows these columns are
                    // written as 0 and never read back.
                    val kilos = cursor.getInt(cursor.getColumnIndexOrThrow("Efficiency"))
                    val grams = cursor.getInt(cursor.getColumnIndexOrThrow("Length"))
                    val rate = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))
                    val position = cursor.getInt(cursor.getColumnIndexOrThrow("SportId"))
                    val code = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
                    measurement.position = position
                    measurement.label = name
                    measurement.kilos = kilos
                    measurement.grams = grams
                    measurement.rate = rate
                    measurement.code = code
                    sports.add(measurement)
                }
                cursor.moveToNext()
                index++
            }
        }
        cursor.close()
        return sports
    }

    /**
     * Looks up the stored row by position, type 0 and code. If several rows share the key, the
     * first one the query yields is used; when none match, a new SportRecord is returned instead
     * of null.
     */
    fun findLastSport(source: SportRecord): SportRecord {
        val default = SportRecord()
        val position = source.position.toText()
        val type = 0.toText()
        val code = source.code
        val selectionArgs = arrayOf(position, type, code)
        val readerDatabase = database.writableDatabase
        val cursor = readerDatabase.query(
            "LastSport",
            LastSportColumns.getColumns(),
            "SportId = ? AND SportType = ? AND DatabaseName = ?",
            selectionArgs,
            null,
            null,
            null
        )
        val result = if (cursor.moveToFirst()) readSport(cursor) else default
        cursor.close()
        return result
    }

    /**
     * Leaves a single row for the key: the delete clears every earlier row for this sport, then
     * the insert writes the new one with the given date. For example, saving the same SportRecord
     * first with one date and then with another keeps only the second call's date, whichever date
     * is earlier.
     */
    fun saveSport(sport: Sport, date: String) {
        if (sport is SportRecord) {
            val whereArgs = arrayOfNulls<String>(3)
            val row = ContentValues().apply {
                put("Date", date)
                put("Name", sport.label)
                put("Calorie", sport.factor)
                // SportPower-only columns are written as 0 for a SportRecord.
                put("Efficiency", 0)
                put("Length", 0)
                put("Weight", 0)
                put("SportId", sport.position)
                put("SportType", 0)
                put("DatabaseName", sport.code)
            }
            whereArgs[0] = sport.position.toText()
            whereArgs[1] = 0.toText()
            whereArgs[2] = sport.code
            val dbDelete = database.writableDatabase
            // The delete must come before the insert; in the opposite order the key match would
            // also remove the freshly inserted row.
            dbDelete.delete("LastSport", "SportId = ? AND SportType = ? AND DatabaseName = ?", whereArgs)
            val dbInsert = database.writableDatabase
            dbInsert.insert("LastSport", null, row)
            return
        }
        if (sport is SportPower) {
            val whereArgs = arrayOfNulls<String>(3)
            val row = ContentValues().apply {
                put("Date", date)
                put("Name", sport.label)
                // Calorie is written as 0 for a SportPower.
                put("Calorie", 0)
                put("Efficiency", sport.kilos)
                put("Length", sport.grams)
                put("Weight", sport.rate)
                put("SportId", sport.position)
                put("SportType", 1)
                put("DatabaseName", sport.code)
            }
            whereArgs[0] = sport.position.toText()
            whereArgs[1] = 1.toText()
            whereArgs[2] = sport.code
            val dbDelete = database.writableDatabase
            dbDelete.delete("LastSport", "SportId = ? AND SportType = ? AND DatabaseName = ?", whereArgs)
            val dbInsert = database.writableDatabase
            dbInsert.insert("LastSport", null, row)
            return
        }
    }

    /**
     * Rewrites the matching row's values in place but leaves Date unchanged. If no row has this
     * key, nothing is written, whereas saveSport always inserts.
     */
    fun updateSport(sport: Sport) {
        if (sport is SportRecord) {
            val whereArgs = arrayOfNulls<String>(3)
            val row = ContentValues().apply {
                put("Name", sport.label)
                put("Calorie", sport.factor)
                put("Efficiency", 0)
                put("Length", 0)
                put("Weight", 0)
                // SportId, SportType and DatabaseName are set to the same values used in the WHERE
                // clause, so the key itself never changes here.
                put("SportId", sport.position)
                put("SportType", 0)
                put("DatabaseName", sport.code)
            }
            whereArgs[0] = sport.position.toText()
            whereArgs[1] = 0.toText()
            whereArgs[2] = sport.code
            val dbUpdate = database.writableDatabase
            dbUpdate.update("LastSport", row, "SportId = ? AND SportType = ? AND DatabaseName = ?", whereArgs)
            return
        }
        if (sport is SportPower) {
            val whereArgs = arrayOfNulls<String>(3)
            val row = ContentValues().apply {
                put("Name", sport.label)
                put("Calorie", 0)
                put("Efficiency", sport.kilos)
                put("Length", sport.grams)
                put("Weight", sport.rate)
                put("SportId", sport.position)
                put("SportType", 1)
                put("DatabaseName", sport.code)
            }
            whereArgs[0] = sport.position.toText()
            whereArgs[1] = 1.toText()
            whereArgs[2] = sport.code
            val dbUpdate = database.writableDatabase
            dbUpdate.update("LastSport", row, "SportId = ? AND SportType = ? AND DatabaseName = ?", whereArgs)
            return
        }
    }
}
