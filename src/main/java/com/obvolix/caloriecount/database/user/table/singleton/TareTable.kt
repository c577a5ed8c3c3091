/*
 * Stores tare records in the Tare table of SingletonUserDatabase, with two extra columns for sync
 * state: Document, a text value, and Action, an integer flag. Local edits set Action to 0 on
 * insert and 1 on update; delete either removes the row or sets Action to 2. The
 * FirestoreManager.FirestoreLogic overrides find rows whose Document is empty or NULL, or whose
 * Action has a given value, and write either column back by row id. Every read builds Tare objects
 * through parse, so the names in Column must match the table schema.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.isNotEmpty
import com.obvolix.caloriecount.objects.Tare

class TareTable(val database: SingletonUserDatabase) : BaseTable(), FirestoreManager.FirestoreLogic<Tare> {

    private object Table {
        const val name = "Tare"
    }

    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val weight = "Weight"
        const val image = "Image"
        const val document = "Document"
        const val action = "Action"

        /**
         * Every query uses this projection, so parse can find each column by name.
         */
        val all = arrayOf(id, name, weight, image, document, action)
    }

    /**
     * Returns all rows sorted by Name. Rows for which the parsed Tare reports isNotDeleted() as
     * false are left out.
     */
    fun getAll(): ArrayList<Tare> {
        val list = arrayListOf<Tare>()
        val cursor = database.writableDatabase.query(
            Table.name, Column.all,
            null, null, null, null, Column.name
        )
        // moveToFirst returns false on an empty result, which gives an empty list; otherwise the
        // loop reads exactly cursor.count rows.
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val tare = parse(cursor)
                if (tare.isNotDeleted()) list.add(tare)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    //db manipulation
    fun insert(tare: Tare) {
        // No _id is put, so the stored row id does not come from tare.id. New rows start with
        // Action 0.
        val values = ContentValues().apply {
            put(Column.name, tare.name)
            put(Column.weight, tare.weight)
            put(Column.image, tare.image)
            put(Column.document, tare.document)
            put(Column.action, 0)
        }
        // The returned row id is not read, so tare.id is unchanged after the insert.
        database.writableDatabase.insert(Table.name, null, values)
    }

    fun update(tare: Tare) {
        val values = ContentValues().apply {
            put(Column.name, tare.name)
            put(Column.weight, tare.weight)
            put(Column.image, tare.image)
            // Document is written only when it is non-empty, so an update from a Tare with an
            // empty document keeps the stored value instead of clearing it.
            if (tare.document.isNotEmpty()) {
                put(Column.document, tare.document)
            }
            put(Column.action, 1)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(tare.id.toString())
        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    fun updateOrInsert(tare: Tare) {
        if (tare.isExists()) update(tare)
        else insert(tare)
    }

    /**
     * A Tare with a non-empty document has its row removed by erase. One with an empty document
     * keeps its row, with Action set to 2.
     */
    fun delete(tare: Tare) {
        if (tare.document.isNotEmpty()) erase(tare)
        else setActionDelete(tare)
    }

    /**
     * If no row has this id, nothing is removed and no error is raised.
     */
    fun erase(tare: Tare) {
        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(tare.id.getString())
        database.writableDatabase.delete(Table.name, selection, selectionArgs)
    }

    //retrieve from db
    fun parse(cursor: Cursor): Tare {
        // Reads only the cursor's current row and does not move the cursor; the caller advances
        // it. getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
        // the projection. NULL text columns become empty strings.
        return Tare().apply {
            id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
            name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name)) ?: ""
            weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
            image = cursor.getString(cursor.getColumnIndexOrThrow(Column.image)) ?: ""

            document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
            action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        }
    }

    //Firestore settings
    override fun hasEmptyDocument(): Boolean {

        // Both tests are needed because SQL's = never matches NULL.
        val selection =
            "${Column.document} = '' OR ${Column.document} is null"

        // A limit of one row is enough, since only whether any row matches is returned.
        val cursor = database.writableDatabase.query(
            Table.name,
            Column.all,
            selection,
            null,
            null,
            null,
            null,
            1.getString()
        )

        val result = cursor.moveToFirst()
        cursor.close()

        return result
    }

    /**
     * Does the same existence check as hasEmptyDocument, but for rows whose Action equals the
     * given value.
     */
    override fun hasAction(action: Int): Boolean {
        val selection = "${Column.action} = ?"
        val selectionArgs = arrayOf(action.getString())

        val cursor = database.writableDatabase.query(
            Table.name,
            Column.all,
            selection,
            selectionArgs,
            null,
            null,
            null,
            1.getString()
        )

        val result = cursor.moveToFirst()
        cursor.close()

        return result
    }

    override fun getEmptyDocuments(limit: Int): ArrayList<Tare> {
        val list = arrayListOf<Tare>()

        // Uses the same condition as hasEmptyDocument, with the empty string bound as an argument.
        // There is no ordering or isNotDeleted filter, and at most limit rows are returned.
        val selection =
            "${Column.document} = ? OR ${Column.document} is null "
        val selectionArgs = arrayOf("")
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, selection,
            selectionArgs, null, null, null, limit.getString()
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

    override fun getAction(action: Int, limit: Int): ArrayList<Tare> {
        val list = arrayListOf<Tare>()

        val selection = "${Column.action} = ?"
        val selectionArgs = arrayOf(action.getString())
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, selection,
            selectionArgs, null, null, null, limit.getString()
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
     * Writes only the Document column of the row with item.id, leaving Action untouched.
     */
    override fun updateDocument(item: Tare) {
        val values = ContentValues().apply {
            put(Column.document, item.document)
        }
        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(item.id.getString())
        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    /**
     * Copies item.action into the matching row; no other column changes.
     */
    override fun updateAction(item: Tare) {
        val values = ContentValues().apply {
            put(Column.action, item.action)
        }
        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(item.id.getString())
        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    /**
     * Uses the same Action value 2 that delete sets on rows without a document.
     */
    override fun setActionDelete(item: Tare) {
        val values = ContentValues().apply {
            put(Column.action, 2)
        }
        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(item.id.getString())
        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    override fun setActionUpdate(item: Tare) {
        val values = ContentValues().apply {
            put(Column.action, 1)
        }
        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(item.id.getString())
        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }
}
