/*
 * Reports sync readiness for the Portion table and renames its DatabaseName tags. Both readiness
 * checks request at most one matching row and return whether one exists.
 */
package app.db2

import app.sync.FirestoreSyncManager.ReadyCondition
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.model.toText

class PortionDao(database: SQLiteDatabase) : BaseDao(database), ReadyCondition {
	private val columns = arrayOf("_id", "Name", "Weight", "ProductId", "DatabaseName", "Document", "Action")

	override fun isReady(): Boolean {
		// Ready when any portion has an empty or NULL Document; the limit "1" stops at the first
		// hit.
		val cursor = database.query("Portion", columns, "Document = ? OR Document is null ",
			arrayOf(""), null, null, null, "1")
		val result = cursor.moveToFirst()
		cursor.close()
		return result
	}

	/**
	 * True when at least one row carries the given Action code, compared as text.
	 */
	override fun isReadyFor(action: Int): Boolean {
		val cursor = database.query("Portion", columns, "Action = ?", arrayOf(action.toText()), null, null,
			null, "1")
		val result = cursor.moveToFirst()
		cursor.close()
		return result
	}

	fun renameDatabase(newDatabaseName: String?, oldDatabaseName: String) {
		database.update("Portion", ContentValues().apply {
			put("DatabaseName", newDatabaseName)
		}, "DatabaseName = ?", arrayOf(oldDatabaseName))
	}

	companion object {}
}
