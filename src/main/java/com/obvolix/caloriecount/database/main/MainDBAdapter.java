/*
 * Copies a prebuilt SQLite database from the app assets into the database directory, then reads
 * and writes its food, exercise and activity tables. MainDBAdapter owns one MainDBHelper and one
 * SQLiteDatabase handle. open() copies the asset over the local file before taking a writable
 * handle, and openNotCopy() skips the copy; one of them must run before any query, since the
 * handle is null until then. Readers turn each cursor row into a model object, and the
 * clean*Search methods reread a table and rewrite its NameSearch column in one transaction.
 */
package com.obvolix.caloriecount.database.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvolix.caloriecount.objects.GoogleFitActivity;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.SportPower;
import com.obvolix.caloriecount.objects.SportStopwatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class MainDBAdapter {
    /**
     * Handed to SQLiteOpenHelper, which compares it with the user_version stored in the file on
     * each open.
     */
    private static final int VERSION = 23;

    private static final String PortionTable = "Portion";
    private static final String googleFitTable = "GoogleFit";
    private static final String sportTable = "Sport";
    private static final String sportPowerTable = "SportPower";
    private static final String foodTable = "Food";
    private static final String foodReplaceTable = "FoodReplace";

    /**
     * File names are built as prefix, language code and suffix, so the Ukrainian one is
     * Main_uk.db; mainDatabaseName is the plain Main.db.
     */
    public static final String mainAppend = "Main_";
    public static final String newMainAppend = "NewMain";
    public static final String dbAppend = ".db";

    public static final String mainDatabaseName = "Main.db";
    public static final String mainEnDatabaseName = mainAppend + "en" + dbAppend;
    public static final String mainUkDatabaseName = mainAppend + "uk" + dbAppend;
    public static final String mainPlDatabaseName = mainAppend + "pl" + dbAppend;

    private static final String[] PortionTableColumns = {"_id", "Name", "Weight", "ProductId"};

    /**
     * Formats every floating value before storage, so protein 3.14159 is written as the string
     * "3.14" and 2.5 as "2.50".
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final DecimalFormat dec2;
    @SuppressWarnings("FieldCanBeLocal")
    private final DecimalFormat dec1;

    /**
     * Keeps the context needed for copyDataBase and opens the file named databaseName in the app's
     * database directory.
     */
    private final MainDBHelper DBHelper;
    /**
     * Null until open or openNotCopy runs, so close and every query method throw
     * NullPointerException before that.
     */
    private SQLiteDatabase database;
    private final String databaseName;

    public MainDBAdapter(Context context, String databaseName) {
        DBHelper = new MainDBHelper(context, databaseName, null, VERSION);
        this.databaseName = databaseName;

        // ROOT symbols with an explicit '.' keep stored strings such as "1.50" in numeric form
        // whatever the device locale. A comma separator would leave "1,50" stored as text in the
        // DOUBLE column.
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ROOT);
        decimalFormatSymbols.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", decimalFormatSymbols);
        dec1 = new DecimalFormat("0.0", decimalFormatSymbols);
        // HALF_DOWN sends an exact tie downward, so 0.125 is formatted as "0.12", while 0.126
        // still becomes "0.13".
        dec2.setRoundingMode(RoundingMode.HALF_DOWN);
    }

    /**
     * The copy overwrites any local file of the same name, so rows added by insertProduct or the
     * search cleanups are replaced by the asset's contents on each call. If the copy fails,
     * copyDataBase throws IllegalStateException and no handle is taken.
     */
    public void open() throws SQLException {
        DBHelper.copyDataBase(this.databaseName);
        database = DBHelper.getWritableDatabase();
    }

    /**
     * Opens whatever file is already in place. If none exists, SQLiteOpenHelper creates an empty
     * one and onCreate adds only Food and FoodReplace.
     */
    public void openNotCopy() throws SQLException {
        database = DBHelper.getWritableDatabase();
    }

    /**
     * The isOpen check lets close run twice without error, but it still needs a handle from a
     * prior open.
     */
    public void close() {
        if (database.isOpen()) {
            database.close();
        }
    }

    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Order here does not matter when reading, because parseProduct looks every column up by name.
     */
    private static final String[] FoodTableColumns = {FoodColumn.id, FoodColumn.name, FoodColumn.protein, FoodColumn.fat,
            FoodColumn.uglevod, FoodColumn.calorie, FoodColumn.search, FoodColumn.fiber, FoodColumn.salt,
            FoodColumn.netto, FoodColumn.serving};

    private static class FoodColumn{
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String search = "NameSearch";
        public static final String protein = "Protein";
        public static final String fiber = "Fiber";
        public static final String fat = "Fat";
        public static final String salt = "Salt";
        public static final String uglevod = "Uglevod";
        public static final String calorie = "Calorie";
        public static final String netto = "Netto";
        public static final String serving = "Serving";
    }

    /**
     * Returns every Food row in table order, with no ORDER BY; an empty table gives an empty list.
     * moveToFirst places the cursor on row 0, and the loop then steps getCount times with
     * moveToNext.
     */
    public ArrayList<Product> getAllFood() {
        ArrayList<Product> products = new ArrayList<>();
        Cursor cursor = database.query(foodTable, FoodTableColumns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++){
                Product product = new Product();
                parseProduct(cursor, product);
                products.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return products;
    }

    /**
     * Adds a new Food row. _id is left out, so AUTOINCREMENT assigns it and the product's own id
     * is neither written nor updated. Netto and serving go in as decimal integer strings, such as
     * "250".
     */
    public void insertProduct(Product product) {
        ContentValues values = new ContentValues();
        values.put(FoodColumn.name, product.getName());
        values.put(FoodColumn.protein, dec2.format(product.getProtein()));
        values.put(FoodColumn.fat, dec2.format(product.getFat()));
        values.put(FoodColumn.uglevod, dec2.format(product.getUglevod()));
        values.put(FoodColumn.calorie, dec2.format(product.getCalorie()));
        values.put(FoodColumn.search, product.getLowerCaseName());
        values.put(FoodColumn.fiber, dec2.format(product.getFiber()));
        values.put(FoodColumn.salt, dec2.format(product.getSalt()));
        values.put(FoodColumn.netto, Integer.toString(product.getNetto()));
        values.put(FoodColumn.serving, Integer.toString(product.getServing()));
        database.insert(foodTable, null, values);
    }

    /**
     * Writes the same values as insertProduct, but appends them to FoodReplace, whose columns
     * mirror Food's. The Food table is not changed.
     */
    public void replaceProduct(Product product) {
        ContentValues values = new ContentValues();
        values.put(FoodColumn.name, product.getName());
        values.put(FoodColumn.protein, dec2.format(product.getProtein()));
        values.put(FoodColumn.fat, dec2.format(product.getFat()));
        values.put(FoodColumn.uglevod, dec2.format(product.getUglevod()));
        values.put(FoodColumn.calorie, dec2.format(product.getCalorie()));
        values.put(FoodColumn.search, product.getLowerCaseName());
        values.put(FoodColumn.fiber, dec2.format(product.getFiber()));
        values.put(FoodColumn.salt, dec2.format(product.getSalt()));
        values.put(FoodColumn.netto, Integer.toString(product.getNetto()));
        values.put(FoodColumn.serving, Integer.toString(product.getServing()));
        database.insert(foodReplaceTable, null, values);
    }

    /**
     * All products are read and their cursor closed before the transaction begins. Each row's
     * NameSearch is then rewritten by _id. The value cleaned is the NameSearch text as read, since
     * parseProduct stores that column as the lowercase name.
     */
    public void cleanProductSearch() {
        ArrayList<Product> products = getAllFood();
        try {
            database.beginTransaction();
            for (Product product : products) {
                String search = Localizer.clean(product.getLowerCaseName());
                ContentValues values = new ContentValues();
                values.put(FoodColumn.search, search);
                String[] whereArgs = {Integer.toString(product.getId())};
                database.update(foodTable, values, FoodColumn.id + " = ?", whereArgs);
            }
            // Without this call, endTransaction rolls back every update, so an exception on any
            // row leaves all NameSearch values unchanged.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Calorie is read as a float per row; the stored NameSearch value is used only for sorting in
     * getAllSportStopwatch and is not read back.
     */
    private static final String[] SportTableColumns = {SportStopwatchColumn.id, SportStopwatchColumn.name,
            SportStopwatchColumn.calorie, SportStopwatchColumn.search};

    private static class SportStopwatchColumn{
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String search = "NameSearch";
        public static final String calorie = "Calorie";
    }

    public ArrayList<SportStopwatch> getAllSportStopwatch() {
        ArrayList<SportStopwatch> result = new ArrayList<>();
        // Sorted by NameSearch under SQLite's default binary collation, so the list follows the
        // cleaned search keys, not the display names.
        Cursor cursor = database.query(sportTable, SportTableColumns, null, null, null, null, SportStopwatchColumn.search);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(SportStopwatchColumn.id));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(SportStopwatchColumn.name));
                float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(SportStopwatchColumn.calorie));

                SportStopwatch sportStopwatch = new SportStopwatch();
                sportStopwatch.id = id;
                sportStopwatch.setName(name);
                sportStopwatch.setCalorie(calorie);
                // Stamps each item with the adapter's file name so the item can be traced to the
                // language database it came from.
                sportStopwatch.databaseName = databaseName;
                result.add(sportStopwatch);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Follows the same read-then-update pattern as cleanProductSearch on the Sport table, keyed by
     * _id in one transaction.
     */
    public void cleanSportStopwatchSearch() {
        ArrayList<SportStopwatch> sportStopwatches = getAllSportStopwatch();
        try {
            database.beginTransaction();
            for (SportStopwatch sportStopwatch : sportStopwatches) {
                String search = Localizer.clean(sportStopwatch.getLowercaseName());
                ContentValues values = new ContentValues();
                values.put(SportStopwatchColumn.search, search);
                String[] whereArgs = {Integer.toString(sportStopwatch.id)};
                database.update(sportTable, values, SportStopwatchColumn.id + " = ?", whereArgs);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The Weight column is read into the object's user percent in getAllSportPower.
     */
    private static final String[] sportPowerTableColumns = {SportPowerColumn.id, SportPowerColumn.name, SportPowerColumn.search,
                                                            SportPowerColumn.efficiency, SportPowerColumn.length, SportPowerColumn.weight};

    private static class SportPowerColumn {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String search = "NameSearch";
        public static final String efficiency = "Efficiency";
        public static final String length = "Length";
        public static final String weight = "Weight";
    }

    public ArrayList<SportPower> getAllSportPower() {
        ArrayList<SportPower> result = new ArrayList<>();
        // Ordered by NameSearch like the stopwatch list, and each row is read as whole ints
        // through getInt.
        Cursor cursor = database.query(sportPowerTable, sportPowerTableColumns, null, null, null, null, SportPowerColumn.search);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(SportPowerColumn.id));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(SportPowerColumn.name));
                int efficiency = cursor.getInt(cursor.getColumnIndexOrThrow(SportPowerColumn.efficiency));
                int length = cursor.getInt(cursor.getColumnIndexOrThrow(SportPowerColumn.length));
                int userPercent = cursor.getInt(cursor.getColumnIndexOrThrow(SportPowerColumn.weight));

                SportPower sportPower = new SportPower();
                sportPower.id = id;
                sportPower.setName(name);
                sportPower.setEfficiency(efficiency);
                sportPower.setLength(length);
                sportPower.setUserPercent(userPercent);
                sportPower.databaseName = databaseName;
                result.add(sportPower);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Follows the same read-then-update pattern as cleanProductSearch on the SportPower table, so
     * a failure on any row rolls back all of them.
     */
    public void cleanSportPowerSearch() {
        ArrayList<SportPower> sportPowers = getAllSportPower();
        try {
            database.beginTransaction();
            for (SportPower sportPower : sportPowers) {
                String search = Localizer.clean(sportPower.getLowercaseName());
                ContentValues values = new ContentValues();
                values.put(SportPowerColumn.search, search);
                String[] whereArgs = {Integer.toString(sportPower.id)};
                database.update(sportPowerTable, values, SportPowerColumn.id + " = ?", whereArgs);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static final String[] googleFitTableColumns = {GoogleFitColumn.id, GoogleFitColumn.constant, GoogleFitColumn.name};

    private static class GoogleFitColumn {
        private static final String id = "_id";
        private static final String constant = "Constant";
        private static final String name = "Name";
    }

    /**
     * Returns GoogleFit rows in table order. Unlike the other readers, it does not stamp items
     * with databaseName.
     */
    public ArrayList<GoogleFitActivity> getAllGoogleFit() {
        ArrayList<GoogleFitActivity> result = new ArrayList<>();
        Cursor cursor = database.query(googleFitTable, googleFitTableColumns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                GoogleFitActivity googleFitActivity = new GoogleFitActivity();
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(GoogleFitColumn.id));
                String constant = cursor.getString(cursor.getColumnIndexOrThrow(GoogleFitColumn.constant));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(GoogleFitColumn.name));
                googleFitActivity.setId(id);
                googleFitActivity.setConstant(constant);
                googleFitActivity.setName(name);
                result.add(googleFitActivity);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Fills product from whatever row the caller has positioned the cursor on. Every column in
     * FoodTableColumns must be in the cursor's projection, or getColumnIndexOrThrow throws
     * IllegalArgumentException. Numbers that insertProduct stored as strings come back through
     * getFloat and getInt, which let SQLite convert them.
     */
    public void parseProduct(Cursor cursor, Product product) {

        int id = cursor.getInt(cursor.getColumnIndexOrThrow(FoodColumn.id));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(FoodColumn.name));
        float protein = cursor.getFloat(cursor.getColumnIndexOrThrow(FoodColumn.protein));
        float fat = cursor.getFloat(cursor.getColumnIndexOrThrow(FoodColumn.fat));
        float uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(FoodColumn.uglevod));
        float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(FoodColumn.calorie));
        String search = cursor.getString(cursor.getColumnIndexOrThrow(FoodColumn.search));
        float fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(FoodColumn.fiber));
        float salt = cursor.getFloat(cursor.getColumnIndexOrThrow(FoodColumn.salt));
        int netto = cursor.getInt(cursor.getColumnIndexOrThrow(FoodColumn.netto));
        int serving = cursor.getInt(cursor.getColumnIndexOrThrow(FoodColumn.serving));

        product.setId(id);
        product.setName(name);
        product.setProtein(protein);
        product.setFat(fat);
        product.setUglevod(uglevod);
        product.setCalorie(calorie);
        product.setLowerCaseName(search);
        // Records which language file the product came from, so a caller can tell products from
        // different databases apart.
        product.setDatabaseName(databaseName);
        product.setFiber(fiber);
        product.setSalt(salt);
        product.setNetto(netto);
        product.setServing(serving);
    }

    /**
     * Keeps the context for asset and database-path access, which copyDataBase and checkDatabase
     * need beyond what SQLiteOpenHelper stores.
     */
    public static class MainDBHelper extends SQLiteOpenHelper {
        private Context context;

        public MainDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
            super(context, name, factory, version);
            this.context = context;
        }

        /**
         * With write-ahead logging off, committed changes go straight into the main database file,
         * not into a separate -wal file beside it.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            db.disableWriteAheadLogging();
        }

        /**
         * Runs only when the opened file reports user_version 0, as a brand-new empty file does.
         * It creates just the two food tables; a copied asset with a nonzero stored version skips
         * this.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            String createFoodTable  =   "CREATE TABLE Food (\n" +
                                        "    _id        INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                                        "    Name       TEXT,\n" +
                                        "    Protein    DOUBLE,\n" +
                                        "    Fat        DOUBLE,\n" +
                                        "    Uglevod    DOUBLE,\n" +
                                        "    Calorie    DOUBLE,\n" +
                                        "    NameSearch TEXT,\n" +
                                        "    Fiber      DOUBLE  DEFAULT (0),\n" +
                                        "    Salt       DOUBLE  DEFAULT (0),\n" +
                                        "    Netto      INTEGER DEFAULT 0,\n" +
                                        "    Serving    INTEGER DEFAULT 0\n" +
                                        ");";

            // Mirrors Food column for column, which lets insertProduct and replaceProduct build
            // identical ContentValues.
            String createFoodReplaceTable = "CREATE TABLE FoodReplace (\n" +
                                            "    _id        INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                                            "    Name       TEXT,\n" +
                                            "    Protein    DOUBLE,\n" +
                                            "    Fat        DOUBLE,\n" +
                                            "    Uglevod    DOUBLE,\n" +
                                            "    Calorie    DOUBLE,\n" +
                                            "    NameSearch TEXT,\n" +
                                            "    Fiber      DOUBLE  DEFAULT (0),\n" +
                                            "    Salt       DOUBLE  DEFAULT (0),\n" +
                                            "    Netto      INTEGER DEFAULT 0,\n" +
                                            "    Serving    INTEGER DEFAULT 0\n" +
                                            ");";

            db.execSQL(createFoodTable);
            db.execSQL(createFoodReplaceTable);
        }

        /**
         * Leaves the schema as it is when the stored version differs from VERSION.
         * SQLiteOpenHelper then records the new version anyway.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }


        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * The asset and the target share newDatabaseName. The target is truncated, not appended
         * to. On an IOException the partial file is deleted and the copy fails, so the caller
         * opens no partial copy.
         */
        public void copyDataBase(String newDatabaseName) {
            // The asset is looked up by bare file name, so it must sit at the assets root. A
            // missing asset raises FileNotFoundException, an IOException, and takes the
            // delete-and-throw path below.
            try (InputStream inputStream = context.getAssets().open(newDatabaseName)) {

                //Открываем пустую базу данных как выходящий поток
                File file = context.getDatabasePath(newDatabaseName);
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
                // If the parent directory still cannot be made, this open throws
                // FileNotFoundException, which the outer catch handles.
                try (OutputStream outputStream = new FileOutputStream(file, false)) {

                    //Передаём байты из входящего файла в выходящий
                    byte[] buffer = new byte[1024];
                    int length;
                    // Writes only the count just read, so the last partial chunk adds no stale
                    // bytes. A 2500-byte asset is written as 1024, 1024 and 452 bytes.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }

                    outputStream.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                context.getDatabasePath(newDatabaseName).delete();
                throw new IllegalStateException("Main database could not be copied from assets", e);
            }

        }


        @Override
        public SQLiteDatabase getWritableDatabase() {
            return super.getWritableDatabase();
        }

        /**
         * Returns the user_version stored in file, or 0 when an SQLiteException prevents a
         * read-write open, as for a missing, read-only or non-database file. A fresh database also
         * reports 0, so the result cannot tell a failed open from an unversioned file. Only
         * SQLiteException is caught; other exceptions propagate.
         */
        public int checkDatabase(File file){
            int version;
            SQLiteDatabase db = null;
            try {
                db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            }catch (SQLiteException ignore){

            }

            if (db != null){
                version = db.getVersion();
                db.close();
            }else {
                return 0;
            }

            return version;
        }
    }

}
