/*
 * Stores Serving objects in the Measurement table of SingletonUserDatabase and reads them back,
 * with readMeasurement as the only mapping from a cursor row to a Serving. Rows are keyed on _id,
 * which a Serving carries in quantity. The Document and Action columns also act as filters, and
 * isReady, isReadyFor and the list methods query them to find rows with an empty or null Document
 * or with a given Action. updateName, updateValue and updateUsed set Action to 1 along with their
 * field, save writes Action 0, and updateAction and updateDocument each overwrite their one column
 * directly.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.Serving
import app.model.isNotEmptyText
import app.model.toText
import app.sync.FirestoreSyncManager.ReadyCondition
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Implements ReadyCondition through isReady and isReadyFor, and sends every read and write through
 * database.writableDatabase.
 */
class MeasurementDao internal constructor(private val database: SingletonUserDatabase) : BaseDao(),
                                                                                         ReadyCondition {
    /**
     * Shared formatter for the Value column. Locale.US symbols with '.' as the separator keep the
     * text the same whatever the device locale is. The pattern gives at least one integer digit
     * and exactly six decimals, so 2.5f is written as "2.500000" and 0.1f as "0.100000".
     */
    private val decimalFormat: DecimalFormat = DecimalFormat(
            "0.000000", DecimalFormatSymbols(Locale.US).also { it.decimalSeparator = '.' }
    )

    /**
     * Reads the row the cursor currently points at without moving the cursor, so callers must
     * position it first. Null text columns become empty strings. Used counts as favorite only when
     * its integer is above 0, so 1 gives true and 0 gives false.
     */
    private fun readMeasurement(cursor: Cursor): Serving {
        return Serving().apply {
            // getColumnIndexOrThrow throws if the projection lacks a column, so every query that
            // feeds this method passes the full MeasurementColumns list.
            val id = cursor.getInt(cursor.getColumnIndexOrThrow(MeasurementColumns.COL_ID))
            val brand = cursor.getString(cursor.getColumnIndexOrThrow(MeasurementColumns.COL_NAME)) ?: ""
            val favorite = cursor.getInt(cursor.getColumnIndexOrThrow(MeasurementColumns.COL_USED)) > 0
            val label = cursor.getString(cursor.getColumnIndexOrThrow(MeasurementColumns.COL_COLOR)) ?: ""
            val weight = cursor.getFloat(cursor.getColumnIndexOrThrow(MeasurementColumns.COL_VALUE))
            val unit = cursor.getString(cursor.getColumnIndexOrThrow(MeasurementColumns.COL_DOCUMENT)) ?: ""
            val action = cursor.getInt(cursor.getColumnIndexOrThrow(MeasurementColumns.COL_ACTION))
            // The _id value goes into quantity, which the update methods and save later use as the
            // row key.
            this.setQuantity(id)
            this.setBrand(brand)
            this.setFavorite(favorite)
            this.setLabel(label)
            this.setWeight(weight)
            this.setUnit(unit)
            this.setAction(action)
        }
    }

    /**
     * Returns true when at least one row has an empty or null Document. The limit of 1 lets SQLite
     * stop at the first match, and the cursor is used only for moveToFirst.
     */
    override fun isReady(): Boolean {
        var hasEntries = false
        val cursor: Cursor = database.writableDatabase.query(
                "Measurement",
                MeasurementColumns.instance.columns,
                MeasurementColumns.COL_DOCUMENT + " = ? OR " + MeasurementColumns.COL_DOCUMENT
                        + " is null ",
                arrayOf(""),
                null,
                null,
                null,
                (1).toText()
        )
        hasEntries = cursor.moveToFirst()
        cursor.close()
        return hasEntries
    }

    /**
     * Returns true when at least one row carries exactly the given Action value. For example, 1
     * matches rows after updateName, updateValue or updateUsed, and 0 matches rows after save.
     */
    override fun isReadyFor(action: Int): Boolean {
        var hasEntries = false
        val cursor: Cursor = database.writableDatabase.query(
                "Measurement",
                MeasurementColumns.instance.columns,
                MeasurementColumns.COL_ACTION + " = ?",
                arrayOf(action.toText()),
                null,
                null,
                null,
                (1).toText()
        )
        hasEntries = cursor.moveToFirst()
        cursor.close()
        return hasEntries
    }

    /**
     * Looks up one row by _id. When none matches, the result is a newly constructed Serving rather
     * than null.
     */
    fun getMeasurement(id: Int): Serving {
        var result = Serving()
        val selectionArgs = arrayOf<String?>(id.toText())
        val cursor: Cursor = database.writableDatabase.query(
                "Measurement",
                MeasurementColumns.instance.columns,
                MeasurementColumns.COL_ID + " = ?",
                selectionArgs,
                null,
                null,
                null
        )
        if (cursor.moveToFirst()) {
            result = readMeasurement(cursor)
        }
        cursor.close()
        return result
    }

    /**
     * Returns at most limit rows whose Action equals action, in whatever order SQLite yields them,
     * since no orderBy is given. The loop runs cursor.count times and reads the current row before
     * each moveToNext, so a cursor with 3 rows yields 3 Serving objects.
     */
    fun listByAction(action: Int, limit: Int): ArrayList<Serving> {
        val result = ArrayList<Serving>()
        val cursor: Cursor = database.writableDatabase.query(
                "Measurement",
                MeasurementColumns.instance.columns,
                MeasurementColumns.COL_ACTION + " = ?",
                arrayOf(action.toText()),
                null,
                null,
                null,
                limit.toText()
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                result.add(readMeasurement(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Loads every row, with no filter and no ordering.
     */
    fun listAll(): ArrayList<Serving> {
        val result = ArrayList<Serving>()
        val cursor: Cursor = database.writableDatabase.query(
                "Measurement",
                MeasurementColumns.instance.columns,
                null,
                null,
                null,
                null,
                null
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                result.add(readMeasurement(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Uses the same filter as isReady but returns up to limit rows whose Document is empty or
     * null, instead of only checking that one exists.
     */
    fun listByDocument(limit: Int): ArrayList<Serving> {
        val result = ArrayList<Serving>()
        val cursor: Cursor = database.writableDatabase.query(
                "Measurement",
                MeasurementColumns.instance.columns,
                MeasurementColumns.COL_DOCUMENT + " = ? OR " + MeasurementColumns.COL_DOCUMENT
                        + " is null ",
                arrayOf(""),
                null,
                null,
                null,
                limit.toText()
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                result.add(readMeasurement(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Filters on Used in memory. Every row is read and mapped, and only those whose favorite flag
     * is true are kept, so the work grows with the whole table rather than with the number of
     * matches.
     */
    fun listUsed(): ArrayList<Serving> {
        val result = ArrayList<Serving>()
        val cursor: Cursor = database.writableDatabase.query(
                "Measurement",
                MeasurementColumns.instance.columns,
                null,
                null,
                null,
                null,
                null
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val measurement = readMeasurement(cursor)
                if (measurement.favorite) {
                    result.add(measurement)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Writes only Action, to the row whose _id equals item.quantity. When no row matches, nothing
     * changes and no row is inserted.
     */
    fun updateAction(item: Serving) {
        val values = ContentValues()
        values.put(MeasurementColumns.COL_ACTION, item.action)
        val selectionArgs = arrayOf<String?>(item.quantity.toText())
        database.writableDatabase.update(
                "Measurement", values, MeasurementColumns.COL_ID + " = ?", selectionArgs
        )
    }

    /**
     * Stores item.unit into Document for the row keyed by item.quantity and leaves Action
     * unchanged.
     */
    fun updateDocument(item: Serving) {
        val values = ContentValues()
        values.put(MeasurementColumns.COL_DOCUMENT, item.unit)
        val selectionArgs = arrayOf<String?>(item.quantity.toText())
        database.writableDatabase.update(
                "Measurement", values, MeasurementColumns.COL_ID + " = ?", selectionArgs
        )
    }

    /**
     * Changes Name and sets Action to 1 in the same update, marking the row the same way
     * updateValue and updateUsed do. An id with no row updates zero rows without any error.
     */
    fun updateName(measurement: Int, name: String) {
        val values = ContentValues()
        values.put(MeasurementColumns.COL_NAME, name)
        values.put(MeasurementColumns.COL_ACTION, 1)
        val selectionArgs = arrayOf<String?>(measurement.toText())
        database.writableDatabase.update(
                "Measurement", values, MeasurementColumns.COL_ID + " = ?", selectionArgs
        )
    }

    /**
     * The float goes through decimalFormat, so Value is written as six-decimal text in the same
     * form save uses. For example, 1f/3 is stored as "0.333333".
     */
    fun updateValue(measurement: Int, value: Float) {
        val values = ContentValues()
        values.put(MeasurementColumns.COL_VALUE, decimalFormat.format(value))
        values.put(MeasurementColumns.COL_ACTION, 1)
        val selectionArgs = arrayOf<String?>(measurement.toText())
        database.writableDatabase.update(
                "Measurement", values, MeasurementColumns.COL_ID + " = ?", selectionArgs
        )
    }

    // updates the row with the same id and inserts it when no row was updated
    fun save(measurement: Serving) {
        // Every column except Document is set here, including _id. That way the insert branch
        // creates the row under the same key the update looked for.
        val values = ContentValues()
        values.put(MeasurementColumns.COL_ID, measurement.quantity)
        values.put(MeasurementColumns.COL_NAME, measurement.brand)
        values.put(MeasurementColumns.COL_USED, measurement.favorite)
        values.put(MeasurementColumns.COL_COLOR, measurement.label)
        values.put(MeasurementColumns.COL_VALUE, decimalFormat.format(measurement.weight))
        // Document is written only when isNotEmptyText() holds for unit. Saving a Serving with an
        // empty unit therefore keeps the Document already stored on an existing row instead of
        // clearing it.
        if (measurement.unit.isNotEmptyText()) {
            values.put(MeasurementColumns.COL_DOCUMENT, measurement.unit)
        }
        // Action is reset to 0 on every save, unlike the 1 that updateName, updateValue and
        // updateUsed set. As a result, isReadyFor(1) and listByAction(1, ...) stop returning a row
        // once it has been saved.
        values.put(MeasurementColumns.COL_ACTION, 0)

        val selectionArgs = arrayOf<String?>(measurement.quantity.toText())
        // update returns the number of rows changed. A result of 0 means no row had this _id, so
        // the insert below runs with the same ContentValues.
        if (database.writableDatabase.update(
                        "Measurement",
                        values,
                        MeasurementColumns.COL_ID + " = ?",
                        selectionArgs
                ) == 0
        ) {
            database.writableDatabase.insert("Measurement", null, values)
        }
    }

    /**
     * Writes the favorite flag into Used, which readMeasurement reads back as an integer above 0,
     * and sets Action to 1.
     */
    fun updateUsed(measurement: Serving) {
        val values = ContentValues()
        values.put(MeasurementColumns.COL_USED, measurement.favorite)
        values.put(MeasurementColumns.COL_ACTION, 1)
        val selectionArgs = arrayOf<String?>(measurement.quantity.toText())
        database.writableDatabase.update(
                "Measurement", values, MeasurementColumns.COL_ID + " = ?", selectionArgs
        )
    }

    /**
     * Holds the table's column names. COLUMNS fixes the projection that every query uses, so it
     * must list each column readMeasurement reads.
     */
    private class MeasurementColumns {
        val columns: Array<String>
            get() = COLUMNS

        companion object {
            val instance: MeasurementColumns = MeasurementColumns()
            const val COL_ID = "_id"
            const val COL_NAME = "Name"
            const val COL_USED = "Used"
            const val COL_COLOR = "Color"
            const val COL_VALUE = "Value"
            const val COL_DOCUMENT = "Document"
            const val COL_ACTION = "Action"
            private val COLUMNS: Array<String> = arrayOf(
                    COL_ID, COL_NAME, COL_USED, COL_COLOR, COL_VALUE, COL_DOCUMENT, COL_ACTION
            )
        }
    }
}
