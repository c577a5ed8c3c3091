package unnamed;

/** Column list of Partner.db's Meals table (a client's meals, one Owner per client). */
public final class MealTable {
    public static final String[] COLUMNS = {"_id", "Name", "Alias", "Locale", "Position", "Document", "Action", "StartTime", "EndTime", "Owner"};
}
