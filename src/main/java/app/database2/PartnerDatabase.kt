/*
 * Opens a per-user SQLite file for partner data, seeding it from the bundled Partner.db asset the
 * first time the file is missing, and then extends its schema step by step through onUpgrade.
 * getInstance is the entry point. It builds one helper per process from the "user.directory"
 * preference. Construction copies the asset before the DAO fields, each handed this helper, are
 * created. The schema steps are private table builders chosen by version number, and clearInstance
 * drops the cached helper so the next getInstance builds a new one.
 */
package app.database2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import androidx.preference.PreferenceManager
import app.db.SingletonUserDatabase
import app.db.dao.DiaryDao
import app.db.dao.GoogleFitActivityDao
import app.db.dao.MealDao
import app.db.dao.PartnerDao
import app.db.dao.PartnerDao2
import app.db.dao.PortionDao
import app.db.dao.PreferenceDao
import app.db.dao.ProductDao
import app.db.dao.ProductDao2
import app.db.dao.RatingDao
import app.db.dao.TrainerDao
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Constructed only through getInstance, where name is the full path of the user's database file
 * and version is the schema level onUpgrade migrates to.
 */
class PartnerDatabase private constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Init blocks and property initializers run in the order written, so the asset copy finishes
     * before any DAO below is constructed. databaseName is already set because the
     * SQLiteOpenHelper constructor ran first.
     */
    init {
        val dbFile: File = context.getDatabasePath(databaseName)
        // Only a missing file is seeded; an existing file, even one with an older schema, is kept
        // and brought up to date by onUpgrade.
        if (!dbFile.exists()) {
            copyDatabaseFromAssets(context)
        }
    }

    // Инициализация DAO объектов
    val productDao: ProductDao2 = ProductDao2(this)
    val preferenceDao: PreferenceDao = PreferenceDao(this)
    val partnerDao: PartnerDao2 = PartnerDao2(this)
    val cloudDao: ProductDao = ProductDao(this)
    val ratingDao: RatingDao = RatingDao(this)
    val portionDao: PortionDao = PortionDao(this)
    val diaryDao: DiaryDao = DiaryDao(this)
    val trainerDao: TrainerDao = TrainerDao(this)
    val clientDao: PartnerDao = PartnerDao(this)
    val mealDao: MealDao = MealDao(this)
    val googleFitDao: GoogleFitActivityDao = GoogleFitActivityDao(this)

    /**
     * Создаёт таблицу "Diaries" с необходимыми полями и удаляет ненужные таблицы.
     * @param database экземпляр базы данных SQLite.
     */
    private fun createDiariesTable(database: SQLiteDatabase) {
        // Action is bracket-quoted because it is an SQLite keyword, and every table below that has
        // the column quotes it the same way.
        val createTableQuery = """
            CREATE TABLE Diaries (
                _id         INTEGER       PRIMARY KEY AUTOINCREMENT,
                Date        DATE,
                Priem_pishy CHAR (20),
                Food_name   TEXT,
                Protein     DOUBLE,
                Fat         DOUBLE,
                Uglevod     DOUBLE,
                Weight      DOUBLE,
                Calorie     DOUBLE (0, 1),
                Fiber       DOUBLE        DEFAULT 0,
                Salt        DOUBLE        DEFAULT 0,
                Document    TEXT (50),
                [Action]    INTEGER       DEFAULT 0,
                Owner       TEXT (50) 
            );
        """.trimIndent()
        database.execSQL(createTableQuery)

        // Удаляем ненужные таблицы
        database.execSQL("DROP TABLE Sport;")
        // Step 1 expects Sport and EditedProduct to exist, because DROP TABLE without IF EXISTS
        // throws an SQLiteException otherwise, and that exception propagates out of onUpgrade.
        database.execSQL("DROP TABLE EditedProduct;")
    }

    /**
     * Создаёт таблицы "Trainers" и "Clients" с соответствующими полями.
     * @param database экземпляр базы данных SQLite.
     */
    private fun createTrainersAndClientsTables(database: SQLiteDatabase) {
        // _id here is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and
        // SQLite may reuse the id of a deleted last row, unlike the AUTOINCREMENT ids in Diaries.
        val trainerTableQuery = """
            CREATE TABLE Trainers (
                _id      INTEGER    PRIMARY KEY,
                Name     TEXT (50),
                Given    TEXT (50),
                Family   TEXT (50),
                Document TEXT (100),
                UniqueId TEXT (50),
                [Action] INTEGER    DEFAULT (0) 
            );
        """.trimIndent()
        database.execSQL(trainerTableQuery)

        // Clients has exactly the same columns as Trainers.
        val clientTableQuery = """
            CREATE TABLE Clients (
                _id      INTEGER    PRIMARY KEY,
                Name     TEXT (50),
                Given    TEXT (50),
                Family   TEXT (50),
                Document TEXT (100),
                UniqueId TEXT (50),
                [Action] INTEGER    DEFAULT (0) 
            );
        """.trimIndent()
        database.execSQL(clientTableQuery)
    }

    /**
     * Создаёт таблицу "Totals" для хранения итоговых данных.
     * @param database экземпляр базы данных SQLite.
     */
    private fun createTotalsTable(database: SQLiteDatabase) {
        // Every numeric column defaults to 0, so a row inserted with only Date and Owner reads as
        // all-zero totals.
        val createTableQuery = """
            CREATE TABLE Totals (
                _id     INTEGER   PRIMARY KEY AUTOINCREMENT,
                Date    DATE,
                Protein DOUBLE    DEFAULT (0),
                Fat     DOUBLE    DEFAULT (0),
                Uglevod DOUBLE    DEFAULT (0),
                Fiber   DOUBLE    DEFAULT (0),
                Salt    DOUBLE    DEFAULT (0),
                Income  DOUBLE    DEFAULT (0),
                Expense DOUBLE    DEFAULT (0),
                Water   DOUBLE    DEFAULT (0),
                Owner   TEXT (50) 
            );
        """.trimIndent()
        database.execSQL(createTableQuery)
    }

    /**
     * Создаёт таблицу "Meals" для хранения приемов пищи.
     * @param database экземпляр базы данных SQLite.
     */
    private fun createMealsTable(database: SQLiteDatabase) {
        val createTableQuery = """
            CREATE TABLE Meals (
                _id       INTEGER   PRIMARY KEY AUTOINCREMENT,
                Name      TEXT (30),
                Alias     TEXT (30),
                Locale    TEXT (30),
                Position  INTEGER,
                Document  TEXT (50),
                [Action]  INTEGER   DEFAULT 0,
                StartTime INTEGER   DEFAULT (0),
                EndTime   INTEGER   DEFAULT (0), 
                Owner     TEXT (50)
            );
        """.trimIndent()
        database.execSQL(createTableQuery)
    }

    /**
     * Создаёт таблицу "GoogleFits" для хранения данных активности из Google Fit.
     * @param database экземпляр базы данных SQLite.
     */
    private fun createGoogleFitsTable(database: SQLiteDatabase) {
        val createTableQuery = """
            CREATE TABLE GoogleFits (
                _id       INTEGER   PRIMARY KEY AUTOINCREMENT,
                Date      DATE,
                Constant  TEXT (40),
                StartTime INTEGER   DEFAULT (0),
                EndTime   INTEGER   DEFAULT (0),
                Calorie   DOUBLE    DEFAULT (0),
                Steps     INTEGER   DEFAULT (0),
                Document  TEXT (50),
                [Action]  INTEGER   DEFAULT 0,
                Owner     TEXT (50) 
            );
        """.trimIndent()
        database.execSQL(createTableQuery)
    }

    /**
     * Копирует файл базы данных из папки assets по пути этой базы данных.
     * @param context контекст приложения.
     */
    private fun copyDatabaseFromAssets(context: Context) {
        try {
            // The asset is opened before the output file is touched, so a missing asset throws
            // before anything is written.
            val inputStream: InputStream = context.assets.open("Partner.db")
            inputStream.use {
                val outFile: File = context.getDatabasePath(databaseName)
                // Creates the parent folders of the target path, which may not exist yet.
                outFile.parentFile?.mkdirs()
                // append is false, so any leftover file at the path is truncated before writing.
                FileOutputStream(outFile, false).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var length: Int
                    // read returns -1 at end of stream, which ends the loop, and each pass writes
                    // only the bytes actually read. For example, a 2500-byte asset is written as
                    // 1024, 1024 and 452.
                    while (inputStream.read(buffer).also { length = it } > 0) {
                        outputStream.write(buffer, 0, length)
                    }
                    outputStream.flush()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Removing the partial file means the exists() check in init fails next time, so the
            // next construction retries the copy instead of opening a truncated database. The
            // rethrow makes the constructor, and so getInstance, fail.
            context.getDatabasePath(databaseName).delete()
            throw e
        }
    }

    /**
     * Вызывается при создании базы данных. Таблицы не создаются: база копируется из assets.
     * @param db экземпляр базы данных SQLite.
     */
    override fun onCreate(db: SQLiteDatabase?) {
    }

    /**
     * Вызывается при обновлении версии базы данных.
     * Последовательно выполняет миграции для каждой версии.
     * @param db экземпляр базы данных SQLite.
     * @param oldVersion старая версия базы данных.
     * @param newVersion новая версия базы данных.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Steps run in ascending order from oldVersion up to newVersion minus 1. For example, an
        // upgrade from 3 to 6 runs steps 3, 4 and 5, creating Totals, Meals and GoogleFits. A
        // version with no branch, or a null db, does nothing.
        for (version in oldVersion until newVersion) {
            when (version) {
                1 -> db?.let { createDiariesTable(it) }
                2 -> db?.let { createTrainersAndClientsTables(it) }
                3 -> db?.let { createTotalsTable(it) }
                4 -> db?.let { createMealsTable(it) }
                5 -> db?.let { createGoogleFitsTable(it) }
            }
        }
    }

    companion object {

        private var instance: PartnerDatabase? = null

        /**
         * Возвращает единственный экземпляр класса PartnerDatabase.
         * Если экземпляр отсутствует, создаётся новый.
         * @param context контекст приложения.
         * @return экземпляр PartnerDatabase.
         */
        fun getInstance(context: Context): PartnerDatabase {
            // Locking on the companion object means only one helper is created even when several
            // threads call this at once.
            synchronized(this) {
                if (instance == null) {
                    // A missing preference yields an empty directory name, which is passed as is
                    // to SingletonUserDatabase.getDatabaseFile.
                    val name: String = PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getString("user.directory", "") ?: ""
                    // Version 6 is the level onUpgrade migrates to, so its last step is 5.
                    instance = PartnerDatabase(
                        context = context,
                        name = SingletonUserDatabase.getDatabaseFile(context, name, "Partner.db").path,
                        factory = null,
                        version = 6
                    )
                    Log.w("sync.worker", instance.toString())
                }
                // The non-null assertion cannot fail, since the lock is still held after the
                // assignment above.
                return instance!!
            }
        }

        /**
         * Очищает текущий экземпляр базы данных.
         */
        fun clearInstance() {
            synchronized(this) {
                // Only the reference is dropped, so the next getInstance rereads "user.directory"
                // and may open a file at a different path.
                instance = null
            }
        }
    }
}
