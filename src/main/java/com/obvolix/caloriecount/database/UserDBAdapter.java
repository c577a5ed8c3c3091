/*
 * Opens the app's local SQLite user database, upgrades it by version and hands out one helper
 * object per table. The constructor only records the file name and prepares number-formatting and
 * meal-list data. open() copies the bundled User.db asset when no file exists yet, lets
 * MainDBHelper run the versioned onUpgrade steps, and then init() wraps the open SQLiteDatabase in
 * the table helpers returned by the getters. All helpers share that one connection, so they must
 * be fetched after open() and hold a closed connection after close(). Export vacuums the database,
 * writes the SharedPreferences profile into the Preferences table and copies the file to a folder.
 */
package com.obvolix.caloriecount.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.table.ChangesTableHelper;
import com.obvolix.caloriecount.database.table.CopyPasteTable;
import com.obvolix.caloriecount.database.table.DeletedProductTable;
import com.obvolix.caloriecount.database.table.DiaryTable;
import com.obvolix.caloriecount.database.table.EatingTableHelper;
import com.obvolix.caloriecount.database.table.EditedProductTable;
import com.obvolix.caloriecount.database.table.FavoriteProductTableHelper;
import com.obvolix.caloriecount.database.table.FavoriteSportTable;
import com.obvolix.caloriecount.database.table.LastProductTableHelper;
import com.obvolix.caloriecount.database.table.LastSportTable;
import com.obvolix.caloriecount.database.table.MeasurementTableHelper;
import com.obvolix.caloriecount.database.table.NotificationTableHelper;
import com.obvolix.caloriecount.database.table.PortionTableHelper;
import com.obvolix.caloriecount.database.table.PreferencesTable;
import com.obvolix.caloriecount.database.table.ProductTableHelper;
import com.obvolix.caloriecount.database.table.RatingTableHelper;
import com.obvolix.caloriecount.database.table.RecipeTableHelper;
import com.obvolix.caloriecount.database.table.SportTableHelper;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Measurement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Lifecycle is construct, then open(), then use the getters or the transaction methods, then
 * close(); nothing here reopens a closed database.
 */
public class UserDBAdapter {
	
	/**
	 * Passed to MainDBHelper; when a file's stored version is lower, onUpgrade runs one step per
	 * version in between. A new schema step therefore needs both a higher value here and a branch
	 * for i equal to the previous value.
	 */
	private static final int VERSION = 18;
	private MainDBHelper DBHelper;
	/**
	 * Stays null until open() assigns it, so every method that touches it requires open() to have
	 * run first.
	 */
	private SQLiteDatabase database;
	private String databaseName;

	public static final String LanguageTable = "Language";
	/**
	 * Index 1, "Locale", is the only column getLocale and setLocale read or write.
	 */
	private static final String[] LanguageTableColumns = {"_id", "Locale",};

	/**
	 * SportType in the LastSport and FavoriteSport tables created in step 5 defaults to 0, which
	 * equals TYPE_SPORT_STOPWATCH.
	 */
	public static final int TYPE_SPORT_STOPWATCH = 0;
	public static final int TYPE_SPORT_POWER = 1;
	//Продукты
	private ProductTableHelper productTable;
	//Спорт
	private SportTableHelper sportTable;
	//Дневник
	private DiaryTable diaryTable;
	//Рецепты
	private RecipeTableHelper recipeTable;
	/**
	 * exportDatabase copies the file with this name, whatever name the adapter was constructed
	 * with.
	 */
	public static final String DATABASE_NAME = "User.db";
	public static final String IMPORT_DATABASE_NAME = "Import.db";
	
	/**
	 * These helpers, like the ones above, are set only in init(), so they all wrap the connection
	 * from the most recent open().
	 */
	private MeasurementTableHelper measurementTable;
	private EatingTableHelper eatingTable;
	private PortionTableHelper portionTable;
	private ChangesTableHelper changesTable;
	private RatingTableHelper ratingTable;
	private NotificationTableHelper notificationTable;
	private LastProductTableHelper lastProductTable;
	private FavoriteProductTableHelper favoriteProductTable;
	private LastSportTable lastSportTable;
	private FavoriteSportTable favoriteSportTable;
	private DeletedProductTable deletedProductTable;
	private EditedProductTable editedProductTable;
	private CopyPasteTable copyPasteTable;
	
	/**
	 * Meal names loaded from the Eatings string-array resource, in resource order.
	 */
	private String[] eatings;
	/**
	 * Same meals as eatings, each suffixed with "#%#" and its array index, so position is kept
	 * next to the name.
	 */
	private String[] eatingsID;
	
	private Context context;
	/**
	 * Six-decimal formatter with '.' as separator whatever the device locale; 1.5 formats as
	 * "1.500000".
	 */
	private DecimalFormat dec6;

	//Конструктор класса
	public UserDBAdapter(Context _context, String databaseName) {
		// No database work happens here; the file is neither copied nor opened until open().
		context = _context;
		this.databaseName = databaseName;
		DBHelper = new MainDBHelper(context, this.databaseName,
				null, VERSION);
		
		//создаем класс форматирования десятичных чисел, 
		//чтобы программа всегда переводила число в нужный форма
		DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
		// Setting the separator explicitly keeps locales that use ',' from producing "1,500000".
		decSymbol.setDecimalSeparator('.');
		dec6 = new DecimalFormat("0.000000",decSymbol);
		
		// Marker placed between a meal name and its index in eatingsID.
		final String separator1 = "#%#";
		
        eatings = context.getResources().getStringArray(R.array.Eatings);
        ArrayList<String> list = new ArrayList<String>();
        String temp;
        for (int i=0; i<eatings.length; i++)
        {
        	// For a three-item array whose first name is X, entry 0 becomes "X#%#0", entry 2 gets
        	// the suffix "#%#2".
        	temp = eatings[i] + separator1 + Integer.toString(i);
        	list.add(temp);
        }
        
        eatingsID = list.toArray(new String[list.size()]);
	}
	
