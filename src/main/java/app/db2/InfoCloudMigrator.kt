package app.db2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.model.FoodItem

/**
 * DeletedProduct rows (products of the reference databases the user removed) for the upgrade
 * steps of app.db.SingletonUserDatabase: _id to servings, NameSearch to lowerName.
 */
class InfoCloudMigrator(database: SQLiteDatabase) : BaseDao(database) {

    val all: ArrayList<FoodItem>
        get() = readProducts("DeletedProduct")

    /** Retags every row of oldDatabaseName. A null new name stores NULL. */
    fun renameDatabase(newDatabaseName: String?, oldDatabaseName: String) {
        database.update("DeletedProduct", ContentValues().apply {
            put("DatabaseName", newDatabaseName)
        }, "DatabaseName = ?", arrayOf(oldDatabaseName))
    }

    /** Deletes the row whose _id is the item's servings. */
    fun deleteProduct(product: FoodItem) {
        database.delete("DeletedProduct", "_id = ?", arrayOf(product.servings.toString()))
    }
}
