/*
 * Keeps per-date records of named eatings in the SQLite table "Eatings", one row per name and date
 * holding a position number, a document string and an action code. The readers fill
 * caller-supplied lists in ascending number order and skip names already present. insertUsedEating
 * writes by name and date: it updates first and inserts only when no row matched. The
 * FirestoreLogic overrides select rows whose document is empty or null, or rows with a given
 * action code, and write document and action back by row id.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.Diary
import com.obvolix.caloriecount.objects.Meal
import com.obvolix.caloriecount.objects.string

class EatingsTable(val database: SingletonUserDatabase) : BaseTable(), FirestoreManager.FirestoreLogic<Diary> {

    /**
     * Adds to eatingsList the names stored for date, in ascending number order, skipping any name
     * already in the list. A name goes in at index number when the list is longer than number and
     * is appended otherwise. For example, with ["A","B"], a row "C" with number 1 gives
     * ["A","C","B"], while a row "D" with number 5 is appended at the end.
     */
    fun getEatingsList(date: String, eatingsList: ArrayList<String>) {
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, Column.date + " = ?", arrayOf(date), null, null, Column.number
        )
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                val number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.number))
                var add = true
                // The duplicate check is a linear scan, so the work grows with list length times
                // row count.
                for (i1 in eatingsList.indices)
                    if (name == eatingsList[i1]) {
                        add = false
                        break
                    }
                if (add)
                    // A negative number still passes this test and makes add throw
                    // IndexOutOfBoundsException.
                    if (eatingsList.size > number)
                        eatingsList.add(number, name)
                    else
                        eatingsList.add(name)
                cursor.moveToNext()
            }
        }
        cursor.close()
    }

    /**
     * Works the same as getEatingsList but builds Meal objects with only diaryName set. Duplicates
     * are detected by diaryName.
     */
    fun getEatings(date: String, meals: ArrayList<Meal>) {
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, Column.date + " = ?", arrayOf(date), null, null, Column.number
        )
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                val number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.number))
                var add = true
                for (m in meals)
                    if (name == m.diaryName) {
                        add = false
                        break
                    }
                if (add) {
                    val meal = Meal()
                    meal.diaryName = name
                    if (meals.size > number)
                        meals.add(number, meal)
                    else
                        meals.add(meal)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
    }

    /**
     * Upserts the row keyed by eating name and date. The position is stored in the number column.
     */
    fun insertUsedEating(diaryLine: Diary, index: Int) {
        val values = ContentValues()
        values.put(Column.name, diaryLine.eating)
        values.put(Column.number, index)
        values.put(Column.date, diaryLine.date)
        // An update without a document leaves the stored document as it is. A fresh insert leaves
        // it null.
        if (diaryLine.isNotEmptyDocument)
            values.put(Column.document, diaryLine.document)
        values.put(Column.action, diaryLine.action)

        // update returns how many rows matched, and 0 means no row exists yet for this name and
        // date. Every matching row is rewritten.
        val updated = database.writableDatabase.update(
            Table.name, values, Column.name + " = ? AND " + Column.date + " = ?", arrayOf(diaryLine.eating, diaryLine.date)
        )
        if (updated == 0)
            database.writableDatabase.insert(Table.name, null, values)
    }


    /**
     * Writes action 1 and never a document. A newly inserted row therefore has a null document and
     * is later returned by hasEmptyDocument and getEmptyDocuments.
     */
    fun insertUsedEating(eatingId: String, number: Int, date: String) {
        val values = ContentValues()
        values.put(Column.name, eatingId)
        values.put(Column.number, number)
        values.put(Column.date, date)
        values.put(Column.action, 1)
        val updated = database.writableDatabase.update(
            Table.name, values, Column.name + " = ? AND " + Column.date + " = ?", arrayOf(eatingId, date)
        )
        if (updated == 0)
            database.writableDatabase.insert(Table.name, null, values)
    }
    /**
     * Matches on name alone, so the position changes on every date that has this name. Writing the
     * name back is a no-op.
     */
    fun updadeEatingIndex(eatingName: String, number: Int) {
        val values = ContentValues()
        values.put(Column.name, eatingName)
        values.put(Column.number, number)

        database.writableDatabase.update(
            Table.name, values, Column.name + " = ?", arrayOf(eatingName)
        )
    }

    /**
     * Removes the name from every date, not just one day.
     */
    fun deleteEating(eatingName: String) {
        database.writableDatabase.delete(Table.name, Column.name + " = ?", arrayOf(eatingName))
    }

    /**
     * Orders by the date column as stored text. The order follows the string form of the dates.
     */
    val all: ArrayList<Diary>
        get() {
            val list = ArrayList<Diary>()
            val cursor = database.writableDatabase.query(
                Table.name, Column.all, null, null, null, null, Column.date
            )
            if (cursor.moveToFirst()) {
                for (i in 0 until cursor.count) {
                    list.add(parse(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
            return list
        }

    /**
     * Renames the eating on every date that uses oldDiaryName.
     */
    fun updateName(oldDiaryName: String, newDiaryName: String?) {
        val values = ContentValues()
        values.put(Column.name, newDiaryName)
        database.writableDatabase.update(Table.name, values, Column.name + " = ?", arrayOf(oldDiaryName))
    }

    /**
     * Maps the number column to Diary.weight, not to a separate index field. A null document is
     * read as an empty string so later emptiness checks see "".
     */
    private fun parse(cursor: Cursor): Diary {
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
        val number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.number))
        val date = cursor.getString(cursor.getColumnIndexOrThrow(Column.date))
        var document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document))
        if (document == null)
            document = ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))

        val diary = Diary()
        diary.id = id
        diary.eating = name
        diary.date = date
        diary.weight = number
        diary.document = document
        diary.action = action
        return diary
    }

    /**
     * Treats null and "" documents alike, matching what parse produces. Passing 1 as the limit
     * argument means only existence is tested.
     */
    override fun hasEmptyDocument(): Boolean {
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, Column.document + " = ? OR " + Column.document + " is null ", arrayOf(""), null, null, null,  1.string
        )
        val has = cursor.moveToFirst()
        cursor.close()
        return has
    }

    override fun hasAction(action: Int): Boolean {
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, Column.action + " = ?", arrayOf(action.string), null, null, null,  1.string
        )
        val has = cursor.moveToFirst()
        cursor.close()
        return has
    }

    /**
     * There is no ORDER BY, so when more than limit rows qualify, SQLite decides which ones come
     * back.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, Column.document + " = ? OR " + Column.document + " is null ", arrayOf(""), null, null, null, limit.string
        )
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                list.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Returns up to limit rows whose action equals the given code, in no guaranteed order.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Diary> {
        val list = ArrayList<Diary>()
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, Column.action + " = ?", arrayOf(action.string), null, null, null, limit.string
        )
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                list.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Returns 0 when document is empty or no row carries it. When several rows share the document,
     * only the first returned row's id is used.
     */
    fun getId(document: String): Int {
        var id = 0
        if (document.isNotEmpty()) {
            val cursor = database.writableDatabase
                .query(Table.name, Column.all, Column.document + " = ?", arrayOf(document), null, null, null)
            if (cursor.moveToFirst())
                id = parse(cursor).id
            cursor.close()
        }
        return id
    }

    /**
     * Keyed by row id, so item.id must come from a parsed row. An id with no row updates nothing.
     */
    override fun updateDocument(item: Diary) {
        val values = ContentValues()
        values.put(Column.document, item.document)

        database.writableDatabase.update(Table.name, values, Column.id + " = ?", arrayOf(item.id.string))
    }

    override fun updateAction(item: Diary) {
        val values = ContentValues()
        values.put(Column.action, item.action)

        database.writableDatabase.update(Table.name, values, Column.id + " = ?", arrayOf(item.id.string))
    }

    /**
     * Action code 2 is written here. setActionUpdate and the three-argument insertUsedEating both
     * write 1.
     */
    override fun setActionDelete(item: Diary) {
        val values = ContentValues()
        values.put(Column.action, 2)

        database.writableDatabase.update(Table.name, values, Column.id + " = ?", arrayOf(item.id.string))
    }

    override fun setActionUpdate(item: Diary) {
        val values = ContentValues()
        values.put(Column.action, 1)

        database.writableDatabase.update(Table.name, values, Column.id + " = ?", arrayOf(item.id.string))
    }

    /**
     * These flags are constant false and ignore the table contents, unlike hasAction, which
     * queries the table.
     */
    override val haveCreations: Boolean
        get() = false

    override val haveUpdates: Boolean
        get() = false

    override val haveDeletes: Boolean
        get() = false

    private object Table {
        val name = "Eatings"
    }

    private object Column {
        val id = "_id"
        val name = "Name"
        val number = "Number"
        val date = "Date"
        val document = "Document"
        val action = "Action"
        /**
         * Fixes the projection for every query. parse looks columns up by name, so reordering this
         * array does not affect it.
         */
        val all = arrayOf(id, name, number, date, document, action)
    }
}
