/*
 * Stores saved groups of diary entries in the CopyPaste table, which holds both groups and their
 * items. A group header row has groupId equal to its own _id, keeps the group name in priemPishy
 * and the group type in weight, and has zeros elsewhere. Item rows point to their header through
 * groupId. saveGroup writes the header through createGroup and then one row per food entry. The
 * groups getter reads the headers first and then queries each group's items, and deleteGroup
 * removes a header together with its items in one delete.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.obvolix.caloriecount.objects.CopyPaste
import com.obvolix.caloriecount.objects.Diary
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Класс таблицы CopyPaste с сохранёнными группами записей дневника
 */
class CopyPasteTable internal constructor(private val database: SQLiteDatabase) {
    private val dec6: DecimalFormat

    private object Column {
        const val id: String        = "_id"
        const val groupId: String   = "groupId"
        const val priemPishy: String = "priemPishy"
        const val name: String      = "name"
        const val protein: String   = "protein"
        const val fat: String       = "fat"
        const val uglevod: String   = "carboh"
        const val weight: String    = "weight"
        const val calorie: String   = "calorie"
        const val fiber: String     = "fiber"
        const val salt: String      = "salt"
    }

    companion object {
        const val tableName: String = "CopyPaste"
        /**
         * Projection shared by both reads. It lists every column so that getGroupIds and
         * parseCopyPaste can look each one up by name.
         */
        private val tableColumns: Array<String> = arrayOf(
            Column.id, Column.groupId, Column.priemPishy, Column.name,
            Column.protein, Column.fat, Column.uglevod, Column.weight,
            Column.calorie, Column.fiber, Column.salt)
    }

    init {
        val otherSymbols = DecimalFormatSymbols(Locale.US)
        otherSymbols.decimalSeparator = '.'
        dec6 = DecimalFormat("0.000000", otherSymbols)
    }

    val groups: ArrayList<CopyPaste>
        /**
         * Получение всех групп
         * @return - коллекция групп
         */
        get() {
            // One query reads the headers, then one more query runs per group, so N groups cost N
            // + 1 queries.
            val groups = ArrayList<CopyPaste>()
            getGroupIds(groups)
            val count = groups.size
            for (x in 0 until count) {
                val group = groups[x]
                getGroupItems(group)
            }
            return groups
        }

    /**
     * Получение идентификаторов всех групп
     * @param groups - собирательная коллекция
     */
    private fun getGroupIds(groups: ArrayList<CopyPaste>) {
        // The selection compares two columns and takes no arguments, so only header rows come
        // back, whose _id equals their groupId.
        val group = database.query(tableName, tableColumns,
            Column.id + " = " + Column.groupId,
            null, null, null, null)
        if (group.moveToFirst()) {
            val count = group.count
            for (x in 0 until count) {
                val copyPaste = CopyPaste()
                val groupId = group.getInt(group.getColumnIndexOrThrow(Column.id))
                val groupName = group.getString(group.getColumnIndexOrThrow(Column.priemPishy))
                // In a header row the weight column holds the group type, not a weight;
                // createGroup stores it there.
                val groupEating = group.getInt(group.getColumnIndexOrThrow(Column.weight))
                copyPaste.groupId = groupId
                copyPaste.groupName = groupName
                copyPaste.groupType = groupEating
                groups.add(copyPaste)
                group.moveToNext()
            }
        }
        group.close()
        // Reverses the order in which the rows came back. The query has no ORDER BY, so that order
        // is whatever SQLite yields.
        groups.reverse()
    }

    /**
     * Получение содержимого группы
     * @param copyPaste - управляющий объект группы
     */
    private fun getGroupItems(copyPaste: CopyPaste) {
        // Item rows are those pointing at this group other than the header itself. The header also
        // has groupId equal to this id, so the _id != groupId part is what leaves it out.
        val groupId = arrayOf(copyPaste.groupId.toString())
        val items = database.query(
            tableName,
            tableColumns,
            Column.id + " != " +
                    Column.groupId + " AND " + Column.groupId + " = ?",
            groupId,
            null,
            null,
            null
        )
        if (items.moveToFirst()) {
            val count = items.count
            for (x in 0 until count) {
                val diary = parseCopyPaste(items)
                copyPaste.groupList.add(diary)
                items.moveToNext()
            }
        }
        items.close()
    }

