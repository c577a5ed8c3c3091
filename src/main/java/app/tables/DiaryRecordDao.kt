package app.tables

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.model.DiaryRecord

/**
 * Diary rows read straight from an open database, for the upgrade steps of app.db.SingletonUserDatabase
 * (older files may lack later columns, so only the columns present are read). Columns map as in
 * app.dao.DiaryDao.readEntry: _id to amount, Weight to basis, Calorie to carbs, Food_name to subtitle.
 */
class DiaryRecordDao(private val database: SQLiteDatabase, private val context: Context) {

    /** Every row, unfiltered. */
    val all: ArrayList<DiaryRecord>
        get() {
            val result = ArrayList<DiaryRecord>()
            val cursor = database.query("Diary", null, null, null, null, null, null)
            while (cursor.moveToNext()) {
                result.add(read(cursor))
            }
            cursor.close()
            return result
        }

    /** The earliest row of the category; with none, an empty record (amount 0). */
    fun get(category: String): DiaryRecord {
        var result = DiaryRecord()
        val cursor = database.query("Diary", null, "Priem_pishy = ?", arrayOf(category), null, null, "Date")
        if (cursor.moveToFirst()) {
            result = read(cursor)
        }
        cursor.close()
        return result
    }

    /** Removes every row of the category, across all dates. */
    fun remove(category: String) {
        database.delete("Diary", "Priem_pishy = ?", arrayOf(category))
    }

    /** Renames the category on every date. */
    fun update(oldCategory: String, newCategory: String) {
        val values = ContentValues()
        values.put("Priem_pishy", newCategory)
        database.update("Diary", values, "Priem_pishy = ?", arrayOf(oldCategory))
    }

    private fun read(cursor: Cursor): DiaryRecord {
        val record = DiaryRecord()
        for (column in cursor.columnNames) {
            val index = cursor.getColumnIndexOrThrow(column)
            when (column) {
                "_id" -> record.amount = cursor.getInt(index)
                "Date" -> record.date = cursor.getString(index) ?: ""
                "Priem_pishy" -> record.category = cursor.getString(index) ?: ""
                "Food_name" -> record.subtitle = cursor.getString(index) ?: ""
                "Protein" -> record.energy = cursor.getFloat(index).toDouble()
                "Fat" -> record.protein = cursor.getFloat(index).toDouble()
                "Uglevod" -> record.fat = cursor.getFloat(index).toDouble()
                "Weight" -> record.basis = cursor.getInt(index)
                "Calorie" -> record.carbs = cursor.getFloat(index).toDouble()
                "Fiber" -> record.fiber = cursor.getFloat(index).toDouble()
                "Salt" -> record.sugar = cursor.getFloat(index).toDouble()
            }
        }
        return record
    }
}
