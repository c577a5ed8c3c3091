/*
 * Records products removed from a product database as rows keyed by product id and database name,
 * with the lowercase name kept for searching. deleteProductFromMain writes such a record. The two
 * getters return stored records as bare Products sorted by that name, either filtered by a
 * substring or all of them.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class DeletedProductTable {

    private SQLiteDatabase database;
    private final String tableName = "DeletedProduct";
    private final String[] tableColumns = new String[]{"_id", "NameSearch", "ProductId", "DatabaseName"};

    private DecimalFormat dec6;

    public DeletedProductTable(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", decSymbol);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public String getTableName() {
        return tableName;
    }

    public String[] getTableColumns() {
        return tableColumns;
    }

    public void deleteProductFromMain(Product product) {
        ContentValues cv = new ContentValues();
        // The lowercase name is stored for LIKE searches and is later returned as the product
        // name.
        cv.put(tableColumns[1], product.getLowerCaseName());
        cv.put(tableColumns[2], product.getId());
        cv.put(tableColumns[3], product.getDatabaseName());

        // Deleting any row with the same product id and database name before inserting keeps at
        // most one record per pair, so deleting a product twice leaves one row.
        String whereClause = tableColumns[2] + " = ? AND " + tableColumns[3] + " = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};
        database.delete(getTableName(), whereClause, whereArgs);

        database.insert(getTableName(), null, cv);
    }

    public ArrayList<Product> getDeletedProducts(String nameSelection) {
        ArrayList<Product> deletedProducts = new ArrayList<Product>();
        String selection = tableColumns[1]+" LIKE ?";
        // Substring match on the stored lowercase name; an empty term matches every row with a
        // non-null name. The term itself is not lowercased here.
        String[] selectionArgs = {"%"+nameSelection+"%"};
        Cursor cursor = database.query(getTableName(), getTableColumns(), selection, selectionArgs, null, null, tableColumns[1]);
        if(cursor.moveToFirst()) {
            for(int i = 0; i < cursor.getCount(); i++) {
                Product product = new Product();
                int productId = cursor.getInt(cursor.getColumnIndex(tableColumns[2]));
                String name = cursor.getString(cursor.getColumnIndex(tableColumns[1]));
                String databaseName = cursor.getString(cursor.getColumnIndex(tableColumns[3]));
                // Only id, name and database name are filled in. The name is the stored lowercase
                // form, and nutrition values are not set here.
                product.setId(productId);
                product.setName(name);
                product.setDatabaseName(databaseName);
                deletedProducts.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return deletedProducts;
    }

    public ArrayList<Product> getAllDeletedProducts() {
        ArrayList<Product> deletedProducts = new ArrayList<Product>();
        // Works like getDeletedProducts without the filter, returning every record sorted by the
        // lowercase name.
        Cursor cursor = database.query(getTableName(), getTableColumns(), null, null, null, null, tableColumns[1]);
        if(cursor.moveToFirst()) {
            for(int i = 0; i < cursor.getCount(); i++) {
                Product product = new Product();
                String name = cursor.getString(cursor.getColumnIndex(tableColumns[1]));
                int productId = cursor.getInt(cursor.getColumnIndex(tableColumns[2]));
                String databaseName = cursor.getString(cursor.getColumnIndex(tableColumns[3]));
                product.setId(productId);
                product.setName(name);
                product.setDatabaseName(databaseName);
                deletedProducts.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return deletedProducts;
    }
}
