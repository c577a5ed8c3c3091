/*
 * Keeps Google Fit activity rows (date, constant, start and end time, calories, steps) in a local
 * SQLite table and implements the FirestoreLogic contract that a sync layer queries. Each row
 * carries a document string and an action code. A row with no document counts as a pending
 * creation, and setActionUpdate and setActionDelete write actions 1 and 2. The user-facing reads
 * (getAll, getBy, getBefore) drop rows for which isNotDeleted is false, while the sync reads
 * (getEmptyDocuments, getAction) return every match. delete removes rows that have no document and
 * only marks the others with action 2; every read builds its objects through parse.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.firestore.FirestoreManager.Action;
import com.obvolix.caloriecount.objects.GoogleFitActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class GoogleFitTable extends BaseTable implements FirestoreManager.FirestoreLogic<GoogleFitActivity> {

    public static final String tableName = "GoogleFit";
    /**
     * Column list for every query; parse looks columns up by name, so order does not matter, but
     * every column parse reads must be listed here.
     */
    private static final String[] tableColumns = {
            GoogleFitColumn.id,
            GoogleFitColumn.date,
            GoogleFitColumn.constant,
            GoogleFitColumn.startTime,
            GoogleFitColumn.endTime,
            GoogleFitColumn.calorie,
            GoogleFitColumn.steps,
            GoogleFitColumn.document,
            GoogleFitColumn.action
    };

    public GoogleFitTable(SQLiteDatabase database) {
        super(database);
    }

    public ArrayList<GoogleFitActivity> getAll() {
        ArrayList<GoogleFitActivity> list = new ArrayList<>();
        GoogleFitActivity item;
        // With no selection, every row is read; the loop steps getCount times from the first row
        // and skips any row for which isNotDeleted is false.
        Cursor cursor = getDatabase().query(tableName, tableColumns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int y = 0; y < cursor.getCount(); y++) {
                item = parse(cursor);
                if (item.isNotDeleted())
                    list.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Narrows getBy(date) to items whose isValid is true, so rows that fail isNotDeleted are
     * already gone before that test runs.
     */
    public ArrayList<GoogleFitActivity> getValids(String date) {
        ArrayList<GoogleFitActivity> list = new ArrayList<>();
        ArrayList<GoogleFitActivity> allList = getBy(date);
        for (GoogleFitActivity item : allList) {
            if (item.isValid()) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Matches the date column exactly as text, so the value must be written the same way it was
     * stored; an unknown date returns an empty list.
     */
    public ArrayList<GoogleFitActivity> getBy(String value) {
        ArrayList<GoogleFitActivity> list = new ArrayList<>();
        GoogleFitActivity item;
        String selection = GoogleFitColumn.date + " = ?";
        String[] selectArgs = {value};
        Cursor cursor = getDatabase().query(tableName, tableColumns, selection, selectArgs, null, null, null);
        if (cursor.moveToFirst()) {
            for (int y = 0; y < cursor.getCount(); y++) {
                item = parse(cursor);
                if (item.isNotDeleted())
                    list.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * When no row has this id, the freshly constructed activity is returned rather than null; rows
     * marked deleted come back too, because parse does no filtering.
     */
    public GoogleFitActivity get(int id) {
        GoogleFitActivity item = new GoogleFitActivity();
        String selection = GoogleFitColumn.id + " = ?";
        String[] selectArgs = {String.valueOf(id)};
        Cursor cursor = getDatabase().query(tableName, tableColumns, selection, selectArgs, null, null, null);
        if (cursor.moveToFirst())
            item = parse(cursor);

        cursor.close();
        return item;
    }

    private GoogleFitActivity parse(Cursor cursor) {
        GoogleFitActivity item = new GoogleFitActivity();

        int googleFitId = cursor.getInt(cursor.getColumnIndexOrThrow(GoogleFitColumn.id));
        String date = cursor.getString(cursor.getColumnIndexOrThrow(GoogleFitColumn.date));
        String constant = cursor.getString(cursor.getColumnIndexOrThrow(GoogleFitColumn.constant));
        long startTime = cursor.getLong(cursor.getColumnIndexOrThrow(GoogleFitColumn.startTime));
        long endTime = cursor.getLong(cursor.getColumnIndexOrThrow(GoogleFitColumn.endTime));
        float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(GoogleFitColumn.calorie));
        int steps = cursor.getInt(cursor.getColumnIndexOrThrow(GoogleFitColumn.steps));
        String document = cursor.getString(cursor.getColumnIndexOrThrow(GoogleFitColumn.document));
        // A null document becomes "", so callers see a missing document and an empty one the same
        // way.
        if (document == null) document = "";
        int action = cursor.getInt(cursor.getColumnIndexOrThrow(GoogleFitColumn.action));

        item.setId(googleFitId);
        item.setDate(date);
        item.setConstant(constant);
        item.setStartTime(startTime);
        item.setEndTime(endTime);
        item.setCalorie(calorie);
        item.setSteps(steps);
        item.setDocument(document);
        item.setAction(action);

        return item;
    }

    /**
     * The id is not written, so SQLite assigns a new _id and the caller's item keeps whatever id
     * it had.
     */
    public void insert(GoogleFitActivity item) {
        ContentValues cv = new ContentValues();
        cv.put(GoogleFitColumn.date, item.getDate());
        cv.put(GoogleFitColumn.constant, item.getConstant());
        cv.put(GoogleFitColumn.startTime, item.getStartTime());
        cv.put(GoogleFitColumn.endTime, item.getEndTime());
        cv.put(GoogleFitColumn.calorie, item.getCalorie());
        cv.put(GoogleFitColumn.steps, item.getSteps());
        cv.put(GoogleFitColumn.document, item.getDocument());
        cv.put(GoogleFitColumn.action, item.getAction());

        getDatabase().insert(tableName, null, cv);

    }

    public void update(GoogleFitActivity item) {
        ContentValues cv = new ContentValues();
        cv.put(GoogleFitColumn.date, item.getDate());
        cv.put(GoogleFitColumn.constant, item.getConstant());
        cv.put(GoogleFitColumn.startTime, item.getStartTime());
        cv.put(GoogleFitColumn.endTime, item.getEndTime());
        cv.put(GoogleFitColumn.calorie, item.getCalorie());
        cv.put(GoogleFitColumn.steps, item.getSteps());
        // An empty document is left out, so an update from an item without one never wipes a
        // document already stored for the row.
        if (item.isNotEmptyDocument()) {
            cv.put(GoogleFitColumn.document, item.getDocument());
        }
        cv.put(GoogleFitColumn.action, item.getAction());

        // Rows are matched by _id, so the item must have been read from this table; an unknown id
        // updates nothing.
        String selection = GoogleFitColumn.id + " = ?";
        String[] selectArgs = {Integer.toString(item.getId())};
        getDatabase().update(tableName, cv, selection, selectArgs);
    }

    /**
     * Applies delete(item) to each live row of that date, so rows with a document are only marked
     * while the rest are removed.
     */
    public void delete(String value) {
        ArrayList<GoogleFitActivity> list = getBy(value);
        for (GoogleFitActivity item : list) {
            delete(item);
        }
    }

    public void delete(GoogleFitActivity item) {
        // A row without a document is removed outright; otherwise only its action is set to 2,
        // which leaves the row in place for getAction to return.
        if (item.isEmptyDocument()) {
            erase(item);
        } else {
            setActionDelete(item);
        }
    }

    /**
     * Removes the row by _id, without the action marking that delete uses.
     */
    public void erase(GoogleFitActivity item) {
        String selection = GoogleFitColumn.id + " = ?";
        String[] selectArgs = {Integer.toString(item.getId())};
        getDatabase().delete(tableName, selection, selectArgs);
    }

    /**
     * Removes every row of the date regardless of document or action, unlike delete(String), which
     * only touches live rows.
     */
    public void erase(String value) {
        String selection = GoogleFitColumn.date + " = ?";
        String[] selectArgs = {value};
        getDatabase().delete(tableName, selection, selectArgs);
    }

    public ArrayList<GoogleFitActivity> getBefore(String date) {
        ArrayList<GoogleFitActivity> list = new ArrayList<>();
        GoogleFitActivity item;

        // The bound is inclusive and compared as text, so the stored date format must sort
        // chronologically; results come back oldest first.
        String selection = GoogleFitColumn.date + " <= ?";
        String[] selectArgs = {date};
        String orderBy = GoogleFitColumn.date;
        Cursor cursor = getDatabase().query(tableName, tableColumns, selection, selectArgs, null, null, orderBy);
        if (cursor.moveToFirst()) {
            for (int y = 0; y < cursor.getCount(); y++) {
                item = parse(cursor);
                if (item.isNotDeleted())
                    list.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Runs delete on every live row dated on or before the given date, so rows that have a
     * document remain as action-2 marks.
     */
    public void cleanup(String date) {
        ArrayList<GoogleFitActivity> list = getBefore(date);
        for (GoogleFitActivity item : list) {
            delete(item);
        }
    }

    public void cleanupBlank() {
        GoogleFitActivity item;

        // Selects rows at least five days old whose start time, end time and calories are all zero
        // and that are not already marked with action 2.
        String selection = GoogleFitColumn.date + " <= ? AND "
                + GoogleFitColumn.startTime + " = ? AND " + GoogleFitColumn.endTime + " = ? AND "
                + GoogleFitColumn.calorie + " = ? AND " + GoogleFitColumn.action + " != ?";
        Calendar calendar = Calendar.getInstance();
        // The cutoff is today minus five days, and java.sql.Date.toString gives yyyy-mm-dd, so the
        // text comparison only works if dates are stored in that form; run on the 10th of a month,
        // rows dated up to the 5th qualify.
        calendar.add(Calendar.DAY_OF_YEAR, -5);
        java.sql.Date sql = new java.sql.Date(calendar.getTimeInMillis());
        String[] selectArgs = {sql.toString(), "0", "0", "0", Integer.toString(2)};
        String orderBy = GoogleFitColumn.date;
        // At most 100 rows are handled per call, oldest first, so a large backlog is cleared over
        // several calls.
        String limit = "100";
        Cursor cursor = getDatabase().query(tableName, tableColumns, selection, selectArgs, null, null, orderBy, limit);
        if (cursor.moveToFirst()) {
            for (int y = 0; y < cursor.getCount(); y++) {
                item = parse(cursor);
                // isBlank is checked again in Java on top of the SQL filter; only rows that pass
                // both go through delete.
                if (item.isBlank())
                    delete(item);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Returns 0 when the document is empty or no row has it; if several rows share the document,
     * the first row the query returns wins.
     */
    public int getId(String document) {
        int id = 0;
        if (!document.isEmpty()) {
            String selection = GoogleFitColumn.document + " = ?";
            String[] selectArgs = {document};
            Cursor cursor = getDatabase().query(tableName, tableColumns, selection, selectArgs, null, null, null);
            if (cursor.moveToFirst()) {
                GoogleFitActivity item = parse(cursor);
                id = item.getId();
            }
            cursor.close();
        }
        return id;
    }

    @Override
    public boolean hasEmptyDocument() {
        // The IS NULL branch is needed because a NULL column never equals "" in SQL; limit "1"
        // suffices because only existence is asked.
        String selection = GoogleFitColumn.document + " = ? OR " + GoogleFitColumn.document + " is null ";
        String[] selectArgs = {""};
        Cursor cursor = getDatabase().query(tableName, tableColumns, selection, selectArgs, null, null, null, "1");
        boolean value = cursor.moveToFirst();
        cursor.close();
        return value;
    }

    @Override
    public boolean hasAction(int action) {
        String selection = GoogleFitColumn.action + " = ?";
        String[] selectArgs = {Integer.toString(action)};
        // Only whether any row carries this action matters, so a single row is enough.
        Cursor cursor = getDatabase().query(tableName, tableColumns, selection, selectArgs, null, null, null, "1");
        boolean value = cursor.moveToFirst();
        cursor.close();
        return value;
    }

    @Override
    public ArrayList<GoogleFitActivity> getEmptyDocuments(int limit) {
        ArrayList<GoogleFitActivity> list = new ArrayList<>();
        String selection = GoogleFitColumn.document + " = ? OR " + GoogleFitColumn.document + " is null ";
        String[] selectArgs = {""};
        Cursor cursor = getDatabase().query(tableName, tableColumns, selection, selectArgs, null, null, null, Integer.toString(limit));
        if (cursor.moveToFirst()) {
            for (int y = 0; y < cursor.getCount(); y++) {
                list.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    @Override
    public ArrayList<GoogleFitActivity> getAction(int action, int limit) {
        ArrayList<GoogleFitActivity> list = new ArrayList<>();
        String selection = GoogleFitColumn.action + " = ?";
        String[] selectArgs = {Integer.toString(action)};
        Cursor cursor = getDatabase().query(tableName, tableColumns, selection, selectArgs, null, null, null, Integer.toString(limit));
        if (cursor.moveToFirst()) {
            for (int y = 0; y < cursor.getCount(); y++) {
                list.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    @Override
    public void updateDocument(GoogleFitActivity item) {
        ContentValues cv = new ContentValues();
        cv.put(GoogleFitColumn.document, item.getDocument());

        String where = GoogleFitColumn.id + " = ?";
        String[] whereArgs = {Integer.toString(item.getId())};
        getDatabase().update(tableName, cv, where, whereArgs);
    }

    @Override
    public void updateAction(GoogleFitActivity item) {
        ContentValues cv = new ContentValues();
        cv.put(GoogleFitColumn.action, item.getAction());

        String where = GoogleFitColumn.id + " = ?";
        String[] whereArgs = {Integer.toString(item.getId())};
        getDatabase().update(tableName, cv, where, whereArgs);
    }

    @Override
    public void setActionDelete(GoogleFitActivity item) {
        ContentValues cv = new ContentValues();
        cv.put(GoogleFitColumn.action, 2);

        String where = GoogleFitColumn.id + " = ?";
        String[] whereArgs = {Integer.toString(item.getId())};
        getDatabase().update(tableName, cv, where, whereArgs);
    }

    @Override
    public void setActionUpdate(GoogleFitActivity item) {
        ContentValues cv = new ContentValues();
        cv.put(GoogleFitColumn.action, 1);

        String where = GoogleFitColumn.id + " = ?";
        String[] whereArgs = {Integer.toString(item.getId())};
        getDatabase().update(tableName, cv, where, whereArgs);
    }

    @Override
    public boolean getHaveCreations() {
        return hasEmptyDocument();
    }

    @Override
    public boolean getHaveUpdates() {
        return hasAction(Action.update);
    }

    @Override
    public boolean getHaveDeletes() {
        return hasAction(Action.delete);
    }

    /**
     * Column names shared by all queries; id maps to the platform's _id column.
     */
    private static class GoogleFitColumn {
        public static final String id = BaseColumns._ID;
        public static final String date = "Date";
        public static final String constant = "Constant";
        public static final String startTime = "StartTime";
        public static final String endTime = "EndTime";
        public static final String calorie = "Calorie";
        public static final String steps = "Steps";
        public static final String document = "Document";
        public static final String action = "Action";
    }
}
