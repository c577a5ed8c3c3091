/*
 * Stores one row per schedule id, each pointing at a norm by id and carrying a sync document
 * string and an action code. getSchedule and select turn those norm ids into Norm objects through
 * NormTable, using NormTable.default whenever the referenced norm does not exist. updateOrInsert
 * keeps the caller's row id, so ids stay stable across saves. The FirestoreLogic overrides let a
 * sync manager find rows with no document or with a given action code, then write back the
 * document or action one column at a time.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.Norm
import com.obvolix.caloriecount.objects.NormSchedule

import java.util.ArrayList

class NormScheduleTable(database: SQLiteDatabase): BaseTable(database), FirestoreManager.FirestoreLogic<NormSchedule> {

    private val tableName: String = "NormSchedule"
    /**
     * parse looks columns up by name, so the order here does not matter, but every column parse
     * reads must be listed or getColumnIndexOrThrow throws.
     */
    private val tableColumns: Array<String> = arrayOf(
        Column.id,
        Column.norm,
        Column.document,
        Column.action
    )

    /**
     * Returns one entry per row, sorted by ascending _id. Each entry gets its norm filled in: the
     * stored norm when it exists, otherwise NormTable.default.
     */
    fun getSchedule(): ArrayList<NormSchedule> {

        val schedule = ArrayList<NormSchedule>()
        val cursor = database.query(tableName, tableColumns, null, null, null, null, Column.id)
        if (cursor.moveToFirst()) {
            val cursorCount = cursor.count
            // The count is read after moveToFirst and the cursor is advanced once per parsed row,
            // so each row is read exactly once.
            for (i in 0 until cursorCount) {
                schedule.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        val normTable = NormTable(database)
        // Norms are resolved in a second pass, after the cursor is closed; each lookup is a
        // separate NormTable query.
        for (s in schedule) {
            val norm = normTable.get(s.normId)
            if (norm.isExists) {
                s.norm = norm
            } else {
                s.norm = normTable.default
            }
        }
        return schedule
    }

    /**
     * Returns the norm scheduled for the given day of week (the schedule row id).
     */
    fun select(dayOfWeek: Int): Norm {
        // Starting from the default means both a missing schedule row and a row whose norm no
        // longer exists return NormTable.default.
        val normTable = NormTable(database)
        var norm = normTable.default
        val cursor = database.query(tableName, tableColumns, Column.id + " = ?", arrayOf(dayOfWeek.toString()),
            null, null, null)
        if (cursor.moveToFirst()) {
            val normSchedule = parse(cursor)
            val scheduled = normTable.get(normSchedule.normId)
            if (scheduled.isExists) {
                normSchedule.norm = scheduled
                norm = scheduled
            }
        }
        cursor.close()
        return norm
    }

    /**
     * Reads the cursor's current row and does not move it. A null Document becomes "", so callers
     * can test for an empty document without null checks.
     */
    fun parse(cursor: Cursor): NormSchedule {
        val schedule = NormSchedule()
        schedule.id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        schedule.normId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.norm))
        schedule.document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        schedule.action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        return schedule
    }

    /**
     * Tries an update by id first. Only when no row matched is the id added and the row inserted.
     * For example, id 3 with no existing row gives updateCount 0, so a row with _id 3 is inserted.
     * The action is written as given, not set to a marker value.
     */
    fun updateOrInsert(normSchedule: NormSchedule) {
        val values = ContentValues()
        values.put(Column.norm, normSchedule.normId)
        values.put(Column.document, normSchedule.document)
        values.put(Column.action, normSchedule.action)
        val updateCount = database.update(tableName, values, "${Column.id} = ?",
            arrayOf(normSchedule.id.toString()))
        if ( updateCount == 0 ) {
            values.put(Column.id, normSchedule.id)
            database.insert(tableName, null, values)
        }
    }

    /**
     * Returns the first row with this document, or a new NormSchedule when none matches. There is
     * no ORDER BY, so if several rows share a document, which one is returned is unspecified.
     */
    operator fun get(document: String): NormSchedule {
        var normSchedule = NormSchedule()
        val cursor = database.query(tableName, tableColumns, Column.document + " = ?",
            arrayOf(document), null, null, null)
        if (cursor.moveToFirst()) {
            normSchedule = parse(cursor)
        }
        cursor.close()
        return normSchedule
    }

    /**
     * Same fallback as the document lookup: a new NormSchedule when no row has this id.
     */
    operator fun get(id: Int): NormSchedule {
        var normSchedule = NormSchedule()
        val cursor = database.query(tableName, tableColumns, Column.id + " = ?",
            arrayOf(id.toString()), null, null, null)
        if (cursor.moveToFirst()) {
            normSchedule = parse(cursor)
        }
        cursor.close()
        return normSchedule
    }

    /**
     * Treats both "" and SQL NULL as an empty document. The limit of "1" lets the query stop at
     * the first match.
     */
    override fun hasEmptyDocument(): Boolean {
        val cursor = database.query(tableName, tableColumns, Column.document + " = ? OR " +
                Column.document + " is null ", arrayOf(""), null, null, null, "1")
        val hasEmpty = cursor.moveToFirst()
        cursor.close()
        return hasEmpty
    }

    override fun hasAction(action: Int): Boolean {
        val cursor = database.query(tableName, tableColumns, Column.action + " = ?", arrayOf(action.toString()),
            null, null, null, "1")
        val hasAction = cursor.moveToFirst()
        cursor.close()
        return hasAction
    }

    /**
     * Uses the same empty-or-null filter as hasEmptyDocument. limit becomes the SQL LIMIT, so at
     * most limit rows are returned, in no set order.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<NormSchedule> {
        val result = ArrayList<NormSchedule>()
        val cursor = database.query(tableName, tableColumns, Column.document + " = ? OR " +
                Column.document + " is null ", arrayOf(""), null, null, null, limit.toString())
        if (cursor.moveToFirst()) {
            val cursorCount = cursor.count
            for (i in 0 until cursorCount) {
                result.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Returns at most limit rows whose Action equals the argument, in no set order.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<NormSchedule> {
        val result = ArrayList<NormSchedule>()
        val cursor = database.query(tableName, tableColumns, Column.action + " = ?", arrayOf(action.toString()),
            null, null, null, limit.toString())
        if (cursor.moveToFirst()) {
            val cursorCount = cursor.count
            for (i in 0 until cursorCount) {
                result.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Writes only the Document column; norm and action are left as stored.
     */
    override fun updateDocument(item: NormSchedule) {
        val values = ContentValues()
        values.put(Column.document, item.document)
        database.update(tableName, values, "${Column.id} = ?", arrayOf(item.id.toString()))
    }

    /**
     * Writes only the Action column, copied from the item.
     */
    override fun updateAction(item: NormSchedule) {
        val values = ContentValues()
        values.put(Column.action, item.action)
        database.update(tableName, values, "${Column.id} = ?", arrayOf(item.id.toString()))
    }

    override fun setActionDelete(item: NormSchedule) {
        val values = ContentValues()
        // 2 marks the row as deleted
        values.put(Column.action, 2)
        database.update(tableName, values, "${Column.id} = ?", arrayOf(item.id.toString()))
    }

    override fun setActionUpdate(item: NormSchedule) {
        val values = ContentValues()
        // 1 marks the row as updated
        values.put(Column.action, 1)
        database.update(tableName, values, "${Column.id} = ?", arrayOf(item.id.toString()))
    }

    companion object {

        /**
         * SQL column names shared by every query in this table. Every id-based lookup and update
         * filters on _id.
         */
        class Column {
            companion object {
                const val id = "_id"
                const val norm = "Norm"
                const val action = "Action"
                const val document = "Document"
            }
        }
    }
}
