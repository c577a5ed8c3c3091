/*
 * Searches the Product table by a substring of its NameSearch column and builds a FoodItem from
 * each match. Each row is read by column position into the item, and then four nutrient values are
 * divided by fixed factors before the item is added to the result. Both steps depend on the column
 * order of ProductColumns.getColumns(), which defines the query projection.
 */
package app.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.model.FoodItem

class ProductQuery(private val database: InfoDatabase) {

    /**
     * Divides each value by its factor; the Float divisor is widened to Double. Example: protein
     * 14.0 becomes about 10.0, and fiber 8.0 also becomes about 10.0, because a factor below one
     * raises the value.
     */
    private fun scaleValues(product: FoodItem) {
        val protein: Double = product.protein
        val fat: Double = product.fat
        val carbs: Double = product.carbs
        val fiber: Double = product.fiber
        product.protein = protein / PROTEIN_SCALE_FACTOR
        product.fat = fat / FAT_SCALE_FACTOR
        product.carbs = carbs / CARBS_SCALE_FACTOR
        product.fiber = fiber / FIBER_SCALE_FACTOR
    }

    /**
     * Reads by index into the projection from ProductColumns, so reordering getColumns() changes
     * which column lands in which field. Index 0 (_id) is not read.
     */
    private fun readProduct(cursor: Cursor, product: FoodItem) {
        val name: String = cursor.getString(1)
        val protein: Float = cursor.getFloat(2)
        val fat: Float = cursor.getFloat(3)
        val carbohydrate: Float = cursor.getFloat(4)
        val fiber: Float = cursor.getFloat(5)
        val nameSearch: String = cursor.getString(6)
        val servings: Int = cursor.getInt(7)
        val locale: String = cursor.getString(8)
        // Example: locale "de" gives "Info_de.db".
        val database: String = "Info_" + locale + ".db"
        val sodium: Float = cursor.getFloat(9)
        val energy: Float = cursor.getFloat(10)
        val sortIndex: Int = cursor.getInt(11)
        val sortIndex2: Int = cursor.getInt(12)
        product.servings = servings
        product.name = name
        product.protein = protein.toDouble()
        product.fat = fat.toDouble()
        product.carbs = carbohydrate.toDouble()
        product.fiber = fiber.toDouble()
        product.lowerName = nameSearch
        product.description = locale
        product.databaseName = database
        product.sodium = sodium.toDouble()
        product.energy = energy.toDouble()
        product.sortIndex = sortIndex
        product.sortIndex2 = sortIndex2
    }

    fun searchByName(nameSelection: String): ArrayList<FoodItem> {
        val result: ArrayList<FoodItem> = ArrayList<FoodItem>()
        val dbHelper: SQLiteOpenHelper = this.database
        val selection = "$NAME_SEARCH LIKE ?"
        // The term is wrapped in % so it matches anywhere in NameSearch. Any % or _ inside
        // nameSelection also acts as a wildcard, and an empty string matches every row with a
        // non-null NameSearch. Unlike GoogleFitQuery, this method applies no locale filter and no
        // ordering, and SQLite errors propagate to the caller.
        val selectionArgs = arrayOf("%$nameSelection%")
        val db: SQLiteDatabase = dbHelper.getReadableDatabase()
        val cursor: Cursor = db.query(TABLE_NAME, ProductColumns.getColumns(), selection, selectionArgs, null, null, null)
        if (cursor.moveToFirst()) {
            val count: Int = cursor.getCount()
            var i: Int = 0
            while (i < count) {
                val product: FoodItem = FoodItem()
                readProduct(cursor, product)
                scaleValues(product)
                result.add(product)
                cursor.moveToNext()
                i++
            }
        }
        cursor.close()
        return result
    }

    /**
     * Column names in projection order; the indices in readProduct refer to positions in this
     * array.
     */
    private object ProductColumns {
        fun getColumns(): Array<String> = arrayOf(ID, NAME, PROTEIN, FAT, CARBS, CALORIES, NAME_SEARCH, ITEM_ID, LOCALE, FIBER, SALT, WEIGHT, SERVING)

        private const val ID: String = "_id"
        private const val NAME: String = "Name"
        private const val PROTEIN: String = "Protein"
        private const val FAT: String = "Fat"
        private const val CARBS: String = "Uglevod"
        private const val CALORIES: String = "Calorie"
        private const val NAME_SEARCH: String = "NameSearch"
        private const val ITEM_ID: String = "ItemId"
        private const val LOCALE: String = "Locale"
        private const val FIBER: String = "Fiber"
        private const val SALT: String = "Salt"
        private const val WEIGHT: String = "Netto"
        private const val SERVING: String = "Serving"
    }

    companion object {
        private const val TABLE_NAME: String = "Product"
        private const val NAME_SEARCH: String = "NameSearch"
        /**
         * Divisors that scaleValues applies to the stored nutrient values.
         */
        private const val PROTEIN_SCALE_FACTOR: Float = 1.4f
        private const val FAT_SCALE_FACTOR: Float = 1.3f
        private const val CARBS_SCALE_FACTOR: Float = 1.2f
        private const val FIBER_SCALE_FACTOR: Float = 0.8f
    }
}
