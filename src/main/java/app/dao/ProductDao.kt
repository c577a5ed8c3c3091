/*
 * Reads and writes rows of the Product table in the user database through the Android SQLite API,
 * turning each row into a Product or into a text-only ProductInfo. The query methods share one
 * pattern: open the writable database, query with the column list from Columns, walk the cursor
 * from its first row, map each row through readProduct, then close the cursor. Sync state lives in
 * the Document and Action columns. updateProduct sets Action to 1, markForDeletion sets it to 2
 * and updateDocument fills Document. isReady, isReadyFor, getUndocumented and countPending then
 * find rows by those columns.
 */
package app.dao

import app.sync.FirestoreSyncManager.ReadyCondition
import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.Product
import app.model.ProductInfo
import app.model.isNotEmptyText
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.ArrayList

/**
 * Implements ReadyCondition by reporting whether any Product row still needs syncing. It holds no
 * cached rows: every call goes back to the database it was given.
 */
class ProductDao(private val database: SingletonUserDatabase) : BaseDao(), ReadyCondition {
    /**
     * Shared by insert and updateProduct so that the Protein, Fat, Uglevod and Calorie columns are
     * written as fixed-point text.
     */
    private val decimalFormat: DecimalFormat
    init {
        // Locale.ROOT with an explicit '.' keeps the output the same on every device locale. With
        // the "0.000000" pattern, 12.5 becomes "12.500000" and 0.1234567 is rounded to "0.123457".
        val symbols = DecimalFormatSymbols(Locale.ROOT)
        symbols.decimalSeparator = '.'
        decimalFormat = DecimalFormat("0.000000", symbols)
    }

    /**
     * Maps the row the cursor currently points at and does not move the cursor. Every column must
     * be in the cursor's projection, or getColumnIndexOrThrow throws. Null text columns become an
     * empty string.
     */
    private fun readProduct(cursor: Cursor): Product {
        val product = Product()
        val idIndex = cursor.getColumnIndexOrThrow(Columns._ID)
        val id = cursor.getInt(idIndex)
        val nameIndex = cursor.getColumnIndexOrThrow(Columns.NAME)
        val name = cursor.getString(nameIndex) ?: ""
        val proteinIndex = cursor.getColumnIndexOrThrow(Columns.PROTEIN)
        val protein = cursor.getFloat(proteinIndex)
        val fatIndex = cursor.getColumnIndexOrThrow(Columns.FAT)
        val fat = cursor.getFloat(fatIndex)
        val carbsIndex = cursor.getColumnIndexOrThrow(Columns.CARBS)
        val carbs = cursor.getFloat(carbsIndex)
        // The Calorie column lands in product.fiber. insert and updateProduct write product.fiber
        // back to Calorie, so a read followed by a write keeps the value in the same column.
        val caloriesIndex = cursor.getColumnIndexOrThrow("Calorie")
        val calories = cursor.getFloat(caloriesIndex)
        val lowerNameIndex = cursor.getColumnIndexOrThrow(Columns.LOWER_NAME)
        val lowerName = cursor.getString(lowerNameIndex) ?: ""
        // The Barcode column goes to product.notes, while the Document column, read below, goes to
        // product.barcode. Barcode searches therefore match notes, and the isBarcodeEmpty and
        // hasBarcode checks concern Document.
        val barcodeIndex = cursor.getColumnIndexOrThrow(Columns.BARCODE)
        val barcode1 = cursor.getString(barcodeIndex) ?: ""
        // The Fiber and Salt columns are kept in product.sodium and product.energy. insert and
        // updateProduct write them back to the same columns.
        val sodiumIndex = cursor.getColumnIndexOrThrow("Fiber")
        val sodium = cursor.getFloat(sodiumIndex)
        val energyIndex = cursor.getColumnIndexOrThrow("Salt")
        val energy = cursor.getFloat(energyIndex)
        val barcodeIndex2 = cursor.getColumnIndexOrThrow("Document")
        val barcode2 = cursor.getString(barcodeIndex2) ?: ""
        val actionIndex = cursor.getColumnIndexOrThrow("Action")
        val action = cursor.getInt(actionIndex)
        val ntIndex = cursor.getColumnIndexOrThrow("Netto")
        val nt = cursor.getInt(ntIndex)
        val spIndex = cursor.getColumnIndexOrThrow("Serving")
        val sp = cursor.getInt(spIndex)
        val brandIndex = cursor.getColumnIndexOrThrow("ReservedDocument")
        val brand = cursor.getString(brandIndex) ?: ""
        // The row's _id is stored in servings. delete, markForDeletion, updateProduct,
        // updateAction and updateDocument all use servings as the row key, so a Product must come
        // from this DAO before those calls can find its row.
        product.servings = id
        product.name = name
        product.protein = protein.toDouble()
        product.fat = fat.toDouble()
        product.carbs = carbs.toDouble()
        product.fiber = calories.toDouble()
        product.lowerName = lowerName
        // Products read here always come from the user database
        product.name3 = "User.db"
        product.notes = barcode1
        product.sodium = sodium.toDouble()
        product.energy = energy.toDouble()
        product.barcode = barcode2
        product.action = action
        product.sortIndex = nt
        product.secondarySortIndex = sp
        product.brand = brand
        // Every Product built here gets rank 2.
        product.rank = 2
        return product
    }