	/**
	 * Rebuilds the file to reclaim free pages. Needs an open database, and SQLite refuses VACUUM
	 * inside an open transaction, so it must not run between beginTransaction and endTransaction.
	 */
	public void vacuum()
	{
		database.execSQL("VACUUM;");
	}
	
	//Открываем базу на запись и чтение
	public void open() throws SQLException {
		// The path is resolved from the adapter's own name, so User.db and Import.db are checked
		// separately.
		File DatabasePath = context.getDatabasePath(databaseName);
		if (!DatabasePath.exists())
		{
			//Если база данных не была найдена, то копируем свою
			DBHelper.copyDataBase();
		}
		// Opening for write is what triggers MainDBHelper's version check and onUpgrade, so a
		// freshly copied asset is brought up to VERSION here.
		database = DBHelper.getWritableDatabase();
		
		// init must follow the open call, because each helper receives the live database object.
		init();
	}
	
	//Закрываем базу
	public void close() {
		// Only the connection is closed; the helper fields are kept and keep pointing at the
		// closed database until the next open().
		database.close();
	}
	
	/**
	 * Builds a fresh helper per table on every open(), replacing any from an earlier connection.
	 * DiaryTable and CopyPasteTable also get the Context.
	 */
	private void init()
	{
		diaryTable = new DiaryTable(database, context);
		productTable = new ProductTableHelper(database);
		lastProductTable = new LastProductTableHelper(database);
		favoriteProductTable = new FavoriteProductTableHelper(database);
		deletedProductTable = new DeletedProductTable(database);
		editedProductTable = new EditedProductTable(database);
		sportTable = new SportTableHelper(database);
		lastSportTable = new LastSportTable(database);
		favoriteSportTable = new FavoriteSportTable(database);
		recipeTable = new RecipeTableHelper(database);
		measurementTable = new MeasurementTableHelper(database);
		eatingTable = new EatingTableHelper(database);
		portionTable = new PortionTableHelper(database);
		changesTable = new ChangesTableHelper(database);
		ratingTable = new RatingTableHelper(database);
		notificationTable = new NotificationTableHelper(database);
		copyPasteTable = new CopyPasteTable(database, context);
	}
	
	/**
	 * This and every getter below returns null until open() has run init().
	 */
	public DiaryTable getDiaryTable()
	{
		return diaryTable;
	}
	
	public ProductTableHelper getProductTable()
	{
		return productTable;
	}
	
	public SportTableHelper getSportTable()
	{
		return sportTable;
	}
	
	public RecipeTableHelper getRecipeTable()
	{
		return recipeTable;
	}
	
	public MeasurementTableHelper getMeasurementTable()
	{
		return measurementTable;
	}
	
	public EatingTableHelper getEatingTable()
	{
		return eatingTable;
	}
	
	public PortionTableHelper getPortionTable()
	{
		return portionTable;
	}
	
	public ChangesTableHelper getChangesTable()
	{
		return changesTable;
	}
	
	public RatingTableHelper getRatingTable()
	{
		return ratingTable;
	}
	
	public NotificationTableHelper getNotificationTable()
	{
		return notificationTable;
	}
	
	public CopyPasteTable getCopyPasteTable()
	{
		return copyPasteTable;
	}
	
	public LastProductTableHelper getLastProductTable()
	{
		return lastProductTable;
	}
	
	public FavoriteProductTableHelper getFavoriteProductTable()
	{
		return favoriteProductTable;
	}
	
	public DeletedProductTable getDeletedProductTable()
	{
		return deletedProductTable;
	}
	
	public EditedProductTable getEditedProductTable()
	{
		return editedProductTable;
	}
	
	public LastSportTable getLastSportTable()
	{
		return lastSportTable;
	}
	
	public FavoriteSportTable getFavoriteSportTable()
	{
		return favoriteSportTable;
	}
	
	/**
	 * Throws NullPointerException if open() was never called, because database is still null.
	 */
	public boolean isOpen()
	{
		return database.isOpen();
	}
	
	/**
	 * Must be paired with endTransaction on the same adapter; SQLite transactions nest on this
	 * connection.
	 */
	public void beginTransaction()
	{
		database.beginTransaction();
	}
	
