/*
 * Reads and writes the "Sport" table of activities, where each row holds an id, a name, a calorie
 * value and a lower-case search name. getAllSport turns the rows into SportStopwatch objects and
 * getAllSportStrings into SportString objects that keep every value as text; both sort by
 * NameSearch and tag each item with "User.db". Calorie is written as six-decimal text with a dot
 * separator, and isHaveSport compares that text with a SportString to detect an existing entry.
 * Updates and deletes target a single _id, while inserts let the database assign it.
 */
package com.obvolix.caloriecount.database.user.table;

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

public class SportTableLegacy {
    public static final String tableName = "Sport";
    private SQLiteDatabase database;
    private DecimalFormat dec6;
    /**
     * Projection shared by every query in this class, covering the four columns the readers use.
     */
    private final String [] tableColumns = new String[]{Column.id,
            Column.name,
            Column.calorie,
            Column.nameSearch,
    };
    private static final int TYPE_SPORT_STOPWATCH = 0;
    private static final int TYPE_SPORT_POWER = 1;

    /**
     * dec6 uses US symbols and an explicit '.' so the stored calorie text does not depend on the
     * device locale.
     */
    public SportTableLegacy(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", symbols);
    }

    /**
     * Each row becomes a SportStopwatch that is returned as a Sport. The rows are sorted ascending
     * by NameSearch, so the order follows the lower-case name.
     */
    public ArrayList<Sport> getAllSport() {
        ArrayList<Sport> list = new ArrayList<>();
        String orderBy = Column.nameSearch;

        Cursor cursor;
        cursor = database.query(tableName, tableColumns, null, null,
                null, null, orderBy);

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
                float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie));
                String nameSearch = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch));
                SportStopwatch sportStopwatch = new SportStopwatch();
                sportStopwatch.id = id;
                sportStopwatch.setName(name);
                sportStopwatch.setLowercaseName(nameSearch);
                sportStopwatch.setCalorie(calorie);
                // databaseName is assigned directly, unlike the setter used in getAllSportStrings.
                sportStopwatch.databaseName = "User.db";
               list.add(sportStopwatch);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * _id is left out, so the database assigns it. A calorie of 7.5f is stored as "7.500000".
     */
    public void insertNewSport(SportStopwatch sportStopwatch) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.name, sportStopwatch.getName());
        contentValues.put(Column.calorie, dec6.format(sportStopwatch.getCalorie()));
        contentValues.put(Column.nameSearch, sportStopwatch.getLowercaseName());
        database.insert(tableName, null, contentValues);
    }

    /**
     * Rewrites the name, calorie and search name of the row whose _id is sportStopwatch.id. If no
     * row has that id, nothing changes, and the affected-row count is ignored.
     */
    public void updateSport(SportStopwatch sportStopwatch) {
        String [] arr = new String[] {Integer.toString(sportStopwatch.id)};

        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.name, sportStopwatch.getName());
        contentValues.put(Column.calorie, dec6.format(sportStopwatch.getCalorie()));
        contentValues.put(Column.nameSearch, sportStopwatch.getLowercaseName());

        database.update(tableName, contentValues, Column.id + " = ?", arr);
    }

    /**
     * Takes the id as text, while the Sport overload below converts sport.id to text itself.
     */
    public void deleteSport(String id) {
        String [] str = {id};
        database.delete(tableName, Column.id + " = ?", str);
    }

    public void deleteSport(Sport sport) {
        String [] str = {Integer.toString(sport.id)};
        database.delete(tableName, Column.id + " = ?", str);
    }

    /**
     * Returns true if any row with exactly this name has calorie text equal to sport.getCalorie().
     * There is no break, so every same-named row is scanned, but the result is the same as
     * stopping at the first match.
     */
    public boolean isHaveSport(SportString sport) {
        boolean exist = false;
        String[] arr = {sport.getName()};
        String limit = Column.name + " = ?";
        Cursor cursor = database.query(tableName, tableColumns, limit, arr,
                null, null, Column.nameSearch);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
                String calorie = cursor.getString(cursor.getColumnIndexOrThrow(Column.calorie));

                // Advancing here is safe because the row's values are already held in locals.
                cursor.moveToNext();

                if (name.equals(sport.getName()) &&
                        calorie.equals(sport.getCalorie())) {
                    exist = true;
                }
            }
        }
        cursor.close();
        return exist;
    }

    /**
     * Id and calorie are read with getString, so the calorie keeps its stored text form, the same
     * form isHaveSport compares against.
     */
    public ArrayList<SportString> getAllSportStrings() {
        ArrayList<SportString> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, tableColumns, null, null,
                null, null, Column.nameSearch);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(Column.id));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
                String calorie = cursor.getString(cursor.getColumnIndexOrThrow(Column.calorie));
                String nameSearch = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch));

                SportString sportStopwatch = new SportString();
                sportStopwatch.setId(id);
                sportStopwatch.setName(name);
                sportStopwatch.setLowercaseName(nameSearch);
                sportStopwatch.setCalorie(calorie);
                sportStopwatch.setDatabaseName("User.db");
                list.add(sportStopwatch);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Column names of the Sport table. _id is the key that updates and deletes match on.
     */
    private static class Column {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String calorie = "Calorie";
        public static final String nameSearch = "NameSearch";
    }
}
