/*
 * Reads and writes rows of the "Product" table in a SQLite database supplied by the caller,
 * converting them to and from Product objects. Protein, fat, uglevod and calorie are stored as
 * text with six decimals and a dot separator, and isHaveProduct compares exactly that text against
 * a ProductString. update and parse read the column names first and handle only the columns that
 * are present. getAllProducts runs parse on each row, and parse tags every Product with "User.db".
 * The caller owns the database; no method here opens or closes it.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.ProductString;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class ProductTableLegacy {
    private static String tableName = "Product";
    private SQLiteDatabase database;
    /**
     * Formats to exactly six fractional digits, e.g. 12.5f becomes "12.500000".
     */
    private DecimalFormat dec6;

    public ProductTableLegacy(SQLiteDatabase database) {
        this.database = database;
        // US symbols plus an explicit '.' keep the stored text the same whatever the device locale
        // is, which matters because isHaveProduct compares these values as strings.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", symbols);
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 on failure. No _id is put, so the
     * database assigns the key.
     */
    public long insert(Product product) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.name, product.getName());
        contentValues.put(Column.protein, dec6.format(product.getProtein()));
        contentValues.put(Column.fat, dec6.format(product.getFat()));
        contentValues.put(Column.uglevod, dec6.format(product.getUglevod()));
        contentValues.put(Column.calorie, dec6.format(product.getCalorie()));
        // The lower-case name is stored in its own column next to Name.
        contentValues.put(Column.nameSearch, product.getLowerCaseName());
        contentValues.put(Column.barcode, product.getBarcode());
        // Fiber and salt are put as they are and do not go through dec6, so their stored form can
        // differ from the other nutrients.
        contentValues.put(Column.fiber, product.getFiber());
        contentValues.put(Column.salt, product.getSalt());

        return database.insert(tableName, null, contentValues);
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has the product's id.
     */
    public int update(Product product) {
        // The whole table is queried only to learn its column names, and the cursor is closed at
        // once. Only columns that exist get a value, so a table without Barcode, Fiber or Salt is
        // updated without naming them.
        Cursor cursor = database.query(tableName, null, null, null,
                null, null, null);
        String[] columnArray = cursor.getColumnNames();
        cursor.close();

        ContentValues contentValues = new ContentValues();

        // Column names that are not in the switch, _id among them, are skipped, so the row's id is
        // never rewritten.
        for (String column : columnArray) {
            switch (column) {
                case Column.name:
                    contentValues.put(Column.name, product.getName());
                    break;
                case Column.protein:
                    contentValues.put(Column.protein, dec6.format(product.getProtein()));
                    break;
                case Column.fat:
                    contentValues.put(Column.fat, dec6.format(product.getFat()));
                    break;
                case Column.uglevod:
                    contentValues.put(Column.uglevod, dec6.format(product.getUglevod()));
                    break;
                case Column.calorie:
                    contentValues.put(Column.calorie, dec6.format(product.getCalorie()));
                    break;
                case Column.nameSearch:
                    contentValues.put(Column.nameSearch, product.getLowerCaseName());
                    break;
                case Column.barcode:
                    contentValues.put(Column.barcode, product.getBarcode());
                    break;
                case Column.fiber:
                    contentValues.put(Column.fiber, product.getFiber());
                    break;
                case Column.salt:
                    contentValues.put(Column.salt, product.getSalt());
                    break;
            }
        }
        String[] arr = {Integer.toString(product.getId())};

        return database.update(tableName, contentValues, Column.id + " = ?", arr);
    }

    /**
     * Deletes by _id. If no row has that id, nothing is removed.
     */
    public void deleteProduct(Product product) {
        String[] arr = {Integer.toString(product.getId())};
        database.delete(tableName, Column.id + " = ?", arr);
    }

    /**
     * Returns true only if a row with the same name also has identical text for protein, fat,
     * uglevod and calorie. The values are compared as exact strings, so the same amount written
     * differently (for example "12.5" and "12.500000") does not count as a match.
     */
    public boolean isHaveProduct(ProductString product) {
        boolean exist = false;
        String[] arr = {product.getName()};
        String limit = Column.name + " = ?";
        // The WHERE clause already limits the rows to the same name. The loop then checks the
        // nutrient text of each such row.
        Cursor cursor = database.query(tableName, null, limit, arr,
                null, null, null);
        String name;
        String protein;
        String fat;
        String uglevod;
        String calorie;
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
                protein = cursor.getString(cursor.getColumnIndexOrThrow(Column.protein));
                fat = cursor.getString(cursor.getColumnIndexOrThrow(Column.fat));
                uglevod = cursor.getString(cursor.getColumnIndexOrThrow(Column.uglevod));
                calorie = cursor.getString(cursor.getColumnIndexOrThrow(Column.calorie));

                // The cursor advances before the comparison. This is harmless because the row's
                // values have already been read into locals. The loop stops at the first match.
                cursor.moveToNext();

                if (name.equals(product.getName()) &&
                        protein.equals(product.getProtein()) &&
                        fat.equals(product.getFat()) &&
                        uglevod.equals(product.getUglevod()) &&
                        calorie.equals(product.getCalorie())) {
                    exist = true;
                    break;
                }
            }
        }
        cursor.close();
        return exist;
    }

    /**
     * Fills product from the cursor's current row without moving the cursor. Only fields whose
     * columns are in the cursor are set, so a narrower projection leaves the other fields
     * unchanged.
     */
    public void parse(Cursor cursor, Product product) {

        String[] arrayColumn = cursor.getColumnNames();
        for (String column : arrayColumn) {
            switch (column) {
                case Column.id:
                    product.setId(cursor.getInt(cursor.getColumnIndexOrThrow(Column.id)));
                    break;
                case Column.name:
                    product.setName(cursor.getString(cursor.getColumnIndexOrThrow(Column.name)));
                    break;
                case Column.protein:
                    product.setProtein(cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein)));
                    break;
                case Column.fat:
                    product.setFat(cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat)));
                    break;
                case Column.uglevod:
                    product.setUglevod(cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod)));
                    break;
                case Column.calorie:
                    product.setCalorie(cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie)));
                    break;
                case Column.nameSearch:
                    product.setLowerCaseName(cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch)));
                    break;
                case Column.barcode:
                    product.setBarcode(cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode)));
                    break;
                case Column.fiber:
                    product.setFiber(cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber)));
                    break;
                case Column.salt:
                    product.setSalt(cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt)));
                    break;
            }
        }
        // The source is set for every parsed product, whatever columns were present.
        product.setDatabaseName("User.db");
    }

    /**
     * Returns every row in the query's natural order, since no ORDER BY is given. An empty table
     * gives an empty list.
     */
    public ArrayList<Product> getAllProducts() {
        ArrayList<Product> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, null, null,
                null, null, null);
        if (cursor.moveToFirst()) {
            // Runs getCount() times and advances the cursor once per pass, so each row is parsed
            // exactly once.
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = new Product();
                parse(cursor, product);
                list.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Column names of the Product table. _id is the key that update and deleteProduct match on.
     */
    private static class Column {
        public static final String action = "Action";
        public static final String document = "Document";
        public static final String name = "Name";
        public static final String protein = "Protein";
        public static final String calorie = "Calorie";
        public static final String uglevod = "Uglevod";
        public static final String fat = "Fat";
        public static final String id = "_id";
        public static final String nameSearch = "NameSearch";
        public static final String barcode = "Barcode";
        public static final String fiber = "Fiber";
        public static final String salt = "Salt";
    }
}
