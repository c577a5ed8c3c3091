/*
 * Reads and writes rows of the Trainers table through PartnerDatabaseHelper. getAllTrainers turns
 * each row into a PartnerInfo with type 102 and leaves out rows whose Action is 2. saveTrainer
 * updates the rows matched by Name and inserts a new row only if none changed. deleteTrainer
 * removes rows by UniqueId.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class TrainerDao {
    public final PartnerDatabaseHelper database;

    public TrainerDao(PartnerDatabaseHelper dbHelper) {
        this.database = dbHelper;
    }

    public final void deleteTrainer(PartnerInfo trainer) {
        // Deletes every row with that UniqueId. A trainer whose id matches no row leaves the table
        // unchanged.
        this.database.getWritableDatabase().delete("Trainers", "UniqueId = ?", new String[]{trainer.uniqueId});
    }

    public final ArrayList<PartnerInfo> getAllTrainers() {
        ArrayList arrayList = new ArrayList();
        // Reads the columns in TRAINER_COLUMNS for all rows, with no filter and no ordering.
        Cursor cursorQuery = this.database.getReadableDatabase().query("Trainers", FavoriteSportColumns.TRAINER_COLUMNS, null, null, null, null, null);
        cursorQuery.getClass();
        try {
        // An empty table returns an empty list.
        if (cursorQuery.moveToFirst()) {
            int count = cursorQuery.getCount();
            // Walks getCount rows, advancing the cursor once at the end of each pass.
            for (int i = 0; i < count; i++) {
                PartnerInfo add = new PartnerInfo();
                String string = cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("Name"));
                String string2 = cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("Given"));
                String string3 = cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("Family"));
                String string4 = cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("Document"));
                String string5 = cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("UniqueId"));
                int i2 = cursorQuery.getInt(cursorQuery.getColumnIndexOrThrow("Action"));
                // Every text column must be non-null, or this throws NullPointerException.
                string.getClass();
                add.name = string;
                string2.getClass();
                add.given = string2;
                string3.getClass();
                add.family = string3;
                string4.getClass();
                add.document = string4;
                string5.getClass();
                add.uniqueId = string5;
                add.action = i2;
                add.type = 102;
                // Rows with an Action of 2 stay in the table but are left out of the result.
                if (i2 != 2) {
                    arrayList.add(add);
                }
                cursorQuery.moveToNext();
            }
        }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursorQuery.close();
        }
        return arrayList;
    }

    public final void saveTrainer(PartnerInfo trainer) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Name", trainer.name);
        contentValues.put("Given", trainer.given);
        contentValues.put("Family", trainer.family);
        contentValues.put("Document", trainer.document);
        String str = trainer.uniqueId;
        // An empty UniqueId is left out of the update, so an existing id is kept. A null id throws
        // NullPointerException here.
        if (str.length() > 0) {
            contentValues.put("UniqueId", str);
        }
        SQLiteOpenHelper dbHelper = this.database;
        // Matching on Name updates every row with that name. A return value of 0 means no row
        // matched, which triggers the insert.
        if (dbHelper.getWritableDatabase().update("Trainers", contentValues, "Name = ?", new String[]{trainer.name}) == 0) {
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("Name", trainer.name);
            contentValues2.put("Given", trainer.given);
            contentValues2.put("Family", trainer.family);
            contentValues2.put("Document", trainer.document);
            // The insert always writes UniqueId, even when it is empty.
            contentValues2.put("UniqueId", str);
            dbHelper.getWritableDatabase().insert("Trainers", null, contentValues2);
        }
    }
}
