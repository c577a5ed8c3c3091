/*
 * Reads and writes rows of the Portion table in the SQLite database from SingletonUserDatabase,
 * turning each row into a ProductPortion through readPortion and the shared PortionColumns
 * projection. Rows are tied to a product by ProductId and DatabaseName, and ProductId is filled
 * from product.servings. Document and Action hold sync state: an empty or null Document marks a
 * row with no document yet, and Action values select rows for pending work. isReady and isReadyFor
 * let the sync manager ask whether such rows exist. Every query closes its cursor before
 * returning.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.ProductPortion as Portion
import app.model.Product
import app.model.isNotEmptyText
import app.model.toText
import app.sync.FirestoreSyncManager.ReadyCondition

class PortionDao(private val database: SingletonUserDatabase) : BaseDao(), ReadyCondition {

	/**
	 * True when at least one row has an empty or null Document. The limit of 1 stops the query at
	 * the first match, and the filter is the same one getUndocumentedPortions uses.
	 */
	override fun isReady(): Boolean {
		val db = database.writableDatabase
		val cursor = db.query("Portion", PortionColumns.getColumns(), "Document = ? OR Document is null ", arrayOf(""), null, null, null, 1.toText())
		val result = cursor.moveToFirst()
		cursor.close()
		return result
	}

	/**
	 * True when at least one row has the given Action. The number is bound as text.
	 */
	override fun isReadyFor(action: Int): Boolean {
		val db = database.writableDatabase
		val cursor = db.query("Portion", PortionColumns.getColumns(), "Action = ?", arrayOf(action.toText()), null, null, null, 1.toText())
		val result = cursor.moveToFirst()
		cursor.close()
		return result
	}

	/**
	 * A deletable portion loses its row. Any other portion is archived with Action 2, so its row
	 * stays and countPendingPortions still counts it.
	 */
	fun removePortion(portion: Portion) {
		if (portion.isDeletable) {
			deletePortion(portion)
		} else {
			archivePortion(portion)
		}
	}

	/**
	 * Applies the rule from removePortion to each portion. getProductPortions returns only active
	 * portions, so inactive rows of the product are left untouched.
	 */
	fun removeProductPortions(product: Product) {
		val portions = getProductPortions(product)
		
		for (portion in portions) {
			if (portion.isDeletable) {
				deletePortion(portion)
			} else {
				archivePortion(portion)
			}
		}
	}

	fun deletePortion(portion: Portion) {
		val portionId = portion.id
		val whereArgs = arrayOf(portionId.toText())
		val db = database.writableDatabase
		db.delete("Portion", "_id = ?", whereArgs)
	}

	/**
	 * Rows match when ProductId equals product.servings and DatabaseName matches. They are sorted
	 * by Weight ascending, and inactive portions are dropped. The list is empty when nothing
	 * matches.
	 */
	fun getProductPortions(product: Product): ArrayList<Portion> {
		val portions = ArrayList<Portion>()
		val db = database.writableDatabase
		val whereArgs = arrayOf(product.servings.toText(), product.databaseName)
		val cursor = db.query("Portion", PortionColumns.getColumns(), "ProductId = ? AND DatabaseName = ?", whereArgs, null, null, "Weight")
		if (cursor.moveToFirst()) {
			for (i in 0 until cursor.count) {
				val portion = readPortion(cursor)
				if (portion.isActive) {
					portions.add(portion)
				}
				cursor.moveToNext()
			}
		}
		cursor.close()
		return portions
	}

	/**
	 * When no row has this _id, a new default Portion is returned instead of null, so callers
	 * should check its id.
	 */
	fun getPortionById(portionId: Int): Portion {
		var portion = Portion()
		val db = database.writableDatabase
		val cursor = db.query("Portion", PortionColumns.getColumns(), "_id = ?", arrayOf(portionId.toText()), null, null, null, 1.toText())
		if (cursor.moveToFirst()) {
			portion = readPortion(cursor)
		}
		cursor.close()
		return portion
	}

	/**
	 * There is no isActive filter here, so archived rows are returned as well. limit caps the
	 * number of rows read.
	 */
	fun getPortionsByAction(action: Int, limit: Int): ArrayList<Portion> {
		val portions = ArrayList<Portion>()
		val db = database.writableDatabase
		val cursor = db.query("Portion", PortionColumns.getColumns(), "Action = ?", arrayOf(action.toText()), null, null, null, limit.toText())
		if (cursor.moveToFirst()) {
			for (i in 0 until cursor.count) {
				portions.add(readPortion(cursor))
				cursor.moveToNext()
			}
		}
		cursor.close()
		return portions
	}

	/**
	 * Covers every product and keeps only active portions, ordered by Weight.
	 */
	fun getAllPortions(): ArrayList<Portion> {
		val portions = ArrayList<Portion>()
		val db = database.writableDatabase
		val cursor = db.query("Portion", PortionColumns.getColumns(), null, null, null, null, "Weight")
		if (cursor.moveToFirst()) {
			for (i in 0 until cursor.count) {
				val portion = readPortion(cursor)
				if (portion.isActive) {
					portions.add(portion)
				}
				cursor.moveToNext()
			}
		}
		cursor.close()
		return portions
	}

	fun getUndocumentedPortions(limit: Int): ArrayList<Portion> {
		val products = ArrayList<Portion>()
		val db = database.writableDatabase
		val cursor = db.query("Portion", PortionColumns.getColumns(), "Document = ? OR Document is null ", arrayOf(""), null, null, null, limit.toText())
		if (cursor.moveToFirst()) {
			for (i in 0 until cursor.count) {
				products.add(readPortion(cursor))
				cursor.moveToNext()
			}
		}
		cursor.close()
		return products
	}

	/**
	 * Returns 0 when the document is empty or when no row has it, so 0 means "not found". Only the
	 * first matching row is used.
	 */
	fun getPortionIdByDocument(document: String): Int {
		var portionId = 0
		if (document.isNotEmptyText()) {
			val db = database.writableDatabase
			val cursor = db.query("Portion", PortionColumns.getColumns(), "Document = ?", arrayOf(document), null, null, null, 1.toText())
			if (cursor.moveToFirst()) {
				val portion = readPortion(cursor)
				portionId = portion.id
			}
			cursor.close()
		}
		return portionId
	}

	/**
	 * A row that meets several conditions is counted once. For example, a row with an empty
	 * Document and Action 2 adds 1.
	 */
	fun countPendingPortions(): Int {
		var count = 0
		val db = database.writableDatabase
		val statement = "SELECT COUNT() FROM Portion WHERE Document = '' OR Document IS NULL OR Portion.[Action] = '1' OR Portion.[Action] = '2';"
		val cursor = db.rawQuery(statement, null)
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"))
		}
		cursor.close()
		return count
	}

	/**
	 * Counts the rows outside the Document condition of countPendingPortions. A documented row
	 * with Action 1 or 2 therefore appears in both counts.
	 */
	fun countDocumentedPortions(): Int {
		var count = 0
		val db = database.writableDatabase
		val statement = "SELECT COUNT() FROM Portion WHERE Document != '' AND Document IS NOT NULL;"
		val cursor = db.rawQuery(statement, null)
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"))
		}
		cursor.close()
		return count
	}

	/**
	 * ProductId and DatabaseName come from the portion itself. _id is left for the database to
	 * assign.
	 */
	fun insertPortion(portion: Portion) {
		val values = ContentValues()
		values.put("Name", portion.name)
		values.put("Weight", portion.weight)
		values.put("ProductId", portion.productId)
		values.put("DatabaseName", portion.databaseName)
		values.put("Document", portion.document)
		values.put("Action", portion.action)
		val db = database.writableDatabase
		db.insert("Portion", null, values)
	}

	/**
	 * Links the row to the product through product.servings and product.databaseName, ignoring the
	 * portion's own productId and databaseName.
	 */
	fun insertProductPortion(product: Product, portion: Portion) {
		val values = ContentValues()
		values.put("Name", portion.name)
		values.put("Weight", portion.weight)
		values.put("ProductId", product.servings)
		values.put("DatabaseName", product.databaseName)
		values.put("Document", portion.document)
		values.put("Action", portion.action)
		val db = database.writableDatabase
		db.insert("Portion", null, values)
	}

	/**
	 * The product is hidden when sortIndex or rank is positive. Otherwise only the first row
	 * returned for the product is read, and the product is hidden if that row is active.
	 */
	fun refreshProductFlag(product: Product) {
		var isHidden = product.sortIndex > 0 || product.rank > 0
		val db = database.writableDatabase
		val cursor = db.query("Portion", PortionColumns.getColumns(), "ProductId = ? AND DatabaseName = ?", arrayOf(product.servings.toText(), product.databaseName), null, null, null, 1.toText())
		// The isHidden check comes first, so the cursor is not read when the product is already
		// hidden. The cursor is still closed below.
		if (!isHidden && cursor.moveToFirst()) {
			val portion = readPortion(cursor)
			if (portion.isActive) {
				isHidden = true
			}
		}
		cursor.close()
		product.isHidden = isHidden
	}

	// Keeps the row and only sets its action to 2
	fun archivePortion(item: Portion) {
		val values = ContentValues()
		values.put("Action", 2)
		val db = database.writableDatabase
		val whereArgs = arrayOf(item.id.toText())
		db.update("Portion", values, "_id = ?", whereArgs)
	}

	/**
	 * Overwrites every column except _id for the row with the portion's id.
	 */
	fun updatePortion(portion: Portion) {
		val values = ContentValues()
		values.put("Name", portion.name)
		values.put("Weight", portion.weight)
		values.put("ProductId", portion.productId)
		values.put("DatabaseName", portion.databaseName)
		values.put("Document", portion.document)
		values.put("Action", portion.action)
		val db = database.writableDatabase
		val whereArgs = arrayOf(portion.id.toText())
		db.update("Portion", values, "_id = ?", whereArgs)
	}

	/**
	 * Writes only Action and leaves the other columns as stored.
	 */
	fun updatePortionAction(item: Portion) {
		val values = ContentValues()
		values.put("Action", item.action)
		val db = database.writableDatabase
		val whereArgs = arrayOf(item.id.toText())
		db.update("Portion", values, "_id = ?", whereArgs)
	}

	/**
	 * Writes only Document, for example after the sync layer assigns one, and leaves the other
	 * columns as stored.
	 */
	fun updatePortionDocument(item: Portion) {
		val values = ContentValues()
		values.put("Document", item.document)
		val db = database.writableDatabase
		val whereArgs = arrayOf(item.id.toText())
		db.update("Portion", values, "_id = ?", whereArgs)
	}

	/**
	 * Null text columns become empty strings. getColumnIndexOrThrow throws if a column is missing
	 * from the cursor's projection.
	 */
	private fun readPortion(cursor: Cursor): Portion {
		val portion = Portion()

		val portionId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
		val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
		val weight = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))
		val productId = cursor.getInt(cursor.getColumnIndexOrThrow("ProductId"))
		val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
		val document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
		val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))

		portion.id = portionId
		portion.name = name
		portion.weight = weight
		portion.productId = productId
		portion.databaseName = databaseName
		portion.document = document
		portion.action = action

		return portion
	}

	/**
	 * Every query uses this projection. readPortion looks columns up by name, so their order here
	 * does not matter.
	 */
	private object PortionColumns {
		private val columns = arrayOf(
				"_id",
				"Name",
				"Weight",
				"ProductId",
				"DatabaseName",
				"Document",
				"Action"
		)

		fun getColumns(): Array<String> {
			return columns
		}
	}
}
