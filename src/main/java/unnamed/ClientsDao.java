/*
 * Reads and writes partner-related rows in a SQLite database. getAllClients queries the Clients
 * table and turns each row into a PartnerInfo through readClient. saveClient updates Clients rows
 * by name and inserts a row when nothing matched. deleteByOwner removes rows from one of three
 * tables, chosen by the type given at construction. The static readers map the cursor's current
 * row into a PartnerInfo, Meal or ActivitySegment and never move the cursor, so callers must
 * position it first.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class ClientsDao extends app.dao.BaseDao {
    public final PartnerDatabaseHelper database;
    /**
     * Selects the table deleteByOwner works on: 0 means Clients, 1 means GoogleFits, and any other
     * value means Meals.
     */
    public final int type;

    public ClientsDao(PartnerDatabaseHelper database, int type) {
        this.type = type;
        this.database = database;
    }

    public ArrayList<PartnerInfo> getAllClients() {

        ArrayList<PartnerInfo> result = new ArrayList<PartnerInfo>();

        SQLiteDatabase db = this.database.getReadableDatabase();
        Cursor cursor = db.query(
                "Clients", ClientColumns.projection, null, null, null, null, null
        );

        // An empty result skips the loop, and the cursor is still closed below.
        if (cursor.moveToFirst()) {

            int i = 0, count = 0;
            count = cursor.getCount();

            // Walks exactly getCount rows, reading each row before advancing, so readClient always
            // sees a valid position.
            for (i = 0; i < count; i++) {
                PartnerInfo client = ClientsDao.readClient(cursor);
                // Rows whose action is 2 are left out of the result; rows with any other action
                // value are returned.
                if (client.action != 2) {
                    result.add(client);
                }
                cursor.moveToNext();
            }

        }

        cursor.close();
        return result;
    }

    public void saveClient(PartnerInfo client) {

        int n = 0;

        ContentValues values = new ContentValues();
        values.put("Name", client.name);
        values.put("Given", client.given);
        values.put("Family", client.family);
        values.put("Document", client.document);

        // An empty uniqueId is not written on update, so an existing row keeps its stored
        // UniqueId.
        if (client.uniqueId.length() > 0) {
            values.put("UniqueId", client.uniqueId);
        }

        // The update matches on Name, so every row with this name is overwritten, and n counts
        // those rows.
        n = this.database.getWritableDatabase().update(
                "Clients",
                values,
                "Name = ?",
                new String[]{client.name});
        // No row had this name, so a new row is inserted; this time UniqueId is written even when
        // it is empty.
        if (n == 0) {
            values = new ContentValues();
            values.put("Name", client.name);
            values.put("Given", client.given);
            values.put("Family", client.family);
            values.put("Document", client.document);
            values.put("UniqueId", client.uniqueId);
            this.database.getWritableDatabase().insert("Clients", null, values);
        }

    }

    /**
     * Reads the row at the cursor's current position; getColumnIndexOrThrow throws if the query
     * did not return any one of these columns.
     */
    public static PartnerInfo readClient(Cursor cursor) {

        PartnerInfo info = new PartnerInfo();

        String name = cursor.getString(cursor.getColumnIndexOrThrow("Name")),
                given = cursor.getString(cursor.getColumnIndexOrThrow("Given")),
                family = cursor.getString(cursor.getColumnIndexOrThrow("Family")),
                document = cursor.getString(cursor.getColumnIndexOrThrow("Document")),
                unique = cursor.getString(cursor.getColumnIndexOrThrow("UniqueId"));

        int action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"));

        info.name = name;
        info.given = given;
        info.family = family;
        info.document = document;
        info.uniqueId = unique;
        info.action = action;
        // type is set to 103 for every client read here, whatever the row holds.
        info.type = 103;

        return info;
    }

    public final void deleteByOwner(PartnerInfo owner) {
        String table;
        String column = "Owner";
        String value = owner.uniqueId;
        // For type 0 the Clients row whose own UniqueId equals the owner's is removed; for the
        // other two tables, every row whose Owner equals that uniqueId is removed.
        switch (this.type) {
            case 0:
                table = "Clients";
                column = "UniqueId";
                break;
            case 1:
                table = "GoogleFits";
                break;
            default:
                table = "Meals";
                break;
        }

        this.database.getWritableDatabase().delete(table, column + " = ?", new String[]{value});
    }

    /**
     * Maps the current row to a Meal; a null Locale or Document becomes an empty string, so the
     * Meal never holds null in those two fields.
     */
    public static Meal readContact(Cursor cursor) {

        Meal contact = new Meal();
        contact.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

        String name = cursor.getString(cursor.getColumnIndexOrThrow("Name")),
                alias = cursor.getString(cursor.getColumnIndexOrThrow("Alias")),
                locale = cursor.getString(cursor.getColumnIndexOrThrow("Locale"));

        contact.setName(name);
        contact.setAlias(alias);
        if (locale != null) {
            contact.setLocale(locale);
        } else {
            contact.setLocale("");
        }

        contact.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("Position")));
        String document = cursor.getString(cursor.getColumnIndexOrThrow("Document"));
        if (document != null) {
            contact.document = document;
        } else {
            contact.document = "";
        }

        int action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"));
        contact.setAction(action);

        // StartTime and EndTime are read as int here, while readFitnessRecord reads the same
        // column names as long.
        int startTime = cursor.getInt(cursor.getColumnIndexOrThrow("StartTime"));
        contact.setStartTime(startTime);

        int endTime = cursor.getInt(cursor.getColumnIndexOrThrow("EndTime"));
        contact.setEndTime(endTime);

        String owner = cursor.getString(cursor.getColumnIndexOrThrow("Owner"));

        return contact;
    }

    /**
     * Maps the current row to an ActivitySegment; a null Document becomes an empty string, while
     * Date and Constant are copied as they are and may be null.
     */
    public static ActivitySegment readFitnessRecord(Cursor cursor) {

        ActivitySegment record = new ActivitySegment();

        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        record.id = id;

        String date = cursor.getString(cursor.getColumnIndexOrThrow("Date"));
        record.date = date;

        String constant = cursor.getString(cursor.getColumnIndexOrThrow("Constant"));
        record.constant = constant;

        long startTime = cursor.getLong(cursor.getColumnIndexOrThrow("StartTime"));
        record.startTime = startTime;

        long endTime = cursor.getLong(cursor.getColumnIndexOrThrow("EndTime"));
        record.endTime = endTime;

        float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"));
        record.calorie = calorie;

        int steps = cursor.getInt(cursor.getColumnIndexOrThrow("Steps"));
        record.steps = steps;

        String document = cursor.getString(cursor.getColumnIndexOrThrow("Document"));
        if (document != null) {
            record.document = document;
        } else {
            record.document = "";
        }

        int action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"));
        record.setAction(action);

        String owner = cursor.getString(cursor.getColumnIndexOrThrow("Owner"));

        return record;
    }
}
