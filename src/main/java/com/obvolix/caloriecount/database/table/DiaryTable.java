/*
 * Stores several kinds of daily records (food entries, water, user weight, measurements, meal
 * times, comments, calorie norms, income and expense) in one SQLite table named Diary. All of them
 * use the same nine columns and are told apart mainly by the value in Priem_pishy together with
 * Date, and sometimes Food_name. Most writers build ContentValues from a Diary, formatting the
 * macros and calories with one shared six-decimal formatter. They then either insert directly or
 * update first and insert only when no row matched. Readers query and turn each row into a Diary
 * through parseDiary. Built-in meals are matched in two spellings, the plain name and the name
 * with a "#%#" and index suffix, held in two parallel arrays built once in the constructor.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Measurement;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every cursor a method opens is closed before that method returns, so no cursor state is carried
 * between calls and an instance can serve any number of queries.
 */
public class DiaryTable {
	/**
	 * Supplied by the caller and never opened or closed here; every query and write in the class
	 * goes through it.
	 */
	private SQLiteDatabase database;
	/**
	 * Used for string resources and for the default SharedPreferences that hold the calorie and
	 * macro defaults.
	 */
	private Context context;
	private static final String DiaryTable = "Diary";

	/**
	 * Column order is fixed because most methods address columns by index: 0 _id, 1 Date, 2
	 * Priem_pishy, 3 Food_name, 4 Protein, 5 Fat, 6 Uglevod, 7 Weight, 8 Calorie. Reordering this
	 * array changes what those methods read and write.
	 */
	private static final String[] DiaryTableColumns = {
			"_id", "Date", "Priem_pishy", "Food_name", "Protein", "Fat", "Uglevod", "Weight", "Calorie"
	};


	/**
	 * Always writes exactly six decimals with a '.' separator taken from Locale.ROOT symbols, so
	 * the stored text doesn't depend on the device locale; for example 12.5 becomes "12.500000"
	 * and 0 becomes "0.000000".
	 */
	private DecimalFormat dec6;
	/**
	 * Meal names read from the Eatings string array, in resource order; eatingsID has the same
	 * length and order.
	 */
	private String[] eatings; 
	/**
	 * Each entry is eatings[i] + "#%#" + i, so a meal named "A" at index 0 gives "A#%#0";
	 * getEating and copyEating search it to find the plain name that belongs to a suffixed
	 * category.
	 */
	private String[] eatingsID;

