/*
 * Keeps a per-date list of recently used products in a local SQLite table, with one row per pair
 * of productId and database name. insert deletes any row for that pair before adding the new one,
 * so using a product again moves it to the new date instead of duplicating it. The range read
 * returns rows ordered by date and drops those without a positive id or a database name.
 * get(Product), update and delete address a row by the same pair. Protein, fat, uglevod and
 * calorie are written as fixed six-decimal text through dec6.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.obvolix.caloriecount.objects.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class LastProductTable extends BaseTable {

    public static final String tableName = "LastProduct";
    /**
     * parse and the range read look columns up by name, so each column they read must appear here.
     */
    private final String[] tableColumns = {
            Column.id,
            Column.date,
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
            Column.serving
    };

    /**
     * Formats with six decimals and a '.' separator whatever the device locale; for example, 12.5
     * becomes "12.500000", and digits beyond six places are rounded.
     */
    private final DecimalFormat dec6;

    public LastProductTable(SQLiteDatabase database) {
        super(database);

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", otherSymbols);
    }

    public ArrayList<Product> get(String dataEnd, String dataStart) {
        ArrayList<Product> list = new ArrayList<>();
        // BETWEEN is inclusive at both ends and compares the stored text, so dates must be stored
        // in a form that sorts chronologically.
        String selection = Column.date + " BETWEEN ? AND ?";
        // The first parameter is the end of the range and the second the start; they are swapped
        // here into BETWEEN order, and passing them the other way round gives an empty result.
        String[] selectArgs = {dataStart, dataEnd};
        String orderBy = Column.date;

        Cursor cursor = getDatabase().query(tableName, tableColumns, selection, selectArgs, null, null, orderBy);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Product item = new Product();
                String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
                float protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein));
                float fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat));
                float uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod));
                float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie));
                // The stored productId, not the row's _id, becomes the Product id.
                int prodId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId));
                String productDatabase = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName));
                String barcode = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode));
                float fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber));
                float salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt));
                int netto = cursor.getInt(cursor.getColumnIndexOrThrow(Column.netto));
                int serving = cursor.getInt(cursor.getColumnIndexOrThrow(Column.serving));

                item.setId(prodId);
                item.setName(name);
                item.setProtein(protein);
                item.setFat(fat);
                item.setUglevod(uglevod);
                item.setCalorie(calorie);
                item.setDatabaseName(productDatabase);
                item.setBarcode(barcode);
                item.setFiber(fiber);
                item.setSalt(salt);
                item.setNetto(netto);
                item.setServing(serving);

                // Rows with a product id of zero or less, or an empty database name, are skipped,
                // since get(Product), update and delete can only find rows by that pair.
                if (item.getId() > 0 && !item.getDatabaseName().isEmpty()) {
                    list.add(item);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Returns a new empty Product when no row matches; if several rows match, the first one
     * returned wins.
     */
    public Product get(Product item) {
        Product product = new Product();
        String selection = Column.productId + " = ? AND " + Column.databaseName + " = ?";
        String[] selectArgs = {Integer.toString(item.getId()), item.getDatabaseName()};
        Cursor cursor = getDatabase().query(tableName, tableColumns, selection, selectArgs, null, null, null);
        if (cursor.moveToFirst()) {
            product = parse(cursor);
        }
        cursor.close();
        return product;
    }

    /**
     * dateMuch becomes the row's date; the return value is the new row id from
     * SQLiteDatabase.insert, which is -1 on failure.
     */
    public long insert(Product item, String dateMuch) {
        ContentValues cv = new ContentValues();
        cv.put(Column.date, dateMuch);
        cv.put(LastProductTable.Column.name, item.getName());
        // These four nutrients pass through dec6 and are stored as text, while fiber and salt are
        // stored as plain floats.
        cv.put(LastProductTable.Column.protein, dec6.format(item.getProtein()));
        cv.put(LastProductTable.Column.fat, dec6.format(item.getFat()));
        cv.put(LastProductTable.Column.uglevod, dec6.format(item.getUglevod()));
        cv.put(LastProductTable.Column.calorie, dec6.format(item.getCalorie()));
        cv.put(LastProductTable.Column.productId, item.getId());
        cv.put(LastProductTable.Column.databaseName, item.getDatabaseName());
        cv.put(LastProductTable.Column.barcode, item.getBarcode());
        cv.put(LastProductTable.Column.fiber, item.getFiber());
        cv.put(LastProductTable.Column.salt, item.getSalt());
        cv.put(LastProductTable.Column.netto, item.getNetto());
        cv.put(LastProductTable.Column.serving, item.getServing());

        String where = Column.productId + " = ? AND " + Column.databaseName + " = ?";
        String[] whereArgs = {Integer.toString(item.getId()), item.getDatabaseName()};
        // Removing any existing row for the same pair first keeps one row per product and moves it
        // to the new date.
        getDatabase().delete(tableName, where, whereArgs);

        return getDatabase().insert(tableName, null, cv);
    }

    /**
     * Leaves the date as stored; productId and databaseName are written back with the same values
     * the WHERE uses, so the row keeps its key.
     */
    public void update(Product item) {
        ContentValues cv = new ContentValues();
        cv.put(LastProductTable.Column.name, item.getName());
        cv.put(LastProductTable.Column.protein, dec6.format(item.getProtein()));
        cv.put(LastProductTable.Column.fat, dec6.format(item.getFat()));
        cv.put(LastProductTable.Column.uglevod, dec6.format(item.getUglevod()));
        cv.put(LastProductTable.Column.calorie, dec6.format(item.getCalorie()));
        cv.put(LastProductTable.Column.productId, item.getId());
        cv.put(LastProductTable.Column.databaseName, item.getDatabaseName());
        cv.put(LastProductTable.Column.barcode, item.getBarcode());
        cv.put(LastProductTable.Column.fiber, item.getFiber());
        cv.put(LastProductTable.Column.salt, item.getSalt());
        cv.put(LastProductTable.Column.netto, item.getNetto());
        cv.put(LastProductTable.Column.serving, item.getServing());

        String where = Column.productId + " = ? AND " + Column.databaseName + " = ?";
        String[] whereArgs = {Integer.toString(item.getId()), item.getDatabaseName()};
        getDatabase().update(tableName, cv, where, whereArgs);

    }

    public void delete(Product item) {
        String where = Column.productId + " = ? AND " + Column.databaseName + " = ?";
        String[] whereArgs = {Integer.toString(item.getId()), item.getDatabaseName()};
        getDatabase().delete(tableName, where, whereArgs);
    }

    /**
     * Moves every row filed under oldName to newName, whatever its product id.
     */
    public void changeDatabaseName(String newName, String oldName) {
        ContentValues cv = new ContentValues();
        cv.put(Column.databaseName, newName);

        String where = Column.databaseName + " = ?";
        String[] whereArgs = {oldName};
        getDatabase().update(tableName, cv, where, whereArgs);
    }

    /**
     * Uses the same mapping as the range read, without its filter and without reading the date or
     * _id.
     */
    public Product parse(Cursor cursor) {
        Product item = new Product();
        String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
        float protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein));
        float fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat));
        float uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod));
        float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie));
        int prodId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId));
        String productDatabase = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName));
        String barcode = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode));
        float fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber));
        float salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt));
        int netto = cursor.getInt(cursor.getColumnIndexOrThrow(Column.netto));
        int serving = cursor.getInt(cursor.getColumnIndexOrThrow(Column.serving));

        item.setId(prodId);
        item.setName(name);
        item.setProtein(protein);
        item.setFat(fat);
        item.setUglevod(uglevod);
        item.setCalorie(calorie);
        item.setDatabaseName(productDatabase);
        item.setBarcode(barcode);
        item.setFiber(fiber);
        item.setSalt(salt);
        item.setNetto(netto);
        item.setServing(serving);
        return item;
    }

    /**
     * Column names shared by all queries; id maps to the platform's _id column.
     */
    private static class Column {
        static final String id = BaseColumns._ID;
        static final String date = "Date";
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
}
