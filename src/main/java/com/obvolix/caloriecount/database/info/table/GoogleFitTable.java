/*
 * Stores Google Fit activity names per locale in the GoogleFit table. insert writes one activity
 * and get returns every activity of one locale. All calls share the SQLiteDatabase handed in by
 * InfoDatabase.
 */
package com.obvolix.caloriecount.database.info.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.GoogleFitActivity;

import java.util.ArrayList;

/*
		CREATE TABLE [GoogleFit] (
		[_id] INTEGER PRIMARY KEY AUTOINCREMENT,
		[Constant] TEXT(40),
		[Name] TEXT(40),
		[Locale] TEXT(10)
		);
*/
public class GoogleFitTable extends BaseTable
{
	public static final String tableName = "GoogleFit";
	public static final String[] columns = {"_id", "Constant", "Name", "Locale"};

	private static class Column
	{
		public static final String id = "_id";
		public static final String constant = "Constant";
		public static final String name = "Name";
		public static final String locale = "Locale";
	}

	public GoogleFitTable(SQLiteDatabase mDatabase)
	{
		super(mDatabase);
	}

	/**
	 * Drops any object of that name and recreates it empty. The name is placed into the SQL inside
	 * brackets rather than bound, and insert and get only use the fixed name GoogleFit.
	 */
	public void createTable(String tName)
	{
		if(isHaveTable(tName))
			deleteTable(tName);
		String create="" +
				" CREATE TABLE ["+tName+"] ( "+
				"_id INTEGER   PRIMARY KEY AUTOINCREMENT, "+
				"Constant TEXT (40), "+
				"Name TEXT (40), "+
				"Locale TEXT (10) );";
		getDatabase().execSQL(create);
	}

	public void insert(GoogleFitActivity googleFitActivity)
	{
		ContentValues cv=new ContentValues();
		cv.put(Column.constant,googleFitActivity.getConstant());
		cv.put(Column.name,googleFitActivity.getName());
		// _id is left out so AUTOINCREMENT assigns it.
		cv.put(Column.locale, googleFitActivity.getLocale());

		getDatabase().insert(tableName, null, cv);
	}

	/**
	 * Returns an empty list when nothing matches. The id is the row's _id, and the locale is
	 * copied from the argument, which equals the column value because of the filter.
	 */
	public ArrayList<GoogleFitActivity> get(String locale)
	{
		String selection= Column.locale+" = ?";
		String[] selectionArgs={locale};
		Cursor c = getDatabase().query(tableName, columns , selection, selectionArgs, null, null, null);

		ArrayList<GoogleFitActivity> list = new ArrayList<>();
		if (c.moveToFirst())
		{
			for (int i = 0; i < c.getCount(); i++)
			{
				int id=c.getInt(c.getColumnIndex(Column.id));
				String constant = c.getString(c.getColumnIndex(Column.constant));
				String name = c.getString(c.getColumnIndex(Column.name));

				GoogleFitActivity googleFitActivity = new GoogleFitActivity();
				googleFitActivity.setId(id);
				googleFitActivity.setConstant(constant);
				googleFitActivity.setName(name);
				googleFitActivity.setLocale(locale);
				list.add(googleFitActivity);

				c.moveToNext();
			}
		}
		c.close();
		return list;
	}
}
