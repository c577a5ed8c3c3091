/*
 * Wraps an SQLiteDatabase to check whether a named table exists and to drop one of four fixed
 * tables by name. isHaveTable looks the name up in sqlite_master, and deleteTable maps a name onto
 * one of the prebuilt DROP TABLE statements.
 */
package com.obvolix.caloriecount.database.info.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseTable {

    private final SQLiteDatabase database;

    public static final String dropGoogleFitTableSql = "DROP TABLE GoogleFit;";
    public static final String dropSportStopwatchTableSql = "DROP TABLE SportStopwatch;";
    public static final String dropSportPowerTableSql = "DROP TABLE SportPower;";
    public static final String dropProductTableSql = "DROP TABLE Product;";

    public static final String equal = " = ";
    public static final String arg = "?";

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public BaseTable(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns true when sqlite_master has at least one row whose name equals tableName exactly.
     * The name is bound as a parameter, not spliced into the SQL. The query does not filter on
     * type, so any schema entry with that name counts.
     */
    public boolean isHaveTable(String tableName) {

        String selection = "name" + equal + arg;
        String[] columns = {"name"};
        String[] args = {tableName};

        Cursor cursor = getDatabase().query("sqlite_master", columns, selection, args, null, null, null);
        boolean isHas = cursor.moveToFirst();
        cursor.close();
        return isHas;
    }

    /**
     * Only GoogleFit, SportStopwatch, SportPower and Product run a statement; any other name does
     * nothing. The statements have no IF EXISTS, so dropping an absent table raises SQLException;
     * isHaveTable can be checked first.
     */
    public void deleteTable(String tableName) {
        switch (tableName){
            case "GoogleFit":
                getDatabase().execSQL(dropGoogleFitTableSql);
                break;
            case "SportStopwatch":
                getDatabase().execSQL(dropSportStopwatchTableSql);
                break;
            case "SportPower":
                getDatabase().execSQL(dropSportPowerTableSql);
                break;
            case "Product":
                getDatabase().execSQL(dropProductTableSql);
                break;
        }
    }
}
