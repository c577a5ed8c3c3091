/*
 * Stores one daily-totals row per date in the SQLite table "Totals" of a PartnerDatabase and maps
 * it to and from DaySum. get fills a DaySum the caller supplies in place and sets restored only
 * when a row is found. updateOrInsert saves a DaySum by trying an UPDATE on its date and inserting
 * when no row changed, which keeps the date effectively unique. Rows can be deleted for one date
 * or all together. None of these methods is synchronized.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.database.user.table.singleton.BaseTable
import com.obvolix.caloriecount.objects.DaySum

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class TotalsTable(
    val database: PartnerDatabase
) : BaseTable() {
    /**
     * Four-decimal text with a '.' separator on every locale; 2.5 is stored as "2.5000".
     */
    private val dec4: DecimalFormat = DecimalFormat("0.0000", DecimalFormatSymbols(Locale.ROOT).apply { decimalSeparator = '.' })

    /**
     * If no row has that date, daySum is left exactly as it was, with restored untouched. When
     * several rows share the date, only the first is read.
     */
    fun get(daySum: DaySum, date: String) {
        val cursor = database.readableDatabase.query(
            Table.name, Column.all, "${Column.date} = ?",
            arrayOf(date), null, null, null
        )
        if (cursor.moveToFirst()) {
            parse(daySum, cursor)
        }
        cursor.close()
    }

    /**
     * Water and weight are stored as given, while the nutrient and calorie sums are written as
     * formatted text.
     */
    fun updateOrInsert(daySum: DaySum) {
        val contentValues = ContentValues()
        contentValues.put(Column.date, daySum.date)
        contentValues.put(Column.protein, dec4.format(daySum.protein))
        contentValues.put(Column.fat, dec4.format(daySum.fat))
        contentValues.put(Column.uglevod, dec4.format(daySum.uglevod))
        contentValues.put(Column.fiber, dec4.format(daySum.fiber))
        contentValues.put(Column.salt, dec4.format(daySum.salt))
        contentValues.put(Column.income, dec4.format(daySum.calorieIncome))
        contentValues.put(Column.expense, dec4.format(daySum.calorieExpense))
        contentValues.put(Column.water, daySum.water)
        contentValues.put(Column.weight, daySum.weight)
        contentValues.put(Column.owner, daySum.ownerId)

        // обновляем или вставляем запись в базе
        val result = database.writableDatabase.update(
            Table.name, contentValues, "${Column.date} = ?", arrayOf(daySum.date)
        )
        // An insert happens only when no row for daySum.date existed, so repeated saves of one day
        // update a single row.
        if (result == 0) {
            database.writableDatabase.insert(Table.name, null, contentValues)
        }
    }

    fun erase(date: String) {
        // An empty date deletes nothing.
        if (date.isNotEmpty()) {
            database.writableDatabase.delete(Table.name, "${Column.date} = ?", arrayOf(date))
        }
    }

    fun eraseAll() {
        // A null where clause deletes every row in the table.
        database.writableDatabase.delete(Table.name, null, null)
    }

    /**
     * Numbers are read as doubles and narrowed to Float for DaySum; weight is read as an Int. A
     * null owner becomes an empty string, and restored is set to true to show that the data came
     * from a stored row.
     */
    private fun parse(daySum: DaySum, cursor: Cursor) {
        val date = cursor.getString(cursor.getColumnIndexOrThrow(Column.date))
        val protein = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.protein))
        val fat = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.fat))
        val uglevod = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.uglevod))
        val fiber = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.fiber))
        val salt = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.salt))
        val intake = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.income))
        val out = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.expense))
        val water = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.water))
        val weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
        val ownerId = cursor.getString(cursor.getColumnIndexOrThrow(Column.owner)) ?: ""

        daySum.date = date
        daySum.protein = protein.toFloat()
        daySum.fat = fat.toFloat()
        daySum.uglevod = uglevod.toFloat()
        daySum.fiber = fiber.toFloat()
        daySum.salt = salt.toFloat()
        daySum.calorieIncome = intake.toFloat()
        daySum.calorieExpense = out.toFloat()
        daySum.water = water.toFloat()
        daySum.weight = weight
        daySum.restored = true
        daySum.ownerId = ownerId
    }

    private object Table {
        const val name = "Totals"
    }

    private object Column {
        const val id = BaseColumns._ID
        const val date = "Date"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val fiber = "Fiber"
        const val salt = "Salt"
        const val income = "Income"
        const val expense = "Expense"
        const val water = "Water"
        const val weight = "Weight"
        const val owner = "Owner"

        /**
         * Projection used by get. It includes the id column, but parse does not read it.
         */
        val all = arrayOf(id, date, protein, fat, uglevod, fiber, salt, income, expense, water, weight, owner)
    }
}