    /**
     * Returns true as soon as one row has an empty or NULL Document. The single bound "" fills the
     * "Document = ?" placeholder, and the limit of 1 stops the scan at the first hit. The cursor
     * is closed before the result is returned.
     */
    override fun isReady(): Boolean {
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val columns = Columns.getColumns()
        val selection = "Document = ? OR Document is null "
        val selectionArgs = arrayOf("")
        val orderBy: String? = null
        val having: String? = null
        val groupBy: String? = null
        val limit: String? = toText(1)
        val cursor = sqliteDatabase.query(
            table, columns, selection,
            selectionArgs, orderBy, having, groupBy, limit
        )
        val row = cursor.moveToFirst()
        cursor.close()
        return row
    }

    /**
     * Returns true when at least one row has exactly the given Action value. For example,
     * isReadyFor(2) is true while any row flagged by markForDeletion is still present.
     */
    override fun isReadyFor(action: Int): Boolean {
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val columns = Columns.getColumns()
        val selection = Columns.ACTION + " = ?"
        val selectionArgs = arrayOf(action.toString())
        val orderBy: String? = null
        val having: String? = null
        val groupBy: String? = null
        val limit: String? = toText(1)
        val cursor = sqliteDatabase.query(
            table, columns, selection,
            selectionArgs, orderBy, having, groupBy, limit
        )
        val row = cursor.moveToFirst()
        cursor.close()
        return row
    }

    /**
     * Rows whose Document is empty are removed at once. Other rows stay in the table and are only
     * flagged with Action 2, which countPending and getByAction(2, …) can then see.
     */
    fun save(product: Product) {
        if (product.isBarcodeEmpty) {
            delete(product)
        } else {
            markForDeletion(product)
        }
    }

    /**
     * Deletes by _id taken from servings. If no row has that id, nothing happens and no error is
     * raised.
     */
    fun delete(product: Product) {
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val selection = "" + Columns._ID + " = ?"
        val selectionArgs = arrayOf(toText(product.servings))
        sqliteDatabase.delete(table, selection, selectionArgs)
    }