	/**
	 * Builds eatingsID once from the resource array; if the Context has no R.array.Eatings,
	 * Resources.getStringArray throws Resources.NotFoundException and construction stops.
	 */
	public DiaryTable(SQLiteDatabase database, Context context) {
		this.database = database;
		DecimalFormatSymbols decSymbol = new DecimalFormatSymbols(Locale.ROOT);
		decSymbol.setDecimalSeparator('.');
		dec6 = new DecimalFormat("0.000000", decSymbol);
		this.context = context;
		String separator1 = "#%#";
		eatings = context.getResources().getStringArray(R.array.Eatings);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < eatings.length; i++) {
			String temp = eatings[i] + separator1 + Integer.toString(i);
			list.add(temp);
		}
		eatingsID = list.toArray(new String[list.size()]);
	}

	public String getTableName() {
		return DiaryTable;
	}

	/**
	 * Returns the array field itself, so a caller writing into it would change the column names
	 * that later queries in this class use.
	 */
	public String[] getTableColumns() {
		return DiaryTableColumns;
	}

	/**
	 * Upserts one weight row per Date and Priem_pishy, with the user weight stored in Food_name;
	 * saving twice on the same day overwrites the row instead of adding a second one.
	 */
	public void insertUserWeight(Diary diary) {
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], diary.getDate());
		cv.put(DiaryTableColumns[2], diary.getEating());
		cv.put(DiaryTableColumns[3], diary.getUserWeight());
		cv.put(DiaryTableColumns[4], dec6.format(diary.getProtein()));
		cv.put(DiaryTableColumns[5], dec6.format(diary.getFat()));
		cv.put(DiaryTableColumns[6], dec6.format(diary.getUglevod()));
		cv.put(DiaryTableColumns[7], diary.getWeight());
		cv.put(DiaryTableColumns[8], dec6.format(diary.getCalorie()));
		String whereClause = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ?";
		String[] whereArgs = {diary.getDate(), diary.getEating()};
		// update returns the number of matched rows, and a new row is inserted only when that
		// number is 0; if several rows match, they all receive the same values.
		int i = database.update(DiaryTable, cv, whereClause, whereArgs);
		if (i == 0) {
			database.insert(DiaryTable, null, cv);
		}
	}

	/**
	 * Works like insertUserWeight, but Food_name is part of the key, so each named measurement on
	 * a date and category keeps its own row.
	 */
	public void insertUserMeasurement(Diary diary) {
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], diary.getDate());
		cv.put(DiaryTableColumns[2], diary.getEating());
		cv.put(DiaryTableColumns[3], diary.getName());
		cv.put(DiaryTableColumns[4], dec6.format(diary.getProtein()));
		cv.put(DiaryTableColumns[5], dec6.format(diary.getFat()));
		cv.put(DiaryTableColumns[6], dec6.format(diary.getUglevod()));
		cv.put(DiaryTableColumns[7], diary.getWeight());
		cv.put(DiaryTableColumns[8], dec6.format(diary.getCalorie()));
		String whereClause = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[3] + " = ?";
		String[] whereArgs = {diary.getDate(), diary.getEating(), diary.getName()};
		int i = database.update(DiaryTable, cv, whereClause, whereArgs);
		if (i == 0) {
			database.insert(DiaryTable, null, cv);
		}
	}

	/**
	 * Removes every row with this Date and Priem_pishy, not only a single norm row.
	 */
	public void deleteUserCalorieNorm(Diary diary) {
		String whereClause = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ?";
		String[] whereArgs = {diary.getDate(), diary.getEating()};
		database.delete(DiaryTable, whereClause, whereArgs);
	}

	/**
	 * Stores the norm as an integer in Food_name and again as Calorie. With replace set, it always
	 * upserts. Otherwise it upserts only while the norm in effect equals caloryNeed (default 1400)
	 * plus delta (default 0). For example, with caloryNeed 1800 and delta -200 the preference
	 * total is 1600: a saved norm of 1700 is left untouched, while a saved 1600, or a saved 0 that
	 * getUserCalorieNormAdjust replaces with 1600, lets the write through.
	 */
	public void insertUserCalorieNorm(Diary diary, boolean replace) {
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], diary.getDate());
		cv.put(DiaryTableColumns[2], diary.getEating());
		cv.put(DiaryTableColumns[3], diary.getUserCalorie());
		cv.put(DiaryTableColumns[4], dec6.format(diary.getProtein()));
		cv.put(DiaryTableColumns[5], dec6.format(diary.getFat()));
		cv.put(DiaryTableColumns[6], dec6.format(diary.getUglevod()));
		cv.put(DiaryTableColumns[7], diary.getWeight());
		cv.put(DiaryTableColumns[8], dec6.format(diary.getUserCalorie()));
		String whereClause = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ?";
		String[] whereArgs = {diary.getDate(), diary.getEating()};
		if (replace) {
			int i = database.update(DiaryTable, cv, whereClause, whereArgs);
			if (i == 0) {
				database.insert(DiaryTable, null, cv);
			}
		} else {
			SharedPreferences prefs =
					PreferenceManager.getDefaultSharedPreferences(context);
			int prefNorm = 0;
			prefNorm += prefs.getInt("caloryNeed", 1400);
			prefNorm += prefs.getInt("delta", 0);
			Diary calorieNorm = getUserCalorieNormAdjust(diary.getEating(), diary.getDate());
			if (calorieNorm.getUserCalorie() == prefNorm) {
				int i = database.update(DiaryTable, cv, whereClause, whereArgs);
				if (i == 0) {
					database.insert(DiaryTable, null, cv);
				}
			}
		}
	}

	/**
	 * Returns the norm for a category and date with fallbacks. A matching row's Food_name is
	 * parsed as the integer norm; a non-numeric value makes Integer.parseInt throw
	 * NumberFormatException. The macro percentages come from the row or, failing that, from
	 * preferences.
	 */
	public Diary getUserCalorieNormAdjust(String categoryUserCalorie, String dateSelection) {
		Diary pDiary = new Diary();
		String[] selectionArgs = { categoryUserCalorie, dateSelection};
		String selection = DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[1] + " = ?";
		Cursor cursor = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs, null, null, null);
		SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(context);
		if (cursor.moveToFirst()) {
			parseDiary(cursor, pDiary);
			pDiary.setUserCalorie ( Integer.parseInt(pDiary.getName()));
		}
		cursor.close();
		// A norm of 0 counts as unset, so it is replaced by caloryNeed plus delta from the
		// preferences.
		if (pDiary.getUserCalorie() == 0) {
			int norm = 0;
			norm += prefs.getInt("caloryNeed", 1400);
			norm += prefs.getInt("delta", 0);
			pDiary.setUserCalorie(norm);
		}
		// The fallback is all-or-nothing: only when Protein, Fat and Uglevod are all 0 are they
		// replaced by the percent preferences (defaults 20, 30 and 50); if any one is nonzero, all
		// three stored values are kept.
		if (pDiary.getProtein() == 0 && pDiary.getFat() == 0 && pDiary.getUglevod() == 0) {
			pDiary.setProtein(prefs.getFloat("protein.percent", 20));
			pDiary.setFat(prefs.getFloat("fat.percent", 30));
			pDiary.setUglevod(prefs.getFloat("uglevod.percent", 50));
		}
		return pDiary;
	}


	/**
	 * Performs the same lookup as getUserCalorieNormAdjust but applies no preference fallback, so
	 * the caller sees only what was saved; with no match the Diary comes back as constructed.
	 */
	public Diary getUserCalorieNormSaved(String categoryUserCalorie, String dateSelection) {
		Diary pDiary = new Diary();
		String[] selectionArgs = { categoryUserCalorie, dateSelection};
		String selection = DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[1] + " = ?";
		Cursor cursor = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs, null, null, null);
		PreferenceManager.getDefaultSharedPreferences(context);
		if (cursor.moveToFirst()) {
			parseDiary(cursor, pDiary);
			pDiary.setUserCalorie ( Integer.parseInt(pDiary.getName()));
		}
		cursor.close();
		return pDiary;
	}

	/**
	 * Copies the cursor's current row into diary without moving the cursor. The cursor must carry
	 * all nine columns by name, which every caller here ensures by querying with
	 * DiaryTableColumns. Weight is read with getInt.
	 */
	public void parseDiary(Cursor cursor, Diary diary) { 
		int id = cursor.getInt(cursor.getColumnIndex(DiaryTableColumns[0]));
		String date = cursor.getString(cursor.getColumnIndex(DiaryTableColumns[1]));
		String eating = cursor.getString(cursor.getColumnIndex(DiaryTableColumns[2]));
		String name = cursor.getString(cursor.getColumnIndex(DiaryTableColumns[3]));
		float protein = cursor.getFloat(cursor.getColumnIndex(DiaryTableColumns[4]));
		float fat = cursor.getFloat(cursor.getColumnIndex(DiaryTableColumns[5]));
		float uglevod = cursor.getFloat(cursor.getColumnIndex(DiaryTableColumns[6]));
		int weight = cursor.getInt(cursor.getColumnIndex(DiaryTableColumns[7]));
		float calorie = cursor.getFloat(cursor.getColumnIndex(DiaryTableColumns[8]));
		diary.setId(id);
		diary.setDate(date);
		diary.setEating(eating);
		diary.setName(name);
		diary.setProtein(protein);
		diary.setFat(fat);
		diary.setUglevod(uglevod);
		diary.setWeight(weight);
		diary.setCalorie(calorie);
	}

	/**
	 * Finds the weight row for a date under the CategoryDiaryWeight resource string; with no
	 * match, the returned Diary is a fresh one with nothing copied in.
	 */
	public Diary getUserWeight(String date) {
		Diary diary = new Diary();
		String userWeightCategory = context.getResources().getString(R.string.CategoryDiaryWeight);
		String[] selectionArgs = {userWeightCategory, date};
		String selection = DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[1] + " = ?";
		Cursor cursor = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			parseDiary(cursor, diary);
		}
		cursor.close();
		return diary;
	}

	/**
	 * Stores a meal time by reusing the numeric columns: the hour goes into Protein and the minute
	 * into Fat, both unformatted. The row is keyed on Date, Priem_pishy and Food_name, like
	 * insertUserMeasurement.
	 */
	public void insertEatingTime(Diary diary) {
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], diary.getDate());
		cv.put(DiaryTableColumns[2], diary.getEating());
		cv.put(DiaryTableColumns[3], diary.getName());
		cv.put(DiaryTableColumns[4], diary.getEatingHour());
		cv.put(DiaryTableColumns[5], diary.getEatingMinute());
		cv.put(DiaryTableColumns[6], dec6.format(diary.getUglevod()));
		cv.put(DiaryTableColumns[7], diary.getWeight());
		cv.put(DiaryTableColumns[8], dec6.format(diary.getCalorie()));
		String whereClause = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[3] + " = ?";
		String[] whereArgs = {diary.getDate(), diary.getEating(), diary.getName()};
		int i = database.update(DiaryTable, cv, whereClause, whereArgs);
		if (i == 0) {
			database.insert(DiaryTable, null, cv);
		}
	}


	/**
	 * Deletes by the same three-part key that insertEatingTime writes with.
	 */
	public void deleteEatingTime(Diary pDiary) {
		String whereClause = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[3] + " = ?";
		String[] whereArgs = {pDiary.getDate(), pDiary.getEating(), pDiary.getName()};
		database.delete(DiaryTable, whereClause, whereArgs);
	}

	/**
	 * Collects the entries of one meal on a date. When eating equals an entry of eatingsID, rows
	 * stored under the plain meal name at the same index are appended after the suffixed ones; for
	 * "A#%#0", both "A#%#0" rows and "A" rows are returned. Any other category returns only its
	 * exact matches.
	 */
	public ArrayList<Diary> getEating(String eating, String date) { 
		ArrayList<Diary> productDiary    = new ArrayList<Diary>();
		// The merge cursor reads the array it was given, so cursors filled in later are included
		Cursor[] cursors = new Cursor[2];
		MergeCursor mergeCursor = new MergeCursor(cursors);
		String[] selectionArgs = {
				eating, date}
				;
		String selection = "Priem_pishy = ? AND Date = ?";
		cursors[0] = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs, null, null, null);
		boolean isInnerEating = false;
		int index = 0;
		// The linear search stops at the first match; index stays 0 when nothing matches, but it
		// is only read when isInnerEating is set.
		for (int i = 0; i < eatingsID.length; i++) {
			if (eating.equals(eatingsID[i])) {
				index = i;
				isInnerEating = true;
				break;
			} 
		}
		if (isInnerEating) {
			String[] selectionArgs1 = {
					eatings[index], date}
			;
			cursors[1] = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs1, null, null, null);
		}
		// The loop runs getCount times and advances once per pass, so it reads every row of both
		// cursors in order.
		if (mergeCursor.moveToFirst()) {
			for (int i = 0; i < mergeCursor.getCount(); i++ ) {
				Diary pDiary = new Diary();
				parseDiary(mergeCursor, pDiary);
				productDiary.add(pDiary);
				mergeCursor.moveToNext();
			}
		}
		// Closing the merge cursor also closes the cursors it wraps, so they need no separate
		// close.
		mergeCursor.close();
		return productDiary;
	}

	/**
	 * Looks up a row by primary key, with the id passed as text and bound as a parameter; no match
	 * returns an empty Diary.
	 */
	public Diary getLine(String _id) {
		Diary diary = new Diary();
		String[] selectionArgs = {
				_id}
				;
		String selection = "_id = ?";
		Cursor cursor = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			parseDiary(cursor, diary);
		}
		cursor.close();
		return diary;
	}

	/**
	 * Appends a new row without checking for duplicates and returns the new row id, which
	 * SQLiteDatabase.insert reports as -1 when the insert does not happen.
	 */
	public long insertProduct(Diary pDiary) { 
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], pDiary.getDate());
		cv.put(DiaryTableColumns[2], pDiary.getEating());
		cv.put(DiaryTableColumns[3], pDiary.getName());
		cv.put(DiaryTableColumns[4], dec6.format(pDiary.getProtein()));
		cv.put(DiaryTableColumns[5], dec6.format(pDiary.getFat()));
		cv.put(DiaryTableColumns[6], dec6.format(pDiary.getUglevod()));
		cv.put(DiaryTableColumns[7], pDiary.getWeight());
		cv.put(DiaryTableColumns[8], dec6.format(pDiary.getCalorie()));
		return database.insert("Diary", null, cv);
	}

	/**
	 * Rewrites every column except _id for the row whose _id equals pDiary's id. If that id no
	 * longer exists, a new row is inserted with a fresh id, because _id is not among the values
	 * put.
	 */
	public void updateProduct(Diary pDiary) {
		String whereClause = DiaryTableColumns[0] + " = ?";
		String[] whereArgs = {
				Integer.toString(pDiary.getId())	
		}
				;
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], pDiary.getDate());
		cv.put(DiaryTableColumns[2], pDiary.getEating());
		cv.put(DiaryTableColumns[3], pDiary.getName());
		cv.put(DiaryTableColumns[4], dec6.format(pDiary.getProtein()));
		cv.put(DiaryTableColumns[5], dec6.format(pDiary.getFat()));
		cv.put(DiaryTableColumns[6], dec6.format(pDiary.getUglevod()));
		cv.put(DiaryTableColumns[7], pDiary.getWeight());
		cv.put(DiaryTableColumns[8], dec6.format(pDiary.getCalorie()));
		int updated = database.update(DiaryTable, cv, whereClause, whereArgs);
		if (updated == 0) {
			database.insert(DiaryTable, null, cv);
		}
	}

	/**
	 * Matches on Priem_pishy alone, across all dates, so every row of that category gets the same
	 * Date, Food_name and numbers; a row is inserted only when the category has none.
	 */
	public void updateCategory(Diary pDiary) { 
		String whereClause = DiaryTableColumns[2] + " = ?";
		String[] whereArgs = {
				pDiary.getEating()	
		}
				;
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], pDiary.getDate());
		cv.put(DiaryTableColumns[2], pDiary.getEating());
		cv.put(DiaryTableColumns[3], pDiary.getName());
		cv.put(DiaryTableColumns[4], dec6.format(pDiary.getProtein()));
		cv.put(DiaryTableColumns[5], dec6.format(pDiary.getFat()));
		cv.put(DiaryTableColumns[6], dec6.format(pDiary.getUglevod()));
		cv.put(DiaryTableColumns[7], pDiary.getWeight());
		cv.put(DiaryTableColumns[8], dec6.format(pDiary.getCalorie()));
		int updated = database.update(DiaryTable, cv, whereClause, whereArgs);
		if (updated == 0) {
			database.insert(DiaryTable, null, cv);
		}
	}

	/**
	 * Renames a category on every row in the table and touches no other column.
	 */
	public void updateCategoryName(String oldName, String newName) {
		String whereClause = DiaryTableColumns[2] + " = ?";
		String[] whereArgs = {
				oldName	
		}
				;
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[2], newName);
		database.update(DiaryTable, cv, whereClause, whereArgs);
	}

	/**
	 * Matches the Weight column against the measurement id together with the category, and sets
	 * the new Food_name on every such row, whatever its date.
	 */
	public void updateMeasurementName(Measurement measurement, String categoryMeasurement) {
		String whereClause = DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[7] + " = ?";
		String[] whereArgs = {
				categoryMeasurement, Integer.toString(measurement.getId())	
		}
				;
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[3], measurement.getName());
		database.update(DiaryTable, cv, whereClause, whereArgs);
	}

	/**
	 * Copies one meal from dateSrc to dateDst, reading the same two spellings of built-in meals
	 * that getEating reads. Each row is inserted under dateDst with its own category kept. Rows
	 * for which Diary.isWater() returns true are not copied. The copied id is never written, so
	 * each copy gets a new _id, and running the method twice duplicates the meal.
	 */
	public void copyEating(String eatingName, String dateSrc, String dateDst) { 
		Cursor[] cursors = new Cursor[2];
		MergeCursor mergeCursor = new MergeCursor(cursors);
		String selectionClause  = DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[1] + " = ?";
		String[] selectionArgs = {
				eatingName, dateSrc}
				;
		cursors[0] = database.query(DiaryTable, DiaryTableColumns, selectionClause, selectionArgs, null, null, null);
		boolean isInnerEating = false;
		int index = 0;
		for (int i = 0; i < eatingsID.length; i++) {
			if (eatingName.equals(eatingsID[i])) {
				index = i; 
				isInnerEating = true;
				break;
			}
		}
		if (isInnerEating) { 
			selectionClause = DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[1] + " = ?";
			String[] selectionArgs1 = {
					eatings[index], dateSrc}
					;
			cursors[1] = database.query(DiaryTable, DiaryTableColumns, selectionClause, selectionArgs1, null, null, null);
		}
		if (mergeCursor.moveToFirst()) {
			for (int i = 0; i < mergeCursor.getCount(); i ++) {
				int id = mergeCursor.getInt(mergeCursor.getColumnIndex(DiaryTableColumns[0]));
				String eating = mergeCursor.getString(mergeCursor.getColumnIndex(DiaryTableColumns[2]));
				String name = mergeCursor.getString(mergeCursor.getColumnIndex(DiaryTableColumns[3]));
				float protein = mergeCursor.getFloat(mergeCursor.getColumnIndex(DiaryTableColumns[4]));
				float fat = mergeCursor.getFloat(mergeCursor.getColumnIndex(DiaryTableColumns[5]));
				float uglevod = mergeCursor.getFloat(mergeCursor.getColumnIndex(DiaryTableColumns[6]));
				int weight = mergeCursor.getInt(mergeCursor.getColumnIndex(DiaryTableColumns[7]));
				float calorie = mergeCursor.getFloat(mergeCursor.getColumnIndex(DiaryTableColumns[8]));
				Diary pDiary  = new Diary();
				pDiary.setId(id);
				pDiary.setDate(dateDst);
				pDiary.setEating(eating);
				pDiary.setName(name);
				pDiary.setProtein(protein);
				pDiary.setFat(fat);
				pDiary.setUglevod(uglevod);
				pDiary.setWeight(weight);
				pDiary.setCalorie(calorie);
				// isWater is checked on the rebuilt Diary, which already carries dateDst and all
				// the copied values.
				if (!pDiary.isWater()) {
					ContentValues cv = new ContentValues();
					cv.put(DiaryTableColumns[1], pDiary.getDate());
					cv.put(DiaryTableColumns[2], pDiary.getEating());
					cv.put(DiaryTableColumns[3], pDiary.getName());
					cv.put(DiaryTableColumns[4], dec6.format(pDiary.getProtein()));
					cv.put(DiaryTableColumns[5], dec6.format(pDiary.getFat()));
					cv.put(DiaryTableColumns[6], dec6.format(pDiary.getUglevod()));
					cv.put(DiaryTableColumns[7], pDiary.getWeight());
					cv.put(DiaryTableColumns[8], dec6.format(pDiary.getCalorie()));
					database.insert("Diary", null, cv);
				}
				mergeCursor.moveToNext();
			}
		}
		mergeCursor.close();
	}

	/**
	 * Deletes by primary key; an id with no matching row deletes nothing.
	 */
	public void deleteLine(String id) { 
		String[] whereArgs = {
				id}
				;
		database.delete(DiaryTable, DiaryTableColumns[0] + " = ?", whereArgs);
	}

	public void deleteAllWater(String date)  {
		// Matches every row of the date whose Calorie is zero and whose category holds the "#%#" separator.
		String whereClause = DiaryTableColumns[8] + " = ? AND " + DiaryTableColumns[1] + " = ? AND "
				+ DiaryTableColumns[2] + " LIKE ? ESCAPE '\\'";
		// The backslash, declared as the ESCAPE character, makes the middle % a literal character,
		// while the outer % signs stay wildcards on either side.
		String[] whereArgs = {
				"0", date, "%#\\%#%"}
				;
		database.delete(DiaryTable, whereClause, whereArgs);
	}
	
	/**
	 * Returns one category's rows whose Date lies between startDate and endDate inclusive, sorted
	 * by Date. Both the bounds and the sort compare Date as text, which follows calendar order
	 * only for zero-padded year-month-day strings.
	 */
	public ArrayList<Diary> getDiaryCategory(String category, String startDate, String endDate) {
		ArrayList<Diary> productList = new ArrayList<Diary>();
		String[] selectionArgs = {
				category, startDate, endDate}
				;
		String selection = DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[1] + " BETWEEN ? AND ?";  
	    String sortOrder = DiaryTableColumns[1];
		Cursor cursor = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs, null, null, sortOrder);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Diary diary = new Diary();
				parseDiary(cursor, diary);
				productList.add(diary);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return productList;
	}

	/**
	 * Loads the whole table into memory, ordered by the text of Date.
	 */
	public ArrayList<Diary> getAllDiary() {
		ArrayList<Diary> diaryList = new ArrayList<Diary>();
		Cursor cursor = database.query(getTableName(), getTableColumns(), null, null, null, null, DiaryTableColumns[1]);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Diary diary = new Diary();
				parseDiary(cursor, diary);
				diaryList.add(diary);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return diaryList;
	}
	
	/**
	 * Works like getDiaryCategory but also requires the Weight column to equal id, the same match
	 * that updateMeasurementName uses.
	 */
	public ArrayList <Diary> getMeasurement(String category, int id, String startDate, String endDate) {
		ArrayList<Diary> productList = new ArrayList<Diary>();
		String[] selectionArgs = {
				category, Integer.toString(id), startDate, endDate}
				;
		String selection = DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[7] + " = ? AND " + DiaryTableColumns[1] + " BETWEEN ? AND ?";  
	    String sortOrder = DiaryTableColumns[1];
		Cursor cursor = database.query("Diary", DiaryTableColumns, selection, selectionArgs, null, null, sortOrder);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Diary diary = new Diary();
				parseDiary(cursor, diary);
				productList.add(diary);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return productList;
	}
	
	/**
	 * A plain insert with no duplicate check, so importing the same line twice stores it twice.
	 */
	public void importDiaryLine(Diary diaryLine) {
    	ContentValues cv = new ContentValues();
    	cv.put(DiaryTableColumns[1], diaryLine.getDate());
    	cv.put(DiaryTableColumns[2], diaryLine.getEating());
    	cv.put(DiaryTableColumns[3], diaryLine.getName());
    	cv.put(DiaryTableColumns[4], dec6.format(diaryLine.getProtein()));
    	cv.put(DiaryTableColumns[5], dec6.format(diaryLine.getFat()));
    	cv.put(DiaryTableColumns[6], dec6.format(diaryLine.getUglevod()));
    	cv.put(DiaryTableColumns[7], diaryLine.getWeight());
    	cv.put(DiaryTableColumns[8], dec6.format(diaryLine.getCalorie()));
    	database.insert(DiaryTable, null, cv);
    } 
    
    /**
     * Upserts an imported line keyed on Date and Priem_pishy. Food_name joins the key only when
     * the category equals the CategoryMeasurement string, so several measurements on one date stay
     * separate while other categories replace their single row.
     */
    public void importSpecialDiaryLine(Diary diaryLine) {
    	String categoryMeasurement = context.getString(R.string.CategoryMeasurement);
    	String whereClause = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ?";
	    String[] whereArgs = {
		diaryLine.getDate(), diaryLine.getEating()}
	    ; 
	    if (diaryLine.getEating().equals(categoryMeasurement)) {
	    	whereClause = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[3] + " = ?";
	    	whereArgs = new String[] {
	            diaryLine.getDate(), diaryLine.getEating(), diaryLine.getName()};
	    }
    	ContentValues cv = new ContentValues();
    	cv.put(DiaryTableColumns[1], diaryLine.getDate());
    	cv.put(DiaryTableColumns[2], diaryLine.getEating());
    	cv.put(DiaryTableColumns[3], diaryLine.getName());
    	cv.put(DiaryTableColumns[4], dec6.format(diaryLine.getProtein()));
    	cv.put(DiaryTableColumns[5], dec6.format(diaryLine.getFat()));
    	cv.put(DiaryTableColumns[6], dec6.format(diaryLine.getUglevod()));
    	cv.put(DiaryTableColumns[7], diaryLine.getWeight());
    	cv.put(DiaryTableColumns[8], dec6.format(diaryLine.getCalorie()));
    	int updated = database.update(DiaryTable, cv, whereClause, whereArgs);
		if (updated == 0) {
			database.insert(DiaryTable, null, cv);
		}
    }
	
	/**
	 * Keeps one row per Date and Priem_pishy through update-then-insert, with the comment held in
	 * whatever the Diary's name carries, stored as Food_name.
	 */
	public void insertComment(Diary diary) {
		String whereClause = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ?";
		String[] whereArgs = {
				diary.getDate(), diary.getEating()}
				;
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], diary.getDate());
		cv.put(DiaryTableColumns[2], diary.getEating());
		cv.put(DiaryTableColumns[3], diary.getName());
		cv.put(DiaryTableColumns[4], dec6.format(diary.getProtein()));
		cv.put(DiaryTableColumns[5], dec6.format(diary.getFat()));
		cv.put(DiaryTableColumns[6], dec6.format(diary.getUglevod()));
		cv.put(DiaryTableColumns[7], diary.getWeight());
		cv.put(DiaryTableColumns[8], dec6.format(diary.getCalorie()));
		int updated = database.update(DiaryTable, cv, whereClause, whereArgs);
		if (updated == 0) {
			database.insert(DiaryTable, null, cv);
		}
	}

	/**
	 * Returns the first matching row or an empty Diary; if several rows share the key, which one
	 * comes first is not fixed, because the query has no ORDER BY.
	 */
	public Diary getComment(String category, String date) {
		Diary diary = new Diary();
		String[] selectionArgs = { category, date};
		String selection = DiaryTableColumns[2] + " = ? AND " + DiaryTableColumns[1] + " = ?";
		Cursor cursor = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			parseDiary(cursor, diary);
		}
		cursor.close();
		return diary;
	}

	/**
	 * Uses the same Date plus Priem_pishy upsert as insertComment.
	 */
	public void insertIncomeCalorie(Diary pDiary) {
		String whereClause = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ?";
		String[] whereArgs = {
				pDiary.getDate(), pDiary.getEating()}
				;
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[1], pDiary.getDate());
		cv.put(DiaryTableColumns[2], pDiary.getEating());
		cv.put(DiaryTableColumns[3], pDiary.getName());
		cv.put(DiaryTableColumns[4], dec6.format(pDiary.getProtein()));
		cv.put(DiaryTableColumns[5], dec6.format(pDiary.getFat()));
		cv.put(DiaryTableColumns[6], dec6.format(pDiary.getUglevod()));
		cv.put(DiaryTableColumns[7], pDiary.getWeight());
		cv.put(DiaryTableColumns[8], dec6.format(pDiary.getCalorie()));
		int i = database.update(DiaryTable, cv, whereClause, whereArgs);
		if (i == 0) {
			database.insert(DiaryTable, null, cv);
		}
	}

	/**
	 * Fills the passed Diary in place and returns that same object; with no match it comes back
	 * unchanged, keeping the caller's values.
	 */
	public Diary getIncomeCalorie(Diary diary) {
		String selection = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ?";
		String[] selectionArgs = {
				diary.getDate(), diary.getEating()}
				;
		Cursor cursor = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			parseDiary(cursor, diary);
		}
		cursor.close();
		return diary;
	}

	/**
	 * Deletes every row that shares the diary's Date and Priem_pishy.
	 */
	public void deleteIncomeCalorie(Diary diary) {
		String selection = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ?";
		String[] selectionArgs = {
				diary.getDate(), diary.getEating()}
				;
		database.delete(DiaryTable, selection, selectionArgs);
	}

	/**
	 * Performs the same lookup as getIncomeCalorie; the two differ only in the category the caller
	 * puts into diary.
	 */
	public Diary getExpenseCalorie(Diary diary) {
		String selection = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ?";
		String[] selectionArgs = {
				diary.getDate(), diary.getEating()}
				;
		Cursor cursor = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			parseDiary(cursor, diary);
		}
		cursor.close();
		return diary;
	}

	public void deleteExpenseCalorie(Diary diary) {
		String selection = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " = ?";
		String[] selectionArgs = {
				diary.getDate(), diary.getEating()}
				;
		database.delete(DiaryTable, selection, selectionArgs);
	} 

	/**
	 * Gathers a date's meal rows in two passes: first every category that matches the LIKE
	 * pattern, then rows under the five plain names eatings[0] to eatings[4], appended after. The
	 * array must hold at least five entries, or building the second selection throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ArrayList<Diary> getAllEatings(String date) {
		ArrayList<Diary> productList = new ArrayList<Diary>();
		String separator = "#%#";
		String[] selectionArgs = {
				date}
				;
		// With no ESCAPE clause, the middle % is a wildcard, so the pattern matches any category
		// containing two '#' characters with anything between them, which includes every "#%#"
		// suffix.
		String selection = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[2] + " LIKE " + "'%" + separator + "%'";
		Cursor cursor = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Diary diaryLine = new Diary();
				parseDiary(cursor, diaryLine);
				productList.add(diaryLine);
				cursor.moveToNext();
			}
		}
		cursor.close();
		String[] selectionArgs1 = {
				date}
				;
		selection = DiaryTableColumns[1] + " = ? AND (" + DiaryTableColumns[2] + " = '" + eatings[0] + "' OR " 
				+ DiaryTableColumns[2] + " = '" + eatings[1] + "' OR " 
				+ DiaryTableColumns[2] + " = '" + eatings[2] + "' OR " 
				+ DiaryTableColumns[2] + " = '" + eatings[3] + "' OR " 
				+ DiaryTableColumns[2] + " = '" + eatings[4] + "')";
		cursor = database.query(DiaryTable, DiaryTableColumns, selection, selectionArgs1, null, null, null);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Diary diaryLine = new Diary();
				parseDiary(cursor, diaryLine);
				productList.add(diaryLine);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return productList;
	}

	/**
	 * Returns the earliest Date later than "2013-10-10" as epoch milliseconds at local midnight,
	 * or the current time when no row qualifies. Dates are compared as text. A stored value that
	 * Date.valueOf can't read as yyyy-[m]m-[d]d throws IllegalArgumentException.
	 */
	public long getOldestDate() {
		String selectionClause = DiaryTableColumns[1] + " != ? AND " + DiaryTableColumns[1] + " > ?";
		String[] selectionArgs = {
				"2010-10-10", "2013-10-10"}
		; 
		String[] columns = {DiaryTableColumns[1]};
		Cursor cursor = database.query(DiaryTable, columns,
				selectionClause, selectionArgs, null, null, DiaryTableColumns[1]);
		// Starts at the current time so that this value is what gets returned when the cursor is
		// empty.
		Calendar limitDay = Calendar.getInstance();
		if (cursor.moveToFirst()) {
			String date = cursor.getString(cursor.getColumnIndex(DiaryTableColumns[1]));
			Date sqlDate = Date.valueOf(date);
			limitDay.setTimeInMillis(sqlDate.getTime());
		}
		cursor.close();
		return limitDay.getTimeInMillis();
	}
	
	/**
	 * Works the same as getOldestDate, limited to rows in the CategoryDiaryWeight category.
	 */
	public long getOldestWeightDate() {
		String category = context.getString(R.string.CategoryDiaryWeight);
		String selectionClause = DiaryTableColumns[1] + " != ? AND " + DiaryTableColumns[1] + " > ? AND " + DiaryTableColumns[2] + " = ?" ;
		String[] selectionArgs = {
				"2010-10-10", "2013-10-10", category}
		; 
		String[] columns = {DiaryTableColumns[1]};
		Cursor cursor = database.query(DiaryTable, columns,
				selectionClause, selectionArgs, null, null, DiaryTableColumns[1]);
		Calendar limitDay = Calendar.getInstance();
		if (cursor.moveToFirst()) {
			String date = cursor.getString(cursor.getColumnIndex(DiaryTableColumns[1]));
			Date sqlDate = Date.valueOf(date);
			limitDay.setTimeInMillis(sqlDate.getTime());
		}
		cursor.close();
		return limitDay.getTimeInMillis();
	}

	/**
	 * Merges sport categories. Any row whose category is CategorySport or SportName is set to
	 * CategorySport, and then the same is done with CategoryPowerSport and PowerSportName. Rows
	 * that already hold the target name are rewritten with the same value.
	 */
	public void updateCategorySport() {
		String categorySport = context.getResources().getString(R.string.CategorySport);
		String sport = context.getResources().getString(R.string.SportName);
		String selectionClause = DiaryTableColumns[2] + " = ? OR " + DiaryTableColumns[2] + " = ?"; 
		String[] selectionArgs = {
				categorySport, sport}
		;
		ContentValues cv = new ContentValues();
		cv.put(DiaryTableColumns[2], categorySport);
		database.update(DiaryTable, cv, selectionClause, selectionArgs);
		String categoryPowerSport = context.getResources().getString(R.string.CategoryPowerSport);
		sport = context.getResources().getString(R.string.PowerSportName);
		selectionClause = DiaryTableColumns[2] + " = ? OR " + DiaryTableColumns[2] + " = ?"; 
		String[] selectionArgs1 = {
				categoryPowerSport, sport}
		;
		cv = new ContentValues();
		cv.put(DiaryTableColumns[2], categoryPowerSport);
		database.update(DiaryTable, cv, selectionClause, selectionArgs1);
	} 

	/**
	 * Runs no query and ignores both arguments, returning a newly constructed Diary.
	 */
	public Diary getEatingTime(String eating, String categoryEatingTime) { 
		Diary diary = new Diary();
		return diary;
	}


	/**
	 * Inserts each Diary under the given date and eatingName, ignoring the item's own date and
	 * category; existing rows are not checked, and an empty list writes nothing.
	 */
	public void insertEating(String eatingName, String date, ArrayList<Diary> group) {
		for (int i = 0; i < group.size(); i++) {
			Diary diary = group.get(i);
			ContentValues cv = new ContentValues();
			cv.put(DiaryTableColumns[1], date);
			cv.put(DiaryTableColumns[2], eatingName);
			cv.put(DiaryTableColumns[3], diary.getName());
			cv.put(DiaryTableColumns[4], dec6.format(diary.getProtein()));
			cv.put(DiaryTableColumns[5], dec6.format(diary.getFat()));
			cv.put(DiaryTableColumns[6], dec6.format(diary.getUglevod()));
			cv.put(DiaryTableColumns[7], diary.getWeight());
			cv.put(DiaryTableColumns[8], dec6.format(diary.getCalorie()));
			database.insert(DiaryTable, null, cv);
		}
	}

	/**
	 * Works like insertEating but keeps each item's own category, overriding only the date.
	 */
	public void insertGroup(String date, ArrayList<Diary> group) {
		for (int i = 0; i < group.size(); i++) 
		{
			Diary diary  = group.get(i);
			ContentValues cv = new ContentValues();
			cv.put(DiaryTableColumns[1], date);
			cv.put(DiaryTableColumns[2], diary.getEating());
			cv.put(DiaryTableColumns[3], diary.getName());
			cv.put(DiaryTableColumns[4], dec6.format(diary.getProtein()));
			cv.put(DiaryTableColumns[5], dec6.format(diary.getFat()));
			cv.put(DiaryTableColumns[6], dec6.format(diary.getUglevod()));
			cv.put(DiaryTableColumns[7], diary.getWeight());
			cv.put(DiaryTableColumns[8], dec6.format(diary.getCalorie()));
			database.insert(DiaryTable, null, cv);
		}

	}

	/**
	 * Collapses a date's water rows into the first one found: weights of the later rows are added
	 * to it and those rows are deleted, then the new amount either replaces or adds to the total.
	 * With rows of 200 and 300 and a new 250, the first row becomes 500, then 250 if replace is
	 * set or 750 if not, and one row remains. Only when there are no water rows is diary inserted
	 * as given.
	 */
	public void insertWater(Diary diary, boolean replace) {
		ArrayList<Diary> waterList = getAllWater(diary.getDate());
		if (waterList.size() > 0) {
			Diary firstWater = waterList.get(0);
			for (int i = 1; i < waterList.size(); i++) {
				Diary nextWater = waterList.get(i);
				firstWater.setWeight(firstWater.getWeight() + nextWater.getWeight());
				deleteLine(Integer.toString(nextWater.getId()));
			}
			if (replace) {
				firstWater.setWeight(diary.getWeight());
			} else {
				firstWater.setWeight(firstWater.getWeight() + diary.getWeight());
			}
			// Saves through the first row's _id; its other fields are written back as they were
			// read, so only Weight changes.
			updateProduct(firstWater);
		} else {
			insertProduct(diary);
		}
	}
	
	/**
	 * Water rows are those on the date whose Protein, Fat, Uglevod and Calorie match the bound "0"
	 * and whose category, checked in Java after the query, contains "#%#". The query has no ORDER
	 * BY, so which row comes first, and thus which one insertWater keeps, is not fixed.
	 */
	public ArrayList<Diary> getAllWater (String sqlDate) {
		ArrayList<Diary> waterList = new ArrayList <Diary> ();
		String where = DiaryTableColumns[1] + " = ? AND " + DiaryTableColumns[4]
                + " = ? AND " + DiaryTableColumns[5] + " = ? AND " + DiaryTableColumns[6]
                + " = ? AND " + DiaryTableColumns[8] + " = ?";
		String[] args = new String[] {
            sqlDate,
            "0",
            "0",
            "0",
            "0"
		};
        Cursor cursor = database.query(getTableName(),
        		 getTableColumns(),
        		 where,
        		 args,
                 null,
                 null,
                 null);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Diary diary = new Diary();
				parseDiary(cursor, diary);
				if (diary.getEating().contains("#%#")) {
					waterList.add(diary);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return waterList;
	}

	/**
	 * Returns the row of a category with the earliest Date text, from any date, or an empty Diary
	 * when the category has no rows.
	 */
	public Diary getProfileCategory(String category) {
		Diary diary = new Diary();
		String[] selectionArgs = { category};
		String selection = DiaryTableColumns[2] + " = ?";
		Cursor cursor = database.query(getTableName(), getTableColumns(), selection, selectionArgs, null, null, "Date");
		if (cursor.moveToFirst()) {
			parseDiary(cursor, diary);
		}
		cursor.close();
		return diary;
	}

	/**
	 * The argument is compared with Priem_pishy, so every row of that category on every date is
	 * deleted.
	 */
	public void deleteProfileLine(String name) {
		String[] whereArgs = {
				name}
		;
		database.delete(DiaryTable, DiaryTableColumns[2] + " = ?", whereArgs);
    }
	
}
