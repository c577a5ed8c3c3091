/*
 * Reads and edits a user database that is copied in from shared storage to the app's private
 * database path under the name Import.db. The nested helper does the copy, and when
 * SQLiteOpenHelper opens a copied file whose stored schema version is older, it walks onUpgrade
 * one step per version to add the tables and rows the readers expect. Callers must call Open or
 * open first, because every query and update goes through the database field those methods set;
 * Close releases it. Most methods turn one table's rows into objects from the objects package, and
 * products and sports read from the main Product and Sport tables are tagged with Import.db as
 * their source, while a few methods update or delete rows in place. parseDiary and getAllSport
 * write through shared instance fields, so those fields hold whatever row was read last.
 */
package com.obvolix.caloriecount.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Ingredient;
import com.obvolix.caloriecount.objects.Measurement;
import com.obvolix.caloriecount.objects.Portion;
import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.ProductString;
import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportPower;
import com.obvolix.caloriecount.objects.SportStopwatch;
import com.obvolix.caloriecount.objects.SportString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Wraps one SQLiteDatabase handle on the imported file plus the helper that fills and migrates it;
 * instances are not usable until Open or open has run.
 */
public class ImportDBAdapter {		
	/**
	 * Used both as the helper's database name and in copyDataBase's getDatabasePath call, so the
	 * copied bytes land exactly at the file SQLiteOpenHelper opens.
	 */
	public final static String DATABASE_NAME = "Import.db";
	/**
	 * A copied file whose stored user_version is below this number is migrated by onUpgrade on
	 * open; for example, a file at version 9 runs upgrade steps 9, 10 and 11.
	 */
	private static final int VERSION = 12;
	
	/**
	 * Table names shared by the queries below; they must match the CREATE statements in onUpgrade
	 * and the tables already present in the copied file.
	 */
	public static final String ProductTable = "Product";
    public static final String DiaryTable = "Diary";
	public static final String RecipeTable = "Recipe";
	public static final String SportTable = "Sport";
	public static final String MeasurementTable = "Measurement";
	public static final String EatingsTable = "Eatings";
	public static final String LanguageTable = "Language";
	public static final String DeletedProductTable = "DeletedProduct";
	public static final String EditedProductTable = "EditedProduct";
	public static final String LastProductTable = "LastProduct";
	public static final String FavoriteProductTable = "FavoriteProduct";
	public static final String LastSportTable = "LastSport";
	public static final String FavoriteSportTable = "FavoriteSport";
	public static final String PortionTable = "Portion";
	/**
	 * portionColumns and PortionColumns list the same five columns, and getPortions and
	 * getAllPortions take indexes from both, so the two arrays have to stay in the same order.
	 */
	private static final String [] portionColumns = { "_id", "Name", "Weight", "ProductId", "DatabaseName"};
	
	/**
	 * Index 1 is Date, index 2 (Priem_pishy) is the category column that updateCategoryName and
	 * updateCategorySport rewrite, and indexes 6 to 8 are the three columns the version 11 upgrade
	 * step matches.
	 */
	private static final String [] DiaryTableColumns = {"_id", "Date", "Priem_pishy", "Food_name", "Protein", "Fat", "Uglevod", "Weight", "Calorie"};
	private static final String [] ProductTableColumns = {"_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "NameSearch"};
	/**
	 * Index 9 (Number) is compared with the product id in getRecipe, and index 1 with the product
	 * name.
	 */
	private static final String [] RecipeTableColumns = {"_id", "RecipeName", "ProductName", "Protein", "Fat", "Uglevod", "Calorie",	"Weight", "RecipeNameSearch", "Number"};;
	private static final String [] SportTableColumns = {"_id", "Name", "Calorie", "NameSearch"};
	private static final String [] EatingsTableColumns = {"_id", "Name", "Number", "Date"};
	/**
	 * Used is stored as an integer; the readers treat any value above 0 as true.
	 */
	private static final String [] MeasurementTableColumns = {"_id", "Name", "Used", "Color", "Value"};
	private static final String [] LanguageTableColumns = { "_id", "Locale" };
	private static final String [] DeletedProductColumns = { "_id", "NameSearch", "ProductId", "DatabaseName"};
	private static final String [] EditedProductColumns = { "_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", 
			"NameSearch", "ProductId", "DatabaseName" };
	/**
	 * getLastProducts reads this projection by position, so positions 2 to 8 there mean Name
	 * through DatabaseName only while this order is kept.
	 */
	private static final String [] LastProductTableColumns = { "_id", "Date", "Name", "Protein", "Fat", "Uglevod", 
			"Calorie", "ProductId", "DatabaseName" };
	/**
	 * getFavoriteProducts reads by position too: 1 is Name, 6 ProductId and 7 DatabaseName; this
	 * table has no Date, so everything sits one place earlier than in LastProduct.
	 */
	private static final String [] FavoriteProductTableColumns = { "_id", "Name", "Protein", "Fat", "Uglevod", "Calorie",			 
			 "ProductId", "DatabaseName"};
	/**
	 * Index 8 (SportType) decides which Sport subclass a row becomes, and the Weight column is
	 * handed to the power sport's user percent.
	 */
	private static final String [] LastSportTableColumns = { "_id", "Date", "Name", "Calorie", "Efficiency", "Length", "Weight", 			
			 "SportId", "SportType", "DatabaseName"};
	private static final String [] FavoriteSportTableColumns = { "_id", "Name", "Calorie", "Efficiency", "Length", "Weight", 			
			 "SportId", "SportType", "DatabaseName"};
	private static final String [] PortionColumns = { "_id", "Name", "Weight", "ProductId", "DatabaseName"};

	/**
	 * The two SportType values the sport readers recognise; a row with any other value is skipped
	 * and adds nothing to the result.
	 */
	private static final int TYPE_SPORT_STOPWATCH = 0;
	private static final int TYPE_SPORT_POWER = 1;
	
	/**
	 * Scratch fields overwritten on each row by parseDiary and getAllSport; between calls they
	 * only hold the values of the last row read.
	 */
	private int id = 0;
	private String date = "";
	private String eating  = "";
	private String name = "";
	private float protein = 0;
	private float fat = 0;
	private float uglevod = 0;
	private int weight = 0;
	private float calorie = 0;
	
	/**
	 * Used for resource strings in updateCategorySport; the helper keeps its own reference for its
	 * resources and preferences.
	 */
	private Context context;
	/**
	 * Null until Open or open runs; each query and update method dereferences it, so calling one
	 * earlier throws NullPointerException.
	 */
	private SQLiteDatabase database;
	private ImportDBHelper DBHelper;
	
	/**
	 * Only builds the helper; no file is copied and no database is opened until Open or open is
	 * called.
	 */
	public ImportDBAdapter(Context _context){
	   	context = _context;
    	DBHelper = new ImportDBHelper(context, ImportDBAdapter.DATABASE_NAME, null, VERSION);
    	database = null;   	
    }
	
	/**
	 * The if ends at its own semicolon, so getReadableDatabase runs whatever copyDataBase returns;
	 * a failed copy opens the Import.db left from an earlier copy, or a new empty one.
	 */
	public void Open() throws SQLException{   	
    	if(DBHelper.copyDataBase());
    		database = DBHelper.getReadableDatabase();    		
    }
	
	/**
	 * Lets the caller reopen the existing Import.db without copying; getReadableDatabase is the
	 * call that triggers onUpgrade when the file's schema version is below VERSION.
	 */
	public void open(boolean copyDataBase) throws SQLException{   	
    	if(copyDataBase) {
    		DBHelper.copyDataBase();
    	}
   		database = DBHelper.getReadableDatabase();    		
    } 
	
	/**
	 * Closes only when open, but still needs a prior Open or open, because database starts as
	 * null.
	 */
	public void Close(){
		if(database.isOpen())
			database.close();
	}
	
	/**
	 * Stores the locale as the single row of the Language table.
	 */
	public void setLocale(String locale){
		ContentValues cv = new ContentValues();
		cv.put(LanguageTableColumns[1], locale);
		// The update has no where clause, so it rewrites every row; the insert runs only when
		// nothing was updated, which keeps the table at one row after the first call.
		int updated = database.update(LanguageTable, cv, null, null);		
		if (updated==0) database.insert(LanguageTable, null, cv);
	}
	
	/**
	 * Falls back to "ru" when the table has no row or the stored value is an empty string.
	 */
	public String getLocale(){
		String locale = "ru"; 
		Cursor cursor = null;
		
			cursor = database.query(LanguageTable, LanguageTableColumns, null, null, null, null, null);
    		// Only the first row is read; an empty table leaves the default in place.
    		if (cursor.moveToFirst())
    			locale = cursor.getString(cursor.getColumnIndex("Locale"));
			cursor.close();
			if(locale.isEmpty()) locale = "ru";
		
		return locale;
	}
	
	/**
	 * Returns the earliest Diary row of the given category, or an empty Diary when the table is
	 * missing or the category has no row.
	 */
	public Diary getProfileCategory(String category){
		Diary diary = new Diary();
		if(!isHaveTable(DiaryTable)) return diary;
		String selection = DiaryTableColumns[2] + " = ?";
	    String[] selectionArgs = {category};
	    
	    // Ordered by Date as text ascending, so moveToFirst lands on the earliest entry for the
	    // category.
	    Cursor cursor = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs, null,
	    		null, DiaryTableColumns[1]);	    	
    	if (cursor.moveToFirst())
    		parseDiary(cursor, diary);

		cursor.close();
		return diary;
	}