    /**
     * Substring match on the Barcode column. For example, "400" is bound as "%400%" and matches
     * "14005". Any % or _ in the input also acts as a LIKE wildcard. Results are ordered by
     * NameSearch.
     */
    fun searchByBarcode(like: String): ArrayList<Product> {
        val products = ArrayList<Product>()
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val columns = Columns.getColumns()
        val selection = Columns.BARCODE + " LIKE ?"
        val selectionArgs = arrayOf("%" + like + "%")
        val groupBy: String? = null
        val having: String? = null
        val orderBy: String? = Columns.LOWER_NAME
        val cursor = sqliteDatabase.query(
            table, columns, selection, selectionArgs, groupBy,
            having, orderBy
        )
        // A RecipeDao is created per call. refreshProductHasIngredients runs on each row before
        // the isNotMyFood filter. Its return value is ignored here, whereas getAllSortedByName
        // stores it in isSynced.
        val recipeDao = RecipeDao(database)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            // The row count is read once. Each pass reads the current row and then advances, so
            // the loop visits every row in order.
            for (i in 0 until count) {
                val product = readProduct(cursor)
                recipeDao.refreshProductHasIngredients(product)
                if (product.isNotMyFood) {
                    products.add(product)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return products
    }

    /**
     * Converts the int with toText and delegates to findById, so it also returns an empty Product
     * when no row matches.
     */
    fun findByIdValue(id: Int): Product {
        return findById(toText(id))
    }

    /**
     * The second parameter is passed as the query's LIMIT, not as a sort key. For example,
     * getByAction(1, 50) returns at most 50 rows with Action 1, in whatever order SQLite yields,
     * since no ORDER BY is given. Rows are not filtered by isNotMyFood.
     */
    fun getByAction(action: Int, orderBy: Int): ArrayList<Product> {
        val products = ArrayList<Product>()
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val columns = Columns.getColumns()
        val selection = Columns.ACTION + " = ?"
        val selectionArgs = arrayOf(toText(action))
        val groupBy: String? = null
        val a2: String? = null
        val a3: String? = null
        val limit = toText(orderBy)
        val cursor = sqliteDatabase.query(
            table, columns, selection,
            selectionArgs, groupBy, a2, a3, limit
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                products.add(readProduct(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return products
    }

    /**
     * Returns every row ordered by NameSearch and keeps only those where isNotMyFood holds. Before
     * the filter, each Product's isSynced is set from RecipeDao.refreshProductHasIngredients.
     */
    fun getAllSortedByName(): ArrayList<Product> {
        val products = ArrayList<Product>()
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val columns = Columns.getColumns()
        val selection: String? = null
        val a: Array<String>? = null
        val a2: String? = null
        val a3: String? = null
        val orderBy = Columns.LOWER_NAME
        val cursor = sqliteDatabase.query(
            table, columns, selection, a,
            a2, a3, orderBy
        )
        val recipeDao = RecipeDao(database)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val product = readProduct(cursor)
                product.isSynced = recipeDao.refreshProductHasIngredients(product)
                if (product.isNotMyFood) {
                    products.add(product)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return products
    }

    /**
     * Reads every column with getString, so numbers keep their stored text (for example
     * "12.500000") rather than being parsed. A NULL _id becomes "0" and other NULLs become "".
     */
    fun getAllSummaries(): ArrayList<ProductInfo> {
        val products = ArrayList<ProductInfo>()
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val columns = Columns.getColumns()
        val selection: String? = null
        val a: Array<String>? = null
        val a2: String? = null
        val a3: String? = null
        val a4: String? = null
        val cursor = sqliteDatabase.query(
            table, columns, selection, a,
            a2, a3, a4
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val product = ProductInfo()
                val idIndex =
                    cursor.getColumnIndexOrThrow(Columns._ID)
                var id = cursor.getString(idIndex)
                if (id == null) {
                    id = "0"
                }
                val tradeNameIndex =
                    cursor.getColumnIndexOrThrow(Columns.NAME)
                var tradeName = cursor.getString(tradeNameIndex)
                if (tradeName == null) {
                    tradeName = ""
                }
                val proteinIndex =
                    cursor.getColumnIndexOrThrow(Columns.PROTEIN)
                var protein = cursor.getString(proteinIndex)
                if (protein == null) {
                    protein = ""
                }
                val fatIndex = cursor.getColumnIndexOrThrow(Columns.FAT)
                var fat = cursor.getString(fatIndex)
                if (fat == null) {
                    fat = ""
                }
                val carbsIndex =
                    cursor.getColumnIndexOrThrow(Columns.CARBS)
                var carbs = cursor.getString(carbsIndex)
                if (carbs == null) {
                    carbs = ""
                }
                val caloriesIndex =
                    cursor.getColumnIndexOrThrow("Calorie")
                var calories = cursor.getString(caloriesIndex)
                if (calories == null) {
                    calories = ""
                }
                val lowerNameIndex =
                    cursor.getColumnIndexOrThrow(Columns.LOWER_NAME)
                var lowerName = cursor.getString(lowerNameIndex)
                if (lowerName == null) {
                    lowerName = ""
                }
                val barcodeIndex =
                    cursor.getColumnIndexOrThrow(Columns.BARCODE)
                var barcode = cursor.getString(barcodeIndex)
                if (barcode == null) {
                    barcode = ""
                }
                val barcodeIndex2 =
                    cursor.getColumnIndexOrThrow("Fiber")
                var barcode2 = cursor.getString(barcodeIndex2)
                if (barcode2 == null) {
                    barcode2 = ""
                }
                val barcodeIndex3 =
                    cursor.getColumnIndexOrThrow("Salt")
                var barcode3 = cursor.getString(barcodeIndex3)
                if (barcode3 == null) {
                    barcode3 = ""
                }
                val barcodeIndex4 =
                    cursor.getColumnIndexOrThrow("Document")
                var barcode4 = cursor.getString(barcodeIndex4)
                if (barcode4 == null) {
                    barcode4 = ""
                }
                val actionIndex =
                    cursor.getColumnIndexOrThrow("Action")
                cursor.getString(actionIndex)
                val brandIndex =
                    cursor.getColumnIndexOrThrow("ReservedDocument")
                var brand = cursor.getString(brandIndex)
                if (brand == null) {
                    brand = ""
                }
                // The values land one field over from their column names: Protein into brand, Fat
                // into protein, Uglevod into fat and Calorie into carbs. hasMatchingRow compares
                // columns against these same fields, so a ProductInfo built here matches the row
                // it came from.
                product.prefix = id
                product.trimmedName = tradeName
                product.brand = protein
                product.protein = fat
                product.fat = carbs
                product.carbs = calories
                product.lowerName = lowerName
                // kcal holds the fixed source tag "User.db", the same tag readProduct puts in
                // name3.
                product.kcal = "User.db"
                product.note = barcode
                product.category = barcode2
                product.description = barcode3
                product.unit = barcode4
                product.code = brand
                products.add(product)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return products
    }

    /**
     * Returns every row unfiltered and unordered. Unlike the search methods, it does not call
     * RecipeDao and does not drop rows where isNotMyFood is false.
     */
    fun getAll(): ArrayList<Product> {
        val products = ArrayList<Product>()
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val columns = Columns.getColumns()
        val selection: String? = null
        val a: Array<String>? = null
        val a2: String? = null
        val a3: String? = null
        val orderBy: String? = null
        val cursor = sqliteDatabase.query(
            table, columns, selection, a,
            a2, a3, orderBy
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                products.add(readProduct(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return products
    }

    /**
     * Same selection as isReady, but returns up to limit rows whose Document is empty or NULL. For
     * example, limit 20 on a table with 5 such rows yields 5.
     */
    fun getUndocumented(limit: Int): ArrayList<Product> {
        val products = ArrayList<Product>()
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val columns = Columns.getColumns()
        val selection = "Document = ? OR Document is null "
        val selectionArgs = arrayOf("")
        val orderBy: String? = null
        val having: String? = null
        val groupBy: String? = null
        val limit2: String? = toText(limit)
        val cursor = sqliteDatabase.query(
            table, columns, selection,
            selectionArgs, orderBy, having, groupBy, limit2
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                products.add(readProduct(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return products
    }

    /**
     * All three flags are constant false for this DAO.
     */
    val isReadOnly: Boolean
        get() = false
    val isCached: Boolean
        get() = false
    val isSynced: Boolean
        get() = false

    // Returns the id of the first product with the given document, or 0
    fun countByDocument(document: String): Int {
        // An empty document skips the query and returns 0. Otherwise the rows are ordered by
        // NameSearch, so "first" means the lowest NameSearch value among the rows with that
        // Document.
        var count = 0
        if (document.isNotEmpty()) {
            val sqliteDatabase = database.writableDatabase
            val table = TableNames.PRODUCT
            val columns = Columns.getColumns()
            val selection = Columns.DOCUMENT + " = ?"
            val selectionArgs = arrayOf(document)
            val groupBy: String? = null
            val having: String? = null
            val orderBy = Columns.LOWER_NAME
            val limit: String? = toText(1)
            val cursor = sqliteDatabase.query(
                table, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit
            )
            if (cursor.moveToFirst()) {
                val product = readProduct(cursor)
                count = product.servings
            }
            cursor.close()
        }
        return count
    }

    /**
     * Counts each row once when any condition holds: Document is empty or NULL, or Action is 1
     * (set by updateProduct) or 2 (set by markForDeletion). A row with Action 1 and no Document
     * therefore adds 1, not 2.
     */
    fun countPending(): Int {
        var count = 0
        val sqliteDatabase = database.writableDatabase
        val str = ("SELECT COUNT() FROM Product WHERE Document = '' OR Document IS NULL OR Product.[Action] = '1' OR Product.[Action] = '2';")
        val cursor = sqliteDatabase.rawQuery(str, null)
        if (cursor.moveToFirst()) {
            // "COUNT()" is the name SQLite gives the unaliased result column, so the lookup must
            // match the SELECT text exactly.
            val index =
                cursor.getColumnIndexOrThrow("COUNT()")
            count = cursor.getInt(index)
        }
        cursor.close()
        return count
    }

    /**
     * Substring match against NameSearch, not Name. The text is wrapped as "%name%", ordered by
     * NameSearch and filtered by isNotMyFood, as in searchByBarcode.
     */
    fun searchByName(name: String): ArrayList<Product> {
        val products = ArrayList<Product>()
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val columns = Columns.getColumns()
        val selection = Columns.LOWER_NAME + " LIKE ?"
        val selectionArgs = arrayOf("%" + name + "%")
        val groupBy: String? = null
        val having: String? = null
        val orderBy = Columns.LOWER_NAME
        val cursor = sqliteDatabase.query(
            table, columns, selection,
            selectionArgs, groupBy, having, orderBy
        )
        val recipeDao = RecipeDao(database)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val product = readProduct(cursor)
                recipeDao.refreshProductHasIngredients(product)
                if (product.isNotMyFood) {
                    products.add(product)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return products
    }

    /**
     * Never returns null. When no row has the given _id, a fresh default Product is returned, so
     * callers must inspect its fields to tell a miss from a hit.
     */
    fun findById(_id: String): Product {
        val product = Product()
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val columns = Columns.getColumns()
        val selection = Columns._ID + " = ?"
        val selectionArgs = arrayOf(_id)
        val groupBy: String? = null
        val having: String? = null
        val orderBy = Columns.LOWER_NAME
        val cursor = sqliteDatabase.query(
            table, columns, selection,
            selectionArgs, groupBy, having, orderBy
        )
        val result = if (cursor.moveToFirst()) readProduct(cursor) else product
        cursor.close()
        return result
    }

    /**
     * Counts rows with a non-empty Document. These are exactly the rows outside the Document test
     * of isReady and getUndocumented.
     */
    fun countDocumented(): Int {
        var count = 0
        val sqliteDatabase = database.writableDatabase
        val str = ("SELECT COUNT() FROM Product WHERE Document != '' AND Document IS NOT NULL;")
        val cursor = sqliteDatabase.rawQuery(str, null)
        if (cursor.moveToFirst()) {
            val index =
                cursor.getColumnIndexOrThrow("COUNT()")
            count = cursor.getInt(index)
        }
        cursor.close()
        return count
    }

    /**
     * Writes every mapped field except _id. servings is not stored, so the new row's key is
     * whatever SQLite assigns. That value comes back as the returned row ID, which is -1 if the
     * insert fails.
     */
    fun insert(product: Product): Long {
        val values = ContentValues()
        values.put(Columns.NAME, product.name)
        // Four nutrient columns go through decimalFormat as text, while Fiber and Salt below are
        // stored as raw doubles.
        values.put(Columns.PROTEIN, decimalFormat.format(product.protein))
        values.put(Columns.FAT, decimalFormat.format(product.fat))
        values.put(Columns.CARBS, decimalFormat.format(product.carbs))
        values.put(Columns.Calorie, decimalFormat.format(product.fiber))
        values.put(Columns.LOWER_NAME, product.lowerName)
        values.put(Columns.BARCODE, product.notes)
        values.put("Fiber", product.sodium)
        values.put("Salt", product.energy)
        values.put("Document", product.barcode)
        // Action is copied from the Product as-is. updateProduct, by contrast, always sets it to
        // 1.
        values.put("Action", product.action)
        values.put("Netto", product.sortIndex)
        values.put("Serving", product.secondarySortIndex)
        values.put("ReservedDocument", product.brand)
        return database.writableDatabase.insert(TableNames.PRODUCT, null, values)
    }

    /**
     * Narrows the rows by exact Name equal to trimmedName, then compares the stored texts with the
     * ProductInfo fields using the same shifted mapping as getAllSummaries. The comparison is
     * exact text, so "12.5" does not equal a stored "12.500000".
     */
    fun hasMatchingRow(product: ProductInfo): Boolean {
        var rowExist = false
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val columns = Columns.getColumns()
        val selection = Columns.NAME + " = ?"
        val selectionArgs = arrayOf(product.trimmedName)
        val groupBy: String? = null
        val having: String? = null
        val orderBy = Columns.LOWER_NAME
        val cursor = sqliteDatabase.query(
            table, columns, selection,
            selectionArgs, groupBy, having, orderBy
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val nameIndex =
                    cursor.getColumnIndexOrThrow(Columns.NAME)
                var name = cursor.getString(nameIndex)
                if (name == null) {
                    name = ""
                }
                val brandIndex =
                    cursor.getColumnIndexOrThrow(Columns.PROTEIN)
                var brand = cursor.getString(brandIndex)
                if (brand == null) {
                    brand = ""
                }
                val proteinIndex =
                    cursor.getColumnIndexOrThrow(Columns.FAT)
                var protein = cursor.getString(proteinIndex)
                if (protein == null) {
                    protein = ""
                }
                val fatIndex =
                    cursor.getColumnIndexOrThrow(Columns.CARBS)
                var fat = cursor.getString(fatIndex)
                if (fat == null) {
                    fat = ""
                }
                val calorieIndex =
                    cursor.getColumnIndexOrThrow("Calorie")
                var calorie = cursor.getString(calorieIndex)
                if (calorie == null) {
                    calorie = ""
                }
                // Advancing before the comparison is harmless, because this row's values were
                // already copied into locals. Breaking out afterwards still leaves the cursor to
                // be closed below.
                cursor.moveToNext()
                if (name == product.trimmedName
                    && brand == product.brand
                    && protein == product.protein
                    && fat == product.fat
                    && calorie == product.carbs
                ) {
                    rowExist = true
                    break
                }
            }
        }
        cursor.close()
        return rowExist
    }

    /**
     * Only Action changes, to 2, and the row stays in the table. It then shows up in countPending
     * and in isReadyFor(2).
     */
    fun markForDeletion(item: Product) {
        val sqliteDatabase = database.writableDatabase
        val tableName = TableNames.PRODUCT
        val values = ContentValues()
        values.put("Action", 2)
        val whereClause = "" + Columns._ID + " = ?"
        val whereArgs = arrayOf(toText(item.servings))
        sqliteDatabase.update(tableName, values, whereClause, whereArgs)
    }

    /**
     * Rewrites the row keyed by servings and returns the number of rows changed, which is 0 when
     * the id is absent.
     */
    fun updateProduct(product: Product): Int {
        val values = ContentValues()
        values.put(Columns.NAME, product.name)
        values.put(Columns.PROTEIN, decimalFormat.format(product.protein))
        values.put(Columns.FAT, decimalFormat.format(product.fat))
        values.put(Columns.CARBS, decimalFormat.format(product.carbs))
        values.put(Columns.Calorie, decimalFormat.format(product.fiber))
        values.put(Columns.LOWER_NAME, product.lowerName)
        values.put(Columns.BARCODE, product.notes)
        values.put("Fiber", product.sodium)
        values.put("Salt", product.energy)
        // Document and ReservedDocument are written only when non-empty, so an update with blank
        // values keeps the stored ones.
        if (product.hasBarcode()) {
            values.put("Document", product.barcode)
        }
        // Forcing Action to 1 makes every edited row count in countPending until updateAction sets
        // another value.
        values.put("Action", 1)
        values.put("Netto", product.sortIndex)
        values.put("Serving", product.secondarySortIndex)
        if (isNotEmptyText(product.brand)) {
            values.put("ReservedDocument", product.brand)
        }
        val sqliteDatabase = database.writableDatabase
        val table = TableNames.PRODUCT
        val whereClause = "" + Columns._ID + " = ?"
        val whereArgs = arrayOf(toText(product.servings))
        return sqliteDatabase.update(table, values, whereClause, whereArgs)
    }

    /**
     * Writes item.action verbatim. A value other than 1 or 2 takes the row out of countPending's
     * Action test, although an empty Document still counts it.
     */
    fun updateAction(item: Product) {
        val sqliteDatabase = database.writableDatabase
        val tableName = TableNames.PRODUCT
        val values = ContentValues()
        values.put("Action", item.action)
        val whereClause = "" + Columns._ID + " = ?"
        val whereArgs = arrayOf(toText(item.servings))
        sqliteDatabase.update(tableName, values, whereClause, whereArgs)
    }

    /**
     * Stores item.barcode in Document. Once that value is non-empty, the row leaves
     * getUndocumented and isReady and is counted by countDocumented.
     */
    fun updateDocument(item: Product) {
        val sqliteDatabase = database.writableDatabase
        val tableName = TableNames.PRODUCT
        val values = ContentValues()
        values.put("Document", item.barcode)
        val whereClause = "" + Columns._ID + " = ?"
        val whereArgs = arrayOf(toText(item.servings))
        sqliteDatabase.update(tableName, values, whereClause, whereArgs)
    }

    /**
     * Maps logical names to the table's column names. The five private entries are reached only
     * through getColumns, so the methods above use the literals "Fiber", "Salt", "Netto",
     * "Serving" and "ReservedDocument" directly.
     */
    private object Columns {
        const val _ID: String = "_id"
        const val NAME: String = "Name"
        const val PROTEIN: String = "Protein"
        const val FAT: String = "Fat"
        const val CARBS: String = "Uglevod"
        const val Calorie: String = "Calorie"
        const val LOWER_NAME: String = "NameSearch"
        const val BARCODE: String = "Barcode"
        private const val FIBER: String = "Fiber"
        private const val SALT: String = "Salt"
        const val DOCUMENT: String = "Document"
        const val ACTION: String = "Action"
        private const val NETTO: String = "Netto"
        private const val SERVING: String = "Serving"
        private const val RESERVED_DOCUMENT: String = "ReservedDocument"

        /**
         * Lists all 15 columns. readProduct looks up columns by name, so the order here does not
         * affect mapping, but every query that reads rows through readProduct must use this full
         * list.
         */
        fun getColumns(): Array<String?> {
            return arrayOf(
                _ID, NAME, PROTEIN, FAT, CARBS,
                Calorie, LOWER_NAME, BARCODE, FIBER, SALT,
                DOCUMENT, ACTION, NETTO, SERVING,
                RESERVED_DOCUMENT
            )
        }
    }
}
