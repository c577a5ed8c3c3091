/*
 * Stores and reads diary meal rows in the Eatings table, where writes match rows by Name and Date,
 * and turns them into DiaryRecord objects or Meal entries. Writes either update first and insert
 * when nothing matched (upsert, save) or update one row by its id. Every list read walks a cursor
 * through readLine. isReady and isReadyFor answer the ReadyCondition checks by probing for one row
 * without a document or with a given Action, and getSorted and getByAction return those same rows
 * as lists. The row id travels in DiaryRecord.amount, so records passed to updateAction and
 * updateDocument must come from these reads.
 */
package app.dao

import app.sync.FirestoreSyncManager.ReadyCondition
import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.DiaryRecord
import app.model.Meal
import app.model.toText

class EatingDao(private val database: SingletonUserDatabase) : BaseDao(), ReadyCondition {

    /**
     * Copies the current cursor row without moving the cursor, so callers advance it themselves. A
     * null Name or Document becomes an empty string, while Date stays as returned. The _id goes
     * into amount and Number into basis, and updateAction, updateDocument and findIdByDocument
     * read the id back from amount.
     */
    private fun readLine(cursor: Cursor): DiaryRecord {
        val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
        val number = cursor.getInt(cursor.getColumnIndexOrThrow("Number"))
        val date = cursor.getString(cursor.getColumnIndexOrThrow("Date"))
        val document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))

        val diaryRecord = DiaryRecord()
        diaryRecord.amount = id
        diaryRecord.category = name
        diaryRecord.date = date
        diaryRecord.basis = number
        diaryRecord.comment = document
        diaryRecord.action = action
        return diaryRecord
    }

    /**
     * True as soon as one row has an empty or null Document. toText(1) is passed in the limit
     * position, so only the first match is fetched. The local named isEmpty holds whether a row
     * was found.
     */
    override fun isReady(): Boolean {
        val args = arrayOf("")
        val db = database.writableDatabase
        val cursor = db.query(
            "Eatings", Columns.columns, "Document = ? OR Document is null ", args,
            null, null, null, toText(1)
        )
        val isEmpty = cursor.moveToFirst()
        cursor.close()
        return isEmpty
    }

    /**
     * Same probe as isReady, but it matches rows whose Action equals the given value, bound as
     * text.
     */
    override fun isReadyFor(action: Int): Boolean {
        val args = toText(action)
        val db = database.writableDatabase
        val cursor = db.query(
            "Eatings", Columns.columns, "Action = ?", arrayOf(args),
            null, null, null, toText(1)
        )
        val isEmpty = cursor.moveToFirst()
        cursor.close()
        return isEmpty
    }

    /**
     * The order argument sits in the limit position of query, so it caps how many rows come back.
     * No ORDER BY is given, so row order is whatever SQLite returns.
     */
    fun getByAction(action: Int, order: Int): ArrayList<DiaryRecord> {
        val list = ArrayList<DiaryRecord>()
        val args = toText(action)
        val db = database.writableDatabase
        val cursor = db.query(
            "Eatings", Columns.columns, "Action = ?", arrayOf(args),
            null, null, null, toText(order)
        )

        if (cursor.moveToFirst()) {
            val count = cursor.count

            for (i in 0 until count) {
                list.add(readLine(cursor))
                cursor.moveToNext()
            }
        }

        cursor.close()
        return list
    }

    fun getAll(): ArrayList<DiaryRecord> {
        val list = ArrayList<DiaryRecord>()
        val db = database.writableDatabase
        // No filter and ordered by Date, so every row becomes one record.
        val cursor = db.query("Eatings", Columns.columns, null, null, null, null, "Date")

        if (cursor.moveToFirst()) {
            val count = cursor.count

            for (i in 0 until count) {
                list.add(readLine(cursor))
                cursor.moveToNext()
            }
        }

        cursor.close()
        return list
    }

    // Adds the meals stored for the date that are not in the list yet, at their stored position
    fun fillMeals(date: String, meals: ArrayList<Meal>) {
        val args = arrayOf(date)
        val db = database.writableDatabase
        // Rows arrive in ascending Number order, so each insertion below lands at a rising index,
        // and earlier inserts push later list entries right before the next position is used.
        val cursor = db.query("Eatings", Columns.columns, "Date = ?", args, null, null, "Number")

        if (cursor.moveToFirst()) {
            val count = cursor.count

            for (i in 0 until count) {
                val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
                val number = cursor.getInt(cursor.getColumnIndexOrThrow("Number"))
                var exist = false

                // A stored name counts as present when it equals the toDiaryName() of any meal
                // already in the list.
                for (j in meals.indices) {
                    if (name == meals[j].toDiaryName()) {
                        exist = true
                    }
                }

                if (!exist) {
                    val meal = Meal()
                    meal.parseDiaryName(name)

                    // Example: with three meals in the list, a stored Number of 1 inserts at index
                    // 1 and shifts the rest right, while a Number of 3 or 5 appends at the end.
                    if (meals.size > number) {
                        meals.add(number, meal)
                    } else {
                        meals.add(meal)
                    }
                }

                cursor.moveToNext()
            }
        }

        cursor.close()
    }

    /**
     * Returns the rows isReady looks for, those whose Document is empty or null. As in
     * getByAction, order is the row limit.
     */
    fun getSorted(order: Int): ArrayList<DiaryRecord> {
        val list = ArrayList<DiaryRecord>()
        val db = database.writableDatabase
        val cursor = db.query(
            "Eatings", Columns.columns, "Document = ? OR Document is null ", arrayOf(""),
            null, null, null, toText(order)
        )

        if (cursor.moveToFirst()) {
            val count = cursor.count

            for (i in 0 until count) {
                list.add(readLine(cursor))
                cursor.moveToNext()
            }
        }

        cursor.close()
        return list
    }

    /**
     * Returns the row id, read back from amount, of the first row with this Document. It returns 0
     * when no row matches, and an empty document skips the query and also gives 0.
     */
    fun findIdByDocument(document: String): Int {
        if (document.isNotEmpty()) {
            val args = arrayOf(document)
            val db = database.writableDatabase
            val cursor = db.query("Eatings", Columns.columns, "Document = ?", args, null, null, null)

            val id = if (cursor.moveToFirst()) readLine(cursor).amount else 0
            cursor.close()
            return id
        }

        return 0
    }

    /**
     * Every row with this Name and Date is updated, and a new row is inserted only when none
     * matched. Action is always written as 1, and Document is left out, so an update keeps any
     * document the row already had.
     */
    fun upsert(eatingId: String, number: Int, date: String) {
        val values = ContentValues()
        values.put("Name", eatingId)
        values.put("Number", number)
        values.put("Date", date)
        values.put("Action", 1)

        val args = arrayOf(eatingId, date)
        val result = database.writableDatabase.update("Eatings", values, "Name = ? AND Date = ?", args)

        if (result == 0) {
            database.writableDatabase.insert("Eatings", null, values)
        }
    }

    /**
     * Same update-then-insert on Name and Date as upsert, but Action comes from the record.
     * Document is written only when hasComment() is true, so otherwise an existing Document
     * survives the update.
     */
    fun save(diaryLine: DiaryRecord, number: Int) {
        val values = ContentValues()
        values.put("Name", diaryLine.category)
        values.put("Number", number)
        values.put("Date", diaryLine.date)

        if (diaryLine.hasComment()) {
            values.put("Document", diaryLine.comment)
        }

        values.put("Action", diaryLine.action)

        val args = arrayOf(diaryLine.category, diaryLine.date)
        val result = database.writableDatabase.update("Eatings", values, "Name = ? AND Date = ?", args)

        if (result == 0) {
            database.writableDatabase.insert("Eatings", null, values)
        }
    }

    /**
     * Targets a single row by _id, taken from amount as readLine filled it. A record not read from
     * this table hits whatever row has that id, or none.
     */
    fun updateAction(item: DiaryRecord) {
        val values = ContentValues()
        values.put("Action", item.action)
        val args = arrayOf(toText(item.amount))
        database.writableDatabase.update("Eatings", values, "_id = ?", args)
    }

    /**
     * Writes the record's comment into Document for the row whose _id sits in amount, reversing
     * the mapping readLine uses.
     */
    fun updateDocument(item: DiaryRecord) {
        val values = ContentValues()
        values.put("Document", item.comment)
        val args = arrayOf(toText(item.amount))
        database.writableDatabase.update("Eatings", values, "_id = ?", args)
    }

    /**
     * Renames rows across all dates, since only Name is matched. A null newName stores NULL, which
     * readLine later reads back as an empty string.
     */
    fun renameMeal(oldDiaryName: String, newName: String?) {
        val args = arrayOf(oldDiaryName)
        val values = ContentValues()
        values.put("Name", newName)
        database.writableDatabase.update("Eatings", values, "Name = ?", args)
    }

    /**
     * Column list shared by every query here. readLine needs all six names present.
     */
    private object Columns {
        private val COLUMNS = arrayOf("_id", "Name", "Number", "Date", "Document", "Action")

        val columns: Array<String>
            get() = COLUMNS
    }
}
