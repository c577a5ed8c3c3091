/*
 * Reads and writes rows of the "Sport" table through the shared user database, using the four
 * columns listed in Columns. Rows come back as SportRecord objects (all, by substring search, or
 * by id), or as ProductName objects whose fields hold the raw column text. Insert and update take
 * a SportRecord and write its calorie factor as fixed six-decimal text. hasSport compares against
 * that stored text, so it matches the string form that getAllSportRows produces.
 */
package app.dao

import android.content.ContentValues
import app.db.SingletonUserDatabase
import app.model.ProductName
import app.model.Sport
import app.model.SportRecord
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class SportDao(private val database: SingletonUserDatabase) : BaseDao() {
	/**
	 * Uses six decimals and a '.' separator whatever the device locale, so stored text compares
	 * equal as a string. For example, 2.5 is written as "2.500000".
	 */
	private val calorieFormat = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.ROOT).apply {
		decimalSeparator = '.'
	})

	fun deleteSport(sport: Sport) {
		// The record's position is used as the _id key, turned into text for the bound argument.
		database.writableDatabase.delete("Sport", "_id = ?", arrayOf(sport.position.toText()))
	}

	fun getAllSports(): ArrayList<SportRecord> {
		val sports = ArrayList<SportRecord>()
		// Rows are ordered by NameSearch. The cursor is read once per row after moveToFirst, and
		// an empty table gives an empty list.
		val cursor = database.writableDatabase.query("Sport", Columns.columns, null, null, null, null, "NameSearch")
		val hasEntry = cursor.moveToFirst()
		if (hasEntry) {
			val rowCount = cursor.count
			for (i in 0 until rowCount) {
				val sport = SportRecord().apply {
					val index = cursor.getColumnIndexOrThrow(Columns.Id)
					position = cursor.getInt(index)
				}
				sport.sortKey = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
				sport.labelTrimmed = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch")) ?: ""
				// Every record read here is tagged with the constant "User.db" in code.
				sport.code = "User.db"
				sport.factor = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
				sports.add(sport)
				cursor.moveToNext()
			}
		}
		cursor.close()
		return sports
	}

	fun getAllSportRows(): ArrayList<ProductName> {
		val sports = ArrayList<ProductName>()
		val cursor = database.writableDatabase.query("Sport", Columns.columns, null, null, null, null, "NameSearch")
		val hasEntry = cursor.moveToFirst()
		if (hasEntry) {
			val rowCount = cursor.count
			for (i in 0 until rowCount) {
				val sport = ProductName().apply {
					// ProductName fields carry the raw row text: code holds _id, brand holds the
					// Calorie text, lowerName holds NameSearch, and barcode holds the "User.db"
					// tag.
					code = cursor.getString(cursor.getColumnIndexOrThrow(Columns.Id))
					name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
					barcode = "User.db"
					brand = cursor.getString(cursor.getColumnIndexOrThrow("Calorie"))
					lowerName = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"))
				}
				sports.add(sport)
				cursor.moveToNext()
			}
		}
		cursor.close()
		return sports
	}

	fun searchSports(nameSelection: String): ArrayList<SportRecord> {
		val sports = ArrayList<SportRecord>()
		// The input is wrapped in % on both sides, so any NameSearch containing it matches. For
		// example, "run" matches "running". Any % or _ typed in the input also acts as a SQL
		// wildcard.
		val cursor = database.writableDatabase.query("Sport", Columns.columns, "NameSearch LIKE ?", arrayOf("%$nameSelection%"), null, null,
			"NameSearch")
		val hasEntry = cursor.moveToFirst()
		if (hasEntry) {
			val rowCount = cursor.count
			for (i in 0 until rowCount) {
				val sport = SportRecord().apply {
					val index = cursor.getColumnIndexOrThrow(Columns.Id)
					position = cursor.getInt(index)
				}
				sport.sortKey = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
				sport.labelTrimmed = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch")) ?: ""
				sport.code = "User.db"
				sport.factor = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
				sports.add(sport)
				cursor.moveToNext()
			}
		}
		cursor.close()
		return sports
	}

	fun getSportById(identifier: String): SportRecord {
		val sport = SportRecord()
		val cursor = database.writableDatabase.query("Sport", Columns.columns, "_id = ?", arrayOf(identifier), null, null, "NameSearch")
		val hasEntry = cursor.moveToFirst()
		// If no row has this id, the default SportRecord is returned unchanged.
		if (hasEntry) {
			val index = cursor.getColumnIndexOrThrow(Columns.Id)
			sport.position = cursor.getInt(index)
			sport.sortKey = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
			sport.labelTrimmed = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch")) ?: ""
			sport.code = "User.db"
			sport.factor = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
		}
		cursor.close()
		return sport
	}

	fun insertSport(sport: SportRecord) {
		val values = ContentValues().apply {
			put("Name", sport.label)
			// The factor is stored in the Calorie column as formatted text, not as a float.
			put("Calorie", calorieFormat.format(sport.factor))
			put("NameSearch", sport.sortKey)
		}
		database.writableDatabase.insert("Sport", null, values)
	}

	fun hasSport(sport: ProductName): Boolean {
		// Looks up rows by exact Name and then also requires the Calorie text to equal
		// sport.brand. A stored "3.000000" therefore does not match a brand of "3".
		val cursor = database.writableDatabase.query(
			"Sport",
			Columns.columns,
			"Name = ?",
			arrayOf(sport.name),
			null, null, "NameSearch"
		)
		val hasEntry = cursor.moveToFirst()
		var result = false
		if (hasEntry) {
			val rowCount = cursor.count
			for (i in 0 until rowCount) {
				val name: String? = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
				val calorie: String? = cursor.getString(cursor.getColumnIndexOrThrow("Calorie"))
				// The cursor advances only after both values are read, so the comparison still
				// uses the current row.
				cursor.moveToNext()
				if ((name == sport.name) && (calorie == sport.brand)) {
					result = true
				}
			}
		}
		cursor.close()
		return result
	}

	fun updateSport(sport: SportRecord) {
		val values = ContentValues().apply {
			put("Name", sport.label)
			put("Calorie", calorieFormat.format(sport.factor))
			put("NameSearch", sport.sortKey)
		}
		// Overwrites all three data columns of the row whose _id equals position. If no row has
		// that id, nothing changes.
		database.writableDatabase.update("Sport", values, "_id = ?", arrayOf(sport.position.toText()))
	}

	private object Columns {
		const val Id = "_id"
		const val Name = "Name"
		const val Calorie = "Calorie"
		const val NameSearch = "NameSearch"
		/**
		 * Every query here uses this projection, and getColumnIndexOrThrow looks each column up by
		 * name.
		 */
		val columns = arrayOf(Id, Name, Calorie, NameSearch)
	}

}
