/*
 * Reads and writes the Clouds table of the partner database, mapping each row to a Product and
 * back. The two searches match a substring of NameSearch or Barcode, order by NameSearch, and turn
 * every row into a Product through parse. They drop products whose isNotDeleted is false, then
 * pass the list to database.partners.decodeOwners. Writes build ContentValues with nutrient values
 * rendered by dec6 as fixed six-decimal text. insert skips rows that lack an owner or a sync
 * document, while update, erase, count and getId key on _id, Owner or SyncDocument.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.getString

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.ArrayList

class CloudsTable(val database: PartnerDatabase) {
    /**
     * Projection shared by every row query; parse looks each column up by name, so a column left
     * out of this array makes getColumnIndexOrThrow throw.
     */
    private val tableColumns = arrayOf(Column.id, Column.name, Column.protein, Column.fat, Column.uglevod, Column.calorie, Column.nameSearch, Column.barcode, Column.locale, Column.sandboxDocument, Column.databaseName, Column.fiber, Column.salt, Column.document, Column.action, Column.netto, Column.serving, Column.owner)
    private val dec6: DecimalFormat

    init {
        // Locale.ROOT with an explicit '.' separator keeps output independent of the device
        // locale, so 3.5 is stored as "3.500000" and never with a comma; the pattern rounds to six
        // decimals.
        val decimalSymbols = DecimalFormatSymbols(Locale.ROOT)
        decimalSymbols.decimalSeparator = '.'
        dec6 = DecimalFormat("0.000000", decimalSymbols)
    }
    /**
     * For value "milk" the pattern is "%milk%", matched against NameSearch with SQLite LIKE, which
     * ignores case only for ASCII letters; any % or _ inside value also acts as a wildcard.
     * Returns an empty list when nothing matches.
     */
    fun findName(value: String): ArrayList<Product> {
        val base = ArrayList<Product>()
        var parsedObject: Product
        val cursor = database.readableDatabase.query(tableName, tableColumns, Column.nameSearch + " LIKE ?", arrayOf("%$value%"), null, null, Column.nameSearch)
        // moveToFirst returning false means no rows, and the list stays empty; otherwise the loop
        // runs cursor.count times and advances after each parse, so each row is visited once.
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                parsedObject = parse(cursor)
                if (parsedObject.isNotDeleted) base.add(parsedObject)
                cursor.moveToNext()
            }
        }
        // The cursor is closed before decodeOwners runs, so owner decoding works only on the
        // Product objects already built.
        cursor.close()
        database.partners.decodeOwners(base)
        return base
    }
    /**
     * Same flow as findName but matches a substring of Barcode, so a partial code such as "460"
     * returns every product whose barcode contains it; results are still ordered by NameSearch.
     */
    fun findBarcode(value: String): ArrayList<Product> {
        val base = ArrayList<Product>()
        var parsedObject: Product
        val cursor = database.readableDatabase.query(tableName, tableColumns, Column.barcode + " LIKE ?", arrayOf("%$value%"), null, null, Column.nameSearch)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                parsedObject = parse(cursor)
                if (parsedObject.isNotDeleted) base.add(parsedObject)
                cursor.moveToNext()
            }
        }
        cursor.close()
        database.partners.decodeOwners(base)
        return base
    }
    /**
     * Returns the new row id from SQLiteDatabase.insert (-1 on a database error), or 0 without
     * touching the database when ownerId or document is empty; the ContentValues are built in both
     * cases.
     */
    fun insert(product: Product): Long {
        val cv = ContentValues()
        cv.put(Column.name, product.name)
        cv.put(Column.protein, dec6.format(product.protein))
        cv.put(Column.fat, dec6.format(product.fat))
        cv.put(Column.uglevod, dec6.format(product.uglevod))
        cv.put(Column.calorie, dec6.format(product.calorie))
        cv.put(Column.nameSearch, product.lowerCaseName)
        cv.put(Column.barcode, product.barcode)
        cv.put(Column.locale, product.locale)
        cv.put(Column.sandboxDocument, product.sandboxDocument)
        cv.put(Column.databaseName, product.databaseName)
        cv.put(Column.fiber, product.fiber)
        cv.put(Column.salt, product.salt)
        // SyncDocument is written only when isNotEmptyDocument is true.
        if (product.isNotEmptyDocument)
            cv.put(Column.document, product.document)
        cv.put(Column.action, product.action)
        cv.put(Column.netto, product.netto)
        cv.put(Column.serving, product.serving)
        cv.put(Column.owner, product.ownerId)
        return if (product.ownerId.isNotEmpty() && product.document.isNotEmpty())
            database.writableDatabase.insert(tableName, null, cv)
        else 0
    }
    /**
     * Rewrites the row whose _id equals product.id and returns the number of rows changed, 0 when
     * no row has that id. Owner is not among the values, so an update never changes which partner
     * owns the row.
     */
    fun update(product: Product): Int {
        val cv = ContentValues()
        cv.put(Column.name, product.name)
        cv.put(Column.protein, dec6.format(product.protein))
        cv.put(Column.fat, dec6.format(product.fat))
        cv.put(Column.uglevod, dec6.format(product.uglevod))
        cv.put(Column.calorie, dec6.format(product.calorie))
        cv.put(Column.nameSearch, product.lowerCaseName)
        cv.put(Column.barcode, product.barcode)
        cv.put(Column.locale, product.locale)
        cv.put(Column.sandboxDocument, product.sandboxDocument)
        cv.put(Column.databaseName, product.databaseName)
        cv.put(Column.fiber, product.fiber)
        cv.put(Column.salt, product.salt)
        // Leaving SyncDocument out when isNotEmptyDocument is false keeps the stored sync document
        // instead of overwriting it.
        if (product.isNotEmptyDocument)
            cv.put(Column.document, product.document)
        cv.put(Column.action, product.action)
        cv.put(Column.netto, product.netto)
        cv.put(Column.serving, product.serving)
        return database.writableDatabase.update(tableName, cv, Column.id + " = ?", arrayOf(product.id.getString()))
    }
    /**
     * Deletes by _id only; an id with no matching row deletes nothing.
     */
    fun erase(product: Product) {
        val whereArgs: Array<String> = arrayOf(product.id.getString())
        database.writableDatabase.delete(tableName, Column.id + " = ?", whereArgs)
    }
    /**
     * Reads the row at the cursor's current position without moving it; callers advance the cursor
     * themselves.
     */
    private fun parse(cursor: Cursor): Product {
        val product = Product()
        val _id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
        val uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
        val namePoisk = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
        val barcode = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode))
        val locale = cursor.getString(cursor.getColumnIndexOrThrow(Column.locale))
        var document = cursor.getString(cursor.getColumnIndexOrThrow(Column.sandboxDocument))
        // Rows without a sandbox document belong to the user cloud database
        if (document.isEmpty())
            document = "UserCloud.db"
        val dbName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
        val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
        val salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))
        // A NULL SyncDocument becomes an empty string, so product.document is never null after
        // parse.
        val docPartner = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        val netto = cursor.getInt(cursor.getColumnIndexOrThrow(Column.netto))
        val serving = cursor.getInt(cursor.getColumnIndexOrThrow(Column.serving))
        val owner = cursor.getString(cursor.getColumnIndexOrThrow(Column.owner))
        product.id = _id
        product.name = name
        product.protein = protein
        product.fat = fat
        product.uglevod = uglevod
        product.calorie = calorie
        product.lowerCaseName = namePoisk
        product.barcode = barcode
        product.locale = locale
        product.sandboxDocument = document
        product.databaseName = dbName
        product.fiber = fiber
        product.salt = salt
        product.document = docPartner
        product.action = action
        product.netto = netto
        product.serving = serving
        product.ownerId = owner
        // Every product read from this table gets rating 2, whatever the row holds; rating is not
        // one of the stored columns.
        product.rating = 2
        return product
    }
    /**
     * Returns the _id of the first row, in NameSearch order, whose SyncDocument equals document,
     * or 0 when document is empty or no row matches; the whole row is parsed just to read its id.
     */
    fun getId(document: String): Int {
        var _id = 0
        if (document.isNotEmpty()) {
            val selectionArgs: Array<String>
            val whereClause: String
            val cursor: Cursor
            whereClause = Column.document + " = ?"
            selectionArgs = arrayOf(document)
            cursor = database.readableDatabase.query(tableName, tableColumns, whereClause,
                    selectionArgs, null, null, Column.nameSearch)
            if (cursor.moveToFirst()) {
                val parsedObject = parse(cursor)
                _id = parsedObject.id
            }
            cursor.close()
        }
        return _id
    }
    fun count(partner: Partner): Int {
        // SQLite names an unaliased result column after its expression text, so looking the index
        // up as "COUNT()" finds it; an aggregate without grouping yields one row, holding 0 when
        // the partner owns nothing.
        val columns = arrayOf("COUNT()")
        var count = 0
        val cursor: Cursor
        val selector = Column.owner + " = ?"
        val selection = arrayOf(partner.uniqueId)
        cursor = database.readableDatabase.query(tableName, columns, selector,
                selection, null, null, null)
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndexOrThrow(columns[0]))
        }
        cursor.close()
        return count
    }
    /**
     * Deletes every row whose Owner equals partner.uniqueId, the same key count uses.
     */
    fun erase(partner: Partner) {
        database.writableDatabase.delete(tableName, Column.owner + " = ?", arrayOf(partner.uniqueId))
    }
    /**
     * Declared after the init block, so it is assigned only once init has run; code in init must
     * not read it.
     */
    private val tableName = "Clouds"
    /**
     * Property names and stored names differ in two places: sandboxDocument maps to the Document
     * column and document maps to SyncDocument.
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
        const val locale = "Locale"
        const val sandboxDocument = "Document"
        const val databaseName = "DatabaseName"
        const val fiber = "Fiber"
        const val salt = "Salt"
        const val document = "SyncDocument"
        const val action = "Action"
        const val netto = "Netto"
        const val serving = "Serving"
        const val owner = "Owner"
    }
}
