/*
 * Stores favorite sports of two kinds in the "FavoriteSport" table, told apart by the SportType
 * column. Writers store type 0 for SportStopwatch rows, which use Calorie, and type 1 for
 * SportPower rows, which use Efficiency, Length and Weight; fields that do not apply to a kind are
 * written as 0. A row is identified by SportId, SportType and DatabaseName together.
 * insertFavoriteSport upserts (update, then insert if nothing matched), updateFavoriteSport only
 * updates, and deleteFavoriteSport removes. getFavoriteSports rebuilds typed objects ordered by
 * Name, choosing the subclass by comparing SportType with UserDBAdapter constants.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.database.UserDBAdapter;
import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportPower;
import com.obvolix.caloriecount.objects.SportStopwatch;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class FavoriteSportTable {
    private SQLiteDatabase database;
    private DecimalFormat dec6;
    private final String tableName = "FavoriteSport";
    /**
     * Column positions used throughout: Name 1, Calorie 2, Efficiency 3, Length 4, Weight 5,
     * SportId 6, SportType 7, DatabaseName 8.
     */
    private final String[] tableColumns = {"_id", "Name", "Calorie", "Efficiency", "Length",
            "Weight", "SportId", "SportType", "DatabaseName"};

    public String getTableName(){return tableName;}
    public String[] getTableColumns(){return tableColumns;}

    public FavoriteSportTable(SQLiteDatabase database){
        this.database = database;
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        this.dec6 = new DecimalFormat("0.000000",decSymbol);
    }

    /**
     * Returns both kinds in one list sorted by Name; callers distinguish them by subclass.
     */
    public ArrayList<Sport> getFavoriteSports() {
        ArrayList<Sport> sports = new ArrayList<>();
        Cursor cursor = this.database.query(this.getTableName(), this.getTableColumns(), null,
                null, null, null, "Name");
        if (cursor.moveToFirst()) {
            String[] columnName = this.getTableColumns();
            for (int i = 0; i < cursor.getCount(); i++) {
                // The type is read first because it decides which subclass to build and which
                // columns matter for the row.
                int sportType = cursor.getInt(cursor.getColumnIndex(columnName[7]));
                // Stopwatch rows carry only a calorie value besides their name and identity, so
                // the Efficiency, Length and Weight columns are ignored.
                if (sportType == UserDBAdapter.TYPE_SPORT_STOPWATCH) {
                    SportStopwatch sport = new SportStopwatch();
                    String name = cursor.getString(cursor.getColumnIndex(columnName[1]));
                    float calories = cursor.getFloat(cursor.getColumnIndex(columnName[2]));
                    int id = cursor.getInt(cursor.getColumnIndex(columnName[6]));
                    String databaseName = cursor.getString(cursor.getColumnIndex(columnName[8]));
                    sport.id = id;
                    sport.setName(name);
                    sport.setCalorie(calories);
                    sport.databaseName = databaseName;
                    sports.add(sport);
                } else if (sportType == UserDBAdapter.TYPE_SPORT_POWER) {
                    SportPower sport = new SportPower();
                    String name = cursor.getString(cursor.getColumnIndex(columnName[1]));
                    int efficiency = cursor.getInt(cursor.getColumnIndex(columnName[3]));
                    int length = cursor.getInt(cursor.getColumnIndex(columnName[4]));
                    int weight = cursor.getInt(cursor.getColumnIndex(columnName[5]));
                    int id = cursor.getInt(cursor.getColumnIndex(columnName[6]));
                    String databaseName = cursor.getString(cursor.getColumnIndex(columnName[8]));
                    sport.id = id;
                    sport.setName(name);
                    sport.setEfficiency(efficiency);
                    sport.setLength(length);
                    // The Weight column holds the value written from getUserPercent, and it is
                    // restored with setUserPercent.
                    sport.setUserPercent(weight);
                    sport.databaseName = databaseName;
                    sports.add(sport);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();
        return sports;
    }

    /**
     * A Sport that is neither SportStopwatch nor SportPower falls through both branches and writes
     * nothing.
     */
    public void insertFavoriteSport(Sport sport) {
        String[] columnName = this.getTableColumns();
        if (sport instanceof SportStopwatch) {
            SportStopwatch sportStopwatch = (SportStopwatch)sport;
            ContentValues cv = new ContentValues();
            cv.put(columnName[1], sportStopwatch.getName());
            cv.put(columnName[2], sportStopwatch.getCalorie());
            // Columns that do not apply to stopwatch sports are filled with 0, so every row has a
            // value in every column.
            cv.put(columnName[3], 0);
            cv.put(columnName[4], 0);
            cv.put(columnName[5], 0);
            cv.put(columnName[6], sportStopwatch.id);
            cv.put(columnName[7], 0);
            cv.put(columnName[8], sportStopwatch.databaseName);
            // The key includes the type, so a stopwatch sport and a power sport with the same id
            // and database name are kept as separate rows.
            String whereClause = columnName[6] + " = ? AND " + columnName[7] + " = ? AND " + columnName[8] + " = ?";
            String[] whereArgs = new String[]{Integer.toString(sportStopwatch.id), Integer.toString(0), sportStopwatch.databaseName};
            int i = this.database.update(this.getTableName(), cv, whereClause, whereArgs);
            // Zero rows updated means no favorite exists for this key yet, so the same values are
            // inserted as a new row.
            if (i == 0) {
                this.database.insert(this.getTableName(), null, cv);
            }
        } else if (sport instanceof SportPower) {
            SportPower sportPower = (SportPower)sport;
            ContentValues cv = new ContentValues();
            cv.put(columnName[1], sportPower.getName());
            // Power rows store 0 in Calorie; their burn is described by Efficiency, Length and
            // Weight instead.
            cv.put(columnName[2], 0);
            cv.put(columnName[3], sportPower.getEfficiency());
            cv.put(columnName[4], sportPower.getLength());
            cv.put(columnName[5], sportPower.getUserPercent());
            cv.put(columnName[6], sportPower.id);
            // Type 1 marks a power row, and it is used both in the stored values and in the key
            // below.
            cv.put(columnName[7], 1);
            cv.put(columnName[8], sportPower.databaseName);
            String whereClause = columnName[6] + " = ? AND " + columnName[7] + " = ? AND " + columnName[8] + " = ?";
            String[] whereArgs = new String[]{Integer.toString(sportPower.id), Integer.toString(1), sportPower.databaseName};
            int i = this.database.update(this.getTableName(), cv, whereClause, whereArgs);
            if (i == 0) {
                this.database.insert(this.getTableName(), null, cv);
            }
        }
    }

    /**
     * Rewrites an existing favorite only; when no row matches id, type and database name, nothing
     * is created, unlike insertFavoriteSport.
     */
    public void updateFavoriteSport(Sport sport) {
        String[] columnName = this.getTableColumns();
        if (sport instanceof SportStopwatch) {
            SportStopwatch sportStopwatch = (SportStopwatch)sport;
            ContentValues cv = new ContentValues();
            cv.put(columnName[1], sportStopwatch.getName());
            cv.put(columnName[2], sportStopwatch.getCalorie());
            cv.put(columnName[3], 0);
            cv.put(columnName[4], 0);
            cv.put(columnName[5], 0);
            cv.put(columnName[6], sportStopwatch.id);
            cv.put(columnName[7], 0);
            cv.put(columnName[8], sportStopwatch.databaseName);
            String whereClause = columnName[6] + " = ? AND " + columnName[7] + " = ? AND " + columnName[8] + " = ?";
            String[] whereArgs = new String[]{Integer.toString(sportStopwatch.id), Integer.toString(0), sportStopwatch.databaseName};
            this.database.update(this.getTableName(), cv, whereClause, whereArgs);
        } else if (sport instanceof SportPower) {
            SportPower sportPower = (SportPower)sport;
            ContentValues cv = new ContentValues();
            cv.put(columnName[1], sportPower.getName());
            cv.put(columnName[2], 0);
            cv.put(columnName[3], sportPower.getEfficiency());
            cv.put(columnName[4], sportPower.getLength());
            cv.put(columnName[5], sportPower.getUserPercent());
            cv.put(columnName[6], sportPower.id);
            cv.put(columnName[7], 1);
            cv.put(columnName[8], sportPower.databaseName);
            String whereClause = columnName[6] + " = ? AND " + columnName[7] + " = ? AND " + columnName[8] + " = ?";
            String[] whereArgs = new String[]{Integer.toString(sportPower.id), Integer.toString(1), sportPower.databaseName};
            this.database.update(this.getTableName(), cv, whereClause, whereArgs);
        }
    }

    /**
     * Only the id, type and database name decide which row is removed. A sport that is neither
     * subclass removes nothing.
     */
    public void deleteFavoriteSport(Sport sport) {
        String[] columnName = this.getTableColumns();
        if (sport instanceof SportStopwatch) {
            SportStopwatch sportStopwatch = (SportStopwatch)sport;
            ContentValues cv = new ContentValues();
            cv.put(columnName[1], sportStopwatch.getName());
            cv.put(columnName[2], sportStopwatch.getCalorie());
            cv.put(columnName[3], 0);
            cv.put(columnName[4], 0);
            cv.put(columnName[5], 0);
            cv.put(columnName[6], sportStopwatch.id);
            cv.put(columnName[7], 0);
            cv.put(columnName[8], sportStopwatch.databaseName);
            String whereClause = columnName[6] + " = ? AND " + columnName[7] + " = ? AND " + columnName[8] + " = ?";
            String[] whereArgs = new String[]{Integer.toString(sportStopwatch.id), Integer.toString(0), sportStopwatch.databaseName};
            this.database.delete(this.getTableName(), whereClause, whereArgs);
        } else if (sport instanceof SportPower) {
            SportPower sportPower = (SportPower)sport;
            ContentValues cv = new ContentValues();
            cv.put(columnName[1], sportPower.getName());
            cv.put(columnName[2], 0);
            cv.put(columnName[3], sportPower.getEfficiency());
            cv.put(columnName[4], sportPower.getLength());
            cv.put(columnName[5], Float.valueOf(sportPower.getWeight()));
            cv.put(columnName[6], sportPower.id);
            cv.put(columnName[7], 1);
            cv.put(columnName[8], sportPower.databaseName);
            String whereClause = columnName[6] + " = ? AND " + columnName[7] + " = ? AND " + columnName[8] + " = ?";
            String[] whereArgs = new String[]{Integer.toString(sportPower.id), Integer.toString(1), sportPower.databaseName};
            this.database.delete(this.getTableName(), whereClause, whereArgs);
        }
    }
}
