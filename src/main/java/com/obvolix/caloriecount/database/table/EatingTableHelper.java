/*
 * Stores named eatings per date in the "Eatings" table, with the "Number" column holding each
 * eating's position. getEatingsList merges one date's names into a list owned by the caller,
 * placing each name at its stored position when the list is long enough. Both insertUsedEating
 * overloads upsert the row keyed by name and date: they update first and insert only when no row
 * matched. updadeEatingIndex and deleteEating act on every row with the given name across all
 * dates, and getAllEatings returns every row as Diary objects sorted by date.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Diary;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class EatingTableHelper {

    private SQLiteDatabase database;
    private DecimalFormat dec6;
    private final String tableName = "Eatings";
    public String getTableName(){return tableName;}
    /**
     * Every method reaches a column by its position in this array (1 Name, 2 Number, 3 Date), so
     * reordering it changes which column each call reads or writes.
     */
    private final String[] tableColumns = {"_id", "Name", "Number", "Date"};
    public String[] getTableColumns(){return tableColumns;}

    public EatingTableHelper(SQLiteDatabase database){
        this.database = database;
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        this.dec6 = new DecimalFormat("0.000000",decSymbol);
    }

    /**
     * eatingsList may already hold entries, and the method only adds names to it; nothing is
     * returned.
     */
    public void getEatingsList(String date, ArrayList<String> eatingsList) {
        String selection = "Date = ?";
        String[] selectionArgs = new String[]{date};
        // The last argument orders by the Number column, so lower stored positions are placed in
        // the list first.
        Cursor cursor = this.database.query(this.getTableName(), this.getTableColumns(), selection, selectionArgs,
                null, null, this.getTableColumns()[2]);
        if (cursor.moveToFirst()) {
            String[] columnName = this.getTableColumns();
            for (int i = 0; i < cursor.getCount(); i++) {
                String name = cursor.getString(cursor.getColumnIndex(columnName[1]));
                int index = cursor.getInt(cursor.getColumnIndex(columnName[2]));
                // Names already in the list, whether from the caller or from an earlier row, are
                // skipped, so each name appears once.
                boolean isHaveEating = false;
                for (int j = 0; j < eatingsList.size(); j++) {
                    if (name.equals(eatingsList.get(j))) {
                        isHaveEating = true;
                    }
                }
                if (!isHaveEating) {
                    // A name is inserted at its stored position only while that position lies
                    // inside the list; otherwise it is appended. For example, with ["A","B"] a row
                    // with Number 1 gives ["A","X","B"], while a row with Number 5 gives
                    // ["A","B","X"].
                    if (eatingsList.size() > index) {
                        eatingsList.add(index, name);
                    } else {
                        eatingsList.add(name);
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * The update rewrites Number and sets Name and Date to the values they already match. When it
     * reports zero rows changed, a new row is inserted, so this path adds at most one row per name
     * and date pair.
     */
    public void insertUsedEating(Diary diaryLine, int index) {
        ContentValues cv = new ContentValues();
        cv.put(this.getTableColumns()[1], diaryLine.getEating());
        cv.put(this.getTableColumns()[2], index);
        cv.put(this.getTableColumns()[3], diaryLine.getDate());
        String whereClause = this.getTableColumns()[1] + " = ? AND " + this.getTableColumns()[3] + " = ?";
        String[] whereArgs = new String[]{diaryLine.getEating(), diaryLine.getDate()};
        int i = this.database.update(this.getTableName(), cv, whereClause, whereArgs);
        if (i == 0) {
            this.database.insert(this.getTableName(), null, cv);
        }
    }

    /**
     * Performs the same update-then-insert on raw values instead of a Diary line.
     */
    public void insertUsedEating(String eatingID, int index, String date) {
        ContentValues cv = new ContentValues();
        cv.put(this.getTableColumns()[1], eatingID);
        cv.put(this.getTableColumns()[2], index);
        cv.put(this.getTableColumns()[3], date);
        String whereClause = this.getTableColumns()[1] + " = ? AND " + this.getTableColumns()[3] + " = ?";
        String[] whereArgs = new String[]{eatingID, date};
        int i = this.database.update(this.getTableName(), cv, whereClause, whereArgs);
        if (i == 0) {
            this.database.insert(this.getTableName(), null, cv);
        }
    }

    /**
     * Sets Number on every row with this name, whatever its date.
     */
    public void updadeEatingIndex(String eatingName, int index) {
        ContentValues cv = new ContentValues();
        cv.put(this.getTableColumns()[1], eatingName);
        cv.put(this.getTableColumns()[2], index);
        String whereClause = this.getTableColumns()[1] + " = ?";
        String[] whereArgs = new String[]{eatingName};
        this.database.update(this.getTableName(), cv, whereClause, whereArgs);
    }

    /**
     * Removes the name from every date, not just one.
     */
    public void deleteEating(String eatingName) {
        String whereClause = this.getTableColumns()[1] + " = ?";
        String[] whereArgs = new String[]{eatingName};
        this.database.delete(this.getTableName(), whereClause, whereArgs);
    }

    /**
     * Rows are sorted by the Date text, and each row's stored Number is carried in the Diary
     * weight field.
     */
    public ArrayList<Diary> getAllEatings() {
        ArrayList<Diary> eatingsList = new ArrayList<>();
        Cursor cursor = this.database.query(this.getTableName(), this.getTableColumns(), null, null,
                null, null, this.getTableColumns()[3]);
        if (cursor.moveToFirst()) {
            String[] columnName = this.getTableColumns();
            for (int i = 0; i < cursor.getCount(); i++) {
                String name = cursor.getString(cursor.getColumnIndex(columnName[1]));
                int index = cursor.getInt(cursor.getColumnIndex(columnName[2]));
                String date = cursor.getString(cursor.getColumnIndex(columnName[3]));
                Diary diaryLine = new Diary();
                diaryLine.setEating(name);
                diaryLine.setDate(date);
                diaryLine.setWeight(index);
                eatingsList.add(diaryLine);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return eatingsList;
    }
}
