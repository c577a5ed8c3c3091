/*
 * Reads and deletes rows of the Products table in a partner database. fromCursor maps one cursor
 * row onto a Product, tagging it with the PartnerUser.db database name and source hash 2.
 * findIdByDocument queries rows by document and takes the id of the first mapped row.
 * deleteByOwner removes every row whose Owner equals a partner's unique id. Both instance methods
 * synchronize on the DAO, so they never overlap on one instance.
 */
package unnamed;

import android.database.Cursor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class ProductDao {
    public final PartnerDatabaseHelper dbHelper;
    public final DecimalFormat numberFormat;
    /**
     * Column projection for queries. fromCursor looks columns up by name, so their order does not
     * matter, but every name it reads must be present or getColumnIndexOrThrow throws.
     */
    public final String[] columns = new String[]{"_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "NameSearch", "Barcode", "Fiber",
            "Salt", "Document", "Action", "Netto", "Serving", "Owner"};

    public ProductDao(PartnerDatabaseHelper partnerDatabaseHelper) {
        this.dbHelper = partnerDatabaseHelper;
        DecimalFormatSymbols symbols = FormatUtils.decimalSymbols('.');
        // Always formats with exactly six decimals and a '.' separator, whatever the default
        // locale.
        this.numberFormat = new DecimalFormat("0.000000", symbols);
    }

    public static Product fromCursor(Cursor cursor) {
        Product product = new Product();
        int i = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        String string = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
        float f = cursor.getFloat(cursor.getColumnIndexOrThrow("Protein"));
        float f2 = cursor.getFloat(cursor.getColumnIndexOrThrow("Fat"));
        float f3 = cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod"));
        float f4 = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"));
        String string2 = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"));
        String string3 = cursor.getString(cursor.getColumnIndexOrThrow("Barcode"));
        float f5 = cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber"));
        float f6 = cursor.getFloat(cursor.getColumnIndexOrThrow("Salt"));
        String string4 = cursor.getString(cursor.getColumnIndexOrThrow("Document"));
        // A null Document or Owner becomes an empty string, so the product never holds null for
        // either.
        if (string4 == null) {
            string4 = "";
        }
        int i2 = cursor.getInt(cursor.getColumnIndexOrThrow("Action"));
        int i3 = cursor.getInt(cursor.getColumnIndexOrThrow("Netto"));
        int i4 = cursor.getInt(cursor.getColumnIndexOrThrow("Serving"));
        String string5 = cursor.getString(cursor.getColumnIndexOrThrow("Owner"));
        if (string5 == null) {
            string5 = "";
        }
        product.setId(i);
        // Name, NameSearch and Barcode are required: a null value in any of them fails these
        // checks.
        string.getClass();
        product.setName(string);
        product.setProtein(f);
        product.setFat(f2);
        product.setCarbohydrate(f3);
        product.setCalorie(f4);
        string2.getClass();
        product.setNameSearch(string2);
        product.setDatabaseName("PartnerUser.db");
        string3.getClass();
        product.setBarcode(string3);
        product.setFiber(f5);
        product.setSalt(f6);
        product.setDocument(string4);
        product.setAction(i2);
        product.setNet_weight(i3);
        product.setServing_size(i4);
        product.setOwner(string5);
        product.setSourceHash(2);
        return product;
    }

    public synchronized void deleteByOwner(PartnerInfo partnerInfo) {
        this.dbHelper.getWritableDatabase().delete("Products", "Owner = ?", new String[]{partnerInfo.uniqueId});
    }

    public synchronized int findIdByDocument(String document) {
        int i;
        document.getClass();
        i = 0;
        // An empty document never matches. It returns 0 without querying, the same result as when
        // no row is found.
        if (document.length() > 0) {
            // Rows are ordered by NameSearch, so when several rows share the document, the first
            // one in that order supplies the id.
            Cursor query = this.dbHelper.getReadableDatabase().query("Products", this.columns, "Document = ?", new String[]{document}, null, null, "NameSearch");
            try {
                if (query.moveToFirst()) {
                    i = fromCursor(query).getId();
                }
            } finally {
                // Closing in finally releases the cursor even if mapping the row throws.
                query.close();
            }
        }
        return i;
    }
}
