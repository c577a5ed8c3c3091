/*
 * Stores the user's own food products in the SQLite table "Product" and reads them back as Product
 * objects, and provides the FirestoreLogic hooks used to sync those rows with remote documents.
 * Every read goes through query, then parse to turn the current cursor row into a Product. Every
 * write builds ContentValues keyed by Column names. Two columns drive syncing: Document holds the
 * remote document name, empty or null until the row has been uploaded, and Action flags a local
 * change, 1 for updated and 2 for deleted. Calls that create or change rows set these flags, and
 * the sync methods read and reset them.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.ProductString

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Table access for the Product table, opened through the shared SingletonUserDatabase; reads and
 * writes both use writableDatabase.
 */
class ProductTable(val database: SingletonUserDatabase) : BaseTable(), FirestoreManager.FirestoreLogic<Product> {

    private object Table {
        const val name = "Product"
    }

    /**
     * Writes protein, fat, carbohydrate and calorie values with exactly six decimals and a '.'
     * separator whatever the device locale, so 3.5f is stored as "3.500000". isHaveProduct later
     * compares this stored text character for character.
     */
    private val dec6 = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US).apply {
        decimalSeparator = '.'
    })

    /**
     * Finds products whose NameSearch column contains the given text anywhere, ordered by
     * NameSearch; an empty name gives the pattern "%%" and so matches every row with a non-null
     * NameSearch.
     */
    fun getProduct(name: String): ArrayList<Product> {
        val array = arrayListOf<Product>()
        database.writableDatabase.query(
                Table.name,
                Column.getAll(),
                Column.nameSearch + " LIKE ?",
                arrayOf("%$name%"),
                null,
                null,
                Column.nameSearch
        ).let { cursor ->
            val recipeTable = RecipeTable(database)
            // moveToFirst is false on an empty result, so the list comes back empty; otherwise the
            // loop runs cursor.count times, stepping once per row.
            if (cursor.moveToFirst()) {
                var nutrient: Product
                for (i in 0 until cursor.count) {
                    nutrient = parse(cursor)
                    recipeTable.isHaveRecipe(nutrient)
                    // Rows for which isNotDeleted is false are read but not returned.
                    if (nutrient.isNotDeleted()) array.add(nutrient)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return array
    }

    /**
     * Same flow as getProduct, but the substring match is on Barcode, so "123" also finds
     * "0123456"; results are still sorted by NameSearch.
     */
    fun getProductsWithBarcode(barcode: String): ArrayList<Product> {
        val array = arrayListOf<Product>()
        database.writableDatabase.query(
                Table.name,
                Column.getAll(),
                Column.barcode + " LIKE ?",
                arrayOf("%$barcode%"),
                null,
                null,
                Column.nameSearch
        ).let { cursor ->
            val recipeTable = RecipeTable(database)
            if (cursor.moveToFirst()) {
                var nutrient: Product
                for (i in 0 until cursor.count) {
                    nutrient = parse(cursor)
                    recipeTable.isHaveRecipe(nutrient)
                    if (nutrient.isNotDeleted()) array.add(nutrient)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return array
    }

    /**
     * Looks up one row by _id; when nothing matches, the freshly built default Product is returned
     * instead of null, so callers must judge a miss from its default fields.
     */
    fun getProductByID(_id: String): Product {
        var nutrient = Product()
        database.writableDatabase.query(
                Table.name,
                Column.getAll(),
                Column.id + " = ?",
                arrayOf(_id),
                null,
                null,
                Column.nameSearch
        ).let { cursor ->
            if (cursor.moveToFirst()) {
                nutrient = parse(cursor)
            }
            cursor.close()
        }
        return nutrient
    }

    /**
     * Converts the numeric id to text with getString and delegates to getProductByID.
     */
    fun get(id: Int): Product = getProductByID(id.getString())

    /**
     * Maps a remote document name back to the local _id, reading at most one row; it returns 0
     * both for an empty document name and for a name with no matching row.
     */
    fun getId(document: String): Int {
        var id = 0
        if (document.isNotEmpty()) {
            database.writableDatabase.query(
                    Table.name,
                    Column.getAll(),
                    Column.documentName + " = ?",
                    arrayOf(document),
                    null,
                    null,
                    Column.nameSearch,
                    1.getString())
                    .let { cursor ->
                        if (cursor.moveToFirst()) {
                            id = parse(cursor).id
                        }
                        cursor.close()
                    }
        }
        return id
    }

    /**
     * Returns every row sorted by NameSearch, unlike getProduct, which filters by name.
     */
    fun getAllFoodByName(): ArrayList<Product> {
        val array = arrayListOf<Product>()
        database.writableDatabase
                .query(
                        Table.name,
                        Column.getAll(),
                        null,
                        null,
                        null,
                        null,
                        Column.nameSearch
                )
                .let { cursor ->
                    val recipeTable = RecipeTable(database)
                    if (cursor.moveToFirst()) {
                        var basicNutrient: Product
                        for (i in 0 until cursor.count) {
                            basicNutrient = parse(cursor)
                            // Here the result of isHaveRecipe is stored on the product as
                            // haveRecipe before the deletion filter is applied.
                            basicNutrient.haveRecipe = recipeTable.isHaveRecipe(basicNutrient)
                            if (basicNutrient.isNotDeleted()) {
                                array.add(basicNutrient)
                            }
                            cursor.moveToNext()
                        }
                    }
                    cursor.close()
                }
        return array
    }

    /**
     * Adds a new row and returns the result of SQLiteDatabase.insert, which is the new row id, or
     * -1 if the insert failed.
     */
    fun insert(product: Product): Long {
        return database.writableDatabase.insert(
                Table.name, null, ContentValues().apply {
            put(Column.name, product.name)
            put(Column.protein, dec6.format(product.protein))
            put(Column.fat, dec6.format(product.fat))
            put(Column.uglevod, dec6.format(product.uglevod))
            put(Column.calorie, dec6.format(product.calorie))
            put(Column.nameSearch, product.lowerCaseName)
            put(Column.barcode, product.barcode)
            // Fiber and salt are put as the raw values instead of going through dec6.
            put(Column.fiber, product.fiber)
            put(Column.salt, product.salt)
            put(Column.documentName, product.document)
            // Action is copied from the product as given, so a new row starts with whatever flag
            // the caller set.
            put(Column.actionName, product.action)
            put(Column.netto, product.netto)
            put(Column.serving, product.serving)
        })
    }

    /**
     * Rewrites every stored field of the row whose _id equals product.id and returns the number of
     * rows changed, 0 if the id is not present.
     */
    fun update(product: Product): Int {
        return database.writableDatabase.update(
                Table.name, ContentValues().apply {
            put(Column.name, product.name)
            put(Column.protein, dec6.format(product.protein))
            put(Column.fat, dec6.format(product.fat))
            put(Column.uglevod, dec6.format(product.uglevod))
            put(Column.calorie, dec6.format(product.calorie))
            put(Column.nameSearch, product.lowerCaseName)
            put(Column.barcode, product.barcode)
            put(Column.fiber, product.fiber)
            put(Column.salt, product.salt)
            // The stored document name is only overwritten when the product carries one, so an
            // update with an empty document keeps the link to an already synced remote document.
            if (product.isNotEmptyDocument()) {
                put(Column.documentName, product.document)
            }
            // 1 marks the row as updated
            put(Column.actionName, 1)
            put(Column.netto, product.netto)
            put(Column.serving, product.serving)
        }, Column.id + " = ?", arrayOf(product.id.getString())
        )
    }

    /**
     * A row that was never synced, with an empty document, is removed outright; a synced row is
     * only flagged with Action 2, so the deletion can still be sent to the remote side.
     */
    fun delete(product: Product) {
        if (product.isEmptyDocument()) {
            erase(product)
        } else {
            setActionDelete(product)
        }
    }

    /**
     * Deletes the row by _id with no sync bookkeeping, so nothing remains to tell the remote side.
     */
    fun erase(product: Product) {
        database.writableDatabase.delete(Table.name, Column.id + " = ?", arrayOf(product.id.getString()))
    }

    /**
     * Reports whether a row exists with exactly this name and exactly the same text for protein,
     * fat, carbohydrate and calorie. Because the values are compared as strings, "3.5" does not
     * match a stored "3.500000".
     */
    fun isHaveProduct(product: ProductString): Boolean {
        var have = false
        database.writableDatabase.query(
                Table.name,
                Column.getAll(),
                Column.name + " = ?",
                arrayOf(product.name),
                null,
                null,
                Column.nameSearch
        ).let { cursor ->
            if (cursor.moveToFirst()) {
                var name: String
                var protein: String
                var fat: String
                var uglevod: String
                var calorie: String
                for (i in 0 until cursor.count) {
                    name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                    protein = cursor.getString(cursor.getColumnIndexOrThrow(Column.protein))
                    fat = cursor.getString(cursor.getColumnIndexOrThrow(Column.fat))
                    uglevod = cursor.getString(cursor.getColumnIndexOrThrow(Column.uglevod))
                    calorie = cursor.getString(cursor.getColumnIndexOrThrow(Column.calorie))
                    // The cursor advances before the comparison, which is fine because this row's
                    // values were already copied into locals; break stops at the first full match.
                    cursor.moveToNext()
                    if (name == product.name
                            && protein == product.protein
                            && fat == product.fat
                            && uglevod == product.uglevod
                            && calorie == product.calorie) {
                        have = true
                        break
                    }
                }
            }
            cursor.close()
        }
        return have
    }

    /**
     * Builds a Product from the cursor's current row without moving the cursor, which the loops
     * handle. The cursor must include every Column used here, or getColumnIndexOrThrow throws.
     */
    private fun parse(cursor: Cursor): Product {
        return Product().apply {
            id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
            name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
            protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
            fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
            uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
            calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
            lowerCaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
            // Every product read here is tagged with the database name "User.db" and a fixed
            // rating of 2, since neither value is stored in the table.
            databaseName = "User.db"
            barcode = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode))
            fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
            salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))
            // A null Document becomes "", so callers only ever see the empty string for "not yet
            // synced".
            document = cursor.getString(cursor.getColumnIndexOrThrow(Column.documentName)) ?: ""
            action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.actionName))
            netto = cursor.getInt(cursor.getColumnIndexOrThrow(Column.netto))
            serving = cursor.getInt(cursor.getColumnIndexOrThrow(Column.serving))
            rating = 2
        }
    }

    /**
     * Unlike the name and barcode searches, this returns every row unsorted, including ones that
     * isNotDeleted would exclude, and does not look up recipes.
     */
    fun getAllProducts(): ArrayList<Product> {
        val array = arrayListOf<Product>()
        database.writableDatabase
                .query(
                        Table.name,
                        Column.getAll(),
                        null,
                        null,
                        null,
                        null,
                        null
                )
                .let { cursor ->
                    if (cursor.moveToFirst()) {
                        for (i in 0 until cursor.count) {
                            array.add(parse(cursor))
                            cursor.moveToNext()
                        }
                    }
                    cursor.close()
                }
        return array
    }

    /**
     * Reads every row as raw column text instead of numbers, so values such as "3.500000" keep
     * their stored formatting.
     */
    fun getAllProductStrings(): ArrayList<ProductString> {
        val array = arrayListOf<ProductString>()
        database.writableDatabase
                .query(
                        Table.name,
                        Column.getAll(),
                        null,
                        null,
                        null,
                        null,
                        null
                )
                .let { cursor ->
                    if (cursor.moveToFirst()) {
                        for (i in 0 until cursor.count) {
                            array.add(ProductString().apply {
                                id = cursor.getString(cursor.getColumnIndexOrThrow(Column.id))
                                name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                                protein = cursor.getString(cursor.getColumnIndexOrThrow(Column.protein))
                                fat = cursor.getString(cursor.getColumnIndexOrThrow(Column.fat))
                                uglevod = cursor.getString(cursor.getColumnIndexOrThrow(Column.uglevod))
                                calorie = cursor.getString(cursor.getColumnIndexOrThrow(Column.calorie))
                                lowerCaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
                                databaseName = "User.db"
                                barcode = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode))
                                fiber = cursor.getString(cursor.getColumnIndexOrThrow(Column.fiber))
                                salt = cursor.getString(cursor.getColumnIndexOrThrow(Column.salt))
                                cursor.getString(cursor.getColumnIndexOrThrow(Column.documentName))
                                cursor.getString(cursor.getColumnIndexOrThrow(Column.actionName))
                            })
                            cursor.moveToNext()
                        }
                    }
                    cursor.close()
                }
        return array
    }

    /**
     * This table always reports no pending creations, updates or deletes through these flags;
     * callers learn about pending work through hasEmptyDocument and hasAction instead.
     */
    override val haveCreations: Boolean get() = false

    override val haveUpdates: Boolean get() = false

    override val haveDeletes: Boolean get() = false

    /**
     * True as soon as one row has an empty or null Document. The single "" argument binds to the
     * only ?, and the null test needs IS NULL because = never matches NULL in SQL.
     */
    override fun hasEmptyDocument(): Boolean {
        var hasData = false
        database.writableDatabase.query(
                Table.name,
                Column.getAll(),
                Column.documentName + " = ? OR " + Column.documentName + " is null ",
                arrayOf(""),
                null,
                null,
                null,
                1.getString()
        ).let { cursor ->
            if (cursor.moveToFirst()) hasData = true
            cursor.close()
        }
        return hasData
    }

    /**
     * True if at least one row carries the given Action value; LIMIT 1 stops the query after the
     * first hit.
     */
    override fun hasAction(action: Int): Boolean {
        var hasData = false
        database.writableDatabase.query(
                Table.name,
                Column.getAll(),
                Column.actionName + " = ?",
                arrayOf(action.toString()),
                null,
                null,
                null,
                1.getString()
        ).let { cursor ->
            if (cursor.moveToFirst()) {
                hasData = true
            }
            cursor.close()
        }
        return hasData
    }

    /**
     * Returns up to limit rows that have not yet been linked to a remote document, in no
     * particular order, ready for upload.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Product> {

        val array = arrayListOf<Product>()

        database.writableDatabase.query(
                Table.name,
                Column.getAll(),
                Column.documentName + " = ? OR " + Column.documentName + " is null ",
                arrayOf(""),
                null,
                null,
                null,
                limit.getString()
        ).let { cursor ->
            if (cursor.moveToFirst()) {
                for (i in 0 until cursor.count) {
                    array.add(parse(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return array
    }

    /**
     * Returns up to limit rows whose Action equals the given flag, for example 2 to collect the
     * rows waiting for remote deletion.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Product> {

        val array = arrayListOf<Product>()

        database.writableDatabase.query(
                Table.name,
                Column.getAll(),
                Column.actionName + " = ?",
                arrayOf(action.getString()),
                null,
                null,
                null,
                limit.getString()
        ).let { cursor ->
            if (cursor.moveToFirst()) {
                for (i in 0 until cursor.count) {
                    array.add(parse(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return array
    }

    /**
     * Writes only the Document column of the row with item.id; the other fields are left
     * unchanged. This runs after a remote document has been created for that row.
     */
    override fun updateDocument(item: Product) {
        database.writableDatabase.update(
                Table.name, ContentValues().apply {
            put(Column.documentName, item.document)
        }, Column.id + " = ?", arrayOf(item.id.getString())
        )
    }

    /**
     * Stores item.action as is, which lets the sync side clear or change the flag after processing
     * the row.
     */
    override fun updateAction(item: Product) {
        database.writableDatabase.update(
                Table.name, ContentValues().apply {
            put(Column.actionName, item.action)
        }, Column.id + " = ?", arrayOf(item.id.getString())
        )
    }

    /**
     * Only the flag is changed; the row stays in the table until something calls erase.
     */
    override fun setActionDelete(item: Product) {
        database.writableDatabase.update(
                Table.name, ContentValues().apply {
            // 2 marks the row as deleted
            put(Column.actionName, 2)
        }, Column.id + " = ?", arrayOf(item.id.getString())
        )
    }

    override fun setActionUpdate(item: Product) {
        database.writableDatabase.update(
                Table.name, ContentValues().apply {
            // 1 marks the row as updated
            put(Column.actionName, 1)
        }, Column.id + " = ?", arrayOf(item.id.getString())
        )
    }

    /**
     * Counts rows that already have a remote document, whatever their Action flag. The value is
     * read from a result column literally named "COUNT()".
     */
    fun getReadySyncCount(): Int {
        var size = 0
        val countQuery = "SELECT COUNT() FROM ${Table.name} WHERE ${Column.documentName} != '' AND ${Column.documentName} IS NOT NULL;"
        val cursor = database.writableDatabase.rawQuery(countQuery, null)
        if (cursor.moveToFirst()) {
            size = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"))
        }
        cursor.close()
        return size
    }

    /**
     * Counts rows that still need syncing. Because the conditions are joined with OR, a row with
     * no document and Action 1 is counted once, not twice.
     */
    fun getPendingSyncCount(): Int {
        var size = 0
        // Rows without a document, or marked as updated (1) or deleted (2)
        val countQuery = "SELECT COUNT() FROM ${Table.name} WHERE ${Column.documentName} = '' OR ${Column.documentName} IS NULL OR ${Table.name}.[${Column.actionName}] = '1' OR ${Table.name}.[${Column.actionName}] = '2';"
        val cursor = database.writableDatabase.rawQuery(countQuery, null)
        if (cursor.moveToFirst()) {
            size = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"))
        }
        cursor.close()
        return size
    }

    /**
     * Column names of the Product table; the property names differ from the stored names in
     * places, such as documentName being "Document".
     */
    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val calorie = "Calorie"
        const val nameSearch = "NameSearch"
        const val barcode = "Barcode"
        const val fiber = "Fiber"
        const val salt = "Salt"
        const val documentName = "Document"
        const val actionName = "Action"
        const val netto = "Netto"
        const val serving = "Serving"

        /**
         * Projection used by every query; parse and the other readers look columns up by name, so
         * any column they read must be listed here.
         */
        private val all = arrayOf(
                id,
                name,
                protein,
                fat,
                uglevod,
                calorie,
                nameSearch,
                barcode,
                fiber,
                salt,
                documentName,
                actionName,
                netto,
                serving
        )

        fun getAll() = all
    }
}
