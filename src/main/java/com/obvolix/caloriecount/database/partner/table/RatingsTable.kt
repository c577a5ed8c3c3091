/*
 * Keeps one rating per rated item in the SQLite table "Ratings" of a PartnerDatabase. update works
 * as an upsert: it first tries an UPDATE keyed on the document, or on category, item id and
 * database name when there is no document, and inserts a row if nothing changed. get looks up the
 * rating for a Product by that triple and, if none exists, builds a new Rating that carries the
 * triple. Rows can be removed by document or all at once for one owner.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.Rating
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.isNotEmpty

class RatingsTable(
    val database: PartnerDatabase
) {
    /**
     * Fixed table name used by every statement here.
     */
    private val tableName = "Ratings"
    /**
     * Projection used by get; parse reads every one of these columns.
     */
    private val tableColumns = arrayOf(
        Column.id, Column.category, Column.rating, Column.itemId,
        Column.databaseName, Column.document, Column.action, Column.owner)

    @Synchronized
    fun update(rating: Rating) {
        val contentValues = ContentValues().apply {
            put(Column.category, rating.category)
            put(Column.rating, rating.value)
            put(Column.itemId, rating.itemId)
            put(Column.databaseName, rating.itemDatabase)
            put(Column.owner, rating.ownerId)
            if (rating.document.isNotEmpty()) {
                put(Column.document, rating.document)
            }
            put(Column.action, 1)
        }
        // The document is the key. An empty document matches the row for the same item that has
        // no Document yet.
        val selection = if (rating.document.isNotEmpty()) "${Column.document} = ?" else
            "${Column.document} IS NULL AND ${Column.category} = ? AND ${Column.itemId} = ? AND ${Column.databaseName} = ?"
        // The argument order matches the placeholders: category, then item id as a string, then
        // database name.
        val selectionArgs = if (rating.document.isNotEmpty()) arrayOf(rating.document) else
            arrayOf(rating.category, rating.itemId.getString(), rating.itemDatabase)

        if (rating.ownerId.isNotEmpty()) {
            with (database.writableDatabase) {
                // The insert runs only when the UPDATE touched no rows; both calls use the same
                // ContentValues, so a new row gets the same columns.
                if (update(tableName, contentValues, selection, selectionArgs) == 0) {
                    insert(tableName, null, contentValues)
                }
            }
        }
    }

    @Synchronized
    fun erase(rating: Rating) {
        database.writableDatabase.delete(tableName, "${Column.document} = ?", arrayOf(rating.document))
    }

    @Synchronized
    fun get(product: Product): Rating {
        val rating: Rating
        val selection = "${Column.category} = ? AND ${Column.itemId} = ? AND ${Column.databaseName} = ?"
        val selectionArgs = arrayOf("Продукт", product.id.getString(), product.databaseName)
        val cursor = database.readableDatabase.query(
            tableName, tableColumns, selection, selectionArgs, null, null, Column.itemId,
            1.getString())
        if (cursor.moveToFirst()) {
            rating = parse(cursor)
        } else {
            rating = Rating().apply {
                category = "Продукт"
                itemId = product.id
                itemDatabase = product.databaseName
            }
        }
        cursor.close()

        return rating
    }

    /**
     * A null document becomes an empty string, matching the isNotEmpty checks in update. ownerId
     * is copied exactly as stored, including null.
     */
    private fun parse(cursor: Cursor): Rating {
        val id              = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        val category        = cursor.getString(cursor.getColumnIndexOrThrow(Column.category))
        val value           = cursor.getInt(cursor.getColumnIndexOrThrow(Column.rating))
        val itemId          = cursor.getInt(cursor.getColumnIndexOrThrow(Column.itemId))
        val databaseName    = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
        val document        = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        val action          = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        val ownerId         = cursor.getString(cursor.getColumnIndexOrThrow(Column.owner))

        val rating = Rating()
        rating.id = id
        rating.category = category
        rating.value = value
        rating.itemId = itemId
        rating.itemDatabase = databaseName
        rating.document = document
        rating.action = action
        rating.ownerId = ownerId

        return rating
    }

    @Synchronized
    fun erase(partner: Partner) {
        database.writableDatabase.delete(tableName, "${Column.owner} = ?", arrayOf(partner.uniqueId))
    }

    private object Column {
        const val id = BaseColumns._ID
        const val category = "Category"
        const val rating = "Rating"
        const val itemId = "ItemId"
        const val databaseName = "DatabaseName"
        const val document = "Document"
        const val action = "Action"
        const val owner = "Owner"
    }
}
