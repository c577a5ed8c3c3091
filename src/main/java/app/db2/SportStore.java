/*
 * Lists and edits rows of the Sport table as SportRecord objects. getAllSports reads the four
 * listed columns, orders them by NameSearch and tags each record as coming from "User.db".
 * updateSport writes one record back to the row whose _id matches the record's item id.
 */
package app.db2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

import app.model.SportRecord;

public class SportStore {

    private SQLiteDatabase database;
    private final String[] columns = new String[]{
            "_id",
            "Name",
            "Calorie",
            "NameSearch"
    };
    private DecimalFormat decimalFormat;

    public SportStore(SQLiteDatabase mDatabase) {
        database = mDatabase;
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ROOT);
        otherSymbols.setDecimalSeparator('.');
        // Root-locale symbols with a '.' separator make a factor of 3.5 stored as "3.500000" on
        // any device.
        decimalFormat = new DecimalFormat("0.000000", otherSymbols);
    }

    /**
     * The raw list holds only SportRecord objects, one per Sport row.
     */
    public ArrayList getAllSports() {
        ArrayList productList = new ArrayList();
        Cursor cursor = database.query("Sport", columns, null, null,
                null, null, "NameSearch");
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String Name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                float Factor = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"));
                String NameSearch = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"));
                SportRecord p = new SportRecord();
                p.assignItemId(id);
                p.setName(Name);
                p.setLowerName(NameSearch);
                p.setFactor(Factor);
                p.assignDatabaseName("User.db");
                productList.add(p);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return productList;
    }

    public void updateSport(SportRecord item) {
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{Integer.toString(item.itemIdValue())};
        ContentValues values = new ContentValues();
        // Name is written from getSortKey and NameSearch from getLabel, while loading fills
        // setName and setLowerName; a load-then-save round trip depends on how SportRecord links
        // these accessors.
        values.put("Name", item.getSortKey());
        values.put("Calorie", decimalFormat.format(item.getFactor()));
        values.put("NameSearch", item.getLabel());
        // A record whose id matches no row changes nothing, and no error is raised, since the
        // update's row count is not checked.
        database.update("Sport", values, whereClause, whereArgs);
    }
}
