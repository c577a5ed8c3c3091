/*
 * Stores usage counts in the Rating table, one row per key of category, item id and database name.
 * get and find read one row by that key, and increment reads through get, adds one and writes back
 * through update. update tries an UPDATE on the key and falls back to an INSERT when no row
 * matched. parse turns a cursor row into a Rating for every reader, and getAll drops rows that
 * isNotDeleted rejects. Each query method closes its cursor before returning.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.Rating
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.isNotEmpty

/**
 * Рейтинг продуктов
 */
class RatingTableLegacy(database: SQLiteDatabase) : BaseTable(database) {

	/**
	 * Category value used for products; get always queries with it and fills it into new ratings.
	 */
	companion object {
		const val tableName = "Rating"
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
	}

	private val tableColumns = arrayOf(Column.id, Column.category,
		Column.rating, Column.itemId, Column.databaseName, Column.document, Column.action)

	/**
	 * Возвращает запись о продукте
	 */
	fun get(product: Product): Rating {
		// When no row matches, this default Rating is returned with only its key filled in, so a
		// later update inserts it.
		var rating = Rating()
		val where = Column.category + equal + arg + and + Column.itemId + equal + arg + and +
				Column.databaseName + equal + arg
		val whereArgs = arrayOf(categoryProduct, product.id.toString(), product.databaseName)
		// Limit "1" keeps a single row even if the key is stored more than once.
		val cursor = database.query(tableName, tableColumns,
			where, whereArgs, null, null, Column.itemId, "1")
		if (cursor.moveToFirst()) {
			rating = parse(cursor)
		} else {
			rating.category = categoryProduct
			rating.itemId = product.id
			rating.itemDatabase = product.databaseName
		}

		cursor.close()
		return rating
	}

	/**
	 * Returns the _id of the first row whose Document equals the argument, or 0 when none matches;
	 * row order is left to the database.
	 */
	fun getId(document: String): Int {
		var id = 0
		val where = Column.document + equalArg
		val whereArgs = arrayOf(document)
		val cursor = database.query(tableName, tableColumns,
			where, whereArgs, null, null, null)
		if (cursor.moveToFirst()) {
			id = parse(cursor).id
		}
		cursor.close()
		return id
	}

	/**
	 * Прибавить единичку
	 */
	fun increment(product: Product) {
		val rating = get(product)
		// Example: a stored value of 4 becomes 5, and update rewrites the row found by category,
		// item id and database name.
		rating.value += 1
		update(rating)
	}

	// Обновляет запись, либо добавляет новую
	fun update(rating: Rating) {
		val cv = ContentValues()
		cv.put(Column.category, rating.category)
		cv.put(Column.rating, rating.value)
		cv.put(Column.itemId, rating.itemId)
		cv.put(Column.databaseName, rating.itemDatabase)
		// Document is written only when non-empty, so an update keeps the stored document instead
		// of clearing it.
		if (isNotEmpty(rating.document)) {
			cv.put(Column.document, rating.document)
		}
		// Action is set to 1 on every write, whether it updates or inserts.
		cv.put(Column.action, 1)
		val where = Column.category + equal + arg + and +
				Column.itemId + equal + arg + and + Column.databaseName + equal + arg
		val whereArgs = arrayOf(rating.category, rating.itemId.getString(), rating.itemDatabase)
		val row = database.update(tableName, cv, where, whereArgs)
		// update returns the number of changed rows; zero means no row has this key, so the same
		// values are inserted as a new row.
		if (row == 0) {
			database.insert(tableName, null, cv)
		}
	}

	/**
	 * Deletes by _id only; the category and item fields of the rating are not used.
	 */
	fun erase(rating: Rating) {
		val where = Column.id + equalArg
		val whereArgs = arrayOf(rating.id.toString())
		database.delete(tableName, where, whereArgs)
	}

	fun getAll(): ArrayList<Rating> {
		val list = ArrayList<Rating>()
		val cursor = database.query(tableName, tableColumns, null, null, null, null, Column.itemId)
		if (cursor.moveToFirst()) {
			val rowCount = cursor.count
			// Walks count rows, moving forward after each parse whether or not the row is kept.
			for (i in 0 until rowCount) {
				val rating = parse(cursor)
				if (rating.isNotDeleted()) {
					list.add(rating)
				}
				cursor.moveToNext()
			}
		}
		cursor.close()
		return list
	}

	/**
	 * Columns are looked up by name, so their order does not matter; a missing column throws. A
	 * null Document becomes an empty string.
	 */
	private fun parse(cursor: Cursor): Rating {
		val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
		val category = cursor.getString(cursor.getColumnIndexOrThrow(Column.category))
		val value = cursor.getInt(cursor.getColumnIndexOrThrow(Column.rating))
		val itemId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.itemId))
		val itemDatabase = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName))
		val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
		val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
		val rating = Rating()
		rating.id = id
		rating.category = category
		rating.value = value
		rating.itemId = itemId
		rating.itemDatabase = itemDatabase
		rating.document = document
		rating.action = action
		return rating
	}

	/**
	 * Same key as get; returns the given rating unchanged when no row matches, otherwise the first
	 * stored row.
	 */
	fun find(rating: Rating): Rating {
		var searchResult = rating
		val where = Column.itemId + equal + arg + and + Column.databaseName  + equal + arg +
				and + Column.category + equal + arg

		val whereArgs = arrayOf(rating.itemId.toString(), rating.itemDatabase, rating.category)

		val cursor = database.query(tableName, tableColumns,
			where, whereArgs, null, null, Column.itemId)
		if (cursor.moveToFirst()) {
			searchResult = parse(cursor)
		}
		cursor.close()
		return searchResult
	}

	fun changeDatabaseName(newDatabaseName: String?, oldDatabaseName: String) {
		val cv = ContentValues()
		// newDatabaseName may be null, which stores NULL in every row that had the old name.
		cv.put(Column.databaseName, newDatabaseName)
		val where = Column.databaseName + equalArg
		val whereArgs = arrayOf(oldDatabaseName)
		database.update(tableName, cv, where, whereArgs)
	}

}
