package unnamed;

import java.text.DecimalFormat;

/**
 * The Partner.db products mapping that PartnerDatabaseHelper builds: its helper, the number format
 * values are written with and the column list of the rows it reads.
 */
public class PartnerProductMapper {
    public PartnerDatabaseHelper helper;
    public DecimalFormat decimalFormat;
    public String[] columns;

    public PartnerProductMapper() {
    }

    /** The _id of the Clouds row synced to the given Firestore document, 0 when there is none. */
    public int resolveId(String syncDocument) {
        android.database.Cursor cursor = helper.getReadableDatabase().query("Clouds", new String[]{"_id"}, "SyncDocument = ?",
                new String[]{syncDocument}, null, null, null, "1");
        int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return id;
    }

    /** One Clouds row (the columns above) as a product: the partner's cloud product, tagged with the row's database name and owner. */
    public static Product readProduct(android.database.Cursor cursor) {
        Product product = new Product();
        product.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
        product.setName(name == null ? "" : name);
        product.setProtein(cursor.getFloat(cursor.getColumnIndexOrThrow("Protein")));
        product.setFat(cursor.getFloat(cursor.getColumnIndexOrThrow("Fat")));
        product.setCarbohydrate(cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod")));
        product.setCalorie(cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie")));
        String nameSearch = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"));
        product.setNameSearch(nameSearch == null ? "" : nameSearch);
        String barcode = cursor.getString(cursor.getColumnIndexOrThrow("Barcode"));
        product.setBarcode(barcode == null ? "" : barcode);
        String locale = cursor.getString(cursor.getColumnIndexOrThrow("Locale"));
        product.setLocale(locale == null ? "" : locale);
        String document = cursor.getString(cursor.getColumnIndexOrThrow("Document"));
        product.setDocument(document == null ? "" : document);
        // CloudProductSync writes PartnerCloud.db or PartnerSandbox.db here; an empty value counts as PartnerCloud.db.
        String databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName"));
        product.setDatabaseName(databaseName == null || databaseName.isEmpty() ? "PartnerCloud.db" : databaseName);
        product.setFiber(cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber")));
        product.setSalt(cursor.getFloat(cursor.getColumnIndexOrThrow("Salt")));
        String syncDocument = cursor.getString(cursor.getColumnIndexOrThrow("SyncDocument"));
        product.setSync_document(syncDocument == null ? "" : syncDocument);
        product.setAction(cursor.getInt(cursor.getColumnIndexOrThrow("Action")));
        product.setNet_weight(cursor.getInt(cursor.getColumnIndexOrThrow("Netto")));
        product.setServing_size(cursor.getInt(cursor.getColumnIndexOrThrow("Serving")));
        String owner = cursor.getString(cursor.getColumnIndexOrThrow("Owner"));
        product.setOwner(owner == null ? "" : owner);
        return product;
    }

    /** Removes the partner's Clouds rows. */
    public void deleteByOwner(PartnerInfo partnerInfo) {
        helper.getWritableDatabase().delete("Clouds", "Owner = ?", new String[]{partnerInfo.uniqueId});
    }
}
