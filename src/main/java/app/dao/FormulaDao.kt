/*
 * Stores Formula rows in the Formulas table and answers the checks of
 * FirestoreSyncManager.ReadyCondition. Reads go through readFormula, which fills a Formula handed
 * to it, so the same code loads plain Formula, NutritionGoal and MacroDistribution objects.
 * Single-column edits find rows by _id, while lookups and updateFormula match on Type plus Norm.
 * The upsert methods call updateFormula and fall back to insertFormula when nothing matched.
 * Action is written as 0 by insertFormula, 1 by updateFormula when a document is set and 2 by
 * markForDeletion, and isReadyFor asks whether any row holds a given value.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.Formula
import app.model.MacroDistribution
import app.model.NormResult
import app.model.NutritionGoal
import app.model.toText
import app.sync.FirestoreSyncManager

class FormulaDao(private val database: SingletonUserDatabase) : BaseDao(),
    FirestoreSyncManager.ReadyCondition {

    /**
     * Every column readFormula looks up must be listed here, or getColumnIndexOrThrow throws on
     * the first read.
     */
    private object FormulaColumns {
        val columns = arrayOf("_id","Type","Norm","Weight","Protein","Fat","Uglevod","Percent","Document","Action","Calorie")
    }

    /**
     * Overwrites the fields of f from the current row without moving the cursor. Weight is read as
     * a Double and truncated, e.g. 72.9 becomes 72, and a null Document becomes an empty string.
     */
    private fun readFormula(c: Cursor, f: Formula) {
        val colId = c.getColumnIndexOrThrow("_id")
        val colType = c.getColumnIndexOrThrow("Type")
        val colNorm = c.getColumnIndexOrThrow("Norm")
        val colWeight = c.getColumnIndexOrThrow("Weight")
        val colProtein = c.getColumnIndexOrThrow("Protein")
        val colFat = c.getColumnIndexOrThrow("Fat")
        val colCarb = c.getColumnIndexOrThrow("Uglevod")
        val colPercent = c.getColumnIndexOrThrow("Percent")
        val colDocument = c.getColumnIndexOrThrow("Document")
        val colAction = c.getColumnIndexOrThrow("Action")
        val colCalorie = c.getColumnIndexOrThrow("Calorie")
        f.id = c.getInt(colId)
        f.type = c.getInt(colType)
        f.norm = c.getInt(colNorm)
        f.weight = c.getDouble(colWeight).toInt()
        f.protein = c.getDouble(colProtein)
        f.fat = c.getDouble(colFat)
        f.carbs = c.getDouble(colCarb)
        f.percent = c.getDouble(colPercent)
        f.calorie = c.getInt(colCalorie)
        f.document = c.getString(colDocument) ?: ""
        f.action = c.getInt(colAction)
    }

    /**
     * True as soon as one row has an empty or null Document; the one-row limit stops the query at
     * the first match.
     */
    override fun isReady(): Boolean {
        var res = false
        val db = database.writableDatabase
        val cursor = db.query("Formulas", FormulaColumns.columns,
            "Document = ? OR Document is null ", arrayOf(""), null, null, null, 1.toText())
        if (cursor.moveToFirst()) res = true
        cursor.close()
        return res
    }

    /**
     * True when at least one row carries this Action value.
     */
    override fun isReadyFor(action: Int): Boolean {
        var res = false
        val db = database.writableDatabase
        val cursor = db.query("Formulas", FormulaColumns.columns,
            "Action = ?", arrayOf(action.toText()), null, null, null, 1.toText())
        if (cursor.moveToFirst()) res = true
        cursor.close()
        return res
    }

    fun removeFormula(formula: Formula) {
        // Deletable formulas are removed outright; the others stay in the table with Action set to
        // 2.
        if (formula.isDeletable) deleteFormula(formula)
        else markForDeletion(formula)
    }

    fun deleteFormula(formula: Formula) {
        val db = database.writableDatabase
        db.delete("Formulas", "_id = ?", arrayOf(formula.id.toText()))
    }

    fun getFormulasByAction(action: Int, field: Int): ArrayList<Formula> {
        val result = ArrayList<Formula>()
        val db = database.writableDatabase
        // The last query argument is the row limit, so field caps how many rows come back; no sort
        // column is given.
        val cursor = db.query(
            "Formulas", FormulaColumns.columns,
            "Action = ?", arrayOf(action.toText()),
            null, null, null, field.toText()
        )
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                val f = Formula()
                readFormula(cursor, f)
                result.add(f)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    fun getFormulasSorted(field: Int): ArrayList<Formula> {
        val result = ArrayList<Formula>()
        val db = database.writableDatabase
        // As in getFormulasByAction, field is the row limit and no sort column is set; only rows
        // with an empty or null Document are returned.
        val cursor = db.query(
            "Formulas", FormulaColumns.columns,
            "Document = ? OR Document is null ", arrayOf(""),
            null, null, null, field.toText()
        )
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                val f = Formula()
                readFormula(cursor, f)
                result.add(f)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    fun getDefaultFormula(norm: NormResult): NutritionGoal {
        val f = NutritionGoal()
        val db = database.writableDatabase
        // Matches Type 0 with Norm equal to the entry count; if no row matches, the NutritionGoal
        // comes back as newly built.
        val cursor = db.query(
            "Formulas", FormulaColumns.columns,
            "Type = ? AND Norm = ?", arrayOf(0.toText(), norm.entryCount.toText()),
            null, null, null, 1.toText()
        )
        if (cursor.moveToFirst()) readFormula(cursor, f)
        cursor.close()
        return f
    }

    fun getTargetFormula(norm: NormResult): MacroDistribution {
        val target = MacroDistribution()
        val db = database.writableDatabase
        // Matches Type 1 with Norm equal to the entry count, in the same way as getDefaultFormula.
        val cursor = db.query(
            "Formulas", FormulaColumns.columns,
            "Type = ? AND Norm = ?", arrayOf(1.toText(), norm.entryCount.toText()),
            null, null, null, 1.toText()
        )
        if (cursor.moveToFirst()) {
            readFormula(cursor, target)
            // Overrides whatever Weight the row held; when no row matched, weight keeps the
            // default of a new MacroDistribution.
            target.weight = 1
        }
        cursor.close()
        return target
    }

    fun findFormula(to: Formula): Formula {
        val f = Formula()
        val db = database.writableDatabase
        // Matches on the norm and type of to and fills a new Formula, so the argument is left
        // unchanged; with no match, a blank Formula is returned.
        val cursor = db.query(
            "Formulas", FormulaColumns.columns,
            "Norm = ? AND Type = ?", arrayOf(to.norm.toText(), to.type.toText()),
            null, null, null, 1.toText()
        )
        if (cursor.moveToFirst()) readFormula(cursor, f)
        cursor.close()
        return f
    }

    fun insertFormula(formula: Formula) {
        val v = ContentValues()
        v.put("Type", formula.type)
        v.put("Norm", formula.norm)
        v.put("Weight", formula.weight)
        v.put("Protein", formula.protein)
        v.put("Fat", formula.fat)
        v.put("Uglevod", formula.carbs)
        v.put("Calorie", formula.calorie)
        v.put("Percent", formula.percent)
        // An empty document is left out of the insert rather than stored as empty text.
        if (formula.document.isNotEmpty()) v.put("Document", formula.document)
        v.put("Action", 0)
        // A formula with a norm of 0 or below is dropped without notice. This also applies to the
        // upsert fallback, e.g. upsertNormFormula with an entry count of 0 writes nothing when no
        // row matched.
        if (formula.norm > 0) {
            database.writableDatabase.insert("Formulas", null, v)
        }
    }

    fun markForDeletion(item: Formula) {
        val v = ContentValues()
        v.put("Action", 2)
        database.writableDatabase.update("Formulas", v, "_id = ?", arrayOf(item.id.toText()))
    }

    fun updateFormula(formula: Formula): Int {
        // Type plus Norm is the key, so every row with this pair is rewritten and the returned
        // count can exceed 1; the upsert methods read 0 as meaning no row exists yet.
        val where = "Type = ? AND Norm = ?"
        val args = arrayOf(formula.type.toText(), formula.norm.toText())
        val v = ContentValues()
        v.put("Type", formula.type)
        v.put("Norm", formula.norm)
        v.put("Weight", formula.weight)
        v.put("Protein", formula.protein)
        v.put("Fat", formula.fat)
        v.put("Uglevod", formula.carbs)
        v.put("Calorie", formula.calorie)
        v.put("Percent", formula.percent)
        // Without a document, Document and Action keep their stored values; with one, Action
        // becomes 1.
        if (formula.document.isNotEmpty()) {
            v.put("Document", formula.document)
            v.put("Action", 1)
        }
        val db = database.writableDatabase
        return db.update("Formulas", v, where, args)
    }

    fun setAction(item: Formula) {
        val v = ContentValues()
        // Writes only Action, for the row with this _id.
        v.put("Action", item.action)
        database.writableDatabase.update("Formulas", v, "_id = ?", arrayOf(item.id.toText()))
    }

    fun updateDocument(item: Formula) {
        val v = ContentValues()
        // Writes only Document, for the row with this _id, leaving Action as it was.
        v.put("Document", item.document)
        database.writableDatabase.update("Formulas", v, "_id = ?", arrayOf(item.id.toText()))
    }

    fun upsertNormFormula(norm: NormResult) {
        var gf = norm.goal
        // Norm is set to the entry count before updating, so the row carries the same Norm value
        // that getDefaultFormula and getTargetFormula query with.
        gf.norm = norm.entryCount
        if (updateFormula(gf) == 0) insertFormula(gf)
    }

    fun upsertNormFormulaVariant(norm: NormResult) {
        var gf = norm.distribution
        // Same update-then-insert as upsertNormFormula, applied to the distribution instead of the
        // goal.
        gf.norm = norm.entryCount
        if (updateFormula(gf) == 0) insertFormula(gf)
    }
}
