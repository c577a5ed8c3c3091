/*
 * Stores nutrition norms in the SQLite table Norm and maps each row to a Norm, building every Norm
 * with a PreferencesTable over the same database. Row id 1 gets special handling: getDefault reads
 * it, and delete(int) never removes it. Rows carry Document and Action columns: insert writes
 * Action 0, setActionUpdate 1 and setActionDelete 2, and getAll leaves out rows that Norm reports
 * as deleted. getCurrent takes the chosen id from preferences, and move re-keys a row to nextId
 * inside a transaction.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.objects.Norm;

import java.util.ArrayList;

public class NormTable extends BaseTable implements FirestoreManager.FirestoreLogic<Norm> {
    public static final String tableName = "Norm";
    /**
     * parse finds each column with getColumnIndex, which gives -1 for a column not selected, so
     * all nine names must stay in this list.
     */
    private static final String[] tableColumns = {
            Column.id,
            Column.name,
            Column.calorie,
            Column.protein,
            Column.fat,
            Column.uglevod,
            Column.color,
            Column.document,
            Column.action};


    public NormTable(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Works as an upsert. A new id gets a fresh row with Action 0. An existing id goes to
     * update(Norm), which writes the norm's own action instead of 0 and ignores the values built
     * above.
     */
    public void insert(Norm item) {
        ContentValues values = new ContentValues();
        values.put(Column.id, item.getId());
        values.put(Column.name, item.getName());
        values.put(Column.calorie, item.getCalorie());
        values.put(Column.protein, item.getProteinPercent());
        values.put(Column.fat, item.getFatPercent());
        values.put(Column.uglevod, item.getUglevodPercent());
        values.put(Column.color, item.getColor());
        if (item.isNotEmptyDocument()) {
            values.put(Column.document, item.getDocument());
        }
        values.put(Column.action, 0);
        if (!contain(item.getId())) {
            database.insert(tableName, null, values);
        } else {
            update(item);
        }
    }

    /**
     * Writes the action the Norm already carries, so the row's flag changes only if that field was
     * set beforehand.
     */
    public void update(Norm norm) {
        ContentValues cv = new ContentValues();
        cv.put(Column.name, norm.getName());
        cv.put(Column.calorie, norm.getCalorie());
        cv.put(Column.protein, norm.getProteinPercent());
        cv.put(Column.fat, norm.getFatPercent());
        cv.put(Column.uglevod, norm.getUglevodPercent());
        cv.put(Column.color, norm.getColor());
        // An empty document is skipped, so any stored document is kept.
        if (norm.isNotEmptyDocument()) {
            cv.put(Column.document, norm.getDocument());
        }
        cv.put(Column.action, norm.getAction());

        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(norm.getId())};
        database.update(tableName, cv, selection, selectionArgs);
    }
    /**
     * Reads row 1. When that row is absent, the Norm constructed from settings is returned.
     */
    public Norm getDefault() {
        PreferencesTable settings = new PreferencesTable(database);

        Norm norm = new Norm(settings);
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(1)};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            norm = parse(cursor);
        }
        cursor.close();
        //set default color
        if (norm.getColor() != 0) {
            norm.setDefaultColor(norm.getColor());
        }
        else {
            norm.setDefaultColor(settings.getInterfaceColor());
        }
        return norm;
    }

    /**
     * No ORDER BY is given. Rows for which isNotDeleted is false are skipped, so rows marked for
     * deletion stay in the table but not in this list.
     */
    public ArrayList<Norm> getAll() {
        ArrayList<Norm> result = new ArrayList<>();
        Cursor cursor = database.query(tableName, tableColumns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Norm norm = parse(cursor);
                if (norm.isNotDeleted()) {
                    result.add(norm);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Removes every row, including row 1, without marking any Action.
     */
    public void deleteAll() {
        database.delete(tableName, null, null);
    }
    /**
     * Builds a new PreferencesTable for each row it parses.
     */
    private Norm parse(Cursor c) {
        PreferencesTable settings = new PreferencesTable(database);
        Norm norm = new Norm(settings);
        // определяем номера столбцов по имени в выборке
        int idIndex = c.getColumnIndex(Column.id);
        int nameIndex = c.getColumnIndex(Column.name);
        int calorieIndex = c.getColumnIndex(Column.calorie);
        int proteinIndex = c.getColumnIndex(Column.protein);
        int fatIndex = c.getColumnIndex(Column.fat);
        int uglevodIndex = c.getColumnIndex(Column.uglevod);
        int colorIndex = c.getColumnIndex(Column.color);
        int documentIndex = c.getColumnIndex(Column.document);
        int actionIndex = c.getColumnIndex(Column.action);
        // получаем значения по номерам столбцов
        int id = c.getInt(idIndex);
        String name = c.getString(nameIndex);
        int calorie = c.getInt(calorieIndex);
        float proteinPercent = c.getFloat(proteinIndex);
        float fatPercent = c.getFloat(fatIndex);
        float uglevodPercent = c.getFloat(uglevodIndex);
        int color = c.getInt(colorIndex);
        String document = c.getString(documentIndex);
        // A NULL Document becomes an empty string, so a parsed Norm never holds null there.
        if (document == null) {
            document = "";
        }
        int action = c.getInt(actionIndex);

        norm.setId(id);
        norm.setName(name);
        norm.setCalorie(calorie);
        norm.setProteinPercent(proteinPercent);
        norm.setFatPercent(fatPercent);
        norm.setUglevodPercent(uglevodPercent);
        norm.setColor(color);
        norm.setDocument(document);
        norm.setAction(action);

        return norm;
    }

    /**
     * When no row has the id, the result is the Norm built from settings rather than null.
     */
    public Norm get(int id) {
        PreferencesTable settings = new PreferencesTable(database);
        Norm norm = new Norm(settings);
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(id)};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            norm = parse(cursor);
        }
        cursor.close();
        return norm;
    }

    /**
     * Looks a row up by its Document value. With several matches, only the first row the cursor
     * returns is used.
     */
    public Norm get(String documentId) {
        PreferencesTable settings = new PreferencesTable(database);
        Norm norm = new Norm(settings);
        String selection = Column.document + " = ?";
        String[] selectionArgs = new String[]{documentId};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            norm = parse(cursor);
        }
        cursor.close();
        return norm;
    }

    public boolean contain(int id) {
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(id)};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null);
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * Id 1 is never deleted. Any other id is removed outright, whatever its document or action.
     */
    public void delete(int id) {
        String deleteSelection = Column.id + " = ?";
        String[] deleteSelectionArgs = new String[]{Integer.toString(id)};
        if (id != 1) {
            database.delete(NormTable.tableName, deleteSelection, deleteSelectionArgs);
        }
    }

    /**
     * A norm with an empty document is removed at once. Otherwise the row stays with Action 2 for
     * getAction(2, limit) to find.
     */
    public void delete(Norm norm) {
        if (norm.isEmptyDocument()) {
            erase(norm);
        } else {
            setActionDelete(norm);
        }
    }

    /**
     * Skips the delete when isDefault is true for the Norm. This check uses the Norm object,
     * whereas delete(int) compares the id with 1.
     */
    public void erase(Norm norm) {
        String deleteSelection = Column.id + " = ?";
        String[] deleteSelectionArgs = new String[]{Integer.toString(norm.getId())};
        if (!norm.isDefault()) {
            database.delete(NormTable.tableName, deleteSelection, deleteSelectionArgs);
        }
    }


    /**
     * If the current id stored in preferences has no row, get returns the Norm built from
     * settings.
     */
    public Norm getCurrent() {
        PreferencesTable settings = new PreferencesTable(database);
        return get(settings.getCurrentNormId());
    }

    /**
     * Counts every row, including rows marked with Action 2, so the result can be larger than
     * getAll().size().
     */
    public int count() {
        int count = 0;
        Cursor cursor = database.query(tableName, tableColumns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }

    /**
     * Returns one more than the larger of 2 and the highest id among all rows. An empty
     * table gives 3; a highest id of 7 gives 8. Rows marked for deletion count as well.
     */
    public int nextId() {
        int next = 2;
        Cursor cursor = database.query(tableName, tableColumns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Each row is fully parsed only to read its id, which also creates a
                // PreferencesTable per row.
                Norm norm = parse(cursor);
                if (norm.getId() > next) {
                    next = norm.getId();
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return next + 1;
    }

    /**
     * nextId runs before erase, so the old id still counts. After erase, contain(next) is false
     * because next exceeds every stored id, so insert takes its insert path with Action 0. If the
     * norm is the default, erase leaves its row, and the copy under the new id is added alongside
     * it. The caller's Norm gets the new id; a throw rolls the whole transaction back.
     */
    public void move(Norm item) {
        try {
            database.beginTransaction();
            int next = nextId();
            Norm temp = item;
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
        // Both an empty string and NULL count as an empty document, since insert and update leave
        // the column NULL for empty documents.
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
     * Returns at most limit rows in no stated order. Unlike getAll, rows marked with Action 2 are
     * included.
     */
    @Override
    public ArrayList<Norm> getEmptyDocuments(int limit) {
        ArrayList<Norm> result = new ArrayList<>();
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
     * Returns at most limit rows whose Action equals the argument, in no stated order.
     */
    @Override
    public ArrayList<Norm> getAction(int action, int limit) {
        ArrayList<Norm> result = new ArrayList<>();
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
     * Unlike update(Norm), writes the document even when it is empty, and changes no other column.
     */
    @Override
    public void updateDocument(Norm instance) {
        ContentValues cv = new ContentValues();
        cv.put(Column.document, instance.getDocument());
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(instance.getId())};
        database.update(tableName, cv, selection, selectionArgs);
    }

    /**
     * Copies the instance's own action value into the row.
     */
    @Override
    public void updateAction(Norm instance) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, instance.getAction());
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(instance.getId())};
        database.update(tableName, cv, selection, selectionArgs);
    }

    /**
     * Writes 2, the value delete(Norm) uses to mark a row that still has a document.
     */
    @Override
    public void setActionDelete(Norm instance) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, 2);
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(instance.getId())};
        database.update(tableName, cv, selection, selectionArgs);
    }

    /**
     * Writes 1 whatever action the instance holds, unlike update(Norm).
     */
    @Override
    public void setActionUpdate(Norm instance) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, 1);
        String selection = Column.id + " = ?";
        String[] selectionArgs = new String[]{Integer.toString(instance.getId())};
        database.update(tableName, cv, selection, selectionArgs);
    }

    /**
     * Protein, Fat and Uglevod hold the values from the Norm's get…Percent getters, and parse
     * reads them back with getFloat.
     */
    private static class Column {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String calorie = "Calorie";
        public static final String protein = "Protein";
        public static final String fat = "Fat";
        public static final String uglevod = "Uglevod";
        public static final String color = "Color";
        public static final String document = "Document";
        public static final String action = "Action";
    }
}