	/**
	 * Returns every Diary row in Date order, or an empty list when the table does not exist in the
	 * copied file.
	 */
	public ArrayList<Diary> getAllDiary(){
		 ArrayList<Diary> allDiary = new ArrayList<Diary>();
		 if(!isHaveTable(DiaryTable)) return allDiary;
		 
	     Cursor cursor = database.query(DiaryTable, DiaryTableColumns, null, null, null,
	    		null, DiaryTableColumns[1]);	    	
	    // moveToFirst guards the empty cursor; the loop then walks getCount rows with moveToNext,
	    // the same pattern the other readers use.
	    if (cursor.moveToFirst()) 
	    	for (int i=0; i<cursor.getCount(); i++) {
	    		Diary pDiary = new Diary();
	    		parseDiary(cursor, pDiary);
	    		allDiary.add(pDiary);
	    		cursor.moveToNext();
	    	}
	    cursor.close();
		return allDiary;
	}
	
	/**
	 * Reads the whole Product table through parseProduct, so each product carries its own _id and
	 * Import.db as its source; a missing table yields an empty list.
	 */
	public ArrayList<Product> getAllProducts(){
		 ArrayList<Product> allProduct = new ArrayList<Product>();
		 if(!isHaveTable(ProductTable)) return allProduct;
		 
	     Cursor cursor = database.query(ProductTable, ProductTableColumns, null, null, null, null, null);
	    if (cursor.moveToFirst()) {        
	    	for (int i=0; i<cursor.getCount(); i++) {
	    		Product product = new Product();	    		
	    		parseProduct(cursor, product);
	    		allProduct.add(product);	    		
	    		cursor.moveToNext();
	    	}
	    }
	    
	    cursor.close();
		return allProduct;
	}
	
	/**
	 * Same rows as getAllProducts, but every column is read with getString so the numbers reach
	 * ProductString as their text form.
	 */
	public ArrayList<ProductString> getAllProductStrings(){
	   	 ArrayList<ProductString> allProducts = new ArrayList<ProductString>();
	   	 if(!isHaveTable(ProductTable)) return allProducts;
   		
   	     Cursor cursor = database.query(ProductTable, ProductTableColumns, null, null, null,
   	    		null, null);	    	
   	    if (cursor.moveToFirst()) {        
   	    	for (int i=0; i<cursor.getCount(); i++) {
   	    		ProductString product = new ProductString();
   	    		String id = cursor.getString(cursor.getColumnIndex("_id"));
   	    		String name = cursor.getString(cursor.getColumnIndex("Name"));
   	    		String protein = cursor.getString(cursor.getColumnIndex("Protein"));
   	    		String fat = cursor.getString(cursor.getColumnIndex("Fat"));
   	    		String uglevod = cursor.getString(cursor.getColumnIndex("Uglevod"));
   	    		String calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
   	    		product.setId(id);
   	    		product.setName(name);
   	    		product.setProtein(protein);
   	    		product.setFat(fat);
   	    		product.setUglevod(uglevod);
   	    		product.setCalorie(calorie);
   	    		product.setDatabaseName("Import.db");
   	    		allProducts.add(product);
   	    		cursor.moveToNext();
   	    	}
   	    }
   	    
   	    cursor.close();   	    
   		return allProducts;
   	}
	
	
	/**
	 * Returns the ingredient rows of one recipe; a missing Recipe table yields an empty list.
	 */
	public ArrayList<Ingredient> getRecipe(Product product){
		ArrayList<Ingredient> allRecipe = new ArrayList<Ingredient>();
		if(!isHaveTable(RecipeTable)) return allRecipe;
		
    	// A recipe row matches only when both its RecipeName equals the product name and its
    	// Number equals the product id, given as decimal text.
    	String selection = RecipeTableColumns[1]+" = ? AND " + RecipeTableColumns[9]+" = ?";
	    String[] selectionArgs = {product.getName(), Integer.toString(product.getId())};
	    
	    Cursor cursor = database.query(RecipeTable, RecipeTableColumns, selection, selectionArgs, null,
	    		null, null);
	    // The list is filled only when two or more rows match; a single matching row, like no
	    // match, returns an empty list.
	    if(cursor.getCount() > 1){
			cursor.moveToFirst();
	    	for (int i=0; i< cursor.getCount(); i++) {
	    		Ingredient ingredient = new Ingredient();
	    		int id = cursor.getInt(cursor.getColumnIndex(RecipeTableColumns[0]));
	    		String productName = cursor.getString(cursor.getColumnIndex(RecipeTableColumns[2]));
	    		float protein = cursor.getFloat(cursor.getColumnIndex(RecipeTableColumns[3]));
	    		float fat = cursor.getFloat(cursor.getColumnIndex(RecipeTableColumns[4]));
	    		float uglevod = cursor.getFloat(cursor.getColumnIndex(RecipeTableColumns[5]));
	    		float calorie = cursor.getFloat(cursor.getColumnIndex(RecipeTableColumns[6]));
	    		int weight = cursor.getInt(cursor.getColumnIndex(RecipeTableColumns[7]));
	    		ingredient.setId(id);
	    		ingredient.setName(productName);
	    		ingredient.setProtein(protein);
	    		ingredient.setFat(fat);
	    		ingredient.setUglevod(uglevod);
	    		ingredient.setCalorie(calorie);
	    		ingredient.setWeight(weight);
	    		allRecipe.add(ingredient);
	    		cursor.moveToNext();
	    	}
	    }
	    cursor.close();
		return allRecipe;
	}
	
