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

    // The diary values a stopwatch result carries (the sport list writes them into the Diary row):
    // intensity, duration, amount of time and the calories burnt.
    private double proteins;
    private double fats;
    private int portions;
    private double carbs;

    public double getProteins() { return proteins; }
    public void setProteins(double proteins) { this.proteins = proteins; }
    public double getFats() { return fats; }
    public void setFats(double fats) { this.fats = fats; }
    public int getPortions() { return portions; }
    public void setPortions(int portions) { this.portions = portions; }
    public double getCarbs() { return carbs; }
    public void setCarbs(double carbs) { this.carbs = carbs; }

    /** The database the sport was read from. */
    public String getDatabaseName() { return label; }
    public void setDatabaseName(String databaseName) { this.label = databaseName; }
}
