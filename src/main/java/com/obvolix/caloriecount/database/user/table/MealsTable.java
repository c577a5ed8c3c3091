/*
 * Reads and writes meal rows in the SQLite table Meals. Each cursor row becomes a Meal through
 * parse, and each Meal becomes ContentValues for insert and update. Every row also carries a
 * Document value and an Action flag: insert writes 0, update(Meal) and setActionUpdate write 1,
 * and setActionDelete writes 2. delete removes a row outright only when its document is empty. The
 * FirestoreLogic overrides select rows by empty document or by action, up to a row limit, and
 * write those two columns back one row at a time; new ids come from nextIndex, which move also
 * uses to re-key a row inside a transaction.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.objects.Meal;

import java.util.ArrayList;

public class MealsTable extends BaseTable implements FirestoreManager.FirestoreLogic<Meal> {
    public static final String tableName = "Meals";
    /**
     * Every query selects these nine columns. parse looks each one up with getColumnIndexOrThrow,
     * so a column dropped from this list makes parsing throw.
     */
    private static final String[] tableColumns = {
            Column.id,
            Column.name,
            Column.alias,
            Column.locale,
            Column.position,
            Column.document,
            Column.action,
            Column.startTime,
            Column.endTime
    };


    public MealsTable(SQLiteDatabase database) {
        super(database);
    }

    public ArrayList<Meal> getAll() {
        ArrayList<Meal> result = new ArrayList<>();
        // Rows come back in ascending Position order, and getUserItems and getInnerItems keep that
        // order.
        Cursor cursor = database.query(tableName, tableColumns, null, null, null, null, Column.position);
        // moveToFirst is false on an empty table, so the result is then an empty list rather than
        // null.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                result.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }
    /**
     * Writes only the Locale column, matched by id, and leaves Action alone, unlike update(Meal).
     * An id with no row changes nothing.
     */
    public void changeLocaleNames(ArrayList<Meal> meals) {
        for (Meal meal : meals) {
            String selection = MealsTable.Column.id + " = ?";
            String[] selectionArgs = new String[]{Integer.toString(meal.getId())};
            ContentValues cv = new ContentValues();
            cv.put(MealsTable.Column.locale, meal.getLocaleName());
            database.update(MealsTable.tableName, cv, selection, selectionArgs);
        }
    }

    /**
     * Builds the built-in meals from three resource arrays read in parallel by index, without
     * touching the database. The loop runs over the Eatings array, so mealNames and mealIds need
     * at least as many entries. Each meal's position is its index; the third entry, for example,
     * gets position 2.
     */
    public static ArrayList<Meal> generateInner(Context context) {
        ArrayList<Meal> result = new ArrayList<>();
        String[] names = context.getResources().getStringArray(R.array.mealNames);
        int[] ids = context.getResources().getIntArray(R.array.mealIds);
        String[] locales = context.getResources().getStringArray(R.array.Eatings);
        for (int i = 0; i < locales.length; i++) {
            Meal meal = new Meal();
            meal.setId(ids[i]);
            meal.setName(names[i]);
            meal.setLocaleName(locales[i]);
            meal.setPosition(i);
            result.add(meal);
        }
        return result;
    }

    /**
     * Writes only meals that isNotEquals reports as different from their stored copy. When no row
     * has the id, get returns a blank Meal and update(Meal) then matches no row, so meals are
     * never inserted here.
     */
    public void update(ArrayList<Meal> items) {
        for (Meal meal : items) {
            if (meal.isNotEquals(get(meal.getId()))) {
                update(meal);
            }
        }
    }

    /**
     * When no row matches, the result is a freshly constructed Meal rather than null.
     */
    public Meal get(int id) {
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(id)};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null);
        Meal result = new Meal();
        if (cursor.moveToFirst()) {
            result = parse(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Rewrites the row with the meal's id and sets Action to 1. Locale is not part of these
     * values, so it keeps its stored value.
     */
    public void update(Meal meal) {
        ContentValues cv = new ContentValues();
        cv.put(Column.name, meal.getName());
        cv.put(Column.alias, meal.getAliasName());
        cv.put(Column.position, meal.getPosition());
        // An empty document is not written, which keeps any document value already stored.
        if (meal.isNotEmptyDocument()) {
            cv.put(Column.document, meal.getDocument());
        }
        cv.put(Column.action, 1);
        // A negative time is skipped and the stored value stays, so -1 keeps the old StartTime; 0
        // and above are written.
        if (meal.getStartTime() >= 0) {
            cv.put(Column.startTime, meal.getStartTime());
        }
        if (meal.getEndTime() >= 0) {
            cv.put(Column.endTime, meal.getEndTime());
        }

        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(meal.getId())};
        database.update(tableName, cv, selection, selectionArgs);
    }

    /**
     * A meal with an empty document is removed at once. Otherwise the row stays with Action 2,
     * where getAction(2, limit) and hasAction(2) find it.
     */
    public void delete(Meal meal) {
        if (meal.isEmptyDocument()) {
            erase(meal);
        } else {
            setActionDelete(meal);
        }
    }

    public void erase(Meal meal) {
        String whereClause = Column.id + " = ?";
        String[] whereArgs = new String[]{Integer.toString(meal.getId())};
        database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * New rows start with Action 0. Locale is written only when non-empty and stays NULL
     * otherwise, which parse reads back as an empty string. Negative times leave their columns
     * unset, as in update(Meal).
     */
    public void insert(Meal meal) {
        ContentValues values = new ContentValues();
        values.put(Column.id, meal.getId());
        values.put(Column.name, meal.getName());
        values.put(Column.alias, meal.getAliasName());
        if (!meal.getLocaleName().isEmpty()) {
            values.put(Column.locale, meal.getLocaleName());
        }
        values.put(Column.position, meal.getPosition());
        if (meal.isNotEmptyDocument()) {
            values.put(Column.document, meal.getDocument());
        }
        values.put(Column.action, 0);
        if (meal.getStartTime() >= 0) {
            values.put(Column.startTime, meal.getStartTime());
        }
        if (meal.getEndTime() >= 0) {
            values.put(Column.endTime, meal.getEndTime());
        }
        database.insert(tableName, null, values);
    }

    /**
     * True when at least one row has the id; the row's Action is not checked.
     */
    public boolean contain(int id) {
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(id)};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null);
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    public ArrayList<Meal> getUserItems() {
        ArrayList<Meal> result = new ArrayList<>();
        for (Meal meal : getAll()) {
            if (!meal.isInner()) {
                result.add(meal);
            }
        }
        return result;
    }

    public ArrayList<Meal> getInnerItems() {
        ArrayList<Meal> result = new ArrayList<>();
        for (Meal meal : getAll()) {
            if (meal.isInner()) {
                result.add(meal);
            }
        }
        return result;
    }

    /**
     * Returns one more than the larger of 10 and the highest stored id, including rows marked with
     * Action 2. An empty table gives 11; ids 3 and 15 give 16.
     */
    public int nextIndex() {
        int next = 10;
        for (Meal meal : getAll()) {
            if (meal.getId() > next) {
                next = meal.getId();
            }
        }
        return next + 1;
    }

    /**
     * NULL Locale and Document become empty strings, so a parsed Meal never holds null for either.
     * A column missing from the cursor makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private Meal parse(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
        String alias = cursor.getString(cursor.getColumnIndexOrThrow(Column.alias));
        String locale = cursor.getString(cursor.getColumnIndexOrThrow(Column.locale));
        if (locale == null) {
            locale = "";
        }
        int position = cursor.getInt(cursor.getColumnIndexOrThrow(Column.position));
        String document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document));
        if (document == null) {
            document = "";
        }
        int action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action));
        int startTime = cursor.getInt(cursor.getColumnIndexOrThrow(Column.startTime));
        int endTime = cursor.getInt(cursor.getColumnIndexOrThrow(Column.endTime));
        Meal meal = new Meal();
        meal.setId(id);
        meal.setName(name);
        meal.setAliasName(alias);
        meal.setLocaleName(locale);
        meal.setPosition(position);
        meal.setDocument(document);
        meal.setAction(action);
        meal.setStartTime(startTime);
        meal.setEndTime(endTime);
        return meal;
    }

    /**
     * Gives the meal a new id. nextIndex runs before the old row is erased, so the old id is still
     * counted. The meal is then reinserted under the new id with Action 0. temp is the same object
     * as meal, so the caller's Meal ends up with the new id. If any step throws, endTransaction
     * runs without setTransactionSuccessful and the erase is rolled back.
     */
    public void move(Meal meal) {
        try {
            database.beginTransaction();
            int next = nextIndex();
            Meal temp = meal;
            erase(temp);
            temp.setId(next);
            insert(temp);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public boolean hasEmptyDocument() {
        // Matches both an empty string and NULL, because insert and update leave the column NULL
        // when the document is empty.
        String selection = Column.document + " = ? OR " + Column.document + " is null ";
        String[] selectionArgs = new String[]{""};
        int limit = 1;
        String sLimit = Integer.toString(limit);
        // Only existence matters here, so a limit of 1 is enough.
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, sLimit);
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    @Override
    public boolean hasAction(int action) {
        String selection = Column.action + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(action)};
        int limit = 1;
        String sLimit = Integer.toString(limit);
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, sLimit);
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * All three getHave methods return false whatever the table holds.
     */
    @Override
    public boolean getHaveUpdates() {
        return false;
    }

    @Override
    public boolean getHaveCreations() {
        return false;
    }

    @Override
    public boolean getHaveDeletes() {
        return false;
    }

    /**
     * Returns at most limit rows, in no stated order since the query has no ORDER BY. An empty and
     * a NULL document both qualify.
     */
    @Override
    public ArrayList<Meal> getEmptyDocuments(int limit) {
        ArrayList<Meal> result = new ArrayList<>();
        String selection = Column.document + " = ? OR " + Column.document + " is null ";
        String[] selectionArgs = new String[]{""};
        String sLimit = Integer.toString(limit);
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, sLimit);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                result.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;

    }

    /**
     * Returns at most limit rows whose Action equals the argument, for example 2 for rows passed
     * to setActionDelete.
     */
    @Override
    public ArrayList<Meal> getAction(int action, int limit) {
        ArrayList<Meal> result = new ArrayList<>();
        String selection = Column.action + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(action)};
        String sLimit = Integer.toString(limit);
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, sLimit);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                result.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Unlike update(Meal), writes the document even when it is empty, and changes no other column.
     */
    @Override
    public void updateDocument(Meal meal) {
        ContentValues cv = new ContentValues();
        cv.put(Column.document, meal.getDocument());
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(meal.getId())};
        database.update(tableName, cv, selection, selectionArgs);
    }

    /**
     * Copies the Meal's own action value into the row, so the caller decides the flag.
     */
    @Override
    public void updateAction(Meal meal) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, meal.getAction());
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(meal.getId())};
        database.update(tableName, cv, selection, selectionArgs);
    }

    /**
     * Writes 2, the value delete uses to mark a row that still has a document.
     */
    @Override
    public void setActionDelete(Meal meal) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, 2);
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(meal.getId())};
        database.update(tableName, cv, selection, selectionArgs);
    }

    /**
     * Writes 1, the same value update(Meal) sets.
     */
    @Override
    public void setActionUpdate(Meal meal) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, 1);
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(meal.getId())};
        database.update(tableName, cv, selection, selectionArgs);
    }

    /**
     * Column names shared by every query. _id is the key that each single-row read, update and
     * delete matches on.
     */
    private static class Column {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String alias = "Alias";
        public static final String locale = "Locale";
        public static final String position = "Position";
        public static final String document = "Document";
        public static final String action = "Action";
        public static final String startTime = "StartTime";
        public static final String endTime = "EndTime";
    }

}
