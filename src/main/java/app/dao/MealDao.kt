/*
 * Persists meals in the Meals table, where each row's _id travels in Meal.type and an Action
 * column records pending work: insertMeal writes 0, updateMeal writes 1 and markDeleted writes 2,
 * while updateAction stores any value. readMeal is the one row-to-Meal mapping shared by every
 * query that returns meals. As a FirestoreSyncManager.ReadyCondition, the class answers isReady
 * and isReadyFor with existence queries limited to one row, and isReady uses the same
 * empty-Document test as getMealsWithoutDocument. The companion builds a default meal list from
 * three parallel resource arrays.
 */
package app.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.Meal
import app.model.toText
import app.sync.FirestoreSyncManager
import com.obvolix.caloriecount.R

class MealDao(database: SingletonUserDatabase) : BaseDao(), FirestoreSyncManager.ReadyCondition {
    private val database: SingletonUserDatabase

    init {
        this.database = database
    }

    private object MealColumns {
        /**
         * Projection shared by every Meals query; readMeal finds each column by name, so a column
         * dropped from this list makes it throw IllegalArgumentException.
         */
        private val COLUMNS = arrayOf(
            "_id",
            "Name",
            "Alias",
            "Locale",
            "Position",
            "Document",
            "Action",
            "StartTime",
            "EndTime"
        )

        fun getColumns(): Array<String> {
            return COLUMNS
        }
    }

    /**
     * Maps _id to type, Alias to customName, Locale to productName, Position to order and Document
     * to note. NULL text columns become empty strings.
     */
    private fun readMeal(cursor: Cursor): Meal {
        val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
        val alias = cursor.getString(cursor.getColumnIndexOrThrow("Alias")) ?: ""
        val locale = cursor.getString(cursor.getColumnIndexOrThrow("Locale")) ?: ""
        val position = cursor.getInt(cursor.getColumnIndexOrThrow("Position"))
        val document = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
        val startTime = cursor.getInt(cursor.getColumnIndexOrThrow("StartTime"))
        val endTime = cursor.getInt(cursor.getColumnIndexOrThrow("EndTime"))
        val meal = Meal()
        meal.type = id
        meal.name = name
        meal.customName = alias
        meal.productName = locale
        meal.order = position
        meal.note = document
        meal.action = action
        meal.startTime = startTime
        meal.endTime = endTime
        return meal
    }

    // True when at least one meal has no document yet
    override fun isReady(): Boolean {
            // The selection matches rows whose Document equals the bound empty-string argument or
            // is NULL. Limit 1 means the cursor only has to show whether any such row exists.
            val readerDatabase = database.writableDatabase
            val cursor = readerDatabase.query(
                "Meals",
                MealColumns.getColumns(),
                "Document = ? OR Document is null ",
                arrayOf(""),
                null,
                null,
                null,
                1.toText()
            )
            val result = cursor.moveToFirst()
            cursor.close()
            return result
        }

