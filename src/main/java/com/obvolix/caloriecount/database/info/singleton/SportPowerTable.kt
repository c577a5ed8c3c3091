/*
 * Reads rows of the SportPower table in the shared info database and turns each one into a
 * SportPower object. Both query methods filter by locale, sort by NameSearch and map columns to
 * fields the same way; getSport adds a substring match on NameSearch. SingletonInfoDatabase calls
 * them once per language and merges the lists. Each query opens the helper's readable database and
 * closes its cursor after reading every row.
 */
package com.obvolix.caloriecount.database.info.singleton

import android.database.sqlite.SQLiteDatabase
import com.obvolix.caloriecount.objects.Sport
import com.obvolix.caloriecount.objects.SportPower

class SportPowerTable(val database: SingletonInfoDatabase) {
    companion object {
        const val tableName = "SportPower"
    }

    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val nameSearch = "NameSearch"
        const val efficiency = "Efficiency"
        const val length = "Length"
        const val weight = "Weight"
        const val itemId = "ItemId"
        const val locale = "Locale"
    }

    /**
     * Projection passed to every query; each name must exist in the asset schema, because
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
     */
    private val tableColumns = arrayOf(
        Column.id,
        Column.name,
        Column.nameSearch,
        Column.efficiency,
        Column.length,
        Column.weight,
        Column.itemId,
        Column.locale
    )

    /**
     * Returns rows whose NameSearch contains request and whose Locale equals locale, sorted by
     * NameSearch; an empty list when nothing matches.
     */
    fun getSport(request: String, locale: String): ArrayList<Sport> {
        val arr = ArrayList<Sport>()
        val dataBase: SQLiteDatabase = database.readableDatabase
        val selection: String =
            Column.nameSearch + " LIKE ? AND " + Column.locale + " = ?"
        // request is wrapped in % for a substring match; a % or _ typed by the user acts as a LIKE
        // wildcard, because it is bound as a value rather than escaped.
        val selectionArgs = arrayOf("%$request%", locale)
        val groupBy: String? = null
        val having: String? = null
        val orderBy: String = Column.nameSearch
        val cursor = dataBase.query(tableName, tableColumns, selection, selectionArgs, groupBy, having, orderBy)
        // moveToFirst returns false on an empty cursor, so the loop is skipped; otherwise the loop
        // advances the cursor once per row, count times.
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val _id: Int =
                    cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
                val name: String =
                    cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                val nameSearch: String =
                    cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
                val efficiency: Int =
                    cursor.getInt(cursor.getColumnIndexOrThrow(Column.efficiency))
                val length: Int =
                    cursor.getInt(cursor.getColumnIndexOrThrow(Column.length))
                val weight: Int =
                    cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
                val itemId: Int =
                    cursor.getInt(cursor.getColumnIndexOrThrow(Column.itemId))
                val locale =
                    cursor.getString(cursor.getColumnIndexOrThrow(Column.locale))
                val sportPower: SportPower = SportPower()
                // The object's id comes from ItemId, not the row's _id.
                sportPower.id = itemId
                sportPower.name = name
                sportPower.lowercaseName = nameSearch
                sportPower.efficiency = efficiency
                sportPower.length = length
                // The Weight column is stored as userPercent.
                sportPower.userPercent = weight
                // Records which localised file the row belongs to, e.g. "Info_pl.db" for locale
                // "pl", using the row's own Locale value.
                sportPower.databaseName = SingletonInfoDatabase.fileInfoName + "_" + locale + SingletonInfoDatabase.fileInfoExtension

                arr.add(sportPower)
                cursor.moveToNext()
            }
        }
        // Closed only after all rows are read, so the Sport objects hold plain values and need no
        // open cursor.
        cursor.close()
        return arr
    }

    /**
     * Same mapping as getSport, but with no name filter, so every row for locale is returned in
     * NameSearch order.
     */
    fun getAllSport(locale: String): ArrayList<Sport> {
        val arr = ArrayList<Sport>()
        val dataBase: SQLiteDatabase = database.readableDatabase
        val selection: String? = Column.locale + " = ?"
        val selectionArgs = arrayOf(locale)
        val groupBy: String? = null
        val having: String? = null
        val orderBy: String = Column.nameSearch
        val cursor = dataBase.query(tableName, tableColumns, selection, selectionArgs, groupBy, having, orderBy)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val _id: Int =
                    cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
                val name: String =
                    cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                val nameSearch: String =
                    cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
                val efficiency: Int =
                    cursor.getInt(cursor.getColumnIndexOrThrow(Column.efficiency))
                val length: Int =
                    cursor.getInt(cursor.getColumnIndexOrThrow(Column.length))
                val weight: Int =
                    cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
                val itemId: Int =
                    cursor.getInt(cursor.getColumnIndexOrThrow(Column.itemId))
                val locale =
                    cursor.getString(cursor.getColumnIndexOrThrow(Column.locale))
                val sportPower: SportPower = SportPower()
                sportPower.id = itemId
                sportPower.name = name
                sportPower.lowercaseName = nameSearch
                sportPower.efficiency = efficiency
                sportPower.length = length
                sportPower.userPercent = weight
                sportPower.databaseName = SingletonInfoDatabase.fileInfoName + "_" + locale + SingletonInfoDatabase.fileInfoExtension


                arr.add(sportPower)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return arr
    }

}
