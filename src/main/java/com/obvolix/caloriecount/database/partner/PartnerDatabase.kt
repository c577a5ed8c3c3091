/*
 * Opens a SQLite database stored under a per-user directory, seeds it on first use by copying a
 * bundled asset file, and exposes one table wrapper per table, each built around this helper so
 * they share its connections. getInstance builds the single shared helper from a directory path
 * read from default shared preferences, and closeInstance only clears that reference so the next
 * getInstance builds a new helper. The schema comes from the copied asset, so onCreate adds
 * nothing, while onUpgrade walks the stored version forward one step at a time, each step creating
 * the tables that version added.
 */
package com.obvolix.caloriecount.database.partner

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import androidx.preference.PreferenceManager

import com.obvolix.caloriecount.database.partner.table.ClientsTable
import com.obvolix.caloriecount.database.partner.table.CloudsTable
import com.obvolix.caloriecount.database.partner.table.DiariesTable
import com.obvolix.caloriecount.database.partner.table.GoogleFitsTable
import com.obvolix.caloriecount.database.partner.table.MealsTable
import com.obvolix.caloriecount.database.partner.table.PartnersTable
import com.obvolix.caloriecount.database.partner.table.PortionsTable
import com.obvolix.caloriecount.database.partner.table.PreferencesTable
import com.obvolix.caloriecount.database.partner.table.ProductsTable
import com.obvolix.caloriecount.database.partner.table.RatingsTable
import com.obvolix.caloriecount.database.partner.table.TrainersTable
import com.obvolix.caloriecount.database.user.SingletonUserDatabase

import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * The constructor is private, so the only way to get an instance is getInstance, which supplies
 * the full file path as name and the current schema version.
 */
class PartnerDatabase private constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, name, factory, version) {

    val products: ProductsTable
    val preferences: PreferencesTable
    val partners: PartnersTable
    val clouds: CloudsTable
    val ratings: RatingsTable
    val portions: PortionsTable
    val diaries: DiariesTable
    val trainers: TrainersTable
    val clients: ClientsTable
    val meals: MealsTable
    val googleFits: GoogleFitsTable

    /**
     * The asset copy runs before any table wrapper exists; SQLiteOpenHelper only opens the file on
     * the first readableDatabase or writableDatabase call, so that first open finds the copied
     * file rather than an empty new one.
     */
    init {
        // databaseName is the name handed to the helper, so this checks the same file the helper
        // will later open.
        val dbFile = context.getDatabasePath(databaseName)
        // An existing file is never overwritten, so data written after the first start survives
        // later launches.
        if (!dbFile.exists()) {
            copyFromAssets(context)
        }
        products = ProductsTable(this)
        preferences = PreferencesTable(this)
        partners = PartnersTable(this)
        clouds = CloudsTable(this)
        ratings = RatingsTable(this)
        portions = PortionsTable(this)
        diaries = DiariesTable(this)
        trainers = TrainersTable(this)
        clients = ClientsTable(this)
        meals = MealsTable(this)
        googleFits = GoogleFitsTable(this)
    }

    /**
     * Left empty because the tables already exist in the asset copied by the init block.
     */
    override fun onCreate(db: SQLiteDatabase) {
    }

