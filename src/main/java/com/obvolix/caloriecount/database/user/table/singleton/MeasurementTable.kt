/*
 * Keeps the Measurement table of the user database in step with Measurement objects and serves the
 * FirestoreLogic sync queries for those rows. Local edits write one column together with Action 1,
 * while updateOrInsert writes a whole row with Action 0. parse turns each cursor row back into a
 * Measurement. Values are written as text with six decimals through dec6, and the three have-flags
 * come from live queries on Document and Action.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.string
import com.obvolix.caloriecount.objects.isNotEmpty
import com.obvolix.caloriecount.objects.Measurement

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Every method runs its own statements on database.writableDatabase, and none of them uses a
 * transaction.
 */
class MeasurementTable(val database: SingletonUserDatabase) : BaseTable(), FirestoreManager.FirestoreLogic<Measurement> {
    //region Taken
    private val dec6: DecimalFormat

    //region Gets
    init {
        // dec6 uses US symbols and also sets '.' explicitly, so the separator never follows the
        // device locale. It always writes six digits, so 72.5 is stored as "72.500000".
        val sep = DecimalFormatSymbols(Locale.US)
        sep.decimalSeparator = '.'
        dec6 = DecimalFormat("0.000000", sep)
    }

    /**
     * Returns every row with no filter and no defined order, including rows flagged with Action 2.
     */
    val allMeasurements: ArrayList<Measurement>
        get() {
            val items = ArrayList<Measurement>()
            val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all, null, null, null, null, null)
            cursor?.let {
                if (it.moveToFirst()) {
                    for (i in 0 until it.count) {
                        val item = parse(it)
                        items.add(item)
                        it.moveToNext()
                    }
                }
            }
            cursor?.close()
            return items
        }

    /**
     * Reads every row and filters on isUsed in code rather than with a WHERE clause.
     */
    val usedMeasurements: ArrayList<Measurement>
        get() {
            val items = ArrayList<Measurement>()
            val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all, null, null, null, null, null)
            cursor?.let {
                if (it.moveToFirst()) {
                    for (i in 0 until it.count) {
                        val item = parse(it)
                        if (item.isUsed) items.add(item)
                        it.moveToNext()
                    }
                }
            }
            cursor?.close()
            return items
        }

    /**
     * Returns a blank Measurement() when no row has this id.
     */
    operator fun get(id: Int): Measurement {
        var measurement = Measurement()
        val args = arrayOf(id.string)
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all, Column.id + " = ?", args, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                measurement = parse(it)
            }
        }
        cursor?.close()
        return measurement
    }
    //endregion

    fun updateUsing(measurement: Measurement) {
        val values = ContentValues()
        // Writes the flag and sets Action 1. parse reads the flag back as true for any stored
        // value above 0.
        values.put(Column.used, measurement.isUsed)
        values.put(Column.action, 1)
        val args = arrayOf(measurement.id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    /**
     * Stores the value through dec6, so 72.5 goes in as "72.500000", and sets Action 1 on the row.
     */
    fun updateMeasurementValue(id: Int, value: Float) {
        val values = ContentValues()
        values.put(Column.value, dec6.format(value.toDouble()))
        values.put(Column.action, 1)
        val args = arrayOf(id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    /**
     * Changes only the name and sets Action 1. No other column is touched.
     */
    fun updateMeasurementName(id: Int, name: String) {
        val values = ContentValues()
        values.put(Column.name, name)
        values.put(Column.action, 1)
        val args = arrayOf(id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    /**
     * A null Document becomes an empty string, while Name and Color are assigned exactly as read.
     */
    private fun parse(cursor: Cursor): Measurement {
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
        val used = cursor.getInt(cursor.getColumnIndexOrThrow(Column.used)) > 0
        val color = cursor.getString(cursor.getColumnIndexOrThrow(Column.color))
        val value = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.value))
        val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document))
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))

        val measurement = Measurement()
        measurement.id = id
        measurement.name = name
        measurement.isUsed = used
        measurement.color = color
        measurement.value = value
        measurement.document = document ?: ""
        measurement.action = action
        return measurement
    }
    //endregion Taken

    //region Payback
    fun updateOrInsert(measurement: Measurement) {
        // Tries an UPDATE by id first and runs the INSERT only when no row matched, so an existing
        // row is overwritten in full and reset to Action 0.
        val values = ContentValues()
        values.put(Column.id, measurement.id)
        values.put(Column.name, measurement.name)
        values.put(Column.used, measurement.isUsed)
        values.put(Column.color, measurement.color)
        values.put(Column.value, dec6.format(measurement.value.toDouble()))
        // When the incoming measurement has no document, the column is left out, so any Document
        // already stored in the row is kept.
        if (measurement.document.isNotEmpty()) {
            values.put(Column.document, measurement.document)
        }
        values.put(Column.action, 0)
        val args = arrayOf(measurement.id.string)
        val quantity = database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
        // The insert reuses the same values, so the new row keeps the caller's id rather than
        // getting a generated one.
        if (quantity == 0) database.writableDatabase.insert(Table.name, null, values)
    }
    //endregion

