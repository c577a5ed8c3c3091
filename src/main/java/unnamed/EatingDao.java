package unnamed;

/** The eatings access of Info.db (InfoDatabaseHelper.eatingDao): it keeps the helper it reads through. */
public final class EatingDao {
    public final InfoDatabaseHelper database;

    public EatingDao(InfoDatabaseHelper database) {
        this.database = database;
    }
}
