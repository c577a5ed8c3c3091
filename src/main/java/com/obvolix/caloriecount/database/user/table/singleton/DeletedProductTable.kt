/*
 * Records products, keyed by product id plus database name, in a local table that also stores a
 * document value and an action code per row. updateOrInsert writes or refreshes a row, delete
 * either drops it or marks its action, and isDeleted, all and changeDatabaseName query or rewrite
 * rows by those keys. The FirestoreLogic part lets FirestoreManager find rows that still have no
 * document and rows with a given action, fetch them in batches through a limit, and write back the
 * document or action of single rows. Every read maps rows through parse.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.isEmpty

class DeletedProductTable(val database: SingletonUserDatabase): BaseTable(), FirestoreManager.FirestoreLogic<Product> {

	private object Table {
		const val name = "DeletedProduct"
	}

	private object Column {
		const val id = "_id"
		const val nameSearch = "NameSearch"
		const val productId = "ProductId"
		const val databaseName = "DatabaseName"
		const val document = "Document"
		const val action = "Action"

		val all = arrayOf(id, nameSearch, productId, nameSearch, databaseName, document, action)
	}

	fun updateOrInsert(product: Product) {
		// A product without a database name cannot be keyed, so nothing is stored.
		if (product.databaseName.isEmpty()) return
		val values = ContentValues()
		values.put(Column.nameSearch, product.lowerCaseName)
		values.put(Column.productId, product.id)
		values.put(Column.databaseName, product.databaseName)
		// When there is no document the column is left out, so updating an existing row keeps the
		// document it already had.
		if (product.isNotEmptyDocument) values.put(Column.document, product.document)
		values.put(Column.action, product.action)

		val selection = Column.productId + " = ? AND " + Column.databaseName + " = ?"
		val selectionArgs = arrayOf(getString(product.id), product.databaseName)

		val database = database.getWritableDatabase()
		// Tries an update on product id and database name first and inserts only when no row
		// matched, so repeated calls for the same product reuse its row.
		val count = database.update(Table.name, values, selection, selectionArgs)
		if (count == 0) database.insert(Table.name, null, values)
	}

	/**
	 * Returns every row as a Product, sorted by the lower-case search name.
	 */
	val all: ArrayList<Product>
		get() {
			val products = ArrayList<Product>()

			val database = database.getWritableDatabase()
			val cursor = database.query(Table.name, Column.all, null, null, null, null, Column.nameSearch)
			if (cursor.moveToFirst()) {
				var i = 0
				val count = cursor.count
				while (i < count) {
					val product = parse(cursor)
					products.add(product)
					cursor.moveToNext()
					i++
				}
			}
			cursor.close()

			return products
		}

	/**
	 * True when any row exists for the product's id and database name, whatever its action.
	 */
	fun isDeleted(product: Product): Boolean {
		val database = database.getWritableDatabase()
		val selection = Column.productId + " = ? AND " + Column.databaseName + " = ?"
		val selectionArgs = arrayOf(getString(product.id), product.databaseName)
		val cursor = database.query(
			Table.name,
			Column.all,
			selection,
			selectionArgs,
			null,
			null,
			Column.nameSearch
		)
		val exist = cursor.moveToFirst()
		cursor.close()

		return exist
	}

	/**
	 * Relabels every row whose database name is oldDatabaseName; rows of other databases are
	 * untouched.
	 */
	fun changeDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
		val values = ContentValues()
		values.put(Column.databaseName, newDatabaseName)

		val selection = Column.databaseName + " = ?"
		val selectionArgs = arrayOf(oldDatabaseName)

		val database = database.getWritableDatabase()
		database.update(Table.name, values, selection, selectionArgs)
	}

	/**
	 * The product name is filled from the lower-case search column, and a null document becomes an
	 * empty string.
	 */
	private fun parse(cursor: Cursor): Product {
		val product = Product()

		val name= cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
		val id  = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId))
		val databaseName= cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
		val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
		val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))

		product.id = id
		product.name = name
		product.databaseName = databaseName
		product.document = document
		product.action = action

		return product
	}

	/**
	 * If the given product has no document its row is erased; otherwise the row stays and only its
	 * action is changed by setActionDelete.
	 */
	fun delete(product: Product) {
		if (product.isEmptyDocument) erase(product) else setActionDelete(product)
	}

	fun erase(product: Product) {
		val database = database.getWritableDatabase()
		val selectionArgs = arrayOf(getString(product.id), product.databaseName)
		val selection = Column.productId + " = ? AND " + Column.databaseName + " = ?"
		database.delete(Table.name, selection, selectionArgs)
	}

	/*****************************************************************************************
	 * FirestoreLogic implementation
	 */
	override val haveCreations: Boolean
		get() = hasEmptyDocument()

	override fun hasEmptyDocument(): Boolean {
		val database = database.getWritableDatabase()
		// SQL equality never matches NULL, so the empty string and NULL are tested separately to
		// catch rows never given a document.
		val selection = Column.document + " = ? OR " + Column.document + " is null "
		val selectionArgs = arrayOf("")
		// A limit of one is enough to tell whether any such row exists.
		val cursor = database.query(Table.name, Column.all, selection, selectionArgs, null, null, null, getString(1))
		val hasLines = cursor.moveToFirst()
		cursor.close()

		return hasLines
	}

	override fun hasAction(action: Int): Boolean {
		val database = database.getWritableDatabase()
		val selection = Column.action + " = ?"
		val selectionArgs = arrayOf(getString(action))
		val cursor = database.query(Table.name, Column.all, selection, selectionArgs, null, null, null, getString(1))
		val hasLines = cursor.moveToFirst()
		cursor.close()

		return hasLines
	}

	override val haveUpdates: Boolean
		get() = hasAction(Action.update)

	/**
	 * Same selection as hasEmptyDocument, returning up to limit matching rows with no sort order.
	 */
	override fun getEmptyDocuments(limit: Int): ArrayList<Product> {
		val products = ArrayList<Product>()

		val database = database.getWritableDatabase()
		val selection = Column.document + " = ? OR " + Column.document + " is null "
		val selectionArgs = arrayOf("")
		val cursor = database.query(Table.name, Column.all, selection, selectionArgs, null, null, null, getString(limit))
		if (cursor.moveToFirst()) {
			var i = 0
			val count = cursor.count
			while (i < count) {
				val product = parse(cursor)
				products.add(product)

				cursor.moveToNext()
				i++
			}
		}

		cursor.close()

		return products
	}

	/**
	 * Returns up to limit rows whose action equals the given code, in no set order.
	 */
	override fun getAction(action: Int, limit: Int): ArrayList<Product> {
		val products = ArrayList<Product>()

		val database = database.getWritableDatabase()
		val selection = Column.action + " = ?"
		val selectionArgs = arrayOf(getString(action))
		val cursor = database.query(Table.name, Column.all, selection, selectionArgs, null, null, null, getString(limit))
		if (cursor.moveToFirst()) {
			var i = 0
			val count = cursor.count
			while (i < count) {
				val product = parse(cursor)
				products.add(product)

				cursor.moveToNext()
				i++
			}
		}

		cursor.close()

		return products
	}

	/**
	 * Writes only the document of the row keyed by the item's id and database name; the other
	 * columns keep their values.
	 */
	override fun updateDocument(item: Product) {
		val values = ContentValues()
		values.put(Column.document, item.document)

		val selection = Column.productId + " = ? AND " + Column.databaseName + " = ?"
		val selectionArgs = arrayOf(getString(item.id), item.databaseName)

		val database = database.getWritableDatabase()
		database.update(Table.name, values, selection, selectionArgs)
	}

	override fun updateAction(item: Product) {
		val values = ContentValues()
		values.put(Column.action, item.action)

		val selection = Column.productId + " = ? AND " + Column.databaseName + " = ?"
		val selectionArgs = arrayOf(getString(item.id), item.databaseName)

		val database = database.getWritableDatabase()
		database.update(Table.name, values, selection, selectionArgs)
	}

	/**
	 * Stores 2 as the action of the matching row; if no row matches, nothing changes.
	 */
	override fun setActionDelete(item: Product) {
		val values = ContentValues()
		values.put(Column.action, 2)

		val selection = Column.productId + " = ? AND " + Column.databaseName + " = ?"
		val selectionArgs = arrayOf(getString(item.id), item.databaseName)

		val database = database.getWritableDatabase()
		database.update(Table.name, values, selection, selectionArgs)
	}

	/**
	 * Works like setActionDelete but stores 1.
	 */
	override fun setActionUpdate(item: Product) {
		val values = ContentValues()
		values.put(Column.action, 1)

		val selection = Column.productId + " = ? AND " + Column.databaseName + " = ?"
		val selectionArgs = arrayOf(getString(item.id), item.databaseName)

		val database = database.getWritableDatabase()
		database.update(Table.name, values, selection, selectionArgs)
	}

	override val haveDeletes: Boolean
		get() = hasAction(Action.delete)
}
