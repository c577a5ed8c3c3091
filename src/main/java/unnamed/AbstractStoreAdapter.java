/*
 * Reads and writes named settings in a "Preferences" table, or keeps string lists in a map,
 * depending on what `target` holds and on `kind`. When kind is 1, the preference methods treat
 * target as a PartnerDatabaseHelper; for any other kind they expect a UserDatabase, as the
 * UserDatabase constructor supplies with kind 7. Subclasses supply the row names through the three
 * abstract getters. A Timestamp is stored as two rows, a "Long" seconds row and an "Integer" nanos
 * row, and is rebuilt from them on read. Each write is an upsert that first updates by Name and
 * inserts only if no row changed. The list methods instead cast target to a Map from key to List.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

public abstract class AbstractStoreAdapter {
    /**
     * Cast differently by each method group, so it must match the methods a caller uses; the (int,
     * boolean) constructor never sets it, leaving it null.
     */
    public Object target;
    /**
     * Only the value 1 is tested in the preference methods; every other value falls to the default
     * branch.
     */
    public final int kind;

    public String getLabel() {
        return null;
    }

    // Seconds and nanoseconds are kept as two separate preference rows.
    public Timestamp getTimestamp() {
        // Both parts start at zero, so a missing row or text that does not parse leaves that part
        // 0; for example, a seconds row of "120" with no nanos row gives Timestamp(120, 0).
        int nanos = 0;
        long seconds = 0L;
        switch (this.kind) {
            case 1: {
                // Matching on both Type and Name means that a row with this name but Type
                // "Integer" is not read as seconds.
                String[] secondsArgs = {"Long", this.getSecondsName()};
                PartnerDatabaseHelper helper = (PartnerDatabaseHelper) this.target;
                // The helper's primary field supplies the database, and its secondary field
                // supplies the column projection.
                MultiRoleHelper secondsStore = helper.mealDao;
                Cursor cursor = ((PartnerDatabaseHelper) secondsStore.primary).getReadableDatabase()
                        .query("Preferences", (String[]) secondsStore.secondary, "Type = ? AND Name = ?", secondsArgs,
                                null, null, null);
                // Only the first matching row is read; any further rows with the same Type and
                // Name are ignored.
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                    Long parsedSeconds = StringsKt.toLongOrNull(string);
                    if (parsedSeconds != null) {
                        seconds = parsedSeconds;
                    }
                }
                // The seconds cursor is closed before the nanos query opens a second one.
                cursor.close();
                String[] nanosArgs = {"Integer", this.getNanosName()};
                MultiRoleHelper nanosStore = helper.mealDao;
                Cursor nanosCursor = ((PartnerDatabaseHelper) nanosStore.primary).getReadableDatabase()
                        .query("Preferences", (String[]) nanosStore.secondary, "Type = ? AND Name = ?", nanosArgs,
                                null, null, null);
                if (nanosCursor.moveToFirst()) {
                    String string = nanosCursor.getString(nanosCursor.getColumnIndexOrThrow("Value"));
                    Integer parsedNanos = StringsKt.toIntOrNull(string);
                    if (parsedNanos != null) {
                        nanos = parsedNanos;
                    }
                }
                nanosCursor.close();
                return new Timestamp(seconds, nanos);
            }

            default: {
                String[] secondsArgs = new String[2];
                secondsArgs[0] = "Long";
                secondsArgs[1] = this.getSecondsName();
                UserDatabase database = (UserDatabase) this.target;
                // The default branch reaches SQLite through the settings repository's open helper,
                // and it fetches the readable database again for the nanos query.
                SQLiteDatabase readableDatabase = database.getSettingsRepo().getOpenHelper().getReadableDatabase();
                String[] columns = PreferencesTable.projection;
                Cursor cursor = readableDatabase.query("Preferences", columns, "Type = ? AND Name = ?", secondsArgs,
                        null, null, null);
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                    // A null Value is mapped to an empty string, which does not parse, so seconds
                    // stays 0.
                    Long parsedSeconds = StringsKt.toLongOrNull(string == null ? "" : string);
                    if (parsedSeconds != null) {
                        seconds = parsedSeconds;
                    }
                }
                cursor.close();
                String[] nanosArgs = new String[2];
                nanosArgs[0] = "Integer";
                nanosArgs[1] = this.getNanosName();
                Cursor nanosCursor = database.getSettingsRepo().getOpenHelper().getReadableDatabase()
                        .query("Preferences", columns, "Type = ? AND Name = ?", nanosArgs, null, null, null);
                if (nanosCursor.moveToFirst()) {
                    String string = nanosCursor.getString(nanosCursor.getColumnIndexOrThrow("Value"));
                    Integer parsedNanos = StringsKt.toIntOrNull(string != null ? string : "");
                    if (parsedNanos != null) {
                        nanos = parsedNanos;
                    }
                }
                nanosCursor.close();
                return new Timestamp(seconds, nanos);
            }
        }
    }

    /**
     * The result is false when there is no row or when the text is anything other than exactly
     * "true" or "false"; toBooleanStrictOrNull is case-sensitive, so "TRUE" also yields false.
     */
    public boolean getBoolean() {
        boolean value = false;
        switch (this.kind) {
            case 1: {
                String[] args = {"Boolean", this.getBooleanName()};
                MultiRoleHelper store = ((PartnerDatabaseHelper) this.target).mealDao;
                Cursor cursor = ((PartnerDatabaseHelper) store.primary).getReadableDatabase()
                        .query("Preferences", (String[]) store.secondary, "Type = ? AND Name = ?", args, null, null,
                                null);
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                    Boolean parsed = StringsKt.toBooleanStrictOrNull(string);
                    if (parsed != null) {
                        value = parsed;
                    }
                }
                cursor.close();
                return value;
            }

            default: {
                String[] args = new String[2];
                args[0] = "Boolean";
                args[1] = this.getBooleanName();
                Cursor cursor = ((UserDatabase) this.target).getSettingsRepo().getOpenHelper().getReadableDatabase()
                        .query("Preferences", PreferencesTable.projection, "Type = ? AND Name = ?", args, null, null,
                                null);
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                    Boolean parsed = StringsKt.toBooleanStrictOrNull(string == null ? "" : string);
                    if (parsed != null) {
                        value = parsed;
                    }
                }
                cursor.close();
                return value;
            }
        }
    }

    /**
     * The seconds and nanos rows are written by two separate statements in that order, so a
     * failure on the second leaves the new seconds row beside the old nanos row.
     */
    public void setTimestamp(Timestamp timestamp) {
        switch (this.kind) {
            case 1: {
                String[] secondsArgs = new String[1];
                // The chained assignment puts the name both into the WHERE argument and into the
                // local used for the Name column.
                String secondsName = secondsArgs[0] = this.getSecondsName();
                long seconds = timestamp.getSeconds();
                PartnerDatabaseHelper helper = (PartnerDatabaseHelper) this.target;
                MultiRoleHelper secondsStore = helper.mealDao;
                // Each row carries Name, Type, the value as text and Action set to 1.
                ContentValues values = ContentValuesFactory2.of("Name", secondsName, "Type", "Long");
                values.put("Value", String.valueOf(seconds));
                Integer action = 1;
                values.put("Action", action);
                SQLiteDatabase writableDatabase = ((PartnerDatabaseHelper) secondsStore.primary).getWritableDatabase();
                // Insert the row when no existing row was updated
                if (writableDatabase.update("Preferences", values, "Name = ?", secondsArgs) == 0) {
                    writableDatabase.insert("Preferences", null, values);
                }
                String[] nanosArgs = new String[1];
                String nanosName = nanosArgs[0] = this.getNanosName();
                int nanoseconds = timestamp.getNanoseconds();
                MultiRoleHelper nanosStore = helper.mealDao;
                ContentValues nanosValues = ContentValuesFactory2.of("Name", nanosName, "Type", "Integer");
                nanosValues.put("Value", String.valueOf(nanoseconds));
                nanosValues.put("Action", action);
                SQLiteDatabase nanosDatabase = ((PartnerDatabaseHelper) nanosStore.primary).getWritableDatabase();
                if (nanosDatabase.update("Preferences", nanosValues, "Name = ?", nanosArgs) == 0) {
                    nanosDatabase.insert("Preferences", null, nanosValues);
                }
                return;
            }

            // This is the same two-row upsert as the kind 1 branch, but it goes through the
            // settings repository's open helper.
            default: {
                String[] secondsArgs = new String[1];
                String secondsName = this.getSecondsName();
                secondsArgs[0] = secondsName;
                long seconds = timestamp.getSeconds();
                UserDatabase database = (UserDatabase) this.target;
                NutritionDao secondsRepo = database.getSettingsRepo();
                ContentValues values = ContentValuesFactory2.of("Name", secondsName, "Type", "Long");
                values.put("Value", String.valueOf(seconds));
                Integer action = 1;
                values.put("Action", action);
                SQLiteDatabase writableDatabase = secondsRepo.getOpenHelper().getWritableDatabase();
                // Insert the row when no existing row was updated
                if (writableDatabase.update("Preferences", values, "Name = ?", secondsArgs) == 0) {
                    writableDatabase.insert("Preferences", null, values);
                }
                String[] nanosArgs = new String[1];
                String nanosName = this.getNanosName();
                nanosArgs[0] = nanosName;
                int nanoseconds = timestamp.getNanoseconds();
                NutritionDao nanosRepo = database.getSettingsRepo();
                ContentValues nanosValues = ContentValuesFactory2.of("Name", nanosName, "Type", "Integer");
                nanosValues.put("Value", String.valueOf(nanoseconds));
                nanosValues.put("Action", action);
                SQLiteDatabase nanosDatabase = nanosRepo.getOpenHelper().getWritableDatabase();
                if (nanosDatabase.update("Preferences", nanosValues, "Name = ?", nanosArgs) == 0) {
                    nanosDatabase.insert("Preferences", null, nanosValues);
                }
                return;
            }
        }
    }

    /**
     * Always writes the text "true", which getBoolean parses back as true; nothing in this class
     * writes "false".
     */
    public void setBooleanTrue() {
        switch (this.kind) {
            case 1: {
                String[] args = new String[1];
                String name = args[0] = this.getBooleanName();
                MultiRoleHelper store = ((PartnerDatabaseHelper) this.target).mealDao;
                ContentValues values = ContentValuesFactory2.of("Name", name, "Type", "Boolean");
                values.put("Value", String.valueOf(true));
                values.put("Action", Integer.valueOf(1));
                SQLiteDatabase writableDatabase = ((PartnerDatabaseHelper) store.primary).getWritableDatabase();
                if (writableDatabase.update("Preferences", values, "Name = ?", args) == 0) {
                    writableDatabase.insert("Preferences", null, values);
                }
                return;
            }

            default: {
                String[] args = new String[1];
                String name = this.getBooleanName();
                args[0] = name;
                NutritionDao repo = ((UserDatabase) this.target).getSettingsRepo();
                ContentValues values = ContentValuesFactory2.of("Name", name, "Type", "Boolean");
                values.put("Value", String.valueOf(true));
                values.put("Action", Integer.valueOf(1));
                SQLiteDatabase writableDatabase = repo.getOpenHelper().getWritableDatabase();
                if (writableDatabase.update("Preferences", values, "Name = ?", args) == 0) {
                    writableDatabase.insert("Preferences", null, values);
                }
                return;
            }
        }
    }


    /**
     * A key that is absent or maps to null gets a new ArrayList, and checkKey runs before it is
     * stored, so an override that throws leaves the map unchanged.
     */
    public List getOrCreateList(String key) {
        Map map = (Map) this.target;
        List list = (List) map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            this.checkKey(key);
            map.put(key, list);
        }

        return list;
    }

    /**
     * A no-op hook for subclasses, called only when a new key is about to be added.
     */
    public void checkKey(String key) {
    }

    /**
     * A no-op hook for subclasses, called by addItem for every value.
     */
    public void checkValue(String s) {
    }

    public void addItem(String key, String value) {
        // The value is checked before the list is looked up, so a rejecting override stops the
        // item before any new key is created.
        this.checkValue(value);
        List list = this.getOrCreateList(key);

        list.add(value);
    }



    public abstract String getBooleanName();

    public abstract String getNanosName();

    public abstract String getSecondsName();

    public AbstractStoreAdapter(Object target, int kind) {
        this.kind = kind;


        this.target = target;
    }

    /**
     * The boolean argument is unused, and target stays null.
     */
    public AbstractStoreAdapter(int kind, boolean marker) {
        this.kind = kind;
    }

    /**
     * Kind 3 stores the callback as target.
     */
    public AbstractStoreAdapter(Function1 callback) {
        this.kind = 3;
        this.target = callback;
    }

    public AbstractStoreAdapter(int kind) {
        this.kind = kind;
        // The switch has only a default branch, so every kind given here gets an identity-based
        // set that compares members with == rather than equals.
        switch (kind) {
            default:
                this.target = Collections.newSetFromMap(new IdentityHashMap<>());
                return;
        }
    }

    /**
     * Kind 0 stores the database, but the preference methods do not cast target to SQLiteDatabase.
     */
    public AbstractStoreAdapter(SQLiteDatabase db) {
        this.kind = 0;

        this.target = db;
    }

    /**
     * Kind 1 selects the PartnerDatabaseHelper branch in every preference method.
     */
    public AbstractStoreAdapter(PartnerDatabaseHelper helper) {
        this.kind = 1;


        this.target = helper;
    }

    /**
     * Kind 7 takes the default branch, which casts target to UserDatabase.
     */
    public AbstractStoreAdapter(UserDatabase database) {
        this.kind = 7;

        this.target = database;
    }

}
