/*
 * Keeps the Meals table of the user database in step with Meal objects and answers the
 * FirestoreManager.FirestoreLogic sync queries for those rows. Each row carries an Action code:
 * insert writes 0, local edits write 1 and soft deletes write 2. The Document column decides
 * whether delete removes a row or only flags it. Every read goes through parse, which turns the
 * current cursor row into a Meal. move re-inserts a meal under the id that nextIndex gives, and
 * generateInner builds the built-in meals from resources without touching the database.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.string
import com.obvolix.caloriecount.objects.Meal

/**
 * Each method opens database.writableDatabase for its own statements, and only move groups several
 * statements in one transaction.
 */
class MealsTable(val database: SingletonUserDatabase) : BaseTable(), FirestoreManager.FirestoreLogic<Meal> {
    fun getAll(): ArrayList<Meal> {
        val list = ArrayList<Meal>()
        // Rows come back ordered by Position. Rows whose Meal reports isNotDeleted() as false are
        // left out, so they stay in the table but not in this list.
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all, null, null, null, null, Column.position)
        cursor?.let {
            if (it.moveToFirst()) {
                // The loop runs count times after moveToFirst rather than testing moveToNext. The
                // cursor is closed after the let block, also when it held no rows.
                for (i in 0 until it.count) {
                    val item = parse(it)
                    if (item.isNotDeleted()) list.add(item)
                    it.moveToNext()
                }
            }
        }
        cursor?.close()
        return list
    }

    /**
     * Writes only the Locale column, with one UPDATE per meal matched by id. A meal with no stored
     * row changes nothing and raises no error.
     */
    fun changeLocaleNames(meals: ArrayList<Meal>) {
        for (meal in meals) {
            val args = arrayOf(meal.id.string)
            val values = ContentValues()
            values.put(Column.locale, meal.localeName)
            database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
        }
    }

    /**
     * Reads each meal's stored row with get and rewrites it only when isNotEquals reports a
     * difference, so unchanged meals keep their current Action value instead of being set to 1.
     */
    fun update(meals: ArrayList<Meal>) {
        for (meal in meals) {
            if (meal.isNotEquals(get(meal.id))) update(meal)
        }
    }

    /**
     * When no row has this id the result is a fresh Meal() and not null, so a missing row looks
     * like a blank meal to the caller.
     */
    operator fun get(id: Int): Meal {
        var meal = Meal()
        val args = arrayOf(id.string)
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all, Column.id + " = ?", args, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                meal = parse(it)
            }
        }
        cursor?.close()
        return meal;
    }

    /**
     * Rewrites the editable fields and sets Action 1. Locale is left untouched, and Document is
     * written only when the meal has one, so an empty document in memory never clears one already
     * stored in the row.
     */
    fun update(meal: Meal) {
        val values = ContentValues()
        values.put(Column.name, meal.name)
        values.put(Column.alias, meal.aliasName)
        values.put(Column.position, meal.position)
        if (meal.isNotEmptyDocument()) {
            values.put(Column.document, meal.document)
        }
        values.put(Column.action, 1)
        values.put(Column.startTime, meal.startTime)
        values.put(Column.endTime, meal.endTime)
        val args = arrayOf(meal.id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    /**
     * A meal with an empty document is removed outright by erase. Otherwise the row stays and
     * setActionDelete flags it with Action 2.
     */
    fun delete(meal: Meal) {
        if (meal.isEmptyDocument()) erase(meal) else setActionDelete(meal)
    }

    fun erase(meal: Meal) {
        val args = arrayOf(meal.id.string)
        database.writableDatabase.delete(Table.name, Column.id + " = ?", args)
    }

    /**
     * Stores the meal under its own id with Action 0. Locale and Document are put only when they
     * are non-empty, and parse maps a null from either column to an empty string.
     */
    fun insert(meal: Meal) {
        val values = ContentValues()
        values.put(Column.id, meal.id)
        values.put(Column.name, meal.name)
        values.put(Column.alias, meal.aliasName)
        if (meal.localeName.isNotEmpty()) values.put(Column.locale, meal.localeName)
        values.put(Column.position, meal.position)
        values.put(Column.startTime, meal.startTime)
        values.put(Column.endTime, meal.endTime)
        if (meal.isNotEmptyDocument()) {
            values.put(Column.document, meal.document)
        }
        values.put(Column.action, 0)
        database.writableDatabase.insert(Table.name, null, values)
    }

    /**
     * True when at least one row has this id, and a null cursor counts as not found.
     */
    fun contain(id: Int): Boolean {
        val args = arrayOf(id.string)
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all, Column.id + " = ?", args, null, null, null)
        val result = cursor?.moveToFirst() ?: false
        cursor?.close()
        return result
    }

    /**
     * Both lists are rebuilt from getAll on every access, so they share its Position order and its
     * dropping of deleted meals. userItems keeps the meals whose isInner() is false, and
     * innerItems keeps the rest.
     */
    val userItems: ArrayList<Meal>
        get() {
            val list = ArrayList<Meal>()
            for (item in getAll()) {
                if (!item.isInner()) list.add(item)
            }
            return list
        }

    val innerItems: ArrayList<Meal>
        get() {
            val list = ArrayList<Meal>()
            for (item in getAll()) {
                if (item.isInner()) list.add(item)
            }
            return list
        }

    // Next free id, never lower than 11
    fun nextIndex(): Int {
        // Every row raises the result, including rows flagged with Action 2. Ids 3, 12 and 15
        // give 16. An empty table gives 11.
        var index = 10;
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all, null, null, null, null, null)
        cursor?.let {
            // Calling moveToNext from the start position, which is before the first row, visits
            // every row, so no moveToFirst is needed.
            while (it.moveToNext()) {
                val id = it.getInt(it.getColumnIndexOrThrow(Column.id))
                if (id > index) index = id
            }
        }
        cursor?.close()
        return ++index;
    }

    /**
     * Column indexes are looked up by name, so a row without any column of Column.all throws
     * IllegalArgumentException. A null Locale or Document becomes an empty string, while Name and
     * Alias are passed on exactly as read.
     */
    private fun parse(cursor: Cursor): Meal {
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
        val alias = cursor.getString(cursor.getColumnIndexOrThrow(Column.alias))
        val locale = cursor.getString(cursor.getColumnIndexOrThrow(Column.locale)) ?: ""
        val position = cursor.getInt(cursor.getColumnIndexOrThrow(Column.position))
        val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document))
                ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        val startTime = cursor.getInt(cursor.getColumnIndexOrThrow(Column.startTime))
        val endTime = cursor.getInt(cursor.getColumnIndexOrThrow(Column.endTime))

        val meal = Meal()
        meal.id = id
        meal.name = name
        meal.aliasName = alias
        meal.localeName = locale
        meal.position = position
        meal.document = document
        meal.action = action
        meal.startTime = startTime
        meal.endTime = endTime
        return meal
    }

    /**
     * Gives a meal a new id inside one transaction. nextIndex runs before erase, so the meal's old
     * id still counts and the new id lies above it: with ids 11 and 14, moving meal 11 gives it id
     * 15. insert resets Action to 0. If any step throws, setTransactionSuccessful is skipped and
     * endTransaction rolls the whole move back.
     */
    fun move(meal: Meal) {
        val handle = database.writableDatabase
        try {
            handle.beginTransaction()
            val index = nextIndex()
            erase(meal)
            meal.id = index
            insert(meal)
            handle.setTransactionSuccessful()
        } finally {
            handle.endTransaction()
        }
    }

    private object Table {
        const val name = "Meals"
    }

    private object Column {
        /**
         * The const names listed here are inlined at compile time, so declaring them after this
         * array still yields the column names. This array is the projection used by every query
         * and read by parse.
         */
        val all = arrayOf(id, name, alias, locale, position, document, action, startTime, endTime)
        const val id = "_id"
        const val name = "Name"
        const val alias = "Alias"
        const val locale = "Locale"
        const val position = "Position"
        const val document = "Document"
        const val action = "Action"
        const val startTime = "StartTime"
        const val endTime = "EndTime"
    }

