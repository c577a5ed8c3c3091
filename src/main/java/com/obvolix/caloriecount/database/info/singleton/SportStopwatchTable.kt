/*
 * Reads rows of the SportStopwatch table in the shared info database and turns each into a
 * SportStopwatch object with a name, a calorie value and a per-locale databaseName. getSport
 * filters by a substring of NameSearch and an exact Locale; getAllSport filters by Locale only.
 * Both sort by NameSearch and map rows the same way. SingletonInfoDatabase calls both once per
 * language and puts these results ahead of the power rows.
 */
package com.obvolix.caloriecount.database.info.singleton

import com.obvolix.caloriecount.objects.Sport
import com.obvolix.caloriecount.objects.SportStopwatch

class SportStopwatchTable(val database: SingletonInfoDatabase) {
    companion object {
        const val tableName = "SportStopwatch"
    }

    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val calorie = "Calorie"
        const val nameSearch = "NameSearch"
        const val itemId = "ItemId"
        const val locale = "Locale"
    }

    /**
     * Projection for both queries; unlike the power table it is public and includes Calorie; each
     * name must exist in the asset schema or getColumnIndexOrThrow throws.
     */
    val tableColumns = arrayOf(
        Column.id,
        Column.name,
        Column.calorie,
        Column.nameSearch,
        Column.itemId,
        Column.locale
    )

    /**
     * Returns rows whose NameSearch contains request and whose Locale equals locale, in NameSearch
     * order; an empty request matches every row of that locale.
     */
    fun getSport(request: String, locale: String): ArrayList<Sport> {
        val arr: ArrayList<Sport> = ArrayList()
        val dataBase = database.readableDatabase
        val selection = Column.nameSearch + " LIKE ? AND " + Column.locale + " = ?"
        // The % wrapping makes this a substring match; wildcard characters inside request are not
        // escaped.
        val selectionArgs = arrayOf("%$request%", locale)
        val groupBy: String? = null
        val having: String? = null
        val orderBy = Column.nameSearch
        val cursor = dataBase.query(
            tableName,
            tableColumns,
            selection,
            selectionArgs,
            groupBy,
            having,
            orderBy
        )
        // An empty cursor skips mapping and the method returns an empty list; otherwise the loop
        // reads count rows from the first.
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val count = cursor.count
            for (i in 0 until count) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
                val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                // Calorie is read as a float, so fractional values are kept.
                val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
                val nameSearch =
                    cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
                val itemId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.itemId))
                val locales = cursor.getString(cursor.getColumnIndexOrThrow(Column.locale))
                val sportStopwatch = SportStopwatch()
                // id is taken from ItemId rather than _id, matching SportPowerTable.
                sportStopwatch.id = itemId
                sportStopwatch.name = name
                sportStopwatch.calorie = calorie
                sportStopwatch.lowercaseName = nameSearch
                // Built from the row's Locale column, e.g. "Info_en.db" for "en".
                sportStopwatch.databaseName =
                    SingletonInfoDatabase.fileInfoName + "_" + locales + SingletonInfoDatabase.fileInfoExtension
                arr.add(sportStopwatch)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return arr
    }

    /**
     * Same mapping as getSport with only the Locale filter, so all rows of that language are
     * returned.
     */
    fun getAllSport(locale: String): ArrayList<Sport> {
        val arr: ArrayList<Sport> = ArrayList()
        val dataBase = database.readableDatabase
        val selection: String? = Column.locale + " = ?"
        val selectionArgs = arrayOf(locale)
        val groupBy: String? = null
        val having: String? = null
        val orderBy = Column.nameSearch
        val cursor = dataBase.query(
            tableName,
            tableColumns,
            selection,
            selectionArgs,
            groupBy,
            having,
            orderBy
        )
        if (cursor.count > 0) {
            cursor.moveToFirst()
            val count = cursor.count
            for (i in 0 until count) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
                val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
                val nameSearch =
                    cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
                val itemId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.itemId))
                val locales = cursor.getString(cursor.getColumnIndexOrThrow(Column.locale))
                val sportStopwatch = SportStopwatch()
                sportStopwatch.id = itemId
                sportStopwatch.name = name
                sportStopwatch.calorie = calorie
                sportStopwatch.lowercaseName = nameSearch
                sportStopwatch.databaseName =
                    SingletonInfoDatabase.fileInfoName + "_" + locales + SingletonInfoDatabase.fileInfoExtension
                arr.add(sportStopwatch)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return arr
    }

}
