/*
 * Reads and changes diary rows, each holding one food entry with its date, meal name (Priem_pishy)
 * and nutrient values. The query methods pass every row they return through parse into a fresh
 * Diary, so only the columns the cursor holds are filled. Lookups match on meal and date, on meal
 * alone, or on _id. Renaming or deleting a meal name affects rows on every date. Construction
 * needs a Context because the meal names are loaded from resources at that point.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.objects.Diary
import com.obvolix.caloriecount.objects.getString

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.ArrayList

class DiaryTableLegacy(private val database: SQLiteDatabase, private val context: Context) {
    private val and = " AND "
    private val smallerEquals = " <= "
    private val equal = " = "
    private val arg = " ? "
    private val notEqual = " != "
    private val dec6: DecimalFormat
    private val eatings: Array<String>

    /**
     * dec6 uses Locale.US symbols with '.' forced as the separator, so 1.5 formats as "1.500000"
     * whatever the device locale. The eatings array is read from the R.array.Eatings resource.
     */
    init {
        val otherSeparator = DecimalFormatSymbols(Locale.US)
        otherSeparator.decimalSeparator = '.'
        dec6 = DecimalFormat("0.000000", otherSeparator)
        eatings = context.resources.getStringArray(R.array.Eatings)
    }

    private object Column {
        const val id = "_id"
        const val date = "Date"
        const val priemPishy = "Priem_pishy"
        const val foodName = "Food_name"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val weight = "Weight"
        const val calorie = "Calorie"
        const val fiber = "Fiber"
        const val salt = "Salt"
        const val document = "Document"
        const val action = "Action"
        val all = arrayOf(id, date, priemPishy, foodName, protein, fat, uglevod, weight, calorie, fiber, salt, document, action)
    }

    /**
     * Walks the columns the cursor actually holds, so a narrower projection fills only those
     * fields and leaves the rest of the Diary at its defaults. Columns not listed here, such as
     * Document and Action, are skipped.
     */
    fun parse(cursor: Cursor, diary: Diary) {
        for (nameColumn in cursor.columnNames) {
            when (nameColumn) {
                Column.id -> diary.id = cursor.getInt(cursor.getColumnIndexOrThrow(nameColumn))
                Column.date -> diary.date = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn))
                Column.foodName -> diary.name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn))
                Column.priemPishy -> diary.eating = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn))
                Column.protein -> diary.protein = cursor.getFloat(cursor.getColumnIndexOrThrow(nameColumn))
                Column.fat -> diary.fat = cursor.getFloat(cursor.getColumnIndexOrThrow(nameColumn))
                Column.uglevod -> diary.uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(nameColumn))
                Column.weight -> diary.weight = cursor.getInt(cursor.getColumnIndexOrThrow(nameColumn))
                Column.calorie -> diary.calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(nameColumn))
                Column.fiber -> diary.fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(nameColumn))
                Column.salt -> diary.salt = cursor.getFloat(cursor.getColumnIndexOrThrow(nameColumn))

            }
        }
    }

    /**
     * Returns every entry for one meal on one date, matched by exact string equality. The null
     * projection returns all columns, and no ORDER BY is given, so the order is whatever SQLite
     * produces.
     */
    fun getEating(eating: String, date: String): ArrayList<Diary> {
        val result = ArrayList<Diary>()
        val cursor: Cursor
        val columns: Array<String>? = null
        val groupBy: String? = null
        val having: String? = null
        val orderBy: String? = null
        // Builds "Priem_pishy =  ?  AND Date =  ? ". The extra spaces from the padded pieces do no
        // harm in SQL, and args binds eating, then date, in that order.
        val select = Column.priemPishy + equal + arg + and + Column.date + equal + arg
        val args = arrayOf(eating, date)
        cursor = database.query(tableName, columns, select, args, groupBy, having, orderBy)
        if (cursor.moveToFirst()) {
            val cnt = cursor.count
            for (i in 0 until cnt) {
                val diary = Diary()
                parse(cursor, diary)
                result.add(diary)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Renames a meal category on all rows of every date. A null newName stores NULL, and getEating
     * can then no longer match those rows.
     */
    fun updateCategoryName(oldName: String, newName: String?) {
        val values = ContentValues()
        values.put(Column.priemPishy, newName)
        val select = Column.priemPishy + equal + arg
        val args = arrayOf(oldName)
        database.update(tableName, values, select, args)
    }

    /**
     * Removes the single row whose _id equals the given string.
     */
    fun deleteLine(id: String) {
        val select = Column.id + equal + arg
        val args = arrayOf(id)
        database.delete(tableName, select, args)
    }

    /**
     * Loads the whole table with all columns and no ordering, and returns an empty list when the
     * table has no rows.
     */
    val allDiary: ArrayList<Diary>
        get() {
            val result = ArrayList<Diary>()
            val cursor: Cursor
            val columns: Array<String>? = null
            val select: String? = null
            val args: Array<String>? = null
            val groupBy: String? = null
            val having: String? = null
            val orderBy: String? = null
            cursor = database.query(tableName, columns, select, args, groupBy, having, orderBy)
            if (cursor.moveToFirst()) {
                val cnt = cursor.count
                for (i in 0 until cnt) {
                    val diary = Diary()
                    parse(cursor, diary)
                    result.add(diary)
                    cursor.moveToNext()
                }
            }
            cursor.close()
            return result
        }

    /**
     * Sorts the category's rows by Date ascending and parses only the first, so the result is the
     * lowest Date value for that meal. When no row matches, an unfilled Diary is returned instead
     * of null.
     */
    fun getProfileCategory(category: String): Diary {
        val result = Diary()
        val cursor: Cursor
        val columns: Array<String>? = null
        val groupBy: String? = null
        val having: String? = null
        val select = Column.priemPishy + equal + arg
        val args = arrayOf(category)
        val orderBy = Column.date
        cursor = database.query(tableName, columns, select, args, groupBy, having, orderBy)
        if (cursor.moveToFirst()) {
            parse(cursor, result)
        }
        cursor.close()
        return result
    }

    /**
     * Deletes every row of the named meal category, whatever its date.
     */
    fun deleteProfileLine(name: String) {
        val select = Column.priemPishy + equal + arg
        val args = arrayOf(name)
        database.delete(tableName, select, args)
    }

    /**
     * Passes the Int id through getString and hands the result to deleteLine as the _id to match.
     */
    fun delete(nId: Int) {
        val id = getString(nId)
        deleteLine(id)
    }

    companion object {
        const val tableName = "Diary"
    }
}
