/*
 * Stores the portions defined for products, linking each row to a product by its id together with
 * its database name. It also acts as the local side of Firestore syncing through
 * FirestoreManager.FirestoreLogic. Each row carries a Document value, which is empty or NULL until
 * assigned, and an Action code, where 1 is the update code and 2 the delete code. Deleting
 * therefore either erases a row that has no document or only flags it with action 2. The
 * per-product and whole-table listings skip rows the Portion reports as deleted. Every method goes
 * straight to the writable database handle and keeps no state of its own.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.Portion
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.isNotEmpty

class PortionTable(val database: SingletonUserDatabase) : BaseTable(), FirestoreManager.FirestoreLogic<Portion> {

    private object Table {
        const val name = "Portion"
    }

    /**
     * Column.all fixes the projection used by every db.query here, and parse finds columns by
     * these names, so any schema rename must be mirrored here.
     */
    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val weight = "Weight"
        const val productId = "ProductId"
        const val databaseName = "DatabaseName"
        const val document = "Document"
        const val action = "Action"

        val all = arrayOf(id, name, weight, productId, databaseName, document, action)
    }

    /**
     * Returns one product's portions, matched on both productId and databaseName and ordered by
     * weight ascending. Deleted rows are dropped, so a product whose only portions are flagged for
     * deletion gives an empty list.
     */
    operator fun get(product: Product): ArrayList<Portion> {
        val portions = arrayListOf<Portion>()

        val db = database.writableDatabase
        val selection = "${Column.productId} = ? AND ${Column.databaseName} = ?"
        val selectionArgs = arrayOf(product.id.getString(), product.databaseName)

        val cursor = db.query(Table.name, Column.all, selection, selectionArgs, null, null, Column.weight)

        if (cursor.moveToFirst()) {
            val cursorSize = cursor.count

            for (i in 0..cursorSize-1) {
                val portion = parse(cursor)

                if (portion.isNotDeleted()) {
                    portions.add(portion)
                }

                cursor.moveToNext()
            }
        }

        cursor.close()

        return portions
    }

    /**
     * Looks up one row by _id with a limit of 1. When nothing matches, the freshly constructed
     * Portion is returned instead. Rows flagged deleted are not filtered here.
     */
    operator fun get(id: Int): Portion {
        var portion = Portion()

        val db = database.writableDatabase
        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(id.getString())

        val cursor = db.query(Table.name, Column.all, selection, selectionArgs, null, null, null, 1.getString())

        if (cursor.moveToFirst()) {
            portion = parse(cursor)
        }

        cursor.close()

        return portion
    }

    /**
     * Maps a document key back to the local _id. When document fails the isNotEmpty check, or no
     * row has that document, 0 is returned.
     */
    fun getId(document: String): Int {
        var id = 0

        if (document.isNotEmpty()) {
            val db = database.writableDatabase

            val selection = "${Column.document} = ?"
            val selectionArgs = arrayOf(document)
            val cursor = db.query(Table.name, Column.all, selection, selectionArgs, null, null, null, 1.getString())

            if (cursor.moveToFirst()) {
                val portion = parse(cursor)
                id = portion.id
            }

            cursor.close()
        }

        return id
    }

    /**
     * Links the portion to the given product by writing the product's id and databaseName,
     * ignoring the portion's own productId and productDatabase. The overload below takes both from
     * the portion instead.
     */
    fun insert(product: Product, portion: Portion) {
        val values = ContentValues().apply {
            put(Column.name, portion.name)
            put(Column.weight, portion.weight)
            put(Column.productId, product.id)
            put(Column.databaseName, product.databaseName)
            put(Column.document, portion.document)
            put(Column.action, portion.action)
        }

        database.writableDatabase.insert(Table.name, null, values)
    }

    fun insert(portion: Portion) {
        val values = ContentValues().apply {
            put(Column.name, portion.name)
            put(Column.weight, portion.weight)
            put(Column.productId, portion.productId)
            put(Column.databaseName, portion.productDatabase)
            put(Column.document, portion.document)
            put(Column.action, portion.action)
        }

        database.writableDatabase.insert(Table.name, null, values)
    }

    /**
     * Rewrites every column except _id for the row with portion.id, which can move the portion to
     * another product. Returns the number of rows changed, which is 0 when the id matches nothing.
     */
    fun update(product: Product, portion: Portion): Int {
        val values = ContentValues().apply {
            put(Column.name, portion.name)
            put(Column.weight, portion.weight)
            put(Column.productId, product.id)
            put(Column.databaseName, product.databaseName)
            put(Column.document, portion.document)
            put(Column.action, portion.action)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(portion.id.getString())

        return database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    /**
     * Works like the overload above, but keeps the product link stored in the portion and discards
     * the row count.
     */
    fun update(portion: Portion) {
        val values = ContentValues().apply {
            put(Column.name, portion.name)
            put(Column.weight, portion.weight)
            put(Column.productId, portion.productId)
            put(Column.databaseName, portion.productDatabase)
            put(Column.document, portion.document)
            put(Column.action, portion.action)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(portion.id.getString())

        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    /**
     * A portion without a document exists only locally, so its row is erased outright. A portion
     * with a document keeps its row and gets action 2, which makes it visible to getAction(2,
     * limit) and hasAction(2).
     */
    fun delete(portion: Portion) {
        if (portion.isEmptyDocument()) {
            erase(portion)
        } else {
            setActionDelete(portion)
        }
    }

    /**
     * Applies the same rule to each portion of the product. Because get(product) already drops
     * deleted rows, portions flagged earlier are not touched again. For example, three portions,
     * one of them without a document, end up as one erased row and two rows with action 2.
     */
    fun delete(product: Product) {
        val portions = get(product)

        portions.forEach { portion ->
            if (portion.isEmptyDocument()) {
                erase(portion)
            } else {
                setActionDelete(portion)
            }
        }
    }

    /**
     * Removes the row unconditionally, with no document check and no action flag.
     */
    fun erase(portion: Portion) {
        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(portion.id.getString())

        database.writableDatabase.delete(Table.name, selection, selectionArgs)
    }

    /**
     * Builds a new row entirely from the portion, like insert(portion). The portion's id is not
     * written, so SQLite assigns a fresh one.
     */
    fun importPortion(portion: Portion) {
        val values = ContentValues().apply {
            put(Column.name, portion.name)
            put(Column.weight, portion.weight)
            put(Column.productId, portion.productId)
            put(Column.databaseName, portion.productDatabase)
            put(Column.document, portion.document)
            put(Column.action, portion.action)
        }

        database.writableDatabase.insert(Table.name, null, values)
    }

    /**
     * Returns the non-deleted portions of all products together, ordered by weight.
     */
    fun getAll(): ArrayList<Portion> {
        val portions = arrayListOf<Portion>()

        val db = database.writableDatabase
        val cursor = db.query(Table.name, Column.all, null, null, null, null, Column.weight)

        if (cursor.moveToFirst()) {
            val cursorSize = cursor.count

            for (i in 0..cursorSize-1) {
                val portion = parse(cursor)

                if (portion.isNotDeleted()) {
                    portions.add(portion)
                }

                cursor.moveToNext()
            }
        }

        cursor.close()

        return portions
    }

    /**
     * A product with a positive netto or serving counts as having portions before the table is
     * consulted. Otherwise only a row with the same product id and database name that is not
     * flagged deleted makes the answer true.
     */
    fun isHavePortions(product: Product): Boolean {
        var isHave = false

        if (product.netto > 0 || product.serving > 0) {
            isHave = true
        }

        val db = database.writableDatabase
        val selection = "${Column.productId} = ? AND ${Column.databaseName} = ?"
        val selectionArgs = arrayOf(product.id.getString(), product.databaseName)
        // Matching rows are inspected in turn until one that is not deleted is found.
        val cursor = db.query(Table.name, Column.all, selection, selectionArgs, null, null, null)

        if (!isHave) {
            // A new cursor sits before the first row, so the first moveToNext lands on it. The
            // loop ends at the first live portion or when the rows run out.
            while (!isHave && cursor.moveToNext()) {
                val portion = parse(cursor)

                if (portion.isNotDeleted()) {
                    isHave = true
                }
            }
        }

        cursor.close()

        return isHave
    }

    /**
     * Moves every portion from oldDatabaseName to newDatabaseName. A null new name stores NULL in
     * the column.
     */
    fun changePortionDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
        val values = ContentValues().apply {
            put(Column.databaseName, newDatabaseName)
        }

        val selection = "${Column.databaseName} = ?"
        val selectionArgs = arrayOf(oldDatabaseName)

        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    /**
     * Builds a Portion from the cursor's current row. A NULL document becomes an empty string, so
     * later code does not meet null there; getEmptyDocuments selects both forms.
     */
    private fun parse(cursor: Cursor): Portion {
        val portion = Portion()

        val portionId = cursor.getInt(cursor.getColumnIndexOrThrow(PortionTable.Column.id))
        val portionName = cursor.getString(cursor.getColumnIndexOrThrow(PortionTable.Column.name))
        val portionWeight = cursor.getInt(cursor.getColumnIndexOrThrow(PortionTable.Column.weight))
        val productId = cursor.getInt(cursor.getColumnIndexOrThrow(PortionTable.Column.productId))
        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow(PortionTable.Column.databaseName))
        val document = cursor.getString(cursor.getColumnIndexOrThrow(PortionTable.Column.document)) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(PortionTable.Column.action))

        portion.id = portionId
        portion.name = portionName
        portion.weight = portionWeight
        portion.productId = productId
        portion.productDatabase = databaseName
        portion.document = document
        portion.action = action

        return portion
    }

    /**
     * All three flags are the constant false and never consult the table.
     */
    override val haveCreations: Boolean
        get() = false

    override val haveDeletes: Boolean
        get() = false

    override val haveUpdates: Boolean
        get() = false

    /**
     * Returns up to limit rows that have no document yet, whether it is stored empty or as NULL.
     * No order is requested, and rows flagged deleted are included.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Portion> {
        val portions = arrayListOf<Portion>()

        val db = database.writableDatabase
        val selection = "${Column.document} = ? OR ${Column.document} is null "
        val selectionArgs = arrayOf("")

        val cursor = db.query(Table.name, Column.all, selection, selectionArgs, null, null, null, limit.getString())

        if (cursor.moveToFirst()) {
            val cursorSize = cursor.count

            for (i in 0..cursorSize-1) {
                val portion = parse(cursor)
                portions.add(portion)

                cursor.moveToNext()
            }
        }

        cursor.close()

        return portions
    }

    /**
     * Returns up to limit rows with the given action code without filtering deleted ones, so
     * passing 2 yields exactly the rows setActionDelete has flagged.
     */
    override fun getAction(action: Int,  limit: Int): ArrayList<Portion> {
        val portions = arrayListOf<Portion>()

        val db = database.writableDatabase
        val selection = "${Column.action} = ?"
        val selectionArgs = arrayOf(action.getString())
        val cursor = db.query(Table.name, Column.all, selection, selectionArgs, null, null, null, limit.getString())

        if (cursor.moveToFirst()) {
            val cursorSize = cursor.count

            for (i in 0..cursorSize-1) {
                val portion = parse(cursor)
                portions.add(portion)

                cursor.moveToNext()
            }
        }

        cursor.close()

        return portions
    }

    /**
     * Writes only the document column for item.id and leaves the action as it was; updateAction
     * does the opposite.
     */
    override fun updateDocument(item: Portion) {
        val values = ContentValues().apply {
            put(Column.document, item.document)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(item.id.getString())

        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    override fun updateAction(item: Portion) {
        val values = ContentValues().apply {
            put(Column.action, item.action)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(item.id.getString())

        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    override fun setActionDelete(item: Portion) {
        val values = ContentValues().apply {
            // 2 is the delete action code
            put(Column.action, 2)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(item.id.getString())

        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    override fun setActionUpdate(item: Portion) {
        val values = ContentValues().apply {
            // 1 is the update action code
            put(Column.action, 1)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(item.id.getString())

        database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    /**
     * With a limit of 1, the result is just whether a first row exists; the matches are never
     * counted.
     */
    override fun hasEmptyDocument(): Boolean {
        val db = database.writableDatabase
        val selection = "${Column.document} = ? OR ${Column.document} is null "
        val selectionArgs = arrayOf("")

        val cursor = db.query(Table.name, Column.all, selection, selectionArgs, null, null, null, 1.getString())

        val result = cursor.moveToFirst()

        cursor.close()

        return result
    }

    override fun hasAction(action: Int): Boolean {
        val db = database.writableDatabase
        val selection = "${Column.action} = ?"
        val selectionArgs = arrayOf(action.getString())
        val cursor = db.query(Table.name, Column.all, selection, selectionArgs, null, null, null, 1.getString())

        val result = cursor.moveToFirst()

        cursor.close()

        return result
    }

    /**
     * Counts, by raw query, the rows that already have a document, whatever their action code. An
     * aggregate without GROUP BY yields one row, and its column is looked up by the label COUNT().
     */
    fun getReadySyncCount(): Int {
        var portionsCount = 0

        val db = database.writableDatabase
        val selectPortionQuery = "SELECT COUNT() FROM Portion WHERE Document != '' AND Document IS NOT NULL;"

        val portionCursor = db.rawQuery(selectPortionQuery, null)

        if (portionCursor.moveToFirst()) {
            portionsCount = portionCursor.getInt(portionCursor.getColumnIndexOrThrow("COUNT()"))
        }

        portionCursor.close()

        return portionsCount
    }

    /**
     * Counts rows still needing sync: those without a document plus those with action 1 or 2. The
     * conditions are joined with OR, so a row matching several adds only 1; for example, an
     * undocumented row with action 2 adds 1, not 2.
     */
    fun getPendingSyncCount(): Int {
        var portionsCount = 0

        val db = database.writableDatabase
        val selectPortionQuery = "SELECT COUNT() FROM Portion WHERE Document = '' OR Document IS NULL OR Portion.[Action] = '1' OR Portion.[Action] = '2';"

        val portionCursor = db.rawQuery(selectPortionQuery, null)

        if (portionCursor.moveToFirst()) {
            portionsCount = portionCursor.getInt(portionCursor.getColumnIndexOrThrow("COUNT()"))
        }

        portionCursor.close()

        return portionsCount
    }

}
