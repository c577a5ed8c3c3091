/*
 * Stores one row of daily totals per DATE string in the DiaryTotals table. saveDaySum upserts by
 * date, loadByDate fills a DaySum through readDaySum and sets its isLoaded flag, and deleteByDate
 * removes a day. loadTotals and saveTotals move NutrientTotals fields through a DaySum, so both
 * types share one column pairing.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import app.db.SingletonUserDatabase
import app.model.DaySum
import app.model.NutrientTotals
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class DiaryTotalsDao(private val database: SingletonUserDatabase) : BaseDao() {

    private object DiaryTotalsColumns {
        const val TABLE_NAME = "DiaryTotals"

        const val ID = BaseColumns._ID
        const val DATE = "Date"
        const val PROTEIN = "Protein"
        const val FAT = "Fat"
        const val CARBS = "Uglevod"
        const val FIBER = "Fiber"
        const val SALT = "Salt"
        const val INCOME = "Income"
        const val EXPENSE = "Expense"
        const val WATER = "Water"
        const val WEIGHT = "Weight"

        val allColumns = arrayOf(ID, DATE, PROTEIN, FAT, CARBS, FIBER, SALT, INCOME, EXPENSE, WATER, WEIGHT)
    }

    /**
     * Uses four fixed decimals with a '.' separator in every locale, so 12.34567 is stored as
     * "12.3457".
     */
    private val format = DecimalFormat("0.0000",
        DecimalFormatSymbols(Locale.ROOT).apply { decimalSeparator = '.' })

    fun deleteByDate(date: String) {
        val args = arrayOf(date)
        // An empty date skips the delete.
        if (date.length > 0) {
            database.writableDatabase.delete(DiaryTotalsColumns.TABLE_NAME, "${DiaryTotalsColumns.DATE} = ?", args)
        }
    }

    fun loadByDate(daySum: DaySum, date: String) {
        val args = arrayOf(date)
        // Reads only the first matching row. With no row, daySum is left untouched, including
        // isLoaded, and use closes the cursor either way.
        database.readableDatabase.query(DiaryTotalsColumns.TABLE_NAME,
                DiaryTotalsColumns.allColumns, "${DiaryTotalsColumns.DATE} = ?",
                args, null, null, null).use {
            if (it.moveToFirst()) {
                readDaySum(daySum, it)
            }
        }
    }

    fun saveDaySum(daySum: DaySum) {
        // Pairs iron with PROTEIN, calcium with FAT, vitaminC with CARBS, potassium with FIBER,
        // water with SALT, burned with INCOME, baseAmount with EXPENSE, cholesterol with WATER and
        // servings with WEIGHT. readDaySum reverses this pairing.
        val values = ContentValues().apply {
            put(DiaryTotalsColumns.DATE, daySum.name)
            put(DiaryTotalsColumns.PROTEIN, format.format(daySum.iron))
            put(DiaryTotalsColumns.FAT, format.format(daySum.calcium))
            put(DiaryTotalsColumns.CARBS, format.format(daySum.vitaminC))
            put(DiaryTotalsColumns.FIBER, format.format(daySum.potassium))
            put(DiaryTotalsColumns.SALT, format.format(daySum.water))
            put(DiaryTotalsColumns.INCOME, format.format(daySum.burned))
            put(DiaryTotalsColumns.EXPENSE, format.format(daySum.baseAmount))
            // cholesterol and servings are stored as given, not through format.
            put(DiaryTotalsColumns.WATER, daySum.cholesterol)
            put(DiaryTotalsColumns.WEIGHT, daySum.servings)
        }
        val args = arrayOf(daySum.name)
        // Updates by date and inserts only when no row matched, so saving a day twice overwrites
        // its row.
        if (database.writableDatabase.update(DiaryTotalsColumns.TABLE_NAME, values, "${DiaryTotalsColumns.DATE} = ?", args) == 0) {
            database.writableDatabase.insert(DiaryTotalsColumns.TABLE_NAME, null, values)
        }
    }

    /**
     * loadByDate for a day of the days list: a stored row overwrites the totals' fields (same
     * pairing as DaySum) and marks them favorite, i.e. taken from DiaryTotals.
     */
    fun loadTotals(totals: NutrientTotals, date: String) {
        // A fresh DaySum keeps a previous load's isLoaded from carrying over. Without a stored
        // row, totals are left untouched and are not marked favorite.
        val daySum = DaySum()
        loadByDate(daySum, date)
        if (daySum.isLoaded) {
            totals.setName(daySum.name)
            totals.setIron(daySum.iron)
            totals.setCalcium(daySum.calcium)
            totals.setVitaminC(daySum.vitaminC)
            totals.setPotassium(daySum.potassium)
            totals.setWater(daySum.water)
            totals.setBurned(daySum.burned)
            totals.setBaseAmount(daySum.baseAmount)
            totals.setCholesterol(daySum.cholesterol)
            totals.setServings(daySum.servings)
            totals.setFavorite(true)
        }
    }

    /** saveDaySum for a day of the days list; its name must hold the yyyy-mm-dd date. */
    fun saveTotals(totals: NutrientTotals) {
        // The DaySum only carries the values so that saveDaySum's column pairing applies, and name
        // becomes the DATE key.
        val daySum = DaySum()
        daySum.name = totals.getName()
        daySum.iron = totals.getIron()
        daySum.calcium = totals.getCalcium()
        daySum.vitaminC = totals.getVitaminC()
        daySum.potassium = totals.getPotassium()
        daySum.water = totals.getWater()
        daySum.burned = totals.getBurned()
        daySum.baseAmount = totals.getBaseAmount()
        daySum.cholesterol = totals.getCholesterol()
        daySum.servings = totals.getServings()
        saveDaySum(daySum)
    }

    /**
     * Each column is read as a Double and narrowed to Float, so a stored "12.3457" comes back as
     * the nearest Float rather than exactly 12.3457.
     */
    private fun readDaySum(daySum: DaySum, cursor: Cursor) {
        val date = cursor.getString(cursor.getColumnIndexOrThrow(DiaryTotalsColumns.DATE))
        val protein = cursor.getDouble(cursor.getColumnIndexOrThrow(DiaryTotalsColumns.PROTEIN))
        val fat = cursor.getDouble(cursor.getColumnIndexOrThrow(DiaryTotalsColumns.FAT))
        val carbs = cursor.getDouble(cursor.getColumnIndexOrThrow(DiaryTotalsColumns.CARBS))
        val fiber = cursor.getDouble(cursor.getColumnIndexOrThrow(DiaryTotalsColumns.FIBER))
        val salt = cursor.getDouble(cursor.getColumnIndexOrThrow(DiaryTotalsColumns.SALT))
        val income = cursor.getDouble(cursor.getColumnIndexOrThrow(DiaryTotalsColumns.INCOME))
        val expense = cursor.getDouble(cursor.getColumnIndexOrThrow(DiaryTotalsColumns.EXPENSE))
        val water = cursor.getDouble(cursor.getColumnIndexOrThrow(DiaryTotalsColumns.WATER))
        val weight = cursor.getInt(cursor.getColumnIndexOrThrow(DiaryTotalsColumns.WEIGHT))

        daySum.name = date
        daySum.iron = protein.toFloat()
        daySum.calcium = fat.toFloat()
        daySum.vitaminC = carbs.toFloat()
        daySum.potassium = fiber.toFloat()
        daySum.water = salt.toFloat()
        daySum.burned = income.toFloat()
        daySum.baseAmount = expense.toFloat()
        daySum.cholesterol = water.toFloat()
        daySum.servings = weight

        // loadTotals checks this flag to tell a found row from a missing one.
        daySum.isLoaded = true
    }
}
