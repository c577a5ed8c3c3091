/*
 * Reads and writes the rows of one local SQLite database, reached through dbHelper. The data
 * covers diary eatings, portions, deleted products, meals, norms and their formulas, norm
 * schedules, fit activity segments, ratings, favourite and last sports, notifications and
 * key-value preferences. Companion functions turn the current cursor row into a model object, and
 * instance methods build ContentValues and run update, insert or delete against a named table. The
 * variant fixed at construction decides which table getAllItems, getByAction, rowExists and
 * syncProduct touch, so callers of those methods need an instance made with a matching variant,
 * and some methods create such instances themselves. Most records carry Document and Action
 * columns: most list reads drop rows whose Action is 2, and the remove paths for formulas, fit
 * segments, portions and ratings delete a row whose Document is empty but only set Action 2 on one
 * that has a Document.
 */
package unnamed

import android.content.ContentValues
import android.database.Cursor
import android.graphics.Color
import com.obvolix.caloriecount.objects.Tare as TareItem
import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar

/**
 * Each instance keeps only the database helper and the variant. Every method fetches the database
 * from dbHelper on each call and keeps no cursor, list or cache between calls, so instances can be
 * created freely for a single operation, as readNorm, getNormById and replaceNorm do.
 */
class NutritionDao : StringUtils {

    /**
     * Set once by the constructor and never changed. In getAllItems, 6 reads Meals, 8 reads Norm,
     * 10 reads Portion, 12 reads Rating and any other value reads Tare. rowExists reads Meals for
     * 6 and Norm otherwise. Casts such as (it as MealRecord) in nextMealId only succeed when the
     * instance's variant selects the matching table.
     */
    val variant: Int
    /**
     * The source of both readableDatabase and writableDatabase. Most methods, including several
     * plain reads, take writableDatabase; the preference loaders take readableDatabase.
     */
    val dbHelper: UserDatabase

    constructor(dbHelper: UserDatabase, variant: Int) : super() {
        this.variant = variant
        this.dbHelper = dbHelper
        when(variant) {
            3, 8, 11 -> {}
            else -> {
                val symbols = FormatUtils.decimalSymbols('.')
                DecimalFormat("0.000000", symbols)
            }
        }
    }

    constructor(dbHelper: UserDatabase, variant: Int, skipFormat: Boolean) : super() {
        this.variant = variant
        this.dbHelper = dbHelper
    }

    // The settings calls as callers name them (settingsDao/settingsRepo of UserDatabase).
    val helper: UserDatabase get() = dbHelper
    val openHelper: UserDatabase get() = dbHelper
    /**
     * Goes through loadIntPreference, so the IntSetting passed in is also changed when a row with
     * its Type and Name exists, and the returned Int is that setting's intValue.
     */
    fun getInt(setting: IntSetting): Int = loadIntPreference(setting)
    /**
     * Writes the setting's current intValue as text with Action 1, updating by Name and inserting
     * when no row has that name.
     */
    fun putInt(setting: IntSetting) = saveIntPreference(setting)
    fun getLong(setting: LongSetting): Long = loadLongPreference(setting)
    fun putLong(setting: LongSetting) = saveLongPreference(setting)
    /**
     * Matches by Name alone, whatever the Type. The typed loaders below match Type and Name
     * together, so this can report true for a row that they would not find.
     */
    fun contains(name: String): Boolean = preferenceExists(name)
    fun setLastRunDate(date: String) = saveLastRunDate(date)
    fun setGoogleFitLastRead(time: Long) = saveGoogleFitLastRead(time)
    fun setGoogleFitReceiveActivities(receive: Boolean) = saveGoogleFitReceiveActivities(receive)
    fun setBirthdate(date: String) = saveBirthdate(date)
    fun setWeight(weight: Double) = saveWeight(weight)
    fun setLastEating(name: String) = saveLastEating(name)
    fun setProteinPercent(percent: Double) = saveProteinPercent(percent)
    fun setFatPercent(percent: Double) = saveFatPercent(percent)
    /**
     * The carbohydrate setters delegate to the uglevod savers, so these values land in the
     * preferences named 'uglevod.percent' and 'uglevod.energy', the names loadUglevodEnergy
     * queries.
     */
    fun setCarbohydratePercent(percent: Double) = saveUglevodPercent(percent)
    fun setProteinEnergy(energy: Number) = saveProteinEnergy(energy.toDouble())
    fun setFatEnergy(energy: Number) = saveFatEnergy(energy.toDouble())
    fun setCarbohydrateEnergy(energy: Number) = saveUglevodEnergy(energy.toDouble())
    fun setGenderId(genderId: Int) = saveGender(genderId)
    /**
     * Returns the same value as loadWeight, the Float preference named weightFloat, not anything
     * read from the Norm table.
     */
    fun loadDefaultNorm(): Double = loadWeight()
    // The sport list's names: the profile weight, favourite and last sports.
    val defaultValue: Double get() = loadWeight()
    fun addFavorite(item: SportItem) = saveFavoriteSport(item)
    fun loadFavorites(): ArrayList<SportItem> = getFavoriteSports()
    fun deleteFavorite(item: SportItem) = deleteFavoriteSport(item)
    /**
     * Stores the sport in LastSport with the given date, replacing any row that has the same sport
     * id, sport type and database name.
     */
    fun saveLastProduct(item: SportItem, date: String) = saveLastSport(item, date)
    fun deleteLastProduct(item: SportItem) = deleteLastSport(item)
    // The sync screen's names: the subscription stamps and the ciphered reward points.
    fun getExpiryStamp(): Long = loadLongSettingOne()
    fun getCheckStamp(): Long = loadLongSettingTwo()
    fun getCipheredPoints(): String = loadAdReward()

