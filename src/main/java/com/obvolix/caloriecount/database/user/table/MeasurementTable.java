/*
 * Stores the user's measurements (name, used flag, color, value) in the "Measurement" table and
 * keeps for each row the sync state that FirestoreManager works with, in the Document and Action
 * columns. Per the file's comment, Action 0 means none, 1 update and 2 delete: the local edit
 * methods and setActionUpdate set 1, setActionDelete sets 2, and updateOrInsert writes a full row
 * with 0. The FirestoreLogic methods find rows with an empty Document or a given Action, in
 * batches capped by a LIMIT, and write a document or action back by _id. Values go into the table
 * as six-decimal strings from dec6 and are read back with getFloat.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.objects.Measurement;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class MeasurementTable extends BaseTable implements FirestoreManager.FirestoreLogic<Measurement> {

    public static final String tableName = "Measurement";
    private DecimalFormat dec6;
    private final String[] tableColumns = {
            Column.id,
            Column.name,
            Column.used,
            Column.color,
            Column.value,
            Column.document,
            Column.action,
    };

    public MeasurementTable(SQLiteDatabase database) {
        super(database);

        // US symbols with '.' force a dot whatever the device locale, so 72.5f is stored as
        // "72.500000" rather than with a comma.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", symbols);
    }

    public ArrayList<Measurement> getAllMeasurements() {
        ArrayList<Measurement>res = new ArrayList<>();

        Cursor cursor = getDatabase().query(
                tableName,
                tableColumns,
                null,
                null,
                null,
                null,
                null
        );
        if(cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Measurement measurement = parse(cursor);
                res.add(measurement);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return res;
    }

    /**
     * Reads every row and filters on isUsed in Java instead of in the SQL query; the order is
     * whatever SQLite returns, since no ORDER BY is given.
     */
    public ArrayList<Measurement> getUsedMeasurements() {
        ArrayList<Measurement>res = new ArrayList<>();

        Cursor cursor = getDatabase().query(
                tableName,
                tableColumns,
                null,
                null,
                null,
                null,
                null
        );
        if(cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Measurement measurement = parse(cursor);
                if (measurement.isUsed()) {
                    res.add(measurement);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();

        return res;
    }

    /**
     * A missing id returns a new default Measurement, not null, so callers cannot tell a missing
     * row apart by a null check.
     */
    public Measurement get(int measurementId) {
        Measurement res = new Measurement();

        Cursor cursor = getDatabase().query(
                tableName,
                tableColumns,
                Column.id+" = ?",
                new String[]{Integer.toString(measurementId)},
                null,
                null,
                null
        );
        if(cursor.moveToFirst()) {
            res = parse(cursor);
        }
        cursor.close();

        return res;
    }

    /**
     * Changes only the Used flag and marks the row as pending update; name, value and document
     * stay unchanged. The boolean is bound as 1 or 0, which parse reads back with "> 0".
     */
    public void updateUsing(Measurement measurement) {
        ContentValues values = new ContentValues();
        values.put(Column.used, measurement.isUsed());
        // action: 0 - none, 1 - update, 2 - delete
        values.put(Column.action, 1);

        String[] whereArgs = new String[]{
                Integer.toString(measurement.getId())
        };
        getDatabase().update(
                tableName,
                values,
                Column.id+" = ?",
                whereArgs
        );
    }

    /**
     * The float is stored as a six-decimal string, e.g. 80.25f becomes "80.250000"; digits past
     * the sixth are rounded by DecimalFormat, so 0.1234567f is stored as "0.123457".
     */
    public void updateMeasurementValue(int id, float value) {
        ContentValues values = new ContentValues();
        values.put(Column.value, dec6.format(value));
        values.put(Column.action, 1);

        String[] whereArgs = new String[]{
                Integer.toString(id)
        };
        getDatabase().update(
                tableName,
                values,
                Column.id+" = ?",
                whereArgs
        );
    }

    /**
     * Renames the row and sets Action to 1; an id with no row updates nothing.
     */
    public void updateMeasurementName(int id, String name) {
        ContentValues values = new ContentValues();
        values.put(Column.name, name);
        values.put(Column.action, 1);

        String[] whereArgs = new String[]{
                Integer.toString(id)
        };
        getDatabase().update(
                tableName,
                values,
                Column.id+" = ?",
                whereArgs
        );
    }

    /**
     * Maps the cursor's current row without moving it. A null Document becomes "", so measurements
     * built here never carry a null document.
     */
    private Measurement parse(Cursor cursor) {
        Measurement res = new Measurement();
        int id              = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id));
        String name         = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
        boolean used        = cursor.getInt(cursor.getColumnIndexOrThrow(Column.used)) > 0;
        String color        = cursor.getString(cursor.getColumnIndexOrThrow(Column.color));
        float value         = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.value));
        String document     = cursor.getString(cursor.getColumnIndexOrThrow(Column.document));
        if(document == null) document = "";
        int action          = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action));
        res.setId(id);
        res.setName(name);
        res.setUsed(used);
        res.setColor(color);
        res.setValue(value);
        res.setDocument(document);
        res.setAction(action);
        return res;
    }

    /**
     * Updates the row with the same _id and inserts only when the update touched no row. Action is
     * written as 0, so the row stops matching getAction(1) and hasAction(1).
     */
    public void updateOrInsert(Measurement measurement) {
        ContentValues values = new ContentValues();
        values.put(Column.id, measurement.getId());
        values.put(Column.name, measurement.getName());
        values.put(Column.used, measurement.isUsed());
        values.put(Column.color, measurement.getColor());
        values.put(Column.value, dec6.format(measurement.getValue()));
        // An empty document is left out of the values, so an update keeps the Document already
        // stored and an insert leaves the column at its table default.
        if(measurement.isNotEmptyDocument()) {
            values.put(Column.document, measurement.getDocument());
        }
        values.put(Column.action, 0);

        String[] whereArgs = new String[]{
                Integer.toString(measurement.getId())
        };
        // update returns the number of rows changed, not a row id; 0 means no row had this _id.
        long id = getDatabase().update(
                tableName,
                values,
                Column.id +" = ?",
                whereArgs
                );
        if(id == 0)  {   //no row was updated. Insert data
            // The insert reuses the same values, _id included, so the new row keeps the
            // measurement's id.
            getDatabase().insert(
                    tableName,
                    null,
                    values
            );
        }
    }

    /**
     * LIMIT "1" stops the query at the first matching row; true when any row has an empty or NULL
     * Document.
     */
    @Override
    public boolean hasEmptyDocument() {
        boolean actionNotNone = false;
        String[] whereArgs = new String[]{
                ""
        };
        Cursor cursor = getDatabase().query(
                tableName,
                tableColumns,
                Column.document+" = ? OR "+Column.document+" is null ",
                whereArgs,
                null,
                null,
                null,
                "1"
        );
        if(cursor.moveToFirst()) {
            actionNotNone = true;
        }
        cursor.close();
        return actionNotNone;
    }

    /**
     * Returns true as soon as one row has Action equal to currentAction, e.g. hasAction(1) is true
     * while any local edit is still unsynced.
     */
    @Override
    public boolean hasAction(int currentAction) {
        boolean actionNotNone = false;
        String[] whereArgs = new String[]{
                Integer.toString(currentAction)
        };
        Cursor cursor = getDatabase().query(
                tableName,
                tableColumns,
                Column.action+" = ?",
                whereArgs,
                null,
                null,
                null,
                "1"
        );
        if(cursor.moveToFirst()) {
            actionNotNone = true;
        }
        cursor.close();
        return actionNotNone;
    }

    /**
     * Returns at most limit rows whose Document is "" or NULL; with no ORDER BY, which rows fill
     * the batch is up to SQLite. A limit of 0 returns an empty list.
     */
    @Override
    public ArrayList<Measurement> getEmptyDocuments(int limit) {
        ArrayList<Measurement> res = new ArrayList<>();
        String[] whereArgs = new String[]{
                ""
        };
        Cursor cursor = getDatabase().query(
                tableName,
                tableColumns,
                Column.document+" = ? OR "+Column.document+" is null ",
                whereArgs,
                null,
                null,
                null,
                Integer.toString(limit)
        );
        if(cursor.moveToFirst()) {
            for(int i=0; i<cursor.getCount(); i++) {
                Measurement measurement = parse(cursor);
                res.add(measurement);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return res;
    }

    @Override
    public ArrayList<Measurement> getAction(int currentAction, int limit) {
        ArrayList<Measurement> res = new ArrayList<>();
        String[] whereArgs = new String[]{
                Integer.toString(currentAction)
        };
        Cursor cursor = getDatabase().query(
                tableName,
                tableColumns,
                Column.action+" = ?",
                whereArgs,
                null,
                null,
                null,
                Integer.toString(limit)
        );
        if(cursor.moveToFirst()) {
            for(int i=0; i<cursor.getCount(); i++) {
                Measurement measurement = parse(cursor);
                res.add(measurement);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return res;
    }

    @Override
    public void updateDocument(Measurement value) {
        ContentValues values = new ContentValues();
        values.put(Column.document, value.getDocument());
        String[] whereArgs = new String[]{
                Integer.toString(value.getId())
        };
        getDatabase().update(
                tableName,
                values,
                Column.id+" = ?",
                whereArgs
        );
    }

    @Override
    public void updateAction(Measurement value) {
        ContentValues values = new ContentValues();
        values.put(Column.action, value.getAction());
        String[] whereArgs = new String[]{
                Integer.toString(value.getId())
        };
        getDatabase().update(
                tableName,
                values,
                Column.id+" = ?",
                whereArgs
        );
    }

    @Override
    public void setActionDelete(Measurement value) {
        ContentValues values = new ContentValues();
        values.put(Column.action, 2);
        String[] whereArgs = new String[]{
                Integer.toString(value.getId())
        };
        getDatabase().update(
                tableName,
                values,
                Column.id+" = ?",
                whereArgs
        );
    }

    @Override
    public void setActionUpdate(Measurement value) {
        ContentValues values = new ContentValues();
        values.put(Column.action, 1);
        String[] whereArgs = new String[]{
                Integer.toString(value.getId())
        };
        getDatabase().update(
                tableName,
                values,
                Column.id+" = ?",
                whereArgs
        );
    }


    @Override
    public boolean getHaveCreations() {
        return false;
    }

    @Override
    public boolean getHaveDeletes() {
        return false;
    }

    @Override
    public boolean getHaveUpdates() {
        return false;
    }

    /**
     * SQL column names; parse looks each one up with getColumnIndexOrThrow, so every name here
     * must also be in tableColumns.
     */
    private static class Column {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String used = "Used";
        public static final String color = "Color";
        public static final String value = "Value";
        public static final String document = "Document";
        public static final String action = "Action";
    }

    public String[] getTableColumns() {
        return tableColumns;
    }
}
