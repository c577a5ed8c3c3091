/*
 * Reads and writes the CloudProduct table of the user database. insert adapts to the columns the
 * table currently has: it reads the column names from an unfiltered query and fills ContentValues
 * only for known columns. It then updates the row matching barcode and document, or inserts a new
 * one. parse does the same in reverse, so allProducts works on tables that lack some columns.
 * isHaveProduct checks for an exact text match of name and nutrient values, and deleteProduct
 * removes a row by its _id.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.ProductString
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Класс для обращения к таблице CloudProduct с продуктами
 */
class CloudProductTableLegacy internal constructor(private val database: SQLiteDatabase) {
    /**
     * Fixed six-decimal formatter with a dot separator, so nutrient values are written the same
     * way under any device locale. For example, 12.5f becomes "12.500000", not "12,500000".
     */
    private val dec6: DecimalFormat

    init {
        val otherSymbols = DecimalFormatSymbols(Locale.US)
        otherSymbols.decimalSeparator = '.'
        dec6 = DecimalFormat("0.000000", otherSymbols)
    }

    private object Column {
        const val id: String         = "_id"
        const val locale: String     = "Locale"
        const val databaseName: String = "DatabaseName"
        const val sandboxDocument: String = "Document"
        const val name: String       = "Name"
        const val protein: String    = "Protein"
        const val fat: String        = "Fat"
        const val uglevod: String    = "Uglevod"
        const val calorie: String    = "Calorie"
        const val barcode: String    = "Barcode"
        const val salt: String       = "Salt"
        const val fiber: String      = "Fiber"
        const val nameSearch: String = "NameSearch"
    }

    /**
     * Обновление продукта или вставка нового, если обновлять нечего
     * @param product - управляющий объект
     * @return - количество обновлённых строк (0, если продукт был вставлен заново)
     */
    fun insert(product: Product): Long {
        // The query runs only to get the column names, and the cursor is closed right away. Only
        // columns found here are put into values, so a table without, say, Salt or Fiber still
        // accepts the write.
        val query: Cursor = database.query("CloudProduct", null, null, null, null, null, null)
        val columns = query.columnNames
        query.close()
        val values: ContentValues = ContentValues()
        for (column in columns) {
            // Columns not listed in Column, and also _id, fall through the when untouched, so the
            // row id is never written.
            if (column != null) {
                when (column) {
                    Column.locale -> values.put(Column.locale, product.locale)
                    Column.databaseName -> values.put(Column.databaseName, product.databaseName)
                    Column.name -> values.put(Column.name, product.name)
                    // Protein, fat, uglevod and calorie are stored as six-decimal text through
                    // dec6, while salt and fiber are put as plain numbers.
                    Column.protein -> values.put(Column.protein, dec6.format(product.protein))
                    Column.fat -> values.put(Column.fat, dec6.format(product.fat))
                    Column.uglevod -> values.put(Column.uglevod, dec6.format(product.uglevod))
                    Column.calorie -> values.put(Column.calorie, dec6.format(product.calorie))
                    Column.barcode -> values.put(Column.barcode, product.barcode)
                    Column.salt -> values.put(Column.salt, product.salt)
                    Column.fiber -> values.put(Column.fiber, product.fiber)
                    Column.sandboxDocument -> values.put(Column.sandboxDocument, product.sandboxDocument)
                    // NameSearch is filled from lowerCaseName rather than name, and parse reads it
                    // back into lowerCaseName.
                    Column.nameSearch -> values.put(Column.nameSearch, product.lowerCaseName)
                }
            }
        }
        val arrd = arrayOf(product.barcode, product.sandboxDocument)
        // An existing row is identified by both Barcode and Document. update returns how many rows
        // matched.
        val rowCount: Long = database.update(
            "CloudProduct",
            values,
            Column.barcode + " = ? AND " + Column.sandboxDocument +
                    " = ?",
            arrd
        ).toLong()
        // A new row is inserted only when nothing matched, and the method then returns 0.
        // Otherwise it returns the number of updated rows and no insert happens. The inserted
        // row's id is never returned.
        if (rowCount == 0L) database.insert("CloudProduct", null, values)
        return rowCount
    }