	public void endTransaction()
	{
		// The transaction is always marked successful before ending, so everything since
		// beginTransaction is committed; this adapter offers no rollback call.
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	/**
	 * Raw connection for callers that need queries the table helpers do not cover; null before
	 * open().
	 */
	public SQLiteDatabase getDatabase()
	{
		return database;
	}
	
	//Метод экспортирования базы в файл
    public String exportDatabase()
    {
    	//Вначале сделаем вакуум, чтобы уменьшить размер базы
    	vacuum();
    	
    	//Ресурсы для текстов сообщений
    	Resources res = context.getResources();
    	//Сообщение, которое будем показывать при неудачном экспорте
    	String message = res.getString(R.string.ToastExportedBad);
    	// Initialised to null so the finally block can tell whether the file was ever opened.
    	// Before it, vacuum shrinks the file and saveProfile copies the current preferences into
    	// the Preferences table, so the exported copy carries the user's profile.
    	FileInputStream inputDB = null;
    	//Получаем настройки программы пользователя
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	
    	//Сохраняем профиль пользователя из настроек в таблицу Preferences
    	saveProfile();
    	
    	// Any IOException below leaves message at the ToastExportedBad text, which is what the
    	// caller gets back.
    	try
    	{
	    	//Открываем файл базы данных
    		File DatabasePath = context.getDatabasePath(UserDBAdapter.DATABASE_NAME);
	    	// The exported copy always gets this fixed file name, overwriting an earlier export in
	    	// the same folder.
	    	String fileName = "CalorieCountUser.db";
		    inputDB = new FileInputStream(DatabasePath);
		    //Открываем путь для сохранения файла
			File importFolder = new File(prefs.getString("import.path", ""));
		    // An empty "import.path" preference means no folder was chosen, so the public
		    // Downloads folder is used instead.
		    if (importFolder.getPath().equals("")) {
		    	importFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		    	if (!importFolder.exists()) {
		    		importFolder.mkdirs();
		    		long free = importFolder.getFreeSpace();
		    	}
		    } else {
		    	if (!importFolder.exists()) {
		    		// For a custom folder that does not exist and cannot be created, the code
		    		// falls back to Downloads, so only an unwritable folder stops the export.
		    		boolean isMakedDirs = importFolder.mkdirs();
		    		if (!isMakedDirs) {
		    			importFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		    			if (!importFolder.exists()) {
				    		importFolder.mkdirs();
				    	}
		    		}
		    	}
		    }
		    // Built before the writability check; the file is created only once the output stream
		    // opens.
		    File outputFile = new File(importFolder, fileName);
		    // Checks the folder, not the file: an existing read-only CalorieCountUser.db still
		    // makes FileOutputStream throw, which lands in the catch.
		    if (importFolder.canWrite()){
			    //Открываем поток для записи файла
			    FileOutputStream outputDB = new FileOutputStream(outputFile, false);
			    try {
	
				// Copies in 1024-byte chunks until read returns a value of zero or less, which
				// marks end of file.
				byte[] buffer = new byte[1024];
		        int length;
		        //Копируем файл
		        while ( (length = inputDB.read(buffer)) > 0)
		        	outputDB.write(buffer, 0, length);
		        //Закрываем файлы базы данных
		        outputDB.flush();
			    } finally {
		        // Closing in finally releases the output file even when a write fails; the
		        // exception still propagates to the outer catch.
		        outputDB.close();
			    }
		        //В случае удачи меняем сообщение
		        message = res.getString(R.string.ToastExportedGood) + " ";
		        // Success message is the ToastExportedGood text, a space and the folder path, so
		        // the user sees where the file went.
		        message = message + importFolder.getPath(); 
		    } else {
		    	// This failure path shows its own toast and also returns the same text, so a
		    	// caller that toasts the result shows it twice.
		    	message = "Нет доступа к папке экспорта.";
		    	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		    }
		    
	        inputDB.close();
    	} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Guarantees the input file is closed when an exception skips the close above; a
			// second close of the same stream is harmless.
			if (inputDB != null) try { inputDB.close(); } catch (IOException e) { }
		} 
        
        // Returns the success text, the no-access text or, on IOException, the ToastExportedBad
        // text.
        return message;
    }
    
    /**
     * Writes each profile preference into the Preferences table under the same key. Its defaults
     * match those onUpgrade step 17 uses, so an unset preference stores the same value a migrated
     * database would. Requires an open database that already has the Preferences table from step
     * 16.
     */
    private void saveProfile() {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	PreferencesTable preferencesTable = new PreferencesTable(database);
    	
    	//Сохраняем пол пользователя
    	String pol = prefs.getString("pol", context.getResources().getStringArray(R.array.PolArray)[0]);
    	// The default sex is the first item of the PolArray resource, as in step 17.
    	preferencesTable.putString("pol", pol);
    	
    	//Сохраним норму в день
        int caloryNeed = prefs.getInt("caloryNeed", 1400);
        // caloryNeed and the following ints go through putInt and the percents and weight through
        // putFloat, keeping the Type recorded in the Preferences table consistent with how they
        // are read back.
        preferencesTable.putInt("caloryNeed", caloryNeed);
        
        //проценты
        float percent = prefs.getFloat("protein.percent", (float) 20);
        // Defaults 20, 30 and 50 percent add up to 100.
        preferencesTable.putFloat("protein.percent", percent);
        percent = prefs.getFloat("fat.percent", (float) 30);
        preferencesTable.putFloat("fat.percent", percent);
        percent = prefs.getFloat("uglevod.percent", (float) 50);
        preferencesTable.putFloat("uglevod.percent", percent);
        
        //Дельту уже тоже сохраняем
        int delta = prefs.getInt("delta", 0);
        preferencesTable.putInt("delta", delta);
        
        //Дату рождения
        String birthdate = prefs.getString("birthdate", "01.01.2000");
        preferencesTable.putString("birthdate", birthdate);
        
        //Рост и вес
        int height = prefs.getInt("heightInt", 170);
        preferencesTable.putInt("heightInt", height);
        float weight = prefs.getFloat("weightFloat", (float) 67.8);
        preferencesTable.putFloat("weightFloat", weight);
        
        //Список приемов пищи
        String eatingsList = prefs.getString("eatingsList", "");
        // An empty eatingsList is stored as is; no default list is written.
        preferencesTable.putString("eatingsList", eatingsList);
    }
    
    /**
     * Reads the Locale of the first row the query returns and falls back to "ru" when the table
     * has no rows.
     */
    public String getLocale()
    {
        String loc = "ru";
        Cursor cursor = database.query(LanguageTable, LanguageTableColumns, null, null, null, null, null);
        // Only the first row counts; setLocale keeps the table at a single row once one has been
        // inserted.
        if (cursor.moveToFirst())
        {
        	loc = cursor.getString(cursor.getColumnIndex(LanguageTableColumns[1]));
        }
        cursor.close();
        
        // An empty stored value is treated like a missing one and also gives "ru".
        if (loc.isEmpty()) loc = "ru";
        
        return loc;
    }
    
