/*
 * Keeps the user's tares (name, weight, image) together with a sync document string and an action
 * code. insert writes action 0 and update writes action 1. delete either removes the row or only
 * marks it with action 2, depending on whether a document has been assigned. getAll then skips
 * tares that report themselves as deleted. The FirestoreLogic overrides let a sync manager find
 * rows by empty document or action code and update those two columns on their own.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.Tare

import java.util.ArrayList

class TareTable(database: SQLiteDatabase): BaseTable(database), FirestoreManager.FirestoreLogic<Tare> {

    private val tableName: String = "Tare"
    private val tableColumns: Array<String> = arrayOf(
        Column.id,
        Column.name,
        Column.weight,
        Column.image,
        Column.document,
        Column.action
    )

    /**
     * Rows are sorted by Name in SQL. Deleted tares are filtered out in Kotlin, after parsing.
     */
    fun getAll(): ArrayList<Tare> {
        val tares = ArrayList<Tare>()
        val cursor = database.query(tableName, tableColumns, null, null,
                null, null, Column.name)
        if (cursor.moveToFirst()) {
            val cursorCount = cursor.count
            for (i in 0 until cursorCount) {
                val tare = parse(cursor)
                if (tare.isNotDeleted()) {
                    tares.add(tare)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return tares
    }

    /**
     * _id is not put, so the new row's key comes from the database, not from tare.id.
     */
    fun insert(tare: Tare) {
        val values = ContentValues()
        values.put(Column.name, tare.name)
        values.put(Column.weight, tare.weight)
        values.put(Column.image, tare.image)
        values.put(Column.document, tare.document)
        // 0 marks the row as newly created
        values.put(Column.action, 0)
        database.insert(tableName, null, values)
    }

    /**
     * Action is always set to 1 here, whatever tare.action holds.
     */
    fun update(tare: Tare) {
        val values = ContentValues()
        values.put(Column.name, tare.name)
        values.put(Column.weight, tare.weight)
        values.put(Column.image, tare.image)
        // The document is written only when non-empty, so saving a tare whose document is blank
        // keeps the stored one.
        if (tare.isNotEmptyDocument()) values.put(Column.document, tare.document)
        // 1 marks the row as updated
        values.put(Column.action, 1)
        database.update(tableName, values, "${Column.id} = ?", arrayOf(tare.id.toString()))
    }

    /**
     * Chooses update or insert from tare.isExists(); insert ignores tare.id.
     */
    fun updateOrInsert(tare: Tare) : Unit = if (tare.isExists()) update(tare) else insert(tare)

    /**
     * A tare with no document is removed outright. Otherwise the row stays with action 2, where
     * getAction(2, ...) can still find it.
     */
    fun delete(tare: Tare) = if (tare.isEmptyDocument()) erase(tare) else setActionDelete(tare)

    /**
     * Hard delete by id, whatever the document or action holds.
     */
    fun erase(tare: Tare) {
        database.delete(tableName, "${Column.id} = ?", arrayOf(tare.id.toString()))
    }

    /**
     * Uses getColumnIndex, which returns -1 for a missing column instead of throwing as in
     * NormScheduleTable.parse. Null strings become "".
     */
    fun parse(cursor: Cursor): Tare {
        val tare = Tare()
        tare.id = cursor.getInt(cursor.getColumnIndex(Column.id))
        tare.name = cursor.getString(cursor.getColumnIndex(Column.name)) ?: ""
        tare.weight = cursor.getInt(cursor.getColumnIndex(Column.weight))
        tare.image = cursor.getString(cursor.getColumnIndex(Column.image)) ?: ""
        tare.document = cursor.getString(cursor.getColumnIndex(Column.document)) ?: ""
        tare.action = cursor.getInt(cursor.getColumnIndex(Column.action))
        return tare
    }

    /**
     * Treats both "" and SQL NULL as an empty document and stops at the first match.
     */
    override fun hasEmptyDocument(): Boolean {
        val cursor = database.query(tableName, tableColumns, "${Column.document} = ? OR ${Column.document} is null ",
            arrayOf(""), null, null, null, "1")
        val hasEmpty = cursor.moveToFirst()
        cursor.close()
        return hasEmpty
    }

    override fun hasAction(action: Int): Boolean {
        val cursor = database.query(tableName, tableColumns, "${Column.action} = ?",
            arrayOf(action.toString()), null, null, null, "1")
        val hasAction = cursor.moveToFirst()
        cursor.close()
        return hasAction
    }

    /**
     * The filter does not look at Action, so rows already marked deleted can be returned too.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Tare> {
        val tares = ArrayList<Tare>()
        val cursor = database.query(tableName, tableColumns, "${Column.document} = ? OR ${Column.document} is null ",
            arrayOf(""), null, null, null, limit.toString())
        if (cursor.moveToFirst()) {
            val cursorCount = cursor.count
            for (i in 0 until cursorCount) {
                tares.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return tares
    }

    /**
     * Returns at most limit rows with the given Action value, in no set order.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Tare> {
        val tares = ArrayList<Tare>()
        val cursor = database.query(tableName, tableColumns, "${Column.action} = ?",
            arrayOf(action.toString()), null, null, null, limit.toString())
        if (cursor.moveToFirst()) {
            val cursorCount = cursor.count
            for (i in 0 until cursorCount) {
                tares.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return tares
    }

    /**
     * Writes only Document; name, weight, image and action are untouched.
     */
    override fun updateDocument(item: Tare) {
        val values = ContentValues()
        values.put(Column.document, item.document)
        database.update(tableName, values, "${Column.id} = ?", arrayOf(item.id.toString()))
    }

    /**
     * Copies item.action into the row, unlike setActionDelete and setActionUpdate, which write
     * fixed codes.
     */
    override fun updateAction(item: Tare) {
        val values = ContentValues()
        values.put(Column.action, item.action)
        database.update(tableName, values, "${Column.id} = ?", arrayOf(item.id.toString()))
    }

    override fun setActionDelete(item: Tare) {
        val values = ContentValues()
        // 2 marks the row as deleted
        values.put(Column.action, 2)
        database.update(tableName, values, "${Column.id} = ?", arrayOf(item.id.toString()))
    }

    /**
     * Sets the same marker as update() but leaves every other column as stored.
     */
    override fun setActionUpdate(item: Tare) {
        val values = ContentValues()
        // 1 marks the row as updated
        values.put(Column.action, 1)
        database.update(tableName, values, "${Column.id} = ?", arrayOf(item.id.toString()))
    }

    companion object {
        /**
         * SQL column names. _id is the key used by erase and every id-based update.
         */
        class Column {
            companion object {
                const val id = "_id"
                const val name = "Name"
                const val weight = "Weight"
                const val image = "Image"
                const val document = "Document"
                const val action = "Action"
            }
        }
    }
}
