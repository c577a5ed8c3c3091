/*
 * Reads and writes rows of the Products table and maps each row to a Product whose field names do
 * not line up with the column names, so readProduct, insertProduct and updateProduct must keep the
 * same column-to-field mapping. The searches match with LIKE, keep only products for which
 * isNotMyFood() is true, and then pass the list to database.partnerDao.applyPartnerNames. Every
 * method except countByOwner is @Synchronized on this DAO, so those calls do not interleave with
 * each other.
 */
package app.db.dao

import android.content.ContentValues
import android.database.Cursor
import app.database2.PartnerDatabase
import app.model.Product
import app.model.UserProfile
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 *  Контроль работы с таблицей продуктов
 */
class ProductDao2(private val database: PartnerDatabase) {

    private val tableName = "Products"
    /**
     * Projection for all product reads; readProduct looks up each of these names with
     * getColumnIndexOrThrow, which throws if one is absent from the cursor.
     */
    private val columns = arrayOf(
        "_id",
        "Name",
        "Protein",
        "Fat",
        "Uglevod",
        "Calorie",
        "NameSearch",
        "Barcode",
        "Fiber",
        "Salt",
        "Document",
        "Action",
        "Netto",
        "Serving",
        "Owner"
    )

    /**
     * Formats values with a dot separator and six decimals whatever the device locale, e.g. 12.5
     * becomes "12.500000" and 1.0/3 becomes "0.333333"; only Protein, Fat, Uglevod and Calorie
     * pass through it.
     */
    private val numberFormat: DecimalFormat = run {
        val symbols = DecimalFormatSymbols(Locale.ROOT)
        symbols.decimalSeparator = '.'
        DecimalFormat("0.000000", symbols)
    }

