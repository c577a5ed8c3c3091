/*
 * Keeps user-edited copies of products in the SQLite table EditedProduct, where each row is keyed
 * by the pair of product id and source database name, and serves them to a Firestore sync through
 * FirestoreLogic. Writes go through updateOrInsert, which tries an update first and inserts only
 * when no row matched; nutrient values are stored as four-decimal text. Every read builds its
 * Product through one shared parse routine, which flags the result as edited and may derive a
 * locale from the database name. Sync state lives in the Document and Action columns: delete
 * either erases a row or only marks it with action 2, and the sync methods select rows by empty
 * document or by action code. Each call reaches the database through writableDatabase, and when
 * that is null, writes do nothing and reads return an empty list, false or a blank Product.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.string
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class EditedProductTable(val database: SingletonUserDatabase) : BaseTable(),
    FirestoreManager.FirestoreLogic<Product> {

    /**
     * Formats to exactly four decimals with '.' as the separator whatever the device locale, so
     * stored text reads back the same everywhere; HALF_DOWN sends an exact tie downward, e.g.
     * 0.03125 becomes "0.0312" where HALF_UP would give "0.0313".
     */
    private val dec4: DecimalFormat = DecimalFormat(
        "0.0000", DecimalFormatSymbols(Locale.US).apply { decimalSeparator = '.' }).apply {
        roundingMode = RoundingMode.HALF_DOWN
    }

    /**
     * update returns the number of changed rows, and only a result of zero triggers the insert, so
     * an existing (id, databaseName) pair is overwritten in place and never duplicated by this
     * path.
     */
    fun updateOrInsert(data: Product) {
        val update = update(data)
        if (update == 0) {
            insert(data)
        }
    }

    /**
     * Document and Action are not supplied here, so a new row gets whatever defaults the table has
     * for them.
     */
    private fun insert(product: Product) {
        val values = prepareInsert(product)
        database.writableDatabase?.insert(Table.name, null, values)
    }

    /**
     * Rewrites every content column but never Document or Action, so an edit keeps the row's sync
     * state; the result falls back to 0 when there is no database, which makes updateOrInsert go
     * on to insert.
     */
    private fun update(product: Product): Int {
        val selectionArgs = arrayOf(product.id.string, product.databaseName)
        val values = prepareUpdate(product)
        return database.writableDatabase?.update(
            Table.name, values, Column.productId + " = ? AND " + Column.databaseName + " = ?",
            selectionArgs
        ) ?: 0
    }

    /**
     * Must list the same columns as prepareInsert. Protein, fat, uglevod, calorie, fiber and salt
     * go through dec4 and are stored as text such as "12.5000", while netto and serving are put as
     * given.
     */
    private fun prepareUpdate(product: Product): ContentValues {
        return ContentValues().apply {
            put(Column.name, product.name)
            put(Column.protein, dec4.format(product.protein))
            put(Column.fat, dec4.format(product.fat))
            put(Column.uglevod, dec4.format(product.uglevod))
            put(Column.calorie, dec4.format(product.calorie))
            put(Column.nameSearch, product.lowerCaseName)
            put(Column.productId, product.id)
            put(Column.databaseName, product.databaseName)
            put(Column.barcode, product.barcode)
            put(Column.fiber, dec4.format(product.fiber))
            put(Column.salt, dec4.format(product.salt))
            put(Column.netto, product.netto)
            put(Column.serving, product.serving)
        }
    }

    /**
     * Same value set as prepareUpdate; ProductId and DatabaseName written here form the key that
     * every later lookup in this table matches on.
     */
    private fun prepareInsert(product: Product): ContentValues {
        return ContentValues().apply {
            put(Column.name, product.name)
            put(Column.protein, dec4.format(product.protein))
            put(Column.fat, dec4.format(product.fat))
            put(Column.uglevod, dec4.format(product.uglevod))
            put(Column.calorie, dec4.format(product.calorie))
            put(Column.nameSearch, product.lowerCaseName)
            put(Column.productId, product.id)
            put(Column.databaseName, product.databaseName)
            put(Column.barcode, product.barcode)
            put(Column.fiber, dec4.format(product.fiber))
            put(Column.salt, dec4.format(product.salt))
            put(Column.netto, product.netto)
            put(Column.serving, product.serving)
        }
    }

    /*** если у сохранённой записи нет документа, удаляем продукт, иначе ставим ему action = 2 */
    fun delete(product: Product) {
        // The branch is chosen from the stored row fetched by getBy, not from the fields of the
        // passed product, so a stale document value on the caller's object does not change the
        // outcome.
        val defaultProduct = getBy(product)
        if (defaultProduct.isEmptyDocument) {
            erase(product)
        } else {
            setActionDelete(product)
        }
    }

    /*** удаляем продукт */
    fun erase(product: Product) {
        // Removes the row outright with no action marking; only the exact (ProductId,
        // DatabaseName) pair is hit, so the same id under another database name survives.
        val selectionArgs = arrayOf(product.id.string, product.databaseName)
        database.writableDatabase?.delete(
            Table.name,
            Column.productId + " = ? AND " + Column.databaseName + " = ?",
            selectionArgs
        )
    }

    /**
     * LIKE with the argument wrapped in % is a substring match, so "460" finds any barcode
     * containing it, and % or _ inside the argument act as wildcards; results are ordered by
     * NameSearch and rows failing isNotDeleted are left out.
     */
    fun getProductsWithBarcode(barcodeSelection: String): ArrayList<Product> {
        val products = ArrayList<Product>()
        val cursor = database.writableDatabase?.query(
            Table.name,
            Column.all,
            Column.barcode + " LIKE ?", arrayOf("%$barcodeSelection%"),
            null,
            null,
            Column.nameSearch
        )

        cursor?.apply {
            if (moveToFirst()) {
                // count is read once after moveToFirst succeeds and the loop advances exactly that
                // many times; an empty result never enters the loop and yields an empty list.
                val count = count
                for (i in 0 until count) {
                    val product = parse(this)
                    if (product.isNotDeleted) {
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
     * Same walk and isNotDeleted filter as getProductsWithBarcode, but with no selection, so it
     * covers the whole table ordered by NameSearch.
     */
    fun getAll(): ArrayList<Product> {
        val products = ArrayList<Product>()
        val cursor = database.writableDatabase?.query(
            Table.name,
            Column.all,
            null, null,
            null, null,
            Column.nameSearch
        )
        cursor?.apply {
            if (moveToFirst()) {
                val count = count
                for (i in 0 until count) {
                    val product = parse(this)
                    if (product.isNotDeleted) {
                        products.add(product)
                    }
                    moveToNext()
                }
            }
        }
        cursor?.close()
        return products
    }

    /*** проверяем есть ли такой продукт */
    fun isContain(product: Product): Boolean {
        // Only existence matters, so the query asks for at most one row, and moveToFirst alone
        // gives the answer; false also when there is no database.
        val info: Boolean
        val selectionArgs = arrayOf(product.id.string, product.databaseName)
        val cursor = database.writableDatabase?.query(
            Table.name,
            Column.all,
            Column.productId + " = ? AND " +
                    Column.databaseName + " = ?", selectionArgs,
            null,
            null,
            Column.nameSearch,
            1.string
        )
        info = cursor?.moveToFirst() ?: false
        cursor?.close()
        return info
    }

    /**
     * Columns are found by name with getColumnIndexOrThrow, so a missing column throws rather than
     * reading a wrong index. Null DatabaseName and Document become "", and the dec4 text in the
     * nutrient columns is read back as float.
     */
    private fun parse(cursor: Cursor): Product {
        val product = Product()
        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
        val uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
        val nameSearch = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
        val productId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId))
        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName)) ?: ""
        val barcode = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode))
        val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
        val salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))
        val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        val netto = cursor.getInt(cursor.getColumnIndexOrThrow(Column.netto))
        val serving = cursor.getInt(cursor.getColumnIndexOrThrow(Column.serving))

        // Only names containing "Info" set a locale, otherwise the Product keeps its default. Each
        // replace removes every occurrence: for example "en_Info.db" becomes "en_Info", then
        // "en_", then "en".
        if (databaseName.contains("Info")) {
            val tableNameWithoutDb = databaseName.replace(".db", "")
            val tableNameWithoutInfo = tableNameWithoutDb.replace("Info", "")
            val locale = tableNameWithoutInfo.replace("_", "")
            product.locale = locale
        }

        product.name = name
        product.protein = protein
        product.fat = fat
        product.uglevod = uglevod
        product.calorie = calorie
        product.lowerCaseName = nameSearch
        product.id = productId
        product.databaseName = databaseName
        // Every product built here is flagged as edited, whichever query produced it.
        product.isEdited = true
        product.barcode = barcode
        product.fiber = fiber
        product.salt = salt
        product.document = document
        product.action = action
        product.netto = netto
        product.serving = serving

        return product
    }

    /**
     * Rewrites DatabaseName on every row that had the old name; because that column is half of the
     * key, later lookups must use the new name, and a null new name is stored as NULL, which parse
     * turns into "".
     */
    fun changeProductDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
        val values = ContentValues()
        values.put(Column.databaseName, newDatabaseName)
        val whereArgs = arrayOf(oldDatabaseName)
        database.writableDatabase?.update(Table.name, values, Column.databaseName + " = ?", whereArgs)
    }

    /**
     * An empty document skips the query and returns a blank Product, so rows without a document
     * are never matched here; with no LIMIT, the first of several matching rows wins.
     */
    fun getBy(document: String): Product {
        val product: Product
        if (document.isNotEmpty()) {
            val selectionArgs = arrayOf(document)
            val cursor = database.writableDatabase?.query(
                Table.name,
                Column.all,
                Column.document + " = ?",
                selectionArgs,
                null,
                null,
                null
            )
            product = if (cursor?.moveToFirst() == true) {
                parse(cursor)
            } else {
                Product()
            }
            cursor?.close()

        } else {
            product = Product()
        }

        return product

    }

    /**
     * The key lookup used by delete; a missing row or database gives a blank Product() instead of
     * null, so callers must test its fields to tell a match from a miss.
     */
    fun getBy(parent: Product): Product {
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


    /**
     * Both '' and NULL count as empty, since either may be stored; the single bound "" fills the
     * one placeholder, and a limit of one row suffices for the yes-or-no answer.
     */
    override fun hasEmptyDocument(): Boolean {
        val info: Boolean

        val cursor = database.writableDatabase?.query(
            Table.name,
            Column.all,
            Column.document + " = ? OR " + Column.document + " is null ", arrayOf(""),
            null, null,
            null,
            1.string
        )
        info = cursor?.moveToFirst() ?: false
        cursor?.close()
        return info
    }

    /**
     * Existence check for a given action code, such as 2 written by setActionDelete or 1 by
     * setActionUpdate.
     */
    override fun hasAction(action: Int): Boolean {
        val info: Boolean
        val selectionArgs = arrayOf(action.string)
        val cursor = database.writableDatabase?.query(
            Table.name,
            Column.all,
            Column.action + " = ?",
            selectionArgs,
            null,
            null,
            null,
            1.string
        )
        info = cursor?.moveToFirst() ?: false
        cursor?.close()
        return info
    }

    /**
     * Same empty-document condition as hasEmptyDocument, written with a literal '' instead of a
     * bound argument; returns up to limit rows without the isNotDeleted filter, so rows marked
     * with action 2 are included.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Product> {
        val result = ArrayList<Product>()

        val cursor = database.writableDatabase?.query(
            Table.name,
            Column.all,
            Column.document + " = '' OR " + Column.document + " is null",
            null, null,
            null,
            null,
            limit.string
        )

        cursor?.apply {
            if (moveToFirst()) {
                val count = count
                for (i in 0 until count) {
                    result.add(parse(this))
                    moveToNext()
                }
            }
        }
        cursor?.close()

        return result

    }

    /**
     * Returns up to limit rows with the given action code; with no ORDER BY, which rows fill the
     * limit is left to SQLite.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Product> {
        val result = ArrayList<Product>()

        val cursor = database.writableDatabase?.query(
            Table.name,
            Column.all,
            Column.action + " = ?", arrayOf(action.toString()),
            null, null,
            null,
            limit.string
        )

        cursor?.apply {
            if (moveToFirst()) {
                val count = count
                for (i in 0 until count) {
                    result.add(parse(this))
                    moveToNext()
                }
            }
        }
        cursor?.close()
        return result
    }

    /**
     * All three flags are constant false for this table.
     */
    override val haveCreations: Boolean
        get() = false
    override val haveDeletes: Boolean
        get() = false
    override val haveUpdates: Boolean
        get() = false


    /**
     * Writes only the Document column, taken from item.document, for the row keyed by item's id
     * and databaseName; nothing changes if no row has that key.
     */
    override fun updateDocument(item: Product) {
        val values = ContentValues()
        values.put(Column.document, item.document)
        val whereArgs = arrayOf(item.id.string, item.databaseName)
        database.writableDatabase?.update(
            Table.name,
            values,
            Column.productId + " = ? AND " + Column.databaseName + " = ?",
            whereArgs
        )
    }

    /**
     * Copies item.action as is, unlike setActionDelete and setActionUpdate, which write the fixed
     * codes 2 and 1.
     */
    override fun updateAction(item: Product) {
        val values = ContentValues()
        values.put(Column.action, item.action)
        val whereArgs = arrayOf(item.id.string, item.databaseName)
        database.writableDatabase?.update(
            Table.name,
            values,
            Column.productId + " = ? AND " + Column.databaseName + " = ?",
            whereArgs
        )
    }

    override fun setActionDelete(item: Product) {
        val values = ContentValues()
        values.put(Column.action, 2)
        val whereArgs = arrayOf(item.id.string, item.databaseName)
        database.writableDatabase?.update(
            Table.name,
            values,
            Column.productId + " = ? AND " + Column.databaseName + " = ?",
            whereArgs
        )
    }

    override fun setActionUpdate(item: Product) {
        val values = ContentValues()
        values.put(Column.action, 1)
        val whereArgs = arrayOf(item.id.string, item.databaseName)
        database.writableDatabase?.update(
            Table.name,
            values,
            Column.productId + " = ? AND " + Column.databaseName + " = ?",
            whereArgs
        )
    }

    private object Table {
        const val name = "EditedProduct"
    }

    /**
     * Names must match the table schema; parse looks columns up by name, so the order of all does
     * not matter to it, and all includes _id, which parse never reads.
     */
    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val calorie = "Calorie"
        const val nameSearch = "NameSearch"
        const val productId = "ProductId"
        const val databaseName = "DatabaseName"
        const val barcode = "Barcode"
        const val fiber = "Fiber"
        const val salt = "Salt"
        const val document = "Document"
        const val action = "Action"
        const val netto = "Netto"
        const val serving = "Serving"
        val all = arrayOf(
            id, name, protein, fat, uglevod, calorie,
            nameSearch, productId, databaseName,
            barcode, fiber, salt, document, action, netto, serving
        )

    }
}
