/*
 * Reads and writes rows of the CloudProduct SQLite table through the shared user database, and
 * packs each row into a Product whose fields are reused for the table's columns. The row id goes
 * in servings, Barcode in notes, SyncDocument in barcode, and Netto and Serving in the two sort
 * indexes. readProduct is the one row-to-object mapping used by every method that returns
 * products, and the columns array fixes what those queries select. insert3 and update2 write the
 * other way, formatting protein, fat, carbs and calories as six-decimal text. The ReadyCondition
 * overrides answer, by probing for a single matching row, whether rows still lack a sync document
 * or carry a given Action value.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.Product
import app.model.isEmptyText
import app.model.isNotEmptyText
import app.model.toText
import app.sync.FirestoreSyncManager
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Data access for the CloudProduct table.
 */
class CloudProductDao(private val database: SingletonUserDatabase)
    : BaseDao(), FirestoreSyncManager.ReadyCondition {

    /**
     * Formatter used on write for protein, fat, carbs and calories; it is built once in init and
     * shared by insert3 and update2.
     */
    private val format: DecimalFormat

    /**
     * Locale.ROOT symbols with an explicit '.' keep the stored text independent of the device
     * locale, and the pattern always gives six fraction digits, so 12.5 becomes "12.500000" and
     * 0.1234567 becomes "0.123457".
     */
    init {
        val symbols = DecimalFormatSymbols(Locale.ROOT)
        symbols.decimalSeparator = '.'
        format = DecimalFormat("0.000000", symbols)
    }

    /**
     * Builds a Product object from the current cursor row.
     */
    private fun readProduct(cursor: Cursor): Product {
        // The cursor must sit on a row and include every name in CloudProductColumns, because
        // getColumnIndex gives -1 for a missing column; the caller advances and closes the cursor.
        val item = Product()

        // The local row id is kept in item.servings
        item.servings = cursor.getInt(cursor.getColumnIndex("_id"))

        // Extract basic strings
        item.name = cursor.getString(cursor.getColumnIndex("Name")) ?: ""
        item.lowerName = cursor.getString(cursor.getColumnIndex("NameSearch")) ?: ""

        // Extract floating-point intake values
        item.protein = cursor.getFloat(cursor.getColumnIndex("Protein")).toDouble()
        item.fat = cursor.getFloat(cursor.getColumnIndex("Fat")).toDouble()
        item.carbs = cursor.getFloat(cursor.getColumnIndex("Uglevod")).toDouble()
        item.fiber = cursor.getFloat(cursor.getColumnIndex("Fiber")).toDouble()

        // Extract barcode and locale
        item.notes = cursor.getString(cursor.getColumnIndex("Barcode")) ?: ""
        item.description = cursor.getString(cursor.getColumnIndex("Locale")) ?: ""

        // Extract the document, an empty one falls back to the user cloud database
        var tmpSource = cursor.getString(cursor.getColumnIndex("Document")) ?: ""
        if (tmpSource.isEmpty()) tmpSource = "UserCloud.db"
        item.source = tmpSource

        // Extract DatabaseName filtration
        val tmpDatabase = cursor.getString(cursor.getColumnIndex("DatabaseName")) ?: ""
        // This check goes through isEmptyText rather than String.isEmpty as Document does above,
        // but the fallback value is the same.
        item.databaseName = if (tmpDatabase.isEmptyText()) "UserCloud.db" else tmpDatabase

        // Salt and calorie values are mapped to the sodium and energy fields respectively
        item.sodium = cursor.getFloat(cursor.getColumnIndex("Salt")).toDouble()
        item.energy = cursor.getFloat(cursor.getColumnIndex("Calorie")).toDouble()

        // Extract SYNC_DOCUMENT back into Barcode
        item.barcode = cursor.getString(cursor.getColumnIndex("SyncDocument")) ?: ""

        // Sync action, net weight, and serving weight
        item.action = cursor.getInt(cursor.getColumnIndex("Action"))
        item.sortIndex = cursor.getInt(cursor.getColumnIndex("Netto"))
        item.sortIndex2 = cursor.getInt(cursor.getColumnIndex("Serving"))

        // Every product read from this table gets rank 1.
        item.rank = 1

        return item
    }

    /**
     * Column list passed to the queries in this class; readProduct looks columns up by these
     * names, so a column read there has to be listed here as well.
     */
    private object CloudProductColumns {
        val columns = arrayOf(
            "_id",
            "Name",
            "Protein",
            "Fat",
            "Uglevod",
            "Calorie",
            "NameSearch",
            "Barcode",
            "Locale",
            "Document",
            "DatabaseName",
            "Fiber",
            "Salt",
            "SyncDocument",
            "Action",
            "Netto",
            "Serving"
        )
    }

    /**
     * True when at least one row has a SyncDocument that is empty or null; the row limit of one
     * stops the query at the first match.
     */
    override fun isReady(): Boolean {
        val cursor = database.writableDatabase.query("CloudProduct", CloudProductColumns.columns,
            "SyncDocument = ? OR SyncDocument is null ", arrayOf(""), null, null, null, 1.toText())
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * True when some row has Action equal to action; the value is bound as a string argument.
     */
    override fun isReadyFor(action: Int): Boolean {
        val selection = "Action = ?"
        val cursor = database.writableDatabase.query("CloudProduct",
            CloudProductColumns.columns, selection, arrayOf(action.toString()), null, null, null,
            1.toText())
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * For a favorite, the stored row with id servings is reloaded first, and getById gives an
     * empty Product when there is none. The branch is then chosen by the passed product's
     * isBarcodeEmpty: empty deletes the row, anything else sets its Action to 2. Either way the
     * row is found through updateProduct.servings.
     */
    fun save(product: Product) {
        val updateProduct = if (product.isFavorite) getById(product.servings) else product
        if (product.isBarcodeEmpty) delete3(updateProduct) else markPending(updateProduct)
    }

    /**
     * Only the Action column changes, to 2, for the row whose _id equals item.servings; no row
     * changes when that id is absent.
     */
    fun markPending(item: Product) {
        val values = ContentValues()
        values.put("Action", 2)
        database.writableDatabase.update("CloudProduct", values, "_id = ?",
            arrayOf(item.servings.toText()))
    }

    /**
     * _id is not written, so the database assigns it, and the returned value is
     * SQLiteDatabase.insert's row id, or -1 if the insert fails. Fiber and salt go in as plain
     * doubles without the formatter.
     */
    fun insert3(product: Product): Long {
        val values = ContentValues()
        values.put("Name", product.name)
        values.put("Protein", format.format(product.protein))
        values.put("Fat", format.format(product.fat))
        values.put("Uglevod", format.format(product.carbs))
        values.put("Calorie", format.format(product.energy))
        values.put("NameSearch", product.lowerName)
        values.put("Barcode", product.notes)
        values.put("Locale", product.description)
        values.put("Document", product.source)
        values.put("DatabaseName", product.databaseName)
        values.put("Fiber", product.fiber)
        values.put("Salt", product.sodium)
        // The sync document is only written when the product has one
        if (product.barcode.isNotEmptyText()) values.put("SyncDocument", product.barcode)
        values.put("Action", product.action)
        values.put("Netto", product.sortIndex)
        values.put("Serving", product.sortIndex2)
        return database.writableDatabase.insert("CloudProduct", null, values)
    }

    /**
     * Returns at most limit rows with the given Action, in no fixed order since no ORDER BY is
     * given. The moveToFirst guard skips the loop for an empty result, so the range never runs to
     * -1.
     */
    fun getByAction(action: Int, limit: Int): ArrayList<Product> {
        val items = ArrayList<Product>()
        val cursor = database.writableDatabase.query("CloudProduct", CloudProductColumns.columns,
            "Action = ?", arrayOf(action.toText()), null, null, null, limit.toText())
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (index in 0..count - 1) {
                items.add(readProduct(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return items
    }

    /**
     * Uses the same filter as isReady, empty or null SyncDocument, but returns up to limit rows.
     */
    fun getUnsynced(limit: Int): ArrayList<Product> {
        val items = ArrayList<Product>()
        val cursor = database.writableDatabase.query("CloudProduct", CloudProductColumns.columns,
            "SyncDocument = ? OR SyncDocument is null ", arrayOf(""), null, null, null, limit.toText())
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (index in 0..count - 1) {
                items.add(readProduct(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return items
    }

    /**
     * Overwrites every listed column of the row whose _id equals product.servings. When barcode is
     * empty, SyncDocument is left out of the values, so the stored document is kept rather than
     * cleared.
     */
    fun update2(product: Product) {
        val values = ContentValues()
        values.put("Name", product.name)
        values.put("Protein", format.format(product.protein))
        values.put("Fat", format.format(product.fat))
        values.put("Uglevod", format.format(product.carbs))
        values.put("Calorie", format.format(product.energy))
        values.put("NameSearch", product.lowerName)
        values.put("Barcode", product.notes)
        values.put("Locale", product.description)
        values.put("Document", product.source)
        values.put("DatabaseName", product.databaseName)
        values.put("Fiber", product.fiber)
        values.put("Salt", product.sodium)
        if (product.barcode.isNotEmptyText()) values.put("SyncDocument", product.barcode)
        values.put("Action", product.action)
        values.put("Netto", product.sortIndex)
        values.put("Serving", product.sortIndex2)
        database.writableDatabase.update("CloudProduct", values, "_id = ?",
            arrayOf(product.servings.toString()))
    }

    /**
     * Writes item.barcode as it is, so an empty value does replace the stored SyncDocument here,
     * unlike in update2.
     */
    fun updateDocument(item: Product) {
        val values = ContentValues()
        values.put("SyncDocument", item.barcode)
        database.writableDatabase.update("CloudProduct", values, "_id = ?",
            arrayOf(item.servings.toText()))
    }

    /**
     * Copies only item.action into the row with id servings and leaves the other columns as they
     * are.
     */
    fun updateAction(item: Product) {
        val values = ContentValues()
        values.put("Action", item.action)
        database.writableDatabase.update("CloudProduct", values, "_id = ?",
            arrayOf(item.servings.toText()))
    }

    /**
     * Counts each row once if any condition holds: Document empty or null, or Action 1 or 2. A row
     * with no Document and Action 2 still counts once, and the result stays 0 if the cursor has no
     * row.
     */
    fun countUnsynced(): Int {
        var result = 0
        val query = "SELECT COUNT() FROM CloudProduct " +
            "WHERE Document = '' " +
            "OR Document IS NULL " +
            "OR CloudProduct.[Action] = '1' " +
            "OR CloudProduct.[Action] = '2';"
        val cursor = database.writableDatabase.rawQuery(query, null)
        // SQLite names the result column after the expression text, which is why it is looked up
        // as "COUNT()".
        if (cursor.moveToFirst()) result = cursor.getInt(cursor.getColumnIndex("COUNT()"))
        cursor.close()
        return result
    }

    /**
     * Counts rows whose Document is neither empty nor null, the opposite of the first two
     * conditions in countUnsynced.
     */
    fun countWithDocument(): Int {
        var result = 0
        val query = "SELECT COUNT() FROM CloudProduct " +
            "WHERE Document != '' " +
            "AND Document IS NOT NULL;"
        val cursor = database.writableDatabase.rawQuery(query, null)
        if (cursor.moveToFirst()) result = cursor.getInt(cursor.getColumnIndex("COUNT()"))
        cursor.close()
        return result
    }

    /**
     * This method and the two below pass this DAO to the ReadyChecks helpers and return their
     * answer unchanged.
     */
    fun needsSync(): Boolean {
        return FirestoreSyncManager.ReadyCondition.ReadyChecks.isReadyNow(this)
    }

    fun needsAction(): Boolean {
        return FirestoreSyncManager.ReadyCondition.ReadyChecks.isReadyForTwo(this)
    }

    fun hasAnyNeeded(): Boolean {
        return FirestoreSyncManager.ReadyCondition.ReadyChecks.isReadyForOne(this)
    }

    // Returns the local id of the product with the given sync document, or 0 if there is none.
    fun countByDocument(document: String): Int {
        var result = 0
        // An empty document returns 0 without a query; if several rows share the document, the
        // first row the cursor returns gives the id.
        if (document.length > 0) {
            val selection = "SyncDocument = ?"
            val cursor = database.writableDatabase.query("CloudProduct", CloudProductColumns.columns, selection, arrayOf(document),
                null, null, null)
            if (cursor.moveToFirst()) {
                val item = readProduct(cursor)
                result = item.servings // Because local ID was pulled into item.servings
            }
            cursor.close()
        }
        return result
    }

    /**
     * Reads the whole table in no fixed order and keeps only products whose isNotMyFood is true.
     */
    fun getAll(): ArrayList<Product> {
        val items = ArrayList<Product>()
        val cursor = database.writableDatabase.query("CloudProduct", CloudProductColumns.columns, null,
            null, null, null, null)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (index in 0..count - 1) {
                val item = readProduct(cursor)
                if (item.isNotMyFood) items.add(item)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return items
    }

    /**
     * Deletes the row whose _id equals product.servings; no row changes when none matches.
     */
    fun delete3(product: Product) {
        val deleteQuery = "_id = ?"
        database.writableDatabase.delete(
            "CloudProduct", deleteQuery,
            arrayOf(product.servings.toText())
        )
    }

    /**
     * The pattern has % on both sides, so any substring of NameSearch matches, and results are
     * sorted by NameSearch. A % or _ in the input acts as a wildcard, and empty input matches
     * every row with a non-null NameSearch. Only products with isNotMyFood are kept.
     */
    fun searchByName(nameSelection: String): ArrayList<Product> {
        val items = ArrayList<Product>()
        val selection = "NameSearch LIKE ?"
        val order = "NameSearch"
        val cursor = database.writableDatabase.query("CloudProduct", CloudProductColumns.columns,
            selection, arrayOf("%$nameSelection%"), null, null, order)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (index in 0..count - 1) {
                val item = readProduct(cursor)
                if (item.isNotMyFood) items.add(item)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return items
    }

    /**
     * Same substring match, on the Barcode column, which readProduct puts in notes rather than
     * barcode; results are sorted and filtered as in searchByName.
     */
    fun searchByBarcode(like: String): ArrayList<Product> {
        val items = ArrayList<Product>()
        val selection = "Barcode LIKE ?"
        val order = "NameSearch"
        val cursor = database.writableDatabase.query("CloudProduct", CloudProductColumns.columns,
            selection, arrayOf("%$like%"), null, null, order)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (index in 0..count - 1) {
                val item = readProduct(cursor)
                if (item.isNotMyFood) items.add(item)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return items
    }

    /**
     * Returns a blank Product when no row has this _id, so callers get an object in every case.
     */
    fun getById(servingsId: Int): Product {
        val item = Product()
        val selection = "_id = ?"
        val order = "NameSearch"
        val cursor = database.writableDatabase.query("CloudProduct", CloudProductColumns.columns,
            selection, arrayOf(servingsId.toString()), null, null, order)
        val result = if (cursor.moveToFirst()) readProduct(cursor) else item
        cursor.close()
        return result
    }
}
