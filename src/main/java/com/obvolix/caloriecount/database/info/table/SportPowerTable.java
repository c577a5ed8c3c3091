/*
 * Stores power sports per locale in the SportPower table, keeping efficiency, length and a user
 * percent held in the Weight column. It reads them back as Sport objects ordered by NameSearch,
 * either filtered by a name substring or as all rows of one locale. All calls share the
 * SQLiteDatabase given by InfoDatabase, which merges these results with the stopwatch table's.
 */
package com.obvolix.caloriecount.database.info.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportPower;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/*
[_id] INTEGER PRIMARY KEY AUTOINCREMENT,
  [Name] TEXT,
  [NameSearch] TEXT,
  [Efficiency] INTEGER DEFAULT 25,
  [Length] INTEGER DEFAULT 50,
  [Weight] INTEGER DEFAULT 0,
  [ItemId] INTEGER,
  [Locale] TEXT(10)
 */
public class SportPowerTable extends BaseTable
{
	/**
	 * Must include every column read in the loops below, since getColumnIndex returns -1 for a
	 * column that is not in the cursor.
	 */
	public static final String tableName = "SportPower";
	private static final String[] tableColumns = {"_id", "Name", "NameSearch", "Efficiency",
			"Length", "Weight", "ItemId", "Locale"};

	private static class Column
	{
		public static final String id = "_id";
		public static final String name = "Name";
		public static final String nameSearch = "NameSearch";
		public static final String efficiency = "Efficiency";
		public static final String length = "Length";
		public static final String weight = "Weight";
		public static final String itemId = "ItemId";
		public static final String locale = "Locale";
	}

	private DecimalFormat dec4;

	public SportPowerTable(SQLiteDatabase mDatabase)
	{
		super(mDatabase);
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator('.');
		dec4 = new DecimalFormat("0.0000",otherSymbols);
	}

	/**
	 * Same drop-and-recreate as the other tables. The column defaults apply only to rows inserted
	 * without those columns, and insert always supplies them.
	 */
	public void createTable(String tName)
	{
		if(isHaveTable(tName))
			deleteTable(tName);

		String create="" +
				" CREATE TABLE ["+tName+"] (   "+
				"[_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
				"  [Name] TEXT, \n" +
				"  [NameSearch] TEXT, \n" +
				"  [Efficiency] INTEGER DEFAULT 25, \n" +
				"  [Length] INTEGER DEFAULT 50, \n" +
				"  [Weight] INTEGER DEFAULT 0, \n" +
				"  [ItemId] INTEGER, \n" +
				"  [Locale] TEXT(10));";
		getDatabase().execSQL(create);
	}

	public void insert(SportPower sportPower)
	{
		ContentValues cv=new ContentValues();
		cv.put(Column.name,sportPower.getName());
		cv.put(Column.nameSearch,Localizer.replaceApostrophe(Localizer.replaceDiacritics(sportPower.getLowercaseName())));
		cv.put(Column.efficiency,sportPower.getEfficiency());
		cv.put(Column.length, sportPower.getLength());
		// The user percent is stored in the Weight column and read back through setUserPercent.
		cv.put(Column.weight, sportPower.getUserPercent());
		cv.put(Column.itemId,sportPower.getId());
		cv.put(Column.locale, sportPower.getLocale());

		getDatabase().insert(tableName, null, cv);
	}

	/**
	 * The search text is wrapped in % on both sides and must already be in NameSearch's normalised
	 * lowercase form. The returned items carry ItemId as their id, not the row's _id. They also
	 * get a database name built from the locale column, such as "Info_uk.db" for "uk", but their
	 * locale itself is not set.
	 */
	public ArrayList<Sport> getSport(String s, String locale)
	{
		String selection = Column.nameSearch+" LIKE ? AND "+Column.locale+" = ?";
		String[] selectionArgs={"%"+s+"%", locale};
		String orderBy=Column.nameSearch;
		Cursor c = getDatabase().query(tableName, tableColumns , selection, selectionArgs, null, null, orderBy);

		ArrayList<Sport> sList = new ArrayList<>();
		// Returns an empty list when nothing matches; a NULL integer column reads as 0.
		if (c.moveToFirst())
		{
			for (int i = 0; i < c.getCount(); i++)
			{
				int id=c.getInt(c.getColumnIndex(Column.id));
				String name = c.getString(c.getColumnIndex(Column.name));
				String nameSearch = c.getString(c.getColumnIndex(Column.nameSearch));
				int efficiency = c.getInt(c.getColumnIndex(Column.efficiency));
				int length = c.getInt(c.getColumnIndex(Column.length));
				int weight = c.getInt(c.getColumnIndex(Column.weight));
				int itemId=c.getInt(c.getColumnIndex(Column.itemId));
				String locale_uk=c.getString(c.getColumnIndex(Column.locale));
				String databaseName = "Info_"+locale_uk+".db";

				SportPower sportPower = new SportPower();
				sportPower.setId(itemId);
				sportPower.setName(name);
				sportPower.setLowercaseName(nameSearch);
				sportPower.setEfficiency(efficiency);
				sportPower.setLength(length);
				sportPower.setUserPercent(weight);
				sportPower.setDatabaseName(databaseName);

				sList.add(sportPower);
				c.moveToNext();
			}
		}
		c.close();
		return sList;
	}

	/**
	 * Same mapping as getSport without the name filter; InfoDatabase.getAllSport calls it once per
	 * locale.
	 */
	public ArrayList<Sport> getAllSport(String locale)
	{
		String selection = Column.locale+" = ?";
		String[] selectionArgs={locale};
		String orderBy=Column.nameSearch;
		Cursor c = getDatabase().query(tableName, tableColumns , selection, selectionArgs, null, null, orderBy);
		ArrayList<Sport> sList = new ArrayList<>();
		if (c.moveToFirst())
		{
			for (int i = 0; i < c.getCount(); i++)
			{
				int id=c.getInt(c.getColumnIndex(Column.id));
				String name = c.getString(c.getColumnIndex(Column.name));
				String nameSearch = c.getString(c.getColumnIndex(Column.nameSearch));
				int efficiency = c.getInt(c.getColumnIndex(Column.efficiency));
				int length = c.getInt(c.getColumnIndex(Column.length));
				int weight = c.getInt(c.getColumnIndex(Column.weight));
				int itemId=c.getInt(c.getColumnIndex(Column.itemId));
				String locale_uk=c.getString(c.getColumnIndex(Column.locale));
				String databaseName = "Info_"+locale_uk+".db";

				SportPower sportPower = new SportPower();
				sportPower.setId(itemId);
				sportPower.setName(name);
				sportPower.setLowercaseName(nameSearch);
				sportPower.setEfficiency(efficiency);
				sportPower.setLength(length);
				sportPower.setUserPercent(weight);
				sportPower.setDatabaseName(databaseName);

				sList.add(sportPower);
				c.moveToNext();
			}
		}
		c.close();
		return sList;
	}
}
