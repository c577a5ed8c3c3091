/*
 * Stores which meal names ("eatings") were used on each date along with their position, and merges
 * them into lists supplied by the caller. The two insertUsedEating overloads upsert rows keyed on
 * name plus date. The FirestoreLogic update methods address rows by _id, which parse and getId
 * supply. getEatingsList and getEatings read a date's rows in Number order and add each name not
 * already present, at its stored position when the list is long enough. The getHave* methods
 * always return false, so checks made through them report no pending work, even though
 * hasEmptyDocument and hasAction query real rows.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Meal;

import java.util.ArrayList;

public class EatingsTable extends BaseTable implements FirestoreManager.FirestoreLogic<Diary> {

    public static final String tableName = "Eatings";
    private static final String[] tableColumns = {
            Column.id,
            Column.name,
            Column.number,
            Column.date,
            Column.document,
            Column.action };

    public EatingsTable(SQLiteDatabase database) {
        super(database);
    }
    /**
     * Get list of used eatings.
     */
    public void getEatingsList(String date, ArrayList<String> list) {
        // Rows come in ascending Number order, so earlier positions are placed before later ones.
        Cursor cursor = database.query(tableName, tableColumns, Column.date + " = ?", new String[] {date}, null, null, Column.number);
        if(cursor.moveToFirst()) {
            for(int i = 0; i < cursor.getCount(); i++) {
                String eating = cursor.getString(cursor.getColumnIndex(Column.name));
                int index = cursor.getInt(cursor.getColumnIndex(Column.number));
                boolean have = false;
                // Linear duplicate check; a name already in the list, from the caller or an
                // earlier row, is skipped.
                for(int k = 0; k < list.size(); k++) {
                    if(eating.equals(list.get(k))) {
                        have = true;
                    }
                }
                if(!have) {
                    // Inserts at the stored position when it falls inside the list, else appends;
                    // e.g. ["A","B","C"] with "X" at 1 gives ["A","X","B","C"], while "X" at 5 is
                    // appended.
                    if(list.size() > index) list.add(index, eating);
                    else list.add(eating);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    public void getEatings(String date, ArrayList<Meal> eatings) {
        Cursor cursor = database.query(tableName, tableColumns, Column.date + " = ?", new String[] {date}, null, null, Column.number);
        if(cursor.moveToFirst()) {
            for(int i = 0; i < cursor.getCount(); i++) {
                String eating = cursor.getString(cursor.getColumnIndex(Column.name));
                int index = cursor.getInt(cursor.getColumnIndex(Column.number));
                boolean have = false;
                for(int k = 0; k < eatings.size(); k++) {
                    // Duplicates are detected by diary name, so an existing Meal with that name
                    // blocks the row.
                    if(eating.equals(eatings.get(k).getDiaryName())) {
                        have = true;
                    }
                }
                if(!have) {
                    Meal eatingInfo = new Meal();
                    eatingInfo.setDiaryName(eating);
                    // Same placement rule as getEatingsList, applied to new Meal objects.
                    if(eatings.size() > index) eatings.add(index, eatingInfo);
                    else eatings.add(eatingInfo);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Insert or update information about used eating.
     * @param diary - information about eating
     */
    public void insertUsedEating(Diary diary, int number) {
        // Upsert keyed on name and date; the document is written only when non-empty, so an
        // existing one is kept, while Action is copied from the diary.
        ContentValues cv = new ContentValues();
        cv.put(Column.name, diary.getEating());
        cv.put(Column.number, number);
        cv.put(Column.date, diary.getDate());
        if(diary.isNotEmptyDocument()) {
            cv.put(Column.document, diary.getDocument());
        }
        cv.put(Column.action, diary.getAction());
        long updated = database.update(tableName, cv, Column.name + " = ? AND " + Column.date + " = ?", new String[] { diary.getEating(), diary.getDate() });
        if (updated == 0) database.insert(tableName, null, cv);
    }

    /**
     * Insert or update information about used eating.
     * @param eating - eating description
     * @param number - number of eating
     * @param date - date when used
     */
    public void insertUsedEating(String eating, int number, String date) {
        // Unlike the Diary overload, no document is written, so an updated row keeps its document
        // and an inserted one starts with none.
        ContentValues cv = new ContentValues();
        cv.put(Column.name, eating);
        cv.put(Column.number, number);
        cv.put(Column.date, date);
        // 1 marks a pending update
        cv.put(Column.action, 1);
        long updated = database.update(tableName, cv, Column.name + " = ? AND " + Column.date + " = ?", new String[] { eating, date });
        if (updated == 0) database.insert(tableName, null, cv);
    }

    /**
     * Update index of eating.
     * @param eating - eating description
     * @param number - order position
     */
    public void updadeEatingIndex(String eating, int number) {
        ContentValues cv = new ContentValues();
        cv.put(Column.name, eating);
        cv.put(Column.number, number);
        // Matches on name alone, so the position changes on every date that name was used.
        database.update(tableName, cv, Column.name + " = ?", new String[] {eating});
    }

    /**
     * Delete eating by name.
     */
    public void deleteEating(String eating) {
        // Removes the name from every date at once.
        database.delete(tableName, Column.name + " = ?", new String[] {eating});
    }

    public ArrayList<Diary> getAll() {
        ArrayList<Diary> eatings = new ArrayList<>();
        // Ordered by the date text, which sorts chronologically only for zero-padded year-first
        // dates.
        Cursor cursor = database.query(tableName, tableColumns, null, null, null, null, Column.date);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                eatings.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return eatings;
    }

    public void updateName(String oldName, String newName) {
        ContentValues cv = new ContentValues();
        cv.put(Column.name, newName);
        // Renames on every date; rows already holding newName are left as they are, so both sets
        // then share the name.
        database.update(tableName, cv, Column.name + " = ?", new String[] { oldName });
    }

    /**
     * Rebuilds a Diary from the current row; the position is carried in the Diary weight field.
     */
    private Diary parse(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex(Column.id));
        String name = cursor.getString(cursor.getColumnIndex(Column.name));
        int number = cursor.getInt(cursor.getColumnIndex(Column.number));
        String date = cursor.getString(cursor.getColumnIndex(Column.date));
        String document = cursor.getString(cursor.getColumnIndex(Column.document));
        if(document == null) document = "";
        int action = cursor.getInt(cursor.getColumnIndex(Column.action));
        Diary diary = new Diary();
        diary.setId(id);
        diary.setEating(name);
        diary.setDate(date);
        diary.setWeight(number);
        diary.setDocument(document);
        diary.setAction(action);
        return diary;
    }

    @Override
    public boolean getHaveCreations() {
        // Always false, whatever the table holds.
        return false;
    }

    @Override
    public boolean getHaveUpdates() {
        return false;
    }

    @Override
    public boolean getHaveDeletes() {
        return false;
    }

    @Override
    public boolean hasEmptyDocument() {
        boolean emptyDocuments = false;
        // Matches "" and NULL because the insert methods may leave the column unset; LIMIT 1 makes
        // it an existence check.
        Cursor cursor = database.query(tableName, tableColumns,
                Column.document + " = ? OR " + Column.document + " is null ",
                new String[]{""}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            emptyDocuments = true;
        }
        cursor.close();
        return emptyDocuments;
    }

    @Override
    public boolean hasAction(int action) {
        boolean haveActions = false;
        Cursor cursor = database.query(tableName, tableColumns,
                Column.action + " = ?",
                new String[]{Integer.toString(action)}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            haveActions = true;
        }
        cursor.close();
        return haveActions;
    }

    @Override
    public ArrayList<Diary> getEmptyDocuments(int maxCount) {
        ArrayList<Diary> eatings = new ArrayList<>();

        // maxCount is the LIMIT and there is no ORDER BY, so which rows form the batch is left to
        // SQLite.
        Cursor cursor = database.query(tableName, tableColumns,
                Column.document + " = ? OR " + Column.document + " is null ", new String[]{""}, null, null, null, Integer.toString(maxCount));
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                eatings.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return eatings;
    }

    @Override
    public ArrayList<Diary> getAction(int action, int maxCount) {
        ArrayList<Diary> eatings = new ArrayList<>();

        Cursor cursor = database.query(tableName, tableColumns,
                Column.action + " = ?",
                new String[] { Integer.toString(action) }, null, null, null, Integer.toString(maxCount));
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                eatings.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return eatings;
    }

    /**
     * Returns the _id of the first row holding this document, or 0 when the document is empty or
     * no row matches.
     */
    public int getId(String document) {
        int id = 0;
        if(!document.isEmpty()) {
            Cursor cursor = database.query(tableName, tableColumns, Column.document + " = ?",
                    new String[]{document}, null, null, null);
            if (cursor.moveToFirst()) {
                id = parse(cursor).getId();
            }
            cursor.close();
        }
        return id;
    }

    @Override
    public void updateDocument(Diary diary) {
        ContentValues cv = new ContentValues();
        cv.put(Column.document, diary.getDocument());
        // Keyed by _id, so the Diary must carry the row id obtained from parse or getId.
        database.update(tableName, cv, Column.id + " = ?", new String[] { Integer.toString(diary.getId()) });
    }

    @Override
    public void updateAction(Diary diary) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, diary.getAction());
        database.update(tableName, cv, Column.id + " = ?", new String[] { Integer.toString(diary.getId()) });
    }

    @Override
    public void setActionDelete(Diary diary) {
        ContentValues cv = new ContentValues();
        // 2 marks a pending delete
        cv.put(Column.action, 2);
        database.update(tableName, cv, Column.id + " = ?", new String[] { Integer.toString(diary.getId()) });
    }

    @Override
    public void setActionUpdate(Diary diary) {
        ContentValues cv = new ContentValues();
        // 1 marks a pending update
        cv.put(Column.action, 1);
        database.update(tableName, cv, Column.id + " = ?", new String[] { Integer.toString(diary.getId()) });
    }

    private static class Column {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String number = "Number";
        public static final String date = "Date";
        static final String document = "Document";
        static final String action = "Action";
    }

}
