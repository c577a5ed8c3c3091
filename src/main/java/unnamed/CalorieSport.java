package unnamed;

/**
 * A sport the user made (a row of the Sport table): its name, search name and calories it burns per hour.
 */
public class CalorieSport {

    private int id;
    private String name = "";
    private String nameSearch = "";
    private float calories;
    private String databaseName = "";

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getNameSearch() { return nameSearch; }
    public void setNameSearch(String nameSearch) { this.nameSearch = nameSearch; }

    public float getCalories() { return calories; }
    public void setCalories(float calories) { this.calories = calories; }
    public float getCalorie() { return calories; }
    public void setCalorie(float calories) { this.calories = calories; }

    /** The database the sport was read from. */
    public String getDatabaseName() { return databaseName; }
    public void setDatabaseName(String databaseName) { this.databaseName = databaseName; }
}
