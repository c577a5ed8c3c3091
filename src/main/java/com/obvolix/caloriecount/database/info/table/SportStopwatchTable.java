/*
 * Stores sport entries with a calorie value in a table split by locale, and searches them by a
 * normalized lowercase name. insert writes each row after passing the name through Localizer's
 * diacritic and apostrophe replacement. getSport (substring match) and getAllSport read rows back,
 * both filtered by locale and sorted on that normalized name. The readers rebuild SportStopwatch
 * objects whose id is the stored ItemId rather than the row's _id, and whose database name is
 * derived from the row's locale. createTable drops any existing table of the given name before
 * creating it, so its rows are lost.
 */
package com.obvolix.caloriecount.database.info.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportStopwatch;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class SportStopwatchTable extends BaseTable {

    public static final String tableName = "SportStopwatch";
    /**
     * Projection passed to both queries; the readers look columns up by name, so the order here
     * does not affect parsing.
     */
    public final String[] tableColumns = {
            Column.id,
            Column.name,
            Column.calorie,
            Column.nameSearch,
            Column.itemId,
            Column.locale };
    /**
     * Renders calories with exactly four decimals, e.g. 3.5 becomes "3.5000".
     */
    private DecimalFormat dec4;

    public SportStopwatchTable(SQLiteDatabase database) {
        super(database);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Default symbols follow the device locale, which may use a comma; forcing '.' lets the
        // FLOAT column receive text SQLite can convert to a number.
        symbols.setDecimalSeparator('.');
        dec4 = new DecimalFormat("0.0000", symbols);
    }

    /**
     * The parameter shadows the static tableName, so the table is created under the argument while
     * insert and both queries always use the constant.
     */
    public void createTable(String tableName) {
        if(isHaveTable(tableName)) {
            deleteTable(tableName);
        }

        String sCreateTable = " CREATE TABLE [" + tableName + "] ("
                + "   [_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " \n  [Name] TEXT,"
                + " \n  [Calorie] FLOAT,"
                + " \n  [NameSearch] TEXT,"
                + " \n  [ItemId] INTEGER,"
                + " \n  [Locale] TEXT(10));";
        getDatabase().execSQL(sCreateTable);
    }

    public void insert(SportStopwatch product) {
        ContentValues cv = new ContentValues();
        cv.put(Column.name, product.getName());
        cv.put(Column.calorie, dec4.format(product.getCalorie()));
        // Search key is the lowercase name with diacritics, then apostrophes, replaced; getSport
        // matches against this text, so a search term not normalized the same way may miss rows.
        cv.put(Column.nameSearch, Localizer.replaceApostrophe(Localizer.replaceDiacritics(product.getLowercaseName())));
        // The product id goes into ItemId; _id is assigned separately by AUTOINCREMENT.
        cv.put(Column.itemId, product.getId());
        cv.put(Column.locale, product.getLocale());
        getDatabase().insert(tableName, null, cv);
    }

    public ArrayList<Sport> getSport(String name, String locale) {
        ArrayList<Sport> products = new ArrayList<>();
        // The term is wrapped in '%' for a substring match and bound as an argument, so any '%' or
        // '_' inside it still acts as a LIKE wildcard; results are ordered by NameSearch.
        Cursor cursor = getDatabase().query(tableName, tableColumns, Column.nameSearch + " LIKE ?"
                + " AND " + Column.locale + " = ?", new String[] {"%" + name + "%", locale}, null, null, Column.nameSearch);
        // An empty result leaves the list empty.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                int id = cursor.getInt(cursor.getColumnIndex(Column.id));
                String sName = cursor.getString(cursor.getColumnIndex(Column.name));
                float calorie = cursor.getFloat(cursor.getColumnIndex(Column.calorie));
                String nameSearch = cursor.getString(cursor.getColumnIndex(Column.nameSearch));
                int itemId = cursor.getInt(cursor.getColumnIndex(Column.itemId));
                // The file name comes from the row's locale, e.g. locale "en" gives "Info_en.db".
                String databaseName = "Info_" + cursor.getString(cursor.getColumnIndex(Column.locale)) + ".db";

                SportStopwatch product = new SportStopwatch();
                product.setId(itemId);
                product.setName(sName);
                product.setCalorie(calorie);
                // The lowercase name is filled with the stored normalized text, not the original
                // lowercase name.
                product.setLowercaseName(nameSearch);
                product.setDatabaseName(databaseName);
                products.add(product);

                cursor.moveToNext();
            }
        }
        cursor.close();
        return products;
    }

    /**
     * Same row mapping as getSport, but returns every row of the locale, ordered by NameSearch.
     */
    public ArrayList<Sport> getAllSport(String locale) {
        ArrayList<Sport> products = new ArrayList<>();
        Cursor cursor = getDatabase().query(tableName, tableColumns, Column.locale + " = ?", new String[] {locale}, null, null, Column.nameSearch);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                int id = cursor.getInt(cursor.getColumnIndex(Column.id));
                String sName = cursor.getString(cursor.getColumnIndex(Column.name));
                float calorie = cursor.getFloat(cursor.getColumnIndex(Column.calorie));
                String nameSearch = cursor.getString(cursor.getColumnIndex(Column.nameSearch));
                int itemId = cursor.getInt(cursor.getColumnIndex(Column.itemId));
                String databaseName = "Info_" + cursor.getString(cursor.getColumnIndex(Column.locale)) + ".db";

                SportStopwatch product = new SportStopwatch();
                product.setId(itemId);
                product.setName(sName);
                product.setCalorie(calorie);
                product.setLowercaseName(nameSearch);
                product.setDatabaseName(databaseName);
                products.add(product);

                cursor.moveToNext();
            }
        }
        cursor.close();
        return products;
    }

    private static class Column {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String calorie = "Calorie";
        public static final String nameSearch = "NameSearch";
        public static final String itemId = "ItemId";
        public static final String locale = "Locale";
    }

}