    /**
     * Acts as an upsert over a single-row table: it overwrites the existing value or creates the
     * first row.
     */
    public void setLocale(String loc)
    {
    	ContentValues cv = new ContentValues();
    	
    	cv.put(LanguageTableColumns[1], loc);
    	
    	// A null where clause updates every row, so all rows end up with loc.
    	int updated = database.update(LanguageTable, cv, null, null);
    	
    	// Zero updated rows means the table was empty, so the value is inserted as the first row.
    	if (updated == 0) database.insert(LanguageTable, null, cv);
    }
    
    /**
     * Returns true when sqlite_master holds any schema object with this exact name; indexes, views
     * and triggers share that name column, so they match too.
     */
    public boolean isHaveTable(String tableName)
    {
    	//Ищем таблицу стаблиц, чтобы понять, есть ли в базе данная таблица
    	String[] tableColumns = {"name"};
    	// sqlite_master is SQLite's built-in catalogue of schema objects.
    	String table = "sqlite_master";
    	String whereClause = "name = ?";
        String[] whereArgs = new String[] {
            tableName
        };
        //Получаем список таблиц
        Cursor c = database.query(table, tableColumns, whereClause, whereArgs, null, null, null);
        //Переходим на первую запись списка
        boolean found = c.moveToFirst();
        c.close();
        // moveToFirst succeeds only when at least one row matched, which is the answer.
        return found;
    }
    
    //Класс для работы с базой текущей программы
  	public static class MainDBHelper extends SQLiteOpenHelper {

  		/**
  		 * Tag used by the upgrade-finished log line at the end of onUpgrade.
  		 */
  		final String LOG_TAG = "myLogs";
  		private Context context;

  		/**
  		 * name selects the database file, so separate instances can serve User.db and Import.db.
  		 */
  		public MainDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
  				int version) {
  			super(context, name, factory, version);
  			
  			// Kept for copyDataBase's asset access and for the resource strings onUpgrade steps 3,
  			// 15 and 17 read.
  			this.context = context;
  		}

  		/**
  		 * Left empty: the schema comes from the asset file open() copies in, and later changes
  		 * come from onUpgrade.
  		 */
  		@Override
  		public void onCreate(SQLiteDatabase db) {
			
  		}
  		
