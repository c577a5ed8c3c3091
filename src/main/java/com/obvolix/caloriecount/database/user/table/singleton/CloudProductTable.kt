/*
 * Stores the user's own products in the CloudProduct SQLite table and implements
 * FirestoreManager.FirestoreLogic so sync code can query and mark the same rows. Local reads
 * (getProduct, getProductsWithBarcode, all) keep only rows for which Product.isNotDeleted is true.
 * The sync overrides instead select rows with no SyncDocument or with a given Action, then write
 * back just the document id or the action. The SyncDocument and Action columns are the state both
 * sides share: delete may only set action 2, while erase removes the row outright. Every read
 * builds its Product through parse, so each query asks for Column.all.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.isEmpty
import com.obvolix.caloriecount.objects.isNotEmpty
import com.obvolix.caloriecount.objects.Product

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.ArrayList

class CloudProductTable (val database: SingletonUserDatabase) : BaseTable(), FirestoreManager.FirestoreLogic<Product> {

    /**
     * Writes nutrient floats as text with exactly six decimals and a '.' separator whatever the
     * device locale, so 12.5f is stored as "12.500000".
     */
    private val dec6 = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US).apply {
        decimalSeparator = '.'
    })

    private object Table {
        const val name = "CloudProduct"
    }

    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val calorie = "Calorie"
        const val nameSearch = "NameSearch"
        const val barcode = "Barcode"
        const val locale = "Locale"
        const val sandboxDocument = "Document"
        const val databaseName = "DatabaseName"
        const val fiber = "Fiber"
        const val salt = "Salt"
        const val document = "SyncDocument"
        const val action = "Action"
        const val netto = "Netto"
        const val serving = "Serving"
        /**
         * Every query passes this array, because parse looks up each of these columns by name and
         * needs all of them in the cursor.
         */
        val all = arrayOf(id, name, protein, fat, uglevod, calorie, nameSearch, barcode, locale, sandboxDocument, databaseName, fiber, salt, document, action, netto, serving)
    }

    /**
     * Substring match on the lower-cased search name, sorted by it; "app" finds "apple" and
     * "pineapple". Rows that are not isNotDeleted are dropped after parsing, so the list can be
     * shorter than the cursor.
     */
    fun getProduct(nameSelection: String): ArrayList<Product> {
        val list = ArrayList<Product>()
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.nameSearch + " LIKE ?", arrayOf("%$nameSelection%"), null, null, Column.nameSearch)
        if (cursor.moveToFirst()) {
            // Walks exactly cursor.count rows after moveToFirst, advancing once per pass.
            for (i in 0 until cursor.count) {
                val product = parse(cursor)
                if (product.isNotDeleted()) list.add(product)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Returns a blank Product() when no row has this id, so callers get an object rather than
     * null.
     */
    fun get(id: Int): Product {
        var product = Product()
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.id + " = ?", arrayOf(id.toString()), null, null, Column.nameSearch)
        if (cursor.moveToFirst()) {
            product = parse(cursor)
        }
        cursor.close()
        return product
    }

    /**
     * 0 means not found: an empty document returns 0 without querying, and so does a document that
     * matches no row.
     */
    fun getId(document: String): Int {
        var out = 0
        if (document.length > 0) {
            val cursor = database.writableDatabase.query(Table.name, Column.all, Column.document + " = ?", arrayOf(document), null, null, null)
            if (cursor.moveToFirst()) {
                out = parse(cursor).id
            }
            cursor.close()
        }
        return out
    }

    /**
     * Same substring match as getProduct but on the barcode, so "4601" matches any barcode
     * containing it.
     */
    fun getProductsWithBarcode(barcodeSelection: String): ArrayList<Product> {
        val list = ArrayList<Product>()
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.barcode + " LIKE ?", arrayOf("%$barcodeSelection%"), null, null, Column.nameSearch)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val product = parse(cursor)
                if (product.isNotDeleted()) list.add(product)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails.
     */
    fun insert(product: Product): Long {
        val values = ContentValues()
        values.put(Column.name, product.name)
        values.put(Column.protein, dec6.format(product.protein))
        values.put(Column.fat, dec6.format(product.fat))
        values.put(Column.uglevod, dec6.format(product.uglevod))
        values.put(Column.calorie, dec6.format(product.calorie))
        values.put(Column.nameSearch, product.lowerCaseName)
        values.put(Column.barcode, product.barcode)
        values.put(Column.locale, product.locale)
        values.put(Column.sandboxDocument, product.sandboxDocument)
        values.put(Column.databaseName, product.databaseName)
        values.put(Column.fiber, product.fiber)
        values.put(Column.salt, product.salt)
        // An empty document is left out, so the row starts with no sync document and is later
        // picked up by hasEmptyDocument and getEmptyDocuments.
        if (product.document.isNotEmpty()) values.put(Column.document, product.document)
        values.put(Column.action, product.action)
        values.put(Column.netto, product.netto)
        values.put(Column.serving, product.serving)
        return database.writableDatabase.insert(Table.name, null, values)
    }

    /**
     * Rewrites every column of the row with this id. Skipping an empty document here keeps an
     * already stored sync document from being wiped.
     */
    fun update(product: Product) {
        val values = ContentValues()
        values.put(Column.name, product.name)
        values.put(Column.protein, dec6.format(product.protein))
        values.put(Column.fat, dec6.format(product.fat))
        values.put(Column.uglevod, dec6.format(product.uglevod))
        values.put(Column.calorie, dec6.format(product.calorie))
        values.put(Column.nameSearch, product.lowerCaseName)
        values.put(Column.barcode, product.barcode)
        values.put(Column.locale, product.locale)
        values.put(Column.sandboxDocument, product.sandboxDocument)
        values.put(Column.databaseName, product.databaseName)
        values.put(Column.fiber, product.fiber)
        values.put(Column.salt, product.salt)
        if (product.document.isNotEmpty()) values.put(Column.document, product.document)
        values.put(Column.action, product.action)
        values.put(Column.netto, product.netto)
        values.put(Column.serving, product.serving)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", arrayOf(product.id.toString()))
    }

    fun delete(product: Product) {
        // When the product reports isEdited, the stored row is reloaded by id so the decision
        // below uses what is in the table.
        val stored = if (product.isEdited()) get(product.id) else product
        // The check uses the reloaded product. Without a sync document the
        // row is removed at once; otherwise it is only marked with action 2.
        if (stored.isEmptyDocument()) {
            erase(stored)
        } else {
            setActionDelete(stored)
        }
    }

    /**
     * Removes the row for good, with no sync marking.
     */
    fun erase(product: Product) {
        database.writableDatabase.delete(Table.name, Column.id + " = ?", arrayOf(getString(product.id)))
    }

    /**
     * Maps the current cursor row to a Product without moving the cursor. Floats stored as dec6
     * text are read back with getFloat.
     */
    private fun parse(cursor: Cursor): Product {
        val product = Product()
        product.id = cursor.getInt(cursor.getColumnIndex(Column.id))
        product.name = cursor.getString(cursor.getColumnIndex(Column.name))
        product.protein = cursor.getFloat(cursor.getColumnIndex(Column.protein))
        product.fat = cursor.getFloat(cursor.getColumnIndex(Column.fat))
        product.uglevod = cursor.getFloat(cursor.getColumnIndex(Column.uglevod))
        product.calorie = cursor.getFloat(cursor.getColumnIndex(Column.calorie))
        product.lowerCaseName = cursor.getString(cursor.getColumnIndex(Column.nameSearch))
        product.barcode = cursor.getString(cursor.getColumnIndex(Column.barcode))
        product.locale = cursor.getString(cursor.getColumnIndex(Column.locale))
        product.sandboxDocument = cursor.getString(cursor.getColumnIndex(Column.sandboxDocument))
        // An empty sandbox document or database name falls back to "UserCloud.db", so every parsed
        // product names a database.
        if (product.sandboxDocument.length == 0) product.sandboxDocument = "UserCloud.db"
        product.databaseName = cursor.getString(cursor.getColumnIndex(Column.databaseName))
        if (product.databaseName.isEmpty()) product.databaseName = "UserCloud.db"
        product.fiber = cursor.getFloat(cursor.getColumnIndex(Column.fiber))
        product.salt = cursor.getFloat(cursor.getColumnIndex(Column.salt))
        // A NULL SyncDocument becomes "", so both ways of storing "no document" look the same to
        // callers.
        product.document = cursor.getString(cursor.getColumnIndex(Column.document)) ?: ""
        product.action = cursor.getInt(cursor.getColumnIndex(Column.action))
        product.netto = cursor.getInt(cursor.getColumnIndex(Column.netto))
        product.serving = cursor.getInt(cursor.getColumnIndex(Column.serving))
        // Each product from this table gets rating 1.
        product.rating = 1
        return product
    }

    /**
     * Every row in table order, minus those that are not isNotDeleted; it queries again on each
     * access.
     */
    val all: ArrayList<Product>
        get() {
            val list = ArrayList<Product>()
            val cursor = database.writableDatabase.query(Table.name, Column.all, null, null, null, null, null)
            if (cursor.moveToFirst()) {
                for (i in 0 until cursor.count) {
                    val product = parse(cursor)
                    if (product.isNotDeleted()) list.add(product)
                    cursor.moveToNext()
                }
            }
            cursor.close()
            return list
        }

    /**
     * True if any row's barcode contains the given text and the database name matches exactly; the
     * cursor is only checked for a first row.
     */
    fun isContainBarcode(barcode: String, databaseName: String): Boolean {
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.barcode + " LIKE ? AND " + Column.databaseName + " = ?", arrayOf("%$barcode%", databaseName), null, null, Column.nameSearch)
        val out = cursor.moveToFirst()
        cursor.close()
        return out
    }

    /**
     * Exact match on both sandbox document and database name; true if at least one such row
     * exists.
     */
    fun isContainSandboxDocument(document: String, databaseName: String): Boolean {
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.sandboxDocument + " = ? AND " + Column.databaseName + " = ?", arrayOf(document, databaseName), null, null, Column.nameSearch)
        val out = cursor.moveToFirst()
        cursor.close()
        return out
    }

    /**
     * Limited to one row, since only existence matters. Both '' and NULL count as empty, matching
     * what insert and parse produce.
     */
    override fun hasEmptyDocument(): Boolean {
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.document + " = ? OR " + Column.document + " is null ", arrayOf(""), null, null, null, getString(1))
        val out = cursor.moveToFirst()
        cursor.close()
        return out
    }

    /**
     * True if at least one row carries this action value, such as 1 for update or 2 for delete.
     */
    override fun hasAction(action: Int): Boolean {
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.action + " = ?", arrayOf(action.toString()), null, null, null, getString(1))
        val out = cursor.moveToFirst()
        cursor.close()
        return out
    }

    /**
     * Returns up to limit rows with no sync document. There is no isNotDeleted filter here, so
     * rows marked for deletion are returned as well.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Product> {
        val list = ArrayList<Product>()
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.document + " = ? OR " + Column.document + " is null ", arrayOf(""), null, null, null, getString(limit))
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
     * Returns up to limit rows with this action, also without the deleted filter, so action 2 rows
     * can be reached.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Product> {
        val list = ArrayList<Product>()
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.action +" = ?", arrayOf(getString(action)), null, null, null, getString(limit))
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
     * Writes only the SyncDocument column for this id, even when item.document is empty, and
     * leaves every other column as it is.
     */
    override fun updateDocument(item: Product) {
        val values = ContentValues()
        values.put(Column.document, item.document)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", arrayOf(getString(item.id)))
    }

    /**
     * Copies item.action into the row with this id; no other column changes.
     */
    override fun updateAction(item: Product) {
        val values = ContentValues()
        values.put(Column.action, item.action)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", arrayOf(getString(item.id)))
    }

    /**
     * Marks the row with action 2, the value delete relies on for rows that already have a sync
     * document.
     */
    override fun setActionDelete(item: Product) {
        val values = ContentValues()
        values.put(Column.action, 2)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", arrayOf(getString(item.id)))
    }

    /**
     * Marks the row with action 1, one of the values counted by getPendingSyncCount.
     */
    override fun setActionUpdate(item: Product) {
        val values = ContentValues()
        values.put(Column.action, 1)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", arrayOf(getString(item.id)))
    }

    fun getReadySyncCount(): Int {
        var i = 0
        // Counts rows with a sync document (SyncDocument), the column hasEmptyDocument tests.
        val cursor = database.writableDatabase.rawQuery("SELECT COUNT() FROM " + Table.name + " WHERE SyncDocument != '' AND SyncDocument IS NOT NULL;", null)
        // The count is read from the column named "COUNT()"; with no rows the query still returns
        // one row holding 0.
        if (cursor.moveToFirst()) i = cursor.getInt(cursor.getColumnIndex("COUNT()"))
        cursor.close()
        return i
    }

    /**
     * Counts rows that still need syncing: no document, or action 1 or 2. The conditions sit in
     * one OR, so a row with no document and action 2 is counted once.
     */
    fun getPendingSyncCount(): Int {
        var i = 0
        val cursor = database.writableDatabase.rawQuery("SELECT COUNT() FROM " + Table.name + " WHERE SyncDocument = '' OR SyncDocument IS NULL OR " + Table.name + ".[" + Column.action + "] = '1' OR " + Table.name + ".[" + Column.action + "] = '2';", null)
        if (cursor.moveToFirst()) i = cursor.getInt(cursor.getColumnIndex("COUNT()"))
        cursor.close()
        return i
    }
}
