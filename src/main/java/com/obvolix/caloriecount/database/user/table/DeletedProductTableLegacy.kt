/*
 * Keeps a table of products the user has deleted, each row keyed by the pair of product id and
 * source database name. updateOrInsert, isDeleted and erase all match rows on that same pair. The
 * all getter and parse rebuild Product objects from those rows. changeDatabaseName moves rows from
 * one source name to another. The database handle comes from BaseTable, and the constructor throws
 * NullPointerException at once if it is given null.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.obvolix.caloriecount.objects.Product

import java.util.ArrayList

class DeletedProductTableLegacy(database: SQLiteDatabase?): BaseTable(database!!) {
    /**
     * Upsert on the (ProductId, DatabaseName) pair: update runs first and insert runs only if no
     * row matched, so the pair is never written twice by this method. For example, id 42 from
     * "base" matches with args ["42", "base"]. The lower-case name is what gets stored in
     * NameSearch.
     */
    fun updateOrInsert(product: Product){
        val values = ContentValues()
        values.put(Column.nameSearch, product.lowerCaseName)
        values.put(Column.productId, product.id)
        values.put(Column.databaseName, product.databaseName)
        val select = Column.productId + " = ? AND " + Column.databaseName + " = ?"
        val args = arrayOf(product.id.toString(), product.databaseName)
        val cnt = database!!.update(tableName, values, select, args)
        if (cnt == 0) {
            database!!.insert(tableName, null, values)
        }
    }

    /**
     * Returns every row sorted by NameSearch, and an empty list for an empty table. The loop runs
     * cursor.count times and starts at the row moveToFirst already selected.
     */
    val all: ArrayList<Product>
        get() {
            val result = ArrayList<Product>()
            val cursor = database!!.query(
                    tableName, tableColumns, null, null, null,
                    null, Column.nameSearch
            )
            if (cursor.moveToFirst()) {
                val cnt = cursor.count
                for (i in 0 until cnt) {
                    val product = parse(cursor)
                    result.add(product)
                    cursor.moveToNext()
                }
            }
            cursor.close()
            return result
        }

    /**
     * Returns true when at least one row matches the product's id and database name. Only whether
     * a first row exists is checked; no fields are read.
     */
    fun isDeleted(product: Product): Boolean {
        var wasFound: Boolean
        val select = Column.productId + " = ? AND " + Column.databaseName + " = ?"
        val args = arrayOf(product.id.toString(), product.databaseName)
        val cursor = database!!.query(
                tableName, tableColumns, select, args, null,
                null, Column.nameSearch
        )
        wasFound = cursor.moveToFirst()
        cursor.close()
        return wasFound
    }

    /**
     * Changes the source name on every row that holds oldDatabaseName. If newDatabaseName is null,
     * the column becomes NULL, and a "= ?" match can then never select those rows.
     */
    fun changeDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
        val values = ContentValues()
        values.put(Column.databaseName, newDatabaseName)
        val select = Column.databaseName + " = ?"
        val args = arrayOf(oldDatabaseName)
        database!!.update(tableName, values, select, args)
    }

    /**
     * Fills only id, name and databaseName. The name comes from NameSearch, so it is the
     * lower-case form that updateOrInsert stored.
     */
    private fun parse(cursor: Cursor): Product {
        val product = Product()
        val nameSearch = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId))
        val database = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
        product.id = id
        product.name = nameSearch
        product.databaseName = database
        return product
    }

    // Only products with an empty document are removed from the table
    fun delete(product: Product) {
        if (product.isEmptyDocument) {
            erase(product)
        }
    }

    /**
     * Deletes the row for the product's (ProductId, DatabaseName) pair without checking
     * isEmptyDocument, unlike delete.
     */
    fun erase(product: Product) {
        val select = Column.productId + " = ? AND " + Column.databaseName + " = ?"
        val args = arrayOf(product.id.toString(), product.databaseName)
        database!!.delete(tableName, select, args)
    }

    private object Column {
        const val id = "_id"
        const val productId = "ProductId"
        const val nameSearch = "NameSearch"
        const val databaseName = "DatabaseName"
    }

    companion object {
        const val tableName = "DeletedProduct"
        /**
         * Column list for the queries in all and isDeleted. parse looks each column up by name, so
         * their order here does not affect the result.
         */
        private val tableColumns = arrayOf(Column.id, Column.nameSearch, Column.productId, Column.nameSearch, Column.databaseName)
    }
}
