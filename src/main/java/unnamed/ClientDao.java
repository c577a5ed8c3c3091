package unnamed;

/**
 * The partner database's client rows, as PartnerDatabaseHelper builds it: bound to that helper.
 */
public final class ClientDao {
    public final PartnerDatabaseHelper database;

    public ClientDao(PartnerDatabaseHelper database) {
        this.database = database;
    }
}
