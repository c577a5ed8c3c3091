/*
 * Keeps favorite products in the "FavoriteProduct" table, identified by source product id plus
 * database name. insertFavoriteProduct replaces any row for that pair by deleting and then
 * inserting, while updateFavoriteProduct only rewrites an existing row. deleteFavoriteProduct
 * removes the row, and getFavoriteProducts reads all rows sorted by Name into Product objects.
 * Nutrients are stored as text with six decimals, formatted with Locale.ROOT symbols and a '.'
 * separator.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class FavoriteProductTableHelper {
    private SQLiteDatabase database;
    private DecimalFormat dec6;
    private final String tableName = "FavoriteProduct";
    /**
     * getFavoriteProducts reads cursor columns by position. Because this array is the query's
     * projection, cursor column i is tableColumns[i], and the reader depends on this order.
     */
    private final String[] tableColumns = {"_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "ProductId", "DatabaseName"};

    public String getTableName(){return tableName;}
    public String[] getTableColumns(){return tableColumns;}

    public FavoriteProductTableHelper(SQLiteDatabase database){
        this.database = database;
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols(Locale.ROOT);
        decSymbol.setDecimalSeparator('.');
        this.dec6 = new DecimalFormat("0.000000",decSymbol);
    }

    public ArrayList<Product> getFavoriteProducts() {
        ArrayList<Product> productList = new ArrayList<>();
        Cursor cursor = this.database.query(this.getTableName(), this.getTableColumns(), null,
                null, null, null, "Name");
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = new Product();
                // The positions follow the projection above, not the table's physical column
                // order.
                String name = cursor.getString(1);
                float protein = cursor.getFloat(2);
                float fat = cursor.getFloat(3);
                float uglevod = cursor.getFloat(4);
                float calorie = cursor.getFloat(5);
                int id = cursor.getInt(6);
                String databaseName = cursor.getString(7);
                product.setId(id);
                product.setName(name);
                product.setProtein(protein);
                product.setFat(fat);
                product.setUglevod(uglevod);
                product.setCalorie(calorie);
                product.setDatabaseName(databaseName);
                // Rows whose id is not positive or whose database name is empty are left out of
                // the result but stay in the table.
                if (product.getId() > 0 && !product.getDatabaseName().isEmpty()) {
                    productList.add(product);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return productList;
    }

    /**
     * Deleting before inserting leaves at most one row for the id and database name pair, and the
     * fresh row receives a new _id.
     */
    public void insertFavoriteProduct(Product product) {
        ContentValues cv = new ContentValues();
        cv.put("Name", product.getName());
        cv.put("Protein", dec6.format(product.getProtein()));
        cv.put("Fat", dec6.format(product.getFat()));
        cv.put("Uglevod", dec6.format(product.getUglevod()));
        cv.put("Calorie", dec6.format(product.getCalorie()));
        cv.put("ProductId", product.getId());
        cv.put("DatabaseName", product.getDatabaseName());

        String[] selectionArgs = {Integer.toString(product.getId()), product.getDatabaseName()};
        String selection = "ProductId = ? AND DatabaseName = ?";
        this.database.delete(this.getTableName(), selection, selectionArgs);
        this.database.insert(this.getTableName(), null, cv);
    }

    /**
     * Changes only an existing row; when no row matches the pair, nothing is added, unlike
     * insertFavoriteProduct.
     */
    public void updateFavoriteProduct(Product product) {
        ContentValues cv = new ContentValues();
        cv.put("Name", product.getName());
        cv.put("Protein", dec6.format(product.getProtein()));
        cv.put("Fat", dec6.format(product.getFat()));
        cv.put("Uglevod", dec6.format(product.getUglevod()));
        cv.put("Calorie", dec6.format(product.getCalorie()));
        cv.put("ProductId", product.getId());
        cv.put("DatabaseName", product.getDatabaseName());

        String[] selectionArgs = {Integer.toString(product.getId()), product.getDatabaseName()};
        String selection = "ProductId = ? AND DatabaseName = ?";
        this.database.update(this.getTableName(), cv, selection, selectionArgs);
    }

    public void deleteFavoriteProduct(Product product) {
        // The pair of product id and database name alone selects the rows to remove.
        String[] selectionArgs = {Integer.toString(product.getId()), product.getDatabaseName()};
        String selection = "ProductId = ? AND DatabaseName = ?";
        this.database.delete(this.getTableName(), selection, selectionArgs);
    }
}
