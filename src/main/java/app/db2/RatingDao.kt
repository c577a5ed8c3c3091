/*
 * Wraps the Rating table, whose rows are tagged by DatabaseName; renameDatabase moves every row
 * with the old name to the new one, or to NULL.
 */
package app.db2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

class RatingDao(database: SQLiteDatabase) : BaseDao(database) {
	private val columns = arrayOf("_id", "Category", "Rating", "ItemId", "DatabaseName", "Document", "Action")

	fun renameDatabase(newDatabaseName: String?, oldDatabaseName: String) {
		database.update("Rating", ContentValues().apply {
			put("DatabaseName", newDatabaseName)
		}, "DatabaseName = ?", arrayOf(oldDatabaseName))
	}

	companion object
}
