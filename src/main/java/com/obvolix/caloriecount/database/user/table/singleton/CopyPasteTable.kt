/*
 * Keeps groups of diary lines in one table: each group is a header row whose groupId equals its
 * own _id, and its items are further rows carrying that same groupId. saveGroup writes the header
 * through createGroup first, because the items need its id, then adds each kept line through
 * insertLine. Reading runs the other way: the groups getter collects headers with getGroupIds,
 * then fills each one's list with getGroupItems and parseCopyPaste. Because header and items share
 * the groupId, deleteGroup removes a whole group in one statement.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.CopyPaste
import com.obvolix.caloriecount.objects.Diary
import com.obvolix.caloriecount.objects.getString
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CopyPasteTable(val database: SingletonUserDatabase): BaseTable() {
	/**
	 * Formats every nutrient value as text with six decimals and a dot separator, so 2.5f is
	 * written as "2.500000" whatever the device locale is.
	 */
	private val dec6: DecimalFormat

	private object Table {
		const val name = "CopyPaste"
	}

	private object Column {
		const val id = "_id"
		const val groupId = "groupId"
		const val meal = "priemPishy"
		const val name = "name"
		const val protein = "protein"
		const val fat = "fat"
		const val uglevod = "carboh"
		const val weight = "weight"
		const val calorie = "calorie"
		const val fiber = "fiber"
		const val salt = "salt"

		val all = arrayOf(id, groupId, meal, name, protein, fat, uglevod, weight, calorie, fiber, salt)
	}

	init {
		val decimalSymbols = DecimalFormatSymbols(Locale.US)
		decimalSymbols.decimalSeparator = '.'
		dec6 = DecimalFormat("0.000000", decimalSymbols)
	}

	/**
	 * Builds a new list on each read, with one query for the headers plus one per group for its
	 * items; an empty table gives an empty list.
	 */
	val groups: ArrayList<CopyPaste>
		get() {
			val groups = ArrayList<CopyPaste>()

			getGroupIds(groups)
			var i = 0
			val count = groups.size
			while (i < count) {
				getGroupItems(groups[i])
				i++
			}

			return groups
		}

	// A group header row is the one whose _id equals its own groupId
	private fun getGroupIds(groups: ArrayList<CopyPaste>) {
		val database = database.getWritableDatabase()
		// Compares two columns of the same row, so no selection arguments are needed.
		val selection = Column.id + " = " + Column.groupId
		val cursor = database.query(Table.name, Column.all, selection, null, null, null, null)
		if (cursor.moveToFirst()) {
			var i = 0
			val count = cursor.count
			while (i < count) {
				val group = CopyPaste()

				val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
				// Header rows reuse the meal and weight columns to hold the group name and group
				// type, matching what createGroup writes.
				val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.meal))
				val type = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))

				group.groupId = id
				group.groupName = name
				group.groupType = type

				groups.add(group)

				cursor.moveToNext()
				i++
			}
		}
		cursor.close()

		// No ORDER BY is given, so the groups come back in the reverse of whatever order the query
		// returned.
		groups.reverse()
	}

	private fun getGroupItems(group: CopyPaste) {
		val database = database.getWritableDatabase()
		// The first condition leaves out the header row, which also matches the groupId.
		val selection = Column.id + " != " + Column.groupId + " AND " + Column.groupId + " = ?"

		val selectionArgs = arrayOf(getString(group.groupId))

		val cursor = database.query(Table.name, Column.all, selection, selectionArgs, null, null, null)
		if (cursor.moveToFirst()) {
			var i = 0
			val count = cursor.count
			while (i < count) {
				val diary = parseCopyPaste(cursor)
				group.groupList.add(diary)

				cursor.moveToNext()
				i++
			}
		}
		cursor.close()
	}

	/**
	 * Reads only the row the cursor is on; the caller moves the cursor.
	 */
	private fun parseCopyPaste(cursor: Cursor): Diary {
		val diary = Diary()

		val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
		val meal = cursor.getString(cursor.getColumnIndexOrThrow(Column.meal))
		val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
		val protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
		val fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
		val uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
		val weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
		val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
		val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
		val salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))

		diary.id = id
		diary.eating = meal
		diary.name = name
		diary.protein = protein
		diary.fat = fat
		diary.uglevod = uglevod
		diary.weight = weight
		diary.calorie = calorie
		diary.fiber = fiber
		diary.salt = salt

		return diary
	}

	fun saveGroup(group: CopyPaste) {
		val items = group.groupList
		val groupId = createGroup(group)

		var i = 0
		val count = items.size
		while (i < count) {
			val diary = items[i]
			// Entries flagged isWater or isMealTime are not stored, so a group read back can hold
			// fewer lines than were saved.
			if (!diary.isWater && !diary.isMealTime) {
				insertLine(groupId, diary)
			}

			i++
		}
	}

	// Inserts the header row and then points its groupId at its own _id
	private fun createGroup(group: CopyPaste): Int {
		val values = ContentValues()
		values.put(Column.meal, group.groupName)
		// Header rows carry no food data, so the name is empty and every nutrient is zero.
		values.put(Column.name, "")
		values.put(Column.protein, 0)
		values.put(Column.fat, 0)
		values.put(Column.uglevod, 0)
		values.put(Column.weight, group.groupType)
		values.put(Column.calorie, 0)
		values.put(Column.fiber, 0)
		values.put(Column.salt, 0)

		val database = database.getWritableDatabase()
		val groupId = database.insert(Table.name, null, values)
		// The id is unknown until insert returns it, so groupId is set by a second write that
		// sends values again with groupId added; it runs only when insert gave a positive row id.
		if (groupId > 0) {
			values.put(Column.groupId, groupId)

			val selection = Column.id + " = ?"
			val selectionArgs = arrayOf(groupId.toString())
			database.update(Table.name, values, selection, selectionArgs)
		}

		return groupId.toInt()
	}

	private fun insertLine(groupId: Int, diary: Diary) {
		val values = ContentValues()
		values.put(Column.groupId, groupId)
		values.put(Column.meal, diary.eating)
		values.put(Column.name, diary.name)
		values.put(Column.protein, dec6.format(diary.protein))
		values.put(Column.fat, dec6.format(diary.fat))
		values.put(Column.uglevod, dec6.format(diary.uglevod))
		values.put(Column.weight, getString(diary.weight))
		values.put(Column.calorie, dec6.format(diary.calorie))
		values.put(Column.fiber, dec6.format(diary.fiber))
		values.put(Column.salt, dec6.format(diary.salt))

		val database = database.getWritableDatabase()
		database.insert(Table.name, null, values)
	}

	/**
	 * Matches on groupId alone, which removes the header row and all its items together; an
	 * unknown id deletes nothing.
	 */
	fun deleteGroup(groupId: Int) {
		val database = database.getWritableDatabase()
		val selection = Column.groupId + " = ?"
		val selectionArgs = arrayOf(getString(groupId))
		database.delete(Table.name, selection, selectionArgs)
	}
}
