/*
 * Reads and writes Norm rows in SQLite and attaches each norm's two formulas from FormulasTable
 * whenever a full norm is built by the id lookup, the document lookup, all, or default. Row id 1
 * is the default norm: delete(id) refuses it, and erase skips any norm whose isDefault is true.
 * Sync state lives in the Document and Action columns. insert gives new rows action 0,
 * setActionUpdate and setActionDelete write 1 and 2, and delete(norm) either erases the row or
 * only marks it depending on whether it has a document. move re-keys a norm, its formulas and the
 * diary references inside one transaction.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.Norm
import com.obvolix.caloriecount.objects.getString

/**
 * Each call builds its own PreferencesTable and FormulasTable from the same database object
 * instead of holding them as fields.
 */
class NormTable(val database: SingletonUserDatabase) : BaseTable() {

    /**
     * A new id is stored with action 0. An existing id is routed to update, which writes the
     * norm's own action instead of 0, so the values built above are not used in that branch.
     */
    fun insert(norm: Norm) {
        val values = ContentValues()
        values.put(Column.id, norm.id)
        values.put(Column.name, norm.name)
        values.put(Column.calorie, norm.calorie)
        values.put(Column.protein, norm.proteinPercent)
        values.put(Column.fat, norm.fatPercent)
        values.put(Column.uglevod, norm.uglevodPercent)
        values.put(Column.color, norm.color)
        values.put(Column.formula, norm.formulaType)
        // Leaving Document out when empty means a later write does not blank a document already
        // stored in the row.
        if (norm.isNotEmptyDocument) {
            values.put(Column.document, norm.document)
        }
        values.put(Column.action, 0)
        if (!contain(norm.id)) {
            database.writableDatabase.insert(Table.name, null, values)
        } else {
            update(norm)
        }
    }

    /**
     * Only touches a row with a matching id, and does nothing if none exists. The id column itself
     * is never changed here.
     */
    fun update(norm: Norm) {
        val values = ContentValues()
        values.put(Column.name, norm.name)
        values.put(Column.calorie, norm.calorie)
        values.put(Column.protein, norm.proteinPercent)
        values.put(Column.fat, norm.fatPercent)
        values.put(Column.uglevod, norm.uglevodPercent)
        values.put(Column.color, norm.color)
        values.put(Column.formula, norm.formulaType)
        if (norm.isNotEmptyDocument) {
            values.put(Column.document, norm.document)
        }
        values.put(Column.action, norm.action)
        database.writableDatabase.update(
            Table.name,
            values,
            "${Column.id} = ?",
            arrayOf(norm.id.getString())
        )
    }

    /**
     * Reads row 1. If that row is missing, it yields a fresh Norm built on the preferences. A
     * stored color of 0 means none was chosen, so the interface color from preferences becomes
     * defaultColor. For example, color 0 with an interface color of 5 gives defaultColor 5.
     */
    val default: Norm
        get() {
            val table = PreferencesTable(database)
            var norm = Norm(table)
            val cursor = database.writableDatabase.query(
                Table.name,
                Column.all,
                "${Column.id} = ?",
                arrayOf(1.getString()),
                null,
                null,
                null
            )
            if (cursor.moveToFirst()) {
                norm = parse(cursor)
            }
            cursor.close()
            if (norm.color != 0) {
                norm.defaultColor = norm.color
            } else {
                norm.defaultColor = table.interfaceColor
            }
            completeFormulas(norm)
            return norm
        }

    /**
     * Rows whose isNotDeleted is false are skipped. No orderBy is given, so the order is whatever
     * SQLite returns.
     */
    val all: ArrayList<Norm>
        get() {
            val result = ArrayList<Norm>()
            val cursor = database.writableDatabase.query(
                Table.name,
                Column.all,
                null,
                null,
                null,
                null,
                null
            )
            if (cursor.moveToFirst()) {
                for (i in 0 until cursor.count) {
                    val norm = parse(cursor)
                    if (norm.isNotDeleted) {
                        result.add(norm)
                    }
                    cursor.moveToNext()
                }
            }
            cursor.close()
            // Formulas are attached after the cursor is closed, with one FormulasTable lookup pair
            // per norm.
            result.forEach { completeFormulas(it) }
            return result
        }

    /**
     * Mutates the given norm in place and works even for a norm that was never stored, such as the
     * fallback in get(id).
     */
    fun completeFormulas(norm: Norm) {
        val table = FormulasTable(database)
        norm.mifflinFormula = table.getMifflinFormula(norm)
        norm.pfcBalanceFormula = table.getPfcBalanceFormula(norm)
    }

