/*
 * Persists favorite sports in FavoriteSport, turning each row into a SportRecord or a SportPower
 * when reading and back into a row when writing. getFavoriteSports branches on the stored
 * SportType of each row, and each write method branches on the runtime class of the Sport. As a
 * result, the type code 0 or 1 is both the discriminator and part of the key. saveSport updates
 * first and inserts only when no row matched, while updateSport only updates and
 * removeFavoriteSport only deletes. Every path opens database.writableDatabase.
 */
package app.dao

import android.annotation.SuppressLint
import android.content.ContentValues
import app.db.SingletonUserDatabase
import app.model.SportPower
import app.model.Sport
import app.model.SportRecord
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * DAO over the FavoriteSport table, which holds two kinds of row told apart by SportType: 0 for
 * SportRecord and 1 for SportPower. A row is keyed by SportId, SportType and DatabaseName. The
 * columns the other kind does not use are written as 0.
 */
class FavoriteSportDao(private val database: SingletonUserDatabase) : BaseDao() {

    /**
     * One projection covers both kinds of row; each branch of getFavoriteSports reads only the
     * columns its kind uses.
     */
    private object SportColumns {
        val columns = arrayOf("_id","Name","Calorie","Efficiency","Length","Weight","SportId","SportType","DatabaseName")
    }

    @SuppressLint("ConstantLocale")
    private val symbolsPoint = DecimalFormatSymbols().apply { decimalSeparator = '.' }
    @SuppressLint("ConstantLocale")
    private val df = DecimalFormat("0.000000", symbolsPoint)

    fun getFavoriteSports(): ArrayList<Sport> {
        val result = ArrayList<Sport>()
        val db = database.writableDatabase
        // Rows come ordered by Name. A SportType other than 0 or 1 falls through the when without
        // adding anything, but the cursor still advances.
        val cursor = db.query("FavoriteSport", SportColumns.columns, null, null, null, null, "Name")
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                // SportType 0 is a calorie-based record, 1 is a measurement-based one
                val sportType = cursor.getInt(cursor.getColumnIndexOrThrow("SportType"))
                when (sportType) {
                    0 -> {
                        val sport = SportRecord()
                        // Name fills sortKey, Calorie is read as a Float into factor, SportId into
                        // position and DatabaseName into code; Efficiency, Length and Weight are
                        // not read for this kind.
                        val colName = cursor.getColumnIndexOrThrow("Name")
                        val name = cursor.getString(colName) ?: ""
                        val cal = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
                        val sportId = cursor.getInt(cursor.getColumnIndexOrThrow("SportId"))
                        val source = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
                        sport.position = sportId
                        sport.sortKey = name
                        sport.factor = cal
                        sport.code = source
                        result.add(sport)
                    }
                    1 -> {
                        val m = SportPower()
                        val colName = cursor.getColumnIndexOrThrow("Name")
                        val name = cursor.getString(colName) ?: ""
                        // Efficiency, Length and Weight are read as Int into kilos, grams and
                        // rate, in that order; Calorie is not read for this kind.
                        val eff = cursor.getInt(cursor.getColumnIndexOrThrow("Efficiency"))
                        val length = cursor.getInt(cursor.getColumnIndexOrThrow("Length"))
                        val weight = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))
                        val sportId = cursor.getInt(cursor.getColumnIndexOrThrow("SportId"))
                        val source = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
                        m.position = sportId
                        m.sortKey = name
                        m.kilos = eff
                        m.grams = length
                        m.rate = weight
                        m.code = source
                        result.add(m)
                    }
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Any Sport that is neither a SportRecord nor a SportPower is ignored without writing
     * anything.
     */
    fun saveSport(sport: Sport) {
        when (sport) {
            is SportRecord -> {
                val v = ContentValues()
                // Name is written from label, while getFavoriteSports reads Name back into
                // sortKey.
                v.put("Name", sport.label)
                v.put("Calorie", sport.factor)
                v.put("Efficiency", 0)
                v.put("Length", 0)
                v.put("Weight", 0)
                v.put("SportId", sport.position)
                v.put("SportType", 0)
                v.put("DatabaseName", sport.code)
                val db = database.writableDatabase
                // update returns the number of rows changed, and 0 means no row has this SportId,
                // type 0 and DatabaseName yet, so the row is inserted. E.g. saving record 7 from
                // the same source twice updates, on the second call, the row the first call
                // inserted.
                val rows = db.update(
                    "FavoriteSport", v,
                    "SportId = ? AND SportType = ? AND DatabaseName = ?",
                    arrayOf(sport.position.toText(), 0.toText(), sport.code)
                )
                if (rows == 0) db.insert("FavoriteSport", null, v)
            }
            is SportPower -> {
                // A SportPower row stores 0 in Calorie and keeps its values in Efficiency, Length
                // and Weight.
                val v = ContentValues()
                v.put("Name", sport.label)
                v.put("Calorie", 0)
                v.put("Efficiency", sport.kilos)
                v.put("Length", sport.grams)
                v.put("Weight", sport.rate)
                v.put("SportId", sport.position)
                v.put("SportType", 1)
                v.put("DatabaseName", sport.code)
                val db = database.writableDatabase
                // Same update-then-insert as the record branch but keyed with type 1, so a
                // SportPower and a SportRecord that share SportId and DatabaseName stay in
                // separate rows.
                val rows = db.update(
                    "FavoriteSport", v,
                    "SportId = ? AND SportType = ? AND DatabaseName = ?",
                    arrayOf(sport.position.toText(), 1.toText(), sport.code)
                )
                if (rows == 0) db.insert("FavoriteSport", null, v)
            }
        }
    }

