/*
 * Keeps a queue of products keyed by the pair PRODUCT_ID and DATABASE_NAME, with an ACTION code
 * and an optional BARCODE on each row. saveProduct upserts a row, remove either deletes it or sets
 * ACTION to 2, and updateAction and updateDocument change one field of an existing row. As a
 * FirestoreSyncManager.ReadyCondition, isReady and isReadyFor report whether any row lacks a
 * BARCODE or has a given ACTION, and getUndocumented and getByAction return those same rows.
 * FoodItem.servings carries the product id in every key lookup and in readProduct.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import app.db.SingletonUserDatabase
import app.model.FoodItem
import app.model.isEmptyText
import app.model.toText
import app.sync.FirestoreSyncManager

/**
 * Очередь продуктов из таблицы DeletedProduct с отметкой действия для каждого.
 */
class DeletedProductDao(private val database: SingletonUserDatabase) : BaseDao(), FirestoreSyncManager.ReadyCondition {

    private object DeletedProductColumns {
        const val TABLE_NAME = "DeletedProduct"

        const val ID = BaseColumns._ID
        const val NAME_SEARCH = "NameSearch"
        const val PRODUCT_ID = "ProductId"
        const val DATABASE_NAME = "DatabaseName"
        const val BARCODE = "Document"
        const val ACTION = "Action"

        val allColumns = arrayOf(ID, NAME_SEARCH, PRODUCT_ID, NAME_SEARCH, DATABASE_NAME, BARCODE, ACTION)
    }

