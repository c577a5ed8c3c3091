/*
 * Stores and reads the list of recently used products in the LastProduct SQLite table, working on
 * a database handle that the caller supplies. Each row copies a product's name and its four
 * nutrition values, together with the date it was used and the pair ProductId plus DatabaseName
 * that identifies the source product. That pair is the key for insert, update and delete. The
 * insert step removes any earlier row with the same pair first, so a product moves to the new date
 * instead of appearing twice. Read-back is limited to a date range and skips rows without a usable
 * source key.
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

public class LastProductTableHelper {

    private SQLiteDatabase database;

    private final String tableName = "LastProduct";
    private String getTableName() {
        return tableName;
    }

    /**
     * The order of these columns matters, because getLastProducts reads cursor values by position
     * (2 is Name, 8 is DatabaseName) and the write methods take ProductId and DatabaseName from
     * indexes 7 and 8.
     */
    private final String[] tableColumns =
            {"_id","Date", "Name","Protein","Fat","Uglevod","Calorie", "ProductId", "DatabaseName"};
    private String[] getTableColumns() {
        return tableColumns;
    }

    public LastProductTableHelper(SQLiteDatabase db)
    {
        this.database = db;
        // формат дробных чисел
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols(Locale.ROOT);
        decSymbol.setDecimalSeparator('.');
        // Numbers are written as text with six decimals and a forced '.' separator, so 3.5f
        // becomes "3.500000" whatever the device locale is.
        dec6 = new DecimalFormat("0.000000", decSymbol);
    }

    /**
     * Rows are matched by BETWEEN on the two date strings and sorted by Date. Each row becomes a
     * Product whose id is the stored ProductId, not the row's _id.
     */
    public ArrayList<Product> getLastProducts(String dateStart, String dateStop)
    {
        ArrayList<Product> listProducts = new ArrayList<>();
        String[] args = new String[] {dateStop, dateStart};
        String selection = "Date BETWEEN ? AND ?";

        Cursor cursor = database.query(getTableName(), getTableColumns(), selection,
                args, null, null, "Date");
        // преобразуем курсор в масссив продуктов или что-то подобное
        if (cursor.moveToFirst())
        {
            // перебираем значения в курсоре
            for (int i = 0; i < cursor.getCount(); i++)
            {
                Product product = new Product();
                String name = cursor.getString(2);
                float prot = cursor.getFloat(3);
                float fat = cursor.getFloat(4);
                float ug = cursor.getFloat(5);
                float cal = cursor.getFloat(6);
                int productId = cursor.getInt(7);
                String databaseName = cursor.getString(8);
                product.setId(productId);
                product.setName(name);
                product.setProtein(prot);
                product.setFat(fat);
                product.setUglevod(ug);
                product.setCalorie(cal);
                product.setDatabaseName(databaseName);
                // A row is returned only if it points at a real source product: a ProductId of 0
                // or less, or an empty DatabaseName, drops it.
                if (product.getId() > 0 && !product.getDatabaseName().isEmpty()) {
                    listProducts.add(product);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return listProducts;
    }

    // округление
    private DecimalFormat dec6;

    /**
     * The Date column takes currentDate as given. Because the old row is deleted before the
     * insert, re-adding a product replaces its entry and refreshes its date.
     */
    public long insertLastProduct(Product product, String currentDate)
    {
        ContentValues cv = new ContentValues();
        cv.put("Date", currentDate);
        cv.put("Name", product.getName());
        cv.put("Protein", dec6.format(product.getProtein()));
        cv.put("Fat", dec6.format(product.getFat()));
        cv.put("Uglevod", dec6.format(product.getUglevod()));
        cv.put("Calorie", dec6.format(product.getCalorie()));
        cv.put(getTableColumns()[7], product.getId());
        cv.put(getTableColumns()[8], product.getDatabaseName());
        // The key is the pair of values, so the same id in two different source databases counts
        // as two separate products.
        String whereClause = getTableColumns()[7] + " = ? AND " + getTableColumns()[8] + " = ?";
        String[] whereArgs = new String[] { Integer.toString(product.getId()), product.getDatabaseName()};
        // проверим на наличие дубликатов
        database.delete(getTableName(), whereClause, whereArgs);
        // добавляем
        long index = database.insert(getTableName(), null, cv);
        // This is the new row's _id, or -1 if SQLite rejected the insert. Any earlier row has
        // already been deleted by then.
        return index;
    }

    /**
     * Rewrites the name and nutrition values of every row with this product's ProductId and
     * DatabaseName. Date is not touched, so the entry keeps its place in the date range.
     */
    public void updateLastProduct(Product product) {
        ContentValues cv = new ContentValues();
        cv.put("Name", product.getName());
        cv.put("Protein", dec6.format(product.getProtein()));
        cv.put("Fat", dec6.format(product.getFat()));
        cv.put("Uglevod", dec6.format(product.getUglevod()));
        cv.put("Calorie", dec6.format(product.getCalorie()));
        cv.put(getTableColumns()[7], product.getId());
        cv.put(getTableColumns()[8], product.getDatabaseName());
        String whereClause = getTableColumns()[7] + " = ? AND " + getTableColumns()[8] + " = ?";
        String[] whereArgs = new String[] { Integer.toString(product.getId()), product.getDatabaseName()};
        database.update(getTableName(), cv, whereClause, whereArgs);
    }

    /**
     * Removes every row matching the product's ProductId and DatabaseName, on any date.
     */
    public void deleteLastProduct(Product product) {
        String whereClause = getTableColumns()[7] + " = ? AND " + getTableColumns()[8] + " = ?";
        String[] whereArgs = new String[] { Integer.toString(product.getId()), product.getDatabaseName()};
        // удаляем
        database.delete(getTableName(), whereClause, whereArgs);
    }
}
