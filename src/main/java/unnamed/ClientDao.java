package unnamed;

/**
 * The partner database's client rows, as PartnerDatabaseHelper builds it: bound to that helper.
 */
public final class ClientDao {
    public final PartnerDatabaseHelper database;

    public ClientDao(PartnerDatabaseHelper database) {
        this.database = database;
    }

    /** Removes the partner's Ratings rows. */
    public void deleteByOwner(PartnerInfo partnerInfo) {
        this.database.getWritableDatabase().delete("Ratings", "Owner = ?", new String[]{partnerInfo.uniqueId});
    }
}