    /**
     * Removes every row, the default norm included, and leaves no action marks behind.
     */
    fun deleteAll() {
        database.writableDatabase.delete(Table.name, null, null)
    }

    /**
     * Columns are looked up by name, so the order in Column.all does not matter here. A null
     * Document becomes "". The formula fields stay unset until completeFormulas runs.
     */
    private fun parse(cursor: Cursor): Norm {
        val table = PreferencesTable(database)
        val norm = Norm(table)
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
        val calorie = cursor.getInt(cursor.getColumnIndexOrThrow(Column.calorie))
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
        val uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
        val color = cursor.getInt(cursor.getColumnIndexOrThrow(Column.color))
        val formula = cursor.getInt(cursor.getColumnIndexOrThrow(Column.formula))
        val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        norm.id = id
        norm.name = name
        norm.calorie = calorie
        norm.proteinPercent = protein
        norm.fatPercent = fat
        norm.uglevodPercent = uglevod
        norm.color = color
        norm.formulaType = formula
        norm.document = document
        norm.action = action
        return norm
    }

    /**
     * When no row matches, a fresh Norm is returned, still with formulas attached, so callers
     * cannot tell a miss from the result alone.
     */
    operator fun get(id: Int): Norm {
        val table = PreferencesTable(database)
        var norm = Norm(table)
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, "${Column.id} = ?", arrayOf(id.getString()),
            null, null, null
        )
        if (cursor.moveToFirst()) {
            norm = parse(cursor)
        }
        cursor.close()
        completeFormulas(norm)
        return norm
    }

    /**
     * If several rows share a document, the first one found is used.
     */
    operator fun get(document: String): Norm {
        val table = PreferencesTable(database)
        var norm = Norm(table)
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, "${Column.document} = ?", arrayOf(document),
            null, null, null
        )
        if (cursor.moveToFirst()) {
            norm = parse(cursor)
        }
        cursor.close()
        completeFormulas(norm)
        return norm
    }

    /**
     * Counts any row with the id, including rows only marked for deletion.
     */
    fun contain(id: Int): Boolean {
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, "${Column.id} = ?", arrayOf(id.getString()),
            null, null, null
        )
        val contains = cursor.moveToFirst()
        cursor.close()
        return contains
    }

    // The default norm (id 1) is never deleted.
    fun delete(id: Int) {
        val where = "${Column.id} = ?"
        val args = arrayOf(id.getString())
        // The guard compares the raw id. erase uses norm.isDefault instead.
        if (1 != id) {
            database.writableDatabase.delete(Table.name, where, args)
        }
    }

    /**
     * A norm with an empty document is removed at once. A norm with a document stays in the table
     * with action 2, and the all property then leaves it out.
     */
    fun delete(norm: Norm) {
        if (norm.isEmptyDocument) {
            erase(norm)
        } else {
            setActionDelete(norm)
        }
    }

    fun erase(norm: Norm) {
        val where = "${Column.id} = ?"
        val args = arrayOf(norm.id.getString())
        if (!norm.isDefault) {
            database.writableDatabase.delete(Table.name, where, args)
        }
    }

    fun getCurrent(): Norm {
        val table = PreferencesTable(database)
        return get(table.currentNormId)
    }

    /**
     * The count includes rows marked for deletion, and is 0 for an empty table.
     */
    fun count(): Int {
        var count = 0
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, null, null, null, null, null
        )
        if (cursor.moveToFirst()) {
            count = cursor.count
        }
        cursor.close()
        return count
    }

    // New ids always start above 2.
    fun nextId(): Int {
        // Example: stored ids 1, 2 and 5 give 6, and only id 1 gives 3. Every stored row is
        // scanned, so rows marked deleted raise the result too.
        var result = 2
        val cursor = database.writableDatabase.query(
            Table.name, Column.all, null, null, null, null, null
        )
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
                // The starting value of 2 acts as a floor, so ids 1 and 2 are never returned.
                if (id > result) {
                    result = id
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result + 1
    }

    // Re-inserts the norm and its formulas under a fresh id and repoints the diary to it.
    fun move(currentNorm: Norm) {
        val db = database.writableDatabase
        try {
            db.beginTransaction()
            val formulasTable = FormulasTable(database)
            val diaryTable = DiaryTable(database)
            val initialOldId = currentNorm.id
            // nextId runs before erase, so the old id is still counted. For example, moving id 5
            // when 5 is the highest gives 6.
            val nextId = nextId()
            // When erase skips a default norm, its old row stays and a copy is added under the new
            // id.
            erase(currentNorm)
            formulasTable.erase(currentNorm.pfcBalanceFormula)
            formulasTable.erase(currentNorm.mifflinFormula)
            currentNorm.id = nextId
            currentNorm.mifflinFormula.normId = nextId
            currentNorm.pfcBalanceFormula.normId = nextId
            // The id is new, so insert stores action 0. The document is kept only if it is not
            // empty.
            insert(currentNorm)
            formulasTable.insert(currentNorm.mifflinFormula)
            formulasTable.insert(currentNorm.pfcBalanceFormula)
            // Diary rows still holding the old id are pointed at the new one. The old id is saved
            // first because currentNorm.id has been overwritten by now.
            diaryTable.moveNorm(initialOldId, nextId)
            // If any step above throws, this line is skipped and endTransaction ends the
            // transaction without marking it successful.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Binds "" as an argument, while NormScheduleTable writes the empty string into the SQL. Both
     * also match NULL. Limit 1 turns this into a yes-or-no check.
     */
    fun hasEmptyDocument(): Boolean {
        val cursor = database.writableDatabase.query(
            Table.name,
            Column.all,
            "${Column.document} = ? OR ${Column.document} is null ",
            arrayOf(""),
            null,
            null,
            null,
            1.getString()
        )
        val has = cursor.moveToFirst()
        cursor.close()
        return has
    }

    fun hasAction(action: Int): Boolean {
        val cursor = database.writableDatabase.query(
            Table.name,
            Column.all,
            "${Column.action} = ?",
            arrayOf(action.getString()),
            null,
            null,
            null,
            1.getString()
        )
        val has = cursor.moveToFirst()
        cursor.close()
        return has
    }

    /**
     * Rows are parsed but not passed to completeFormulas, so their formula fields are not filled
     * here.
     */
    fun getEmptyDocuments(limit: Int): ArrayList<Norm> {
        val result = ArrayList<Norm>()
        val cursor = database.writableDatabase.query(
            Table.name,
            Column.all,
            "${Column.document} = ? OR ${Column.document} is null ",
            arrayOf(""),
            null,
            null,
            null,
            limit.getString()
        )
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                result.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Like getEmptyDocuments, this skips completeFormulas and caps the rows at limit.
     */
    fun getAction(action: Int, limit: Int): ArrayList<Norm> {
        val result = ArrayList<Norm>()
        val cursor = database.writableDatabase.query(
            Table.name,
            Column.all,
            "${Column.action} = ?",
            arrayOf(action.getString()),
            null,
            null,
            null,
            limit.getString()
        )
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                result.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Writes only the Document column for the norm's id and leaves every other column unchanged.
     */
    fun updateDocument(norm: Norm) {
        val values = ContentValues()
        values.put(Column.document, norm.document)
        database.writableDatabase.update(
            Table.name,
            values,
            "${Column.id} = ?",
            arrayOf(norm.id.getString())
        )
    }

    fun updateAction(norm: Norm) {
        val values = ContentValues()
        values.put(Column.action, norm.action)
        database.writableDatabase.update(
            Table.name,
            values,
            "${Column.id} = ?",
            arrayOf(norm.id.getString())
        )
    }


    fun setActionDelete(norm: Norm) {
        val values = ContentValues()
        values.put(Column.action, 2)
        database.writableDatabase.update(
            Table.name,
            values,
            "${Column.id} = ?",
            arrayOf(norm.id.getString())
        )
    }

    fun setActionUpdate(norm: Norm) {
        val values = ContentValues()
        values.put(Column.action, 1)
        database.writableDatabase.update(
            Table.name,
            values,
            "${Column.id} = ?",
            arrayOf(norm.id.getString())
        )
    }

    /**
     * These three return false whatever the table holds.
     */
    fun getHaveCreations(): Boolean {
        return false
    }

    fun getHaveUpdates(): Boolean {
        return false
    }

    fun getHaveDeletes(): Boolean {
        return false
    }

    private object Table {
        const val name: String = "Norm"
    }

    private object Column {
        const val id: String = "_id"
        const val name: String = "Name"
        const val calorie: String = "Calorie"
        const val protein: String = "Protein"
        const val fat: String = "Fat"
        const val uglevod: String = "Uglevod"
        const val color: String = "Color"
        const val document: String = "Document"
        const val action: String = "Action"
        const val formula: String = "Formula"
        val all: Array<String> = arrayOf(
            id,
            name,
            calorie,
            protein,
            fat,
            uglevod,
            color,
            document,
            action,
            formula
        )
    }

}
