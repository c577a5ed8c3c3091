/*
 * Reads and writes the Product table: a name, protein, fat, uglevod and calorie values, and a
 * NameSearch column filled from the product's lower-case name, which is used for searching and
 * sorting. Product objects are built by parseProduct, which also stamps each one with the database
 * name "User.db"; together with the id, this is the pair PortionTableHelper filters portions on.
 * Nutrient values are written as six-decimal strings by dec6. The list queries create a
 * RecipeTableHelper on the same database to check recipes per product.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.ProductString;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class ProductTableHelper {
    private SQLiteDatabase database;
    /**
     * Formats numbers with exactly six decimals and a '.' separator under Locale.ROOT, so the
     * stored text does not depend on the device locale. For example, 3.5 becomes "3.500000" and 12
     * becomes "12.000000".
     */
    private DecimalFormat dec6;

    private final String ProductTable = "Product";
    /**
     * Every method refers to columns by index: 0 _id, 1 Name, 2 Protein, 3 Fat, 4 Uglevod, 5
     * Calorie, 6 NameSearch.
     */
    private final String[] ProductTableColumns = { "_id", "Name", "Protein", "Fat",
    "Uglevod", "Calorie", "NameSearch" };

    public ProductTableHelper(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols(Locale.ROOT);
        decSymbol.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", decSymbol);
    }

    /**
     * Substring search: the term is wrapped in % on both sides for LIKE against NameSearch, so
     * "app" matches any name containing "app". A % or _ inside nameSelection also acts as a
     * wildcard. Results are sorted by NameSearch, and the list is empty, not null, when nothing
     * matches.
     */
    public ArrayList<Product> getProduct(String nameSelection) {
        ArrayList<Product> productList = new ArrayList<Product>();

        String name = "%" + nameSelection + "%";
        String selection = ProductTableColumns[6] + " LIKE ?";
        String[] selectionArgs = { name };
        String sortOrder = ProductTableColumns[6];
        final Cursor cursor = database.query(ProductTable, ProductTableColumns, selection,
                selectionArgs, null, null, sortOrder);

        // One helper is created per call and shared by every row of the loop.
        RecipeTableHelper recipeTableHelper = new RecipeTableHelper(database);

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                final Product product = new Product();
                parseProduct(cursor, product);
                recipeTableHelper.isHaveRecipe(product);
                productList.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return productList;
    }

    /**
     * Looks up a single row by _id given as text. When no row matches, the returned Product is a
     * fresh object with no fields filled from the database.
     */
    public Product getProductByID(String _id) {
        Product product = new Product();

        String selection = ProductTableColumns[0] + " = ?";
        String[] selectionArgs = { _id };
        String sortOrder = ProductTableColumns[6];
        final Cursor cursor = database.query(ProductTable, ProductTableColumns, selection,
                selectionArgs, null, null, sortOrder);

        if (cursor.moveToFirst()) {
            parseProduct(cursor, product);
        }

        cursor.close();
        return product;
    }

    /**
     * Returns every product ordered by NameSearch. Each product's recipe flag is set from
     * RecipeTableHelper.isHaveRecipe, which costs one recipe query per product.
     */
    public ArrayList<Product> getAllFoodByName() {
        ArrayList<Product> productList = new ArrayList<Product>();
        final Cursor cursor = database.query(ProductTable, ProductTableColumns, null,
                null, null, null, ProductTableColumns[6]);

        RecipeTableHelper recipeTableHelper = new RecipeTableHelper(database);

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = new Product();
                parseProduct(cursor, product);
                product.setHaveRecipe(recipeTableHelper.isHaveRecipe(product));
                productList.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return productList;
    }

    /**
     * Stores the nutrients as dec6 strings, so 0.1f is written as "0.100000". NameSearch gets the
     * lower-case name, which getProduct and the sort orders rely on. Returns the new row id, or -1
     * when SQLiteDatabase.insert fails.
     */
    public long insertProduct(Product product) {
        ContentValues cv = new ContentValues();

        cv.put(ProductTableColumns[1], product.getName());
        cv.put(ProductTableColumns[2], dec6.format(product.getProtein()));
        cv.put(ProductTableColumns[3], dec6.format(product.getFat()));
        cv.put(ProductTableColumns[4], dec6.format(product.getUglevod()));
        cv.put(ProductTableColumns[5], dec6.format(product.getCalorie()));
        cv.put(ProductTableColumns[6], product.getLowerCaseName());

        long nIndex = database.insert(ProductTable, null, cv);
        return nIndex;
    }

    /**
     * Rewrites every column except _id in the row whose _id equals product.getId(). Returns how
     * many rows changed, which is 0 when that id is absent.
     */
    public int updateProduct(Product product) {

        String selection = ProductTableColumns[0] + " = ?";
        String[] selectionArgs = { Integer.toString(product.getId()) };

        ContentValues cv = new ContentValues();
        cv.put(ProductTableColumns[1], product.getName());
        cv.put(ProductTableColumns[2], dec6.format(product.getProtein()));
        cv.put(ProductTableColumns[3], dec6.format(product.getFat()));
        cv.put(ProductTableColumns[4], dec6.format(product.getUglevod()));
        cv.put(ProductTableColumns[5], dec6.format(product.getCalorie()));
        cv.put(ProductTableColumns[6], product.getLowerCaseName());

        int nIndex = database.update(ProductTable, cv, selection, selectionArgs);
        return nIndex;
    }

    /**
     * Deletes only the Product row with this id; no other table is touched here.
     */
    public void deleteProduct(Product product) {
        String[] whereArgs = { Integer.toString(product.getId()) };

        database.delete(ProductTable, ProductTableColumns[0] + " = ?", whereArgs);
    }

    /**
     * Finds rows with exactly this Name. Returns true when any of them also has protein, fat,
     * uglevod and calorie text equal, by equals, to what the ProductString getters return. Once
     * result is set to true, later rows cannot reset it to false.
     */
    public boolean isHaveProduct(ProductString product) {
        boolean result = false;
        String selection = ProductTableColumns[1] + " = ?";
        String[] selectionArgs = { product.getName() };

        final Cursor cursor = database.query(ProductTable, ProductTableColumns, selection,
                selectionArgs, null, null, ProductTableColumns[6]);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                final String name = cursor.getString(cursor.getColumnIndex(ProductTableColumns[1]));
                final String protein = cursor.getString(cursor.getColumnIndex(ProductTableColumns[2]));
                final String fat = cursor.getString(cursor.getColumnIndex(ProductTableColumns[3]));
                final String ugliewod = cursor.getString(cursor.getColumnIndex(ProductTableColumns[4]));
                final String calorie = cursor.getString(cursor.getColumnIndex(ProductTableColumns[5]));

                // Advancing before the comparison is harmless, because all five values were
                // already copied out of the current row.
                cursor.moveToNext();

                if (name.equals(product.getName()) && protein.equals(product.getProtein())
                    && fat.equals(product.getFat())&& ugliewod.equals(product.getUglevod())
                    && calorie.equals(product.getCalorie()) ) {
                    result = true;
                }
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Expects the cursor to sit on a row containing every column in ProductTableColumns. Reads the
     * nutrients as floats and sets the database name to the constant "User.db" on each product
     * built here.
     */
    public void parseProduct(Cursor cursor, Product product) {
        final int id = cursor.getInt(cursor.getColumnIndex(ProductTableColumns[0]));
        final String name = cursor.getString(cursor.getColumnIndex(ProductTableColumns[1]));
        final float protein = cursor.getFloat(cursor.getColumnIndex(ProductTableColumns[2]));
        final float fat = cursor.getFloat(cursor.getColumnIndex(ProductTableColumns[3]));
        final float uglevod = cursor.getFloat(cursor.getColumnIndex(ProductTableColumns[4]));
        final float calorie = cursor.getFloat(cursor.getColumnIndex(ProductTableColumns[5]));

        product.setId(id);
        product.setName(name);
        product.setProtein(protein);
        product.setFat(fat);
        product.setUglevod(uglevod);
        product.setCalorie(calorie);
        product.setDatabaseName("User.db");
    }

    /**
     * Uses the same mapping as getAllFoodByName, but with no sort order and without setting the
     * recipe flag.
     */
    public ArrayList<Product> getAllProducts() {
        ArrayList<Product> productList = new ArrayList<Product>();
        final Cursor cursor = database.query(ProductTable, ProductTableColumns, null,
                null, null, null, null);

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                final Product product = new Product();
                parseProduct(cursor, product);
                productList.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return productList;
    }

    /**
     * Reads every column, _id included, with getString, so the values are kept as text rather than
     * converted to numbers. Each entry is tagged "User.db", as parseProduct does.
     */
    public ArrayList<ProductString> getAllProductStrings() {
        ArrayList<ProductString> productList = new ArrayList<ProductString>();
        final Cursor cursor = database.query(ProductTable, ProductTableColumns, null,
                null, null, null, null);

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                final ProductString product = new ProductString();

                final String id = cursor.getString(cursor.getColumnIndex(ProductTableColumns[0]));
                final String name = cursor.getString(cursor.getColumnIndex(ProductTableColumns[1]));
                final String protein = cursor.getString(cursor.getColumnIndex(ProductTableColumns[2]));
                final String fat = cursor.getString(cursor.getColumnIndex(ProductTableColumns[3]));
                final String uglevod = cursor.getString(cursor.getColumnIndex(ProductTableColumns[4]));
                final String calorie = cursor.getString(cursor.getColumnIndex(ProductTableColumns[5]));

                product.setId(id);
                product.setName(name);
                product.setProtein(protein);
                product.setFat(fat);
                product.setUglevod(uglevod);
                product.setCalorie(calorie);
                product.setDatabaseName("User.db");

                productList.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return productList;
    }
}