  		/**
  		 * Overriding with an empty body replaces SQLiteOpenHelper's default, which throws on a
  		 * downgrade, so a file with a higher version opens unchanged.
  		 */
  		@Override
  		public void onDowngrade(SQLiteDatabase database, int oldVersion,
  				int newVersion) {
  		}

  		
  		/**
  		 * Applies schema steps in order from the file's version up to VERSION. Step i moves the
  		 * schema from version i to i + 1, and each step runs on whatever the earlier steps left
  		 * behind.
  		 */
  		@Override
  		public void onUpgrade(SQLiteDatabase database, int oldVersion,
  				int newVersion) {
  			//Поскольку мы теперь увеличиваем версию
  			//То можно все строки выполнить в базе по версии, с которой мы начинаем
  			String SQL;
  			
  			// Upgrading from 15 to 18 runs i = 15, 16 and 17 and skips everything earlier. No
  			// branch matches i == 8, so that step changes nothing.
  			for (int i=oldVersion; i<newVersion; i++)
  			{
	  			if (i==1)
	      		{
	      			SQL = "CREATE TABLE Sport ";
					SQL += " ( ";
					SQL += " _id INTEGER PRIMARY KEY AUTOINCREMENT, ";
					SQL += " Name TEXT, ";
					SQL += " Calorie DOUBLE, ";
					SQL += " NameSearch TEXT ";
					SQL += " );";
					
					database.execSQL(SQL);
	      		} 
	  			else if (i == 2)
	      		{
	  				SQL = "CREATE TABLE Eatings ";
	  				SQL += " ( ";
	  				SQL += " _id INTEGER PRIMARY KEY AUTOINCREMENT, ";
	  				SQL += " Name TEXT, ";
	  				SQL += " Number INTEGER, ";
	  				SQL += " Date DATE ";
	  				SQL += " );";
	  				
	  				database.execSQL(SQL);
	      		} 
	  			else if (i==3)
	      		{
	      			SQL = "CREATE TABLE Measurement ";
	      			SQL += "( ";
	      			SQL += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
	      			SQL += "Name TEXT(50), ";
	      			SQL += "Used BOOLEAN, ";
	      			SQL += "Color TEXT(50), ";
	      			SQL += "Value FLOAT";
	      			SQL += ");";
	      			
	  				database.execSQL(SQL);
	  				
	  				// Measurement seeding starts here: one row per name in MeasurementNames,
	  				// unused by default.
	  				int i1;
	  				
	  				String[] MeasurementNames = context.getResources().getStringArray(R.array.MeasurementNames);
	  				String[] MeasurementColors = context.getResources().getStringArray(R.array.MeasurementColors);
	  				String[] MeasurementValues = context.getResources().getStringArray(R.array.MeasurementValues);
	  				
	  				// The three arrays are read with the same index, so MeasurementColors and
	  				// MeasurementValues need at least as many items as MeasurementNames, or an
	  				// index exception aborts the upgrade.
	  				for (i1=0; i1<MeasurementNames.length; i1++)
	  				{
	  					ContentValues cv = new ContentValues();
	  					cv.put("Name", MeasurementNames[i1]);
	  					cv.put("Used", false);
	  					cv.put("Color", MeasurementColors[i1]);
	  					cv.put("Value", MeasurementValues[i1]);
	  					database.insert("Measurement", null, cv);
	  				}
	  				
	      		} 
	  			else if (i==4)
	      		{
	  				// LastProduct and FavoriteProduct store a copy of a product's nutrition values
	  				// together with its source ProductId and DatabaseName.
	  				String SQL1 = "CREATE TABLE LastProduct ( _id INTEGER PRIMARY KEY AUTOINCREMENT, Date DATE, Name TEXT(100), Protein FLOAT, Fat FLOAT, Uglevod FLOAT, Calorie FLOAT, ProductId INTEGER, DatabaseName TEXT(50));";
	      			String SQL2 = "CREATE TABLE FavoriteProduct ( _id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT(100), Protein FLOAT, Fat FLOAT, Uglevod FLOAT, Calorie FLOAT, ProductId INTEGER, DatabaseName TEXT(50));";
	      			
	  				database.execSQL(SQL1);
	  				database.execSQL(SQL2);
	      		} 
	  			else if (i==5)
	      		{
	  				// In both sport tables new rows get Efficiency 25, Length 50, Weight 0 and
	  				// SportType 0 unless given.
	  				String SQL1 = "CREATE TABLE [LastSport] ("+
	                        "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "+
	                        "  [Date] DATE, "+
	                        "  [Name] TEXT(100), "+
	                        "  [Calorie] FLOAT, "+
	                        "  [Efficiency] INTEGER DEFAULT 25, "+
	                        "  [Length] INTEGER DEFAULT 50, "+
	                        "  [Weight] INTEGER DEFAULT 0, "+
	                        "  [SportId] INTEGER, "+
	                        "  [SportType] INTEGER DEFAULT 0, "+
	                        "  [DatabaseName] TEXT(50));";
	  				String SQL2 = "CREATE TABLE [FavoriteSport] ("+
	                        "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "+
	                        "  [Name] TEXT(100), "+
	                        "  [Calorie] FLOAT, "+
	                        "  [Efficiency] INTEGER DEFAULT 25, "+
	                        "  [Length] INTEGER DEFAULT 50, "+
	                        "  [Weight] INTEGER DEFAULT 0, "+
	                        "  [SportId] INTEGER, "+
	                        "  [SportType] INTEGER DEFAULT 0, "+
	                        "  [DatabaseName] TEXT(50));";
	      			
	  				database.execSQL(SQL1);
	  				database.execSQL(SQL2);
	      		} 
	  			else if (i==6)
	  			{
	  				//Таблица языка
	  				String SQL1 = "CREATE TABLE [Language] ("+
	                        "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "+
	                        "  [Locale] TEXT(20));";
	  				
	  				// The Language table is created only if sqlite_master does not already list
	  				// it, because an older file may already contain it.
	  				String table = "sqlite_master";
	  	        	String[] tableColumns = {"name"};
	  	        	String whereClause = "name = ?";
	  	            String[] whereArgs;
	  	            
	  	            whereArgs = new String[] {
	  	                "Language"
	  	            };
	  	            
	  	            Cursor c1;
	  	            
	  	            c1 = database.query(table, tableColumns, whereClause, whereArgs, null, null, null);
	  	            
	  				//Переходим на первую запись списка
	  	            boolean hasTable = c1.moveToFirst();
	  	            c1.close();
	  	            // Skipping creation when the table exists keeps an already stored locale
	  	            // intact.
	  	            if (!hasTable)
	  	            {
	  	            	database.execSQL(SQL1);
	  	            }
	  			} 
	  			else if (i==7)
	  			{
	  				// Step 7 adds DeletedProduct and EditedProduct, both of which refer back to a
	  				// product through ProductId and DatabaseName.
	  				String SQL1 = "CREATE TABLE [DeletedProduct] ( " 
	  						+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "  		
	  		                + " [NameSearch] TEXT, "   		
	  		                + " [ProductId] INTEGER, "  		
	  		                + " [DatabaseName] TEXT(50));";
	  				
	  				database.execSQL(SQL1);
	  				
	  				SQL1 = "CREATE TABLE [EditedProduct] ( " 
		  					+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "  		
			                + " [Name] TEXT, " 
		                  	+ " [Protein] FLOAT, " 
			                + " [Fat] FLOAT, " 
			                + " [Uglevod] FLOAT, " 
			                + " [Calorie] FLOAT, "  		
			                + " [NameSearch] TEXT, "   		
			                + " [ProductId] INTEGER, "  		
			                + " [DatabaseName] TEXT(50));";
	  				
	  				database.execSQL(SQL1);
	  			} 
	  			else if (i==9)
	  			{
	  				// Portion is looked up first because, unlike the other steps, this one
	  				// replaces an existing table.
	  				String table = "sqlite_master";
	  	        	String[] tableColumns = {"name"};
	  	        	String whereClause = "name = ?";
	  	            String[] whereArgs;
	  	            
	  	            whereArgs = new String[] {
	  	                "Portion"
	  	            };
	  	            
	  	            Cursor c1;
	  	            
	  	            c1 = database.query(table, tableColumns, whereClause, 	whereArgs, null, null, null);
	  	            
	  				//Переходим на первую запись списка
	  	            boolean hasTable = c1.moveToFirst();
	  	            c1.close();
	  	            // Dropping an existing Portion table discards its rows; the new layout starts
	  	            // empty.
	  	            if (hasTable)
	  	            {
	  	            	database.execSQL("DROP TABLE Portion;");
	  	            }
	  				
	  				// The recreated Portion links a named weight to a product through ProductId
	  				// and DatabaseName.
	  				String SQL1 = " CREATE TABLE [Portion] ( "+
	  	                " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "+
	  	                " [Name] TEXT(100), "+
	  	                " [Weight] INTEGER, "+
	  	                " [ProductId] INTEGER, "+
	  	                " [DatabaseName] TEXT(50)); ";
	  				
	  				database.execSQL(SQL1);
	  			} 
	  			else if (i == 10)
	  			{
	  				// Changes holds a Date and an OldestDate per row.
	  				String SQL1 = " CREATE TABLE [Changes]( [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " 
	             				+ " [Date] DATE, " 
	             				+ " [OldestDate] DATE); "; 
	   			
	  				database.execSQL(SQL1);
	  			} 
	  			else if (i == 11)
	  			{
	  				//Удаляем все строки с системной информацией из таблицы Дневника
	  				String whereClause = "Uglevod = ? AND Weight = ? AND Calorie = ?";
	  	            // The three values are bound as strings, and SQLite's column affinity compares
	  	            // them as numbers, so only rows with Uglevod, Weight and Calorie all equal to
	  	            // 1 are deleted.
	  	            String[] whereArgs;
	  	            
	  	            whereArgs = new String[] {
	  	                "1", "1", "1"
	  	            };
	  	            
	  	            // Deletes every matching row in Diary in a single statement.
	  	            database.delete("Diary", whereClause, whereArgs);
	  			}
	  			else if (i == 12)
	  			{
	  				// Rating links a rating value to an item through Category, ItemId and
	  				// DatabaseName.
	  				String SQL1 = " CREATE TABLE [Rating]( " 
	  	        				+ "    [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " 
	  	        				+ "    [Category] TEXT(20), " 
	  	        				+ "    [Rating] INTEGER, " 
	  	        				+ "    [ItemId] INTEGER, "  
	  	        				+ "    [DatabaseName] TEXT(20)); ";
	  	        				   			
	  				database.execSQL(SQL1);
	  			}
	  			else if (i == 13)
	  			{
	  				// Notification rows keep a text, a StartTime integer and an Enabled flag.
	  				String SQL1 = " CREATE TABLE [Notification]( " 
	  	        				+ "    [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " 
	  	        				+ "    [Text] TEXT(100), " 
	  	        				+ "    [StartTime] INTEGER, "
	  	        				+ "    [Enabled] BOOLEAN); ";
	  	        				   			
	  				database.execSQL(SQL1);
	  			}
	  			else if (i == 14)
	  			{
	  				// CopyPaste rows share a groupId, which lets several diary items be stored and
	  				// restored together.
	  				String SQL1 = " CREATE TABLE [CopyPaste] ( " 
	                        + " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "  		
	                        + " [groupId] INTEGER, "   		
	                        + " [priemPishy] TEXT(100), "  		
	                        + " [name] TEXT(100), "
	                        + " [protein] FLOAT, "
	                        + " [fat] FLOAT, "
	  	                    + " [carboh] FLOAT, "
	  	                    + " [weight] INTEGER, "
	  	                    + " [calorie] FLOAT); ";
	  				
	  				database.execSQL(SQL1);
	  			}
	  			else if (i == 15)
	  			{
	  				//Упражнения в дневнике, имя которых совпадает с именем замера,
                    //переименовываются
	  		        //Получаем ресурс через который можем загрузить строку для изменения 
	  				Context con = Localizer.getResources(context, SingletonUserDatabase.getWorkInstance(context));
	  				
	  				//Читаем все замеры в базе
	  				ArrayList<Measurement> measurements = new ArrayList<Measurement>();
	  				
	  				// Step 15 first loads every measurement into memory; its names are what the
	  				// sport diary entries are compared against.
	  				String MeasurementTable = "Measurement";
	  				String[] MeasurementTableColumns = {"_id", "Name", "Used", "Color", "Value"}; 
	  				
	  				Cursor c = database.query(MeasurementTable, MeasurementTableColumns, null, null, null, null, null);  

	  				// An empty Measurement table leaves the list empty, and then no diary row can
	  				// match in the rename loop below.
	  				if (c.moveToFirst()) {
						// определеяем номера столбцов по имени в выборке
						int columnId = c.getColumnIndex(MeasurementTableColumns[0]);
						int columnName = c.getColumnIndex(MeasurementTableColumns[1]);
						int columnUsed = c.getColumnIndex(MeasurementTableColumns[2]);
						int columnColor = c.getColumnIndex(MeasurementTableColumns[3]);
						int columnValue = c.getColumnIndex(MeasurementTableColumns[4]);

						int id;
						String Name;
						boolean Used;
						String Color;
						float Value;
						
						do {
							Measurement measurement = new Measurement();

							id = c.getInt(columnId);
							Name = c.getString(columnName);
							Used = c.getInt(columnUsed) > 0;
							Color = c.getString(columnColor);
							Value = c.getFloat(columnValue);
							
							measurement.setId(id);
							measurement.setName(Name);
							measurement.setUsed(Used);
							measurement.setColor(Color);
							measurement.setValue(Value);
							
							// добавляем запись в массив
							measurements.add(measurement);
						} while (c.moveToNext());
					}
	  				
	  				c.close();

	  	            // The sport category text comes from the resources returned by Localizer, so
	  	            // the match depends on the same language the diary rows were saved in.
	  	            String category = con.getString(R.string.CategorySport);
	  				
	  	            ArrayList<Diary> sportList = new ArrayList<Diary>();
	  	            String DiaryTable = "Diary";
	  	          	String[] DiaryTableColumns = {"_id", "Date", "Priem_pishy", "Food_name", 
	  				"Protein", "Fat", "Uglevod", "Weight", "Calorie"}; 
	  	          	// Only diary rows whose Priem_pishy equals the sport category are loaded,
	  	          	// ordered by Date.
	  	          	String Selection = "Priem_pishy = ?";
	  	          	String[] selectionArgs = new String[] {category};
	  				String OrderBy = "Date";
	  				
	  				c = database.query(DiaryTable, DiaryTableColumns, 
	  						Selection, selectionArgs, null, null, OrderBy);  

	  				if (c.moveToFirst()) {
						// определеяем номера столбцов по имени в выборке
						int columnId = c.getColumnIndex(DiaryTableColumns[0]);
						int columnDate = c.getColumnIndex(DiaryTableColumns[1]);
						int columnPriemPishu = c.getColumnIndex(DiaryTableColumns[2]);
						int columnName = c.getColumnIndex(DiaryTableColumns[3]);
						int columnProtein = c.getColumnIndex(DiaryTableColumns[4]);
						int columnFat = c.getColumnIndex(DiaryTableColumns[5]);
						int columnUglevod = c.getColumnIndex(DiaryTableColumns[6]);
						int columnWeight = c.getColumnIndex(DiaryTableColumns[7]);
						int columnCalorie = c.getColumnIndex(DiaryTableColumns[8]);
						
						int id;
						String Date;
						String PriemPishu;
						String Name;
						float Protein;
						float Fat;
						float Uglevod;
						int Weight;
						float Calorie;
						
						do {
							Diary diary = new Diary();

							id = c.getInt(columnId);
							Date = c.getString(columnDate);
							PriemPishu = c.getString(columnPriemPishu);
							Name = c.getString(columnName);
							Protein = c.getFloat(columnProtein);
							Fat = c.getFloat(columnFat);
							Uglevod = c.getFloat(columnUglevod);
							Weight = c.getInt(columnWeight);
							Calorie = c.getFloat(columnCalorie);

							diary.setId(id);
							diary.setDate(Date);
							diary.setEating(PriemPishu);
							diary.setName(Name);
							diary.setProtein(Protein);
							diary.setFat(Fat);
							diary.setUglevod(Uglevod);
							diary.setWeight(Weight);
							diary.setCalorie(Calorie);
							
							// добавляем запись в массив
							sportList.add(diary);
						} while (c.moveToNext());
					}
	  				
	  				c.close();
	  				
	  				// Every matching entry gets this one localized name, so after the step the old
	  				// names can no longer be told apart.
	  				String newName = con.getString(R.string.sportNameChange);
	  				//Проверяем по сколько элементов в массивах и начинаем
	  				//Перебор по упражнениям и переименования только совпадающих
	  				for (int i1=0; i1<sportList.size(); i1++)
	  				{
	  					Diary diary = sportList.get(i1);
	  					
	  					// Each sport entry is checked against the measurement names in turn.
	  					for (int j=0; j<measurements.size(); j++)
	  					{
	  						Measurement measurement = measurements.get(j);
	  						
	  						// Exact, case-sensitive name comparison; diary names that differ only
	  						// in letter case are not renamed.
	  						if (diary.getName().equals(measurement.getName()))
	  						{
	  							diary.setName(newName);
	  							
	  							//Теперь обновляем название итема в базе
	  							ContentValues cv = new ContentValues();
	  							cv.put("Food_name", diary.getName());
	  							String upWhereClause = "_id = ?";
	  					        String[] upWhereArgs = new String[] {
	  					                Integer.toString(diary.getId())
	  					            };
	  							
	  							// Updates only the Food_name of that one row, located by its _id.
	  							database.update(DiaryTable, cv, upWhereClause, upWhereArgs);
	  							
	  							// After the first match the name has already changed, so checking
	  							// further measurements would be pointless.
	  							break;
	  						}
	  					}
	  				}
	  			}
	  			else if (i == 16) {
	  				//Создаем таблицу настроечную
	  				String SQL1 = " CREATE TABLE [Preferences] ( " + 
	  						      "   [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
	  						      "   [Name] TEXT(50), " + 
	  						      "   [Type] TEXT(10), " +
	  						      "   [Value] TEXT); "; 
	  				// Preferences holds name, type and value rows; it is filled by step 17 and
	  				// later by saveProfile during export.
	  				database.execSQL(SQL1);
	  			}
	  			else if (i == 17) {
	  				// Step 17 moves profile settings that used to be stored as special Diary rows
	  				// into Preferences, deleting each row once its value has been copied.
	  				PreferencesTable preferencesTable = new PreferencesTable(database);
	  				DiaryTable diaryTable = new DiaryTable(database, context);
	  				
	  				//Получаем пол пользователя
	  				String pol = context.getResources().getStringArray(R.array.PolArray)[0];
	  				// A positive id is taken to mean the profile row was found; otherwise the
	  				// default chosen above is kept.
	  				Diary diary = diaryTable.getProfileCategory("pol");
	  				if (diary.getId() > 0) {
	  					pol = diary.getName();
	  				}
	  				preferencesTable.putString("pol", pol);
	  				//Удаляем строку с этим параметром в дайри таблице
	  				diaryTable.deleteProfileLine("pol");
	  				
	  				//Получим норму калорий в день
	  				diary = diaryTable.getProfileCategory("caloryNeed");
	  				int caloryNeed = 1400;
	  				if (diary.getId() > 0) {
	  					// Each old profile value sat in a Diary column matching its type: integers
	  					// in Weight, floats in Calorie, text in Name.
	  					caloryNeed = diary.getWeight();
	  				}
	  				preferencesTable.putInt("caloryNeed", caloryNeed);
	  				//Удаляем строку с этим параметром в дайри таблице
	  				diaryTable.deleteProfileLine("caloryNeed");

	  				//Телперь разберёмся с процентами
	  				diary = diaryTable.getProfileCategory("protein.percent");
	  				float percent = (float) 20;
	  				if (diary.getId() > 0) {
	  					// The protein, fat and carbohydrate percents were stored in Calorie, so
	  					// they keep their fractional part.
	  					percent = diary.getCalorie();
	  				}
	  				preferencesTable.putFloat("protein.percent", percent);
	  				//Удаляем строку с этим параметром в дайри таблице
	  				diaryTable.deleteProfileLine("protein.percent");
	  				
	  				diary = diaryTable.getProfileCategory("fat.percent");
	  				percent = (float) 30;
	  				if (diary.getId() > 0) {
	  					percent = diary.getCalorie();
	  				}
	  				preferencesTable.putFloat("fat.percent", percent);
	  				//Удаляем строку с этим параметром в дайри таблице
	  				diaryTable.deleteProfileLine("fat.percent");
	  				
	  				diary = diaryTable.getProfileCategory("uglevod.percent");
	  				percent = (float) 50;
	  				if (diary.getId() > 0) {
	  					percent = diary.getCalorie();
	  				}
	  				preferencesTable.putFloat("uglevod.percent", percent);
	  				//Удаляем строку с этим параметром в дайри таблице
	  				diaryTable.deleteProfileLine("uglevod.percent");
	  				
	  				//Теперь дельту
	  				diary = diaryTable.getProfileCategory("delta");
	  				int delta = 0;
	  				if (diary.getId() > 0) {
	  					// Delta and height come from Weight and are written with putInt.
	  					delta = diary.getWeight();
	  				}
	  				preferencesTable.putInt("delta", delta);
	  				//Удаляем строку с этим параметром в дайри таблице
	  				diaryTable.deleteProfileLine("delta");
	  				
	  				//Теперь дату рождения
	  				diary = diaryTable.getProfileCategory("birthdate");
	  				String birthdate = "01.01.2000";
	  				if (diary.getId() > 0) {
	  					// Birth date is moved as stored text, unparsed, with "01.01.2000" as
	  					// fallback.
	  					birthdate = diary.getName();
	  				}
	  				preferencesTable.putString("birthdate", birthdate);
	  				//Удаляем строку с этим параметром в дайри таблице
	  				diaryTable.deleteProfileLine("birthdate");
	  				
	  				//Теперь рост
	  				diary = diaryTable.getProfileCategory("heightInt");
	  				int height = 170;
	  				if (diary.getId() > 0) {
	  					height = diary.getWeight();
	  				}
	  				preferencesTable.putInt("heightInt", height);
	  				//Удаляем строку с этим параметром в дайри таблице
	  				diaryTable.deleteProfileLine("heightInt");
	  				
	  				//Теперь вес
	  				diary = diaryTable.getProfileCategory("weightFloat");
	  				float weight = (float) 67.8;
	  				if (diary.getId() > 0) {
	  					// Body weight comes from Calorie so that a value such as 67.8 keeps its
	  					// decimal.
	  					weight = diary.getCalorie();
	  				}
	  				preferencesTable.putFloat("weightFloat", weight);
	  				//Удаляем строку с этим параметром в дайри таблице
	  				diaryTable.deleteProfileLine("weightFloat");
	  				
	  				//Теперь Список приемов пищи
	  				diary = diaryTable.getProfileCategory("eatingsList");
	  				String eatings = "";
	  				if (diary.getId() > 0) {
	  					// An empty string is written when there is no saved meal list, the same as
	  					// saveProfile's default.
	  					eatings = diary.getName();
	  				}
	  				preferencesTable.putString("eatingsList", eatings);
	  				//Удаляем строку с этим параметром в дайри таблице
	  				diaryTable.deleteProfileLine("eatingsList");
	  				
	  			}
  			}
  			// Logged once after all steps, not after each one.
  			Log.v(LOG_TAG, "OnUpgrade loaded");
  		}
  		
