/*
 * Manages a bundled SQLite reference database. open() checks the device copy against the asset of
 * the same name and against VERSION, and copies the asset over it when they differ. It then hands
 * the single SQLiteDatabase handle to four table wrappers, which all read and write through it.
 * The generate methods fill those tables from MainDBAdapter rows, tagging each row with a locale,
 * inside one transaction followed by VACUUM. The sport lookups merge stopwatch and power results
 * across every language, with the caller's locale first. open or openNotCopy must run before any
 * other call.
 */
package com.obvolix.caloriecount.database.info;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvolix.caloriecount.database.info.table.GoogleFitTable;
import com.obvolix.caloriecount.database.info.table.ProductTable;
import com.obvolix.caloriecount.database.info.table.SportPowerTable;
import com.obvolix.caloriecount.database.info.table.SportStopwatchTable;
import com.obvolix.caloriecount.database.main.MainDBAdapter;
import com.obvolix.caloriecount.objects.GoogleFitActivity;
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
import java.util.Arrays;

public class InfoDatabase
{
	private ProductTable productTable;
	private  SportStopwatchTable sportStopwatchTable;
	private  SportPowerTable sportPowerTable;
	private GoogleFitTable googleFitTable;

	public static final String fileInfoName = "Info";
	public static final String fileInfoExtension = ".db";
	public static final String InfoDatabaseName = fileInfoName+fileInfoExtension;
	public static final String WorkDatabaseName = "Work"+fileInfoExtension;
	/**
	 * Fixed search order for the cross-locale sport lookups; the current locale is moved to the
	 * front and the rest keep this order.
	 */
	public static final String[] languages = { "cs", "de", "en", "et", "fr", "it", "lt", "lv", "pl",  "pt", "ru", "uk", "bg" };

	/**
	 * Compared with the user_version stored in the device file; raising it makes the next open()
	 * replace that file with the asset copy.
	 */
	private static final int VERSION = 34;
	private MainDBHelper DBHelper;
	private SQLiteDatabase database;

	private Context context;
	private String databaseName;

	public InfoDatabase(Context context, String databaseName)
	{
		this.context = context;
		DBHelper = new MainDBHelper(this.context, databaseName, null, VERSION);
		this.databaseName = databaseName;
	}

	/**
	 * A file whose version cannot be read counts as version 0, which never equals VERSION (34). So
	 * a missing or unreadable file, or one with any other version, is overwritten before it is
	 * opened.
	 */
	public void open() throws SQLException
	{
		File f = context.getDatabasePath(databaseName);
		int db_ver=0;
		if (f.exists())
			db_ver = DBHelper.checkDatabase(f);
		// Replace the local copy with the bundled asset when missing or outdated
		if(!f.exists() || db_ver!=VERSION)
			DBHelper.copyDataBase(databaseName);
		// SQLiteOpenHelper compares the file's version with VERSION here. The create, upgrade and
		// downgrade callbacks are empty, so a differing file is accepted as it is and stamped with
		// VERSION.
		database = DBHelper.getWritableDatabase();
		init();
	}

	/**
	 * Opens or creates the file without consulting the asset. A new file has no tables because
	 * onCreate does nothing, so tables must then be made with the createTable methods.
	 */
	public void openNotCopy() throws SQLException
	{
		database = DBHelper.getWritableDatabase();
		init();
	}

	/**
	 * Throws a NullPointerException if neither open method ran, since database is only set there.
	 */
	public void close()
	{
		if(database.isOpen())
			database.close();
	}

	/**
	 * The wrappers keep the handle they were given, so they are rebuilt on each open; after
	 * close() they point at a closed database.
	 */
	private void init()
	{
		productTable =new ProductTable(database);
		sportStopwatchTable =new SportStopwatchTable(database);
		sportPowerTable =new SportPowerTable(database);
		googleFitTable =new GoogleFitTable(database);
	}

	/**
	 * addCDB is passed to ProductTable.insert, which then scales the nutrient values; the other
	 * generate methods ignore it.
	 */
	public void generateProductTable(MainDBAdapter mainDBAdapter, String lang, boolean addCDB)
	{
		beginTransaction();
		Product p;
		ArrayList<Product> products = mainDBAdapter.getAllFood();
		for(int i=0; i< products.size(); i++)
		{
			p=products.get(i);
			p.setLocale(lang);
			productTable.insert(p, addCDB);
		}
		// endTransaction always marks the transaction successful, so every row inserted before it
		// is committed.
		endTransaction();
		// SQLite cannot run VACUUM inside a transaction, so it must follow endTransaction; it
		// rebuilds the file to drop free pages.
		vacuum();
	}

	public void generateSportStopwatchTable(MainDBAdapter mainDBAdapter, String lang, boolean addCDB)
	{
		beginTransaction();
		ArrayList<SportStopwatch> sList = mainDBAdapter.getAllSportStopwatch();
		for(SportStopwatch sport: sList)
		{
			sport.setLocale(lang);
			sportStopwatchTable.insert(sport);
		}
		endTransaction();
		vacuum();
	}

	public void generateSportPowerTable(MainDBAdapter mainDBAdapter, String lang, boolean addCDB)
	{
		beginTransaction();
		ArrayList<SportPower> sList = mainDBAdapter.getAllSportPower();
		for(SportPower sport: sList)
		{
			sport.setLocale(lang);
			sportPowerTable.insert(sport);
		}
		endTransaction();
		vacuum();
	}

