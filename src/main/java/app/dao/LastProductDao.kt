/*
 * Caches product snapshots in the LastProduct table, keyed by the ProductId column (filled from
 * getServings()) together with DatabaseName. saveProduct deletes any row with that key before
 * inserting, so a key keeps at most one row; updateProduct rewrites that row in place, and
 * getProduct and deleteProduct match on the same pair. Each write also copies the key into
 * SourceId and SourceDatabase, and readProduct prefers those source columns when they are set, so
 * a product read back carries a key that finds its own row again. Protein, fat, Uglevod and
 * Calorie values are stored as six-decimal text from one shared formatter.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.db.SingletonUserDatabase
import app.model.FoodItem
import app.model.isNotEmptyText
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * DAO for the LastProduct table, which caches recently used products.
 */
class LastProductDao(private val database: SingletonUserDatabase) : BaseDao() {
    /**
     * Column names of the LastProduct table.
     */
    private class LastProductColumns {
        companion object {
            /**
             * Every query projects all of these columns, and readProduct finds each one by name,
             * so dropping a name here makes getColumnIndexOrThrow throw at read time.
             */
            val COLUMNS: Array<String> = arrayOf<String>(
                "_id",
                "Date",
                "Name",
                "Protein",
                "Fat",
                "Uglevod",
                "Calorie",
                "ProductId",
                "DatabaseName",
                "Barcode",
                "Fiber",
                "Salt",
                "Netto",
                "Serving",
                "SourceDatabase",
                "SourceDocument",
                "SourceId"
            )
        }
    }


    /**
     * Turns protein, fat, Uglevod and Calorie values into text with exactly six decimals before
     * they are written.
     */
    private var decimalFormat: DecimalFormat

    init {
        // Locale.ROOT with a forced '.' separator keeps the stored text the same on every device
        // locale, e.g. 12.5 becomes "12.500000" and never "12,500000".
        val localeItems = DecimalFormatSymbols(Locale.ROOT)
        localeItems.setDecimalSeparator('.')
        this.decimalFormat = DecimalFormat("0.000000", localeItems)
    }

    /**
     * Erases a product record from the cache.
     */
    fun deleteProduct(product: FoodItem) {
        val db: SQLiteDatabase = database.getWritableDatabase()

        val whereClause = "ProductId = ? AND DatabaseName = ?"
        // The key is the servings value as text plus the database name, the same pair every other
        // method here matches on.
        val whereArgs: Array<String?> = arrayOf<String?>(toText(product.getServings()), product.getDatabaseName())
        db.delete("LastProduct", whereClause, whereArgs)
    }

    /**
     * Fetches cached product records logged within a certain date bracket.
     */
    fun getProductsBetween(startDate: String, endDate: String): ArrayList<FoodItem> {
        val productList: ArrayList<FoodItem> = ArrayList<FoodItem>()

        val db: SQLiteDatabase = database.getWritableDatabase()

        val columns = LastProductColumns.COLUMNS
        // BETWEEN includes both bounds, so rows dated exactly startDate or endDate are returned,
        // ordered by Date.
        val selection = "Date BETWEEN ? AND ?"
        val selectionArgs = arrayOf<String?>(startDate, endDate)
        val orderBy = "Date"
        val cursor = db.query("LastProduct", columns, selection, selectionArgs, null, null, orderBy)

        if (cursor.moveToFirst()) {
            val records = cursor.getCount()

            for (i in 0..<records) {
                val product = readProduct(cursor)
                // Uses the key resolved by readProduct, which may come from the source columns,
                // and drops rows whose id is zero or below or whose database name is empty, so
                // every returned product has a usable key.
                if (product.getServings() > 0 && product.getDatabaseName().length > 0) productList.add(product)

                cursor.moveToNext()
            }
        }
        cursor.close()

        return productList
    }

    /**
     * Fetches cached information for a specific product.
     */
    fun getProduct(product: FoodItem): FoodItem {
        var returnProduct = FoodItem()

        val db: SQLiteDatabase = database.getWritableDatabase()

        val columns = LastProductColumns.COLUMNS
        val selection = "ProductId = ? AND DatabaseName = ?"
        val selectionArgs = arrayOf<String?>(toText(product.getServings()), product.getDatabaseName())
        val cursor = db.query("LastProduct", columns, selection, selectionArgs, null, null, null)

        // Only the first match is read; with no match a fresh FoodItem() is returned instead of
        // null, so callers must inspect its fields to detect a miss.
        if (cursor.moveToFirst()) returnProduct = readProduct(cursor)
        cursor.close()

        return returnProduct
    }

