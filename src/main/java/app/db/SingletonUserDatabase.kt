/*
 * Opens the app's per-user SQLite database, seeding the file from the bundled "User.db" asset the
 * first time and then migrating its schema step by step up to version 52. Instances come only from
 * the companion. It caches one helper for the user file, placed under an optional subdirectory
 * read from shared preferences, and one for "Import.db". Both are seeded from the same asset.
 * Every DAO field is built with this helper, so they all share its connection. Because
 * SQLiteOpenHelper runs onUpgrade inside one transaction, an exception in any migration step rolls
 * back every step of that run and leaves the stored version unchanged, so the next open starts
 * again from the same version.
 */
package app.db

import android.content.ContentValues
import android.content.Context
import android.content.res.AssetManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.preference.PreferenceManager
import android.util.Log
import androidx.core.content.ContextCompat
import app.dao.CloudProductDao
import app.dao.CopyPasteDao
import app.dao.DeletedProductDao
import app.dao.DiaryDao
import app.dao.DiaryTotalsDao
import app.dao.EatingDao
import app.dao.EditedProductDao
import app.dao.FavoriteProductDao
import app.dao.FavoriteSportDao
import app.dao.FormulaDao
import app.dao.GoogleFitDao
import app.dao.LastProductDao
import app.dao.LastSportDao
import app.dao.MealDao
import app.dao.MeasurementDao
import app.dao.NormDao
import app.dao.NormScheduleDao
import app.dao.NotificationDao
import app.dao.PortionDao
import app.dao.PreferenceStore
import app.dao.ProductDao
import app.dao.RatingRepository
import app.dao.RecipeDao
import app.dao.RecipeTempDao
import app.dao.SportDao
import app.dao.TareDao
import app.model.DiaryRecord
import app.model.ItemList
import app.model.LocaleUtils
import app.model.Meal
import app.model.Serving
import app.model.SportRecord as SportStopwatch
import app.model.toText
import app.db2.CloudProductRepository
import app.tables.DiaryRecordDao
import app.db2.EditedProductDao as EditedProductTable
import app.db2.FavoriteProductDao as FavoriteProductTable
import app.db2.FavoriteSportDao as FavoriteSportTable
import app.db2.InfoCloudMigrator
import app.db2.LastProductStore
import app.db2.LastSportStore
import app.db2.PortionDao as PortionTable
import app.db2.PreferenceDao
import app.db2.UpgradePreferenceStore
import app.db2.ProductStore
import app.db2.RatingDao
import app.db2.SportStore
import com.obvolix.caloriecount.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The constructor is private. dbName is the full file path built by getDatabaseFile, and both
 * companion factories pass version 52. SQLiteOpenHelper compares that version with the file's
 * stored user_version to decide whether onUpgrade runs.
 */
