package unnamed;

/** Column list of Partner.db's GoogleFits table (a client's activities, one Owner per client). */
public final class FitnessColumns {
    public static final String[] PROJECTION = {"_id", "Date", "Constant", "StartTime", "EndTime", "Calorie", "Steps", "Document", "Action", "Owner"};
}
