/*
 * Stores products in the SQLite table CloudProduct and tracks the state of each row for syncing.
 * Reads go through parse, which turns a cursor row into a Product. Most list reads skip rows whose
 * Product reports isNotDeleted() as false, and insert and update normalize the search name and
 * write the four macro values as fixed six-decimal strings. The FirestoreLogic overrides find rows
 * that still need work: rows with an empty or null SyncDocument, or rows with a given Action
 * value. They then write back the document or the action. The Action column is shared by delete,
 * setActionDelete, setActionUpdate and the two count queries, so all of them must agree on 1 for
 * updated and 2 for deleted.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.`object`.Localizer
import com.obvolix.caloriecount.objects.Product

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The table works on the SQLiteDatabase handed to BaseTable and never opens or closes it itself.
 */
class CloudProductTable(database: SQLiteDatabase) : BaseTable(database), FirestoreManager.FirestoreLogic<Product> {
    companion object {
        const val tableName = "CloudProduct"
    }

    /**
     * These are the exact SQL column names. Column.document maps to "SyncDocument", and
     * Column.sandboxDocument maps to "Document", so the Kotlin names and the SQL names do not line
     * up.
     */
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
    }

    /**
     * Every query selects all of these columns, because parse looks up each one by name and needs
     * all of them in the cursor.
     */
    private val tableColumns = arrayOf(Column.id, Column.name, Column.protein, Column.fat, Column.uglevod, Column.calorie,
            Column.nameSearch, Column.barcode, Column.locale, Column.sandboxDocument, Column.databaseName, Column.fiber, Column.salt, Column.document, Column.action, Column.netto, Column.serving)
    /**
     * The US symbols and the explicit '.' keep the separator a dot on any device locale. For
     * example, 12.5f is stored as "12.500000" and never as "12,500000".
     */
    private val dec6: DecimalFormat = DecimalFormat("0.000000").apply {
        decimalFormatSymbols = DecimalFormatSymbols(Locale.US).apply { decimalSeparator = '.' }
    }

    /**
     * Finds products by substring on the normalized NameSearch column, sorted by it. The term
     * itself is not normalized here, so it only matches text written in the same lowercase,
     * diacritic-free, apostrophe-replaced form. An empty term becomes "%%", which matches every
     * non-null name. A '%' or '_' inside the term acts as a wildcard.
     */
    fun getProduct(nameSelection: String): ArrayList<Product> {
        val products = ArrayList<Product>()
        val selection = "${Column.nameSearch} LIKE ?"
        val selectionArgs = arrayOf("%$nameSelection%")
        val query = database.query(tableName, tableColumns, selection, selectionArgs,
                null, null, Column.nameSearch)

        if (query.moveToFirst()) {
            for (i in 0 until query.count) {
                val product = parse(query)
                if (product.isNotDeleted()) {
                    products.add(product)
                }
                query.moveToNext()
            }
        }

        query.close()
        return products
    }

    /**
     * Returns a blank Product() when no row has this id, so callers cannot tell "missing" from
     * "empty" by a null.
     */
    fun get(id: Int): Product {
        var product = Product()
        val whereArgs = arrayOf(id.toString())
        val query = database.query(tableName, tableColumns, "${Column.id} = ?", whereArgs,
                null, null, Column.nameSearch)

        if (query.moveToFirst()) {
            product = parse(query)
        }

        query.close()
        return product
    }

    /**
     * A row's id is found by its SyncDocument value. An empty document returns 0 without querying,
     * and so does a document that matches no row. With several matches, the first row the cursor
     * returns wins.
     */
    fun getId(document: String): Int {
        var id = 0
        val documentLength = document.length
        if (documentLength > 0) {
            val whereArgs = arrayOf(document)
            val query = database.query(tableName, tableColumns, Column.document + " = ?",
                    whereArgs, null, null, null)

            if (query.moveToFirst()) {
                id = parse(query).id
            }

            query.close()
        }
        return id
    }

    /**
     * This is a substring match, so a search for "123" also returns a product with barcode
     * "41234". Rows flagged as deleted are skipped, just as in getProduct.
     */
    fun getProductsWithBarcode(barcodeSelection: String): ArrayList<Product> {
        val products = ArrayList<Product>()
        val selection = "${Column.barcode} LIKE ?"
        val selectionArgs = arrayOf("%$barcodeSelection%")
        val query = database.query(tableName, tableColumns, selection, selectionArgs,
                null, null, Column.nameSearch)

        if (query.moveToFirst()) {
            for (i in 0 until query.count) {
                val product = parse(query)
                if (product.isNotDeleted()) {
                    products.add(product)
                }
                query.moveToNext()
            }
        }

        query.close()
        return products
    }

    /**
     * Lets SQLite assign _id. SyncDocument is written only when the product has one, so a new
     * local product keeps the column unset, and hasEmptyDocument and getEmptyDocuments can then
     * pick it up. The method returns 0L in every case, not the id from database.insert.
     */
    fun insert(product: Product): Long {
        val contentValues = ContentValues().apply {
            put(Column.name, product.name)
            put(Column.protein, dec6.format(product.protein))
            put(Column.fat, dec6.format(product.fat))
            put(Column.uglevod, dec6.format(product.uglevod))
            put(Column.calorie, dec6.format(product.calorie))
            // NameSearch holds the lowercase name with diacritics and then apostrophes replaced,
            // so that getProduct's LIKE search works on one fixed form.
            put(Column.nameSearch, Localizer.replaceApostrophe(Localizer.replaceDiacritics(product.lowerCaseName)))
            put(Column.barcode, product.barcode)
            put(Column.locale, product.locale)
            put(Column.sandboxDocument, product.sandboxDocument)
            put(Column.databaseName, product.databaseName)
            put(Column.fiber, product.fiber)
            put(Column.salt, product.salt)
            if (product.isNotEmptyDocument()) {
                put(Column.document, product.document)
            }
            put(Column.action, product.action)
            put(Column.netto, product.netto)
            put(Column.serving, product.serving)
        }
        database.insert(tableName, null, contentValues)
        return 0L
    }

    /**
     * Overwrites every column except _id for the row with product.id. If the product has an empty
     * document, SyncDocument is left out of the values, so the stored document survives the
     * update. Action is written from product.action as given.
     */
    fun update(product: Product) {
        val contentValues = ContentValues().apply {
            put(Column.name, product.name)
            put(Column.protein, dec6.format(product.protein))
            put(Column.fat, dec6.format(product.fat))
            put(Column.uglevod, dec6.format(product.uglevod))
            put(Column.calorie, dec6.format(product.calorie))
            put(Column.nameSearch, Localizer.replaceApostrophe(Localizer.replaceDiacritics(product.lowerCaseName)))
            put(Column.barcode, product.barcode)
            put(Column.locale, product.locale)
            put(Column.sandboxDocument, product.sandboxDocument)
            put(Column.databaseName, product.databaseName)
            put(Column.fiber, product.fiber)
            put(Column.salt, product.salt)
            if (product.isNotEmptyDocument()) {
                put(Column.document, product.document)
            }
            put(Column.action, product.action)
            put(Column.netto, product.netto)
            put(Column.serving, product.serving)
        }
        val whereArgs = arrayOf(product.id.toString())
        database.update(tableName, contentValues, "${Column.id} = ?", whereArgs)
    }

    /**
     * Chooses between removing the row and flagging it. A row without a SyncDocument is erased
     * outright. A row with one is only set to Action 2, so it stays findable through getAction
     * until the sync side handles it.
     */
    fun delete(product: Product) {
        var deletingProduct = product
        // An edited product is reloaded by id so the flag or erase works on the stored row. The
        // document check below reads that stored row too.
        if (product.isEdited()) {
            deletingProduct = get(product.id)
        }
        if (deletingProduct.isEmptyDocument()) {
            erase(deletingProduct)
        } else {
            setActionDelete(deletingProduct)
        }
    }

    /**
     * Deletes by id only and ignores every other field of the product. No row is removed if the id
     * matches nothing.
     */
    fun erase(product: Product) {
        val whereArgs = arrayOf(product.id.toString())
        database.delete(tableName, "${Column.id} = ?", whereArgs)
    }

    /**
     * Reads the current cursor row and does not move the cursor. Numeric text such as "12.500000"
     * comes back through getFloat as a float.
     */
    private fun parse(query: Cursor): Product {
        val product = Product()
        val id = query.getInt(query.getColumnIndex(Column.id))
        val name = query.getString(query.getColumnIndex(Column.name))
        val protein = query.getFloat(query.getColumnIndex(Column.protein))
        val fat = query.getFloat(query.getColumnIndex(Column.fat))
        val uglevod = query.getFloat(query.getColumnIndex(Column.uglevod))
        val calorie = query.getFloat(query.getColumnIndex(Column.calorie))
        val nameSearch = query.getString(query.getColumnIndex(Column.nameSearch))
        val barcode = query.getString(query.getColumnIndex(Column.barcode))
        val locale = query.getString(query.getColumnIndex(Column.locale))
        var sandboxDocument = query.getString(query.getColumnIndex(Column.sandboxDocument))
        // An empty Document value is read back as "UserCloud.db", so a row stored with "" returns
        // with that name.
        if (sandboxDocument.isEmpty()) {
            sandboxDocument = "UserCloud.db"
        }
        val databaseName = query.getString(query.getColumnIndex(Column.databaseName))
        val fiber = query.getFloat(query.getColumnIndex(Column.fiber))
        val salt = query.getFloat(query.getColumnIndex(Column.salt))
        // A null SyncDocument becomes "", so callers see the same value for null and empty.
        val document = query.getString(query.getColumnIndex(Column.document)) ?: ""
        val action = query.getInt(query.getColumnIndex(Column.action))
        val netto = query.getInt(query.getColumnIndex(Column.netto))
        val serving = query.getInt(query.getColumnIndex(Column.serving))
        product.id = id
        product.name = name
        product.protein = protein
        product.fat = fat
        product.uglevod = uglevod
        product.calorie = calorie
        product.lowerCaseName = nameSearch
        product.barcode = barcode
        product.locale = locale
        product.sandboxDocument = sandboxDocument
        product.databaseName = databaseName
        product.fiber = fiber
        product.salt = salt
        product.document = document
        product.action = action
        product.netto = netto
        product.serving = serving
        return product
    }

    /**
     * Returns the whole table with no ORDER BY, skipping rows flagged as deleted.
     */
    fun getAll(): ArrayList<Product> {
        val products = ArrayList<Product>()
        val cursor = database.query(tableName, tableColumns, null, null, null, null, null)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val product = parse(cursor)
                if (product.isNotDeleted()) {
                    products.add(product)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return products
    }

    /**
     * The barcode is matched by substring and the database name exactly. Only the existence of one
     * row is checked.
     */
    fun isContainBarcode(barcode: String, databaseName: String): Boolean {
        val selection = "${Column.barcode} LIKE ? AND ${Column.databaseName} = ?"
        val whereArgs = arrayOf("%$barcode%", databaseName)
        val cursor = database.query(tableName, tableColumns, selection, whereArgs,
                null, null, Column.nameSearch)

        val found = cursor.moveToFirst()
        cursor.close()

        return found
    }

    /**
     * Both values are matched exactly. The method returns true as soon as any row exists for this
     * Document and database pair.
     */
    fun isContainSandboxDocument(document: String, databaseName: String): Boolean {
        val selection = "${Column.sandboxDocument} = ?  AND ${Column.databaseName} = ?"
        val whereArgs = arrayOf(document, databaseName)
        val cursor = database.query(tableName, tableColumns, selection, whereArgs,
                null, null, Column.nameSearch)

        val found = cursor.moveToFirst()
        cursor.close()

        return found
    }

    /**
     * Writes the given _id and every column, SyncDocument included even when empty. It first tries
     * an update by id, and if no row changed it inserts a row with that same id. Running it twice
     * with the same product leaves a single row.
     */
    fun insertProductById(product: Product) {
        val contentValues = ContentValues().apply {
            put(Column.id, product.id)
            put(Column.name, product.name)
            put(Column.protein, dec6.format(product.protein))
            put(Column.fat, dec6.format(product.fat))
            put(Column.uglevod, dec6.format(product.uglevod))
            put(Column.calorie, dec6.format(product.calorie))
            put(Column.nameSearch, Localizer.replaceApostrophe(Localizer.replaceDiacritics(product.lowerCaseName)))
            put(Column.barcode, product.barcode)
            put(Column.locale, product.locale)
            put(Column.sandboxDocument, product.sandboxDocument)
            put(Column.databaseName, product.databaseName)
            put(Column.fiber, product.fiber)
            put(Column.salt, product.salt)
            put(Column.document, product.document)
            put(Column.action, product.action)
            put(Column.netto, product.netto)
            put(Column.serving, product.serving)
        }

        val whereArgs = arrayOf(product.id.toString())
        val rowCount = database.update(tableName, contentValues, "${Column.id} = ?", whereArgs)
        if (rowCount == 0) {
            database.insert(tableName, null, contentValues)
        }
    }

    /**
     * The limit "1" makes this a cheap existence check for rows whose SyncDocument is "" or NULL.
     * Both cases are needed because insert leaves the column unset while insertProductById can
     * write "".
     */
    override fun hasEmptyDocument(): Boolean {
        val selection = "${Column.document} = ? OR ${Column.document} is null "
        val selectionArgs = arrayOf("")
        val cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, "1")
        val found = cursor.moveToFirst()
        cursor.close()
        return found
    }

    /**
     * Reports whether any row carries this Action value. The limit of one row stops the query at
     * the first match.
     */
    override fun hasAction(action: Int): Boolean {
        val selection = "${Column.action} = ?"
        val selectionArgs = arrayOf(action.toString())
        val cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, "1")
        val found = cursor.moveToFirst()
        cursor.close()
        return found
    }

    /**
     * Returns up to limit rows with no SyncDocument. Rows flagged as deleted are included, unlike
     * in getAll. Since there is no ORDER BY, the batch order is whatever SQLite returns.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Product> {
        val products = ArrayList<Product>()
        val selection = "${Column.document} = ? OR ${Column.document} is null "
        val selectionArgs = arrayOf("")
        val cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, limit.toString())
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                products.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return products
    }

    /**
     * Returns up to limit rows with the given Action, deleted ones included. With action 2 this
     * yields the rows that delete flagged.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Product> {
        val products = ArrayList<Product>()
        val selection = "${Column.action} = ?"
        val selectionArgs = arrayOf(action.toString())
        val cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, limit.toString())
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                products.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return products
    }

    /**
     * Writes only SyncDocument for item.id and leaves every other column alone. Once the value is
     * non-empty, the row no longer shows up in hasEmptyDocument or getEmptyDocuments.
     */
    override fun updateDocument(item: Product) {
        val contentValues = ContentValues().apply {
            put(Column.document, item.document)
        }
        val whereArgs = arrayOf(item.id.toString())
        database.update(tableName, contentValues, "${Column.id} = ?", whereArgs)
    }

    /**
     * Copies item.action into the row with item.id. This is the only setter here that takes the
     * value from the caller instead of a fixed 1 or 2.
     */
    override fun updateAction(item: Product) {
        val contentValues = ContentValues().apply {
            put(Column.action, item.action)
        }
        val whereArgs = arrayOf(item.id.toString())
        database.update(tableName, contentValues, "${Column.id} = ?", whereArgs)
    }

    /**
     * Only the Action column changes. The row remains in the table, and the list reads then filter
     * it out through isNotDeleted.
     */
    override fun setActionDelete(item: Product) {
        val contentValues = ContentValues().apply {
            // 2 marks the row as deleted
            put(Column.action, 2)
        }
        val whereArgs = arrayOf(item.id.toString())
        database.update(tableName, contentValues, "${Column.id} = ?", whereArgs)
    }

    /**
     * Only Action is set. Other edits must already have been saved with update, because this write
     * does not touch them.
     */
    override fun setActionUpdate(item: Product) {
        val contentValues = ContentValues().apply {
            // 1 marks the row as updated
            put(Column.action, 1)
        }
        val whereArgs = arrayOf(item.id.toString())
        database.update(tableName, contentValues, "${Column.id} = ?", whereArgs)
    }

    /**
     * Rows flagged with Action 1 or 2 are counted here too, as long as they have a document. A row
     * can therefore appear in both this count and getPendingSyncCount.
     */
    fun getReadySyncCount(): Int {
        var count = 0

        // Counts rows whose "SyncDocument" column is non-empty, the column that hasEmptyDocument
        // and getEmptyDocuments test.
        val rawQuery = "SELECT COUNT() FROM CloudProduct WHERE SyncDocument != '' AND SyncDocument IS NOT NULL;"
        val cursor = database.rawQuery(rawQuery, null)
        if (cursor.moveToFirst()) {
            // The column is read by the name "COUNT()", which SQLite gives an unaliased expression
            // column from its own text.
            count = cursor.getInt(cursor.getColumnIndex("COUNT()"))
        }
        cursor.close()

        return count
    }

    /**
     * Each row is counted once, even when it meets more than one condition. For example, a row
     * with an empty SyncDocument and Action 2 adds 1, not 2.
     */
    fun getPendingSyncCount(): Int {
        var count = 0

        // A row counts as pending if its "SyncDocument" column is empty or null, or if Action is 1
        // (updated) or 2 (deleted), the values written by setActionUpdate and setActionDelete.
        val rawQuery = "SELECT COUNT() FROM CloudProduct WHERE SyncDocument = '' OR SyncDocument IS NULL OR CloudProduct.[Action] = '1' OR CloudProduct.[Action] = '2';"
        val cursor = database.rawQuery(rawQuery, null)
        if (cursor.moveToFirst()) {
            // This is the same lookup by the expression name "COUNT()" as in getReadySyncCount. It
            // yields 0 only when the cursor has no first row.
            count = cursor.getInt(cursor.getColumnIndex("COUNT()"))
        }
        cursor.close()

        return count
    }
}