    fun removeFavoriteSport(sport: Sport) {
        // Because the type code is part of the key, removing a SportRecord never deletes a
        // SportPower with the same SportId and source. Any other Sport subclass deletes nothing.
        when (sport) {
            is SportRecord -> {
                val db = database.writableDatabase
                db.delete(
                    "FavoriteSport",
                    "SportId = ? AND SportType = ? AND DatabaseName = ?",
                    arrayOf(sport.position.toText(), 0.toText(), sport.code)
                )
            }
            is SportPower -> {
                val db = database.writableDatabase
                db.delete(
                    "FavoriteSport",
                    "SportId = ? AND SportType = ? AND DatabaseName = ?",
                    arrayOf(sport.position.toText(), 1.toText(), sport.code)
                )
            }
        }
    }

    fun updateSport(sport: Sport) {
        // Unlike saveSport, this never inserts: a Sport with no matching row stays unsaved, and
        // the row count from update is discarded. Classes other than SportRecord and SportPower
        // are ignored.
        when (sport) {
            is SportRecord -> {
                val v = ContentValues()
                v.put("Name", sport.label)
                v.put("Calorie", sport.factor)
                v.put("Efficiency", 0)
                v.put("Length", 0)
                v.put("Weight", 0)
                v.put("SportId", sport.position)
                v.put("SportType", 0)
                v.put("DatabaseName", sport.code)
                val db = database.writableDatabase
                db.update(
                    "FavoriteSport", v,
                    "SportId = ? AND SportType = ? AND DatabaseName = ?",
                    arrayOf(sport.position.toText(), 0.toText(), sport.code)
                )
            }
            is SportPower -> {
                val v = ContentValues()
                v.put("Name", sport.label)
                v.put("Calorie", 0)
                v.put("Efficiency", sport.kilos)
                v.put("Length", sport.grams)
                v.put("Weight", sport.rate)
                v.put("SportId", sport.position)
                v.put("SportType", 1)
                v.put("DatabaseName", sport.code)
                val db = database.writableDatabase
                db.update(
                    "FavoriteSport", v,
                    "SportId = ? AND SportType = ? AND DatabaseName = ?",
                    arrayOf(sport.position.toText(), 1.toText(), sport.code)
                )
            }
        }
    }
}
