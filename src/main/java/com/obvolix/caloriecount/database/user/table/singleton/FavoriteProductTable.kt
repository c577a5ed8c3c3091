/*
 * Keeps the user's favourite products in the FavoriteProduct table, keyed by product id plus
 * source database name as in the edited-products table. insert replaces any row with the same key
 * by deleting it first, update rewrites a row in place, and delete and getRow act on that same
 * key. getAll and getRow both build products through parse, which reads only content columns; this
 * table holds no document or action sync state. Protein, fat, uglevod and calorie are written as
 * six-decimal text through dec6, while fiber and salt are put as plain floats.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.string
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class FavoriteProductTable(val database: SingletonUserDatabase) : BaseTable() {

    /**
     * Six decimals with '.' as the separator, e.g. 1.5 becomes "1.500000"; no rounding mode is
     * set, so DecimalFormat's default HALF_EVEN applies.
     */
    private val dec6 = DecimalFormat(
        "0.000000", DecimalFormatSymbols(Locale.US).apply { decimalSeparator = '.' })

    /**
     * Rows come sorted by Name, and any row whose productId is 0 or less or whose databaseName is
     * empty is skipped, so only keyed rows are returned.
     */
    fun getAll(): ArrayList<Product> {
        val products = ArrayList<Product>()
        val cursor = database.writableDatabase?.query(
            Table.name,
            Column.all,
            null, null,
            null, null,
            Column.name
        )
        cursor?.apply {
            if (moveToFirst()) {
                val count = count
                for (i in 0 until count) {
                    val product = parse(this)
                    if ((product.id > 0) && (product.databaseName.isNotEmpty())) {
                        products.add(product)
                    }
                    moveToNext()
                }
            }
        }

        cursor?.close()
        return products
    }

    /**
     * Unlike the edited-products parse, no locale, isEdited, document or action is set, and a NULL
     * DatabaseName is not replaced with ""; a missing column throws from getColumnIndexOrThrow.
     */
    private fun parse(cursor: Cursor): Product {
        val product = Product()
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

    /**
     * Only the four macronutrient values go through dec6; fiber and salt are stored unformatted.
     */
    fun insert(product: Product) {
        val values = ContentValues()
        values.put(Column.name, product.name)
        values.put(Column.protein, dec6.format(product.protein))
        values.put(Column.fat, dec6.format(product.fat))
        values.put(Column.uglevod, dec6.format(product.uglevod))
        values.put(Column.calorie, dec6.format(product.calorie))
        values.put(Column.productId, product.id)
        values.put(Column.databaseName, product.databaseName)
        values.put(Column.barcode, product.barcode)
        values.put(Column.fiber, product.fiber)
        values.put(Column.salt, product.salt)
        values.put(Column.netto, product.netto)
        values.put(Column.serving, product.serving)
        val selectionArgs = arrayOf(product.id.string, product.databaseName)

        // Deleting the row with the same key before inserting keeps the key unique, so inserting
        // an existing favourite replaces its values instead of adding a second row.
        database.writableDatabase?.delete(
            Table.name,
            Column.productId + " = ? AND " + Column.databaseName + " = ?",
            selectionArgs
        )

        database.writableDatabase?.insert(Table.name, null, values)
    }

    /**
     * Matches on the key taken from the product itself and changes nothing when no row has it;
     * unlike the edited table's updateOrInsert, it never falls back to an insert, and the row
     * count is discarded.
     */
    fun update(product: Product) {
        val values = ContentValues()
        values.put(Column.name, product.name)
        values.put(Column.protein, dec6.format(product.protein))
        values.put(Column.fat, dec6.format(product.fat))
        values.put(Column.uglevod, dec6.format(product.uglevod))
        values.put(Column.calorie, dec6.format(product.calorie))
        values.put(Column.productId, product.id)
        values.put(Column.databaseName, product.databaseName)
        values.put(Column.barcode, product.barcode)
        values.put(Column.fiber, product.fiber)
        values.put(Column.salt, product.salt)
        values.put(Column.netto, product.netto)
        values.put(Column.serving, product.serving)
        val selectionArgs = arrayOf(product.id.string, product.databaseName)

        database.writableDatabase?.update(
            Table.name,
            values,
            Column.productId + " = ? AND " + Column.databaseName + " = ?",
            selectionArgs
        )
    }

    /**
     * Removes the row for the key if present; a missing row is not an error.
     */
    fun delete(product: Product) {
        val selectionArgs = arrayOf(product.id.string, product.databaseName)

        database.writableDatabase?.delete(
            Table.name,
            Column.productId + " = ? AND " + Column.databaseName + " = ?",
            selectionArgs
        )
    }

    /**
     * Renames DatabaseName on every row that had the old name; because that is half of the key,
     * getRow and delete must then be called with the new name.
     */
    fun changeProductDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
        val values = ContentValues()
        values.put(Column.databaseName, newDatabaseName)
        val whereArgs = arrayOf(oldDatabaseName)
        database.writableDatabase?.update(Table.name, values, Column.databaseName + " = ?", whereArgs)
    }

    /**
     * Returns a blank Product() when no row matches or there is no database, never null.
     */
    fun getRow(parent: Product): Product {
        val product: Product
        val selectionArgs = arrayOf(parent.id.string, parent.databaseName)
        val cursor = database.writableDatabase?.query(
            Table.name,
            Column.all,
            Column.productId + " = ? AND " +
                    Column.databaseName + " = ?", selectionArgs,
            null,
            null,
            null,
            1.string
        )
        product = if (cursor?.moveToFirst() == true) {
            parse(cursor)
        } else {
            Product()
        }
        cursor?.close()
        return product
    }

    private object Table {
        const val name = "FavoriteProduct"
    }

    /**
     * Holds fewer columns than the edited table, with no NameSearch, Document or Action; all
     * includes _id, which parse does not read.
     */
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
        val all = arrayOf(
            id, name, protein, fat, uglevod, calorie,
            productId, databaseName,  barcode, fiber, salt, netto, serving
        )

    }
}
