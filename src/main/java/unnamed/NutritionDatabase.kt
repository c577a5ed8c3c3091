package unnamed

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Holds only the helper, the mode and the format built from that mode. The private primary
 * constructor is reached only through the two secondary constructors, so the helper is either a
 * UserDatabase with a caller-chosen mode or a PartnerDatabaseHelper with mode 12. Instances with
 * different modes can share one helper, as saveRecipe does when it builds a mode-8 copy to insert
 * into the Product table.
 */
@Suppress("ktlint")
class NutritionDatabase private constructor(
    val database: SQLiteOpenHelper,
    // Selects the table and row mapping used by the mode-dependent methods.
    val mode: Int,
) : StringUtils() {

    /**
     * The mode given here picks the branch of every when(mode) below; a value not named in a
     * branch falls to that branch's else case.
     */
    constructor(database: UserDatabase, mode: Int) : this(database as SQLiteOpenHelper, mode)

    /**
     * Mode 12 is not named in any branch, so every mode switch takes its else case:
     * deleteEntryById deletes from Diaries and diaryFromCursor reads the Owner column. Methods
     * that go through userDb throw ClassCastException on an instance built this way.
     */
    constructor(database: PartnerDatabaseHelper) : this(database as SQLiteOpenHelper, 12)

    /**
     * Casts on every access, so it works only when the instance was built with a UserDatabase.
     */
    private val userDb: UserDatabase
        get() = database as UserDatabase

    /**
     * Same per-access cast for the partner helper, used by deleteTotals, deleteDiariesOfOwner and
     * the non-2 branch of deleteEntryById.
     */
    private val partnerDb: PartnerDatabaseHelper
        get() = database as PartnerDatabaseHelper

    /**
     * Shared by every write that stores nutrients as text. Modes 3 and 4 use four fixed decimals
     * and all others six, so 2.5 is stored as "2.5000" or as "2.500000". The pattern's zeros are
     * mandatory, so trailing zeros are always written.
     */
    val format: DecimalFormat = DecimalFormat(
        if (mode == 3 || mode == 4) {
            "0.0000"
        } else {
            "0.000000"
        },
        FormatUtils.symbols('.'),
    ).apply {
        // Only mode 4 changes the rounding; the other modes keep DecimalFormat's default
        // HALF_EVEN. For the exactly representable 0.09375, mode 3 writes "0.0938" because the tie
        // goes to the even digit, while mode 4 writes "0.0937" because HALF_DOWN rounds ties
        // toward zero.
        if (mode == 4) {
            roundingMode = RoundingMode.HALF_DOWN
        }
    }

    /**
     * Returns the measurement rows of one measurement between two dates. For these rows the Weight
     * column holds the measurement id, not a mass, which is why mealId is bound against Weight;
     * updateDiaryFoodNameById relies on the same pairing. BETWEEN includes both ends, and because
     * Date is compared as text, both bounds must use the stored date format.
     */
    fun loadWeightEntries(mealId: Int, startDate: String, endDate: String): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        val db = userDb.readableDatabase
        // The first argument is the Priem_pishy literal shared by all measurement rows; mealId is
        // turned into text to be bound against Weight.
        val args = arrayOf("Измерение", mealId.toString(), startDate, endDate)
        // The arguments after the bindings are groupBy, having and orderBy. Date is sorted as
        // text, so the result is in date order only when the stored format sorts that way.
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Priem_pishy = ? AND Weight = ? AND Date BETWEEN ? AND ?",
            args,
            null,
            null,
            "Date",
        )
        // moveToFirst returns false on an empty result, so nothing is read and an empty list comes
        // back. Rows for which isNotKindTwo is false are skipped; the other list loaders below
        // follow the same pattern.
        if (cur.moveToFirst()) {
            // count is read once, and each pass calls moveToNext once, so the loop index and the
            // cursor position stay in step.
            for (i in 0 until cur.count) {
                val it = diaryFromCursor(cur)
                if (it.isNotKindTwo) list.add(it)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Finds the newest row of the measurement on or before date. With no such row the freshly
     * constructed FoodItem is returned, so a caller can tell "none" only by that object's default
     * fields.
     */
    fun loadLastWeightEntry(mealId: Int, date: String): FoodItem {
        var entry = FoodItem()
        val db = userDb.readableDatabase
        val args = arrayOf("Измерение", mealId.toString(), date)
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Priem_pishy = ? AND Weight = ? AND Date <= ?",
            args,
            null,
            null,
            "Date DESC",
            "1",
        )
        // Descending Date with LIMIT 1 makes the single row the latest on or before date. Two rows
        // with the same date come back in no set order.
        if (cur.moveToFirst()) {
            entry = diaryFromCursor(cur)
        }
        cur.close()
        return entry
    }

    /**
     * Takes the most recent "Вес" row on or before date and sets bodyWeight on the returned entry
     * from its food_name text.
     */
    fun loadLatestWeight(date: String): FoodItem {
        val args = arrayOf("Вес", date)
        val db = userDb.readableDatabase
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Priem_pishy = ? AND Date <= ?",
            args,
            null,
            null,
            "Date DESC",
            "1",
        )
        var entry = FoodItem()
        if (cur.moveToFirst()) {
            entry = diaryFromCursor(cur)
        }
        cur.close()
        if (entry.food_name.contains(".")) {
            entry.bodyWeight = entry.food_name.toDouble()
        } else {
            entry.bodyWeight = userDb.settingsRepo.loadDefaultNorm()
        }
        return entry
    }

    /**
     * Returns the day's "Норма калорий" row. Its food_name holds the number, which is copied into
     * norm.
     */
    fun loadNormDiary(date: String): FoodItem {
        val args = arrayOf("Норма калорий", date)
        val db = userDb.readableDatabase
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Priem_pishy = ? AND Date = ?",
            args,
            null,
            null,
            null,
        )
        val entry: FoodItem
        if (cur.moveToFirst()) {
            entry = diaryFromCursor(cur)
            // toInt accepts only whole numbers: "1800" gives norm 1800, while "1800.5" or an empty
            // name throws NumberFormatException.
            entry.norm = entry.food_name.toInt()
        } else {
            // With no row, a blank entry keyed by the date and this Priem_pishy comes back.
            // Passing it to updateDiaryEntry then matches nothing and inserts it.
            entry = FoodItem()
            entry.date = date
            entry.priem_pishy = "Норма калорий"
        }
        cur.close()
        return entry
    }

    /**
     * Same lookup for "Дополнение нормы калорий", without parsing food_name. Its blank fallback is
     * keyed the same way, so it can be upserted through updateDiaryEntry.
     */
    fun loadExtraNormEntry(date: String): FoodItem {
        val args = arrayOf("Дополнение нормы калорий", date)
        val db = userDb.readableDatabase
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Priem_pishy = ? AND Date = ?",
            args,
            null,
            null,
            null,
        )
        val entry: FoodItem
        if (cur.moveToFirst()) {
            entry = diaryFromCursor(cur)
        } else {
            entry = FoodItem()
            entry.date = date
            entry.priem_pishy = "Дополнение нормы калорий"
        }
        cur.close()
        return entry
    }

    /**
     * Upserts by date and Priem_pishy alone. If several rows share that pair, every one of them is
     * overwritten with this entry's values.
     */
    fun updateDiaryEntry(entry: FoodItem) {
        saveDiaryEntry(
            entry,
            "Date = ? AND Priem_pishy = ?",
            arrayOf(entry.date, entry.priem_pishy),
        )
    }

    /**
     * Adds Food_name to the match, so rows of one meal with different names stay separate.
     * Changing food_name before the call matches nothing and inserts a new row instead of renaming
     * the old one.
     */
    fun updateDiaryEntryByName(entry: FoodItem) {
        saveDiaryEntry(
            entry,
            "Date = ? AND Priem_pishy = ? AND Food_name = ?",
            arrayOf(entry.date, entry.priem_pishy, entry.food_name),
        )
    }

    /**
     * Writes an entry back by its _id. In mode 1 the target is the CopyPaste table with its
     * lower-case column names and no Date; every other mode goes through saveDiaryEntry on Diary,
     * which inserts a new row when the id matches nothing.
     */
    fun updateCopyPaste(entry: FoodItem) {
        if (mode == 1) {
            val args = arrayOf(entry.id.toString())
            val cv = ContentValues()
            cv.put("priemPishy", entry.priem_pishy)
            cv.put("name", entry.food_name)
            cv.put("protein", format.format(entry.protein))
            cv.put("fat", format.format(entry.fat))
            cv.put("carboh", format.format(entry.carboh))
            // Weight is stored as the Int's decimal string here, while saveDiaryEntry puts the Int
            // itself.
            cv.put("weight", entry.weight.toString())
            cv.put("calorie", format.format(entry.calorie))
            cv.put("fiber", format.format(entry.fiber))
            cv.put("salt", format.format(entry.salt))
            cv.put("SourceId", entry.sourceId)
            cv.put("SourceDatabase", entry.sourceDatabase)
            cv.put("SourceDocument", entry.sourceUuid)
            // The CopyPaste path only updates: an id missing from CopyPaste changes nothing and
            // inserts nothing, unlike the Diary path.
            userDb.writableDatabase.update("CopyPaste", cv, "_id = ?", args)
        } else {
            saveDiaryEntry(entry, "_id = ?", arrayOf(entry.id.toString()))
        }
    }

    /**
     * Writes only Action for one Diary row by _id. The day's totals are left in place, since no
     * nutrient changes.
     */
    fun updateDiaryAction(entry: FoodItem) {
        val cv = ContentValues()
        cv.put("Action", entry.action)
        val args = arrayOf(entry.id.toString())
        val db = userDb.writableDatabase
        db.update("Diary", cv, "_id = ?", args)
    }

    // Updates the matching diary row and inserts it when no row matched.
    fun saveDiaryEntry(entry: FoodItem, where: String, whereArgs: Array<String>) {
        // entry is changed in place: its action ends as 1 when an existing row was updated and as
        // 0 when a new row was inserted, so the caller can read the outcome from it.
        val db: SQLiteDatabase
        val cv = ContentValues()
        cv.put("Date", entry.date)
        cv.put("Priem_pishy", entry.priem_pishy)
        cv.put("Food_name", entry.food_name)
        cv.put("Protein", format.format(entry.protein))
        cv.put("Fat", format.format(entry.fat))
        cv.put("Uglevod", format.format(entry.carboh))
        cv.put("Weight", entry.weight)
        cv.put("Calorie", format.format(entry.calorie))
        cv.put("Fiber", format.format(entry.fiber))
        cv.put("Salt", format.format(entry.salt))
        // Document is written only when the entry has a note, so an update never blanks a Document
        // value that is already stored. An insert without a note leaves the column at its table
        // default.
        if (entry.hasNote) {
            cv.put("Document", entry.note)
        }
        cv.put("SourceId", entry.sourceId)
        cv.put("SourceDatabase", entry.sourceDatabase)
        cv.put("SourceDocument", entry.sourceUuid)
        entry.action = 1
        cv.put("Action", entry.action)
        db = userDb.writableDatabase
        // update returns the number of changed rows; 0 means nothing matched, and then the same
        // values are inserted with Action switched to 0. Example: the first save of a day's norm
        // row matches nothing and inserts it with Action 0, and a second save updates it and
        // leaves Action 1.
        if (db.update("Diary", cv, where, whereArgs) == 0) {
            entry.action = 0
            cv.put("Action", entry.action)
            db.insert("Diary", null, cv)
        }
        // Runs on both paths, so the totals of entry.date are dropped whether a row was updated or
        // inserted. An empty date skips the delete.
        deleteDiaryTotals(entry.date)
    }

    /**
     * Folds the day's rows picked by loadDuplicateDiary into the first one and then applies
     * entry's weight. Example: rows weighing 100 and 50 with entry.weight 30 become one row of 30
     * when replace is true, or of 180 when it is false, and the second row goes through
     * removeDiaryEntry. With no matching row, entry is inserted as it is.
     */
    fun mergeDiaryEntries(entry: FoodItem, replace: Boolean) {
        val entries = loadDuplicateDiary(entry.date)
        if (entries.size > 0) {
            val baseEntry = entries[0]
            for (i in 1 until entries.size) {
                val copy = entries[i]
                // The extra rows' weights are summed before they are removed, so the sum is kept
                // when replace is false.
                baseEntry.weight = baseEntry.weight + copy.weight
                removeDiaryEntry(copy)
            }
            if (replace) {
                baseEntry.weight = entry.weight
            } else {
                baseEntry.weight = baseEntry.weight + entry.weight
            }
            // Written back through updateCopyPaste, so the target table follows mode: CopyPaste in
            // mode 1, and Diary through saveDiaryEntry in the others.
            updateCopyPaste(baseEntry)
        } else {
            insertDiaryEntry(entry)
        }
    }

    /**
     * True when the date has at least one "Норма калорий" row. LIMIT 1 keeps the result to at most
     * one row, and the cursor is handed to CursorUtils.hasRows.
     */
    fun hasNormEntry(date: String): Boolean {
        val db: SQLiteDatabase = userDb.readableDatabase
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Priem_pishy = ? AND Date = ?",
            arrayOf("Норма калорий", date),
            null,
            null,
            null,
            "1",
        )
        return CursorUtils.hasRows(cur)
    }

    /**
     * Reports whether any CloudProduct row carries the given Action value, reading at most one
     * row.
     */
    fun hasCloudProductsWithAction(action: Int): Boolean {
        val db = userDb.writableDatabase
        val cur = db.query(
            "CloudProduct",
            CloudProductColumns.CLOUD_PRODUCT_COLUMNS,
            "Action = ?",
            arrayOf(action.toString()),
            null,
            null,
            null,
            "1",
        )
        return CursorUtils.hasRows(cur)
    }

    /**
     * Looks only at the first matching measurement row of that day: true when one exists and its
     * isNotKindTwo holds, false when there is none.
     */
    fun hasWeightEntryOnDate(mealId: Int, date: String): Boolean {
        var hasWeight = false
        val db = userDb.readableDatabase
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Priem_pishy = ? AND Weight = ? AND Date = ?",
            arrayOf("Измерение", mealId.toString(), date),
            null,
            null,
            "Date",
            "1",
        )
        if (cur.moveToFirst()) {
            val entry = diaryFromCursor(cur)
            hasWeight = entry.isNotKindTwo
        }
        cur.close()
        return hasWeight
    }

    /**
     * Starts from missing and clears it only when the day has a "Вес" row whose isNotKindTwo
     * holds. Only the first row returned is looked at.
     */
    fun isWeightMissing(date: String): Boolean {
        var missing = true
        val db: SQLiteDatabase = userDb.readableDatabase
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Priem_pishy = ? AND Date = ?",
            arrayOf("Вес", date),
            null,
            null,
            null,
        )
        if (cur.moveToFirst()) {
            missing = !diaryFromCursor(cur).isNotKindTwo
        }
        cur.close()
        return missing
    }

    /**
     * Deletes the DiaryTotals rows of one date in the user database. saveDiaryEntry,
     * removeDiaryEntry and insertDiaryEntry call it whenever a day's rows change.
     */
    fun deleteDiaryTotals(date: String) {
        val helper: SQLiteOpenHelper = userDb
        DecimalFormat("0.0000", FormatUtils.symbols('.'))
        val where = "Date = ?"
        val args = arrayOf(date)
        // An empty date is ignored, so rows stored with an empty Date are never deleted here.
        if (date.isNotEmpty()) {
            helper.writableDatabase.delete("DiaryTotals", where, args)
        }
    }

    /**
     * Partner-side counterpart: removes the Totals rows of a date from the PartnerDatabaseHelper's
     * database, so it needs an instance built on that helper. An empty date is ignored as above.
     */
    fun deleteTotals(date: String) {
        val helper: SQLiteOpenHelper = partnerDb
        DecimalFormat("0.0000", FormatUtils.symbols('.'))
        val where = "Date = ?"
        val args = arrayOf(date)
        if (date.isNotEmpty()) {
            helper.writableDatabase.delete("Totals", where, args)
        }
    }

    /**
     * Deletes every Diaries row whose Owner equals the partner's uniqueId, across all dates.
     */
    fun deleteDiariesOfOwner(info: PartnerInfo) {
        val db = partnerDb.writableDatabase
        val where = "Owner = ?"
        val args = arrayOf(info.uniqueId)
        db.delete("Diaries", where, args)
    }

    /**
     * Removes rows with the four Priem_pishy values below from every date up to and including
     * date, not only from that day. loadDiaryUntil has already dropped the rows whose isNotKindTwo
     * is false, so those rows stay.
     */
    fun deleteActivityEntries(date: String) {
        val entries = loadDiaryUntil(date)
        val db = userDb.writableDatabase
        // getWritableDatabase returns the helper's cached database, so the Action updates and
        // totals deletes made by removeDiaryEntry run on this same object and join the
        // transaction. If one of them throws, setTransactionSuccessful is skipped and
        // endTransaction in finally rolls those writes back.
        try {
            db.beginTransaction()
            for (entry in entries) {
                // Only exact matches count; other rows in the loaded range are left untouched.
                when (entry.priem_pishy) {
                    "Свои потраченные калории" -> removeDiaryEntry(entry)
                    "Силовое упражнение" -> removeDiaryEntry(entry)
                    "Физическая нагрузка" -> removeDiaryEntry(entry)
                    "Шагомер" -> removeDiaryEntry(entry)
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Also covers every date up to date. Only rows whose isEditable is false are looked at, and of
     * those the ones whose Priem_pishy contains "#%#" or equals one of the two literals are
     * removed, inside one transaction as in deleteActivityEntries.
     */
    fun deletePlannedEntries(date: String) {
        val entries = loadDiaryUntil(date)
        val db = userDb.writableDatabase
        try {
            db.beginTransaction()
            for (entry in entries) {
                if (!entry.isEditable) {
                    if (entry.priem_pishy.contains("#%#")) {
                        removeDiaryEntry(entry)
                    } else if (entry.priem_pishy == "Время приема пищи") {
                        removeDiaryEntry(entry)
                    } else if (entry.priem_pishy == "Свои полученные калории") {
                        removeDiaryEntry(entry)
                    }
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // Copies the meal's entries of one date to the target date.
    fun deleteDayEntries(mealName: String, date: String, targetDate: String) {
        // Only rows that are not editable and pass isNotKindTwo are copied. insertDiaryEntry puts
        // no _id, so each copy gets a new id from SQLite and the source rows stay as they are; it
        // also drops the totals of targetDate.
        val args = arrayOf(mealName, date)
        val db = userDb.readableDatabase
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Priem_pishy = ? AND Date = ?",
            args,
            null,
            null,
            null,
        )
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val entry = diaryFromCursor(cur)
                if (!entry.isEditable && entry.isNotKindTwo) {
                    entry.date = targetDate
                    // With its note cleared the copy has no Document, so a later removeDiaryEntry
                    // deletes it outright instead of setting Action 2.
                    entry.note = ""
                    entry.action = 0
                    insertDiaryEntry(entry)
                }
                cur.moveToNext()
            }
        }
        cur.close()
    }

    /**
     * Removes the non-editable rows of one meal on one date through removeDiaryEntry, so rows that
     * have a note only get Action 2, and the day's totals are dropped once per removed row.
     */
    fun removeDayEntries(mealName: String, date: String) {
        val args = arrayOf(mealName, date)
        val db = userDb.readableDatabase
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Priem_pishy = ? AND Date = ?",
            args,
            null,
            null,
            null,
        )
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val entry = diaryFromCursor(cur)
                if (!entry.isEditable) {
                    removeDiaryEntry(entry)
                }
                cur.moveToNext()
            }
        }
        cur.close()
    }

    // Entries without a synced document are deleted, others are marked deleted.
    fun removeDiaryEntry(entry: FoodItem) {
        // A row with no note goes to deleteEntryById, whose table depends on mode; a row with a
        // note stays in Diary with Action 2. Example: in mode 2 a note-less row with id 7 is
        // deleted from Diary, while the same row with a note keeps id 7 and gets Action 2.
        if (entry.note.isEmpty()) {
            deleteEntryById(entry)
        } else {
            val cv = ContentValues()
            cv.put("Action", 2)
            val args = arrayOf(entry.id.toString())
            val db = userDb.writableDatabase
            db.update("Diary", cv, "_id = ?", args)
        }
        deleteDiaryTotals(entry.date)
    }

    /**
     * Deletes by _id: mode 2 targets Diary in the user database, and every other mode targets
     * Diaries in the partner database and then drops that date's partner totals. In any mode but 2
     * the helper must be a PartnerDatabaseHelper, or the partnerDb cast throws ClassCastException.
     */
    fun deleteEntryById(entry: FoodItem) {
        when (mode) {
            2 -> {
                val db = userDb.writableDatabase
                val where = "_id = ?"
                val args = arrayOf(entry.id.toString())
                db.delete("Diary", where, args)
            }
            else -> {
                val db = partnerDb.writableDatabase
                val where = "_id = ?"
                val args = arrayOf(entry.id.toString())
                db.delete("Diaries", where, args)
                deleteTotals(entry.date)
            }
        }
    }

    /**
     * The mode parameter shadows the field and only picks the key: 1 deletes every RecipeTemp row
     * with that Name, and any other value deletes by _id. Example: deleteRecipeTemp(0, "5")
     * removes the row with _id 5.
     */
    fun deleteRecipeTemp(mode: Int, value: String) {
        var where = "_id = ?"
        if (mode == 1) {
            where = "Name = ?"
        }
        val args = arrayOf(value)
        val db = userDb.writableDatabase
        db.delete("RecipeTemp", where, args)
    }

    /**
     * Deletes one Recipe row by _id. markChanged uses it for recipe rows that have no document.
     */
    fun deleteRecipe(item: RecipeItem) {
        val db = userDb.writableDatabase
        val where = "_id = ?"
        val args = arrayOf(item.id.toString())
        db.delete("Recipe", where, args)
    }

    /**
     * Returns the first Diary row with the entry's date and Priem_pishy, or the same entry object
     * unchanged when none exists. With several matches the row is whichever SQLite returns first,
     * as no order is given.
     */
    fun findDiaryByDateAndMeal(entry: FoodItem): FoodItem {
        var obj = entry
        val db = userDb.readableDatabase
        val args = arrayOf(entry.date, entry.priem_pishy)
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Date = ? AND Priem_pishy = ?",
            args,
            null,
            null,
            null,
        )
        if (cur.moveToFirst()) {
            obj = diaryFromCursor(cur)
        }
        cur.close()
        return obj
    }

    /**
     * Removes a product from the list that mode selects, deleting rows outright or setting Action
     * 2 on them. Modes 5 and 6 just delete the FavoriteProduct or LastProduct row, and every mode
     * other than 0, 4, 5 and 6 handles the product's Recipe rows.
     */
    fun markChanged(product: Product) {
        val sqLiteOpenHelper: SQLiteOpenHelper = this.database
        when (mode) {
            0 -> {
                // An edited product is reloaded from CloudProduct by id, so the delete or Action
                // update uses the stored row's id.
                val prod = if (product.isEdited) {
                    loadProductByIdMode(product.id)
                } else {
                    product
                }
                // The isCloudProduct test reads the passed product, not the reloaded one. Where it
                // holds the row is deleted; otherwise the row stays with Action 2.
                if (product.isCloudProduct) {
                    deleteProduct(prod)
                } else {
                    val cv = ContentValues()
                    cv.put("Action", 2)
                    val where = "_id = ?"
                    val args = arrayOf(prod.id.toString())
                    val db2 = (sqLiteOpenHelper as UserDatabase).writableDatabase
                    db2.update("CloudProduct", cv, where, args)
                }
            }
            4 -> {
                // Here the decision reads the stored EditedProduct row, which is a blank Product
                // when none exists, while the delete or update keys on the passed product's id and
                // databaseName.
                val product2 = loadEditedProduct(product)
                if (product2.isCloudProduct) {
                    deleteProduct(product)
                } else {
                    val cv = ContentValues()
                    cv.put("Action", 2)
                    val where = "ProductId = ? AND DatabaseName = ?"
                    val args = arrayOf(product.id.toString(), product.databaseName)
                    val db3 = (sqLiteOpenHelper as UserDatabase).writableDatabase
                    db3.update("EditedProduct", cv, where, args)
                }
            }
            5 -> {
                val where = "ProductId = ? AND DatabaseName = ?"
                val args = arrayOf(product.id.toString(), product.databaseName)
                val db4 = (sqLiteOpenHelper as UserDatabase).writableDatabase
                db4.delete("FavoriteProduct", where, args)
            }
            6 -> {
                val where = "ProductId = ? AND DatabaseName = ?"
                val args = arrayOf(product.id.toString(), product.databaseName)
                val db5 = (sqLiteOpenHelper as UserDatabase).writableDatabase
                db5.delete("LastProduct", where, args)
            }
            else -> {
                // loadRecipeItems already skips rows with Action 2. A row with an empty document
                // is deleted; any other gets Action 2.
                val items = loadRecipeItems(product)
                for (item in items) {
                    if (StringUtils.isEmpty(item.document)) {
                        deleteRecipe(item)
                    } else {
                        val cv = ContentValues()
                        cv.put("Action", 2)
                        val where = "_id = ?"
                        val args = arrayOf(item.id.toString())
                        val db6 = (sqLiteOpenHelper as UserDatabase).writableDatabase
                        db6.update("Recipe", cv, where, args)
                    }
                }
            }
        }
    }

    /**
     * Deletes without setting Action: mode 0 by CloudProduct _id, mode 4 by the EditedProduct pair
     * of ProductId and DatabaseName, and every other mode by Product _id.
     */
    fun deleteProduct(product: Product) {
        when (mode) {
            0 -> {
                val args = arrayOf(product.id.toString())
                userDb.writableDatabase.delete("CloudProduct", "_id = ?", args)
            }
            4 -> {
                val args = arrayOf(product.id.toString(), product.databaseName)
                userDb.writableDatabase.delete("EditedProduct", "ProductId = ? AND DatabaseName = ?", args)
            }
            else -> {
                val args = arrayOf(product.id.toString())
                userDb.writableDatabase.delete("Product", "_id = ?", args)
            }
        }
    }

    /**
     * Maps the cursor's current row to a FoodItem without moving the cursor. getColumnIndexOrThrow
     * throws IllegalArgumentException for a column missing from the projection, so mode 2 needs
     * the Source columns and every other mode needs Owner.
     */
    fun diaryFromCursor(cur: Cursor): FoodItem {
        val entry: FoodItem
        when (mode) {
            // Mode 2 reads the user Diary layout, turns null text into empty strings and fills the
            // sourceId, sourceDatabase and sourceUuid fields.
            2 -> {
                entry = FoodItem()
                entry.id = cur.getInt(cur.getColumnIndexOrThrow("_id"))
                entry.date = cur.getString(cur.getColumnIndexOrThrow("Date"))
                entry.priem_pishy = cur.getString(cur.getColumnIndexOrThrow("Priem_pishy")) ?: ""
                entry.food_name = cur.getString(cur.getColumnIndexOrThrow("Food_name")) ?: ""
                entry.protein = cur.getFloat(cur.getColumnIndexOrThrow("Protein"))
                entry.fat = cur.getFloat(cur.getColumnIndexOrThrow("Fat"))
                entry.carboh = cur.getFloat(cur.getColumnIndexOrThrow("Uglevod"))
                entry.weight = cur.getInt(cur.getColumnIndexOrThrow("Weight"))
                entry.calorie = cur.getFloat(cur.getColumnIndexOrThrow("Calorie"))
                // Nutrients stored as text are read back with getFloat, so about seven significant
                // digits survive: a stored "123.456789" returns about 123.45679 before fiber is
                // widened to Double.
                entry.fiber = cur.getFloat(cur.getColumnIndexOrThrow("Fiber")).toDouble()
                entry.salt = cur.getFloat(cur.getColumnIndexOrThrow("Salt"))
                entry.note = cur.getString(cur.getColumnIndexOrThrow("Document")) ?: ""
                entry.action = cur.getInt(cur.getColumnIndexOrThrow("Action"))
                entry.sourceId = cur.getInt(cur.getColumnIndexOrThrow("SourceId"))
                entry.sourceDatabase = cur.getString(cur.getColumnIndexOrThrow("SourceDatabase")) ?: ""
                entry.sourceUuid = cur.getString(cur.getColumnIndexOrThrow("SourceDocument")) ?: ""
            }
            else -> {
                // Every other mode reads the partner layout: Owner goes into sourceDeviceId, and
                // the source id, database and document fields are not set.
                entry = FoodItem()
                entry.id = cur.getInt(cur.getColumnIndexOrThrow("_id"))
                entry.date = cur.getString(cur.getColumnIndexOrThrow("Date"))
                entry.priem_pishy = cur.getString(cur.getColumnIndexOrThrow("Priem_pishy"))
                entry.food_name = cur.getString(cur.getColumnIndexOrThrow("Food_name"))
                entry.protein = cur.getFloat(cur.getColumnIndexOrThrow("Protein"))
                entry.fat = cur.getFloat(cur.getColumnIndexOrThrow("Fat"))
                entry.carboh = cur.getFloat(cur.getColumnIndexOrThrow("Uglevod"))
                entry.weight = cur.getInt(cur.getColumnIndexOrThrow("Weight"))
                entry.calorie = cur.getFloat(cur.getColumnIndexOrThrow("Calorie"))
                entry.fiber = cur.getFloat(cur.getColumnIndexOrThrow("Fiber")).toDouble()
                entry.salt = cur.getFloat(cur.getColumnIndexOrThrow("Salt"))
                entry.note = cur.getString(cur.getColumnIndexOrThrow("Document")) ?: ""
                entry.action = cur.getInt(cur.getColumnIndexOrThrow("Action"))
                entry.sourceDeviceId = cur.getString(cur.getColumnIndexOrThrow("Owner")) ?: ""
            }
        }
        return entry
    }

    /**
     * Same lookup as findDiaryByDateAndMeal: the first row matching date and Priem_pishy, or the
     * passed entry itself when nothing matches.
     */
    fun loadDiaryByDateMeal(entry: FoodItem): FoodItem {
        val args = arrayOf(entry.date, entry.priem_pishy)
        val db = userDb.readableDatabase
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Date = ? AND Priem_pishy = ?",
            args,
            null,
            null,
            null,
        )
        val updated = if (cur.moveToFirst()) diaryFromCursor(cur) else entry
        cur.close()
        return updated
    }

    /**
     * Looks up one Diary row by _id; an unknown id gives a blank FoodItem.
     */
    fun loadDiaryById(id: Int): FoodItem {
        val db = userDb.readableDatabase
        val args = arrayOf(id.toString())
        val cur = db.query("Diary", DiaryColumns.DIARY_COLUMNS, "_id = ?", args, null, null, null)
        var entry = FoodItem()
        if (cur.moveToFirst()) entry = diaryFromCursor(cur)
        cur.close()
        return entry
    }

    /**
     * Stores a group in CopyPaste as a header row followed by one row per kept entry, and all of
     * them carry the header's _id in groupId.
     */
    fun saveCopyPasteGroup(group: CopyPasteGroup) {
        val entries = group.entries
        // The header has zero nutrients, an empty name, no source, and only the group's meal name
        // and weight.
        val values = ContentValues()
        values.put("priemPishy", group.mealName)
        values.put("name", "")
        values.put("protein", 0)
        values.put("fat", 0)
        values.put("carboh", 0)
        values.put("weight", group.weight)
        values.put("calorie", 0)
        values.put("fiber", 0)
        values.put("salt", 0)
        values.put("SourceId", 0)
        values.put("SourceDatabase", "")
        values.put("SourceDocument", "")
        val database = this.userDb
        val writable = database.writableDatabase
        // insert returns the new row id, or -1 on failure. On success the header is rewritten with
        // groupId equal to its own id, so id 17 gives groupId 17, the same value its children get.
        val groupId = writable.insert("CopyPaste", null, values)
        if (groupId > 0L) {
            values.put("groupId", groupId)
            writable.update("CopyPaste", values, "_id = ?", arrayOf(groupId.toString()))
        }
        // If the header insert failed, groupId stays -1 and the children are still inserted, with
        // groupId -1.
        val groupIdInt = groupId.toInt()
        for (entry in entries) {
            // Editable entries and meal-time entries are left out of the group.
            if (!entry.isEditable && !entry.isMealTime) {
                val values2 = ContentValues()
                values2.put("groupId", groupIdInt)
                values2.put("priemPishy", entry.priem_pishy)
                values2.put("name", entry.food_name)
                values2.put("protein", format.format(entry.protein))
                values2.put("fat", format.format(entry.fat))
                values2.put("carboh", format.format(entry.carboh))
                // Weight is stored as text here, as in updateCopyPaste.
                values2.put("weight", entry.weight.toString())
                values2.put("calorie", format.format(entry.calorie))
                values2.put("fiber", format.format(entry.fiber))
                values2.put("salt", format.format(entry.salt))
                values2.put("SourceId", entry.sourceId)
                values2.put("SourceDatabase", entry.sourceDatabase)
                values2.put("SourceDocument", entry.sourceUuid)
                database.writableDatabase.insert("CopyPaste", null, values2)
            }
        }
    }

    /**
     * All Diary rows dated on or after startDate, sorted by Date text, keeping only entries whose
     * isNotKindTwo holds.
     */
    fun loadDiaryFrom(startDate: String): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        val args = arrayOf(startDate)
        val db = userDb.readableDatabase
        val cur = db.query("Diary", DiaryColumns.DIARY_COLUMNS, "Date >= ?", args, null, null, "Date")
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val entry = diaryFromCursor(cur)
                if (entry.isNotKindTwo) list.add(entry)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * All rows dated up to and including endDate. deleteActivityEntries and deletePlannedEntries
     * build on it, which is why those deletes reach every earlier date.
     */
    fun loadDiaryUntil(endDate: String): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        val args = arrayOf(endDate)
        val db = userDb.readableDatabase
        val cur = db.query("Diary", DiaryColumns.DIARY_COLUMNS, "Date <= ?", args, null, null, "Date")
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val entry = diaryFromCursor(cur)
                if (entry.isNotKindTwo) list.add(entry)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Rows of one meal with dates in the inclusive range date1 to date2. date1 must not sort after
     * date2, or BETWEEN matches nothing.
     */
    fun loadDiaryBetween(mealName: String, date1: String, date2: String): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        val args = arrayOf(mealName, date1, date2)
        val db = userDb.readableDatabase
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Priem_pishy = ? AND Date BETWEEN ? AND ?",
            args,
            null,
            null,
            "Date",
        )
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val entry = diaryFromCursor(cur)
                if (entry.isNotKindTwo) list.add(entry)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Returns only measurements whose Used flag is set; loadAllMeasurements returns all of them.
     * Used is written by saveMeasurement and read back as true for any value above 0.
     */
    fun loadMeasurements(): ArrayList<Measurement> {
        val list = ArrayList<Measurement>()
        val db = userDb.writableDatabase
        val cur = db.query("Measurement", MeasurementColumns.MEASUREMENT_COLUMNS, null, null, null, null, null)
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val entry = measurementFromCursor(cur)
                if (entry.is_used) list.add(entry)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * All rows of one date, in whatever order SQLite returns them, since no order is given.
     */
    fun loadDiaryByDate(date: String): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        val args = arrayOf(date)
        val db = userDb.readableDatabase
        val cur = db.query("Diary", DiaryColumns.DIARY_COLUMNS, "Date = ?", args, null, null, null)
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val entry = diaryFromCursor(cur)
                if (entry.isNotKindTwo) list.add(entry)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Rows of one meal on one date, in no set order.
     */
    fun loadDiaryByMeal(mealName: String, date: String): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        val args = arrayOf(mealName, date)
        val db = userDb.readableDatabase
        val cur = db.query("Diary", DiaryColumns.DIARY_COLUMNS, "Priem_pishy = ? AND Date = ?", args, null, null, null)
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val entry = diaryFromCursor(cur)
                if (entry.isNotKindTwo) list.add(entry)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Finds the day's rows whose Protein, Fat, Uglevod and Calorie are all 0 and whose Salt is
     * below 5, then keeps those that are editable and pass isNotKindTwo. mergeDiaryEntries folds
     * the result into one row.
     */
    fun loadDuplicateDiary(date: String): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        // The bound values are strings, so how they compare with the stored values follows
        // SQLite's type affinity of these columns.
        val args = arrayOf(date, "0", "0", "0", "0", "5")
        val db = userDb.readableDatabase
        val cur = db.query(
            "Diary",
            DiaryColumns.DIARY_COLUMNS,
            "Date = ? AND Protein = ? AND Fat = ? AND Uglevod = ? AND Calorie = ? AND Salt < ?",
            args,
            null,
            null,
            null,
        )
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val entry = diaryFromCursor(cur)
                if (entry.isEditable && entry.isNotKindTwo) list.add(entry)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Looks up the LastProduct row for the reference's id and databaseName; a blank Product means
     * there is none. saveLastProduct keeps at most one row per such pair by deleting before it
     * inserts.
     */
    fun loadLastProduct(reference: Product): Product {
        var product = Product()
        val args = arrayOf(reference.id.toString(), reference.databaseName)
        val db = userDb.writableDatabase
        val cur = db.query(
            "LastProduct",
            MediaSource.LAST_PRODUCT_COLUMNS,
            "ProductId = ? AND DatabaseName = ?",
            args,
            null,
            null,
            null,
        )
        if (cur.moveToFirst()) {
            product = lastProductFromCursor(cur)
        }
        cur.close()
        return product
    }

    /**
     * Same lookup in FavoriteProduct, limited to one row; a blank Product means none was found.
     */
    fun loadFavoriteProduct(reference: Product): Product {
        var product = Product()
        val db = userDb.writableDatabase
        val cur = db.query(
            "FavoriteProduct",
            FavoriteProductColumns.FAVORITE_PRODUCT_COLUMNS,
            "ProductId = ? AND DatabaseName = ?",
            arrayOf(reference.id.toString(), reference.databaseName),
            null,
            null,
            null,
            "1",
        )
        if (cur.moveToFirst()) {
            product = favoriteProductFromCursor(cur)
        }
        cur.close()
        return product
    }

    /**
     * Collects Recipe rows whose ProductName equals item.food_name and whose nutrition, checked on
     * a copy, agrees with item.
     */
    fun loadRecipesByProductName(item: RecipeItem): ArrayList<RecipeItem> {
        val list = ArrayList<RecipeItem>()
        val args = arrayOf(item.food_name)
        val db = userDb.writableDatabase
        val cur = db.query("Recipe", ClientColumns.RECIPE_COLUMNS, "ProductName = ?", args, null, null, null)
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                // Rows go through recipeTempFromCursor, which reads ProductName only in mode 9.
                val recipe = recipeTempFromCursor(cur)
                // The check runs on a copy that gets the row's weight and then scale(100), while
                // the untouched row is what goes into the list, so the caller gets the stored
                // values.
                val temp = recipe.copyItem()
                temp.weight = recipe.weight
                temp.scale(100)
                if (temp.isSameNutrition(item)) {
                    list.add(recipe)
                }
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Loads one Product row by _id; the NameSearch order has no effect on a single row. An unknown
     * id gives a blank Product.
     */
    fun loadProductById(id: String): Product {
        var product = Product()
        val args = arrayOf(id)
        val db = userDb.writableDatabase
        val cur = db.query("Product", ProductColumns.PRODUCT_COLUMNS, "_id = ?", args, null, null, "NameSearch")
        if (cur.moveToFirst()) {
            product = productFromCursor(cur)
        }
        cur.close()
        return product
    }

    /**
     * Lists one table picked by mode, so the element type depends on mode: FoodItem for mode 1 and
     * Product for all others. Mode 0 reads CloudProduct, 1 reads CopyPaste in _id order, 4 reads
     * EditedProduct by NameSearch, and every other mode reads FavoriteProduct by Name.
     */
    fun loadAllProducts(): ArrayList<Any> {
        val list = ArrayList<Any>()
        // One counter serves whichever branch runs; only one branch runs per call, so it always
        // starts at 0.
        var i = 0
        when (mode) {
            0 -> {
                val db = userDb.writableDatabase
                val cur2 = db.query("CloudProduct", CloudProductColumns.CLOUD_PRODUCT_COLUMNS, null, null, null, null, null)
                if (cur2.moveToFirst()) {
                    while (i < cur2.count) {
                        val product = cloudProductFromCursor(cur2)
                        if (product.isSearchable) list.add(product)
                        cur2.moveToNext()
                        i++
                    }
                }
                cur2.close()
            }
            1 -> {
                val db2 = userDb.writableDatabase
                val cur = db2.query("CopyPaste", DateUtils.COPY_PASTE_COLUMNS, null, null, null, null, "_id")
                if (cur.moveToFirst()) {
                    while (i < cur.count) {
                        val entry = copyPasteEntryFromCursor(cur)
                        if (entry.isNotKindTwo) list.add(entry)
                        cur.moveToNext()
                        i++
                    }
                }
                cur.close()
            }
            4 -> {
                val db3 = userDb.writableDatabase
                val cur3 = db3.query("EditedProduct", DiaryColumns.EDITED_PRODUCT_COLUMNS, null, null, null, null, "NameSearch")
                if (cur3.moveToFirst()) {
                    while (i < cur3.count) {
                        val product = editedProductFromCursor(cur3)
                        if (product.isSearchable) list.add(product)
                        cur3.moveToNext()
                        i++
                    }
                }
                cur3.close()
            }
            else -> {
                val db4 = userDb.writableDatabase
                val cur4 = db4.query("FavoriteProduct", FavoriteProductColumns.FAVORITE_PRODUCT_COLUMNS, null, null, null, null, "Name")
                if (cur4.moveToFirst()) {
                    while (i < cur4.count) {
                        val product = favoriteProductFromCursor(cur4)
                        // Favorites are kept only when isRecipe holds and a database name is
                        // present.
                        if (product.isRecipe && product.databaseName.isNotEmpty()) list.add(product)
                        cur4.moveToNext()
                        i++
                    }
                }
                cur4.close()
            }
        }
        return list
    }

    /**
     * The parameters come end first, but the bound array is start then end, because BETWEEN needs
     * the lower bound first: loadLastProductsBetween(end, start) matches start <= Date <= end.
     * Rows without a positive id or with an empty database name are left out.
     */
    fun loadLastProductsBetween(endDate: String, startDate: String): ArrayList<Product> {
        val list = ArrayList<Product>()
        val args = arrayOf(startDate, endDate)
        val db = userDb.writableDatabase
        val cur = db.query(
            "LastProduct",
            MediaSource.LAST_PRODUCT_COLUMNS,
            "Date BETWEEN ? AND ?",
            args,
            null,
            null,
            "Date",
        )
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val item = lastProductFromCursor(cur)
                if (item.id > 0 && item.databaseName.isNotEmpty()) {
                    list.add(item)
                }
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Matches barcodes that contain value anywhere, since value is wrapped in % for LIKE. An empty
     * value matches every row with a non-null barcode, and % or _ inside value act as wildcards.
     * The table follows mode: CloudProduct for 0, EditedProduct for 4 and Product otherwise, each
     * sorted by NameSearch.
     */
    fun searchProductsByBarcode(value: String): ArrayList<Product> {
        val list = ArrayList<Product>()
        var i = 0
        when (mode) {
            0 -> {
                val args = arrayOf("%$value%")
                val db = userDb.writableDatabase
                val cur = db.query("CloudProduct", CloudProductColumns.CLOUD_PRODUCT_COLUMNS, "Barcode LIKE ?", args, null, null, "NameSearch")
                if (cur.moveToFirst()) {
                    while (i < cur.count) {
                        val product = cloudProductFromCursor(cur)
                        if (product.isSearchable) list.add(product)
                        cur.moveToNext()
                        i++
                    }
                }
                cur.close()
            }
            4 -> {
                val args2 = arrayOf("%$value%")
                val db2 = userDb.writableDatabase
                val cur2 = db2.query("EditedProduct", DiaryColumns.EDITED_PRODUCT_COLUMNS, "Barcode LIKE ?", args2, null, null, "NameSearch")
                if (cur2.moveToFirst()) {
                    while (i < cur2.count) {
                        val product = editedProductFromCursor(cur2)
                        if (product.isSearchable) list.add(product)
                        cur2.moveToNext()
                        i++
                    }
                }
                cur2.close()
            }
            else -> {
                val condition = "Barcode LIKE ?"
                val args3 = arrayOf("%$value%")
                val db3 = userDb.writableDatabase
                val cur3 = db3.query("Product", ProductColumns.PRODUCT_COLUMNS, condition, args3, null, null, "NameSearch")
                val symbols = DecimalFormatSymbols()
                symbols.decimalSeparator = '.'
                DecimalFormat("0.000000", symbols)
                if (cur3.moveToFirst()) {
                    while (i < cur3.count) {
                        val product = productFromCursor(cur3)
                        // For Product rows that pass isRecipeCandidate, one extra Recipe query
                        // (Number equal to the product id, LIMIT 1) sets m_recipe, the same test
                        // updateRecipeFlag makes.
                        if (product.isRecipeCandidate()) {
                            product.m_recipe = CursorUtils.hasRows(
                                userDb.writableDatabase.query(
                                    "Recipe",
                                    ClientColumns.RECIPE_COLUMNS,
                                    "Number = ?",
                                    arrayOf(product.id.toString()),
                                    null,
                                    null,
                                    null,
                                    "1",
                                ),
                            )
                        }
                        if (product.isSearchable) list.add(product)
                        cur3.moveToNext()
                        i++
                    }
                }
                cur3.close()
            }
        }
        return list
    }

    /**
     * Every Diary row passing isNotKindTwo, sorted by Date text; the whole table is read into
     * memory at once.
     */
    fun loadAllDiary(): ArrayList<FoodItem> {
        val list = ArrayList<FoodItem>()
        val db = userDb.readableDatabase
        val cur = db.query("Diary", DiaryColumns.DIARY_COLUMNS, null, null, null, null, "Date")
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val item = diaryFromCursor(cur)
                if (item.isNotKindTwo) list.add(item)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Looks up the EditedProduct row of the reference's id and databaseName, at most one row; a
     * blank Product means none. markChanged reads its isCloudProduct in mode 4.
     */
    fun loadEditedProduct(reference: Product): Product {
        var product = Product()
        val db = userDb.writableDatabase
        val cur = db.query(
            "EditedProduct",
            DiaryColumns.EDITED_PRODUCT_COLUMNS,
            "ProductId = ? AND DatabaseName = ?",
            arrayOf(reference.id.toString(), reference.databaseName),
            null,
            null,
            null,
            "1",
        )
        if (cur.moveToFirst()) {
            product = editedProductFromCursor(cur)
        }
        cur.close()
        return product
    }

    /**
     * Mode 0 reads CloudProduct by _id; every other mode hands over to loadProductById on the
     * Product table. An unknown id gives a blank Product in both cases.
     */
    fun loadProductByIdMode(id: Int): Product {
        return when (mode) {
            0 -> {
                var product: Product = Product()
                val args = arrayOf(id.toString())
                val db = userDb.writableDatabase
                val cur = db.query("CloudProduct", CloudProductColumns.CLOUD_PRODUCT_COLUMNS, "_id = ?", args, null, null, "NameSearch")
                if (cur.moveToFirst()) {
                    product = cloudProductFromCursor(cur)
                }
                cur.close()
                product
            }
            else -> loadProductById(id.toString())
        }
    }

    /**
     * Loads a RecipeTemp row by _id. The loop keeps the last row read, which with a unique _id is
     * the only one; no match gives a blank RecipeItem.
     */
    fun loadRecipeTempById(id: String): RecipeItem {
        var item = RecipeItem()
        val args = arrayOf(id)
        val db = userDb.writableDatabase
        val cur = db.query("RecipeTemp", BackPressHelper.RECIPE_TEMP_COLUMNS, "_id = ?", args, null, null, null)
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                item = recipeTempFromCursor(cur)
                cur.moveToNext()
            }
        }
        cur.close()
        return item
    }

    /**
     * All RecipeTemp rows except those whose id is 0.
     */
    fun loadRecipeTemps(): ArrayList<RecipeItem> {
        val list = ArrayList<RecipeItem>()
        val db = userDb.writableDatabase
        val cur = db.query("RecipeTemp", BackPressHelper.RECIPE_TEMP_COLUMNS, null, null, null, null, null)
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val item = recipeTempFromCursor(cur)
                if (item.id != 0) list.add(item)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    fun loadMeasurementById(id: Int): Measurement {
        var measurement = Measurement()
        val db = userDb.writableDatabase
        val cur = db.query("Measurement", MeasurementColumns.MEASUREMENT_COLUMNS, "_id = ?", arrayOf(id.toString()), null, null, null)
        if (cur.moveToFirst()) {
            measurement = measurementFromCursor(cur)
        }
        cur.close()
        return measurement
    }

    /**
     * Mode 9 maps the Recipe layout and every other mode the RecipeTemp layout. Both set
     * databaseName to "User.db" and fill sourceId, sourceDatabase and sourceUuid.
     */
    fun recipeTempFromCursor(source: Cursor): RecipeItem {
        val entry: RecipeItem
        when (mode) {
            // Recipe rows carry the item name in ProductName, the owning product in Number, which
            // becomes recipeId, and sync state in Document and Action.
            9 -> {
                val id = source.getInt(source.getColumnIndexOrThrow("_id"))
                source.getString(source.getColumnIndexOrThrow("RecipeName"))
                val name = source.getString(source.getColumnIndexOrThrow("ProductName")) ?: ""
                val protein = source.getFloat(source.getColumnIndexOrThrow("Protein"))
                val fat = source.getFloat(source.getColumnIndexOrThrow("Fat"))
                val carbs = source.getFloat(source.getColumnIndexOrThrow("Uglevod"))
                val calories = source.getFloat(source.getColumnIndexOrThrow("Calorie"))
                val weight = source.getInt(source.getColumnIndexOrThrow("Weight"))
                val fiber = source.getFloat(source.getColumnIndexOrThrow("Fiber"))
                val salt = source.getFloat(source.getColumnIndexOrThrow("Salt"))
                val recipeId = source.getInt(source.getColumnIndexOrThrow("Number"))
                val document = source.getString(source.getColumnIndexOrThrow("Document")) ?: ""
                val action = source.getInt(source.getColumnIndexOrThrow("Action"))
                val sourceId = source.getInt(source.getColumnIndexOrThrow("SourceId"))
                val sourceDatabase = source.getString(source.getColumnIndexOrThrow("SourceDatabase")) ?: ""
                val sourceDocument = source.getString(source.getColumnIndexOrThrow("SourceDocument")) ?: ""
                entry = RecipeItem()
                entry.id = id
                entry.food_name = name
                entry.protein = protein
                entry.fat = fat
                entry.carboh = carbs
                entry.calorie = calories
                entry.weight = weight
                entry.databaseName = "User.db"
                entry.fiber = fiber
                entry.salt = salt
                entry.recipeId = recipeId
                entry.document = document
                entry.action = action
                entry.sourceId = sourceId
                entry.sourceDatabase = sourceDatabase
                entry.sourceUuid = sourceDocument
            }
            else -> {
                // RecipeTemp rows have Name instead of ProductName and no Number, Document or
                // Action, so those fields keep their RecipeItem defaults.
                entry = RecipeItem()
                entry.id = source.getInt(source.getColumnIndexOrThrow("_id"))
                entry.food_name = source.getString(source.getColumnIndexOrThrow("Name")) ?: ""
                entry.protein = source.getFloat(source.getColumnIndexOrThrow("Protein"))
                entry.fat = source.getFloat(source.getColumnIndexOrThrow("Fat"))
                entry.carboh = source.getFloat(source.getColumnIndexOrThrow("Uglevod"))
                entry.weight = source.getInt(source.getColumnIndexOrThrow("Weight"))
                entry.calorie = source.getFloat(source.getColumnIndexOrThrow("Calorie"))
                entry.fiber = source.getFloat(source.getColumnIndexOrThrow("Fiber"))
                entry.salt = source.getFloat(source.getColumnIndexOrThrow("Salt"))
                entry.databaseName = "User.db"
                entry.sourceId = source.getInt(source.getColumnIndexOrThrow("SourceId"))
                entry.sourceDatabase = source.getString(source.getColumnIndexOrThrow("SourceDatabase")) ?: ""
                entry.sourceUuid = source.getString(source.getColumnIndexOrThrow("SourceDocument")) ?: ""
            }
        }
        return entry
    }

    /**
     * Returns up to limit rows of the mode's table whose Action equals action: CloudProduct for 0,
     * Diary for 2, EditedProduct for 4, Measurement for 7, Product for 8 and Recipe for any other
     * mode. The element type follows the mapper, so callers cast per mode, and unlike the list
     * loaders above no row is filtered after the query.
     */
    fun loadItemsByAction(action: Int, limit: Int): ArrayList<Any> {
        val list = ArrayList<Any>()
        when (mode) {
            0 -> {
                val db = userDb.writableDatabase
                val cur = db.query(
                    "CloudProduct",
                    CloudProductColumns.CLOUD_PRODUCT_COLUMNS,
                    "Action = ?",
                    arrayOf(action.toString()),
                    null,
                    null,
                    null,
                    limit.toString(),
                )
                if (cur.moveToFirst()) {
                    for (i in 0 until cur.count) {
                        list.add(cloudProductFromCursor(cur))
                        cur.moveToNext()
                    }
                }
                cur.close()
            }
            // diaryFromCursor takes its mode-2 mapping here, because this branch runs only in mode
            // 2.
            2 -> {
                val db2 = userDb.readableDatabase
                val cur = db2.query(
                    "Diary",
                    DiaryColumns.DIARY_COLUMNS,
                    "Action = ?",
                    arrayOf(action.toString()),
                    null,
                    null,
                    null,
                    limit.toString(),
                )
                if (cur.moveToFirst()) {
                    for (i in 0 until cur.count) {
                        list.add(diaryFromCursor(cur))
                        cur.moveToNext()
                    }
                }
                cur.close()
            }
            4 -> {
                val db3 = userDb.writableDatabase
                val cur = db3.query(
                    "EditedProduct",
                    DiaryColumns.EDITED_PRODUCT_COLUMNS,
                    "Action  = ?",
                    arrayOf(action.toString()),
                    null,
                    null,
                    null,
                    limit.toString(),
                )
                if (cur.moveToFirst()) {
                    for (i in 0 until cur.count) {
                        list.add(editedProductFromCursor(cur))
                        cur.moveToNext()
                    }
                }
                cur.close()
            }
            7 -> {
                val db4 = userDb.writableDatabase
                val cur = db4.query(
                    "Measurement",
                    MeasurementColumns.MEASUREMENT_COLUMNS,
                    "Action = ?",
                    arrayOf(action.toString()),
                    null,
                    null,
                    null,
                    limit.toString(),
                )
                if (cur.moveToFirst()) {
                    for (i in 0 until cur.count) {
                        list.add(measurementFromCursor(cur))
                        cur.moveToNext()
                    }
                }
                cur.close()
            }
            8 -> {
                val db5 = userDb.writableDatabase
                val cur = db5.query(
                    "Product",
                    ProductColumns.PRODUCT_COLUMNS,
                    "Action = ?",
                    arrayOf(action.toString()),
                    null,
                    null,
                    null,
                    limit.toString(),
                )
                if (cur.moveToFirst()) {
                    for (i in 0 until cur.count) {
                        list.add(productFromCursor(cur))
                        cur.moveToNext()
                    }
                }
                cur.close()
            }
            else -> {
                val db6 = userDb.writableDatabase
                val cur = db6.query(
                    "Recipe",
                    ClientColumns.RECIPE_COLUMNS,
                    "Action = ?",
                    arrayOf(action.toString()),
                    null,
                    null,
                    null,
                    limit.toString(),
                )
                // Recipe rows go through recipeTempFromCursor, which reads the Recipe layout only
                // in mode 9.
                if (cur.moveToFirst()) {
                    for (i in 0 until cur.count) {
                        list.add(recipeTempFromCursor(cur))
                        cur.moveToNext()
                    }
                }
                cur.close()
            }
        }
        return list
    }

    /**
     * Returns the local id of the row holding document, or 0 when there is none. An empty document
     * returns 0 without a query. Mode 0 looks in CloudProduct's SyncDocument column; every other
     * mode looks in Product's Document column.
     */
    fun findIdBySyncDocument(document: String): Int {
        val db = database
        var productId = 0
        when (mode) {
            0 -> {
                if (document.isNotEmpty()) {
                    val args = arrayOf(document)
                    val writable = (db as UserDatabase).writableDatabase
                    val cur = writable.query("CloudProduct", CloudProductColumns.CLOUD_PRODUCT_COLUMNS, "SyncDocument = ?", args, null, null, null)
                    if (cur.moveToFirst()) {
                        productId = cloudProductFromCursor(cur).id
                    }
                    cur.close()
                }
                return productId
            }
            else -> {
                if (document.isNotEmpty()) {
                    val args2 = arrayOf(document)
                    val writable2 = (db as UserDatabase).writableDatabase
                    // With LIMIT 1, if several Product rows share the document, the one first by
                    // NameSearch supplies the id.
                    val cur2 = writable2.query("Product", ProductColumns.PRODUCT_COLUMNS, "Document = ?", args2, null, null, "NameSearch", "1")
                    if (cur2.moveToFirst()) {
                        productId = productFromCursor(cur2).id
                    }
                    cur2.close()
                }
                return productId
            }
        }
    }

    /**
     * Keeps one LastProduct row per ProductId and DatabaseName by deleting any existing row before
     * inserting the new one, stamped with date. SourceId and SourceDatabase repeat the id and
     * database name, and SourceDocument takes reserved_document.
     */
    fun saveLastProduct(entry: Product, date: String) {
        val cv = ContentValues()
        cv.put("Date", date)
        cv.put("Name", entry.name)
        cv.put("Protein", format.format(entry.protein))
        cv.put("Fat", format.format(entry.fat))
        cv.put("Uglevod", format.format(entry.carboh))
        cv.put("Calorie", format.format(entry.calorie))
        cv.put("ProductId", entry.id)
        cv.put("DatabaseName", entry.databaseName)
        cv.put("Barcode", entry.barcode)
        // Fiber and salt go in as doubles, not through format like the other nutrients.
        cv.put("Fiber", entry.fiber.toDouble())
        cv.put("Salt", entry.salt.toDouble())
        cv.put("Netto", entry.net_weight)
        cv.put("Serving", entry.serving_size)
        cv.put("SourceId", entry.id)
        cv.put("SourceDatabase", entry.databaseName)
        cv.put("SourceDocument", entry.reserved_document)
        val where = "ProductId = ? AND DatabaseName = ?"
        val args = arrayOf(entry.id.toString(), entry.databaseName)
        // The helper is used as a plain SQLiteOpenHelper here, so no cast happens and either
        // helper type works.
        val database = this.database
        database.writableDatabase.delete("LastProduct", where, args)
        database.writableDatabase.insert("LastProduct", null, cv)
    }

    /**
     * Same delete-then-insert as saveLastProduct, for FavoriteProduct and without a Date column.
     */
    fun saveFavoriteProduct(entry: Product) {
        val cv = ContentValues()
        cv.put("Name", entry.name)
        cv.put("Protein", format.format(entry.protein))
        cv.put("Fat", format.format(entry.fat))
        cv.put("Uglevod", format.format(entry.carboh))
        cv.put("Calorie", format.format(entry.calorie))
        cv.put("ProductId", entry.id)
        cv.put("DatabaseName", entry.databaseName)
        cv.put("Barcode", entry.barcode)
        cv.put("Fiber", entry.fiber.toDouble())
        cv.put("Salt", entry.salt.toDouble())
        cv.put("Netto", entry.net_weight)
        cv.put("Serving", entry.serving_size)
        cv.put("SourceId", entry.id)
        cv.put("SourceDatabase", entry.databaseName)
        cv.put("SourceDocument", entry.reserved_document)
        val where = "ProductId = ? AND DatabaseName = ?"
        val args = arrayOf(entry.id.toString(), entry.databaseName)
        val database = this.database
        database.writableDatabase.delete("FavoriteProduct", where, args)
        database.writableDatabase.insert("FavoriteProduct", null, cv)
    }

    /** Writes an edited product's values into its FavoriteProduct (mode 5) or LastProduct (other modes) row, if it has one. */
    fun saveChanges(entry: Product) {
        // Only name, nutrients, barcode and pack sizes are written; the key and source columns
        // stay as they are. When no row has the pair, update changes nothing and nothing is
        // inserted.
        val cv = ContentValues()
        cv.put("Name", entry.name)
        cv.put("Protein", format.format(entry.protein))
        cv.put("Fat", format.format(entry.fat))
        cv.put("Uglevod", format.format(entry.carboh))
        cv.put("Calorie", format.format(entry.calorie))
        cv.put("Barcode", entry.barcode)
        cv.put("Fiber", entry.fiber.toDouble())
        cv.put("Salt", entry.salt.toDouble())
        cv.put("Netto", entry.net_weight)
        cv.put("Serving", entry.serving_size)
        val table = if (mode == 5) "FavoriteProduct" else "LastProduct"
        val args = arrayOf(entry.id.toString(), entry.databaseName)
        database.writableDatabase.update(table, cv, "ProductId = ? AND DatabaseName = ?", args)
    }

    /**
     * Reads every Sport row sorted by NameSearch into CalorieSport objects, each tagged "User.db";
     * nothing is filtered.
     */
    fun loadSportItems(): ArrayList<CalorieSport> {
        val list = ArrayList<CalorieSport>()
        val db = userDb.writableDatabase
        val cur = db.query("Sport", DiaryColumns2.SPORT_COLUMNS, null, null, null, null, "NameSearch")
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val id = cur.getInt(cur.getColumnIndexOrThrow("_id"))
                val name = cur.getString(cur.getColumnIndexOrThrow("Name")) ?: ""
                val calories = cur.getFloat(cur.getColumnIndexOrThrow("Calorie"))
                val nameSearch = cur.getString(cur.getColumnIndexOrThrow("NameSearch")) ?: ""
                val entry = CalorieSport()
                entry.id = id
                entry.name = name
                entry.nameSearch = nameSearch
                entry.calories = calories
                entry.databaseName = "User.db"
                list.add(entry)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Upserts by _id. The insert reuses the same values including _id, so a new row keeps the
     * caller's id rather than getting one from SQLite. Action is reset to 0 on both paths, and
     * Document is written only when non-empty, so an update never clears it.
     */
    fun saveMeasurement(entry: Measurement) {
        val cv = ContentValues()
        cv.put("_id", entry.id)
        cv.put("Name", entry.name)
        // Stored so that measurementFromCursor reads it back as Used greater than 0.
        cv.put("Used", entry.is_used)
        cv.put("Color", entry.color)
        cv.put("Value", format.format(entry.value))
        if (StringUtils.isNotEmpty(entry.document)) {
            cv.put("Document", entry.document)
        }
        cv.put("Action", 0)
        val args = arrayOf(entry.id.toString())
        val db = userDb.writableDatabase
        if (db.update("Measurement", cv, "_id = ?", args) == 0) {
            userDb.writableDatabase.insert("Measurement", null, cv)
        }
    }

    /**
     * Renames a measurement and sets Action 1. The diary rows that show this name are renamed
     * separately by updateDiaryFoodNameById.
     */
    fun updateMeasurementName(measurementId: Int, name: String) {
        val cv = ContentValues()
        cv.put("Name", name)
        cv.put("Action", 1)
        val args = arrayOf(measurementId.toString())
        val db = userDb.writableDatabase
        db.update("Measurement", cv, "_id = ?", args)
    }

    /**
     * Copies the measurement's name into Food_name of all its diary rows on every date, found as
     * "Измерение" rows whose Weight equals the measurement id.
     */
    fun updateDiaryFoodNameById(entry: Measurement) {
        val args = arrayOf("Измерение", entry.id.toString())
        val cv = ContentValues()
        cv.put("Food_name", entry.name)
        val db = userDb.writableDatabase
        db.update("Diary", cv, "Priem_pishy = ? AND Weight = ?", args)
    }

    /**
     * Writes only Action, so sync state changes without touching the value or name.
     */
    fun updateMeasurementAction(entry: Measurement) {
        val cv = ContentValues()
        cv.put("Action", entry.action)
        val args = arrayOf(entry.id.toString())
        val db = userDb.writableDatabase
        db.update("Measurement", cv, "_id = ?", args)
    }

    /**
     * Stores the value as text through format, six decimals unless mode is 3 or 4, and sets Action
     * 1. An unknown id changes nothing.
     */
    fun updateMeasurementValue(value: Float, id: Int) {
        val cv = ContentValues()
        cv.put("Value", format.format(value))
        cv.put("Action", 1)
        val args = arrayOf(id.toString())
        val db = userDb.writableDatabase
        db.update("Measurement", cv, "_id = ?", args)
    }

    /**
     * Writes Document unconditionally, so an empty document clears the stored one, unlike
     * saveMeasurement.
     */
    fun updateMeasurementDocument(entry: Measurement) {
        val cv = ContentValues()
        cv.put("Document", entry.document)
        val args = arrayOf(entry.id.toString())
        val db = userDb.writableDatabase
        db.update("Measurement", cv, "_id = ?", args)
    }

    /**
     * Every Measurement row, used or not, in no set order.
     */
    fun loadAllMeasurements(): ArrayList<Measurement> {
        val list = ArrayList<Measurement>()
        val db = userDb.writableDatabase
        val cur = db.query("Measurement", MeasurementColumns.MEASUREMENT_COLUMNS, null, null, null, null, null)
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val item = measurementFromCursor(cur)
                list.add(item)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Every Product row, unsorted and unfiltered, each tagged "User.db" by productFromCursor.
     */
    fun loadAllProductsTable(): ArrayList<Product> {
        val list = ArrayList<Product>()
        val db = userDb.writableDatabase
        val cur = db.query("Product", ProductColumns.PRODUCT_COLUMNS, null, null, null, null, null)
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val item = productFromCursor(cur)
                list.add(item)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Up to limit EditedProduct rows without a document, whether the column holds empty text or
     * NULL. Both tests are needed because = '' does not match NULL in SQL.
     */
    fun loadEditedUnsynced(limit: Int): ArrayList<Product> {
        val list = ArrayList<Product>()
        val db = userDb.writableDatabase
        val cur = db.query(
            "EditedProduct",
            DiaryColumns.EDITED_PRODUCT_COLUMNS,
            "Document = '' OR Document is null",
            null,
            null,
            null,
            null,
            limit.toString(),
        )
        if (cur.moveToFirst()) {
            for (i in 0 until cur.count) {
                val item = editedProductFromCursor(cur)
                list.add(item)
                cur.moveToNext()
            }
        }
        cur.close()
        return list
    }

    /**
     * Upserts the EditedProduct row keyed by the product's id and databaseName. The insert path
     * builds a second ContentValues with the same columns and values as the update.
     */
    fun saveEditedProduct(entry: Product) {
        val args = arrayOf(entry.id.toString(), entry.databaseName)
        val cv = ContentValues()
        cv.put("Name", entry.name)
        cv.put("Protein", format.format(entry.protein))
        cv.put("Fat", format.format(entry.fat))
        cv.put("Uglevod", format.format(entry.carboh))
        cv.put("Calorie", format.format(entry.calorie))
        cv.put("NameSearch", entry.search_name)
        cv.put("ProductId", entry.id)
        cv.put("DatabaseName", entry.databaseName)
        cv.put("Barcode", entry.barcode)
        // Here fiber and salt pass through format, unlike saveLastProduct and saveFavoriteProduct.
        cv.put("Fiber", format.format(entry.fiber))
        cv.put("Salt", format.format(entry.salt))
        cv.put("Netto", entry.net_weight)
        cv.put("Serving", entry.serving_size)
        cv.put("SourceId", entry.id)
        cv.put("SourceDatabase", entry.databaseName)
        cv.put("SourceDocument", entry.reserved_document)

        val db = userDb
        if (db.writableDatabase.update("EditedProduct", cv, "ProductId = ? AND DatabaseName = ?", args) == 0) {
            val cv2 = ContentValues()
            cv2.put("Name", entry.name)
            cv2.put("Protein", format.format(entry.protein))
            cv2.put("Fat", format.format(entry.fat))
            cv2.put("Uglevod", format.format(entry.carboh))
            cv2.put("Calorie", format.format(entry.calorie))
            cv2.put("NameSearch", entry.search_name)
            cv2.put("ProductId", entry.id)
            cv2.put("DatabaseName", entry.databaseName)
            cv2.put("Barcode", entry.barcode)
            cv2.put("Fiber", format.format(entry.fiber))
            cv2.put("Salt", format.format(entry.salt))
            cv2.put("Netto", entry.net_weight)
            cv2.put("Serving", entry.serving_size)
            cv2.put("SourceId", entry.id)
            cv2.put("SourceDatabase", entry.databaseName)
            cv2.put("SourceDocument", entry.reserved_document)
            db.writableDatabase.insert("EditedProduct", null, cv2)
        }
    }

    /**
     * Returns the day's "Комментарий дня" row, or a freshly constructed FoodItem when there is
     * none, without the date and Priem_pishy that loadNormDiary fills in.
     */
    fun loadDayComment(date: String): FoodItem {
        var entry = FoodItem()
        val args = arrayOf(date, "Комментарий дня")
        val db = userDb.readableDatabase
        val cur = db.query("Diary", DiaryColumns.DIARY_COLUMNS, "Date = ? AND Priem_pishy = ?", args, null, null, null)
        if (cur.moveToFirst()) {
            entry = diaryFromCursor(cur)
        }
        cur.close()
        return entry
    }

    /**
     * Rewrites Priem_pishy on every row named oldName across all dates; totals are not touched. If
     * newName is already in use, the two sets of rows end up under one name.
     */
    fun renameMeal(oldName: String, newName: String) {
        val args = arrayOf(oldName)
        val cv = ContentValues()
        cv.put("Priem_pishy", newName)
        userDb.writableDatabase.update("Diary", cv, "Priem_pishy = ?", args)
    }

    fun setPhysicalAndStrengthMeals() {
        var args = arrayOf("Физическая нагрузка")
        var cv = ContentValues()
        cv.put("Priem_pishy", "Физическая нагрузка")
        val db = userDb.writableDatabase
        db.update("Diary", cv, "Priem_pishy = ?", args)
        args = arrayOf("Силовое упражнение")
        cv = ContentValues()
        cv.put("Priem_pishy", "Силовое упражнение")
        db.update("Diary", cv, "Priem_pishy = ?", args)
    }

    /**
     * Always inserts and never updates: no _id is put, so SQLite assigns one even when entry.id is
     * set. The day's totals are dropped first, and Document and Action are written as the entry
     * holds them. Returns the new row id, or -1 when the insert fails.
     */
    fun insertDiaryEntry(entry: FoodItem): Long {
        deleteDiaryTotals(entry.date)
        val cv = ContentValues()
        cv.put("Date", entry.date)
        cv.put("Priem_pishy", entry.priem_pishy)
        cv.put("Food_name", entry.food_name)
        cv.put("Protein", format.format(entry.protein))
        cv.put("Fat", format.format(entry.fat))
        cv.put("Uglevod", format.format(entry.carboh))
        cv.put("Weight", entry.weight)
        cv.put("Calorie", format.format(entry.calorie))
        cv.put("Fiber", format.format(entry.fiber))
        cv.put("Salt", format.format(entry.salt))
        cv.put("Document", entry.note)
        cv.put("Action", entry.action)
        cv.put("SourceId", entry.sourceId)
        cv.put("SourceDatabase", entry.sourceDatabase)
        cv.put("SourceDocument", entry.sourceUuid)
        return userDb.writableDatabase.insert("Diary", null, cv)
    }

    /**
     * Inserts a Sport row with calories formatted by mode; duplicate names are not checked.
     */
    fun insertSportItem(sportItem: CalorieSport) {
        val cv = ContentValues()
        cv.put("Name", sportItem.name)
        cv.put("Calorie", format.format(sportItem.calories))
        cv.put("NameSearch", sportItem.nameSearch)
        userDb.writableDatabase.insert("Sport", null, cv)
    }

    /**
     * Inserts a RecipeTemp row that gets a new id from SQLite; fiber and salt are stored as given,
     * not formatted.
     */
    fun insertRecipeTemp(item: RecipeItem) {
        val cv = ContentValues()
        cv.put("Name", item.food_name)
        cv.put("Protein", format.format(item.protein))
        cv.put("Fat", format.format(item.fat))
        cv.put("Uglevod", format.format(item.carboh))
        cv.put("Calorie", format.format(item.calorie))
        cv.put("Weight", item.weight)
        cv.put("Fiber", item.fiber)
        cv.put("Salt", item.salt)
        cv.put("SourceId", item.sourceId)
        cv.put("SourceDatabase", item.sourceDatabase)
        cv.put("SourceDocument", item.sourceUuid)
        userDb.writableDatabase.insert("RecipeTemp", null, cv)
    }

    /**
     * Upserts a RecipeTemp row. The mode parameter shadows the field: 1 keys on Name, and any
     * other value keys on _id, which clause and clauseArgs already hold before the checks.
     */
    fun saveRecipeTemp(item: RecipeItem, mode: Int) {
        var clause = "_id = ?"
        var clauseArgs = arrayOf(item.id.toString())
        if (mode != 0) {
            if (mode == 1) {
                clause = "Name = ?"
                clauseArgs = arrayOf(item.food_name)
            }
        } else {
            clause = "_id = ?"
            clauseArgs = arrayOf(item.id.toString())
        }
        val cv = ContentValues()
        cv.put("_id", item.id)
        cv.put("Name", item.food_name)
        cv.put("Protein", format.format(item.protein))
        cv.put("Fat", format.format(item.fat))
        cv.put("Uglevod", format.format(item.carboh))
        cv.put("Calorie", format.format(item.calorie))
        cv.put("Weight", item.weight)
        cv.put("Fiber", item.fiber)
        cv.put("Salt", item.salt)
        cv.put("SourceId", item.sourceId)
        cv.put("SourceDatabase", item.sourceDatabase)
        cv.put("SourceDocument", item.sourceUuid)
        // With the name key, _id is dropped so the update cannot change ids and an insert gets a
        // new id; with the id key, an insert reuses item.id. Example: saveRecipeTemp(item, 1) with
        // food_name "Soup" updates every row named "Soup", or adds one when there is none.
        if (mode == 1) {
            cv.remove("_id")
        }
        if (userDb.writableDatabase.update("RecipeTemp", cv, clause, clauseArgs) == 0) {
            userDb.writableDatabase.insert("RecipeTemp", null, cv)
        }
    }

    /**
     * Mode 9 updates the Recipe row by _id, sets RecipeName and RecipeNameSearch to empty strings
     * and writes Document only when non-empty; every other mode updates the RecipeTemp row by _id.
     * Neither path inserts when nothing matches.
     */
    fun updateRecipeItem(item: RecipeItem) {
        if (mode == 9) {
            val cv = ContentValues()
            cv.put("RecipeName", "")
            cv.put("ProductName", item.food_name)
            cv.put("Protein", format.format(item.protein))
            cv.put("Fat", format.format(item.fat))
            cv.put("Uglevod", format.format(item.carboh))
            cv.put("Calorie", format.format(item.calorie))
            cv.put("Weight", item.weight)
            cv.put("RecipeNameSearch", "")
            cv.put("Number", item.recipeId)
            cv.put("Fiber", item.fiber)
            cv.put("Salt", item.salt)
            if (item.document.isNotEmpty()) {
                cv.put("Document", item.document)
            }
            cv.put("Action", item.action)
            cv.put("SourceId", item.sourceId)
            cv.put("SourceDatabase", item.sourceDatabase)
            cv.put("SourceDocument", item.sourceUuid)
            val args = arrayOf(item.id.toString())
            val db = userDb.writableDatabase
            db.update("Recipe", cv, "_id = ?", args)
        } else {
            val cv2 = ContentValues()
            cv2.put("Name", item.food_name)
            cv2.put("Protein", format.format(item.protein))
            cv2.put("Fat", format.format(item.fat))
            cv2.put("Uglevod", format.format(item.carboh))
            cv2.put("Calorie", format.format(item.calorie))
            cv2.put("Weight", item.weight)
            cv2.put("Fiber", item.fiber)
            cv2.put("Salt", item.salt)
            cv2.put("SourceId", item.sourceId)
            cv2.put("SourceDatabase", item.sourceDatabase)
            cv2.put("SourceDocument", item.sourceUuid)
            val args2 = arrayOf(item.id.toString())
            val db2 = userDb.writableDatabase
            db2.update("RecipeTemp", cv2, "_id = ?", args2)
        }
    }

    /**
     * Writes only Action on one Recipe row by _id, regardless of mode.
     */
    fun updateRecipeAction(item: RecipeItem) {
        val cv = ContentValues()
        cv.put("Action", item.action)
        val args = arrayOf(item.id.toString())
        val db = userDb.writableDatabase
        db.update("Recipe", cv, "_id = ?", args)
    }

    /**
     * Writes Document on one Recipe row by _id, including an empty value.
     */
    fun updateRecipeDocument(item: RecipeItem) {
        val cv = ContentValues()
        cv.put("Document", item.document)
        val args = arrayOf(item.id.toString())
        val db = userDb.writableDatabase
        db.update("Recipe", cv, "_id = ?", args)
    }

    /**
     * Inserts product into the Product table through a second instance, sets product.id to the new
     * row id, and for a recipe stores each item as a Recipe row whose Number is that id.
     */
    fun saveRecipe(product: Product, items: ArrayList<RecipeItem>) {
        val cloudDatabase = database as UserDatabase
        // Mode 8 sends insertProduct to its else branch, the Product table, and formats the
        // product with six decimals whatever this instance's mode is; the items below use this
        // instance's format.
        val copy = NutritionDatabase(cloudDatabase, 8)
        // The row id is narrowed to Int. A failed insert gives -1, which then becomes product.id
        // and every item's Number.
        val recipeId = copy.insertProduct(product).toInt()
        product.id = recipeId
        if (product.isRecipe) {
            for (item in items) {
                val cv = ContentValues()
                cv.put("RecipeName", product.name)
                cv.put("ProductName", item.food_name)
                cv.put("Protein", format.format(item.protein))
                cv.put("Fat", format.format(item.fat))
                cv.put("Uglevod", format.format(item.carboh))
                cv.put("Calorie", format.format(item.calorie))
                cv.put("Weight", item.weight)
                cv.put("RecipeNameSearch", product.search_name)
                // Number is stored as the id's text; loadRecipeItems, updateRecipeFlag and the
                // barcode search bind the id's string form against it.
                cv.put("Number", recipeId.toString())
                cv.put("Fiber", item.fiber)
                cv.put("Salt", item.salt)
                cv.put("Document", item.document)
                cv.put("Action", item.action)
                cv.put("SourceId", item.sourceId)
                cv.put("SourceDatabase", item.sourceDatabase)
                cv.put("SourceDocument", item.sourceUuid)
                cloudDatabase.writableDatabase.insert("Recipe", null, cv)
            }
            DecimalFormat("0.000000", FormatUtils.symbols('.'))
            // After the items are written, all RecipeTemp rows are deleted, not only those of this
            // recipe; this happens only when isRecipe holds.
            cloudDatabase.writableDatabase.delete("RecipeTemp", null, null)
        }
    }

    /**
     * Stores product.sync_document where the mode's table keeps it: SyncDocument in CloudProduct
     * for 0, Document in EditedProduct keyed by id and databaseName for 4, and Document in Product
     * otherwise.
     */
    fun updateSyncDocument(product: Product) {
        val db = database
        when (mode) {
            0 -> {
                val cv = ContentValues()
                cv.put("SyncDocument", product.sync_document)
                val args = arrayOf(product.id.toString())
                val db3 = (db as UserDatabase).writableDatabase
                db3.update("CloudProduct", cv, "_id = ?", args)
            }
            4 -> {
                val cv2 = ContentValues()
                cv2.put("Document", product.sync_document)
                val args = arrayOf(product.id.toString(), product.databaseName)
                val db2 = (db as UserDatabase).writableDatabase
                db2.update("EditedProduct", cv2, "ProductId = ? AND DatabaseName = ?", args)
            }
            else -> {
                val cv2 = ContentValues()
                cv2.put("Document", product.sync_document)
                val args = arrayOf(product.id.toString())
                val db2 = (db as UserDatabase).writableDatabase
                db2.update("Product", cv2, "_id = ?", args)
            }
        }
    }

    /**
     * Writes product.action into the same table and key that updateSyncDocument uses for each
     * mode.
     */
    fun updateProductAction(product: Product) {
        val db = database
        when (mode) {
            0 -> {
                val cv = ContentValues()
                cv.put("Action", product.action)
                val args = arrayOf(product.id.toString())
                (db as UserDatabase).writableDatabase.update("CloudProduct", cv, "_id = ?", args)
            }
            4 -> {
                val cv = ContentValues()
                cv.put("Action", product.action)
                val args = arrayOf(product.id.toString(), product.databaseName)
                (db as UserDatabase).writableDatabase.update("EditedProduct", cv, "ProductId = ? AND DatabaseName = ?", args)
            }
            else -> {
                val cv = ContentValues()
                cv.put("Action", product.action)
                val args = arrayOf(product.id.toString())
                (db as UserDatabase).writableDatabase.update("Product", cv, "_id = ?", args)
            }
        }
    }

    /**
     * Inserts into CloudProduct in mode 0, where Locale, DatabaseName, Document and SyncDocument
     * are separate columns, or into Product in every other mode, where sync_document goes into
     * Document. No _id is put, so product.id is ignored; returns the new row id or -1.
     */
    fun insertProduct(product: Product): Long {
        return when (mode) {
            0 -> {
                val cv = ContentValues()
                cv.put("Name", product.name)
                cv.put("Protein", format.format(product.protein.toDouble()))
                cv.put("Fat", format.format(product.fat.toDouble()))
                cv.put("Uglevod", format.format(product.carboh.toDouble()))
                cv.put("Calorie", format.format(product.calorie.toDouble()))
                cv.put("NameSearch", product.search_name)
                cv.put("Barcode", product.barcode)
                cv.put("Locale", product.locale)
                cv.put("Document", product.document)
                cv.put("DatabaseName", product.databaseName)
                // Fiber and salt are stored as plain doubles, while the four main nutrients go
                // through format.
                cv.put("Fiber", product.fiber.toDouble())
                cv.put("Salt", product.salt.toDouble())
                cv.put("SyncDocument", product.sync_document)
                cv.put("Action", product.action)
                cv.put("Netto", product.net_weight)
                cv.put("Serving", product.serving_size)
                cv.put("ReservedDocument", product.reserved_document)
                (this.database as UserDatabase).writableDatabase.insert("CloudProduct", null, cv)
            }
            else -> {
                val cv = ContentValues()
                cv.put("Name", product.name)
                cv.put("Protein", format.format(product.protein.toDouble()))
                cv.put("Fat", format.format(product.fat.toDouble()))
                cv.put("Uglevod", format.format(product.carboh.toDouble()))
                cv.put("Calorie", format.format(product.calorie.toDouble()))
                cv.put("NameSearch", product.search_name)
                cv.put("Barcode", product.barcode)
                cv.put("Fiber", product.fiber.toDouble())
                cv.put("Salt", product.salt.toDouble())
                cv.put("Document", product.sync_document)
                cv.put("Action", product.action)
                cv.put("Netto", product.net_weight)
                cv.put("Serving", product.serving_size)
                cv.put("ReservedDocument", product.reserved_document)
                (this.database as UserDatabase).writableDatabase.insert("Product", null, cv)
            }
        }
    }

    /**
     * Mode 0 updates CloudProduct by _id; mode 5 updates FavoriteProduct and every other mode
     * LastProduct, both keyed by ProductId and DatabaseName. No path inserts when nothing matches.
     */
    fun updateProduct(product: Product) {
        when (mode) {
            0 -> {
                val cv = ContentValues()
                cv.put("Name", product.name)
                cv.put("Protein", format.format(product.protein.toDouble()))
                cv.put("Fat", format.format(product.fat.toDouble()))
                cv.put("Uglevod", format.format(product.carboh.toDouble()))
                cv.put("Calorie", format.format(product.calorie.toDouble()))
                cv.put("NameSearch", product.search_name)
                cv.put("Barcode", product.barcode)
                cv.put("Locale", product.locale)
                cv.put("Document", product.document)
                cv.put("DatabaseName", product.databaseName)
                cv.put("Fiber", product.fiber.toDouble())
                cv.put("Salt", product.salt.toDouble())
                // SyncDocument and ReservedDocument are written only when non-empty, so an update
                // with blank values keeps the stored ones.
                if (StringUtils.isNotEmpty(product.sync_document)) cv.put("SyncDocument", product.sync_document)
                cv.put("Action", product.action)
                cv.put("Netto", product.net_weight)
                cv.put("Serving", product.serving_size)
                if (StringUtils.isNotEmpty(product.reserved_document)) cv.put("ReservedDocument", product.reserved_document)
                val args = arrayOf(product.id.toString())
                val writableDatabase = (this.database as UserDatabase).writableDatabase
                writableDatabase.update("CloudProduct", cv, "_id = ?", args)
            }
            5 -> {
                val cv3 = ContentValues()
                cv3.put("Name", product.name)
                cv3.put("Protein", format.format(product.protein.toDouble()))
                cv3.put("Fat", format.format(product.fat.toDouble()))
                cv3.put("Uglevod", format.format(product.carboh.toDouble()))
                cv3.put("Calorie", format.format(product.calorie.toDouble()))
                cv3.put("ProductId", product.id)
                cv3.put("DatabaseName", product.databaseName)
                cv3.put("Barcode", product.barcode)
                cv3.put("Fiber", product.fiber.toDouble())
                cv3.put("Salt", product.salt.toDouble())
                cv3.put("Netto", product.net_weight)
                cv3.put("Serving", product.serving_size)
                cv3.put("SourceId", product.id)
                cv3.put("SourceDatabase", product.databaseName)
                cv3.put("SourceDocument", product.reserved_document)
                val args2 = arrayOf(product.id.toString(), product.databaseName)
                val writableDatabase2 = (this.database as UserDatabase).writableDatabase
                writableDatabase2.update("FavoriteProduct", cv3, "ProductId = ? AND DatabaseName = ?", args2)
            }
            else -> {
                val cv3 = ContentValues()
                cv3.put("Name", product.name)
                cv3.put("Protein", format.format(product.protein.toDouble()))
                cv3.put("Fat", format.format(product.fat.toDouble()))
                cv3.put("Uglevod", format.format(product.carboh.toDouble()))
                cv3.put("Calorie", format.format(product.calorie.toDouble()))
                cv3.put("ProductId", product.id)
                cv3.put("DatabaseName", product.databaseName)
                cv3.put("Barcode", product.barcode)
                cv3.put("Fiber", product.fiber.toDouble())
                cv3.put("Salt", product.salt.toDouble())
                cv3.put("Netto", product.net_weight)
                cv3.put("Serving", product.serving_size)
                cv3.put("SourceId", product.id)
                cv3.put("SourceDatabase", product.databaseName)
                cv3.put("SourceDocument", product.reserved_document)
                val args2 = arrayOf(product.id.toString(), product.databaseName)
                val writableDatabase2 = (this.database as UserDatabase).writableDatabase
                writableDatabase2.update("LastProduct", cv3, "ProductId = ? AND DatabaseName = ?", args2)
            }
        }
    }

    /**
     * Updates the Product table row with the product's _id whatever the mode, forces Action 1, and
     * returns the number of changed rows, 0 for an unknown id. Document and ReservedDocument are
     * overwritten only with non-empty values.
     */
    fun updateCloudProduct(product: Product): Int {
        val cv = ContentValues()
        cv.put("Name", product.name)
        cv.put("Protein", format.format(product.protein.toDouble()))
        cv.put("Fat", format.format(product.fat.toDouble()))
        cv.put("Uglevod", format.format(product.carboh.toDouble()))
        cv.put("Calorie", format.format(product.calorie.toDouble()))
        cv.put("NameSearch", product.search_name)
        cv.put("Barcode", product.barcode)
        cv.put("Fiber", product.fiber.toDouble())
        cv.put("Salt", product.salt.toDouble())
        if (StringUtils.isNotEmpty(product.sync_document)) cv.put("Document", product.sync_document)
        cv.put("Action", 1)
        cv.put("Netto", product.net_weight)
        cv.put("Serving", product.serving_size)
        if (StringUtils.isNotEmpty(product.reserved_document)) cv.put("ReservedDocument", product.reserved_document)
        val args = arrayOf(product.id.toString())
        val writableDatabase = (this.database as UserDatabase).writableDatabase
        return writableDatabase.update("Product", cv, "_id = ?", args)
    }

    /**
     * Returns the ingredient rows of one recipe: Recipe rows whose Number equals the recipe's id,
     * leaving out rows with Action 2, the value markChanged sets on removal. Rows are mapped by
     * recipeTempFromCursor, which reads the Recipe layout in mode 9.
     */
    fun loadRecipeItems(recipe: Product): ArrayList<RecipeItem> {
        val list = ArrayList<RecipeItem>()
        val args = arrayOf(recipe.id.toString())
        val writableDatabase = (this.database as UserDatabase).writableDatabase
        val cursor = writableDatabase.query("Recipe", ClientColumns.RECIPE_COLUMNS, "Number = ?", args, null, null, null)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val recipeItem = recipeTempFromCursor(cursor)
                if (recipeItem.action != 2) {
                    list.add(recipeItem)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Sets m_recipe, only for products passing isRecipeCandidate, to whether at least one Recipe
     * row has Number equal to the product's id; other products keep their current flag.
     */
    fun updateRecipeFlag(product: Product) {
        if (product.isRecipeCandidate()) {
            val args = arrayOf(product.id.toString())
            val writableDatabase = (this.database as UserDatabase).writableDatabase
            val cursor = writableDatabase.query("Recipe", ClientColumns.RECIPE_COLUMNS, "Number = ?", args, null, null, null, "1")
            val hasRecipe = CursorUtils.hasRows(cursor)
            product.m_recipe = hasRecipe
        }
    }

    companion object {

        /**
         * Maps the current Measurement row; Used becomes true for any value above 0, and null text
         * becomes an empty string.
         */
        @JvmStatic
        fun measurementFromCursor(cur: Cursor): Measurement {
            val entry = Measurement()
            val id = cur.getInt(cur.getColumnIndexOrThrow("_id"))
            val name = cur.getString(cur.getColumnIndexOrThrow("Name")) ?: ""
            val used = cur.getInt(cur.getColumnIndexOrThrow("Used")) > 0
            val color = cur.getString(cur.getColumnIndexOrThrow("Color")) ?: ""
            val value = cur.getFloat(cur.getColumnIndexOrThrow("Value"))
            val document = cur.getString(cur.getColumnIndexOrThrow("Document")) ?: ""
            val action = cur.getInt(cur.getColumnIndexOrThrow("Action"))
            entry.id = id
            entry.name = name
            entry.is_used = used
            entry.color = color
            entry.value = value
            entry.document = document
            entry.action = action
            return entry
        }

        /**
         * Maps a CloudProduct row. An empty DatabaseName is replaced with "UserCloud.db", and
         * sourceHash is set to 1, where productFromCursor sets 2.
         */
        @JvmStatic
        fun cloudProductFromCursor(source: Cursor): Product {
            val product = Product()
            val id = source.getInt(source.getColumnIndex("_id"))
            val name = source.getString(source.getColumnIndex("Name")) ?: ""
            val protein = source.getFloat(source.getColumnIndex("Protein"))
            val fat = source.getFloat(source.getColumnIndex("Fat"))
            val carbs = source.getFloat(source.getColumnIndex("Uglevod"))
            val calories = source.getFloat(source.getColumnIndex("Calorie"))
            val searchName = source.getString(source.getColumnIndex("NameSearch")) ?: ""
            val barcode = source.getString(source.getColumnIndex("Barcode")) ?: ""
            val locale = source.getString(source.getColumnIndex("Locale")) ?: ""
            val document = source.getString(source.getColumnIndex("Document")) ?: ""
            var databaseName = source.getString(source.getColumnIndex("DatabaseName")) ?: ""
            val fiber = source.getFloat(source.getColumnIndex("Fiber"))
            val salt = source.getFloat(source.getColumnIndex("Salt"))
            val syncDocument = source.getString(source.getColumnIndex("SyncDocument")) ?: ""
            val action = source.getInt(source.getColumnIndex("Action"))
            val netWeight = source.getInt(source.getColumnIndex("Netto"))
            val servingSize = source.getInt(source.getColumnIndex("Serving"))
            val reservedDocument = source.getString(source.getColumnIndexOrThrow("ReservedDocument")) ?: ""
            if (StringUtils.isEmpty(databaseName)) {
                databaseName = "UserCloud.db"
            }
            product.id = id
            product.name = name
            product.protein = protein
            product.fat = fat
            product.carboh = carbs
            product.calorie = calories
            product.search_name = searchName
            product.barcode = barcode
            product.locale = locale
            product.document = document
            product.databaseName = databaseName
            product.fiber = fiber
            product.salt = salt
            product.sync_document = syncDocument
            product.action = action
            product.net_weight = netWeight
            product.serving_size = servingSize
            product.reserved_document = reservedDocument
            product.sourceHash = 1
            return product
        }

        /**
         * Maps an EditedProduct row back to the product it edits: SourceId wins over ProductId
         * when positive and SourceDatabase over DatabaseName when non-empty, so SourceId 0 with
         * ProductId 42 gives id 42. Document becomes sync_document, SourceDocument becomes
         * reserved_document, and isEdited is set.
         */
        @JvmStatic
        fun editedProductFromCursor(source: Cursor): Product {
            val product = Product()
            val name = source.getString(source.getColumnIndexOrThrow("Name")) ?: ""
            val protein = source.getFloat(source.getColumnIndexOrThrow("Protein"))
            val fat = source.getFloat(source.getColumnIndexOrThrow("Fat"))
            val carbs = source.getFloat(source.getColumnIndexOrThrow("Uglevod"))
            val calories = source.getFloat(source.getColumnIndexOrThrow("Calorie"))
            val searchName = source.getString(source.getColumnIndexOrThrow("NameSearch")) ?: ""
            val productId = source.getInt(source.getColumnIndexOrThrow("ProductId"))
            val databaseName = source.getString(source.getColumnIndexOrThrow("DatabaseName")) ?: ""
            val barcode = source.getString(source.getColumnIndexOrThrow("Barcode")) ?: ""
            val fiber = source.getFloat(source.getColumnIndexOrThrow("Fiber"))
            val salt = source.getFloat(source.getColumnIndexOrThrow("Salt"))
            val document = source.getString(source.getColumnIndexOrThrow("Document")) ?: ""
            val action = source.getInt(source.getColumnIndexOrThrow("Action"))
            val netWeight = source.getInt(source.getColumnIndexOrThrow("Netto"))
            val servingSize = source.getInt(source.getColumnIndexOrThrow("Serving"))
            // Example: "Info_en.db" loses ".db", then "Info", then "_", leaving "en". Names
            // without "Info" leave locale at its default.
            if (databaseName.contains("Info")) {
                // The locale is taken from the database file name.
                product.locale = databaseName.replace(".db", "").replace("Info", "").replace("_", "")
            }
            val sourceId = source.getInt(source.getColumnIndexOrThrow("SourceId"))
            val sourceDatabase = source.getString(source.getColumnIndexOrThrow("SourceDatabase")) ?: ""
            val sourceDocument = source.getString(source.getColumnIndexOrThrow("SourceDocument")) ?: ""
            product.name = name
            product.protein = protein
            product.fat = fat
            product.carboh = carbs
            product.calorie = calories
            product.search_name = searchName
            product.id = if (sourceId > 0) sourceId else productId
            product.databaseName = if (StringUtils.isNotEmpty(sourceDatabase)) sourceDatabase else databaseName
            product.isEdited = true
            product.barcode = barcode
            product.fiber = fiber
            product.salt = salt
            product.sync_document = document
            product.action = action
            product.net_weight = netWeight
            product.serving_size = servingSize
            product.reserved_document = sourceDocument
            return product
        }

        /**
         * Maps a Product row; databaseName is always "User.db" and sourceHash is 2, against the 1
         * set by cloudProductFromCursor.
         */
        @JvmStatic
        fun productFromCursor(source: Cursor): Product {
            val product = Product()
            val id = source.getInt(source.getColumnIndexOrThrow("_id"))
            val name = source.getString(source.getColumnIndexOrThrow("Name")) ?: ""
            val protein = source.getFloat(source.getColumnIndexOrThrow("Protein"))
            val fat = source.getFloat(source.getColumnIndexOrThrow("Fat"))
            val carbs = source.getFloat(source.getColumnIndexOrThrow("Uglevod"))
            val calories = source.getFloat(source.getColumnIndexOrThrow("Calorie"))
            val searchName = source.getString(source.getColumnIndexOrThrow("NameSearch")) ?: ""
            val barcode = source.getString(source.getColumnIndexOrThrow("Barcode")) ?: ""
            val fiber = source.getFloat(source.getColumnIndexOrThrow("Fiber"))
            val salt = source.getFloat(source.getColumnIndexOrThrow("Salt"))
            val document = source.getString(source.getColumnIndexOrThrow("Document")) ?: ""
            val action = source.getInt(source.getColumnIndexOrThrow("Action"))
            val netWeight = source.getInt(source.getColumnIndexOrThrow("Netto"))
            val servingSize = source.getInt(source.getColumnIndexOrThrow("Serving"))
            val reservedDocument = source.getString(source.getColumnIndexOrThrow("ReservedDocument")) ?: ""
            product.id = id
            product.name = name
            product.protein = protein
            product.fat = fat
            product.carboh = carbs
            product.calorie = calories
            product.search_name = searchName
            product.databaseName = "User.db"
            product.barcode = barcode
            product.fiber = fiber
            product.salt = salt
            product.sync_document = document
            product.action = action
            product.net_weight = netWeight
            product.serving_size = servingSize
            product.reserved_document = reservedDocument
            product.sourceHash = 2
            return product
        }

        /**
         * Maps a FavoriteProduct row with the same id and database preference as
         * editedProductFromCursor. SourceDocument fills both sync_document and reserved_document,
         * and no search name, action or locale is read.
         */
        @JvmStatic
        fun favoriteProductFromCursor(cur: Cursor): Product {
            val product = Product()
            val name = cur.getString(cur.getColumnIndexOrThrow("Name")) ?: ""
            val protein = cur.getFloat(cur.getColumnIndexOrThrow("Protein"))
            val fat = cur.getFloat(cur.getColumnIndexOrThrow("Fat"))
            val carbs = cur.getFloat(cur.getColumnIndexOrThrow("Uglevod"))
            val calories = cur.getFloat(cur.getColumnIndexOrThrow("Calorie"))
            val productId = cur.getInt(cur.getColumnIndexOrThrow("ProductId"))
            val databaseName = cur.getString(cur.getColumnIndexOrThrow("DatabaseName")) ?: ""
            val barcode = cur.getString(cur.getColumnIndexOrThrow("Barcode")) ?: ""
            val fiber = cur.getFloat(cur.getColumnIndexOrThrow("Fiber"))
            val salt = cur.getFloat(cur.getColumnIndexOrThrow("Salt"))
            val netWeight = cur.getInt(cur.getColumnIndexOrThrow("Netto"))
            val servingSize = cur.getInt(cur.getColumnIndexOrThrow("Serving"))
            val sourceDatabase = cur.getString(cur.getColumnIndexOrThrow("SourceDatabase")) ?: ""
            val sourceDocument = cur.getString(cur.getColumnIndexOrThrow("SourceDocument")) ?: ""
            val sourceId = cur.getInt(cur.getColumnIndexOrThrow("SourceId"))
            product.id = if (sourceId > 0) sourceId else productId
            product.name = name
            product.protein = protein
            product.fat = fat
            product.carboh = carbs
            product.calorie = calories
            product.databaseName = if (StringUtils.isNotEmpty(sourceDatabase)) sourceDatabase else databaseName
            product.barcode = barcode
            product.fiber = fiber
            product.salt = salt
            product.net_weight = netWeight
            product.serving_size = servingSize
            product.sync_document = sourceDocument
            product.reserved_document = sourceDocument
            return product
        }

        /**
         * Same mapping for LastProduct; its Date column is not read into the product.
         */
        @JvmStatic
        fun lastProductFromCursor(cur: Cursor): Product {
            val product = Product()
            val name = cur.getString(cur.getColumnIndexOrThrow("Name")) ?: ""
            val protein = cur.getFloat(cur.getColumnIndexOrThrow("Protein"))
            val fat = cur.getFloat(cur.getColumnIndexOrThrow("Fat"))
            val carbs = cur.getFloat(cur.getColumnIndexOrThrow("Uglevod"))
            val calories = cur.getFloat(cur.getColumnIndexOrThrow("Calorie"))
            val productId = cur.getInt(cur.getColumnIndexOrThrow("ProductId"))
            val databaseName = cur.getString(cur.getColumnIndexOrThrow("DatabaseName")) ?: ""
            val barcode = cur.getString(cur.getColumnIndexOrThrow("Barcode")) ?: ""
            val fiber = cur.getFloat(cur.getColumnIndexOrThrow("Fiber"))
            val salt = cur.getFloat(cur.getColumnIndexOrThrow("Salt"))
            val netWeight = cur.getInt(cur.getColumnIndexOrThrow("Netto"))
            val servingSize = cur.getInt(cur.getColumnIndexOrThrow("Serving"))
            val sourceDatabase = cur.getString(cur.getColumnIndexOrThrow("SourceDatabase")) ?: ""
            val sourceDocument = cur.getString(cur.getColumnIndexOrThrow("SourceDocument")) ?: ""
            val sourceId = cur.getInt(cur.getColumnIndexOrThrow("SourceId"))
            product.id = if (sourceId > 0) sourceId else productId
            product.name = name
            product.protein = protein
            product.fat = fat
            product.carboh = carbs
            product.calorie = calories
            product.databaseName = if (StringUtils.isNotEmpty(sourceDatabase)) sourceDatabase else databaseName
            product.barcode = barcode
            product.fiber = fiber
            product.salt = salt
            product.net_weight = netWeight
            product.serving_size = servingSize
            product.sync_document = sourceDocument
            product.reserved_document = sourceDocument
            return product
        }

        /**
         * Maps a CopyPaste row with its lower-case column names into a FoodItem. These rows carry
         * no date, note or action, so those fields keep their defaults, and groupId is not read.
         */
        @JvmStatic
        fun copyPasteEntryFromCursor(cur: Cursor): FoodItem {
            val obj = FoodItem()
            obj.id = cur.getInt(cur.getColumnIndexOrThrow("_id"))
            obj.priem_pishy = cur.getString(cur.getColumnIndexOrThrow("priemPishy")) ?: ""
            obj.food_name = cur.getString(cur.getColumnIndexOrThrow("name")) ?: ""
            obj.protein = cur.getFloat(cur.getColumnIndexOrThrow("protein"))
            obj.fat = cur.getFloat(cur.getColumnIndexOrThrow("fat"))
            obj.carboh = cur.getFloat(cur.getColumnIndexOrThrow("carboh"))
            obj.weight = cur.getInt(cur.getColumnIndexOrThrow("weight"))
            obj.calorie = cur.getFloat(cur.getColumnIndexOrThrow("calorie"))
            obj.fiber = cur.getFloat(cur.getColumnIndexOrThrow("fiber")).toDouble()
            obj.salt = cur.getFloat(cur.getColumnIndexOrThrow("salt"))
            obj.sourceId = cur.getInt(cur.getColumnIndexOrThrow("SourceId"))
            obj.sourceDatabase = cur.getString(cur.getColumnIndexOrThrow("SourceDatabase")) ?: ""
            obj.sourceUuid = cur.getString(cur.getColumnIndexOrThrow("SourceDocument")) ?: ""
            return obj
        }
    }
}
