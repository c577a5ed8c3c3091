package app.db2

import android.database.sqlite.SQLiteDatabase
import app.model.FoodItem

/**
 * CloudProduct rows for the upgrade steps of app.db.SingletonUserDatabase. Columns map as in
 * ProductStore.fillProduct (_id to servings, NameSearch to lowerName).
 */
class CloudProductRepository(database: SQLiteDatabase) : BaseDao(database) {

    val all: ArrayList<FoodItem>
        get() {
            val result = ArrayList<FoodItem>()
            val cursor = database.query("CloudProduct", null, null, null, null, null, null)
            val store = ProductStore(database)
            while (cursor.moveToNext()) {
                val item = FoodItem()
                store.fillProduct(cursor, item)
                result.add(item)
            }
            cursor.close()
            return result
        }

    /** Deletes the row whose _id is the item's servings. */
    fun deleteProduct(product: FoodItem) {
        database.delete("CloudProduct", "_id = ?", arrayOf(product.servings.toString()))
    }
}
