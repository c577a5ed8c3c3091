/*
 * Keeps the user's favorite products in the FavoriteProduct table, keyed by ProductId together
 * with DatabaseName. It reads a fixed list of columns, so each column in tableColumns must exist
 * or the queries fail. insert replaces any row for the key by deleting before inserting, while
 * update changes only an existing row. getAll and getRow turn rows back into Product objects
 * through parse. Each method opens and closes its own cursor on the shared database.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.getString

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal class FavoriteProductTableLegacy(private val database: SQLiteDatabase) {

    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val calorie = "Calorie"
        const val productId = "ProductId"
        const val databaseName = "DatabaseName"
        const val barcode = "Barcode"
        const val fiber = "Fiber"
        const val salt = "Salt"
        const val netto = "Netto"
        const val serving = "Serving"
    }

    /**
     * Same six-decimal, dot-separated text format as the edited table; here only protein, fat,
     * uglevod and calorie pass through it.
     */
    private val dec6 = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US).apply { decimalSeparator = '.' })

    companion object {
        const val tableName = "FavoriteProduct"
        // Passed as the projection to every query so parse can find each column by name;
        // getColumnIndexOrThrow throws if one is missing from the cursor.
        private val tableColumns = arrayOf(
            Column.id, Column.name, Column.protein, Column.fat,
            Column.uglevod, Column.calorie, Column.productId, Column.databaseName, Column.barcode,
            Column.fiber, Column.salt, Column.netto, Column.serving
        )
    }

    fun getAll(): ArrayList<Product> {
        val arrayList = ArrayList<Product>()
        // The seventh argument orders the rows by the Name column.
        val cursor = database.query(
            tableName, tableColumns, null,
            null, null, null, Column.name
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val product = parse(cursor)
                // Rows with a non-positive product id or an empty database name are skipped, e.g.
                // a row with ProductId 0 never reaches the caller.
                if (product.id > 0 && product.databaseName.isNotEmpty()) {
                    arrayList.add(product)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return arrayList
    }

    /**
     * Reads every column unconditionally and sets neither edited nor locale, unlike the edited
     * table's parse.
     */
    private fun parse(cursor: Cursor): Product {
        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
        val uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
        val productId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId))
        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
        val barcode = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode))
        val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
        val salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))
        val netto = cursor.getInt(cursor.getColumnIndexOrThrow(Column.netto))
        val serving = cursor.getInt(cursor.getColumnIndexOrThrow(Column.serving))

        val product = Product()
        product.id = productId
        product.name = name
        product.protein = protein
        product.fat = fat
        product.uglevod = uglevod
        product.calorie = calorie
        product.databaseName = databaseName
        product.barcode = barcode
        product.fiber = fiber
        product.salt = salt
        product.netto = netto
        product.serving = serving
        return product
    }

    fun insert(product: Product) {
        // Fiber, salt, netto and serving are stored as raw numbers, while the first four nutrients
        // go in as six-decimal text.
        val values = ContentValues().apply {
            put(Column.name, product.name)
            put(Column.protein, dec6.format(product.protein.toDouble()))
            put(Column.fat, dec6.format(product.fat.toDouble()))
            put(Column.uglevod, dec6.format(product.uglevod.toDouble()))
            put(Column.calorie, dec6.format(product.calorie.toDouble()))
            put(Column.productId, product.id)
            put(Column.databaseName, product.databaseName)
            put(Column.barcode, product.barcode)
            put(Column.fiber, product.fiber)
            put(Column.salt, product.salt)
            put(Column.netto, product.netto)
            put(Column.serving, product.serving)
        }
        // Deleting the key first turns insert into a replace: calling it twice for the same
        // product leaves a single row for that key.
        database.delete(
            tableName,
            "${Column.productId} = ? AND ${Column.databaseName} = ?",
            arrayOf(getString(product.id), product.databaseName)
        )
        database.insert(tableName, null, values)
    }

    fun update(product: Product) {
        val values = ContentValues().apply {
            put(Column.name, product.name)
            put(Column.protein, dec6.format(product.protein.toDouble()))
            put(Column.fat, dec6.format(product.fat.toDouble()))
            put(Column.uglevod, dec6.format(product.uglevod.toDouble()))
            put(Column.calorie, dec6.format(product.calorie.toDouble()))
            put(Column.productId, product.id)
            put(Column.databaseName, product.databaseName)
            put(Column.barcode, product.barcode)
            put(Column.fiber, product.fiber)
            put(Column.salt, product.salt)
            put(Column.netto, product.netto)
            put(Column.serving, product.serving)
        }

        // Changes only a row already stored under the key; if none exists, nothing is written,
        // unlike insert.
        database.update(
            tableName,
            values,
            "${Column.productId} = ? AND ${Column.databaseName} = ?",
            arrayOf(getString(product.id), product.databaseName)
        )
    }

    fun delete(product: Product) {
        database.delete(
            tableName,
            "${Column.productId} = ? AND ${Column.databaseName} = ?",
            arrayOf(getString(product.id), product.databaseName)
        )
    }

    /**
     * Renames the source database on every favorite that refers to the old name; a null new name
     * is stored as NULL.
     */
    fun changeProductDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
        val values = ContentValues().apply { put(Column.databaseName, newDatabaseName) }
        database.update(tableName, values, "${Column.databaseName} = ?", arrayOf(oldDatabaseName))
    }

    /**
     * Looks up one favorite by the parent's key, with the eighth query argument as the row limit.
     * When nothing matches, the freshly constructed Product() is returned unchanged, so the result
     * is never null and callers must detect absence from its fields.
     */
    fun getRow(parent: Product): Product {
        var product = Product()
        val cursor = database.query(
            tableName,
            tableColumns,
            "${Column.productId} = ? AND ${Column.databaseName} = ?",
            arrayOf(getString(parent.id), parent.databaseName),
            null,
            null,
            null,
            getString(1)
        )

        if (cursor.moveToFirst()) product = parse(cursor)
        cursor.close()
        return product
    }
}