  		/**
  		 * Copies the asset User.db over this helper's database path, whatever name the helper was
  		 * created with.
  		 */
  		public void copyDataBase() {
  			InputStream myInput = null;
  			OutputStream myOutput = null;
  			// The streams are declared outside the try so that finally can close whichever was
  			// opened.
  			try {
     			
     			//Открываем локальную БД как входящий поток
     			myInput = context.getAssets().open("User.db");
     			 
     			// getDatabaseName returns the name passed to the constructor, so the copy lands
     			// where getWritableDatabase will look.
     			File DatabasePath = context.getDatabasePath(
     					this.getDatabaseName());
     			// Creates the databases folder, which may not yet exist before the app's first
     			// database is opened.
     			DatabasePath.getParentFile().mkdirs();
     			 
     			//Открываем пустую базу данных как исходящий поток
     			myOutput = new FileOutputStream(DatabasePath, false);
     			 
     			//перемещаем байты из входящего файла в исходящий
     			byte[] buffer = new byte[1024];
     			int length;
     			// Streams the asset through a 1024-byte buffer until read signals end of stream
     			// with a value of zero or less.
     			while ((length = myInput.read(buffer))>0)
     			{
     				myOutput.write(buffer, 0, length);
     			}
     			 
     			//закрываем потоки
     			myOutput.flush();
     			// Closing here makes the file complete before open() goes on to
     			// getWritableDatabase.
     			myOutput.close();
     			myInput.close();
     			
     			} catch (IOException e) {
     				e.printStackTrace();
     				// A failed copy deletes the partial file, so the next open() sees no file and
     				// tries the copy again.
     				context.getDatabasePath(this.getDatabaseName()).delete();
     				// Rethrowing as an unchecked exception stops open() before it opens a missing
     				// or truncated file.
     				throw new IllegalStateException("User database could not be copied from assets", e);
     			} finally {
     				// Each close has its own try so that a failure closing one stream does not
     				// leave the other open.
     				try { if (myOutput != null) myOutput.close(); } catch (IOException e) { }
     				try { if (myInput != null) myInput.close(); } catch (IOException e) { }
     			}
     	}
  	} 
}
