/*
 * Manages a per-user SQLite file through Android's SQLiteOpenHelper at schema version 52.
 * Construction first copies the bundled User.db asset into place when the file is missing, then
 * builds one NutritionDatabase or NutritionDao per kind number, each holding this helper. When the
 * platform opens an older file, onUpgrade walks every version from the stored one up to 51 and
 * applies one step for each, some of which delegate to createMealsTable, migrateEatingsToMeals,
 * insertDefaultPreferences and addDocumentColumns. The read-only properties near the end expose
 * the same stores under the names other screens use, and Instances and the companion send every
 * shared lookup to one AppServices object.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.preference.PreferenceManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

/**
 * The name goes to SQLiteOpenHelper unchanged, along with version 52, so opening a file whose
 * user_version is lower runs onUpgrade with newVersion 52. The stores below receive this helper
 * from inside the constructor, before it has returned to its caller.
 */
class UserDatabase(context: Context, name: String) :
    SQLiteOpenHelper(context, name, null, 52) {
    /**
     * NutritionDao kind 11, built without the boolean argument; settingsDao, preferences and
     * settings all return this same object.
     */
    val settingsRepo: NutritionDao
    /**
     * Set to the constructor's name in init; createMealsTable compares only its last path segment
     * with "User.db". The asset copy does not read this field: getDatabaseName() there is the
     * SQLiteOpenHelper method, which returns the name given to the super constructor.
     */
    @JvmField
    var databaseName = ""
    /**
     * Assigned only after the asset copy, which uses the constructor parameter directly; the
     * migration steps read resources, strings and default SharedPreferences through it.
     */
    val context: Context

    /**
     * Kind numbers are counted per class: the NutritionDatabase fields use 0 to 11 and the
     * NutritionDao fields use 0 to 13, each number exactly once, so kind 0 is diaryDao among
     * NutritionDatabase fields but cloudRepo among NutritionDao fields. This kind-11 store is
     * returned by sport.
     */
    val sportDao: NutritionDatabase
    /**
     * NutritionDatabase kind 0; userProducts and nutrition both return it.
     */
    @JvmField val diaryDao: NutritionDatabase
    /**
     * NutritionDao kind 6, built with false as third argument; mealDao and meals both return it.
     */
    val formulaRepo: NutritionDao
    /**
     * NutritionDatabase kind 2; returned by diary.
     */
    @JvmField val mealsDao: NutritionDatabase
    @JvmField val portionDao: NutritionDatabase
    /**
     * NutritionDatabase kind 8; returned by products.
     */
    @JvmField val productsDao: NutritionDatabase
    @JvmField val cloudDao: NutritionDatabase
    val copyPasteDao: NutritionDatabase
    /**
     * NutritionDao kind 12, built without the boolean argument; returned by deletedProducts.
     */
    @JvmField val deletedRepo: NutritionDao
    /**
     * NutritionDao kind 10 with false; returned by partnerProducts.
     */
    @JvmField val editedRepo: NutritionDao
    /**
     * NutritionDatabase kind 6. The alias lastProducts returns this object while favorites returns
     * lastDao, so match aliases to stores by kind number rather than by field name.
     */
    @JvmField val favoritesDao: NutritionDatabase
    /**
     * NutritionDatabase kind 5; returned by both favorites and menus.
     */
    @JvmField val lastDao: NutritionDatabase
    /**
     * NutritionDao kind 9 with false; returned by productRatings.
     */
    @JvmField val languageRepo: NutritionDao
    /**
     * NutritionDatabase kind 4; the only store that init calls into right after building it.
     */
    @JvmField val eatingsDao: NutritionDatabase
    /**
     * NutritionDatabase kind 10; returned by recipeTemp.
     */
    @JvmField val googleFitDao: NutritionDatabase
    val measurementRepo: NutritionDao
    /**
     * NutritionDao kind 2; returned by last.
     */
    @JvmField val normRepo: NutritionDao
    val normScheduleRepo: NutritionDao
    @JvmField val ratingRepo: NutritionDao
    @JvmField val tareRepo: NutritionDao
    /**
     * NutritionDatabase kind 9; history and recipes both return it.
     */
    @JvmField val recipeDao: NutritionDatabase
    @JvmField val cloudRepo: NutritionDao
    /**
     * NutritionDao kind 4 with false; returned by notificationDao.
     */
    val notificationRepo: NutritionDao
    @JvmField val changesRepo: NutritionDao
    /**
     * NutritionDao kind 7 with false; it has no alias property.
     */
    val diaryTotalsRepo: NutritionDao

    /**
     * Runs before any store exists. If the asset cannot be copied, the exception leaves the
     * constructor and no store is built.
     */
    init {
        // Copy the bundled database from the assets when it does not exist yet
        val dbPath = context.getDatabasePath(getDatabaseName())
        // An existing file is never overwritten; changes to the bundled asset reach already
        // installed files only through onUpgrade.
        if (!dbPath.exists()) { try {
            // The same asset seeds every new file, whatever name this helper was given, so every
            // user file starts from one template.
            val inputStream = context.assets.open("User.db")
            inputStream.use {
            // Resolves the same path as dbPath a second time.
            val outputDb = context.getDatabasePath(getDatabaseName())

            // The target folder, such as a user's own directory, may not exist yet; without mkdirs
            // the FileOutputStream below would throw FileNotFoundException, which the catch turns
            // into a failed construction.
            val parentDir = outputDb.parentFile
            if (parentDir != null) {
                parentDir.mkdirs()
            }

            // append = false truncates anything already at the path before writing.
            val os: OutputStream = FileOutputStream(outputDb, false)
            // use closes the output even when write throws, so the catch below can delete the
            // partial file.
            os.use {
            val buffer = ByteArray(1024)
            var length: Int
            // read returns -1 at the end of the asset, which ends the loop; each pass writes only
            // the bytes actually read, so a 2500-byte asset is written as 1024 + 1024 + 452 bytes
            // with no padding.
            while ((inputStream.read(buffer).also { length = it }) > 0) {
                os.write(buffer, 0, length)
            }
            os.flush()
            os.close()
            }
            inputStream.close()
            }

        } catch (e: IOException) {
            // Deleting the partly written file matters: leaving it would make the next
            // construction skip the copy and open a truncated database.
            e.printStackTrace()
            dbPath.delete()
            // Wraps the checked IOException in an unchecked failure, so callers see the
            // constructor throw with the IO error as its cause.
            throw IllegalStateException("User database could not be copied from assets", e)
        } }
        // Fields are set only after the copy; the stores below then get this helper in the listed
        // order.
        this.context = context
        this.databaseName = name
            sportDao = NutritionDatabase(this, 11)
            diaryDao = NutritionDatabase(this, 0)
            formulaRepo = NutritionDao(this, 6, false)
            mealsDao = NutritionDatabase(this, 2)
            portionDao = NutritionDatabase(this, 7)
            productsDao = NutritionDatabase(this, 8)
            cloudDao = NutritionDatabase(this, 3)
            copyPasteDao = NutritionDatabase(this, 1)
            deletedRepo = NutritionDao(this, 12)
            editedRepo = NutritionDao(this, 10, false)
            favoritesDao = NutritionDatabase(this, 6)
            lastDao = NutritionDatabase(this, 5)
            languageRepo = NutritionDao(this, 9, false)
            eatingsDao = NutritionDatabase(this, 4)
            // Runs during construction, while googleFitDao and every store assigned after it are
            // still unset, so whatever this call triggers cannot rely on those fields.
            eatingsDao.loadEditedUnsynced(1)
            googleFitDao = NutritionDatabase(this, 10)
            measurementRepo = NutritionDao(this, 5, false)
            normRepo = NutritionDao(this, 2)
            normScheduleRepo = NutritionDao(this, 3)
            ratingRepo = NutritionDao(this, 1, false)
            tareRepo = NutritionDao(this, 8)
            recipeDao = NutritionDatabase(this, 9)
            cloudRepo = NutritionDao(this, 0, false)
            notificationRepo = NutritionDao(this, 4, false)
            changesRepo = NutritionDao(this, 13, false)
            diaryTotalsRepo = NutritionDao(this, 7, false)
            settingsRepo = NutritionDao(this, 11)
    }

    /**
     * Looks the name up in sqlite_master without a type filter, so an index, view or trigger with
     * that name also counts. Asking for writableDatabase opens the file, which runs onUpgrade
     * first if its version is below 52.
     */
    fun tableExists(tableName: String): Boolean {
        val db = this.writableDatabase
        val cursor = db.query(
            "sqlite_master", arrayOf("name"),
            "name = ?", arrayOf(tableName), null, null, null
        )
        return CursorUtils.hasRows(cursor)
    }

    /**
     * Called by step 30 of onUpgrade. Rebuilds Meals from scratch and fills it from the stored
     * eatings list, mapping old eating ids below 5 onto the default meals; an empty or unparsable
     * list leaves Meals empty.
     */
    fun createMealsTable(db: SQLiteDatabase) {
        // Dropping first makes the step repeatable; any rows already in Meals are lost.
        db.execSQL("DROP TABLE IF EXISTS Meals;");
        db.execSQL(" CREATE TABLE [Meals](" +
                "   [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "   [Name] TEXT(30)," +
                "   [Alias] TEXT(30)," +
                "   [Locale] TEXT(30)," +
                "   [Position] INTEGER); ")

        // The dummy row with _id 10 is inserted and deleted at once. With AUTOINCREMENT,
        // sqlite_sequence keeps 10 as the highest id used, so later inserts without an explicit
        // _id start at 11 and stay clear of the small ids written below.
        val cv = ContentValues()
            cv.put("_id", Integer.toString(10))
            cv.put("Name", "");
            cv.put("Alias", "");
            cv.put("Locale", "");
            cv.put("Position", 0);
        db.insert("Meals", null, cv)
        db.delete("Meals", null, null)

        // The default meals supply id, name and locale for the stored eatings that the mapping
        // loop below shifts onto them.
        val meals = FavoriteSportColumns.defaultMeals(context)

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val eatingsStr: String

        // The eatings list is read from shared preferences only for the file named "User.db".
        // Other files read it from their own Preferences row, which step 17 writes. databaseName
        // is the constructor's path, so its file name is compared.
        if (java.io.File(databaseName).name == "User.db") {
            // A missing key yields the empty default, which later produces no meals at all.
            eatingsStr = prefs.getString("eatingsList", "")!!
        } else {
            // Only the first matching row is read; with none the list is empty and Meals ends up
            // empty.
            val cursor = db.rawQuery(
                "SELECT * FROM Preferences WHERE Name = 'eatingsList' AND Type = 'String';", null
            )
            eatingsStr = if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow("Value")) else ""
            cursor.close()
        }

        // The list holds entries separated by "#!#", each "name#%#id". For "A#%#0#!#B#%#3#!#" the
        // trailing separator leaves an empty last piece, which dropLastWhile removes, giving
        // ["A#%#0", "B#%#3"]; empty pieces in the middle stay and are skipped below.
        val eatingsArray: Array<String> = eatingsStr.split("#!#".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()

        var eatings = ArrayList<Meal>()

        // position counts every piece, skipped ones included, so a skipped entry leaves a gap: in
        // ["", "B#%#3"] meal B gets Position 1.
        for ((position, eating) in eatingsArray.withIndex()) {
            if(eating.isEmpty()) continue
            if(!eating.contains("#%#")) continue
            // "A#%#" splits to ["A", ""], the trailing empty part is dropped and size 1 is
            // skipped; "A#%#3#%#4" gives size 3 and is skipped too. "#%#3" keeps its empty name,
            // because only trailing empty parts are dropped.
            val name = eating.split("#%#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if(name.size != 2) continue
            val meal = Meal()
            meal.name = name[0]
            // An id that is not a decimal integer throws NumberFormatException, which aborts the
            // whole upgrade.
            meal.setId(name[1].toInt())
            meal.setPosition(position)
            eatings.add(meal)
        }

        // Ids below 5 are shifted by one and looked up among the default meals: stored id 2
        // becomes 3 and takes the id, name and locale of the default meal with id 3. If no default
        // has that id, the entry keeps its stored id and name. Ids 5 and above keep their stored
        // name and get no locale from the defaults.
        for (eating in eatings) {
            var i = 0
            if(eating.id < 5) {
                i = eating.id + 1
            }
            else continue
            for (meal in meals) {
                if (i == meal.id) {
                    eating.setId(meal.id)
                    eating.name = meal.name
                    eating.locale = meal.locale
                }
            }
        }

        // Rows go in with explicit _id values, passed as strings and stored as integers through
        // the column's INTEGER affinity. If two meals end with the same id, for example stored id
        // 4 shifted onto a default with id 5 plus a stored id 5, the second insert fails,
        // SQLiteDatabase.insert returns -1 and that meal is missing.
        for (eating in eatings) {
            val cv = ContentValues()
            cv.put("_id", "" + eating.id)
            cv.put("Name", eating.name)
            cv.put("Alias", eating.alias)
            cv.put("Locale", eating.locale)
            cv.put("Position", "" + eating.position)
            db.insert("Meals", null, cv)
        }

    }
    /**
     * Called by step 31 of onUpgrade. Rewrites old Diary category strings that contain the "#%#"
     * index form to the names of the current meals. The meal list comes from three resource arrays
     * read by the same index, so mealNames and mealIds must be at least as long as Eatings, and
     * five entries are needed for meals[4].
     */
    fun migrateEatingsToMeals(db: SQLiteDatabase) {
        val meals = ArrayList<MealRecord>()
        val names = context.getResources().getStringArray(R.array.mealNames)
        val ids = context.getResources().getIntArray(R.array.mealIds)
        val eatings = context.getResources().getStringArray(R.array.Eatings)
        var iterator = 0
        while (iterator < eatings.size) {
            val meal = MealRecord()
            meal.setId(ids[iterator])
            meal.name = names[iterator]
            meal.locale = eatings[iterator]
            meal.setPosition(iterator)
            meals.add(meal)
            ++iterator
        }
        val table = PortionTable(db, context)

        // onUpgrade already runs inside the helper's own transaction, so this one nests; if any
        // rewrite throws, setTransactionSuccessful is skipped and the whole upgrade rolls back.
        db.beginTransaction()
        try {
            val items = ArrayList<FoodItem>()
            // Every Diary row is loaded into memory before any update, so the scans below see the
            // table as it was before this step.
            val cursor = db.query("Diary", null, null, null, null, null, null)
            if (cursor.moveToFirst()) {
                val count = cursor.count
                for (i in 0..<count) {
                    val item = FoodItem()
                    PortionTable.fillDiaryRow(cursor, item)
                    items.add(item)
                    cursor.moveToNext()
                }
            }
            cursor.close()
            // For each index k from 0 to 4, only the first item whose category contains "#%#k" is
            // passed to updateDiaryRecord with meals[k].diaryName. The match is a substring test,
            // so a category containing "#%#12" also matches k = 1. A null category throws through
            // the !!.
            for (item in items) {
                if (item.category!!.contains("#%#0")) {
                    val name = meals[0].diaryName
                    table.updateDiaryRecord(item.category, name)
                    break
                }
            }
            for (item in items) {
                if (item.category!!.contains("#%#1")) {
                    val name = meals[1].diaryName
                    table.updateDiaryRecord(item.category, name)
                    break
                }
            }
            for (item in items) {
                if (item.category!!.contains("#%#2")) {
                    val name = meals[2].diaryName
                    table.updateDiaryRecord(item.category, name)
                    break
                }
            }
            for (item in items) {
                if (item.category!!.contains("#%#3")) {
                    val name = meals[3].diaryName
                    table.updateDiaryRecord(item.category, name)
                    break
                }
            }
            for (item in items) {
                if (item.category!!.contains("#%#4")) {
                    val name = meals[4].diaryName
                    table.updateDiaryRecord(item.category, name)
                    break
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
    /**
     * Called by step 34 of onUpgrade. Copies each listed SharedPreferences value into the
     * Preferences table as an upsert: update the rows with that Name, insert only when none
     * matched, so a second run adds no duplicates and every row sharing the name is overwritten.
     * Type records how Value, held as text by the column's TEXT affinity, should be read back.
     */
    fun insertDefaultPreferences(db: SQLiteDatabase) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        run {
            val defaultInt = 1400
            val key = "caloryNeed"
            // The stored caloryNeed includes the delta preference: 1400 with delta -200 is written
            // as 1200; with neither key set it is 1400.
            var data = prefs.getInt(key, defaultInt)
            data += prefs.getInt("delta", 0)
            val value = data
            val type = "Integer"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value.toString())
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            // SharedPreferences.getFloat throws ClassCastException if the key holds another type,
            // which would abort the upgrade; the getInt, getString and getBoolean reads in the
            // other blocks behave the same way.
            val defaultFloat = 67.8f
            val key = "weightFloat"
            val data = prefs.getFloat(key, defaultFloat)
            val value = data
            val type = "Float"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            // The elvis restores the default if the stored string is null.
            val defaultString = "01.01.2010"
            val key = "lastRunDate"
            val data = prefs.getString(key, defaultString) ?: defaultString
            val value = data
            val type = "String"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultInt = 1
            val key = "current.norm"
            val data = prefs.getInt(key, defaultInt)
            val value = data
            val type = "Integer"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultFloat = 4f
            val key = "protein.energy"
            val data = prefs.getFloat(key, defaultFloat)
            val value = data
            val type = "Float"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultFloat = 9f
            val key = "fat.energy"
            val data = prefs.getFloat(key, defaultFloat)
            val value = data
            val type = "Float"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultFloat = 4f
            val key = "uglevod.energy"
            val data = prefs.getFloat(key, defaultFloat)
            val value = data
            val type = "Float"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            // The default colour is read from resources, so it follows the app's colour definition
            // rather than a number written here.
            val defaultInt = ContextCompat.getColor(context, R.color.background_green3)
            val key = "interface.color"
            val data = prefs.getInt(key, defaultInt)
            val value = data
            val type = "Integer"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultInt = 0
            val key = "gender.id"
            val data = prefs.getInt(key, defaultInt)
            val value = data
            val type = "Integer"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultString = "01.01.2010"
            val key = "birthdate"
            val data = prefs.getString(key, defaultString) ?: defaultString
            val value = data
            val type = "String"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultInt = 170
            val key = "heightInt"
            val data = prefs.getInt(key, defaultInt)
            val value = data
            val type = "Integer"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultFloat = 20f
            val key = "protein.percent"
            val data = prefs.getFloat(key, defaultFloat)
            val value = data
            val type = "Float"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultFloat = 30f
            val key = "fat.percent"
            val data = prefs.getFloat(key, defaultFloat)
            val value = data
            val type = "Float"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultFloat = 50f
            val key = "uglevod.percent"
            val data = prefs.getFloat(key, defaultFloat)
            val value = data
            val type = "Float"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            // The Boolean is bound as 1 or 0, which the TEXT-affinity Value column then keeps as
            // "1" or "0".
            val defaultBool = false
            val key = "pref.show.all.points"
            val data = prefs.getBoolean(key, defaultBool)
            val value = data
            val type = "Boolean"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultFloat = 0.02f
            val key = "calorie.per.step"
            val data = prefs.getFloat(key, defaultFloat)
            val value = data
            val type = "Float"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            val defaultInt = 1
            val key = "dialogMode.picker.weight.and.place"
            val data = prefs.getInt(key, defaultInt)
            val value = data
            val type = "Integer"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }

        run {
            // Without a stored language the row gets "ru".
            val defaultString = "ru"
            val key = "Localizer.Selected.Language"
            val data = prefs.getString(key, defaultString) ?: defaultString
            val value = data
            val type = "String"
            val whereClause = "Name = ?"
            val args = arrayOf(key)
            val cv = ContentValuesFactory2.createValues("Name", key, "Type", type)
            cv.put("Value", value)
            val rows = db.update("Preferences", cv, whereClause, args)
            if (rows == 0) db.insert("Preferences", null, cv)
        }
    }
    /**
     * SQLiteOpenHelper calls this only for a file at user_version 0; it creates nothing, after
     * which the file is stamped 52 and no onUpgrade step runs. Files copied from the asset get
     * their tables from the asset itself.
     */
    override fun onCreate(db: SQLiteDatabase) {
    }

    /**
     * Runs on every open, after any upgrade, and turns write-ahead logging off so the connection
     * stays in rollback-journal mode. The null check is needed only because the parameter is
     * declared nullable.
     */
    public override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
        db?.disableWriteAheadLogging()
    }

    /**
     * Step k upgrades from version k to k + 1, so going from 30 to 52 runs steps 30 through 51 in
     * order. Later steps assume the tables and columns of earlier ones; addDocumentColumns (step
     * 35) needs GoogleFit from step 33 and Meals from step 30. A version with no branch, such as
     * 8, changes nothing. Any SQL error throws out of this method and the upgrade rolls back.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Written to the Action column by steps 36 and 43.
        val actionValue = 1
        for (version in oldVersion..<newVersion) {
            when (version) {
                1 -> db.execSQL(
                    "CREATE TABLE Sport  (" +
                            "  _id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "  Name  TEXT," +
                            "  Calorie DOUBLE," +
                            "  NameSearch TEXT" +
                            "  );"
                )

                2 -> db.execSQL(
                    "CREATE TABLE Eatings  (" +
                            "  _id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "  Name  TEXT," +
                            "  Number INTEGER," +
                            "  Date DATE" +
                            "  );"
                )

                3 -> {
                    db.execSQL(
                        "CREATE TABLE Measurement (" +
                                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " Name TEXT(50)," +
                                " Used BOOLEAN," +
                                " Color TEXT(50)," +
                                " Value FLOAT" +
                                ");"
                    )

                    // The three arrays are read by the same index, so MeasurementColors and
                    // MeasurementValues must have at least as many entries as MeasurementNames;
                    // every new row starts with Used false.
                    val names = context.resources.getStringArray(R.array.MeasurementNames)
                    val colors = context.resources.getStringArray(R.array.MeasurementColors)
                    val values = context.resources.getStringArray(R.array.MeasurementValues)

                    for (index in names.indices) {
                        val cv1 = ContentValues()
                        cv1.put("Name", names[index])
                        cv1.put("Used", false)
                        cv1.put("Color", colors[index])
                        cv1.put("Value", values[index])
                        db.insert("Measurement", null, cv1)
                    }
                }

                4 -> {
                    db.execSQL(
                        "CREATE TABLE LastProduct (" +
                                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " Date DATE," +
                                " Name TEXT(100)," +
                                " Protein FLOAT," +
                                " Fat FLOAT," +
                                " Uglevod FLOAT," +
                                " Calorie FLOAT," +
                                " ProductId INTEGER," +
                                " DatabaseName TEXT(50)" +
                                ");"
                    )

                    db.execSQL(
                        "CREATE TABLE FavoriteProduct (" +
                                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " Name TEXT(100)," +
                                " Protein FLOAT," +
                                " Fat FLOAT," +
                                " Uglevod FLOAT," +
                                " Calorie FLOAT," +
                                " ProductId INTEGER," +
                                " DatabaseName TEXT(50)" +
                                ");"
                    )
                }

                5 -> {
                    db.execSQL(
                        "CREATE TABLE [LastSport] (" +
                                "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "  [Date] DATE, " +
                                "  [Name] TEXT(100), " +
                                "  [Calorie] FLOAT, " +
                                "  [Efficiency] INTEGER DEFAULT 25, " +
                                "  [Length] INTEGER DEFAULT 50, " +
                                "  [Weight] INTEGER DEFAULT 0, " +
                                "  [SportId] INTEGER, " +
                                "  [SportType] INTEGER DEFAULT 0, " +
                                "  [DatabaseName] TEXT(50));"
                    )

                    db.execSQL(
                        "CREATE TABLE [FavoriteSport] (" +
                                "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "  [Name] TEXT(100), " +
                                "  [Calorie] FLOAT, " +
                                "  [Efficiency] INTEGER DEFAULT 25, " +
                                "  [Length] INTEGER DEFAULT 50, " +
                                "  [Weight] INTEGER DEFAULT 0, " +
                                "  [SportId] INTEGER, " +
                                "  [SportType] INTEGER DEFAULT 0, " +
                                "  [DatabaseName] TEXT(50));"
                    )
                }

                6 -> {
                    val cursor8 = db.query(
                        "sqlite_master", arrayOf("name"),
                        "name = ?", arrayOf("Language"), null, null, null
                    )

                    // Creates Language only when sqlite_master has no object of that name, so a
                    // file that already has one keeps its rows.
                    if (cursor8.moveToFirst() == false) {
                        db.execSQL(
                            "CREATE TABLE [Language] (" +
                                    "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                    "  [Locale] TEXT(20));"
                        )
                    }
                    cursor8.close()
                }

                7 -> {
                    db.execSQL(
                        "CREATE TABLE [DeletedProduct] (" +
                                "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "  [NameSearch] TEXT, " +
                                "  [ProductId] INTEGER, " +
                                "  [DatabaseName] TEXT(50));"
                    )

                    db.execSQL(
                        "CREATE TABLE [EditedProduct] (" +
                                "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "  [Name] TEXT, " +
                                "  [Protein] FLOAT, " +
                                "  [Fat] FLOAT, " +
                                "  [Uglevod] FLOAT, " +
                                "  [Calorie] FLOAT, " +
                                "  [NameSearch] TEXT, " +
                                "  [ProductId] INTEGER, " +
                                "  [DatabaseName] TEXT(50));"
                    )
                }
                9 -> {
                    val cursor12 = db.query(
                        "sqlite_master", arrayOf("name"),
                        "name = ?", arrayOf("Portion"), null, null, null
                    )

                    // The old Portion table and all its rows are dropped before the new layout is
                    // created.
                    if (cursor12.moveToFirst() == true) {
                        db.execSQL("DROP TABLE Portion;")
                    }

                    cursor12.close()

                    db.execSQL(
                        " CREATE TABLE [Portion] (" +
                                "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "  [Name] TEXT(100)," +
                                "  [Weight] INTEGER," +
                                "  [ProductId] INTEGER," +
                                "  [DatabaseName] TEXT(50)); "
                    )
                }

                10 -> {
                    db.execSQL(
                        " CREATE TABLE [Changes](" +
                                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "  [Date] DATE," +
                                "  [OldestDate] DATE); "
                    )
                }
                11 -> {
                    // Deletes every Diary row whose Uglevod, Weight and Calorie all equal the
                    // bound value 1.
                    val wa = arrayOf("1", "1", "1")
                    db.delete("Diary", "Uglevod = ? AND Weight = ? AND Calorie = ?", wa)
                }
                12 -> {
                    db.execSQL(
                        " CREATE TABLE [Rating](" +
                                "     [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "     [Category] TEXT(20)," +
                                "     [Rating] INTEGER," +
                                "     [ItemId] INTEGER," +
                                "     [DatabaseName] TEXT(20)); "
                    )
                }
                13 -> {
                    db.execSQL(
                        " CREATE TABLE [Notification](" +
                                "    [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "     [Text] TEXT(100)," +
                                "     [StartTime] INTEGER," +
                                "     [Enabled] BOOLEAN); "
                    )
                }
                14 -> {
                    db.execSQL(
                        " CREATE TABLE [CopyPaste] (" +
                                "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "  [groupId] INTEGER, " +
                                "  [priemPishy] TEXT(100), " +
                                "  [name] TEXT(100), " +
                                "  [protein] FLOAT, " +
                                "  [fat] FLOAT, " +
                                "  [carboh] FLOAT, " +
                                "  [weight] INTEGER, " +
                                "  [calorie] FLOAT); "
                    )
                }
                15 -> {
                    // Step 15 renames exercise diary entries: each Diary row with the fixed
                    // Priem_pishy literal whose Food_name equals a Measurement name gets the
                    // sportNameChange string as its new Food_name.
                    val measurementsList = ArrayList<Measurement?>()
                    run {
                        val columns = arrayOf("_id", "Name", "Used", "Color", "Value")
                        val cursor1 = db.query(
                            "Measurement", columns,
                            null, null, null, null, null
                        )
                        if (cursor1.moveToFirst()) {
                            var i = 0
                            val count = cursor1.getCount()
                            while (i < count) {
                                val measurement = Measurement()
                                val id = cursor1.getInt(cursor1.getColumnIndexOrThrow(columns[0]))
                                val name = cursor1.getString(cursor1.getColumnIndexOrThrow(columns[1]))
                                val used = cursor1.getInt(cursor1.getColumnIndexOrThrow(columns[2])) > 0
                                val color = cursor1.getString(cursor1.getColumnIndexOrThrow(columns[3]))
                                val value = cursor1.getFloat(cursor1.getColumnIndexOrThrow(columns[4]))
                                measurement.setId(id)
                                measurement.setName(name)
                                measurement.setUsed(used)
                                measurement.setColor(color)
                                measurement.setValue(value)
                                measurementsList.add(measurement)
                                cursor1.moveToNext()
                                i++
                            }
                        }
                        cursor1.close()
                    }

                    val diaryList = ArrayList<FoodItem>()
                    run {
                        val columns = arrayOf(
                            "_id", "Date", "Priem_pishy", "Food_name",
                            "Protein", "Fat", "Uglevod", "Weight", "Calorie"
                        )
                        val where = "Priem_pishy = ?"
                        val whereArgs = arrayOf<String?>("Физическая нагрузка")
                        val sort = "Date"

                        val cursor2 = db.query(
                            "Diary", columns, where, whereArgs,
                            null, null, sort
                        )

                        if (cursor2.moveToFirst() == true) {
                            for (i in 0..<cursor2.getCount()) {
                                val fi = FoodItem()
                                val id = cursor2.getInt(cursor2.getColumnIndexOrThrow("_id"))
                                val date = cursor2.getString(cursor2.getColumnIndexOrThrow("Date"))
                                val pp = cursor2.getString(cursor2.getColumnIndexOrThrow("Priem_pishy"))
                                val fn = cursor2.getString(cursor2.getColumnIndexOrThrow("Food_name"))
                                val p = cursor2.getFloat(cursor2.getColumnIndexOrThrow("Protein"))
                                val f = cursor2.getFloat(cursor2.getColumnIndexOrThrow("Fat"))
                                val u = cursor2.getFloat(cursor2.getColumnIndexOrThrow("Uglevod"))
                                val w = cursor2.getInt(cursor2.getColumnIndexOrThrow("Weight"))
                                val c = cursor2.getFloat(cursor2.getColumnIndexOrThrow("Calorie"))
                                // Only two FoodItem fields are read later: count carries the row
                                // _id for the update and mealTime carries Food_name.
                                fi.count = id
                                fi.setDate(date)
                                fi.category = pp
                                fi.mealTime = fn
                                fi.calories = p.toDouble()
                                fi.proteins = f.toDouble()
                                fi.fats = u.toDouble()
                                fi.portions = w
                                fi.carbs = c.toDouble()
                                diaryList.add(fi)
                                cursor2.moveToNext()
                            }
                        }
                        cursor2.close()
                    }

                    val newName = context.getString(R.string.sportNameChange)

                    // The inner scan stops at the first matching measurement, so each diary row is
                    // updated at most once.
                    for (fi in diaryList) {
                        for (m in measurementsList) {
                            if (fi.mealTime == m!!.name) {
                                fi.mealTime = newName
                                val cv2 = ContentValues()
                                cv2.put("Food_name", fi.mealTime)
                                db.update("Diary", cv2, "_id = ?", arrayOf<String?>("" + fi.count))
                                break
                            }
                        }
                    }
                }
                16 -> {
                    db.execSQL(
                        " CREATE TABLE [Preferences] (" +
                                "   [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "   [Name] TEXT(50)," +
                                "   [Type] TEXT(10)," +
                                "   [Value] TEXT); "
                    )
                }
                // Step 17 moves settings kept as named Diary records into the Preferences table
                // that step 16 creates. For each key a found record (count > 0) supplies the
                // value, from mealTime for text, portions for integers and carbs for floats;
                // otherwise the default written here is used. The record is then deleted.
                17 -> {
                    val preferencesTable = PreferencesStore(db)
                    val portionTable = PortionTable(db, context)

                    val genders = context.resources.getStringArray(R.array.genders)

                    // pol falls back to the first entry of the genders array.
                    var polStr = genders[0]
                    val item10 = portionTable.findDiaryRecord("pol")
                    if (item10.count > 0) {
                        polStr = item10.mealTime
                    }

                    preferencesTable.putString("pol", polStr)
                    portionTable.deleteDiaryEntry("pol")

                    var caloryNeed = 1400
                    val item9 = portionTable.findDiaryRecord("caloryNeed")
                    if (item9.count > 0) {
                        caloryNeed = item9.portions
                    }

                    preferencesTable.putInt("caloryNeed", caloryNeed)
                    portionTable.deleteDiaryEntry("caloryNeed")

                    var proteinPercent = 20f
                    val item8 = portionTable.findDiaryRecord("protein.percent")
                    if (item8.count > 0) {
                        proteinPercent = item8.carbs.toFloat()
                    }

                    preferencesTable.putFloat("protein.percent", proteinPercent)
                    portionTable.deleteDiaryEntry("protein.percent")

                    var fatPercent = 30f
                    val item7 = portionTable.findDiaryRecord("fat.percent")
                    if (item7.count > 0) {
                        fatPercent = item7.carbs.toFloat()
                    }

                    preferencesTable.putFloat("fat.percent", fatPercent)
                    portionTable.deleteDiaryEntry("fat.percent")

                    var uglevodPercent = 50f
                    val item6 = portionTable.findDiaryRecord("uglevod.percent")
                    if (item6.count > 0) {
                        uglevodPercent = item6.carbs.toFloat()
                    }

                    preferencesTable.putFloat("uglevod.percent", uglevodPercent)
                    portionTable.deleteDiaryEntry("uglevod.percent")

                    // The lookup result is discarded: delta is always stored as 0 and its old
                    // record removed.
                    portionTable.findDiaryRecord("delta")

                    preferencesTable.putInt("delta", 0)
                    portionTable.deleteDiaryEntry("delta")

                    var birthdate = "01.01.2000"
                    val item4 = portionTable.findDiaryRecord("birthdate")
                    if (item4.count > 0) {
                        birthdate = item4.mealTime
                    }

                    preferencesTable.putString("birthdate", birthdate)
                    portionTable.deleteDiaryEntry("birthdate")

                    var heightInt = 170
                    val item3 = portionTable.findDiaryRecord("heightInt")
                    if (item3.count > 0) {
                        heightInt = item3.portions
                    }

                    preferencesTable.putInt("heightInt", heightInt)
                    portionTable.deleteDiaryEntry("heightInt")

                    var weightFloat = 67.8f
                    val item = portionTable.findDiaryRecord("weightFloat")
                    if (item.count > 0) {
                        weightFloat = item.carbs.toFloat()
                    }

                    preferencesTable.putFloat("weightFloat", weightFloat)
                    portionTable.deleteDiaryEntry("weightFloat")

                    var eatingsList = ""
                    val item2 = portionTable.findDiaryRecord("eatingsList")
                    if (item2.count > 0) {
                        eatingsList = item2.mealTime
                    }

                    preferencesTable.putString("eatingsList", eatingsList)
                    portionTable.deleteDiaryEntry("eatingsList")
                }
                18 -> {
                    // Adds Barcode to EditedProduct and Product; existing rows hold NULL until
                    // step 19 sets them to an empty string.
                    db.execSQL("ALTER TABLE EditedProduct ADD [Barcode] TEXT(50);")
                    db.execSQL("ALTER TABLE Product ADD [Barcode] TEXT(50);")
                }
                19 -> {
                    // Every row with a positive _id gets an empty Barcode, so readers see ''
                    // rather than NULL.
                    db.execSQL("UPDATE EditedProduct SET Barcode = '' WHERE _id > 0;")
                    db.execSQL("UPDATE Product SET Barcode = '' WHERE _id > 0;")
                }
                20 -> {
                    db.execSQL(
                        " CREATE TABLE [CloudProduct] (\n" +
                                "  [_id] INTEGER, \n" +
                                "  [Name] TEXT, \n" +
                                "  [Protein] DOUBLE, \n" +
                                "  [Fat] DOUBLE, \n" +
                                "  [Uglevod] DOUBLE, \n" +
                                "  [Calorie] DOUBLE, \n" +
                                "  [NameSearch] TEXT, \n" +
                                "  [Barcode] TEXT(50), \n" +
                                "  [Locale] TEXT(20)); "
                    )
                }
                21 -> {
                    // Steps 20, 21 and 22 each create or recreate CloudProduct, dropping any rows
                    // it held; after step 22 its _id is INTEGER PRIMARY KEY AUTOINCREMENT.
                    db.execSQL("DROP TABLE CloudProduct;")

                    db.execSQL(
                        " CREATE TABLE [CloudProduct] (\n" +
                                "  [_id] INTEGER, \n" +
                                "  [Name] TEXT, \n" +
                                "  [Protein] DOUBLE, \n" +
                                "  [Fat] DOUBLE, \n" +
                                "  [Uglevod] DOUBLE, \n" +
                                "  [Calorie] DOUBLE, \n" +
                                "  [NameSearch] TEXT, \n" +
                                "  [Barcode] TEXT(50), \n" +
                                "  [Locale] TEXT(20)); "
                    )
                }

                22 -> {
                    db.execSQL("DROP TABLE CloudProduct;")

                    db.execSQL(
                        " CREATE TABLE [CloudProduct] (\n" +
                                "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                                "  [Name] TEXT, \n" +
                                "  [Protein] DOUBLE, \n" +
                                "  [Fat] DOUBLE, \n" +
                                "  [Uglevod] DOUBLE, \n" +
                                "  [Calorie] DOUBLE, \n" +
                                "  [NameSearch] TEXT, \n" +
                                "  [Barcode] TEXT(50), \n" +
                                "  [Locale] TEXT(20)); "
                    )
                }

                23 -> {
                    db.execSQL("ALTER TABLE LastProduct ADD [Barcode] TEXT(50);")
                    db.execSQL("UPDATE LastProduct SET Barcode = '' WHERE _id > 0;")

                    db.execSQL("ALTER TABLE FavoriteProduct ADD [Barcode] TEXT(50);")
                    db.execSQL("UPDATE FavoriteProduct SET Barcode = '' WHERE _id > 0;")
                }
                24 -> {
                    // Document and DatabaseName are added and blanked for existing rows, in the
                    // same way step 19 blanked Barcode.
                    db.execSQL("ALTER TABLE CloudProduct ADD [Document] TEXT(50);")
                    db.execSQL("ALTER TABLE CloudProduct ADD [DatabaseName] TEXT(50);")
                    db.execSQL("UPDATE CloudProduct SET Document = '' WHERE _id > 0;")
                    db.execSQL("UPDATE CloudProduct SET DatabaseName = '' WHERE _id > 0;")
                }
                25 -> {
                    // Step 25 rewrites stored database names through several helpers, each handed
                    // this db: Info_ru.db becomes Main.db, while Info_en.db, Info_uk.db and
                    // Info_pl.db become Main_en.db, Main_uk.db and Main_pl.db.
                    val newName = "Main.db"
                    val migrator = DatabaseFileMigrator(db, 1)
                    val symbols = DecimalFormatSymbols()
                    symbols.decimalSeparator = '.'
                    DecimalFormat("0.000000", symbols)
                    migrator.updateDatabaseName("Info_ru.db", newName)
                    migrator.updateDatabaseName("Info_en.db", "Main_en.db")
                    migrator.updateDatabaseName("Info_uk.db", "Main_uk.db")
                    migrator.updateDatabaseName("Info_pl.db", "Main_pl.db")

                    val migrator2 = DatabaseFileMigrator(0)
                    migrator2.database = db
                    migrator2.updateDatabaseName("Info_ru.db", newName)
                    migrator2.updateDatabaseName("Info_en.db", "Main_en.db")
                    migrator2.updateDatabaseName("Info_uk.db", "Main_uk.db")
                    migrator2.updateDatabaseName("Info_pl.db", "Main_pl.db")

                    val signIn = SignInCompleteListener()
                    signIn.database = db
                    val symbols1 = DecimalFormatSymbols()
                    symbols1.decimalSeparator = '.'
                    DecimalFormat("0.000000", symbols1)
                    signIn.updateDatabaseName("Info_ru.db", newName)
                    signIn.updateDatabaseName("Info_en.db", "Main_en.db")
                    signIn.updateDatabaseName("Info_uk.db", "Main_uk.db")
                    signIn.updateDatabaseName("Info_pl.db", "Main_pl.db")

                    val combined = CombinedHelper(db)
                    combined.updateDatabaseName("Info_ru.db", newName)
                    combined.updateDatabaseName("Info_en.db", "Main_en.db")
                    combined.updateDatabaseName("Info_uk.db", "Main_uk.db")
                    combined.updateDatabaseName("Info_pl.db", "Main_pl.db")

                    val migrator3 = DatabaseFileMigrator(4)
                    migrator3.database = db
                    migrator3.updateDatabaseName("Info_ru.db", newName)
                    migrator3.updateDatabaseName("Info_en.db", "Main_en.db")
                    migrator3.updateDatabaseName("Info_uk.db", "Main_uk.db")
                    migrator3.updateDatabaseName("Info_pl.db", "Main_pl.db")

                    val dispatch = DispatchAdapter(db)
                    dispatch.updateDatabaseName("Info_ru.db", newName)
                    dispatch.updateDatabaseName("Info_en.db", "Main_en.db")
                    dispatch.updateDatabaseName("Info_uk.db", "Main_uk.db")
                    dispatch.updateDatabaseName("Info_pl.db", "Main_pl.db")

                    val migrator4 = DatabaseFileMigrator(2)
                    migrator4.database = db
                    val symbols2 = DecimalFormatSymbols()
                    symbols2.decimalSeparator = '.'
                    DecimalFormat("0.000000", symbols2)
                    migrator4.updateDatabaseNameOther("Info_ru.db", newName)
                    migrator4.updateDatabaseNameOther("Info_en.db", "Main_en.db")
                    migrator4.updateDatabaseNameOther("Info_uk.db", "Main_uk.db")
                    migrator4.updateDatabaseNameOther("Info_pl.db", "Main_pl.db")

                    val migrator5 = DatabaseFileMigrator(db, 3)
                    migrator5.updateDatabaseNameAlt("Info_ru.db", newName)
                    migrator5.updateDatabaseNameAlt("Info_en.db", "Main_en.db")
                    migrator5.updateDatabaseNameAlt("Info_uk.db", "Main_uk.db")
                    migrator5.updateDatabaseNameAlt("Info_pl.db", "Main_pl.db")
                }
                26 -> {
                    val projection = arrayOf("_id", "Name", "Calorie", "NameSearch")
                    // Locale.ROOT symbols with '.' make the format independent of the device
                    // locale: a calorie of 3.5 becomes "3.500000", never "3,500000".
                    val numberLocale = DecimalFormatSymbols(Locale.ROOT)
                    numberLocale.decimalSeparator = '.'
                    val df = DecimalFormat("0.000000", numberLocale)

                    val sportList = ArrayList<CalorieSport?>()
                    run {
                        val cursor9 = db.query(
                            "Sport", projection, null, null,
                            null, null, "NameSearch"
                        )

                        // Loads every Sport row; each is written back below by _id with Name,
                        // NameSearch and a six-decimal Calorie.
                        if (cursor9?.moveToFirst() == true) {
                            for (i in 0..<cursor9.getCount()) {
                                val id = cursor9.getInt(cursor9.getColumnIndexOrThrow("_id"))
                                val name = cursor9.getString(cursor9.getColumnIndexOrThrow("Name"))
                                val calorie = cursor9.getFloat(cursor9.getColumnIndexOrThrow("Calorie"))
                                val nameSearch = cursor9.getString(cursor9.getColumnIndexOrThrow("NameSearch"))

                                val sport = CalorieSport()
                                sport.setId(id)
                                sport.setName(name)
                                sport.setNameSearch(nameSearch)
                                sport.setCalorie(calorie)
                                sport.setDatabaseName("User.db")

                                sportList.add(sport)
                                cursor9.moveToNext()
                            }
                        }
                        cursor9?.close()
                    }

                    for (sport in ArrayList<CalorieSport?>(sportList)) {
                        val where = "_id = ?"
                        val whereArgs = arrayOf<String?>("" + sport!!.id)
                        val cv10 = ContentValues()
                        cv10.put("Name", sport.getName())
                        cv10.put("Calorie", df.format(sport.calorie.toDouble()))
                        cv10.put("NameSearch", sport.getNameSearch())
                        db.update("Sport", cv10, where, whereArgs)
                    }

                    val ch = CombinedHelper(db)
                    // Edited products are read and each saved back through the same helper; a null
                    // entry throws through the !!.
                    for (product in ArrayList<Product?>(ch.editedProducts)) {
                        ch.saveEditedProduct(product!!)
                    }

                    val mr = MultiRoleHelper(db)
                    for (product in ArrayList<Product?>(mr.cloudProducts)) {
                        mr.saveCloudProduct(product)
                    }

                    run {
                        val deleted = ArrayList<Product?>()
                        val projection1 = DatabaseFileMigrator.projectionColumns

                        val cursor11 = db.query(
                            "DeletedProduct", projection1, null, null,
                            null, null, "NameSearch"
                        )

                        // DeletedProduct rows are saved back as an upsert keyed by ProductId and
                        // DatabaseName: the update writes back the row's own key values, and an
                        // insert happens only if no row matched.
                        if (cursor11?.moveToFirst() == true) {
                            for (i in 0..<cursor11.getCount()) {
                                val product = Product()
                                val name = cursor11.getString(cursor11.getColumnIndexOrThrow("NameSearch"))
                                val id = cursor11.getInt(cursor11.getColumnIndexOrThrow("ProductId"))
                                val databaseName = cursor11.getString(cursor11.getColumnIndexOrThrow("DatabaseName"))
                                product.setProductId(id)
                                product.setName(name)
                                product.setDatabaseName(databaseName)
                                deleted.add(product)
                                cursor11.moveToNext()
                            }
                        }
                        cursor11?.close()

                        for (product in ArrayList<Product?>(deleted)) {
                            val where = "ProductId = ? AND DatabaseName = ?"
                            val whereArgs = arrayOf<String?>("" + product!!.productId, product.databaseName)

                            val cv11 = ContentValues()
                            cv11.put("NameSearch", product.getNameSearch())
                            cv11.put("ProductId", product.productId)
                            cv11.put("DatabaseName", product.databaseName)

                            var rows = db.update("DeletedProduct", cv11, where, whereArgs)
                            if (rows == 0) {
                                db.insert("DeletedProduct", null, cv11)
                            }
                        }
                    }

                    val th = TaggedHolder(db)
                    for (product in ArrayList<Product?>(th.products)) {
                        // The casts throw ClassCastException if the holder's format or database
                        // has another type. Product's column names are read so that only existing
                        // columns get values; at this step Fiber and Salt are skipped, because
                        // step 32 adds them later.
                        val format = th.format as DecimalFormat
                        val cursor5 = (th.database as SQLiteDatabase).query("Product", null, null, null, null, null, null)
                        val columnNames = cursor5.columnNames
                        cursor5.close()

                        val cv = ContentValues()
                        for (name in columnNames) {
                            when (name) {
                                "Name" -> {
                                    cv.put("Name", product!!.name)
                                }

                                "Protein" -> {
                                    cv.put("Protein", format.format(product!!.protein.toDouble()))
                                }

                                "Fat" -> {
                                    cv.put("Fat", format.format(product!!.fat.toDouble()))
                                }

                                "Uglevod" -> {
                                    cv.put("Uglevod", format.format(product!!.carbohydrate.toDouble()))
                                }

                                "Calorie" -> {
                                    cv.put("Calorie", format.format(product!!.calorie.toDouble()))
                                }

                                "NameSearch" -> {
                                    cv.put("NameSearch", product!!.getNameSearch())
                                }

                                "Barcode" -> {
                                    cv.put("Barcode", product!!.barcode)
                                }

                                "Fiber" -> {
                                    cv.put("Fiber", product!!.fiber.toDouble())
                                }

                                "Salt" -> {
                                    cv.put("Salt", product!!.salt.toDouble())
                                }
                            }
                        }

                        // Each product is written back to the Product row whose _id equals its
                        // productId.
                        val whereArgs = arrayOf<String?>("" + product!!.productId)
                        (th.database as SQLiteDatabase).update("Product", cv, "_id = ?", whereArgs)
                    }
                }
                27 -> {
                    val cursor17 = db.query(
                        "sqlite_master", arrayOf("name"),
                        "name = ?", arrayOf("Norm"), null, null, null
                    )

                    // Norm is dropped if present and recreated empty.
                    if (CursorUtils.hasRows(cursor17)) {
                        db.execSQL("DROP TABLE Norm;")
                    }

                    db.execSQL(
                        " CREATE TABLE [Norm] ("
                                + "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + "  [Name] TEXT(20), "
                                + "  [Calorie] INTEGER, "
                                + "  [Protein] FLOAT, "
                                + "  [Fat] FLOAT, "
                                + "  [Uglevod] FLOAT, "
                                + "  [Color] INTEGER); "
                    )
                }

                28 -> {
                    // Resets Protein, Fat and Uglevod to 0 on exercise rows where all three are 1,
                    // picked by the same Priem_pishy literal as step 15.
                    db.execSQL(
                        "UPDATE Diary SET Protein = 0, Fat = 0, Uglevod = 0 " +
                                "WHERE Priem_pishy = 'Физическая нагрузка' AND Protein = 1 AND Fat = 1 AND Uglevod = 1 ;"
                    )
                }
                29 -> {
                    // Step 29 fills Uglevod of exercise rows that still hold 0 with the user's
                    // weight from Preferences, or 67.8 when no weightFloat row exists.
                    var weightFloat = 67.8f

                    val cursor6 = db.rawQuery(
                        "SELECT * FROM Preferences WHERE Name = 'weightFloat' AND Type = 'Float';",
                        null
                    )
                    if (cursor6.moveToFirst()) {
                        val index = cursor6.getColumnIndexOrThrow("Value")
                        weightFloat = cursor6.getFloat(index)
                    }
                    cursor6.close()

                    // Root symbols keep the decimal point a dot, so the number stays a valid SQL
                    // literal on any device locale: a weight of 72.34 is written as 72.3.
                    val symbols = DecimalFormatSymbols(Locale.ROOT)
                    symbols.decimalSeparator = '.'
                    val df = DecimalFormat("0.0", symbols)

                    db.execSQL("UPDATE Diary SET Uglevod = " + df.format(weightFloat) +
                            " WHERE Priem_pishy = 'Физическая нагрузка' AND Uglevod = 0 ;")
                }
                30 -> {
                    // For files not named User.db this reads the Preferences row written by step
                    // 17, which an upgrade from below 17 runs first.
                    createMealsTable(db);
                }
                31 -> migrateEatingsToMeals(db)
                32 -> {
                    // Step 32 adds Fiber and Salt to nine tables; DEFAULT 0 makes existing rows
                    // read 0 instead of NULL.
                    val fiber = "DOUBLE"
                    val salt = "DOUBLE"
                    val zero = "DEFAULT 0"

                    db.execSQL("ALTER TABLE CloudProduct ADD [Fiber] $fiber $zero;")
                    db.execSQL("ALTER TABLE CloudProduct ADD [Salt] $salt $zero;")

                    db.execSQL("ALTER TABLE CopyPaste ADD [fiber] $fiber $zero;")
                    db.execSQL("ALTER TABLE CopyPaste ADD [salt] $salt $zero;")

                    db.execSQL("ALTER TABLE Diary ADD [Fiber] $fiber $zero;")
                    db.execSQL("ALTER TABLE Diary ADD [Salt] $salt $zero;")

                    db.execSQL("ALTER TABLE EditedProduct ADD [Fiber] $fiber $zero;")
                    db.execSQL("ALTER TABLE EditedProduct ADD [Salt] $salt $zero;")

                    db.execSQL("ALTER TABLE FavoriteProduct ADD [Fiber] $fiber $zero;")
                    db.execSQL("ALTER TABLE FavoriteProduct ADD [Salt] $salt $zero;")

                    db.execSQL("ALTER TABLE LastProduct ADD [Fiber] $fiber $zero;")
                    db.execSQL("ALTER TABLE LastProduct ADD [Salt] $salt $zero;")

                    db.execSQL("ALTER TABLE Product ADD [Fiber] $fiber $zero;")
                    db.execSQL("ALTER TABLE Product ADD [Salt] $salt $zero;")

                    db.execSQL("ALTER TABLE Recipe ADD [Fiber] $fiber $zero;")
                    db.execSQL("ALTER TABLE Recipe ADD [Salt] $salt $zero;")

                    db.execSQL("ALTER TABLE RecipeTemp ADD [Fiber] $fiber $zero;")
                    db.execSQL("ALTER TABLE RecipeTemp ADD [Salt] $salt $zero;")
                }
                33 -> {
                    db.execSQL(
                        "CREATE TABLE GoogleFit (\n" +
                                "    _id       INTEGER   PRIMARY KEY AUTOINCREMENT,\n" +
                                "    Date      DATE,\n" +
                                "    Constant  TEXT (40),\n" +
                                "    StartTime INTEGER   DEFAULT (0),\n" +
                                "    EndTime   INTEGER   DEFAULT (0),\n" +
                                "    Calorie   DOUBLE    DEFAULT (0),\n" +
                                "    Steps     INTEGER   DEFAULT (0) \n" +
                                ");"
                    )
                }
                // Step 34 copies SharedPreferences into Preferences; step 35 then adds the
                // document and Action columns to every listed table.
                34 -> insertDefaultPreferences(db)
                35 -> addDocumentColumns(db)
                36 -> {
                    // Step 36 takes the language from the first Language row, falling back to "ru"
                    // when the table is empty or the stored Locale is empty.
                    var prefLanguage = "ru"
                    val cursor1 = db.query(
                        "Language", languageColumns,
                        null, null, null, null, null
                    )

                    if (cursor1.moveToFirst()) {
                        val index = cursor1.getColumnIndexOrThrow("Locale")
                        prefLanguage = cursor1.getString(index)
                    }
                    cursor1.close()

                    if (prefLanguage.length == 0) prefLanguage = "ru"

                    val allColumns = arrayOf("_id", "Name", "Type", "Value", "Document", "Action")
                    // The query names Document and Action, which exist on Preferences only after
                    // step 35.
                    val allCursor = db.query(
                        "Preferences", allColumns,
                        "Type = ?", arrayOf("String"), null, null, null
                    )

                    var localeLanguage = prefLanguage

                    // Scans the String-typed rows for the current language entry; the first match
                    // wins.
                    if (allCursor.moveToFirst()) {
                        for (i in 0..<allCursor.getCount()) {
                            val name = allCursor.getString(allCursor.getColumnIndexOrThrow("Name"))
                            if (name == "Localizer.Current.Language") {
                                localeLanguage = allCursor.getString(allCursor.getColumnIndexOrThrow("Value"))
                                break
                            }
                            allCursor.moveToNext()
                        }
                    }
                    allCursor.close()

                    val exists = CursorUtils.hasRows(
                        db.query(
                            "Preferences", allColumns,
                            "Name = ?", arrayOf("Localizer.Current.Language"),
                            null, null, null
                        )
                    )

                    // The row is written unless it exists and already equals prefLanguage.
                    // Example: Language holds "en" and the stored current language is "ru", so it
                    // becomes "en" with Action 1; if it is already "en", nothing changes. The
                    // write is an upsert by Name.
                    if (!(exists && localeLanguage == prefLanguage)) {
                        val name = "Localizer.Current.Language"
                        val type = "String"
                        val whereClause = "Name = ?"
                        val args = arrayOf<String?>(name)
                        val cv = ContentValuesFactory2.createValues("Name", name, "Type", type)
                        cv.put("Value", prefLanguage)
                        cv.put("Action", actionValue)
                        val rows = db.update("Preferences", cv, whereClause, args)
                        if (rows == 0) db.insert("Preferences", null, cv)
                    }
                }


                37 -> {
                    // Step 37 adds StartTime and EndTime to Meals and gives each meal a time
                    // window in seconds since midnight.
                    db.execSQL(
                        "ALTER TABLE Meals ADD [StartTime] INTEGER   DEFAULT (0);"
                    )

                    db.execSQL(
                        "ALTER TABLE Meals ADD [EndTime] INTEGER   DEFAULT (0);"
                    )

                    val mealColumns = arrayOf("_id", "Name", "Alias", "Locale", "Position", "Document", "Action", "StartTime", "EndTime")

                    val cursor1 = db.query(
                        "Meals", mealColumns, null, null, null, null, "Position"
                    )

                    val mealsList = ArrayList<Meal>()

                    val it: MutableList<Meal?> = ArrayList<Meal?>()
                    it.addAll(mealsList)

                    val mappedList = ArrayList<Meal?>()
                    val list1 = ArrayList<Meal?>()
                    val list2 = ArrayList<Meal?>()
                    for (element in it) {
                        if (element!!.isFixed()) {
                            mappedList.add(element)
                        } else {
                            if (element.startTime > 0) list1.add(element)
                            else list2.add(element)
                        }
                    }

                    mappedList.sortWith(Meal.comparator)
                    list1.sortWith(Meal.comparator)

                    val result = ArrayList<Meal?>(mappedList)
                    for (meal in list1) {
                        var inserted = false
                        for (i in result.indices) {
                            if (result.get(i)!!.startTime > meal!!.startTime) {
                                result.add(i, meal)
                                inserted = true
                                break
                            }
                        }
                        if (!inserted) result.add(meal)
                    }
                    result.addAll(list2)

                    it.clear()
                    it.addAll(result)

                    // Meals are read ordered by Position, so windows are handed out in display
                    // order; a null Locale or Document becomes an empty string.
                    if (cursor1.moveToFirst()) {
                        val count = cursor1.getCount()
                        for (i in 0..<count) {
                            val id = cursor1.getInt(cursor1.getColumnIndexOrThrow("_id"))
                            val name = cursor1.getString(cursor1.getColumnIndexOrThrow("Name"))
                            val alias = cursor1.getString(cursor1.getColumnIndexOrThrow("Alias"))
                            val locale = cursor1.getString(cursor1.getColumnIndexOrThrow("Locale")) ?: ""
                            val position = cursor1.getInt(cursor1.getColumnIndexOrThrow("Position"))
                            val document = cursor1.getString(cursor1.getColumnIndexOrThrow("Document")) ?: ""
                            val action = cursor1.getInt(cursor1.getColumnIndexOrThrow("Action"))
                            val startTime = cursor1.getInt(cursor1.getColumnIndexOrThrow("StartTime"))
                            val endTime = cursor1.getInt(cursor1.getColumnIndexOrThrow("EndTime"))

                            val meal = Meal()
                            meal.setId(id)
                            meal.name = name
                            meal.alias = alias
                            meal.locale = locale
                            meal.setPosition(position)
                            meal.setDocument(document)
                            meal.setAction(action)
                            meal.setStartTime(startTime)
                            meal.setEndTime(endTime)

                            mealsList.add(meal)
                            cursor1.moveToNext()
                        }
                    }
                    cursor1.close()

                    // Exactly five meals get fixed back-to-back windows from 7:00 to 21:00, each
                    // ending where the next one starts.
                    if(mealsList.size == 5) {
                        val t1 = 25200 // 7:00
                        val t2 = 36000 // 10:00
                        val t3 = 43200 // 12:00
                        val t4 = 57600 // 16:00
                        val t5 = 64800 // 18:00
                        val t6 = 75600 // 21:00

                        var meal = mealsList[0]
                        meal.setStartTime(t1)
                        meal.setEndTime(t2)

                        meal = mealsList[1]
                        meal.setStartTime(t2)
                        meal.setEndTime(t3)

                        meal = mealsList[2]
                        meal.setStartTime(t3)
                        meal.setEndTime(t4)

                        meal = mealsList[3]
                        meal.setStartTime(t4)
                        meal.setEndTime(t5)

                        meal = mealsList[4]
                        meal.setStartTime(t5)
                        meal.setEndTime(t6)
                    } else if (mealsList.size > 0) {
                        // Spread the meals evenly starting at 8:00
                        var startTime = 28800
                        // The 46800 seconds (13 hours) from 8:00 are split by integer division: 3
                        // meals get 15600 s each, giving 8:00 to 12:20, 12:20 to 16:40 and 16:40
                        // to 21:00; with 7 meals each gets 6685 s and the last ends at 75595. No
                        // meals means no windows.
                        val interval = abs(46800 / mealsList.size)

                        for (meal in mealsList) {
                            meal.setStartTime(startTime)
                            startTime += interval
                            meal.setEndTime(startTime)
                        }
                    }

                    // Writes each window back by _id; other columns of Meals are left as they are.
                    for (meal in mealsList) {
                        val whereArgs = arrayOf<String?>(meal.id.toString())

                        val cv5 = ContentValues()
                        cv5.put("StartTime", meal.startTime)
                        cv5.put("EndTime", meal.endTime)

                        db.update("Meals", cv5, "_id = ?", whereArgs)
                    }
                }
                38 -> {
                    // Step 38 creates DiaryTotals with every numeric column defaulting to 0.
                    db.execSQL(
                        "CREATE TABLE DiaryTotals (\n" +
                                "    _id     INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                                "     Date    DATE,\n" +
                                "     Protein DOUBLE  DEFAULT (0),\n" +
                                "     Fat     DOUBLE  DEFAULT (0),\n" +
                                "     Uglevod DOUBLE  DEFAULT (0),\n" +
                                "     Fiber   DOUBLE  DEFAULT (0),\n" +
                                "     Salt    DOUBLE  DEFAULT (0),\n" +
                                "     Income  DOUBLE  DEFAULT (0),\n" +
                                "     Expense DOUBLE  DEFAULT (0),\n" +
                                "     Water   DOUBLE  DEFAULT (0) \n" +
                                " );"
                    )
                }
                39 -> {
                    db.execSQL(
                        "CREATE TABLE Tare (\n" +
                                "     _id      INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                                "     Name     TEXT,\n" +
                                "     Weight   INTEGER DEFAULT (0),\n" +
                                "     Image    TEXT,\n" +
                                "     Document TEXT,\n" +
                                "     [Action] INTEGER DEFAULT (0) \n" +
                                " );"
                    )
                }

                40 -> {
                    db.execSQL("ALTER TABLE CloudProduct ADD [Netto] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE CloudProduct ADD [Serving] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE EditedProduct ADD [Netto] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE EditedProduct ADD [Serving] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE FavoriteProduct ADD [Netto] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE FavoriteProduct ADD [Serving] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE LastProduct ADD [Netto] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE LastProduct ADD [Serving] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE Product ADD [Netto] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE Product ADD [Serving] INTEGER DEFAULT 0;")
                }
                41 -> {
                    db.execSQL(
                        "CREATE TABLE NormSchedule (\n" +
                        "     _id      INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                        "     Norm     INTEGER, \n" +
                        "     Document TEXT, \n" +
                        "     [Action] INTEGER \n" +
                        " );"
                    )

                    // 0..6 is inclusive, so seven rows are inserted, each with Norm 1 and Action
                    // 0.
                    for(index in 0..6) {
                        db.execSQL("INSERT INTO NormSchedule(Norm, Document, [Action]) VALUES (1, \"\", 0);");
                    }
                }
                42 -> {
                    // Step 42 turns every Action 0 into 4 across fifteen tables; rows with any
                    // other Action keep theirs.
                    db.execSQL("UPDATE CloudProduct SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE DeletedProduct SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE Diary SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE Eatings SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE EditedProduct SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE GoogleFit SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE Meals SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE Measurement SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE NormSchedule SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE Norm SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE Portion SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE Preferences SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE Product SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE Rating SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE Recipe SET [Action] = 4 WHERE [Action] = 0;")

                    // Sets each listed check.seconds preference to the same fixed value. These are
                    // plain UPDATEs, so a name with no row is not created.
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'cloud.product.worker.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'deleted.products.worker.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'diaries.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'eatings.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'edited.product.worker.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'google.fit.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'meals.worker.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'measurements.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'norm.schedule.worker.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'norm.worker.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'portions.worker.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'preference.worker.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'product.worker.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'rating.worker.check.seconds';")
                    db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'recipe.worker.check.seconds';")
                }
                43 -> {

                    // Step 43 sets fixed windows by _id: ids 1 to 5 get 7 to 10, 10 to 12, 12 to
                    // 16, 16 to 18 and 18 to 20 o'clock, each marked Action 1. An id with no row
                    // is not created.
                    var cv11 = ContentValues()
                    cv11.put("StartTime", 7*60*60) // 7:00 = 25200
                    cv11.put("EndTime", 10*60*60) // 10:00 = 36000
                    cv11.put("Action", actionValue)
                    db.update("Meals", cv11, "_id = ?", arrayOf("1"))

                    cv11 = ContentValues()
                    cv11.put("StartTime", 10*60*60) // 10:00 = 36000
                    cv11.put("EndTime", 12*60*60) // 12:00 = 43200
                    cv11.put("Action", actionValue)
                    db.update("Meals", cv11, "_id = ?", arrayOf("2"))

                    cv11 = ContentValues()
                    cv11.put("StartTime", 12*60*60) // 12:00 = 43200
                    cv11.put("EndTime", 16*60*60) // 16:00 = 57600
                    cv11.put("Action", actionValue)
                    db.update("Meals", cv11, "_id = ?", arrayOf("3"))

                    cv11 = ContentValues()
                    cv11.put("StartTime", 16*60*60) // 16:00 = 57600
                    cv11.put("EndTime", 18*60*60) // 18:00 = 64800
                    cv11.put("Action", actionValue)
                    db.update("Meals", cv11, "_id = ?", arrayOf("4"))

                    cv11 = ContentValues()
                    cv11.put("StartTime", 18*60*60) // 18:00 = 64800
                    cv11.put("EndTime", 20*60*60) // 20:00 = 72000
                    cv11.put("Action", actionValue)
                    db.update("Meals", cv11, "_id = ?", arrayOf("5"))

                    cv11 = ContentValues()
                    cv11.put("StartTime", 20*60*60) // 20:00 = 72000
                    cv11.put("EndTime", 74000)
                    cv11.put("Action", actionValue)
                    // The bound "5" is compared as a number because _id has INTEGER affinity, so
                    // ids 6, 7 and up match, and each of them gets the same window from 72000 to
                    // 74000.
                    db.update("Meals", cv11, "_id > ?", arrayOf("5"))
                }
                44 -> {
                    // Step 44 recomputes NameSearch for Product and CloudProduct: lowercase with
                    // the device's default locale, then LocaleUtils.normalizeName. Since
                    // lowercasing follows that locale, the same name can give different search
                    // keys on devices set to different languages.
                    val th = TaggedHolder(db)
                    for (product in ArrayList<Product?>(th.products)) {
                        var name = product!!.name
                        name = name.lowercase(Locale.getDefault())
                        name = LocaleUtils.normalizeName(name)
                        product.setNameSearch(name)

                        val cv = ContentValues()
                        cv.put("NameSearch", product.getNameSearch())
                        db.update("Product", cv, "_id = ?", arrayOf("" + product!!.productId))
                    }

                    val mr = MultiRoleHelper(db)
                    for (product in ArrayList<Product?>(mr.cloudProducts)) {
                        var name = product!!.name
                        name = name.lowercase(Locale.getDefault())
                        name = LocaleUtils.normalizeName(name)
                        product.setNameSearch(name)

                        val cv = ContentValues()
                        cv.put("NameSearch", product.getNameSearch())
                        db.update("CloudProduct", cv, "_id = ?", arrayOf("" + product!!.productId))
                    }
                }
                45 -> {
                    // Step 45 adds Formula to Norm, defaulting to 0, and creates Formulas, whose
                    // Norm defaults to 1 and Percent to 100.
                    db.execSQL("ALTER TABLE Norm ADD [Formula] INTEGER DEFAULT (0);")

                    db.execSQL(
                        "CREATE TABLE Formulas (\n" +
                                "    _id      INTEGER   PRIMARY KEY AUTOINCREMENT,\n" +
                                "    Type     INTEGER   DEFAULT (0),\n" +
                                "    Norm     INTEGER   DEFAULT (1),\n" +
                                "    Weight   DOUBLE    DEFAULT (0),\n" +
                                "    Protein  DOUBLE    DEFAULT (0),\n" +
                                "    Fat      DOUBLE    DEFAULT (0),\n" +
                                "    Uglevod  DOUBLE    DEFAULT (0),\n" +
                                "    Percent  DOUBLE    DEFAULT (100),\n" +
                                "    Document TEXT (50),\n" +
                                "    [Action] INTEGER   DEFAULT (0) \n" +
                                ");"
                    )
                }
                46 -> {
                    // Steps 46 and 47 each add one integer column defaulting to 0.
                    db.execSQL("ALTER TABLE Formulas ADD [Calorie] INTEGER DEFAULT (0);")
                }
                47 -> {
                    db.execSQL("ALTER TABLE DiaryTotals ADD [Weight] INTEGER DEFAULT (0);")
                }
                48 -> {
                    // Step 48 empties DiaryTotals; no rows are rebuilt here.
                    db.execSQL("DELETE FROM DiaryTotals;")
                }
                49 -> {
                    // Step 49: Recipe rows whose six nutrient columns all equal 2 are set to 3 and
                    // marked Action 1; RecipeTemp rows get the same values with no Action change.
                    db.execSQL("UPDATE Recipe SET Protein = 3, Fat = 3, Uglevod = 3, Calorie = 3, Fiber = 3,  Salt = 3, [Action] = 1 WHERE Protein = 2 AND Fat = 2 AND Uglevod = 2 AND Calorie = 2 AND Fiber = 2 AND Salt = 2;")
                    db.execSQL("UPDATE RecipeTemp SET Protein = 3, Fat = 3, Uglevod = 3, Calorie = 3, Fiber = 3,  Salt = 3 WHERE Protein = 2 AND Fat = 2 AND Uglevod = 2 AND Calorie = 2 AND Fiber = 2 AND Salt = 2;")
                }
                50 -> {
                    // Step 50 adds SourceDatabase, SourceDocument and SourceId. FavoriteProduct,
                    // LastProduct, EditedProduct and Portion copy DatabaseName and ProductId into
                    // them, Rating copies ItemId, while CopyPaste, Diary, Recipe and RecipeTemp
                    // keep NULL and 0. Product only gains ReservedDocument.
                    db.execSQL("ALTER TABLE CopyPaste ADD [SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE CopyPaste ADD [SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE CopyPaste ADD [SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("ALTER TABLE Diary ADD [SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE Diary ADD [SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE Diary ADD [SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("ALTER TABLE FavoriteProduct ADD [SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE FavoriteProduct ADD [SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE FavoriteProduct ADD [SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("UPDATE FavoriteProduct SET SourceDatabase = DatabaseName, SourceId = ProductId, SourceDocument = '';")
                    db.execSQL("ALTER TABLE LastProduct ADD [SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE LastProduct ADD [SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE LastProduct ADD [SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("UPDATE LastProduct SET SourceDatabase = DatabaseName, SourceId = ProductId, SourceDocument = '';")
                    db.execSQL("ALTER TABLE EditedProduct ADD [SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE EditedProduct ADD [SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE EditedProduct ADD [SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("UPDATE EditedProduct SET SourceDatabase = DatabaseName, SourceId = ProductId, SourceDocument = '';")
                    db.execSQL("ALTER TABLE Portion ADD [SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE Portion ADD [SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE Portion ADD [SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("UPDATE Portion SET SourceDatabase = DatabaseName, SourceId = ProductId, SourceDocument = '';")
                    db.execSQL("ALTER TABLE Product ADD [ReservedDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE Rating ADD [SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE Rating ADD [SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE Rating ADD [SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("UPDATE Rating SET SourceDatabase = DatabaseName, SourceId = ItemId, SourceDocument = '';")
                    db.execSQL("ALTER TABLE Recipe ADD [SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE Recipe ADD [SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE Recipe ADD [SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("ALTER TABLE RecipeTemp ADD [SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE RecipeTemp ADD [SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE RecipeTemp ADD [SourceId] INTEGER DEFAULT (0);")
                }
                51 -> {
                    db.execSQL("ALTER TABLE CloudProduct ADD [ReservedDocument] TEXT(50);")
                }
            }
        }
        // Logged once, after every step of this upgrade has run.
        Log.v("SingletonUserDatabase", "OnUpgrade loaded")
    }

    // The notification and meal stores as the diary names them.
    val notificationDao: NutritionDao get() = notificationRepo
    /**
     * Returns the same object as meals: NutritionDao kind 6.
     */
    val mealDao: NutritionDao get() = formulaRepo

    // The preferences store as callers name it.
    val settingsDao: NutritionDao get() = settingsRepo

    // The stores as the food search and recipe screens name them (kinds 5/6 are the FavoriteProduct/LastProduct rows).
    val preferences: NutritionDao get() = settingsRepo
    /**
     * meals and mealDao both return formulaRepo, NutritionDao kind 6.
     */
    val meals: NutritionDao get() = formulaRepo
    val diary: NutritionDatabase get() = mealsDao
    /**
     * favorites and menus return the same kind-5 store, while lastProducts returns kind 6.
     */
    val favorites: NutritionDatabase get() = lastDao
    val lastProducts: NutritionDatabase get() = favoritesDao
    val menus: NutritionDatabase get() = lastDao
    /**
     * history and recipes return one and the same object.
     */
    val history: NutritionDatabase get() = recipeDao
    val recipes: NutritionDatabase get() = recipeDao
    val recipeTemp: NutritionDatabase get() = googleFitDao
    /**
     * userProducts and nutrition both return diaryDao, NutritionDatabase kind 0.
     */
    val userProducts: NutritionDatabase get() = diaryDao
    val products: NutritionDatabase get() = productsDao
    val productRatings: NutritionDao get() = languageRepo
    val partnerProducts: NutritionDao get() = editedRepo
    val deletedProducts: NutritionDao get() = deletedRepo
    // The stores as the sport list names them: diary rows, last and favourite sports, the Sport table, settings.
    val nutrition: NutritionDatabase get() = diaryDao
    /**
     * last returns normRepo, NutritionDao kind 2.
     */
    val last: NutritionDao get() = normRepo
    val sport: NutritionDatabase get() = sportDao
    /**
     * settings, settingsDao and preferences all return settingsRepo.
     */
    val settings: NutritionDao get() = settingsRepo

    /** The shared User.db as callers name it: get/getInstance open it, register opens it for a screen. */
    object Instances {
        /**
         * get, getInstance and register all return sharedHelper.getUserDatabase(context), exactly
         * as the companion's getInstance does.
         */
        @JvmStatic
        fun get(context: Context): UserDatabase = getInstance(context)
        @JvmStatic
        fun getInstance(context: Context): UserDatabase = sharedHelper.getUserDatabase(context)
        /**
         * register does no extra work beyond getInstance.
         */
        fun register(context: Context): UserDatabase = getInstance(context)
    }

    companion object {
        /**
         * One AppServices is created when the class is initialized and is shared by every lookup
         * through Instances and the companion.
         */
        @JvmField
        val sharedHelper: AppServices = AppServices()

        @JvmField
        var instance: UserDatabase? = null
        @JvmField
        var fallbackInstance: UserDatabase? = null

        /** The one open User.db of the app (sharedHelper opens it on first call). */
        @JvmStatic
        fun getInstance(context: Context): UserDatabase = sharedHelper.getUserDatabase(context)

        /** <databases>/<directory>/<fileName>, e.g. a user's own folder of User.db. */
        @JvmStatic
        fun getUserDatabaseFile(context: Context, directory: String, fileName: String): java.io.File =
            AppServices.getDatabaseFile(context, directory, fileName)

        /**
         * Projection used when step 36 reads the Language table.
         */
        val languageColumns = arrayOf("_id", "Locale")

        /**
         * Runs as step 35 of onUpgrade; being a companion member it needs no instance. For each of
         * 21 tables it adds a TEXT(50) document column, sets it to '' on existing rows, then adds
         * Action INTEGER DEFAULT 0. ALTER fails if a column already exists, which throws and rolls
         * the upgrade back, so it runs once and only after every listed table exists.
         */
        fun addDocumentColumns(db: SQLiteDatabase) {
            var cv: ContentValues? = null

            // CloudProduct gets SyncDocument rather than Document, because step 24 already added a
            // Document column there and a second ALTER with that name would fail.
            cv = ContentValues()
            cv.put("SyncDocument", "")
            db.execSQL("ALTER TABLE CloudProduct ADD" +
                    " [SyncDocument] TEXT(50);")
            // New columns start as NULL on existing rows; this update makes them empty strings,
            // while Action relies on its DEFAULT 0.
            db.update("CloudProduct", cv, null, null)
            db.execSQL("ALTER TABLE CloudProduct ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            // One ContentValues holding Document = '' is reused for the remaining twenty tables.
            cv = ContentValues()
            cv.put("Document", "")

            db.execSQL("ALTER TABLE CopyPaste ADD" +
                    " [Document] TEXT(50);")
            db.update("CopyPaste", cv, null, null)
            db.execSQL("ALTER TABLE CopyPaste ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE DeletedProduct ADD" +
                    " [Document] TEXT(50);")
            db.update("DeletedProduct", cv, null, null)
            db.execSQL("ALTER TABLE DeletedProduct ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE Diary ADD" +
                    " [Document] TEXT(50);")
            db.update("Diary", cv, null, null)
            db.execSQL("ALTER TABLE Diary ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE Eatings ADD" +
                    " [Document] TEXT(50);")
            db.update("Eatings", cv, null, null)
            db.execSQL("ALTER TABLE Eatings ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE EditedProduct ADD" +
                    " [Document] TEXT(50);")
            db.update("EditedProduct", cv, null, null)
            db.execSQL("ALTER TABLE EditedProduct ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE FavoriteProduct ADD" +
                    " [Document] TEXT(50);")
            db.update("FavoriteProduct", cv, null, null)
            db.execSQL("ALTER TABLE FavoriteProduct ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE FavoriteSport ADD" +
                    " [Document] TEXT(50);")
            db.update("FavoriteSport", cv, null, null)
            db.execSQL("ALTER TABLE FavoriteSport ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE GoogleFit ADD" +
                    " [Document] TEXT(50);")
            db.update("GoogleFit", cv, null, null)
            db.execSQL("ALTER TABLE GoogleFit ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE Language ADD" +
                    " [Document] TEXT(50);")
            db.update("Language", cv, null, null)
            db.execSQL("ALTER TABLE Language ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE LastProduct ADD" +
                    " [Document] TEXT(50);")
            db.update("LastProduct", cv, null, null)
            db.execSQL("ALTER TABLE LastProduct ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE LastSport ADD" +
                    " [Document] TEXT(50);")
            db.update("LastSport", cv, null, null)
            db.execSQL("ALTER TABLE LastSport ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE Meals ADD" +
                    " [Document] TEXT(50);")
            db.update("Meals", cv, null, null)
            db.execSQL("ALTER TABLE Meals ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE Measurement ADD" +
                    " [Document] TEXT(50);")
            db.update("Measurement", cv, null, null)
            db.execSQL("ALTER TABLE Measurement ADD" +
                    " [Action] INTEGER DEFAULT 0;")

            db.execSQL("ALTER TABLE Norm ADD" +
                    " [Document] TEXT(50);")
            db.update("Norm", cv, null, null)
            db.execSQL("ALTER TABLE Norm ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE Portion ADD" +
                    " [Document] TEXT(50);")
            db.update("Portion", cv, null, null)
            db.execSQL("ALTER TABLE Portion ADD" +
                    " [Action] INTEGER DEFAULT 0;")

            db.execSQL("ALTER TABLE Preferences ADD" +
                    " [Document] TEXT(50);")
            db.update("Preferences", cv, null, null)
            db.execSQL("ALTER TABLE Preferences ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE Product ADD" +
                    " [Document] TEXT(50);")
            db.update("Product", cv, null, null)
            db.execSQL("ALTER TABLE Product ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE Rating ADD" +
                    " [Document] TEXT(50);")
            db.update("Rating", cv, null, null)
            db.execSQL("ALTER TABLE Rating ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE Recipe ADD" +
                    " [Document] TEXT(50);")
            db.update("Recipe", cv, null, null)
            db.execSQL("ALTER TABLE Recipe ADD" +
                    " [Action] INTEGER DEFAULT 0;")


            db.execSQL("ALTER TABLE Sport ADD" +
                    " [Document] TEXT(50);")
            db.update("Sport", cv, null, null)
            db.execSQL("ALTER TABLE Sport ADD" +
                    " [Action] INTEGER DEFAULT 0;")
        }
    }

}
