/*
 * Keeps the portions (named weights) of products in the Portion table, keyed by the product's id
 * and DatabaseName, and records sync state in two columns. Document holds a remote document id
 * that is empty or NULL until one is assigned. Action marks a pending change, with 1 for updated
 * and 2 for deleted. Deletion therefore depends on the row: a portion for which isEmptyDocument
 * holds is erased at once, while any other portion only gets Action 2. The FirestoreLogic
 * overrides expose these marks and are used to write back a document id or an action. Rows are
 * turned into Portion objects only through parse.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.Portion
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.getString

/**
 * Inherits the database field from BaseTable and runs every query on it.
 */
class PortionTableLegacy(
    database: SQLiteDatabase
) : BaseTable(database), FirestoreManager.FirestoreLogic<Portion> {
    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val weight = "Weight"
        const val productId = "ProductId"
        const val databaseName = "DatabaseName"
        const val document = "Document"
        const val action = "Action"
    }

    private val tableColumns = arrayOf(
        Column.id, Column.name, Column.weight,
        Column.productId, Column.databaseName, Column.document, Column.action
    )

    /**
     * Returns the portions of one product, ordered by ascending weight. Rows for which
     * isNotDeleted is false are skipped, so portions marked for deletion are hidden from callers.
     */
    operator fun get(product: Product): ArrayList<Portion> {
        val list: ArrayList<Portion> = ArrayList()
        val cursor: Cursor = database.query(
            tableName, tableColumns,
            Column.productId + " = ? AND " + Column.databaseName + " = ?",
            arrayOf(product.id.getString(), product.databaseName),
            null, null, Column.weight
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val portion = parse(cursor)
                if (portion.isNotDeleted) {
                    list.add(portion)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Looks a portion up by row id and returns a fresh Portion() when no row matches, so callers
     * get an object rather than null.
     */
    operator fun get(id: Int): Portion {
        var portion = Portion()
        val cursor: Cursor = database.query(
            tableName, tableColumns,
            Column.id + " = ?",
            arrayOf(id.getString()), null, null,
            null, "1"
        )
        if (cursor.moveToFirst()) {
            portion = parse(cursor)
        }
        cursor.close()
        return portion
    }

    /**
     * Maps a remote document id to the local row id. It returns 0 when the document string is
     * empty, without querying, and also when no row carries that document.
     */
    fun getId(document: String): Int {
        var portionId = 0
        if (document.isNotEmpty()) {
            val cursor: Cursor = database.query(
                tableName, tableColumns,
                Column.document + " = ?",
                arrayOf(document), null, null, null, 1.getString()
            )
            if (cursor.moveToFirst()) {
                val portion = parse(cursor)
                portionId = portion.id
            }
            cursor.close()
        }
        return portionId
    }

    /**
     * The product link is taken from the product argument, not from portion.productId or
     * portion.productDatabase, so the caller's product decides where the portion belongs.
     */
    fun insert(product: Product, portion: Portion) {
        val values = ContentValues()
        values.put(Column.name, portion.name)
        values.put(Column.weight, portion.weight)
        values.put(Column.productId, product.id)
        values.put(Column.databaseName, product.databaseName)
        values.put(Column.document, portion.document)
        values.put(Column.action, portion.action)
        database.insert(tableName, null, values)
    }

    /**
     * Same columns as the product overload, but the link comes from the portion's own productId
     * and productDatabase. The Document and Action values are written as the portion carries them.
     */
    fun insert(portion: Portion) {
        val values = ContentValues()
        values.put(Column.name, portion.name)
        values.put(Column.weight, portion.weight)
        values.put(Column.productId, portion.productId)
        values.put(Column.databaseName, portion.productDatabase)
        values.put(Column.document, portion.document)
        values.put(Column.action, portion.action)
        database.insert(tableName, null, values)
    }

    /**
     * Replaces every stored field of the row with this portion's id and relinks it to the given
     * product. It returns the number of rows changed, which is 0 for an unknown id.
     */
    fun update(product: Product, portion: Portion): Int {
        val values = ContentValues()
        values.put(Column.name, portion.name)
        values.put(Column.weight, portion.weight)
        values.put(Column.productId, product.id)
        values.put(Column.databaseName, product.databaseName)
        values.put(Column.document, portion.document)
        values.put(Column.action, portion.action)
        return database.update(
            tableName, values, Column.id + " = ?",
            arrayOf(portion.id.getString())
        )
    }

    fun update(portion: Portion) {
        val values = ContentValues()
        values.put(Column.name, portion.name)
        values.put(Column.weight, portion.weight)
        values.put(Column.productId, portion.productId)
        values.put(Column.databaseName, portion.productDatabase)
        values.put(Column.document, portion.document)
        values.put(Column.action, portion.action)
        database.update(
            tableName, values, Column.id + " = ?",
            arrayOf(portion.id.getString())
        )
    }

    /**
     * isEmptyDocument picks the path: erase removes the row now, while setActionDelete keeps it
     * with Action 2 so that get and getAll hide it.
     */
    fun delete(portion: Portion) {
        if (portion.isEmptyDocument) {
            erase(portion)
        } else {
            setActionDelete(portion)
        }
    }

    /**
     * Applies the single-portion rule to each visible portion of the product. Rows already marked
     * deleted are not returned by get and so are left as they are.
     */
    fun delete(product: Product) {
        val portions = get(product)
        for (portion in portions) {
            if (portion.isEmptyDocument) {
                erase(portion)
            } else {
                setActionDelete(portion)
            }
        }
    }

    /**
     * Removes the row outright, whatever its Document or Action values.
     */
    fun erase(portion: Portion) {
        database.delete(tableName, Column.id + " = ?", arrayOf(portion.id.getString()))
    }

    /**
     * Writes the portion exactly as given and does not check whether a row with the same document
     * already exists.
     */
    fun importPortion(portion: Portion) {
        val values = ContentValues()
        values.put(Column.name, portion.name)
        values.put(Column.weight, portion.weight)
        values.put(Column.productId, portion.productId)
        values.put(Column.databaseName, portion.productDatabase)
        values.put(Column.document, portion.document)
        values.put(Column.action, portion.action)
        database.insert(tableName, null, values)
    }

    /**
     * Returns up to limit rows with an empty or NULL Document, including rows marked as deleted.
     * The limit is sent to the query as text.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Portion> {
        val list: ArrayList<Portion> = ArrayList()
        val cursor: Cursor = database.query(
            tableName, tableColumns,
            Column.document + " = ? OR " + Column.document + " is null ",
            arrayOf(""), null, null, null, limit.getString()
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val portion = parse(cursor)
                list.add(portion)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Returns up to limit rows whose Action equals the given code, with no deleted-row filtering,
     * so getAction(2, n) yields the portions waiting for deletion.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Portion> {
        val list: ArrayList<Portion> = ArrayList()
        val cursor: Cursor = database.query(
            tableName, tableColumns,
            Column.action + " = ?",
            arrayOf(action.getString()), null, null, null, limit.getString()
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val portion = parse(cursor)
                list.add(portion)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Every visible portion across all products, ordered by weight alone rather than by product.
     */
    fun getAll(): ArrayList<Portion> {
        val list: ArrayList<Portion> = ArrayList()
        val cursor: Cursor = database.query(
            tableName, tableColumns,
            null, null,
            null, null, Column.weight
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val portion = parse(cursor)
                if (portion.isNotDeleted) {
                    list.add(portion)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Reports whether portions should be offered for the product. When netto or serving is above 0
     * the answer is true without reading the cursor. Otherwise only the single row the query
     * returns is checked: with netto 0, serving 0 and no rows the answer is false.
     */
    fun isHavePortions(product: Product): Boolean {
        var isHavePortions = true
        val isNetto = product.netto > 0 || product.serving > 0
        val cursor: Cursor = database.query(
            tableName, tableColumns,
            Column.productId + " = ? AND " + Column.databaseName + " = ?",
            arrayOf(product.id.getString(), product.databaseName), null,
            null, null, "1"
        )
        if (!isNetto) {
            if (cursor.moveToFirst()) {
                val portion = parse(cursor)
                isHavePortions = portion.isNotDeleted
            } else {
                isHavePortions = false
            }
        }
        cursor.close()
        return isHavePortions
    }

    /**
     * Fixed at false whatever the table holds.
     */
    override val haveDeletes: Boolean
        get() = false

    /**
     * True as soon as one row carries the action code; the limit of "1" stops the query after the
     * first match.
     */
    override fun hasAction(action: Int): Boolean {
        var hasAction = false
        val cursor: Cursor = database.query(
            tableName, tableColumns,
            Column.action + " = ?",
            arrayOf(action.getString()), null, null, null, "1"
        )
        hasAction = cursor.moveToFirst()
        cursor.close()
        return hasAction
    }

    /**
     * Writes only Document, leaving Action and all other columns unchanged.
     */
    override fun updateDocument(item: Portion) {
        val values = ContentValues()
        values.put(Column.document, item.document)
        database.update(
            tableName, values, Column.id + " = ?",
            arrayOf(item.id.getString())
        )
    }

    /**
     * Moves every portion saved under oldDatabaseName to newDatabaseName. A null name is stored as
     * SQL NULL.
     */
    fun changePortionDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
        val cv = ContentValues()
        cv.put(Column.databaseName, newDatabaseName)
        val where = Column.databaseName + " = ?"
        val whereArgs = arrayOf(oldDatabaseName)
        database.update(tableName, cv, where, whereArgs)
    }

    /**
     * Same condition as getEmptyDocuments, with a limit of 1, to answer yes or no.
     */
    override fun hasEmptyDocument(): Boolean {
        var hasEmptyDocument = false
        val cursor: Cursor = database.query(
            tableName, tableColumns,
            Column.document + " = ? OR " + Column.document + " is null ",
            arrayOf(""), null, null, null, "1"
        )
        hasEmptyDocument = cursor.moveToFirst()
        cursor.close()
        return hasEmptyDocument
    }

    /**
     * Reads the current cursor row, so the caller must have positioned the cursor first. A NULL
     * Document becomes "", so later code sees one form of "no document".
     */
    private fun parse(cursor: Cursor): Portion {
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
        val weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
        val productId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId))
        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
        val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        val portion = Portion()
        portion.id = id
        portion.name = name
        portion.weight = weight
        portion.productId = productId
        portion.productDatabase = databaseName
        portion.document = document
        portion.action = action
        return portion
    }

    /**
     * Writes only the portion's current action code and leaves the other fields alone.
     */
    override fun updateAction(item: Portion) {
        val values = ContentValues()
        values.put(Column.action, item.action)
        database.update(
            tableName, values, Column.id + " = ?",
            arrayOf(item.id.getString())
        )
    }

    /**
     * Like haveDeletes, haveUpdates and haveCreations are fixed at false.
     */
    override val haveUpdates: Boolean
        get() = false
    override val haveCreations: Boolean
        get() = false

    // action 2 marks the portion as deleted
    override fun setActionDelete(item: Portion) {
        val values = ContentValues()
        values.put(Column.action, 2)
        database.update(
            tableName, values, Column.id + " = ?",
            arrayOf(item.id.getString())
        )
    }

    // action 1 marks the portion as updated
    override fun setActionUpdate(item: Portion) {
        val values = ContentValues()
        values.put(Column.action, 1)
        database.update(
            tableName, values, Column.id + " = ?",
            arrayOf(item.id.getString())
        )
    }

    /**
     * Counts rows that already have a non-empty document. Deleted or updated marks do not exclude
     * a row.
     */
    val readySyncCount: Int
        get() {
            val countQuery =
                "SELECT COUNT() FROM " + tableName + " WHERE " + Column.document + " != '' AND " + Column.document + " IS NOT NULL;"
            val cursor: Cursor = database.rawQuery(countQuery, null)
            var count = 0
            if (cursor.moveToFirst()) {
                // The result column is read under the literal name "COUNT()", which must match the
                // expression in the SELECT.
                count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"))
            }
            cursor.close()
            return count
        }
    /**
     * Counts rows still needing sync: those with no document, or with Action 1 or 2. COUNT counts
     * rows, so a row with an empty document and Action 2 adds 1, not 2.
     */
    val pendingSyncCount: Int
        get() {
            val countQuery =
                "SELECT COUNT() FROM " + tableName + " WHERE " + Column.document + " = '' OR " + Column.document + " IS NULL " +
                        "OR " + tableName + ".[" + Column.action + "] = '1' " +
                        "OR " + tableName + ".[" + Column.action + "] = '2';"
            val cursor: Cursor = database.rawQuery(countQuery, null)
            var count = 0
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"))
            }
            cursor.close()
            return count
        }

    companion object { const val tableName = "Portion" }
}
