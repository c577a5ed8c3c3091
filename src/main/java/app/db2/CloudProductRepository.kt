package app.db2

import android.database.sqlite.SQLiteDatabase
import app.model.FoodItem

/**
 * CloudProduct rows for the upgrade steps of app.db.SingletonUserDatabase. Columns map as in
 * ProductStore.fillProduct (_id to servings, NameSearch to lowerName).
 */
class CloudProductRepository(database: SQLiteDatabase) : BaseDao(database) {

    val all: ArrayList<FoodItem>
        get() = readProducts("CloudProduct")

    /** Deletes the row whose _id is the item's servings. */
    fun deleteProduct(product: FoodItem) {
        database.delete("CloudProduct", "_id = ?", arrayOf(product.servings.toString()))
    }
}
