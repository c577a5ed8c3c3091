/*
 * Gives the calorie app one SQLite database for diary entries, products, recipes, a working recipe
 * draft and sports. Open must run before any other method: it copies a prebuilt database file out
 * of the app assets when none exists yet, then opens it writable through the helper and keeps the
 * handle in DiaryDB, which every query and write uses. The float-taking writers turn numbers into
 * fixed six-decimal text with a '.' separator before storing them. Several writers update a row
 * first and insert only when no row matched, which keeps one row per key.
 */
package com.obvolix.calorie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UserDBAdapter {
	/**
	 * Serves both as the file name under the app's database directory and as the asset name that
	 * CreateDatabase copies from, so the two must stay equal.
	 */
	private static final String DATABASE_NAME = "User.db";
	/**
	 * When the opened file records a lower version than this, the helper runs onUpgrade during
	 * getWritableDatabase.
	 */
	private static final int DATABASE_VERSION = 2;
	
	private static final String DIARY_TABLE  = "Diary";
	/**
	 * Writers address columns by position, so the order here is part of the contract: index 1 is
	 * Date, 2 the meal, 3 the food name and 8 Calorie.
	 */
	private static final String[] DiaryTableColumns = { "_id", "Date",
			"Priem_pishy", "Food_name", "Protein", "Fat", "Uglevod", "Weight",
			"Calorie" };
	private static final String DATABASE_CREATE = " Create table "
			+ DIARY_TABLE + " ( " + DiaryTableColumns[0]
			+ " integer primary key autoincrement, " + DiaryTableColumns[1]
			+ " date not null, " + DiaryTableColumns[2] + " text not null, "
			+ DiaryTableColumns[3] + " text not null, " + DiaryTableColumns[4]
			+ " double not null, " + DiaryTableColumns[5]
			+ " double not null, " + DiaryTableColumns[6]
			+ " double not null, " + DiaryTableColumns[7]
			+ " double not null, " + DiaryTableColumns[8] + " double not null   );";

	
	private static final String PRODUCT_TABLE = "Product";
	/**
	 * Index 6, NameSearch, holds the lowercase product name; the LIKE search and the product
	 * upsert both match on it.
	 */
	private static final String[] ProductTableColumns = { "_id", "Name",
				"Protein", "Fat", "Uglevod", "Calorie", "NameSearch" };
	private static final String RECIPE_TEMP_TABLE = "RecipeTemp";
	private static final String[] RecipeTempColumns = { "_id", "Name",
			"Protein", "Fat", "Uglevod", "Weight", "Calorie" };

	private static final String RECIPE_TABLE = "Recipe";
	/**
	 * Index 8 keeps the lowercase recipe name and index 9 the Number value; DeleteRecipe matches
	 * on index 1.
	 */
	private static final String[] RecipeColumns = { "_id", "RecipeName",
			"ProductName", "Protein", "Fat", "Uglevod", "Calorie", "Weight",
			"RecipeNameSearch", "Number" };
	
    private static final String SPORT_TABLE = "Sport";
    private static final String[] SportTableColumns = { "_id", "Name", "Calorie", "NameSearch"};


	private Context context;
	private UserDBHelper DBHelper;
	/**
	 * Null until Open assigns it, so calling any query or write first throws NullPointerException.
	 */
	private SQLiteDatabase DiaryDB;

	private DecimalFormat dec;
	private DecimalFormatSymbols formatSymbol;

	private static class UserDBHelper extends SQLiteOpenHelper {

		/**
		 * Used to find the database path, to read the asset and to show the upgrade toast.
		 */
		private Context _context;

		public UserDBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			_context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Walks every version from old through new, and only step 2 does work: going from 1 to
			// 2 visits i=1, which does nothing, then i=2, which creates the Sport table.
			for (int i = oldVersion; i <= newVersion; i++) {
				if (i == 2) {
					String sql = "CREATE TABLE  Sport  (  _id  INTEGER PRIMARY KEY AUTOINCREMENT,  Name  TEXT,  Calorie DOUBLE,  NameSearch TEXT  ); ";
					db.execSQL(sql);
					// Shows a fixed message text through the helper's context once the table
					// exists.
					Toast.makeText(_context, "\u0412\u0435\u0440\u0441\u0438\u044f \u0431\u0430\u0437\u044b \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0430.",
							Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		// Copies the prebuilt database from the assets into the app's database directory
		public void CreateDatabase() throws IOException {
			// getDatabasePath resolves the same file that SQLiteOpenHelper opens under
			// DATABASE_NAME, so the copy lands where getWritableDatabase will look.
			File dbFile = _context.getDatabasePath(DATABASE_NAME);
			File dbDir = dbFile.getParentFile();
			// On a fresh install the databases directory may not exist yet, and FileOutputStream
			// fails without it; the mkdirs result is not checked.
			dbDir.mkdirs();
			InputStream is = _context.getAssets().open(DATABASE_NAME);
			OutputStream os = null;
			boolean copied = false;
			try {
				os = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, so the loop stops on any result of 0 or less.
				while ((length = is.read(buffer)) > 0)
					os.write(buffer, 0, length);
				os.flush();
				os.close();
				// Clearing os after a successful close keeps the finally block from closing it
				// twice, and copied marks that every byte was written.
				os = null;
				copied = true;
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
				is.close();
				// When the copy fails partway the partial file is removed, so the next Open finds
				// no file and copies again instead of opening a truncated database.
				if (!copied)
					dbFile.delete();
			}
		}
	} // end class

	public UserDBAdapter(Context _context) {
		context = _context;
		DBHelper = new UserDBHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		// Example: 12.5f becomes "12.500000". Locale.ROOT symbols with '.' keep the stored text
		// the same on devices whose locale writes a decimal comma.
		dec = new DecimalFormat("0.000000");
		formatSymbol = new DecimalFormatSymbols(Locale.ROOT);
		formatSymbol.setDecimalSeparator('.');
		dec.setDecimalFormatSymbols(formatSymbol);
	}

	public UserDBAdapter Open() throws SQLException {
		File dbFile = context.getDatabasePath(DATABASE_NAME);
		// Copies only when the file is absent, so an existing file with the user's data is opened
		// as it is.
		if (!dbFile.exists()) {
			try {
				DBHelper.CreateDatabase();
			} catch (IOException e) {
				// An IOException from the copy comes out as an unchecked RuntimeException, not as
				// the declared SQLException.
				throw new RuntimeException("Error creating source database", e);
			}
		}
		// Opening here may run onUpgrade on the copied file before the handle is returned.
		DiaryDB = DBHelper.getWritableDatabase();
		return this;
	}

	public void Close() {
		// After this the handle must not be used again until Open assigns a new one.
		DiaryDB.close();
	}

	public Cursor GetAllLines() {
		Cursor cursor = DiaryDB.query(DIARY_TABLE, DiaryTableColumns, null,
				null, null, null, null);
		return cursor;
	}

	/**
	 * Both values are bound as arguments, so they must match the stored meal text and Date text
	 * exactly.
	 */
	public Cursor GetPriemPishy(String Priem, String date) {
		Cursor c = null;
		String[] Where = { Priem, date };
		c = DiaryDB.query(DIARY_TABLE, DiaryTableColumns, "Priem_pishy = ? AND Date = ? ", Where,
				null, null, null);
		return c;

	}
	public Cursor GetNamesAndCalories (){
		// Returns only _id, Name and Calorie; the _id column is what Android's CursorAdapter needs
		// to bind rows.
		String[] Columns = { ProductTableColumns[0], ProductTableColumns[1], ProductTableColumns[5]};
		return DiaryDB.query(PRODUCT_TABLE, Columns, null, null, null, null, null);
	}
	
	public Cursor GetNameAndCalorieWith(String searched)
	{
		String[] Columns = { ProductTableColumns[0], ProductTableColumns[1], ProductTableColumns[5]};
		// Wrapping in % gives a substring match. SQLite's LIKE folds case only for ASCII letters,
		// so for other letters a match needs lowercase text like the stored NameSearch; any % or _
		// inside searched also acts as a wildcard.
		String[] Where = {"%" + searched + "%"};
		return DiaryDB.query(PRODUCT_TABLE, Columns , "NameSearch LIKE ?", Where, null, null, null);
	}

	public Cursor GetAllLinesForOneName(String name, String calorie) {
		Cursor cursor = null;
		String[] Columns = ProductTableColumns;
		// Both conditions must hold, so a name whose Calorie text differs gives an empty cursor.
		String Where = "Name = ? AND Calorie = ?";
		String[] WhereArg = { name, calorie };
		cursor = DiaryDB.query(PRODUCT_TABLE, Columns, Where, WhereArg, null,
				null, null);
		return cursor;
	}
	
	

	public Cursor GetByID_Name(String id, String name) {
		Cursor cursor = null;
		String[] Columns = ProductTableColumns;
		// SQLite column names ignore case, so "name" refers to the Name column.
		String Where = "_id = ? AND name = ?";
		String[] WhereArg = { id, name };
		cursor = DiaryDB.query(PRODUCT_TABLE, Columns, Where, WhereArg, null,
				null, null);
		return cursor;
	}

	public Cursor GetByID(String id) {
		Cursor cursor = null;
		String[] Columns = ProductTableColumns;
		String Where = "_id = ?";
		String[] WhereArg = { id };
		cursor = DiaryDB.query(PRODUCT_TABLE, Columns, Where, WhereArg, null,
				null, null);
		return cursor;
	}

	public Cursor GetDiaryItemByID(String id) {
		Cursor cursor = null;
		String[] Columns = DiaryTableColumns;
		String Where = "_id = ?";
		String[] WhereArg = { id };
		cursor = DiaryDB.query(DIARY_TABLE, Columns, Where, WhereArg, null,
				null, null);
		return cursor;
	}

	public Cursor GetRecipeTemp() {
		// Returns every draft row without ORDER BY, so the row order is whatever SQLite yields.
		Cursor cursor = DiaryDB.query(RECIPE_TEMP_TABLE, RecipeTempColumns,
				null, null, null, null, null);
		return cursor;
	}

	public Cursor GetRecipeTempRow(String _id) {
		Cursor cursor = null;
		String where = "_id = ?";
		String[] WhereArg = { _id };
		cursor = DiaryDB.query(RECIPE_TEMP_TABLE, RecipeTempColumns, where,
				WhereArg, null, null, null);
		return cursor;
	}

	public Cursor GetWeightBetweenDates(String startDate, String endDate) {
		Cursor cursor = null;
		// Keeps only diary rows whose meal column equals a fixed literal, with the two dates bound
		// as the BETWEEN bounds.
		String Where = DiaryTableColumns[2] + " = '\u0412\u0435\u0441' AND " + DiaryTableColumns[1] 
				+ " BETWEEN ? AND ?";
		String[] WhereArg = {endDate, startDate};
		cursor = DiaryDB.query(DIARY_TABLE, DiaryTableColumns, Where, WhereArg, null, null, null);
		return cursor;
	}
	
	

	/**
	 * Date and meal are stored as given; the nutrient floats go through dec, and weight is stored
	 * as integer text.
	 */
	public void InsertDiaryRow(String date, String eating, String foodName,
			float protein, float fat, float uglevod, int weight, float calorie) {
		String nameDB = foodName;
		String proteinDB = dec.format(protein);
		String fatDB = dec.format(fat);
		String uglevodDB = dec.format(uglevod);
		String weightDB = Integer.toString(weight);
		String calorieDB = dec.format(calorie);
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], date);
		cv.put(DiaryTableColumns[2], eating);
		cv.put(DiaryTableColumns[3], nameDB);
		cv.put(DiaryTableColumns[4], proteinDB);
		cv.put(DiaryTableColumns[5], fatDB);
		cv.put(DiaryTableColumns[6], uglevodDB);
		cv.put(DiaryTableColumns[7], weightDB);
		cv.put(DiaryTableColumns[8], calorieDB);
		DiaryDB.insert(DIARY_TABLE, null, cv);
	}

	/**
	 * Stores every value exactly as passed, with no rounding or separator change, so the caller
	 * decides the number format.
	 */
	public void InsertDiaryRow(String date, String eating, String foodName,
			String protein, String fat, String uglevod, String weight,
			String calorie) {
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], date);
		cv.put(DiaryTableColumns[2], eating);
		cv.put(DiaryTableColumns[3], foodName);
		cv.put(DiaryTableColumns[4], protein);
		cv.put(DiaryTableColumns[5], fat);
		cv.put(DiaryTableColumns[6], uglevod);
		cv.put(DiaryTableColumns[7], weight);
		cv.put(DiaryTableColumns[8], calorie);
		DiaryDB.insert(DIARY_TABLE, null, cv);
	}

	public void UpdateDiaryRow(String id, String date, String eating,
			String foodName, float protein, float fat, float uglevod,
			int weight, float calorie) {
		String nameDB = foodName;
		String proteinDB = dec.format(protein);
		String fatDB = dec.format(fat);
		String uglevodDB = dec.format(uglevod);
		String weightDB = Integer.toString(weight);
		String calorieDB = dec.format(calorie);

		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], date);
		cv.put(DiaryTableColumns[2], eating);
		cv.put(DiaryTableColumns[3], nameDB);
		cv.put(DiaryTableColumns[4], proteinDB);
		cv.put(DiaryTableColumns[5], fatDB);
		cv.put(DiaryTableColumns[6], uglevodDB);
		cv.put(DiaryTableColumns[7], weightDB);
		cv.put(DiaryTableColumns[8], calorieDB);

		// Rewrites every column but _id of the one row with that id; when no row has that id
		// nothing changes.
		DiaryDB.update(DIARY_TABLE, cv, "_id = ?", new String[] { id });
	}

	/**
	 * Upsert keyed on Date plus meal: every row with that pair is overwritten, and a new row is
	 * inserted only when none exists, so when only this method writes there is one row per date
	 * and meal.
	 */
	public void UpdateDiaryWeight(String date, String eating, String foodName,
			float protein, float fat, float uglevod, int weight, float calorie) {
		String nameDB = foodName;
		String proteinDB = dec.format(protein);
		String fatDB = dec.format(fat);
		String uglevodDB = dec.format(uglevod);
		String weightDB = Integer.toString(weight);
		String calorieDB = dec.format(calorie);

		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], date);
		cv.put(DiaryTableColumns[2], eating);
		cv.put(DiaryTableColumns[3], nameDB);
		cv.put(DiaryTableColumns[4], proteinDB);
		cv.put(DiaryTableColumns[5], fatDB);
		cv.put(DiaryTableColumns[6], uglevodDB);
		cv.put(DiaryTableColumns[7], weightDB);
		cv.put(DiaryTableColumns[8], calorieDB);

		String where = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ?";
		
		int count = DiaryDB.update(DIARY_TABLE, cv, where, new String[] { date, eating });
		if (count == 0) {
			DiaryDB.insert(DIARY_TABLE, null, cv);
		}
	}

	/**
	 * Updates only and never inserts, so an id with no row is silently ignored.
	 */
	public void UpdateRecipeTempRow(int _id, String foodName, float protein,
			float fat, float uglevod, int weight, float calorie) {
		String nameDB = foodName;
		String proteinDB = dec.format(protein);
		String fatDB = dec.format(fat);
		String uglevodDB = dec.format(uglevod);
		String weightDB = Integer.toString(weight);
		String calorieDB = dec.format(calorie);

		ContentValues cv = new ContentValues();
		cv.put(RecipeTempColumns[1], nameDB);
		cv.put(RecipeTempColumns[2], proteinDB);
		cv.put(RecipeTempColumns[3], fatDB);
		cv.put(RecipeTempColumns[4], uglevodDB);
		cv.put(RecipeTempColumns[5], weightDB);
		cv.put(RecipeTempColumns[6], calorieDB);

		DiaryDB.update(RECIPE_TEMP_TABLE, cv, "_id = ?",
				new String[] { Integer.toString(_id) });
	}

	public void InsertProduct(String productName, float protein, float fat,
			float uglevod, float calorie) {

		String nameDB = productName;
		String proteinDB = dec.format(protein);
		String fatDB = dec.format(fat);
		String uglevodDB = dec.format(uglevod);
		String calorieDB = dec.format(calorie);
		ContentValues cv = new ContentValues();
		cv.put(ProductTableColumns[1], nameDB);
		cv.put(ProductTableColumns[2], proteinDB);
		cv.put(ProductTableColumns[3], fatDB);
		cv.put(ProductTableColumns[4], uglevodDB);
		cv.put(ProductTableColumns[5], calorieDB);
		// Lowercasing uses the device's default locale, so the stored key can differ between
		// locales for some letters.
		cv.put(ProductTableColumns[6], productName.toLowerCase(Locale.getDefault()));

		
		String[] whereArgs = {productName.toLowerCase(Locale.getDefault())};
		// Upsert keyed on the lowercase name: "Apple" and "apple" hit the same row, and the update
		// also rewrites Name to the latest casing.
		int count = DiaryDB.update(PRODUCT_TABLE, cv, ProductTableColumns[6] + " = ?", whereArgs);
		if (count == 0) {
			DiaryDB.insert(PRODUCT_TABLE, null, cv);
		}
	}

	public void UpdateProduct(int id, String productName, float protein,
			float fat, float uglevod, float calorie) {

		String nameDB = productName;
		String proteinDB = dec.format(protein);
		String fatDB = dec.format(fat);
		String uglevodDB = dec.format(uglevod);
		String calorieDB = dec.format(calorie);
		ContentValues cv = new ContentValues();
		cv.put(ProductTableColumns[1], nameDB);
		cv.put(ProductTableColumns[2], proteinDB);
		cv.put(ProductTableColumns[3], fatDB);
		cv.put(ProductTableColumns[4], uglevodDB);
		cv.put(ProductTableColumns[5], calorieDB);
		cv.put(ProductTableColumns[6], productName.toLowerCase(Locale.getDefault()));
		String[] whereArgs = { Integer.toString(id) };
		int count = 0;
		// cv holds no _id, so when no row has this id the fallback insert gets a new autoincrement
		// id instead of the one passed in.
		count = DiaryDB.update(PRODUCT_TABLE, cv, "_id = ?", whereArgs);
		if (count == 0) {
			DiaryDB.insert(PRODUCT_TABLE, null, cv);
		}

	}

	public void InsertProduct(String productName, String protein, String fat,
			String uglevod, String calorie) {
		ContentValues cv = new ContentValues();
		cv.put(ProductTableColumns[1], productName);
		cv.put(ProductTableColumns[2], protein);
		cv.put(ProductTableColumns[3], fat);
		cv.put(ProductTableColumns[4], uglevod);
		cv.put(ProductTableColumns[5], calorie);
		cv.put(ProductTableColumns[6], productName.toLowerCase(Locale.getDefault()));
		// Plain insert with no check for an existing name, so repeated calls add duplicate
		// products.
		DiaryDB.insert(PRODUCT_TABLE, null, cv);
	}

	public void DeleteDiaryRow(String[] whereArgs) {
		// whereArgs must hold exactly one element, the row id as text, to bind the single
		// placeholder.
		DiaryDB.delete(DIARY_TABLE, "_id = ?", whereArgs);
	}

	public void DeleteTempRecipeRow(String[] whereArgs) {
		DiaryDB.delete(RECIPE_TEMP_TABLE, "_id = ?", whereArgs);
	}

	public void DeleteTempRecipe() {
		// Empties the whole draft recipe table.
		DiaryDB.delete(RECIPE_TEMP_TABLE, null, null);
	}

	public void DeleteProduct(String[] whereArgs) {
		DiaryDB.delete(PRODUCT_TABLE, "_id = ?", whereArgs);
	}
	
	public void DeleteSport(String[] whereArgs) {
		DiaryDB.delete(SPORT_TABLE, "_id = ?", whereArgs);
	}

	public void InsertRecipeTempRow(String foodName, float protein,
			float fat, float uglevod, int weight, float calorie) {
		String nameDB = foodName;
		String proteinDB = dec.format(protein);
		String fatDB = dec.format(fat);
		String uglevodDB = dec.format(uglevod);
		String weightDB = Integer.toString(weight);
		String calorieDB = dec.format(calorie);
		ContentValues cv = new ContentValues();
		cv.put(RecipeTempColumns[1], nameDB);
		cv.put(RecipeTempColumns[2], proteinDB);
		cv.put(RecipeTempColumns[3], fatDB);
		cv.put(RecipeTempColumns[4], uglevodDB);
		cv.put(RecipeTempColumns[5], weightDB);
		cv.put(RecipeTempColumns[6], calorieDB);
		DiaryDB.insert(RECIPE_TEMP_TABLE, null, cv);
	}
	
	/**
	 * Keeps a single draft row pinned at _id 0: the row is updated when it exists and otherwise
	 * inserted with that explicit id, so repeated calls never add a second row 0.
	 */
	public void InsertRecipeTempRow0(String foodName, float protein,
			float fat, float uglevod, int weight, float calorie) {
		String nameDB = foodName;
		String proteinDB = dec.format(protein);
		String fatDB = dec.format(fat);
		String uglevodDB = dec.format(uglevod);
		String weightDB = Integer.toString(weight);
		String calorieDB = dec.format(calorie);
		ContentValues cv = new ContentValues();
		cv.put(RecipeTempColumns[0], 0);
		cv.put(RecipeTempColumns[1], nameDB);
		cv.put(RecipeTempColumns[2], proteinDB);
		cv.put(RecipeTempColumns[3], fatDB);
		cv.put(RecipeTempColumns[4], uglevodDB);
		cv.put(RecipeTempColumns[5], weightDB);
		cv.put(RecipeTempColumns[6], calorieDB);
		
		String[] WhereArg = {"0"};
		int count = DiaryDB.update(RECIPE_TEMP_TABLE, cv, RecipeTempColumns[0] + " = ?", WhereArg);
		if (count == 0)
			DiaryDB.insert(RECIPE_TEMP_TABLE, null, cv);
	}

	/**
	 * Each call adds one ingredient row, and a recipe is the set of rows that share RecipeName.
	 */
	public void InsertRecipeRow(String recipeName, String productName, float protein,
			float fat, float uglevod, float calorie, int weight, int number) {
		String proteinDB = dec.format(protein);
		String fatDB = dec.format(fat);
		String uglevodDB = dec.format(uglevod);
		String calorieDB = dec.format(calorie);
		String weightDB = Integer.toString(weight);
		String numberDB = Integer.toString(number);
		ContentValues cv = new ContentValues();
		cv.put(RecipeColumns[1], recipeName);
		cv.put(RecipeColumns[2], productName);
		cv.put(RecipeColumns[3], proteinDB);
		cv.put(RecipeColumns[4], fatDB);
		cv.put(RecipeColumns[5], uglevodDB);
		cv.put(RecipeColumns[6], calorieDB);
		cv.put(RecipeColumns[7], weightDB);
		cv.put(RecipeColumns[8], recipeName.toLowerCase(Locale.getDefault()));
		cv.put(RecipeColumns[9], numberDB);
		DiaryDB.insert(RECIPE_TABLE, null, cv);
	}

	public void DeleteRecipe(String[] whereArgs) {
		// Removes every ingredient row whose RecipeName equals the argument; SQLite's default =
		// comparison is case-sensitive.
		DiaryDB.delete(RECIPE_TABLE, RecipeColumns[1] + " = ?", whereArgs);	
	}

	public String[] GetProductTableColumns() {
		// Returns the constant array itself, so a caller that changes an element also changes the
		// columns every product query here uses.
		return ProductTableColumns;
	}

	public String[] GetRecipeTempTableColumns() {
		return RecipeTempColumns;
	}

	public void InsertSport(String SportName, float calorie) {
		String nameDB = SportName;
		String calorieDB = dec.format(calorie);
		ContentValues cv = new ContentValues();
		cv.put(SportTableColumns[1], nameDB);
		cv.put(SportTableColumns[2], calorieDB);
		cv.put(SportTableColumns[3], nameDB.toLowerCase(Locale.getDefault()));

		String[] whereArgs = {nameDB.toLowerCase(Locale.getDefault())};
		// Upsert keyed on the lowercase sport name, the same pattern as InsertProduct.
		int count = DiaryDB.update(SPORT_TABLE, cv, SportTableColumns[3] + " = ?", whereArgs);
		if (count == 0) {
			DiaryDB.insert(SPORT_TABLE, null, cv);
		}
	}
	
	public Cursor GetAllSport() {
		// Unlike the other full-table reads, this one is sorted by Name.
		return DiaryDB.query(SPORT_TABLE, SportTableColumns, null, null, null, null, "Name");
	}
	
	public Cursor GetSportByIDName(String name, int id) {
		Cursor cursor = null;
		String[] Columns = SportTableColumns;
		String Where = "Name = ? AND _id = ?";
		// The int id is turned into text so it can be bound like the name.
		String[] WhereArg = { name, Integer.toString(id) };
		cursor = DiaryDB.query(SPORT_TABLE, Columns, Where, WhereArg, null, null, null);
		return cursor; 
	}
}