	/**
	 * Requires the Sport table to exist; unlike the Diary and Product readers there is no
	 * isHaveTable check, so a missing table makes query throw SQLiteException.
	 */
	public ArrayList<SportStopwatch> getAllSport(){		
		 ArrayList<SportStopwatch> allSport = new ArrayList<SportStopwatch>();		
	     // Sorted by NameSearch; each row goes through the shared id, name and calorie fields
	     // before reaching a new SportStopwatch tagged with Import.db.
	     Cursor cursor = database.query(SportTable, SportTableColumns, null, null, null, null, SportTableColumns[3]);	    	
	    if (cursor.moveToFirst()) 
	    	for (int i=0; i<cursor.getCount(); i++) {
	    		id = cursor.getInt(cursor.getColumnIndex(SportTableColumns[0]));
	    		name = cursor.getString(cursor.getColumnIndex(SportTableColumns[1]));
	    		calorie = cursor.getFloat(cursor.getColumnIndex(SportTableColumns[2]));
	    		SportStopwatch sport = new SportStopwatch();	
	    		sport.id = id;
	    		sport.setName(name);
	    		sport.setCalorie(calorie);
	    		sport.databaseName = "Import.db";
	    		allSport.add(sport);
	    		cursor.moveToNext();
	    	}
	    cursor.close();
		return allSport;
	}
	
	/**
	 * Same rows and order as getAllSport, with id, name and calorie kept as text for SportString.
	 */
	public ArrayList<SportString> getAllSportStrings(){
	   	 ArrayList<SportString> allSport = new ArrayList<SportString>();   		
   	     Cursor cursor = database.query(SportTable, SportTableColumns, null, null, null, null, SportTableColumns[3]);	    	
   	    if (cursor.moveToFirst()) 
   	    	for (int i=0; i<cursor.getCount(); i++) {
   	    		String idStr = cursor.getString(cursor.getColumnIndex(SportTableColumns[0]));
   	    		String nameStr = cursor.getString(cursor.getColumnIndex(SportTableColumns[1]));
   	    		String calorieStr = cursor.getString(cursor.getColumnIndex(SportTableColumns[2]));
   	    		SportString sport = new SportString();	
   	    		sport.setId(idStr);
   	    		sport.setName(nameStr);
   	    		sport.setCalorie(calorieStr);
   	    		sport.setDatabaseName("Import.db");
   	    		allSport.add(sport);
   	    		cursor.moveToNext();
   	    	}
   	    cursor.close();
   		return allSport;
   	}
	
	/**
	 * Rebuilds the recently used sports whose Date falls in the range, choosing a subclass per row
	 * from SportType.
	 */
	public ArrayList <Sport> getLastSports(String startDate, String endDate){
		ArrayList <Sport> allSports = new ArrayList <Sport>();
		Cursor cursor;
		String selection = LastSportTableColumns[1] + " BETWEEN ? AND ?";
	    // BETWEEN takes endDate as the lower bound and startDate as the upper, so a row matches
	    // when endDate <= Date <= startDate as text; passing the dates the other way round matches
	    // nothing.
	    String[] selectionArgs = {endDate, startDate};
	    
	    cursor = database.query(LastSportTable, LastSportTableColumns, selection, selectionArgs, null, null, "Date");

		if (cursor.moveToFirst())
			for(int i=0; i < cursor.getCount(); i++){
				// Type 0 builds a SportStopwatch from name, calorie, source id and database name;
				// type 1 builds a SportPower from efficiency, length and weight instead, and its
				// Calorie column is not read.
				int sportType = cursor.getInt(cursor.getColumnIndex(LastSportTableColumns[8]));
				if(sportType == TYPE_SPORT_STOPWATCH){
					SportStopwatch sportStopwatch = new SportStopwatch();
					String sportStopwatchName = cursor.getString(cursor.getColumnIndex(LastSportTableColumns[2]));
					float CaloriesSportStopwatch = cursor.getFloat(cursor.getColumnIndex(LastSportTableColumns[3]));
					int sportId = cursor.getInt(cursor.getColumnIndex(LastSportTableColumns[7]));
					String databaseName = cursor.getString(cursor.getColumnIndex(LastSportTableColumns[9]));					
					sportStopwatch.id = sportId;
					sportStopwatch.setName(sportStopwatchName);
					sportStopwatch.setCalorie(CaloriesSportStopwatch);
					sportStopwatch.databaseName = databaseName;
					allSports.add(sportStopwatch);
				}
				if(sportType == TYPE_SPORT_POWER){
					SportPower sportPower = new SportPower();					
					String sportPowerName = cursor.getString(cursor.getColumnIndex(LastSportTableColumns[2]));
					int efficiency = cursor.getInt(cursor.getColumnIndex(LastSportTableColumns[4]));					
					int length = cursor.getInt(cursor.getColumnIndex(LastSportTableColumns[5]));
					// The Weight column value becomes the power sport's user percent below.
					int weightPower = cursor.getInt(cursor.getColumnIndex(LastSportTableColumns[6]));
					int sportId = cursor.getInt(cursor.getColumnIndex(LastSportTableColumns[7]));
					String databaseName = cursor.getString(cursor.getColumnIndex(LastSportTableColumns[9]));
					sportPower.id = sportId;
					sportPower.setName(sportPowerName);										
					sportPower.setEfficiency(efficiency);
					sportPower.setLength(length);
					sportPower.setUserPercent(weightPower);
					sportPower.databaseName = databaseName;
					allSports.add(sportPower);
				}
				cursor.moveToNext();
			}
		cursor.close();		
		return allSports;
	}
	
