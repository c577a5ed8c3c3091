/*
 * Keeps the recently used exercises in the LastSport SQLite table, on a database handle that the
 * caller supplies. Two kinds of exercise share one row layout. A stopwatch exercise fills only
 * Calorie. A power exercise fills Efficiency, Length and Weight. The SportType column tells them
 * apart, so it decides which object is rebuilt on read. Insert, update and delete all match on the
 * three values SportId, SportType and DatabaseName. The same id may therefore exist once as each
 * kind and once per source database.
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

public class LastSportTable {

    private SQLiteDatabase database;

    private final String tableName = "LastSport";
    public String getTableName() {
        return tableName;
    }

    /**
     * The read and write code looks up these names by index (7 is SportId, 8 is SportType, 9 is
     * DatabaseName). Reordering the array changes which column each index points to.
     */
    private final String[] tableColumns =
            {"_id","Date", "Name","Calorie","Efficiency","Length","Weight", "SportId", "SportType", "DatabaseName"};
    public String[] getTableColumns() {
        return tableColumns;
    }

    public LastSportTable(SQLiteDatabase db)
    {
        this.database = db;
        // формат дробных чисел
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", decSymbol);
    }

    /**
     * Rows whose Date falls between the two bound strings are read in Date order. Each row becomes
     * a SportStopwatch or a SportPower, chosen by its SportType value.
     */
    public ArrayList<Sport> getLastSports(String dateStart, String dateStop)
    {
        ArrayList<Sport> listSports = new ArrayList<>();
        String[] args = new String[] {dateStop, dateStart};
        String selection = "Date BETWEEN ? AND ?";

        Cursor cursor = database.query(getTableName(), getTableColumns(), selection,
                args, null, null, "Date");
        // преобразуем курсор в массив упражнений
        String[] cols = getTableColumns();
        if (cursor.moveToFirst())
        {
            // перебираем значения в курсоре
            for (int i = 0; i < cursor.getCount(); i++)
            {

                // значение поля с типом спорта
                int sportType = cursor.getInt(cursor.getColumnIndex(cols[8]));
                // For a stopwatch row only Name, Calorie, SportId and DatabaseName are read. The
                // zeros stored in the power columns are ignored.
                if (sportType == UserDBAdapter.TYPE_SPORT_STOPWATCH) { // секундомер - калории
                    SportStopwatch sp = new SportStopwatch();
                    String name = cursor.getString(cursor.getColumnIndex(cols[2]));
                    float caloriePerSec = cursor.getFloat(cursor.getColumnIndex(cols[3]));
                    int id = cursor.getInt(cursor.getColumnIndex(cols[7]));
                    String databaseName = cursor.getString(cursor.getColumnIndex(cols[9]));
                    sp.id = id;
                    sp.setName(name);
                    sp.setCalorie(caloriePerSec);
                    sp.databaseName = databaseName;
                    listSports.add(sp);
                }
                else if (sportType == UserDBAdapter.TYPE_SPORT_POWER) { // силовое упражнение
                    // For a power row the Weight column goes into userPercent, which is the same
                    // field that insertLastSport and updateLastSport write into Weight. Calorie is
                    // not read.
                    SportPower sp = new SportPower();
                    String name = cursor.getString(cursor.getColumnIndex(cols[2]));
                    int efficiency = cursor.getInt(cursor.getColumnIndex(cols[4]));
                    int length = cursor.getInt(cursor.getColumnIndex(cols[5]));
                    int weight = cursor.getInt(cursor.getColumnIndex(cols[6]));
                    int id = cursor.getInt(cursor.getColumnIndex(cols[7]));
                    String databaseName = cursor.getString(cursor.getColumnIndex(cols[9]));
                    sp.id = id;
                    sp.setName(name);
                    sp.setEfficiency(efficiency);
                    sp.setLength(length);
                    sp.setUserPercent(weight);
                    sp.databaseName = databaseName;
                    listSports.add(sp);
                }
                // The cursor also advances past rows whose SportType matches neither constant, so
                // those rows are silently left out of the result.
                cursor.moveToNext();
            }
        }
        cursor.close();
        return listSports;
    }

    // округление
    private DecimalFormat dec6;

    /**
     * The branch is picked by the runtime class. Stopwatch rows store SportType 0 with zero
     * Efficiency, Length and Weight. Power rows store SportType 1 with Calorie set to 0. A Sport
     * of any other class writes nothing.
     */
    public void insertLastSport(Sport sport, String currentDate)
    {
        String[] cols = getTableColumns();

        if (sport instanceof SportStopwatch) {
            SportStopwatch sportStopwatch = (SportStopwatch)sport;
            ContentValues cv = new ContentValues();
            cv.put(cols[1], currentDate);
            cv.put(cols[2], sportStopwatch.getName());
            cv.put(cols[3], sportStopwatch.getCalorie());
            cv.put(cols[4], 0);
            cv.put(cols[5], 0);
            cv.put(cols[6], 0);
            cv.put(cols[7], sportStopwatch.id);
            cv.put(cols[8], 0);
            cv.put(cols[9], sportStopwatch.databaseName);
            // The delete key includes SportType 0, so it removes an earlier stopwatch entry for
            // this id and database without touching a power entry that shares the same id.
            String whereClause = cols[7] + " = ? AND " + cols[8] + " = ? AND " + cols[9] + " = ?";
            String[] whereArgs = new String[] { Integer.toString(sportStopwatch.id), Integer.toString(0), sportStopwatch.databaseName};
            // проверим на наличие дубликатов
            database.delete(getTableName(), whereClause, whereArgs);
            // добавляем
            database.insert(getTableName(), null, cv);
        }
        else if (sport instanceof SportPower) {
            SportPower sportPower = (SportPower)sport;
            ContentValues cv = new ContentValues();
            cv.put(cols[1], currentDate);
            cv.put(cols[2], sportPower.getName());
            cv.put(cols[3], 0);
            cv.put(cols[4], sportPower.getEfficiency());
            cv.put(cols[5], sportPower.getLength());
            cv.put(cols[6], sportPower.getUserPercent());
            cv.put(cols[7], sportPower.id);
            // The literal 1 here must match the 1 in whereArgs below. Otherwise the duplicate
            // check would miss this row on the next insert.
            cv.put(cols[8], 1);
            cv.put(cols[9], sportPower.databaseName);

            String whereClause = cols[7] + " = ? AND " + cols[8] + " = ? AND " + cols[9] + " = ?";
            String[] whereArgs = new String[] { Integer.toString(sportPower.id), Integer.toString(1), sportPower.databaseName};
            // проверим на наличие дубликатов удалением
            database.delete(getTableName(), whereClause, whereArgs);
            // добавляем
            database.insert(getTableName(), null, cv);
        }
    }

    /**
     * Matches rows on the same three values used by insert and rewrites every value column except
     * Date, so the entry keeps its original date. A Sport of any other class is ignored.
     */
    public void updateLastSport(Sport sport) {
        String[] cols = getTableColumns();

        if (sport instanceof SportStopwatch) {
            SportStopwatch sportStopwatch = (SportStopwatch)sport;
            ContentValues cv = new ContentValues();
            cv.put(cols[2], sportStopwatch.getName());
            cv.put(cols[3], sportStopwatch.getCalorie());
            cv.put(cols[4], 0);
            cv.put(cols[5], 0);
            cv.put(cols[6], 0);
            cv.put(cols[7], sportStopwatch.id);
            cv.put(cols[8], 0);
            cv.put(cols[9], sportStopwatch.databaseName);

            String whereClause = cols[7] + " = ? AND " + cols[8] + " = ? AND " + cols[9] + " = ?";
            String[] whereArgs = new String[] { Integer.toString(sportStopwatch.id), Integer.toString(0), sportStopwatch.databaseName};
            database.update(getTableName(), cv, whereClause, whereArgs);
        }
        else if (sport instanceof SportPower) {
            SportPower sportPower = (SportPower)sport;
            ContentValues cv = new ContentValues();
            cv.put(cols[2], sportPower.getName());
            cv.put(cols[3], 0);
            cv.put(cols[4], sportPower.getEfficiency());
            cv.put(cols[5], sportPower.getLength());
            cv.put(cols[6], sportPower.getUserPercent());
            cv.put(cols[7], sportPower.id);
            cv.put(cols[8], 1);
            cv.put(cols[9], sportPower.databaseName);

            String whereClause = cols[7] + " = ? AND " + cols[8] + " = ? AND " + cols[9] + " = ?";
            String[] whereArgs = new String[] { Integer.toString(sportPower.id), Integer.toString(1), sportPower.databaseName};
            database.update(getTableName(), cv, whereClause, whereArgs);
        }
    }

    /**
     * Deletes every row of this kind with the same SportId and DatabaseName, whatever its date. An
     * entry of the other kind with the same id stays.
     */
    public void deleteLastSport(Sport sport)
    {
        String[] cols = getTableColumns();
        if (sport instanceof SportStopwatch) {
            SportStopwatch sportStopwatch = (SportStopwatch)sport;
            String whereClause = cols[7] + " = ? AND " + cols[8] + " = ? AND " + cols[9] + " = ?";
            String[] whereArgs = new String[] { Integer.toString(sportStopwatch.id), Integer.toString(0), sportStopwatch.databaseName};
            // удаляем
            database.delete(getTableName(), whereClause, whereArgs);
        } else if (sport instanceof SportPower) {
            SportPower sportPower = (SportPower)sport;
            String whereClause = cols[7] + " = ? AND " + cols[8] + " = ? AND " + cols[9] + " = ?";
            String[] whereArgs = new String[] { Integer.toString(sportPower.id), Integer.toString(1), sportPower.databaseName};
            // удаляем
            database.delete(getTableName(), whereClause, whereArgs);
        }
    }
}
