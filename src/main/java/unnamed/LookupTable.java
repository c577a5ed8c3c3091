package unnamed;

/**
 * The product lookup of Info.db (InfoDatabaseHelper.lookupTable, kind 17): it keeps the helper it reads
 * through.
 */
public final class LookupTable {
    public final InfoDatabaseHelper database;
    public final int kind;

    public LookupTable(InfoDatabaseHelper database, int kind) {
        this.database = database;
        this.kind = kind;
    }

    /** The Info.db products whose search name contains word. */
    public java.util.ArrayList<Product> get(String word) {
        java.util.ArrayList<Product> list = new java.util.ArrayList<>();
        android.database.Cursor cursor = database.getReadableDatabase().query("Product", null, "NameSearch LIKE ?",
                new String[]{"%" + word + "%"}, null, null, null);
        while (cursor.moveToNext()) {
            Product product = new Product();
            product.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            product.setName(cursor.getString(cursor.getColumnIndexOrThrow("Name")));
            product.setProtein(cursor.getFloat(cursor.getColumnIndexOrThrow("Protein")));
            product.setFat(cursor.getFloat(cursor.getColumnIndexOrThrow("Fat")));
            product.setCarboh(cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod")));
            product.setCalorie(cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie")));
            product.setFiber(cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber")));
            product.setSalt(cursor.getFloat(cursor.getColumnIndexOrThrow("Salt")));
            String nameSearch = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"));
            product.setNameSearch(nameSearch == null ? "" : nameSearch);
            String locale = cursor.getString(cursor.getColumnIndexOrThrow("Locale"));
            product.setLocale(locale == null ? "" : locale);
            product.setDatabaseName(InfoDatabaseHelper.DATABASE_NAME);
            list.add(product);
        }
        cursor.close();
        return list;
    }
}