//    region FirestoreLogic

    override fun hasEmptyDocument(): Boolean {
        // Matches rows whose Document is "" or NULL and fetches at most one, because only
        // existence matters.
        val args = arrayOf("")
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all, Column.document + " = ? OR " + Column.document + " is null ", args, null, null, null, 1.string)
        val result = cursor?.moveToFirst() ?: false
        cursor?.close()
        return result
    }

    /**
     * The action is bound as text, and the first matching row is enough to answer.
     */
    override fun hasAction(action: Int): Boolean {
        val args = arrayOf(action.string)
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all, Column.action + " = ?", args, null, null, null, 1.string)
        val result = cursor?.moveToFirst() ?: false
        cursor?.close()
        return result
    }

    /**
     * Returns up to limit rows whose Document is empty or NULL, with no ORDER BY.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Measurement> {
        val list = ArrayList<Measurement>()
        val args = arrayOf("")
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all,
                Column.document + " = ? OR " + Column.document + " is null ", args, null, null, null, limit.string)
        cursor?.let {
            if (it.moveToFirst()) {
                for (i in 0 until it.count) {
                    list.add(parse(it))
                    it.moveToNext()
                }
            }
        }
        cursor?.close()
        return list
    }

    /**
     * Returns up to limit rows with this Action code, deleted rows included, with no ORDER BY.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Measurement> {
        val list = ArrayList<Measurement>()
        val args = arrayOf(action.string)
        val cursor: Cursor? = database.writableDatabase.query(Table.name, Column.all,
                Column.action + " = ?", args, null, null, null, limit.string)
        cursor?.let {
            if (it.moveToFirst()) {
                for (i in 0 until it.count) {
                    list.add(parse(it))
                    it.moveToNext()
                }
            }
        }
        cursor?.close()
        return list
    }

    /**
     * Writes only Document. Action changes separately, through updateAction or the setAction
     * methods.
     */
    override fun updateDocument(item: Measurement) {
        val values = ContentValues()
        values.put(Column.document, item.document)
        val args = arrayOf(item.id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    /**
     * Copies the item's action into the row, whereas setActionDelete and setActionUpdate write the
     * fixed codes 2 and 1.
     */
    override fun updateAction(item: Measurement) {
        val values = ContentValues()
        values.put(Column.action, item.action)
        val args = arrayOf(item.id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    override fun setActionDelete(item: Measurement) {
        val values = ContentValues()
        values.put(Column.action, 2)
        val args = arrayOf(item.id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    override fun setActionUpdate(item: Measurement) {
        val values = ContentValues()
        values.put(Column.action, 1)
        val args = arrayOf(item.id.string)
        database.writableDatabase.update(Table.name, values, Column.id + " = ?", args)
    }

    /**
     * Each flag runs a fresh query on every read, so its answer reflects the table at that moment.
     */
    override val haveCreations: Boolean
        get() = hasEmptyDocument()
    override val haveUpdates: Boolean
        get() = hasAction(Action.update)
    override val haveDeletes: Boolean
        get() = hasAction(Action.delete)

//    endregion FirestoreLogic

    private object Table {
        const val name = "Measurement"
    }

    private object Column {
        /**
         * This array is the projection for every query. The const names it lists are inlined, so
         * declaring them afterwards does not change it.
         */
        val all = arrayOf(id, name, used, color, value, document, action)
        const val id = "_id"
        const val name = "Name"
        const val used = "Used"
        const val color = "Color"
        const val value = "Value"
        const val document = "Document"
        const val action = "Action"
    }
}
