/*
 * Stores food diary rows in a SQLite table and tracks each row's sync state for a Firestore-backed
 * sync. Each row has a date, a category in Priem_pishy, nutrient values, a Document id that is
 * empty until the row is synced, and an Action marker. Rows that have a Document are soft-deleted
 * by setting Action to delete; rows without one are removed outright. Writes go through insert or
 * updateOrInsert, and each write or delete clears the cached totals in DiaryTotalsTable for that
 * date so they are rebuilt. Readers turn each row into a Diary with parse and, apart from the sync
 * queries, skip rows marked deleted; the FirestoreLogic overrides let sync code find rows to
 * create, update or delete and write back Document and Action.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.firestore.FirestoreManager.Action;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.IntegerPreference;
import com.obvolix.caloriecount.objects.Measurement;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Food entries and special entries share one table. Calorie norm, norm extra, weight, measurement,
 * comment, meal time and own calorie rows differ only by their Priem_pishy category, and
 * measurement rows also keep their measurement id in the Weight column.
 */
public class DiaryTable extends BaseTable implements FirestoreManager.FirestoreLogic<Diary>
{
	public static final String tableName = "Diary";
	/**
	 * Formats nutrient floats with exactly six decimals and a '.' separator, whatever the device
	 * locale, so 12.5f is stored as "12.500000" and reads back through Cursor.getFloat. Weight and
	 * action are stored as plain ints.
	 */
	private final DecimalFormat dec6;
	/**
	 * Projection used by most queries. parse looks columns up by name, so a column missing from
	 * the projection makes its getColumnIndex return -1.
	 */
	public static final String[] tableColumns =
	{
			Column.id,
			Column.date,
			Column.priemPishy,
			Column.foodName,
			Column.protein,
			Column.fat,
			Column.uglevod,
			Column.weight,
			Column.calorie,
			Column.fiber,
			Column.salt,
			Column.document,
			Column.action
	};

	public DiaryTable(SQLiteDatabase database)
	{
		super(database);
		// US symbols plus an explicit '.' keep the pattern from producing a ',' in locales that
		// use a decimal comma.
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
		otherSymbols.setDecimalSeparator('.');
		dec6 = new DecimalFormat("0.000000", otherSymbols);
	}

	/**
	 * Tries an UPDATE with the caller's WHERE clause first and INSERTs only when no row was
	 * touched, so each caller chooses which columns make a row unique, for example date plus
	 * category for one weight per day. The passed record's action changes as a side effect: it
	 * ends as Action.update after a match or Action.wait after an insert. Every matching row is
	 * updated, not just the first.
	 */
	private void updateOrInsert(Diary diary,
	                            String whereClause, String[] whereArgs)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(Column.date, diary.getDate());
		contentValues.put(Column.priemPishy, diary.getEating());
		contentValues.put(Column.foodName, diary.getName());
		contentValues.put(Column.protein, dec6.format(diary.getProtein()));
		contentValues.put(Column.fat, dec6.format(diary.getFat()));
		contentValues.put(Column.uglevod, dec6.format(diary.getUglevod()));
		contentValues.put(Column.weight, diary.getWeight());
		contentValues.put(Column.calorie, dec6.format(diary.getCalorie()));
		contentValues.put(Column.fiber, dec6.format(diary.getFiber()));
		contentValues.put(Column.salt, dec6.format(diary.getSalt()));
		// An empty document is left out, so an update keeps the Document already stored and an
		// insert leaves that column unset.
		if (diary.isNotEmptyDocument())
		{
			contentValues.put(Column.document, diary.getDocument());
		}
		// action 1 = update; when no row matched, insert with action 0 = create
		diary.setAction(Action.update);
		contentValues.put(Column.action, diary.getAction());