//    region FirestoreLogic

    override fun hasEmptyDocument(): Boolean {
        // Matches rows whose Document is an empty string or NULL, with a limit of 1 because only
        // existence matters.
        val args = arrayOf("")
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all, Column.document + " = ? OR " +
                Column.document + " is null ", args, null, null, null, 1.string)
        val result = cursor?.moveToFirst() ?: false
        cursor?.close()
        return result
    }

    override fun hasAction(action: Int): Boolean {
        val args = arrayOf(action.string)
        // The action is bound as text, and a limit of 1 stops at the first matching row.
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all, Column.action + " = ?", args, null, null, null, 1.string)
        val result = cursor?.moveToFirst() ?: false
        cursor?.close()
        return result
    }

    /**
     * Uses the same empty-or-NULL Document filter as hasEmptyDocument and returns up to limit rows
     * with no ORDER BY. Unlike getAll, it includes rows flagged with Action 2.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Meal> {
        val list = ArrayList<Meal>()
        val args = arrayOf("")
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all,
                Column.document + " = ? OR " + Column.document + " is null ", args, null, null, null, limit.string)
        cursor?.let {
            if (it.moveToFirst()) {
                for (i in 0 until it.count) {
                    val item = parse(it)
                    list.add(item)
                    it.moveToNext()
                }
            }
        }
        cursor?.close()
        return list
    }

    /**
     * Returns up to limit rows with the given Action code, deleted rows included, with no ORDER
     * BY.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Meal> {
        val list = ArrayList<Meal>()
        val args = arrayOf(action.string)
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all,
                Column.action + " = ?", args, null, null, null, limit.string)
        cursor?.let {
            if (it.moveToFirst()) {
                for (i in 0 until it.count) {
                    val item = parse(it)
                    list.add(item)
                    it.moveToNext()
                }
            }
        }
        cursor?.close()
        return list
    }

    /**
     * Only Document changes here. The row's Action is left as it was, and updateAction is the
     * separate step that changes it.
     */
    override fun updateDocument(item: Meal) {
        val values = ContentValues()
        values.put(Column.document, item.document)
        val args = arrayOf(item.id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    /**
     * Writes whatever action the meal carries, whereas setActionDelete and setActionUpdate write
     * the fixed codes 2 and 1.
     */
    override fun updateAction(meal: Meal) {
        val values = ContentValues()
        values.put(Column.action, meal.action)
        val args = arrayOf(meal.id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    override fun setActionDelete(item: Meal) {
        val values = ContentValues()
        values.put(Column.action, 2)
        val args = arrayOf(item.id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    override fun setActionUpdate(item: Meal) {
        val values = ContentValues()
        values.put(Column.action, 1)
        val args = arrayOf(item.id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    /**
     * All three flags return false whatever rows the table holds, unlike the query-based flags in
     * MeasurementTable.
     */
    override val haveCreations: Boolean
        get() = false
    override val haveUpdates: Boolean
        get() = false
    override val haveDeletes: Boolean
        get() = false

//    endregion FirestoreLogic

    companion object {
        /**
         * Builds meals from three parallel resource arrays. The count follows R.array.Eatings, so
         * mealIds and mealNames must hold at least as many entries or the indexing throws.
         * Position is the array index, so the third entry gets 2.
         */
        @JvmStatic
        fun generateInner(context: Context): ArrayList<Meal> {
            val list = ArrayList<Meal>()
            val names = context.resources.getStringArray(R.array.mealNames)
            val ids = context.resources.getIntArray(R.array.mealIds)
            val localeNames = context.resources.getStringArray(R.array.Eatings)
            for (i in localeNames.indices) {
                val meal = Meal()
                meal.id = ids[i]
                meal.name = names[i]
                meal.localeName = localeNames[i]
                meal.position = i
                list.add(meal);
            }
            return list
        }
    }
}
