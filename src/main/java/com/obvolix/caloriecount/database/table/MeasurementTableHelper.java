/*
 * Reads and edits body measurement entries in the Measurement SQLite table through a database
 * handle that the caller supplies. Each row holds a name, a Used flag, a color string and a
 * numeric value. Rows are read whole and turned into Measurement objects, either all of them, only
 * the used ones or one by _id. Updates change a single column per call, addressed by _id. Numeric
 * values are written as six-decimal strings.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Measurement;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class MeasurementTableHelper {

    private final String MeasurementTable = "Measurement";
    /**
     * The read code looks up Id, Name, Used, Color and Value by index 0 to 4, so this order must
     * stay the same.
     */
    private final String[] MeasurementTableColumns = {"_id", "Name", "Used", "Color", "Value"};
    private SQLiteDatabase database;
    private DecimalFormat dec6;

    public MeasurementTableHelper(SQLiteDatabase db){
        database = db;
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols(Locale.ROOT);
        decSymbol.setDecimalSeparator('.');
        // Values are written with a '.' separator and six decimals, so 72.5f is stored as
        // "72.500000" whatever the device locale is.
        dec6 = new DecimalFormat("0.000000", decSymbol);
    }

    public String getTableName() {
        return MeasurementTable;
    }

    public String[] getTableColumns() {
        return MeasurementTableColumns;
    }

    /**
     * There is no filter and no ORDER BY, so the list holds every row in whatever order SQLite
     * returns them.
     */
    public ArrayList<Measurement> getAllMeasurements() {
        ArrayList<Measurement> measurementArrayList = new ArrayList<Measurement>();
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = database.query(getTableName(), getTableColumns(), selection,
                selectionArgs, null, null, null);
        String[] cols = getTableColumns();
        if (cursor.moveToFirst())
        {
            // перебираем значения в курсоре
            for (int i = 0; i < cursor.getCount(); i++)
            {
                Measurement measurement = new Measurement();
                int id = cursor.getInt(cursor.getColumnIndex(cols[0]));
                String name = cursor.getString(cursor.getColumnIndex(cols[1]));
                // Used is read as a number, so any positive stored value counts as true and 0 or a
                // negative value counts as false.
                boolean used = cursor.getInt(cursor.getColumnIndex(cols[2])) > 0;
                String color = cursor.getString(cursor.getColumnIndex(cols[3]));
                float value = cursor.getFloat(cursor.getColumnIndex(cols[4]));
                measurement.setId(id);
                measurement.setName(name);
                measurement.setUsed(used);
                measurement.setColor(color);
                measurement.setValue(value);
                measurementArrayList.add(measurement);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return measurementArrayList;
    }

    /**
     * Every row is fetched and the Used test is done in Java, so unused rows are read and then
     * dropped rather than filtered by the query.
     */
    public ArrayList<Measurement> getUsedMeasurements() {
        ArrayList<Measurement> measurementArrayList = new ArrayList<Measurement>();
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = database.query(MeasurementTable, MeasurementTableColumns, selection,
                selectionArgs, null, null, null);

        if (cursor.moveToFirst())
        {
            // перебираем значения в курсоре
            for (int i = 0; i < cursor.getCount(); i++)
            {
                Measurement measurement = new Measurement();
                int id = cursor.getInt(cursor.getColumnIndex(MeasurementTableColumns[0]));
                String name = cursor.getString(cursor.getColumnIndex(MeasurementTableColumns[1]));
                boolean used = cursor.getInt(cursor.getColumnIndex(MeasurementTableColumns[2])) > 0;
                String color = cursor.getString(cursor.getColumnIndex(MeasurementTableColumns[3]));
                float value = cursor.getFloat(cursor.getColumnIndex(MeasurementTableColumns[4]));

                if (used) {
                    measurement.setId(id);
                    measurement.setName(name);
                    measurement.setUsed(true);
                    measurement.setColor(color);
                    measurement.setValue(value);
                    measurementArrayList.add(measurement);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return measurementArrayList;
    }

    /**
     * If no row has this _id, the result is a freshly constructed Measurement with none of its
     * setters called, not null. Callers cannot tell a miss from the result alone.
     */
    public Measurement getMeasurementById(int id)
    {
        Measurement measurement = new Measurement();
        String selection = MeasurementTableColumns[0] + " = ?";
        String[] selectionArgs = new String[] { Integer.toString(id) };
        Cursor cursor = database.query(MeasurementTable, MeasurementTableColumns, selection,
                selectionArgs, null, null, null);

        if (cursor.moveToFirst())
        {
            String name = cursor.getString(cursor.getColumnIndex(MeasurementTableColumns[1]));
            boolean used = cursor.getInt(cursor.getColumnIndex(MeasurementTableColumns[2])) > 0;
            String color = cursor.getString(cursor.getColumnIndex(MeasurementTableColumns[3]));
            float value = cursor.getFloat(cursor.getColumnIndex(MeasurementTableColumns[4]));

            measurement.setId(id);
            measurement.setName(name);
            measurement.setUsed(used);
            measurement.setColor(color);
            measurement.setValue(value);
        }
        cursor.close();
        return measurement;
    }

    /**
     * Only the Used column changes. The boolean goes through ContentValues, and the readers treat
     * any stored value above 0 as used.
     */
    public void updateMeasurementUsing(Measurement measurement) {
        ContentValues cv = new ContentValues();
        cv.put(MeasurementTableColumns[2], measurement.isUsed());
        String selection = MeasurementTableColumns[0] + " = ?";
        String[] selectionArgs = new String[] { Integer.toString(measurement.getId()) };
        database.update(MeasurementTable, cv, selection,
                selectionArgs);
    }

    /**
     * The new value is stored in the same six-decimal text form as the constructor's example. No
     * other column of the row is changed.
     */
    public void updateMeasurementValue(int measurementId, float newValue) {
        ContentValues cv = new ContentValues();
        cv.put(MeasurementTableColumns[4], dec6.format(newValue));
        String selection = MeasurementTableColumns[0] + " = ?";
        String[] selectionArgs = new String[] { Integer.toString(measurementId) };
        database.update(MeasurementTable, cv, selection,
                selectionArgs);
    }

    /**
     * Only the Name column of the row with this _id is replaced. If no row has that _id, nothing
     * changes.
     */
    public void updateMeasurementName(int measurementId, String newName) {
        ContentValues cv = new ContentValues();
        cv.put(MeasurementTableColumns[1], newName);
        String selection = MeasurementTableColumns[0] + " = ?";
        String[] selectionArgs = new String[] { Integer.toString(measurementId) };
        database.update(MeasurementTable, cv, selection,
                selectionArgs);
    }
}
