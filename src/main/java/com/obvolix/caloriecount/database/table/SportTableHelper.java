/*
 * Reads and writes the "Sport" table, which holds activities with a name, a calorie value and
 * NameSearch, the lowercase name used for substring search and for sort order. Calorie values are
 * written as six-decimal text through dec6. Rows are read in two ways. One builds SportStopwatch
 * objects with numeric fields. The other builds SportString objects that keep every column as the
 * stored text, so values can be compared exactly as written. Each object read is tagged with
 * "User.db".
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportStopwatch;
import com.obvolix.caloriecount.objects.SportString;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class SportTableHelper {

	private SQLiteDatabase database;
	private final String SportTable = "Sport";
	/**
	 * The only kind of object built from this table is SportStopwatch.
	 */
	private static final int TYPE_SPORT_STOPWATCH = 0;
	@SuppressWarnings("unused")
	private static final int TYPE_SPORT_POWER = 1;
	
	private final String[] SportTableColumns = { "_id", "Name", "Calorie", "NameSearch" };
	
	private DecimalFormat dec6;
	
	public SportTableHelper(SQLiteDatabase database) {
		this.database = database;
		DecimalFormatSymbols decSymbol = new DecimalFormatSymbols(Locale.ROOT);
		decSymbol.setDecimalSeparator('.');
		// Fixes the separator to '.' so that 3.2f is always written as "3.200000", regardless of
		// the device locale.
		dec6 = new DecimalFormat("0.000000", decSymbol);
	}

	public ArrayList<Sport> getSport(String nameSelection)
	{
		ArrayList<Sport> sportList = new ArrayList<Sport>();
		
		String selection = "NameSearch LIKE ?";
		// The term is wrapped in '%' so it matches anywhere in NameSearch. A '%' or '_' inside the
		// term also acts as a wildcard.
		String[] selectionArgs = new String[] { "%" + nameSelection + "%" };
		Cursor cursor = database.query(SportTable, SportTableColumns, selection,
				selectionArgs, null, null, "NameSearch");
		if (cursor.moveToFirst()) {

			for (int i = 0; i < cursor.getCount(); i++) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				float calorie = cursor.getFloat(cursor
						.getColumnIndex("Calorie"));
				SportStopwatch sport = new SportStopwatch();
				sport.id = id;
				sport.setName(name);
				sport.setCalorie(calorie);
				sport.databaseName = "User.db";
				sportList.add(sport);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return sportList;
    }
	
	/**
	 * Returns a blank SportStopwatch when no row has this _id, and only the first matching row is
	 * read.
	 */
	public SportStopwatch getSportById(String _id)
	{
		SportStopwatch sport = new SportStopwatch();
		
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { _id };
		
		Cursor cursor = database.query(SportTable, SportTableColumns, selection,
				selectionArgs, null, null, "NameSearch");
		if (cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				float calorie = cursor.getFloat(cursor
						.getColumnIndex("Calorie"));
				sport.id = id;
				sport.setName(name);
				sport.setCalorie(calorie);
				sport.databaseName = "User.db";
		}
		cursor.close();
		return sport;
    }
	
	public ArrayList<Sport> getAllSport(){

		ArrayList<Sport> sportList = new ArrayList<Sport>();
		
		Cursor cursor = database.query(SportTable, SportTableColumns, null, null, null, null, "NameSearch");

		if(cursor.moveToFirst())
		{
			for(int i = 0; i < cursor.getCount(); i++)
			{
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				float calorie = cursor.getFloat(cursor.getColumnIndex("Calorie"));
				
				SportStopwatch sport = new SportStopwatch();
				sport.id = id;
				sport.setName(name);
				sport.setCalorie(calorie);
				sport.databaseName = "User.db";
				sportList.add(sport);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return sportList;
	}

	public void insertNewSport(SportStopwatch sport)
	{
		ContentValues cv = new ContentValues();
		cv.put(SportTableColumns[1], sport.getName());
		cv.put(SportTableColumns[2], dec6.format(sport.getCalorie()));
		// NameSearch is filled from the lowercase name so that getSport and the sort order work on
		// it.
		cv.put(SportTableColumns[3], sport.getLowercaseName());
		database.insert(SportTable, null, cv);
	}
	
	public void updateSport(SportStopwatch sport)
	{
		String selectionClause = "_id = ?";
    	String[] selectionArgs = new String[] {Integer.toString(sport.id)};
    	ContentValues cv = new ContentValues();
		cv.put(SportTableColumns[1], sport.getName());
		cv.put(SportTableColumns[2], dec6.format(sport.getCalorie()));
		cv.put(SportTableColumns[3], sport.getLowercaseName());
		// Matches by the sport's id and rewrites all three data columns. If no row has that id,
		// nothing changes and nothing is inserted.
		database.update(SportTable, cv, selectionClause, selectionArgs);
	}
	
	public void deleteSport(String id) {
		
		String[] whereArgs = new String[] { id };
		database.delete(SportTable, "_id = ?", whereArgs);
	}
	
	public void deleteSport(Sport sport) {
		String[] whereArgs = new String[] { Integer.toString(sport.id) };
		database.delete(SportTable, "_id = ?", whereArgs);
	}

	// True when a row with the same name and the same stored calorie text exists
	public boolean isHaveSport(SportString sport){
		
		boolean haveSport = false;
		
		// Name is matched exactly, so rows that differ only in case are not candidates.
		String selection = "Name = ?";
		String[] selectionArgs = new String[] { sport.getName() };
		
		Cursor cursor = database.query(SportTable, SportTableColumns, selection, selectionArgs, null, null, "NameSearch");
		if(cursor.moveToFirst())
		{
			for(int i = 0; i < cursor.getCount(); i++)
			{
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				// Calorie is read as text and compared as a string, so "5.000000" matches only
				// "5.000000" and not "5" or "5.0".
				String calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
				// The cursor advances before the comparison, but name and calorie were already
				// read from the current row, so each row is checked once.
				cursor.moveToNext();
				if(name.equals(sport.getName()) 
						&& calorie.equals(sport.getCalorie()))
				{
					haveSport = true;
				}

			}
		}
		cursor.close();
		return haveSport;
	}
	
	public ArrayList<SportString> getAllSportStrings(){

		ArrayList<SportString> sportList = new ArrayList<SportString>();
		
		Cursor cursor = database.query(SportTable, SportTableColumns, null, null, null, null, "NameSearch");

		if(cursor.moveToFirst())
		{
			for(int i = 0; i < cursor.getCount(); i++)
			{
				// Every column is read as text, including _id and Calorie, so the values come back
				// as stored, such as "7.250000".
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				String calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
				
				SportString sport = new SportString();
				sport.setId(id);
				sport.setName(name);
				sport.setCalorie(calorie);
				sport.setDatabaseName("User.db");
				sportList.add(sport);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return sportList;
	}
}
