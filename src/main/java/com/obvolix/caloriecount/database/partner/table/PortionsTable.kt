/*
 * Keeps the portions attached to products in the partner database's Portions table and turns each
 * row into a Portion. Writes build ContentValues from Portion fields, and every read selects the
 * same column list and hands each row to parse. mark and getOwnedBy find portions by the pair of
 * product id and product database name, while count and the partner erase work on the Owner
 * column. Each query's cursor is closed before the method returns.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.Portion
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.string

class PortionsTable(val database: PartnerDatabase) {

    /**
     * Writes every column except _id, so the row id is not taken from the Portion; Owner is
     * written here and in no other write of this class.
     */
    fun insert(portion: Portion) {
        val values = ContentValues()
        values.put(Column.name, portion.name)
        values.put(Column.weight, portion.weight)
        values.put(Column.productId, portion.productId)
        values.put(Column.databaseName, portion.productDatabase)
        values.put(Column.document, portion.document)
        values.put(Column.action, portion.action)
        values.put(Column.owner, portion.ownerId)
        database.writableDatabase.insert(tableName, null, values)
    }

    /**
     * Writes the same columns as insert except Owner, which keeps the row's current value; the row
     * is chosen by portion.id, and an id that matches nothing changes no row.
     */
    fun update(portion: Portion) {
        val values = ContentValues()
        values.put(Column.name, portion.name)
        values.put(Column.weight, portion.weight)
        values.put(Column.productId, portion.productId)
        values.put(Column.databaseName, portion.productDatabase)
        values.put(Column.document, portion.document)
        values.put(Column.action, portion.action)
        database.writableDatabase.update(tableName, values, Column.id + " = ?", arrayOf(portion.id.string))
    }

    fun erase(portion: Portion) {
        database.writableDatabase.delete(tableName, Column.id + " = ?", arrayOf(portion.id.string))
    }

    /**
     * Returns the id of the first row whose Document equals the text, or 0 when the text is empty
     * (no query is run) or when no row matches.
     */
    fun getId(document: String): Int {
        var result = 0
        if (document.isNotEmpty()) {
            val cursor = database.readableDatabase.query(tableName, tableColumns, Column.document + " = ?",
                    arrayOf(document), null, null, null, 1.string)
            if (cursor.moveToFirst()) result = parse(cursor).id
            cursor.close()
        }
        return result
    }

    /**
     * Reads the current row by column name, so it works for any query that selects tableColumns; a
     * null Document becomes an empty string.
     */
    private fun parse(cursor: Cursor): Portion {
        val portion = Portion()
        portion.id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        portion.name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
        portion.weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
        portion.productId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId))
        portion.productDatabase = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
        portion.document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        portion.action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        portion.ownerId = cursor.getString(cursor.getColumnIndexOrThrow(Column.owner))
        return portion
    }

    /**
     * A product with a positive netto or serving is marked at once. Otherwise only one matching
     * row is read, because the query is limited to 1, and it marks the product and gives it that
     * row's owner only if the row is not deleted.
     */
    fun mark(product: Product) {
        product.havePortion = product.netto > 0 || product.serving > 0
        val cursor: Cursor = database.writableDatabase.query(tableName, tableColumns, Column.productId + " = ? AND " +
                Column.databaseName + " = ?", arrayOf(product.id.string, product.databaseName),
                null, null, null, 1.string)
        if (!product.havePortion && cursor.moveToFirst()) {
            val portion = parse(cursor)
            if (portion.isNotDeleted) {
                product.ownerId = portion.ownerId
                product.havePortion = true
            }
        }
        cursor.close()
    }

    /**
     * Rows come back ordered by Weight. Deleted portions are left out of the result but can still
     * supply ownerId when the product has none, so the owner comes from the lightest row, deleted
     * or not.
     */
    fun getOwnedBy(product: Product): ArrayList<Portion> {
        val result = ArrayList<Portion>()
        val cursor: Cursor = database.readableDatabase.query(tableName, tableColumns, Column.productId + " = " +
                "? AND " + Column.databaseName + " = ?", arrayOf(product.id.string, product.databaseName),
                null, null, Column.weight)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val portion = parse(cursor)
                if (portion.isNotDeleted) result.add(portion)
                if (product.ownerId.isEmpty()) product.ownerId = portion.ownerId
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Counts the rows owned by the partner's uniqueId; with no alias, SQLite names the result
     * column after its expression, so it is looked up as "COUNT()".
     */
    fun count(partner: Partner): Int {
        val columns = arrayOf("COUNT()")
        val condition = arrayOf(partner.uniqueId)
        val cursor: Cursor = database.readableDatabase.query(tableName, columns, Column.owner + " = ?",
                condition, null, null, null)
        val result = if (cursor.moveToFirst()) cursor.getInt(cursor.getColumnIndexOrThrow(columns[0])) else 0
        cursor.close()
        return result
    }

    /**
     * Deletes every portion whose Owner equals the partner's uniqueId.
     */
    fun erase(partner: Partner) {
        database.writableDatabase.delete(tableName, Column.owner + " = ?", arrayOf(partner.uniqueId))
    }

    private val tableName = "Portions"
    private val tableColumns = arrayOf(Column.id, Column.name, Column.weight, Column.productId, Column.databaseName,
            Column.document, Column.action, Column.owner)

    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val weight = "Weight"
        const val productId = "ProductId"
        const val databaseName = "DatabaseName"
        const val document = "Document"
        const val action = "Action"
        const val owner = "Owner"
    }

}