	/**
	 * Same conversion as getLastSports, over every favourite sport sorted by Name.
	 */
	public ArrayList <Sport> getFavoriteSports(){
		ArrayList <Sport> allSports = new ArrayList <Sport> ();
		Cursor cursor; 
		cursor = database.query(FavoriteSportTable, FavoriteSportTableColumns, null, null, null, null, FavoriteSportTableColumns[1]);
		if (cursor.moveToFirst())
			for(int i=0; i < cursor.getCount(); i++){
				// SportType sits at index 7 here, one less than in LastSport, because this table
				// has no Date column; the other indexes shift the same way.
				int sportType = cursor.getInt(cursor.getColumnIndex(FavoriteSportTableColumns[7]));
				if(sportType == TYPE_SPORT_STOPWATCH){
					SportStopwatch sportStopwatch = new SportStopwatch();
					String sportStopwatchName = cursor.getString(cursor.getColumnIndex(FavoriteSportTableColumns[1]));
					float CaloriesSportStopwatch = cursor.getFloat(cursor.getColumnIndex(FavoriteSportTableColumns[2]));
					int sportId = cursor.getInt(cursor.getColumnIndex(FavoriteSportTableColumns[6]));
					String databaseName = cursor.getString(cursor.getColumnIndex(FavoriteSportTableColumns[8]));					
					sportStopwatch.id = sportId;
					sportStopwatch.setName(sportStopwatchName);
					sportStopwatch.setCalorie(CaloriesSportStopwatch);
					sportStopwatch.databaseName = databaseName;
					allSports.add(sportStopwatch);
				}
				if(sportType == TYPE_SPORT_POWER){
					SportPower sportPower = new SportPower();					
					String sportPowerName = cursor.getString(cursor.getColumnIndex(FavoriteSportTableColumns[1]));
					int efficiency = cursor.getInt(cursor.getColumnIndex(FavoriteSportTableColumns[3]));					
					int length = cursor.getInt(cursor.getColumnIndex(FavoriteSportTableColumns[4]));
					int weightPower = cursor.getInt(cursor.getColumnIndex(FavoriteSportTableColumns[5]));
					int sportId = cursor.getInt(cursor.getColumnIndex(FavoriteSportTableColumns[6]));
					String databaseName = cursor.getString(cursor.getColumnIndex(FavoriteSportTableColumns[8]));
					sportPower.id = sportId;
					sportPower.setName(sportPowerName);										
					sportPower.setEfficiency(efficiency);
					sportPower.setLength(length);
					sportPower.setUserPercent(weightPower);
					sportPower.databaseName = databaseName;
					allSports.add(sportPower);
				}
				cursor.moveToNext();
			}
		cursor.close();		
		return allSports;		
	}
	
	/**
	 * Returns each meal row as a Diary holding only its name, its Number (put into the weight
	 * field) and its Date, ordered by Date.
	 */
	public ArrayList<Diary> getAllEatings(){
		 ArrayList<Diary> allEatings = new ArrayList<Diary>();
		 Cursor cursor = database.query(EatingsTable, EatingsTableColumns, null, null, null,
		    		null, EatingsTableColumns[3]);	    	
		    if (cursor.moveToFirst()) 
		    	for (int i=0; i<cursor.getCount(); i++) {
		    		String eating  = cursor.getString(cursor.getColumnIndex(EatingsTableColumns[1]));
		    		int weight  = cursor.getInt(cursor.getColumnIndex(EatingsTableColumns[2]));
		    		String eatingDate  = cursor.getString(cursor.getColumnIndex(EatingsTableColumns[3]));
		    		Diary diaryLine = new Diary();
		    		diaryLine.setEating(eating);
		    		diaryLine.setDate(eatingDate);
		    		diaryLine.setWeight(weight);
		    		allEatings.add(diaryLine);	    		
		    		cursor.moveToNext();
		    	}
		    cursor.close();
		return allEatings;
	}
	
	/**
	 * Reads the whole Measurement table and keeps only rows whose Used value is above 0, so the
	 * filtering happens in Java, not in SQL.
	 */
	public ArrayList<Measurement> getUsedMeasurements(){
		ArrayList<Measurement> allMeasurements = new ArrayList<Measurement>();
		 Cursor cursor = database.query(MeasurementTable, MeasurementTableColumns, null, null, null,
		    		null, null);	    	
		    if (cursor.moveToFirst()) 
		    	for (int i=0; i<cursor.getCount(); i++) {
		    		Measurement measurement = new Measurement();
		    		int id  = cursor.getInt(cursor.getColumnIndex(MeasurementTableColumns[0]));
		    		String name  = cursor.getString(cursor.getColumnIndex(MeasurementTableColumns[1]));
		    		// Any nonzero stored value counts as used; 0 and NULL (read as 0) do not.
		    		boolean used  = cursor.getInt(cursor.getColumnIndex(MeasurementTableColumns[2])) > 0;
		    		String color  = cursor.getString(cursor.getColumnIndex(MeasurementTableColumns[3]));
		    		float value  = cursor.getFloat(cursor.getColumnIndex(MeasurementTableColumns[4]));
		    		if(used){
		    			measurement.setId(id);
			    		measurement.setName(name);
			    		measurement.setUsed(used);
			    		measurement.setColor(color);
			    		measurement.setValue(value);
			    		allMeasurements.add(measurement);	
		    		}
		    		cursor.moveToNext();
		    	}
		    cursor.close();
		return allMeasurements;
	}
	
	/**
	 * Returns the favourite products sorted by Name, each pointing at its product in the database
	 * named by DatabaseName.
	 */
	public ArrayList<Product> getFavoriteProducts() {
		ArrayList<Product> favoriteProducts = new ArrayList<Product>();
		Cursor cursor;
		cursor = database.query(FavoriteProductTable, FavoriteProductTableColumns, null, null, null,
	    		null, FavoriteProductTableColumns[1]);
		if (cursor.moveToFirst()) 
			for (int i=0; i<cursor.getCount(); i++) {
				Product product = new Product();
				// Positions follow FavoriteProductTableColumns: 1 Name through 5 Calorie, 6
				// ProductId, 7 DatabaseName; the row's own _id at position 0 is not read.
				String productName = cursor.getString(1);			
				float productProtein = cursor.getFloat(2);
				float productFat = cursor.getFloat(3);
				float productUglevod = cursor.getFloat(4);
				float productCalorie = cursor.getFloat(5);			
				int productDBId = cursor.getInt(6);
				String productDatabaseName = cursor.getString(7);
				// The product takes the id it has in its source database, not this table's row id.
				product.setId(productDBId);
				product.setName(productName);
				product.setProtein(productProtein);
				product.setFat(productFat);
				product.setUglevod(productUglevod);
				product.setCalorie(productCalorie);
				product.setDatabaseName(productDatabaseName);
				// Rows whose ProductId is 0 or less, or whose DatabaseName is an empty string, are
				// dropped.
				if(product.getId()>0  && !product.getDatabaseName().isEmpty())
					favoriteProducts.add(product);
				cursor.moveToNext();
			}
		cursor.close();
		return favoriteProducts;		
	}
	