    /**
     * True when at least one row has the given Action value; for example, isReadyFor(2) reports
     * whether any meal has been marked by markDeleted.
     */
    override fun isReadyFor(action: Int): Boolean {
        val readerDatabase = database.writableDatabase
        val cursor = readerDatabase.query(
            "Meals",
            MealColumns.getColumns(),
            "Action = ?",
            arrayOf(action.toText()),
            null,
            null,
            null,
            1.toText()
        )
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * Writes only the Locale column of each meal, matched by _id; a meal with no stored row
     * changes nothing, because the update then matches no row.
     */
    fun updateLocales(meals: ArrayList<Meal>) {
        for (meal in meals) {
            val whereArgs = arrayOf(meal.type.toText())
            val row = ContentValues().apply {
                put("Locale", meal.productName)
            }
            val dbUpdate = database.writableDatabase
            dbUpdate.update("Meals", row, "_id = ?", whereArgs)
        }
    }

    fun existsById(id: Int): Boolean {
        val whereArgs = arrayOf(id.toText())
        val readerDatabase = database.writableDatabase
        val cursor = readerDatabase.query(
            "Meals",
            MealColumns.getColumns(),
            "_id = ?",
            whereArgs,
            null,
            null,
            null
        )
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * When hasNoNote is true the row is removed outright; otherwise the row stays in the table
     * with Action set to 2.
     */
    fun removeMeal(meal: Meal) {
        if (meal.hasNoNote()) this.deleteMeal(meal)
        else this.markDeleted(meal)
    }

    fun deleteMeal(meal: Meal) {
        val id = meal.type
        val whereArgs = arrayOf(id.toText())
        val db = database.writableDatabase
        db.delete("Meals", "_id = ?", whereArgs)
    }

    /**
     * When no row has this id, a new Meal() is returned rather than null, and updateChangedMeals
     * compares against that.
     */
    fun getMealById(id: Int): Meal {
        val whereArgs = arrayOf(id.toText())
        val readerDatabase = database.writableDatabase
        val cursor = readerDatabase.query(
            "Meals",
            MealColumns.getColumns(),
            "_id = ?",
            whereArgs,
            null,
            null,
            null
        )
        val default = Meal()
        val result = if (cursor.moveToFirst()) readMeal(cursor) else default
        cursor.close()
        return result
    }

    /**
     * No sort order is given, so the database decides which matching rows fill the limit.
     */
    fun getMealsByAction(action: Int, limit: Int): ArrayList<Meal> {
        val meals = ArrayList<Meal>()
        val whereArgs = arrayOf(action.toText())
        val readerDatabase = database.writableDatabase
        val cursor = readerDatabase.query(
            "Meals",
            MealColumns.getColumns(),
            "Action = ?",
            whereArgs,
            null,
            null,
            null,
            limit.toText()
        )
        if (cursor.moveToFirst()) {
            var index = 0
            val count = cursor.count
            while (index < count) {
                meals.add(readMeal(cursor))
                cursor.moveToNext()
                index++
            }
        }
        cursor.close()
        return meals
    }

    /**
     * Reads every row ordered by Position ascending and keeps those for which isNotTypeTwo is
     * true. getFavoriteMeals, getNonFavoriteMeals and nextId all build on this list.
     */
    fun getVisibleMeals(): ArrayList<Meal> {
        val meals = ArrayList<Meal>()
        val readerDatabase = database.writableDatabase
        val cursor = readerDatabase.query(
            "Meals",
            MealColumns.getColumns(),
            null,
            null,
            null,
            null,
            "Position"
        )
        if (cursor.moveToFirst()) {
            var index = 0
            val count = cursor.count
            while (index < count) {
                val meal = readMeal(cursor)
                if (meal.isNotTypeTwo) meals.add(meal)
                cursor.moveToNext()
                index++
            }
        }
        cursor.close()
        return meals
    }

    fun getMealsWithoutDocument(limit: Int): ArrayList<Meal> {
        val meals = ArrayList<Meal>()
        val readerDatabase = database.writableDatabase
        val cursor = readerDatabase.query(
            "Meals",
            MealColumns.getColumns(),
            "Document = ? OR Document is null ",
            arrayOf(""),
            null,
            null,
            null,
            limit.toText()
        )
        if (cursor.moveToFirst()) {
            var index = 0
            val count = cursor.count
            while (index < count) {
                meals.add(readMeal(cursor))
                cursor.moveToNext()
                index++
            }
        }
        cursor.close()
        return meals
    }

    /**
     * Together with getNonFavoriteMeals, this splits the visible list by isBasicType, each keeping
     * Position order. Each call runs a fresh query.
     */
    fun getFavoriteMeals(): ArrayList<Meal> {
        val meals = ArrayList<Meal>()
        for (meal in this.getVisibleMeals()) {
            if (meal.isBasicType) meals.add(meal)
        }
        return meals
    }

    fun getNonFavoriteMeals(): ArrayList<Meal> {
        val meals = ArrayList<Meal>()
        for (meal in this.getVisibleMeals()) {
            if (meal.isBasicType.not()) meals.add(meal)
        }
        return meals
    }

    /**
     * Uses meal.type as the explicit _id. Locale is left out of the row when productName is empty,
     * and Document when hasNote is false. Action always starts at 0.
     */
    fun insertMeal(meal: Meal) {
        val row = ContentValues().apply {
            put("_id", meal.type)
            put("Name", meal.name)
            put("Alias", meal.customName)
            if (meal.productName.isNotEmpty()) {
                put("Locale", meal.productName)
            }
            put("Position", meal.order)
            put("StartTime", meal.startTime)
            put("EndTime", meal.endTime)
            if (meal.hasNote()) {
                put("Document", meal.note)
            }
            put("Action", 0)
        }
        val db = database.writableDatabase
        db.insert("Meals", null, row)
    }

    // Re-inserts the meal under a fresh id inside one transaction
    fun replaceMeal(meal: Meal) {
        val db = database.writableDatabase
        try {
            db.beginTransaction()
            // The id is taken before the old row is deleted, so the old id still counts toward the
            // maximum. For example, a meal with id 14 that holds the highest visible id comes back
            // as 15. The caller's meal object has its type changed to the new id.
            val id = this.nextId()
            this.deleteMeal(meal)
            meal.type = id
            this.insertMeal(meal)
            // endTransaction commits only if this line was reached; an exception in any earlier
            // step leaves the transaction unmarked, so endTransaction in finally rolls it back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // Next free id, never below 11
    fun nextId(): Int {
        // Example: visible ids 3, 12 and 7 raise next to 12, and 13 is returned; with no visible
        // meals the result is 11. Only meals returned by getVisibleMeals are scanned.
        var next = 10
        for (current in getVisibleMeals()) {
            if (current.type > next) {
                next = current.type
            }
        }
        return next + 1
    }

    // Action 2 marks the meal as deleted
    fun markDeleted(item: Meal) {
        val row = ContentValues().apply {
            put("Action", 2)
        }
        val id = item.type
        val whereArgs = arrayOf(id.toText())
        val db = database.writableDatabase
        db.update("Meals", row, "_id = ?", whereArgs)
    }

    /**
     * Each meal is compared with its stored row through differsFrom and written only when they
     * differ, so an unchanged meal keeps its current Action rather than being set to 1.
     */
    fun updateChangedMeals(meals: ArrayList<Meal>) {
        for (meal in meals) {
            val previous = this.getMealById(meal.type)
            if (meal.differsFrom(previous))
                this.updateMeal(meal)
        }
    }

    /**
     * Locale is not written here, and Document only when hasNote is true, so otherwise the stored
     * document is kept. Action is set to 1 on every call.
     */
    fun updateMeal(meal: Meal) {
        val row = ContentValues().apply {
            put("Name", meal.name)
            put("Alias", meal.customName)
            put("Position", meal.order)
            if (meal.hasNote()) {
                put("Document", meal.note)
            }
            put("Action", 1)
            put("StartTime", meal.startTime)
            put("EndTime", meal.endTime)
        }
        val id = meal.type
        val whereArgs = arrayOf(id.toText())
        val db = database.writableDatabase
        db.update("Meals", row, "_id = ?", whereArgs)
    }

    /**
     * Stores meal.action unchanged, so whatever value the caller holds ends up in the Action
     * column.
     */
    fun updateAction(meal: Meal) {
        val row = ContentValues().apply {
            put("Action", meal.action)
        }
        val id = meal.type
        val whereArgs = arrayOf(id.toText())
        val db = database.writableDatabase
        db.update("Meals", row, "_id = ?", whereArgs)
    }

    /**
     * Unlike updateMeal, this writes note without the hasNote check, so it always replaces the
     * stored Document.
     */
    fun updateDocument(item: Meal) {
        val row = ContentValues().apply {
            put("Document", item.note)
        }
        val id = item.type
        val whereArgs = arrayOf(id.toText())
        val db = database.writableDatabase
        db.update("Meals", row, "_id = ?", whereArgs)
    }

    companion object {
        @JvmStatic
        fun getDefaultMeals(context: Context): ArrayList<Meal> = loadDefaults(context)

        @JvmStatic
        fun loadDefaults(context: Context): ArrayList<Meal> {
            val meals = ArrayList<Meal>()
            val names = context.resources.getStringArray(R.array.r)
            val types = context.resources.getIntArray(R.array.q)
            val products =
                context.resources.getStringArray(R.array.b)
            // The loop length comes from the products array, so names and types need at least as
            // many entries or indexing them throws. Each meal's order is its index: 0, 1, 2 and so
            // on.
            val size = products.size
            for (index in 0 until size) {
                val mealType = types[index]
                val mealName = names[index]
                val productName = products[index]
                val meal = Meal()
                meal.type = mealType
                meal.name = mealName
                meal.productName = productName
                meal.order = index
                meals.add(meal)
            }
            return meals
        }
    }
}