    /**
     * The readers map the cursor's current row and never move the cursor, so each caller positions
     * it with moveToFirst and moveToNext. getColumnIndexOrThrow throws IllegalArgumentException
     * when the query's projection lacks a column a reader needs, so each reader only works with
     * the column list its callers query.
     */
    companion object {
        // A null Document becomes empty text. The Action integer goes through applyAction rather
        // than a plain assignment, as in every reader here.
        @JvmStatic
        fun readNormSchedule(cursor: Cursor): ScheduleEntry {
            val historyItem = ScheduleEntry()
            historyItem.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
            historyItem.normId = cursor.getInt(cursor.getColumnIndexOrThrow("Norm"))
            historyItem.document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
            val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
            historyItem.applyAction(action)
            return historyItem
        }

        // Reads every column of a GoogleFit row: Constant and Document fall back to empty text
        // when null, StartTime and EndTime are Longs, Calorie a Float and Steps an Int, and Date
        // is passed on as the cursor returns it.
        @JvmStatic
        fun readFitActivity(cursor: Cursor): ActivitySegment {
            val historyItem = ActivitySegment()
            val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
            val date = cursor.getString(cursor.getColumnIndexOrThrow("Date"))
            val constant = cursor.getString(cursor.getColumnIndexOrThrow("Constant")) ?: ""
            val startTime = cursor.getLong(cursor.getColumnIndexOrThrow("StartTime"))
            val endTime = cursor.getLong(cursor.getColumnIndexOrThrow("EndTime"))
            val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
            val steps = cursor.getInt(cursor.getColumnIndexOrThrow("Steps"))
            val document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
            val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
            historyItem.id = id
            historyItem.date = date
            historyItem.constant = constant
            historyItem.startTime = startTime
            historyItem.endTime = endTime
            historyItem.calorie = calorie
            historyItem.steps = steps
            historyItem.document = document
            historyItem.applyAction(action)
            return historyItem
        }

        // Fills the caller's entry instead of returning a new one, so loadNormFormulas can hand in
        // a NormFormula built with its own argument and keep that object untouched when no row
        // matched. When a row is found, Type from the row overwrites result.type.
        @JvmStatic
        fun fillFormula(cursor: Cursor, result: FormulaEntry) {
            val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
            val type = cursor.getInt(cursor.getColumnIndexOrThrow("Type"))
            val norm = cursor.getInt(cursor.getColumnIndexOrThrow("Norm"))
            val weight = cursor.getDouble(cursor.getColumnIndexOrThrow("Weight"))
            val protein = cursor.getDouble(cursor.getColumnIndexOrThrow("Protein"))
            val fat = cursor.getDouble(cursor.getColumnIndexOrThrow("Fat"))
            val uglevod = cursor.getDouble(cursor.getColumnIndexOrThrow("Uglevod"))
            val percent = cursor.getDouble(cursor.getColumnIndexOrThrow("Percent"))
            val document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
            val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
            val calorie = cursor.getInt(cursor.getColumnIndexOrThrow("Calorie"))
            result.id = id
            result.type = type
            result.normId = norm
            // Weight is read as a double and truncated by toInt, so a stored 2.9 becomes 2 and
            // -0.5 becomes 0. Calorie, unlike the nutrient columns, is read straight as an Int.
            result.weight = weight.toInt()
            result.protein = protein
            result.fat = fat
            result.uglevod = uglevod
            result.percent = percent
            result.calorie = calorie
            result.document = document
            result.applyAction(action)
        }

        // Reads a Portion row and returns it with productId and databaseName taken from the Source
        // columns when those are filled.
        @JvmStatic
        fun readPortion(cursor: Cursor): PortionItem {
            val portionItem = PortionItem()
            val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
            val weight = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))
            val productId = cursor.getInt(cursor.getColumnIndexOrThrow("ProductId"))
            val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
            val document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
            val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
            val sourceId = cursor.getInt(cursor.getColumnIndexOrThrow("SourceId"))
            val sourceDatabase = cursor.getString(cursor.getColumnIndexOrThrow("SourceDatabase")) ?: ""
            val sourceDocument = cursor.getString(cursor.getColumnIndexOrThrow("SourceDocument")) ?: ""
            portionItem.id = id
            portionItem.name = name
            portionItem.weight = weight
            // SourceId wins only when it is above 0: ProductId 5 with SourceId 12 gives productId
            // 12, while SourceId 0 keeps 5. The database name follows the same rule, using hasText
            // on SourceDatabase.
            portionItem.productId =
                if (sourceId > 0) sourceId
                else productId
            portionItem.databaseName =
                if (StringUtils.hasText(sourceDatabase)) sourceDatabase
                else databaseName
            portionItem.document = document
            portionItem.applyAction(action)
            portionItem.sourceDocument = sourceDocument
            return portionItem
        }

        // The entry's id comes from ProductId, not from the table's _id, and its search name comes
        // from NameSearch through applySearchName. The result is therefore keyed the same way
        // saveDeletedProduct and isProductDeleted match rows.
        @JvmStatic
        fun readDeletedProduct(cursor: Cursor): FoodEntry {
            val entry = FoodEntry()
            val productName = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch")) ?: ""
            val productId = cursor.getInt(cursor.getColumnIndexOrThrow("ProductId"))
            val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
            val document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
            val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
            entry.id = productId
            entry.applySearchName(productName)
            entry.databaseName = databaseName
            entry.document = document
            entry.applyAction(action)
            return entry
        }

        // Text columns fall back to empty text when null. StartTime goes through applyStartTime
        // while EndTime is assigned directly, and Locale is copied as stored.
        @JvmStatic
        fun readMeal(cursor: Cursor): MealRecord {
            val mealId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
            val mealName = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
            val mealAlias = cursor.getString(cursor.getColumnIndexOrThrow("Alias")) ?: ""
            val mealLocale = cursor.getString(cursor.getColumnIndexOrThrow("Locale")) ?: ""
            val mealPosition = cursor.getInt(cursor.getColumnIndexOrThrow("Position"))
            val dateString = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
            val mealAction = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
            val mealStartTime = cursor.getInt(cursor.getColumnIndexOrThrow("StartTime"))
            val mealEndTime = cursor.getInt(cursor.getColumnIndexOrThrow("EndTime"))
            val meal = MealRecord()
            meal.id = mealId
            meal.name = mealName
            meal.alias = mealAlias
            meal.locale = mealLocale
            meal.position = mealPosition
            meal.document = dateString
            meal.applyAction(mealAction)
            meal.applyStartTime(mealStartTime)
            meal.endTime = mealEndTime
            return meal
        }

        // Number is the value addMissingMeals later uses as a list index, and Date is copied as
        // the cursor returns it, so a null Date is not replaced by empty text.
        @JvmStatic
        fun readEating(cursor: Cursor): FoodItem {
            val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
            val number = cursor.getInt(cursor.getColumnIndexOrThrow("Number"))
            val date = cursor.getString(cursor.getColumnIndexOrThrow("Date"))
            val document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
            val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
            val eating = FoodItem()
            eating.id = id
            eating.name = name
            eating.date = date
            eating.number = number
            eating.document = document
            eating.applyAction(action)
            return eating
        }

        // The same Source-column rule as readPortion: SourceId above 0 replaces ItemId, and a
        // SourceDatabase with text replaces DatabaseName. SourceDocument is copied either way.
        @JvmStatic
        fun readRating(cursor: Cursor): RatingEntry {
            val ratingId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
            val ratingCategory = cursor.getString(cursor.getColumnIndexOrThrow("Category")) ?: ""
            val rating = cursor.getInt(cursor.getColumnIndexOrThrow("Rating"))
            val itemId = cursor.getInt(cursor.getColumnIndexOrThrow("ItemId"))
            val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
            val document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
            val sourceId = cursor.getInt(cursor.getColumnIndexOrThrow("SourceId"))
            val sourceDatabase = cursor.getString(cursor.getColumnIndexOrThrow("SourceDatabase")) ?: ""
            val sourceDocument = cursor.getString(cursor.getColumnIndexOrThrow("SourceDocument")) ?: ""
            val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
            val connectionSettings = RatingEntry()
            connectionSettings.id = ratingId
            connectionSettings.category = ratingCategory
            connectionSettings.rating = rating
            connectionSettings.itemId =
                if (sourceId > 0) sourceId
                else itemId
            connectionSettings.databaseName =
                if (StringUtils.hasText(sourceDatabase)) sourceDatabase
                else databaseName
            connectionSettings.sourceDocument = sourceDocument
            connectionSettings.document = document
            connectionSettings.applyAction(action)
            return connectionSettings
        }

        // All four text columns fall back to empty text, and Value stays a string; no parsing by
        // Type happens here.
        @JvmStatic
        fun readPreference(cursor: Cursor): PreferenceRow {
            val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
            val type = cursor.getString(cursor.getColumnIndexOrThrow("Type")) ?: ""
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            val document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
            val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
            val entry = PreferenceRow()
            entry.name = name
            entry.type = type
            entry.value = value
            entry.document = document
            entry.applyAction(action)
            return entry
        }

    }

    /**
     * Kept outside the companion because it needs dbHelper: each Norm is built around a new
     * NutritionDao of variant 11 on the same helper. Calorie, Color and Formula are read as Int,
     * and Protein, Fat and Uglevod as Float. Formulas are not loaded here; getNormById,
     * getNormByDocument, loadFirstNorm and the variant 8 branch of getAllItems call
     * loadNormFormulas afterwards.
     */
    fun readNorm(c: Cursor): Norm {
        val dao = NutritionDao(dbHelper, 11)
        val norm = Norm(dao)
        val normId = c.getInt(c.getColumnIndexOrThrow("_id"))
        val normName = c.getString(c.getColumnIndexOrThrow("Name")) ?: ""
        val normCalorie = c.getInt(c.getColumnIndexOrThrow("Calorie"))
        val normProtein = c.getFloat(c.getColumnIndexOrThrow("Protein"))
        val normFat = c.getFloat(c.getColumnIndexOrThrow("Fat"))
        val normUglevod = c.getFloat(c.getColumnIndexOrThrow("Uglevod"))
        val normColor = c.getInt(c.getColumnIndexOrThrow("Color"))
        val normFormula = c.getInt(c.getColumnIndexOrThrow("Formula"))
        val normDocument = c.getString(c.getColumnIndexOrThrow("Document")) ?: ""
        val normAction = c.getInt(c.getColumnIndexOrThrow("Action"))
        norm.id = normId
        norm.name = normName
        norm.calorie = normCalorie
        norm.protein = normProtein
        norm.fat = normFat
        norm.uglevod = normUglevod
        norm.color = normColor
        norm.formula = normFormula
        norm.document = normDocument
        norm.applyAction(normAction)
        return norm
    }

    /**
     * Matches by Name alone, so Eatings rows with the old name are renamed on every date at once.
     * When no row has that name nothing changes and nothing is inserted.
     */
    fun renameEating(name: String, newName: String) {
        val args = arrayOf(name)
        val values = ListUtils.valuesOf("Name", newName)
        val db = dbHelper.writableDatabase
        db.update("Eatings", values, "Name = ?", args)
    }

    /**
     * Writes only Document for the row with this _id. Each table here has a pair like this one and
     * updateEatingAction, which change one column by id without touching the others.
     */
    fun updateEatingDocument(eating: FoodItem) {
        val values = ContentValues()
        values.put("Document", eating.document)
        val args = arrayOf(eating.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Eatings", values, "_id = ?", args)
    }

    /**
     * Upserts by Name and Date rather than _id: the row for that name on that date is updated, and
     * when update reports 0 rows the same values are inserted. The number argument, not
     * eating.number, is stored, and Action comes from the eating.
     */
    fun updateEating(eating: FoodItem, number: Int) {
        val values = ContentValues()
        values.put("Name", eating.name)
        values.put("Number", number)
        values.put("Date", eating.date)
        // Document is included only when hasDocument is true, so an update otherwise keeps the
        // stored Document, and an insert leaves the column at its table default.
        if (eating.hasDocument()) {
            values.put("Document", eating.document)
        }
        values.put("Action", eating.action)
        val args = arrayOf(eating.name, eating.date)
        val dao = this
        val dbHelper = dao.dbHelper
        val db = dbHelper.writableDatabase
        val selection = "Name = ? AND Date = ?"
        val update = db.update("Eatings", values, selection, args)
        if (update == 0) {
            db.insert("Eatings", null, values)
        }
    }

    /**
     * The same Name and Date upsert as updateEating, but Action is set to 1 on every call and
     * Document is never written.
     */
    fun saveEating(number: Int, name: String, date: String) {
        val values = ContentValues()
        values.put("Name", name)
        values.put("Number", number)
        values.put("Date", date)
        values.put("Action", 1)
        val args = arrayOf(name, date)
        val dao = this
        val dbHelper = dao.dbHelper
        val db = dbHelper.writableDatabase
        val selection = "Name = ? AND Date = ?"
        val update = db.update("Eatings", values, selection, args)
        if (update == 0) {
            db.insert("Eatings", null, values)
        }
    }

    /**
     * Copies eating.action into the row with this _id and nothing else.
     */
    fun updateEatingAction(eating: FoodItem) {
        val values = ContentValues()
        values.put("Action", eating.action)
        val args = arrayOf(eating.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Eatings", values, "_id = ?", args)
    }

    /**
     * Removes the row outright. Within this class syncProduct calls it only for portions whose
     * Document is empty; those with a Document go to markPortionDeleted instead.
     */
    fun deletePortion(portion: PortionItem) {
        val args = arrayOf(portion.id.toString())
        val db = dbHelper.writableDatabase
        db.delete("Portion", "_id = ?", args)
    }

    /**
     * Updates by _id. SourceId and SourceDatabase are written from the same productId and
     * databaseName as ProductId and DatabaseName, so readPortion returns these ids whichever of
     * the two column pairs it picks.
     */
    fun updatePortion(portion: PortionItem) {
        val values = ContentValues()
        values.put("Name", portion.name)
        values.put("Weight", portion.weight)
        values.put("ProductId", portion.productId)
        values.put("DatabaseName", portion.databaseName)
        values.put("Document", portion.document)
        values.put("Action", portion.action)
        values.put("SourceId", portion.productId)
        values.put("SourceDatabase", portion.databaseName)
        values.put("SourceDocument", portion.sourceDocument)
        val args = arrayOf(portion.id.toString())
        val dao = this
        val dbHelper = dao.dbHelper
        val db = dbHelper.writableDatabase
        db.update("Portion", values, "_id = ?", args)
    }

    fun updatePortionDocument(portion: PortionItem) {
        val values = ContentValues()
        values.put("Document", portion.document)
        val args = arrayOf(portion.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Portion", values, "_id = ?", args)
    }

    fun updatePortionAction(portion: PortionItem) {
        val values = ContentValues()
        values.put("Action", portion.action)
        val args = arrayOf(portion.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Portion", values, "_id = ?", args)
    }

    /** The same for a product row of User.db or its cloud tables. */
    fun updatePortionFromProduct(portion: PortionItem, product: Product) {
        // Copies only id, databaseName and document into a new FoodEntry. Its sourceDocument stays
        // at the FoodEntry default, so the overload below uses product.document whenever that has
        // text.
        val entry = FoodEntry()
        entry.id = product.id
        entry.databaseName = product.databaseName
        entry.document = product.document
        updatePortionFromProduct(portion, entry)
    }

    /**
     * Points the portion at the product: ProductId and SourceId take product.id, and DatabaseName
     * and SourceDatabase take its databaseName. Name, Weight, Document and Action still come from
     * the portion, and the row is matched by the portion's _id.
     */
    fun updatePortionFromProduct(portion: PortionItem, product: FoodEntry) {
        val values = ContentValues()
        values.put("Name", portion.name)
        values.put("Weight", portion.weight)
        values.put("ProductId", product.id)
        values.put("DatabaseName", product.databaseName)
        values.put("Document", portion.document)
        values.put("Action", portion.action)
        values.put("SourceId", product.id)
        values.put("SourceDatabase", product.databaseName)
        // The product's own Document is preferred when it has text; otherwise its sourceDocument
        // is stored. For example, a product with Document empty and sourceDocument "x" writes "x".
        val sourceDocument =
            if (StringUtils.hasText(product.document)) product.document
            else product.sourceDocument
        values.put("SourceDocument", sourceDocument)
        val args = arrayOf(portion.id.toString())
        val dao = this
        val dbHelper = dao.dbHelper
        val db = dbHelper.writableDatabase
        db.update("Portion", values, "_id = ?", args)
    }

    /**
     * The database assigns the new _id. Source columns are filled from productId and databaseName,
     * as in updatePortion.
     */
    fun insertPortion(portion: PortionItem) {
        val values = ContentValues()
        values.put("Name", portion.name)
        values.put("Weight", portion.weight)
        values.put("ProductId", portion.productId)
        values.put("DatabaseName", portion.databaseName)
        values.put("Document", portion.document)
        values.put("Action", portion.action)
        values.put("SourceId", portion.productId)
        values.put("SourceDatabase", portion.databaseName)
        values.put("SourceDocument", portion.sourceDocument)
        val db = dbHelper.writableDatabase
        db.insert("Portion", null, values)
    }

    /**
     * The insert counterpart of updatePortionFromProduct, with the same choice of ids, database
     * name and SourceDocument.
     */
    fun insertPortionFromProduct(portion: PortionItem, product: FoodEntry) {
        val values = ContentValues()
        values.put("Name", portion.name)
        values.put("Weight", portion.weight)
        values.put("ProductId", product.id)
        values.put("DatabaseName", product.databaseName)
        values.put("Document", portion.document)
        values.put("Action", portion.action)
        values.put("SourceId", product.id)
        values.put("SourceDatabase", product.databaseName)
        val sourceDocument =
            if (StringUtils.hasText(product.document)) product.document
            else product.sourceDocument
        values.put("SourceDocument", sourceDocument)
        val db = dbHelper.writableDatabase
        db.insert("Portion", null, values)
    }

    /**
     * Sets Action 2 and keeps the row with its Document. getPortionsForProduct, updateHasPortions
     * and the variant 10 branch of getAllItems then treat it as gone.
     */
    fun markPortionDeleted(portion: PortionItem) {
        val values = ContentValues()
        values.put("Action", 2)
        val args = arrayOf(portion.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Portion", values, "_id = ?", args)
    }

    /**
     * Stores a DeletedProduct row keyed by ProductId and DatabaseName.
     */
    fun saveDeletedProduct(product: FoodEntry) {
        // A product whose databaseName has no text is not recorded at all, so isProductDeleted
        // stays false for it.
        if (StringUtils.isEmptyText(product.databaseName)) {
            return
        }
        val values = ContentValues()
        values.put("NameSearch", product.searchName)
        values.put("ProductId", product.id)
        values.put("DatabaseName", product.databaseName)
        if (product.hasDocument()) {
            values.put("Document", product.document)
        }
        values.put("Action", product.action)
        val args = arrayOf(
            product.id.toString(),
            product.databaseName)
        val dao = this
        val dbHelper = dao.dbHelper
        val db = dbHelper.writableDatabase
        val selection = "ProductId = ? AND DatabaseName = ?"
        val update = db.update("DeletedProduct", values, selection, args)
        if (update == 0) {
            db.insert("DeletedProduct", null, values)
        }
    }

    /**
     * Removes what belongs to a product, with the table chosen by variant.
     */
    fun syncProduct(product: FoodEntry) {
        when(variant) {
            // Variant 10 walks every portion of the product that is not already Action 2. Portions
            // with an empty Document are deleted, and the rest are set to Action 2.
            10 -> {
                getPortionsForProduct(product).forEach {
                    val portion = it as PortionItem
                    if (portion.document.length == 0) {
                        deletePortion(portion)
                    } else {
                        markPortionDeleted(portion)
                    }
                }
            }
            else -> {
                // Every other variant handles the product's one Rating row the same way, checking
                // its Document with isEmptyText. When no Rating row exists, getRatingForProduct
                // returns an entry that was never stored, and deleteRating then matches by
                // whatever id that entry carries.
                val rating = getRatingForProduct(product)
                if (StringUtils.isEmptyText(rating.document)) {
                    deleteRating(rating)
                } else {
                    markRatingDeleted(rating)
                }
            }
        }
    }

    /**
     * Matches on ProductId and DatabaseName, the same key saveDeletedProduct writes, and changes
     * only Document. updateDeletedProductAction does the same for Action.
     */
    fun updateDeletedProductDocument(product: FoodEntry) {
        val values = ContentValues()
        values.put("Document", product.document)
        val args = arrayOf(
            product.id.toString(),
            product.databaseName)
        val db = dbHelper.writableDatabase
        val selection = "ProductId = ? AND DatabaseName = ?"
        db.update("DeletedProduct", values, selection, args)
    }

    fun updateDeletedProductAction(product: FoodEntry) {
        val values = ContentValues()
        values.put("Action", product.action)
        val args = arrayOf(
            product.id.toString(),
            product.databaseName)
        val db = dbHelper.writableDatabase
        val selection = "ProductId = ? AND DatabaseName = ?"
        db.update("DeletedProduct", values, selection, args)
    }

    /**
     * True when any DeletedProduct row has this id and database name, whatever its Action. The
     * NameSearch ordering does not change the answer.
     */
    fun isProductDeleted(product: FoodEntry): Boolean {
        val args = arrayOf(
            product.id.toString(),
            product.databaseName)
        val db = dbHelper.writableDatabase
        val selection = "ProductId = ? AND DatabaseName = ?"
        val c = db.query(
            "DeletedProduct",
            StringUtils.deletedProductColumns,
            selection,
            args,
            null,
            null,
            "NameSearch")
        return KeyFormatter.hasRows(c)
    }

    /**
     * Updates by _id and sets Action to 1 on every call, whatever meal.action holds. Locale is not
     * among the written columns, so it stays as stored.
     */
    fun updateMeal(meal: Meal) {
        val values = ContentValues()
        values.put("Name", meal.name)
        values.put("Alias", meal.alias)
        values.put("Position", meal.position)
        if (meal.hasDocument()) {
            values.put("Document", meal.document)
        }
        // Document is written only when hasDocument is true, so an empty one never overwrites a
        // stored value.
        values.put("Action", 1)
        values.put("StartTime", meal.startTime)
        values.put("EndTime", meal.endTime)
        val args = arrayOf(meal.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Meals", values, "_id = ?", args)
    }

    fun updateMeals(meals: List<Meal>) {
        // Each meal is read back by its id and written only when a compared field differs.
        // Unchanged meals therefore keep their stored Action, and Document takes no part in the
        // comparison.
        meals.forEach {
            val meal = it
            // A meal missing from the table comes back as an empty MealRecord. That makes it
            // differ, and updateMeal then matches no row.
            val compare = getMealById(meal.id)
            if (meal.id != compare.id
                || meal.name != compare.name
                || meal.alias != compare.alias
                || meal.locale != compare.locale
                || meal.position != compare.position
                || meal.startTime != compare.startTime
                || meal.endTime != compare.endTime) {
                updateMeal(meal)
            }
        }
    }

    fun updateMealAction(meal: MealRecord) {
        val values = ContentValues()
        values.put("Action", meal.action)
        val args = arrayOf(meal.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Meals", values, "_id = ?", args)
    }

    fun updateMealDocument(meal: MealRecord) {
        val values = ContentValues()
        values.put("Document", meal.document)
        val args = arrayOf(meal.id.toString())
        dbHelper.writableDatabase
            .update("Meals", values, "_id = ?", args)
    }

    /**
     * Deletes by _id without looking at Document, unlike the remove paths that keep documented
     * rows with Action 2.
     */
    fun deleteMeal(meal: MealRecord) {
        val args = arrayOf(meal.id.toString())
        val db = dbHelper.writableDatabase
        db.delete("Meals", "_id = ?", args)
    }

    /**
     * The caller supplies _id, and nextMealId gives one above every meal that is not Action 2. A
     * new meal starts with Action 0.
     */
    fun insertMeal(meal: Meal) {
        val values = ContentValues()
        values.put("_id", meal.id)
        values.put("Name", meal.name)
        values.put("Alias", meal.alias)
        // Locale is written only when it has text, so an empty locale leaves the column at its
        // table default.
        if (meal.locale.length != 0) {
            values.put("Locale", meal.locale)
        }
        values.put("Position", meal.position)
        values.put("StartTime", meal.startTime)
        values.put("EndTime", meal.endTime)
        if (meal.hasDocument()) {
            values.put("Document", meal.document)
        }
        values.put("Action", 0)
        val db = dbHelper.writableDatabase
        db.insert("Meals", null, values)
    }

    fun nextMealId(): Int {
        // The scan starts at 10, so the id returned is never below 11. Rows flagged Action 2 are
        // skipped by getAllItems, so they do not raise the maximum. The cast to MealRecord
        // needs variant 6, where getAllItems reads Meals.
        var max = 10
        getAllItems().forEach {
            val id = (it as MealRecord).id
            if (id > max) {
                max = id
            }
        }
        // With live meal ids 3, 12 and 15 the result is 16; with no live meals it is 11.
        max++
        return max
    }

    /**
     * Returns an empty MealRecord when no row has this id.
     */
    fun getMealById(id: Int): MealRecord {
        val args = arrayOf(id.toString())
        val db = dbHelper.writableDatabase
        val cursor = db.query("Meals", CalorieCalculator.mealColumns, "_id = ?", args, null, null, null)
        var meal = MealRecord()
        if (cursor.moveToFirst()) {
            meal = readMeal(cursor)
        }
        cursor.close()
        return meal
    }

    /**
     * Requires variant 6 for the cast. Rows with Action 2 are already dropped by getAllItems, so
     * this lists the remaining meals whose isActive is false.
     */
    fun getInactiveMeals(): ArrayList<MealRecord> {
        val meals = ArrayList<MealRecord>()
        getAllItems().forEach {
            val item = it as MealRecord
            if (!item.isActive()) {
                meals.add(item)
            }
        }
        return meals
    }

    /**
     * Returns the blank Norm built around a variant 11 dao when no row has this id, and
     * loadNormFormulas still runs for that blank norm using whatever id it carries.
     */
    fun getNormById(id: Int): Norm {
        val dao = NutritionDao(dbHelper, 11)
        var norm = Norm(dao)
        val args = arrayOf(id.toString())
        val db = dbHelper.writableDatabase
        val cursor = db.query("Norm", NormColumns.normColumns, "_id = ?", args, null, null, null)
        if (cursor.moveToFirst()) {
            norm = readNorm(cursor)
        }
        cursor.close()
        loadNormFormulas(norm)
        return norm
    }

    /**
     * Loads at most one Formulas row of Type 0 and one of Type 1 for the norm's id and attaches
     * them as primaryFormula and secondaryFormula. A missing row leaves the freshly built
     * NormFormula as it was constructed, apart from the calorie rule below.
     */
    fun loadNormFormulas(norm: Norm) {
        val dbHelper = this.dbHelper
        val formula = NormFormula(0)
        val db = dbHelper.writableDatabase
        val cursor = db.query(
            "Formulas",
            FormulaColumns.columns,
            "Type = ? AND Norm = ?",
            arrayOf(
                0.toString(),
                norm.id.toString()), null, null, null, 1.toString())
        if (cursor.moveToFirst()) {
            fillFormula(cursor, formula)
        }
        cursor.close()
        // The primary formula inherits the norm's calorie when the norm has one and the formula
        // gave 0. For example, a norm with calorie 2000 and no Type 0 row gets a primary formula
        // with calorie 2000; a formula that stored 1800 keeps 1800.
        if (norm.calorie > 0 && formula.calorie == 0) {
            formula.calorie = norm.calorie
        }
        norm.primaryFormula = formula
        val secondFormula = NormFormula(1)
        val cursor1 = dbHelper.writableDatabase.query("Formulas", FormulaColumns.columns, "Type = ? AND Norm = ?", arrayOf(
            1.toString(),
            norm.id.toString()), null, null, null, 1.toString())
        // Whenever a Type 1 row exists its weight is forced to 1, overriding the truncated Weight
        // from fillFormula. When no row exists, weight keeps the NormFormula default.
        if (cursor1.moveToFirst()) {
            fillFormula(cursor1, secondFormula)
            secondFormula.weight = 1
        }
        cursor1.close()
        norm.secondaryFormula = secondFormula
    }

    /**
     * Matches by Type and Norm rather than _id, so in effect one row per type per norm is updated.
     * Returns the number of rows changed, which saveFirstNormFormula and saveSecondNormFormula use
     * to decide whether to insert.
     */
    fun updateFormula(formula: FormulaEntry): Int {
        val args = arrayOf(
            formula.type.toString(),
            formula.normId.toString())
        val values = ContentValues()
        values.put("Type", formula.type)
        values.put("Norm", formula.normId)
        values.put("Weight", formula.weight)
        values.put("Protein", formula.protein)
        values.put("Fat", formula.fat)
        values.put("Uglevod", formula.uglevod)
        values.put("Calorie", formula.calorie)
        values.put("Percent", formula.percent)
        // Document and Action 1 are written only when the formula has a document. Without one, the
        // stored Document and Action are left as they are.
        if (formula.document.length > 0) {
            values.put("Document", formula.document)
            values.put("Action", 1)
        }
        val db = dbHelper.writableDatabase
        val update = db.update("Formulas", values, "Type = ? AND Norm = ?", args)
        return update
    }

    /**
     * Inserts a new formula row with Action 0; the database assigns _id.
     */
    fun insertFormula(formula: FormulaEntry) {
        val values = ContentValues()
        values.put("Type", formula.type)
        values.put("Norm", formula.normId)
        values.put("Weight", formula.weight)
        values.put("Protein", formula.protein)
        values.put("Fat", formula.fat)
        values.put("Uglevod", formula.uglevod)
        values.put("Calorie", formula.calorie)
        values.put("Percent", formula.percent)
        if (formula.document.length > 0) {
            values.put("Document", formula.document)
        }
        values.put("Action", 0)
        // Nothing is inserted unless normId is above 0, so a formula not yet tied to a norm is not
        // stored, and the insert path in saveFirstNormFormula does nothing for norm id 0.
        if (formula.normId > 0) {
            val db = dbHelper.writableDatabase
            db.insert("Formulas", null, values)
        }
    }

    /**
     * Deletes the row by _id when its Document is empty; otherwise keeps it and sets Action 2 for
     * the same _id.
     */
    fun removeFormula(formula: FormulaEntry) {
        val args: Array<String>
        if (formula.document.length == 0) {
            deleteFormula(formula)
        } else {
            val values = ContentValues()
            values.put("Action", 2)
            args = arrayOf(formula.id.toString())
            val db = dbHelper.writableDatabase
            db.update("Formulas", values, "_id = ?", args)
        }
    }

    fun deleteFormula(formula: FormulaEntry) {
        val args = arrayOf(formula.id.toString())
        val db = dbHelper.writableDatabase
        db.delete("Formulas", "_id = ?", args)
    }

    fun updateFormulaDocument(formula: FormulaEntry) {
        val values = ContentValues()
        values.put("Document", formula.document)
        val args = arrayOf(formula.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Formulas", values, "_id = ?", args)
    }

    fun updateFormulaAction(formula: FormulaEntry) {
        val values = ContentValues()
        values.put("Action", formula.action)
        val args = arrayOf(formula.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Formulas", values, "_id = ?", args)
    }

    /**
     * Updates by _id. Unlike updateMeal, Action is taken from norm.action, and Document is written
     * only when hasDocument is true.
     */
    fun updateNorm(norm: Norm) {
        val values = ContentValues()
        values.put("Name", norm.name)
        values.put("Calorie", norm.calorie)
        values.put("Protein", norm.protein)
        values.put("Fat", norm.fat)
        values.put("Uglevod", norm.uglevod)
        values.put("Color", norm.color)
        values.put("Formula", norm.formula)
        if (norm.hasDocument()) {
            values.put("Document", norm.document)
        }
        values.put("Action", norm.action)
        val args = arrayOf(norm.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Norm", values, "_id = ?", args)
    }

    fun updateNormDocument(norm: Norm) {
        val values = ContentValues()
        values.put("Document", norm.document)
        val args = arrayOf(norm.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Norm", values, "_id = ?", args)
    }

    fun updateNormAction(norm: Norm) {
        val values = ContentValues()
        values.put("Action", norm.action)
        val args = arrayOf(norm.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Norm", values, "_id = ?", args)
    }

    /**
     * Starts at 2, so the result is at least 3; for example, live ids 1, 2 and 7 give 8. The cast
     * needs variant 8. Norms with Action 2 are skipped by getAllItems, so such a row can hold an
     * id equal to the result; insertNorm then finds it through rowExists and updates it instead of
     * inserting.
     */
    fun nextNormId(): Int {
        var max = 2
        getAllItems().forEach {
            val id = (it as Norm).id
            if (id > max) {
                max = id
            }
        }
        max++
        return max
    }

    /**
     * Takes _id from the norm and starts Action at 0 for a new row.
     */
    fun insertNorm(norm: Norm) {
        val values = ContentValues()
        values.put("_id", norm.id)
        values.put("Name", norm.name)
        values.put("Calorie", norm.calorie)
        values.put("Protein", norm.protein)
        values.put("Fat", norm.fat)
        values.put("Uglevod", norm.uglevod)
        values.put("Color", norm.color)
        values.put("Formula", norm.formula)
        if (norm.hasDocument()) {
            values.put("Document", norm.document)
        }
        values.put("Action", 0)
        // When a Norm row with this id already exists, updateNorm runs instead; it writes
        // norm.action rather than 0 and keeps the stored Document unless hasDocument is true.
        // rowExists checks Norm only when this instance's variant is not 6.
        if (!rowExists(norm.id)) {
            val db = dbHelper.writableDatabase
            db.insert("Norm", null, values)
        } else {
            updateNorm(norm)
        }
    }

    /**
     * Deletes regardless of Document, but only when isActive is false; an active norm is left in
     * place.
     */
    fun deleteNormIfInactive(norm: Norm) {
        val args = arrayOf(norm.id.toString())
        if (!norm.isActive()) {
            val db = dbHelper.writableDatabase
            db.delete("Norm", "_id = ?", args)
        }
    }

    /**
     * Sets normId before the update so the (Type, Norm) key refers to this norm. When no row
     * changed, insertFormula adds one, provided the id is above 0.
     */
    fun saveFirstNormFormula(norm: Norm) {
        val formula = norm.primaryFormula
        formula.normId = norm.id
        val update = updateFormula(formula)
        if (update == 0) {
            insertFormula(formula)
        }
    }

    /**
     * The same update-then-insert for the Type 1 formula held in secondaryFormula.
     */
    fun saveSecondNormFormula(norm: Norm) {
        val formula = norm.secondaryFormula
        formula.normId = norm.id
        val update = updateFormula(formula)
        if (update == 0) {
            insertFormula(formula)
        }
    }

    /**
     * Moves a norm to a fresh id inside one transaction. The finally block ends the transaction on
     * every path, so when an exception skips setTransactionSuccessful, every change made here is
     * rolled back together.
     */
    fun replaceNorm(norm: Norm) {
        val dbHelper = this.dbHelper
        val db = dbHelper.writableDatabase
        try {
            db.beginTransaction()
            val formatSymbols = DecimalFormatSymbols()
            val dao = NutritionDao(dbHelper, 3)
            formatSymbols.decimalSeparator = '.'
            DecimalFormat("0.000000", formatSymbols)
            val normNumber = norm.id
            // The new id is taken before anything is deleted or inserted, so it lies above every
            // live norm, including the one being replaced.
            val newNormNumber = nextNormId()
            // An active norm stays in Norm under its old id, so after this call both the old and
            // the new rows exist; only an inactive one is removed. Both formula rows are then
            // deleted by their _id values.
            deleteNormIfInactive(norm)
            dao.deleteFormula(norm.secondaryFormula)
            dao.deleteFormula(norm.primaryFormula)
            // The norm and both formulas are re-pointed in memory before the inserts, so the new
            // rows carry the new id and insertFormula's normId check passes.
            norm.id = newNormNumber
            norm.primaryFormula.normId = newNormNumber
            norm.secondaryFormula.normId = newNormNumber
            insertNorm(norm)
            dao.insertFormula(norm.primaryFormula)
            dao.insertFormula(norm.secondaryFormula)
            val values = ContentValues()
            values.put("Weight", newNormNumber)
            values.put("Action", 1)
            // Today's date as yyyy-mm-dd text from java.sql.Date. Diary rows are compared with
            // Date >= this value as text, so only rows dated today or later move.
            val dateString = Date(Calendar.getInstance().timeInMillis).toString()
            val args = arrayOf(
                dateString,
                "Дополнение нормы калорий",
                normNumber.toString())
            // For the matched Diary rows, the Weight column holds the old norm id and Priem_pishy
            // holds the fixed text above. The update sets Weight to the new id and Action to 1.
            dbHelper.writableDatabase.update("Diary", values, "Date >= ? AND Priem_pishy = ? AND Weight = ?", args)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun exists(id: Int): Boolean = rowExists(id)
    fun getMeals(): ArrayList<MealRecord> = getActiveMeals()

    /**
     * Looks up the _id in Meals for variant 6 and in Norm for every other variant; exists is the
     * same call.
     */
    fun rowExists(id: Int): Boolean {
        val args = arrayOf(id.toString())
        when(variant) {
            6 -> {
                val db = dbHelper.writableDatabase
                val c = db.query("Meals", CalorieCalculator.mealColumns, "_id = ?", args, null, null, null)
                return KeyFormatter.hasRows(c)
            }
            else -> {
                val db = dbHelper.writableDatabase
                val c = db.query("Norm", NormColumns.normColumns, "_id = ?", args, null, null, null)
                return KeyFormatter.hasRows(c)
            }
        }
    }

    /**
     * Saves the id with Action 1, then overwrites that Action with the setting's own action
     * through updatePreferenceAction, matched by lookupName.
     */
    fun saveCurrentNorm(normId: Int) {
        val pref = IntSetting("current.norm", 1)
        pref.intValue = normId
        saveIntPreference(pref)
        // The final Action on the row is therefore whatever the IntSetting holds, not necessarily
        // 1.
        updatePreferenceAction(pref)
    }

    /**
     * Reads the norm whose _id is 1; when no such row exists, the blank Norm is returned with its
     * formulas loaded for its default id.
     */
    fun loadFirstNorm(): Norm {
        val dao = NutritionDao(dbHelper, 11)
        var norm = Norm(dao)
        val args = arrayOf(1.toString())
        val db = dbHelper.writableDatabase
        val cursor = db.query("Norm", NormColumns.normColumns, "_id = ?", args, null, null, null)
        if (cursor.moveToFirst()) {
            norm = readNorm(cursor)
        }
        cursor.close()
        // A stored Color of 0 counts as unset: displayColor then comes from the interface.color
        // preference, read through the variant 11 dao.
        if (norm.color != 0) {
            norm.displayColor = norm.color
        } else {
            norm.displayColor = dao.loadInterfaceColor()
        }
        loadNormFormulas(norm)
        return norm
    }

    /**
     * Matches by Document text. With several matches only the first row in query order is used,
     * and with none a blank Norm is returned, with loadNormFormulas still run for it.
     */
    fun getNormByDocument(document: String): Norm {
        val dao = NutritionDao(dbHelper, 11)
        var norm = Norm(dao)
        val args = arrayOf(document)
        val db = dbHelper.writableDatabase
        val cursor = db.query("Norm", NormColumns.normColumns, "Document = ?", args, null, null, null)
        if (cursor.moveToFirst()) {
            norm = readNorm(cursor)
        }
        cursor.close()
        loadNormFormulas(norm)
        return norm
    }

    fun updateNormScheduleDocument(norm: ScheduleEntry) {
        val values = ContentValues()
        values.put("Document", norm.document)
        val args = arrayOf(norm.id.toString())
        val db = dbHelper.writableDatabase
        db.update("NormSchedule", values, "_id = ?", args)
    }

    fun updateNormScheduleAction(norm: ScheduleEntry) {
        val values = ContentValues()
        values.put("Action", norm.action)
        val args = arrayOf(norm.id.toString())
        val db = dbHelper.writableDatabase
        db.update("NormSchedule", values, "_id = ?", args)
    }

    /**
     * Updates Norm, Document and Action by _id. When nothing matched, the same values plus the
     * schedule's own _id are inserted, so the row keeps the same id on either path.
     */
    fun updateNormSchedule(norm: ScheduleEntry) {
        val values = ContentValues()
        values.put("Norm", norm.normId)
        values.put("Document", norm.document)
        values.put("Action", norm.action)
        val args = arrayOf(norm.id.toString())
        val dao = this
        val dbHelper = dao.dbHelper
        val db = dbHelper.writableDatabase
        val update = db.update("NormSchedule", values, "_id = ?", args)
        // _id is added only on the insert path, because the update already matches on it.
        if (update == 0) {
            values.put("_id", norm.id)
            dbHelper.writableDatabase.insert("NormSchedule", null, values)
        }
    }

    /**
     * Upserts by Name only, so a row of another Type under the same name is overwritten, Type
     * included. Action is set to 1 and Document is never written.
     */
    fun savePreferenceString(entry: PreferenceEntry) {
        val args = arrayOf(entry.key)
        val values = ContentValues()
        values.put("Name", entry.key)
        values.put("Type", entry.type)
        values.put("Value", entry.textValue)
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * The typed single-value setters from here on share this shape: valuesOf supplies Name and
     * Type, Value is the argument as text, Action is 1, and an update matched by Name falls back
     * to an insert when it changed no row.
     */
    fun saveCalorieNormLayoutMode(weightMode: Int) {
        val args = arrayOf("calorie.norm.dialog.layout.mode")
        val values = FirestoreProvider.valuesOf(
            "Name", "calorie.norm.dialog.layout.mode",
            "Type", "Integer")
        values.put("Value", weightMode.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Matches Type and Name together. A missing row leaves preference.longValue as it was, and the
     * method returns that value.
     */
    fun loadLongPreference(preference: LongSetting): Long {
        val args = arrayOf(preference.type, preference.key)
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        if (cursor.moveToFirst()) {
            val index = cursor.getColumnIndexOrThrow("Value")
            val value = cursor.getString(index) ?: ""
            val longOrNull = value.toLongOrNull()
            // A stored Value that does not parse sets longValue to 0, not to its previous value:
            // "1700" gives 1700, while "abc" or empty text gives 0.
            preference.longValue = longOrNull ?: 0L
        }
        cursor.close()
        return preference.longValue
    }

    // Joins the chunks written by saveSettingSeries in name order.
    fun loadSettingSeries(series: SettingSeries): String {
        // The Name pattern is built from keyPrefix and "%" by KeyFormatter.join and is matched
        // with LIKE, together with the series type.
        val args = arrayOf(
            series.type,
            KeyFormatter.join(series.keyPrefix, "%"))
        val db = dbHelper.readableDatabase
        val selection = "Type = ? AND Name LIKE ? "
        // Rows are sorted by the length of Name and then by Name, so chunk 10 follows chunk 9, and
        // their Values are concatenated in that order. The sort is the only thing that decides the
        // chunk order.
        val cursor = db.query("Preferences", PreferenceColumns.columns, selection, args, null, null, "LENGTH(Name), Name")
        // When no chunk row matches, series.joinedValue is returned unchanged, so whatever the
        // caller put there serves as the result for a missing series.
        var value = ""
        if (cursor.moveToFirst()) {
            val results = ArrayList<String>()
            val rows = cursor.count
            for (row in 0 until rows) {
                val v = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
                results.add(v)
                cursor.moveToNext()
            }
            // The chunk values are appended in cursor order; for example, chunks "abc" and "def"
            // give "abcdef", which is also stored back into series.joinedValue.
            value = results.fold(StringBuilder(), { stringBuilder, str -> stringBuilder.append(str) }).toString()
            series.joinedValue = value
        }
        cursor.close()
        return series.joinedValue
    }

    // Stores the value in chunks of 40 characters under numbered names.
    fun saveSettingSeries(series: SettingSeries) {
        // Every existing chunk for the prefix and type is deleted before the new ones are
        // inserted, so a shorter value leaves no stale chunks from an earlier, longer one.
        val args = arrayOf(
            series.type,
            KeyFormatter.join(series.keyPrefix, "%"))
        val db = dbHelper.writableDatabase
        db.delete("Preferences", "Type = ? AND Name LIKE ? ", args)
        val listResult = ArrayList<String>()
        var currentString = ""
        // At each index that is a positive multiple of 40, the current chunk is closed and the
        // next one starts with that character. An 85-character value yields chunks of 40, 40 and 5
        // characters.
        for (i in 0 until series.joinedValue.length) {
            if (i > 0 && i % 40 == 0) {
                listResult.add(currentString)
                currentString = FirestoreProvider.appendChar("", series.joinedValue[i])
            } else {
                currentString = currentString + series.joinedValue[i]
            }
        }
        // The last chunk is added on every call, so an empty value still stores one row with empty
        // Value under the prefix followed by 0.
        listResult.add(currentString)
        listResult.forEachIndexed { index, value ->
            val values = ContentValues()
            // Names are the prefix followed by the chunk index in decimal, so the 85-character
            // example stores prefix0, prefix1 and prefix2, each with Action 1.
            values.put("Name", series.keyPrefix + index)
            values.put("Type", series.type)
            values.put("Value", value)
            values.put("Action", 1)
            db.insert("Preferences", null, values)
        }
    }

    fun preferenceExists(name: String): Boolean {
        val args = arrayOf(name)
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Name = ?", args, null, null, null)
        val rowExists = KeyFormatter.hasRows(cursor)
        return rowExists
    }

    /**
     * The same Name-keyed upsert as savePreferenceString, taking Name, Type and Value from the
     * row, and also writing Document when it has text.
     */
    fun savePreferenceEntry(entry: PreferenceRow) {
        val args = arrayOf(entry.name)
        val values = ContentValues()
        values.put("Name", entry.name)
        values.put("Type", entry.type)
        values.put("Value", entry.value)
        if (entry.document.length > 0) {
            values.put("Document", entry.document)
        }
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Matches by lookupName() rather than by the name field. updatePreferenceDocument uses the
     * same key to write Document alone.
     */
    fun updatePreferenceAction(preference: PreferenceRow) {
        val values = ContentValues()
        values.put("Action", preference.action)
        val args = arrayOf(preference.lookupName())
        val db = dbHelper.writableDatabase
        db.update("Preferences", values, "Name = ?", args)
    }

    fun updatePreferenceDocument(preference: PreferenceRow) {
        val values = ContentValues()
        values.put("Document", preference.document)
        val args = arrayOf(preference.lookupName())
        val db = dbHelper.writableDatabase
        db.update("Preferences", values, "Name = ?", args)
    }

    /**
     * Stored as a chunked series under the ad.reward prefix and read back, chunks joined, by
     * loadAdReward.
     */
    fun saveAdReward(reward: String) {
        val series = SettingSeries("ad.reward", "")
        series.keyPrefix = "ad.reward"
        series.joinedValue = reward
        saveSettingSeries(series)
    }

    fun saveBirthdate(date: String) {
        val entry = PreferenceEntry("birthdate", "01.01.2010")
        entry.applyTextValue(date)
        savePreferenceString(entry)
    }

    fun saveTotalActivitySelectedTab(tab: Int) {
        val args = arrayOf("total.activity.selected.tab")
        val values = FirestoreProvider.valuesOf(
            "Name", "total.activity.selected.tab",
            "Type", "Integer")
        values.put("Value", tab.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * The parameters come end first and start second, but the query is Date BETWEEN start AND end,
     * which includes both ends and compares as text. Despite the name, it reads LastSport rows,
     * ordered by Date.
     */
    fun getFitActivitiesBetween(endDate: String, startDate: String): ArrayList<SportItem> {
        val activities = ArrayList<SportItem>()
        val args = arrayOf(startDate, endDate)
        val db = dbHelper.writableDatabase
        val cursor = db.query("LastSport", LastSportColumns.lastSportColumns,
            "Date BETWEEN ? AND ?",
            args,
            null,
            null,
            "Date")
        // SportType 0 builds a TimedSport and 1 a PowerSportData. Rows of any other type add
        // nothing, but the cursor still advances past them.
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                val type = cursor.getInt(cursor.getColumnIndexOrThrow("SportType"))
                when(type) {
                    0 -> {
                        val calculator = TimedSport()
                        val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
                        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
                        val sportId = cursor.getInt(cursor.getColumnIndexOrThrow("SportId"))
                        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
                        calculator.mode = sportId
                        calculator.setNormalizedName(name)
                        calculator.calorie = calorie
                        // label carries the DatabaseName column and mode the SportId, the same
                        // fields the save and delete methods use as their key.
                        calculator.label = databaseName
                        activities.add(calculator)
                    }
                    1 -> {
                        val powerSportData = PowerSportData()
                        val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
                        val efficiency = cursor.getInt(cursor.getColumnIndexOrThrow("Efficiency"))
                        val length = cursor.getInt(cursor.getColumnIndexOrThrow("Length"))
                        val weight = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))
                        val sportId = cursor.getInt(cursor.getColumnIndexOrThrow("SportId"))
                        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
                        powerSportData.mode = sportId
                        powerSportData.setNormalizedName(name)
                        powerSportData.efficiency = efficiency
                        powerSportData.length = length
                        powerSportData.weight = weight
                        powerSportData.label = databaseName
                        activities.add(powerSportData)
                    }
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return activities
    }

    /**
     * Uses the same row mapping as getFitActivitiesBetween over every FavoriteSport row, ordered
     * by Name.
     */
    fun getFavoriteSports(): ArrayList<SportItem> {
        val activities = ArrayList<SportItem>()
        val db = dbHelper.writableDatabase
        val cursor = db.query("FavoriteSport", FloatFormatter.favoriteSportColumns, null, null, null, null, "Name")
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                val type = cursor.getInt(cursor.getColumnIndexOrThrow("SportType"))
                when(type) {
                    0 -> {
                        val calculator = TimedSport()
                        val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
                        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
                        val sportId = cursor.getInt(cursor.getColumnIndexOrThrow("SportId"))
                        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
                        calculator.mode = sportId
                        calculator.setNormalizedName(name)
                        calculator.calorie = calorie
                        calculator.label = databaseName
                        activities.add(calculator)
                    }
                    1 -> {
                        val powerSportData = PowerSportData()
                        val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
                        val efficiency = cursor.getInt(cursor.getColumnIndexOrThrow("Efficiency"))
                        val length = cursor.getInt(cursor.getColumnIndexOrThrow("Length"))
                        val weight = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))
                        val sportId = cursor.getInt(cursor.getColumnIndexOrThrow("SportId"))
                        val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName")) ?: ""
                        powerSportData.mode = sportId
                        powerSportData.setNormalizedName(name)
                        powerSportData.efficiency = efficiency
                        powerSportData.length = length
                        powerSportData.weight = weight
                        powerSportData.label = databaseName
                        activities.add(powerSportData)
                    }
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return activities
    }

    fun deleteFavoriteSport(item: SportItem) {
        // The key is SportId, SportType and DatabaseName, with mode and label supplying the first
        // and last, matching how saveFavoriteSport writes the row.
        if (item is CalorieSport) {
            // SportType 0 marks a TimedSport and 1 marks a PowerSportData, the same codes
            // the save methods write. An item of any other type deletes nothing.
            val args = arrayOf(item.mode.toString(), 0.toString(), item.label)
            val db = dbHelper.writableDatabase
            db.delete("FavoriteSport", "SportId = ? AND SportType = ? AND DatabaseName = ?", args)
        } else if (item is PowerSportData) {
            val args = arrayOf(item.mode.toString(), 1.toString(), item.label)
            val db = dbHelper.writableDatabase
            db.delete("FavoriteSport", "SportId = ? AND SportType = ? AND DatabaseName = ?", args)
        }
    }

    /**
     * An upsert on the same three-column key. Name comes from getTrimmedName, and the columns a
     * type does not use are stored as 0: Efficiency, Length and Weight for type 0.
     */
    fun saveFavoriteSport(item: SportItem) {
        if (item is CalorieSport) {
            val values = ContentValues()
            values.put("Name", item.getTrimmedName())
            values.put("Calorie", item.calorie)
            values.put("Efficiency", 0)
            values.put("Length", 0)
            values.put("Weight", 0)
            values.put("SportId", item.mode)
            values.put("SportType", 0)
            values.put("DatabaseName", item.label)
            val db = dbHelper.writableDatabase
            val selection = "SportId = ? AND SportType = ? AND DatabaseName = ?"
            val args = arrayOf(item.mode.toString(), 0.toString(), item.label)
            val update = db.update("FavoriteSport", values, selection, args)
            if (update == 0) {
                db.insert("FavoriteSport", null, values)
            }
        } else {
            if (item is PowerSportData) {
                val values = ContentValues()
                values.put("Name", item.getTrimmedName())
                // For a PowerSportData the Calorie column is 0, and Efficiency, Length and Weight
                // come from the item.
                values.put("Calorie", 0)
                values.put("Efficiency", item.efficiency)
                values.put("Length", item.length)
                values.put("Weight", item.weight)
                values.put("SportId", item.mode)
                values.put("SportType", 1)
                values.put("DatabaseName", item.label)
                val db = dbHelper.writableDatabase
                val selection = "SportId = ? AND SportType = ? AND DatabaseName = ?"
                val args = arrayOf(item.mode.toString(), 1.toString(), item.label)
                val update = db.update("FavoriteSport", values, selection, args)
                if (update == 0) {
                    db.insert("FavoriteSport", null, values)
                }
            }
        }
    }

    fun deleteLastSport(item: SportItem) {
        if (item is CalorieSport) {
            val args = arrayOf(item.mode.toString(), 0.toString(), item.label)
            val db = dbHelper.writableDatabase
            db.delete("LastSport", "SportId = ? AND SportType = ? AND DatabaseName = ?", args)
        } else if (item is PowerSportData) {
            val args = arrayOf(item.mode.toString(), 1.toString(), item.label)
            val db = dbHelper.writableDatabase
            db.delete("LastSport", "SportId = ? AND SportType = ? AND DatabaseName = ?", args)
        }
    }

    /**
     * Keyed like the favourites, but the row is replaced rather than updated.
     */
    fun saveLastSport(value: SportItem, date: String) {
        if (value is CalorieSport) {
            val values = ListUtils.valuesOf("Date", date)
            values.put("Name", value.getTrimmedName())
            values.put("Calorie", value.calorie)
            values.put("Efficiency", 0)
            values.put("Length", 0)
            values.put("Weight", 0)
            values.put("SportId", value.mode)
            values.put("SportType", 0)
            values.put("DatabaseName", value.label)
            val db = dbHelper.writableDatabase
            val args = arrayOf(value.mode.toString(), 0.toString(), value.label)
            // Deleting and then inserting leaves one LastSport row per sport, whose Date is the
            // latest save and whose _id is newly assigned each time.
            db.delete("LastSport", "SportId = ? AND SportType = ? AND DatabaseName = ?", args)
            db.insert("LastSport", null, values)
        } else if (value is PowerSportData) {
            val values = ListUtils.valuesOf("Date", date)
            values.put("Name", value.getTrimmedName())
            values.put("Calorie", 0)
            values.put("Efficiency", value.efficiency)
            values.put("Length", value.length)
            values.put("Weight", value.weight)
            values.put("SportId", value.mode)
            values.put("SportType", 1)
            values.put("DatabaseName", value.label)
            val dbHelper = dbHelper
            val db = dbHelper.writableDatabase
            val args = arrayOf(value.mode.toString(), 1.toString(), value.label)
            db.delete("LastSport", "SportId = ? AND SportType = ? AND DatabaseName = ?", args)
            db.insert("LastSport", null, values)
        }
    }

    /**
     * Removes fit segments dated on or before date, comparing as text, that are not already Action
     * 2.
     */
    fun cleanupGoogleFit(date: String) {
        val activities = ArrayList<BaseModel>()
        val args = arrayOf(date)
        val db = dbHelper.writableDatabase
        val cursor = db.query("GoogleFit", GoogleFitColumns.columns, "Date <= ?", args, null, null, "Date")
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                val item = readFitActivity(cursor)
                if (item.action != 2) {
                    activities.add(item)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        // The removals run after the cursor is closed. Each one goes through removeFitActivity, so
        // segments with an empty Document disappear and the others become Action 2.
        activities.forEach {
            removeFitActivity(it as ActivitySegment)
        }
    }

    /**
     * Matches the Date exactly and drops Action 2 rows; with no matches the list is empty.
     */
    fun getFitActivitiesByDate(date: String): ArrayList<ActivitySegment> {
        val activities = ArrayList<ActivitySegment>()
        val args = arrayOf(date)
        val db = dbHelper.writableDatabase
        val cursor = db.query("GoogleFit", GoogleFitColumns.columns, "Date = ?", args, null, null, null)
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                val item = readFitActivity(cursor)
                if (item.action != 2) {
                    activities.add(item)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return activities
    }

    /**
     * Filters the date's segments further by isActive, so the result is always a subset of
     * getFitActivitiesByDate.
     */
    fun getActiveFitActivities(date: String): ArrayList<ActivitySegment> {
        val activities = getFitActivitiesByDate(date)
        val result = ArrayList<ActivitySegment>()
        activities.forEach {
            val item = it
            if (item.isActive()) {
                result.add(item)
            }
        }
        return result
    }

    fun deleteFitActivity(activity: ActivitySegment) {
        val args = arrayOf(activity.id.toString())
        val db = dbHelper.writableDatabase
        db.delete("GoogleFit", "_id = ?", args)
    }

    /**
     * Deletes a segment with an empty Document outright; otherwise keeps the row and sets its
     * Action to 2 by _id.
     */
    fun removeFitActivity(activity: ActivitySegment) {
        if (activity.document.length == 0) {
            deleteFitActivity(activity)
        } else {
            val values = ContentValues()
            values.put("Action", 2)
            val args = arrayOf(activity.id.toString())
            val db = dbHelper.writableDatabase
            db.update("GoogleFit", values, "_id = ?", args)
        }
    }

    fun updateFitActivityDocument(activity: ActivitySegment) {
        val values = ContentValues()
        values.put("Document", activity.document)
        val args = arrayOf(activity.id.toString())
        val db = dbHelper.writableDatabase
        db.update("GoogleFit", values, "_id = ?", args)
    }

    fun updateFitActivityAction(activity: ActivitySegment) {
        val values = ContentValues()
        values.put("Action", activity.action)
        val args = arrayOf(activity.id.toString())
        val db = dbHelper.writableDatabase
        db.update("GoogleFit", values, "_id = ?", args)
    }

    /**
     * Updates by _id. The Float calorie is widened to Double before storing, so 12.5f is written
     * as 12.5, and Document is included only when hasDocument is true.
     */
    fun updateFitActivity(activity: ActivitySegment) {
        val values = ContentValues()
        values.put("Date", activity.date)
        values.put("Constant", activity.constant)
        values.put("StartTime", activity.startTime)
        values.put("EndTime", activity.endTime)
        values.put("Calorie", activity.calorie.toDouble())
        values.put("Steps", activity.steps)
        if (activity.hasDocument()) {
            values.put("Document", activity.document)
        }
        values.put("Action", activity.action)
        val args = arrayOf(activity.id.toString())
        val db = dbHelper.writableDatabase
        db.update("GoogleFit", values, "_id = ?", args)
    }

    /**
     * Unlike the update, writes Document even when empty and stores the segment's own Action; the
     * database assigns _id.
     */
    fun insertFitActivity(activity: ActivitySegment) {
        val values = ContentValues()
        values.put("Date", activity.date)
        values.put("Constant", activity.constant)
        values.put("StartTime", activity.startTime)
        values.put("EndTime", activity.endTime)
        values.put("Calorie", activity.calorie.toDouble())
        values.put("Steps", activity.steps)
        values.put("Document", activity.document)
        values.put("Action", activity.action)
        val db = dbHelper.writableDatabase
        db.insert("GoogleFit", null, values)
    }

    fun updateRatingDocument(connectionSettings: RatingEntry) {
        val values = ContentValues()
        values.put("Document", connectionSettings.document)
        val args = arrayOf(connectionSettings.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Rating", values, "_id = ?", args)
    }

    fun updateRatingAction(rating: RatingEntry) {
        val values = ContentValues()
        values.put("Action", rating.action)
        val args = arrayOf(rating.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Rating", values, "_id = ?", args)
    }

    fun deleteRating(rating: RatingEntry) {
        val args = arrayOf(rating.id.toString())
        val db = dbHelper.writableDatabase
        db.delete("Rating", "_id = ?", args)
    }

    fun markRatingDeleted(rating: RatingEntry) {
        val values = ContentValues()
        values.put("Action", 2)
        val args = arrayOf(rating.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Rating", values, "_id = ?", args)
    }

    /**
     * Looks up the rating in the fixed product category for this id and database name, fetching at
     * most one row.
     */
    fun getRatingForProduct(product: FoodEntry): RatingEntry {
        var rating = RatingEntry()
        val args = arrayOf(
            "Продукт",
            product.id.toString(),
            product.databaseName)
        val db = dbHelper.writableDatabase
        val cursor = db.query(
            "Rating",
            Assertions.ratingColumns,
            "Category = ? AND ItemId = ? AND DatabaseName = ?",
            args,
            null,
            null,
            "ItemId",
            1.toString())
        // When no row exists, an unsaved entry prefilled with the category, item id, database name
        // and source document is returned, so rateProduct can save it as a new row.
        if (cursor.moveToFirst()) {
            rating = readRating(cursor)
        } else {
            rating.category = "Продукт"
            rating.itemId = product.id
            rating.applyDatabaseName(product.databaseName)
            rating.applySourceDocument(product.sourceDocument)
        }
        cursor.close()
        return rating
    }

    /**
     * Matches the ProductId and DatabaseName columns, not SourceId and SourceDatabase, orders by
     * Weight and drops Action 2 rows.
     */
    fun getPortionsForProduct(product: FoodEntry): ArrayList<BaseModel> {
        val portions = ArrayList<BaseModel>()
        val args = arrayOf(
            product.id.toString(),
            product.databaseName)
        val db = dbHelper.writableDatabase
        val cursor = db.query(
            "Portion",
            PortionColumns.columns,
            "ProductId = ? AND DatabaseName = ?",
            args,
            null,
            null,
            "Weight")
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                val portion = readPortion(cursor)
                if (portion.action != 2) {
                    portions.add(portion)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return portions
    }

    /**
     * Refreshes the id, database name and source document from the product before counting, so an
     * existing row is saved under the product's current values.
     */
    fun rateProduct(product: FoodEntry) {
        val rating = getRatingForProduct(product)
        rating.itemId = product.id
        rating.applyDatabaseName(product.databaseName)
        rating.applySourceDocument(product.sourceDocument)
        // Adds 1 to the stored count. A product without a rating row starts from the new entry's
        // default rating, so its first call stores that default plus 1.
        rating.rating++
        saveRating(rating)
    }

    /**
     * Stored under a fixed Name with Type Long, and read back by loadLongSettingOne by both Type
     * and Name.
     */
    fun saveLongSettingOne(setting: Long) {
        val args = arrayOf("9XhwY7GRLq.Jg26s1OYay")
        val values = FirestoreProvider.valuesOf(
            "Name", "9XhwY7GRLq.Jg26s1OYay",
            "Type", "Long")
        values.put("Value", setting.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Returns 0 when the row is missing or its Value does not parse as a Long; loadLongSettingTwo
     * behaves the same for its own name.
     */
    fun loadLongSettingOne(): Long {
        val args = arrayOf("Long", "9XhwY7GRLq.Jg26s1OYay")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        var setting = 0L
        if (cursor.moveToFirst()) {
            val index = cursor.getColumnIndexOrThrow("Value")
            val value = cursor.getString(index) ?: ""
            val longOrNull = value.toLongOrNull()
            setting = longOrNull ?: setting
        }
        cursor.close()
        return setting
    }

    fun saveLongSettingTwo(setting: Long) {
        val args = arrayOf("P5yt0BxBAT.9ouyp4UvJQ")
        val values = FirestoreProvider.valuesOf(
            "Name", "P5yt0BxBAT.9ouyp4UvJQ",
            "Type", "Long")
        values.put("Value", setting.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun loadLongSettingTwo(): Long {
        val args = arrayOf("Long", "P5yt0BxBAT.9ouyp4UvJQ")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        var setting = 0L
        if (cursor.moveToFirst()) {
            val index = cursor.getColumnIndexOrThrow("Value")
            val value = cursor.getString(index) ?: ""
            val longOrNull = value.toLongOrNull()
            setting = longOrNull ?: setting
        }
        cursor.close()
        return setting
    }

    /**
     * Each of the three string setters writes a chunked series through saveSettingSeries under its
     * own fixed prefix, replacing every earlier chunk of that prefix.
     */
    fun saveStringSettingOne(setting: String) {
        val series = SettingSeries("oLt8IDjgiO.ODpDnGVjyM", "")
        series.keyPrefix = "oLt8IDjgiO.ODpDnGVjyM"
        series.joinedValue = setting
        saveSettingSeries(series)
    }

    fun saveStringSettingTwo(setting: String) {
        val series = SettingSeries("LhPp44skWn.lBlUXe4K3A", "")
        series.keyPrefix = "LhPp44skWn.lBlUXe4K3A"
        series.joinedValue = setting
        saveSettingSeries(series)
    }

    fun saveStringSettingThree(setting: String) {
        val series = SettingSeries("LiNH5g2bfG.kl0yyNDywh", "")
        series.keyPrefix = "LiNH5g2bfG.kl0yyNDywh"
        series.joinedValue = setting
        saveSettingSeries(series)
    }

    fun saveWeightPickerMode(mode: Int) {
        val args = arrayOf("dialogMode.picker.weight.and.place")
        val values = FirestoreProvider.valuesOf(
            "Name", "dialogMode.picker.weight.and.place",
            "Type", "Integer")
        values.put("Value", mode.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Returns 1 when the Integer row is missing or its Value does not parse; a stored "3" gives 3.
     */
    fun loadWeightPickerMode(): Int {
        val args = arrayOf("Integer", "dialogMode.picker.weight.and.place")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        var setting = 1
        if (cursor.moveToFirst()) {
            val index = cursor.getColumnIndexOrThrow("Value")
            val value = cursor.getString(index) ?: ""
            val intOrNull = value.toIntOrNull()
            setting = intOrNull ?: setting
        }
        cursor.close()
        return setting
    }

    /**
     * Changes the meals list in place. Each Eatings row on currentDate, ordered by Number, whose
     * name matches no meal's diaryName is added as a placeholder MealRecord holding only that
     * diaryName.
     */
    fun addMissingMeals(currentDate: String, meals: ArrayList<MealRecord>) {
        val args = arrayOf(currentDate)
        val db = dbHelper.writableDatabase
        val cursor = db.query("Eatings", EatingColumns.columns, "Date = ?", args, null, null, "Number")
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                // The name is compared as stored in Eatings; a null Name becomes empty text and
                // then matches only a meal whose diaryName is empty.
                val eatingName = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
                val mealNumber = cursor.getInt(cursor.getColumnIndexOrThrow("Number"))
                var bool = false
                for (meal in meals) {
                    // The whole list is scanned even after a match, and any match marks the
                    // eating's diary key (name#%#id) as present.
                    if (eatingName == meal.diaryName) {
                        bool = true
                    }
                }
                if (!bool) {
                    val stringEating = MealRecord()
                    stringEating.diaryName = eatingName
                    // An eating key that no meal matches is inserted at the index given by its
                    // Number when that index is inside the list, and appended otherwise. For
                    // example, with 3 meals, Number 1 is inserted at index 1, while Number 3 or 5
                    // is appended. Each insert makes the list longer for the rows that follow.
                    if (meals.size > mealNumber) {
                        meals.add(mealNumber, stringEating)
                    } else meals.add(stringEating)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
    }

    /**
     * Reads every Notification row ordered by StartTime into a new list; an empty table gives an
     * empty list.
     */
    fun getNotifications(): ArrayList<NotificationEntry> {
        val notifications = ArrayList<NotificationEntry>()
        val db = dbHelper.writableDatabase
        val cursor = db.query("Notification", NotificationColumns.notificationColumns, null, null, null, null, "StartTime")
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                val text = cursor.getString(cursor.getColumnIndexOrThrow("Text")) ?: ""
                val startTime = cursor.getInt(cursor.getColumnIndexOrThrow("StartTime"))
                val enabled = cursor.getInt(cursor.getColumnIndexOrThrow("Enabled"))
                cursor.moveToNext()
                val notification = NotificationEntry()
                notification.id = id
                notification.text = text
                notification.startTime = startTime
                // Any stored Enabled value above 0 counts as true; 0 or a negative value counts as
                // false.
                notification.enabled = enabled > 0
                notifications.add(notification)
            }
        }
        cursor.close()
        return notifications
    }

    /**
     * Updates Text, StartTime and Enabled by _id. The Boolean Enabled is stored by SQLite as 1 or
     * 0, which getNotifications reads back through its above-0 test.
     */
    fun updateNotification(notification: NotificationEntry) {
        val values = ContentValues()
        values.put("Text", notification.text)
        values.put("StartTime", notification.startTime)
        values.put("Enabled", notification.enabled)
        val args = arrayOf(notification.id.toString())
        val db = dbHelper.writableDatabase
        db.update("Notification", values, "_id = ?", args)
    }

    // The table that is read depends on the variant this instance was created for.
    fun getAllItems(): ArrayList<Any> {
        val dbHelper = this.dbHelper
        // Every branch drops rows whose Action is 2. Variant 8 also loads both formulas for each
        // kept norm after the cursor is closed. The default branch builds Tare items from _id,
        // Name, Weight and Document, checking Action straight from the cursor.
        when(variant) {
            6 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase.query("Meals", CalorieCalculator.mealColumns, null, null, null, null, "Position")
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        val item = readMeal(cursor)
                        if (item.action != 2) {
                            list.add(item)
                        }
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            8 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase.query("Norm", NormColumns.normColumns, null, null, null, null, null)
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        val item = readNorm(cursor)
                        if (item.action != 2) {
                            list.add(item)
                        }
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                list.forEach {
                    loadNormFormulas(it as Norm)
                }
                return list
            }
            10 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase.query("Portion", PortionColumns.columns, null, null, null, null, "Weight")
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        val item = readPortion(cursor)
                        if (item.action != 2) {
                            list.add(item)
                        }
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            12 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase.query("Rating", Assertions.ratingColumns, null, null, null, null, "ItemId")
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        val item = readRating(cursor)
                        if (item.action != 2) {
                            list.add(item)
                        }
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            else -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase.query("Tare", NormColumns.tareColumns, null, null, null, null, "Name")
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        val tare = TareItem()
                        tare.name = ""
                        tare.document = ""
                        tare.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                        tare.name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
                        tare.weight = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))
                        cursor.getString(cursor.getColumnIndexOrThrow("Image"))
                        tare.document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
                        if (cursor.getInt(cursor.getColumnIndexOrThrow("Action")) != 2) {
                            list.add(tare)
                        }
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
        }
    }

    // The table that is read depends on the variant this instance was created for.
    fun getByAction(action: Int, limit: Int): ArrayList<Any> {
        val dbHelper = this.dbHelper
        // Returns the rows whose Action equals the argument: 0 reads DeletedProduct, 1 Eatings, 3
        // Formulas, 4 GoogleFit, 6 Meals, 7 NormSchedule, 8 Norm, 10 Portion, 11 Preferences, and
        // any other variant Rating. Results come in unspecified order, and readNorm here does not
        // load formulas.
        when(variant) {
            0 -> {
                val list = ArrayList<Any>()
                val db = dbHelper.writableDatabase
                val args = arrayOf(action.toString())
                // Variants 0, 1 and 3 ignore limit and cap the result at 5, 10 and 10 rows; every
                // other branch passes limit as the LIMIT clause.
                val cursor = db.query("DeletedProduct", StringUtils.deletedProductColumns, "Action = ?", args, null, null,
                    null, 5.toString())
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        list.add(readDeletedProduct(cursor))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            1 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase
                    .query("Eatings", EatingColumns.columns, "Action = ?", arrayOf(action.toString()), null, null, null,
                        10.toString())
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        list.add(readEating(cursor))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            3 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase
                    .query("Formulas", FormulaColumns.columns, "Action = ?", arrayOf(action.toString()), null, null, null,
                        10.toString())
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        val formula = FormulaEntry()
                        fillFormula(cursor, formula)
                        list.add(formula)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            4 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase
                    .query("GoogleFit", GoogleFitColumns.columns, "Action = ?", arrayOf(action.toString()), null, null, null,
                        limit.toString())
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        list.add(readFitActivity(cursor))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            6 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase
                    .query("Meals", CalorieCalculator.mealColumns, "Action = ?", arrayOf(action.toString()), null, null, null,
                        limit.toString())
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        list.add(readMeal(cursor))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            7 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase
                    .query("NormSchedule", ScheduleColumns.columns, "Action = ?", arrayOf(action.toString()), null, null,
                        null, limit.toString())
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        list.add(readNormSchedule(cursor))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            8 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase
                    .query("Norm", NormColumns.normColumns, "Action = ?", arrayOf(action.toString()), null, null, null,
                        limit.toString())
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        list.add(readNorm(cursor))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            10 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase
                    .query("Portion", PortionColumns.columns, "Action = ?", arrayOf(action.toString()), null, null, null,
                        limit.toString())
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        list.add(readPortion(cursor))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            11 -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.readableDatabase
                    .query("Preferences", PreferenceColumns.columns, "Action = ?", arrayOf(action.toString()), null, null,
                        null, limit.toString())
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        list.add(readPreference(cursor))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
            else -> {
                val list = ArrayList<Any>()
                val cursor = dbHelper.writableDatabase
                    .query("Rating", Assertions.ratingColumns, "Action = ?", arrayOf(action.toString()), null, null, null,
                        limit.toString())
                if (cursor.moveToFirst()) {
                    repeat(cursor.count) {
                        list.add(readRating(cursor))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                return list
            }
        }
    }

    /**
     * Requires variant 6 for the cast; keeps the meals not at Action 2 whose isActive is true.
     */
    fun getActiveMeals(): ArrayList<MealRecord> {
        val meals = ArrayList<MealRecord>()
        getAllItems().forEach {
            val item = it as MealRecord
            if (item.isActive()) {
                meals.add(item)
            }
        }
        return meals
    }

    /**
     * Sets product.hasPortions from the product's own portion weights and at most one Portion row.
     */
    fun updateHasPortions(product: FoodEntry) {
        val hasOwnWeights = product.firstPortionWeight > 0 || product.secondPortionWeight > 0
        val db = dbHelper.writableDatabase
        val cursor = db.query(
            "Portion",
            PortionColumns.columns,
            "ProductId = ? AND DatabaseName = ?",
            arrayOf(product.id.toString(), product.databaseName),
            null, null, null, 1.toString())
        // True when either own weight is above 0, or when the single Portion row fetched for the
        // id and database name is not Action 2. Only one row is read, so when that row is Action 2
        // the result is false even if a later row is live.
        val hasPortions =
            if (hasOwnWeights || !cursor.moveToFirst() || readPortion(cursor).action == 2) hasOwnWeights
            else true
        cursor.close()
        product.hasPortions = hasPortions
    }

    /**
     * Upserts by Category, ItemId and DatabaseName, setting Action to 1 and copying ItemId and
     * DatabaseName into SourceId and SourceDatabase. Document is written only when it has text.
     */
    fun saveRating(rating: RatingEntry) {
        val values = ContentValues()
        values.put("Category", rating.category)
        values.put("Rating", rating.rating)
        values.put("ItemId", rating.itemId)
        values.put("DatabaseName", rating.databaseName)
        values.put("SourceDatabase", rating.databaseName)
        values.put("SourceId", rating.itemId)
        values.put("SourceDocument", rating.sourceDocument)
        if (StringUtils.hasText(rating.document)) {
            values.put("Document", rating.document)
        }
        values.put("Action", 1)
        val args = arrayOf(rating.category, rating.itemId.toString(), rating.databaseName)
        val db = dbHelper.writableDatabase
        val update = db.update("Rating", values, "Category = ? AND ItemId = ? AND DatabaseName = ?", args)
        if (update == 0) {
            db.insert("Rating", null, values)
        }
    }

    /**
     * Upserts by Name, with Value as the decimal text of intValue and Action 1; saveLongPreference
     * does the same with longValue.
     */
    fun saveIntPreference(setting: IntSetting) {
        val args = arrayOf(setting.key)
        val values = ContentValues()
        values.put("Name", setting.key)
        values.put("Type", setting.type)
        values.put("Value", setting.intValue.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveLongPreference(setting: LongSetting) {
        val args = arrayOf(setting.key)
        val values = ContentValues()
        values.put("Name", setting.key)
        values.put("Type", setting.type)
        values.put("Value", setting.longValue.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * A missing row leaves intValue unchanged. A stored Value that does not parse resets it to
     * defaultIntValue, unlike loadLongPreference, which falls back to 0.
     */
    fun loadIntPreference(setting: IntSetting): Int {
        val args = arrayOf(setting.type, setting.key)
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            val intOrNull = value.toIntOrNull()
            // For example, "12" gives 12, while "x" gives the setting's defaultIntValue; the
            // setting passed in is changed either way.
            setting.intValue = intOrNull ?: setting.defaultIntValue
        }
        cursor.close()
        return setting.intValue
    }

    /**
     * The parsed colour is the IntSetting's default, which loadIntPreference uses at least when a
     * stored Value does not parse.
     */
    fun loadInterfaceColor(): Int {
        val defaultColor = Color.parseColor("#00803e")
        return loadIntPreference(IntSetting("interface.color", defaultColor))
    }

    /**
     * Saves with Action 1 and then rewrites Action from the setting through
     * updatePreferenceAction, in the same order as saveCurrentNorm.
     */
    fun saveInterfaceColor(color: Int) {
        val defaultColor = Color.parseColor("#00803e")
        val setting = IntSetting("interface.color", defaultColor)
        setting.intValue = color
        saveIntPreference(setting)
        updatePreferenceAction(setting)
    }

    fun loadAdReward(): String {
        val series = SettingSeries("ad.reward", "")
        series.keyPrefix = "ad.reward"
        return loadSettingSeries(series)
    }

    fun saveLastEating(name: String) {
        val entry = PreferenceEntry("lasteating", "")
        entry.applyTextValue(name)
        savePreferenceString(entry)
    }

    fun saveLastRunDate(date: String) {
        val entry = PreferenceEntry("lastRunDate", "01.01.2010")
        entry.applyTextValue(date)
        savePreferenceString(entry)
    }

    /**
     * Returns empty text when no String row exists or its Value is empty or null; loadAccountMail
     * follows the same rule for its own name.
     */
    fun loadFirestoreUserDocument(): String {
        val args = arrayOf("String", "firestore.user.document")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        var document = ""
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            if (value.length != 0) {
                document = value
            }
        }
        cursor.close()
        return document
    }

    fun loadAccountMail(): String {
        val args = arrayOf("String", "account.mail")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        var mail = ""
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            if (value.length != 0) {
                mail = value
            }
        }
        cursor.close()
        return mail
    }

    /**
     * Matches Type Float together with the name, the Type that saveProteinEnergy writes. A row
     * under the same name with another Type is not found, and the default is returned.
     */
    fun loadProteinEnergy(): Double {
        val args = arrayOf("Float", "protein.energy")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        var energy = 4.0
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            // When toDoubleOrNull returns null for the stored text, the default is kept. The
            // defaults are 4.0 here, 4.0 for uglevod, 9.0 for fat and 0.02 per step.
            energy = value.toDoubleOrNull() ?: energy
        }
        cursor.close()
        return energy
    }

    fun loadUglevodEnergy(): Double {
        val args = arrayOf("Float", "uglevod.energy")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        var energy = 4.0
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            energy = value.toDoubleOrNull() ?: energy
        }
        cursor.close()
        return energy
    }

    /**
     * Reads fat.energy with its own default, so a missing or unparsable row gives that default
     * rather than 0.
     */
    fun loadFatEnergy(): Double {
        val args = arrayOf("Float", "fat.energy")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        var energy = 9.0
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            energy = value.toDoubleOrNull() ?: energy
        }
        cursor.close()
        return energy
    }

    /**
     * Queries the same Float row as getCaloriesPerStep and has the same default, so the two return
     * the same value.
     */
    fun loadCaloriePerStep(): Double {
        val args = arrayOf("Float", "calorie.per.step")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        var calorie = 0.02
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            calorie = value.toDoubleOrNull() ?: calorie
        }
        cursor.close()
        return calorie
    }

    /**
     * Returns the fixed default when no Float row named weightFloat exists or its text does not
     * parse. loadFinalWeight and loadDefaultNorm both build on this value.
     */
    fun loadWeight(): Double {
        val args = arrayOf("Float", "weightFloat")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        var weight = 67.80000305175781
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            weight = value.toDoubleOrNull() ?: weight
        }
        cursor.close()
        return weight
    }

    // The step dialog's calories per step ("calorie.per.step", a Float preference; 0.02 until the dialog saves one).
    fun getCaloriesPerStep(): Double {
        val args = arrayOf("Float", "calorie.per.step")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        var calories = 0.02
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            calories = value.toDoubleOrNull() ?: calories
        }
        cursor.close()
        return calories
    }

    /**
     * Stores Float.toString of the argument, so 0.03f is written as "0.03" and read back by
     * getCaloriesPerStep as the Double 0.03. saveCaloriePerStep writes the same row from a Double.
     */
    fun setCaloriesPerStep(calories: Float) {
        val args = arrayOf("calorie.per.step")
        val values = FirestoreProvider.valuesOf(
            "Name", "calorie.per.step",
            "Type", "Float")
        values.put("Value", calories.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Starts from loadWeight, so without a final.weight row the current weight is returned, and a
     * final.weight Value that does not parse also falls back to it.
     */
    fun loadFinalWeight(): Double {
        var weight = loadWeight()
        val args = arrayOf("Float", "final.weight")
        val db = dbHelper.readableDatabase
        val cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", args, null, null, null)
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            weight = value.toDoubleOrNull() ?: weight
        }
        cursor.close()
        return weight
    }

    /**
     * Stored as the decimal text of the Long with Type Long, so loadLongPreference with a
     * LongSetting of the same name and type could read it back.
     */
    fun saveLastEatingTime(time: Long) {
        val args = arrayOf("last.eating.time")
        val values = FirestoreProvider.valuesOf(
            "Name", "last.eating.time",
            "Type", "Long")
        values.put("Value", time.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Reached through setGoogleFitLastRead and stored with Type Long, the same way as
     * saveLastEatingTime.
     */
    fun saveGoogleFitLastRead(time: Long) {
        val args = arrayOf("google.fit.last.read")
        val values = FirestoreProvider.valuesOf(
            "Name", "google.fit.last.read",
            "Type", "Long")
        values.put("Value", time.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveDiaryPercentDiagramVariant(diagramVariant: Int) {
        val args = arrayOf("diary.percent.diagram.variant")
        val values = FirestoreProvider.valuesOf(
            "Name", "diary.percent.diagram.variant",
            "Type", "Integer")
        values.put("Value", diagramVariant.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveDiaryIncomePfcVariant(pfcVariant: Int) {
        val args = arrayOf("diary.income.pfc.variant")
        val values = FirestoreProvider.valuesOf(
            "Name", "diary.income.pfc.variant",
            "Type", "Integer")
        values.put("Value", pfcVariant.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveProteinEnergy(energy: Double) {
        val args = arrayOf("protein.energy")
        val values = FirestoreProvider.valuesOf(
            "Name", "protein.energy",
            "Type", "Float")
        values.put("Value", energy.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveProteinPercent(percent: Double) {
        val args = arrayOf("protein.percent")
        val values = FirestoreProvider.valuesOf(
            "Name", "protein.percent",
            "Type", "Float")
        values.put("Value", percent.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveUglevodEnergy(energy: Double) {
        val args = arrayOf("uglevod.energy")
        val values = FirestoreProvider.valuesOf(
            "Name", "uglevod.energy",
            "Type", "Float")
        values.put("Value", energy.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveUglevodPercent(percent: Double) {
        val args = arrayOf("uglevod.percent")
        val values = FirestoreProvider.valuesOf(
            "Name", "uglevod.percent",
            "Type", "Float")
        values.put("Value", percent.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveFatEnergy(energy: Double) {
        val args = arrayOf("fat.energy")
        val values = FirestoreProvider.valuesOf(
            "Name", "fat.energy",
            "Type", "Float")
        values.put("Value", energy.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveFatPercent(percent: Double) {
        val args = arrayOf("fat.percent")
        val values = FirestoreProvider.valuesOf(
            "Name", "fat.percent",
            "Type", "Float")
        values.put("Value", percent.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveCaloriePerStep(calorie: Double) {
        val args = arrayOf("calorie.per.step")
        val values = FirestoreProvider.valuesOf(
            "Name", "calorie.per.step",
            "Type", "Float")
        values.put("Value", calorie.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Written under weightFloat with Type Float, the pair that loadWeight and loadFinalWeight
     * query. A value like 70.0 is stored as "70.0".
     */
    fun saveWeight(weight: Double) {
        val args = arrayOf("weightFloat")
        val values = FirestoreProvider.valuesOf(
            "Name", "weightFloat",
            "Type", "Float")
        values.put("Value", weight.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Stored with Type Integer as decimal text, so a height of 175 is written as "175".
     */
    fun saveHeight(height: Int) {
        val args = arrayOf("heightInt")
        val values = FirestoreProvider.valuesOf(
            "Name", "heightInt",
            "Type", "Integer")
        values.put("Value", height.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * A Boolean is stored as the text "true" or "false" with Type Boolean.
     */
    fun saveShowAllPoints(show: Boolean) {
        val args = arrayOf("pref.show.all.points")
        val values = FirestoreProvider.valuesOf(
            "Name", "pref.show.all.points",
            "Type", "Boolean")
        values.put("Value", show.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveGoogleFitReceiveActivities(receive: Boolean) {
        val args = arrayOf("google.fit.receive.activities")
        val values = FirestoreProvider.valuesOf(
            "Name", "google.fit.receive.activities",
            "Type", "Boolean")
        values.put("Value", receive.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveWaterPortionOne(portion: Int) {
        val args = arrayOf("pref.water.portion.one")
        val values = FirestoreProvider.valuesOf(
            "Name", "pref.water.portion.one",
            "Type", "Integer")
        values.put("Value", portion.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveWaterPortionTwo(portion: Int) {
        val args = arrayOf("pref.water.portion.two")
        val values = FirestoreProvider.valuesOf(
            "Name", "pref.water.portion.two",
            "Type", "Integer")
        values.put("Value", portion.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveWaterPortionThree(portion: Int) {
        val args = arrayOf("pref.water.portion.three")
        val values = FirestoreProvider.valuesOf(
            "Name", "pref.water.portion.three",
            "Type", "Integer")
        values.put("Value", portion.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun saveExportType(type: Int) {
        val args = arrayOf("pref.export.type")
        val values = FirestoreProvider.valuesOf(
            "Name", "pref.export.type",
            "Type", "Integer")
        values.put("Value", type.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Reached through setGenderId, which passes the id straight through and stores it as Integer
     * text.
     */
    fun saveGender(genderId: Int) {
        val args = arrayOf("gender.id")
        val values = FirestoreProvider.valuesOf(
            "Name", "gender.id",
            "Type", "Integer")
        values.put("Value", genderId.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Stored under the name graphic.diapazon as Integer text, with the same update-then-insert
     * used by the other setters.
     */
    fun saveGraphicRange(range: Int) {
        val args = arrayOf("graphic.diapazon")
        val values = FirestoreProvider.valuesOf(
            "Name", "graphic.diapazon",
            "Type", "Integer")
        values.put("Value", range.toString())
        values.put("Action", 1)
        val db = dbHelper.writableDatabase
        val update = db.update("Preferences", values, "Name = ?", args)
        if (update == 0) {
            db.insert("Preferences", null, values)
        }
    }

}
