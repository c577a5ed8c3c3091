/*
 * Searches the Product table of a SingletonInfoDatabase for a substring of the NameSearch column
 * and returns Products whose nutrient values have been scaled back. Each row is read by column
 * position in the order set by Column.all(). decode then divides protein, fat, uglevod and calorie
 * by fixed factors, and encode multiplies them by the same factors.
 */
package com.obvolix.caloriecount.database.info.singleton

import android.database.Cursor

import com.obvolix.caloriecount.objects.Product

class ProductTable(val database: SingletonInfoDatabase) {

    fun getProduct(nameSelection: String): ArrayList<Product> {
        val list = ArrayList<Product>()

        // The argument is wrapped in % so it matches anywhere in NameSearch, and any % or _ inside
        // nameSelection also acts as a wildcard. An empty selection gives "%%", which matches
        // every row whose NameSearch is not null.
        database.readableDatabase.query(
            tableName, Column.all(), "${Column.nameSearch} LIKE ?",
            arrayOf("%${nameSelection}%"), null, null, null,
        ).run {
            if (moveToFirst()) {
                for(i in 0 until count) {
                    val product = Product()
                    parseProduct(this, product)
                    decode(product)
                    list.add(product)
                    moveToNext()
                }
            }

            close()
        }

        return list
    }

    /**
     * Reads columns by index, so index i here must stay column i in Column.all(). Index 0, the _id
     * column, is never read, and product.id comes from ItemId at index 7.
     */
    private fun parseProduct(cursor: Cursor, product: Product) {
        val name = cursor.getString(1)
        val protein = cursor.getFloat(2)
        val fat = cursor.getFloat(3)
        val uglevod = cursor.getFloat(4)
        val calorie = cursor.getFloat(5)
        val nameSearch = cursor.getString(6)
        val itemId = cursor.getInt(7)
        val locale = cursor.getString(8)
        // Derived rather than read: for example, locale "en" gives "Info_en.db".
        val databaseName = "Info_" + locale + ".db"
        val fiber = cursor.getFloat(9)
        val salt = cursor.getFloat(10)
        val netto = cursor.getInt(11)
        val serving = cursor.getInt(12)

        product.id = itemId
        product.name = name
        product.protein = protein
        product.fat = fat
        product.uglevod = uglevod
        product.calorie = calorie
        product.lowerCaseName = nameSearch
        product.locale = locale
        product.databaseName = databaseName
        product.fiber = fiber
        product.salt = salt
        product.netto = netto
        product.serving = serving
    }

    /**
     * Stored values equal the real values times these factors. For example, a stored protein of 14
     * decodes to 10, and a stored calorie of 80 decodes to 100.
     */
    private val proteinObfuscateValue = 1.4F
    private val fatObfuscateValue = 1.3F
    private val uglevodObfuscateValue = 1.2F
    private val calorieObfuscateValue = 0.8F

    /**
     * Reverses decode: applying encode and then decode returns each value, up to float rounding.
     */
    private fun encode(product: Product) {
        val protein = product.protein
        val fat = product.fat
        val uglevod = product.uglevod
        val calorie = product.calorie
        product.protein = protein * proteinObfuscateValue
        product.fat = fat * fatObfuscateValue
        product.uglevod = uglevod * uglevodObfuscateValue
        product.calorie = calorie * calorieObfuscateValue
    }

    private fun decode(product: Product) {
        val protein = product.protein
        val fat = product.fat
        val uglevod = product.uglevod
        val calorie = product.calorie
        product.protein = protein / proteinObfuscateValue
        product.fat = fat / fatObfuscateValue
        product.uglevod = uglevod / uglevodObfuscateValue
        product.calorie = calorie / calorieObfuscateValue
    }

    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val calorie = "Calorie"
        const val nameSearch = "NameSearch"
        const val itemId = "ItemId"
        const val locale = "Locale"
        const val fiber = "Fiber"
        const val salt = "Salt"
        const val netto = "Netto"
        const val serving = "Serving"

        /**
         * The order of this array fixes the cursor indexes that parseProduct reads, so reordering
         * it changes which column fills which field.
         */
        fun all(): Array<String> {
            return arrayOf(
                id, name, protein, fat, uglevod, calorie, nameSearch, itemId, locale, fiber, salt, netto, serving,
            )
        }
    }

    companion object {
        const val tableName = "Product"
    }
}
