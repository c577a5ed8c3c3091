/*
 * Keeps partners' meals in the Meals table of the partner database. Updates, lookups and single
 * deletes are keyed by the Document column rather than _ID. insert and update map a Meal onto
 * columns, parse maps a row back, and find and getOwned use parse to return one meal or an owner's
 * list. The meal's id is stored in and read back from Position, which also orders getOwned's
 * results; the _ID column is never read into the Meal.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.database.user.table.singleton.BaseTable
import com.obvolix.caloriecount.objects.Meal
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.isEmpty

class MealsTable(val database: PartnerDatabase): BaseTable() {

    private object Table {
        const val name = "Meals"
    }

    private object Column {
        const val id = BaseColumns._ID
        const val name = "Name"
        const val alias = "Alias"
        const val locale = "Locale"
        const val position = "Position"
        const val document = "Document"
        const val action = "Action"
        const val startTime = "StartTime"
        const val endTime = "EndTime"
        const val owner = "Owner"

        val all = arrayOf(id, name, alias, locale, position, document, action, startTime, endTime, owner)
    }

    fun insert(meal: Meal) {
        val values = ContentValues().apply {
            put(Column.name, meal.name)
            put(Column.alias, meal.aliasName)
            // Locale is left out when it is empty, so the row keeps the column's default; parse
            // turns a NULL back into an empty string.
            if (!isEmpty(meal.localeName)) {
                put(Column.locale, meal.localeName)
            }
            put(Column.position, meal.id)
            put(Column.startTime, meal.startTime)
            put(Column.endTime, meal.endTime)
            put(Column.document, meal.document)
            // New rows always start with Action 0, whatever meal.action holds.
            put(Column.action, 0)
            put(Column.owner, meal.ownerId)
        }
        database.writableDatabase.insert(Table.name, null, values)
    }

    /**
     * Updates the row matching meal.document. Locale, Document and Action are not rewritten, so
     * they keep the values set at insert, and if the document matches nothing no row changes.
     */
    fun update(meal: Meal) {
        val values = ContentValues().apply {
            put(Column.name, meal.name)
            put(Column.alias, meal.aliasName)
            put(Column.position, meal.id)
            put(Column.startTime, meal.startTime)
            put(Column.endTime, meal.endTime)
            put(Column.owner, meal.ownerId)
        }
        val selection = "${Column.document} = ?"
        val selectionArgs = arrayOf(meal.document)
        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    fun erase(meal: Meal) {
        val selection = "${Column.document} = ?"
        val selectionArgs = arrayOf(meal.document)
        database.writableDatabase.delete(Table.name, selection, selectionArgs)
    }

    /**
     * Deletes every meal whose Owner equals the partner's uniqueId.
     */
    fun erase(partner: Partner) {
        val selection = "${Column.owner} = ?"
        val selectionArgs = arrayOf(partner.uniqueId)
        database.writableDatabase.delete(Table.name, selection, selectionArgs)
    }

    private fun parse(cursor: Cursor): Meal {
        return Meal().apply {
            name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
            aliasName = cursor.getString(cursor.getColumnIndexOrThrow(Column.alias))
            localeName = cursor.getString(cursor.getColumnIndexOrThrow(Column.locale)) ?: ""
            id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.position))
            document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
            action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
            startTime = cursor.getInt(cursor.getColumnIndexOrThrow(Column.startTime))
            endTime = cursor.getInt(cursor.getColumnIndexOrThrow(Column.endTime))
            ownerId = cursor.getString(cursor.getColumnIndexOrThrow(Column.owner))
        }
    }

    /**
     * Returns the first meal with the given Document, or a new empty Meal when there is none.
     */
    fun find(by: String): Meal {
        var meal = Meal()
        val selection = "${Column.document} = ?"
        val selectionArgs = arrayOf(by)
        val cursor = database.readableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, null)
        cursor.let {
            if (it.moveToFirst()) {
                meal = parse(it)
            }
            cursor.close()
        }
        return meal
    }

    /**
     * Lists the owner's meals in Position order and skips rows that isNotDeleted rejects. For
     * example, rows with Position 2, 0 and 1 come back as 0, 1, 2.
     */
    fun getOwned(by: String): ArrayList<Meal> {
        val meal = arrayListOf<Meal>()
        val selection = "${Column.owner} = ?"
        val selectionArgs = arrayOf(by)
        val cursor = database.readableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, Column.position)
        cursor.let {
            if (it.moveToFirst()) {
                repeat(it.count) {
                    val newMeal = parse(cursor)
                    if (newMeal.isNotDeleted()) {
                        meal.add(newMeal)
                    }
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return meal
    }
}
