/*
 * Gives access to the FavoriteProduct table; the code here only rewrites DatabaseName values. Its
 * formatter takes the default locale's symbols but forces '.' as separator, so numbers get a dot
 * in any locale.
 */
package app.db2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class FavoriteProductDao(private val database: SQLiteDatabase) {

	private val decimalFormat = DecimalFormat("0.000000",
			DecimalFormatSymbols().apply { decimalSeparator = '.' })

	fun renameDatabase(newDatabaseName: String?, oldDatabaseName: String) {
		database.update("FavoriteProduct", ContentValues().apply {
			put("DatabaseName", newDatabaseName)
		}, "DatabaseName = ?", arrayOf(oldDatabaseName))
	}

	companion object {
		private val columns =
			arrayOf("_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "ProductId", "DatabaseName", "Barcode",
				"Fiber", "Salt", "Netto", "Serving")
	}
}
