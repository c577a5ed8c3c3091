/*
 * Reads and writes sports the user created, stored in the SQLite table Sport with a name, a
 * calorie value and a search name. Every list or lookup is ordered by NameSearch and builds
 * SportStopwatch objects tagged "User.db", except getAllSportStrings, which keeps the values as
 * text in SportString objects. Writes store the calorie as six-decimal text with a '.' separator
 * and pass the lowercase name through Localizer before saving it as NameSearch, which getSport
 * then searches with LIKE. The class keeps its own database handle and does not extend BaseTable.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportStopwatch;
import com.obvolix.caloriecount.objects.SportString;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class SportTable {

    public static final String tableName = "Sport";
    private final static int TYPE_SPORT_STOPWATCH = 0;
    private final static int TYPE_SPORT_POWER = 1;

    private static class Column {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String calorie = "Calorie";
        public static final String nameSearch = "NameSearch";
    }

    private final String[] tableColumns = {
            Column.id,
            Column.name,
            Column.calorie,
            Column.nameSearch};

    private SQLiteDatabase database;
    private DecimalFormat dec6;

    public SportTable(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.US);
        symbol.setDecimalSeparator('.');
        // Fixed US format so a calorie of 7.5 is stored as "7.500000" on any device locale.
        this.dec6 = new DecimalFormat("0.000000", symbol);
    }

    /**
     * The argument is wrapped as %name%, so "run" matches any NameSearch containing it; % or _
     * typed by the user act as LIKE wildcards.
     */
    public ArrayList<Sport> getSport(String name) {
        ArrayList<Sport> sports = new ArrayList<>();
        String where = Column.nameSearch + " LIKE ?";
        String[] whereArgs = {"%" + name + "%"};
        Cursor cursor = database.query(tableName, tableColumns, where, whereArgs,
                null, null, SportTable.Column.nameSearch);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int id = cursor.getInt(cursor.getColumnIndex(SportTable.Column.id));
                String nameStr = cursor.getString(cursor.getColumnIndex(SportTable.Column.name));
                float calorie = cursor.getFloat(cursor.getColumnIndex(SportTable.Column.calorie));
                String nameSearch = cursor.getString(cursor.getColumnIndex(SportTable.Column.nameSearch));
                SportStopwatch sport = new SportStopwatch();
                sport.id = id;
                sport.setName(nameStr);
                sport.setLowercaseName(nameSearch);
                sport.setCalorie(calorie);
                sport.databaseName = "User.db";
                sports.add(sport);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sports;
    }

    /**
     * When no row has this id, a blank SportStopwatch is returned instead of null, without the
     * "User.db" tag.
     */
    public SportStopwatch getSportById(String id) {
        SportStopwatch sport = new SportStopwatch();
        String where = Column.id + " = ?";
        String[] whereArgs = {id};
        Cursor cursor = database.query(tableName, tableColumns, where, whereArgs,
                null, null, SportTable.Column.nameSearch);
        if (cursor.moveToFirst()) {
            int idInt = cursor.getInt(cursor.getColumnIndex(SportTable.Column.id));
            String nameStr = cursor.getString(cursor.getColumnIndex(SportTable.Column.name));
            float calorie = cursor.getFloat(cursor.getColumnIndex(SportTable.Column.calorie));
            String nameSearch = cursor.getString(cursor.getColumnIndex(SportTable.Column.nameSearch));
            sport.id = idInt;
            sport.setName(nameStr);
            sport.setLowercaseName(nameSearch);
            sport.setCalorie(calorie);
            sport.databaseName = "User.db";
        }
        cursor.close();
        return sport;
    }

    /**
     * Loads every sport row into a SportStopwatch, ordered by NameSearch; an empty table gives an
     * empty list.
     */
    public ArrayList<Sport> getAllSport() {
        ArrayList<Sport> sports = new ArrayList<>();
        Cursor cursor = database.query(tableName, tableColumns, null, null,
                null, null, SportTable.Column.nameSearch);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int id = cursor.getInt(cursor.getColumnIndex(SportTable.Column.id));
                String nameStr = cursor.getString(cursor.getColumnIndex(SportTable.Column.name));
                float calorie = cursor.getFloat(cursor.getColumnIndex(SportTable.Column.calorie));
                String nameSearch = cursor.getString(cursor.getColumnIndex(SportTable.Column.nameSearch));
                SportStopwatch sport = new SportStopwatch();
                sport.id = id;
                sport.setName(nameStr);
                sport.setLowercaseName(nameSearch);
                sport.setCalorie(calorie);
                sport.databaseName = "User.db";
                sports.add(sport);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sports;
    }

    public void insertNewSport(SportStopwatch sport) {
        ContentValues values = new ContentValues();
        values.put(Column.name, sport.getName());
        values.put(Column.calorie, dec6.format(sport.getCalorie()));
        // Diacritics are replaced first, then apostrophes, and the result becomes the NameSearch
        // value that LIKE searches compare against.
        String nameSearch = Localizer.replaceApostrophe(Localizer.
                replaceDiacritics(sport.getLowercaseName()));
        values.put(Column.nameSearch, nameSearch);
        database.insert(tableName, null, values);
    }

    /**
     * Rewrites name, calorie and normalized search name of the row whose _id equals sport.id; an
     * unknown id changes nothing.
     */
    public void updateSport(SportStopwatch sport) {
        String where = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(sport.id)};
        ContentValues values = new ContentValues();
        values.put(Column.name, sport.getName());
        values.put(Column.calorie, dec6.format(sport.getCalorie()));
        String nameSearch = Localizer.replaceApostrophe(Localizer.
                replaceDiacritics(sport.getLowercaseName()));
        values.put(Column.nameSearch, nameSearch);
        database.update(tableName, values, where, whereArgs);
    }

    /**
     * Deletes by an id already in text form; the overload below takes it from a Sport object.
     */
    public void deleteSport(String id) {
        String where = Column.id + " = ?";
        String[] whereArgs = {id};
        database.delete(tableName, where, whereArgs);
    }

    public void deleteSport(Sport sport) {
        String where = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(sport.id)};
        database.delete(tableName, where, whereArgs);
    }

    /**
     * True when some row has exactly the same name and a calorie equal to the given one. Calorie
     * is compared as text, so the match depends on the exact string form, not on numeric equality.
     */
    public boolean isHaveSport(SportString sportString) {
        boolean isHave = false;
        String where = Column.name + " = ?";
        String[] whereArgs = {sportString.getName()};
        Cursor cursor = database.query(tableName, tableColumns, where, whereArgs,
                null, null, SportTable.Column.nameSearch);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String nameStr = cursor.getString(cursor.getColumnIndex(SportTable.Column.name));
                String calorie = cursor.getString(cursor.getColumnIndex(SportTable.Column.calorie));
                // Advancing before the comparison is harmless because both values were already
                // read from the row.
                cursor.moveToNext();
                if (nameStr.equals(sportString.getName()) && calorie.equals(sportString.getCalorie())) {
                    isHave = true;
                }
            }
        }
        cursor.close();
        return isHave;
    }

    /**
     * Like getAllSport, but keeps id and calorie as strings, which is the form isHaveSport
     * compares.
     */
    public ArrayList<SportString> getAllSportStrings() {
        ArrayList<SportString> products = new ArrayList<>();
        Cursor cursor = database.query(tableName, tableColumns, null, null,
                null, null, SportTable.Column.nameSearch);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndex(SportTable.Column.id));
                String name = cursor.getString(cursor.getColumnIndex(SportTable.Column.name));
                String calorie = cursor.getString(cursor.getColumnIndex(SportTable.Column.calorie));
                String nameSearch = cursor.getString(cursor.getColumnIndex(SportTable.Column.nameSearch));
                SportString sport = new SportString();
                sport.setId(id);
                sport.setName(name);
                sport.setLowercaseName(nameSearch);
                sport.setCalorie(calorie);
                sport.setDatabaseName("User.db");
                products.add(sport);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return products;
    }
}
