/*
 * Opens and migrates the app's per-user SQLite database. One cached instance serves the working
 * file and another serves an import file. Building an instance copies a bundled asset into place
 * when the target file is missing, then creates a wrapper object for each table, each handed this
 * helper. When a file with an older stored version is opened, SQLiteOpenHelper calls onUpgrade,
 * which applies one step per version: early steps inline, later ones in the updateToNN methods.
 * Some steps read shared preferences, string resources or the old tables to fill new ones.
 * Companion functions build file paths under the databases folder, hand out the two instances
 * under a lock and copy database files.
 */
package com.obvolix.caloriecount.database.user

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.preference.PreferenceManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.database.user.table.CloudProductTableLegacy
import com.obvolix.caloriecount.database.user.table.DeletedProductTableLegacy
import com.obvolix.caloriecount.database.user.table.DiaryTableLegacy
import com.obvolix.caloriecount.database.user.table.EditedProductTableLegacy
import com.obvolix.caloriecount.database.user.table.FavoriteProductTableLegacy
import com.obvolix.caloriecount.database.user.table.PortionTableLegacy
import com.obvolix.caloriecount.database.user.table.PreferencesTableLegacy
import com.obvolix.caloriecount.database.user.table.ProductTableLegacy
import com.obvolix.caloriecount.database.user.table.RatingTableLegacy
import com.obvolix.caloriecount.database.user.table.SportTableLegacy
import com.obvolix.caloriecount.database.user.table.singleton.CloudProductTable
import com.obvolix.caloriecount.database.user.table.singleton.CopyPasteTable
import com.obvolix.caloriecount.database.user.table.singleton.DeletedProductTable
import com.obvolix.caloriecount.database.user.table.singleton.DiaryTable
import com.obvolix.caloriecount.database.user.table.singleton.DiaryTotalsTable
import com.obvolix.caloriecount.database.user.table.singleton.EatingsTable
import com.obvolix.caloriecount.database.user.table.singleton.EditedProductTable
import com.obvolix.caloriecount.database.user.table.singleton.FavoriteProductTable
import com.obvolix.caloriecount.database.user.table.singleton.FavoriteSportTable
import com.obvolix.caloriecount.database.user.table.singleton.FormulasTable
import com.obvolix.caloriecount.database.user.table.singleton.GoogleFitTable
import com.obvolix.caloriecount.database.user.table.singleton.LastProductTable
import com.obvolix.caloriecount.database.user.table.singleton.LastSportTable
import com.obvolix.caloriecount.database.user.table.singleton.MealsTable
import com.obvolix.caloriecount.database.user.table.singleton.MeasurementTable
import com.obvolix.caloriecount.database.user.table.singleton.NormScheduleTable
import com.obvolix.caloriecount.database.user.table.singleton.NormTable
import com.obvolix.caloriecount.database.user.table.singleton.NotificationTable
import com.obvolix.caloriecount.database.user.table.singleton.PortionTable
import com.obvolix.caloriecount.database.user.table.singleton.PreferencesTable
import com.obvolix.caloriecount.database.user.table.singleton.ProductTable
import com.obvolix.caloriecount.database.user.table.singleton.RatingTable
import com.obvolix.caloriecount.database.user.table.singleton.RecipeTable
import com.obvolix.caloriecount.database.user.table.singleton.RecipeTempTable
import com.obvolix.caloriecount.database.user.table.singleton.SportTable
import com.obvolix.caloriecount.database.user.table.singleton.TareTable
import com.obvolix.caloriecount.objects.Diary
import com.obvolix.caloriecount.objects.Localizer
import com.obvolix.caloriecount.objects.Meal
import com.obvolix.caloriecount.objects.MealManager
import com.obvolix.caloriecount.objects.Measurement
import com.obvolix.caloriecount.objects.SportStopwatch
import com.obvolix.caloriecount.objects.getString

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale

import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so instances come only from getWorkInstance or getImportInstance.
 * The name passed in is a full file path built by createDatabasePath, and version is the
 * companion's version constant.
 */
