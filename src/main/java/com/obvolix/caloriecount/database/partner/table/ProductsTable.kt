/*
 * Stores partner products in the SQLite table "Products" of a PartnerDatabase and maps rows to and
 * from Product objects. insert and update build ContentValues from a Product, writing the four
 * main nutrient values as fixed-decimal text. findName and findBarcode run substring LIKE queries,
 * turn each row into a Product through parse and drop rows where isNotDeleted is false. They then
 * hand the list to database.partners.decodeOwners before returning it. getId maps a document key
 * to a row id, and count and erase(partner) work on every row with a given owner. Every public
 * method except count is synchronized on the table instance.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.getString

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.ArrayList

class ProductsTable(
    val database: PartnerDatabase
) {
    /**
     * Fixed table name that every query, insert, update and delete here targets.
     */
    private val tableName = "Products"
    /**
     * Projection for every row query here; parse needs each of these columns, because
     * getColumnIndexOrThrow throws for a column that is absent from the cursor.
     */
    private val tableColumns = arrayOf(
        Column.id, Column.name, Column.protein, Column.fat, Column.uglevod,
        Column.calorie, Column.nameSearch, Column.barcode, Column.fiber, Column.salt,
        Column.document, Column.action, Column.netto, Column.serving, Column.owner)
    /**
     * Formats with Locale.ROOT and a '.' separator, so the stored text never takes a comma from
     * the device locale; 12.5 is written as "12.500000".
     */
    private val dec4: DecimalFormat = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.ROOT).apply { decimalSeparator = '.' })

    @Synchronized
    fun insert(product: Product): Long {
        val contentValues = ContentValues()
        contentValues.put(Column.name, product.name)
        contentValues.put(Column.protein, dec4.format(product.protein))
        contentValues.put(Column.fat, dec4.format(product.fat))
        contentValues.put(Column.uglevod, dec4.format(product.uglevod))
        contentValues.put(Column.calorie, dec4.format(product.calorie))
        contentValues.put(Column.nameSearch, product.lowerCaseName)
        contentValues.put(Column.barcode, product.barcode)
        contentValues.put(Column.fiber, product.fiber)
        contentValues.put(Column.salt, product.salt)
        contentValues.put(Column.document, product.document)
        contentValues.put(Column.action, product.action)
        contentValues.put(Column.netto, product.netto)
        contentValues.put(Column.serving, product.serving)
        contentValues.put(Column.owner, product.ownerId)

        return when {
            // Both an owner and a document are required; with ownerId "p1" and an empty document
            // the product is skipped and the result is 0.
            product.ownerId.isNotEmpty() && product.document.isNotEmpty() -> {
                database.writableDatabase.insert(tableName, null, contentValues)
            }
            else -> 0
        }
    }

    @Synchronized
    fun update(product: Product): Int {
        val contentValues = ContentValues()
        contentValues.put(Column.name, product.name)
        contentValues.put(Column.protein, dec4.format(product.protein))
        contentValues.put(Column.fat, dec4.format(product.fat))
        contentValues.put(Column.uglevod, dec4.format(product.uglevod))
        contentValues.put(Column.calorie, dec4.format(product.calorie))
        contentValues.put(Column.nameSearch, product.lowerCaseName)
        contentValues.put(Column.barcode, product.barcode)
        contentValues.put(Column.fiber, product.fiber)
        contentValues.put(Column.salt, product.salt)
        // Document and owner are written only when set, so an update with blank values keeps what
        // the row already holds.
        if (product.isNotEmptyDocument) {
            contentValues.put(Column.document, product.document)
        }
        // Action is always set to 1 on update, whatever product.action holds.
        contentValues.put(Column.action, 1)
        contentValues.put(Column.netto, product.netto)
        contentValues.put(Column.serving, product.serving)
        if (product.ownerId.isNotEmpty()) {
            contentValues.put(Column.owner, product.ownerId)
        }

        // The id is passed as a bound argument, so the row is matched by value rather than by text
        // built into the SQL.
        return database.writableDatabase.update(
            tableName, contentValues,"${Column.id} = ?", arrayOf(product.id.getString())
        )
    }

    @Synchronized
    fun findName(value: String): ArrayList<Product> {
        val products = arrayListOf<Product>()
        val cursor = database.readableDatabase.query(
            tableName, tableColumns, "${Column.nameSearch} LIKE ?", arrayOf("%$value%"),
            null, null, Column.nameSearch
        )
        if (cursor.moveToFirst()) {
            // Walks the cursor by its row count, so moveToNext must run on every pass, including
            // passes where the product is skipped.
            for (i in 0 until cursor.count) {
                val product = parse(cursor)
                if (product.isNotDeleted) {
                    products.add(product)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()

        // Owner decoding runs once for the whole filtered list, after the cursor is closed.
        database.partners.decodeOwners(products)

        return products
    }

    @Synchronized
    fun findBarcode(value: String): ArrayList<Product> {
        val products = arrayListOf<Product>()
        val cursor = database.readableDatabase.query(
            tableName, tableColumns, "${Column.barcode} LIKE ?", arrayOf("%$value%"),
            null, null, Column.nameSearch
        )
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val product = parse(cursor)
                if (product.isNotDeleted) {
                    products.add(product)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()

        database.partners.decodeOwners(products)

        return products
    }

    @Suppress("DuplicatedCode")
    private fun parse(cursor: Cursor): Product {
        val id        = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        val name      = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
        val protein   = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
        val fat       = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
        val uglevod   = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
        val calorie   = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
        val nameU     = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
        val barcode   = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode))
        val fiber     = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
        val salt      = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))
        val document  = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        val action    = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        val netto     = cursor.getInt(cursor.getColumnIndexOrThrow(Column.netto))
        val serving   = cursor.getInt(cursor.getColumnIndexOrThrow(Column.serving))
        val ownerId   = cursor.getString(cursor.getColumnIndexOrThrow(Column.owner)) ?: ""

        val product = Product()
        product.id = id
        product.name = name
        product.protein = protein
        product.fat = fat
        product.uglevod = uglevod
        product.calorie = calorie
        product.lowerCaseName = nameU
        // Every product from this table gets the fixed database name "PartnerUser.db" and rating
        // 2, whatever the row holds.
        product.databaseName = "PartnerUser.db"
        product.barcode = barcode
        product.fiber = fiber
        product.salt = salt
        product.document = document
        product.action = action
        product.netto = netto
        product.serving = serving
        product.ownerId = ownerId
        product.rating = 2

        return product
    }

    @Synchronized
    fun erase(product: Product) {
        database.writableDatabase.delete(tableName, "${Column.id} = ?", arrayOf(product.id.getString()))
    }

    @Synchronized
    fun getId(document: String): Int {
        var result = 0

        if (document.isNotEmpty()) {
            val cursor = database.readableDatabase.query(
                tableName, tableColumns, "${Column.document} = ?", arrayOf(document),
                null, null, Column.nameSearch
            )

            if (cursor.moveToFirst()) {
                result = parse(cursor).id
            }

            cursor.close()
        }

        return result
    }

    /**
     * Counts the rows owned by partner.uniqueId. Unlike the other public methods it is not
     * synchronized.
     */
    fun count(partner: Partner): Int {
        val result: Int
        // SQLite names the result column after the expression text, so the same "COUNT()" string
        // is used later to find the column index.
        val filter = arrayOf("COUNT()")

        val cursor = database.readableDatabase.query(tableName, filter, "${Column.owner} = ?",
            arrayOf(partner.uniqueId), null, null, null)
        if (cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndexOrThrow(filter[0]))
        } else {
            // An aggregate query returns one row even when nothing matches, so in practice a count
            // of 0 comes from the row itself.
            result = 0
        }
        cursor.close()

        return result
    }

    @Synchronized
    fun erase(partner: Partner) {
        database.writableDatabase.delete(tableName, "${Column.owner} = ?", arrayOf(partner.uniqueId))
    }

    /**
     * Column names shared by queries, ContentValues keys and parse. The id column is the standard
     * BaseColumns._ID.
     */
    private object Column {
        const val id = BaseColumns._ID
        const val name = "Name"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val calorie = "Calorie"
        const val barcode = "Barcode"
        const val nameSearch = "NameSearch"
        const val fiber = "Fiber"
        const val salt = "Salt"
        const val document = "Document"
        const val action = "Action"
        const val netto = "Netto"
        const val serving = "Serving"
        const val owner = "Owner"
    }
}
