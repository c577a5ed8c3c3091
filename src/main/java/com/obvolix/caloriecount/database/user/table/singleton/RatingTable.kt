/*
 * Keeps a per-item rating count in the local SQLite "Rating" table and tracks which rows still
 * need syncing through the FirestoreLogic overrides. Product-facing methods find a row by the key
 * category plus item id plus database name. increment reads that row through get and writes it
 * back through update, which updates first and inserts only when nothing matched. Deleting a row
 * erases it at once if it has no document yet, and otherwise only sets its action to 2. The
 * overrides let a caller find rows with no document or with a given action code, then write the
 * document or action back by row id.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.Rating
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.isEmpty
import com.obvolix.caloriecount.objects.isNotEmpty

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class RatingTable(
	val database: SingletonUserDatabase
) : BaseTable(), FirestoreManager.FirestoreLogic<Rating> {
	
	private object Table {
		const val name = "Rating"
	}
	
	companion object {
		/**
		 * Category value stored for product ratings. get and delete(product) use it as the first
		 * part of the row key.
		 */
		const val categoryProduct = "Продукт"
	}
	
	private object Column {
		const val id = "_id"
		const val category = "Category"
		const val rating = "Rating"
		const val itemId = "ItemId"
		const val databaseName = "DatabaseName"
		const val document = "Document"
		const val action = "Action"
		val all = arrayOf(id, category, rating, itemId, databaseName, document, action)
	}
	
	private val dec6 = with(DecimalFormatSymbols(Locale.US)) {
		decimalSeparator = '.'
		DecimalFormat("0.000000", this)
	}
	
	/**
	 * Returns the stored row, or a new Rating filled only with the key fields, so that update can
	 * insert it later. The query is limited to one row.
	 */
	fun get(product: Product): Rating {
		var rating = Rating()
		database.writableDatabase
			.query(
				Table.name, Column.all,
				"${Column.category} = ? AND ${Column.itemId} = ? AND ${Column.databaseName} = ?",
				arrayOf(categoryProduct, getString(product.id), product.databaseName), null, null, Column.itemId, getString(1)
			).run {
				if (moveToFirst()) {
					rating = parse(this)
				} else {
					rating.category = categoryProduct
					rating.itemId = product.id
					rating.itemDatabase = product.databaseName
				}
				close()
			}
		return rating
	}
	
	/**
	 * Returns 0 when no row holds the given document.
	 */
	fun getId(document: String): Int {
		var id = 0
		database.writableDatabase
			.query(
				Table.name, Column.all, "${Column.document} = ?",
				arrayOf(document), null, null, null
			).also { cursor ->
				if (cursor.moveToFirst()) {
					id = parse(cursor).id
				}
				cursor.close()
			}
		return id
	}
	
	/**
	 * Read, change and write back. If no row exists, get returns the key-only Rating and update
	 * inserts it with the incremented value.
	 */
	fun increment(product: Product) {
		val rating = get(product)
		rating.value += 1
		update(rating)
	}
	
	fun update(rating: Rating) {
		val ratingValues = ContentValues().apply {
			put(Column.category, rating.category)
			put(Column.rating, rating.value)
			put(Column.itemId, rating.itemId)
			put(Column.databaseName, rating.itemDatabase)
			// An empty document is left out. An update then keeps the stored document, and an
			// insert leaves the column at its default. parse turns a NULL there into "".
			if (rating.document.isNotEmpty()) {
				put(Column.document, rating.document)
			}
			// 1 marks the row as updated
			put(Column.action, 1)
		}
		// This is the same key that get and find query on. If it matches more than one row, all of
		// them are overwritten.
		val where = "${Column.category} = ? AND ${Column.itemId} = ? AND ${Column.databaseName} = ?"
		val whereArgs = arrayOf(rating.category, getString(rating.itemId), rating.itemDatabase)
		with(database.writableDatabase) {
			// Insert a new row when no existing row was updated
			if (update(Table.name, ratingValues, where, whereArgs) == 0) {
				insert(Table.name, null, ratingValues)
			}
		}
	}
	
	fun delete(rating: Rating) {
		// A row that never got a document is removed locally. A row with a document is kept and
		// flagged with action 2.
		if (rating.document.isEmpty()) erase(rating) else setActionDelete(rating)
	}
	
	fun delete(product: Product) {
		with(get(product)) {
			if (document.isEmpty()) erase(this) else setActionDelete(this)
		}
	}
	
	fun erase(rating: Rating) {
		database.writableDatabase
			.delete(Table.name, "${Column.id} = ?", arrayOf(getString(rating.id)))
	}
	
	fun getAll(): ArrayList<Rating> {
		val ratingList = arrayListOf<Rating>()
		// Reads every row, ordered by itemId.
		val cursor = database.writableDatabase.query(Table.name, Column.all, null, null, null, null, Column.itemId)
		if (cursor.moveToFirst()) {
			val count = cursor.count
			for (i in 0 until count) {
				with(parse(cursor)) {
					// Rows that fail the isNotDeleted check are left out of the list.
					if (isNotDeleted()) {
						ratingList.add(this)
					}
				}
				cursor.moveToNext()
			}
		}
		cursor.close()
		return ratingList
	}
	
	/**
	 * Returns the stored row for the rating's key, including its id. If nothing matches, it
	 * returns the argument unchanged.
	 */
	fun find(rating: Rating): Rating {
		var found = rating
		database.writableDatabase
			.query(
				Table.name, Column.all,
				"${Column.category} = ? AND ${Column.itemId} = ? AND ${Column.databaseName} = ?",
				arrayOf(rating.category, getString(rating.itemId), rating.itemDatabase), null, null, Column.itemId
			).run {
				if (moveToFirst()) {
					found = parse(this)
				}
				close()
			}
		return found
	}
	
	/**
	 * Renames the database in every row that uses the old name. A null new name is stored as NULL.
	 */
	fun changeDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
		val dishValues = ContentValues().apply {
			put(Column.databaseName, newDatabaseName)
		}
		val where = "${Column.databaseName} = ?"
		val whereArgs = arrayOf(oldDatabaseName)
		with(database.writableDatabase) {
			update(Table.name, dishValues, where, whereArgs)
		}
	}
	
	private fun parse(cursor: Cursor): Rating = Rating().apply {
		id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
		category = cursor.getString(cursor.getColumnIndexOrThrow(Column.category))
		value = cursor.getInt(cursor.getColumnIndexOrThrow(Column.rating))
		itemId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.itemId))
		itemDatabase = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
		// A NULL document becomes "", so isEmpty checks in this class treat NULL and empty alike.
		document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
		action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
	}
	
	/**
	 * Both "" and NULL count as an empty document. Rows inserted through update without a document
	 * can hold either. The limit of one is enough because only existence matters.
	 */
	override fun hasEmptyDocument(): Boolean {
		return database.writableDatabase.query(
			Table.name, Column.all, "${Column.document} = ? OR ${Column.document} is null ",
			arrayOf(""), null, null, null, getString(1)
		).run {
			val hasValue = moveToFirst()
			close()
			hasValue
		}
	}
	
	/**
	 * Tells whether any row has the given action code. It reads at most one row.
	 */
	override fun hasAction(action: Int): Boolean {
		return database.writableDatabase.query(
			Table.name, Column.all, "${Column.action} = ?",
			arrayOf(getString(action)), null, null, null, getString(1)
		).run {
			val hasValue = moveToFirst()
			close()
			hasValue
		}
	}
	
	/**
	 * Same filter as hasEmptyDocument, but it returns up to limit parsed rows.
	 */
	override fun getEmptyDocuments(limit: Int): ArrayList<Rating> {
		val ratings = arrayListOf<Rating>()
		database.writableDatabase.query(
			Table.name, Column.all, "${Column.document} = ? OR ${Column.document} is null ",
			arrayOf(""), null, null, null, getString(limit)
		).also { cursor ->
			if (cursor.moveToFirst()) {
				val count = cursor.count
				for (i in 0 until count) {
					ratings.add(parse(cursor))
					cursor.moveToNext()
				}
			}
			cursor.close()
		}
		return ratings
	}
	
	/**
	 * Returns up to limit rows that have the given action code, in query order.
	 */
	override fun getAction(action: Int, limit: Int): ArrayList<Rating> {
		val ratings = arrayListOf<Rating>()
		database.writableDatabase.query(
			Table.name, Column.all, "${Column.action} = ?",
			arrayOf(getString(action)), null, null, null, getString(limit)
		).also { cursor ->
			if (cursor.moveToFirst()) {
				val count = cursor.count
				for (i in 0 until count) {
					ratings.add(parse(cursor))
					cursor.moveToNext()
				}
			}
			cursor.close()
		}
		return ratings
	}
	
	/**
	 * Writes only the document column, matched by row id.
	 */
	override fun updateDocument(item: Rating) {
		val ratingValues = ContentValues().apply {
			put(Column.document, item.document)
		}
		val where = "${Column.id} = ?"
		val whereArgs = arrayOf(getString(item.id))
		with(database.writableDatabase) { update(Table.name, ratingValues, where, whereArgs) }
	}
	
	/**
	 * Writes only the action column, matched by row id. It uses whatever value the caller set on
	 * item.action.
	 */
	override fun updateAction(item: Rating) {
		val ratingValues = ContentValues().apply {
			put(Column.action, item.action)
		}
		val where = "${Column.id} = ?"
		val whereArgs = arrayOf(getString(item.id))
		with(database.writableDatabase) { update(Table.name, ratingValues, where, whereArgs) }
	}
	
	override fun setActionDelete(item: Rating) {
		val ratingValues = ContentValues().apply {
			// 2 marks the row as deleted
			put(Column.action, 2)
		}
		val where = "${Column.id} = ?"
		val whereArgs = arrayOf(getString(item.id))
		with(database.writableDatabase) { update(Table.name, ratingValues, where, whereArgs) }
	}
	
	/**
	 * Sets action 1, the same "updated" mark that update writes.
	 */
	override fun setActionUpdate(item: Rating) {
		val ratingValues = ContentValues().apply {
			put(Column.action, 1)
		}
		val where = "${Column.id} = ?"
		val whereArgs = arrayOf(getString(item.id))
		with(database.writableDatabase) { update(Table.name, ratingValues, where, whereArgs) }
	}
}