	public void generateGoogleFitTable(MainDBAdapter mainDBAdapter, String lang, boolean addCDB)
	{
		beginTransaction();
		ArrayList<GoogleFitActivity> sList = mainDBAdapter.getAllGoogleFit();
		for(GoogleFitActivity sport: sList)
		{
			sport.setLocale(lang);
			googleFitTable.insert(sport);
		}
		endTransaction();
		vacuum();
	}

	public ProductTable getProductTable()
	{
		return productTable;
	}

	public SportStopwatchTable getSportStopwatchTable()
	{
		return sportStopwatchTable;
	}

	public SportPowerTable getSportPowerTable()
	{
		return sportPowerTable;
	}

	public GoogleFitTable googleFitTable()
	{
		return googleFitTable;
	}

	/**
	 * Any schema object (table, index, view or trigger) with exactly this name counts, since the
	 * type column of sqlite_master is not checked.
	 */
	public boolean isHaveTable(String tableName)
	{
		String[] columns={"name"};
		String selection="name = ?";
		String[] selectionArgs={tableName};
		Cursor c = database.query("sqlite_master", columns , selection, selectionArgs, null, null, null);
		boolean exist=false;
		if(c.moveToFirst())
			exist=true;
		c.close();
		return exist;
	}

	public void beginTransaction()
	{
		database.beginTransaction();
	}

	public void endTransaction()
	{
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public void vacuum()
	{
		String vacuum_query = "VACUUM;";
		database.execSQL(vacuum_query);
	}

	/**
	 * Results come grouped by locale, and inside each locale stopwatch matches precede power
	 * matches; with currentLocale "ru" the order is ru, cs, de, en, et and so on.
	 */
	public ArrayList<Sport> getSport(String s, String currentLocale)
	{
		ArrayList<Sport> list = new ArrayList<>();
		ArrayList<String> localeList = new ArrayList<>(Arrays.asList(InfoDatabase.languages));
		// Move the current locale to the front so its results come first
		for (int i = 0; i < localeList.size(); i++)
		{
			String language = localeList.get(i);
			if (language.equals(currentLocale))
			{
				// Removing and re-inserting at 0 shifts the earlier entries up by one, so the loop
				// still visits each later entry once. For "en" at index 2 the list becomes en, cs,
				// de, et and so on, and i continues at 3 with "et". An unknown locale leaves the
				// order unchanged.
				localeList.remove(language);
				localeList.add(0, language);
			}
		}
		for (String locale : localeList)
		{
			list.addAll(getSportStopwatchTable().getSport(s, locale));
			list.addAll(getSportPowerTable().getSport(s, locale));
		}
		return list;
	}

	/**
	 * Same locale ordering and grouping as getSport, but with no name filter, so every row of both
	 * sport tables is returned.
	 */
	public ArrayList<Sport> getAllSport(String currentLocale)
	{
		ArrayList<Sport> list = new ArrayList<>();
		ArrayList<String> localeList = new ArrayList<>(Arrays.asList(InfoDatabase.languages));
		for (int i = 0; i < localeList.size(); i++)
		{
			String language = localeList.get(i);
			if (language.equals(currentLocale))
			{
				localeList.remove(language);
				localeList.add(0, language);
			}
		}
		for (String locale : localeList)
		{
			list.addAll(getSportStopwatchTable().getAllSport(locale));
			list.addAll(getSportPowerTable().getAllSport(locale));
		}
		return list;
	}

	/**
	 * Static, so the outer constructor can build it without an instance; the schema comes from the
	 * copied asset, not from these callbacks.
	 */
	public static class MainDBHelper extends SQLiteOpenHelper
	{
		private final Context context;

		public MainDBHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version)
		{
			super(context, name, cursorFactory, version);
			this.context=context;
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{

		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{

		}

		@Override
		public void onOpen(SQLiteDatabase db)
		{
			// Keeping the rollback journal means the whole database lives in the one file that
			// checkDatabase reads and copyDataBase overwrites, with no separate write-ahead log to
			// fall out of step.
			super.onOpen(db);
			db.disableWriteAheadLogging();
		}

		/**
		 * Uses the same string for the asset name and the target file. The target is truncated,
		 * not appended. On an IOException the partial file is deleted and open() fails, so the
		 * next open copies the asset again.
		 */
		public void copyDataBase(String databaseName)
		{
			try
			{
				InputStream is=context.getAssets().open(databaseName);
				try
				{
				File f = context.getDatabasePath(databaseName);
				File dir = f.getParentFile();
				// On a fresh install the databases directory may not exist yet, and
				// FileOutputStream fails without it.
				if(!dir.exists()) dir.mkdirs();
				OutputStream os = new FileOutputStream(f, false);
				try
				{
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream; the loop also stops on a zero-length read.
				while ((length = is.read(buffer)) > 0)
				{
					os.write(buffer, 0, length);
				}
				os.flush();
				}
				finally
				{
				os.close();
				}
				}
				finally
				{
				is.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				context.getDatabasePath(databaseName).delete();
				throw new IllegalStateException("Info database could not be copied from assets", e);
			}
		}

		@Override
		public SQLiteDatabase getWritableDatabase()
		{
			return super.getWritableDatabase();
		}

		/**
		 * Opens the file read-write only to read its user_version. A file that fails to open
		 * yields 0, which cannot be told apart from a file that stores version 0.
		 */
		public int checkDatabase(File path)
		{
			int db_version=0;
			SQLiteDatabase checkDB = null;
			try
			{
				checkDB = SQLiteDatabase.openDatabase(path.getPath(), null,
						SQLiteDatabase.OPEN_READWRITE);
			}
			catch(SQLiteException e)
			{
			}

			if(checkDB != null)
			{
				db_version = checkDB.getVersion();
				checkDB.close();
			}
			return db_version;
		}
	}

}
