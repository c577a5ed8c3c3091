/*
 * Stores typed settings in a Preferences table, with Name, Type ("String", "Float" or "Integer")
 * and Value. Each save tries an update keyed on Name and inserts only when no row changed, so
 * repeated saves of one name reuse its row. saveString first consults hasPreference and getString
 * and skips the write when the stored text already equals the new value.
 */
package app.db2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UpgradePreferenceStore extends BaseDao {
    private final String[] columns = new String[]{
            "_id",
            "Name",
            "Type",
            "Value"
    };

    public UpgradePreferenceStore(SQLiteDatabase database) {
        super(database);
    }

    /**
     * True when any row has this name, whatever its Type.
     */
    public boolean hasPreference(String name) {
        String whereClause = "Name = ?";
        String[] whereArgs = new String[]{name};
        Cursor cursor = getDatabase().query("Preferences", columns, whereClause, whereArgs, null, null, null);
        boolean isPresent = cursor.moveToFirst();
        cursor.close();
        return isPresent;
    }

    public String getString(String name, String defValue) {
        String returnValue = defValue;
        // Only String-typed rows are fetched, so a name saved through saveInt or saveFloat yields
        // defValue here.
        Cursor cursor = getDatabase().query("Preferences", columns, "Type = ?", new String[]{
                "String"}, null, null, null);
        if (cursor.moveToFirst()) {
            // Names are compared in Java rather than in the query; the first matching row wins,
            // and no match leaves defValue in place.
            for (int i = 0; i < cursor.getCount(); i++) {
                String prefName = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                if (prefName.equals(name)) {
                    returnValue = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                    break;
                } else {
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return returnValue;
    }

    public void saveFloat(String entryName, float value) {
        String whereClause = "Name = ?";
        String[] whereArgs = new String[]{entryName};
        ContentValues values = new ContentValues();
        values.put("Name", entryName);
        values.put("Type", "Float");
        // The float is bound as a number, whereas saveInt stores its value as text.
        values.put("Value", Float.valueOf(value));
        // update returns the number of rows changed; zero means no row has this name yet, so one
        // is inserted, e.g. a first save of 2.5 costs one empty update and one insert.
        if (getDatabase().update("Preferences", values, whereClause, whereArgs) == 0) {
            getDatabase().insert("Preferences", null, values);
        }
    }

    public void saveInt(String entryName, int value) {
        String whereClause = "Name = ?";
        String[] whereArgs = new String[]{entryName};
        ContentValues values = new ContentValues();
        values.put("Name", entryName);
        values.put("Type", "Integer");
        // The int is stored as its decimal text, e.g. 42 as "42".
        values.put("Value", Integer.toString(value));
        if (getDatabase().update("Preferences", values, whereClause, whereArgs) == 0) {
            getDatabase().insert("Preferences", null, values);
        }
    }

    public void saveString(String entryName, String value) {
        // With null as the default, compareValue is null whenever no String row exists, so a write
        // is still needed then.
        String compareValue = getString(entryName, null);
        // Stored "a" and value "a" skip the write, while value "b" or a missing row writes. A null
        // value over a stored row also writes, since equals(null) is false, and a row of another
        // Type is rewritten with Type "String".
        if (!hasPreference(entryName) || compareValue == null || !compareValue.equals(value)) {
            String whereClause = "Name = ?";
            String[] whereArgs = new String[]{entryName};
            ContentValues values = new ContentValues();
            values.put("Name", entryName);
            values.put("Type", "String");
            values.put("Value", value);
            if (getDatabase().update("Preferences", values, whereClause, whereArgs) == 0) {
                getDatabase().insert("Preferences", null, values);
            }
        }
    }
}
