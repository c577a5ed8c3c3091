/*
 * Keeps user edits of products in the EditedProduct table, keyed by the pair ProductId and
 * DatabaseName, and maps rows to FoodItem objects. Reads go through readProduct and writes through
 * toInsertValues or toUpdateValues. Both sides use the crosswise pairing of fields and columns
 * that the comment on readProduct describes, so the two directions must change together. upsert
 * tries an update and falls back to an insert, and neither path writes Document or Action; those
 * change only through updateDocument, updateAction and markAsRemoved. isReady and isReadyFor serve
 * the ReadyCondition checks, and getWithoutDocument and getByAction return the matching rows as
 * lists.
 */
package app.dao

import app.sync.FirestoreSyncManager.ReadyCondition
import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.FoodItem
import app.model.toText
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class EditedProductDao(
    private val database: SingletonUserDatabase
) : BaseDao(), ReadyCondition {

    /**
     * Numbers are written as text with exactly four decimals and a '.' separator whatever the
     * device locale, because the symbols come from Locale.ROOT with the separator set explicitly.
     * HALF_DOWN decides rounding past the fourth decimal, so 1.23456 becomes "1.2346". lazy builds
     * the formatter on the first write.
     */
    private val formatter by lazy {
        val symbols = DecimalFormatSymbols(Locale.ROOT)
        symbols.decimalSeparator = '.'
        DecimalFormat("0.0000", symbols).apply {
            roundingMode = RoundingMode.HALF_DOWN
        }
    }

    /**
     * Inserts a new row without Document or Action, since toInsertValues sets neither.
     */
    private fun insertProduct(product: FoodItem) {
        val values = toInsertValues(product)
        database.writableDatabase.insert("EditedProduct", null, values)
    }

    /**
     * Columns and fields do not line up by name. Calorie goes to fiber, Fiber to sodium, Salt to
     * energy, Barcode to notes, Document to barcode, Netto to sortIndex and Serving to rank.
     * The write methods use the same pairing. Changing one side alone breaks the round trip.
     */
    private fun readProduct(cursor: Cursor): FoodItem {
        val product = FoodItem()

        val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow("Protein"))
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow("Fat"))
        val carbs = cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod"))
        val energy = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
        val nameSearch = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch")) ?: ""
        val productId = cursor.getInt(cursor.getColumnIndexOrThrow("ProductId"))
        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
        val barcode = cursor.getString(cursor.getColumnIndexOrThrow("Barcode")) ?: ""
        val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber"))
        val salt = cursor.getFloat(cursor.getColumnIndexOrThrow("Salt"))
        val document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
        val netto = cursor.getInt(cursor.getColumnIndexOrThrow("Netto"))
        val serving = cursor.getInt(cursor.getColumnIndexOrThrow("Serving"))

        // Example: "Base_Info.db" loses ".db", then "Info", then "_", leaving "Base". Names
        // without "Info" leave description unset.
        if (databaseName.contains("Info")) {
            product.description = databaseName
                .replace(".db", "")
                .replace("Info", "")
                .replace("_", "")
        }

        product.name = name
        product.protein = protein.toDouble()
        product.fat = fat.toDouble()
        product.carbs = carbs.toDouble()
        product.fiber = energy.toDouble()
        product.lowerName = nameSearch
        // ProductId goes into servings, and every keyed query and write below reads it back from
        // there together with databaseName.
        product.servings = productId
        product.databaseName = databaseName
        // Every product read here is flagged myFood, whatever the row holds.
        product.myFood = true
        product.notes = barcode
        product.sodium = fiber.toDouble()
        product.energy = salt.toDouble()
        product.barcode = document
        product.action = action
        product.sortIndex = netto
        product.rank = serving
        return product
    }

    /**
     * Fractional values are stored as strings from formatter. Document and Action are left out, so
     * a fresh row starts without them.
     */
    private fun toInsertValues(product: FoodItem): ContentValues {
        val values = ContentValues()
        values.put("Name", product.name)
        values.put("Protein", formatter.format(product.protein))
        values.put("Fat", formatter.format(product.fat))
        values.put("Uglevod", formatter.format(product.carbs))
        values.put("Calorie", formatter.format(product.fiber))
        values.put("NameSearch", product.lowerName)
        values.put("ProductId", product.servings)
        values.put("DatabaseName", product.databaseName)
        values.put("Barcode", product.notes)
        values.put("Fiber", formatter.format(product.sodium))
        values.put("Salt", formatter.format(product.energy))
        values.put("Netto", product.sortIndex)
        values.put("Serving", product.rank)
        return values
    }

    /**
     * Holds the same columns as toInsertValues, so an update overwrites everything except Document
     * and Action, which keep their stored values.
     */
    private fun toUpdateValues(product: FoodItem): ContentValues {
        val values = ContentValues()
        values.put("Name", product.name)
        values.put("Protein", formatter.format(product.protein))
        values.put("Fat", formatter.format(product.fat))
        values.put("Uglevod", formatter.format(product.carbs))
        values.put("Calorie", formatter.format(product.fiber))
        values.put("NameSearch", product.lowerName)
        values.put("ProductId", product.servings)
        values.put("DatabaseName", product.databaseName)
        values.put("Barcode", product.notes)
        values.put("Fiber", formatter.format(product.sodium))
        values.put("Salt", formatter.format(product.energy))
        values.put("Netto", product.sortIndex)
        values.put("Serving", product.rank)
        return values
    }

    /**
     * Matches on ProductId (servings as text) and DatabaseName and returns the count of changed
     * rows. upsert uses that count to decide whether to insert.
     */
    private fun updateProduct(product: FoodItem): Int {
        val id = toText(product.servings)
        val databaseName = product.databaseName
        val values = toUpdateValues(product)
        val args = arrayOf(id, databaseName)
        return database.writableDatabase.update("EditedProduct", values, "ProductId = ? AND DatabaseName = ?", args)
    }

    /**
     * True when at least one row has an empty or null Document, fetching at most one row through
     * the limit argument. The local isEmpty holds whether a row was found.
     */
    override fun isReady(): Boolean {
        val args = arrayOf("")
        val db = database.writableDatabase
        val cursor = db.query(
            "EditedProduct", Columns.columns, "Document = ? OR Document is null ", args,
            null, null, null, toText(1)
        )
        val isEmpty = cursor.moveToFirst()
        cursor.close()
        return isEmpty
    }

    /**
     * True when some row has the given Action, checked with a single-row limit.
     */
    override fun isReadyFor(action: Int): Boolean {
        val args = toText(action)
        val db = database.writableDatabase
        val cursor = db.query(
            "EditedProduct", Columns.columns, "Action = ?", arrayOf(args),
            null, null, null, toText(1)
        )
        val isEmpty = cursor.moveToFirst()
        cursor.close()
        return isEmpty
    }

    /**
     * Looks up the stored row for this product. If its barcode, which readProduct fills from
     * Document, is empty by isBarcodeEmpty(), the row is deleted; otherwise it is kept with Action
     * set to 2. With no stored row, findByProduct returns a new FoodItem and either branch changes
     * zero rows.
     */
    fun save(product: FoodItem) {
        val dbProduct = findByProduct(product)

        if (dbProduct.isBarcodeEmpty()) {
            delete(product)
        } else {
            markAsRemoved(product)
        }
    }

    /**
     * Deletes every row with this ProductId and DatabaseName.
     */
    fun delete(product: FoodItem) {
        val args = arrayOf(toText(product.servings), product.databaseName)
        database.writableDatabase.delete("EditedProduct", "ProductId = ? AND DatabaseName = ?", args)
    }

    /**
     * Searches the Barcode column, which holds the product's notes field, for the text anywhere
     * inside it. A % or _ in the input acts as a LIKE wildcard. Results are ordered by NameSearch
     * and kept only when isNotMyFood() holds.
     */
    fun searchByBarcode(like: String): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        val db = database.writableDatabase
        val args = arrayOf("%$like%")
        val cursor = db.query("EditedProduct", Columns.columns, "Barcode LIKE ?", args, null, null, "NameSearch")

        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val product = readProduct(cursor)
                if (product.isNotMyFood()) {
                    list.add(product)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * order is passed as the row limit, not as a sort. Rows with this Action are returned without
     * the isNotMyFood() filter.
     */
    fun getByAction(action: Int, order: Int): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        val db = database.writableDatabase
        val args = arrayOf(action.toString())
        val cursor = db.query(
            "EditedProduct", Columns.columns, "Action  = ?", args,
            null, null, null, toText(order)
        )

        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                list.add(readProduct(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Returns every row sorted by NameSearch, keeping only those for which isNotMyFood() holds.
     */
    fun getAll(): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        val db = database.writableDatabase
        val cursor = db.query("EditedProduct", Columns.columns, null, null, null, null, "NameSearch")

        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val product = readProduct(cursor)
                if (product.isNotMyFood()) {
                    list.add(product)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Returns a new FoodItem when the document is empty, which skips the query, or when no row has
     * that Document. Otherwise it returns the first match.
     */
    fun findByDocument(document: String): FoodItem {
        var result = FoodItem()
        if (document.isNotEmpty()) {
            val args = arrayOf(document)
            val db = database.writableDatabase
            val cursor = db.query("EditedProduct", Columns.columns, "Document = ?", args, null, null, null)
            if (cursor.moveToFirst()) {
                result = readProduct(cursor)
            }
            cursor.close()
        }
        return result
    }

    /**
     * Reads at most one row for the ProductId and DatabaseName key. Callers get a new FoodItem
     * when none exists, and save relies on that.
     */
    fun findByProduct(parent: FoodItem): FoodItem {
        val id = toText(parent.servings)
        val databaseName = parent.databaseName
        val args = arrayOf(id, databaseName)
        val db = database.writableDatabase
        val cursor = db.query("EditedProduct", Columns.columns, "ProductId = ? AND DatabaseName = ?", args, null, null, null, toText(1))
        val product = if (cursor.moveToFirst()) readProduct(cursor) else FoodItem()
        cursor.close()
        return product
    }

    /**
     * Same rows that isReady matches, with the empty string written into the SQL instead of bound.
     * order serves as the row limit.
     */
    fun getWithoutDocument(order: Int): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        val db = database.writableDatabase
        val cursor = db.query(
            "EditedProduct", Columns.columns, "Document = '' OR Document is null", null,
            null, null, null, toText(order)
        )

        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                list.add(readProduct(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Probes for one row with this key; the NameSearch ordering does not change the answer.
     */
    fun exists(product: FoodItem): Boolean {
        val id = toText(product.servings)
        val databaseName = product.databaseName
        val args = arrayOf(id, databaseName)
        val db = database.writableDatabase
        val cursor = db.query("EditedProduct", Columns.columns, "ProductId = ? AND DatabaseName = ?", args, null, null, "NameSearch", toText(1))
        val exists = cursor.moveToFirst()
        cursor.close()
        return exists
    }

    /**
     * Sets Action to 2 on every row with this key instead of deleting it. save uses this for rows
     * whose stored copy has a barcode.
     */
    fun markAsRemoved(item: FoodItem) {
        val values = ContentValues()
        values.put("Action", 2)
        val args = arrayOf(toText(item.servings), item.databaseName)
        database.writableDatabase.update("EditedProduct", values, "ProductId = ? AND DatabaseName = ?", args)
    }

    /**
     * Copies item.action into Action for the rows keyed by servings and databaseName.
     */
    fun updateAction(item: FoodItem) {
        val values = ContentValues()
        values.put("Action", item.action)
        val args = arrayOf(toText(item.servings), item.databaseName)
        database.writableDatabase.update("EditedProduct", values, "ProductId = ? AND DatabaseName = ?", args)
    }

    /**
     * Stores item.barcode into the Document column, the reverse of readProduct's
     * Document-to-barcode mapping.
     */
    fun updateDocument(item: FoodItem) {
        val values = ContentValues()
        values.put("Document", item.barcode)
        val args = arrayOf(toText(item.servings), item.databaseName)
        database.writableDatabase.update("EditedProduct", values, "ProductId = ? AND DatabaseName = ?", args)
    }

    /**
     * An update that changes no rows means no row with this key exists yet, so the product is
     * inserted. That insert carries no Document or Action.
     */
    fun upsert(data: FoodItem) {
        val result = updateProduct(data)
        if (result == 0) {
            insertProduct(data)
        }
    }

    /**
     * Column list shared by every query. readProduct needs all fifteen named columns besides _id
     * present.
     */
    private object Columns {
        private val COLUMNS = arrayOf(
            "_id",
            "Name", "Protein", "Fat", "Uglevod", "Calorie", "NameSearch", "ProductId",
            "DatabaseName", "Barcode", "Fiber", "Salt", "Document", "Action", "Netto",
            "Serving"
        )

        val columns: Array<String>
            get() = COLUMNS
    }
}
