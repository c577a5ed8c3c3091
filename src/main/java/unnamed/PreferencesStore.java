/*
 * Stores named preferences as rows of a Preferences table with Name, Type and Value columns, using
 * the SQLiteDatabase given at construction. Each put method first tries an update by name and
 * inserts only when no row changed, so a name keeps a single row whose Type follows the last put.
 * putString also reads the current value first and skips writes that would change nothing.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class PreferencesStore {
    public final Object target;
    public final String[] columns;

    public PreferencesStore(SQLiteDatabase database) {
        this.target = database;
        this.columns = new String[]{"_id", "Name", "Type", "Value"};
    }

    public final void putFloat(String name, float value) {
        String[] whereArgs = {name};
        ContentValues values = ContentValuesFactory2.of("Name", name, "Type", "Float");
        // The float goes in as a Float, whereas putInt stores the decimal string of its int.
        values.put("Value", value);
        SQLiteDatabase database = (SQLiteDatabase) this.target;
        // update returns the number of rows changed, so 0 means the name is new. Example: the
        // first putFloat("x", 1.5f) inserts, and a second one updates.
        if (database.update("Preferences", values, "Name = ?", whereArgs) == 0) {
            database.insert("Preferences", null, values);
        }
    }

    public final void putInt(String name, int value) {
        String[] whereArgs = {name};
        ContentValues values = ContentValuesFactory2.of("Name", name, "Type", "Integer");
        values.put("Value", Integer.toString(value));
        SQLiteDatabase database = (SQLiteDatabase) this.target;
        if (database.update("Preferences", values, "Name = ?", whereArgs) == 0) {
            database.insert("Preferences", null, values);
        }
    }

    public final void putString(String name, String value) {
        SQLiteDatabase database = (SQLiteDatabase) this.target;
        String[] typeArgs = {"String"};
        // Reads every String-typed row and matches the name in Java rather than filtering by name
        // in the query.
        Cursor cursor = database.query("Preferences", this.columns, "Type = ?", typeArgs, null, null, null);
        // Stays null when the name has no String-typed row, so such a name is rewritten below.
        String storedValue = null;
        if (cursor.moveToFirst()) {
            int index = 0;
            while (true) {
                // The count bound ends the walk after the last row, because moveToNext's return
                // value is not checked.
                if (index >= cursor.getCount()) {
                    break;
                }
                if (cursor.getString(cursor.getColumnIndexOrThrow("Name")).equals(name)) {
                    storedValue = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                    break;
                } else {
                    cursor.moveToNext();
                    index++;
                }
            }
        }
        cursor.close();
        // This lookup ignores Type. A row of another type counts as existing, and with storedValue
        // left null it is rewritten.
        boolean exists = true;
        String[] nameArgs = {name};
        Cursor nameCursor = ((SQLiteDatabase) this.target).query("Preferences", this.columns, "Name = ?", nameArgs, null, null, null);
        if (!nameCursor.moveToFirst()) {
            exists = false;
        }
        nameCursor.close();
        // Only write when the entry is missing, is not a String, or its value changed
        if (!exists || storedValue == null || !storedValue.equals(value)) {
            // Example: a second putString("lang", "en") finds stored "en", so the block above is
            // skipped. putString("lang", "de") then updates the row.
            String[] updateArgs = {name};
            ContentValues values = ContentValuesFactory2.of("Name", name, "Type", "String");
            values.put("Value", value);
            if (database.update("Preferences", values, "Name = ?", updateArgs) == 0) {
                database.insert("Preferences", null, values);
            }
        }
    }
}
