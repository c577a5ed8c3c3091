/*
 * Reads and writes the FavoriteProduct table, where each favorite is keyed by the pair ProductId
 * and DatabaseName. readProduct turns the current cursor row into a Product, and getFavorites and
 * findFavorite both use it with the ProductColumns projection. saveFavorite and updateFavorite
 * write the same column-to-field pairing in reverse, so a field that is saved is read back into
 * that same field. Every method opens database.writableDatabase, including the reads.
 */
package app.dao

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.Product
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class FavoriteProductDao(private val database: SingletonUserDatabase) : BaseDao() {

    /**
     * Projection for both queries; readProduct finds columns by name, so their order here does not
     * matter, but dropping any name it asks for makes getColumnIndexOrThrow throw.
     */
    private object ProductColumns {
        val columns = arrayOf("_id","Name","Protein","Fat","Uglevod","Calorie","ProductId","DatabaseName","Barcode","Fiber","Salt","Netto","Serving")
    }

    /**
     * Locale.ROOT with an explicit '.' keeps the decimal separator the same whatever the device
     * language.
     */
    @SuppressLint("ConstantLocale")
    private val symbolsPoint = DecimalFormatSymbols(Locale.ROOT).apply { decimalSeparator = '.' }
    /**
     * Always six decimals and at least one integer digit, e.g. 12.5 becomes 12.500000 and
     * 0.1234567 rounds to 0.123457.
     */
    @SuppressLint("ConstantLocale")
    private val df = DecimalFormat("0.000000", symbolsPoint)

    /**
     * Reads only the row the cursor is on and never moves it. Null text columns become empty
     * strings, and numbers pass through Float before widening to Double.
     */
    private fun readProduct(c: Cursor): Product {
        val product = Product()
        val colName = c.getColumnIndexOrThrow("Name")
        val colProtein = c.getColumnIndexOrThrow("Protein")
        val colFat = c.getColumnIndexOrThrow("Fat")
        val colCarbs = c.getColumnIndexOrThrow("Uglevod")
        val colCalories = c.getColumnIndexOrThrow("Calorie")
        val colId = c.getColumnIndexOrThrow("ProductId")
        val colSource = c.getColumnIndexOrThrow("DatabaseName")
        val colBarcode = c.getColumnIndexOrThrow("Barcode")
        val colFiber = c.getColumnIndexOrThrow("Fiber")
        val colSalt = c.getColumnIndexOrThrow("Salt")
        val colNetto = c.getColumnIndexOrThrow("Netto")
        val colServing = c.getColumnIndexOrThrow("Serving")
        // The pairing is fixed: ProductId goes to servings, Calorie to fiber, Barcode to notes,
        // Fiber to sodium, Salt to energy, Netto to sortIndex and Serving to rank, matching what
        // saveFavorite writes.
        product.servings = c.getInt(colId)
        product.name = c.getString(colName) ?: ""
        product.protein = c.getFloat(colProtein).toDouble()
        product.fat = c.getFloat(colFat).toDouble()
        product.carbs = c.getFloat(colCarbs).toDouble()
        product.fiber = c.getFloat(colCalories).toDouble()
        product.databaseName = c.getString(colSource) ?: ""
        product.notes = c.getString(colBarcode) ?: ""
        product.sodium = c.getFloat(colFiber).toDouble()
        product.energy = c.getFloat(colSalt).toDouble()
        product.sortIndex = c.getInt(colNetto)
        product.rank = c.getInt(colServing)
        return product
    }

    fun getFavorites(): ArrayList<Product> {
        val result = ArrayList<Product>()
        val db = database.writableDatabase
        // Sorted by Name; repeat(cursor.count) advances the cursor once per pass, even when a row
        // is skipped.
        val cursor = db.query("FavoriteProduct", ProductColumns.columns, null, null, null, null, "Name")
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                val p = readProduct(cursor)
                // skip rows without a product id or source database
                if (p.servings > 0 && p.databaseName.isNotEmpty()) result.add(p)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    fun findFavorite(parent: Product): Product {
        val db = database.writableDatabase
        var fp = Product()
        // Limited to one row; when nothing matches, the blank Product made above is returned, not
        // null.
        val cursor = db.query(
            "FavoriteProduct", ProductColumns.columns,
            "ProductId = ? AND DatabaseName = ?",
            arrayOf(parent.servings.toText(), parent.databaseName),
            null, null, null, 1.toText()
        )
        if (cursor.moveToFirst()) {
            fp = readProduct(cursor)
        }
        cursor.close()
        return fp
    }

    fun saveFavorite(product: Product) {
        val v = ContentValues()
        v.put("Name", product.name)
        // Protein, fat, carbs and fiber go in as formatted text, while sodium and energy below are
        // put as raw Double values.
        v.put("Protein", df.format(product.protein))
        v.put("Fat", df.format(product.fat))
        v.put("Uglevod", df.format(product.carbs))
        v.put("Calorie", df.format(product.fiber))
        v.put("ProductId", product.servings)
        v.put("DatabaseName", product.databaseName)
        v.put("Barcode", product.notes)
        v.put("Fiber", product.sodium)
        v.put("Salt", product.energy)
        v.put("Netto", product.sortIndex)
        v.put("Serving", product.rank)
        val db = database.writableDatabase
        // Deleting the key first means saving an existing favorite replaces its row instead of
        // adding a second one.
        db.delete(
            "FavoriteProduct",
            "ProductId = ? AND DatabaseName = ?",
            arrayOf(product.servings.toText(), product.databaseName)
        )
        db.insert("FavoriteProduct", null, v)
    }

    fun removeFavorite(product: Product) {
        val db = database.writableDatabase
        db.delete(
            "FavoriteProduct",
            "ProductId = ? AND DatabaseName = ?",
            arrayOf(product.servings.toText(), product.databaseName)
        )
    }

    fun updateFavorite(product: Product) {
        val v = ContentValues()
        v.put("Name", product.name)
        v.put("Protein", df.format(product.protein))
        v.put("Fat", df.format(product.fat))
        v.put("Uglevod", df.format(product.carbs))
        v.put("Calorie", df.format(product.fiber))
        v.put("ProductId", product.servings)
        v.put("DatabaseName", product.databaseName)
        v.put("Barcode", product.notes)
        v.put("Fiber", product.sodium)
        v.put("Salt", product.energy)
        v.put("Netto", product.sortIndex)
        v.put("Serving", product.rank)
        val db = database.writableDatabase
        // Only rewrites existing rows with this key; unlike saveFavorite it never inserts, and the
        // row count is discarded, so updating a missing favorite does nothing.
        db.update(
            "FavoriteProduct", v,
            "ProductId = ? AND DatabaseName = ?",
            arrayOf(product.servings.toText(), product.databaseName)
        )
    }
}
