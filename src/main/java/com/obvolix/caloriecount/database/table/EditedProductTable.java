/*
 * Keeps edited copies of products in the "EditedProduct" table, one row per pair of source product
 * id and database name. insertEditedProductFromMain upserts the row for that pair and
 * deleteEditedProductFromMain removes it. The two readers rebuild Product objects flagged as
 * edited, either filtered by a substring of the lowercase search name or for all rows, and both
 * order results by NameSearch. Nutrient values are written as text with exactly six decimals and
 * read back as floats.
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

public class EditedProductTable {
    private SQLiteDatabase database;
    private DecimalFormat dec6;
    private final String tableName = "EditedProduct";
    /**
     * Readers use these positions: Name 1, Protein 2, Fat 3, Uglevod 4, Calorie 5, NameSearch 6,
     * ProductId 7, DatabaseName 8.
     */
    private final String[] tableColumns = {"_id", "Name", "Protein", "Fat", "Uglevod",
            "Calorie", "NameSearch", "ProductId", "DatabaseName"};

    public String getTableName(){return tableName;}
    public String[] getTableColumns(){return tableColumns;}

    public EditedProductTable(SQLiteDatabase database){
        this.database = database;
        // Locale.ROOT with an explicit '.' separator makes the formatted text independent of the
        // device locale. The stored text therefore reads back through getFloat as the same number,
        // which a comma separator would not allow.
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols(Locale.ROOT);
        decSymbol.setDecimalSeparator('.');
        // The pattern always prints six decimals and at least one integer digit: 0.5f becomes
        // "0.500000" and 12f becomes "12.000000".
        this.dec6 = new DecimalFormat("0.000000",decSymbol);
    }

    /**
     * Stores the product's current values for its id and database name pair, creating the row if
     * the pair is new.
     */
    public void insertEditedProductFromMain(Product product) {
        String whereClause = "ProductId = ? AND DatabaseName = ?";
        // Selection arguments must be strings, so the integer id is converted to text.
        String[] whereArgs = new String[]{Integer.toString(product.getId()), product.getDatabaseName()};

        String[] columnName = this.getTableColumns();

        ContentValues cv = new ContentValues();
        cv.put(columnName[1], product.getName());
        cv.put(columnName[2], this.dec6.format(product.getProtein()));
        cv.put(columnName[3], this.dec6.format(product.getFat()));
        cv.put(columnName[4], this.dec6.format(product.getUglevod()));
        cv.put(columnName[5], this.dec6.format(product.getCalorie()));
        // NameSearch holds the lowercase name that getEditedProducts matches against and that both
        // readers sort by.
        cv.put(columnName[6], product.getLowerCaseName());
        cv.put(columnName[7], product.getId());
        cv.put(columnName[8], product.getDatabaseName());

        // Zero rows updated means the pair has no row yet, so the same values are inserted as a
        // new row.
        int updated = this.database.update(this.getTableName(), cv, whereClause, whereArgs);
        if (updated == 0) {
            this.database.insert(this.getTableName(), null, cv);
        }
    }

    public void deleteEditedProductFromMain(Product product) {
        String whereClause = "ProductId = ? AND DatabaseName = ?";
        String[] whereArgs = new String[]{Integer.toString(product.getId()), product.getDatabaseName()};
        this.database.delete(this.getTableName(), whereClause, whereArgs);
    }

    /**
     * The search text is wrapped in '%' on both sides, so it matches anywhere in NameSearch, and
     * an empty string matches every row. SQLite's LIKE ignores case only for ASCII letters, so
     * other letters match only when the search text has the same case as the stored lowercase
     * name.
     */
    public ArrayList<Product> getEditedProducts(String nameSelection) {
        ArrayList<Product> editedProducts = new ArrayList<>();
        String selection = "NameSearch LIKE ?";
        String[] selectionArgs = new String[]{"%" + nameSelection + "%"};
        Cursor cursor = this.database.query(this.getTableName(), this.getTableColumns(), selection,
                selectionArgs, null, null, "NameSearch");
        if (cursor.moveToFirst()) {
            String[] columnName = this.getTableColumns();
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = new Product();
                String name = cursor.getString(cursor.getColumnIndex(columnName[1]));
                float protein = cursor.getFloat(cursor.getColumnIndex(columnName[2]));
                float fat = cursor.getFloat(cursor.getColumnIndex(columnName[3]));
                float uglevod = cursor.getFloat(cursor.getColumnIndex(columnName[4]));
                float calorie = cursor.getFloat(cursor.getColumnIndex(columnName[5]));
                int productID = cursor.getInt(cursor.getColumnIndex(columnName[7]));
                String databaseName = cursor.getString(cursor.getColumnIndex(columnName[8]));
                product.setName(name);
                product.setProtein(protein);
                product.setFat(fat);
                product.setUglevod(uglevod);
                product.setCalorie(calorie);
                product.setId(productID);
                product.setDatabaseName(databaseName);
                // Every product returned here is flagged as edited, which tells callers these
                // values come from this table.
                product.setEdited(true);
                editedProducts.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return editedProducts;
    }

    /**
     * Uses the same row mapping as getEditedProducts, but with no filter.
     */
    public ArrayList<Product> getAllEditedProducts() {
        ArrayList<Product> editedProducts = new ArrayList<>();
        Cursor cursor = this.database.query(this.getTableName(), this.getTableColumns(), null,
                null, null, null, "NameSearch");
        if (cursor.moveToFirst()) {
            String[] columnName = this.getTableColumns();
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = new Product();
                String name = cursor.getString(cursor.getColumnIndex(columnName[1]));
                float protein = cursor.getFloat(cursor.getColumnIndex(columnName[2]));
                float fat = cursor.getFloat(cursor.getColumnIndex(columnName[3]));
                float uglevod = cursor.getFloat(cursor.getColumnIndex(columnName[4]));
                float calorie = cursor.getFloat(cursor.getColumnIndex(columnName[5]));
                int productID = cursor.getInt(cursor.getColumnIndex(columnName[7]));
                String databaseName = cursor.getString(cursor.getColumnIndex(columnName[8]));
                product.setName(name);
                product.setProtein(protein);
                product.setFat(fat);
                product.setUglevod(uglevod);
                product.setCalorie(calorie);
                product.setId(productID);
                product.setDatabaseName(databaseName);
                product.setEdited(true);
                editedProducts.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return editedProducts;
    }}