    /**
     * Удаление продукта из базы по его ID
     * @param product - управляющий продукт
     */
    fun deleteProduct(product: Product) {
        // Only a row whose _id equals product.id is removed. If none matches, nothing happens.
        val str: String = product.id.toString()
        val arr = arrayOf(str)
        database.delete("CloudProduct", "_id = ?", arr)
    }

    /**
     * Rows are first narrowed in SQL to the same Name. Each candidate is then compared on protein,
     * fat, uglevod and calorie as strings, exactly as getString returns them, against the
     * ProductString fields. Values must match character for character, so "12.5" and "12.50" count
     * as different.
     */
    fun isHaveProduct(product: ProductString): Boolean {
        val products: Cursor = database.query(
            "CloudProduct",
            null,
            Column.name + " = ?",
            arrayOf(product.name),
            null,
            null,
            null
        )
        var result = false
        if (products.moveToFirst()) {
            val count: Int = products.count
            for (x in 0 until count) {
                val bname: String? = products.getString(products.getColumnIndexOrThrow(Column.name))
                val bprotein: String? = products.getString(products.getColumnIndexOrThrow(Column.protein))
                val bfat: String? = products.getString(products.getColumnIndexOrThrow(Column.fat))
                val bcarbo: String? = products.getString(products.getColumnIndexOrThrow(Column.uglevod))
                val bcalorie: String? =
                    products.getString(products.getColumnIndexOrThrow(Column.calorie))
                // The cursor is advanced before the comparison because this row's values are
                // already held in local variables. On a match, the loop breaks with result set to
                // true.
                products.moveToNext()
                if ((bname == product.name)
                    && (bprotein == product.protein)
                    && (bfat == product.fat)
                    && (bcarbo == product.uglevod)
                    && (bcalorie == product.calorie)
                ) {
                    result = true
                    break
                }
            }
        }
        products.close()
        return result
    }

    /**
     * Разбор строки таблицы CloudProduct с продуктами
     * @param cursor - курсор записи
     * @return - управляющий объект продукта
     */
    private fun parse(cursor: Cursor): Product {
        val product = Product()
        // Only columns the cursor actually has are read, so the fields for absent columns keep the
        // defaults of a new Product.
        val columns = cursor.columnNames
        for (column in columns) {
            if (column != null) {
                when (column) {
                    Column.id -> product.id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
                    Column.locale -> product.locale = cursor.getString(cursor.getColumnIndexOrThrow(Column.locale))
                    Column.databaseName -> product.databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
                    Column.name -> product.name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                    Column.protein -> product.protein =
                        cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
                    Column.fat -> product.fat =
                        cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
                    Column.uglevod -> product.uglevod =
                        cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
                    Column.calorie -> product.calorie =
                        cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
                    Column.barcode -> product.barcode = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode))
                    Column.salt -> product.salt =
                        cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))
                    Column.fiber -> product.fiber =
                        cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
                    Column.sandboxDocument -> product.sandboxDocument = cursor.getString(cursor.getColumnIndexOrThrow(Column.sandboxDocument))
                    Column.nameSearch -> product.lowerCaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
                }
            }
        }
        return product
    }

    /**
     * Получение полной таблицы базы с продуктами
     * @return - коллекция управляющих объектов продуктов
     */
    val allProducts: ArrayList<Product>
        get() {
            val result = ArrayList<Product>()
            // Selects all columns of every row with no ordering, so the list follows whatever
            // order SQLite returns.
            val products = database.query("CloudProduct", null, null, null, null, null, null)
            if (products.moveToFirst()) {
                val count = products.count
                for (x in 0 until count) {
                    val product = parse(products)
                    result.add(product)
                    products.moveToNext()
                }
            }
            products.close()
            return result
        }
}
