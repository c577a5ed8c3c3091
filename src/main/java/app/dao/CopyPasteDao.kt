/*
 * Stores copied groups of diary records in the CopyPaste table and reads them back. saveGroup
 * writes a header row through insertGroup, whose GROUP_ID is then set to its own _id, and each
 * remaining child through insertItem under that id. getGroups reads the headers with readGroups
 * and then fills each header's children with loadGroupEntries, using one query per group.
 * readEntry and updateItem use the same property-to-column pairing as insertItem, so a record
 * round-trips even though column names differ from the properties. The row _id travels in
 * DiaryRecord.amount, and updateItem uses it to find the row.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import app.db.SingletonUserDatabase
import app.model.DiaryRecord
import app.model.FoodItem
import app.model.ListItem
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Доступ к скопированным группам записей дневника.
 *
 * Группа хранится строкой-заголовком, у которой groupId равен её
 * собственному _id, и дочерними строками с groupId этого заголовка.
 */
class CopyPasteDao(private val database: SingletonUserDatabase) : BaseDao() {

    /**
     * Uses six fixed decimals with a '.' separator in every locale, so 12.5 is written as
     * "12.500000" and a comma locale cannot change what is stored.
     */
    private val format = DecimalFormat("0.000000",
        DecimalFormatSymbols(Locale.ROOT).apply { decimalSeparator = '.' })

    /**
     * Returns the new row id, or -1 when the SQLite insert fails, in which case no GROUP_ID is
     * set. The header keeps its text in CATEGORY and header.count in CARBS, and every other
     * nutrient column is zero.
     */
    private fun insertGroup(header: ListItem): Int {
        val values = ContentValues()
        values.put(CopyPasteColumns.CATEGORY, header.text)
        values.put(CopyPasteColumns.SUBTITLE, "")
        values.put(CopyPasteColumns.ENERGY, 0)
        values.put(CopyPasteColumns.PROTEIN, 0)
        values.put(CopyPasteColumns.FAT, 0)
        values.put(CopyPasteColumns.CARBS, header.count)
        values.put(CopyPasteColumns.FIBER, 0)
        values.put(CopyPasteColumns.SUGAR, 0)
        values.put(CopyPasteColumns.SODIUM, 0)

        val newId = database.writableDatabase.insert(CopyPasteColumns.TABLE_NAME, null, values)
        // Заголовок ссылается сам на себя — отличает группу от записи
        if (newId > 0) {
            // Reusing values rewrites the same columns plus GROUP_ID. The second write is needed
            // because the id is only known after the insert.
            values.put(CopyPasteColumns.GROUP_ID, newId)
            database.writableDatabase.update(CopyPasteColumns.TABLE_NAME, values,
                "${CopyPasteColumns.ID} = ?", arrayOf(newId.toString()))
        }
        return newId.toInt()
    }

    /**
     * One delete removes the header and all of its children, because both carry the group id in
     * GROUP_ID.
     */
    fun deleteGroup(idOfGroup: Int) {
        database.writableDatabase.delete(CopyPasteColumns.TABLE_NAME,
            "${CopyPasteColumns.GROUP_ID} = ?", arrayOf(idOfGroup.toText()))
    }

