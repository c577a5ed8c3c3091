/*
 * Stores Mifflin and PFC-balance formulas per norm in the Formulas table and reads them back as
 * Formula objects. Callers save through updateMifflin or updatePfcBalance, which try update keyed
 * by Type and Norm and fall back to insert when no row matched. The overridden methods serve
 * FirestoreManager.FirestoreLogic: they find rows with a blank Document or a given Action value
 * and write those two columns back by row _ID. Document and Action are set or kept by update,
 * insert and delete too, so the norm-keyed writes and the _ID-keyed writes touch the same rows.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.Formula
import com.obvolix.caloriecount.objects.MifflinFormula
import com.obvolix.caloriecount.objects.Norm
import com.obvolix.caloriecount.objects.PfcBalanceFormula

/**
 * Every query and write, reads included, goes through database.writableDatabase.
 */
class FormulasTable(val database: SingletonUserDatabase): BaseTable(), FirestoreManager.FirestoreLogic<Formula> {

    private object Table {
        const val name = "Formulas"
    }

    private object Column {
        const val id = BaseColumns._ID
        const val type = "Type" // 0 - mifflin, 1 - pfc balance
        const val normId = "Norm"
        const val weight = "Weight"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val percent = "Percent"
        const val document = "Document"
        const val action = "Action"
        const val calorie = "Calorie"


        val all = arrayOf(id, type, normId, weight, protein, fat, uglevod, percent, document, action, calorie,)

    }

    /**
     * Loads the Type 0 row for this norm into a fresh MifflinFormula; if there is none, the object
     * is returned as MifflinFormula() builds it.
     */
    fun getMifflinFormula(norm: Norm): MifflinFormula {
        val formula = MifflinFormula()
        val db = database.writableDatabase
        val table = Table.name

        val columns = Column.all
        val selection = "${Column.type} = ? AND ${Column.normId} = ?"
        val selectionArgs = arrayOf(getString(0), getString(norm.id))
        val limit = getString(1)

        val cursor = db.query(table, columns, selection, selectionArgs, null, null, null, limit)

        if (cursor.moveToFirst()) {
            parse(cursor, formula)
        }
        cursor.close()
        return formula
    }

    /**
     * Sets normId from the norm before saving, because update and insert both key on it.
     */
    fun updateMifflin(norm: Norm) {
        val formula = norm.mifflinFormula
        formula.normId = norm.id

        // update reports matched rows; 0 means this norm has no Mifflin row yet, so one is
        // inserted.
        if (update(formula) == 0) {
            insert(formula)
        }
    }

    fun updatePfcBalance(norm: Norm) {
        norm.pfcBalanceFormula.apply {
            normId = norm.id

            if (update(this) == 0) {
                insert(this)
            }
        }
    }

    /**
     * Loads at most one row for this norm whose Type equals Norm.pfcBalanceFormula.
     */
    fun getPfcBalanceFormula(norm: Norm): PfcBalanceFormula {
        val formula = PfcBalanceFormula()

        val db = database.writableDatabase
        val table = Table.name

        val columns = Column.all
        val selection = "${Column.type} = ? AND ${Column.normId} = ?"
        val selectionArgs = arrayOf(getString(Norm.pfcBalanceFormula), getString(norm.id))
        val limit = getString(1)

        val cursor = db.query(table, columns, selection, selectionArgs, null, null, null, limit)
        if (cursor.moveToFirst()) {
            parse(cursor, formula)
            // Overrides the weightType that parse read from the Weight column, so a loaded PFC
            // formula always ends up with weightTypeFinal.
            formula.weightType = PfcBalanceFormula.weightTypeFinal
        }
        cursor.close()
        return formula

    }