    /**
     * A limit of one row is enough because only existence matters. The condition matches
     * getUndocumented, so true means that call would return at least one row.
     */
    override fun isReady(): Boolean {
        val cursor = database.writableDatabase.query(DeletedProductColumns.TABLE_NAME,
            DeletedProductColumns.allColumns, "${DeletedProductColumns.BARCODE} = ? OR ${DeletedProductColumns.BARCODE} is null ",
            arrayOf<String?>(""), null, null, null, 1.toText())
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * Returns true when at least one row has the given ACTION, and getByAction returns those rows.
     */
    override fun isReadyFor(action: Int): Boolean {
        val cursor = database.writableDatabase.query(DeletedProductColumns.TABLE_NAME,
            DeletedProductColumns.allColumns, "${DeletedProductColumns.ACTION} = ?", arrayOf(action.toText()),
            null, null, null, 1.toText())
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * Продукт без штрихкода удаляется из очереди, иначе помечается выполненным
     */
    fun remove(product: FoodItem) {
        if (product.isBarcodeEmpty) {
            deleteProduct(product)
        } else {
            markAsDone(product)
        }
    }

    /**
     * Removes every row matching servings and databaseName, and does nothing when none match.
     */
    fun deleteProduct(product: FoodItem) {
        val args = arrayOf(product.servings.toText(), product.databaseName)
        database.writableDatabase.delete(DeletedProductColumns.TABLE_NAME, "${DeletedProductColumns.PRODUCT_ID} = ? AND ${DeletedProductColumns.DATABASE_NAME} = ?", args)
    }

    /**
     * No ordering is given, so SQLite decides which rows fill the limit.
     */
    fun getByAction(action: Int, limit: Int): ArrayList<FoodItem> {
        val result = ArrayList<FoodItem>()
        val cursor = database.writableDatabase.query(DeletedProductColumns.TABLE_NAME,
            DeletedProductColumns.allColumns, "${DeletedProductColumns.ACTION} = ?", arrayOf(action.toText()),
            null, null, null, limit.toText())
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val record = readProduct(cursor)
                result.add(record)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Sorts by NAME_SEARCH, which saveProduct fills from lowerName.
     */
    fun getAll(): ArrayList<FoodItem> {
        val result = ArrayList<FoodItem>()
        val cursor = database.writableDatabase.query(DeletedProductColumns.TABLE_NAME,
            DeletedProductColumns.allColumns, null, null, null, null, DeletedProductColumns.NAME_SEARCH)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val record = readProduct(cursor)
                result.add(record)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Returns up to limit rows whose BARCODE is empty or NULL. updateDocument is the method here
     * that sets BARCODE on such rows.
     */
    fun getUndocumented(limit: Int): ArrayList<FoodItem> {
        val result = ArrayList<FoodItem>()
        val cursor = database.writableDatabase.query(DeletedProductColumns.TABLE_NAME,
            DeletedProductColumns.allColumns, "${DeletedProductColumns.BARCODE} = ? OR ${DeletedProductColumns.BARCODE} is null ",
            arrayOf<String?>(""), null, null, null, limit.toText())
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val record = readProduct(cursor)
                result.add(record)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * use closes the cursor even if moveToFirst throws, and the result is true when a matching row
     * exists.
     */
    fun exists(product: FoodItem): Boolean {
        return database.writableDatabase.query(DeletedProductColumns.TABLE_NAME,
            DeletedProductColumns.allColumns, "${DeletedProductColumns.PRODUCT_ID} = ? AND ${DeletedProductColumns.DATABASE_NAME} = ?",
            arrayOf(product.servings.toText(), product.databaseName), null, null, DeletedProductColumns.NAME_SEARCH).use {
            it.moveToFirst()
        }
    }

    /**
     * Works like updateAction with ACTION fixed at 2. If the product was never saved, no row
     * matches and nothing changes.
     */
    fun markAsDone(item: FoodItem) {
        val values = ContentValues().apply { put(DeletedProductColumns.ACTION, 2) }
        val args = arrayOf(item.servings.toText(), item.databaseName)
        database.writableDatabase.update(DeletedProductColumns.TABLE_NAME, values, "${DeletedProductColumns.PRODUCT_ID} = ? AND ${DeletedProductColumns.DATABASE_NAME} = ?", args)
    }

    fun updateAction(item: FoodItem) {
        val values = ContentValues().apply { put(DeletedProductColumns.ACTION, item.action) }
        val args = arrayOf(item.servings.toText(), item.databaseName)
        database.writableDatabase.update(DeletedProductColumns.TABLE_NAME, values, "${DeletedProductColumns.PRODUCT_ID} = ? AND ${DeletedProductColumns.DATABASE_NAME} = ?", args)
    }

    /**
     * Writes item.barcode. A non-empty value takes the row out of the getUndocumented and isReady
     * selection.
     */
    fun updateDocument(item: FoodItem) {
        val values = ContentValues().apply { put(DeletedProductColumns.BARCODE, item.barcode) }
        val args = arrayOf(item.servings.toText(), item.databaseName)
        database.writableDatabase.update(DeletedProductColumns.TABLE_NAME, values, "${DeletedProductColumns.PRODUCT_ID} = ? AND ${DeletedProductColumns.DATABASE_NAME} = ?", args)
    }

    /**
     * NULL text columns become empty strings, so a NULL BARCODE reads back the same as an empty
     * one.
     */
    private fun readProduct(cursor: Cursor): FoodItem {
        val result = FoodItem()
        val name = cursor.getString(cursor.getColumnIndexOrThrow(DeletedProductColumns.NAME_SEARCH)) ?: ""
        val productId = cursor.getInt(cursor.getColumnIndexOrThrow(DeletedProductColumns.PRODUCT_ID))
        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow(DeletedProductColumns.DATABASE_NAME)) ?: ""
        val barcode = cursor.getString(cursor.getColumnIndexOrThrow(DeletedProductColumns.BARCODE)) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(DeletedProductColumns.ACTION))
        result.servings = productId
        result.name = name
        result.databaseName = databaseName
        result.barcode = barcode
        result.action = action
        return result
    }

    fun saveProduct(product: FoodItem) {
        // Products with an empty databaseName are not saved at all, because that column is half of
        // the key.
        if (!product.databaseName.isEmptyText()) {
            val values = ContentValues()
            values.put(DeletedProductColumns.NAME_SEARCH, product.lowerName)
            values.put(DeletedProductColumns.PRODUCT_ID, product.servings)
            values.put(DeletedProductColumns.DATABASE_NAME, product.databaseName)
            // BARCODE is written only when the product has one, so an update keeps any stored
            // value instead of clearing it.
            if (product.hasBarcode()) {
                values.put(DeletedProductColumns.BARCODE, product.barcode)
            }
            values.put(DeletedProductColumns.ACTION, product.action)

            val args = arrayOf(product.servings.toText(), product.databaseName)
            // Updates first and inserts only when no row matched, so saving the same product again
            // reuses its row.
            if (database.writableDatabase.update(DeletedProductColumns.TABLE_NAME, values, "${DeletedProductColumns.PRODUCT_ID} = ? AND ${DeletedProductColumns.DATABASE_NAME} = ?", args) == 0) {
                database.writableDatabase.insert(DeletedProductColumns.TABLE_NAME, null, values)
            }
        }
    }
}
