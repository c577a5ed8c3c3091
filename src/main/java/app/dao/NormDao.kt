/*
 * Stores, reads and rewrites rows of the Norm table, turning each row into a NormResult and each
 * NormResult back into column values. The read methods fill the fields from a cursor, close it,
 * and most of them then call loadRelations to attach the goal and distribution formulas from
 * FormulaDao. Discarding has two paths: a norm with no code is deleted outright, and any other
 * norm is kept with Action set to 2. moveAndSave uses one transaction to re-save a norm under the
 * id from nextId, together with its formulas and its diary references.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.NormResult
import app.model.toText

class NormDao(private val database: SingletonUserDatabase) : BaseDao() {

    /**
     * A norm without a code goes to deleteRow; one with a code stays in the table and only gets
     * Action 2 through markRemoved.
     */
    fun discardNorm(norm: NormResult) {
        if (norm.hasNoCode()) deleteRow(norm)
        else markRemoved(norm)
    }

    /**
     * Clears every row of Norm, removed ones included, with no check of relations.
     */
    fun deleteAll() {
        this.database.getWritableDatabase().delete("Norm", null, null)
    }

    /**
     * Uses the entry count as the _id key; nothing is deleted when hasSingleEntry() is true.
     */
    fun deleteRow(norm: NormResult) {
        val arr = arrayOf(norm.getEntryCount().toText())
        if (norm.hasSingleEntry()) return
        this.database.getWritableDatabase().delete("Norm", "_id = ?", arr)
    }

    /**
     * When no row matches, the NormResult keeps its constructor defaults but still gets formulas
     * from loadRelations. The cursor is closed before those formulas are loaded.
     */
    fun getById(nId: Int): NormResult {
        val normResult = NormResult(preferenceStore = PreferenceStore(this.database))
        val arr = arrayOf(nId.toText())
        val query =
            this.database.getWritableDatabase().query("Norm", NormColumns.getColumns(), "_id = ?", arr, null, null, null)
        if (query.moveToFirst())
            normResult.run {
                setEntryCount(query.getInt(query.getColumnIndexOrThrow("_id")))
                setName(query.getString(query.getColumnIndexOrThrow("Name")) ?: "")
                setCalories(query.getInt(query.getColumnIndexOrThrow("Calorie")))
                setProteinPercent(query.getFloat(query.getColumnIndexOrThrow("Protein")))
                setFatPercent(query.getFloat(query.getColumnIndexOrThrow("Fat")))
                setCarbPercent(query.getFloat(query.getColumnIndexOrThrow("Uglevod")))
                setOverrideCount(query.getInt(query.getColumnIndexOrThrow("Color")))
                setMode(query.getInt(query.getColumnIndexOrThrow(NormColumns.NORM_FORMULA)))
                setCode(query.getString(query.getColumnIndexOrThrow("Document")) ?: "")
                setAction(query.getInt(query.getColumnIndexOrThrow("Action")))
            }
        query.close()
        loadRelations(normResult)
        return normResult
    }

    /**
     * Returns the first row whose Document equals the given text, or a default NormResult when
     * none does; either way loadRelations then runs on it.
     */
    fun getByDocument(document: String): NormResult {
        val normResult = NormResult(preferenceStore = PreferenceStore(this.database))
        val arr = arrayOf(document)
        val query =
            this.database.getWritableDatabase().query("Norm", NormColumns.getColumns(), "Document = ?", arr, null, null, null)
        if (query.moveToFirst())
            normResult.run {
                setEntryCount(query.getInt(query.getColumnIndexOrThrow("_id")))
                setName(query.getString(query.getColumnIndexOrThrow("Name")) ?: "")
                setCalories(query.getInt(query.getColumnIndexOrThrow("Calorie")))
                setProteinPercent(query.getFloat(query.getColumnIndexOrThrow("Protein")))
                setFatPercent(query.getFloat(query.getColumnIndexOrThrow("Fat")))
                setCarbPercent(query.getFloat(query.getColumnIndexOrThrow("Uglevod")))
                setOverrideCount(query.getInt(query.getColumnIndexOrThrow("Color")))
                setMode(query.getInt(query.getColumnIndexOrThrow(NormColumns.NORM_FORMULA)))
                setCode(query.getString(query.getColumnIndexOrThrow("Document")) ?: "")
                setAction(query.getInt(query.getColumnIndexOrThrow("Action")))
            }
        query.close()
        loadRelations(normResult)
        return normResult
    }

    /**
     * Reads only the row the cursor is on now and leaves the cursor where it is; callers move and
     * close it. It does not load formulas.
     */
    private fun readNorm(cursor: Cursor) = NormResult(preferenceStore = PreferenceStore(this.database)).apply {
        setEntryCount(cursor.getInt(cursor.getColumnIndexOrThrow("_id")))
        setName(cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: "")
        setCalories(cursor.getInt(cursor.getColumnIndexOrThrow("Calorie")))
        setProteinPercent(cursor.getFloat(cursor.getColumnIndexOrThrow("Protein")))
        setFatPercent(cursor.getFloat(cursor.getColumnIndexOrThrow("Fat")))
        setCarbPercent(cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod")))
        setOverrideCount(cursor.getInt(cursor.getColumnIndexOrThrow("Color")))
        setMode(cursor.getInt(cursor.getColumnIndexOrThrow(NormColumns.NORM_FORMULA)))
        setCode(cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: "")
        setAction(cursor.getInt(cursor.getColumnIndexOrThrow("Action")))
    }

    /**
     * The limit is passed as SQL LIMIT text, so a limit of 5 yields at most 5 norms. Formulas are
     * not loaded on these results.
     */
    fun getByAction(action: Int, limit: Int): ArrayList<NormResult> = ArrayList<NormResult>().apply {
        val arr = arrayOf(action.toText())
        val query =
            this@NormDao.database.getWritableDatabase()
                .query("Norm", NormColumns.getColumns(), "Action = ?", arr, null, null, null, limit.toText())
        if (query.moveToFirst()) {
            val size = query.getCount()
            for (i in 0 until size) {
                add(readNorm(query))
                query.moveToNext()
            }
        }
        query.close()
    }

    /**
     * Formulas are loaded only after the cursor is closed, so FormulaDao queries never run while
     * this cursor is open.
     */
    fun getAllActive(): ArrayList<NormResult> {
        val list = ArrayList<NormResult>()
        val query = this.database.getWritableDatabase().query("Norm", NormColumns.getColumns(), null, null, null, null, null)
        if (query.moveToFirst()) {
            val size = query.getCount()
            for (i in 0 until size) {
                val normResult: NormResult = readNorm(query)
                // Rows failing isNotTypeTwo() are skipped, so they never reach callers.
                if (normResult.isNotTypeTwo())
                    list.add(normResult)
                query.moveToNext()
            }
        }
        query.close()
        for (norm in list) {
            loadRelations(norm)
        }
        return list
    }

    /**
     * A new FormulaDao is made on every call; goal and distribution are both looked up from the
     * norm as it stands when the call is made.
     */
    fun loadRelations(normResult: NormResult) {
        val formulaDao = FormulaDao(this.database)
        normResult.setGoal(formulaDao.getDefaultFormula(normResult))
        normResult.setDistribution(formulaDao.getTargetFormula(normResult))
    }

    /**
     * Always reads the row with _id 1; when that row is missing, the result keeps its defaults.
     */
    fun getDefault(): NormResult {
        val store = PreferenceStore(database)
        return NormResult(preferenceStore = store).apply {
            val query =
                this@NormDao.database.getWritableDatabase().query("Norm", NormColumns.getColumns(), "_id = ?", arrayOf(1.toText()), null, null, null)
            if (query.moveToFirst())
                apply {
                    setEntryCount(query.getInt(query.getColumnIndexOrThrow("_id")))
                    setName(query.getString(query.getColumnIndexOrThrow("Name")) ?: "")
                    setCalories(query.getInt(query.getColumnIndexOrThrow("Calorie")))
                    setProteinPercent(query.getFloat(query.getColumnIndexOrThrow("Protein")))
                    setFatPercent(query.getFloat(query.getColumnIndexOrThrow("Fat")))
                    setCarbPercent(query.getFloat(query.getColumnIndexOrThrow("Uglevod")))
                    setOverrideCount(query.getInt(query.getColumnIndexOrThrow("Color")))
                    setMode(query.getInt(query.getColumnIndexOrThrow(NormColumns.NORM_FORMULA)))
                    setCode(query.getString(query.getColumnIndexOrThrow("Document")) ?: "")
                    setAction(query.getInt(query.getColumnIndexOrThrow("Action")))
                }
            query.close()
            // The Color column wins when it is nonzero: Color 5 gives base count 5, and Color 0
            // falls back to the stored interface color.
            if (overrideCount != 0) setBaseCount(overrideCount)
            else setBaseCount(store.interfaceColor)
            loadRelations(this)
        }
    }

    /**
     * Matches rows whose Document is an empty string or NULL, up to limit rows, with no formulas
     * loaded.
     */
    fun getUnassigned(limit: Int): ArrayList<NormResult> {
        val list = ArrayList<NormResult>()
        val query =
            this.database.getWritableDatabase()
                .query("Norm", NormColumns.getColumns(), "Document = ? OR Document is null ", arrayOf(""), null, null, null, limit.toText())
        if (query.moveToFirst()) {
            val size = query.getCount()
            for (i in 0 until size) {
                list.add(readNorm(query))
                query.moveToNext()
            }
        }
        query.close()
        return list
    }

    /**
     * cv is used only on the insert path. An existing id goes through updateFields instead, which
     * writes the norm's own Action value, while an insert always writes Action 0.
     */
    fun upsert(normResult: NormResult) {
        val cv = ContentValues()
        cv.put("_id", normResult.getEntryCount())
        cv.put("Name", normResult.getName())
        cv.put("Calorie", normResult.getCalories())
        cv.put("Protein", normResult.getProteinPercent())
        cv.put("Fat", normResult.getFatPercent())
        cv.put("Uglevod", normResult.getCarbPercent())
        cv.put("Color", normResult.getOverrideCount())
        cv.put(NormColumns.NORM_FORMULA, normResult.getMode())
        // With no code, the Document key is left out of cv, so an inserted row gets the column's
        // default.
        if (normResult.hasCode())
            cv.put("Document", normResult.getCode())
        cv.put("Action", 0)
        if (existsById(normResult.getEntryCount()))
            updateFields(normResult)
        else
            this.database.getWritableDatabase().insert("Norm", null, cv)
    }

    // Re-saves the norm under a fresh id and moves its formulas and diary references to that id.
    fun moveAndSave(normResult: NormResult) {
        // All steps share one transaction; if any of them throws, setTransactionSuccessful is
        // skipped and endTransaction rolls all of them back.
        val sqLiteDb = this.database.getWritableDatabase()
        try {
            sqLiteDb.beginTransaction()
            val formulaDao = FormulaDao(this.database)
            val diaryDao = DiaryDao(this.database)
            val oldId = normResult.getEntryCount()
            // The new id is taken before the old row is touched; nextId counts every row, removed
            // ones included.
            val nextId = nextId()
            deleteRow(normResult)
            // The old formula records are deleted first; they are inserted again below once they
            // carry the new norm id.
            formulaDao.deleteFormula(normResult.getDistribution())
            formulaDao.deleteFormula(normResult.getGoal())
            normResult.run {
                setEntryCount(nextId)
                goal.setNormId(nextId)
                distribution.setNormId(nextId)
            }
            upsert(normResult)
            formulaDao.insertFormula(normResult.getGoal())
            formulaDao.insertFormula(normResult.getDistribution())
            // Diary rows that pointed at the old id are moved to the new one, so past entries
            // follow the norm.
            diaryDao.updateSupplementWeight(oldId, nextId)
            sqLiteDb.setTransactionSuccessful()
        } finally {
            sqLiteDb.endTransaction()
        }
    }

    /**
     * Returns one above the highest id among all rows, removed ones included, and never less
     * than 3. With only ids 1 and 2 it returns 3; with ids 1, 5 and 7 it returns 8.
     */
    fun nextId(): Int {
        var maxId = 2
        val query = this.database.getWritableDatabase().query("Norm", NormColumns.getColumns(), null, null, null, null, null)
        if (query.moveToFirst()) {
            do {
                val id = query.getInt(query.getColumnIndexOrThrow("_id"))
                if (id > maxId)
                    maxId = id
            } while (query.moveToNext())
        }
        query.close()
        return maxId + 1
    }

    /**
     * True when at least one row has this _id; the cursor is only checked for a first row and then
     * closed.
     */
    fun existsById(nId: Int): Boolean {
        val arr = arrayOf(nId.toText())
        val query =
            this.database.getWritableDatabase().query("Norm", NormColumns.getColumns(), "_id = ?", arr, null, null, null)
        val moveToFirst = query.moveToFirst()
        query.close()
        return moveToFirst
    }

    /**
     * The row stays in the table, so nextId still counts its id and getByAction(2, …) can still
     * find it.
     */
    fun markRemoved(normResult: NormResult) {
        val cv = ContentValues()
        cv.put("Action", 2)
        val arr = arrayOf(normResult.getEntryCount().toText())
        this.database.getWritableDatabase().update("Norm", cv, "_id = ?", arr)
    }

    /**
     * Writes every column except _id. Document is only overwritten when the norm has a code, so an
     * empty code keeps the stored one.
     */
    fun updateFields(normResult: NormResult) {
        val cv = ContentValues()
        cv.put("Name", normResult.getName())
        cv.put("Calorie", normResult.getCalories())
        cv.put("Protein", normResult.getProteinPercent())
        cv.put("Fat", normResult.getFatPercent())
        cv.put("Uglevod", normResult.getCarbPercent())
        cv.put("Color", normResult.getOverrideCount())
        cv.put(NormColumns.NORM_FORMULA, normResult.getMode())
        if (normResult.hasCode()) {
            cv.put("Document", normResult.getCode())
        }
        cv.put("Action", normResult.getAction())
        val arr = arrayOf(normResult.getEntryCount().toText())
        this.database.getWritableDatabase().update("Norm", cv, "_id = ?", arr)
    }

    fun updateAction(normResult: NormResult) {
        val cv = ContentValues()
        cv.put("Action", normResult.getAction())
        val arr = arrayOf(normResult.getEntryCount().toText())
        this.database.getWritableDatabase().update("Norm", cv, "_id = ?", arr)
    }

    /**
     * Unlike updateFields, this writes the code even when it is empty.
     */
    fun updateDocument(normResult: NormResult) {
        val cv = ContentValues()
        cv.put("Document", normResult.getCode())
        val arr = arrayOf(normResult.getEntryCount().toText())
        this.database.getWritableDatabase().update("Norm", cv, "_id = ?", arr)
    }

    /**
     * Column order is the projection used by every query in this DAO; the name for the Formula
     * column lives in NORM_FORMULA so the array and readers share it.
     */
    private object NormColumns {
        private val columns = arrayOf("_id", "Name", "Calorie", "Protein", "Fat", "Uglevod", "Color", "Document", "Action", NORM_FORMULA)
        const val NORM_FORMULA = "Formula"
        fun getColumns() = columns
    }

}
