/*
 * Stores and loads rows of the SQLite "Diary" table for a SingletonUserDatabase, turning each
 * cursor row into a DiaryRecord in readEntry and each DiaryRecord back into ContentValues in
 * upsert and insertEntry. Many reads query with Columns.all and then drop records whose
 * isNotTypeTwo is false. Writes either insert a record with its own Action value or go through
 * upsert, which updates rows matching a key and inserts only when none matched. Removal is a hard
 * delete for records without a comment and an Action of 2 for those with one. upsert, insertEntry,
 * removeEntry and updateById also clear the affected date's data through DiaryTotalsDao.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.DiaryRecord
import app.model.NormResult
import app.model.Serving
import app.model.toText
import app.sync.FirestoreSyncManager
import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.Calendar

/**
 * Also answers FirestoreSyncManager.ReadyCondition through isReady and isReadyFor, which only test
 * whether some Diary row meets a condition.
 */
class DiaryDao(private val database: SingletonUserDatabase) : BaseDao(),
    FirestoreSyncManager.ReadyCondition {

    /**
     * Shared by upsert and insertEntry, so every numeric column they write is text in one fixed
     * layout that readEntry reads back with getFloat.
     */
    private val decimalFormat: DecimalFormat

    /**
     * Lists every column readEntry reads by name. A query that passes a shorter projection cannot
     * be handed to readEntry, because getColumnIndexOrThrow fails on a missing name.
     */
    private object Columns {
        val all = arrayOf(
            "_id",  // 0
            "Date", // 1
            "Priem_pishy", // 2
            "Food_name", // 3
            "Protein", // 4
            "Fat", // 5
            "Uglevod", // 6
            "Weight", // 7
            "Calorie", // 8
            "Fiber", // 9
            "Salt", // 10
            "Document", "Action"
        )
    }

    /**
     * Locale.ROOT symbols with an explicit '.' keep the stored text independent of the device
     * locale. For example, 12.5 is written as "12.500000", never as "12,500000".
     */
    init {
        val decimalFormatSymbols = DecimalFormatSymbols(Locale.ROOT)
        decimalFormatSymbols.decimalSeparator = '.'
        this.decimalFormat =
            DecimalFormat("0.000000", decimalFormatSymbols)
    }

    /**
     * upsert, insertEntry, removeEntry and updateById call this with each date they touch. A new
     * DiaryTotalsDao is built on the same database for each call.
     */
    private fun cleanupDate(date: String) {
        val measurementRepository = DiaryTotalsDao(this.database)
        measurementRepository.deleteByDate(date)
    }

    /**
     * Writes the record under whereClause. The update applies to every matching row, and a new row
     * is inserted only when the update changed none. Action is 1 after an update and 0 after an
     * insert, and the same value is set on the passed record, so callers see which path ran.
     * Document is written only when hasComment is true, so an update keeps the stored Document and
     * an insert leaves it unset.
     */
    private fun upsert(diaryRecord: DiaryRecord, whereClause: String, args: Array<String>) {
        val values = ContentValues()
        values.put("Date", diaryRecord.date)
        values.put("Priem_pishy", diaryRecord.category)
        values.put("Food_name", diaryRecord.subtitle)
        // Each field goes to the column that readEntry reads it back from: energy in Protein,
        // protein in Fat, fat in Uglevod, carbs in Calorie and sugar in Salt. The two methods must
        // change together, or values come back in the wrong fields.
        values.put("Protein", decimalFormat.format(diaryRecord.energy))
        values.put("Fat", decimalFormat.format(diaryRecord.protein))
        values.put("Uglevod", decimalFormat.format(diaryRecord.fat))
        values.put("Weight", diaryRecord.basis)
        values.put("Calorie", decimalFormat.format(diaryRecord.carbs))
        values.put("Fiber", decimalFormat.format(diaryRecord.fiber))
        values.put("Salt", decimalFormat.format(diaryRecord.sugar))
        if (diaryRecord.hasComment()) {
            values.put("Document", diaryRecord.comment)
        }
        diaryRecord.action = 1
        values.put("Action", diaryRecord.action)

        val writableDatabase = this.database.writableDatabase
        // update returns the number of rows changed. A value of 0 means no row had this key, so
        // the insert below creates it.
        if (writableDatabase.update("Diary", values, whereClause, args) == 0) {
            diaryRecord.action = 0
            values.put("Action", diaryRecord.action)
            writableDatabase.insert("Diary", null, values)
        }
        // Cleanup runs after the write, so it sees the date the record now carries.
        cleanupDate(diaryRecord.date)
    }

    /**
     * True as soon as one row has an empty or null Document. Only moveToFirst is used, so the
     * row's contents are never read.
     */
    override fun isReady(): Boolean {
            val cursor = this.database.readableDatabase.query(
                "Diary",
                Columns.all,
                "Document = '' OR Document is null",
                null, null, null, null,
                toText(1)
            )
            val moveToFirst = cursor.moveToFirst()
            cursor.close()
            return moveToFirst
        }

    /**
     * True when at least one row has the given Action value, such as the 1 set by upsert or the 2
     * set by markAsDeleted.
     */
    override fun isReadyFor(action: Int): Boolean {
        val cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all, "Action = ?", arrayOf(toText(action)), null, null, null,
            toText(1)
        )
        val moveToFirst = cursor.moveToFirst()
        cursor.close()
        return moveToFirst
    }

    /**
     * Counts rows dated after 2014-01-01 that either have no Document or have Action 1 or 2. This
     * works as a date filter because dates are compared as text, and yyyy-mm-dd text sorts in date
     * order.
     */
    fun countRecentEntries(): Int {
        val rawQuery = this.database.readableDatabase.rawQuery(
            "SELECT COUNT() FROM Diary WHERE Diary.[Date] > '2014-01-01' AND (Document = '' OR Document IS NULL OR Diary.[Action] = '1' OR Diary.[Action] = '2');",
            null
        )
        // COUNT() always returns one row, so the 0 branch applies only if the cursor cannot move
        // to it.
        val count = if (rawQuery.moveToFirst()) {
            rawQuery.getInt(rawQuery.getColumnIndexOrThrow("COUNT()"))
        } else {
            0
        }
        rawQuery.close()
        return count
    }

    /**
     * Counts rows with a non-empty Document. Together with isReady, this splits rows by whether
     * they carry a Document.
     */
    fun countDocuments(): Int {
        val rawQuery = this.database.readableDatabase.rawQuery(
            "SELECT COUNT() FROM Diary WHERE Document != '' AND Document IS NOT NULL;",
            null
        )
        val count = if (rawQuery.moveToFirst()) {
            rawQuery.getInt(rawQuery.getColumnIndexOrThrow("COUNT()"))
        } else {
            0
        }
        rawQuery.close()
        return count
    }

    /**
     * Finds the "Норма калорий" row for a date. Its Food_name is expected to hold integer text,
     * which becomes sortOrder: "2000" gives 2000, and non-integer text makes toInt throw.
     * saveConvertedEntry writes sortOrder back the same way.
     */
    fun getCalorieNormEntry(date: String): DiaryRecord {
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "Priem_pishy = ? AND Date = ?",
            arrayOf("Норма калорий", date),
            null,
            null,
            null
        )
        var diaryRecord = DiaryRecord()
        if (cursor.moveToFirst()) {
            diaryRecord = readEntry(cursor)
            diaryRecord.sortOrder = diaryRecord.subtitle.toInt()
        } else {
            diaryRecord.date = date
            diaryRecord.category = "Норма калорий"
        }
        cursor.close()
        return diaryRecord
    }

    /**
     * Returns the first row for the date and category. When there is none, it returns a blank
     * DiaryRecord with neither key set.
     */
    fun getEntry(category: String, date: String): DiaryRecord {
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "Date = ? AND Priem_pishy = ?",
            arrayOf(date, category),
            null,
            null,
            null
        )
        val diaryRecord = DiaryRecord()
        val entry = if (cursor.moveToFirst()) readEntry(cursor) else diaryRecord
        cursor.close()
        return entry
    }

    /**
     * Reads the cursor row by row for count rows, calling moveToNext after each. Rows rejected by
     * isNotTypeTwo are skipped without ending the loop.
     */
    fun getEntriesForDate(date: String): ArrayList<DiaryRecord> {
        val diaryRecords = ArrayList<DiaryRecord>()
        val cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all, "Date = ?", arrayOf(date), null, null, null
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val entries = readEntry(cursor)
                if (entries.isNotTypeTwo) {
                    diaryRecords.add(entries)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return diaryRecords
    }

    /**
     * Newest dates come first and at most limit rows are read. isNotTypeTwo is not applied here,
     * so every row without a Document is returned.
     */
    fun getEntriesWithoutDocument(limit: Int): ArrayList<DiaryRecord> {
        val diaryRecords = ArrayList<DiaryRecord>()
        val query = this.database.readableDatabase.query(
            "Diary", Columns.all, "Document = '' OR Document is null",
            null, null, null, "Date DESC ",
            toText(limit)
        )
        if (query.moveToFirst()) {
            val count = query.count
            for (i in 0 until count) {
                diaryRecords.add(readEntry(query))
                query.moveToNext()
            }
        }
        query.close()
        return diaryRecords
    }

    /**
     * For "Измерение" rows, the Weight column is matched against the weight argument, and the
     * latest row dated on or before date is taken. With no match, a blank record is returned.
     */
    fun getLastWeightEntry(date: String, weight: Int): DiaryRecord {
        val entry1 = DiaryRecord()
        val query = this.database.readableDatabase.query(
            "Diary", Columns.all,
            "Priem_pishy = ? AND Weight = ? AND Date <= ?",
            arrayOf("Измерение", toText(weight), date),
            null, null, "Date DESC", "1"
        )
        val entry = if (query.moveToFirst()) readEntry(query) else entry1
        query.close()
        return entry
    }

    /**
     * Same lookup as getCalorieNormEntry for "Дополнение нормы калорий", without parsing
     * Food_name.
     */
    fun getNormSupplementEntry(date: String): DiaryRecord {
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "Priem_pishy = ? AND Date = ?",
            arrayOf("Дополнение нормы калорий", date),
            null,
            null,
            null
        )
        var diaryRecord = DiaryRecord()
        if (cursor.moveToFirst()) {
            diaryRecord = readEntry(cursor)
        } else {
            diaryRecord.date = date
            diaryRecord.category = "Дополнение нормы калорий"
        }
        cursor.close()
        return diaryRecord
    }

    fun getWeightEntry(date: String): DiaryRecord {
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "Priem_pishy = ? AND Date = ?",
            arrayOf("Вес", date),
            null,
            null,
            null
        )
        var diaryRecord = DiaryRecord()
        if (cursor.moveToFirst()) {
            diaryRecord = readEntry(cursor)
        }
        cursor.close()
        // Only a Food_name that parses as a number is taken as the weight, e.g. "72.5" gives 72.5
        // and "72" gives 72.0. Anything else, including an empty string when no row exists, falls
        // back to the current weight from settings.
        if (diaryRecord.subtitle.toDoubleOrNull() != null) {
            diaryRecord.weight = diaryRecord.subtitle.toDouble()
            return diaryRecord
        }
        diaryRecord.weight = this.database.settingsStore.getCurrentWeight()
        return diaryRecord
    }

    /**
     * True only when a matching measurement exists on that exact date and the first such row
     * passes isNotTypeTwo.
     */
    fun hasWeightOn(date: String, weight: Int): Boolean {
        val query = this.database.readableDatabase.query(
            "Diary", Columns.all, "Priem_pishy = ? AND Weight = ? AND Date = ?",
            arrayOf("Измерение", toText(weight), date), null, null,
            "Date", toText(1)
        )
        val found = query.moveToFirst() && readEntry(query).isNotTypeTwo
        query.close()
        return found
    }

    /**
     * Rows come in no set order, so which rows fall within limit is up to SQLite.
     */
    fun getEntriesByAction(action: Int, limit: Int): ArrayList<DiaryRecord> {
        val diaryRecords = ArrayList<DiaryRecord>()
        val query = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "Action = ?",
            arrayOf(toText(action)),
            null,
            null,
            null,
            toText(limit)
        )
        if (query.moveToFirst()) {
            val count = query.count
            for (i in 0 until count) {
                diaryRecords.add(readEntry(query))
                query.moveToNext()
            }
        }
        query.close()
        return diaryRecords
    }

    /**
     * Unlike getWeightEntry, this takes the newest "Вес" row on or before date, so a day without
     * its own entry inherits the last earlier weight.
     */
    fun getLatestWeightEntry(date: String): DiaryRecord {
        val diaryRecord: DiaryRecord
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "Priem_pishy = ? AND Date <= ?",
            arrayOf("Вес", date),
            null,
            null,
            "Date DESC",
            "1"
        )
        diaryRecord = DiaryRecord()
        val entry = if (cursor.moveToFirst()) readEntry(cursor) else diaryRecord
        cursor.close()
        // Same rule as getWeightEntry: "72.5" and "72" are parsed, while no row gives the settings
        // weight.
        if (entry.subtitle.toDoubleOrNull() != null) {
            entry.weight = entry.subtitle.toDouble()
            return entry
        }
        entry.weight = this.database.settingsStore.getCurrentWeight()
        return entry
    }

    /**
     * The four nutrient columns are compared with "0" and Salt with "5", so only rows with zero
     * nutrients and Salt below 5 are read. Of those, only rows with isWeightEntry true and
     * isNotTypeTwo true are kept. mergeEntries uses the result.
     */
    fun findEmptyEntries(sqlDate: String): ArrayList<DiaryRecord> {
        val diaryRecords = ArrayList<DiaryRecord>()
        val query = this.database.readableDatabase.query(
            "Diary", Columns.all,
            "Date = ? AND Protein = ? AND Fat = ? AND Uglevod = ? AND Calorie = ? AND Salt < ?",
            arrayOf(sqlDate, "0", "0", "0", "0", "5"), null, null, null
        )
        if (query.moveToFirst()) {
            val count = query.count
            for (i in 0 until count) {
                val entry = readEntry(query)
                if (entry.isWeightEntry && entry.isNotTypeTwo) {
                    diaryRecords.add(entry)
                }
                query.moveToNext()
            }
        }
        query.close()
        return diaryRecords
    }

    /**
     * Includes the given date itself, ordered by date ascending.
     */
    fun getEntriesFromDate(date: String): ArrayList<DiaryRecord> {
        val diaryRecords = ArrayList<DiaryRecord>()
        val query = this.database.readableDatabase.query(
            "Diary",
            Columns.all, "Date >= ?", arrayOf(date), null, null, "Date"
        )
        if (query.moveToFirst()) {
            val count = query.count
            for (i in 0 until count) {
                val entry = readEntry(query)
                if (entry.isNotTypeTwo) {
                    diaryRecords.add(entry)
                }
                query.moveToNext()
            }
        }
        query.close()
        return diaryRecords
    }

    /**
     * BETWEEN includes both end dates, so getEntriesByMealBetween(m, "2020-01-01", "2020-01-07")
     * covers seven days.
     */
    fun getEntriesByMealBetween(
        category: String,
        startDate: String,
        endDate: String
    ): ArrayList<DiaryRecord> {
        val diaryRecords = ArrayList<DiaryRecord>()
        val query = this.database.readableDatabase.query(
            "Diary", Columns.all, "Priem_pishy = ? AND Date BETWEEN ? AND ?",
            arrayOf(category, startDate, endDate), null, null, "Date"
        )
        if (query.moveToFirst()) {
            val count = query.count
            for (i in 0 until count) {
                val entry = readEntry(query)
                if (entry.isNotTypeTwo) {
                    diaryRecords.add(entry)
                }
                query.moveToNext()
            }
        }
        query.close()
        return diaryRecords
    }

    /**
     * Takes the earliest "Измерение" date after 2013-10-10 whose Weight equals
     * measurement.quantity. java.sql.Date.valueOf parses the yyyy-mm-dd text as local midnight and
     * throws on any other format. With no row, the current time is returned. Up to five rows are
     * fetched, and only the first is read.
     */
    fun getFirstMeasurementMillis(measurement: Serving): Long {
        val query = this.database.readableDatabase.query(
            "Diary", arrayOf("Date"), "Date != ? AND Date > ? AND Priem_pishy = ? AND Weight = ?",
            arrayOf("2010-10-10", "2013-10-10", "Измерение", toText(measurement.quantity)),
            null, null, "Date ASC", toText(5)
        )
        val instance = Calendar.getInstance()
        if (query.moveToFirst()) {
            instance.timeInMillis =
                Date.valueOf(query.getString(query.getColumnIndexOrThrow("Date"))).time
        }
        query.close()
        return instance.timeInMillis
    }

    /**
     * The cutoff is 60 days before now, written as yyyy-mm-dd by java.sql.Date.toString. The
     * result is the earliest later date of a category matching the LIKE pattern, or the current
     * time when none match.
     */
    fun getRecentTrainingMillis(): Long {
        val args = arrayOf<String>("")
        val instance = Calendar.getInstance()
        instance.add(Calendar.DAY_OF_YEAR, -60)
        args[0] = Date(instance.timeInMillis).toString()
        val query = this.database.readableDatabase.query(
            "Diary", arrayOf("Date"), "Date > ? AND Priem_pishy LIKE '%#_#%'",
            args, null, null, "Date"
        )
        val instance1 = Calendar.getInstance()
        if (query.moveToFirst()) {
            instance1.timeInMillis =
                Date.valueOf(query.getString(query.getColumnIndexOrThrow("Date"))).time
        }
        query.close()
        return instance1.timeInMillis
    }

    /**
     * Returns the stored row for the record's date and category, or the same object that was
     * passed in when none exists. Callers cannot tell the two cases apart by the returned record
     * alone.
     */
    fun findExisting(diary: DiaryRecord): DiaryRecord {
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "Date = ? AND Priem_pishy = ?",
            arrayOf(diary.date, diary.category),
            null,
            null,
            null
        )
        val existing = if (cursor.moveToFirst()) readEntry(cursor) else diary
        cursor.close()
        return existing
    }

    /**
     * Records with a comment are kept and set to Action 2 instead of being deleted. Either way,
     * the date's data in DiaryTotalsDao is cleared.
     */
    fun removeEntry(diary: DiaryRecord) {
        if (diary.hasNoComment()) {
            deleteById(diary)
        } else {
            markAsDeleted(diary)
        }
        cleanupDate(diary.date)
    }

    /**
     * Returns the _id (held in amount by readEntry) of the first row whose Document equals the
     * argument. An empty argument returns 0 without a query, and so does a Document that no row
     * has.
     */
    fun getIdByDocument(document: String): Int {
        val length: Int = document.length
        if (length <= 0) {
            return 0
        }
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "Document = ?",
            arrayOf(document),
            null,
            null,
            null
        )
        val amount = if (cursor.moveToFirst()) readEntry(cursor).amount else 0
        cursor.close()
        return amount
    }

    /**
     * Same query and fallback as findExisting: the argument itself is returned when no row
     * matches.
     */
    fun findSameEntry(diary: DiaryRecord): DiaryRecord {
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "Date = ? AND Priem_pishy = ?",
            arrayOf(diary.date, diary.category),
            null,
            null,
            null
        )
        val existing = if (cursor.moveToFirst()) readEntry(cursor) else diary
        cursor.close()
        return existing
    }

    fun getEntriesByMealAndDate(meal: String, date: String): ArrayList<DiaryRecord> {
        val diaryRecords = ArrayList<DiaryRecord>()
        val query = this.database.readableDatabase.query(
            "Diary", Columns.all,
            "Priem_pishy = ? AND Date = ?", arrayOf(meal, date), null, null, null
        )
        if (query.moveToFirst()) {
            val count = query.count
            for (i in 0 until count) {
                val entry = readEntry(query)
                if (entry.isNotTypeTwo) {
                    diaryRecords.add(entry)
                }
                query.moveToNext()
            }
        }
        query.close()
        return diaryRecords
    }

    fun getEntriesByWeightBetween(
        weight: Int,
        startDate: String,
        endDate: String
    ): ArrayList<DiaryRecord> {
        val diaryRecords = ArrayList<DiaryRecord>()
        val query = this.database.readableDatabase.query(
            "Diary", Columns.all,
            "Priem_pishy = ? AND Weight = ? AND Date BETWEEN ? AND ?",
            arrayOf("Измерение", toText(weight), startDate, endDate), null, null, "Date"
        )
        if (query.moveToFirst()) {
            val count = query.count
            for (i in 0 until count) {
                val entry = readEntry(query)
                if (entry.isNotTypeTwo) {
                    diaryRecords.add(entry)
                }
                query.moveToNext()
            }
        }
        query.close()
        return diaryRecords
    }

    /**
     * True when the date has no "Вес" row, or its first such row fails isNotTypeTwo. This is the
     * opposite of the test hasWeightOn makes for measurements.
     */
    fun isWeightMissing(date: String): Boolean {
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary", Columns.all,
            "Priem_pishy = ? AND Date = ?",
            arrayOf("Вес", date), null, null, null
        )
        val missing = !cursor.moveToFirst() || !readEntry(cursor).isNotTypeTwo
        cursor.close()
        return missing
    }

    /**
     * Discards the row id that insertEntry returns.
     */
    fun addEntry(diary: DiaryRecord) {
        insertEntry(diary)
    }

    /**
     * Chooses the key by category. "Измерение" rows also match on Weight, so several measurement
     * kinds can share a date. "Время приема пищи" rows also match on Food_name. Any other category
     * matches on date and category alone, so it holds one row per day.
     */
    fun updateMatchingEntry(diary: DiaryRecord) {
        val selectionArgs: Array<String>
        val selection: String
        if (diary.category == "Измерение") {
            selection = "Date = ? AND Priem_pishy = ? AND Weight = ?"
            selectionArgs = arrayOf(diary.date, diary.category, toText(diary.basis))
        } else if (diary.category == "Время приема пищи") {
            selection = "Date = ? AND Priem_pishy = ? AND Food_name = ?"
            selectionArgs = arrayOf(diary.date, diary.category, diary.subtitle)
        } else {
            selection = "Date = ? AND Priem_pishy = ?"
            selectionArgs = arrayOf(diary.date, diary.category)
        }
        upsert(diary, selection, selectionArgs)
    }

    /**
     * Always inserts, even when a row with the same keys exists. Unlike upsert, it writes Document
     * and Action exactly as the record holds them. Cleanup runs first, on the record's date. The
     * return value is SQLiteDatabase.insert's row id, which is -1 on failure.
     */
    fun insertEntry(diary: DiaryRecord): Long {
        cleanupDate(diary.date)
        val values = ContentValues()
        values.put("Date", diary.date)
        values.put("Priem_pishy", diary.category)
        values.put("Food_name", diary.subtitle)
        values.put("Protein", decimalFormat.format(diary.energy))
        values.put("Fat", decimalFormat.format(diary.protein))
        values.put("Uglevod", decimalFormat.format(diary.fat))
        values.put("Weight", diary.basis)
        values.put("Calorie", decimalFormat.format(diary.carbs))
        values.put("Fiber", decimalFormat.format(diary.fiber))
        values.put("Salt", decimalFormat.format(diary.sugar))
        values.put("Document", diary.comment)
        values.put("Action", diary.action)
        return this.database.writableDatabase.insert("Diary", null, values)
    }

    fun upsertMealEntry(diary: DiaryRecord) {
        upsert(diary, "Date = ? AND Priem_pishy = ?", arrayOf(diary.date, diary.category))
    }

    /**
     * Changes the date of each passed record before inserting it, so callers see the new date on
     * their own objects.
     */
    fun insertItemsForDate(date: String, items: ArrayList<DiaryRecord>) {
        for (entry in items) {
            entry.date = date
            insertEntry(entry)
        }
    }

    /**
     * Overwrites both date and category on each passed record, then inserts it as a new row.
     */
    fun addItemsToMeal(eatingName: String, date: String, items: ArrayList<DiaryRecord>) {
        for (entry in items) {
            entry.date = date
            entry.category = eatingName
            insertEntry(entry)
        }
    }

    /**
     * Same key as upsertMealEntry and upsertCategoryEntry: one row per date and category.
     */
    fun upsertDailyEntry(diary: DiaryRecord) {
        upsert(diary, "Date = ? AND Priem_pishy = ?", arrayOf(diary.date, diary.category))
    }

    /**
     * Including Food_name in the key lets one date and category hold several rows that differ by
     * Food_name.
     */
    fun upsertWithFood(diary: DiaryRecord) {
        upsert(
            diary,
            "Date = ? AND Priem_pishy = ? AND Food_name = ?",
            arrayOf(diary.date, diary.category, diary.subtitle)
        )
    }

    /**
     * Food_name is set from sortOrder before writing, matching the toInt parse in
     * getCalorieNormEntry. For example, sortOrder 1800 is stored as "1800".
     */
    fun saveConvertedEntry(diary: DiaryRecord) {
        val selection = "Date = ? AND Priem_pishy = ?"
        val args = arrayOf(diary.date, diary.category)
        diary.subtitle = toText(diary.sortOrder)
        upsert(diary, selection, args)
    }

    /**
     * Same key as upsertWithFood.
     */
    fun upsertFoodEntry(diary: DiaryRecord) {
        upsert(
            diary,
            "Date = ? AND Priem_pishy = ? AND Food_name = ?",
            arrayOf(diary.date, diary.category, diary.subtitle)
        )
    }

    fun upsertCategoryEntry(diary: DiaryRecord) {
        upsert(diary, "Date = ? AND Priem_pishy = ?", arrayOf(diary.date, diary.category))
    }

    /**
     * Matches only on _id, taken from amount. If no row has that id, upsert's insert branch adds
     * the record as a new row.
     */
    fun updateById(diary: DiaryRecord) {
        // The totals of the stored date go too, as the update may move the record to another day.
        cleanupDate(getEntryById(diary.amount).date)
        upsert(diary, "_id = ?", arrayOf(toText(diary.amount)))
    }

    /**
     * Food_name is replaced by formattedWeight before the upsert keyed on date and category.
     */
    fun saveWithFoodName(diary: DiaryRecord) {
        val selection = "Date = ? AND Priem_pishy = ?"
        val args = arrayOf(diary.date, diary.category)
        diary.subtitle = diary.formattedWeight
        upsert(diary, selection, args)
    }

    /**
     * Removes every row of the meal on that date except those with isWeightEntry true. Each
     * removal goes through removeEntry, so rows with a comment are marked rather than deleted.
     */
    fun removeEntriesForMeal(meal: String, date: String) {
        val query = this.database.readableDatabase.query(
            "Diary", Columns.all,
            "Priem_pishy = ? AND Date = ?", arrayOf(meal, date), null, null, null
        )
        if (query.moveToFirst()) {
            val count = query.count
            for (i in 0 until count) {
                val entry = readEntry(query)
                if (!entry.isWeightEntry) {
                    removeEntry(entry)
                }
                query.moveToNext()
            }
        }
        query.close()
    }

    /**
     * Only entries with isWeightEntry true are removed. getEntriesForDate has already dropped
     * those failing isNotTypeTwo.
     */
    fun removeTemporaryEntries(date: String) {
        for (entry in getEntriesForDate(date)) {
            if (entry.isWeightEntry) {
                removeEntry(entry)
            }
        }
    }

    /**
     * The passed record supplies only the date and category. Rows of that category whose Food_name
     * equals "Время приема пищи" are removed.
     */
    fun removeTimeEntries(diary: DiaryRecord) {
        for (existingEntry in getEntriesForDate(diary.date)) {
            if (existingEntry.category == diary.category && existingEntry.subtitle == "Время приема пищи") {
                removeEntry(existingEntry)
            }
        }
    }

    /**
     * Only the date of the passed record is used. Every "Свои потраченные калории" row on it is
     * removed.
     */
    fun removeCalorieEntries(diary: DiaryRecord) {
        for (existingEntry in getEntriesForDate(diary.date)) {
            if (existingEntry.category == "Свои потраченные калории") {
                removeEntry(existingEntry)
            }
        }
    }

    /**
     * Only the date of the passed record is used. Every "Свои полученные калории" row on it is
     * removed.
     */
    fun removeReceivedCalories(diary: DiaryRecord) {
        for (existingEntry in getEntriesForDate(diary.date)) {
            if (existingEntry.category == "Свои полученные калории") {
                removeEntry(existingEntry)
            }
        }
    }

    /**
     * Folds all empty entries of the date into the first one, then applies diary.basis to it. For
     * example, with bases 100, 50 and 30, the first becomes 180 and the other two are removed.
     * With replace it ends at diary.basis, say 200; otherwise it ends at 180 + 200 = 380. It is
     * then saved by id. With no empty entry, diary is inserted as a new row.
     */
    fun mergeEntries(diary: DiaryRecord, replace: Boolean) {
        val emptyEntries = findEmptyEntries(diary.date)
        if (emptyEntries.size > 0) {
            val first = emptyEntries.get(0)
            val size = emptyEntries.size
            for (i in 1 until size) {
                val secondEntry = emptyEntries.get(i)
                first.basis = first.basis + secondEntry.basis
                removeEntry(secondEntry)
            }
            if (replace) {
                first.basis = diary.basis
            } else {
                first.basis = first.basis + diary.basis
            }
            updateById(first)
            return
        }
        insertEntry(diary)
    }

    /**
     * Inserts a copy of each qualifying row under the destination date, with comment cleared and
     * Action 0. The source rows stay in place. Rows with isWeightEntry true or failing
     * isNotTypeTwo are not copied.
     */
    fun moveEntries(eatingName: String, dateSource: String, dateDestination: String) {
        val query = this.database.readableDatabase.query(
            "Diary", Columns.all,
            "Priem_pishy = ? AND Date = ?", arrayOf(eatingName, dateSource), null, null, null
        )
        if (query.moveToFirst()) {
            val count = query.count
            for (i in 0 until count) {
                val entry = readEntry(query)
                if (!entry.isWeightEntry && entry.isNotTypeTwo) {
                    entry.date = dateDestination
                    entry.comment = ""
                    entry.action = 0
                    insertEntry(entry)
                }
                query.moveToNext()
            }
        }
        query.close()
    }

    /**
     * Looks across all dates. True if any row has this category.
     */
    fun hasEntriesForMeal(meal: String): Boolean {
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "Priem_pishy = ?",
            arrayOf(meal),
            null,
            null,
            null
        )
        val moveToFirst = cursor.moveToFirst()
        cursor.close()
        return moveToFirst
    }

    /**
     * True when the date has a "Норма калорий" row, without reading it.
     */
    fun hasNormEntry(date: String): Boolean {
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary", Columns.all,
            "Priem_pishy = ? AND Date = ?",
            arrayOf("Норма калорий", date), null, null, null,
            toText(1)
        )
        val moveToFirst = cursor.moveToFirst()
        cursor.close()
        return moveToFirst
    }

    /**
     * Earliest "Вес" date after 2013-10-10 as epoch millis at local midnight, or the current time
     * when there is none. Every matching row is fetched, but only the first is read.
     */
    fun getFirstWeightMillis(): Long {
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary", arrayOf("Date"), "Date != ? AND Date > ? AND Priem_pishy = ?",
            arrayOf("2010-10-10", "2013-10-10", "Вес"), null, null, "Date"
        )
        val instance = Calendar.getInstance()
        if (cursor.moveToFirst()) {
            instance.timeInMillis =
                Date.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("Date"))).time
        }
        cursor.close()
        return instance.timeInMillis
    }

    /**
     * Reads the row the cursor is on and does not move it, so callers advance. Columns are found
     * by name, so the projection's order does not matter. Null text becomes an empty string.
     */
    fun readEntry(cursor: Cursor): DiaryRecord {
        val diaryRecord = DiaryRecord()
        val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        val entryDate = cursor.getString(cursor.getColumnIndexOrThrow("Date"))
        val priemPishy = cursor.getString(cursor.getColumnIndexOrThrow("Priem_pishy"))
        val categoryName = if (priemPishy != null) priemPishy else ""
        val foodName = cursor.getString(cursor.getColumnIndexOrThrow("Food_name"))
        val subtitle = if (foodName != null) foodName else ""
        // getFloat narrows the stored text before widening to Double. For example, a stored
        // "0.100000" comes back as about 0.10000000149, not exactly 0.1.
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow("Protein")).toDouble()
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow("Fat")).toDouble()
        val carbs = cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod")).toDouble()
        val basis = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))
        val energy = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie")).toDouble()
        val fixedCarbs = cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber")).toDouble()
        val sugar = cursor.getFloat(cursor.getColumnIndexOrThrow("Salt")).toDouble()
        val document = cursor.getString(cursor.getColumnIndexOrThrow("Document"))
        val comment = if (document != null) document else ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
        diaryRecord.amount = id
        diaryRecord.date = entryDate
        diaryRecord.category = categoryName
        diaryRecord.subtitle = subtitle
        diaryRecord.energy = protein
        diaryRecord.protein = fat
        diaryRecord.fat = carbs
        diaryRecord.basis = basis
        diaryRecord.carbs = energy
        diaryRecord.fiber = fixedCarbs
        diaryRecord.sugar = sugar
        diaryRecord.comment = comment
        diaryRecord.action = action
        return diaryRecord
    }

    /**
     * Runs over every row dated on or before the date, not just that day. Among entries with
     * isWeightEntry false, it removes those whose category contains "#%#", is "Время приема пищи",
     * or is "Свои полученные калории".
     */
    fun clearDay(date: String) {
        val entriesUpToDate = getEntriesUpToDate(date)
        val writableDatabase = this.database.writableDatabase
        // Writes through this.database go inside one transaction, which is committed only if the
        // loop ends without an exception.
        try {
            writableDatabase.beginTransaction()
            for (entry in entriesUpToDate) {
                if (!entry.isWeightEntry) {
                    if (!entry.category.contains("#%#")) {
                        if (entry.category == "Время приема пищи") {
                            removeEntry(entry)
                        } else if (entry.category == "Свои полученные калории") {
                            removeEntry(entry)
                        }
                    } else {
                        removeEntry(entry)
                    }
                }
            }
            writableDatabase.setTransactionSuccessful()
        } finally {
            writableDatabase.endTransaction()
        }
    }

    /**
     * Removes "Комментарий дня", "Дополнение нормы калорий" and "Норма калорий" rows on or before
     * the date in one transaction.
     */
    fun deleteNormsOn(date: String) {
        val entriesUpToDate = getEntriesUpToDate(date)
        val writableDatabase = this.database.writableDatabase
        try {
            writableDatabase.beginTransaction()
            for (entry in entriesUpToDate) {
                val category = entry.category
                if (category == "Комментарий дня") {
                    removeEntry(entry)
                } else if (category == "Дополнение нормы калорий") {
                    removeEntry(entry)
                } else if (category == "Норма калорий") {
                    removeEntry(entry)
                }
            }
            writableDatabase.setTransactionSuccessful()
        } finally {
            writableDatabase.endTransaction()
        }
    }

    /**
     * Removes rows on or before the date that both have isWeightEntry true and have "#%#" in their
     * category.
     */
    fun deleteMarkedEntriesOn(date: String) {
        val entriesUpToDate = getEntriesUpToDate(date)
        val writableDatabase = this.database.writableDatabase
        try {
            writableDatabase.beginTransaction()
            for (entry in entriesUpToDate) {
                if (entry.isWeightEntry && entry.category.contains("#%#")) {
                    removeEntry(entry)
                }
            }
            writableDatabase.setTransactionSuccessful()
        } finally {
            writableDatabase.endTransaction()
        }
    }

    /**
     * Removes every "Вес" row on or before the date, with the same transaction handling as
     * clearDay.
     */
    fun deleteWeightsOn(date: String) {
        val entriesUpToDate = getEntriesUpToDate(date)
        val writableDatabase = this.database.writableDatabase
        try {
            writableDatabase.beginTransaction()
            for (entry in entriesUpToDate) {
                if (entry.category == "Вес") {
                    removeEntry(entry)
                }
            }
            writableDatabase.setTransactionSuccessful()
        } finally {
            writableDatabase.endTransaction()
        }
    }

    /**
     * Shared by the bulk delete methods. Returns rows up to and including the date, oldest first,
     * without those failing isNotTypeTwo.
     */
    fun getEntriesUpToDate(date: String): ArrayList<DiaryRecord> {
        val diaryRecords = ArrayList<DiaryRecord>()
        val query = this.database.readableDatabase.query(
            "Diary",
            Columns.all, "Date <= ?", arrayOf(date), null, null, "Date"
        )
        if (query.moveToFirst()) {
            val count = query.count
            for (i in 0 until count) {
                val entry = readEntry(query)
                if (entry.isNotTypeTwo) {
                    diaryRecords.add(entry)
                }
                query.moveToNext()
            }
        }
        query.close()
        return diaryRecords
    }

    /**
     * Changes Food_name on every date for rows of the given category whose Weight equals
     * measurement.quantity. It bypasses upsert, so Action and the DiaryTotalsDao data are left as
     * they are.
     */
    fun renameFoodForMeasurement(
        measurement: Serving,
        categoryMeasurement: String
    ) {
        val selection = "Priem_pishy = ? AND Weight = ?"
        val args = arrayOf(categoryMeasurement, toText(measurement.quantity))
        val values = ContentValues()
        values.put("Food_name", measurement.brand)
        this.database.writableDatabase.update("Diary", values, selection, args)
    }

    /**
     * Looks from today onward for "norm supplement" rows whose basis equals norm.entryCount. For
     * each date found, it removes both that day's calorie norm row and its supplement row.
     */
    fun syncTodayNorms(norm: NormResult) {
        val diaryRecords = ArrayList<DiaryRecord>()
        val instance = Calendar.getInstance()
        val date = Date(instance.timeInMillis)
        // A set, so a date with several matching rows is cleared once.
        val hashSet: MutableSet<String> = HashSet()
        diaryRecords.addAll(getEntriesFromDate(date.toString()))
        for (entry in diaryRecords) {
            if (entry.isNormSupplement && entry.basis == norm.entryCount) {
                hashSet.add(entry.date)
            }
        }
        for (entry in hashSet) {
            removeEntry(getCalorieNormEntry(entry))
            removeEntry(getNormSupplementEntry(entry))
        }
    }

    /**
     * Writes only Action for the row whose _id equals amount. Other columns and the DiaryTotalsDao
     * data are not touched.
     */
    fun updateActionById(item: DiaryRecord) {
        val values = ContentValues()
        values.put("Action", item.action)
        this.database.writableDatabase.update(
            "Diary",
            values,
            "_id = ?",
            arrayOf(toText(item.amount))
        )
    }

    /**
     * Sets Action to 2 for the row with this _id. removeEntry takes this path for records with a
     * comment.
     */
    fun markAsDeleted(item: DiaryRecord) {
        val values = ContentValues()
        values.put("Action", 2)
        this.database.writableDatabase.update(
            "Diary",
            values,
            "_id = ?",
            arrayOf(toText(item.amount))
        )
    }

    fun deleteById(diary: DiaryRecord) {
        this.database.writableDatabase.delete("Diary", "_id = ?", arrayOf(toText(diary.amount)))
    }

    /**
     * From today onward, moves "Дополнение нормы калорий" rows from Weight weight to newWeight and
     * sets their Action to 1.
     */
    fun updateSupplementWeight(weight: Int, newWeight: Int) {
        val values = ContentValues()
        values.put("Weight", newWeight)
        values.put("Action", 1)
        this.database.writableDatabase.update(
            "Diary", values,
            "Date >= ? AND Priem_pishy = ? AND Weight = ?", arrayOf(
                Date(Calendar.getInstance().timeInMillis).toString(),
                "Дополнение нормы калорий",
                toText(weight)
            )
        )
    }

    /**
     * Removes every "Измерение" row on or before the date, inside one transaction.
     */
    fun deleteMeasurementsOn(date: String) {
        val entriesUpToDate = getEntriesUpToDate(date)
        val writableDatabase = this.database.writableDatabase
        try {
            writableDatabase.beginTransaction()
            for (entry in entriesUpToDate) {
                if (entry.category == "Измерение") {
                    removeEntry(entry)
                }
            }
            writableDatabase.setTransactionSuccessful()
        } finally {
            writableDatabase.endTransaction()
        }
    }

    /**
     * Renames the category on all dates. A null newName stores NULL, which readEntry later reads
     * as an empty category.
     */
    fun renameMeal(oldName: String, newName: String?) {
        val selection = "Priem_pishy = ?"
        val args = arrayOf(oldName)
        val values = ContentValues()
        values.put("Priem_pishy", newName)
        this.database.writableDatabase.update("Diary", values, selection, args)
    }

    /**
     * Removes the four activity categories for all rows up to and including the date, inside one
     * transaction.
     */
    fun deleteActivitiesOn(date: String) {
        val entriesUpToDate = getEntriesUpToDate(date)
        val writableDatabase = this.database.writableDatabase
        try {
            writableDatabase.beginTransaction()
            for (entry in entriesUpToDate) {
                val category = entry.category
                if (category == "Свои потраченные калории") {
                    removeEntry(entry)
                } else if (category == "Силовое упражнение") {
                    removeEntry(entry)
                } else if (category == "Физическая нагрузка") {
                    removeEntry(entry)
                } else if (category == "Шагомер") {
                    removeEntry(entry)
                }
            }
            writableDatabase.setTransactionSuccessful()
        } finally {
            writableDatabase.endTransaction()
        }
    }

    /**
     * Writes only Document for the row whose _id equals amount. An empty comment stores empty
     * text, which isReady then counts as having no Document.
     */
    fun updateDocumentById(item: DiaryRecord) {
        val selection = "_id = ?"
        val values = ContentValues()
        values.put("Document", item.comment)
        this.database.writableDatabase.update(
            "Diary",
            values,
            selection,
            arrayOf(toText(item.amount))
        )
    }

    /**
     * Runs two updates, one per category, each writing Priem_pishy with the same value its
     * selection matches on.
     */
    fun resetActivityNames() {
        val oldName = "Физическая нагрузка"
        val selection = "Priem_pishy = ?"
        var args = arrayOf(oldName)
        var values = ContentValues()
        values.put("Priem_pishy", "Физическая нагрузка")
        var writableDatabase = this.database.writableDatabase
        writableDatabase.update("Diary", values, selection, args)
        val oldName2 = "Силовое упражнение"
        args = arrayOf(oldName2)
        values = ContentValues()
        values.put("Priem_pishy", "Силовое упражнение")
        writableDatabase = this.database.writableDatabase
        writableDatabase.update("Diary", values, selection, args)
    }

    /**
     * Finds the _id of a stored row without Document text that matches the record by a key chosen
     * by kind. Measurements also match on Weight, own burned entries on Food_name, and all other
     * records on both Food_name and Weight. Returns 0 when nothing matches.
     */
    fun findMatchingId(diary: DiaryRecord): Int {
        val selection: String
        var selectionArgs: Array<String>
        var emptyDocument = ""
        var i = 0
        if (diary.isMealTime || diary.isNormSupplement || diary.isWeight || diary.isDayComment || diary.isOwnCalorieEntry) {
            selection = "Date = ? AND Priem_pishy = ? AND (Document = ? OR Document is null )"
            selectionArgs = arrayOf(diary.date, diary.category, emptyDocument)
        } else if (diary.isMeasurement) {
            selection = "Date = ? AND Priem_pishy = ? AND Weight = ? AND (Document = ? OR Document is null )"
            selectionArgs = arrayOf(diary.date, diary.category, toText(diary.basis), emptyDocument)
        } else if (diary.isOwnBurned) {
            selection = "Date = ? AND Priem_pishy = ? AND Food_name = ? AND (Document = ? OR Document is null )"
            selectionArgs = arrayOf(diary.date, diary.category, diary.subtitle, emptyDocument)
        } else {
            selection = "Date = ? AND Priem_pishy = ? AND Food_name = ? AND Weight = ? AND (Document = ? OR Document is null )"
            selectionArgs = arrayOf(diary.date, diary.category, diary.subtitle, toText(diary.basis), emptyDocument)
        }
        val query = this.database.readableDatabase.query("Diary", Columns.all, selection, selectionArgs, null, null, null)
        if (query.moveToFirst()) {
            i = readEntry(query).amount
        }
        query.close()
        return i
    }

    /**
     * Returns a blank DiaryRecord when no row has this id. updateById reads the old date from
     * here.
     */
    fun getEntryById(id: Int): DiaryRecord {
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "_id = ?",
            arrayOf(toText(id)),
            null,
            null,
            null
        )
        val diaryRecord = DiaryRecord()
        val entry = if (cursor.moveToFirst()) readEntry(cursor) else diaryRecord
        cursor.close()
        return entry
    }

    /**
     * In LIKE, % matches any run of characters, so the pattern selects categories containing two
     * '#' characters anywhere in order. That includes those containing "#%#".
     */
    fun getEntriesWithMarkers(date: String): ArrayList<DiaryRecord> {
        val diaryRecords = ArrayList<DiaryRecord>()
        val cursor: Cursor = this.database.readableDatabase.query(
            "Diary",
            Columns.all,
            "Date = ? AND Priem_pishy LIKE '%#%#%'",
            arrayOf(date),
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val entry = readEntry(cursor)
                if (entry.isNotTypeTwo) {
                    diaryRecords.add(entry)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return diaryRecords
    }

    /**
     * Reads the whole table ordered by date, dropping records that fail isNotTypeTwo.
     */
    fun getAllEntries(): ArrayList<DiaryRecord> {
        val diaryRecords = ArrayList<DiaryRecord>()
        val query = this.database.readableDatabase.query(
            "Diary",
            Columns.all, null, null, null, null, "Date"
        )
        if (query.moveToFirst()) {
            val count = query.count
            for (i in 0 until count) {
                val entry = readEntry(query)
                if (entry.isNotTypeTwo) {
                    diaryRecords.add(entry)
                }
                query.moveToNext()
            }
        }
        query.close()
        return diaryRecords
    }
}