    /** Заголовки всех сохранённых групп, без дочерних записей. */
    private fun readGroups(lastNodes: ArrayList<ListItem>) {
        // Selecting rows where _id equals GROUP_ID returns only headers, since child rows hold
        // another row's id.
        val cursor = database.writableDatabase.query(CopyPasteColumns.TABLE_NAME,
            CopyPasteColumns.allColumns,
            "${CopyPasteColumns.ID} = ${CopyPasteColumns.GROUP_ID}",
            null, null, null, null)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val entry = ListItem()
                val groupId = cursor.getInt(cursor.getColumnIndexOrThrow(CopyPasteColumns.ID))
                val category = cursor.getString(cursor.getColumnIndexOrThrow(CopyPasteColumns.CATEGORY))
                    ?: ""
                // A header's CARBS column holds the entry count that insertGroup stored from
                // header.count, and here it goes into addInt.
                val entriesCount = cursor.getInt(cursor.getColumnIndexOrThrow(CopyPasteColumns.CARBS))
                entry.id = groupId
                entry.text = category
                entry.addInt = entriesCount
                lastNodes.add(entry)
                cursor.moveToNext()
            }
        }
        cursor.close()
        // Свежие группы — сверху
        lastNodes.reverse()
    }

    /** Дочерние записи одной группы. */
    private fun loadGroupEntries(header: ListItem) {
        // ID != GROUP_ID drops the header itself, which would otherwise also match GROUP_ID =
        // header id.
        val cursor = database.writableDatabase.query(CopyPasteColumns.TABLE_NAME,
            CopyPasteColumns.allColumns,
            "${CopyPasteColumns.ID} != ${CopyPasteColumns.GROUP_ID} AND ${CopyPasteColumns.GROUP_ID} = ?",
            arrayOf(header.id.toText()), null, null, null)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val entry = readEntry(cursor)
                header.children.add(entry)
                cursor.moveToNext()
            }
        }
        cursor.close()
    }

    /**
     * readGroups returns the headers newest first, and then each header's children are loaded with
     * one extra query.
     */
    fun getGroups(): ArrayList<ListItem> {
        val lastNodes = ArrayList<ListItem>()
        readGroups(lastNodes)
        for (header in lastNodes) {
            loadGroupEntries(header)
        }
        return lastNodes
    }

    /**
     * Matches SUBTITLE exactly against base.name across all groups. Each hit is read by readEntry,
     * with its _id in amount.
     */
    fun findByName(base: FoodItem): ArrayList<DiaryRecord> {
        val records = ArrayList<DiaryRecord>()
        val cursor = database.writableDatabase.query(CopyPasteColumns.TABLE_NAME,
            CopyPasteColumns.allColumns, "${CopyPasteColumns.SUBTITLE} = ?",
            arrayOf(base.name), null, null, null)
        if (cursor.moveToFirst()) {
            do {
                val record = readEntry(cursor)
                records.add(record)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return records
    }

    /**
     * The caller supplies groupId from insertGroup. Nutrients are stored as six-decimal text:
     * basis goes to CARBS, carbs to FIBER, fiber to SUGAR and sugar to SODIUM, and readEntry reads
     * back the same pairing.
     */
    private fun insertItem(groupId: Int, record: DiaryRecord) {
        val values = ContentValues()
        values.put(CopyPasteColumns.GROUP_ID, groupId)
        values.put(CopyPasteColumns.CATEGORY, record.category)
        values.put(CopyPasteColumns.SUBTITLE, record.subtitle)
        values.put(CopyPasteColumns.ENERGY, format.format(record.energy))
        values.put(CopyPasteColumns.PROTEIN, format.format(record.protein))
        values.put(CopyPasteColumns.FAT, format.format(record.fat))
        values.put(CopyPasteColumns.CARBS, record.basis.toText())
        values.put(CopyPasteColumns.FIBER, format.format(record.carbs))
        values.put(CopyPasteColumns.SUGAR, format.format(record.fiber))
        values.put(CopyPasteColumns.SODIUM, format.format(record.sugar))
        database.writableDatabase.insert(CopyPasteColumns.TABLE_NAME, null, values)
    }

    /**
     * Reads the row at the cursor's current position without moving the cursor. Values are read as
     * Float and widened, so a stored "0.100000" comes back as about 0.10000000149 rather than 0.1.
     */
    private fun readEntry(cursor: Cursor): DiaryRecord {
        val recordData = DiaryRecord()
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(CopyPasteColumns.ID))
        // NULL в текстовых колонках читается как пустая строка
        val category = cursor.getString(cursor.getColumnIndexOrThrow(CopyPasteColumns.CATEGORY)) ?: ""
        val subtitle = cursor.getString(cursor.getColumnIndexOrThrow(CopyPasteColumns.SUBTITLE)) ?: ""
        val energy = cursor.getFloat(cursor.getColumnIndexOrThrow(CopyPasteColumns.ENERGY))
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow(CopyPasteColumns.PROTEIN))
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow(CopyPasteColumns.FAT))
        val basis = cursor.getInt(cursor.getColumnIndexOrThrow(CopyPasteColumns.CARBS))
        val carbs = cursor.getFloat(cursor.getColumnIndexOrThrow(CopyPasteColumns.FIBER))
        val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(CopyPasteColumns.SUGAR))
        val sugar = cursor.getFloat(cursor.getColumnIndexOrThrow(CopyPasteColumns.SODIUM))

        // amount carries the row _id so that updateItem can address this row.
        recordData.amount = id
        recordData.category = category
        recordData.subtitle = subtitle
        recordData.energy = energy.toDouble()
        recordData.protein = protein.toDouble()
        recordData.fat = fat.toDouble()
        recordData.basis = basis
        recordData.carbs = carbs.toDouble()
        recordData.fiber = fiber.toDouble()
        recordData.sugar = sugar.toDouble()
        return recordData
    }

    fun saveGroup(copyPaste: ListItem) {
        val items = copyPaste.children
        // The header goes in first because its id becomes the GROUP_ID of every child.
        val groupId = insertGroup(copyPaste)
        for (item in items) {
            // Строки группы (её заголовки) из сохранения исключаются
            if (item.isGroupHeader || item.isTimeBlock) continue
            insertItem(groupId, item)
        }
    }

    /**
     * Finds the row by amount, which readEntry filled with _id. GROUP_ID is not written, so the
     * row stays in its group, and an amount that matches no row changes nothing.
     */
    fun updateItem(diary: DiaryRecord) {
        val id = arrayOf(diary.amount.toText())
        val values = ContentValues()

        values.put(CopyPasteColumns.CATEGORY, diary.category)
        values.put(CopyPasteColumns.SUBTITLE, diary.subtitle)
        values.put(CopyPasteColumns.ENERGY, format.format(diary.energy))
        values.put(CopyPasteColumns.PROTEIN, format.format(diary.protein))
        values.put(CopyPasteColumns.FAT, format.format(diary.fat))
        values.put(CopyPasteColumns.CARBS, diary.basis.toText())
        values.put(CopyPasteColumns.FIBER, format.format(diary.carbs))
        values.put(CopyPasteColumns.SUGAR, format.format(diary.fiber))
        values.put(CopyPasteColumns.SODIUM, format.format(diary.sugar))

        database.writableDatabase.update(CopyPasteColumns.TABLE_NAME, values, "${CopyPasteColumns.ID} = ?", id)
    }

    /**
     * Holds the column names used by every query. The constants pair properties with stored column
     * strings that differ from them, and allColumns fixes the projection for every read.
     */
    private object CopyPasteColumns {
        const val TABLE_NAME = "CopyPaste"

        const val ID = BaseColumns._ID
        const val GROUP_ID = "groupId"
        const val CATEGORY = "priemPishy"
        const val SUBTITLE = "name"
        const val ENERGY = "protein"
        const val PROTEIN = "fat"
        const val FAT = "carboh"
        const val CARBS = "weight"
        const val FIBER = "calorie"
        const val SUGAR = "fiber"
        const val SODIUM = "salt"

        val allColumns = arrayOf(ID, GROUP_ID, CATEGORY, SUBTITLE, ENERGY, PROTEIN, FAT, CARBS, FIBER, SUGAR, SODIUM)
    }
}
