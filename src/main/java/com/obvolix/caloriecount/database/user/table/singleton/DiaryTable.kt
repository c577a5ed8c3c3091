/*
 * Stores a user's diary entries in one SQLite table: food, water, weight, body measurements,
 * calorie norms, comments and sport rows are all rows, told apart by the meal column, and some
 * kinds reuse the weight column to hold an id. Writers build ContentValues with nutrient numbers
 * formatted by dec6. Insert, updateOrInsert and delete all drop the cached totals for the affected
 * date through DiaryTotalsTable. Readers query the table and turn each cursor row into a Diary
 * with parse, and most list readers skip rows that are not isNotDeleted. Sync state lives in the
 * document and action columns: delete erases a row that has no document outright, but only flags a
 * row that has one with action 2.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Diary
import com.obvolix.caloriecount.objects.Measurement
import com.obvolix.caloriecount.objects.Norm
import com.obvolix.caloriecount.objects.getString

import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.Calendar
import java.util.HashSet

/**
 * Implements FirestoreManager.FirestoreLogic for Diary, so sync code can select rows by missing
 * document or by action value and store a row's document and action back by id. Each method opens
 * the database from the injected SingletonUserDatabase when called, and the class holds no state
 * beyond dec6.
 */
class DiaryTable(val database: SingletonUserDatabase) : BaseTable(), FirestoreManager.FirestoreLogic<Diary> {

    private object Table {
        const val name = "Diary"
    }

    /**
     * Column names. The meal column holds the row's category. For measurement rows the weight
     * column holds a measurement id, and for norm extra rows it holds a norm id; getMeasurement,
     * updateMeasurementName, moveNorm and delete(norm) query it that way.
     */
    private object Column {
        const val id = "_id"
        const val action = "Action"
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
        /**
         * Every column fetched by the full-row queries. parse reads by name, so the order here
         * does not matter, but each listed column must exist or getColumnIndexOrThrow fails.
         */
        val all = arrayOf(id, date, meal, foodName, protein, fat, uglevod, weight, calorie, fiber, salt, document, action)
    }

