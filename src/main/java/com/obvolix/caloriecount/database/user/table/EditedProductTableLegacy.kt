/*
 * Stores user-edited copies of products in the EditedProduct table, keyed by ProductId together
 * with DatabaseName, so one id can appear once for each source database. insert writes or
 * overwrites the row for that key, and delete and isContain look rows up by the same key. getAll
 * turns every row back into a Product through parse. Both insert and parse use only the columns
 * the table actually has, so a table lacking some of the listed columns can still be read and
 * written. Every Product returned here is marked as edited.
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

internal class EditedProductTableLegacy(private val database: SQLiteDatabase) {

    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val calorie = "Calorie"
        const val productId = "ProductId"
        const val databaseName = "DatabaseName"
        const val nameSearch = "NameSearch"
        const val barcode = "Barcode"
        const val fiber = "Fiber"
        const val salt = "Salt"
    }

    /**
     * Formats nutrient floats as text with exactly six decimals and a dot separator whatever the
     * device locale, e.g. 12.5f becomes "12.500000".
     */
    private val dec6 = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US).apply { decimalSeparator = '.' })

    companion object {
        const val tableName = "EditedProduct"
    }

    fun insert(product: Product) {
        // No rows are used here; the query runs only to learn which columns exist, and the cursor
        // is closed as soon as their names are taken.
        val cursor = database.query(tableName, null, null, null, null, null, null)
        val columns = cursor.columnNames
        cursor.close()

        val values = ContentValues()
        // Only columns present in the table get a value; _id and any unlisted column fall through
        // the when untouched, so _id is never written by this method.
        for (column in columns) {
            when (column) {
                Column.name -> values.put(Column.name, product.name)
                Column.protein -> values.put(Column.protein, dec6.format(product.protein.toDouble()))
                Column.fat -> values.put(Column.fat, dec6.format(product.fat.toDouble()))
                Column.uglevod -> values.put(Column.uglevod, dec6.format(product.uglevod.toDouble()))
                Column.calorie -> values.put(Column.calorie, dec6.format(product.calorie.toDouble()))
                Column.productId -> values.put(Column.productId, product.id)
                Column.databaseName -> values.put(Column.databaseName, product.databaseName)
                Column.nameSearch -> values.put(Column.nameSearch, product.lowerCaseName)
                Column.barcode -> values.put(Column.barcode, product.barcode)
                Column.fiber -> values.put(Column.fiber, dec6.format(product.fiber.toDouble()))
                Column.salt -> values.put(Column.salt, dec6.format(product.salt.toDouble()))
            }
        }

        // Update first by the composite key; zero affected rows means no row exists for this
        // product yet, so the same values are inserted as a new row.
        val rowUpdate: Int = database.update(
            tableName,
            values,
            "${Column.productId} = ? AND ${Column.databaseName} = ?",
            arrayOf(getString(product.id), product.databaseName)
        )
        if (rowUpdate == 0) {
            database.insert(tableName, null, values)
        }
    }

    fun delete(product: Product) {
        val whereArgs = arrayOf(getString(product.id), product.databaseName)
        database.delete(
            tableName,
            "${Column.productId} = ? AND ${Column.databaseName} = ?",
            whereArgs
        )
    }

    fun getAll(): ArrayList<Product> {
        val arrayList = ArrayList<Product>()
        val cursor = database.query(tableName, null, null, null, null, null, null)

        // moveToFirst is false on an empty table, which leaves the list empty; otherwise the loop
        // reads exactly count rows, advancing after each parse.
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val product = parse(cursor)
                arrayList.add(product)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return arrayList
    }

    fun isContain(product: Product): Boolean {
        val cursor = database.query(
            tableName,
            null,
            "${Column.productId} = ? AND ${Column.databaseName} = ?",
            arrayOf(getString(product.id), product.databaseName),
            null,
            null,
            null
        )
        // True when at least one row matches the key; the row's contents are not read.
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    private fun parse(cursor: Cursor): Product {
        val columns = cursor.columnNames
        val product = Product()

        // As in insert, only fields whose columns exist are set; any other field keeps the value
        // it has after Product().
        for (column in columns) {
            when (column) {
                Column.name -> product.name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                Column.protein -> product.protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
                Column.fat -> product.fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
                Column.uglevod -> product.uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
                Column.calorie -> product.calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
                Column.productId -> product.id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId))
                Column.databaseName -> {
                    // A null database name becomes an empty string before the locale check.
                    val databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName)) ?: ""
                    // Info databases carry the locale in their file name
                    if (databaseName.contains("Info")) {
                        // Every occurrence of each piece is removed, so a name such as
                        // "Info_en.db" yields the locale "en".
                        var localization = databaseName.replace(".db", "")
                        localization = localization.replace("Info", "")
                        localization = localization.replace("_", "")
                        product.locale = localization
                    }
                    product.databaseName = databaseName
                }
                Column.nameSearch -> product.lowerCaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
                Column.barcode -> product.barcode = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode))
                Column.fiber -> product.fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
                Column.salt -> product.salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))
            }
        }
        // Set on every row read, whatever the row contains.
        product.edited = true
        return product
    }

    /**
     * Renames the source database on every row stored under the old name; a null newDatabaseName
     * is stored as NULL, which no later "DatabaseName = ?" lookup can match.
     */
    fun changeProductDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
        val values = ContentValues()
        values.put(Column.databaseName, newDatabaseName)
        database.update(tableName, values, "${Column.databaseName} = ?", arrayOf(oldDatabaseName))
    }

}