class SingletonUserDatabase private constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Holds the full path given to the constructor. updateTo31 compares its last path segment with
     * workDatabaseName to choose where the old meal list is read from.
     */
    var name: String = ""
    /**
     * Kept for the upgrade steps, which read string and integer arrays, colours and default shared
     * preferences through it.
     */
    var context: Context
    /**
     * Each wrapper from here down is created once in init and receives this helper as its only
     * argument.
     */
    val preferences: PreferencesTable
    val cloudProducts: CloudProductTable
    /**
     * Both copyPasteTable and copyPastes are assigned their own CopyPasteTable object, each built
     * over this same helper.
     */
    var copyPasteTable: CopyPasteTable
    val diaries: DiaryTable

    val products: ProductTable
    var lastProducts: LastProductTable
    var favoriteProducts: FavoriteProductTable
    var deletedProducts: DeletedProductTable
    var editedProducts: EditedProductTable

    var sports: SportTable
    var lastSports: LastSportTable
    var favoriteSports: FavoriteSportTable

    var recipes: RecipeTable

    var measurements: MeasurementTable
    var eatings: EatingsTable

    var portions: PortionTable
    var ratings: RatingTable
    var notifications: NotificationTable
    var copyPastes: CopyPasteTable
    var recipeTemps: RecipeTempTable

    var norms: NormTable
    var meals: MealsTable
    var googleFits: GoogleFitTable
    var diaryTotals: DiaryTotalsTable
    var tares: TareTable
    var normSchedules: NormScheduleTable
    var formulas: FormulasTable

    /**
     * The seeding check comes first so that the file exists before any table wrapper is built or
     * the database is opened.
     */
    init {
        // Inside init, name and context refer to the constructor parameters, not the properties,
        // which are still unassigned at this point.
        val databasePath = context.getDatabasePath(name)
        if (!databasePath.exists()) {
            // Runs only for a missing file, so an existing user database is never overwritten. If
            // the copy fails, copyFromAssets throws and the object is never built.
            copyFromAssets(context)
        }

        // Both properties are assigned before any table object is built. onUpgrade reads them, so
        // they are already set even if the database is first opened while the tables are being
        // created.
        this.context = context
        this.name = name

        preferences = PreferencesTable(this)

        cloudProducts  = CloudProductTable(this)
        copyPasteTable = CopyPasteTable(this)
        diaries = DiaryTable(this)

        products = ProductTable(this)
        lastProducts = LastProductTable(this)
        favoriteProducts = FavoriteProductTable(this)
        deletedProducts = DeletedProductTable(this)
        editedProducts = EditedProductTable(this)
        // This is the only table call made during construction. None of the upgrade steps use this
        // object's table fields, so an upgrade started from here does not depend on the fields
        // assigned below.
        editedProducts.getEmptyDocuments(1)

        sports = SportTable(this)
        lastSports = LastSportTable(this)
        favoriteSports = FavoriteSportTable(this)

        recipes = RecipeTable(this)

        measurements = MeasurementTable(this)
        eatings = EatingsTable(this)

        portions = PortionTable(this)
        ratings = RatingTable(this)
        notifications = NotificationTable(this)
        copyPastes = CopyPasteTable(this)
        recipeTemps = RecipeTempTable(this)

        norms = NormTable(this)
        meals = MealsTable(this)
        googleFits = GoogleFitTable(this)
        diaryTotals = DiaryTotalsTable(this)
        tares = TareTable(this)
        normSchedules = NormScheduleTable(this)
        formulas = FormulasTable(this)
    }

    /**
     * The schema comes from the copied asset, so nothing is created here. If an opened file
     * reports version 0, SQLiteOpenHelper calls this instead of onUpgrade and then stamps the file
     * with the current version, so no upgrade step runs on it.
     */
    override fun onCreate(db: SQLiteDatabase) {
    }

    /**
     * Called on every open, after any create or upgrade has finished.
     */
    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
        // Write-ahead logging is turned off each time the file is opened, so the connection uses
        // SQLite's rollback journal instead of a WAL file.
        db?.disableWriteAheadLogging()
    }

    /**
     * Each pass of the loop applies the step that moves version i to i + 1. For example,
     * oldVersion 30 and newVersion 52 run the branches 30 through 48, that is updateTo31 through
     * updateTo49. Steps 49, 50 and 51 have no branch and change nothing. SQLiteOpenHelper wraps
     * the whole call in one transaction, so an exception in any step rolls back every step and
     * leaves the old version number.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        var i = oldVersion
        while (i < newVersion) {
            // Values with no branch, such as 8, fall through and only advance i.
            when (i) {
                // Version 1 to 2 adds the Sport table.
                1 -> db.execSQL("CREATE TABLE Sport  (  _id  INTEGER PRIMARY KEY AUTOINCREMENT,  Name  TEXT,  Calorie DOUBLE,  NameSearch TEXT  );")

                2 -> db.execSQL("CREATE TABLE Eatings  (  _id  INTEGER PRIMARY KEY AUTOINCREMENT,  Name  TEXT,  Number INTEGER,  Date DATE  );")

                // Creates Measurement and seeds one row per entry of the MeasurementNames
                // resource, taking colour and value from the arrays at the same index. The colour
                // and value arrays must be at least as long as the names array. Every seeded row
                // starts with Used set to false.
                3 -> {
                    db.execSQL("CREATE TABLE Measurement ( _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(50), Used BOOLEAN, Color TEXT(50), Value FLOAT);")
                    val measurementNameArray = context.resources.getStringArray(R.array.MeasurementNames)
                    val measurementColorArray = context.resources.getStringArray(R.array.MeasurementColors)
                    val measurementValueArray = context.resources.getStringArray(R.array.MeasurementValues)

                    for (j in measurementNameArray.indices) {
                        val values = ContentValues()
                        values.put("Name", measurementNameArray[j])
                        values.put("Used", false)
                        values.put("Color", measurementColorArray[j])
                        values.put("Value", measurementValueArray[j])

                        db.insert("Measurement", null, values)
                    }
                }

                // Adds the recent-product and favourite-product tables. Both record ProductId and
                // DatabaseName, which step 25 later rewrites.
                4 -> {
                    db.execSQL("CREATE TABLE LastProduct ( _id INTEGER PRIMARY KEY AUTOINCREMENT, Date DATE, Name TEXT(100), Protein FLOAT, Fat FLOAT, Uglevod FLOAT, Calorie FLOAT, ProductId INTEGER, DatabaseName TEXT(50));")
                    db.execSQL("CREATE TABLE FavoriteProduct ( _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(100), Protein FLOAT, Fat FLOAT, Uglevod FLOAT, Calorie FLOAT, ProductId INTEGER, DatabaseName TEXT(50));")
                }

                // Adds the recent-sport and favourite-sport tables with column defaults for
                // Efficiency, Length, Weight and SportType.
                5 -> {
                    db.execSQL("CREATE TABLE [LastSport] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT,   [Date] DATE,   [Name] TEXT(100),   [Calorie] FLOAT,   [Efficiency] INTEGER DEFAULT 25,   [Length] INTEGER DEFAULT 50,   [Weight] INTEGER DEFAULT 0,   [SportId] INTEGER,   [SportType] INTEGER DEFAULT 0,   [DatabaseName] TEXT(50));")
                    db.execSQL("CREATE TABLE [FavoriteSport] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT,   [Name] TEXT(100),   [Calorie] FLOAT,   [Efficiency] INTEGER DEFAULT 25,   [Length] INTEGER DEFAULT 50,   [Weight] INTEGER DEFAULT 0,   [SportId] INTEGER,   [SportType] INTEGER DEFAULT 0,   [DatabaseName] TEXT(50));")
                }

                // Looks Language up in sqlite_master and creates it only when no row is returned.
                // This lets the step run on files that already contain the table.
                6 -> {
                    val columnExist = arrayOf("name")
                    val columnVal = arrayOf("Language")

                    var cursor = db.query("sqlite_master", columnExist, "name = ?", columnVal, null, null, null)

                    if (!cursor.moveToFirst()) {
                        db.execSQL("CREATE TABLE [Language] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT,   [Locale] TEXT(20));")
                    }
                    cursor.close()
                }

                7 -> {
                    db.execSQL("CREATE TABLE [DeletedProduct] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT,   [NameSearch] TEXT,   [ProductId] INTEGER,   [DatabaseName] TEXT(50));")
                    db.execSQL("CREATE TABLE [EditedProduct] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT,   [Name] TEXT,   [Protein] FLOAT,   [Fat] FLOAT,   [Uglevod] FLOAT,   [Calorie] FLOAT,   [NameSearch] TEXT,   [ProductId] INTEGER,   [DatabaseName] TEXT(50));")
                }

                // Drops Portion when sqlite_master lists it and then creates it again. Any
                // existing portion rows are discarded.
                9 -> {
                    val columnExist = arrayOf("name")
                    val columnVal = arrayOf("Portion")

                    var cursor = db.query("sqlite_master", columnExist, "name = ?", columnVal, null, null, null)

                    if (cursor.moveToFirst()) {
                        db.execSQL("DROP TABLE Portion;")
                    }

                    cursor.close()

                    db.execSQL(" CREATE TABLE [Portion] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT,  [Name] TEXT(100),  [Weight] INTEGER,  [ProductId] INTEGER,  [DatabaseName] TEXT(50)); ")
                }
                // Adds the Changes table with Date and OldestDate columns.
                10 -> db.execSQL(" CREATE TABLE [Changes]( [_id] INTEGER PRIMARY KEY AUTOINCREMENT,  [Date] DATE,  [OldestDate] DATE); ")

                // Deletes every Diary row whose Uglevod, Weight and Calorie are all equal to 1.
                11 -> {
                    val whereValuesToDelete = arrayOf("1", "1", "1")
                    db.delete("Diary", "Uglevod = ? AND Weight = ? AND Calorie = ?", whereValuesToDelete)
                }
                // Adds the Rating table, keyed by Category, ItemId and DatabaseName.
                12 -> db.execSQL(" CREATE TABLE [Rating](     [_id] INTEGER PRIMARY KEY AUTOINCREMENT,     [Category] TEXT(20),     [Rating] INTEGER,     [ItemId] INTEGER,     [DatabaseName] TEXT(20)); ")

                // Adds the Notification table.
                13 -> db.execSQL(" CREATE TABLE [Notification](    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,     [Text] TEXT(100),     [StartTime] INTEGER,     [Enabled] BOOLEAN); ")

                // Adds the CopyPaste table. Its Document and Action columns arrive later in
                // updateTo36, and fiber and salt arrive in updateTo33.
                14 -> db.execSQL(" CREATE TABLE [CopyPaste] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT,   [groupId] INTEGER,   [priemPishy] TEXT(100),   [name] TEXT(100),   [protein] FLOAT,   [fat] FLOAT,   [carboh] FLOAT,   [weight] INTEGER,   [calorie] FLOAT); ")

                // Loads all measurements, then loads the Diary rows whose Priem_pishy equals the
                // fixed literal in the query, ordered by Date. Any such row whose Food_name
                // matches a measurement name is renamed to the sportNameChange string. Only
                // Food_name is written back, one row at a time by _id.
                15 -> {
                    val context = this.context
                    val measurementList = ArrayList<Measurement>()
                    val measurementColumns = arrayOf("_id", "Name", "Used", "Color", "Value")

                    var cursor = db.query("Measurement", measurementColumns, null, null, null, null, null)

                    // moveToFirst is false on an empty table, so the loop is skipped and the list
                    // stays empty.
                    if (cursor.moveToFirst()) {
                        for (j in 0 until cursor.count) {
                            val measurement = Measurement()

                            val id = cursor.getInt(cursor.getColumnIndexOrThrow(measurementColumns[0]))
                            val name = cursor.getString(cursor.getColumnIndexOrThrow(measurementColumns[1]))
                            val used = cursor.getInt(cursor.getColumnIndexOrThrow(measurementColumns[2])) > 0
                            val color = cursor.getString(cursor.getColumnIndexOrThrow(measurementColumns[3]))
                            val value = cursor.getFloat(cursor.getColumnIndexOrThrow(measurementColumns[4]))

                            measurement.id = id
                            measurement.name = name
                            measurement.used = used
                            measurement.color = color
                            measurement.value = value

                            measurementList.add(measurement)

                            cursor.moveToNext()
                        }
                    }

                    cursor.close()

                    val diaryList = ArrayList<Diary>()
                    val diaryColumns = arrayOf("_id", "Date", "Priem_pishy", "Food_name", "Protein", "Fat", "Uglevod", "Weight", "Calorie")

                    cursor = db.query("Diary", diaryColumns, "Priem_pishy = ?", arrayOf("Физическая нагрузка"), null, null, "Date")

                    if (cursor.moveToFirst()) {
                        for (j in 0 until cursor.count) {
                            val diary = Diary()

                            val id = cursor.getInt(cursor.getColumnIndexOrThrow(diaryColumns[0]))
                            val date = cursor.getString(cursor.getColumnIndexOrThrow(diaryColumns[1]))
                            val priemPishy = cursor.getString(cursor.getColumnIndexOrThrow(diaryColumns[2]))
                            val name = cursor.getString(cursor.getColumnIndexOrThrow(diaryColumns[3]))
                            val protein = cursor.getFloat(cursor.getColumnIndexOrThrow(diaryColumns[4]))
                            val fat = cursor.getFloat(cursor.getColumnIndexOrThrow(diaryColumns[5]))
                            val uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(diaryColumns[6]))
                            val weight = cursor.getInt(cursor.getColumnIndexOrThrow(diaryColumns[7]))
                            val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(diaryColumns[8]))

                            diary.id = id
                            diary.date = date
                            diary.eating = priemPishy
                            diary.name = name
                            diary.protein = protein
                            diary.fat = fat
                            diary.uglevod = uglevod
                            diary.weight = weight
                            diary.calorie = calorie

                            diaryList.add(diary)

                            cursor.moveToNext()
                        }
                    }
                    cursor.close()

                    // The replacement name is resolved once from resources in the current locale
                    // and used for every matched row.
                    val newSportName = context.getString(R.string.sportNameChange)
                    for (diary in diaryList) {
                        for (measurement in measurementList) {
                            if (diary.name == measurement.name) {
                                diary.name = newSportName

                                val values = ContentValues()
                                values.put("Food_name", diary.name)

                                db.update("Diary", values, "_id = ?", arrayOf(diary.id.toString()))
                                // Stops at the first matching measurement, so each diary row is
                                // updated at most once even if several measurements share its
                                // name.
                                break
                            }
                        }
                    }
                }

                // Adds the Preferences table, which stores every value as text together with a
                // Type tag. Step 17 and updateTo35 fill it.
                16 -> db.execSQL(" CREATE TABLE [Preferences] (   [_id] INTEGER PRIMARY KEY AUTOINCREMENT,   [Name] TEXT(50),   [Type] TEXT(10),   [Value] TEXT); ")

                // Moves the profile values kept as special rows in the old diary table into
                // Preferences, one key at a time. Each key is written first and its old row
                // deleted after. A profile row counts as present only when its id is greater than
                // 0; otherwise the default in the matching branch is used.
                17 -> {
                    val preferencesTableOld = PreferencesTableLegacy(db)
                    val diaryTableOld = DiaryTableLegacy(db, context)
                    var pol: String
                    val caloryNeed: Int
                    val proteinPercent: Float
                    val fatPercent: Float
                    val uglevodPercent: Float
                    val delta: Int
                    val birthDate: String
                    val heightInt: Int
                    val weightFloat: Float
                    val eatingsList: String

                    // The first entry of the genders resource is the fallback when no stored value
                    // exists.
                    val polArray = context.resources.getStringArray(R.array.genders)

                    pol = polArray[0]
                    var profilePol = diaryTableOld.getProfileCategory("pol")

                    if (profilePol.id > 0) {
                        pol = profilePol.name
                    }

                    preferencesTableOld.putString("pol", pol)
                    diaryTableOld.deleteProfileLine("pol")

                    profilePol = diaryTableOld.getProfileCategory("caloryNeed")
                    // The integer target is read from the row's weight field, with 1400 as the
                    // default.
                    caloryNeed = if (profilePol.id > 0) profilePol.weight else 1400

                    preferencesTableOld.putInt("caloryNeed", caloryNeed)
                    diaryTableOld.deleteProfileLine("caloryNeed")

                    profilePol = diaryTableOld.getProfileCategory("protein.percent")
                    // The three percentages are read from the row's calorie field. The defaults
                    // 20, 30 and 50 add up to 100.
                    proteinPercent = if (profilePol.id > 0) profilePol.calorie else 20f

                    preferencesTableOld.putFloat("protein.percent", proteinPercent)

                    diaryTableOld.deleteProfileLine("protein.percent")

                    profilePol = diaryTableOld.getProfileCategory("fat.percent")
                    fatPercent = if (profilePol.id > 0) profilePol.calorie else 30f

                    preferencesTableOld.putFloat("fat.percent", fatPercent)
                    diaryTableOld.deleteProfileLine("fat.percent")

                    profilePol = diaryTableOld.getProfileCategory("uglevod.percent")
                    uglevodPercent = if (profilePol.id > 0) profilePol.calorie else 50f

                    preferencesTableOld.putFloat("uglevod.percent", uglevodPercent)
                    diaryTableOld.deleteProfileLine("uglevod.percent")

                    // The stored delta is read but reset to zero
                    profilePol = diaryTableOld.getProfileCategory("delta")
                    delta = 0

                    preferencesTableOld.putInt("delta", delta)
                    diaryTableOld.deleteProfileLine("delta")

                    profilePol = diaryTableOld.getProfileCategory("birthdate")
                    // Dates are stored as text; "01.01.2000" is written when no birthdate row
                    // exists.
                    birthDate = if (profilePol.id > 0) profilePol.name else "01.01.2000"

                    preferencesTableOld.putString("birthdate", birthDate)
                    diaryTableOld.deleteProfileLine("birthdate")

                    profilePol = diaryTableOld.getProfileCategory("heightInt")
                    heightInt = if (profilePol.id > 0) profilePol.weight else 170

                    preferencesTableOld.putInt("heightInt", heightInt)
                    diaryTableOld.deleteProfileLine("heightInt")

                    profilePol = diaryTableOld.getProfileCategory("weightFloat")
                    weightFloat = if (profilePol.id > 0) profilePol.calorie else 67.8f

                    preferencesTableOld.putFloat("weightFloat", weightFloat)
                    diaryTableOld.deleteProfileLine("weightFloat")

                    profilePol = diaryTableOld.getProfileCategory("eatingsList")

                    // An absent meal list is stored as an empty string. updateTo31 later treats
                    // that as no meals to carry over.
                    eatingsList = if (profilePol.id > 0) profilePol.name else ""

                    preferencesTableOld.putString("eatingsList", eatingsList)

                    diaryTableOld.deleteProfileLine("eatingsList")
                }

                // Adds a Barcode column to EditedProduct and Product. Existing rows get NULL here;
                // step 19 replaces that with an empty string.
                18 -> {
                    db.execSQL("ALTER TABLE EditedProduct ADD [Barcode] TEXT(50);")
                    db.execSQL("ALTER TABLE Product ADD [Barcode] TEXT(50);")
                }

                // The filter _id > 0 reaches every row with a positive key, turning the NULL
                // barcodes left by step 18 into empty strings.
                19 -> {
                    db.execSQL("UPDATE EditedProduct SET Barcode = '' WHERE _id > 0;")
                    db.execSQL("UPDATE Product SET Barcode = '' WHERE _id > 0;")
                }

                // Creates CloudProduct without a primary key on _id.
                20 -> db.execSQL(" CREATE TABLE [CloudProduct] (\n  [_id] INTEGER, \n  [Name] TEXT, \n  [Protein] DOUBLE, \n  [Fat] DOUBLE, \n  [Uglevod] DOUBLE, \n  [Calorie] DOUBLE, \n  [NameSearch] TEXT, \n  [Barcode] TEXT(50), \n  [Locale] TEXT(20)); ")

                // Drops CloudProduct and creates it again with the same columns. Any rows it held
                // are discarded.
                21 -> {
                    db.execSQL("DROP TABLE CloudProduct;")
                    db.execSQL(" CREATE TABLE [CloudProduct] (\n  [_id] INTEGER, \n  [Name] TEXT, \n  [Protein] DOUBLE, \n  [Fat] DOUBLE, \n  [Uglevod] DOUBLE, \n  [Calorie] DOUBLE, \n  [NameSearch] TEXT, \n  [Barcode] TEXT(50), \n  [Locale] TEXT(20)); ")
                }

                // Recreates CloudProduct again, this time with _id as an AUTOINCREMENT primary
                // key. Existing rows are dropped once more.
                22 -> {
                    db.execSQL("DROP TABLE CloudProduct;")
                    db.execSQL(" CREATE TABLE [CloudProduct] (\n  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n  [Name] TEXT, \n  [Protein] DOUBLE, \n  [Fat] DOUBLE, \n  [Uglevod] DOUBLE, \n  [Calorie] DOUBLE, \n  [NameSearch] TEXT, \n  [Barcode] TEXT(50), \n  [Locale] TEXT(20)); ")
                }

                // Adds Barcode to LastProduct and FavoriteProduct and fills existing rows with an
                // empty string, as steps 18 and 19 did for other tables.
                23 -> {
                    db.execSQL("ALTER TABLE LastProduct ADD [Barcode] TEXT(50);")
                    db.execSQL("UPDATE LastProduct SET Barcode = '' WHERE _id > 0;")

                    db.execSQL("ALTER TABLE FavoriteProduct ADD [Barcode] TEXT(50);")
                    db.execSQL("UPDATE FavoriteProduct SET Barcode = '' WHERE _id > 0;")
                }

                // Adds Document and DatabaseName to CloudProduct. The two ALTERs must run before
                // the UPDATEs, which set both columns to empty strings.
                24 -> {
                    db.execSQL("ALTER TABLE CloudProduct ADD [Document] TEXT(50);")
                    db.execSQL("ALTER TABLE CloudProduct ADD [DatabaseName] TEXT(50);")
                    db.execSQL("UPDATE CloudProduct SET Document = '' WHERE _id > 0;")
                    db.execSQL("UPDATE CloudProduct SET DatabaseName = '' WHERE _id > 0;")
                }

                // Rewrites the stored database file names from the four Info_ names to the
                // matching Main names in each table that records a source database. The same four
                // pairs are applied to every table.
                25 -> {
                    // This is the LastProductTable class from the table package, not the singleton
                    // one imported above. It is built from the raw db being upgraded, so it does
                    // not reopen the database through this helper.
                    val lastProductTableOld = com.obvolix.caloriecount.database.user.table.LastProductTable(db)
                    lastProductTableOld.changeDatabaseName("Info_ru.db", "Main.db")
                    lastProductTableOld.changeDatabaseName("Info_en.db", "Main_en.db")
                    lastProductTableOld.changeDatabaseName("Info_uk.db", "Main_uk.db")
                    lastProductTableOld.changeDatabaseName("Info_pl.db", "Main_pl.db")

                    DeletedProductTableLegacy.Companion
                    val deletedProductTableOld = DeletedProductTableLegacy(db)
                    deletedProductTableOld.changeDatabaseName("Info_ru.db", "Main.db")
                    deletedProductTableOld.changeDatabaseName("Info_en.db", "Main_en.db")
                    deletedProductTableOld.changeDatabaseName("Info_uk.db", "Main_uk.db")
                    deletedProductTableOld.changeDatabaseName("Info_pl.db", "Main_pl.db")

                    val favoriteProductTableOld = FavoriteProductTableLegacy(db)
                    favoriteProductTableOld.changeProductDatabaseName("Info_ru.db", "Main.db")
                    favoriteProductTableOld.changeProductDatabaseName("Info_en.db", "Main_en.db")
                    favoriteProductTableOld.changeProductDatabaseName("Info_uk.db", "Main_uk.db")
                    favoriteProductTableOld.changeProductDatabaseName("Info_pl.db", "Main_pl.db")

                    val editedProductTableOld = EditedProductTableLegacy(db)
                    editedProductTableOld.changeProductDatabaseName("Info_ru.db", "Main.db")
                    editedProductTableOld.changeProductDatabaseName("Info_en.db", "Main_en.db")
                    editedProductTableOld.changeProductDatabaseName("Info_uk.db", "Main_uk.db")
                    editedProductTableOld.changeProductDatabaseName("Info_pl.db", "Main_pl.db")

                    val ratingTableOld = RatingTableLegacy(db)
                    ratingTableOld.changeDatabaseName("Info_ru.db", "Main.db")
                    ratingTableOld.changeDatabaseName("Info_en.db", "Main_en.db")
                    ratingTableOld.changeDatabaseName("Info_uk.db", "Main_uk.db")
                    ratingTableOld.changeDatabaseName("Info_pl.db", "Main_pl.db")

                    // Table-package FavoriteSportTable and LastSportTable wrap the raw db here for
                    // the same reason.
                    val sportTableOld = com.obvolix.caloriecount.database.user.table.FavoriteSportTable(db)
                    sportTableOld.changeSportDatabaseName("Info_ru.db", "Main.db")
                    sportTableOld.changeSportDatabaseName("Info_en.db", "Main_en.db")
                    sportTableOld.changeSportDatabaseName("Info_uk.db", "Main_uk.db")
                    sportTableOld.changeSportDatabaseName("Info_pl.db", "Main_pl.db")

                    val sportTableOld1 = com.obvolix.caloriecount.database.user.table.LastSportTable(db)
                    sportTableOld1.changeSportDatabaseName("Info_ru.db", "Main.db")
                    sportTableOld1.changeSportDatabaseName("Info_en.db", "Main_en.db")
                    sportTableOld1.changeSportDatabaseName("Info_uk.db", "Main_uk.db")
                    sportTableOld1.changeSportDatabaseName("Info_pl.db", "Main_pl.db")

                    val portionTableOld = PortionTableLegacy(db)
                    portionTableOld.changePortionDatabaseName("Info_ru.db", "Main.db")
                    portionTableOld.changePortionDatabaseName("Info_en.db", "Main_en.db")
                    portionTableOld.changePortionDatabaseName("Info_uk.db", "Main_uk.db")
                    portionTableOld.changePortionDatabaseName("Info_pl.db", "Main_pl.db")
                }

                // Reads every row of several legacy tables and writes each one straight back
                // through that table's own update or insert method. The rows are rewritten in the
                // form those methods produce.
                26 -> {
                    val sportTableOld = SportTableLegacy(db)
                    val sportList1 = ArrayList(sportTableOld.getAllSport())
                    for (j in sportList1.indices) {
                        // Every element returned by getAllSport must be a SportStopwatch, or this
                        // cast throws and the whole upgrade rolls back.
                        sportTableOld.updateSport(sportList1[j] as SportStopwatch)
                    }

                    val productTableOld = EditedProductTableLegacy(db)
                    val productList = ArrayList(productTableOld.getAll())

                    for (j in productList.indices) {
                        // The !! means a null element in the returned list throws here and aborts
                        // the upgrade.
                        productTableOld.insert(productList[j]!!)
                    }

                    val productTableOld1 = CloudProductTableLegacy(db)
                    val productList1 = ArrayList(productTableOld1.allProducts)

                    for (j in productList1.indices) {
                        productTableOld1.insert(productList1[j]!!)
                    }

                    val productTableOld2 = DeletedProductTableLegacy(db)
                    val productList2 = ArrayList(productTableOld2.all)

                    for (j in productList2.indices) {
                        productTableOld2.updateOrInsert(productList2[j]!!)
                    }

                    val productTableOld3 = ProductTableLegacy(db)
                    val productList3 = ArrayList(productTableOld3.getAllProducts())

                    for (j in productList3.indices) {
                        productTableOld3.update(productList3[j])
                    }
                }

                // Uses isTableExists on the db passed in and drops any existing Norm before
                // recreating it. Earlier norm rows are not kept.
                27 -> {
                    if (isTableExists(db, "Norm")) {
                        db.execSQL("DROP TABLE Norm;")
                    }
                    db.execSQL(" CREATE TABLE [Norm] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT,   [Name] TEXT(20),   [Calorie] INTEGER,   [Protein] FLOAT,   [Fat] FLOAT,   [Uglevod] FLOAT,   [Color] INTEGER); ")
                }

                // For rows with the fixed meal literal, clears Protein, Fat and Uglevod only when
                // all three are exactly 1.
                28 -> db.execSQL("UPDATE Diary SET Protein = 0, Fat = 0, Uglevod = 0 WHERE Priem_pishy = 'Физическая нагрузка' AND Protein = 1 AND Fat = 1 AND Uglevod = 1 ;")

                // Reads the stored weight, or uses 67.8 when no Float row named weightFloat
                // exists. It then copies that weight into Uglevod for rows with the fixed meal
                // literal whose Uglevod is 0.
                29 -> {
                    val cursor = db.rawQuery("SELECT * FROM Preferences WHERE Name = 'weightFloat' AND Type = 'Float';", null)
                    var weightFloat = 67.8f
                    if (cursor.moveToFirst()) {
                        weightFloat = cursor.getFloat(cursor.getColumnIndexOrThrow("Value"))
                    }
                    cursor.close()

                    // The number is spliced into the SQL text, so it is formatted with a fixed '.'
                    // separator and one decimal place. For example, 70.0f becomes "70.0" whatever
                    // the device locale is; a comma separator would break the statement.
                    val decimalSeparator = DecimalFormatSymbols(Locale.ROOT)
                    decimalSeparator.setDecimalSeparator('.')
                    val decimalFormat = DecimalFormat("0.0", decimalSeparator)
                    val formatWeightFloat = decimalFormat.format(weightFloat)

                    db.execSQL("UPDATE Diary SET Uglevod = $formatWeightFloat WHERE Priem_pishy = 'Физическая нагрузка' AND Uglevod = 0 ;")
                }

                30 -> updateTo31(db)

                31 -> updateTo32(db)

                32 -> updateTo33(db)

                33 -> updateTo34(db)

                34 -> updateTo35(db)

                35 -> updateTo36(db)

                36 -> updateTo37(db)

                37 -> updateTo38(db)

                38 -> updateTo39(db)

                39 -> updateTo40(db)

                40 -> updateTo41(db)

                41 -> updateTo42(db)

                42 -> updateTo43(db)

                43 -> updateTo44(db)

                44 -> updateTo45(db)

                45 -> updateTo46(db)

                46 -> updateTo47(db)

                47 -> updateTo48(db)

                48 -> updateTo49(db)
            }
            // i starts at oldVersion and stops before newVersion, so each step runs once per
            // upgrade.
            i++
        }
        // Logged after the loop finishes. This is before SQLiteOpenHelper commits the surrounding
        // transaction and writes the new version.
        Log.v("SingletonUserDatabase", "OnUpgrade loaded")
    }

    /**
     * Does the sqlite_master lookup on the db handed in rather than through writableDatabase.
     * Inside onUpgrade, asking the helper for its database again would make SQLiteOpenHelper throw
     * for a recursive open.
     */
    private fun isTableExists(db: SQLiteDatabase, tableName: String): Boolean {
        val columnExist = arrayOf("name")
        val columnVal = arrayOf(tableName)

        // moveToFirst is true only when a row with exactly this name exists, so the result is
        // whether the name is present.
        val cursor = db.query("sqlite_master", columnExist, "name = ?", columnVal, null, null, null)
        val result = cursor.moveToFirst()
        cursor.close()

        return result
    }

    /**
     * Both the work and import databases are seeded from the same "User.db" asset. The target is
     * the helper's databaseName path, and its parent folders are created because the user
     * subdirectory may not exist yet. On an IOException the partial file is deleted and
     * construction fails, so the next instance copies the asset again.
     */
    private fun copyFromAssets(context: Context) {
        try {
            // Reads the asset named by workDatabaseName even when this instance is for the import
            // file. The import database therefore starts as a copy of the same asset.
            context.assets.open(workDatabaseName).use { inputStream ->
                val nameDatabase = context.getDatabasePath(databaseName)

                if (nameDatabase.parent != null) {
                    File(nameDatabase.parent!!).mkdirs()
                }

                // The false flag truncates any existing file, so a leftover partial copy is
                // replaced rather than appended to.
                FileOutputStream(nameDatabase, false).use { outputStream ->
                    var length: Int

                    val buffer = ByteArray(1024)
                    // Copies in 1024-byte chunks until read returns -1 at end of stream; a return
                    // of 0 also ends the loop.
                    while (true) {
                        length = inputStream.read(buffer)
                        if (length <= 0)
                            break

                        outputStream.write(buffer, 0, length)
                    }
                    outputStream.flush()
                }
            }
        } catch (exc: IOException) {
            exc.printStackTrace()
            context.getDatabasePath(databaseName).delete()
            // Wrapping the IOException in IllegalStateException makes the constructor fail, so
            // getWorkInstance or getImportInstance throws and no instance is cached.
            throw IllegalStateException("User database could not be copied from assets", exc)
        }
    }

    /**
     * Gives the same answer as isTableExists, but goes through writableDatabase. It must not be
     * called from inside onUpgrade, and it may open the database and run pending upgrades itself.
     */
    fun isHaveTable(tableName: String): Boolean {
        val columnExist = arrayOf("name")
        val columnVal = arrayOf(tableName)

        val cursor = this.writableDatabase.query("sqlite_master", columnExist, "name = ?", columnVal, null, null, null)
        val result = cursor.moveToFirst()
        cursor.close()

        return result
    }

    /**
     * Opens the database if needed and turns write-ahead logging off again on the live connection,
     * as onOpen does at open time.
     */
    fun checkpoint() {
        this.writableDatabase.disableWriteAheadLogging()
    }

    /**
     * Rebuilds Meals from the old meal list. It first drops any existing Meals table. It then
     * inserts a placeholder row with _id 10 and deletes all rows. With AUTOINCREMENT,
     * sqlite_sequence keeps 10 after the delete, so later inserts that give no _id start at 11.
     * The rows written here carry their own ids.
     */
    private fun updateTo31(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS Meals;")
        db.execSQL(" CREATE TABLE [Meals](   [_id] INTEGER PRIMARY KEY AUTOINCREMENT,   [Name] TEXT(30),   [Alias] TEXT(30),   [Locale] TEXT(30),   [Position] INTEGER); ")

        var values = ContentValues()
        values.put("_id", 10.toString())
        values.put("Name", "")
        values.put("Alias", "")
        values.put("Locale", "")
        values.put("Position", 0)
        db.insert("Meals", null, values)

        db.delete("Meals", null, null)

        // The default meals built from resources supply the names and locale names that the first
        // five old ids are mapped onto below.
        val defaultMeals = MealsTable.generateInner(context)

        var mealsListString = ""

        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        // For the working file the old list lives in shared preferences under eatingsList. For any
        // other file, such as Import.db, it is read from the Preferences table row that step 17
        // created.
        if (File(name).name == workDatabaseName)
            mealsListString = defaultSharedPreferences.getString("eatingsList", "")!!
        else {
            val cursor = db.rawQuery("SELECT * FROM Preferences WHERE Name = 'eatingsList' AND Type = 'String';", null)
            if (cursor.moveToFirst()) {
                mealsListString = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            }
            cursor.close()
        }

        // Entries are separated by "#!#", and each entry holds a name and an id separated by
        // "#%#". Trailing empty pieces are dropped. For example, "A#%#0#!#B#%#3" gives entries
        // "A#%#0" and "B#%#3".
        val tempArrMealsString = mealsListString.split("#!#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        var tempMealStringArray: Array<String>

        val tempMealsArray = ArrayList<Meal>()

        for (i in tempArrMealsString.indices) {
            if (tempArrMealsString[i].isEmpty())
                continue

            // Entries without the inner separator are skipped, as are those that do not split into
            // exactly two parts.
            if (tempArrMealsString[i].contains("#%#")) {
                tempMealStringArray = tempArrMealsString[i].split("#%#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                if (tempMealStringArray.size == 2) {
                    val meal = Meal()
                    meal.name = tempMealStringArray[0]
                    // The id part must be an integer, or toInt throws and the upgrade rolls back.
                    meal.id = tempMealStringArray[1].toInt()
                    // The position is the entry's index in the split array, so skipped or
                    // malformed entries still use up a position number.
                    meal.position = i

                    tempMealsArray.add(meal)
                }
            }
        }

        var searchId: Int

        for (i in tempMealsArray.indices) {
            // Old ids 0 to 4 are shifted up by one and matched against the default meals. For
            // example, old id 0 takes the id, name and locale name of the default meal whose id is
            // 1. Ids of 5 and above keep the name and id parsed from the string.
            if (tempMealsArray[i].id < 5) {
                searchId = tempMealsArray[i].id + 1

                for (j in defaultMeals.indices) {
                    if (searchId == defaultMeals[j].id) {
                        tempMealsArray[i].id = defaultMeals[j].id
                        tempMealsArray[i].name = defaultMeals[j].name
                        tempMealsArray[i].localeName = defaultMeals[j].localeName
                    }
                }
            }
        }

        // Each meal is inserted with an explicit _id. If two entries end up with the same id, the
        // second insert fails; SQLiteDatabase.insert returns -1 for it instead of throwing, so
        // that meal is left out.
        for (i in tempMealsArray.indices) {
            values = ContentValues()
            values.put("_id", getString(tempMealsArray[i].id))
            values.put("Name", tempMealsArray[i].name)
            values.put("Alias", tempMealsArray[i].aliasName)
            values.put("Locale", tempMealsArray[i].localeName)
            values.put("Position", getString(tempMealsArray[i].position))

            //Вставляем значения
            db.insert("Meals", null, values)
        }
    }

    /**
     * Renames diary meal categories that still contain the old "#%#k" markers. The new names come
     * from the meal built at index k from the resource arrays. Only k from 0 to 4 is handled, so
     * the Eatings array needs at least five entries. The mealNames and mealIds arrays must be at
     * least as long as Eatings.
     */
    private fun updateTo32(db: SQLiteDatabase) {
        val tempMealsArray = ArrayList<Meal>()

        //Создаем темповые значения, для изменения значений в дневнике
        val resNameArr = context.resources.getStringArray(R.array.mealNames)
        val resIdArr = context.resources.getIntArray(R.array.mealIds)
        val resLocaleNameArr = context.resources.getStringArray(R.array.Eatings)

        for (i in resLocaleNameArr.indices) {
            val meal = Meal()
            meal.id = resIdArr[i]
            meal.name = resNameArr[i]
            meal.localeName = resLocaleNameArr[i]
            meal.position = i

            tempMealsArray.add(meal)
        }

        val dbTable = DiaryTableLegacy(db, context)

        // The renames share one transaction, nested inside the upgrade's, so either every marker
        // is renamed or none is.
        db.beginTransaction()
        try {
            val diaries = dbTable.allDiary

            // Searches for the first diary row whose category contains the marker and passes that
            // category's name to updateCategoryName. The break ends the search after one category
            // per marker.
            for (diary in diaries) {
                if (diary.eating.contains("#%#0")) {
                    val newEatingName = tempMealsArray[0].diaryName
                    dbTable.updateCategoryName(diary.eating, newEatingName)
                    break
                }
            }

            for (diary in diaries) {
                if (diary.eating.contains("#%#1")) {
                    val newEatingName = tempMealsArray[1].diaryName
                    dbTable.updateCategoryName(diary.eating, newEatingName)
                    break
                }
            }

            for (diary in diaries) {
                if (diary.eating.contains("#%#2")) {
                    val newEatingName = tempMealsArray[2].diaryName
                    dbTable.updateCategoryName(diary.eating, newEatingName)
                    break
                }
            }

            for (diary in diaries) {
                if (diary.eating.contains("#%#3")) {
                    val newEatingName = tempMealsArray[3].diaryName
                    dbTable.updateCategoryName(diary.eating, newEatingName)
                    break
                }
            }

            for (diary in diaries) {
                if (diary.eating.contains("#%#4")) {
                    val newEatingName = tempMealsArray[4].diaryName
                    dbTable.updateCategoryName(diary.eating, newEatingName)
                    break
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Adds Fiber and Salt columns with default 0 to every table that carries nutrient values.
     * Existing rows read as 0, so no UPDATE is needed.
     */
    private fun updateTo33(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE CloudProduct ADD [Fiber] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE CloudProduct ADD [Salt] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE CopyPaste ADD [fiber] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE CopyPaste ADD [salt] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE Diary ADD [Fiber] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE Diary ADD [Salt] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE EditedProduct ADD [Fiber] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE EditedProduct ADD [Salt] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE FavoriteProduct ADD [Fiber] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE FavoriteProduct ADD [Salt] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE LastProduct ADD [Fiber] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE LastProduct ADD [Salt] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE Product ADD [Fiber] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE Product ADD [Salt] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE Recipe ADD [Fiber] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE Recipe ADD [Salt] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE RecipeTemp ADD [Fiber] DOUBLE DEFAULT 0;")
        db.execSQL("ALTER TABLE RecipeTemp ADD [Salt] DOUBLE DEFAULT 0;")
    }

    /**
     * Adds the GoogleFit table, with every numeric column defaulting to 0.
     */
    private fun updateTo34(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE GoogleFit (\n    _id       INTEGER   PRIMARY KEY AUTOINCREMENT,\n    Date      DATE,\n    Constant  TEXT (40),\n    StartTime INTEGER   DEFAULT (0),\n    EndTime   INTEGER   DEFAULT (0),\n    Calorie   DOUBLE    DEFAULT (0),\n    Steps     INTEGER   DEFAULT (0) \n);")
    }

    /**
     * Copies settings from default shared preferences into the Preferences table. Each key is an
     * upsert: update the row with that Name, and insert a new row only when the update changed
     * none. Missing preferences fall back to the defaults given in each get call.
     */
    private fun updateTo35(db: SQLiteDatabase) {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        val caloryNeed = defaultSharedPreferences.getInt("caloryNeed", 1400)
        val delta = defaultSharedPreferences.getInt("delta", 0)
        var whereValues = arrayOf("caloryNeed")
        var values = ContentValues()
        values.put("Name", "caloryNeed")
        values.put("Type", "Integer")
        // The stored target is the sum of the two preferences. For example, caloryNeed 1400 and
        // delta 100 store "1500". The delta itself is not copied.
        values.put("Value", (caloryNeed + delta).toString())
        // update returns the number of rows changed; 0 means no row has this Name yet, so the same
        // values are inserted instead.
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val weightFloat = defaultSharedPreferences.getFloat("weightFloat", 67.8f)
        whereValues = arrayOf("weightFloat")
        values = ContentValues()
        values.put("Name", "weightFloat")
        values.put("Type", "Float")
        values.put("Value", weightFloat)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val lastRunDate = defaultSharedPreferences.getString("lastRunDate", "01.01.2010")
        whereValues = arrayOf("lastRunDate")
        values = ContentValues()
        values.put("Name", "lastRunDate")
        values.put("Type", "String")
        values.put("Value", lastRunDate)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val cntNorm = defaultSharedPreferences.getInt("current.norm", 1)
        whereValues = arrayOf("current.norm")
        values = ContentValues()
        values.put("Name", "current.norm")
        values.put("Type", "Integer")
        values.put("Value", cntNorm)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val proteinValue = defaultSharedPreferences.getFloat("protein.energy", 4.0f)
        whereValues = arrayOf("protein.energy")
        values = ContentValues()
        values.put("Name", "protein.energy")
        values.put("Type", "Float")
        values.put("Value", proteinValue)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val fatValue = defaultSharedPreferences.getFloat("fat.energy", 9.0f)
        whereValues = arrayOf("fat.energy")
        values = ContentValues()
        values.put("Name", "fat.energy")
        values.put("Type", "Float")
        values.put("Value", fatValue)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val uglevodValue = defaultSharedPreferences.getFloat("uglevod.energy", 4.0f)
        whereValues = arrayOf("uglevod.energy")
        values = ContentValues()
        values.put("Name", "uglevod.energy")
        values.put("Type", "Float")
        values.put("Value", uglevodValue)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        // The fallback colour is resolved from the app's colour resources at upgrade time.
        val color = defaultSharedPreferences.getInt("interface.color", ContextCompat.getColor(context, R.color.background_green3))
        whereValues = arrayOf("interface.color")
        values = ContentValues()
        values.put("Name", "interface.color")
        values.put("Type", "Integer")
        values.put("Value", color)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val genderId = defaultSharedPreferences.getInt("gender.id", 0)
        whereValues = arrayOf("gender.id")
        values = ContentValues()
        values.put("Name", "gender.id")
        values.put("Type", "Integer")
        values.put("Value", genderId)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val birthdate = defaultSharedPreferences.getString("birthdate", "01.01.2010")
        whereValues = arrayOf("birthdate")
        values = ContentValues()
        values.put("Name", "birthdate")
        values.put("Type", "String")
        values.put("Value", birthdate)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val heightInt = defaultSharedPreferences.getInt("heightInt", 170)
        whereValues = arrayOf("heightInt")
        values = ContentValues()
        values.put("Name", "heightInt")
        values.put("Type", "Integer")
        values.put("Value", heightInt)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val proteinPercent = defaultSharedPreferences.getFloat("protein.percent", 20.0f)
        whereValues = arrayOf("protein.percent")
        values = ContentValues()
        values.put("Name", "protein.percent")
        values.put("Type", "Float")
        values.put("Value", proteinPercent)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val fatPercent = defaultSharedPreferences.getFloat("fat.percent", 30.0f)
        whereValues = arrayOf("fat.percent")
        values = ContentValues()
        values.put("Name", "fat.percent")
        values.put("Type", "Float")
        values.put("Value", fatPercent)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val uglevodPercent = defaultSharedPreferences.getFloat("uglevod.percent", 50.0f)
        whereValues = arrayOf("uglevod.percent")
        values = ContentValues()
        values.put("Name", "uglevod.percent")
        values.put("Type", "Float")
        values.put("Value", uglevodPercent)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val showAllPoints = defaultSharedPreferences.getBoolean("pref.show.all.points", false)
        whereValues = arrayOf("pref.show.all.points")
        values = ContentValues()
        values.put("Name", "pref.show.all.points")
        values.put("Type", "Boolean")
        values.put("Value", showAllPoints)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val caloryServicePref = defaultSharedPreferences.getFloat("calorie.per.step", 0.02f)
        whereValues = arrayOf("calorie.per.step")
        values = ContentValues()
        values.put("Name", "calorie.per.step")
        values.put("Type", "Float")
        values.put("Value", caloryServicePref)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val dialogModePicker = defaultSharedPreferences.getInt("dialogMode.picker.weight.and.place", 1)
        whereValues = arrayOf("dialogMode.picker.weight.and.place")
        values = ContentValues()
        values.put("Name", "dialogMode.picker.weight.and.place")
        values.put("Type", "Integer")
        values.put("Value", dialogModePicker)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }

        val localeSelectedLanguage = defaultSharedPreferences.getString("Localizer.Selected.Language", "ru")
        whereValues = arrayOf("Localizer.Selected.Language")
        values = ContentValues()
        values.put("Name", "Localizer.Selected.Language")
        values.put("Type", "String")
        values.put("Value", localeSelectedLanguage)
        if (db.update("Preferences", values, "Name = ?", whereValues) == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Adds a Document text column and an Action integer column to each synced table. Every
     * existing row's Document is set to an empty string. Each UPDATE must follow its ALTER,
     * because the column has to exist before it can be written. Action needs no UPDATE, since its
     * default 0 applies to existing rows.
     */
    private fun updateTo36(db: SQLiteDatabase) {
        //CloudProduct
        var values = ContentValues()
        values.put("SyncDocument", "")
        // CloudProduct already gained a Document column in step 24, so its new text column here is
        // SyncDocument.
        db.execSQL("ALTER TABLE CloudProduct ADD [SyncDocument] TEXT(50);")
        db.update("CloudProduct", values, null, null)

        db.execSQL("ALTER TABLE CloudProduct ADD [Action] INTEGER DEFAULT 0;")

        //CopyPaste
        values = ContentValues()
        // From here on the same ContentValues, setting Document to "", is reused for every
        // remaining table.
        values.put("Document", "")
        db.execSQL("ALTER TABLE CopyPaste ADD [Document] TEXT(50);")
        db.update("CopyPaste", values, null, null)

        db.execSQL("ALTER TABLE CopyPaste ADD [Action] INTEGER DEFAULT 0;")

        //DeletedProduct
        db.execSQL("ALTER TABLE DeletedProduct ADD [Document] TEXT(50);")
        db.update("DeletedProduct", values, null, null)

        db.execSQL("ALTER TABLE DeletedProduct ADD [Action] INTEGER DEFAULT 0;")

        //Diary
        db.execSQL("ALTER TABLE Diary ADD [Document] TEXT(50);")
        db.update("Diary", values, null, null)

        db.execSQL("ALTER TABLE Diary ADD [Action] INTEGER DEFAULT 0;")

        //Eatings
        db.execSQL("ALTER TABLE Eatings ADD [Document] TEXT(50);")
        db.update("Eatings", values, null, null)

        db.execSQL("ALTER TABLE Eatings ADD [Action] INTEGER DEFAULT 0;")

        //EditedProduct
        db.execSQL("ALTER TABLE EditedProduct ADD [Document] TEXT(50);")
        db.update("EditedProduct", values, null, null)

        db.execSQL("ALTER TABLE EditedProduct ADD [Action] INTEGER DEFAULT 0;")

        //FavoriteProduct
        db.execSQL("ALTER TABLE FavoriteProduct ADD [Document] TEXT(50);")
        db.update("FavoriteProduct", values, null, null)

        db.execSQL("ALTER TABLE FavoriteProduct ADD [Action] INTEGER DEFAULT 0;")

        //FavoriteSport
        db.execSQL("ALTER TABLE FavoriteSport ADD [Document] TEXT(50);")
        db.update("FavoriteSport", values, null, null)

        db.execSQL("ALTER TABLE FavoriteSport ADD [Action] INTEGER DEFAULT 0;")

        //GoogleFit
        db.execSQL("ALTER TABLE GoogleFit ADD [Document] TEXT(50);")
        db.update("GoogleFit", values, null, null)

        db.execSQL("ALTER TABLE GoogleFit ADD [Action] INTEGER DEFAULT 0;")

        //Language
        db.execSQL("ALTER TABLE Language ADD [Document] TEXT(50);")
        db.update("Language", values, null, null)

        db.execSQL("ALTER TABLE Language ADD [Action] INTEGER DEFAULT 0;")

        //LastProduct
        db.execSQL("ALTER TABLE LastProduct ADD [Document] TEXT(50);")
        db.update("LastProduct", values, null, null)

        db.execSQL("ALTER TABLE LastProduct ADD [Action] INTEGER DEFAULT 0;")

        //LastSport
        db.execSQL("ALTER TABLE LastSport ADD [Document] TEXT(50);")
        db.update("LastSport", values, null, null)

        db.execSQL("ALTER TABLE LastSport ADD [Action] INTEGER DEFAULT 0;")

        //Meals
        db.execSQL("ALTER TABLE Meals ADD [Document] TEXT(50);")
        db.update("Meals", values, null, null)

        db.execSQL("ALTER TABLE Meals ADD [Action] INTEGER DEFAULT 0;")

        //Measurement
        db.execSQL("ALTER TABLE Measurement ADD [Document] TEXT(50);")
        db.update("Measurement", values, null, null)

        db.execSQL("ALTER TABLE Measurement ADD [Action] INTEGER DEFAULT 0;")

        //Norm
        db.execSQL("ALTER TABLE Norm ADD [Document] TEXT(50);")
        db.update("Norm", values, null, null)

        db.execSQL("ALTER TABLE Norm ADD [Action] INTEGER DEFAULT 0;")

        //Portion
        db.execSQL("ALTER TABLE Portion ADD [Document] TEXT(50);")
        db.update("Portion", values, null, null)

        db.execSQL("ALTER TABLE Portion ADD [Action] INTEGER DEFAULT 0;")

        //Preferences
        db.execSQL("ALTER TABLE Preferences ADD [Document] TEXT(50);")
        db.update("Preferences", values, null, null)

        db.execSQL("ALTER TABLE Preferences ADD [Action] INTEGER DEFAULT 0;")

        //Product
        db.execSQL("ALTER TABLE Product ADD [Document] TEXT(50);")
        db.update("Product", values, null, null)

        db.execSQL("ALTER TABLE Product ADD [Action] INTEGER DEFAULT 0;")

        //Rating
        db.execSQL("ALTER TABLE Rating ADD [Document] TEXT(50);")
        db.update("Rating", values, null, null)

        db.execSQL("ALTER TABLE Rating ADD [Action] INTEGER DEFAULT 0;")

        //Recipe
        db.execSQL("ALTER TABLE Recipe ADD [Document] TEXT(50);")
        db.update("Recipe", values, null, null)

        db.execSQL("ALTER TABLE Recipe ADD [Action] INTEGER DEFAULT 0;")

        //Sport
        db.execSQL("ALTER TABLE Sport ADD [Document] TEXT(50);")
        db.update("Sport", values, null, null)

        db.execSQL("ALTER TABLE Sport ADD [Action] INTEGER DEFAULT 0;")
    }

    /**
     * Moves the locale from the first Language row into Preferences under
     * Localizer.Current.Language. It uses "ru" when the table is empty or the stored locale is
     * empty. The Language table itself is left unchanged.
     */
    private fun updateTo37(db: SQLiteDatabase) {
        var locale = ""

        val cursor = db.query("Language", languageTableColumns, null, null, null, null, null)

        if (cursor.moveToFirst()) {
            locale = cursor.getString(cursor.getColumnIndexOrThrow("Locale"))
        }
        cursor.close()

        if (locale.isEmpty())
            locale = "ru"

        // The table-package PreferencesTable is built on the raw db, so the write joins the
        // upgrade's transaction.
        val preferencesTable = com.obvolix.caloriecount.database.user.table.PreferencesTable(db)
        preferencesTable.putString("Localizer.Current.Language", locale)
    }

    /**
     * Adds StartTime and EndTime to Meals and fills them for every meal, read in Position order.
     * Null Locale and Document values are turned into empty strings while loading. Only the two
     * time columns are written back.
     */
    private fun updateTo38(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE Meals ADD [StartTime] INTEGER   DEFAULT (0);")
        db.execSQL("ALTER TABLE Meals ADD [EndTime] INTEGER   DEFAULT (0);")

        val cursor = db.query("Meals", arrayOf("_id", "Name", "Alias", "Locale", "Position", "Document", "Action", "StartTime", "EndTime"), null, null, null, null, "Position")

        val mealList = ArrayList<Meal>()
        // This MealManager is built around the list and then not referenced again.
        MealManager(mealList)

        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                val name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
                val aliasName = cursor.getString(cursor.getColumnIndexOrThrow("Alias"))

                var localeName = cursor.getString(cursor.getColumnIndexOrThrow("Locale"))
                localeName = if (localeName == null) "" else localeName

                val position = cursor.getInt(cursor.getColumnIndexOrThrow("Position"))
                var document = cursor.getString(cursor.getColumnIndexOrThrow("Document"))
                document = if (document == null) "" else document

                val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
                val startTime = cursor.getInt(cursor.getColumnIndexOrThrow("StartTime"))
                val endTime = cursor.getInt(cursor.getColumnIndexOrThrow("EndTime"))

                val meal = Meal()
                meal.id = id
                meal.name = name
                meal.aliasName = aliasName
                meal.localeName = localeName
                meal.position = position
                meal.document = document
                meal.action = action
                meal.startTime = startTime
                meal.endTime = endTime

                mealList.add(meal)

                cursor.moveToNext()
            }
        }

        cursor.close()

        // With exactly five meals, each gets a fixed window, and each window's end equals the next
        // window's start.
        if (mealList.size == 5) {
            mealList[0].startTime = 25200
            mealList[0].endTime = 36000

            mealList[1].startTime = 36000
            mealList[1].endTime = 43200

            mealList[2].startTime = 43200
            mealList[2].endTime = 57600

            mealList[3].startTime = 57600
            mealList[3].endTime = 64800

            mealList[4].startTime = 64800
            mealList[4].endTime = 75600
        } else {
            // Any other non-zero count splits the range 28800 to 75600 evenly using integer
            // division. For example, 4 meals give delta 11700 and windows 28800–40500,
            // 40500–52200, 52200–63900 and 63900–75600. 7 meals give delta 6685, so the last
            // window ends at 75595. An empty table writes nothing.
            if (mealList.size > 0) {
                val dayStartTime = 28800
                val dayEndTime = 75600

                val delta = Math.abs((dayEndTime - dayStartTime) / mealList.size)

                var startTime = dayStartTime

                for (i in mealList.indices) {
                    mealList[i].startTime = startTime
                    startTime += delta
                    mealList[i].endTime = startTime
                }
            }
        }

        var values: ContentValues
        var whereValues: Array<String>
        // Rows are matched by _id. The loaded list is in Position order, so the windows follow
        // that order.
        for (meal in mealList) {
            whereValues = arrayOf(meal.id.toString())

            values = ContentValues()
            values.put("StartTime", meal.startTime)
            values.put("EndTime", meal.endTime)

            db.update("Meals", values, "_id = ?", whereValues)
        }
    }

    /**
     * Adds DiaryTotals, which holds per-date sums. updateTo48 adds a Weight column to it and
     * updateTo49 empties it.
     */
    private fun updateTo39(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE DiaryTotals (\n" +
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
                " );")
    }

    /**
     * Adds the Tare table, which has Document and Action columns from the start.
     */
    private fun updateTo40(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE Tare (\n" +
                "     _id      INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "     Name     TEXT,\n" +
                "     Weight   INTEGER DEFAULT (0),\n" +
                "     Image    TEXT,\n" +
                "     Document TEXT,\n" +
                "     [Action] INTEGER DEFAULT (0) \n" +
                " );")
    }

    /**
     * Adds Netto and Serving integer columns, default 0, to each product table.
     */
    private fun updateTo41(db: SQLiteDatabase) {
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

    /**
     * Creates NormSchedule and inserts seven rows, each pointing at norm 1 with Action 0.
     */
    private fun updateTo42(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE NormSchedule (\n" +
                "     _id      INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                "     Norm     INTEGER, \n" +
                "     Document TEXT, \n" +
                "     [Action] INTEGER \n" +
                " );")

        for (i in 0 until 7) {
            db.execSQL("INSERT INTO NormSchedule(Norm, Document, [Action]) VALUES (1, \"\", 0);")
        }
    }

    /**
     * Changes Action from 0 to 4 on the rows of the listed synced tables. It then overwrites a set
     * of check.seconds preferences with one fixed value. These UPDATEs only touch rows that
     * already exist; a missing preference name is not inserted.
     */
    private fun updateTo43(db: SQLiteDatabase) {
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

        val sql = "UPDATE Preferences SET Value = '1515767581' WHERE Name = 'cloud.product.worker.check.seconds';"
        db.execSQL(sql)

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

    /**
     * Sets consecutive time windows on Meals rows 1 to 5, each ending where the next begins. Every
     * meal with _id above 5 gets the same window, from time6 to time7. All matched rows get Action
     * 1. Ids that are missing are simply not updated.
     */
    private fun updateTo44(db: SQLiteDatabase) {
        val time1 = 25200
        val time2 = 36000
        val time3 = 43200
        val time4 = 57600
        val time5 = 64800
        val time6 = 72000
        val time7 = 74000

        var values = ContentValues()
        values.put("StartTime", time1)
        values.put("EndTime", time2)
        values.put("Action", 1)

        db.update("Meals", values, "_id = ?", arrayOf("1"))

        values = ContentValues()
        values.put("StartTime", time2)
        values.put("EndTime", time3)
        values.put("Action", 1)

        db.update("Meals", values, "_id = ?", arrayOf("2"))

        values = ContentValues()
        values.put("StartTime", time3)
        values.put("EndTime", time4)
        values.put("Action", 1)

        db.update("Meals", values, "_id = ?", arrayOf("3"))

        values = ContentValues()
        values.put("StartTime", time4)
        values.put("EndTime", time5)
        values.put("Action", 1)

        db.update("Meals", values, "_id = ?", arrayOf("4"))

        values = ContentValues()
        values.put("StartTime", time5)
        values.put("EndTime", time6)
        values.put("Action", 1)

        db.update("Meals", values, "_id = ?", arrayOf("5"))

        values = ContentValues()
        values.put("StartTime", time6)
        values.put("EndTime", time7)
        values.put("Action", 1)

        db.update("Meals", values, "_id > ?", arrayOf("5"))
    }

    /**
     * Recomputes NameSearch for every row of Product and CloudProduct. The name is lower-cased in
     * the device's default locale and then passed through Localizer.clean.
     */
    private fun updateTo45(db: SQLiteDatabase) {
        val productTableOld = ProductTableLegacy(db)
        val productList = ArrayList(productTableOld.getAllProducts())

        for (product in productList) {
            // Because the default locale is used, the same name can lower-case differently
            // depending on the device language at upgrade time.
            product.lowerCaseName = Localizer.clean(product.name.lowercase(Locale.getDefault()))

            val values = ContentValues()
            values.put("NameSearch", product.lowerCaseName)

            db.update("Product", values, "_id = ?", arrayOf(product.id.toString()))
        }

        val cloudProductTableOld = CloudProductTableLegacy(db)

        val cloudProductList = ArrayList(cloudProductTableOld.allProducts)

        for (product in cloudProductList) {
            product.lowerCaseName = Localizer.clean(product.name.lowercase(Locale.getDefault()))

            val values = ContentValues()
            values.put("NameSearch", product.lowerCaseName)

            db.update("CloudProduct", values, "_id = ?", arrayOf(product.id.toString()))
        }
    }

    /**
     * Adds a Formula column to Norm and creates the Formulas table. Norm defaults to 1 and Percent
     * defaults to 100 in the new table.
     */
    private fun updateTo46(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE Norm ADD [Formula] INTEGER DEFAULT (0);")

        db.execSQL("CREATE TABLE Formulas (\n" +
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

    /**
     * Adds a Calorie column to Formulas with default 0.
     */
    private fun updateTo47(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE Formulas ADD [Calorie] INTEGER DEFAULT (0);")
    }

    /**
     * Adds a Weight column to DiaryTotals with default 0.
     */
    private fun updateTo48(db: SQLiteDatabase) {
        db.execSQL("ALTER TABLE DiaryTotals ADD [Weight] INTEGER DEFAULT (0);")
    }

    /**
     * Deletes every row of DiaryTotals but keeps the table and its columns.
     */
    private fun updateTo49(db: SQLiteDatabase) {
        db.execSQL("DELETE FROM DiaryTotals;")
    }

    companion object {
        const val workDatabaseName = "User.db"
        const val importDatabaseName = "Import.db"

        /**
         * Passed to SQLiteOpenHelper for both instances. A file stored at a lower version is
         * upgraded to this number.
         */
        const val version = 52

        /**
         * The cached instances are read and written only inside synchronized(this) blocks on the
         * companion object.
         */
        private var workInstance: SingletonUserDatabase? = null
        private var importInstance: SingletonUserDatabase? = null

        const val cloudDatabaseName = "UserCloud.db"
        const val sandboxDatabaseName = "SandboxCloud.db"
        const val noBarcodeSandboxDatabaseName = "NoBarcodeSandboxCloud.db"
        const val cloudTableMark = "PartnerCloud.db"
        const val sandboxTableMark = "PartnerSandbox.db"
        const val userTableMark = "PartnerUser.db"

        const val languageTable = "Language"

        /**
         * The column list that updateTo37 passes when querying the Language table.
         */
        private val languageTableColumns = arrayOf("_id", "Locale")

        const val TYPE_SPORT_STOPWATCH = 0 //Тип упражнения - спорт с секундомером
        const val TYPE_SPORT_POWER = 1     //Тип упражнения - силовые (с повторениями)

        @JvmStatic
        fun getWorkInstance(context: Context): SingletonUserDatabase {
            // The lock makes concurrent first calls build one instance, not two.
            synchronized(this) {
                if (workInstance == null) {
                    val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                    // user.directory names a subfolder of the databases directory. The default
                    // empty string places User.db directly in that directory.
                    var filename = defaultSharedPreferences.getString("user.directory", "")
                    if (filename == null) {
                        filename = ""
                    }

                    val fileDatabaseFolder = createDatabasePath(context, filename, workDatabaseName)

                    // The Context of the first caller is kept by the instance and reused by every
                    // later caller until closeWorkInstance clears it.
                    workInstance = SingletonUserDatabase(context, fileDatabaseFolder.path, null, version)
                    Log.w("sync.worker", workInstance.toString())
                }
                return workInstance!!
            }
        }

        @JvmStatic
        fun closeWorkInstance() {
            synchronized(this) {
                // Only drops the cached reference; close() is not called on the helper here. The
                // next getWorkInstance builds a new helper and reads user.directory again.
                workInstance = null
            }
        }

        @JvmStatic
        fun getImportInstance(context: Context): SingletonUserDatabase {
            synchronized(this) {
                if (importInstance == null) {
                    // The import file always sits directly in the databases directory, with no
                    // subfolder.
                    val filename = ""
                    val fileDatabaseFolder = createDatabasePath(context, filename, importDatabaseName)
                    importInstance = SingletonUserDatabase(context, fileDatabaseFolder.path, null, version)
                }

                return importInstance!!
            }
        }

        @JvmStatic
        fun closeImportInstance() {
            synchronized(this) {
                // Closes the helper's open database, if one exists, before dropping the reference.
                // The next getImportInstance reopens or reseeds Import.db.
                importInstance?.close()
                importInstance = null
            }
        }

        /**
         * Builds the path from the databases folder, the subdirectory and the file name. For
         * example, subdirectory "" gives <databases>/User.db and "abc" gives
         * <databases>/abc/User.db. Only the File object is created; no folder is made here.
         */
        @JvmStatic
        fun createDatabasePath(context: Context, subdirectory: String, databaseName: String): File {
            // The databases folder is found by asking for User.db's path and taking its parent,
            // whichever name is being built.
            val exportFolder = context.getDatabasePath(workDatabaseName).parentFile
            var fileDatabaseFolder = File(exportFolder, subdirectory)
            fileDatabaseFolder = File(fileDatabaseFolder, databaseName)

            return fileDatabaseFolder
        }

        /**
         * Copies source over destination byte for byte, replacing its contents. destination must
         * have a parent directory. When that directory is not writable, nothing is written and no
         * error is reported.
         */
        fun copyDatabase(source: File?, destination: File) {
            try {
                val inputStream = FileInputStream(source)

                var length: Int

                if (destination.parentFile.canWrite()) {
                    val outputStream = FileOutputStream(destination, false)
                    val buffer = ByteArray(1024)
                    while (true) {
                        length = inputStream.read(buffer)
                        if (length <= 0)
                            break

                        outputStream.write(buffer, 0, length)
                    }
                    outputStream.flush()
                    outputStream.close()
                }

                // The input stream is closed whether or not the write branch ran.
                inputStream.close()
            } catch (e: IOException) {
                // An IOException is printed and swallowed, so callers cannot tell a failed or
                // partial copy from a successful one.
                e.printStackTrace()
            }

        }
    }
}