    /**
     * Formats nutrient values with exactly six decimals and a dot separator whatever the device
     * locale, so 12.5f is stored as "12.500000" and 0.1234567f rounds to "0.123457".
     */
    private val dec6 = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US).apply { decimalSeparator = '.' })

    // Tries to update the matching row first and inserts a new one when nothing was updated
    private fun updateOrInsert(diary: Diary, where: String, whereArgs: Array<String>) {
        val values = ContentValues().apply {
            put(Column.date, diary.date)
            put(Column.meal, diary.eating)
            put(Column.foodName, diary.name)
            put(Column.protein, dec6.format(diary.protein))
            put(Column.fat, dec6.format(diary.fat))
            put(Column.uglevod, dec6.format(diary.uglevod))
            put(Column.weight, diary.weight)
            put(Column.calorie, dec6.format(diary.calorie))
            put(Column.fiber, dec6.format(diary.fiber))
            put(Column.salt, dec6.format(diary.salt))
            // The document is written only when the entry has one, so updating a row that already
            // has a document does not blank it.
            if (diary.isNotEmptyDocument) put(Column.document, diary.document)
            // The passed Diary is changed too: its action ends as the update value when a row
            // matched, or the wait value when a new row is inserted.
            diary.action = Action.update
            put(Column.action, diary.action)
        }
        val db = database.writableDatabase
        // update returns the number of rows changed; zero means no row matched the where clause,
        // so the same values are inserted as a new row with action wait.
        val count = db.update(Table.name, values, where, whereArgs)
        if (count == 0) {
            diary.action = Action.wait
            values.put(Column.action, diary.action)
            db.insert(Table.name, null, values)
        }
        // Cached totals for the entry's date are dropped after either path.
        eraseTotals(diary.date)
    }

    /**
     * Keeps one row per date and meal: the name is replaced by userWeightString, and an existing
     * row for that date and meal is overwritten.
     */
    fun insertUserWeight(diary: Diary) {
        val whereArgs = arrayOf(diary.date, diary.eating)
        diary.name = diary.userWeightString
        updateOrInsert(diary, "${Column.date} = ? AND ${Column.meal} = ?", whereArgs)
    }

    /**
     * Measurement rows are matched by date, meal and name, so each named measurement has its own
     * row per date.
     */
    fun insertUserMeasurement(diary: Diary) {
        val whereArgs = arrayOf(diary.date, diary.eating, diary.name)
        updateOrInsert(diary, "${Column.date} = ? AND ${Column.meal} = ? AND ${Column.foodName} = ?", whereArgs)
    }

    /**
     * True when any row, deleted or not, carries the calorie norm meal for the date; getString(1)
     * is passed as the query limit.
     */
    fun isCalorieNormExists(date: String): Boolean {
        val meal = "Норма калорий"
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.date} = ?", arrayOf(meal, date), null, null, null, getString(1))
        val result = c.moveToFirst()
        c.close()
        return result
    }

    /**
     * The norm value is stored as text in the name column, which getSavedCalorieNorm later parses
     * back with toInt.
     */
    fun insertUserCalorieNorm(diary: Diary) {
        val whereArgs = arrayOf(diary.date, diary.eating)
        diary.name = getString(diary.userCalorie)
        updateOrInsert(diary, "${Column.date} = ? AND ${Column.meal} = ?", whereArgs)
    }

    fun insertUserNormExtra(diary: Diary) {
        updateOrInsert(diary, "${Column.date} = ? AND ${Column.meal} = ?", arrayOf(diary.date, diary.eating))
    }

    /**
     * Returns the stored norm extra row for the date, including a flagged-deleted one. When there
     * is none it returns a new Diary holding only the date and meal, so the result always carries
     * both.
     */
    fun getUserNormExtra(date: String): Diary {
        val meal = "Дополнение нормы калорий"
        val whereArgs = arrayOf(meal, date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.date} = ?", whereArgs, null, null, null)
        val diary = if (c.moveToFirst()) parse(c) else Diary().apply {
            this.date = date
            this.eating = meal
        }
        c.close()
        return diary
    }

    /**
     * Works like getUserNormExtra, but a found row also gets userCalorie from its name. The name
     * must hold integer text such as "2000", or toInt throws NumberFormatException.
     */
    fun getSavedCalorieNorm(date: String): Diary {
        val meal = "Норма калорий"
        val whereArgs = arrayOf(meal, date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.date} = ?", whereArgs, null, null, null)
        val diary = if (c.moveToFirst()) parse(c).also { it.userCalorie = it.name.toInt() }
        else Diary().apply {
            this.date = date
            this.eating = meal
        }
        c.close()
        return diary
    }

    /**
     * Builds a Diary from the cursor's current row, reading each column by name. The cursor must
     * already be positioned on a row and is not moved. A null document becomes an empty string, so
     * a row without a document reads back with an empty document.
     */
    fun parse(cursor: Cursor): Diary {
        val d = Diary()
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        val date = cursor.getString(cursor.getColumnIndexOrThrow(Column.date))
        val meal = cursor.getString(cursor.getColumnIndexOrThrow(Column.meal))
        val foodName = cursor.getString(cursor.getColumnIndexOrThrow(Column.foodName))
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
        val uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
        val weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
        val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
        val salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))
        val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        d.run {
            this.id = id
            this.date = date
            this.eating = meal
            this.name = foodName
            this.protein = protein
            this.fat = fat
            this.uglevod = uglevod
            this.weight = weight
            this.calorie = calorie
            this.fiber = fiber
            this.salt = salt
            this.document = document
            this.action = action
        }
        return d
    }

    /**
     * A found row's name is used as the weight only if it contains a dot, so "72.5" gives 72.5.
     * With no row, or a name without a dot such as "72", the weight comes from
     * preferences.userWeight.
     */
    fun getUserWeight(date: String): Diary {
        val meal = "Вес"
        val whereArgs = arrayOf(meal, date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.date} = ?", whereArgs, null, null, null)
        val d = if (c.moveToFirst()) parse(c) else Diary()
        c.close()
        d.userWeight = if (d.name.contains(".")) d.name.toFloat()
        else database.preferences.userWeight.toFloat()
        return d
    }

    /**
     * True when no weight row exists for the date or the row found is not isNotDeleted, so a
     * flagged-deleted weight counts as missing.
     */
    fun haveNotUserWeight(date: String): Boolean {
        val meal = "Вес"
        val whereArgs = arrayOf(meal, date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.date} = ?", whereArgs, null, null, null)
        val result = if (c.moveToFirst()) !parse(c).isNotDeleted else true
        c.close()
        return result
    }

    /**
     * Finds the latest weight row on or before the date, using DESC order and limit "1". Dates
     * compare as strings, which matches calendar order for fixed-width year-first dates like those
     * Date.toString produces. The fallback to preferences is the same as in getUserWeight.
     */
    fun getUserWeightBefore(date: String) : Diary{
        val meal = "Вес"
        val whereArgs = arrayOf(meal, date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.date} <= ?", whereArgs, null, null, "${Column.date} DESC", "1")
        val d = if (c.moveToFirst()) parse(c) else Diary()
        c.close()
        d.userWeight = if (d.name.contains(".")) d.name.toFloat()
        else database.preferences.userWeight.toFloat()
        return d
    }

    /**
     * The measurement id is matched against the weight column. Returns the newest row on or before
     * the date, or an empty Diary when none exists; deleted rows are not filtered out.
     */
    fun getUserMeasurementBefore(date: String, id: Int): Diary {
        val meal = "Измерение"
        val whereArgs = arrayOf(meal, getString(id), date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.weight} = ? AND ${Column.date} <= ?", whereArgs, null, null, "${Column.date} DESC", "1")
        val d = if (c.moveToFirst()) parse(c) else Diary()
        c.close()
        return d
    }

    /**
     * Meal times are keyed by date, meal and name, so saving a meal time overwrites the existing
     * one for that meal.
     */
    fun insertMealTime(diary: Diary) {
        val whereArgs = arrayOf(diary.date, diary.eating, diary.name)
        updateOrInsert(diary, "${Column.date} = ? AND ${Column.meal} = ? AND ${Column.foodName} = ?", whereArgs)
    }

    /**
     * Deletes every non-deleted row of the date whose meal equals diary.eating and whose name is
     * the meal-time literal; each delete also drops the date's totals.
     */
    fun deleteMealTime(diary: Diary) {
        val list = getDay(diary.date)
        for (d in list)
            if (d.eating == diary.eating && d.name == "Время приема пищи") delete(d)
    }

    /**
     * Returns the non-deleted rows of one meal on one date, in no set order.
     */
    fun getMeal(meal: String, date: String): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val whereArgs = arrayOf(meal, date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.date} = ?", whereArgs, null, null, null)
        if (c.moveToFirst()) repeat(c.count) {
            val d = parse(c)
            if (d.isNotDeleted) list.add(d)
            c.moveToNext()
        }
        c.close()
        return list
    }

    /**
     * Returns an empty Diary when no row has this id; a flagged-deleted row is returned as it is.
     */
    operator fun get(id: Int): Diary {
        val whereArgs = arrayOf(getString(id))
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.id} = ?", whereArgs, null, null, null)
        val diary = if (c.moveToFirst()) parse(c) else Diary()
        c.close()
        return diary
    }

    /**
     * Maps a sync document to the local row id; an empty document or no match gives 0.
     */
    fun getId(document: String) = if (document.isNotEmpty()) {
            val whereArgs = arrayOf(document)
            val db = database.readableDatabase
            val c = db.query(Table.name, Column.all, "${Column.document} = ?", whereArgs, null, null, null)
            val result = if (c.moveToFirst()) parse(c).id else 0
            c.close()
            result
        } else 0

    /**
     * Finds a row without a document (empty or null) that matches the entry, and returns 0 when
     * none does. Calorie norm, norm extra, weight, comment and free calorie entries match on date
     * and meal only. Measurements also match the weight column, which holds the measurement id,
     * and meal times also match the name. Every other entry matches date, meal, name and weight,
     * using the default five arguments.
     */
    fun findId(diary: Diary): Int {
        var where: String
        // These default arguments line up with the five placeholders of the general food clause;
        // the other branches replace them.
        var whereArgs: Array<String> = arrayOf(diary.date, diary.eating, diary.name, getString(diary.weight), "")
        if (!diary.isCalorieNorm && !diary.isCalorieNormExtra && !diary.isUserWeight && !diary.isComment && !diary.isFreeCalorie) {
            if (diary.isMeasurement) {
                where = "${Column.date} = ? AND ${Column.meal} = ? AND ${Column.weight} = ? AND (${Column.document} = ? OR ${Column.document} is null )"
                whereArgs = arrayOf(diary.date, diary.eating, getString(diary.weight), "")
            } else if (diary.isMealTime) {
                where = "${Column.date} = ? AND ${Column.meal} = ? AND ${Column.foodName} = ? AND (${Column.document} = ? OR ${Column.document} is null )"
                whereArgs = arrayOf(diary.date, diary.eating, diary.name, "")
            } else {
                where = "${Column.date} = ? AND ${Column.meal} = ? AND ${Column.foodName} = ? AND ${Column.weight} = ? AND (${Column.document} = ? OR ${Column.document} is null )"
            }
        } else {
            where = "${Column.date} = ? AND ${Column.meal} = ? AND (${Column.document} = ? OR ${Column.document} is null )"
            whereArgs = arrayOf(diary.date, diary.eating, "")
        }
        val db = database.readableDatabase
        val cursor = db.query(Table.name, Column.all, where, whereArgs, null, null, null)
        val id = if (cursor.moveToFirst()) parse(cursor).id else 0
        cursor.close()
        return id
    }

    /**
     * Plain insert that keeps the Diary's own document and action, unlike updateOrInsert, which
     * sets the action. The id is not written, so SQLite assigns a new one. Totals for the date are
     * dropped before the write. Returns the new row id, or -1 if the insert failed.
     */
    fun insert(diary: Diary) : Long {
        val db = database.writableDatabase
        eraseTotals(diary.date)
        val values = ContentValues().apply {
            put(Column.date, diary.date)
            put(Column.meal, diary.eating)
            put(Column.foodName, diary.name)
            put(Column.protein, dec6.format(diary.protein))
            put(Column.fat, dec6.format(diary.fat))
            put(Column.uglevod, dec6.format(diary.uglevod))
            put(Column.weight, diary.weight)
            put(Column.calorie, dec6.format(diary.calorie))
            put(Column.fiber, dec6.format(diary.fiber))
            put(Column.salt, dec6.format(diary.salt))
            put(Column.document, diary.document)
            put(Column.action, diary.action)
        }
        return db.insert(Table.name, null, values)
    }

    /**
     * Updates the row with diary.id. If no such row exists, updateOrInsert inserts the entry as a
     * new row instead.
     */
    fun update(diary: Diary) {
        val whereArgs = arrayOf(getString(diary.id))
        updateOrInsert(diary, "${Column.id} = ?", whereArgs)
    }

    /**
     * Renames a meal across all dates in one statement. The action and the cached totals are left
     * unchanged, and a null newName stores NULL.
     */
    fun updateCategoryName(oldName: String, newName: String?) {
        val whereArgs = arrayOf(oldName)
        val values = ContentValues().apply { put(Column.meal, newName) }
        val db = database.writableDatabase
        db.update(Table.name, values, "${Column.meal} = ?", whereArgs)
    }

    /**
     * Renames every measurement row of the given category whose weight column holds this
     * measurement's id.
     */
    fun updateMeasurementName(measurement: Measurement, categoryMeasurement: String) {
        val whereArgs = arrayOf(categoryMeasurement, getString(measurement.id))
        val values = ContentValues().apply { put(Column.foodName, measurement.name) }
        val db = database.writableDatabase
        db.update(Table.name, values, "${Column.meal} = ? AND ${Column.weight} = ?", whereArgs)
    }

    /**
     * Copies the meal's non-water, non-deleted rows from one date to another as new rows. The
     * document is cleared and the action set to wait before insert, which also drops the
     * destination date's totals.
     */
    fun copyEating(eatingName: String, dateSource: String, dateDestination: String) {
        val whereArgs = arrayOf(eatingName, dateSource)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.date} = ?", whereArgs, null, null, null)
        // repeat(c.count), with moveToNext at the end of each step, visits each row once; parse
        // reads the row before the cursor moves.
        if (c.moveToFirst()) repeat(c.count) {
            val d = parse(c)
            if (!d.isWater && d.isNotDeleted) {
                d.date = dateDestination
                d.document = ""
                d.action = Action.wait
                insert(d)
            }
            c.moveToNext()
        }
        c.close()
    }

    /**
     * Deletes every row of the meal on the date except water, including rows already flagged
     * deleted, which are flagged again.
     */
    fun deleteGroup(meal: String, date: String) {
        val whereArgs = arrayOf(meal, date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.date} = ?", whereArgs, null, null, null)
        if (c.moveToFirst()) repeat(c.count) {
            val d = parse(c)
            if (!d.isWater) this.delete(d)
            c.moveToNext()
        }
        c.close()
    }

    /**
     * Rows with an empty document are removed outright. Rows with a document stay, flagged with
     * action 2, so getPendingSyncCount and getAction(2) still see them.
     */
    fun delete(diary: Diary) {
        if (diary.isEmptyDocument) erase(diary) else setActionDelete(diary)
        eraseTotals(diary.date)
    }

    /**
     * Removes the row by id without setting any sync flag and without dropping totals.
     */
    fun erase(diary: Diary) {
        val whereArgs = arrayOf(getString(diary.id))
        database.writableDatabase.delete(Table.name, "${Column.id} = ?", whereArgs)
    }

    /**
     * Deletes each non-deleted water row of the date through delete: rows with a document are
     * flagged, and the others are erased.
     */
    fun deleteAllWater(date: String) = getDay(date).forEach { if (it.isWater) delete(it) }

    /**
     * BETWEEN includes both ends, so rows dated startDate and endDate are returned too, ordered by
     * date.
     */
    fun getDiaryCategory(category: String, startDate: String, endDate: String): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val whereArgs = arrayOf(category, startDate, endDate)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.date} BETWEEN ? AND ?", whereArgs, null, null, Column.date)
        if (c.moveToFirst()) repeat(c.count) {
            val d = parse(c)
            if (d.isNotDeleted) list.add(d)
            c.moveToNext()
        }
        c.close()
        return list
    }

    /**
     * Returns every non-deleted row of every date, ordered by date.
     */
    fun getAllDiary(): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, null, null, null, null, Column.date)
        if (c.moveToFirst()) repeat(c.count) {
            val d = parse(c)
            if (d.isNotDeleted) list.add(d)
            c.moveToNext()
        }
        c.close()
        return list
    }

    /**
     * Returns the non-deleted rows dated on or before the date (string comparison), ordered by
     * date; every cleanup method starts from this list.
     */
    fun getAllBefore(date: String): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val whereArgs = arrayOf(date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.date} <= ?", whereArgs, null, null, Column.date)
        if (c.moveToFirst()) repeat(c.count) {
            val d = parse(c)
            if (d.isNotDeleted) list.add(d)
            c.moveToNext()
        }
        c.close()
        return list
    }

    /**
     * Returns the non-deleted rows dated on or after the date; delete(norm) calls it with today's
     * date.
     */
    fun getAllAfter(date: String): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val whereArgs = arrayOf(date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.date} >= ?", whereArgs, null, null, Column.date)
        if (c.moveToFirst()) repeat(c.count) {
            val d = parse(c)
            if (d.isNotDeleted) list.add(d)
            c.moveToNext()
        }
        c.close()
        return list
    }

    /**
     * Returns the non-deleted rows of one measurement id, taken from the weight column, within an
     * inclusive date range.
     */
    fun getMeasurement(id: Int, startDate: String, endDate: String): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val meal = "Измерение"
        val whereArgs = arrayOf(meal, getString(id), startDate, endDate)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.weight} = ? AND ${Column.date} BETWEEN ? AND ?", whereArgs, null, null, Column.date)
        if (c.moveToFirst()) repeat(c.count) {
            val d = parse(c)
            if (d.isNotDeleted) list.add(d)
            c.moveToNext()
        }
        c.close()
        return list
    }

    /**
     * Checks at most one measurement row for the id on the date, and returns true only if that row
     * is not flagged deleted.
     */
    fun haveMeasurement(date: String, id: Int): Boolean {
        val db = database.readableDatabase
        val meal = "Измерение"
        val whereArgs = arrayOf(meal, getString(id), date)
        val c = db.query(Table.name, Column.all, "${Column.meal} = ? AND ${Column.weight} = ? AND ${Column.date} = ?", whereArgs, null, null, Column.date, getString(1))
        val result = if (c.moveToFirst()) parse(c).isNotDeleted else false
        c.close()
        return result
    }

    /**
     * Import goes through insert, so the row keeps the Diary's document and action, and no
     * existing row is matched or replaced.
     */
    fun importDiaryLine(diary: Diary) {
        insert(diary)
    }

    /**
     * Imports entries that allow one row per key by overwriting a match. Measurements match date,
     * meal and weight (the measurement id), meal times match date, meal and name, and any other
     * meal matches date and meal only. With no match, the entry is inserted.
     */
    fun importSpecialDiaryLine(diary: Diary) {
        val where: String
        val whereArgs: Array<String>
        if (diary.eating == "Измерение") {
            where = "${Column.date} = ? AND ${Column.meal} = ? AND ${Column.weight} = ?"
            whereArgs = arrayOf(diary.date, diary.eating, getString(diary.weight))
        } else if (diary.eating == "Время приема пищи") {
            where = "${Column.date} = ? AND ${Column.meal} = ? AND ${Column.foodName} = ?"
            whereArgs = arrayOf(diary.date, diary.eating, diary.name)
        } else {
            where = "${Column.date} = ? AND ${Column.meal} = ?"
            whereArgs = arrayOf(diary.date, diary.eating)
        }
        updateOrInsert(diary, where, whereArgs)
    }

    /**
     * Keeps one comment row per date and meal; a new comment replaces the stored one.
     */
    fun insertComment(diary: Diary) {
        updateOrInsert(diary, "${Column.date} = ? AND ${Column.meal} = ?", arrayOf(diary.date, diary.eating))
    }

    /**
     * The date comes first in whereArgs, matching the where clause. Returns an empty Diary when
     * there is no row.
     */
    fun getComment(category: String, date: String): Diary {
        val whereArgs = arrayOf(date, category)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.date} = ? AND ${Column.meal} = ?", whereArgs, null, null, null)
        val diary = if (c.moveToFirst()) parse(c) else Diary()
        c.close()
        return diary
    }

    /**
     * Keeps one row per date and meal, so a new value overwrites the old one.
     */
    fun insertIncomeCalorie(diary: Diary) {
        updateOrInsert(diary, "${Column.date} = ? AND ${Column.meal} = ?", arrayOf(diary.date, diary.eating))
    }

    /**
     * Returns the stored row for the diary's date and meal, or the passed diary itself when none
     * exists.
     */
    fun getIncomeCalorie(diary: Diary): Diary {
        var result = diary
        val whereArgs = arrayOf(diary.date, diary.eating)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.date} = ? AND ${Column.meal} = ?", whereArgs, null, null, null)
        if (c.moveToFirst()) result = parse(c)
        c.close()
        return result
    }

    /**
     * Deletes each non-deleted row of the date whose meal is the received-calories literal,
     * whatever diary.eating holds.
     */
    fun deleteIncomeCalorie(diary: Diary) {
        val d = getDay(diary.date)
        for (dd in d) if (dd.eating == "Свои полученные калории") delete(dd)
    }

    /**
     * Same lookup as getIncomeCalorie; the caller's diary.eating picks the row, and the passed
     * diary is returned when none is found.
     */
    fun getExpenseCalorie(diary: Diary): Diary {
        var result = diary
        val whereArgs = arrayOf(diary.date, diary.eating)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.date} = ? AND ${Column.meal} = ?", whereArgs, null, null, null)
        if (c.moveToFirst()) result = parse(c)
        c.close()
        return result
    }

    /**
     * Works like deleteIncomeCalorie, but for the spent-calories literal.
     */
    fun deleteExpenseCalorie(diary: Diary) {
        val d = getDay(diary.date)
        for (dd in d) if (dd.eating == "Свои потраченные калории") delete(dd)
    }

    /**
     * LIKE treats % as any run of characters, so this selects the date's meals that contain a '#'
     * followed later by another '#', skipping deleted rows.
     */
    fun getAllFood(date: String): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val whereArgs = arrayOf(date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.date} = ? AND ${Column.meal} LIKE '%#%#%'", whereArgs, null, null, null)
        if (c.moveToFirst()) repeat(c.count) {
            val d = parse(c)
            if (d.isNotDeleted) list.add(d)
            c.moveToNext()
        }
        c.close()
        return list
    }

    /**
     * Returns every non-deleted row of one date, in no set order; several delete helpers iterate
     * this list.
     */
    fun getDay(date: String): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val whereArgs = arrayOf(date)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.date} = ?", whereArgs, null, null, null)
        if (c.moveToFirst()) repeat(c.count) {
            val d = parse(c)
            if (d.isNotDeleted) list.add(d)
            c.moveToNext()
        }
        c.close()
        return list
    }

    /**
     * Returns, as epoch millis, the earliest date of rows from the last 60 days whose meal has
     * '#', any single character (the _ wildcard), then '#'. When there are none, it returns the
     * current time.
     */
    fun getOldestHtml(): Long {
        val where = "${Column.date} > ? AND ${Column.meal} LIKE '%#_#%'"
        val calendar = Calendar.getInstance()
        // Goes sixty days back; Date.toString then gives a yyyy-mm-dd string, which is compared as
        // text with the stored dates.
        calendar.add(Calendar.DAY_OF_YEAR, - 2 * 30)
        val whereArgs = arrayOf(Date(calendar.timeInMillis).toString())
        val columns = arrayOf(Column.date)
        val db = database.readableDatabase
        val c = db.query(Table.name, columns, where, whereArgs, null, null, Column.date)
        val result = Calendar.getInstance()
        // Date.valueOf parses only yyyy-mm-dd and throws IllegalArgumentException on any other
        // form.
        if (c.moveToFirst()) result.timeInMillis = Date.valueOf(c.getString(c.getColumnIndexOrThrow(Column.date))).time
        c.close()
        return result.timeInMillis
    }

    /**
     * Returns the earliest weight row date after the fixed cutoff strings, as epoch millis, or the
     * current time when none matches.
     */
    fun getOldestWeightDate(): Long {
        val where = "${Column.date} != ? AND ${Column.date} > ? AND ${Column.meal} = ?"
        val whereArgs = arrayOf("2010-10-10", "2013-10-10", "Вес")
        val columns = arrayOf(Column.date)
        val db = database.readableDatabase
        val c = db.query(Table.name, columns, where, whereArgs, null, null, Column.date)
        val result = Calendar.getInstance()
        if (c.moveToFirst()) result.timeInMillis = Date.valueOf(c.getString(c.getColumnIndexOrThrow(Column.date))).time
        c.close()
        return result.timeInMillis
    }

    /**
     * Returns the earliest row date for this measurement id after the same cutoffs; up to five
     * rows are fetched in ascending order, but only the first is read.
     */
    fun getOldest(measurement: Measurement): Long {
        val where = "${Column.date} != ? AND ${Column.date} > ? AND ${Column.meal} = ? AND ${Column.weight} = ?"
        val whereArgs = arrayOf("2010-10-10", "2013-10-10", "Измерение", getString(measurement.id))
        val orderBy = "${Column.date} ASC"
        val columns = arrayOf(Column.date)
        val db = database.readableDatabase
        val c = db.query(Table.name, columns, where, whereArgs, null, null, orderBy, getString(5))
        val result = Calendar.getInstance()
        if (c.moveToFirst()) result.timeInMillis = Date.valueOf(c.getString(c.getColumnIndexOrThrow(Column.date))).time
        c.close()
        return result.timeInMillis
    }

    fun updateCategorySport() {
        var where = "${Column.meal} = ?"
        var whereArgs = arrayOf("Физическая нагрузка")
        var values = ContentValues().apply {
            put(Column.meal, "Физическая нагрузка")
        }
        var db = database.writableDatabase
        db.update(Table.name, values, where, whereArgs)

        where = "${Column.meal} = ?"
        whereArgs = arrayOf("Силовое упражнение")
        values = ContentValues().apply {
            put(Column.meal, "Силовое упражнение")
        }
        db = database.writableDatabase
        db.update(Table.name, values, where, whereArgs)
    }

    /**
     * Moves each item to the date and meal and inserts it. The items themselves are changed, and
     * each insert drops the date's totals again.
     */
    fun insertEating(eatingName: String, date: String, items: ArrayList<Diary>) {
        items.forEach {
            it.date = date
            it.eating = eatingName
            insert(it)
        }
    }

    /**
     * Works like insertEating, but keeps each item's own meal.
     */
    fun insertGroup(date: String, items: ArrayList<Diary>) {
        items.forEach {
            it.date = date
            insert(it)
        }
    }

    // Merges all water rows of the day into the first one, then adds or replaces the amount
    fun insertWater(diary: Diary, replace: Boolean) {
        // Example: with rows of 200 and 300 on the date, adding 250 gives 750 in the first row,
        // and replacing with 250 gives 250; the second row is deleted either way.
        val water = getAllWater(diary.date)
        if (water.size > 0) {
            val d = water[0]
            water.indices.filter { it > 0 }.forEach { i ->
                val dd = water[i]
                d.weight = d.weight + dd.weight
                delete(dd)
            }
            d.weight = if (replace) diary.weight else d.weight + diary.weight
            // update writes by the first row's id. With no water rows, the new entry is inserted
            // as given.
            update(d)
        } else insert(diary)
    }

    /**
     * The SQL narrows the rows to zero protein, fat, carbohydrate and calorie with salt below 5;
     * isWater and isNotDeleted then decide in code.
     */
    fun getAllWater(sqlDate: String): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val whereArgs = arrayOf(sqlDate, "0", "0", "0", "0", "5")
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.date} = ? AND ${Column.protein} = ? AND ${Column.fat} = ? AND ${Column.uglevod} = ? AND ${Column.calorie} = ? AND ${Column.salt} < ?", whereArgs, null, null, null)
        if (c.moveToFirst()) repeat(c.count) {
            val d = parse(c)
            if (d.isWater && d.isNotDeleted) list.add(d)
            c.moveToNext()
        }
        c.close()
        return list
    }

    /**
     * Deletes food-related rows on or before the date in one transaction: meals containing the
     * literal text "#%#" (in Kotlin, % is not a wildcard), meal-time rows and own received
     * calories. Water rows are always kept.
     */
    fun cleanupFood(date: String) {
        val diary = getAllBefore(date)
        val db = database.writableDatabase
        try {
            db.beginTransaction()
            for (d in diary) {
                if (d.isWater) continue
                if (d.eating.contains("#%#")) {
                    delete(d)
                    continue
                }
                if (d.eating == "Время приема пищи") {
                    delete(d)
                    continue
                }
                if (d.eating == "Свои полученные калории") {
                    delete(d)
                }
            }
            // Without setTransactionSuccessful, endTransaction rolls back every delete made since
            // beginTransaction.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Deletes rows on or before the date whose meal is one of the four literals below, in one
     * transaction.
     */
    fun cleanupSport(date: String) {
        val diary = getAllBefore(date)
        val db = database.writableDatabase
        try {
            db.beginTransaction()
            for (d in diary) {
                when (d.eating) {
                    "Свои потраченные калории" -> delete(d)
                    "Силовое упражнение" -> delete(d)
                    "Физическая нагрузка" -> delete(d)
                    "Шагомер" -> delete(d)
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Deletes rows on or before the date whose meal is one of the three literals below, in one
     * transaction.
     */
    fun cleanupNorm(date: String) {
        val diary = getAllBefore(date)
        val db = database.writableDatabase
        try {
            db.beginTransaction()
            for (d in diary) {
                when (d.eating) {
                    "Комментарий дня" -> delete(d)
                    "Дополнение нормы калорий" -> delete(d)
                    "Норма калорий" -> delete(d)
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Deletes only the water rows on or before the date whose meal contains the literal text
     * "#%#"; other water rows stay.
     */
    fun cleanupWater(date: String) {
        val diary = getAllBefore(date)
        val db = database.writableDatabase
        try {
            db.beginTransaction()
            for (d in diary) if (d.isWater && d.eating.contains("#%#")) delete(d)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Deletes every weight row on or before the date, in one transaction.
     */
    fun cleanupWeight(date: String) {
        val diary = getAllBefore(date)
        val db = database.writableDatabase
        try {
            db.beginTransaction()
            for (d in diary) if (d.eating == "Вес") delete(d)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Deletes every measurement row on or before the date, for all measurement ids.
     */
    fun cleanupMeasurements(date: String) {
        val diary = getAllBefore(date)
        val db = database.writableDatabase
        try {
            db.beginTransaction()
            for (d in diary) if (d.eating == "Измерение") delete(d)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * True when any row, including flagged-deleted ones, has this meal.
     */
    fun containMeal(meal: String): Boolean {
        val whereArgs = arrayOf(meal)
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.meal} = ?", whereArgs, null, null, null)
        val result = c.moveToFirst()
        c.close()
        return result
    }

    /**
     * Counts rows that have a non-empty document; the count is read through its column name
     * "COUNT()".
     */
    fun getReadySyncCount(): Int {
        val readySyncRawQuery = "SELECT COUNT() FROM ${Table.name} WHERE ${Column.document} != '' AND ${Column.document} IS NOT NULL;"
        var result = 0
        val db = database.readableDatabase
        val c = db.rawQuery(readySyncRawQuery, null)
        if (c.moveToFirst()) result = c.getInt(c.getColumnIndexOrThrow("COUNT()"))
        c.close()
        return result
    }

    /**
     * Counts rows dated after the fixed cutoff that have no document yet or carry action 1 or 2,
     * the values setActionUpdate and setActionDelete write.
     */
    fun getPendingSyncCount(): Int {
        val pendingSyncRawQuery = "SELECT COUNT() FROM ${Table.name} " +
                "WHERE ${Table.name}.[${Column.date}] > '2014-01-01' " +
                "AND (${Column.document} = '' OR ${Column.document} IS NULL OR ${Table.name}.[${Column.action}] = '1' OR ${Table.name}.[${Column.action}] = '2');"
        var result = 0
        val db = database.readableDatabase
        val c = db.rawQuery(pendingSyncRawQuery, null)
        if (c.moveToFirst()) result = c.getInt(c.getColumnIndexOrThrow("COUNT()"))
        c.close()
        return result
    }
    
    /**
     * Asks a new DiaryTotalsTable on the same database to erase the date.
     */
    private fun eraseTotals(date: String) {
        DiaryTotalsTable(database).erase(date)
    }
    
    /**
     * Re-points norm extra rows dated today or later from norm fromId to toId, held in the weight
     * column, and gives them action 1, the value setActionUpdate uses. Earlier rows and cached
     * totals are not touched.
     */
    fun moveNorm(fromId: Int, toId: Int) {
        val values = ContentValues().apply {
            put(Column.weight, toId)
            put(Column.action, 1)
        }
        val currentDate = Date(Calendar.getInstance().timeInMillis).toString()
        val whereArgs = arrayOf(currentDate, "Дополнение нормы калорий", getString(fromId))
        database.writableDatabase.update(Table.name, values, "${Column.date} >= ? AND ${Column.meal} = ? AND ${Column.weight} = ?", whereArgs)
    }
    
    /**
     * For each date from today on that has a norm extra row pointing at this norm id, deletes that
     * date's saved calorie norm and norm extra. The HashSet keeps each date once.
     */
    fun delete(norm: Norm) {
        val list = ArrayList<Diary>()
        val calendar = Calendar.getInstance()
        val currentDate = Date(calendar.timeInMillis)
        val dates = HashSet<String>()
        list.addAll(getAllAfter(currentDate.toString()))
        for (d in list) {
            if (d.isCalorieNormExtra && d.weight == norm.id) {
                dates.add(d.date)
            }
        }
        // Both getters return a new Diary when nothing is stored, and that Diary is still passed
        // to delete.
        dates.forEach { delete(getSavedCalorieNorm(it)); delete(getUserNormExtra(it)) }
    }

    /**
     * True when at least one row, deleted or not, has no document yet.
     */
    override fun hasEmptyDocument(): Boolean {
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.document} = '' OR ${Column.document} is null", null, null, null, null, getString(1))
        val result = c.moveToFirst()
        c.close()
        return result
    }

    /**
     * True when at least one row has this action value.
     */
    override fun hasAction(action: Int): Boolean {
        val whereArgs = arrayOf(getString(action))
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.action} = ?", whereArgs, null, null, null, getString(1))
        val result = c.moveToFirst()
        c.close()
        return result
    }

    /**
     * Returns up to limit rows without a document, newest date first, including flagged-deleted
     * ones.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.document} = '' OR ${Column.document} is null", null, null, null, "${Column.date} DESC ", getString(limit))
        if (c.moveToFirst()) repeat(c.count) {
            val d: Diary = parse(c)
            list.add(d)
            c.moveToNext()
        }
        c.close()
        return list
    }

    /**
     * Returns up to limit rows with this action, in no set order and without the deleted filter.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val whereArgs = arrayOf(getString(action))
        val db = database.readableDatabase
        val c = db.query(Table.name, Column.all, "${Column.action} = ?", whereArgs, null, null, null, getString(limit))
        if (c.moveToFirst()) repeat(c.count) {
            val d: Diary = parse(c)
            list.add(d)
            c.moveToNext()
        }
        c.close()
        return list
    }

    /**
     * Writes only the document of the row with item.id; the action and the totals are left as they
     * are.
     */
    override fun updateDocument(item: Diary) {
        val values = ContentValues().apply { put(Column.document, item.document) }
        val whereArgs = arrayOf(getString(item.id))
        database.writableDatabase.update(Table.name, values, "${Column.id} = ?", whereArgs)
    }

    /**
     * Writes only the action, by id.
     */
    override fun updateAction(item: Diary) {
        val values = ContentValues().apply { put(Column.action, item.action) }
        val whereArgs = arrayOf(getString(item.id))
        database.writableDatabase.update(Table.name, values, "${Column.id} = ?", whereArgs)
    }

    /**
     * Sets action 2 on the row by id; delete uses this for rows that already have a document.
     */
    override fun setActionDelete(item: Diary) {
        val values = ContentValues().apply { put(Column.action, 2) }
        val whereArgs = arrayOf(getString(item.id))
        database.writableDatabase.update(Table.name, values, "${Column.id} = ?", whereArgs)
    }

    /**
     * Sets action 1, the value getPendingSyncCount counts and moveNorm also writes.
     */
    override fun setActionUpdate(item: Diary) {
        val values = ContentValues().apply { put(Column.action, 1) }
        val whereArgs = arrayOf(getString(item.id))
        database.writableDatabase.update(Table.name, values, "${Column.id} = ?", whereArgs)
    }
}
