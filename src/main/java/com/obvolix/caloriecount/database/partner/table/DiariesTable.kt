/*
 * Stores partners' food diary entries in the Diaries table and keeps per-date totals in step with
 * them. Every insert, update and delete of a single entry calls eraseTotals for that entry's date,
 * which deletes that date's rows through TotalsTable. Reads go through parse, which turns a row
 * into a Diary and replaces NULL Document and Owner values with empty strings. Per-owner queries
 * fetch a whole day or its calorie norm rows, which are ordinary diary rows told apart by a fixed
 * text in the meal column.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.database.user.table.singleton.BaseTable
import com.obvolix.caloriecount.objects.Diary
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.getString

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.ArrayList

class DiariesTable(val database: PartnerDatabase): BaseTable() {
    /**
     * Rounds nutrient values to six decimals with '.' whatever the device locale, e.g. 0.1234567
     * is stored as "0.123457".
     */
    private val dec6: DecimalFormat

    init {
        val decimalSymbols = DecimalFormatSymbols(Locale.ROOT)
        decimalSymbols.decimalSeparator = '.'
        dec6 = DecimalFormat("0.000000", decimalSymbols)
    }
    /**
     * Returns the _id of the first row whose Document equals document, or 0 when document is empty
     * or nothing matches; with no orderBy, which duplicate comes first is left to SQLite.
     */
    fun getIdBy(document: String): Int {
        val parsedObject: Diary
        val selectionArgs: Array<String>
        var _id = 0
        val cursor: Cursor
        if (document.isNotEmpty()) {
            selectionArgs = arrayOf(document)
            cursor = database.readableDatabase.query(Table.name, Column.all, Column.document + " = ?",
                    selectionArgs, null, null, null)
            if (cursor.moveToFirst()) {
                parsedObject = parse(cursor)
                _id = parsedObject.id
            }
            cursor.close()
        }
        return _id
    }
    /**
     * Reads the current cursor row without advancing it; Document and Owner fall back to an empty
     * string when NULL, while other text columns are passed through as read.
     */
    fun parse(cursor: Cursor): Diary {
        val parsedObject = Diary()
        val _id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        val date = cursor.getString(cursor.getColumnIndexOrThrow(Column.date))
        val eating = cursor.getString(cursor.getColumnIndexOrThrow(Column.meal))
        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.foodName))
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
        val uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
        val weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
        val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
        val salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))
        var document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document))
        if (document == null)
            document = ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        var owner = cursor.getString(cursor.getColumnIndexOrThrow(Column.owner))
        if (owner == null)
            owner = ""
        parsedObject.id = _id
        parsedObject.date = date
        parsedObject.eating = eating
        parsedObject.name = name
        parsedObject.protein = protein
        parsedObject.fat = fat
        parsedObject.uglevod = uglevod
        parsedObject.weight = weight
        parsedObject.calorie = calorie
        parsedObject.fiber = fiber
        parsedObject.salt = salt
        parsedObject.document = document
        parsedObject.action = action
        parsedObject.ownerId = owner
        return parsedObject
    }
    /**
     * The totals for the entry's date are dropped after the delete, even when no row had that id.
     */
    fun erase(diary: Diary) {
        database.writableDatabase.delete(Table.name, Column.id + " = ?", arrayOf(diary.id.getString()))
        eraseTotals(diary.date)
    }
    /**
     * Returns the number of rows changed for diary.id. Action is always reset to 0 here, while
     * insert stores diary.action; Document is written only when isNotEmptyDocument is true, so an
     * empty one keeps the stored value.
     */
    fun update(diary: Diary): Int {
        val cv = ContentValues()
        cv.put(Column.date, diary.date)
        cv.put(Column.meal, diary.eating)
        cv.put(Column.foodName, diary.name)
        cv.put(Column.protein, dec6.format(diary.protein.toDouble()))
        cv.put(Column.fat, dec6.format(diary.fat.toDouble()))
        cv.put(Column.uglevod, dec6.format(diary.uglevod.toDouble()))
        cv.put(Column.weight, diary.weight)
        cv.put(Column.calorie, dec6.format(diary.calorie.toDouble()))
        cv.put(Column.fiber, dec6.format(diary.fiber.toDouble()))
        cv.put(Column.salt, dec6.format(diary.salt.toDouble()))
        cv.put(Column.owner, diary.ownerId)
        if (diary.isNotEmptyDocument)
            cv.put(Column.document, diary.document)
        cv.put(Column.action, 0)
        val table = database.writableDatabase
        // Totals are dropped for diary.date, the date being written, before the row itself is
        // updated.
        eraseTotals(diary.date)
        return table.update(Table.name, cv, Column.id + " = ?", arrayOf(diary.id.getString()))
    }
    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails; Document is stored even when
     * empty, and totals for the date are dropped first.
     */
    fun insert(diary: Diary): Long {
        val cv = ContentValues()
        cv.put(Column.date, diary.date)
        cv.put(Column.meal, diary.eating)
        cv.put(Column.foodName, diary.name)
        cv.put(Column.protein, dec6.format(diary.protein.toDouble()))
        cv.put(Column.fat, dec6.format(diary.fat.toDouble()))
        cv.put(Column.uglevod, dec6.format(diary.uglevod.toDouble()))
        cv.put(Column.weight, diary.weight)
        cv.put(Column.calorie, dec6.format(diary.calorie.toDouble()))
        cv.put(Column.fiber, dec6.format(diary.fiber.toDouble()))
        cv.put(Column.salt, dec6.format(diary.salt.toDouble()))
        cv.put(Column.document, diary.document)
        cv.put(Column.action, diary.action)
        cv.put(Column.owner, diary.ownerId)
        eraseTotals(diary.date)
        return database.writableDatabase.insert(Table.name, null, cv)
    }
    /**
     * Creates a fresh TotalsTable on the same database for each call and deletes its rows for
     * date.
     */
    private fun eraseTotals(date: String) {
        val nc = TotalsTable(database)
        nc.erase(date)
    }
    /**
     * Returns every row with Date at or before including, across all owners, ordered by Date.
     * Comparison and ordering use the stored Date values, which this class writes as strings, so
     * they follow calendar order only when the text sorts that way.
     */
    fun getAllBefore(including: String): ArrayList<Diary> {
        val base = ArrayList<Diary>()
        val cursor: Cursor
        cursor = database.readableDatabase.query(Table.name, Column.all, Column.date + " <= ?",
                arrayOf(including), null, null, Column.date)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                base.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return base
    }

    /**
     * Removes all diary rows owned by the partner, norm rows included; totals are not touched
     * here.
     */
    fun erase(partner: Partner) {
        database.writableDatabase.delete(Table.name, Column.owner + " = ?", arrayOf(partner.uniqueId))
    }
    /**
     * Looks up the calorie norm row for one owner and date by the fixed meal label. When found,
     * the norm is held as text in the food name, so name must parse as an integer or toInt throws
     * NumberFormatException. When absent, a new Diary carrying only the date and label is
     * returned, so the caller always gets an object.
     */
    fun getNorm(clientId: String, date: String): Diary {
        var diary: Diary
        val selectionArgs: Array<String>
        val cursor: Cursor
        selectionArgs = arrayOf(clientId, "Норма калорий", date)
        cursor = database.readableDatabase.query(Table.name, Column.all, Column.owner + " = ? AND " + Column.meal + " = ? AND " + Column.date + " = ?",
                selectionArgs, null, null, null)
        diary = Diary()
        if (cursor.moveToFirst()) {
            diary = parse(cursor)
            diary.userCalorie = diary.name.toInt()
        } else {
            diary.date = date
            diary.eating = "Норма калорий"
        }
        cursor.close()
        return diary
    }
    /**
     * Same lookup as getNorm with a second fixed label, but name is not converted, so no integer
     * is required.
     */
    fun getNormExtra(clientId: String, date: String): Diary {
        var diary: Diary
        val selectionArgs: Array<String>
        val cursor: Cursor
        selectionArgs = arrayOf(clientId, "Дополнение нормы калорий", date)
        cursor = database.readableDatabase.query(Table.name, Column.all, Column.owner + " = ? AND " + Column.meal + " = ? AND " + Column.date + " = ?",
                selectionArgs, null, null, null)
        diary = Diary()
        if (cursor.moveToFirst()) {
            diary = parse(cursor)
        } else {
            diary.date = date
            diary.eating = "Дополнение нормы калорий"
        }
        cursor.close()
        return diary
    }
    /**
     * Returns all rows for one owner and date in SQLite's default order; norm rows live in this
     * table too, so they come back alongside meal entries.
     */
    fun getDay(clientId: String, date: String): ArrayList<Diary> {
        val base = ArrayList<Diary>()
        val selectionArgs: Array<String>
        val cursor: Cursor
        selectionArgs = arrayOf(clientId, date)
        cursor = database.readableDatabase.query(Table.name, Column.all, Column.owner + " = ? AND " + Column.date + " = ?",
                selectionArgs, null, null, null)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                base.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return base
    }
    /**
     * Stored column names, with meal and foodName mapped to Priem_pishy and Food_name; all is the
     * projection every query here uses, so parse can find each column.
     */
    private object Column {
        const val id = "_id"
        const val date = "Date"
        const val meal = "Priem_pishy"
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
        const val owner = "Owner"
        val all = arrayOf(id, date, meal, foodName, protein, fat, uglevod, weight, calorie, fiber, salt, document, action, owner)
    }
    private object Table {
        const val name = "Diaries"
    }
}
