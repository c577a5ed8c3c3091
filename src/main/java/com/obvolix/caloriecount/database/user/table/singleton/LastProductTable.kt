/*
 * Keeps recently used products in the SQLite table LastProduct, where rows are matched by the pair
 * of product id and database name. insert, update, delete and the Product-keyed get all select
 * rows on that pair. insert first deletes any row with the same pair, so adding a product again
 * replaces its old row and date. The date-range get builds Products inline, while the
 * Product-keyed get reads its row through parse. Every call works through the writable database of
 * the shared SingletonUserDatabase.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.getString
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class LastProductTable(
	val database: SingletonUserDatabase
) : BaseTable() {
	
	/**
	 * Shared by insert and update to write protein, fat, uglevod and calorie as fixed six-decimal
	 * text.
	 */
	private val dec6: DecimalFormat
	
	init {
		// Locale.US with an explicit '.' keeps the written text independent of the device locale,
		// which could otherwise use a comma. For example, 12.5 is written as "12.500000".
		val decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
		decimalFormatSymbols.decimalSeparator = '.'
		dec6 = DecimalFormat("0.000000", decimalFormatSymbols)
	}
	
	/**
	 * Returns the rows whose Date lies in a range, ordered by Date ascending, and closes its
	 * cursor before returning.
	 */
	fun get(startDate: String, endDate: String): ArrayList<Product> {
		val products = arrayListOf<Product>()
		
		// BETWEEN takes the first argument as its lower bound. Here that is endDate, so a row
		// matches only when endDate <= Date <= startDate.
		val selectionArgs = arrayOf(endDate, startDate)
		val query = database.writableDatabase
			.query(Table.name, Column.all, "Date BETWEEN ? AND ?", selectionArgs, null, null, Column.date)
		
		if (query.moveToFirst()) {
			val counts = query.count
			// The loop runs once per row. Each pass reads the current row and then advances the
			// cursor at the end of the body.
			for (i in 0 until counts) {
				val product = Product()
				
				val name = query.getString(query.getColumnIndexOrThrow(Column.name))
				val protein = query.getFloat(query.getColumnIndexOrThrow(Column.protein))
				val fat = query.getFloat(query.getColumnIndexOrThrow(Column.fat))
				val uglevod = query.getFloat(query.getColumnIndexOrThrow(Column.uglevod))
				val calorie = query.getFloat(query.getColumnIndexOrThrow(Column.calorie))
				val productId = query.getInt(query.getColumnIndexOrThrow(Column.productId))
				val databaseName = query.getString(query.getColumnIndexOrThrow(Column.databaseName))
				val barcode = query.getString(query.getColumnIndexOrThrow(Column.barcode))
				val fiber = query.getFloat(query.getColumnIndexOrThrow(Column.fiber))
				val salt = query.getFloat(query.getColumnIndexOrThrow(Column.salt))
				val netto = query.getInt(query.getColumnIndexOrThrow(Column.netto))
				val serving = query.getInt(query.getColumnIndexOrThrow(Column.serving))
				
				
				product.id = productId
				product.name = name
				product.protein = protein
				product.fat = fat
				product.uglevod = uglevod
				product.calorie = calorie
				product.databaseName = databaseName
				product.barcode = barcode
				product.fiber = fiber
				product.salt = salt
				product.netto = netto
				product.serving = serving
				
				
				// Rows with a product id of zero or below, or with an empty database name, are
				// left out of the result.
				if (product.id > 0 && product.databaseName.isNotEmpty()) {
					products.add(product)
				}
				
				query.moveToNext()
			}
			
		}
		
		query.close()
		return products
	}
	
	/**
	 * Used with index syntax, as table[product]. If no row matches the source's id and database
	 * name, it returns a fresh Product(). When several rows match, only the first is parsed.
	 */
	operator fun get(source: Product): Product {
		var product = Product()
		
		val selectionArgs = arrayOf(source.id.getString(), source.databaseName)
		val query = database.writableDatabase
			.query(Table.name, Column.all, "${Column.productId} = ? AND ${Column.databaseName} = ?", selectionArgs, null, null, null)
		
		if (query.moveToFirst()) {
			product = parse(query)
		}
		query.close()
		return product
	}
	
	/**
	 * Returns the new row id. SQLiteDatabase.insert gives -1 when the insert fails.
	 */
	fun insert(product: Product, date: String?): Long {
		val contentValues = ContentValues()
		contentValues.put(Column.date, date)
		contentValues.put(Column.name, product.name)
		// Only the four main nutrients go through dec6. Fiber, salt, netto and serving are stored
		// as their raw values.
		contentValues.put(Column.protein, dec6.format(product.protein))
		contentValues.put(Column.fat, dec6.format(product.fat))
		contentValues.put(Column.uglevod, dec6.format(product.uglevod))
		contentValues.put(Column.calorie, dec6.format(product.calorie))
		contentValues.put(Column.productId, product.id)
		contentValues.put(Column.databaseName, product.databaseName)
		contentValues.put(Column.barcode, product.barcode)
		contentValues.put(Column.fiber, product.fiber)
		contentValues.put(Column.salt, product.salt)
		contentValues.put(Column.netto, product.netto)
		contentValues.put(Column.serving, product.serving)
		
		val whereArgs = arrayOf(product.id.getString(), product.databaseName)
		// Removing any row with the same id and database name before inserting keeps one row per
		// pair for rows added through this method.
		database.writableDatabase.delete(Table.name, "${Column.productId} = ? AND ${Column.databaseName} = ?", whereArgs)
		
		return database.writableDatabase.insert(Table.name, null, contentValues)
		
	}
	
	/**
	 * Date is not written here, so an updated row keeps its date. The id and database name in the
	 * WHERE clause come from the same product, so this cannot move a row to a new pair.
	 */
	fun update(product: Product) {
		val contentValues = ContentValues()
		contentValues.put(Column.name, product.name)
		contentValues.put(Column.protein, dec6.format(product.protein))
		contentValues.put(Column.fat, dec6.format(product.fat))
		contentValues.put(Column.uglevod, dec6.format(product.uglevod))
		contentValues.put(Column.calorie, dec6.format(product.calorie))
		contentValues.put(Column.productId, product.id)
		contentValues.put(Column.databaseName, product.databaseName)
		contentValues.put(Column.barcode, product.barcode)
		contentValues.put(Column.fiber, product.fiber)
		contentValues.put(Column.salt, product.salt)
		contentValues.put(Column.netto, product.netto)
		contentValues.put(Column.serving, product.serving)
		
		val whereArgs = arrayOf(product.id.getString(), product.databaseName)
		database.writableDatabase.update(Table.name, contentValues, "${Column.productId} = ? AND ${Column.databaseName} = ?", whereArgs)
	}
	
	fun delete(product: Product) {
		val whereArgs = arrayOf(product.id.getString(), product.databaseName)
		database.writableDatabase.delete(Table.name, "${Column.productId} = ? AND ${Column.databaseName} = ?", whereArgs)
	}
	
	/**
	 * Moves every row from oldDatabaseName to newDatabaseName. newDatabaseName may be null, and
	 * ContentValues then stores SQL NULL.
	 */
	fun changeDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
		val contentValues = ContentValues()
		contentValues.put(Column.databaseName, newDatabaseName)
		val whereArgs = arrayOf(oldDatabaseName)
		database.writableDatabase.update(Table.name, contentValues, "${Column.databaseName} = ?", whereArgs)
	}
	
	/**
	 * Reads only the row the cursor currently points at. The caller must position the cursor first
	 * and close it afterwards. Throws if the cursor lacks any of the needed columns.
	 */
	fun parse(cursor: Cursor): Product {
		val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
		val protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
		val fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
		val uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
		val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
		val productId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId))
		val databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
		val barcode = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode))
		val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
		val salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))
		val netto = cursor.getInt(cursor.getColumnIndexOrThrow(Column.netto))
		val serving = cursor.getInt(cursor.getColumnIndexOrThrow(Column.serving))
		val product = Product()
		product.id = productId
		product.name = name
		product.protein = protein
		product.fat = fat
		product.uglevod = uglevod
		product.calorie = calorie
		product.databaseName = databaseName
		product.barcode = barcode
		product.fiber = fiber
		product.salt = salt
		product.netto = netto
		product.serving = serving
		return product
	}
	
	private object Table {
		const val name = "LastProduct"
	}
	
	private object Column {
		const val id = "_id"
		const val date = "Date"
		const val name = "Name"
		const val protein = "Protein"
		const val fat = "Fat"
		const val uglevod = "Uglevod"
		const val calorie = "Calorie"
		const val productId = "ProductId"
		const val databaseName = "DatabaseName"
		const val barcode = "Barcode"
		const val fiber = "Fiber"
		const val salt = "Salt"
		const val netto = "Netto"
		const val serving = "Serving"
		
		/**
		 * This is the projection used by both queries. _id is fetched but never read into a
		 * Product.
		 */
		val all = arrayOf(id, date, name, protein, fat, uglevod, calorie, productId, databaseName, barcode, fiber, salt, netto, serving)
	}
	
}
