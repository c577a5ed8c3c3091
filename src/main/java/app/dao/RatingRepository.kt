/*
 * Keeps a local Rating table of per-product counters, each keyed by category, item id and database
 * name, with an Action code and a Document value. Rows come back through readRating, which maps
 * each column onto a FoodEntry field; the rest of the code reuses those fields by the same
 * mapping, with amount as the row _id, index as the count, quantity as the item id, unit as the
 * database name and note as the document. Writes mark rows with Action 1 on upsert or Action 2 on
 * delete, while rows with no Document are removed outright, and the ReadyCondition checks look for
 * pending rows of either kind.
 */
package app.dao

import app.sync.FirestoreSyncManager.ReadyCondition
import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.FoodEntry
import app.model.FoodItem
import app.model.isEmptyText
import app.model.isNotEmptyText
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class RatingRepository(private val db: SingletonUserDatabase) : BaseDao(), ReadyCondition {

    /**
     * Column order shared by every query here, so readRating can look each column up by name
     * against any cursor built from it.
     */
    private object Columns {
        val columns: Array<String>
            get() = COLUMNS
        private val COLUMNS = arrayOf("_id",
                "Category", "Rating", "ItemId", "DatabaseName", "Document", "Action")
    }

    /**
     * Unlike the other fields, the row _id lands in amount; deleteRating, markDeleted,
     * updateAction and updateDocument match rows by that value, so entries passed to them must
     * come from this reader.
     */
    private fun readRating(curr: Cursor): FoodEntry {
        val rating = FoodEntry()
        rating.amount = curr.getInt(curr.getColumnIndexOrThrow("_id"))
        rating.label = curr.getString(curr.getColumnIndexOrThrow("Category")) ?: ""
        rating.index = curr.getInt(curr.getColumnIndexOrThrow("Rating"))
        rating.quantity = curr.getInt(curr.getColumnIndexOrThrow("ItemId"))
        rating.unit = curr.getString(curr.getColumnIndexOrThrow("DatabaseName")) ?: ""
        rating.note = curr.getString(curr.getColumnIndexOrThrow("Document")) ?: ""
        rating.action = curr.getInt(curr.getColumnIndexOrThrow("Action"))
        return rating
    }

    /**
     * Reports true when at least one row has an empty or null Document; only whether the cursor
     * has a first row matters.
     */
    override fun isReady(): Boolean {
        val db = db.writableDatabase
        val curr: Cursor = db.query("Rating",
                Columns.columns,
                "Document = ? OR Document is null ",
                arrayOf(""), null, null, null, toText(1))
        val result = curr.moveToFirst()
        curr.close()
        return result
    }

    /**
     * True when any row carries the given Action code, for example 2 once markDeleted has flagged
     * a row.
     */
    override fun isReadyFor(candidateAction: Int): Boolean {
        val db = db.writableDatabase
        val curr: Cursor = db.query("Rating",
                Columns.columns,
                "Action = ?",
                arrayOf(toText(candidateAction)), null, null, null, toText(1))
        val result = curr.moveToFirst()
        curr.close()
        return result
    }

    /**
     * Looks the product's row up first so its _id and Document are known; a product with no row
     * yields a fresh entry whose _id is whatever FoodEntry starts with.
     */
    fun storeProductRating(product: FoodItem) {
        val rating = findProductRating(product)
        // Rows without a document are removed outright, others are flagged for deletion
        if (rating.note.isEmptyText()) {
            deleteRating(rating)
        } else {
            markDeleted(rating)
        }
    }

    fun storeRating(rating: FoodEntry) {
        if (rating.note.isEmptyText()) {
            deleteRating(rating)
        } else {
            markDeleted(rating)
        }
    }

    fun deleteRating(rating: FoodEntry) {
        val db = db.writableDatabase
        val whereClause = "_id = ?"
        val whereArgs = arrayOf(toText(rating.amount))
        db.delete("Rating", whereClause, whereArgs)
    }

    /**
     * Matches on the fixed category literal, the product's servings as ItemId and its database
     * name.
     */
    fun findProductRating(product: FoodItem): FoodEntry {
        var rating = FoodEntry()
        val db = db.writableDatabase
        val curr: Cursor
        val categoryFood = "Продукт"
        val whereClause = "Category = ? AND ItemId = ? AND DatabaseName = ?"
        val whereArgs = arrayOf(categoryFood, toText(product.servings), product.databaseName)
        curr = db.query("Rating", Columns.columns, whereClause,
                whereArgs, null, null, "ItemId", toText(1))
        if (curr.moveToFirst()) {
            rating = readRating(curr)
        } else {
            rating.label = categoryFood
            rating.quantity = product.servings
            rating.unit = product.databaseName
        }
        curr.close()
        return rating
    }

    /**
     * The tick argument becomes the query limit, so at most that many rows with the given Action
     * are returned.
     */
    fun getRatingsByAction(action: Int, tick: Int): ArrayList<FoodEntry> {
        val ratings = ArrayList<FoodEntry>()
        val db = db.writableDatabase
        val curr: Cursor = db.query("Rating",
                Columns.columns,
                "Action = ?",
                arrayOf(toText(action)), null, null, null, toText(tick))
        if (curr.moveToFirst()) {
            val numRows = curr.count
            for (i in 0 until numRows) {
                ratings.add(readRating(curr))
                curr.moveToNext()
            }
        }
        curr.close()
        return ratings
    }

    val ratedItems: ArrayList<FoodEntry>
        get() {
            val ratings = ArrayList<FoodEntry>()
            val db = db.writableDatabase
            val curr: Cursor = db.query("Rating", Columns.columns,
                    null, null, null, null, "ItemId")
            if (curr.moveToFirst()) {
                val numRows = curr.count
                for (i in 0 until numRows) {
                    val rating = readRating(curr)
                    // Rows are kept only when isNotTypeTwo holds for them; the rest are skipped
                    // while the cursor still advances.
                    if (rating.isNotTypeTwo) ratings.add(rating)
                    curr.moveToNext()
                }
            }
            curr.close()
            return ratings
        }

    /**
     * Same filter as isReady, but returns up to tick of the matching rows instead of a yes or no.
     */
    fun getEmptyDocumentRatings(tick: Int): ArrayList<FoodEntry> {
        val ratings = ArrayList<FoodEntry>()
        val db = db.writableDatabase
        val curr: Cursor = db.query("Rating",
                Columns.columns,
                "Document = ? OR Document is null ",
                arrayOf(""), null, null, null, toText(tick))
        if (curr.moveToFirst()) {
            val numRows = curr.count
            for (i in 0 until numRows) {
                ratings.add(readRating(curr))
                curr.moveToNext()
            }
        }
        curr.close()
        return ratings
    }

    /**
     * Returns the _id of the first row whose Document equals the argument, or 0 when none does.
     */
    fun getDocumentRating(document: String): Int {
        var ratingPoint = 0
        val whereArgs = arrayOf(document)
        val db = db.writableDatabase
        val curr: Cursor = db.query("Rating",
                Columns.columns,
                "Document = ?", whereArgs, null, null, null)
        if (curr.moveToFirst()) ratingPoint = readRating(curr).amount
        curr.close()
        return ratingPoint
    }

    /**
     * Example: a stored Rating of 4 is written back as 5, and the row is also set to Action 1 by
     * upsertRating.
     */
    fun incrementRating(product: FoodItem) {
        val rating = findProductRating(product)
        rating.index += 1
        upsertRating(rating)
    }

    fun markDeleted(item: FoodEntry) {
        val values = ContentValues()
        values.put("Action", 2)
        val whereClause = "_id = ?"
        val whereArgs = arrayOf(toText(item.amount))
        db.writableDatabase.update("Rating", values, whereClause, whereArgs)
    }

    /**
     * Update first, insert only when no row matched the category, item id and database name, so
     * each key keeps a single row.
     */
    fun upsertRating(rating: FoodEntry) {
        val values = ContentValues()
        values.put("Category", rating.label)
        values.put("Rating", rating.index)
        values.put("ItemId", rating.quantity)
        values.put("DatabaseName", rating.unit)
        // An empty note leaves Document out, so an update keeps any Document already stored and an
        // insert leaves it null, where isReady and getEmptyDocumentRatings then find it.
        if (rating.note.isNotEmptyText()) values.put("Document", rating.note)
        values.put("Action", 1)
        val whereClause = "Category = ? AND ItemId = ? AND DatabaseName = ?"
        val whereArgs = arrayOf(rating.label, toText(rating.quantity), rating.unit)
        val db = db.writableDatabase
        val num = db.update("Rating", values, whereClause, whereArgs)
        if (num == 0) db.insert("Rating", null, values)
    }

    fun updateAction(item: FoodEntry) {
        val values = ContentValues()
        values.put("Action", item.action)
        val whereClause = "_id = ?"
        val whereArgs = arrayOf(toText(item.amount))
        db.writableDatabase.update("Rating", values, whereClause, whereArgs)
    }

    /**
     * Overwrites Document for the row with this _id, even with an empty value.
     */
    fun updateDocument(item: FoodEntry) {
        val values = ContentValues()
        values.put("Document", item.note)
        val whereClause = "_id = ?"
        val whereArgs = arrayOf(toText(item.amount))
        db.writableDatabase.update("Rating", values, whereClause, whereArgs)
    }

    /**
     * Fixes the decimal separator to a dot whatever the device locale, so 1.5 formats as 1.500000
     * with six decimals.
     */
    private val formatter: DecimalFormat = run {
        val decimalSeparator = DecimalFormatSymbols()
        decimalSeparator.decimalSeparator = '.'
        DecimalFormat("0.000000", decimalSeparator)
    }

}
