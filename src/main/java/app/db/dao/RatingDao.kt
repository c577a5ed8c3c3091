/*
 * Stores product ratings in the Ratings table and maps each row to a RatingItem field by field.
 * getRatingForProduct returns the stored rating for one product, or builds an unsaved one keyed to
 * it; saveRating then updates or inserts that item, so the usual order is fetch, change, save.
 * Every public method is @Synchronized on this DAO.
 */
package app.db.dao

import android.content.ContentValues
import android.database.Cursor
import app.database2.PartnerDatabase
import app.model.Product
import app.model.RatingItem
import app.model.UserProfile
import app.model.isNotEmptyText
import app.model.toText

class RatingDao(private val database: PartnerDatabase) {
    private val tableName = "Ratings"

    private val columns = arrayOf(
        "_id",
        "Category",
        "Rating",
        "ItemId",
        "DatabaseName",
        "Document",
        "Action",
        "Owner"
    )

    /**
     * Создаёт объект оценки продукта из текущей записи
     */
    private fun readRating(cursor: Cursor): RatingItem {
        // _id goes to amount, Category to label, Rating to index, ItemId to quantity, DatabaseName
        // to unit, Document to note and Owner to code; saveRating writes the same fields back.
        val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        val type = cursor.getString(cursor.getColumnIndexOrThrow("Category"))
        val stars = cursor.getInt(cursor.getColumnIndexOrThrow("Rating"))
        val itemId = cursor.getInt(cursor.getColumnIndexOrThrow("ItemId"))
        val dbName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName"))
        var document = cursor.getString(cursor.getColumnIndexOrThrow("Document"))
        // Only Document is turned from null into empty text; Owner is passed through as read.
        if(document == null) {
            document = ""
        }
        val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
        val owner = cursor.getString(cursor.getColumnIndexOrThrow("Owner"))
        val item = RatingItem()
        item.amount = id
        item.label = type
        item.index = stars
        item.quantity = itemId
        item.unit = dbName
        item.note = document
        item.action = action
        item.code = owner
        return item
    }

    @Synchronized
    fun deleteByDocument(item: RatingItem) {
        // Matches Document exactly; an empty note deletes rows whose Document is empty text but
        // not rows where it is NULL.
        val args = arrayOf(item.note)
        database.writableDatabase.delete(tableName, "Document = ?", args)
    }

    @Synchronized
    fun deleteByOwner(partner: UserProfile) {
        val args = arrayOf(partner.email)
        database.writableDatabase.delete(tableName, "Owner = ?", args)
    }

    /**
     * Возвращает оценку продукта или новую оценку, если записи нет
     */
    @Synchronized
    fun getRatingForProduct(product: Product): RatingItem {
        var rating = RatingItem()
        val columnName = "ItemId"
        val limit = toText(1)
        val selection = "Category = ? AND $columnName = ? AND DatabaseName = ?"
        // A product is identified by its row id in servings together with its databaseName, so the
        // same id under another databaseName is a different item.
        val selectionArgs = arrayOf("Продукт", toText(product.servings), product.databaseName)
        val cursor = database.readableDatabase.query(tableName, columns, selection, selectionArgs, null, null, columnName, limit)
        if (cursor.moveToFirst()) {
            rating = readRating(cursor)
        } else {
            rating.label = "Продукт"
            rating.quantity = product.servings
            rating.unit = product.databaseName
        }
        cursor.close()
        return rating
    }

    /**
     * Обновляет или добавляет запись с оценкой
     */
    @Synchronized
    fun saveRating(item: RatingItem) {
        val values = ContentValues()
        values.put("Category", item.label)
        values.put("Rating", item.index)
        values.put("ItemId", item.quantity)
        values.put("DatabaseName", item.unit)
        values.put("Owner", item.code)
        // Without a note, Document is left out of the values, so an insert leaves that column to
        // the table's default, and the fallback update below matches only rows where Document IS
        // NULL.
        if (isNotEmptyText(item.note)) {
            values.put("Document", item.note)
        }
        // Action is set to 1 on every save, for an update or an insert alike.
        values.put("Action", 1)
        val args = arrayOf(item.note)
        // Nothing is written when Owner (code) is empty. Otherwise the row is matched by Document,
        // or, without a note, by its Category, ItemId, DatabaseName and Owner among rows without
        // a Document, and an insert happens only when no row was updated.
        if(item.code.isNotEmpty()) {
            val db = database.writableDatabase
            val cnt = if (isNotEmptyText(item.note)) db.update(tableName, values, "Document = ?", args)
                else db.update(tableName, values, "Document IS NULL AND Category = ? AND ItemId = ? AND DatabaseName = ? AND Owner = ?",
                    arrayOf(item.label, toText(item.quantity), item.unit, item.code))
            if (cnt == 0) {
                db.insert(tableName, null, values)
            }
        }
    }
}
