/*
 * Renames the source database recorded on LastProduct rows by rewriting their DatabaseName value;
 * the SQLite handle goes to the BaseDao constructor and is read back through getDatabase.
 */
package app.db2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class LastProductStore extends BaseDao {
    private final String[] columns = new String[]{"_id", "Date", "Name",
            "Protein", "Fat", "Uglevod", "Calorie", "ProductId",
            "DatabaseName", "Barcode", "Fiber", "Salt", "Netto", "Serving"};

    private final DecimalFormat decimalFormat;


    public LastProductStore(SQLiteDatabase mDatabase) {
        super(mDatabase);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        // The pattern keeps exactly six fraction digits with a forced '.' separator, so 1.5
        // formats as "1.500000" whatever the device locale uses.
        decimalFormat = new DecimalFormat("0.000000", otherSymbols);
    }

    public void setProductDatabaseName(String newDatabaseName, String oldDatabaseName) {
        ContentValues values = new ContentValues();
        values.put("DatabaseName", newDatabaseName);
        String whereClause = "DatabaseName = ?";
        String[] whereArgs = new String[]{oldDatabaseName};
        // Every row whose DatabaseName equals oldDatabaseName is rewritten in one statement; rows
        // whose DatabaseName is NULL never match "= ?" and are left as they are.
        getDatabase().update("LastProduct", values, whereClause, whereArgs);
    }
}