    /**
     * Each pass applies the step that moves the schema from version to version + 1. For example,
     * oldVersion 3 and newVersion 6 run updateTo4, updateTo5 and updateTo6 in that order. Values
     * outside 1 to 5 match no branch and only advance the counter. The order matters because later
     * steps assume the earlier ones have run.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        var version = oldVersion
        while (version < newVersion) {
            when (version) {
                1 -> if (db != null) updateTo2(db);
                2 -> if (db != null) updateTo3(db)
                3 -> if (db != null) updateTo4(db)
                4 -> if (db != null) updateTo5(db)
                5 -> if (db != null) updateTo6(db)
            }
            version++
        }
    }

    /**
     * Streams the asset named workDatabaseName into the helper's database path in 1024-byte
     * chunks, creating missing parent directories first.
     */
    private fun copyFromAssets(context: Context) {
        try {
            val source: InputStream = context.assets.open(workDatabaseName)
            source.use {
                val destination = context.getDatabasePath(databaseName)
                destination.parentFile?.mkdirs()
                // Passing false truncates any existing file instead of appending to it.
                val output: OutputStream = FileOutputStream(destination, false)
                output.use {
                    val buffer = ByteArray(1024)
                    var length: Int
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the length bytes actually read.
                    while (source.read(buffer).also { length = it } > 0) {
                        output.write(buffer, 0, length)
                    }
                    output.flush()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Deleting the partial file means the next start sees no file and retries the copy
            // instead of opening a truncated database.
            context.getDatabasePath(databaseName).delete()
            throw IllegalStateException("Partner database could not be copied from assets", e)
        }
    }

    /**
     * Creates the Diaries table and then drops Sport and EditedProduct. Plain DROP TABLE without
     * IF EXISTS throws if either table is absent, so this step requires a version-1 schema that
     * still has both.
     */
    private fun updateTo2(db: SQLiteDatabase) {

        val diariesTable =
            "CREATE TABLE Diaries (\n" +
                    "    _id         INTEGER       PRIMARY KEY AUTOINCREMENT,\n" +
                    "    Date        DATE,\n" +
                    "    Priem_pishy CHAR (20),\n" +
                    "    Food_name   TEXT,\n" +
                    "    Protein     DOUBLE,\n" +
                    "    Fat         DOUBLE,\n" +
                    "    Uglevod     DOUBLE,\n" +
                    "    Weight      DOUBLE,\n" +
                    "    Calorie     DOUBLE (0, 1),\n" +
                    "    Fiber       DOUBLE        DEFAULT 0,\n" +
                    "    Salt        DOUBLE        DEFAULT 0,\n" +
                    "    Document    TEXT (50),\n" +
                    "    [Action]    INTEGER       DEFAULT 0,\n" +
                    "    Owner       TEXT (50) \n" +
                    ");"
        db.execSQL(diariesTable)

        db.execSQL("DROP TABLE Sport;")
        db.execSQL("DROP TABLE EditedProduct;")
    }

    /**
     * Trainers and Clients get identical columns, which ClientsTable's column names rely on. _id
     * is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the ids of deleted rows.
     */
    private fun updateTo3(db: SQLiteDatabase) {
        val trainersTable =
            "CREATE TABLE Trainers (\n" +
                    "    _id      INTEGER    PRIMARY KEY,\n" +
                    "    Name     TEXT (50),\n" +
                    "    Given    TEXT (50),\n" +
                    "    Family   TEXT (50),\n" +
                    "    Document TEXT (100),\n" +
                    "    UniqueId TEXT (50),\n" +
                    "    [Action] INTEGER    DEFAULT (0) \n" +
                    ");"
        db.execSQL(trainersTable)

        val clientsTable =
            "CREATE TABLE Clients (\n" +
                    "    _id      INTEGER    PRIMARY KEY,\n" +
                    "    Name     TEXT (50),\n" +
                    "    Given    TEXT (50),\n" +
                    "    Family   TEXT (50),\n" +
                    "    Document TEXT (100),\n" +
                    "    UniqueId TEXT (50),\n" +
                    "    [Action] INTEGER    DEFAULT (0) \n" +
                    ");"
        db.execSQL(clientsTable)
    }

    /**
     * Adds the Totals table, with per-day nutrient, income, expense and water columns that default
     * to 0.
     */
    private fun updateTo4(db: SQLiteDatabase) {
        val totalsTable =
            "CREATE TABLE Totals (\n" +
                    "    _id     INTEGER   PRIMARY KEY AUTOINCREMENT,\n" +
                    "    Date    DATE,\n" +
                    "    Protein DOUBLE    DEFAULT (0),\n" +
                    "    Fat     DOUBLE    DEFAULT (0),\n" +
                    "    Uglevod DOUBLE    DEFAULT (0),\n" +
                    "    Fiber   DOUBLE    DEFAULT (0),\n" +
                    "    Salt    DOUBLE    DEFAULT (0),\n" +
                    "    Income  DOUBLE    DEFAULT (0),\n" +
                    "    Expense DOUBLE    DEFAULT (0),\n" +
                    "    Water   DOUBLE    DEFAULT (0),\n" +
                    "    Owner   TEXT (50) \n" +
                    ");"
        db.execSQL(totalsTable)
    }

    /**
     * Adds the Meals table, whose StartTime and EndTime integers default to 0.
     */
    private fun updateTo5(db: SQLiteDatabase) {
        val mealsTable =
            "CREATE TABLE Meals (\n" +
                    "    _id       INTEGER   PRIMARY KEY AUTOINCREMENT,\n" +
                    "    Name      TEXT (30),\n" +
                    "    Alias     TEXT (30),\n" +
                    "    Locale    TEXT (30),\n" +
                    "    Position  INTEGER,\n" +
                    "    Document  TEXT (50),\n" +
                    "    [Action]  INTEGER   DEFAULT 0,\n" +
                    "    StartTime INTEGER   DEFAULT (0),\n" +
                    "    EndTime   INTEGER   DEFAULT (0), \n" +
                    "    Owner     TEXT (50)\n" +
                    ");"
        db.execSQL(mealsTable)
    }

    /**
     * Adds the GoogleFits table, holding per-day calorie and step values with start and end times.
     */
    private fun updateTo6(db: SQLiteDatabase) {
        val googleFitsTable =
            "CREATE TABLE GoogleFits (\n" +
                    "    _id       INTEGER   PRIMARY KEY AUTOINCREMENT,\n" +
                    "    Date      DATE,\n" +
                    "    Constant  TEXT (40),\n" +
                    "    StartTime INTEGER   DEFAULT (0),\n" +
                    "    EndTime   INTEGER   DEFAULT (0),\n" +
                    "    Calorie   DOUBLE    DEFAULT (0),\n" +
                    "    Steps     INTEGER   DEFAULT (0),\n" +
                    "    Document  TEXT (50),\n" +
                    "    [Action]  INTEGER   DEFAULT 0,\n" +
                    "    Owner     TEXT (50) \n" +
                    ");"
        db.execSQL(googleFitsTable)
    }

    companion object {
        /**
         * Passed to the helper as the target schema version, so it must equal one more than the
         * last case handled in onUpgrade.
         */
        const val version = 6
        const val workDatabaseName = "Partner.db"

        const val userTableMark = "PartnerUser.db"
        const val cloudTableMark = "PartnerCloud.db"
        const val sandboxTableMark = "PartnerSandbox.db"
        /**
         * Read and written only inside synchronized blocks on the companion object.
         */
        private var instance: PartnerDatabase? = null

        @JvmStatic
        fun closeInstance() {
            synchronized(this) {
                instance = null
            }
        }

        @JvmStatic
        fun getInstance(context: Context): PartnerDatabase {
            synchronized(this) {
                if (instance == null) {
                    val userDirectoryPath = PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getString("user.directory", "") ?: ""
                    val dbLocation = SingletonUserDatabase.createDatabasePath(context, userDirectoryPath,
                        workDatabaseName)
                    instance = PartnerDatabase(context, dbLocation.getPath(),
                        null, version)
                    Log.w("sync.worker", instance.toString())
                }
                // Non-null at this point, because the block above assigns it under the same lock
                // whenever it was null.
                return instance!!
            }
        }
    }
}
