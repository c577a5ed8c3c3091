package app.db2

import android.database.sqlite.SQLiteDatabase
import app.model.FoodItem

/**
 * Base of the app.db2 stores used by the upgrade steps: each works on the database it was given.
 */
abstract class BaseDao(val database: SQLiteDatabase) {

    /** Every row of a product table, read as ProductStore.fillProduct maps the columns. */
    protected fun readProducts(table: String): ArrayList<FoodItem> {
        val result = ArrayList<FoodItem>()
        val cursor = database.query(table, null, null, null, null, null, null)
        val store = ProductStore(database)
        while (cursor.moveToNext()) {
            val item = FoodItem()
            store.fillProduct(cursor, item)
            result.add(item)
        }
        cursor.close()
        return result
    }
}
