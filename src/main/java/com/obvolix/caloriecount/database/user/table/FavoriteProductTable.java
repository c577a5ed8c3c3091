/*
 * Keeps the user's favourite products in the FavoriteProduct SQLite table, one row per ProductId
 * and DatabaseName pair when rows are added through insert. Nutrient values are written as
 * six-decimal text, and getFavoriteProducts builds Product objects back from the rows, skipping
 * rows with no usable ProductId or DatabaseName. update, delete and changeProductDatabaseName
 * change the rows in place by key or by database name.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

/**
 * Unlike EditedProductTable, this class holds its own SQLiteDatabase reference and has no sync
 * state.
 */
public class FavoriteProductTable {

    private SQLiteDatabase database;

    public final static String tableName = "FavoriteProduct";
    private final static String[] tableColumns = new String[]{Column.id,
            Column.name,
            Column.protein,
            Column.fat,
            Column.uglevod,
            Column.calorie,
            Column.productId,
            Column.databaseName,
            Column.barcode,
            Column.fiber,
            Column.salt,
            Column.netto,
            Column.serving};

    /**
     * Six-decimal formatter with '.' as separator. It is applied only to protein, fat,
     * carbohydrate and calories.
     */
    private DecimalFormat dec6;

    private static class Column {
        static final String id = "_id";
        static final String name = "Name";
        static final String protein = "Protein";
        static final String fat = "Fat";
        static final String uglevod = "Uglevod";
        static final String calorie = "Calorie";
        static final String productId = "ProductId";
        static final String databaseName = "DatabaseName";
        static final String barcode = "Barcode";
        static final String fiber = "Fiber";
        static final String salt = "Salt";
        static final String netto = "Netto";
        static final String serving = "Serving";
    }

    /**
     * No rounding mode is set, so the DecimalFormat default of HALF_EVEN applies. For example,
     * 1.2345675 would be formatted from its nearest double value to six places.
     */
    public FavoriteProductTable(SQLiteDatabase db) {
        this.database = db;
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        dfs.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", dfs);
    }

    /**
     * Returns all rows sorted by Name. The column indexes are looked up by name in each loop pass,
     * and every name looked up here is in tableColumns.
     */
    public ArrayList<Product> getFavoriteProducts() {
        ArrayList<Product> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, tableColumns, null, null,
                null, null, Column.name);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = new Product();
                String name = cursor.getString(cursor.getColumnIndex(Column.name));
                float protein = cursor.getFloat(cursor.getColumnIndex(Column.protein));
                float fat = cursor.getFloat(cursor.getColumnIndex(Column.fat));
                float uglevod = cursor.getFloat(cursor.getColumnIndex(Column.uglevod));
                float calorie = cursor.getFloat(cursor.getColumnIndex(Column.calorie));
                int id = cursor.getInt(cursor.getColumnIndex(Column.productId));
                String databaseName = cursor.getString(cursor.getColumnIndex(Column.databaseName));
                String barcode = cursor.getString(cursor.getColumnIndex(Column.barcode));
                float fiber = cursor.getFloat(cursor.getColumnIndex(Column.fiber));
                float salt = cursor.getFloat(cursor.getColumnIndex(Column.salt));
                int netto = cursor.getInt(cursor.getColumnIndex(Column.netto));
                int serving = cursor.getInt(cursor.getColumnIndex(Column.serving));

                product.setId(id);
                product.setName(name);
                product.setProtein(protein);
                product.setFat(fat);
                product.setUglevod(uglevod);
                product.setCalorie(calorie);
                product.setDatabaseName(databaseName);
                product.setBarcode(barcode);
                product.setFiber(fiber);
                product.setSalt(salt);
                product.setNetto(netto);
                product.setServing(serving);

                // Rows with a ProductId of 0 or less, or an empty DatabaseName, are skipped and
                // never returned.
                if (product.getId() > 0 && !product.getDatabaseName().isEmpty()) {
                    list.add(product);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Works as an upsert that always creates a fresh row. Any row with the same ProductId and
     * DatabaseName is deleted first, then the new values are inserted, so repeated calls do not
     * pile up duplicates.
     */
    public void insert(Product product) {
        ContentValues values = new ContentValues();
        values.put(Column.name, product.getName());
        values.put(Column.protein, dec6.format(product.getProtein()));
        values.put(Column.fat, dec6.format(product.getFat()));
        values.put(Column.uglevod, dec6.format(product.getUglevod()));
        values.put(Column.calorie, dec6.format(product.getCalorie()));
        values.put(Column.productId, product.getId());
        values.put(Column.databaseName, product.getDatabaseName());
        values.put(Column.barcode, product.getBarcode());
        // Fiber and salt are stored as plain numbers, not through dec6 like the four values above.
        values.put(Column.fiber, product.getFiber());
        values.put(Column.salt, product.getSalt());
        values.put(Column.netto, product.getNetto());
        values.put(Column.serving, product.getServing());

        String whereClause = Column.productId + " = ? AND " + Column.databaseName + " = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};
        // Deleting before inserting is what keeps the key pair unique. The new row gets a new _id.
        database.delete(tableName, whereClause, whereArgs);

        database.insert(tableName, null, values);
    }

    /**
     * Overwrites the row with this ProductId and DatabaseName. If no row matches, nothing is
     * changed and nothing is inserted.
     */
    public void update(Product product) {
        ContentValues values = new ContentValues();
        values.put(Column.name, product.getName());
        values.put(Column.protein, dec6.format(product.getProtein()));
        values.put(Column.fat, dec6.format(product.getFat()));
        values.put(Column.uglevod, dec6.format(product.getUglevod()));
        values.put(Column.calorie, dec6.format(product.getCalorie()));
        values.put(Column.productId, product.getId());
        values.put(Column.databaseName, product.getDatabaseName());
        values.put(Column.barcode, product.getBarcode());
        values.put(Column.fiber, product.getFiber());
        values.put(Column.salt, product.getSalt());
        values.put(Column.netto, product.getNetto());
        values.put(Column.serving, product.getServing());

        String whereClause = Column.productId + " = ? AND " + Column.databaseName + " = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};
        database.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * Removes the favourite with this ProductId and DatabaseName. It does nothing if no row
     * matches.
     */
    public void delete(Product product) {
        String whereClause = Column.productId + " = ? AND " + Column.databaseName + " = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};
        database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Renames DatabaseName on every favourite that had oldDatabaseName, in the same way as the
     * method of this name in EditedProductTable.
     */
    public void changeProductDatabaseName(String newDatabaseName, String oldDatabaseName) {
        ContentValues values = new ContentValues();
        values.put(Column.databaseName, newDatabaseName);
        String where = Column.databaseName + " = ?";
        String[] whereArgs = {oldDatabaseName};
        database.update(tableName, values, where, whereArgs);
    }

}
