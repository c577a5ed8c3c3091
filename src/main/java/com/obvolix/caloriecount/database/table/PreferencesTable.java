/*
 * Stores typed key/value settings in the Preferences table, one row per Name, with the value in
 * the Value column and its kind in the Type column. Each put method updates the row with that name
 * and inserts only when the update touched no row. Each get method queries every row of one Type
 * and scans them in Java for the name, falling back to the caller's default. A key is found only
 * by the getter matching the type it was last put with.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PreferencesTable {
    private SQLiteDatabase database;

    private final String tableName = "Preferences";
    private final String[] tableColumns = { "_id", "Name", "Type", "Value" };

    /**
     * These are the type tags written into the Type column. Getters select rows by these exact
     * strings, so changing one hides rows already stored under the old text.
     */
    private final String typeInteger = "Integer";
    private final String typeString = "String";
    private final String typeFloat = "Float";
    private final String typeBoolean = "Boolean";

    public PreferencesTable(SQLiteDatabase database) {
        this.database = database;
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getTableColumns() {
        return tableColumns;
    }
    /**
     * Upsert by name: update returns the number of rows changed, and 0 means no row with this key
     * exists yet, so the same values are then inserted. The update also rewrites Type, so putting
     * an int under a key stored as a String turns it into an Integer entry. Example:
     * putInt("count", 5) stores Name "count", Type "Integer", Value "5".
     */
    public void putInt(String key, int value) {
        String selection = tableColumns[1] + " = ?";
        String[] selectinArg = { key };

        ContentValues cv = new ContentValues();
        cv.put(tableColumns[1], key);
        cv.put(tableColumns[2], typeInteger);
        cv.put(tableColumns[3], Integer.toString(value));

        int result = database.update(getTableName(), cv, selection, selectinArg);
        if (result == 0)
            database.insert(getTableName(), null, cv);
    }

    /**
     * Returns def_value when no Integer row has this name. Otherwise the first matching row's text
     * is parsed with Integer.valueOf, which throws NumberFormatException on text that is not a
     * whole number.
     */
    public int getInt(String key, int def_value) {
        int value = def_value;
        String selection = tableColumns[2] + " = ?";
        String[] selectionArgs = {typeInteger };

        final Cursor cursor = database.query(getTableName(), getTableColumns(), selection,
                selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String name = cursor.getString(cursor.getColumnIndex(tableColumns[1]));
                // The match is exact and case-sensitive. break stops at the first matching row, so
                // any later row with the same name is not considered.
                if (name.equals(key)) {
                    String sValue = cursor.getString(cursor.getColumnIndex(tableColumns[3]));
                    value = Integer.valueOf(sValue);
                    break;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return value;
    }

    public void putString(String key, String value) {
        String selection = tableColumns[1] + " = ?";
        String[] selectinArg = { key };

        ContentValues cv = new ContentValues();
        cv.put(tableColumns[1], key);
        cv.put(tableColumns[2], typeString);
        cv.put(tableColumns[3], value);

        int result = database.update(getTableName(), cv, selection, selectinArg);
        if (result == 0)
            database.insert(getTableName(), null, cv);
    }

    /**
     * Does the same lookup as getInt, limited to String rows, and returns the stored text without
     * parsing it.
     */
    public String getString(String key, String def_value) {
        String value = def_value;
        String selection = tableColumns[2] + " = ?";
        String[] selectionArgs = {typeString };

        final Cursor cursor = database.query(getTableName(), getTableColumns(), selection,
                selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String name = cursor.getString(cursor.getColumnIndex(tableColumns[1]));
                if (name.equals(key)) {
                    value = cursor.getString(cursor.getColumnIndex(tableColumns[3]));
                    break;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return value;
    }

    /**
     * The float goes into ContentValues as a number rather than as text as putInt does. getFloat
     * reads it back as a string and parses it.
     */
    public void putFloat(String key, float value) {
        String selection = tableColumns[1] + " = ?";
        String[] selectinArg = { key };

        ContentValues cv = new ContentValues();
        cv.put(tableColumns[1], key);
        cv.put(tableColumns[2], typeFloat);
        cv.put(tableColumns[3], value);

        int result = database.update(getTableName(), cv, selection, selectinArg);
        if (result == 0)
            database.insert(getTableName(), null, cv);
    }

    /**
     * Float.valueOf parses the column's text form, giving the stored value for a matching Float
     * row. It returns def_value when the key is absent.
     */
    public float getFloat(String key, float def_value) {
        float value = def_value;
        String selection = tableColumns[2] + " = ?";
        String[] selectionArgs = {typeFloat };

        final Cursor cursor = database.query(getTableName(), getTableColumns(), selection,
                selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String name = cursor.getString(cursor.getColumnIndex(tableColumns[1]));
                if (name.equals(key)) {
                    String sValue = cursor.getString(cursor.getColumnIndex(tableColumns[3]));
                    value = Float.valueOf(sValue);
                    break;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return value;
    }
}