	/**
	 * Returns recently used products in the date range, ordered by Date, with the same reversed
	 * BETWEEN bounds as getLastSports: endDate is the lower bound.
	 */
	public ArrayList<Product> getLastProducts(String startDate, String endDate) {
		ArrayList<Product> lastProducts = new ArrayList<Product>();
		Cursor cursor;
		
		String selection = LastProductTableColumns[1] + " BETWEEN ? AND ?";
	    String[] selectionArgs = {endDate, startDate};
	    
	    cursor = database.query(LastProductTable, LastProductTableColumns, selection, selectionArgs, null,
	    		null, "Date");
		if (cursor.moveToFirst()) 
			for (int i=0; i<cursor.getCount(); i++) {
				Product product = new Product();
				// Positions are one higher than in getFavoriteProducts because Date occupies
				// position 1: 2 Name through 6 Calorie, 7 ProductId, 8 DatabaseName.
				String productName = cursor.getString(2);			
				float productProtein = cursor.getFloat(3);
				float productFat = cursor.getFloat(4);
				float productUglevod = cursor.getFloat(5);
				float productCalorie = cursor.getFloat(6);			
				int productDBId = cursor.getInt(7);
				String productDatabaseName = cursor.getString(8);
				product.setId(productDBId);
				product.setName(productName);
				product.setProtein(productProtein);
				product.setFat(productFat);
				product.setUglevod(productUglevod);
				product.setCalorie(productCalorie);
				product.setDatabaseName(productDatabaseName);
				if(product.getId()>0  && !product.getDatabaseName().isEmpty())
					lastProducts.add(product);
				cursor.moveToNext();
			}
		cursor.close();
		return lastProducts;
	}
	
	
    /**
     * Writes the measurement's used flag to the row with its id; ContentValues binds the boolean
     * as 1 or 0, which the readers turn back into a boolean with > 0.
     */
    public void updateMeasurementUsing(Measurement measurement) {		
		ContentValues cv = new ContentValues();
		cv.put(MeasurementTableColumns[2], measurement.isUsed());
		String whereClause = MeasurementTableColumns[0]+" = ?";
		String [] whereArgs = {Integer.toString(measurement.getId())};
		database.update(MeasurementTable, cv, whereClause, whereArgs);
	}
    
   
    /**
     * Copies the Diary row at the cursor's current position into pDiary, passing through the
     * shared instance fields; the cursor must already sit on a row and its projection must hold
     * every named column, since getColumnIndex gives -1 for a missing one.
     */
    public void parseDiary(Cursor cursor, Diary pDiary) {
		id = cursor.getInt(cursor.getColumnIndex("_id"));
		date = cursor.getString(cursor.getColumnIndex("Date"));
		eating = cursor.getString(cursor.getColumnIndex("Priem_pishy"));
		name = cursor.getString(cursor.getColumnIndex("Food_name"));
		protein = cursor.getFloat(cursor.getColumnIndex("Protein"));
		fat = cursor.getFloat(cursor.getColumnIndex("Fat"));
		uglevod = cursor.getFloat(cursor.getColumnIndex("Uglevod"));
		weight = cursor.getInt(cursor.getColumnIndex("Weight"));
		calorie= cursor.getFloat(cursor.getColumnIndex("Calorie"));
		pDiary.setId(id);
		pDiary.setDate(date);
		pDiary.setEating(eating);
		pDiary.setName(name);
		pDiary.setProtein(protein);
		pDiary.setFat(fat);
		pDiary.setUglevod(uglevod);
		pDiary.setWeight(weight);
		pDiary.setCalorie(calorie);
	}
    
    /**
     * Fills product from the cursor's current row using its own _id and tags it with Import.db;
     * the projection must include all six named columns.
     */
    public void parseProduct(Cursor cursor, Product product) {
    	int productId = cursor.getInt(cursor.getColumnIndex("_id"));
		String productName = cursor.getString(cursor.getColumnIndex("Name"));			
		float productProtein = cursor.getFloat(cursor.getColumnIndex("Protein"));
		float productFat = cursor.getFloat(cursor.getColumnIndex("Fat"));
		float productUglevod = cursor.getFloat(cursor.getColumnIndex("Uglevod"));
		float productCalorie = cursor.getFloat(cursor.getColumnIndex("Calorie"));
		product.setId(productId);
		product.setName(productName);
		product.setProtein(productProtein);
		product.setFat(productFat);
		product.setUglevod(productUglevod);
		product.setCalorie(productCalorie);
		product.setDatabaseName("Import.db");
    }
    
    /**
     * Looks the name up in sqlite_master without filtering on type, so an index, view or trigger
     * with that name also makes this return true.
     */
    public boolean isHaveTable(String tableName){    	
    	String [] table = {"name"};
    	String selection = "name = ?";
    	String [] selectionArgs = {tableName};
    	Cursor cursor = database.query("sqlite_master", table, selection, selectionArgs, null, null, null);    		
    	boolean haveTable = cursor.moveToFirst();
    	cursor.close();
    	return haveTable;
    }

	/**
	 * Requires Open or open to have run first, because database starts as null.
	 */
	public boolean isOpen() {		
		return database.isOpen();
	}
	
    /**
     * Returns every deleted-product marker ordered by NameSearch; the name comes from NameSearch
     * and the id from ProductId, so each entry identifies a product inside the database named by
     * DatabaseName.
     */
    public ArrayList<Product> getAllDeletedProducts(){
		 ArrayList<Product> _deletedProducts = new ArrayList<Product>();
	     Cursor cursor = database.query(DeletedProductTable, DeletedProductColumns, null, null, null, null, "NameSearch");
	    if (cursor.moveToFirst()) 
	    	for (int i=0; i<cursor.getCount(); i++) {
	    		Product product = new Product();
	    		String name = cursor.getString(cursor.getColumnIndex("NameSearch"));
	    		int id = cursor.getInt(cursor.getColumnIndex("ProductId"));
	    		String databaseName = cursor.getString(cursor.getColumnIndex("DatabaseName"));
	    		product.setId(id);
	    		product.setName(name);
	    		product.setDatabaseName(databaseName);
	    		_deletedProducts.add(product);
	    		cursor.moveToNext();
	    	}
	    cursor.close();
		return _deletedProducts;
	}
    
    /**
     * Returns the edited copies of products ordered by NameSearch, each keyed by ProductId and
     * DatabaseName rather than this table's _id.
     */
    public ArrayList<Product> getAllEditedProducts(){
		 ArrayList<Product> _editedProducts = new ArrayList<Product>();
	     Cursor cursor = database.query(EditedProductTable, EditedProductColumns, null, null, null, null, "NameSearch");
	    if (cursor.moveToFirst()) 
	    	for (int i=0; i<cursor.getCount(); i++) {
	    		Product product = new Product();
	    		String name = cursor.getString(cursor.getColumnIndex("Name"));
	    		float protein = cursor.getFloat(cursor.getColumnIndex("Protein"));
	    		float fat = cursor.getFloat(cursor.getColumnIndex("Fat"));
	    		float uglevod = cursor.getFloat(cursor.getColumnIndex("Uglevod"));
	    		float calorie = cursor.getFloat(cursor.getColumnIndex("Calorie"));
	    		int id = cursor.getInt(cursor.getColumnIndex("ProductId"));
	    		String databaseName = cursor.getString(cursor.getColumnIndex("DatabaseName"));
	    		product.setName(name);
	    		product.setProtein(protein);
	    		product.setFat(fat);
	    		product.setUglevod(uglevod);
	    		product.setCalorie(calorie);
	    		product.setId(id);
	    		product.setDatabaseName(databaseName);
	    		_editedProducts.add(product);
	    		cursor.moveToNext();
	    	}
	    cursor.close();
		return _editedProducts;
	}
    
