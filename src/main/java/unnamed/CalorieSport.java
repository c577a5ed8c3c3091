package unnamed;

/**
 * A timed sport (a row of the Sport table, or SportType 0 of FavoriteSport/LastSport): its id is the list item's mode,
 * its name the raw name, its search name the text, its database the label; calories it burns per hour.
 */
public class CalorieSport extends TrimmableText {

    private float calories;

    public int getId() { return mode; }
    public void setId(int id) { this.mode = id; }

    public String getName() { return rawName; }
    public void setName(String name) { this.rawName = name; }

    public String getNameSearch() { return text; }
    public void setNameSearch(String nameSearch) { this.text = nameSearch; }

    public float getCalories() { return calories; }
    public void setCalories(float calories) { this.calories = calories; }
    public float getCalorie() { return calories; }
    public void setCalorie(float calories) { this.calories = calories; }

    /** The database the sport was read from. */
    public String getDatabaseName() { return label; }
    public void setDatabaseName(String databaseName) { this.label = databaseName; }
}