    /**
     * Builds a `ContentValues` collection and inserts a snapshot of a product history entry,
     * after deleting existing entries with the same product id and database name.
     *
     * @return The row id of the inserted entry.
     */
    fun saveProduct(product: FoodItem, date: String?): Long {
        val values = ContentValues()
        values.put("Date", date)
        values.put("Name", product.getName())
        values.put("Protein", decimalFormat.format(product.getProtein()))
        values.put("Fat", decimalFormat.format(product.getFat()))
        values.put("Uglevod", decimalFormat.format(product.getCarbs()))
        values.put("Calorie", decimalFormat.format(product.getFiber()))
        // The same servings value is also written to SourceId below, which readProduct prefers
        // whenever it is above zero.
        values.put("ProductId", product.getServings())
        values.put("DatabaseName", product.getDatabaseName())
        values.put("Barcode", product.getNotes())
        values.put("Fiber", product.getSodium().toDouble())
        values.put("Salt", product.getEnergy().toDouble())
        values.put("Netto", product.getSortIndex())
        values.put("Serving", product.getRank())
        values.put("SourceId", product.getServings())
        values.put("SourceDatabase", product.getDatabaseName())
        // Barcode wins when it is non-empty, otherwise brand is stored; readProduct later copies
        // this one value into both fields.
        values.put("SourceDocument", (if (isNotEmptyText(product.getBarcode())) product.getBarcode() else product.getBrand()))

        val db: SQLiteDatabase = database.getWritableDatabase()

        val whereClause = "ProductId = ? AND DatabaseName = ?"
        val whereArgs: Array<String?> = arrayOf<String?>(toText(product.getServings()), product.getDatabaseName())
        // Deleting first keeps a single row per key; SQLiteDatabase.insert returns the new row id,
        // or -1 if the insert fails.
        db.delete("LastProduct", whereClause, whereArgs)
        return db.insert("LastProduct", null, values)
    }

    /**
     * Converts row columns into a `FoodItem` instance, preferring the source id
     * and source database where they are set.
     */
    fun readProduct(cursor: Cursor): FoodItem {
        val product = FoodItem()

        val name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
        val proteins: Float = cursor.getFloat(cursor.getColumnIndexOrThrow("Protein"))
        val fat: Float = cursor.getFloat(cursor.getColumnIndexOrThrow("Fat"))
        val carbs: Float = cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod"))
        val fiber: Float = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
        val servings: Int = cursor.getInt(cursor.getColumnIndexOrThrow("ProductId"))
        // A null DatabaseName becomes "", which the isNotEmptyText check below treats as unset.
        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
        val notes = cursor.getString(cursor.getColumnIndexOrThrow("Barcode"))
        val sodium: Float = cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber"))
        val energy: Float = cursor.getFloat(cursor.getColumnIndexOrThrow("Salt"))
        val sortIndex: Int = cursor.getInt(cursor.getColumnIndexOrThrow("Netto"))
        val rank: Int = cursor.getInt(cursor.getColumnIndexOrThrow("Serving"))
        val sourceDatabaseName = cursor.getString(cursor.getColumnIndexOrThrow("SourceDatabase")) ?: ""
        val sourceDocument = cursor.getString(cursor.getColumnIndexOrThrow("SourceDocument"))
        val sourceId = cursor.getInt(cursor.getColumnIndexOrThrow("SourceId"))

        // SourceId wins when positive; e.g. SourceId 0 and ProductId 7 give servings 7, while
        // SourceId 9 gives 9 whatever ProductId holds.
        product.setServings((if (sourceId > 0) sourceId else servings))
        product.setName(name ?: "")
        product.setProtein(proteins)
        product.setFat(fat)
        product.setCarbs(carbs)
        product.setFiber(fiber)
        // An empty SourceDatabase falls back to DatabaseName, mirroring the id choice above.
        product.setDatabaseName((if (isNotEmptyText(sourceDatabaseName)) sourceDatabaseName else databaseName))
        product.setNotes(notes ?: "")
        product.setSodium(sodium)
        product.setEnergy(energy)
        product.setSortIndex(sortIndex)
        product.setRank(rank)
        // Barcode and brand both get the single stored value, so a product saved with only a brand
        // reads back with its barcode equal to that brand.
        product.setBarcode(sourceDocument ?: "")
        product.setBrand(sourceDocument ?: "")

        return product
    }

    /**
     * Updates the cached entry with the product's id and database name.
     */
    fun updateProduct(product: FoodItem) {
        val values = ContentValues()
        values.put("Name", product.getName())
        values.put("Protein", decimalFormat.format(product.getProtein()))
        values.put("Fat", decimalFormat.format(product.getFat()))
        values.put("Uglevod", decimalFormat.format(product.getCarbs()))
        values.put("Calorie", decimalFormat.format(product.getFiber()))
        values.put("ProductId", product.getServings())
        values.put("DatabaseName", product.getDatabaseName())
        values.put("Barcode", product.getNotes())
        values.put("Fiber", product.getSodium().toDouble())
        values.put("Salt", product.getEnergy().toDouble())
        values.put("Netto", product.getSortIndex())
        values.put("Serving", product.getRank())
        values.put("SourceId", product.getServings())
        values.put("SourceDatabase", product.getDatabaseName())
        values.put("SourceDocument", (if (isNotEmptyText(product.getBarcode())) product.getBarcode() else product.getBrand()))

        val db: SQLiteDatabase = database.getWritableDatabase()

        val whereClause = "ProductId = ? AND DatabaseName = ?"
        val whereArgs: Array<String?> = arrayOf<String?>(toText(product.getServings()), product.getDatabaseName())
        // The row is found by the product's current key and ProductId is rewritten with that same
        // value, so the key itself never changes here; if no row matches, nothing is written and
        // the zero row count is ignored.
        db.update("LastProduct", values, whereClause, whereArgs)
    }
}