    /**
     * Same conversion as getUsedMeasurements but keeps every row, used or not.
     */
    public ArrayList<Measurement> getAllMeasurements(){
		ArrayList<Measurement> allMeasurements = new ArrayList<Measurement>();
	     Cursor cursor = database.query(MeasurementTable, MeasurementTableColumns, null, null, null, null, null);
	    if (cursor.moveToFirst()) {
	    	for (int i=0; i<cursor.getCount(); i++) {
	    		Measurement measurement = new Measurement();
	    		int id  = cursor.getInt(cursor.getColumnIndex(MeasurementTableColumns[0]));
	    		String name  = cursor.getString(cursor.getColumnIndex(MeasurementTableColumns[1]));
	    		boolean used  = cursor.getInt(cursor.getColumnIndex(MeasurementTableColumns[2])) > 0;
	    		String color  = cursor.getString(cursor.getColumnIndex(MeasurementTableColumns[3]));
	    		float value  = cursor.getFloat(cursor.getColumnIndex(MeasurementTableColumns[4]));
    			measurement.setId(id);
	    		measurement.setName(name);
	    		measurement.setUsed(used);
	    		measurement.setColor(color);
	    		measurement.setValue(value);
	    		allMeasurements.add(measurement);
	    		cursor.moveToNext();
	    	}
	    }
	    cursor.close();
		return allMeasurements;
	}
    
    /**
     * Renames the measurement with the given id; no matching id leaves the table unchanged.
     */
    public void updateMeasurementName(int id, String name) {		
		ContentValues cv = new ContentValues();
		cv.put(MeasurementTableColumns[1], name);
		String whereClause = MeasurementTableColumns[0]+" = ?";
		String [] whereArgs = {Integer.toString(id)};
		database.update(MeasurementTable, cv, whereClause, whereArgs);
	}
    
