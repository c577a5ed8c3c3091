/*
 * Opens one per-user SQLite file holding a food and activity diary, product lists, sports, body
 * measurements, meals and preferences, and migrates its schema up to VERSION. A static factory
 * builds a full path under the databases folder, and the constructor wraps it in MainDBHelper.
 * open() copies the bundled asset if the file is missing, calls getWritableDatabase (which runs
 * the onUpgrade chain), then init() binds one wrapper per table to the shared SQLiteDatabase
 * handle. open() must come before any getter or query, because the handle and wrappers are null
 * until then. Each migration step turns version i into i+1.
 */
package com.obvolix.caloriecount.database.user;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.table.ChangesTable;
import com.obvolix.caloriecount.database.user.table.CloudProductTable;
import com.obvolix.caloriecount.database.user.table.CloudProductTableLegacy;
import com.obvolix.caloriecount.database.user.table.CopyPasteTable;
import com.obvolix.caloriecount.database.user.table.DeletedProductTable;
import com.obvolix.caloriecount.database.user.table.DeletedProductTableLegacy;
import com.obvolix.caloriecount.database.user.table.DiaryTable;
import com.obvolix.caloriecount.database.user.table.DiaryTableLegacy;
import com.obvolix.caloriecount.database.user.table.DiaryTotalsTable;
import com.obvolix.caloriecount.database.user.table.EatingsTable;
import com.obvolix.caloriecount.database.user.table.EditedProductTable;
import com.obvolix.caloriecount.database.user.table.EditedProductTableLegacy;
import com.obvolix.caloriecount.database.user.table.FavoriteProductTable;
import com.obvolix.caloriecount.database.user.table.FavoriteSportTable;
import com.obvolix.caloriecount.database.user.table.GoogleFitTable;
import com.obvolix.caloriecount.database.user.table.LastProductTable;
import com.obvolix.caloriecount.database.user.table.LastSportTable;
import com.obvolix.caloriecount.database.user.table.MealsTable;
import com.obvolix.caloriecount.database.user.table.MeasurementTable;
import com.obvolix.caloriecount.database.user.table.NormScheduleTable;
import com.obvolix.caloriecount.database.user.table.NormTable;
import com.obvolix.caloriecount.database.user.table.NotificationTable;
import com.obvolix.caloriecount.database.user.table.PortionTable;
import com.obvolix.caloriecount.database.user.table.PreferencesTable;
import com.obvolix.caloriecount.database.user.table.PreferencesTableLegacy;
import com.obvolix.caloriecount.database.user.table.ProductTable;
import com.obvolix.caloriecount.database.user.table.ProductTableLegacy;
import com.obvolix.caloriecount.database.user.table.RatingTable;
import com.obvolix.caloriecount.database.user.table.RecipeTable;
import com.obvolix.caloriecount.database.user.table.RecipeTempTable;
import com.obvolix.caloriecount.database.user.table.SportTable;
import com.obvolix.caloriecount.database.user.table.SportTableLegacy;
import com.obvolix.caloriecount.database.user.table.TareTable;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Meal;
import com.obvolix.caloriecount.objects.MealManager;
import com.obvolix.caloriecount.objects.Measurement;
import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.SportStopwatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class UserDatabase {

    public static final int                     TYPE_SPORT_STOPWATCH    = 0;
    public static final int                     TYPE_SPORT_POWER        = 1;
    /**
     * Name of the Language table. getLocale reads it, setLocale writes it, upgrade step 6 creates
     * it only if absent, and updateTo37 reads it again. Being an outer static constant, it is also
     * visible inside the static MainDBHelper.
     */
    public static final String                  LanguageTable           = "Language";
    /**
     * Column list for Language queries. Index 1, Locale, is the value column that getLocale,
     * setLocale and updateTo37 address by position, so reordering this array changes which column
     * they use.
     */
    private static final String[]               LanguageTableColumns    = {"_id", "Locale"};
    /**
     * Schema version compared with the number stored in the file. When the file's number is lower,
     * onUpgrade runs every step from it up to 42. Raising this to 44 needs a matching i == 43
     * branch, otherwise the stored number moves with no schema change.
     */
    private static final int                    VERSION                 = 43;
    private final Context                       context;
    /**
     * Serves three roles: the bundled asset that copyDataBase copies into a missing file, the file
     * name getWorkInstance places under the user's folder, and the name updateTo31 compares with
     * the helper's file name to pick where the old meal list is read from.
     */
    public static final String                  workDatabaseName        = "User.db";
    public static final String                  cloudDatabaseName       = "UserCloud.db";
    public static final String                  importDatabaseName      = "Import.db";
    public static final String                  syncDatabaseName        = "Sync.db";
    public static final String                  sandboxDatabaseName     = "SandboxCloud.db";
    public static final String                  noBarcodeSandboxDatabaseName = "NoBarcodeSandboxCloud.db";
    /**
     * Built in the constructor. Building it opens nothing; the file is only touched when open()
     * calls getWritableDatabase.
     */
    private MainDBHelper                        DBHelper;
    /**
     * The single open handle shared by every table wrapper. It is null until open(), so vacuum,
     * close, isOpen, the transaction methods, getLocale, setLocale and isHaveTable throw
     * NullPointerException if called first.
     */
    private SQLiteDatabase                      database;
    /**
     * Full file path produced by createDatabasePath in the static factories, not a bare name. The
     * same string goes to the helper and to getDatabasePath in open(), so both refer to one file.
     */
    private String                              databaseName;
    /**
     * The table wrappers from here on are built by init() on the handle from open(); each stays
     * null before that.
     */
    private TareTable                           tareTable;
    private RecipeTable                         recipeTable;
    private RecipeTempTable                     recipeTempTable;
    private SportTable                          sportTable;
    private ProductTable                        productTable;
    private LastProductTable                    lastProductTable;
    private FavoriteProductTable                favoriteProductTable;
    private DeletedProductTable                 deletedProductTable;
    private EditedProductTable                  editedProductTable;
    private LastSportTable                      lastSportTable;
    private FavoriteSportTable                  favoriteSportTable;
    private DiaryTable                          diaryTable;
    private DiaryTotalsTable                    diaryTotalsTable;
    private MealsTable                          mealsTable;
    private EatingsTable                        eatingTable;
    private MeasurementTable                    measurementTable;
    private PortionTable                        portionTable;
    private RatingTable                         ratingTable;
    private NotificationTable                   notificationTable;
    private CopyPasteTable                      copyPasteTable;
    private CloudProductTable                   cloudProductTable;
    private NormTable                           normTable;
    private NormScheduleTable                   normScheduleTable;
    private PreferencesTable                    preferencesTable;
    private GoogleFitTable                      googleFitTable;
    private ChangesTable                        changesTable;
    /**
     * Meal names from the Eatings string array, read once in the constructor.
     */
    private String[]                            eatings;
    /**
     * The same names tagged with their array index after the #%# separator that updateTo31 and
     * updateTo32 split on. With Eatings = {A, B} this holds A#%#0 and B#%#1.
     */
    private String[]                            eatingsID;
    /**
     * Six-decimal formatter built in the constructor with '.' as decimal separator whatever the
     * device locale, so 1.5 becomes 1.500000 rather than 1,500000.
     */
    private DecimalFormat                       dec6;

    /**
     * Only stores the path and prepares the helper and formatting state; the file is not opened or
     * created until open().
     */
    @SuppressWarnings("unused")
    public UserDatabase(Context context, String databaseName) {
        this.context = context;
        this.databaseName   = databaseName;

        this.DBHelper   = new MainDBHelper(context, databaseName, null, VERSION);

        DecimalFormatSymbols bd = new DecimalFormatSymbols();
        bd.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", bd);
        // Reads resources through the given Context, so construction needs a Context whose
        // resources contain the Eatings array.
        eatings = context.getResources().getStringArray(R.array.Eatings);
        ArrayList<String> eatingsIDList = new ArrayList<>();
        // Index i is appended after #%#, giving entries like Name#%#2. The tag is the array
        // position, so reordering the resource array changes every tag.
        for (int i = 0; i < eatings.length; i++) {
            eatingsIDList.add(eatings[i] + "#%#" + String.valueOf(i));
        }
        eatingsID = eatingsIDList.toArray(new String[eatingsIDList.size()]);
    }

    /**
     * Rebuilds the file to reclaim free pages. SQLite rejects VACUUM inside an open transaction,
     * so this must not be called between beginTransaction and endTransaction, and it needs open()
     * first.
     */
    public void vacuum() {
        database.execSQL("VACUUM;");
    }

    /**
     * Must be called before any getter or query. It copies the asset only when no file exists at
     * the path, lets the helper open the file and apply upgrades, and finally rebuilds every table
     * wrapper on the new handle. A copy failure throws IllegalStateException from copyDataBase,
     * and nothing is opened.
     */
    public void open() throws SQLException {
        // This local File shadows the database field; the field is set from the helper below via
        // this.database.
        final File database = context.getDatabasePath(databaseName);
        // An existing file, even an old one, is never replaced here; it is migrated in place by
        // onUpgrade.
        if (!database.exists()) {
            DBHelper.copyDataBase();
        }
        // getWritableDatabase compares the file's stored version with VERSION and, when it is
        // lower, runs onUpgrade in one transaction before returning. onOpen then turns off
        // write-ahead logging.
        this.database = DBHelper.getWritableDatabase();
        // init must follow the assignment above, because every wrapper is constructed with the
        // current handle; calling it earlier would pass them null or a previous handle.
        init();
    }
    /**
     * Closes the shared handle. A later open() gets a handle from the helper again and init
     * replaces every wrapper, so the getters return new objects after reopening.
     */
    public void close()
    {
        database.close();
    }
    /**
     * Creates one wrapper per table, all given the same handle. They therefore share its
     * transactions: work done through any wrapper between beginTransaction and endTransaction
     * commits or rolls back together.
     */
    private void init() {
        diaryTable = new DiaryTable(database);
        productTable = new ProductTable(database);
        lastProductTable = new LastProductTable(database);
        favoriteProductTable = new FavoriteProductTable(database);
        deletedProductTable = new DeletedProductTable(database);
        editedProductTable = new EditedProductTable(database);
        sportTable = new SportTable(database);
        lastSportTable = new LastSportTable(database);
        favoriteSportTable = new FavoriteSportTable(database);
        recipeTable = new RecipeTable(database);
        measurementTable = new MeasurementTable(database);
        eatingTable = new EatingsTable(database);
        portionTable = new PortionTable(database);
        ratingTable = new RatingTable(database);
        notificationTable = new NotificationTable(database);
        copyPasteTable = new CopyPasteTable(database);
        cloudProductTable = new CloudProductTable(database);
        recipeTempTable = new RecipeTempTable(database);
        normTable = new NormTable(database);
        preferencesTable = new PreferencesTable(database);
        mealsTable = new MealsTable(database);
        googleFitTable = new GoogleFitTable(database);
        diaryTotalsTable = new DiaryTotalsTable(database);
        tareTable = new TareTable(database);
        normScheduleTable = new NormScheduleTable(database);
    }
    /**
     * These getters return the wrappers built by init(); before open() every one of them returns
     * null.
     */
    @SuppressWarnings("unused")
    public DiaryTable getDiaryTable() {
        return diaryTable;
    }
    @SuppressWarnings("unused")
    public ProductTable getProductTable() {
        return productTable;
    }
    @SuppressWarnings("unused")
    public SportTable getSportTable() {
        return sportTable;
    }
    public RecipeTable getRecipeTable() {
        return recipeTable;
    }
    public MeasurementTable getMeasurementTable() {
        return measurementTable;
    }
    public EatingsTable getEatingsTable() {
        return eatingTable;
    }
    public PortionTable getPortionTable() {
        return portionTable;
    }
    public RatingTable getRatingTable() {
        return ratingTable;
    }
    public NotificationTable getNotificationTable() {
        return notificationTable;
    }
    public CopyPasteTable getCopyPasteTable() {
        return copyPasteTable;
    }
    public LastProductTable getLastProductTable() {
        return lastProductTable;
    }
    public FavoriteProductTable getFavoriteProductTable() {
        return favoriteProductTable;
    }
    public DeletedProductTable getDeletedProductTable() {
        return deletedProductTable;
    }
    public EditedProductTable getEditedProductTable() {
        return editedProductTable;
    }
    public LastSportTable getLastSportTable() {
        return lastSportTable;
    }
    public FavoriteSportTable getFavoriteSportTable() {
        return favoriteSportTable;
    }
    public CloudProductTable getCloudProductTable() {
        return cloudProductTable;
    }
    public RecipeTempTable getRecipeTempTable() {
        return recipeTempTable;
    }
    public NormTable getNormTable() {
        return normTable;
    }
    public PreferencesTable getPreferencesTable() {
        return preferencesTable;
    }
    public MealsTable getMealsTable() {
        return mealsTable;
    }
    public GoogleFitTable getGoogleFitTable() { return googleFitTable; }
    public DiaryTotalsTable getDiaryTotalsTable() { return diaryTotalsTable; }
    public TareTable getTareTable() { return tareTable; }
    public NormScheduleTable getNormScheduleTable() { return normScheduleTable; }

    /**
     * Reflects the handle from the last open(), so it returns false after close().
     */
    public boolean isOpen() {
        return database.isOpen();
    }

    /**
     * Transactions nest on the shared handle. Use begin, then the work, then
     * setTransactionSuccessful, then endTransaction in a finally block. Ending without marking
     * success rolls back all work since begin.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Commits if setTransactionSuccessful was called since the matching begin, otherwise rolls
     * back. With nested calls, the outer commit only happens when every inner level was marked
     * successful.
     */
    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Only marks the current level; the data is written at endTransaction. No further database
     * work should happen between this call and endTransaction.
     */
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * Exposes the same handle the wrappers use, so closing it or ending transactions through it
     * affects all of them.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Returns the full path given to the constructor, not just the file name.
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Reads the Locale column of the first Language row. With no row, or an empty value, the
     * result is ru; both an empty table and a row holding an empty string give ru.
     */
    public String getLocale() {
        Cursor cursor = database.query(LanguageTable, LanguageTableColumns, null, null, null, null, null);
        String locale = "ru";
        if (cursor.moveToFirst()) {
            locale = cursor.getString(cursor.getColumnIndexOrThrow(LanguageTableColumns[1]));
        }
        cursor.close();
        if (locale.isEmpty()) {
            locale = "ru";
        }
        return locale;
    }
    public void setLocale(String locale) {
        ContentValues values = new ContentValues();
        values.put(LanguageTableColumns[1], locale);
        // The update has no WHERE clause, so it rewrites Locale in every row. An insert happens
        // only when no row exists, so a table starting with at most one row keeps exactly one.
        if(database.update(LanguageTable, values, null, null) == 0) {
            database.insert(LanguageTable, null, values);
        }
    }

    /**
     * Looks the name up in sqlite_master, which lists tables, indexes, views and triggers alike,
     * so any object of that name gives true. The name is bound as an argument, so quotes in it
     * need no escaping.
     */
    public boolean isHaveTable(String table) {
        String[] tableColumn = {"name"};
        String[] selectionArgs = { table };
        Cursor cursor = database.query("sqlite_master", tableColumn, "name = ?", selectionArgs,
                null, null, null);
        boolean isHave = cursor.moveToFirst();
        cursor.close();
        return isHave;
    }

    /**
     * Puts the file in a subfolder of the app's databases folder, found as the parent of the
     * default path of workDatabaseName. Nothing is created on disk here; copyDataBase creates a
     * missing folder later.
     */
    public static File createDatabasePath(Context context, String directory, String databaseName) {
        File workPathFile = context.getDatabasePath(workDatabaseName).getParentFile();

        // With an empty directory, java.io.File resolves to the parent itself, so
        // getImportInstance yields databases/Import.db. With directory abc, the work file becomes
        // databases/abc/User.db.
        File destDir = new File(workPathFile, directory);
        return new File(destDir, databaseName);
    }

    /**
     * Copies a file byte for byte in 1 KB chunks, overwriting the destination. IOExceptions are
     * printed and not rethrown, so the caller gets no failure signal and must inspect the
     * destination if the result matters.
     */
    public static void copyDatabase(File dbFile, File destination) {
        try {
            InputStream myInput = new FileInputStream(dbFile);

            // When the destination folder is not writable, nothing is written and the method
            // returns quietly; the source stream was still opened and is closed below.
            if(destination.getParentFile().canWrite()) {
                OutputStream myOutput = new FileOutputStream(destination, false);

                byte[] buffer = new byte[1024];
                int length;
                // Stops when read returns -1 at end of file. Each chunk is written with its actual
                // length, so a short final read is not padded.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
            }

            myInput.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The subfolder comes from the default SharedPreferences key user.directory; when it is unset,
     * the empty default puts User.db directly in the databases folder. The file is not opened
     * here; the caller must call open().
     */
    public static UserDatabase getWorkInstance(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String directory = preferences.getString("user.directory", "");
        File dbFile = UserDatabase.createDatabasePath(context, directory, UserDatabase.workDatabaseName);
        return new UserDatabase(context, dbFile.getPath());
    }

    /**
     * Always targets databases/Import.db, ignoring user.directory; like the other factory, it only
     * builds the object.
     */
    public static UserDatabase getImportInstance(Context context) {
        File dbFile = UserDatabase.createDatabasePath(context, "", UserDatabase.importDatabaseName);
        return new UserDatabase(context, dbFile.getPath());
    }

    public static void mergeDatabase(File currentDbFile, File tempDbFile, Context context) {
    }

    /**
     * Static nested helper, so it cannot reach the outer instance. Migration steps work only on
     * the db handle passed in, plus the Context and file path kept here.
     */
    public static class MainDBHelper extends SQLiteOpenHelper {

        /**
         * Tag for the single log line written at the end of onUpgrade.
         */
        final String LOG_TAG = "myLogs";
        /**
         * Full path given to the constructor; updateTo31 compares its file-name part with
         * workDatabaseName.
         */
        private String name;
        private final Context context;

        public MainDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
            super(context, name, factory, version);

            this.name = name;
            this.context = context;
        }

        /**
         * Adds nothing. SQLiteOpenHelper calls this only for a file with stored version 0, and
         * open() supplies new files by copying the asset instead.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }
        /**
         * Runs on every open, after any upgrade. With write-ahead logging off, committed data
         * stays in the main file instead of a separate -wal file, and the main file is what the
         * byte copy in copyDatabase reads.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            db.disableWriteAheadLogging();
        }

        /**
         * SQLiteOpenHelper calls this inside one transaction together with storing the new
         * version. An exception in any step therefore rolls back all steps and leaves the old
         * version, and the next open retries from the same point.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            if(newVersion > oldVersion) {
                // Step i migrates version i to i+1. A file at 30 opened with VERSION 43 runs the
                // branches for 30 through 42, that is updateTo31 up to updateTo43, in that order.
                // There is no branch for 8, so the step from 8 to 9 changes nothing.
                for (int i = oldVersion; i < newVersion; i++) {
                    // Each branch assumes the file is exactly at version i. A CREATE TABLE for an
                    // existing table, or an ALTER for an existing column, throws and aborts the
                    // whole upgrade.
                    if (i == 1) {
                        db.execSQL("CREATE TABLE Sport " +
                                " (" +
                                " _id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                " Name  TEXT, " +
                                " Calorie DOUBLE, " +
                                " NameSearch TEXT " +
                                " );");

                    } else if (i == 2) {
                        db.execSQL("CREATE TABLE Eatings " +
                                " (" +
                                " _id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                " Name  TEXT, " +
                                " Number INTEGER, " +
                                " Date DATE " +
                                " );");
                    } else if (i == 3) {
                        // Version 3 to 4: creates Measurement and seeds one row per entry of
                        // MeasurementNames. Colour and value are taken at the same index from the
                        // other two arrays, which must be at least as long.
                        db.execSQL("CREATE TABLE Measurement (" +
                                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " Name TEXT(50)," +
                                " Used BOOLEAN," +
                                " Color TEXT(50)," +
                                " Value FLOAT" +
                                ");");
                        String[] names = context.getResources().getStringArray(R.array.MeasurementNames);
                        String[] colors = context.getResources().getStringArray(R.array.MeasurementColors);
                        String[] values = context.getResources().getStringArray(R.array.MeasurementValues);
                        for (int j = 0; j < names.length; j++) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("Name", names[j]);
                            // Every seeded measurement starts unused. Value is inserted as the
                            // resource string and converted by the FLOAT column's affinity.
                            contentValues.put("Used", false);
                            contentValues.put("Color", colors[j]);
                            contentValues.put("Value", values[j]);
                            db.insert("Measurement", null, contentValues);
                        }
                    } else if (i == 4) {
                        // Version 4 to 5: recent and favourite product tables. Each row stores
                        // nutrient values next to a ProductId and a DatabaseName; step 25 later
                        // rewrites those DatabaseName values.
                        db.execSQL("CREATE TABLE LastProduct ( " +
                                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " Date DATE," +
                                " Name TEXT(100), " +
                                " Protein FLOAT," +
                                " Fat FLOAT," +
                                " Uglevod FLOAT," +
                                " Calorie FLOAT," +
                                " ProductId INTEGER," +
                                " DatabaseName TEXT(50)" +
                                ");");
                        db.execSQL("CREATE TABLE FavoriteProduct ( " +
                                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " Name TEXT(100), " +
                                " Protein FLOAT," +
                                " Fat FLOAT," +
                                " Uglevod FLOAT," +
                                " Calorie FLOAT," +
                                " ProductId INTEGER," +
                                " DatabaseName TEXT(50)" +
                                ");");
                    } else if (i == 5) {
                        // Version 5 to 6: square brackets are SQLite identifier quotes. New rows
                        // without explicit values get Efficiency 25, Length 50, Weight 0 and
                        // SportType 0.
                        db.execSQL("CREATE TABLE [LastSport] ( " +
                                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " [Date] DATE," +
                                " [Name] TEXT(100), " +
                                " [Calorie] FLOAT," +
                                " [Efficiency] INTEGER DEFAULT 25," +
                                " [Length] INTEGER DEFAULT 50," +
                                " [Weight] INTEGER DEFAULT 0," +
                                " [SportId] INTEGER," +
                                " [SportType] INTEGER DEFAULT 0," +
                                " [DatabaseName] TEXT(50)" +
                                ");");
                        db.execSQL("CREATE TABLE [FavoriteSport] ( " +
                                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " [Name] TEXT(100), " +
                                " [Calorie] FLOAT," +
                                " [Efficiency] INTEGER DEFAULT 25," +
                                " [Length] INTEGER DEFAULT 50," +
                                " [Weight] INTEGER DEFAULT 0," +
                                " [SportId] INTEGER," +
                                " [SportType] INTEGER DEFAULT 0," +
                                " [DatabaseName] TEXT(50)" +
                                ");");
                    } else if (i == 6) {
                        // Version 6 to 7: Language is created only when sqlite_master has no
                        // object of that name, so a file that already has it passes this step
                        // unchanged.
                        String[] columns = { "name" };
                        String[] selectionArgs = { LanguageTable };
                        Cursor cursor = db.query("sqlite_master", columns, "name = ?",
                                selectionArgs, null, null, null);
                        if(!cursor.moveToFirst()) {
                            db.execSQL("CREATE TABLE [" + LanguageTable + "] ( " +
                                    " [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    " [Locale] TEXT(20)" +
                                    ");");
                        }
                        cursor.close();
                    } else if (i == 7) {
                        // Version 7 to 8: tables for product removals and edits, keyed by
                        // ProductId plus DatabaseName.
                        db.execSQL("CREATE TABLE [DeletedProduct] ( " +
                                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " [NameSearch] TEXT," +
                                " [ProductId] INTEGER," +
                                " [DatabaseName] TEXT(50)" +
                                ");");
                        db.execSQL("CREATE TABLE [EditedProduct] ( " +
                                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " [Name] TEXT," +
                                " [Protein] FLOAT," +
                                " [Fat] FLOAT," +
                                " [Uglevod] FLOAT," +
                                " [Calorie] FLOAT," +
                                " [NameSearch] TEXT," +
                                " [ProductId] INTEGER," +
                                " [DatabaseName] TEXT(50)" +
                                ");");
                    } else if (i == 9) {
                        // Version 9 to 10: any existing Portion table is dropped together with its
                        // rows, then recreated with the new columns.
                        String[] columns = { "name" };
                        String[] selectionArgs = { "Portion" };
                        Cursor cursor = db.query("sqlite_master", columns, "name = ?",
                                selectionArgs, null, null, null);
                        if(cursor.moveToFirst()) {
                            db.execSQL("DROP TABLE Portion;");
                        }
                        cursor.close();
                        db.execSQL(" CREATE TABLE [Portion] ( " +
                                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " [Name] TEXT(100)," +
                                " [Weight] INTEGER," +
                                " [ProductId] INTEGER," +
                                " [DatabaseName] TEXT(50)" +
                                "); ");
                    } else if (i == 10) {
                        db.execSQL(" CREATE TABLE [Changes]( " +
                                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " [Date] DATE," +
                                " [OldestDate] DATE" +
                                "); ");
                    } else if (i == 11) {
                        // Version 11 to 12: deletes Diary rows whose Uglevod, Weight and Calorie
                        // all equal 1.
                        db.delete("Diary", "Uglevod = ? AND Weight = ? AND Calorie = ?",
                                new String[] { "1", "1", "1" });
                    } else if (i == 12) {
                        // Versions 12 to 15 only add new tables, one per step: Rating, then
                        // Notification, then CopyPaste.
                        db.execSQL(" CREATE TABLE [Rating]( " +
                                "    [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "    [Category] TEXT(20), " +
                                "    [Rating] INTEGER, " +
                                "    [ItemId] INTEGER, " +
                                "    [DatabaseName] TEXT(20)" +
                                "); ");
                    } else if (i == 13) {
                        db.execSQL(" CREATE TABLE [Notification](" +
                                "   [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "    [Text] TEXT(100), " +
                                "    [StartTime] INTEGER, " +
                                "    [Enabled] BOOLEAN" +
                                "); ");
                    } else if (i == 14) {
                        db.execSQL(" CREATE TABLE [CopyPaste] ( " +
                                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " [groupId] INTEGER," +
                                " [priemPishy] TEXT(100)," +
                                " [name] TEXT(100)," +
                                " [protein] FLOAT," +
                                " [fat] FLOAT," +
                                " [carboh] FLOAT," +
                                " [weight] INTEGER," +
                                " [calorie] FLOAT" +
                                "); ");
                    } else if (i == 15) {
                        // Version 15 to 16: loads every Measurement row and every Diary row of the
                        // sport category. Sport entries whose name equals a measurement name are
                        // renamed to the sportNameChange string, with one update per row by _id.
                        Context context = this.context;
                        String table = "Measurement";
                        String[] columns = {"_id", "Name", "Used", "Color", "Value"};
                        ArrayList<Measurement> measurementList = new ArrayList<>();
                        Cursor cursor = db.query(table, columns, null, null, null, null, null);
                        if (cursor.moveToFirst()) {
                            // The loop runs getCount times and advances the cursor at its end, so
                            // each row is read once after moveToFirst.
                            for (int j = 0; j < cursor.getCount(); j++) {
                                Measurement measurement = new Measurement();
                                int id = cursor.getInt(cursor.getColumnIndexOrThrow(columns[0]));
                                String name = cursor.getString(cursor.getColumnIndexOrThrow(columns[1]));
                                boolean used = cursor.getInt(cursor.getColumnIndexOrThrow(columns[2])) > 0;
                                String color = cursor.getString(cursor.getColumnIndexOrThrow(columns[3]));
                                float value = cursor.getFloat(cursor.getColumnIndexOrThrow(columns[4]));
                                measurement.setId(id);
                                measurement.setName(name);
                                measurement.setUsed(used);
                                measurement.setColor(color);
                                measurement.setValue(value);
                                measurementList.add(measurement);
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();

                        // The category is matched against the CategorySport string as resolved for
                        // the current configuration, so only rows written under that exact text
                        // are touched.
                        String currCategory = context.getString(R.string.CategorySport);
                        String[] itemsColumn = new String[] { "_id", "Date", "Priem_pishy", "Food_name",
                                "Protein", "Fat", "Uglevod", "Weight", "Calorie" };
                        String[] itemsSelectionArgs = new String[]{ currCategory };
                        ArrayList<Diary> items = new ArrayList<>();
                        Cursor cursor1 = db.query("Diary", itemsColumn,
                                "Priem_pishy = ?", itemsSelectionArgs, null, null, "Date");
                        if (cursor1.moveToFirst()) {
                            for (int j = 0; j < cursor1.getCount(); j++) {
                                Diary diary = new Diary();
                                int id = cursor1.getInt(cursor1.getColumnIndexOrThrow("_id"));
                                String date = cursor1.getString(cursor1.getColumnIndexOrThrow("Date"));
                                String eating = cursor1.getString(cursor1.getColumnIndexOrThrow("Priem_pishy"));
                                String foodName = cursor1.getString(cursor1.getColumnIndexOrThrow("Food_name"));
                                float protein = cursor1.getFloat(cursor1.getColumnIndexOrThrow("Protein"));
                                float fat = cursor1.getFloat(cursor1.getColumnIndexOrThrow("Fat"));
                                float uglevod = cursor1.getFloat(cursor1.getColumnIndexOrThrow("Uglevod"));
                                int weight = cursor1.getInt(cursor1.getColumnIndexOrThrow("Weight"));
                                float calorie = cursor1.getFloat(cursor1.getColumnIndexOrThrow("Calorie"));
                                diary.setId(id);
                                diary.setDate(date);
                                diary.setEating(eating);
                                diary.setName(foodName);
                                diary.setProtein(protein);
                                diary.setFat(fat);
                                diary.setUglevod(uglevod);
                                diary.setWeight(weight);
                                diary.setCalorie(calorie);
                                items.add(diary);
                                cursor1.moveToNext();
                            }
                        }
                        cursor1.close();
                        //записи нагрузки с названиями замеров тела переименовываем
                        String stringName = context.getString(R.string.sportNameChange);
                        // The inner break stops at the first matching measurement, so each diary
                        // row is updated at most once.
                        for (int j = 0; j < items.size(); j++) {
                            Diary diary = items.get(j);
                            for (int l = 0; l < measurementList.size(); l++) {
                                Measurement measurement = measurementList.get(l);
                                if (diary.getName().equals(measurement.getName())) {
                                    diary.setName(stringName);
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("Food_name", diary.getName());
                                    db.update("Diary", contentValues, "_id = ?", new String[] {Integer.toString(diary.getId())});
                                    break;
                                }
                            }
                        }
                    } else if (i == 16) {
                        // Version 16 to 17: key/value settings table. Type holds the value's type
                        // name as text, such as Integer or Float in later steps.
                        db.execSQL(" CREATE TABLE [Preferences] ( " +
                                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " [Name] TEXT(50)," +
                                " [Type] TEXT(10)," +
                                " [Value] TEXT" +
                                "); ");
                    } else if (i == 17) {
                        //переносим профиль в настройки и удаляем строки категории профиль

                        PreferencesTableLegacy table = new PreferencesTableLegacy(db);
                        // Version 17 to 18: moves each profile setting from legacy Diary profile
                        // lines into Preferences, then deletes that line. A lookup with an id
                        // above 0 counts as found; otherwise the listed default is stored. Text
                        // settings are read from the name field, whole numbers from the weight
                        // field, and decimals from the calorie field.
                        DiaryTableLegacy diaryTable = new DiaryTableLegacy(db, context);
                        // The default gender is the first entry of the genders array.
                        String gender = context.getResources().getStringArray(R.array.genders)[0];
                        Diary catalog = diaryTable.getProfileCategory("pol");
                        if (catalog.getId() > 0) {
                            gender = catalog.getName();
                        }
                        table.putString("pol", gender);
                        diaryTable.deleteProfileLine("pol");

                        int caloryNeed = 1400;
                        catalog = diaryTable.getProfileCategory("caloryNeed");
                        if (catalog.getId() > 0) {
                            caloryNeed = catalog.getWeight();
                        }
                        table.putInt("caloryNeed", caloryNeed);
                        diaryTable.deleteProfileLine("caloryNeed");

                        // The three default percentages, 20, 30 and 50, add up to 100.
                        float proteinPercent = 20.0f;
                        catalog = diaryTable.getProfileCategory("protein.percent");
                        if (catalog.getId() > 0) {
                            proteinPercent = catalog.getCalorie();
                        }
                        table.putFloat("protein.percent", proteinPercent);
                        diaryTable.deleteProfileLine("protein.percent");

                        float fatPercent = 30.0f;
                        catalog = diaryTable.getProfileCategory("fat.percent");
                        if (catalog.getId() > 0) {
                            fatPercent = catalog.getCalorie();
                        }
                        table.putFloat("fat.percent", fatPercent);
                        diaryTable.deleteProfileLine("fat.percent");

                        float uglevodPercent = 50.0f;
                        catalog = diaryTable.getProfileCategory("uglevod.percent");
                        if (catalog.getId() > 0) {
                            uglevodPercent = catalog.getCalorie();
                        }
                        table.putFloat("uglevod.percent", uglevodPercent);
                        diaryTable.deleteProfileLine("uglevod.percent");

                        int delta = 0;
                        catalog = diaryTable.getProfileCategory("delta");
                        if (catalog.getId() > 0) {
                            delta = catalog.getWeight();
                        }
                        table.putInt("delta", delta);
                        diaryTable.deleteProfileLine("delta");

                        String birthdate = "01.01.2000";
                        catalog = diaryTable.getProfileCategory("birthdate");
                        if (catalog.getId() > 0) {
                            birthdate = catalog.getName();
                        }
                        table.putString("birthdate", birthdate);
                        diaryTable.deleteProfileLine("birthdate");

                        int height = 170;
                        catalog = diaryTable.getProfileCategory("heightInt");
                        if (catalog.getId() > 0) {
                            height = catalog.getWeight();
                        }
                        table.putInt("heightInt", height);
                        diaryTable.deleteProfileLine("heightInt");

                        float weight = 67.8f;
                        catalog = diaryTable.getProfileCategory("weightFloat");
                        if (catalog.getId() > 0) {
                            weight = catalog.getCalorie();
                        }
                        table.putFloat("weightFloat", weight);
                        diaryTable.deleteProfileLine("weightFloat");

                        // The meal list is stored as text, empty when no line exists; updateTo31
                        // may later read and split it.
                        String eatings = "";
                        catalog = diaryTable.getProfileCategory("eatingsList");
                        if (catalog.getId() > 0) {
                            eatings = catalog.getName();
                        }
                        table.putString("eatingsList", eatings);
                        diaryTable.deleteProfileLine("eatingsList");
                    } else if (i == 18) {
                        // Version 18 to 19: adds Barcode to two tables. Existing rows get NULL,
                        // which step 19 replaces.
                        db.execSQL("ALTER TABLE EditedProduct ADD [Barcode] TEXT(50);");
                        db.execSQL("ALTER TABLE Product ADD [Barcode] TEXT(50);");
                    } else if (i == 19) {
                        // Version 19 to 20: sets Barcode to an empty string on every row with a
                        // positive _id, so readers get '' instead of NULL.
                        db.execSQL("UPDATE EditedProduct " +
                                "SET Barcode = '' " +
                                "WHERE _id > 0;");
                        db.execSQL("UPDATE Product " +
                                "SET Barcode = '' " +
                                "WHERE _id > 0;");
                    } else if (i == 20) {
                        // Version 20 to 21: creates CloudProduct with no primary key.
                        db.execSQL(" CREATE TABLE [CloudProduct] (\n" +
                                "  [_id] INTEGER, \n" +
                                "  [Name] TEXT, \n" +
                                "  [Protein] DOUBLE, \n" +
                                "  [Fat] DOUBLE, \n" +
                                "  [Uglevod] DOUBLE, \n" +
                                "  [Calorie] DOUBLE, \n" +
                                "  [NameSearch] TEXT, \n" +
                                "  [Barcode] TEXT(50), \n" +
                                "  [Locale] TEXT(20)" +
                                "); ");
                    } else if (i == 21) {
                        // Version 21 to 22: drops CloudProduct with its rows and recreates the
                        // same layout. DROP TABLE throws if the table is missing, aborting the
                        // whole upgrade.
                        db.execSQL("DROP TABLE CloudProduct;");
                        db.execSQL(" CREATE TABLE [CloudProduct] (\n" +
                                "  [_id] INTEGER, \n" +
                                "  [Name] TEXT, \n" +
                                "  [Protein] DOUBLE, \n" +
                                "  [Fat] DOUBLE, \n" +
                                "  [Uglevod] DOUBLE, \n" +
                                "  [Calorie] DOUBLE, \n" +
                                "  [NameSearch] TEXT, \n" +
                                "  [Barcode] TEXT(50), \n" +
                                "  [Locale] TEXT(20)" +
                                "); ");
                    } else if (i == 22) {
                        // Version 22 to 23: recreated again, now with an AUTOINCREMENT _id; any
                        // rows stored since step 20 are lost.
                        db.execSQL("DROP TABLE CloudProduct;");
                        db.execSQL(" CREATE TABLE [CloudProduct] (\n" +
                                "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                                "  [Name] TEXT, \n" +
                                "  [Protein] DOUBLE, \n" +
                                "  [Fat] DOUBLE, \n" +
                                "  [Uglevod] DOUBLE, \n" +
                                "  [Calorie] DOUBLE, \n" +
                                "  [NameSearch] TEXT, \n" +
                                "  [Barcode] TEXT(50), \n" +
                                "  [Locale] TEXT(20)" +
                                "); ");
                    } else if (i == 23) {
                        // Version 23 to 24: adds Barcode to the two product list tables, then
                        // blanks it, as steps 18 and 19 did for other tables.
                        db.execSQL("ALTER TABLE LastProduct ADD [Barcode] TEXT(50);");
                        db.execSQL("UPDATE LastProduct " +
                                "SET Barcode = '' " +
                                "WHERE _id > 0;");
                        db.execSQL("ALTER TABLE FavoriteProduct ADD [Barcode] TEXT(50);");
                        db.execSQL("UPDATE FavoriteProduct " +
                                "SET Barcode = '' " +
                                "WHERE _id > 0;");
                    } else if (i == 24) {
                        // Version 24 to 25: adds two text columns on CloudProduct, both blanked
                        // for existing rows.
                        db.execSQL("ALTER TABLE CloudProduct ADD [Document] TEXT(50);");
                        db.execSQL("ALTER TABLE CloudProduct ADD [DatabaseName] TEXT(50);");
                        db.execSQL("UPDATE CloudProduct " +
                                "SET Document = '' " +
                                "WHERE _id > 0;");
                        db.execSQL("UPDATE CloudProduct " +
                                "SET DatabaseName = '' " +
                                "WHERE _id > 0;");
                    } else if (i == 25) {
                        // Version 25 to 26: rewrites stored file names in seven tables through the
                        // current wrappers. Each of the four Info names maps to a Main name, and
                        // Info_ru.db maps to Main.db with no suffix.
                        LastProductTable table = new LastProductTable(db);
                        table.changeDatabaseName("Info_ru.db", "Main.db");
                        table.changeDatabaseName("Info_en.db", "Main_en.db");
                        table.changeDatabaseName("Info_uk.db", "Main_uk.db");
                        table.changeDatabaseName("Info_pl.db", "Main_pl.db");
                        DeletedProductTable deletedProductTable = new DeletedProductTable(db);
                        deletedProductTable.changeDatabaseName("Info_ru.db", "Main.db");
                        deletedProductTable.changeDatabaseName("Info_en.db", "Main_en.db");
                        deletedProductTable.changeDatabaseName("Info_uk.db", "Main_uk.db");
                        deletedProductTable.changeDatabaseName("Info_pl.db", "Main_pl.db");
                        FavoriteProductTable favoriteProductTable = new FavoriteProductTable(db);
                        favoriteProductTable.changeProductDatabaseName("Info_ru.db", "Main.db");
                        favoriteProductTable.changeProductDatabaseName("Info_en.db", "Main_en.db");
                        favoriteProductTable.changeProductDatabaseName("Info_uk.db", "Main_uk.db");
                        favoriteProductTable.changeProductDatabaseName("Info_pl.db", "Main_pl.db");
                        EditedProductTable editedProductTable = new EditedProductTable(db);
                        editedProductTable.changeProductDatabaseName("Info_ru.db", "Main.db");
                        editedProductTable.changeProductDatabaseName("Info_en.db", "Main_en.db");
                        editedProductTable.changeProductDatabaseName("Info_uk.db", "Main_uk.db");
                        editedProductTable.changeProductDatabaseName("Info_pl.db", "Main_pl.db");
                        RatingTable ratingTable = new RatingTable(db);
                        ratingTable.changeDatabaseName("Info_ru.db", "Main.db");
                        ratingTable.changeDatabaseName("Info_en.db", "Main_en.db");
                        ratingTable.changeDatabaseName("Info_uk.db", "Main_uk.db");
                        ratingTable.changeDatabaseName("Info_pl.db", "Main_pl.db");
                        FavoriteSportTable favoriteSportTable = new FavoriteSportTable(db);
                        favoriteSportTable.changeSportDatabaseName("Info_ru.db", "Main.db");
                        favoriteSportTable.changeSportDatabaseName("Info_en.db", "Main_en.db");
                        favoriteSportTable.changeSportDatabaseName("Info_uk.db", "Main_uk.db");
                        favoriteSportTable.changeSportDatabaseName("Info_pl.db", "Main_pl.db");
                        LastSportTable lastSportTable = new LastSportTable(db);
                        lastSportTable.changeSportDatabaseName("Info_ru.db", "Main.db");
                        lastSportTable.changeSportDatabaseName("Info_en.db", "Main_en.db");
                        lastSportTable.changeSportDatabaseName("Info_uk.db", "Main_uk.db");
                        lastSportTable.changeSportDatabaseName("Info_pl.db", "Main_pl.db");
                        PortionTable portionTable = new PortionTable(db);
                        portionTable.changePortionDatabaseName("Info_ru.db", "Main.db");
                        portionTable.changePortionDatabaseName("Info_en.db", "Main_en.db");
                        portionTable.changePortionDatabaseName("Info_uk.db", "Main_uk.db");
                        portionTable.changePortionDatabaseName("Info_pl.db", "Main_pl.db");
                    } else if (i == 26) {
                        // Version 26 to 27: each legacy wrapper reads all its rows and writes each
                        // one back through its own update, insert or updateOrInsert method.
                        // Whatever those methods compute is therefore stored again for every row.
                        SportTableLegacy table = new SportTableLegacy(db);
                        ArrayList<SportStopwatch> list = new ArrayList(table.getAllSport());
                        for (int j = 0; j < list.size(); j++) {
                            SportStopwatch item = list.get(j);
                            table.updateSport(item);
                        }

                        EditedProductTableLegacy editedProductTable = new EditedProductTableLegacy(db);
                        ArrayList<Product> editedList = new ArrayList<>(editedProductTable.getAll());
                        for (int j = 0; j < editedList.size(); j++) {
                            Product item = editedList.get(j);
                            editedProductTable.insert(item);
                        }

                        CloudProductTableLegacy cloudProductTable = new CloudProductTableLegacy(db);
                        ArrayList<Product> cloudProductList = new ArrayList<>(cloudProductTable.getAllProducts());
                        for (int j = 0; j < cloudProductList.size(); j++) {
                            Product item = cloudProductList.get(j);
                            cloudProductTable.insert(item);
                        }

                        DeletedProductTableLegacy deletedProductTable = new DeletedProductTableLegacy(db);
                        ArrayList<Product> deletedProductList = new ArrayList<>(deletedProductTable.getAll());
                        for (int j = 0; j < deletedProductList.size(); j++) {
                            Product item = deletedProductList.get(j);
                            deletedProductTable.updateOrInsert(item);
                        }

                        ProductTableLegacy productTable = new ProductTableLegacy(db);
                        ArrayList<Product> productList = new ArrayList<>(productTable.getAllProducts());
                        for (int j = 0; j < productList.size(); j++) {
                            Product item = productList.get(j);
                            productTable.update(item);
                        }
                    } else if (i == 27) {
                        // Version 27 to 28: Norm is dropped if present and recreated empty.
                        if (isTableExists(db, "Norm")) {
                            db.execSQL("DROP TABLE Norm;");
                        }
                        db.execSQL(" CREATE TABLE [Norm] ( " +
                                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " [Name] TEXT(20)," +
                                " [Calorie] INTEGER," +
                                " [Protein] FLOAT," +
                                " [Fat] FLOAT," +
                                " [Uglevod] FLOAT," +
                                " [Color] INTEGER" +
                                "); ");
                    } else if (i == 28) {
                        // Version 28 to 29: for rows of the literal category name in the WHERE
                        // clause, resets Protein, Fat and Uglevod to 0, but only where all three
                        // are 1.
                        db.execSQL(" UPDATE Diary SET Protein = 0, Fat = 0, Uglevod = 0 WHERE Priem_pishy = 'Физическая нагрузка' AND Protein = 1 AND Fat = 1 AND Uglevod = 1 ;");
                    } else if (i == 29) {
                        // Version 29 to 30: reads the weightFloat preference (67.8 when absent)
                        // and writes it into Uglevod for rows of that category whose Uglevod is 0.
                        final String table = "Preferences";
                        final String[] name = { "weightFloat", "Float" };
                        float result = 67.8f;
                        Cursor query = db.rawQuery("SELECT * FROM " + table + " WHERE Name = '" + name[0] + "' AND Type = '" + name[1] + "';", null);
                        if (query.moveToFirst()) {
                            result = query.getFloat(query.getColumnIndexOrThrow("Value"));
                        }
                        query.close();

                        // Locale.ROOT plus an explicit '.' keep the number a valid SQL literal.
                        // With pattern 0.0, 70 becomes 70.0 and 67.8 stays 67.8. The local dec6
                        // here is separate from the outer field.
                        DecimalFormatSymbols bd = new DecimalFormatSymbols(Locale.ROOT);
                        bd.setDecimalSeparator('.');
                        DecimalFormat dec6 = new DecimalFormat("0.0", bd);
                        String str = dec6.format(result);
                        db.execSQL(" UPDATE Diary SET Uglevod = " + str + " WHERE Priem_pishy = 'Физическая нагрузка' AND Uglevod = 0 ;");
                    } else if (i == 30) {
                        // From version 30 on, each step is its own method, named after the version
                        // it reaches.
                        updateTo31(db);
                    } else if (i == 31) {
                        updateTo32(db);
                    } else if (i == 32) {
                        updateTo33(db);
                    } else if (i == 33) {
                        updateTo34(db);
                    } else if (i == 34) {
                        updateTo35(db);
                    } else if (i == 35) {
                        updateTo36(db);
                    } else if (i == 36) {
                        updateTo37(db);
                    } else if (i == 37) {
                        updateTo38(db);
                    } else if (i == 38) {
                        updateTo39(db);
                    } else if (i == 39) {
                        updateTo40(db);
                    } else if (i == 40) {
                        updateTo41(db);
                    } else if (i == 41) {
                        updateTo42(db);
                    } else if (i == 42) {
                        updateTo43(db);
                    }
                }
            }
            Log.v(LOG_TAG, "OnUpgrade loaded");
        }

        /**
         * The asset is copied to the path this helper was built with, overwriting any existing
         * file. mkdirs creates a missing subfolder; its result is ignored because it is false when
         * the folder already exists. On an IOException the partial file is deleted and the open
         * fails, so the next open copies the asset again.
         */
        public void copyDataBase() {
            // getDatabaseName returns the name passed to the constructor, here the full path, so
            // the copy lands where the helper will open it.
            File database = context.getDatabasePath(this.getDatabaseName());
            try (InputStream myInput = context.getAssets().open(UserDatabase.workDatabaseName)) {

                boolean create = database.getParentFile().mkdirs();

                // Открываем пустую базу данных
                try (OutputStream myOutput = new FileOutputStream(database, false)) {

                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }

                    myOutput.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                database.delete();
                throw new IllegalStateException("User database could not be copied from assets", e);
            }
        }

        /**
         * Same check as the outer isHaveTable, but on the handle passed to onUpgrade, since this
         * static class has no outer instance to call.
         */
        private boolean isTableExists(SQLiteDatabase db, String tableName)
        {
            String[] columns = { "name" };
            String[] selectionArgs = { tableName };
            Cursor cursor = db.query("sqlite_master", columns, "name = ?",
                    selectionArgs, null, null, null);
            boolean isHave = cursor.moveToFirst();
            cursor.close();

            return isHave;
        }

        /**
         * Creates Meals and fills it from the old meal list. That list is read from
         * SharedPreferences for the work file and from the Preferences table for any other file,
         * then matched against the default meals.
         */
        private void updateTo31(SQLiteDatabase db) {
            db.execSQL(" CREATE TABLE [Meals]( " +
                    "   [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "   [Name] TEXT(30), " +
                    "   [Alias] TEXT(30), " +
                    "   [Locale] TEXT(30), " +
                    "   [Position] INTEGER" +
                    "); ");

            //вставляем и удаляем запись с _id 10, чтобы счетчик _id продолжился после 10
            ContentValues contentValues = new ContentValues();
            // AUTOINCREMENT keeps the highest _id in sqlite_sequence even after the delete below,
            // so later rows without an explicit _id get 11 or more. Rows inserted here with
            // explicit ids are not affected.
            contentValues.put("_id", Integer.toString(10));
            contentValues.put("Name", "");
            contentValues.put("Alias", "");
            contentValues.put("Locale", "");
            contentValues.put("Position", 0);
            db.insert("Meals", null, contentValues);

            db.delete("Meals", null, null);

            // MealsTable.generateInner reads defaults through the helper's Context field. From the
            // local declared further down onward, the name context means the parsed meal list
            // instead.
            ArrayList<Meal> defaultList = new ArrayList<>(MealsTable.generateInner(context));
            //конвертируем список приемов пищи из настроек
            String eatingList = "";
            // Compares only the file-name part of the helper's path, so User.db in any subfolder
            // counts as the work file.
            if (new File(name).getName().equals(UserDatabase.workDatabaseName)) {
                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
                eatingList = shared.getString("eatingsList", "");
            }
            else {
                final String table = "Preferences";
                final String[] name = { "eatingsList", "String" };
                Cursor query = db.rawQuery("SELECT * FROM " + table + " WHERE Name = '" + name[0] + "' AND Type = '" + name[1] + "';", null);
                if (query.moveToFirst()) {
                    eatingList = query.getString(query.getColumnIndexOrThrow("Value"));
                }
                query.close();
            }
            // Entries are separated by #!#, and each holds a name and an index separated by #%#.
            // MAX_MEALS limits which indexes are matched against defaults.
            final String splitter = "#!#";
            final String splitterId = "#%#";
            final int MAX_MEALS = 5;
            // Example: A#%#0#!#B#%#3 splits into A#%#0 and B#%#3, giving meal A with id 0 at
            // position 0 and meal B with id 3 at position 1. An empty string yields one empty
            // entry, which is skipped, so no meals are inserted.
            String[] newStringList = eatingList.split(splitter);
            ArrayList<Meal> context = new ArrayList<>();
            for (int i = 0; i < newStringList.length; i++) {
                String z = newStringList[i];
                // Entries without #%#, or whose split does not give exactly two parts, are
                // dropped. They still use up a position index, so positions can have gaps.
                if (!z.isEmpty() && z.contains(splitterId)) {
                    String[] temp = z.split(splitterId);
                    if (temp.length == 2) {
                        Meal meal = new Meal();
                        meal.setName(temp[0]);
                        // A non-numeric id part throws NumberFormatException, which aborts the
                        // whole upgrade.
                        meal.setId(Integer.valueOf(temp[1]));
                        meal.setPosition(i);
                        context.add(meal);
                    }
                }
            }
            //проверить id на соответствие и локаль, поставить локаль и убрать соответствие
            for (Meal meal: context) {
                // Stored ids below 5 are shifted by one to match the default meal ids (stored 0
                // becomes default id 1) and take that default's name and locale name. Ids 5 and
                // above keep the stored name and id.
                if (meal.getId() < MAX_MEALS) {
                    int id = meal.getId() + 1;
                    for (Meal defaultMeal: defaultList) {
                        if (id == defaultMeal.getId()) {
                            // The inner loop has no break, so if several defaults share that id,
                            // the last one wins.
                            meal.setId(defaultMeal.getId());
                            meal.setName(defaultMeal.getName());
                            meal.setLocaleName(defaultMeal.getLocaleName());
                        }
                    }
                }
            }
            //вставляем приемы пищи в базу
            for (Meal meal: context) {
                // Rows are inserted with their own _id. A shifted 4 becomes 5 and can meet a
                // stored 5; SQLiteDatabase.insert reports such a clash by returning -1 rather than
                // throwing, so that meal is not stored.
                ContentValues cv = new ContentValues();
                cv.put("_id", Integer.toString(meal.getId()));
                cv.put("Name", meal.getName());
                cv.put("Alias", meal.getAliasName());
                cv.put("Locale", meal.getLocaleName());
                cv.put("Position", Integer.toString(meal.getPosition()));
                db.insert("Meals", null, cv);
            }
        }

        /**
         * Renames old diary categories that carried a #%# index to the names of the default meals,
         * working inside its own transaction.
         */
        private void updateTo32(SQLiteDatabase db) {
            final String splitterId = "#%#";
            ArrayList<Meal> defaultList = new ArrayList<>();
            String[] names = context.getResources().getStringArray(R.array.mealNames);
            int[] ids = context.getResources().getIntArray(R.array.mealIds);
            String[] aliases = context.getResources().getStringArray(R.array.Eatings);
            // Builds the defaults by position from three arrays; mealNames and mealIds must be at
            // least as long as Eatings, or this throws.
            for (int i = 0; i < aliases.length; i++) {
                Meal meal = new Meal();
                meal.setId(ids[i]);
                meal.setName(names[i]);
                meal.setLocaleName(aliases[i]);
                meal.setPosition(i);
                defaultList.add(meal);
            }

            // This transaction nests inside the one SQLiteOpenHelper opened for onUpgrade, so its
            // changes are committed only when the outer upgrade finishes.
            DiaryTableLegacy diaryTable = new DiaryTableLegacy(db, context);
            db.beginTransaction();
            try {
                //переименовываем старые категории приемов пищи
                ArrayList<Diary> data = new ArrayList<>(diaryTable.getAllDiary());

                // Each of the five loops finds the first diary row whose category contains #%#
                // followed by that index. It passes that row's category string and the default at
                // the same index to updateCategoryName, then stops. A match for index 4 with fewer
                // than five defaults throws IndexOutOfBoundsException.
                for (Diary diary: data) {
                    String text = Integer.toString(0);
                    if (diary.getEating().contains(splitterId + text)) {
                        String name = defaultList.get(0).getDiaryName();
                        diaryTable.updateCategoryName(diary.getEating(), name);
                        break;
                    }
                }
                for (Diary diary: data) {
                    String text = Integer.toString(1);
                    if (diary.getEating().contains(splitterId + text)) {
                        String name = defaultList.get(1).getDiaryName();
                        diaryTable.updateCategoryName(diary.getEating(), name);
                        break;
                    }
                }
                for (Diary diary: data) {
                    String text = Integer.toString(2);
                    if (diary.getEating().contains(splitterId + text)) {
                        String name = defaultList.get(2).getDiaryName();
                        diaryTable.updateCategoryName(diary.getEating(), name);
                        break;
                    }
                }
                for (Diary diary: data) {
                    String text = Integer.toString(3);
                    if (diary.getEating().contains(splitterId + text)) {
                        String name = defaultList.get(3).getDiaryName();
                        diaryTable.updateCategoryName(diary.getEating(), name);
                        break;
                    }
                }
                for (Diary diary: data) {
                    String text = Integer.toString(4);
                    if (diary.getEating().contains(splitterId + text)) {
                        String name = defaultList.get(4).getDiaryName();
                        diaryTable.updateCategoryName(diary.getEating(), name);
                        break;
                    }
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Adds Fiber and Salt to nine tables. DEFAULT 0 fills existing rows, so no separate update
         * is needed.
         */
        private void updateTo33(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE CloudProduct ADD [Fiber] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE CloudProduct ADD [Salt] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE CopyPaste ADD [fiber] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE CopyPaste ADD [salt] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE Diary ADD [Fiber] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE Diary ADD [Salt] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE EditedProduct ADD [Fiber] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE EditedProduct ADD [Salt] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE FavoriteProduct ADD [Fiber] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE FavoriteProduct ADD [Salt] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE LastProduct ADD [Fiber] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE LastProduct ADD [Salt] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE Product ADD [Fiber] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE Product ADD [Salt] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE Recipe ADD [Fiber] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE Recipe ADD [Salt] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE RecipeTemp ADD [Fiber] DOUBLE DEFAULT 0;");
            db.execSQL("ALTER TABLE RecipeTemp ADD [Salt] DOUBLE DEFAULT 0;");
        }

        /**
         * Creates GoogleFit with zero defaults for times, calories and steps.
         */
        private void updateTo34(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE GoogleFit (\n" +
                    "    _id       INTEGER   PRIMARY KEY AUTOINCREMENT,\n" +
                    "    Date      DATE,\n" +
                    "    Constant  TEXT (40),\n" +
                    "    StartTime INTEGER   DEFAULT (0),\n" +
                    "    EndTime   INTEGER   DEFAULT (0),\n" +
                    "    Calorie   DOUBLE    DEFAULT (0),\n" +
                    "    Steps     INTEGER   DEFAULT (0) \n" +
                    ");");
        }

        /**
         * Copies settings from the default SharedPreferences into the Preferences table, one name
         * at a time. Each block updates the row with that Name and inserts only when no row
         * matched, so rerunning it would not add duplicates.
         */
        private void updateTo35(SQLiteDatabase db) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            int caloryNeed = sharedPreferences.getInt("caloryNeed", 1400);
            int delta = sharedPreferences.getInt("delta", 0);
            String table = "Preferences";
            String whereClause = "Name = ?";
            String[] whereArgs = { "caloryNeed" };
            ContentValues values = new ContentValues();
            values.put("Name", "caloryNeed");
            values.put("Type", "Integer");
            // caloryNeed is stored already adjusted by delta: 1400 with delta -200 becomes 1200.
            // delta itself is not copied.
            values.put("Value", Integer.toString(caloryNeed + delta));
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            float weightFloat = sharedPreferences.getFloat("weightFloat", 67.8f);
            // whereArgs is reused for every block; element 0 must be set before each update, or
            // the update would hit the previous name.
            whereArgs[0] = "weightFloat";
            values = new ContentValues();
            values.put("Name", "weightFloat");
            values.put("Type", "Float");
            values.put("Value", weightFloat);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            String lastRunDate = sharedPreferences.getString("lastRunDate", "01.01.2010");
            whereArgs[0] = "lastRunDate";
            values = new ContentValues();
            values.put("Name", "lastRunDate");
            values.put("Type", "String");
            values.put("Value", lastRunDate);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            int currentNorm = sharedPreferences.getInt("current.norm", 1);
            whereArgs[0] = "current.norm";
            values = new ContentValues();
            values.put("Name", "current.norm");
            values.put("Type", "Integer");
            values.put("Value", currentNorm);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            float proteinEnergy = sharedPreferences.getFloat("protein.energy", 4.0f);
            whereArgs[0] = "protein.energy";
            values = new ContentValues();
            values.put("Name", "protein.energy");
            values.put("Type", "Float");
            values.put("Value", proteinEnergy);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            float fatEnergy = sharedPreferences.getFloat("fat.energy", 9.0f);
            whereArgs[0] = "fat.energy";
            values = new ContentValues();
            values.put("Name", "fat.energy");
            values.put("Type", "Float");
            values.put("Value", fatEnergy);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            float uglevodEnergy = sharedPreferences.getFloat("uglevod.energy", 4.0f);
            whereArgs[0] = "uglevod.energy";
            values = new ContentValues();
            values.put("Name", "uglevod.energy");
            values.put("Type", "Float");
            values.put("Value", uglevodEnergy);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            // The default colour comes from the background_green3 resource through ContextCompat.
            int intFormat = sharedPreferences.getInt("interface.color", ContextCompat.getColor(context, R.color.background_green3));
            whereArgs[0] = "interface.color";
            values = new ContentValues();
            values.put("Name", "interface.color");
            values.put("Type", "Integer");
            values.put("Value", intFormat);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            int genderId = sharedPreferences.getInt("gender.id", 0);
            whereArgs[0] = "gender.id";
            values = new ContentValues();
            values.put("Name", "gender.id");
            values.put("Type", "Integer");
            values.put("Value", genderId);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            String birthdate = sharedPreferences.getString("birthdate", "01.01.2010");
            whereArgs[0] = "birthdate";
            values = new ContentValues();
            values.put("Name", "birthdate");
            values.put("Type", "String");
            values.put("Value", birthdate);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            int heightInt = sharedPreferences.getInt("heightInt", 170);
            whereArgs[0] = "heightInt";
            values = new ContentValues();
            values.put("Name", "heightInt");
            values.put("Type", "Integer");
            values.put("Value", heightInt);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            float proteinPercent = sharedPreferences.getFloat("protein.percent", 20.0f);
            whereArgs[0] = "protein.percent";
            values = new ContentValues();
            values.put("Name", "protein.percent");
            values.put("Type", "Float");
            values.put("Value", proteinPercent);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            float fatPercent = sharedPreferences.getFloat("fat.percent", 30.0f);
            whereArgs[0] = "fat.percent";
            values = new ContentValues();
            values.put("Name", "fat.percent");
            values.put("Type", "Float");
            values.put("Value", fatPercent);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            float uglevodPercent = sharedPreferences.getFloat("uglevod.percent", 50.0f);
            whereArgs[0] = "uglevod.percent";
            values = new ContentValues();
            values.put("Name", "uglevod.percent");
            values.put("Type", "Float");
            values.put("Value", uglevodPercent);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            boolean showAllPoints = sharedPreferences.getBoolean("pref.show.all.points", false);
            whereArgs[0] = "pref.show.all.points";
            values = new ContentValues();
            values.put("Name", "pref.show.all.points");
            values.put("Type", "Boolean");
            values.put("Value", showAllPoints);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            float caloriePerStep = sharedPreferences.getFloat("calorie.per.step", 0.02f);
            whereArgs[0] = "calorie.per.step";
            values = new ContentValues();
            values.put("Name", "calorie.per.step");
            values.put("Type", "Float");
            values.put("Value", caloriePerStep);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            int dialogModePicker = sharedPreferences.getInt("dialogMode.picker.weight.and.place", 1);
            whereArgs[0] = "dialogMode.picker.weight.and.place";
            values = new ContentValues();
            values.put("Name", "dialogMode.picker.weight.and.place");
            values.put("Type", "Integer");
            values.put("Value", dialogModePicker);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }

            // Defaults to ru when the key is absent, the same fallback getLocale uses.
            String selectedLanguage = sharedPreferences.getString("Localizer.Selected.Language", "ru");
            whereArgs[0] = "Localizer.Selected.Language";
            values = new ContentValues();
            values.put("Name", "Localizer.Selected.Language");
            values.put("Type", "String");
            values.put("Value", selectedLanguage);
            if(db.update(table, values, whereClause, whereArgs) == 0) {
                db.insert(table, null, values);
            }
        }

        /**
         * Adds a text document column and an integer Action column to twenty-one tables. ALTER
         * TABLE ADD without a default leaves existing rows NULL, so each text column is set to ''
         * right after it is added; Action has DEFAULT 0 and needs no update.
         */
        private void updateTo36(SQLiteDatabase db) {
            ContentValues value = new ContentValues();
            value.put("SyncDocument", "");

            // CloudProduct already has Document from step 24, so it gets SyncDocument instead.
            db.execSQL("ALTER TABLE CloudProduct ADD [SyncDocument] TEXT(50);");
            db.update("CloudProduct", value, null, null);
            db.execSQL("ALTER TABLE CloudProduct ADD [Action] INTEGER DEFAULT 0;");

            // The same ContentValues is cleared and reused; from here on it holds Document = ''
            // for every remaining table. Each update must follow its ALTER, or the column would
            // not exist yet.
            value.clear();
            value.put("Document", "");
            db.execSQL("ALTER TABLE CopyPaste ADD [Document] TEXT(50);");
            db.update("CopyPaste", value, null, null);
            db.execSQL("ALTER TABLE CopyPaste ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE DeletedProduct ADD [Document] TEXT(50);");
            db.update("DeletedProduct", value, null, null);
            db.execSQL("ALTER TABLE DeletedProduct ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Diary ADD [Document] TEXT(50);");
            db.update("Diary", value, null, null);
            db.execSQL("ALTER TABLE Diary ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Eatings ADD [Document] TEXT(50);");
            db.update("Eatings", value, null, null);
            db.execSQL("ALTER TABLE Eatings ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE EditedProduct ADD [Document] TEXT(50);");
            db.update("EditedProduct", value, null, null);
            db.execSQL("ALTER TABLE EditedProduct ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE FavoriteProduct ADD [Document] TEXT(50);");
            db.update("FavoriteProduct", value, null, null);
            db.execSQL("ALTER TABLE FavoriteProduct ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE FavoriteSport ADD [Document] TEXT(50);");
            db.update("FavoriteSport", value, null, null);
            db.execSQL("ALTER TABLE FavoriteSport ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE GoogleFit ADD [Document] TEXT(50);");
            db.update("GoogleFit", value, null, null);
            db.execSQL("ALTER TABLE GoogleFit ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Language ADD [Document] TEXT(50);");
            db.update("Language", value, null, null);
            db.execSQL("ALTER TABLE Language ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE LastProduct ADD [Document] TEXT(50);");
            db.update("LastProduct", value, null, null);
            db.execSQL("ALTER TABLE LastProduct ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE LastSport ADD [Document] TEXT(50);");
            db.update("LastSport", value, null, null);
            db.execSQL("ALTER TABLE LastSport ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Meals ADD [Document] TEXT(50);");
            db.update("Meals", value, null, null);
            db.execSQL("ALTER TABLE Meals ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Measurement ADD [Document] TEXT(50);");
            db.update("Measurement", value, null, null);
            db.execSQL("ALTER TABLE Measurement ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Norm ADD [Document] TEXT(50);");
            db.update("Norm", value, null, null);
            db.execSQL("ALTER TABLE Norm ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Portion ADD [Document] TEXT(50);");
            db.update("Portion", value, null, null);
            db.execSQL("ALTER TABLE Portion ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Preferences ADD [Document] TEXT(50);");
            db.update("Preferences", value, null, null);
            db.execSQL("ALTER TABLE Preferences ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Product ADD [Document] TEXT(50);");
            db.update("Product", value, null, null);
            db.execSQL("ALTER TABLE Product ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Rating ADD [Document] TEXT(50);");
            db.update("Rating", value, null, null);
            db.execSQL("ALTER TABLE Rating ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Recipe ADD [Document] TEXT(50);");
            db.update("Recipe", value, null, null);
            db.execSQL("ALTER TABLE Recipe ADD [Action] INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE Sport ADD [Document] TEXT(50);");
            db.update("Sport", value, null, null);
            db.execSQL("ALTER TABLE Sport ADD [Action] INTEGER DEFAULT 0;");
        }

        /**
         * Copies the locale from the Language table into the Preferences key
         * Localizer.Current.Language, using ru when there is no row or the value is empty.
         */
        private void updateTo37(SQLiteDatabase db) {
            Cursor cursor = db.query(LanguageTable, LanguageTableColumns, null, null, null, null, null);
            String locale = "";
            if (cursor.moveToFirst()) {
                locale = cursor.getString(cursor.getColumnIndexOrThrow(LanguageTableColumns[1]));
            }
            cursor.close();
            if (locale.isEmpty()) {
                locale = "ru";
            }

            PreferencesTable preferencesTable = new PreferencesTable(db);
            preferencesTable.putString("Localizer.Current.Language", locale);
        }

        /**
         * Adds StartTime and EndTime to Meals, gives each meal a window in seconds since midnight,
         * and writes both values back by _id.
         */
        private void updateTo38(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE Meals ADD [StartTime] INTEGER   DEFAULT (0);");
            db.execSQL("ALTER TABLE Meals ADD [EndTime] INTEGER   DEFAULT (0);");
            final String table = "Meals";
            final String[] columns = {"_id", "Name", "Alias", "Locale", "Position", "Document", "Action",
                    "StartTime", "EndTime"};
            final String order = "Position";
            // Ordering by Position makes the list index follow the stored meal order, which
            // decides which window each meal gets.
            Cursor cursor = db.query(table, columns, null, null, null, null, order);
            ArrayList<Meal> meals = new ArrayList<>();
            MealManager manager = new MealManager(meals);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    int _id_index = cursor.getColumnIndexOrThrow(columns[0]);
                    int _id_value = cursor.getInt(_id_index);

                    int name_index = cursor.getColumnIndexOrThrow(columns[1]);
                    String name_value = cursor.getString(name_index);

                    int alias_index = cursor.getColumnIndexOrThrow(columns[2]);
                    String alias_value = cursor.getString(alias_index);

                    int locale_index = cursor.getColumnIndexOrThrow(columns[3]);
                    String locale_value = cursor.getString(locale_index);
                    // Null locale and document values become empty strings before they reach the
                    // Meal object.
                    if (locale_value == null) {
                        locale_value = "";
                    }

                    int position_index = cursor.getColumnIndexOrThrow(columns[4]);
                    int position_value = cursor.getInt(position_index);

                    int document_index = cursor.getColumnIndexOrThrow(columns[5]);
                    String document_value = cursor.getString(document_index);
                    if (document_value == null) {
                        document_value = "";
                    }

                    int action_index = cursor.getColumnIndexOrThrow(columns[6]);
                    int action_value = cursor.getInt(action_index);

                    int startTime_index = cursor.getColumnIndexOrThrow(columns[7]);
                    int startTime_value = cursor.getInt(startTime_index);

                    int endTime_index = cursor.getColumnIndexOrThrow(columns[8]);
                    int endTime_value = cursor.getInt(endTime_index);

                    Meal meal = new Meal();
                    meal.setId(_id_value);
                    meal.setName(name_value);
                    meal.setAliasName(alias_value);
                    meal.setLocaleName(locale_value);
                    meal.setPosition(position_value);
                    meal.setDocument(document_value);
                    meal.setAction(action_value);
                    meal.setStartTime(startTime_value);
                    meal.setEndTime(endTime_value);
                    meals.add(meal);

                    cursor.moveToNext();
                }
            }
            cursor.close();

            // Exactly five meals get the fixed windows in the comment below, e.g. 25200 to 36000
            // seconds for the first. Any other non-zero count is spread evenly.
            if (meals.size() == 5) {
                //first 7:00 - 10:00
                //on 10:00 - 12:00
                //docking 12:00 - 16:00
                //on 16:00 - 18:00
                //evening 18:00 - 21:00

                Meal firstMeal = meals.get(0);
                firstMeal.setStartTime(25200);
                firstMeal.setEndTime(36000);

                Meal onMeal = meals.get(1);
                onMeal.setStartTime(36000);
                onMeal.setEndTime(43200);

                Meal dockingMeal = meals.get(2);
                dockingMeal.setStartTime(43200);
                dockingMeal.setEndTime(57600);

                Meal onLaterMeal = meals.get(3);
                onLaterMeal.setStartTime(57600);
                onLaterMeal.setEndTime(64800);

                Meal lastMeal = meals.get(4);
                lastMeal.setStartTime(64800);
                lastMeal.setEndTime(75600);
            }
            else {
                // With no meals, nothing is updated.
                if (meals.size() > 0) {
                    //делим интервал 8:00 - 21:00 поровну и расставляем по порядку
                    int timePerItem = Math.abs((75600 - 28800) / meals.size());
                    int startTime = 28800;
                    for (int i = 0; i < meals.size(); i++) {
                        Meal meal = meals.get(i);
                        meal.setStartTime(startTime);
                        startTime += timePerItem;
                        meal.setEndTime(startTime);
                    }
                }
            }

            // Only StartTime and EndTime are written; the other fields read above are not saved
            // back.
            for (Meal meal: meals) {
                String whereClause = "_id = ?";
                String[] id = { Integer.toString(meal.getId()) };

                ContentValues values = new ContentValues();
                values.put("StartTime", meal.getStartTime());
                values.put("EndTime", meal.getEndTime());

                db.update(table, values, whereClause, id);
            }
        }

        /**
         * Creates DiaryTotals with every total defaulting to 0.
         */
        private void updateTo39(SQLiteDatabase db) {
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
                    " );");
        }

        /**
         * Creates Tare with Document and Action columns built in, so it needs no later ALTER like
         * the tables in updateTo36.
         */
        private void updateTo40(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE Tare (\n" +
                    "     _id      INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "     Name     TEXT,\n" +
                    "     Weight   INTEGER DEFAULT (0),\n" +
                    "     Image    TEXT,\n" +
                    "     Document TEXT,\n" +
                    "     [Action] INTEGER DEFAULT (0) \n" +
                    " );");
        }

        /**
         * Adds Netto and Serving to five product tables, defaulting to 0 for existing rows.
         */
        private void updateTo41(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE CloudProduct ADD [Netto] INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE CloudProduct ADD [Serving] INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE EditedProduct ADD [Netto] INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE EditedProduct ADD [Serving] INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE FavoriteProduct ADD [Netto] INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE FavoriteProduct ADD [Serving] INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE LastProduct ADD [Netto] INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE LastProduct ADD [Serving] INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Product ADD [Netto] INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Product ADD [Serving] INTEGER DEFAULT 0;");
        }

        /**
         * Creates NormSchedule and seeds seven identical rows with Norm 1 and Action 0.
         */
        private void updateTo42(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE NormSchedule (\n" +
                    "     _id      INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                    "     Norm     INTEGER, \n" +
                    "     Document TEXT, \n" +
                    "     [Action] INTEGER \n" +
                    " );");

            for (int i = 0; i < 7; i++) {
                db.execSQL("INSERT INTO NormSchedule(Norm, Document, [Action]) VALUES (1, \"\", 0);");
            }
        }

        /**
         * Sets Action to 4 where it is 0 in fifteen tables, then sets fifteen check-seconds
         * preference rows to one fixed value. Rows with NULL Action are not matched. The
         * preference updates only touch rows that already exist; nothing is inserted.
         */
        private void updateTo43(SQLiteDatabase db) {
            db.execSQL("UPDATE CloudProduct SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE DeletedProduct SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE Diary SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE Eatings SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE EditedProduct SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE GoogleFit SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE Meals SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE Measurement SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE NormSchedule SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE Norm SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE Portion SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE Preferences SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE Product SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE Rating SET [Action] = 4 WHERE [Action] = 0;");
            db.execSQL("UPDATE Recipe SET [Action] = 4 WHERE [Action] = 0;");

            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'cloud.product.worker.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'deleted.products.worker.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'diaries.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'eatings.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'edited.product.worker.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'google.fit.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'meals.worker.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'measurements.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'norm.schedule.worker.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'norm.worker.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'portions.worker.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'preference.worker.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'product.worker.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'rating.worker.check.seconds';");
            db.execSQL("UPDATE Preferences SET Value = '1515767581' WHERE Name = 'recipe.worker.check.seconds';");
        }

        /**
         * An empty override replaces SQLiteOpenHelper's default, which throws on a downgrade. A
         * file with a higher version now opens with its schema untouched, and the helper then
         * stores VERSION as its version.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
