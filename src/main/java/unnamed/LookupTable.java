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
}
