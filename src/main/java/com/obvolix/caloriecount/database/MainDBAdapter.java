/*
 * Gives read access to a prebuilt SQLite catalogue that ships as an app asset. It turns Food rows
 * into Product objects, and SportPower and Sport rows into Sport subclasses. Open must run before
 * any query: it copies the asset over the local file when that file is missing or its user version
 * differs from VERSION, then opens it through MainDBHelper. The helper's create, upgrade and
 * downgrade callbacks do nothing, so all schema and data come from the copied file. Each returned
 * object is tagged with this adapter's database name, and the query methods share the scratch
 * fields below.
 */
package com.obvolix.caloriecount.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportPower;
import com.obvolix.caloriecount.objects.SportStopwatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainDBAdapter {

	/**
	 * Compared with the installed file's SQLite user version in Open. A file with any other
	 * version, for example 15, is replaced by the asset copy. The same value is also passed to the
	 * helper.
	 */
	private static final int VERSION = 16;

	private static final String FoodTable = "Food";
	/**
	 * Projection for GetProduct. parseProduct reads each of these columns except NameSearch by
	 * name, so they must stay in this list.
	 */
	private static final String[] FoodTableColumns = new String[]{"_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "NameSearch"};
	
	private static final String SportTable = "Sport";
	private static final String[] SportTableColumns = new String[]{"_id", "Name", "Calorie", "NameSearch"};
	private static final String SportPowerTable = "SportPower";
	private static final String[] SportPowerTableColumns = new String[]{"_id", "Name", "NameSearch", "Efficiency", "Length", "Weight"};

    private static final String PortionTable = "Portion";
    private static final String[] PortionTableColumns = new String[]{"_id", "Name", "Weight", "ProductId"};

	private SQLiteDatabase database;	
	private Context context;
	private MainDBHelper DBHelper;
    /**
     * Scratch fields that parseProduct and the sport loops overwrite for every row, so after a
     * call they hold only the values of the last row read.
     */
    private int id = 0;
    private String name = "";
    private float protein = 0.0f;
    private float fat = 0.0f;
    private float uglevod = 0.0f;
    private float calorie = 0.0f;
	/**
	 * Names both the asset file and the local database file, and is copied onto every object this
	 * adapter builds.
	 */
	private String databaseName = "";
	
    public MainDBAdapter(Context _context, String databaseName) {
    	context = _context;
    	DBHelper = new MainDBHelper(context, databaseName, null, VERSION);
    	this.databaseName = databaseName;
    }
    
//open DB
    public void Open() throws SQLException {
        // Stays 0 when no file exists. checkDatabase also returns 0 for a file it cannot open, and
        // since 0 never equals VERSION, such a file is copied again.
        int version = 0;
        File DatabasePath = context.getDatabasePath(databaseName);
        if(DatabasePath.exists()) version = DBHelper.checkDatabase(DatabasePath);
        if(!DatabasePath.exists() || version != VERSION) DBHelper.copyDataBase(databaseName);
    	// Opens the file just checked or copied; the helper was built with the same name, so it
    	// resolves to the same path.
    	database = DBHelper.getReadableDatabase();
    }
    
//close DB
    public void Close() {
    	// database is only set by Open, so Close must follow a successful Open.
    	if(database.isOpen()) database.close();
    }
    
    public Cursor GetAllFood() {
        // This local array shadows the field, so the cursor carries only _id. The caller owns the
        // returned cursor and must close it.
        String[] FoodTableColumns = new String[] {"_id"};
    	Cursor cursor = database.query(FoodTable, FoodTableColumns, null, null, null, null, null);
        return cursor;
    }

	public String getDatabaseName() {
		return databaseName;
	}

    //Метод возвращающий коллекцию Product по правилу SELECTION
    public ArrayList<Product> GetProduct(String nameSelection) {
        ArrayList<Product> productList = new ArrayList<Product>();
        String selection = "NameSearch LIKE ?";
        // Wraps the term in % for a substring match, so "app" matches any NameSearch containing
        // it, and an empty term matches every non-null NameSearch. The term is bound as an
        // argument, so it is not parsed as SQL, but % and _ inside it still act as wildcards.
        String[] selectionArgs = {"%"+nameSelection+"%"};
    	Cursor cursor = database.query(FoodTable, FoodTableColumns, selection, selectionArgs, null, null, null);
        if(cursor.moveToFirst()) {

            // Once moveToFirst succeeds, the loop runs exactly getCount times, advancing after
            // each row. Rows come in whatever order SQLite returns them, since no ordering is
            // given.
            for(int i= 0;i < cursor.getCount();i++) {
                Product product = new Product();
                parseProduct(cursor, product);
                productList.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
    	return productList;
    }
    
    public ArrayList<Sport> GetSport(String nameSelection) {
    	ArrayList<Sport> sportList = new ArrayList<Sport>();
        String selection = "NameSearch LIKE ?";
        String[] selectionArgs = {"%"+nameSelection+"%"};
    	Cursor cursor = database.query(SportPowerTable, SportPowerTableColumns, null, null, null, null, "NameSearch");
        if(cursor.moveToFirst()) {

	        for(int i= 0;i < cursor.getCount();i++) {
	        	id = cursor.getInt(cursor.getColumnIndex("_id"));
	        	name = cursor.getString(cursor.getColumnIndex("Name"));
	        	int efficiency = cursor.getInt(cursor.getColumnIndex("Efficiency"));
	        	int length = cursor.getInt(cursor.getColumnIndex("Length"));
	        	int weight = cursor.getInt(cursor.getColumnIndex("Weight"));
	        	
				SportPower sport = new SportPower();
				sport.setId(id);
				sport.setName(name);
				sport.setEfficiency(efficiency);
				sport.setLength(length);
				// The Weight column is stored as the sport's user percent.
				sport.setUserPercent(weight);
				sport.setDatabaseName(databaseName);
	
				sportList.add(sport);
				cursor.moveToNext();
	        }
        }
        cursor.close();

        // Matching Sport rows are appended after the SportPower entries, so callers see the
        // SportPower part first, with each part sorted by NameSearch.
        cursor = database.query(SportTable, SportTableColumns, selection, selectionArgs, null, null, "NameSearch");
        int cursorCount = cursor.getCount();
        
        if(cursorCount > 0) {
	        cursor.moveToFirst();
	        for(int i= 0;i < cursor.getCount();i++) {
	        	id = cursor.getInt(cursor.getColumnIndex("_id"));
	        	name = cursor.getString(cursor.getColumnIndex("Name"));
	        	calorie = cursor.getFloat(cursor.getColumnIndex("Calorie"));
	        	SportStopwatch sport = new SportStopwatch();
				sport.setId(id);
				sport.setName(name);
				sport.setCalorie(calorie);
				sport.setDatabaseName(databaseName);
	
				sportList.add(sport);
				cursor.moveToNext();
	        }
        }
        cursor.close();
    	return sportList;
    }

    public ArrayList<Sport> GetAllSport() {
        // Builds the same two-part list with no name filter: every SportPower row, then every
        // Sport row, each part ordered by NameSearch.
        ArrayList<Sport> sportList = new ArrayList<Sport>();
        Cursor cursor = database.query(SportPowerTable, SportPowerTableColumns, null, null, null, null, "NameSearch");
        if(cursor.moveToFirst()) {

            for(int i= 0;i < cursor.getCount();i++) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
                name = cursor.getString(cursor.getColumnIndex("Name"));
                int efficiency = cursor.getInt(cursor.getColumnIndex("Efficiency"));
                int length = cursor.getInt(cursor.getColumnIndex("Length"));
                int weight = cursor.getInt(cursor.getColumnIndex("Weight"));

                SportPower sport = new SportPower();
                sport.setId(id);
                sport.setName(name);
                sport.setEfficiency(efficiency);
                sport.setLength(length);
                sport.setUserPercent(weight);
                sport.setDatabaseName(databaseName);

                sportList.add(sport);
                cursor.moveToNext();
            }
        }
        cursor.close();

        cursor = database.query(SportTable, SportTableColumns, null, null, null, null, "NameSearch");
        int cursorCount = cursor.getCount();

        if(cursorCount > 0) {
            cursor.moveToFirst();
            for(int i= 0;i < cursor.getCount();i++) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
                name = cursor.getString(cursor.getColumnIndex("Name"));
                calorie = cursor.getFloat(cursor.getColumnIndex("Calorie"));
                SportStopwatch sport = new SportStopwatch();
                sport.setId(id);
                sport.setName(name);
                sport.setCalorie(calorie);
                sport.setDatabaseName(databaseName);

                sportList.add(sport);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sportList;
    }

    /**
     * Fills the given Product from the cursor's current row. The cursor must be positioned on a
     * row and carry every column named here, or getColumnIndex returns -1 and the read fails. This
     * also overwrites the shared scratch fields.
     */
    public void parseProduct(Cursor cursor, Product product) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        name = cursor.getString(cursor.getColumnIndex("Name"));
        protein = cursor.getFloat(cursor.getColumnIndex("Protein"));
        fat = cursor.getFloat(cursor.getColumnIndex("Fat"));
        uglevod = cursor.getFloat(cursor.getColumnIndex("Uglevod"));
        calorie = cursor.getFloat(cursor.getColumnIndex("Calorie"));

        product.setId(id);
        product.setName(name);
        product.setProtein(protein);
        product.setFat(fat);
        product.setUglevod(uglevod);
        product.setCalorie(calorie);
        product.setDatabaseName(this.databaseName);
    }

    //Класс для взаимодействия с БД
	public static class MainDBHelper extends SQLiteOpenHelper {
		
		/**
		 * Kept so copyDataBase can reach the assets and the database path.
		 */
		private Context context;

		public MainDBHelper(Context _context, String name, SQLiteDatabase.CursorFactory factory,int version) {
			super(_context, name, factory, version);
			context = _context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

        @Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
		
        /**
         * Overwrites the file at the database path. append=false truncates it first. mkdirs is
         * needed because the databases directory may not exist before the first open. On an
         * IOException the file at the path is removed and an SQLException is thrown, so Open does
         * not go on to open it.
         */
        public void copyDataBase(String dbName) {
            File DatabasePath = context.getDatabasePath(dbName);
            InputStream assestDB = null;
            OutputStream appDB = null;
            try {
                assestDB = context.getAssets().open(dbName);
                DatabasePath.getParentFile().mkdirs();
                appDB = new FileOutputStream(DatabasePath, false);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // bytes actually read, at most 1024.
                while ((length = assestDB.read(buffer)) > 0) {
                    appDB.write(buffer, 0, length);
                }
                appDB.flush();
                appDB.close();
                // Nulling the stream after the explicit close keeps the finally block from closing
                // it a second time.
                appDB = null;
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(appDB);
                appDB = null;
                // Removes the partial file, so the next Open finds no file and copies again.
                DatabasePath.delete();
                throw new SQLException("Could not copy database " + dbName + ": " + e);
            } finally {
                closeQuietly(appDB);
                closeQuietly(assestDB);
            }
        }

        /**
         * Ignores null so the finally block can pass streams that were never opened. It prints
         * rather than throws, so a failure on close does not hide the original exception.
         */
        private static void closeQuietly(java.io.Closeable stream) {
            if (stream == null) return;
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

	    @Override
	    public SQLiteDatabase getWritableDatabase() {
	        return super.getWritableDatabase();
	    }
	    
	    public int checkDatabase(File dbPath) {
	    	SQLiteDatabase checkDB = null;
	    	try {
	    		String myPath = dbPath.getPath();
	    		// Opening fails with SQLiteException for a corrupt or non-database file; checkDB
	    		// then stays null and 0 is returned.
	    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	    	} catch (SQLiteException e) {}
	 
	    	int version = 0;
	    	if(checkDB != null) {
	    		// Reads the SQLite user_version header value, then closes the handle so the helper
	    		// can open the file afresh.
	    		version = checkDB.getVersion();
	    		checkDB.close();
	    	}
	    	return version;
	    }
	}
}