    /**
     * Процедура разбора записи CopyPaste
     * @param copyPaste - курсор записи
     * @return - управляющий объект записи дневника
     */
    private fun parseCopyPaste(copyPaste: Cursor): Diary {
        val diary = Diary()
        // diary.id receives this CopyPaste row's _id.
        val id = copyPaste.getInt(copyPaste.getColumnIndexOrThrow(Column.id))
        val eating = copyPaste.getString(copyPaste.getColumnIndexOrThrow(Column.priemPishy))
        val productName = copyPaste.getString(copyPaste.getColumnIndexOrThrow(Column.name))
        val protein = copyPaste.getFloat(copyPaste.getColumnIndexOrThrow(Column.protein))
        val fat = copyPaste.getFloat(copyPaste.getColumnIndexOrThrow(Column.fat))
        val uglevod = copyPaste.getFloat(copyPaste.getColumnIndexOrThrow(Column.uglevod))
        val weight = copyPaste.getInt(copyPaste.getColumnIndexOrThrow(Column.weight))
        val calorie = copyPaste.getFloat(copyPaste.getColumnIndexOrThrow(Column.calorie))
        val fiber = copyPaste.getFloat(copyPaste.getColumnIndexOrThrow(Column.fiber))
        val salt = copyPaste.getFloat(copyPaste.getColumnIndexOrThrow(Column.salt))
        diary.id = id
        diary.eating = eating
        diary.name = productName
        diary.protein = protein
        diary.fat = fat
        diary.uglevod = uglevod
        diary.weight = weight
        diary.calorie = calorie
        diary.fiber = fiber
        diary.salt = salt
        return diary
    }

    /**
     * Процедура сохранения группы
     * @param copyPaste - управляющий объект группы
     */
    fun saveGroup(copyPaste: CopyPaste) {
        val list = copyPaste.groupList
        // The header has to exist before the items, because each item row stores the id this call
        // returns.
        val groupId = createGroup(copyPaste)
        val size = list.size
        for (index in 0 until size) {
            val element = list[index]
            // Убираем служебные записи о приемах пищи и воде
            if (!element.isWater && !element.isMealTime) {
                insertLine(groupId, element)
            }
        }
    }

    /**
     * Процедура создания новой группы
     * @param copyPaste - управляющий объект группы
     * @return - ID вставленной записи
     */
    private fun createGroup(copyPaste: CopyPaste): Int {
        // In the header, name is empty and every nutrient column is zero, so header rows carry no
        // food data.
        val values = ContentValues()
        values.put(Column.priemPishy, copyPaste.groupName)
        values.put(Column.name, "")
        values.put(Column.protein, 0)
        values.put(Column.fat, 0)
        values.put(Column.uglevod, 0)
        values.put(Column.weight, copyPaste.groupType)
        values.put(Column.calorie, 0)
        values.put(Column.fiber, 0)
        values.put(Column.salt, 0)
        // groupId is unknown until the row exists, so the row is inserted first and then updated
        // to point at itself. For example, if insert returns 7, the update sets groupId = 7 on row
        // 7, which is what getGroupIds recognises as a header.
        val rowUpdate = database.insert(tableName, null, values)
        // When the insert fails it returns -1, so the update is skipped and -1 is returned.
        if (rowUpdate > 0) {
            values.put(Column.groupId, rowUpdate)
            val whereArgs = arrayOf(rowUpdate.toString())
            database.update(tableName, values, Column.id + " = ?", whereArgs)
        }
        // Narrows the Long row id to the Int used by CopyPaste.groupId.
        return rowUpdate.toInt()
    }

    /**
     * Вставка строки Diary в CopyPaste
     * @param groupId - ID группы
     * @param diary - управляющий объект вставки
     */
    private fun insertLine(groupId: Int, diary: Diary) {
        val values = ContentValues()
        values.put(Column.groupId, groupId)
        values.put(Column.priemPishy, diary.eating)
        values.put(Column.name, diary.name)
        // Nutrients are written as six-decimal text with a dot through dec6, and weight as its
        // decimal string. parseCopyPaste reads them back with getFloat and getInt.
        values.put(Column.protein, dec6.format(diary.protein))
        values.put(Column.fat, dec6.format(diary.fat))
        values.put(Column.uglevod, dec6.format(diary.uglevod))
        values.put(Column.weight, diary.weight.toString())
        values.put(Column.calorie, dec6.format(diary.calorie))
        values.put(Column.fiber, dec6.format(diary.fiber))
        values.put(Column.salt, dec6.format(diary.salt))
        database.insert(tableName, null, values)
    }

    /**
     * Удаление группы из таблицы CopyPaste
     * @param groupId - ID группы
     */
    fun deleteGroup(groupId: Int) {
        val whereArgs = arrayOf(groupId.toString())
        // Matches the header and its items alike, because the header's groupId is its own _id. For
        // example, header 7 and items 8 and 9, all with groupId 7, are removed together by
        // deleteGroup(7).
        database.delete(tableName, Column.groupId + " = ?", whereArgs)
    }
}
