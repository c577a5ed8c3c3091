/*
 * Keeps per-item ratings in the Rating table. An item is identified by the pair ItemId and
 * DatabaseName, and each rating belongs to a Category. getRatings reads all ratings of one
 * category ordered by ItemId. updateRating writes one rating by updating the row with the same
 * category, item id and database name, and inserts it when none exists.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Rating;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class RatingTableHelper {
    private SQLiteDatabase database;
    private DecimalFormat dec6;

    private final String tableName = "Rating";
    private final String[] tableColumns = { "_id", "Category", "Rating", "ItemId", "DatabaseName" };

    public RatingTableHelper(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", decSymbol);
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getTableColumns() {
        return tableColumns;
    }

    /**
     * The Category column is not read back; each Rating gets the category argument, which equals
     * the stored value because rows were filtered on it. An unknown category yields an empty list.
     */
    public ArrayList<Rating> getRatings(String category) {
        ArrayList<Rating> ratings = new ArrayList<Rating>();
        // read rating data
        String selection = tableColumns[1] + " = ?";
        String[] selectionArgs = { category };
        String sortOrder = tableColumns[3];
        final Cursor cursor = database.query(tableName, tableColumns, selection,
                selectionArgs, null, null, sortOrder);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                final int databaseId = cursor.getInt(cursor.getColumnIndex(tableColumns[0]));
                final int rating = cursor.getInt(cursor.getColumnIndex(tableColumns[2]));
                final int itemId = cursor.getInt(cursor.getColumnIndex(tableColumns[3]));
                final String databaseName = cursor.getString(cursor.getColumnIndex(tableColumns[4]));
                Rating itemRating = new Rating();
                itemRating.setId(databaseId);
                itemRating.setCategory(category);
                itemRating.setValue(rating);
                itemRating.setItemId(itemId);
                itemRating.setItemDatabase(databaseName);
                ratings.add(itemRating);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ratings;
    }

    /**
     * Upsert keyed on Category, ItemId and DatabaseName together. The update rewrites all four
     * columns of matching rows, and a new row is inserted only when the update changed 0 rows. A
     * first call for a key therefore inserts, and later calls overwrite the value. The Rating's
     * own id is not used to locate the row.
     */
    public void updateRating(Rating rating) {
        ContentValues cv = new ContentValues();
        cv.put(tableColumns[1], rating.getCategory());
        cv.put(tableColumns[2], rating.getValue());
        cv.put(tableColumns[3], rating.getItemId());
        cv.put(tableColumns[4], rating.getItemDatabase());

        String selection = tableColumns[1] + " = ?" + " AND " + tableColumns[3] + " = ?"
                        + " AND " + tableColumns[4] + " = ?";

        String[] selectionArgs = { rating.getCategory(), Integer.toString(rating.getItemId()),
                                    rating.getItemDatabase() };

        long count = database.update(getTableName(), cv, selection, selectionArgs);

        if (count == 0)
            database.insert(getTableName(), null, cv);
    }
}
