/*
 * Keeps the sports a user recently did in the "LastSport" SQLite table and turns rows back into
 * SportStopwatch or SportPower objects. A row is identified by the triple SportId, SportType and
 * DatabaseName, and insert, update, delete and getStopwatch all match on that triple. Stopwatch
 * rows carry a calorie value and write 0 into the power columns; power rows carry efficiency,
 * length and weight and write 0 into Calorie. insertLastSport deletes any row with the same triple
 * before inserting, so inserting the same sport again replaces the earlier row and its date. Both
 * list readers sort by Date and choose the object type from the SportType column.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.database.user.UserDatabase;
import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportPower;
import com.obvolix.caloriecount.objects.SportStopwatch;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class LastSportTable extends BaseTable {

    public static final String tableName = "LastSport";
    private DecimalFormat dec6;
    private final String[] tableColumns = {
            Column.id,
            Column.date,
            Column.name,
            Column.calorie,
            Column.efficiency,
            Column.length,
            Column.weight,
            Column.sportId,
            Column.sportType,
            Column.databaseName
    };

    /**
     * Hands the database to BaseTable; every query in this class reaches it through getDatabase().
     */
    public LastSportTable(SQLiteDatabase database) {
        super(database);

        // US symbols with '.' as separator keep the six-decimal pattern independent of the device
        // locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", symbols);
    }

    /**
     * The upper bound comes first in the parameters, but the query binds dateFrom as the lower and
     * dateTo as the upper bound of an inclusive BETWEEN, so a row dated exactly dateFrom or dateTo
     * is included. Rows come back in ascending Date order.
     */
    public ArrayList<Sport> getLastSports(String dateTo, String dateFrom) {
        ArrayList<Sport>res = new ArrayList<>();

        Cursor cursor = getDatabase().query(
                tableName,
                tableColumns,
                Column.date+" BETWEEN ? AND ?",
                new String[] {dateFrom, dateTo},
                null,
                null,
                Column.date
        );
        // An empty result makes moveToFirst return false, and the method returns an empty list
        // rather than null.
        if(cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // A row whose SportType matches neither constant is skipped and adds nothing to
                // the list.
                int sportType = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportType));
                // sport type: 0 - stopwatch, 1 - power
                if(sportType == UserDatabase.TYPE_SPORT_STOPWATCH) {
                    // Only name, calorie, sportId and databaseName are copied; the row's Date and
                    // _id do not reach the object.
                    SportStopwatch sport = new SportStopwatch();
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
                    float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie));
                    int sportId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId));
                    String databaseName= cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName));
                    sport.id = sportId;
                    sport.setName(name);
                    sport.setCalorie(calorie);
                    sport.databaseName = databaseName;

                    res.add(sport);
                }
                else if(sportType == UserDatabase.TYPE_SPORT_POWER) {
                    SportPower sport = new SportPower();
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
                    int efficiency = cursor.getInt(cursor.getColumnIndexOrThrow(Column.efficiency));
                    int length = cursor.getInt(cursor.getColumnIndexOrThrow(Column.length));
                    int weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight));
                    int sportId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId));
                    String databaseName= cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName));
                    sport.id = sportId;
                    sport.setName(name);
                    sport.setEfficiency(efficiency);
                    sport.setLength(length);
                    // The Weight column holds the value from getUserPercent, so it is read back
                    // through setUserPercent.
                    sport.setUserPercent(weight);
                    sport.databaseName = databaseName;

                    res.add(sport);
                }

                // The cursor advances at the end of every pass, skipped rows included, so the loop
                // visits each of the getCount rows once.
                cursor.moveToNext();
            }
        }
        cursor.close();

        return res;
    }

    /**
     * Subclasses other than SportStopwatch and SportPower fall through both branches and write
     * nothing. The given date becomes the row's Date, which sets its place in the date-ordered
     * reads.
     */
    public void insertLastSport(Sport sport, String date) {
        if(sport instanceof SportStopwatch) {
            SportStopwatch sportStopwatch = (SportStopwatch)sport;

            ContentValues values = new ContentValues();
            values.put(Column.date, date);
            values.put(Column.name, sportStopwatch.getName());
            values.put(Column.calorie, sportStopwatch.getCalorie());
            // Power-only columns get 0 so stopwatch rows never hold stale efficiency, length or
            // weight values.
            values.put(Column.efficiency, 0);
            values.put(Column.length, 0);
            values.put(Column.weight, 0);
            values.put(Column.sportId, sportStopwatch.id);
            values.put(Column.sportType, UserDatabase.TYPE_SPORT_STOPWATCH);
            values.put(Column.databaseName, sportStopwatch.databaseName);

            // The literal 0 here stands for the stopwatch type; it has to equal the value stored
            // from UserDatabase.TYPE_SPORT_STOPWATCH, or the delete would match nothing and a
            // second row would be added.
            String[] whereArgs = new String[]{
                    Integer.toString(sportStopwatch.id),
                    Integer.toString(0),
                    sportStopwatch.databaseName
            };
            // Removing the old row first means, for example, inserting sport 5 of database "A"
            // twice leaves one row carrying the newer date.
            getDatabase().delete(
                    getTableName(),
                    Column.sportId+" = ?"
                            +" AND "+Column.sportType+" = ?"
                            +" AND "+Column.databaseName+" = ?",
                    whereArgs
            );

            getDatabase().insert(getTableName(), null, values);
        }
        else if (sport instanceof SportPower) {
            SportPower sportPower = (SportPower)sport;

            ContentValues values = new ContentValues();
            values.put(Column.date, date);
            values.put(Column.name, sportPower.getName());
            // Calorie is 0 for power rows; readers of power rows never read it.
            values.put(Column.calorie, 0);
            values.put(Column.efficiency, sportPower.getEfficiency());
            values.put(Column.length, sportPower.getLength());
            values.put(Column.weight, sportPower.getUserPercent());
            values.put(Column.sportId, sportPower.id);
            values.put(Column.sportType, UserDatabase.TYPE_SPORT_POWER);
            values.put(Column.databaseName, sportPower.databaseName);

            // The literal 1 is the stored power type and has to equal
            // UserDatabase.TYPE_SPORT_POWER for the delete to find the earlier row.
            String[] whereArgs = new String[]{
                    Integer.toString(sportPower.id),
                    Integer.toString(1),
                    sportPower.databaseName
            };
            getDatabase().delete(
                    getTableName(),
                    Column.sportId+" = ?"
                            +" AND "+Column.sportType+" = ?"
                            +" AND "+Column.databaseName+" = ?",
                    whereArgs
            );

            getDatabase().insert(getTableName(), null, values);
        }
    }

    /**
     * Rewrites every column except Date, so the row keeps its original date and its position in
     * the date-ordered lists. When no row matches the triple, nothing is changed and nothing is
     * inserted.
     */
    public void updateLastSport(Sport sport) {
        if(sport instanceof SportStopwatch) {
            SportStopwatch sportStopwatch = (SportStopwatch)sport;

            ContentValues values = new ContentValues();
            values.put(Column.name, sportStopwatch.getName());
            values.put(Column.calorie, sportStopwatch.getCalorie());
            values.put(Column.efficiency, 0);
            values.put(Column.length, 0);
            values.put(Column.weight, 0);
            // The key columns are rewritten with the same values they were matched on, so the row
            // keeps its identity.
            values.put(Column.sportId, sportStopwatch.id);
            values.put(Column.sportType, UserDatabase.TYPE_SPORT_STOPWATCH);
            values.put(Column.databaseName, sportStopwatch.databaseName);

            String[] whereArgs = new String[]{
                    Integer.toString(sportStopwatch.id),
                    Integer.toString(0),
                    sportStopwatch.databaseName
            };
            getDatabase().update(
                    getTableName(),
                    values,
                    Column.sportId+" = ?"
                            +" AND "+Column.sportType+" = ?"
                            +" AND "+Column.databaseName+" = ?",
                    whereArgs
            );
        }
        else if (sport instanceof SportPower) {
            SportPower sportPower = (SportPower)sport;

            ContentValues values = new ContentValues();
            values.put(Column.name, sportPower.getName());
            values.put(Column.calorie, 0);
            values.put(Column.efficiency, sportPower.getEfficiency());
            values.put(Column.length, sportPower.getLength());
            values.put(Column.weight, sportPower.getUserPercent());
            values.put(Column.sportId, sportPower.id);
            values.put(Column.sportType, UserDatabase.TYPE_SPORT_POWER);
            values.put(Column.databaseName, sportPower.databaseName);

            String[] whereArgs = new String[]{
                    Integer.toString(sportPower.id),
                    Integer.toString(1),
                    sportPower.databaseName
            };
            getDatabase().update(
                    getTableName(),
                    values,
                    Column.sportId+" = ?"
                            +" AND "+Column.sportType+" = ?"
                            +" AND "+Column.databaseName+" = ?",
                    whereArgs
            );
        }
    }

    /**
     * Deletes by the same triple used on insert; any other Sport subclass does nothing.
     */
    public void deleteLastSport(Sport sport) {
        if(sport instanceof SportStopwatch) {
            SportStopwatch sportStopwatch = (SportStopwatch)sport;

            String[] whereArgs = new String[]{
                    Integer.toString(sportStopwatch.id),
                    Integer.toString(0),
                    sportStopwatch.databaseName
            };
            getDatabase().delete(
                    getTableName(),
                    Column.sportId+" = ?"
                            +" AND "+Column.sportType+" = ?"
                            +" AND "+Column.databaseName+" = ?",
                    whereArgs
            );
        }
        else if (sport instanceof SportPower) {
            SportPower sportPower = (SportPower)sport;

            String[] whereArgs = new String[]{
                    Integer.toString(sportPower.id),
                    Integer.toString(1),
                    sportPower.databaseName
            };
            getDatabase().delete(
                    getTableName(),
                    Column.sportId+" = ?"
                            +" AND "+Column.sportType+" = ?"
                            +" AND "+Column.databaseName+" = ?",
                    whereArgs
            );
        }
    }

    /**
     * Same row mapping as getLastSports but without a date filter, still ordered by Date;
     * getTableName and getTableColumns return the same constants used there.
     */
    public ArrayList<Sport> getAllLastSports() {
        ArrayList<Sport>res = new ArrayList<>();

        Cursor cursor = getDatabase().query(
                getTableName(),
                getTableColumns(),
                null,
                null,
                null,
                null,
                Column.date
        );
        if(cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int sportType = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportType));
                if(sportType == UserDatabase.TYPE_SPORT_STOPWATCH) {
                    SportStopwatch sport = new SportStopwatch();
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
                    float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie));
                    int sportId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId));
                    String databaseName= cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName));
                    sport.id = sportId;
                    sport.setName(name);
                    sport.setCalorie(calorie);
                    sport.databaseName = databaseName;

                    res.add(sport);
                }
                else if(sportType == UserDatabase.TYPE_SPORT_POWER) {
                    SportPower sport = new SportPower();
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
                    int efficiency = cursor.getInt(cursor.getColumnIndexOrThrow(Column.efficiency));
                    int length = cursor.getInt(cursor.getColumnIndexOrThrow(Column.length));
                    int weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight));
                    int sportId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId));
                    String databaseName= cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName));
                    sport.id = sportId;
                    sport.setName(name);
                    sport.setEfficiency(efficiency);
                    sport.setLength(length);
                    sport.setUserPercent(weight);
                    sport.databaseName = databaseName;

                    res.add(sport);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();

        return res;
    }

    /**
     * Moves every row of either type whose DatabaseName equals oldDatabaseName over to
     * newDatabaseName, keeping SportId and SportType unchanged. Rows of the old name then match
     * the new name in later lookups.
     */
    public void changeSportDatabaseName(String newDatabaseName, String oldDatabaseName) {
        ContentValues values = new ContentValues();
        values.put(Column.databaseName, newDatabaseName);

        String[] whereArgs = new String[]{
                oldDatabaseName
        };
        getDatabase().update(
                tableName,
                values,
                Column.databaseName+" = ?",
                whereArgs
        );
    }

    /**
     * Only the argument's id and databaseName are used. With no matching row the result is a fresh
     * SportStopwatch with default fields, never null; if several rows match, the first one the
     * cursor returns is used.
     */
    public SportStopwatch getStopwatch(SportStopwatch sport) {
        SportStopwatch res = new SportStopwatch();
        String[] whereArgs = new String[]{
                Integer.toString(sport.id),
                Integer.toString(0),
                sport.databaseName
        };
        Cursor cursor = getDatabase().query(
                tableName,
                tableColumns,
                Column.sportId+" = ?"
                        +" AND "+ Column.sportType+" = ?"
                        +" AND "+Column.databaseName+" = ?",
                whereArgs,
                null,
                null,
                null
        );
        if(cursor.moveToFirst()) {
            // The query already restricts SportType to the stopwatch value, so parseStopwatch's
            // own type check passes here.
            res = parseStopwatch(cursor);
        }
        cursor.close();
        return res;
    }

    /**
     * Reads the cursor's current row without moving it. When the row is not a stopwatch row, the
     * default SportStopwatch is returned unchanged.
     */
    private SportStopwatch parseStopwatch(Cursor cursor) {
        SportStopwatch res = new SportStopwatch();

        int sportType = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportType));
        if(sportType == UserDatabase.TYPE_SPORT_STOPWATCH) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
            float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie));
            int sportId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId));
            String databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName));
            res.id = sportId;
            res.setName(name);
            res.setCalorie(calorie);
            res.databaseName = databaseName;
        }
        return res;
    }

    /**
     * Reads the cursor's current row without moving it into a SportPower, mapping Weight to
     * setUserPercent. When the row's type is not the power value, the object keeps its defaults.
     */
    private SportPower parsePower(Cursor cursor) {
        SportPower res = new SportPower();

        int sportType = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportType));
        if(sportType == UserDatabase.TYPE_SPORT_POWER) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
            int efficiency = cursor.getInt(cursor.getColumnIndexOrThrow(Column.efficiency));
            int length = cursor.getInt(cursor.getColumnIndexOrThrow(Column.length));
            int weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight));
            int sportId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.sportId));
            String databaseName= cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName));
            res.id = sportId;
            res.setName(name);
            res.setEfficiency(efficiency);
            res.setLength(length);
            res.setUserPercent(weight);
            res.databaseName = databaseName;
        }
        return res;
    }

    /**
     * SQL column names. The readers look columns up by name with getColumnIndexOrThrow, so each
     * name read must also appear in tableColumns, or an IllegalArgumentException is thrown.
     */
    private static class Column {
        public static final String id           = "_id";
        public static final String date         = "Date";
        public static final String name         = "Name";
        public static final String calorie      = "Calorie";
        public static final String efficiency   = "Efficiency";
        public static final String length       = "Length";
        public static final String weight       = "Weight";
        public static final String sportId      = "SportId";
        public static final String sportType    = "SportType";
        public static final String databaseName = "DatabaseName";
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Returns the field's array itself, so a caller that writes into it changes the projection of
     * later getAllLastSports queries.
     */
    public String[] getTableColumns() {
        return tableColumns;
    }
}
