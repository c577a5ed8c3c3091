/*
 * Keeps one row of daily totals per date string: nutrients, calorie income and expense, water and
 * weight. updateOrInsert writes a DaySum by updating the row for its date or inserting one, and
 * get fills a caller's DaySum in place from that row. Decimal totals go in as fixed four-decimal
 * text and come back as doubles narrowed to floats.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.DaySum
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class DiaryTotalsTable(val database: SingletonUserDatabase): BaseTable() {
	/**
	 * Writes values with four decimals and a dot separator in any locale, so 12.5 becomes
	 * "12.5000".
	 */
	private val dec4: DecimalFormat

	private object Table {
		const val name = "DiaryTotals"
	}

	private object Column {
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
		const val weight = "Weight"

		val all = arrayOf(id, date, protein, fat, uglevod, fiber, salt, income, expense, water, weight)
	}

	init {
		val decimalSymbols = DecimalFormatSymbols(Locale.US)
		decimalSymbols.decimalSeparator = '.'
		dec4 = DecimalFormat("0.0000", decimalSymbols)
	}

	/**
	 * Fills daySum instead of returning a value; when no row has the date, daySum is left exactly
	 * as passed in.
	 */
	operator fun get(daySum: DaySum, date: String) {
		val database = database.getReadableDatabase()
		val selection = Column.date + " = ?"
		val selectionArgs = arrayOf(date)
		val cursor = database.query(Table.name, Column.all, selection, selectionArgs, null, null, null)
		if (cursor.moveToFirst()) parse(daySum, cursor)

		cursor.close()
	}

	/**
	 * The date is the key: an update on it runs first, and a row is inserted only when none
	 * matched.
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
		// Water and weight are stored as given, without the four-decimal formatting.
		values.put(Column.water ,daySum.water)
		values.put(Column.weight, daySum.weight)

		val selection = Column.date + " = ?"
		val selectionArgs = arrayOf(daySum.date)
		val database = database.getWritableDatabase()
		val count = database.update(Table.name, values, selection, selectionArgs)
		if (count == 0) database.insert(Table.name, null, values)
	}

	fun erase(date: String) {
		val database = database.getWritableDatabase()
		val selection = Column.date + " = ?"
		val selectionArgs = arrayOf(date)
		// An empty date deletes nothing.
		if (!date.isEmpty()) database.delete(Table.name, selection, selectionArgs)
	}

	/**
	 * Deletes every row of the table.
	 */
	fun eraseAll() {
		val database = database.getWritableDatabase()
		database.delete(Table.name, null, null)
	}

	/**
	 * Each total is read as a double and narrowed to float, so a stored "12.5000" comes back as
	 * 12.5f.
	 */
	private fun parse(daySum: DaySum, cursor: Cursor) {
		val date = cursor.getString(cursor.getColumnIndexOrThrow(Column.date))
		val protein = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.protein))
		val fat = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.fat))
		val uglevod = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.uglevod))
		val fiber = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.fiber))
		val salt = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.salt))
		val income = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.income))
		val expense = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.expense))
		val water = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.water))
		val weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))

		daySum.date = date
		daySum.protein = protein.toFloat()
		daySum.fat = fat.toFloat()
		daySum.uglevod = uglevod.toFloat()
		daySum.fiber = fiber.toFloat()
		daySum.salt = salt.toFloat()
		daySum.calorieIncome = income.toFloat()
		daySum.calorieExpense = expense.toFloat()
		daySum.water = water.toFloat()
		daySum.weight = weight
		// In this class the flag is set only when get has found a row for the date.
		daySum.isRestored = true
	}
}