    /**
     * Создаёт объект продукта из текущей записи
     */
    private fun readProduct(cursor: Cursor): Product {
        // The writers mirror this mapping: _id goes to servings, Calorie to fiber, Barcode to
        // notes, Fiber to sodium, Salt to energy, Document to barcode, Netto to sortIndex, Serving
        // to sortIndex2 and Owner to unit. databaseName and rank are the same fixed values for
        // every row read here.
        val item = Product()
        val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        val name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
        // Numeric columns are read as Float and then widened, so a stored "0.100000" comes back as
        // 0.10000000149011612 rather than 0.1.
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow("Protein")).toDouble()
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow("Fat")).toDouble()
        val carb = cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod")).toDouble()
        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie")).toDouble()
        val lowerName = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"))
        val barcode = cursor.getString(cursor.getColumnIndexOrThrow("Barcode"))
        val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber")).toDouble()
        val salt = cursor.getFloat(cursor.getColumnIndexOrThrow("Salt")).toDouble()
        var document = cursor.getString(cursor.getColumnIndexOrThrow("Document"))
        // A null Document or Owner becomes empty text, so the isNotEmpty checks on barcode and
        // unit treat a missing value as empty.
        if(document == null) {
            document = ""
        }
        val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
        val netto = cursor.getInt(cursor.getColumnIndexOrThrow("Netto"))
        val serving = cursor.getInt(cursor.getColumnIndexOrThrow("Serving"))
        var owner = cursor.getString(cursor.getColumnIndexOrThrow("Owner"))
        if(owner == null) {
            owner = ""
        }
        item.servings = id
        item.name = name
        item.protein = protein
        item.fat = fat
        item.carbs = carb
        item.fiber = calorie
        item.lowerName = lowerName
        item.databaseName = "PartnerUser.db"
        item.notes = barcode
        item.sodium = fiber
        item.energy = salt
        item.barcode = document
        item.action = action
        item.sortIndex = netto
        item.sortIndex2 = serving
        item.unit = owner
        item.rank = 2
        return item
    }

    @Synchronized
    fun deleteByOwner(partner: UserProfile) {
        val args = arrayOf(partner.email)
        // Owner is compared with the partner's email, exactly.
        database.writableDatabase.delete(tableName, "Owner = ?", args)
    }

    @Synchronized
    fun deleteProduct(product: Product) {
        // servings holds the row id, as set by readProduct.
        val args = arrayOf(toText(product.servings))
        database.writableDatabase.delete(tableName, "_id = ?", args)
    }

    fun countByOwner(partner: UserProfile): Int {
        var result = 0
        // SQLite names an expression column after its text, so the same string finds the result;
        // with no matching rows the count is 0.
        val selectColumns = arrayOf("COUNT()")
        val selArgs = arrayOf(partner.email)
        val cursor = database.readableDatabase.query(tableName, selectColumns, "Owner = ?", selArgs, null, null, null)
        if (cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndexOrThrow(selectColumns[0]))
        }
        cursor.close()
        return result
    }

    @Synchronized
    fun searchByBarcode(barcode: String): ArrayList<Product> {
        val results = ArrayList<Product>()
        // The barcode may appear anywhere in the column, and results are ordered by NameSearch. An
        // empty argument gives "%%", which matches every row with a non-null Barcode.
        val args = arrayOf("%$barcode%")
        val cursor = database.readableDatabase.query(tableName, columns, "Barcode LIKE ?", args, null, null, "NameSearch")
        if (cursor.moveToFirst()) {
            val total = cursor.count
            for (i in 0 until total) {
                val product = readProduct(cursor)
                // A skipped row still advances the cursor, so the loop visits each row once.
                if(product.isNotMyFood()) {
                    results.add(product)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        // Runs after the cursor is closed, and only on the filtered list.
        database.partnerDao.applyPartnerNames(results)
        return results
    }

    @Synchronized
    fun searchByName(text: String): ArrayList<Product> {
        val results = ArrayList<Product>()
        // Matches the text anywhere in NameSearch. SQLite LIKE ignores case only for ASCII
        // letters, so other letters must be in the same case as the stored NameSearch.
        val args = arrayOf("%$text%")
        val cursor = database.readableDatabase.query(tableName, columns, "NameSearch LIKE ?", args, null, null, "NameSearch")
        if (cursor.moveToFirst()) {
            val total = cursor.count
            for (i in 0 until total) {
                val product = readProduct(cursor)
                if(product.isNotMyFood()) {
                    results.add(product)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        database.partnerDao.applyPartnerNames(results)
        return results
    }

    @Synchronized
    fun findIdByDocument(code: String): Int {
        var result = 0
        // Empty code returns 0 without a query; if several rows share a Document, the id of the
        // first by NameSearch order is returned.
        if (code.isNotEmpty()) {
            val selArgs = arrayOf(code)
            val cursor = database.readableDatabase.query(tableName, columns, "Document = ?", selArgs, null, null, "NameSearch")
            if (cursor.moveToFirst()) {
                result = readProduct(cursor).servings
            }
            cursor.close()
        }
        return result
    }

    @Synchronized
    fun insertProduct(product: Product): Long {
        val values = ContentValues()
        values.put("Name", product.name)
        values.put("Protein", numberFormat.format(product.protein))
        values.put("Fat", numberFormat.format(product.fat))
        values.put("Uglevod", numberFormat.format(product.carbs))
        values.put("Calorie", numberFormat.format(product.fiber))
        values.put("NameSearch", product.lowerName)
        values.put("Barcode", product.notes)
        // Fiber and Salt get the raw Double values, not the six-decimal text used for the four
        // columns above.
        values.put("Fiber", product.sodium)
        values.put("Salt", product.energy)
        values.put("Document", product.barcode)
        values.put("Action", product.action)
        values.put("Netto", product.sortIndex)
        values.put("Serving", product.sortIndex2)
        values.put("Owner", product.unit)

        // Rows without an Owner or a Document are not written and 0 is returned. Otherwise insert
        // returns the new row id, or -1 when SQLite rejects the row, so callers must tell three
        // cases apart.
        return if (product.unit.isNotEmpty() && product.barcode.isNotEmpty()) {
            database.writableDatabase.insert(tableName, null, values)
        } else {
            0
        }
    }

    @Synchronized
    fun updateProduct(product: Product): Int {
        val values = ContentValues()
        values.put("Name", product.name)
        values.put("Protein", numberFormat.format(product.protein))
        values.put("Fat", numberFormat.format(product.fat))
        values.put("Uglevod", numberFormat.format(product.carbs))
        values.put("Calorie", numberFormat.format(product.fiber))
        values.put("NameSearch", product.lowerName)
        values.put("Barcode", product.notes)
        values.put("Fiber", product.sodium)
        values.put("Salt", product.energy)
        // Document and Owner are written only when the product has a value, so an update with an
        // empty barcode or unit keeps the stored one.
        if(product.hasBarcode()) {
            values.put("Document", product.barcode)
        }
        // Action is always 1 on update, whatever product.action holds.
        values.put("Action", 1)
        values.put("Netto", product.sortIndex)
        values.put("Serving", product.sortIndex2)
        if(product.unit.isNotEmpty()) {
            values.put("Owner", product.unit)
        }
        val args = arrayOf(toText(product.servings))
        // Returns the number of rows changed, which is 0 when no row has the id held in servings.
        return database.writableDatabase.update(tableName, values, "_id = ?", args)
    }
}