		// update returns the number of affected rows, and that count alone decides whether the
		// insert below runs.
		int count = database.update(
				tableName,
				contentValues,
				whereClause,
				whereArgs);
		if (count == 0)
		{
			diary.setAction(Action.wait);
			contentValues.put(Column.action, diary.getAction());
			database.insert(tableName, null, contentValues);
		}
		// Runs on both paths because either one can change the nutrient values for that date.
		eraseTotals(diary.getDate());
	}

	/**
	 * The row's name is set to the weight text before matching. Matching only date and category
	 * keeps one weight row per day, and a later call overwrites the earlier value.
	 */
	public void insertUserWeight(Diary record)
	{
		String whereClause = Column.date + " = ? AND " + Column.priemPishy + " = ?";
		String[] whereArgs = {record.getDate(), record.getEating()};
		record.setName(record.getUserWeightString());

		updateOrInsert(record, whereClause, whereArgs);
	}

	/**
	 * Measurements also match on name, so differently named measurements can coexist on one date.
	 */
	public void insertUserMeasurement(Diary record)
	{
		String whereClause = Column.date + " = ? AND " + Column.priemPishy + " = ? AND " + Column.foodName + " = ?";
		String[] whereArgs = {record.getDate(), record.getEating(), record.getName()};

		updateOrInsert(record, whereClause, whereArgs);
	}

	/**
	 * Returns true for any matching row, including one already marked for deletion, because there
	 * is no isNotDeleted check.
	 */
	public boolean isCalorieNormExists(String date)
	{
		String category = "Норма калорий";
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.date + " = ?";
		String[] selectionArgs = new String[]{category, date};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);
		boolean result = tCursor.moveToFirst();
		tCursor.close();

		return result;
	}

	/**
	 * The calorie value is stored as integer text in the name column. getSavedCalorieNorm parses
	 * it back with Integer.parseInt, so a non-integer name stored there would throw
	 * NumberFormatException.
	 */
	public void insertUserCalorieNorm(Diary record)
	{
		String whereClause = Column.date + " = ? AND " + Column.priemPishy + " = ?";
		String[] whereArgs = {record.getDate(), record.getEating()};
		record.setName(Integer.toString(record.getUserCalorie()));

		updateOrInsert(record, whereClause, whereArgs);
	}

	public void insertUserNormExtra(Diary record)
	{
		String whereClause = Column.date + " = ? AND " + Column.priemPishy + " = ?";
		String[] whereArgs = {record.getDate(), record.getEating()};

		updateOrInsert(record, whereClause, whereArgs);
	}

	/**
	 * When no row exists, returns a new Diary holding only the date and category, ready for
	 * insertUserNormExtra, instead of null. The first matching row is used even if it is
	 * delete-marked.
	 */
	public Diary getUserNormExtra(String date)
	{
		String category = "Дополнение нормы калорий";
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.date + " = ?";
		String[] selectionArgs = new String[]{category, date};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		Diary result = new Diary();
		if (tCursor.moveToFirst())
		{
			result = parse(tCursor);
		}
		else
		{
			result.setDate(date);
			result.setEating("Дополнение нормы калорий");
		}

		tCursor.close();
		return result;
	}

	/**
	 * Same lookup as getUserNormExtra but for the calorie norm category. On a hit, the integer
	 * text in the name is copied into userCalorie.
	 */
	public Diary getSavedCalorieNorm(String date)
	{
		String category = "Норма калорий";
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.date + " = ?";
		String[] selectionArgs = new String[]{category, date};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		Diary result = new Diary();
		if (tCursor.moveToFirst())
		{
			result = parse(tCursor);
			result.setUserCalorie(Integer.parseInt(result.getName()));
		}
		else
		{
			result.setDate(date);
			result.setEating("Норма калорий");
		}

		tCursor.close();
		return result;
	}

	/**
	 * Fills missing values from PreferencesTable. A zero calorie value is replaced by the
	 * caloryNeed integer preference, built with 1400. The protein, fat and uglevod percentages are
	 * copied only when all three macros are zero, so one non-zero macro keeps the stored set.
	 */
	private void adjustCalorieNormValues(Diary result)
	{
		PreferencesTable prefsTable = new PreferencesTable(database);
		if (result.getUserCalorie() == 0)
		{
			result.setUserCalorie(prefsTable.getInteger(new IntegerPreference("caloryNeed", 1400)));
		}
		if (result.getProtein() == 0 && result.getFat() == 0 && result.getUglevod() == 0)
		{
			result.setProtein((float) prefsTable.getProteinPercent());
			result.setFat((float) prefsTable.getFatPercent());
			result.setUglevod((float) prefsTable.getUglevodPercent());
		}
	}

	/**
	 * Reads the row the cursor currently points at and does not move it; the caller owns
	 * positioning and closing. The cursor must expose every column read here. A null Document
	 * becomes "", so later string checks on the document never receive null.
	 */
	public Diary parse(Cursor tCursor)
	{
		Diary result = new Diary();

		int Id = tCursor.getInt(tCursor.getColumnIndex(Column.id));
		String date = tCursor.getString(tCursor.getColumnIndex(Column.date));
		String eating = tCursor.getString(tCursor.getColumnIndex(Column.priemPishy));
		String foodName = tCursor.getString(tCursor.getColumnIndex(Column.foodName));
		float protein = tCursor.getFloat(tCursor.getColumnIndex(Column.protein));
		float fat = tCursor.getFloat(tCursor.getColumnIndex(Column.fat));
		float uglevod = tCursor.getFloat(tCursor.getColumnIndex(Column.uglevod));
		int weight = tCursor.getInt(tCursor.getColumnIndex(Column.weight));
		float calorie = tCursor.getFloat(tCursor.getColumnIndex(Column.calorie));
		float fiber = tCursor.getFloat(tCursor.getColumnIndex(Column.fiber));
		float salt = tCursor.getFloat(tCursor.getColumnIndex(Column.salt));
		String document = tCursor.getString(tCursor.getColumnIndex(Column.document));
		if (document == null)
		{
			document = "";
		}
		int action = tCursor.getInt(tCursor.getColumnIndex(Column.action));


		result.setId(Id);
		result.setDate(date);
		result.setEating(eating);
		result.setName(foodName);
		result.setProtein(protein);
		result.setFat(fat);
		result.setUglevod(uglevod);
		result.setWeight(weight);
		result.setCalorie(calorie);
		result.setFiber(fiber);
		result.setSalt(salt);
		result.setDocument(document);
		result.setAction(action);

		return result;
	}

	/**
	 * Uses the first matching row, deleted or not. The stored name becomes the weight only when it
	 * contains a '.', as "72.5" does; otherwise the weight saved in PreferencesTable is used
	 * instead.
	 */
	public Diary getUserWeight(String date)
	{
		String category = "Вес";
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.date + " = ?";
		String[] selectionArgs = new String[]{category, date};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		Diary result = new Diary();

		if (tCursor.moveToFirst())
		{
			result = parse(tCursor);
		}
		tCursor.close();

		if (result.getName().contains("."))
		{
			result.setUserWeight(Float.parseFloat(result.getName()));
		}
		else
		{
			PreferencesTable table = new PreferencesTable(database);
			result.setUserWeight((float) table.getUserWeight());
		}

		return result;
	}

	/**
	 * Only the first matching row is checked, so a day whose first weight row is delete-marked
	 * counts as having no weight.
	 */
	public boolean haveNotUserWeight(String date)
	{
		String category = "Вес";
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.date + " = ?";
		String[] selectionArgs = new String[]{category, date};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		boolean result = true;

		if (tCursor.moveToFirst())
		{
			Diary record = parse(tCursor);
			if (record.isNotDeleted())
			{
				result = false;
			}
		}

		tCursor.close();

		return result;
	}

	/**
	 * Picks the latest weight row on or before the date. Dates are compared and sorted as text,
	 * which is chronological for the yyyy-MM-dd form that Date.valueOf reads elsewhere in this
	 * class. The weight is then derived from the name as in getUserWeight.
	 */
	public Diary getUserWeightBefore(String date)
	{
		String category = "Вес";
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.date + " <= ?";
		String[] selectionArgs = new String[]{category, date};

		String sortOrder = Column.date + " DESC";
		String limit = "1";

		Cursor tCursor = database.query(tableName, columns, selection,
				selectionArgs, null, null, sortOrder, limit);

		Diary result = new Diary();

		if (tCursor.moveToFirst())
		{
			result = parse(tCursor);
		}
		tCursor.close();

		if (result.getName().contains("."))
		{
			result.setUserWeight(Float.parseFloat(result.getName()));
		}
		else
		{
			PreferencesTable table = new PreferencesTable(database);
			result.setUserWeight((float) table.getUserWeight());
		}

		return result;
	}

	/**
	 * For measurement rows the Weight column holds the measurement id. This returns the newest
	 * value of one measurement on or before the date, or a blank Diary when none exists.
	 * Delete-marked rows are not filtered out.
	 */
	public Diary getUserMeasurementBefore(String date, int measurementId)
	{
		Diary result = new Diary();
		String category = "Измерение";
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.weight + " = ? AND " + Column.date + " <= ?";
		String[] selectionArgs = new String[]{category, Integer.toString(measurementId), date};

		String sortOrder = Column.date + " DESC";
		String limit = "1";

		Cursor tCursor = database.query(tableName, columns, selection,
				selectionArgs, null, null, sortOrder, limit);


		if (tCursor.moveToFirst())
		{
			result = parse(tCursor);
		}
		tCursor.close();

		return result;
	}

	/**
	 * Meal-time rows are keyed on date, meal category and name.
	 */
	public void insertEatingTime(Diary record)
	{
		String whereClause = Column.date + " = ? AND " + Column.priemPishy + " = ? AND " + Column.foodName + " = ?";
		String[] whereArgs = {record.getDate(), record.getEating(), record.getName()};

		updateOrInsert(record, whereClause, whereArgs);
	}

	/**
	 * Loads the day's non-deleted rows and passes to delete each row of the given meal whose name
	 * equals the fixed meal-time literal.
	 */
	public void deleteEatingTime(Diary record)
	{
		ArrayList<Diary> records = getDay(record.getDate());
		for (Diary rec : records)
		{
			if (rec.getEating().equals(record.getEating()) && rec.getName().equals("Время приема пищи"))
			{
				delete(rec);
			}
		}
	}

	/**
	 * Returns every non-deleted row of one category on one date, in whatever order SQLite yields
	 * them, since no ORDER BY is given.
	 */
	public ArrayList<Diary> getEating(String eating, String date)
	{
		ArrayList<Diary> result = new ArrayList<>();

		String category = eating;
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.date + " = ?";
		String[] selectionArgs = new String[]{category, date};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		if (tCursor.moveToFirst())
		{
			// Walks the cursor by its count, calling moveToNext after each row. Every list reader
			// below uses the same pattern.
			for (int i = 0; i < tCursor.getCount(); i++)
			{
				Diary record = parse(tCursor);

				if (record.isNotDeleted())
				{
					result.add(record);
				}

				tCursor.moveToNext();
			}
		}
		tCursor.close();

		return result;
	}

	/**
	 * The id arrives as text. A missing id yields a blank Diary rather than null.
	 */
	public Diary get(String Id)
	{
		String[] columns = tableColumns;
		String selection = Column.id + " = ?";
		String[] selectionArgs = new String[]{Id};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		Diary result = new Diary();
		if (tCursor.moveToFirst())
		{
			result = parse(tCursor);
		}
		tCursor.close();

		return result;
	}

	/**
	 * Returns 0 both for an empty document and for a document that no row holds, so callers cannot
	 * tell the two cases apart.
	 */
	public int getId(String document)
	{
		int result = 0;

		if (!document.isEmpty())
		{
			String[] columns = tableColumns;
			String selection = Column.document + " = ?";
			String[] selectionArgs = new String[]{document};

			Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

			if (tCursor.moveToFirst())
			{
				result = parse(tCursor).getId();
			}
			tCursor.close();
		}

		return result;
	}

	/**
	 * Finds a local row not yet synced (Document empty or null) that matches the record, and
	 * returns its id or 0. Kinds kept once per day match on date and category only. Measurements
	 * also match on Weight (their id), meal times also on name, and plain food also on name and
	 * weight. For example, an entry named apple with weight 150 matches only a row with that name
	 * and Weight 150.
	 */
	public int findId(Diary record)
	{
		int result = 0;
		String[] columns = tableColumns;
		String selection;
		// This five-value default fits only the food query in the last branch, whose placeholders
		// take date, category, name, weight and "" in that order.
		String[] selectionArgs = new String[]{record.getDate(), record.getEating(), record.getName(), Integer.toString(record.getWeight()), ""};

		if (record.isCalorieNorm() || record.isCalorieNormExtra() || record.isUserWeight() || record.isComment() || record.isFreeCalorie())
		{
			selection = Column.date + " = ? AND " + Column.priemPishy + " = ? AND (" + Column.document + " = ? OR " + Column.document + " is null )";

			String[] selectionArgs2 = new String[]{record.getDate(), record.getEating(), ""};

			selectionArgs = selectionArgs2;
		}
		else
		{
			if (record.isMeasurement())
			{
				selection = Column.date + " = ? AND " + Column.priemPishy + " = ? AND " + Column.weight + " = ? AND (" + Column.document + " = ? OR " + Column.document + " is null )";

				String[] selectionArgs2 = new String[]{record.getDate(), record.getEating(), Integer.toString(record.getWeight()), ""};

				selectionArgs = selectionArgs2;
			}
			else
			{

				if (record.isMealTime())
				{
					selection = Column.date + " = ? AND " +
							Column.priemPishy + " = ? AND " + Column.foodName + " = ? AND (" + Column.document + " = ? OR " + Column.document + " is null )";

					String[] selectionArgs2 = new String[]{record.getDate(), record.getEating(), record.getName(), ""};

					selectionArgs = selectionArgs2;
				}
				else
				{
					selection = Column.date + " = ? AND " +
							Column.priemPishy + " = ? AND " + Column.foodName + " = ? AND " +
							Column.weight + " = ? AND (" + Column.document + " = ? OR " + Column.document + " is null )";
				}
			}
		}

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		if (tCursor.moveToFirst())
		{
			result = parse(tCursor).getId();
		}

		tCursor.close();

		return result;
	}

	/**
	 * Writes the record exactly as given, including its Document and Action, so callers set Action
	 * first; copyEating uses Action.wait. Returns the new row id, or -1 when SQLiteDatabase.insert
	 * fails. Totals for the date are cleared before the write.
	 */
	public long insert(Diary record)
	{
		eraseTotals(record.getDate());

		ContentValues contentValues = new ContentValues();
		contentValues.put(Column.date, record.getDate());
		contentValues.put(Column.priemPishy, record.getEating());
		contentValues.put(Column.foodName, record.getName());
		contentValues.put(Column.protein, dec6.format(record.getProtein()));
		contentValues.put(Column.fat, dec6.format(record.getFat()));
		contentValues.put(Column.uglevod, dec6.format(record.getUglevod()));
		contentValues.put(Column.weight, record.getWeight());
		contentValues.put(Column.calorie, dec6.format(record.getCalorie()));
		contentValues.put(Column.fiber, dec6.format(record.getFiber()));
		contentValues.put(Column.salt, dec6.format(record.getSalt()));
		contentValues.put(Column.document, record.getDocument());
		contentValues.put(Column.action, record.getAction());

		long result = database.insert(
				tableName,
				null,
				contentValues);

		return result;
	}

	/**
	 * Matches by _id. If that id no longer exists, updateOrInsert adds the record as a new row
	 * with Action.wait.
	 */
	public void update(Diary record)
	{
		String whereClause = Column.id + " = ?";
		String[] whereArgs = {Integer.toString(record.getId())};

		updateOrInsert(record, whereClause, whereArgs);
	}

	/**
	 * Renames a category across all dates in one statement. Action is not touched, so renamed rows
	 * keep their sync state.
	 */
	public void updateCategoryName(String oldName, String newName)
	{
		String whereClause = Column.priemPishy + " = ?";
		String[] whereArgs = {oldName};
		ContentValues contentValues = new ContentValues();
		contentValues.put(Column.priemPishy, newName);

		database.update(
				tableName,
				contentValues,
				whereClause,
				whereArgs);
	}

	public void updateMeasurementName(Measurement measurement, String date)
	{
		String whereClause = Column.priemPishy + " = ? AND " + Column.weight + " = ?";
		String[] whereArgs = {date, Integer.toString(measurement.getId())};
		ContentValues contentValues = new ContentValues();
		contentValues.put(Column.foodName, measurement.getName());

		database.update(
				tableName,
				contentValues,
				whereClause,
				whereArgs);
	}

	/**
	 * Copies a meal from one date to another, skipping water and delete-marked rows. Each copy
	 * gets an empty Document and Action.wait so sync treats it as new, and each insert clears the
	 * target date's totals.
	 */
	public void copyEating(String eating, String from, String to)
	{
		String category = eating;
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.date + " = ?";
		String[] selectionArgs = new String[]{category, from};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{
				Diary record = parse(tCursor);
				if (!record.isWater())
				{
					if (record.isNotDeleted())
					{

						record.setDate(to);
						record.setDocument("");
						record.setAction(Action.wait);
						insert(record);

					}
				}
				tCursor.moveToNext();
			}
		}
		tCursor.close();
	}

	/**
	 * Sends every non-water row of the category and date through delete, so synced rows become
	 * delete-marked and unsynced ones are erased.
	 */
	public void deleteGroup(String category, String date)
	{
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.date + " = ?";
		String[] selectionArgs = new String[]{category, date};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{
				Diary record = parse(tCursor);
				if (!record.isWater())
				{
					delete(record);
				}
				tCursor.moveToNext();
			}
		}
		tCursor.close();
	}

	/**
	 * Rows never synced (empty Document) are removed at once. Synced rows stay with Action delete
	 * so the deletion can be sent, and readers hide them through isNotDeleted. Totals for the date
	 * are cleared in both cases.
	 */
	public void delete(Diary record)
	{
		if (record.isEmptyDocument())
		{
			erase(record);
		}
		else
		{
			setActionDelete(record);
		}
		eraseTotals(record.getDate());
	}

	/**
	 * Hard delete by _id with no sync marker and no totals reset; delete adds both.
	 */
	public void erase(Diary record)
	{
		String whereClause = Column.id + " = ?";
		String[] whereArgs = {Integer.toString(record.getId())};

		database.delete("Diary", whereClause, whereArgs);
	}

	/**
	 * Water rows of the day go through delete, so synced ones are only marked.
	 */
	public void deleteAllWater(String date)
	{
		ArrayList<Diary> records = getDay(date);
		for (Diary rec : records)
		{
			if (rec.isWater())
			{
				delete(rec);
			}
		}
	}

	/**
	 * BETWEEN includes both ends and compares dates as text, so startDate and endDate must use the
	 * stored date format.
	 */
	public ArrayList<Diary> getDiaryCategory(String category, String startDate, String endDate)
	{
		ArrayList<Diary> result = new ArrayList<>();
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.date + " BETWEEN ? AND ?";
		String[] selectionArgs = new String[]{category, startDate, endDate};

		String orderBy = Column.date;

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{
				Diary record = parse(tCursor);
				if (record.isNotDeleted())
				{
					result.add(record);
				}

				tCursor.moveToNext();
			}
		}
		tCursor.close();

		return result;
	}

	/**
	 * The parameter shadows the static field. Whatever columns are passed must still cover every
	 * column parse reads.
	 */
	public ArrayList<Diary> getAllDiary(String[] tableColumns)
	{
		ArrayList<Diary> result = new ArrayList<>();
		String[] columns = tableColumns;
		String selection = null;
		String[] selectionArgs = null;

		String orderBy = Column.date;

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{
				Diary record = parse(tCursor);
				if (record.isNotDeleted())
				{
					result.add(record);
				}

				tCursor.moveToNext();
			}
		}
		tCursor.close();

		return result;
	}

	/**
	 * Returns non-deleted rows dated on or before the date, oldest first. The cleanup methods
	 * below work from this list.
	 */
	public ArrayList<Diary> getAllBefore(String date)
	{
		ArrayList<Diary> result = new ArrayList<>();
		String[] columns = tableColumns;
		String selection = Column.date + " <= ?";
		String[] selectionArgs = new String[]{date};

		String orderBy = Column.date;

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{
				Diary record = parse(tCursor);
				if (record.isNotDeleted())
				{
					result.add(record);
				}

				tCursor.moveToNext();
			}
		}
		tCursor.close();

		return result;
	}

	/**
	 * Same as getAllBefore, but for dates on or after the given one.
	 */
	public ArrayList<Diary> getAllAfter(String date)
	{
		ArrayList<Diary> result = new ArrayList<>();
		String[] columns = tableColumns;
		String selection = Column.date + " >= ?";
		String[] selectionArgs = new String[]{date};

		String orderBy = Column.date;

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{
				Diary record = parse(tCursor);
				if (record.isNotDeleted())
				{
					result.add(record);
				}

				tCursor.moveToNext();
			}
		}
		tCursor.close();

		return result;
	}

	/**
	 * Returns the series of one measurement between two dates inclusive, matched through the id
	 * kept in Weight, oldest first.
	 */
	public ArrayList<Diary> getMeasurement(int measurementId, String startDate, String endDate)
	{
		ArrayList<Diary> result = new ArrayList<>();
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.weight + " = ? AND " + Column.date + " BETWEEN ? AND ?";
		String[] selectionArgs = new String[]{"Измерение", Integer.toString(measurementId), startDate, endDate};

		String orderBy = Column.date;

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{
				Diary record = parse(tCursor);
				if (record.isNotDeleted())
				{
					result.add(record);
				}

				tCursor.moveToNext();
			}
		}
		tCursor.close();

		return result;
	}

	/**
	 * As in haveNotUserWeight, only the first matching row decides.
	 */
	public boolean haveMeasurement(String date, int measurementId)
	{
		boolean result = false;
		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ? AND " + Column.weight + " = ? AND " + Column.date + " = ?";
		String[] selectionArgs = new String[]{"Измерение", Integer.toString(measurementId), date};

		String orderBy = Column.date;

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);

		if (tCursor.moveToFirst())
		{
			Diary record = parse(tCursor);
			if (record.isNotDeleted())
			{
				result = true;
			}
		}
		tCursor.close();

		return result;
	}

	public void importDiaryLine(Diary record)
	{
		insert(record);
	}

	/**
	 * Upserts special rows the way their dedicated inserts do: keyed by date and category, with
	 * measurements also keyed by name.
	 */
	public void importSpecialDiaryLine(Diary record)
	{
		String whereClause = Column.date + " = ? AND " + Column.priemPishy + " = ?";
		String[] whereArgs = {record.getDate(), record.getEating()};
		String category = "Измерение";
		if (record.getEating().equals(category))
		{

			whereClause = Column.date + " = ? AND " + Column.priemPishy + " = ? AND " + Column.foodName + " = ?";
			whereArgs = new String[]{record.getDate(), record.getEating(), record.getName()};
		}

		updateOrInsert(record, whereClause, whereArgs);
	}

	public void insertComment(Diary record)
	{
		String whereClause = Column.date + " = ? AND " + Column.priemPishy + " = ?";
		String[] whereArgs = {record.getDate(), record.getEating()};

		updateOrInsert(record, whereClause, whereArgs);
	}

	/**
	 * Returns a blank Diary when no comment exists; otherwise returns the first row, even if it is
	 * delete-marked.
	 */
	public Diary getComment(String category, String date)
	{

		String[] columns = tableColumns;
		String selection = Column.date + " = ? AND " + Column.priemPishy + " = ?";
		String[] selectionArgs = new String[]{date, category};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		Diary record = new Diary();
		if (tCursor.moveToFirst())
		{
			record = parse(tCursor);
		}

		tCursor.close();

		return record;

	}

	public void insertIncomeCalorie(Diary record)
	{
		String whereClause = Column.date + " = ? AND " + Column.priemPishy + " = ?";
		String[] whereArgs = {record.getDate(), record.getEating()};

		updateOrInsert(record, whereClause, whereArgs);
	}

	/**
	 * Returns the passed record unchanged when nothing matches; otherwise returns the stored row
	 * instead.
	 */
	public Diary getIncomeCalorie(Diary record)
	{

		String[] columns = tableColumns;
		String selection = Column.date + " = ? AND " + Column.priemPishy + " = ?";
		String[] selectionArgs = new String[]{record.getDate(), record.getEating()};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		if (tCursor.moveToFirst())
		{
			record = parse(tCursor);
		}

		tCursor.close();

		return record;

	}

	/**
	 * Deletes every row of the day in the fixed own-income category, so duplicates are removed as
	 * well.
	 */
	public void deleteIncomeCalorie(Diary record)
	{
		ArrayList<Diary> records = getDay(record.getDate());
		for (Diary rec : records)
		{

			if (rec.getEating().equals("Свои полученные калории"))
			{
				delete(rec);
			}
		}
	}

	/**
	 * Same lookup as getIncomeCalorie, using the record's own date and category.
	 */
	public Diary getExpenseCalorie(Diary record)
	{

		String[] columns = tableColumns;
		String selection = Column.date + " = ? AND " + Column.priemPishy + " = ?";
		String[] selectionArgs = new String[]{record.getDate(), record.getEating()};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		if (tCursor.moveToFirst())
		{
			record = parse(tCursor);
		}

		tCursor.close();

		return record;

	}

	/**
	 * Deletes every row of the day in the fixed own-expense category.
	 */
	public void deleteExpenseCalorie(Diary record)
	{
		ArrayList<Diary> records = getDay(record.getDate());
		for (Diary rec : records)
		{

			if (rec.getEating().equals("Свои потраченные калории"))
			{
				delete(rec);
			}
		}
	}

	/**
	 * In SQL LIKE, '%' is a wildcard, so this pattern matches any category containing at least two
	 * '#' characters, with anything between them.
	 */
	public ArrayList<Diary> getAllFood(String date)
	{
		ArrayList<Diary> result = new ArrayList<>();
		String[] columns = tableColumns;
		String selection = Column.date + " = ? AND " + Column.priemPishy + " LIKE '%#%#%'";
		String[] selectionArgs = new String[]{date};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{

				Diary record = parse(tCursor);
				if (record.isNotDeleted())
				{
					result.add(record);
				}

				tCursor.moveToNext();
			}
		}

		tCursor.close();

		return result;
	}

	/**
	 * Returns all non-deleted rows of one date. Several delete helpers above filter this list in
	 * Java.
	 */
	public ArrayList<Diary> getDay(String date)
	{
		ArrayList<Diary> result = new ArrayList<>();
		String[] columns = tableColumns;
		String selection = Column.date + " = ?";
		String[] selectionArgs = new String[]{date};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{

				Diary record = parse(tCursor);
				if (record.isNotDeleted())
				{
					result.add(record);
				}

				tCursor.moveToNext();
			}
		}

		tCursor.close();

		return result;
	}

	/**
	 * Returns the earliest stored date after a fixed lower bound, excluding one fixed date, or the
	 * current time when no row qualifies. Date.valueOf needs yyyy-[m]m-[d]d text and throws
	 * IllegalArgumentException for anything else.
	 */
	public long getOldestDate()
	{
		String selection = Column.date + " != ? AND " + Column.date + " > ?";
		String[] selectionArgs = {"2010-10-10", "2013-10-10"};
		String[] columns = new String[]{Column.date};
		String orderBy = Column.date;

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
		Calendar result = Calendar.getInstance();
		if (tCursor.moveToFirst())
		{
			// Date.valueOf yields local midnight of that day, so the result is the start of the
			// day in milliseconds.
			result.setTimeInMillis(Date.valueOf(tCursor.getString(tCursor.getColumnIndex(Column.date))).getTime());
		}
		tCursor.close();

		return result.getTimeInMillis();
	}

	/**
	 * Looks back 60 days from now; java.sql.Date.toString renders that day as yyyy-mm-dd for the
	 * text comparison. In LIKE, '_' matches exactly one character, so only categories with '#',
	 * one character, '#' count. Returns the earliest such date, or now when there is none.
	 */
	public long getOldestHtml()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -60);
		String selection = Column.date + " > ? AND " + Column.priemPishy + " LIKE '%#_#%'";
		String[] selectionArgs = {(new Date(calendar.getTimeInMillis())).toString()};
		String[] columns = new String[]{Column.date};
		String orderBy = Column.date;

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
		Calendar result = Calendar.getInstance();
		if (tCursor.moveToFirst())
		{
			result.setTimeInMillis(Date.valueOf(tCursor.getString(tCursor.getColumnIndex(Column.date))).getTime());
		}
		tCursor.close();

		return result.getTimeInMillis();
	}

	/**
	 * Works like getOldestDate but considers only weight rows.
	 */
	public long getOldestWeightDate()
	{
		String selection = Column.date + " != ? AND " + Column.date + " > ? AND " + Column.priemPishy + " = ?";
		String[] selectionArgs = {"2010-10-10", "2013-10-10", "Вес"};
		String[] columns = new String[]{Column.date};
		String orderBy = Column.date;

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
		Calendar result = Calendar.getInstance();
		if (tCursor.moveToFirst())
		{
			result.setTimeInMillis(Date.valueOf(tCursor.getString(tCursor.getColumnIndexOrThrow(Column.date))).getTime());
		}
		tCursor.close();

		return result.getTimeInMillis();
	}

	public void updateCategorySport()
	{
		String oldCat = "Физическая нагрузка";
		String whereClause = Column.priemPishy + " = ?";
		String[] whereArgs = {oldCat};
		ContentValues contentValues = new ContentValues();
		String newCat = "Физическая нагрузка";
		contentValues.put(Column.priemPishy, newCat);

		database.update(
				tableName,
				contentValues,
				whereClause,
				whereArgs);

		String oldCat1 = "Силовое упражнение";
		String whereClause1 = Column.priemPishy + " = ?";
		String[] whereArgs1 = {oldCat1};
		ContentValues contentValues1 = new ContentValues();
		String newCat1 = "Силовое упражнение";
		contentValues1.put(Column.priemPishy, newCat1);

		database.update(
				tableName,
				contentValues1,
				whereClause1,
				whereArgs1);
	}

	/**
	 * Moves each record to the given date and category before inserting it; the list items are
	 * changed in place.
	 */
	public void insertEating(String category, String date, ArrayList<Diary> records)
	{
		for (Diary record : records)
		{
			record.setDate(date);
			record.setEating(category);
			insert(record);
		}
	}

	public void insertGroup(String category, ArrayList<Diary> records)
	{
		for (Diary record : records)
		{
			record.setDate(category);
			insert(record);
		}
	}

	/**
	 * Keeps one water row per day. Extra rows are summed into the first and deleted. For example,
	 * rows of 200, 300 and 250 collapse into one row of 750; updateData true then sets it to the
	 * new weight, say 100, while false adds it, giving 850. With no water row, the record is
	 * inserted as is.
	 */
	public void insertWater(Diary diary, boolean updateData)
	{
		ArrayList<Diary> records = getAllWater(diary.getDate());

		if (records.size() > 0)
		{
			// merge all water rows of the day into the first one
			Diary record = records.get(0);
			for (int i = 1; i < records.size(); i++)
			{
				Diary deleteRecord = records.get(i);
				record.setWeight(record.getWeight() + deleteRecord.getWeight());
				// Deleting inside the loop is safe because records is a separate list, not the
				// cursor.
				delete(deleteRecord);
			}

			if (updateData)
			{
				record.setWeight(diary.getWeight());
			}
			else
			{
				record.setWeight(record.getWeight() + diary.getWeight());
			}
			// update matches by _id, so the merged row is rewritten and its Action set to update.
			update(record);
		}
		else
		{
			insert(diary);
		}
	}

	/**
	 * Recognises water rows by zero protein, fat, uglevod and calorie with salt below 5. They are
	 * then filtered in Java to categories containing the literal "#%#" (contains takes no pattern)
	 * and to non-deleted rows.
	 */
	public ArrayList<Diary> getAllWater(String date)
	{
		String selection = Column.date + " = ? AND " +
				Column.protein + " = ? AND " +
				Column.fat + " = ? AND " +
				Column.uglevod + " = ? AND " +
				Column.calorie + " = ? AND " +
				Column.salt + " < ?";

		String[] selectionArgs = {
				date, "0", "0", "0", "0", "5"
		};

		ArrayList<Diary> result = new ArrayList<>();
		String[] columns = tableColumns;

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{
				Diary record = parse(tCursor);

				if (record.getEating().contains("#%#"))
				{
					if (record.isNotDeleted())
					{
						result.add(record);
					}
				}
				tCursor.moveToNext();
			}
		}
		tCursor.close();

		return result;
	}

	/**
	 * In one transaction, deletes non-water rows up to the date that are food rows ("#%#"
	 * categories), meal times or own income calories. endTransaction in finally rolls back every
	 * delete if an exception stops the loop before setTransactionSuccessful.
	 */
	public void cleanupFood(String date)
	{
		ArrayList<Diary> records = getAllBefore(date);

		try
		{
			database.beginTransaction();

			for (Diary record : records)
			{
				if (!record.isWater())
				{
					if (record.getEating().contains("#%#"))
					{
						delete(record);
					}
					else
					{
						if (record.getEating().equals("Время приема пищи"))
						{
							delete(record);
						}
						else
						{
							if (record.getEating().equals("Свои полученные калории"))
							{
								delete(record);
							}
						}
					}
				}

			}

			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Category names come from string resources here rather than literals. Sport, power sport,
	 * step and free expense calorie rows up to the date are deleted inside one transaction.
	 */
	public void cleanupSport(String date, Context context)
	{


		String catSport = context.getResources().getString(R.string.CategorySport);
		String catPowerSport = context.getResources().getString(R.string.CategoryPowerSport);
		String catSportStep = context.getResources().getString(R.string.CategorySportStep);
		String catFreeExpenseCalorie = context.getResources().getString(R.string.CategoryFreeExpenseCalorie);

		ArrayList<Diary> records = getAllBefore(date);

		try
		{
			database.beginTransaction();

			for (Diary record : records)
			{
				if (record.getEating().equals(catSport))
				{
					delete(record);
				}
				else if (record.getEating().equals(catPowerSport))
				{
					delete(record);
				}
				else if (record.getEating().equals(catSportStep))
				{
					delete(record);
				}
				else if (record.getEating().equals(catFreeExpenseCalorie))
				{
					delete(record);
				}
			}

			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Deletes calorie norm, norm extra and day comment rows up to the date inside one transaction.
	 */
	public void cleanupNorm(String date)
	{
		ArrayList<Diary> records = getAllBefore(date);

		try
		{
			database.beginTransaction();

			for (Diary record : records)
			{
				if (record.getEating().equals("Норма калорий"))
				{
					delete(record);
				}
				else if (record.getEating().equals("Дополнение нормы калорий"))
				{
					delete(record);
				}
				else if (record.getEating().equals("Комментарий дня"))
				{
					delete(record);
				}
			}

			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Deletes only water rows whose category contains "#%#".
	 */
	public void cleanupWater(String date, Context context)
	{
		ArrayList<Diary> records = getAllBefore(date);
		try
		{
			database.beginTransaction();

			for (Diary record : records)
			{
				if (record.isWater())
				{
					if (record.getEating().contains("#%#"))
					{
						delete(record);
					}
				}
			}

			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Deletes weight rows up to the date, matched by the category name from resources.
	 */
	public void cleanupWeight(String date, Context context)
	{
		String category = context.getResources().getString(R.string.CategoryDiaryWeight);

		ArrayList<Diary> records = getAllBefore(date);

		try
		{
			database.beginTransaction();

			for (Diary record : records)
			{
				if (record.getEating().equals(category))
				{
					delete(record);
				}
			}

			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Deletes measurement rows up to the date inside one transaction.
	 */
	public void cleanupMeasurements(String date)
	{
		ArrayList<Diary> records = getAllBefore(date);

		try
		{
			database.beginTransaction();

			for (Diary record : records)
			{
				if (record.getEating().equals("Измерение"))
				{
					delete(record);
				}
			}

			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Returns true if the category is used on any date, delete-marked rows included.
	 */
	public boolean containMeal(String category)
	{
		boolean result = false;

		String[] columns = tableColumns;
		String selection = Column.priemPishy + " = ?";
		String[] selectionArgs = new String[]{category};

		Cursor tCursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);
		if (tCursor.moveToFirst())
		{
			result = true;
		}
		tCursor.close();

		return result;
	}

	/**
	 * Counts rows that already carry a Document, that is, rows the remote store knows.
	 */
	public int getReadySyncCount()
	{
		int count = 0;
		String sql = "SELECT COUNT() " +
				"FROM Diary " +
				"WHERE Document != '' " +
				"AND Document IS NOT NULL;";

		Cursor cursor = database.rawQuery(sql, null);

		if (cursor.moveToFirst())
		{
			count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"));
		}
		cursor.close();

		return count;
	}

	/**
	 * Counts rows after a fixed cutoff date that still need sync work: no Document yet, or Action
	 * 1 or 2 as written by setActionUpdate and setActionDelete.
	 */
	public int getPendingSyncCount()
	{
		int count = 0;
		String sql = "SELECT COUNT() " +
				"FROM Diary " +
				"WHERE Diary.[Date] > '2014-01-01' " +
				"AND (Document = '' OR Document IS NULL OR Diary.[Action] = '1' OR Diary.[Action] = '2');";

		Cursor cursor = database.rawQuery(sql, null);

		if (cursor.moveToFirst())
		{
			count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"));
		}
		cursor.close();

		return count;
	}

	/**
	 * Drops the cached totals for the date instead of recomputing them here.
	 */
	private void eraseTotals(String date)
	{
		DiaryTotalsTable totalsTable = new DiaryTotalsTable(database);
		totalsTable.erase(date);
	}

	/**
	 * Returns true when at least one row lacks a Document; LIMIT 1 stops the query at the first
	 * hit.
	 */
	@Override
	public boolean hasEmptyDocument()
	{
		String selection = Column.document + " = ? OR " + Column.document + " is null ";
		String[] selectionArgs = {""};
		boolean res = false;

		Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, "1");

		if (cursor.moveToFirst())
		{
			res = true;
		}
		cursor.close();
		return res;
	}

	@Override
	public boolean hasAction(int action)
	{
		boolean ret = false;

		String selection = Column.action + " = ?";
		String[] selectionArgs = {Integer.toString(action)};

		Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, "1");

		if (cursor.moveToFirst())
		{
			ret = true;
		}
		cursor.close();
		return ret;
	}

	/**
	 * Returns up to count rows without a Document, newest dates first.
	 */
	@Override
	public ArrayList<Diary> getEmptyDocuments(int count)
	{
		ArrayList<Diary> result = new ArrayList<>();

		String[] columns = tableColumns;
		String selection = Column.document + " = ? OR " +
				Column.document + " is null ";
		String[] selectionArgs = {""};
		String orderBy = Column.date + " DESC ";
		String limit = Integer.toString(count);

		Cursor tCursor = database.query(tableName, columns, selection,
						 selectionArgs, null, null, orderBy, limit);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{
				Diary record = parse(tCursor);

				result.add(record);

				tCursor.moveToNext();
			}
		}
		tCursor.close();

		return result;
	}

	/**
	 * Returns up to count rows with the given action, in no set order and with no deleted filter.
	 */
	@Override
	public ArrayList<Diary> getAction(int action, int count)
	{
		ArrayList<Diary> result = new ArrayList<>();

		String[] columns = tableColumns;
		String selection = Column.action + " = ?";
		String[] selectionArgs = new String[]{Integer.toString(action)};
		String limit = Integer.toString(count);

		Cursor tCursor = database.query(tableName, columns, selection,
						 selectionArgs, null, null, null, limit);

		if (tCursor.moveToFirst())
		{
			for (int i = 0; i < tCursor.getCount(); i++)
			{
				Diary record = parse(tCursor);

				result.add(record);

				tCursor.moveToNext();
			}
		}
		tCursor.close();

		return result;
	}

	/**
	 * Writes back the Document assigned for the row, which moves it out of the set that
	 * hasEmptyDocument checks.
	 */
	@Override
	public void updateDocument(Diary record)
	{
		ContentValues contentValues = new ContentValues();

		contentValues.put("Document", record.getDocument());

		database.update(tableName, contentValues, "_id = ?",
				new String[]{Integer.toString(record.getId())});
	}

	/**
	 * Stores the record's current action value.
	 */
	@Override
	public void updateAction(Diary record)
	{
		ContentValues contentValues = new ContentValues();

		contentValues.put("Action", record.getAction());

		database.update(tableName, contentValues, "_id = ?",
				new String[]{Integer.toString(record.getId())});
	}

	@Override
	public void setActionDelete(Diary record)
	{
		ContentValues contentValues = new ContentValues();

		// action 2 = delete
		contentValues.put("Action", 2);

		database.update(tableName, contentValues, "_id = ?",
					new String[]{Integer.toString(record.getId())});
	}

	@Override
	public void setActionUpdate(Diary object)
	{
		ContentValues contentValues = new ContentValues();

		// action 1 = update
		contentValues.put("Action", 1);

		database.update(tableName, contentValues, "_id = ?",
			new String[]{Integer.toString(object.getId())});
	}

	/**
	 * Creations are rows with no Document yet, while getHaveUpdates and getHaveDeletes look at
	 * Action instead.
	 */
	@Override
	public boolean getHaveCreations()
	{
		return hasEmptyDocument();
	}

	@Override
	public boolean getHaveUpdates()
	{
		return hasAction(Action.update);
	}

	@Override
	public boolean getHaveDeletes()
	{
		return hasAction(Action.delete);
	}

	/**
	 * Column names of the Diary table. The raw SQL in getReadySyncCount and getPendingSyncCount,
	 * and updateDocument, updateAction, setActionDelete and setActionUpdate, spell some of these
	 * names directly.
	 */
	private static class Column
	{
		public static final String id = "_id";
		public static final String date = "Date";
		public static final String priemPishy = "Priem_pishy";
		public static final String foodName = "Food_name";
		public static final String protein = "Protein";
		public static final String fat = "Fat";
		public static final String uglevod = "Uglevod";
		public static final String weight = "Weight";
		public static final String calorie = "Calorie";
		public static final String fiber = "Fiber";
		public static final String salt = "Salt";
		public static final String document = "Document";
		public static final String action = "Action";
	}

}
