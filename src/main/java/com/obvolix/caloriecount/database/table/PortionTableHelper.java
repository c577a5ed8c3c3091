/*
 * Maps rows of the Portion table to Portion objects and back, using the SQLiteDatabase the caller
 * passes in. A portion belongs to a product through the pair ProductId and DatabaseName, so
 * product-based lookups filter on both columns together. Lists come back sorted by Weight in
 * ascending order. Each query closes its cursor before returning.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Portion;
import com.obvolix.caloriecount.objects.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class PortionTableHelper {
    private SQLiteDatabase database;
    private DecimalFormat dec6;

    private final String portionTable = "Portion";
    /**
     * Every method refers to columns by position in this array: 0 _id, 1 Name, 2 Weight, 3
     * ProductId, 4 DatabaseName. Reordering it changes what every method reads and writes.
     */
    private final String[] portionColumns = { "_id", "Name", "Weight", "ProductId", "DatabaseName" };

    public PortionTableHelper(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", decSymbol);
    }

    public String getTableName() {
        return portionTable;
    }

    /**
     * Returns the portions of one product, matched on both its id and its database name. A product
     * with the same id in another database gets none of these rows. The list is empty, not null,
     * when nothing matches.
     */
    public ArrayList<Portion> getPortions(Product product) {
        ArrayList<Portion> portions = new ArrayList<Portion>();
        // read portion data
        String selection = portionColumns[3] + " = ?" + " AND " + portionColumns[4] + " = ?";
        String[] selectionArgs = { Integer.toString(product.getId()), product.getDatabaseName() };
        String sortOrder = portionColumns[2];
        final Cursor cursor = database.query(portionTable, portionColumns, selection,
                selectionArgs, null, null, sortOrder);
        // moveToFirst is false for an empty result, which skips the loop. Otherwise the loop runs
        // getCount times and advances the cursor at the end of each pass, so each row is read
        // exactly once.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                final int id = cursor.getInt(cursor.getColumnIndex(portionColumns[0]));
                final String name = cursor.getString(cursor.getColumnIndex(portionColumns[1]));
                final int weight = cursor.getInt(cursor.getColumnIndex(portionColumns[2]));
                final int productId = cursor.getInt(cursor.getColumnIndex(portionColumns[3]));
                final String databaseName = cursor.getString(cursor.getColumnIndex(portionColumns[4]));
                Portion portion = new Portion();
                portion.setId(id);
                portion.setName(name);
                portion.setWeight(weight);
                portion.setProductId(productId);
                portion.setProductDatabase(databaseName);
                portions.add(portion);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return portions;
    }

    /**
     * Adds a new row linking the portion to the given product. The portion's own id and product
     * fields are not used, and the database assigns the row id.
     */
    public void insertPortion(Product product, Portion portion) {
        ContentValues cv = new ContentValues();
        cv.put(portionColumns[1], portion.getName());
        cv.put(portionColumns[2], portion.getWeight());
        cv.put(portionColumns[3], product.getId());
        cv.put(portionColumns[4], product.getDatabaseName());
        database.insert(portionTable, null, cv);
    }

    /**
     * Rewrites the row whose _id equals portion.getId(), including ProductId and DatabaseName.
     * Passing a different product therefore moves the portion to that product. If no row has that
     * id, nothing changes.
     */
    public void updatePortion(Product product, Portion portion) {
        ContentValues cv = new ContentValues();
        cv.put(portionColumns[1], portion.getName());
        cv.put(portionColumns[2], portion.getWeight());
        cv.put(portionColumns[3], product.getId());
        cv.put(portionColumns[4], product.getDatabaseName());

        String selection = portionColumns[0] + " = ?";
        String[] selectionArgs = { Integer.toString(portion.getId()) };

        database.update(portionTable, cv, selection, selectionArgs);
    }

    public void deletePortion(Portion portion) {
        String selection = portionColumns[0] + " = ?";
        String[] selectionArgs = { Integer.toString(portion.getId()) };

        database.delete(portionTable, selection, selectionArgs);
    }

    /**
     * Unlike insertPortion, takes the product link from the portion itself. A portion read by
     * getAllPortions can therefore be written back with its original ProductId and DatabaseName.
     */
    public void importPortion(Portion portion) {
        ContentValues cv = new ContentValues();
        cv.put(portionColumns[1], portion.getName());
        cv.put(portionColumns[2], portion.getWeight());
        cv.put(portionColumns[3], portion.getProductId());
        cv.put(portionColumns[4], portion.getProductDatabase());

        database.insert(portionTable, null, cv);
    }

    /**
     * Uses the same row mapping as getPortions but with no filter, so the portions of every
     * product come back in one list ordered by Weight.
     */
    public ArrayList<Portion> getAllPortions() {
        ArrayList<Portion> portions = new ArrayList<Portion>();
        // read portion data
        String sortOrder = portionColumns[2];
        final Cursor cursor = database.query( portionTable, portionColumns, null,
                null, null, null, sortOrder);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                final int id = cursor.getInt(cursor.getColumnIndex(portionColumns[0]));
                final String name = cursor.getString(cursor.getColumnIndex(portionColumns[1]));
                final int weight = cursor.getInt(cursor.getColumnIndex(portionColumns[2]));
                final int productId = cursor.getInt(cursor.getColumnIndex(portionColumns[3]));
                final String databaseName = cursor.getString(cursor.getColumnIndex(portionColumns[4]));
                Portion portion = new Portion();
                portion.setId(id);
                portion.setName(name);
                portion.setWeight(weight);
                portion.setProductId(productId);
                portion.setProductDatabase(databaseName);
                portions.add(portion);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return portions;
    }

    /**
     * Answers only whether at least one row matches both ProductId and DatabaseName. moveToFirst
     * returning true is enough, so no column values are read.
     */
    public boolean isHavePortions(Product product) {
        boolean result = false;
        ArrayList<Portion> portions = new ArrayList<Portion>();
        String selection = portionColumns[3] + " = ?" + " AND " + portionColumns[4] + " = ?";
        String[] selectionArgs = { Integer.toString(product.getId()), product.getDatabaseName() };
        String sortOrder = portionColumns[2];
        final Cursor cursor = database.query(portionTable, portionColumns, selection,
                selectionArgs, null, null, sortOrder);
        if (cursor.moveToFirst())
            result = true;
        cursor.close();

        return result;
    }
}
