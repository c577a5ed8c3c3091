/*
 * Keeps named, typed key/value preferences in the Preferences table and answers the sync manager's
 * readiness checks. String values are read through getStringValue and written through
 * putStringValue, and each write marks its row with Action 1.
 */
package app.db2

import app.sync.FirestoreSyncManager.ReadyCondition
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.model.toText

class PreferenceDao(database: SQLiteDatabase) : BaseDao(database), ReadyCondition {

	companion object {}

	private val columns = arrayOf("_id", "Name", "Type", "Value", "Document", "Action")

	/**
	 * Ready when some row has an empty or NULL Document and an Action other than 3.
	 */
	override fun isReady(): Boolean {
		val cursor = database.query(
			"Preferences", columns,
			"(Document = ? OR Document is null ) AND Action != ?", arrayOf("", 3.toText()),
			null, null, null, "1"
		)
		val result = cursor.moveToFirst()
		cursor.close()
		return result
	}

	override fun isReadyFor(action: Int): Boolean {
		val cursor = database.query("Preferences", columns, "Action = ?", arrayOf(action.toText()),
			null, null, null, "1")
		val result = cursor.moveToFirst()
		cursor.close()
		return result
	}

	/**
	 * Matches on Name alone, whatever the row's Type.
	 */
	fun hasPreference(key: String): Boolean {
		val cursor = database.query("Preferences", columns, "Name = ?", arrayOf(key),
			null, null, null)
		val result = cursor.moveToFirst()
		cursor.close()
		return result
	}

	private fun hasStringPreference(key: String): Boolean {
		val cursor = database.query("Preferences", columns, "Name = ? AND Type = ?", arrayOf(key, "String"),
			null, null, null, "1")
		val result = cursor.moveToFirst()
		cursor.close()
		return result
	}

	/**
	 * Scans all String-typed rows in order and returns the Value of the first row whose Name
	 * equals key; def is returned when none match, and null when the matched Value is NULL.
	 */
	fun getStringValue(key: String, def: String): String? {
		var result: String? = def
		val cursor = database.query("Preferences", columns, "Type = ?", arrayOf("String"),
			null, null, null)

		if (cursor.moveToFirst()) {
			for (i in 0 until cursor.count) {
				val name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
				if (name == key) {
					result = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
					break
				}
				cursor.moveToNext()
			}
		}

		cursor.close()
		return result
	}

	fun putStringValue(key: String, value: String) {
		// Passing value as the default makes a missing key read back equal, so hasStringPreference
		// is what detects the missing case.
		val existingValue = getStringValue(key, value)
		// Writes only when no String-typed row has the key or its value differs, and marks the row
		// with Action 1.
		if (!hasStringPreference(key) || existingValue != value) {
			// The update matches on Name without Type, so a same-named row of another Type is
			// turned into a String row; a new row is inserted only when nothing matched.
			database.update("Preferences", ContentValues().apply {
				put("Name", key)
				put("Type", "String")
				put("Value", value)
				put("Action", 1)
			}, "Name = ?", arrayOf(key)).let { if (it == 0) {
				database.insert("Preferences", null, ContentValues().apply {
					put("Name", key)
					put("Type", "String")
					put("Value", value)
					put("Action", 1)
				})
			} }
		}
	}
}