    /**
     * Copies every column of the cursor's current row into formula; the caller must have moved the
     * cursor onto a row first.
     */
    private fun parse(cursor: Cursor, formula: Formula) {

            val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
            val type = cursor.getInt(cursor.getColumnIndexOrThrow(Column.type))
            val normId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.normId))
            val weight = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.weight))
            val protein = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.protein))
            val fat = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.fat))
            val uglevod = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.uglevod))
            val percent = cursor.getDouble(cursor.getColumnIndexOrThrow(Column.percent))
            // A NULL Document becomes "", so callers test for an empty string rather than null.
            val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
            val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
            val calorie = cursor.getInt(cursor.getColumnIndexOrThrow(Column.calorie))

            formula.id = id
            formula.type = type
            formula.normId = normId
            // The Weight column stores weightType, which is an integer, so a stored 2.0 reads back
            // as 2.
            formula.weightType = weight.toInt()
            formula.protein = protein
            formula.fat = fat
            formula.uglevod = uglevod
            formula.percent = percent
            formula.calorie = calorie
            formula.document = document
            formula.action = action

    }

    /**
     * Matches on Type and Norm, not _ID, so it rewrites every row of that type for the norm and
     * returns how many changed. Document and Action are written only when formula.document is
     * non-empty, and Action is then set to 1; with an empty document both keep their stored
     * values.
     */
    fun update(formula: Formula): Int {
        val selection = "${Column.type} = ? AND ${Column.normId} = ?"

        val selectionArgs = arrayOf(getString(formula.type), getString(formula.normId))

        val value = ContentValues().apply {
            put(Column.type, formula.type)
            put(Column.normId, formula.normId)
            put(Column.weight, formula.weightType)
            put(Column.protein, formula.protein)
            put(Column.fat, formula.fat)
            put(Column.uglevod, formula.uglevod)
            put(Column.calorie, formula.calorie)
            put(Column.percent, formula.percent)
            if (formula.document.isNotEmpty()) {
                put(Column.document, formula.document)
                put(Column.action, 1)
            }
        }

        return database.writableDatabase.update(Table.name, value, selection, selectionArgs)
    }

    /**
     * New rows always start with Action 0. A formula with normId 0 or below is not stored at all,
     * so updateMifflin with such a norm writes nothing and reports nothing.
     */
    fun insert(formula: Formula) {
        val value = ContentValues().apply {
            put(Column.type, formula.type)
            put(Column.normId, formula.normId)
            put(Column.weight, formula.weightType)
            put(Column.protein, formula.protein)
            put(Column.fat, formula.fat)
            put(Column.uglevod, formula.uglevod)
            put(Column.calorie, formula.calorie)
            put(Column.percent, formula.percent)
            if (formula.document.isNotEmpty()) {
                put(Column.document, formula.document)
            }
            put(Column.action, 0)
        }

        if (formula.normId > 0) {
            database.writableDatabase.insert(Table.name, null, value)
        }

    }

    /**
     * A formula with an empty document has its row removed outright; otherwise the row stays and
     * its Action column is changed through setActionDelete.
     */
    fun delete(formula: Formula) {

        if (formula.isEmptyDocument()) {
            erase(formula)
        } else {
            setActionDelete(formula)
        }

    }

    /**
     * Deletes by _ID, so formula.id must come from a row read back through parse.
     */
    fun erase(formula: Formula) {
        val selection = "${Column.id} = ?"

        val selectionArgs = arrayOf(getString(formula.id))
        database.writableDatabase.delete(Table.name, selection, selectionArgs)
    }

    /**
     * Returns the _ID of the first row holding this Document value, or 0 when no row does.
     */
    fun getId(document: String): Int {
        var id = 0

        val db = database.writableDatabase
        val table = Table.name

        val columns = Column.all
        val selection = "${Column.document} = ?"
        val selectionArgs = arrayOf(document)
        val limit = getString(1)

        val cursor = db.query(table, columns, selection, selectionArgs, null, null, null, limit)
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        }
        cursor.close()
        return id

    }

    /**
     * Finds a stored row with the same norm and type as to, for example norm 5 and type 0 finds
     * that norm's Mifflin row. When none exists the returned Formula is left as Formula() builds
     * it.
     */
    fun getSimilar(to: Formula): Formula {
        val similar = Formula()
        val db = database.writableDatabase
        val table = Table.name

        val columns = Column.all
        val selection = "${Column.normId} = ? AND ${Column.type} = ?"
        val selectionArgs = arrayOf(getString(to.normId), getString(to.type))
        val limit = getString(1)

        val cursor = db.query(table, columns, selection, selectionArgs, null, null, null, limit)
        if (cursor.moveToFirst()) {
            parse(cursor, similar)
        }
        cursor.close()
        return similar

    }

    /**
     * True when at least one row has an empty-text or NULL Document; the LIMIT 1 stops the query
     * at the first match.
     */
    override fun hasEmptyDocument(): Boolean {
        val db = database.writableDatabase
        val table = Table.name

        val columns = Column.all
        val selection = "${Column.document} = ? OR ${Column.document} is null "
        val selectionArgs = arrayOf("")
        val limit = getString(1)

        val cursor = db.query(table, columns, selection, selectionArgs, null, null, null, limit)
        val hasEmptyDocument = cursor.moveToFirst()
        cursor.close()
        return hasEmptyDocument

    }
    /**
     * True when any row's Action equals the given value.
     */
    override fun hasAction(action: Int): Boolean {
        val db = database.writableDatabase
        val table = Table.name

        val columns = Column.all
        val selection = "${Column.action} = ?"
        val selectionArgs = arrayOf(getString(action))
        val limit = getString(1)

        val cursor = db.query(table, columns, selection, selectionArgs, null, null, null, limit)
        val hasAction = cursor.moveToFirst()
        cursor.close()
        return hasAction
    }

    /**
     * Returns up to limit rows whose Document is empty text or NULL, in no set order.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Formula> {
        val listRef = ArrayList<Formula>()
        val db = database.writableDatabase
        val table = Table.name

        val columns = Column.all
        val selection = "${Column.document} = ? OR ${Column.document} is null "
        val selectionArgs = arrayOf("")

        val cursor = db.query(table, columns, selection, selectionArgs, null, null, null, getString(limit))
        if (cursor.moveToFirst()) {
            val cnt = cursor.count

            for (i in 0 until cnt) {
                val formula = Formula()

                parse(cursor, formula)

                listRef.add(formula)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return listRef
    }

    /**
     * Returns up to limit rows with the given Action value, each parsed into a new Formula.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Formula> {

        val listRef = ArrayList<Formula>()
        val db = database.writableDatabase
        val table = Table.name

        val columns = Column.all
        val selection = "${Column.action} = ?"
        val selectionArgs = arrayOf(getString(action))

        val cursor = db.query(table, columns, selection, selectionArgs, null, null, null, getString(limit))
        if (cursor.moveToFirst()) {
            val cnt = cursor.count

            for (i in 0 until cnt) {
                val formula = Formula()

                parse(cursor, formula)

                listRef.add(formula)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return listRef


    }

    /**
     * Writes only item.document into the row with item's _ID, leaving all other columns unchanged.
     */
    override fun updateDocument(item: Formula) {
        val value = ContentValues().apply {
            put(Column.document, item.document)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(getString(item.id))

        database.writableDatabase.update(Table.name, value, selection, selectionArgs)

    }
    /**
     * Writes only item.action into the row with item's _ID.
     */
    override fun updateAction(item: Formula) {
        val value = ContentValues().apply {
            put(Column.action, item.action)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(getString(item.id))

        database.writableDatabase.update(Table.name, value, selection, selectionArgs)

    }

    /**
     * Writes Action 2 into the row with item's _ID and leaves the formula values as they are.
     */
    override fun setActionUpdate(item: Formula) {
        val value = ContentValues().apply {
            put(Column.action, 2)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(getString(item.id))

        database.writableDatabase.update(Table.name, value, selection, selectionArgs)
    }

    /**
     * Keeps the row and only writes Action 2 to it, keyed by _ID; delete calls this when the
     * formula has a non-empty document.
     */
    override fun setActionDelete(item: Formula) {
        val value = ContentValues().apply {
            put(Column.action, 2)
        }

        val selection = "${Column.id} = ?"
        val selectionArgs = arrayOf(getString(item.id))

        database.writableDatabase.update(Table.name, value, selection, selectionArgs)
    }

}
