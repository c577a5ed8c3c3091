/*
 * Stores one row of day totals per date: protein, fat, carbohydrate, fiber, salt, calories in and
 * out, and water. get fills a DaySum supplied by the caller from the row for a date.
 * updateOrInsert writes a DaySum back with the date as its key. erase and deleteAll remove a
 * single date or every row.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.obvolix.caloriecount.objects.DaySum

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class DiaryTotalsTable(database: SQLiteDatabase): BaseTable(database) {
    private val dec4: DecimalFormat
    private val tableName: String
    private val tableColumns: Array<String>

    /**
     * dec4 forces '.' as the separator, so values are written as "12.5000" and not "12,5000" on
     * locales that use a comma. tableName and tableColumns are fixed here for every query.
     */
    init {
        val otherSeparator = DecimalFormatSymbols(Locale.US)
        otherSeparator.decimalSeparator = '.'
        dec4 = DecimalFormat("0.0000", otherSeparator)
        tableName = "DiaryTotals"
        tableColumns = arrayOf(Column.id, Column.date, Column.protein, Column.fat, Column.uglevod, Column.fiber,
                Column.salt, Column.income, Column.expense, Column.water)
    }

    /**
     * Fills daySum only when a row exists for the date. If several rows match, only the first is
     * used. If none match, daySum is left exactly as it was passed in, isRestored included.
     */
    fun get(daySum: DaySum, date: String) {
        val select = Column.date + " = ?"
        val args = arrayOf(date)
        val cursor = database!!.query(
                tableName, tableColumns, select, args, null,
                null, null
        )
        if (cursor.moveToFirst()) {
            parse(daySum, cursor)
        }
        cursor.close()
    }

    /**
     * Upsert keyed on Date. Nutrient and calorie values are written as text rounded to four places
     * by dec4, so 0.123456 is stored as "0.1235", while water is put unformatted. insert runs only
     * when update changed no row.
     */
    fun updateOrInsert(daySum: DaySum) {
        val values = ContentValues()
        values.put(Column.date, daySum.date)
        values.put(Column.protein, dec4.format(daySum.protein))
        values.put(Column.fat, dec4.format(daySum.fat))
        values.put(Column.uglevod, dec4.format(daySum.uglevod))
        values.put(Column.fiber, dec4.format(daySum.fiber))
        values.put(Column.salt, dec4.format(daySum.salt))
        values.put(Column.income, dec4.format(daySum.calorieIncome))
        values.put(Column.expense, dec4.format(daySum.calorieExpense))
        values.put(Column.water, daySum.water)
        //updating row
        val select = Column.date + " = ?"
        val args = arrayOf(daySum.date)
        val cnt = database!!.update(tableName, values, select, args)
        if (cnt == 0) {
            database!!.insert(tableName, null, values)
        }
    }

    /**
     * An empty date skips the delete entirely. Any other value removes all rows with exactly that
     * Date.
     */
    fun erase(date: String) {
        val select = Column.date + " = ?"
        val args = arrayOf(date)
        if (date.length > 0) {
            database!!.delete(tableName, select, args)
        }
    }

    fun deleteAll() {
        database!!.delete(tableName, null, null)
    }

    /**
     * Reads each value with getDouble, then narrows it to Float for DaySum. Setting isRestored to
     * true marks the item as loaded from this table, and only a successful get reaches that point.
     */
    private fun parse(item: DaySum, cursor: Cursor) {
        val date = cursor.getString(cursor.getColumnIndexOrThrow(Column.date))
        val protein = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.protein))
        val fat = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.fat))
        val uglevod = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.uglevod))
        val fiber = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.fiber))
        val salt = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.salt))
        val income = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.income))
        val expense = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.expense))
        val water = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.water))
        item.date = date
        item.protein = protein.toFloat()
        item.fat = fat.toFloat()
        item.uglevod = uglevod.toFloat()
        item.fiber = fiber.toFloat()
        item.salt = salt.toFloat()
        item.calorieIncome = income.toFloat()
        item.calorieExpense = expense.toFloat()
        item.water = water.toFloat()
        item.isRestored = true
    }

    companion object {
        /**
         * Column names shared by the select strings, the ContentValues keys and parse. Renaming
         * one here changes all three together.
         */
        class Column {
            companion object {
                const val id = "_id"
                const val date = "Date"
                const val protein = "Protein"
                const val fat = "Fat"
                const val uglevod = "Uglevod"
                const val fiber = "Fiber"
                const val salt = "Salt"
                const val income = "Income"
                const val expense = "Expense"
                const val water = "Water"
            }
        }
    }
}