    /**
     * Moves every Diary row from category oldName to newName; if newName is already in use the two
     * categories merge, and zero matching rows is a no-op.
     */
    public void updateCategoryName(String oldName, String newName) {
		String whereClause = DiaryTableColumns[2]+" = ?";
		String[] whereArgs = {oldName};
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[2], newName);
		database.update(DiaryTable, cv , whereClause, whereArgs);
	}
	
    /**
     * Diary rows in the given category that hold the measurement id in their Weight column get
     * their Food_name set to the measurement's current name.
     */
    public void updateDiaryMeasurement(Measurement measurement, String categoryMeasurement) {
		String whereClause = DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[7] + " = ?";
		String [] whereArgs = {categoryMeasurement, Integer.toString(measurement.getId())};
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[3], measurement.getName());
		database.update(DiaryTable, cv, whereClause, whereArgs);
	}
    
    /**
     * Removes every meal row with exactly this name; duplicates all go, and an unknown name
     * deletes nothing.
     */
    public void deleteEating(String eatingName){
    	String whereClause = EatingsTableColumns[1] + " = ?";
		String[] whereArgs = {eatingName};
		database.delete(EatingsTable, whereClause, whereArgs);
    }
    
    /**
     * Gathers Diary rows filed under either of two resource strings into one category string,
     * first for regular sport and then for power sport.
     */
    public void updateCategorySport(){
		String categorySport = context.getResources().getString(R.string.CategorySport);
    	String sport = context.getResources().getString(R.string.SportName);
		// For example, rows whose category is the sport name and rows already holding the category
		// string both end up with the category string; the second kind are rewritten unchanged.
		String whereClause = DiaryTableColumns[2] + " = ? OR " + DiaryTableColumns[2] + " = ?";
		String[] whereArgs = {categorySport, sport};
		
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[2], categorySport);
		database.update(DiaryTable, cv , whereClause, whereArgs);
	    
		
		// Same merge for the power-sport pair; whereArgs and cv are rebuilt so nothing from the
		// first pass carries over.
		categorySport = context.getResources().getString(R.string.CategoryPowerSport);
    	sport = context.getResources().getString(R.string.PowerSportName);
		whereClause = DiaryTableColumns[2] + " = ? OR " + DiaryTableColumns[2] + " = ?";
		whereArgs = new String[] {categorySport, sport};
		
		cv = new ContentValues();
		cv.put(DiaryTableColumns[2], categorySport);
		database.update(DiaryTable, cv , whereClause, whereArgs);
	}
    
    /**
     * Returns the portions of one product sorted by Weight ascending.
     */
    public ArrayList<Portion> getPortions(Product product){
    	 ArrayList<Portion> _portions = new ArrayList<Portion>();
   	     String whereClause = PortionColumns[3]+" = ? AND " + PortionColumns[4]+" = ?";
   	     // The product id alone is not enough to match: the portion's DatabaseName must equal the
   	     // product's database name as well.
   	     String [] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};
   	     Cursor cursor = database.query(PortionTable, portionColumns, whereClause, whereArgs, null, null, PortionColumns[2]);	    	
   	    if (cursor.moveToFirst()) 
   	    	for (int i=0; i<cursor.getCount(); i++) {
   	    		int id  = cursor.getInt(cursor.getColumnIndex(portionColumns[0]));
   	    		String portionName  = cursor.getString(cursor.getColumnIndex(portionColumns[1]));
   	    		int portionWeight = cursor.getInt(cursor.getColumnIndex(portionColumns[2]));
   	    		int productId = cursor.getInt(cursor.getColumnIndex(portionColumns[3]));
   	    		String databaseName = cursor.getString(cursor.getColumnIndex(portionColumns[4]));
   	    		Portion portion = new Portion();
   	    		portion.setId(id);
   	    		portion.setName(portionName);
   	    		portion.setWeight(portionWeight);
   	    		portion.setProductId(productId);
   	    		portion.setProductDatabase(databaseName);
   	    		_portions.add(portion);
   	    		cursor.moveToNext();
   	    	}
   	    cursor.close();
   		return _portions;
    }
    
    /**
     * Same conversion as getPortions over the whole Portion table, sorted by Weight.
     */
    public ArrayList<Portion> getAllPortions(){
   	 ArrayList<Portion> _portions = new ArrayList<Portion>();
  	     Cursor cursor = database.query(PortionTable, portionColumns, null, null, null, null, PortionColumns[2]);	    	
  	    if (cursor.moveToFirst()) 
  	    	for (int i=0; i<cursor.getCount(); i++) {
  	    		int id  = cursor.getInt(cursor.getColumnIndex(portionColumns[0]));
  	    		String portionName  = cursor.getString(cursor.getColumnIndex(portionColumns[1]));
  	    		int portionWeight = cursor.getInt(cursor.getColumnIndex(portionColumns[2]));
  	    		int productId = cursor.getInt(cursor.getColumnIndex(portionColumns[3]));
  	    		String databaseName = cursor.getString(cursor.getColumnIndex(portionColumns[4]));
  	    		Portion portion = new Portion();
  	    		portion.setId(id);
  	    		portion.setName(portionName);
  	    		portion.setWeight(portionWeight);
  	    		portion.setProductId(productId);
  	    		portion.setProductDatabase(databaseName);
  	    		_portions.add(portion);
  	    		cursor.moveToNext();
  	    	}
  	    cursor.close();
  		return _portions;
   }
	
	/**
	 * Returns the earliest usable Diary date in epoch milliseconds.
	 */
	public long getOldestDate(){			
		// Skips one fixed date and every date up to a fixed cutoff; with ascending text order the
		// first row left is the earliest date after the cutoff.
		String selection = DiaryTableColumns[1] + " != ? AND " + DiaryTableColumns[1] + " > ?";  		    	
    	String[] selectionArgs = {"2010-10-10", "2013-11-11"};

		String[] columns = {DiaryTableColumns[1]};
		Cursor cursor = database.query(DiaryTable, columns, selection, selectionArgs, null, null, DiaryTableColumns[1]);		
    	// When no row passes the filter, the current time from Calendar.getInstance is returned.
    	Calendar limitDay = Calendar.getInstance();
		if (cursor.moveToFirst()){
			String date = cursor.getString(cursor.getColumnIndex(DiaryTableColumns[1]));
			java.sql.Date sqlDate;
			// Date.valueOf accepts only yyyy-[m]m-[d]d text and throws IllegalArgumentException on
			// anything else; the result is local midnight of that day.
			sqlDate= Date.valueOf(date);		
			limitDay.setTimeInMillis(sqlDate.getTime());
		}
		cursor.close();
		return limitDay.getTimeInMillis();
	}
	
    /**
     * Opens Import.db through SQLiteOpenHelper, migrates older copied files in onUpgrade, and
     * copies the user file into place.
     */
    public static class ImportDBHelper extends SQLiteOpenHelper {

    	/**
    	 * Tag for the single log line written at the end of onUpgrade.
    	 */
    	final String LOG_TAG = "myLogs";
    	private Context context;
    	public ImportDBHelper(Context _context, String name, SQLiteDatabase.CursorFactory factory,
                int version) {
    		super(_context, name, factory, version);
    		context = _context;
    	}

    	/**
    	 * Creates nothing, so a database that did not exist before the open gets no tables, and
    	 * only readers guarded by isHaveTable return empty lists on it.
    	 */
    	@Override
    	public void onCreate(SQLiteDatabase db) {
    	}

    	// Downgrades are ignored instead of failing
    	@Override
    	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	}

    	/**
    	 * Runs when the copied file's version is below VERSION and adds what each later version
    	 * introduced.
    	 */
    	@Override
    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    		final String sqlForSport="CREATE TABLE Sport "+
    				" ( "+
    				" _id INTEGER PRIMARY KEY AUTOINCREMENT, "+
    				" Name TEXT, "+
    				" Calorie DOUBLE, "+
    				" NameSearch TEXT "+
    				" );";

    		final String sqlForEatings="CREATE TABLE Eatings "+
    				" ( "+
    				" _id INTEGER PRIMARY KEY AUTOINCREMENT, "+
    				" Name TEXT, "+
    				" Number INTEGER, "+
    				" Date DATE "+
    				" );";

    		final String sqlForMeasurement="CREATE TABLE Measurement ("+
    				" _id INTEGER PRIMARY KEY AUTOINCREMENT,"+
    				" Name TEXT(50),"+
    				" Used BOOLEAN,"+
    				" Color TEXT(50),"+
    				" Value FLOAT"+
    				");";
    		
    		final String sqlForLastProduct = "CREATE TABLE LastProduct ("+
    				" _id INTEGER PRIMARY KEY AUTOINCREMENT,"+
    				" Date DATE,"+
    				" Name TEXT(100),"+
    				" Protein FLOAT,"+
    				" Fat FLOAT,"+
    				" Uglevod FLOAT,"+
    				" Calorie FLOAT,"+
    				" ProductId INTEGER,"+
    				" DatabaseName TEXT(50)"+
    				");";
    		
    		final String sqlForFavoriteProduct = "CREATE TABLE FavoriteProduct ("+
    				" _id INTEGER PRIMARY KEY AUTOINCREMENT,"+
    				" Name TEXT(100),"+
    				" Protein FLOAT,"+
    				" Fat FLOAT,"+
    				" Uglevod FLOAT,"+
    				" Calorie FLOAT,"+
    				" ProductId INTEGER,"+
    				" DatabaseName TEXT(50)"+
    				");";
    		
    		final String sqlForLastSport = "CREATE TABLE [LastSport] ( "+ 
  		    		" [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "+   		    				
  		    		" [Date] DATE, "+     		   		     		   	
  		    		" [Name] TEXT(100), "+    		     		  
  		    		" [Calorie] FLOAT, "+
  		    		" [Efficiency] INTEGER DEFAULT 25, "+   		
  		    		" [Length] INTEGER DEFAULT 50, "+
  		    		" [Weight] INTEGER DEFAULT 0, "+  
  		    		" [SportId] INTEGER, "+ 
  		    		" [SportType] INTEGER DEFAULT 0, "+  		     		  
  		    		" [DatabaseName] TEXT(50) "+    		     		   			     		     		        			    
  		    		");";
    		
    		final String sqlForFavoriteSport = "CREATE TABLE [FavoriteSport] ( "+ 
		    		" [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "+   		    				
		    		" [Name] TEXT(100), "+    		     		   		    		     		  
		    		" [Calorie] FLOAT, "+
		    		" [Efficiency] INTEGER DEFAULT 25, "+   		
		    		" [Length] INTEGER DEFAULT 50, "+
		    		" [Weight] INTEGER DEFAULT 0, "+  
		    		" [SportId] INTEGER, "+ 
		    		" [SportType] INTEGER DEFAULT 0, "+  		     		  
		    		" [DatabaseName] TEXT(50) "+    		     		   			     		     		        			    
		    		");";
    		
    		// Step i brings the schema from version i to i+1; a file at version 5 runs steps 5 to
    		// 11, creating LastSport, FavoriteSport, Language, DeletedProduct, EditedProduct,
    		// Portion and Changes, then the Diary cleanup, and step 8 has no branch and changes
    		// nothing.
    		for(int i=oldVersion; i<newVersion; i++){
    			if(i==1) db.execSQL(sqlForSport);
    			else if(i==2) db.execSQL(sqlForEatings);
    			else if(i==3){
    				db.execSQL(sqlForMeasurement);
    				// The three resource arrays are read in parallel by index, so the colour and
    				// value arrays must be at least as long as the names array or the loop throws
    				// ArrayIndexOutOfBoundsException.
    				String[] measurementNames = context.getResources().getStringArray(R.array.MeasurementNames);
        			String[] measurementColor = context.getResources().getStringArray(R.array.MeasurementColors);
        			String[] measurementValue = context.getResources().getStringArray(R.array.MeasurementValues);
        			
        			for (int k=0; k<measurementNames.length; k++){
        				ContentValues cv = new ContentValues();
        				cv.put(ImportDBAdapter.MeasurementTableColumns[1], measurementNames[k]);
        				// Every default measurement starts unused.
        				cv.put(ImportDBAdapter.MeasurementTableColumns[2], false);
        				cv.put(ImportDBAdapter.MeasurementTableColumns[3], measurementColor[k]);
        				cv.put(ImportDBAdapter.MeasurementTableColumns[4], measurementValue[k]);			
        				db.insert(ImportDBAdapter.MeasurementTable, null, cv);
        			}
    			}
    			else if(i==4){
    				db.execSQL(sqlForLastProduct);
    				db.execSQL(sqlForFavoriteProduct);
    			}
    			else if(i==5){
    				db.execSQL(sqlForLastSport);
    				db.execSQL(sqlForFavoriteSport);
    			}
    			else if(i==6){
    				String sqlForLanguage = "CREATE TABLE [Language] ( "+			 
        			" [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "+	       			 
        			" [Locale] TEXT(20) "+	       			     			
        			");";
    				String[] columns = {"name"};
    		    	String selection = "name = ?";
    		    	String [] selectionArgs = {"Language"};
    		    	// Language is created only when sqlite_master has no object with that name, so
    		    	// a copied file that already holds the table keeps its row.
    		    	Cursor cursor = db.query("sqlite_master", columns, selection, selectionArgs, null, null, null);
    				if(!cursor.moveToFirst())
    					db.execSQL(sqlForLanguage);
    				cursor.close();
    			}
    			else if(i==7){
    				String sqlForDeletedProduct = "CREATE TABLE [DeletedProduct] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
   	     			    		+ "  [NameSearch] TEXT, "
   	     			    		+ "  [ProductId] INTEGER, "
   	     			    		+ "  [DatabaseName] TEXT(50));";
    				db.execSQL(sqlForDeletedProduct);
    				
    				String sqlForEditedProduct = "CREATE TABLE [EditedProduct] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
    	     			    		+ "  [Name] TEXT, "
    	     			    		+ "  [Protein] FLOAT, "
    	     			    		+ "  [Fat] FLOAT, "
    	     			    		+ "  [Uglevod] FLOAT, "
    	     			    		+ "  [Calorie] FLOAT, "
    	     			    		+ "  [NameSearch] TEXT, "
    	     			    		+ "  [ProductId] INTEGER, "
    	     			    		+ "  [DatabaseName] TEXT(50));";
    				db.execSQL(sqlForEditedProduct);
    			}
    			else if(i==9){
    				// An existing Portion table is dropped before being recreated, so any portion
    				// rows it held are lost at this step.
    				String[] columns = {"name"};
    		    	String selection = "name = ?";
    		    	String [] selectionArgs = {"Portion"};
    		    	Cursor cursor = db.query("sqlite_master", columns, selection, selectionArgs, null, null, null);
    		    	if(cursor.moveToFirst())
    		    		db.execSQL("DROP TABLE Portion;");
    		    	cursor.close();
    		    	String sqlForPortion = " CREATE TABLE [Portion] (  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
					    		+ "  [Name] TEXT(100), "
					    		+ "  [Weight] INTEGER, "
					    		+ "  [ProductId] INTEGER, "
					    		+ "  [DatabaseName] TEXT(50)); ";
    		    	db.execSQL(sqlForPortion);
    		    	
    			}
    			
    			else if(i==10){
    		    	// Adds a Changes table with Date and OldestDate columns.
    		    	String sqlForChanges = " CREATE TABLE [Changes]( [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
				    		+ "  [Date] DATE, "
				    		+ "  [OldestDate] DATE); ";   
    		    	db.execSQL(sqlForChanges);
    			}
    			else if(i==11){
    				// Deletes Diary rows whose Uglevod, Weight and Calorie columns all equal 1; a
    				// row with any of the three different stays.
    				String whereClause = DiaryTableColumns[6] + " = ? AND "+ DiaryTableColumns[7] + " = ? AND "+ DiaryTableColumns[8] + " = ?";
    				String[] whereArgs = {"1", "1", "1"};
    				db.delete(DiaryTable, whereClause, whereArgs);
    			}
    		}
    		Log.v(LOG_TAG, "OnUpgrade loaded");
    	}

    	/**
    	 * Copies the user file from shared storage over Import.db and returns true only after the
    	 * bytes are written; otherwise it shows a toast and returns false.
    	 */
    	public boolean copyDataBase() {
    		
			try {  			 
			    File sdcard;
			    File sdPath;
			    String fileName = "CalorieCountUser.db";
			    SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(context);
			    // An unset import.path preference yields an empty path, which the next check
			    // replaces with the default folder.
			    sdPath = new File(shPref.getString("import.path",""));
			    
			    // The default folder is the Downloads directory on external storage.
			    if(sdPath.getPath().equals("")){
				    sdcard = Environment.getExternalStorageDirectory();
				    sdPath = new File(sdcard, Environment.DIRECTORY_DOWNLOADS);
			    }
			    
			    // An unreadable folder skips the copy and shows a short toast with the folder
			    // path.
			    if (sdPath.canRead()){
			        File root = new File(sdPath, fileName);
			        if(root.exists()){
	    				
	    				FileInputStream myInput  = new FileInputStream(root);				
	    				try {
	    		 
	    				// путь к пустой базе данных
	    				File dbFile = context.getDatabasePath(DATABASE_NAME);
	    				// Creates the app's database directory, which may not exist before the
	    				// first database is opened.
	    				dbFile.getParentFile().mkdirs();			
	    		 
	    				// Открываем пустую базу данных как выходной поток
	    				FileOutputStream myOutput = new FileOutputStream(dbFile, false);
	    				// The nested try blocks close both streams even when a read or write
	    				// throws; the IOException still reaches the outer catch.
	    				try {

	    				// перемещаем байты из входного файла в выходной
	    				byte[] buffer = new byte[1024];
	    				int length;
	    				// read returns -1 at the end of the file; the > 0 test ends the copy
	    				// there, writing each chunk of up to 1024 bytes as read.
	    				while ((length = myInput.read(buffer)) > 0){
	    					myOutput.write(buffer, 0, length);
	    				}
	    		 
	    				// Закрываем потоки
	    				myOutput.flush();
	    				} finally {
	    				// The output stream was opened with append false, so the copy replaces
	    				// Import.db rather than adding to it.
	    				myOutput.close();
	    				}
	    				} finally {
	    				myInput.close();
	    				}
	    		    	// Reached only after both streams closed without an exception.
	    		    	return true;   				
	    			}
	    			else {
	    				// Shows a long toast naming the folder when the file is missing from it,
	    				// then falls through to return false.
	    				String message = "\u041e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u0435\u0442 \u0444\u0430\u0439\u043b CalorieCountUser.db \u0432 \u043f\u0430\u043f\u043a\u0435 " + sdPath.getPath();
	    				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	    			}
	    		}
			    else {
			    	// Short toast with the unreadable folder's path.
			    	String message = "\u041d\u0435\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u043f\u0430\u043f\u043a\u0435 " + sdPath.getPath();
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			    }
			} catch (IOException e) {
	    		// Any IOException from opening, reading or writing ends the copy with a short
	    		// toast and a false result; a partially written Import.db stays in place.
	    		e.printStackTrace();
	    		String message = "\u041e\u0448\u0438\u0431\u043a\u0430 \u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u044f.";
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	    	}
			// Reached on each path that did not return true: missing file, unreadable folder or
			// IOException.
			return false;    	
    	}
    }
}
