package unnamed;

import java.text.DecimalFormat;

/**
 * The Partner.db products mapping that PartnerDatabaseHelper builds: its helper, the number format
 * values are written with and the column list of the rows it reads.
 */
public class LocationQueryArgs {
    public PartnerDatabaseHelper helper;
    public DecimalFormat decimalFormat;
    public String[] columns;

    public LocationQueryArgs() {
    }

    /** The _id of the Clouds row synced to the given Firestore document, 0 when there is none. */
    public int resolveId(String syncDocument) {
        android.database.Cursor cursor = helper.getReadableDatabase().query("Clouds", new String[]{"_id"}, "SyncDocument = ?",
                new String[]{syncDocument}, null, null, null, "1");
        int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return id;
    }

    /** Removes the partner's Clouds rows. */
    public void deleteByOwner(PartnerInfo partnerInfo) {
        helper.getWritableDatabase().delete("Clouds", "Owner = ?", new String[]{partnerInfo.uniqueId});
    }
}
