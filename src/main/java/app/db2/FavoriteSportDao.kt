/*
 * Handles the FavoriteSport table; renameDatabase moves every row tagged with oldDatabaseName to
 * newDatabaseName, storing NULL when the new name is null. decimalFormat writes six decimals with
 * a '.' separator.
 */
package app.db2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class FavoriteSportDao(private val database: SQLiteDatabase) {

	private val decimalFormat = DecimalFormat("0.000000",
			DecimalFormatSymbols().apply { decimalSeparator = '.' })

	private val columns = arrayOf("_id", "Name", "Calorie", "Efficiency", "Length", "Weight", "SportId", "SportType",
			"DatabaseName")

	fun renameDatabase(newDatabaseName: String?, oldDatabaseName: String) {
		database.update("FavoriteSport", ContentValues().apply {
			put("DatabaseName", newDatabaseName)
		}, "DatabaseName = ?", arrayOf(oldDatabaseName))
	}

	companion object
}
