/*
 * Stores user-edited products in the EditedProduct table and reads them back as Product objects.
 * Reads and writes both walk the table's actual column names, so only known columns are mapped and
 * any other column is skipped. saveProduct updates the row keyed on ProductId and DatabaseName and
 * inserts a new row when none matched. renameDatabase rewrites that DatabaseName key on matching
 * rows, which changes which rows later saves will find.
 */
package app.db2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.model.Product
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class EditedProductDao(private val database: SQLiteDatabase) {

	/**
	 * Locale.ROOT symbols with a '.' separator keep stored numbers independent of the device
	 * locale; the pattern always gives six decimals, so 12.5 becomes "12.500000" and 1.23456789
	 * rounds to "1.234568".
	 */
	private val decimalFormat = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.ROOT).apply { decimalSeparator = '.' })

	/**
	 * Moves every row whose DatabaseName equals oldDatabaseName to newDatabaseName; a null new
	 * name stores NULL.
	 */
	fun renameDatabase(newDatabaseName: String?, oldDatabaseName: String) {
		database.update("EditedProduct", ContentValues().apply {
			put("DatabaseName", newDatabaseName)
		}, "DatabaseName = ?", arrayOf(oldDatabaseName))
	}

	fun getAllProducts() : ArrayList<Product> {
		val result = ArrayList<Product>()
		val cursor = database.query("EditedProduct", null, null, null, null, null, null)
		// moveToFirst is false on an empty table, giving an empty list; otherwise the loop reads
		// exactly count rows, advancing after each one.
		if (cursor.moveToFirst()) {
			for (i in 0 until cursor.count) {
				result.add(readProduct(cursor))
				cursor.moveToNext()
			}
		}
		cursor.close()
		return result
	}

	/**
	 * Maps each present column to its Product field by name, so a column the table lacks leaves
	 * that field at its Product default. Numeric columns are read as Float, so values keep only
	 * float precision before widening to Double.
	 */
	private fun readProduct(cursor: Cursor) : Product {
		val result = Product()
		for (columnName : String? in cursor.columnNames) {
			when (columnName) {
				"Name" -> result.name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
				"Protein" -> result.protein = cursor.getFloat(cursor.getColumnIndexOrThrow("Protein")).toDouble()
				"Fat" -> result.fat = cursor.getFloat(cursor.getColumnIndexOrThrow("Fat")).toDouble()
				"Uglevod" -> result.carbs = cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod")).toDouble()
				"Calorie" -> result.calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
				"ProductId" -> result.productId = cursor.getInt(cursor.getColumnIndexOrThrow("ProductId"))
				"DatabaseName" -> {
					// A NULL DatabaseName leaves the Product default.
					val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName"))
					if (databaseName != null) {
						// A name containing "Info" also yields a description with ".db", "Info"
						// and "_" removed, e.g. "Info_Veg.db" becomes "Veg".
						if (databaseName.contains("Info")) {
							result.description = databaseName.replace(".db", "").replace("Info", "").replace("_", "")
						}
						result.databaseName = databaseName
					}
				}
				"Barcode" -> result.barcode = cursor.getString(cursor.getColumnIndexOrThrow("Barcode"))
				"Fiber" -> result.fiber = cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber")).toDouble()
				"Salt" -> result.salt = cursor.getFloat(cursor.getColumnIndexOrThrow("Salt"))
				"NameSearch" -> result.lowerName = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"))
			}
		}
		// Every product read here is flagged as the user's own food.
		result.myFood = true
		return result
	}

	fun saveProduct(product: Product) {

		// Queried only to learn the current column set, so the values written match the table's
		// schema.
		val cursor = database.query("EditedProduct", null, null, null, null, null, null)
		val columnNames = cursor.columnNames
		cursor.close()

		val contentValues = ContentValues()
		for (columnName : String? in columnNames) {
			when (columnName) {
				"Name" -> contentValues.put("Name", product.name)
				"Protein" -> contentValues.put("Protein", decimalFormat.format(product.protein))
				"Fat" -> contentValues.put("Fat", decimalFormat.format(product.fat))
				"Uglevod" -> contentValues.put("Uglevod", decimalFormat.format(product.carbs))
				"Calorie" -> contentValues.put("Calorie", decimalFormat.format(product.calorie))
				"ProductId" -> contentValues.put("ProductId", product.productId)
				"DatabaseName" -> contentValues.put("DatabaseName", product.databaseName)
				"Barcode" -> contentValues.put("Barcode", product.barcode)
				"Fiber" -> contentValues.put("Fiber", decimalFormat.format(product.fiber))
				"Salt" -> contentValues.put("Salt", decimalFormat.format(product.salt))
				"NameSearch" -> contentValues.put("NameSearch", product.lowerName)
			}
		}

		// Rows matching the product's ProductId and DatabaseName are overwritten; when none match,
		// updated is 0 and the same values are inserted as a new row.
		val updated = database.update("EditedProduct", contentValues,
			"ProductId = ? AND DatabaseName = ?", arrayOf(product.productId.toText(), product.databaseName)
		)
		if (updated == 0) {
			database.insert("EditedProduct", null, contentValues)
		}
	}

	companion object
}