class SingletonUserDatabase private constructor(
    private val context: Context,
    private val dbName: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int,
) : SQLiteOpenHelper(context, dbName, factory, version) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this copy
     * finishes before any DAO below is constructed. databaseName returns the path given to the
     * constructor, so the existence check and the copy both target the file that will later be
     * opened. An existing file is never overwritten here, however old its schema; only onUpgrade
     * changes it.
     */
    init {
        val file = context.getDatabasePath(databaseName)
        // If the copy fails, the partial file is deleted and the exception is rethrown. The
        // constructor then fails, the companion's cached field stays null, and the next request
        // tries the copy again.
        if (!file.exists()) {
            copyDatabaseFromAssets(context)
        }
    }

    /**
     * Each store receives this helper, so all of them share one connection and whatever schema
     * version onUpgrade reached. To see which DAO a field holds, read its constructor call rather
     * than the field name.
     */
    val settingsStore = PreferenceStore(this)
    val sportStore = CloudProductDao(this)
    val eatingStore = DiaryDao(this)
    val weightStore = ProductDao(this)
    val mealStore = LastProductDao(this)
    val productStore = FavoriteProductDao(this)
    val diaryStore = DeletedProductDao(this)
    /**
     * getWithoutDocument(1) runs once while the helper is being built, and its result is
     * discarded. Any database access it makes comes after the asset copy in init.
     */
    val diaryTotalsStore = EditedProductDao(this).also { it.getWithoutDocument(1) }
    val lastSportStore = SportDao(this)
    val normStore = LastSportDao(this)
    val lastProductStore = FavoriteSportDao(this)
    val cloudStore = RecipeDao(this)
    val portionStore = MeasurementDao(this)
    val recipeStore = EatingDao(this)
    val tareStore = PortionDao(this)
    val copyPasteStore = RatingRepository(this)
    val ratingStore = NotificationDao(this)
    val deletedProductStore = CopyPasteDao(this)
    val notificationStore = RecipeTempDao(this)
    val measurementStore = NormDao(this)
    val stopwatchStore = MealDao(this)
    val languageStore = GoogleFitDao(this)
    val formulaStore = DiaryTotalsDao(this)
    val syncStore = TareDao(this)
    val normScheduleStore = NormScheduleDao(this)
    val localizerStore = FormulaDao(this)
    // The older subscription gate (isValidSubscription, isHaveAlternative) reads the preferences
    // table of the same User.db through the work instance.
    val preferences get() = com.obvolix.caloriecount.database.user.SingletonUserDatabase.getWorkInstance(context).preferences

    /**
     * Left empty because the schema comes from the copied asset. SQLiteOpenHelper calls onCreate
     * only when the file's user_version is 0, and then stamps version 52 without running any
     * migration step. The asset must therefore carry a non-zero version for onUpgrade to build the
     * later tables.
     */
    override fun onCreate(db: SQLiteDatabase?) {}

    /**
     * Runs on every open, including right after onUpgrade. Turning off write-ahead logging keeps
     * the connection in rollback-journal mode, so committed data lives in the main file rather
     * than in a separate -wal file.
     */
    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
        db?.disableWriteAheadLogging()
    }

    /**
     * SQLiteOpenHelper calls this inside its own transaction whenever the stored version is below
     * the requested one, and it passes a non-null db, which the !! calls below rely on. Most steps
     * are not idempotent: an ALTER TABLE ADD fails if the column already exists. A file must
     * therefore never carry a version lower than the schema it really has.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Each pass applies the step numbered by the version being left, so step N turns a
        // version-N file into version N+1. Example: a file at version 30 opened with version 52
        // runs steps 30 through 51 in order. Numbers without a branch here, 8 and 51, change
        // nothing.
        for (version in oldVersion until newVersion) {
            when (version) {
                // Steps 1 and 2 create Sport and Eatings without checking whether they exist. A
                // file that already has either table fails here, and the whole upgrade rolls back.
                1 -> db!!.execSQL(
                    "CREATE TABLE Sport  (  _id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        " Name  TEXT,  Calorie DOUBLE,  NameSearch TEXT  );"
                )
                2 -> db!!.execSQL(
                    "CREATE TABLE Eatings  (  _id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        " Name  TEXT,  Number INTEGER,  Date DATE  );"
                )
                3 -> {
                    db!!.execSQL(
                        "CREATE TABLE Measurement " +
                            "( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "Name TEXT(50), Used BOOLEAN, Color TEXT(50), Value FLOAT);"
                    )
                    // The three string arrays are read in parallel by index: row i takes names[i],
                    // colors[i] and values[i]. colors and values must have at least as many
                    // entries as names, or the step throws. Value goes in as text, and the FLOAT
                    // column's numeric affinity stores numeric text as a number.
                    val names = context.resources.getStringArray(R.array.f)
                    val colors = context.resources.getStringArray(R.array.e)
                    val values = context.resources.getStringArray(R.array.g)
                    for (i in names.indices) {
                        val row = ContentValues()
                        row.put("Name", names[i])
                        // false is stored as 0; step 15 later reads Used back as an int and treats
                        // anything above 0 as true.
                        row.put("Used", false)
                        row.put("Color", colors[i])
                        row.put("Value", values[i])
                        db.insert("Measurement", null, row)
                    }
                }
                4 -> {
                    db!!.execSQL(
                        "CREATE TABLE LastProduct ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "Date DATE, Name TEXT(100), Protein FLOAT, Fat FLOAT, " +
                            "Uglevod FLOAT, Calorie FLOAT, ProductId INTEGER, " +
                            "DatabaseName TEXT(50));"
                    )
                    db.execSQL(
                        "CREATE TABLE FavoriteProduct ( _id INTEGER PRIMARY KEY " +
                            "AUTOINCREMENT, Name TEXT(100), Protein FLOAT, Fat FLOAT, " +
                            "Uglevod FLOAT, Calorie FLOAT, ProductId INTEGER, " +
                            "DatabaseName TEXT(50));"
                    )
                }
                5 -> {
                    // LastSport and FavoriteSport get the same columns and defaults, so an insert
                    // that omits Efficiency, Length or Weight receives 25, 50 or 0.
                    db!!.execSQL(
                        "CREATE TABLE [LastSport] ( " +
                            " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
                        "CREATE TABLE [FavoriteSport] ( " +
                            " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
                    // Looks up sqlite_master first, so Language is created only when absent and a
                    // file that already has it passes through unchanged. The cursor is closed
                    // whether or not a row was found.
                    val cursor = db!!.query(
                        "sqlite_master", arrayOf("name"), "name = ?",
                        arrayOf("Language"), null, null, null
                    )
                    if (!cursor.moveToFirst()) {
                        db.execSQL(
                            "CREATE TABLE [Language] ( " +
                                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "  [Locale] TEXT(20));"
                        )
                    }
                    cursor.close()
                }
                7 -> {
                    // DeletedProduct and EditedProduct both carry ProductId and DatabaseName. Step
                    // 25 rewrites the Info_ database names in EditedProduct through its store, and
                    // step 50 copies the pair into SourceId and SourceDatabase.
                    db!!.execSQL(
                        "CREATE TABLE [DeletedProduct] ( " +
                            " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "  [NameSearch] TEXT, " +
                            "  [ProductId] INTEGER, " +
                            "  [DatabaseName] TEXT(50));"
                    )
                    db.execSQL(
                        "CREATE TABLE [EditedProduct] ( " +
                            " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
                    // An existing Portion table is dropped with all its rows and recreated with
                    // the new columns; nothing is carried across.
                    val check = db!!.query(
                        "sqlite_master", arrayOf("name"), "name = ?",
                        arrayOf("Portion"), null, null, null
                    )
                    if (check.moveToFirst()) {
                        db.execSQL("DROP TABLE Portion;")
                    }
                    check.close()
                    db.execSQL(
                        " CREATE TABLE [Portion] ( " +
                            " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            " [Name] TEXT(100), " +
                            " [Weight] INTEGER, " +
                            " [ProductId] INTEGER, " +
                            " [DatabaseName] TEXT(50)); "
                    )
                }
                10 -> {
                    db!!.execSQL(
                        " CREATE TABLE [Changes]( " +
                            "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            " [Date] DATE, " +
                            " [OldestDate] DATE); "
                    )
                }
                // Removes every diary row whose Uglevod, Weight and Calorie are all 1. A row
                // matching only one or two of these conditions stays.
                11 -> db!!.delete(
                    "Diary",
                    "Uglevod = ? AND Weight = ? AND Calorie = ?",
                    arrayOf("1", "1", "1")
                )
                12 -> {
                    // Rating keeps ItemId and DatabaseName; step 50 later copies them into
                    // SourceId and SourceDatabase.
                    db!!.execSQL(
                        " CREATE TABLE [Rating]( " +
                            "    [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "    [Category] TEXT(20), " +
                            "    [Rating] INTEGER, " +
                            "    [ItemId] INTEGER, " +
                            "    [DatabaseName] TEXT(20)); "
                    )
                }
                13 -> {
                    db!!.execSQL(
                        " CREATE TABLE [Notification]( " +
                            "   [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "    [Text] TEXT(100), " +
                            "    [StartTime] INTEGER, " +
                            "    [Enabled] BOOLEAN); "
                    )
                }
                14 -> {
                    db!!.execSQL(
                        " CREATE TABLE [CopyPaste] ( " +
                            " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
                    // First pass: loads every Measurement row into Serving objects. Of these
                    // values, only the Name (held in brand) is used by the matching loop further
                    // down. An empty table leaves portions empty, so no diary row gets rewritten.
                    val portionColumns = arrayOf("_id", "Name", "Used", "Color", "Value")
                    val cursor: Cursor = db!!.query(
                        "Measurement", portionColumns, null, null, null, null, null
                    )
                    val portions = ArrayList<Serving>()
                    if (cursor.moveToFirst()) {
                        val rowCount = cursor.count
                        for (index in 0 until rowCount) {
                            val portion = Serving()
                            val id = cursor.getInt(cursor.getColumnIndexOrThrow(portionColumns[0]))
                            val name = cursor.getString(cursor.getColumnIndexOrThrow(portionColumns[1]))
                            val used = cursor.getInt(cursor.getColumnIndexOrThrow(portionColumns[2])) > 0
                            val color = cursor.getString(cursor.getColumnIndexOrThrow(portionColumns[3]))
                            val value = cursor.getFloat(cursor.getColumnIndexOrThrow(portionColumns[4]))
                            portion.quantity = id
                            portion.brand = name
                            portion.favorite = used
                            portion.label = color
                            portion.weight = value
                            portions.add(portion)
                            cursor.moveToNext()
                        }
                    }
                    cursor.close()

                    val sportColumns = arrayOf(
                        "_id", "Date", "Priem_pishy", "Food_name",
                        "Protein", "Fat", "Uglevod", "Weight", "Calorie"
                    )
                    // Second pass: selects the diary rows whose meal column equals the fixed
                    // string, ordered by Date. The comparison is plain SQL equality, so stored
                    // values must match that text exactly. Only the row id (kept in amount) and
                    // Food_name (kept in subtitle) take part in the rewrite below.
                    val sportCursor: Cursor = db.query(
                        "Diary", sportColumns,
                        "Priem_pishy = ?",
                        arrayOf("Физическая нагрузка"),
                        null, null, "Date"
                    )
                    val exercises = ArrayList<DiaryRecord>()
                    if (sportCursor.moveToFirst()) {
                        val rowCount = sportCursor.count
                        for (index in 0 until rowCount) {
                            val record = DiaryRecord()
                            val id = sportCursor.getInt(sportCursor.getColumnIndexOrThrow(sportColumns[0]))
                            val date = sportCursor.getString(sportCursor.getColumnIndexOrThrow(sportColumns[1]))
                            val name = sportCursor.getString(sportCursor.getColumnIndexOrThrow(sportColumns[2]))
                            val foodName = sportCursor.getString(sportCursor.getColumnIndexOrThrow(sportColumns[3]))
                            val protein = sportCursor.getFloat(sportCursor.getColumnIndexOrThrow(sportColumns[4]))
                            val fat = sportCursor.getFloat(sportCursor.getColumnIndexOrThrow(sportColumns[5]))
                            val carbs = sportCursor.getFloat(sportCursor.getColumnIndexOrThrow(sportColumns[6]))
                            val weight = sportCursor.getInt(sportCursor.getColumnIndexOrThrow(sportColumns[7]))
                            val calorie = sportCursor.getFloat(sportCursor.getColumnIndexOrThrow(sportColumns[8]))
                            record.amount = id
                            record.date = date
                            record.category = name
                            record.subtitle = foodName
                            record.energy = protein.toDouble()
                            record.protein = fat.toDouble()
                            record.fat = carbs.toDouble()
                            record.basis = weight
                            record.carbs = calorie.toDouble()
                            exercises.add(record)
                            sportCursor.moveToNext()
                        }
                    }
                    sportCursor.close()

                    // A selected diary row whose Food_name equals any Measurement name gets its
                    // Food_name replaced by the text of string resource Y2 in the current locale.
                    // It is written back by _id. The break stops at the first matching
                    // Measurement, so each row is updated at most once. Rows with other names stay
                    // untouched.
                    val localizedName = context.getString(R.string.Y2)
                    for (exercise in exercises) {
                        for (portion in portions) {
                            if (exercise.subtitle == portion.brand) {
                                exercise.subtitle = localizedName
                                val update = ContentValues()
                                update.put("Food_name", exercise.subtitle)
                                db.update("Diary", update, "_id = ?", arrayOf(exercise.amount.toString()))
                                break
                            }
                        }
                    }
                }
                16 -> {
                    // Value is declared TEXT, so every later step that writes a number into
                    // Preferences has it stored as text by the column's affinity.
                    db!!.execSQL(
                        " CREATE TABLE [Preferences] ( " +
                            "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "  [Name] TEXT(50), " +
                            "  [Type] TEXT(10), " +
                            "  [Value] TEXT); "
                    )
                }
                17 -> {
                    // Moves each legacy setting into the new preferences store with the same
                    // pattern: read, choose a default, save, then remove. A legacy record counts
                    // as present only when its amount is above 0; otherwise a fixed default is
                    // saved. Integers come from basis, floats from carbs and strings from
                    // subtitle. Example: with no caloryNeed record, 1400 is saved. The three
                    // percent defaults, 20, 30 and 50, sum to 100.
                    val store = UpgradePreferenceStore(db)
                    val legacy = DiaryRecordDao(db!!, context)
                    val genders = context.resources.getStringArray(R.array.n)
                    // The value saved under pol defaults to the first entry of string array n. The
                    // stored text replaces it only when the legacy record exists.
                    var gender = genders[0]
                    val pol = legacy.get("pol")
                    if (pol.amount > 0) gender = pol.subtitle
                    store.saveString("pol", gender)
                    legacy.remove("pol")

                    val caloryNeed = legacy.get("caloryNeed")
                    val storeCalorie = if (caloryNeed.amount > 0) caloryNeed.basis else 1400
                    store.saveInt("caloryNeed", storeCalorie)
                    legacy.remove("caloryNeed")

                    val storeProteinPercent = legacy.get("protein.percent")
                    val protein = if (storeProteinPercent.amount > 0)
                        storeProteinPercent.carbs.toFloat() else 20.0f
                    store.saveFloat("protein.percent", protein)
                    legacy.remove("protein.percent")

                    val fatPercentRecord = legacy.get("fat.percent")
                    val fat = if (fatPercentRecord.amount > 0)
                        fatPercentRecord.carbs.toFloat() else 30.0f
                    store.saveFloat("fat.percent", fat)
                    legacy.remove("fat.percent")

                    val carbPercentRecord = legacy.get("uglevod.percent")
                    val carb = if (carbPercentRecord.amount > 0)
                        carbPercentRecord.carbs.toFloat() else 50.0f
                    store.saveFloat("uglevod.percent", carb)
                    legacy.remove("uglevod.percent")

                    val deltaRecord = legacy.get("delta")
                    val storeDelta = if (deltaRecord.amount > 0) deltaRecord.basis else 0
                    store.saveInt("delta", storeDelta)
                    legacy.remove("delta")

                    val birthdateRecord = legacy.get("birthdate")
                    val birthdate = if (birthdateRecord.amount > 0)
                        birthdateRecord.subtitle else "01.01.2000"
                    store.saveString("birthdate", birthdate)
                    legacy.remove("birthdate")

                    val heightIntRecord = legacy.get("heightInt")
                    val heightInt = if (heightIntRecord.amount > 0)
                        heightIntRecord.basis else 170
                    store.saveInt("heightInt", heightInt)
                    legacy.remove("heightInt")

                    val weightFloatRecord = legacy.get("weightFloat")
                    val weight = if (weightFloatRecord.amount > 0)
                        weightFloatRecord.carbs.toFloat() else 67.8f
                    store.saveFloat("weightFloat", weight)
                    legacy.remove("weightFloat")

                    val eatingsRecord = legacy.get("eatingsList")
                    val eatingsList = if (eatingsRecord.amount > 0)
                        eatingsRecord.subtitle else ""
                    store.saveString("eatingsList", eatingsList)
                    legacy.remove("eatingsList")
                }
                18 -> {
                    // Step 18 adds Barcode to EditedProduct and Product, which leaves existing
                    // rows NULL. Step 19 then sets them to the empty string. The _id > 0 filter
                    // reaches every row with a positive id.
                    db!!.execSQL("ALTER TABLE EditedProduct ADD [Barcode] TEXT(50);")
                    db.execSQL("ALTER TABLE Product ADD [Barcode] TEXT(50);")
                }
                19 -> {
                    db!!.execSQL("UPDATE EditedProduct SET Barcode = '' WHERE _id > 0;")
                    db.execSQL("UPDATE Product SET Barcode = '' WHERE _id > 0;")
                }
                20 -> {
                    // Steps 20 to 22 build CloudProduct three times. Steps 21 and 22 each drop the
                    // table first, so rows stored between them are discarded. Only the step-22
                    // version has an AUTOINCREMENT key.
                    db!!.execSQL(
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
                    db!!.execSQL("DROP TABLE CloudProduct;")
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
                    db!!.execSQL("DROP TABLE CloudProduct;")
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
                    // Adds Barcode to LastProduct and FavoriteProduct and fills existing rows with
                    // the empty string, as steps 18 and 19 did for the product tables.
                    db!!.execSQL("ALTER TABLE LastProduct ADD [Barcode] TEXT(50);")
                    db.execSQL("UPDATE LastProduct SET Barcode = '' WHERE _id > 0;")
                    db.execSQL("ALTER TABLE FavoriteProduct ADD [Barcode] TEXT(50);")
                    db.execSQL("UPDATE FavoriteProduct SET Barcode = '' WHERE _id > 0;")
                }
                24 -> {
                    // The two new CloudProduct columns start as NULL and are then set to the empty
                    // string for every row with a positive id.
                    db!!.execSQL("ALTER TABLE CloudProduct ADD [Document] TEXT(50);")
                    db.execSQL("ALTER TABLE CloudProduct ADD [DatabaseName] TEXT(50);")
                    db.execSQL("UPDATE CloudProduct SET Document = '' WHERE _id > 0;")
                    db.execSQL("UPDATE CloudProduct SET DatabaseName = '' WHERE _id > 0;")
                }
                25 -> {
                    // Passes the same four name pairs, old name first, to each of eight stores.
                    // Every store is built on the db handed to onUpgrade rather than on
                    // writableDatabase.
                    LastProductStore(db).apply {
                        setProductDatabaseName("Info_ru.db", "Main.db")
                        setProductDatabaseName("Info_en.db", "Main_en.db")
                        setProductDatabaseName("Info_uk.db", "Main_uk.db")
                        setProductDatabaseName("Info_pl.db", "Main_pl.db")
                    }
                    InfoCloudMigrator(db!!).apply {
                        renameDatabase("Info_ru.db", "Main.db")
                        renameDatabase("Info_en.db", "Main_en.db")
                        renameDatabase("Info_uk.db", "Main_uk.db")
                        renameDatabase("Info_pl.db", "Main_pl.db")
                    }
                    FavoriteProductTable(db).apply {
                        renameDatabase("Info_ru.db", "Main.db")
                        renameDatabase("Info_en.db", "Main_en.db")
                        renameDatabase("Info_uk.db", "Main_uk.db")
                        renameDatabase("Info_pl.db", "Main_pl.db")
                    }
                    EditedProductTable(db).apply {
                        renameDatabase("Info_ru.db", "Main.db")
                        renameDatabase("Info_en.db", "Main_en.db")
                        renameDatabase("Info_uk.db", "Main_uk.db")
                        renameDatabase("Info_pl.db", "Main_pl.db")
                    }
                    RatingDao(db).apply {
                        renameDatabase("Info_ru.db", "Main.db")
                        renameDatabase("Info_en.db", "Main_en.db")
                        renameDatabase("Info_uk.db", "Main_uk.db")
                        renameDatabase("Info_pl.db", "Main_pl.db")
                    }
                    FavoriteSportTable(db).apply {
                        renameDatabase("Info_ru.db", "Main.db")
                        renameDatabase("Info_en.db", "Main_en.db")
                        renameDatabase("Info_uk.db", "Main_uk.db")
                        renameDatabase("Info_pl.db", "Main_pl.db")
                    }
                    LastSportStore(db).apply {
                        setSportDatabaseName("Info_ru.db", "Main.db")
                        setSportDatabaseName("Info_en.db", "Main_en.db")
                        setSportDatabaseName("Info_uk.db", "Main_uk.db")
                        setSportDatabaseName("Info_pl.db", "Main_pl.db")
                    }
                    PortionTable(db).apply {
                        renameDatabase("Info_ru.db", "Main.db")
                        renameDatabase("Info_en.db", "Main_en.db")
                        renameDatabase("Info_uk.db", "Main_uk.db")
                        renameDatabase("Info_pl.db", "Main_pl.db")
                    }
                }
                26 -> {
                    // Each list is copied into a new ArrayList before looping, so the loop walks a
                    // fixed snapshot while the store writes. Sports and products are passed one by
                    // one back through their store's update or save call. Every cloud product in
                    // both cloud repositories is deleted. The cast to SportStopwatch throws
                    // ClassCastException for an element of any other type, which aborts the whole
                    // upgrade.
                    val sportStore = SportStore(db)
                    for (sport in ArrayList(sportStore.allSports)) {
                        sportStore.updateSport(sport as SportStopwatch)
                    }
                    val editedStore = EditedProductTable(db!!)
                    for (product in ArrayList(editedStore.getAllProducts())) {
                        editedStore.saveProduct(product!!)
                    }
                    val cloudStore = CloudProductRepository(db)
                    for (product in ArrayList(cloudStore.all)) {
                        cloudStore.deleteProduct(product!!)
                    }
                    val infoCloud = InfoCloudMigrator(db)
                    for (product in ArrayList(infoCloud.all)) {
                        infoCloud.deleteProduct(product!!)
                    }
                    val productStore = ProductStore(db)
                    for (product in ArrayList(productStore.allProducts)) {
                        productStore.updateProduct(product)
                    }
                }
                27 -> {
                    // Uses hasTable on the upgrade's db rather than tableExists. tableExists asks
                    // for writableDatabase, and SQLiteOpenHelper throws when a database is
                    // requested again while it is still being opened. An existing Norm table is
                    // dropped with its rows and recreated empty.
                    if (hasTable(db!!, "Norm")) {
                        db.execSQL("DROP TABLE Norm;")
                    }
                    db.execSQL(
                        " CREATE TABLE [Norm] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "  [Name] TEXT(20),   [Calorie] INTEGER,   [Protein] FLOAT, " +
                            "  [Fat] FLOAT,   [Uglevod] FLOAT,   [Color] INTEGER); "
                    )
                }
                // Zeroes the three columns only on rows under the fixed meal string whose Protein,
                // Fat and Uglevod are all exactly 1. Other rows under that string keep their
                // values.
                28 -> db!!.execSQL(
                    "UPDATE Diary SET Protein = 0, Fat = 0, Uglevod = 0 WHERE " +
                        "Priem_pishy = 'Физическая нагрузка' AND " +
                        "Protein = 1 AND Fat = 1 AND Uglevod = 1 ;"
                )
                29 -> {
                    val cursorWeightFloat = db!!.rawQuery(
                        "SELECT * FROM Preferences WHERE Name = 'weightFloat' AND Type = 'Float';",
                        null
                    )
                    // Falls back to 67.8 when no weightFloat row of type Float exists. Only the
                    // first matching row is read.
                    var weightFloat = 67.8f
                    if (cursorWeightFloat.moveToFirst()) {
                        weightFloat =
                            cursorWeightFloat.getFloat(cursorWeightFloat.getColumnIndexOrThrow("Value"))
                    }
                    cursorWeightFloat.close()
                    // The number is spliced into the SQL text, so it is formatted with a fixed '.'
                    // separator and one decimal place; a comma separator from the device locale
                    // would break the statement. Example: 72.46f formats as "72.5" and 80f as
                    // "80.0". Only rows under the fixed meal string with Uglevod 0 receive it.
                    val symbols = DecimalFormatSymbols(Locale.ROOT)
                    symbols.decimalSeparator = '.'
                    val weightFloatText = DecimalFormat("0.0", symbols).format(weightFloat)
                    db.execSQL(
                        "UPDATE Diary SET Uglevod = " + weightFloatText +
                            " WHERE Priem_pishy = 'Физическая нагрузка' AND Uglevod = 0 ;"
                    )
                }
                30 -> {
                    // Rebuilds Meals from scratch, dropping any existing table together with its
                    // rows.
                    db!!.execSQL("DROP TABLE IF EXISTS Meals;")
                    db.execSQL(
                        " CREATE TABLE [Meals]( " +
                            "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "  [Name] TEXT(30), " +
                            "  [Alias] TEXT(30), " +
                            "  [Locale] TEXT(30), " +
                            "  [Position] INTEGER); "
                    )
                    // Inserting a row with _id 10 and then deleting it leaves 10 in
                    // sqlite_sequence, because AUTOINCREMENT never lowers its counter. Any later
                    // insert without an explicit _id therefore receives an id above 10. The
                    // inserts below set _id themselves.
                    var start = ContentValues()
                    start.put("_id", 10.toString())
                    start.put("Name", "")
                    start.put("Alias", "")
                    start.put("Locale", "")
                    start.put("Position", 0)
                    db.insert("Meals", null, start)
                    db.delete("Meals", null, null)
                    val meals = MealDao.getDefaultMeals(context)
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                    var eatingsList: String? = ""
                    // Only a file named User.db reads the meal list from default shared
                    // preferences, whatever folder it sits in. Any other file, such as Import.db,
                    // reads the list from its own Preferences table. If that row is missing, the
                    // list is the empty string.
                    if (File(dbName).name == "User.db") {
                        eatingsList = sharedPreferences.getString("eatingsList", "")
                    } else {
                        val cursor = db.rawQuery(
                            "SELECT * FROM Preferences WHERE Name = 'eatingsList' AND Type " +
                                "= 'String';", null
                        )
                        if (cursor.moveToFirst()) {
                            eatingsList =
                                cursor.getString(cursor.getColumnIndexOrThrow("Value"))
                        }
                        cursor.close()
                    }
                    // Splits the list on "#!#" into entries, then each entry on "#%#" into a name
                    // and a number. An entry is kept only when it splits into exactly two parts,
                    // and a non-numeric second part throws NumberFormatException. order is the
                    // entry's index in the split array, so skipped entries leave gaps. Example:
                    // "A#%#0#!#B#%#2#!#" gives A with type 0 and order 0, and B with type 2 and
                    // order 1.
                    val eatings = eatingsList!!.split("#!#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val list = ArrayList<Meal>()
                    eatings.forEachIndexed { index, eat ->
                        if (!eat.isEmpty() && eat.contains("#%#")) {
                            val meal = eat.split("#%#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (meal.size == 2) {
                                val meal1 = Meal()
                                meal1.name = meal[0]
                                meal1.type = meal[1].toInt()
                                meal1.order = index
                                list.add(meal1)
                            }
                        }
                    }
                    // A parsed type below 5 looks up the default meal whose type is one higher and
                    // takes its type, name and productName. Example: parsed type 0 becomes the
                    // default meal of type 1. If no default has that type, the entry keeps type 0.
                    // Types 5 and above keep their parsed name and type.
                    list.forEach { stopwatch ->
                        if (stopwatch.type < 5) {
                            val time = stopwatch.type + 1
                            meals.forEach {
                                if (time == it.type) {
                                    stopwatch.type = it.type
                                    stopwatch.name = it.name
                                    stopwatch.productName = it.productName
                                }
                            }
                        }
                    }
                    // Each meal is inserted with its type as _id and its order as Position. Two
                    // entries ending with the same type collide on the primary key.
                    // SQLiteDatabase.insert returns -1 instead of throwing in that case, so the
                    // later entry is not stored.
                    list.forEach { stopwatch ->
                        start = ContentValues()
                        start.put("_id", toText(stopwatch.type))
                        start.put("Name", stopwatch.name)
                        start.put("Alias", stopwatch.customName)
                        start.put("Locale", stopwatch.productName)
                        start.put("Position", toText(stopwatch.order))
                        db.insert("Meals", null, start)
                    }
                }
                31 -> {
                    val stopwatches = ArrayList<Meal>()
                    // Builds one Meal per entry of string array b, taking the type from int array
                    // q and the name from string array r at the same index. q and r must be at
                    // least as long as b.
                    val localizedNames = context.resources.getStringArray(R.array.r)
                    val types = context.resources.getIntArray(R.array.q)
                    val diaryNames = context.resources.getStringArray(R.array.b)
                    for (index in diaryNames.indices) {
                        val stopwatch = Meal()
                        stopwatch.type = types[index]
                        stopwatch.name = localizedNames[index]
                        stopwatch.productName = diaryNames[index]
                        stopwatch.order = index
                        stopwatches.add(stopwatch)
                    }
                    val eatingsStore = DiaryRecordDao(db!!, context)
                    // Runs as a transaction nested inside the upgrade's own. If a lookup throws,
                    // endTransaction runs without setTransactionSuccessful. That marks the outer
                    // transaction failed too, so the whole upgrade rolls back.
                    db.beginTransaction()
                    try {
                        val diaries = eatingsStore.all
                        // For each suffix from 0 to 4, the first diary record whose category
                        // contains "#%#" plus that digit is renamed to the diary name of the
                        // default meal at that index, and the search for that suffix stops. The
                        // test is a substring match, so a category containing "#%#12" also counts
                        // for suffix 1. Whenever a match is found, stopwatches needs at least five
                        // entries, or the index throws.
                        for (diary in diaries) {
                            if (diary.category.contains("#%#" + "0")) {
                                val localizedName = stopwatches[0].toDiaryName()
                                eatingsStore.update(diary.category, localizedName)
                                break
                            }
                        }
                        for (diary in diaries) {
                            if (diary.category.contains("#%#" + "1")) {
                                val localizedName = stopwatches[1].toDiaryName()
                                eatingsStore.update(diary.category, localizedName)
                                break
                            }
                        }
                        for (diary in diaries) {
                            if (diary.category.contains("#%#" + "2")) {
                                val localizedName = stopwatches[2].toDiaryName()
                                eatingsStore.update(diary.category, localizedName)
                                break
                            }
                        }
                        for (diary in diaries) {
                            if (diary.category.contains("#%#" + "3")) {
                                val localizedName = stopwatches[3].toDiaryName()
                                eatingsStore.update(diary.category, localizedName)
                                break
                            }
                        }
                        for (diary in diaries) {
                            if (diary.category.contains("#%#" + "4")) {
                                val localizedName = stopwatches[4].toDiaryName()
                                eatingsStore.update(diary.category, localizedName)
                                break
                            }
                        }
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
                32 -> {
                    // Adds Fiber and Salt with default 0 to nine tables. SQLite fills existing
                    // rows with the column default, so old rows read 0 rather than NULL. Every
                    // table named here must already exist, or the ALTER fails and the whole
                    // upgrade rolls back.
                    db!!.execSQL("ALTER TABLE " + "CloudProduct" + " " +
                            "ADD " + "[Fiber] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "CloudProduct" + " " +
                            "ADD " + "[Salt] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE CopyPaste ADD [fiber] DOUBLE DEFAULT 0;")
                    db.execSQL("ALTER TABLE CopyPaste ADD [salt] DOUBLE DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Diary" + " " +
                            "ADD " + "[Fiber] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "Diary" + " " +
                            "ADD " + "[Salt] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "EditedProduct" + " " +
                            "ADD " + "[Fiber] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "EditedProduct" + " " +
                            "ADD " + "[Salt] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "FavoriteProduct" + " " +
                            "ADD " + "[Fiber] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "FavoriteProduct" + " " +
                            "ADD " + "[Salt] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "LastProduct" + " " +
                            "ADD " + "[Fiber] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "LastProduct" + " " +
                            "ADD " + "[Salt] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "Product" + " " +
                            "ADD " + "[Fiber] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "Product" + " " +
                            "ADD " + "[Salt] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "Recipe" + " " +
                            "ADD " + "[Fiber] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "Recipe" + " " +
                            "ADD " + "[Salt] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "RecipeTemp" + " " +
                            "ADD " + "[Fiber] DOUBLE DEFAULT 0" + ";")
                    db.execSQL("ALTER TABLE " + "RecipeTemp" + " " +
                            "ADD " + "[Salt] DOUBLE DEFAULT 0" + ";")
                }
                33 -> {
                    db!!.execSQL(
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
                34 -> {
                    // Copies settings from default shared preferences into Preferences, one key at
                    // a time. Each key follows the same pattern: the update by Name changes every
                    // row with that name, and only when it changes none is a row inserted, so this
                    // step never adds a second row for a key. caloryNeed is stored as caloryNeed
                    // plus delta: 1400 with a delta of -200 saves 1200.
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                    var preferenceInt = sharedPreferences.getInt("caloryNeed", 1400) + sharedPreferences.getInt("delta", 0)
                    var args = arrayOf("caloryNeed")
                    var values = ContentValues()
                    values.put("Name", "caloryNeed")
                    values.put("Type", "Integer")
                    values.put("Value", "$preferenceInt")
                    if (db!!.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    var float = sharedPreferences.getFloat("weightFloat", 67.8f)
                    args = arrayOf("weightFloat")
                    values = ContentValues()
                    values.put("Name", "weightFloat")
                    values.put("Type", "Float")
                    values.put("Value", float)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    val string = sharedPreferences.getString("lastRunDate", "01.01.2010")
                    args = arrayOf("lastRunDate")
                    values = ContentValues()
                    values.put("Name", "lastRunDate")
                    values.put("Type", "String")
                    values.put("Value", string)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    preferenceInt = sharedPreferences.getInt("current.norm", 1)
                    args = arrayOf("current.norm")
                    values = ContentValues()
                    values.put("Name", "current.norm")
                    values.put("Type", "Integer")
                    values.put("Value", preferenceInt)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    float = sharedPreferences.getFloat("protein.energy", 4.0f)
                    args = arrayOf("protein.energy")
                    values = ContentValues()
                    values.put("Name", "protein.energy")
                    values.put("Type", "Float")
                    values.put("Value", float)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    float = sharedPreferences.getFloat("fat.energy", 9.0f)
                    args = arrayOf("fat.energy")
                    values = ContentValues()
                    values.put("Name", "fat.energy")
                    values.put("Type", "Float")
                    values.put("Value", float)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    float = sharedPreferences.getFloat("uglevod.energy", 4.0f)
                    args = arrayOf("uglevod.energy")
                    values = ContentValues()
                    values.put("Name", "uglevod.energy")
                    values.put("Type", "Float")
                    values.put("Value", float)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    // The colour default is colour resource g, resolved through ContextCompat with
                    // this context. It is used only when interface.color was never stored.
                    preferenceInt = sharedPreferences.getInt("interface.color", ContextCompat.getColor(context, R.color.g))
                    args = arrayOf("interface.color")
                    values = ContentValues()
                    values.put("Name", "interface.color")
                    values.put("Type", "Integer")
                    values.put("Value", preferenceInt)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    preferenceInt = sharedPreferences.getInt("gender.id", 0)
                    args = arrayOf("gender.id")
                    values = ContentValues()
                    values.put("Name", "gender.id")
                    values.put("Type", "Integer")
                    values.put("Value", preferenceInt)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    val writeAccess = sharedPreferences.getString("birthdate", "01.01.2010")
                    args = arrayOf("birthdate")
                    values = ContentValues()
                    values.put("Name", "birthdate")
                    values.put("Type", "String")
                    values.put("Value", writeAccess)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    preferenceInt = sharedPreferences.getInt("heightInt", 170)
                    args = arrayOf("heightInt")
                    values = ContentValues()
                    values.put("Name", "heightInt")
                    values.put("Type", "Integer")
                    values.put("Value", preferenceInt)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    float = sharedPreferences.getFloat("protein.percent", 20.0f)
                    args = arrayOf("protein.percent")
                    values = ContentValues()
                    values.put("Name", "protein.percent")
                    values.put("Type", "Float")
                    values.put("Value", float)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    float = sharedPreferences.getFloat("fat.percent", 30.0f)
                    args = arrayOf("fat.percent")
                    values = ContentValues()
                    values.put("Name", "fat.percent")
                    values.put("Type", "Float")
                    values.put("Value", float)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    float = sharedPreferences.getFloat("uglevod.percent", 50.0f)
                    args = arrayOf("uglevod.percent")
                    values = ContentValues()
                    values.put("Name", "uglevod.percent")
                    values.put("Type", "Float")
                    values.put("Value", float)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    val boolean = sharedPreferences.getBoolean("pref.show.all.points", false)
                    args = arrayOf("pref.show.all.points")
                    values = ContentValues()
                    values.put("Name", "pref.show.all.points")
                    values.put("Type", "Boolean")
                    values.put("Value", boolean)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    float = sharedPreferences.getFloat("calorie.per.step", 0.02f)
                    args = arrayOf("calorie.per.step")
                    values = ContentValues()
                    values.put("Name", "calorie.per.step")
                    values.put("Type", "Float")
                    values.put("Value", float)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    preferenceInt = sharedPreferences.getInt("dialogMode.picker.weight.and.place", 1)
                    args = arrayOf("dialogMode.picker.weight.and.place")
                    values = ContentValues()
                    values.put("Name", "dialogMode.picker.weight.and.place")
                    values.put("Type", "Integer")
                    values.put("Value", preferenceInt)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                    // The language default is "ru"; step 36 falls back to the same value for its
                    // own key.
                    val value = sharedPreferences.getString("Localizer.Selected.Language", "ru")
                    args = arrayOf("Localizer.Selected.Language")
                    values = ContentValues()
                    values.put("Name", "Localizer.Selected.Language")
                    values.put("Type", "String")
                    values.put("Value", value)
                    if (db.update("Preferences", values, "Name = ?", args) == 0) {
                        db.insert("Preferences", null, values)
                    }
                }
                35 -> {
                    // For each table, Document is added, set to the empty string on every existing
                    // row, and then Action is added with default 0. The update must come after its
                    // ALTER, because the column does not exist before it. CloudProduct gets
                    // SyncDocument in place of Document, filled the same way. A table missing from
                    // the file makes its ALTER fail and rolls back the whole upgrade.
                    var values = ContentValues()
                    values.put("SyncDocument", "")
                    db!!.execSQL("ALTER TABLE " + "CloudProduct" + " ADD " + "[SyncDocument] TEXT(50);")
                    db.update("CloudProduct", values, null, null)
                    db.execSQL("ALTER TABLE " + "CloudProduct" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    values = ContentValues()
                    values.put("Document", "")
                    db.execSQL("ALTER TABLE CopyPaste ADD [Document] TEXT(50);")
                    db.update("CopyPaste", values, null, null)
                    db.execSQL("ALTER TABLE CopyPaste ADD [Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "DeletedProduct" + " ADD " + "[Document] TEXT(50);")
                    db.update("DeletedProduct", values, null, null)
                    db.execSQL("ALTER TABLE " + "DeletedProduct" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Diary" + " ADD " + "[Document] TEXT(50);")
                    db.update("Diary", values, null, null)
                    db.execSQL("ALTER TABLE " + "Diary" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Eatings" + " ADD " + "[Document] TEXT(50);")
                    db.update("Eatings", values, null, null)
                    db.execSQL("ALTER TABLE " + "Eatings" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "EditedProduct" + " ADD " + "[Document] TEXT(50);")
                    db.update("EditedProduct", values, null, null)
                    db.execSQL("ALTER TABLE " + "EditedProduct" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "FavoriteProduct" + " ADD " + "[Document] TEXT(50);")
                    db.update("FavoriteProduct", values, null, null)
                    db.execSQL("ALTER TABLE " + "FavoriteProduct" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "FavoriteSport" + " ADD " + "[Document] TEXT(50);")
                    db.update("FavoriteSport", values, null, null)
                    db.execSQL("ALTER TABLE " + "FavoriteSport" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "GoogleFit" + " ADD " + "[Document] TEXT(50);")
                    db.update("GoogleFit", values, null, null)
                    db.execSQL("ALTER TABLE " + "GoogleFit" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Language" + " ADD " + "[Document] TEXT(50);")
                    db.update("Language", values, null, null)
                    db.execSQL("ALTER TABLE " + "Language" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "LastProduct" + " ADD " + "[Document] TEXT(50);")
                    db.update("LastProduct", values, null, null)
                    db.execSQL("ALTER TABLE " + "LastProduct" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "LastSport" + " ADD " + "[Document] TEXT(50);")
                    db.update("LastSport", values, null, null)
                    db.execSQL("ALTER TABLE " + "LastSport" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Meals" + " ADD " + "[Document] TEXT(50);")
                    db.update("Meals", values, null, null)
                    db.execSQL("ALTER TABLE " + "Meals" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Measurement" + " ADD " + "[Document] TEXT(50);")
                    db.update("Measurement", values, null, null)
                    db.execSQL("ALTER TABLE " + "Measurement" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Norm" + " ADD " + "[Document] TEXT(50);")
                    db.update("Norm", values, null, null)
                    db.execSQL("ALTER TABLE " + "Norm" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Portion" + " ADD " + "[Document] TEXT(50);")
                    db.update("Portion", values, null, null)
                    db.execSQL("ALTER TABLE " + "Portion" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Preferences" + " ADD " + "[Document] TEXT(50);")
                    db.update("Preferences", values, null, null)
                    db.execSQL("ALTER TABLE " + "Preferences" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Product" + " ADD " + "[Document] TEXT(50);")
                    db.update("Product", values, null, null)
                    db.execSQL("ALTER TABLE " + "Product" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Rating" + " ADD " + "[Document] TEXT(50);")
                    db.update("Rating", values, null, null)
                    db.execSQL("ALTER TABLE " + "Rating" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Recipe" + " ADD " + "[Document] TEXT(50);")
                    db.update("Recipe", values, null, null)
                    db.execSQL("ALTER TABLE " + "Recipe" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Sport" + " ADD " + "[Document] TEXT(50);")
                    db.update("Sport", values, null, null)
                    db.execSQL("ALTER TABLE " + "Sport" + " ADD " + "[Action] INTEGER DEFAULT 0;")
                }
                36 -> {
                    // Reads the first Language row's Locale and saves it under
                    // Localizer.Current.Language. An empty table or an empty Locale falls back to
                    // "ru". Only the first row counts, because the cursor is read once and the
                    // query has no ordering.
                    var lastLocale = ""
                    val cursor = db!!.query("Language", LANGUAGE_FIELDS, null, null, null, null, null)
                    if (cursor.moveToFirst()) {
                        lastLocale = cursor.getString(cursor.getColumnIndexOrThrow("Locale"))
                    }
                    cursor.close()
                    if (lastLocale.isEmpty()) {
                        lastLocale = "ru"
                    }
                    PreferenceDao(db).putStringValue("Localizer.Current.Language", lastLocale)
                }
                37 -> {
                    // Adds the two time columns, then loads every meal ordered by Position. Only
                    // type (the _id), startTime and endTime take part in the updates below. NULL
                    // Locale and Document values become empty strings.
                    db!!.execSQL("ALTER TABLE " + "Meals" + " ADD " + "[StartTime] INTEGER   DEFAULT (0);")
                    db.execSQL("ALTER TABLE " + "Meals" + " ADD " + "[EndTime] INTEGER   DEFAULT (0);")
                    val cursor = db.query("Meals", arrayOf("_id", "Name", "Alias", "Locale",
                        "Position", "Document", "Action", "StartTime", "EndTime"),
                        null, null, null, null, "Position")
                    val stopwatches = ArrayList<Meal>()
                    ItemList(stopwatches)
                    if (cursor.moveToFirst()) {
                        val rowCount = cursor.count
                        for (index in 0 until rowCount) {
                            val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                            val name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
                            val alias = cursor.getString(cursor.getColumnIndexOrThrow("Alias"))
                            val locale = cursor.getString(cursor.getColumnIndexOrThrow("Locale")) ?: ""
                            val order = cursor.getInt(cursor.getColumnIndexOrThrow("Position"))
                            val doc = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
                            val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
                            val start = cursor.getInt(cursor.getColumnIndexOrThrow("StartTime"))
                            val end = cursor.getInt(cursor.getColumnIndexOrThrow("EndTime"))
                            val stopwatch = Meal()
                            stopwatch.type = id
                            stopwatch.name = name
                            stopwatch.customName = alias
                            stopwatch.productName = locale
                            stopwatch.order = order
                            stopwatch.note = doc
                            stopwatch.setAction(action)
                            stopwatch.startTime = start
                            stopwatch.endTime = end
                            stopwatches.add(stopwatch)
                            cursor.moveToNext()
                        }
                    }
                    cursor.close()
                    // Meal times are seconds since midnight.
                    if (stopwatches.size == 5) {
                        // With exactly five meals, they get fixed windows in Position order:
                        // 7:00–10:00, 10:00–12:00, 12:00–16:00, 16:00–18:00 and 18:00–21:00. Each
                        // window is written back by _id.
                        stopwatches[0].startTime = 25200
                        stopwatches[0].endTime = 36000
                        stopwatches[1].startTime = 36000
                        stopwatches[1].endTime = 43200
                        stopwatches[2].startTime = 43200
                        stopwatches[2].endTime = 57600
                        stopwatches[3].startTime = 57600
                        stopwatches[3].endTime = 64800
                        stopwatches[4].startTime = 64800
                        stopwatches[4].endTime = 75600
                        stopwatches.forEach { stopwatch ->
                            val values = arrayOf(stopwatch.type.toString())
                            val write = ContentValues()
                            write.put("StartTime", stopwatch.startTime)
                            write.put("EndTime", stopwatch.endTime)
                            db.update("Meals", write, "_id = ?", values)
                        }
                    } else if (stopwatches.size > 0) {
                        // Any other non-zero count splits 46800 seconds (13 hours) evenly from
                        // 28800 (8:00), each meal ending where the next starts. Integer division
                        // drops the remainder. Example: 3 meals get 15600 s each, giving
                        // 8:00–12:20, 12:20–16:40 and 16:40–21:00. Seven meals get 6685 s each,
                        // and the last ends at 75595 rather than 75600. An empty Meals table gets
                        // no updates.
                        var startTime = 28800
                        val interval = Math.abs(46800 / stopwatches.size)
                        stopwatches.forEach { stopwatch ->
                            val values = arrayOf(stopwatch.type.toString())
                            stopwatch.startTime = startTime
                            startTime += interval
                            stopwatch.endTime = startTime
                            val write = ContentValues()
                            write.put("StartTime", stopwatch.startTime)
                            write.put("EndTime", stopwatch.endTime)
                            db.update("Meals", write, "_id = ?", values)
                        }
                    }
                }
                // Creates DiaryTotals with zero defaults. Step 47 later adds Weight, and step 48
                // empties the table.
                38 -> db!!.execSQL(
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
                // Tare is created after step 35, so it declares its own Document and Action
                // columns.
                39 -> db!!.execSQL(
                    "CREATE TABLE Tare (\n" +
                        "     _id      INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "     Name     TEXT,\n" +
                        "     Weight   INTEGER DEFAULT (0),\n" +
                        "     Image    TEXT,\n" +
                        "     Document TEXT,\n" +
                        "     [Action] INTEGER DEFAULT (0) \n" +
                        " );"
                )
                40 -> {
                    // Adds Netto and Serving with default 0 to the five product tables, so
                    // existing rows read 0.
                    db!!.execSQL("ALTER TABLE " + "CloudProduct" + " ADD " + "[Netto] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "CloudProduct" + " ADD " + "[Serving] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "EditedProduct" + " ADD " + "[Netto] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "EditedProduct" + " ADD " + "[Serving] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "FavoriteProduct" + " ADD " + "[Netto] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "FavoriteProduct" + " ADD " + "[Serving] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "LastProduct" + " ADD " + "[Netto] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "LastProduct" + " ADD " + "[Serving] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Product" + " ADD " + "[Netto] INTEGER DEFAULT 0;")
                    db.execSQL("ALTER TABLE " + "Product" + " ADD " + "[Serving] INTEGER DEFAULT 0;")
                }
                41 -> {
                    db!!.execSQL(
                        "CREATE TABLE NormSchedule (\n" +
                            "     _id      INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                            "     Norm     INTEGER, \n" +
                            "     Document TEXT, \n" +
                            "     [Action] INTEGER \n" +
                            " );"
                    )
                    // The range 0..6 is inclusive, so seven rows are inserted, each pointing at
                    // norm 1 with action 0.
                    for (i in 0..6) {
                        db.execSQL("INSERT INTO NormSchedule(Norm, Document, [Action]) VALUES (1, \"\", 0);")
                    }
                }
                42 -> {
                    // Every row whose Action is still 0 becomes 4 in these tables. Each listed
                    // check.seconds preference is then set to the same fixed value. These
                    // preference updates touch only rows that already exist; a missing name gets
                    // no row.
                    db!!.execSQL("UPDATE " + "CloudProduct" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "DeletedProduct" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "Diary" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "Eatings" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "EditedProduct" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "GoogleFit" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "Meals" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "Measurement" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "NormSchedule" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "Norm" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "Portion" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "Preferences" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "Product" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "Rating" + " SET [Action] = 4 WHERE [Action] = 0;")
                    db.execSQL("UPDATE " + "Recipe" + " SET [Action] = 4 WHERE [Action] = 0;")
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
                    // Sets the standard windows on meals with _id 1 to 5 and flags each with
                    // Action 1. Here the fifth window ends at 72000 (20:00) rather than 75600.
                    // Every meal with _id above 5 gets the same 72000–74000 window, from 20:00 to
                    // 20:33:20.
                    var v = ContentValues()
                    v.put("StartTime", 25200)
                    v.put("EndTime", 36000)
                    v.put("Action", 1)
                    db!!.update("Meals", v, "_id = ?", arrayOf(1.toString()))
                    v = ContentValues()
                    v.put("StartTime", 36000)
                    v.put("EndTime", 43200)
                    v.put("Action", 1)
                    db.update("Meals", v, "_id = ?", arrayOf(2.toString()))
                    v = ContentValues()
                    v.put("StartTime", 43200)
                    v.put("EndTime", 57600)
                    v.put("Action", 1)
                    db.update("Meals", v, "_id = ?", arrayOf(3.toString()))
                    v = ContentValues()
                    v.put("StartTime", 57600)
                    v.put("EndTime", 64800)
                    v.put("Action", 1)
                    db.update("Meals", v, "_id = ?", arrayOf(4.toString()))
                    v = ContentValues()
                    v.put("StartTime", 64800)
                    v.put("EndTime", 72000)
                    v.put("Action", 1)
                    db.update("Meals", v, "_id = ?", arrayOf(5.toString()))
                    v = ContentValues()
                    v.put("StartTime", 72000)
                    v.put("EndTime", 74000)
                    v.put("Action", 1)
                    db.update("Meals", v, "_id > ?", arrayOf(5.toString()))
                }
                44 -> {
                    // Rebuilds NameSearch for every product and cloud product. The name is
                    // lowercased with the device's default locale and then passed through
                    // LocaleUtils.normalize. Each row is matched by _id using the value held in
                    // servings, so that field must carry the row id for the update to land.
                    val products = ProductStore(db!!).allProducts
                    products.forEach { product ->
                        product.lowerName = LocaleUtils.normalize(product.name.lowercase(Locale.getDefault()))
                        val write = ContentValues()
                        write.put("NameSearch", product.lowerName)
                        val args = arrayOf(product.servings.toString())
                        db.update("Product", write, "_id = ?", args)
                    }
                    val clouds = CloudProductRepository(db).all
                    clouds.forEach { product ->
                        product.lowerName = LocaleUtils.normalize(product.name.lowercase(Locale.getDefault()))
                        val write = ContentValues()
                        write.put("NameSearch", product.lowerName)
                        val args = arrayOf(product.servings.toString())
                        db.update("CloudProduct", write, "_id = ?", args)
                    }
                }
                45 -> {
                    // Adds Formula to Norm with default 0 and creates Formulas, whose Norm column
                    // defaults to 1 and Percent to 100.
                    db!!.execSQL("ALTER TABLE Norm ADD [Formula] INTEGER DEFAULT (0);")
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
                46 -> db!!.execSQL("ALTER TABLE Formulas ADD [Calorie] INTEGER DEFAULT (0);")
                47 -> db!!.execSQL("ALTER TABLE DiaryTotals ADD [Weight] INTEGER DEFAULT (0);")
                // Deletes every DiaryTotals row; the table itself stays.
                48 -> db!!.execSQL("DELETE FROM DiaryTotals;")
                49 -> {
                    // Recipe rows whose six nutrient columns all equal 2 are set to 3 and flagged
                    // with Action 1. RecipeTemp gets the same change without the flag. A row with
                    // only some columns at 2 is left as it is.
                    db!!.execSQL("UPDATE Recipe SET Protein = 3, Fat = 3, Uglevod = 3, Calorie = 3, Fiber = 3,  Salt = 3, [Action] = 1 WHERE Protein = 2 AND Fat = 2 AND Uglevod = 2 AND Calorie = 2 AND Fiber = 2 AND Salt = 2;")
                    db.execSQL("UPDATE RecipeTemp SET Protein = 3, Fat = 3, Uglevod = 3, Calorie = 3, Fiber = 3,  Salt = 3 WHERE Protein = 2 AND Fat = 2 AND Uglevod = 2 AND Calorie = 2 AND Fiber = 2 AND Salt = 2;")
                }
                50 -> {
                    // Adds SourceDatabase, SourceDocument and SourceId to nine tables.
                    // FavoriteProduct, LastProduct, EditedProduct and Portion fill them from
                    // DatabaseName and ProductId, and Rating from DatabaseName and ItemId; in all
                    // five, SourceDocument is set to ''. CopyPaste, Diary, Recipe and RecipeTemp
                    // keep NULL source text and SourceId 0 from its default. Product gets only
                    // ReservedDocument.
                    db!!.execSQL("ALTER TABLE CopyPaste ADD [SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE CopyPaste ADD [SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE CopyPaste ADD [SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("ALTER TABLE " + "Diary" + " ADD " + "[SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "Diary" + " ADD " + "[SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "Diary" + " ADD " + "[SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("ALTER TABLE " + "FavoriteProduct" + " ADD " + "[SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "FavoriteProduct" + " ADD " + "[SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "FavoriteProduct" + " ADD " + "[SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("UPDATE " + "FavoriteProduct" + " SET SourceDatabase = DatabaseName, SourceId = ProductId, SourceDocument = '';")
                    db.execSQL("ALTER TABLE " + "LastProduct" + " ADD " + "[SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "LastProduct" + " ADD " + "[SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "LastProduct" + " ADD " + "[SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("UPDATE " + "LastProduct" + " SET SourceDatabase = DatabaseName, SourceId = ProductId, SourceDocument = '';")
                    db.execSQL("ALTER TABLE " + "EditedProduct" + " ADD " + "[SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "EditedProduct" + " ADD " + "[SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "EditedProduct" + " ADD " + "[SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("UPDATE " + "EditedProduct" + " SET SourceDatabase = DatabaseName, SourceId = ProductId, SourceDocument = '';")
                    db.execSQL("ALTER TABLE " + "Portion" + " ADD " + "[SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "Portion" + " ADD " + "[SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "Portion" + " ADD " + "[SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("UPDATE " + "Portion" + " SET SourceDatabase = DatabaseName, SourceId = ProductId, SourceDocument = '';")
                    db.execSQL("ALTER TABLE " + "Product" + " ADD " + "[ReservedDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "Rating" + " ADD " + "[SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "Rating" + " ADD " + "[SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "Rating" + " ADD " + "[SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("UPDATE " + "Rating" + " SET SourceDatabase = DatabaseName, SourceId = ItemId, SourceDocument = '';")
                    db.execSQL("ALTER TABLE " + "Recipe" + " ADD " + "[SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "Recipe" + " ADD " + "[SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "Recipe" + " ADD " + "[SourceId] INTEGER DEFAULT (0);")
                    db.execSQL("ALTER TABLE " + "RecipeTemp" + " ADD " + "[SourceDatabase] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "RecipeTemp" + " ADD " + "[SourceDocument] TEXT(50);")
                    db.execSQL("ALTER TABLE " + "RecipeTemp" + " ADD " + "[SourceId] INTEGER DEFAULT (0);")
                }
            }
        }
        // Logged after the loop, and only when every step returned without throwing.
        Log.v("SingletonUserDatabase", "OnUpgrade loaded")
    }

    /**
     * Goes through writableDatabase, which opens the file and runs any pending upgrade first.
     * onOpen already turns write-ahead logging off on each open.
     */
    fun disableWal() {
        writableDatabase.disableWriteAheadLogging()
    }

    /**
     * Same sqlite_master lookup as hasTable, but through writableDatabase, so it opens the file
     * and upgrades it if needed; it must not be called from onUpgrade. The query has no type
     * filter, so an index, view or trigger with that name also returns true.
     */
    fun tableExists(tableName: String): Boolean {
        val cursor: Cursor = writableDatabase.query(
            "sqlite_master", arrayOf("name"), "name = ?",
            arrayOf(tableName), null, null, null
        )
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    companion object {
        /**
         * The columns that step 36 reads from Language.
         */
        private val LANGUAGE_FIELDS = arrayOf("_id", "Locale")
        /**
         * Both cached helpers are read and written only inside synchronized(this) on the
         * companion, so concurrent callers receive the same instance.
         */
        private var userInstance: SingletonUserDatabase? = null
        private var importInstance: SingletonUserDatabase? = null

        @JvmStatic
        fun getOrCreateUserDatabase(context: Context): SingletonUserDatabase {
            synchronized(this) {
                if (userInstance == null) {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    val directory = prefs.getString("user.directory", "") ?: ""
                    val path = getDatabaseFile(context, directory, "User.db").path
                    // Version 52 must stay equal to the one passed for Import.db. Otherwise that
                    // file would be upgraded to a different schema.
                    userInstance = SingletonUserDatabase(context, path, null, 52)
                    Log.w("sync.worker", userInstance.toString())
                }
                return userInstance!!
            }
        }

        /**
         * Only drops the cached reference. Holders of the old helper keep using it, and the next
         * getOrCreateUserDatabase builds a new one with the current user.directory.
         */
        fun clearUserDatabase() {
            synchronized(this) {
                userInstance = null
            }
        }

        @JvmStatic
        fun getOrCreateImportDatabase(context: Context): SingletonUserDatabase {
            synchronized(this) {
                if (importInstance == null) {
                    // Import.db always sits directly in the databases folder, with the same asset
                    // seed and version as the user file.
                    val path = getDatabaseFile(context, "", "Import.db").path
                    importInstance = SingletonUserDatabase(context, path, null, 52)
                }
                return importInstance!!
            }
        }

        @JvmStatic
        fun clearImportDatabase() {
            synchronized(this) {
                importInstance = null
            }
        }

        @JvmStatic
        fun getDatabaseFile(
            context: Context,
            subdirectory: String,
            databaseName: String,
        ): File {
            // Anchors every path on the folder holding the default User.db, then appends the
            // subdirectory and the file name. An empty subdirectory resolves to that folder
            // itself. No folder is created here; copyDatabaseFromAssets creates missing folders
            // with mkdirs.
            val databasePath = context.getDatabasePath("User.db")
            return File(File(databasePath.parentFile, subdirectory), databaseName)
        }

        /**
         * Copies file to destination in 1 KB chunks, overwriting the destination, but only when
         * its parent folder is writable. Otherwise nothing is written and the method returns
         * normally. An IOException is printed and not rethrown, so callers get no signal of it. A
         * null file makes FileInputStream throw NullPointerException, which this handler does not
         * catch.
         */
        fun copyFile(file: File?, destination: File) {
            try {
                val input = FileInputStream(file)
                if (destination.parentFile.canWrite()) {
                    val output = FileOutputStream(destination, false)
                    val buffer = ByteArray(1024)
                    var read: Int
                    // read returns -1 at end of file, which ends the loop.
                    while ((input.read(buffer).also { read = it }) > 0) {
                        output.write(buffer, 0, read)
                    }
                    output.flush()
                    output.close()
                }
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Works on the db handed to onUpgrade, so it can run while the database is still being opened.
     * Any schema object with the given name counts.
     */
    private fun hasTable(db: SQLiteDatabase, tableName: String): Boolean {
        val cursor: Cursor = db.query(
            "sqlite_master", arrayOf("name"), "name = ?",
            arrayOf(tableName), null, null, null
        )
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * Seeds the database file from the bundled User.db asset, creating missing parent folders
     * first and overwriting anything already at the path. use closes both streams. On an
     * IOException, the partial file is deleted before the exception is rethrown. A failed copy
     * therefore never leaves a truncated file that the init check would skip on the next
     * construction.
     */
    private fun copyDatabaseFromAssets(context: Context) {
        try {
            val assets: AssetManager = context.assets
            val input: InputStream = assets.open("User.db")
            input.use {
                val databaseFile = context.getDatabasePath(databaseName)
                databaseFile.parentFile?.mkdirs()
                FileOutputStream(databaseFile, false).use { output: OutputStream ->
                    val buffer = ByteArray(1024)
                    var length: Int
                    while ((input.read(buffer).also { length = it }) > 0) {
                        output.write(buffer, 0, length)
                    }
                    output.flush()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            context.getDatabasePath(databaseName).delete()
            throw e
        }
    }
}
