/*
 * Stores Tare records in the Tare table of the shared user database and marks them for sync.
 * fromCursor maps one row using the names in TareColumns, and getAll runs it over every row sorted
 * by Name, keeping only active items. save either deletes a row outright or sets its Action to 2,
 * depending on whether the tare has a document. The two ReadyCondition overrides each check for a
 * single row with no document or with a given action.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import com.obvolix.caloriecount.objects.Tare
import app.model.isNotEmptyText
import app.model.toText
import app.sync.FirestoreSyncManager

/**
 * Data access for the Tare table.
 */
class TareDao(private val database: SingletonUserDatabase)
    : BaseDao(), FirestoreSyncManager.ReadyCondition {

    /**
     * True when at least one row has an empty or null Document; here the check is on Document, not
     * on a separate sync column.
     */
    override fun isReady(): Boolean {
        val cursor = database.writableDatabase.query("Tare", TareColumns.columns,
            "Document = '' OR Document is null", null, null, null, null, 1.toText())
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * True when some row has Action equal to action, found with a one-row limit.
     */
    override fun isReadyFor(action: Int): Boolean {
        val cursor = database.writableDatabase.query("Tare", TareColumns.columns,
            "Action = ?", arrayOf(action.toText()), null, null, null, 1.toText())
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    // Rows without a document are deleted right away, the others get action 2.
    fun save(tare: Tare) {
        if (tare.document.isNotEmptyText()) markPending(tare) else delete2(tare)
    }

    /**
     * Sets only Action to 2 for the row whose _id equals item.id.
     */
    fun markPending(item: Tare) {
        val values = ContentValues()
        values.put("Action", 2)
        database.writableDatabase.update("Tare", values,
            "_id = ?", arrayOf(item.id.toText()))
    }

    /**
     * Action is always written as 0, whatever tare.action holds; _id is assigned by the database
     * and the insert result is discarded.
     */
    fun insert2(tare: Tare) {
        val values = ContentValues()
        values.put("Name", tare.name)
        values.put("Weight", tare.weight)
        values.put("Image", tare.image)
        values.put("Document", tare.document)
        values.put("Action", 0)
        database.writableDatabase.insert("Tare", null, values)
    }

    fun delete2(tare: Tare) {
        val selection = "_id = ?"
        database.writableDatabase.delete("Tare", selection, arrayOf(tare.id.toText()))
    }

    /**
     * Returns rows sorted by Name, keeping only those whose isActive is true; the loop runs only
     * after moveToFirst finds a row.
     */
    fun getAll(): ArrayList<Tare> {
        val items = ArrayList<Tare>()
        val cursor = database.writableDatabase.query("Tare", TareColumns.columns, null, null, null, null,
            "Name")
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (index in 0 until count) {
                val item = fromCursor(cursor)
                if (item.isActive) items.add(item)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return items
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the cursor
     * must include every name in TareColumns. Null Name, Image or Document values become "".
     */
    fun fromCursor(cursor: Cursor): Tare {
        val item = Tare()
        var index = cursor.getColumnIndexOrThrow("_id")
        item.id = cursor.getInt(index)

        index = cursor.getColumnIndexOrThrow("Name")
        item.name = cursor.getString(index) ?: ""

        index = cursor.getColumnIndexOrThrow("Weight")
        item.weight = cursor.getInt(index)

        index = cursor.getColumnIndexOrThrow("Image")
        item.image = cursor.getString(index) ?: ""

        index = cursor.getColumnIndexOrThrow("Document")
        item.document = cursor.getString(index) ?: ""

        index = cursor.getColumnIndexOrThrow("Action")
        item.action = cursor.getInt(index)

        return item
    }

    private object TareColumns {
        val columns = arrayOf(
            "_id",
            "Name",
            "Weight",
            "Image",
            "Document",
            "Action"
        )
    }
}
