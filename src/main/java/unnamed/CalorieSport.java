package unnamed;

/**
 * A timed sport (a row of the Sport table, or SportType 0 of FavoriteSport/LastSport): its id is the list item's mode,
 * its name the raw name, its search name the text, its database the label; calories it burns per hour.
 */
public class CalorieSport extends TrimmableText {

    private float calories;

    public CalorieSport() {}

    /** A sport read back from its diary row. */
    public CalorieSport(FoodItem row) {
        setItem(row);
    }

    /**
     * Reads a timed-sport diary row: the name is its meal time, the id its count, the rate per hour its proteins,
     * the load in kg its fats, the minutes its portions and the calories burnt its carbs.
     */
    public void setItem(FoodItem row) {
        this.rawName = row.getMealTime();
        this.mode = row.getCount();
        this.calories = (float) row.getProteins();
        this.proteins = row.getProteins();
        this.fats = row.getFats();
        this.portions = row.getPortions();
        this.carbs = row.getCarbs();
    }

    public int getMinutes() { return portions; }
    public float getKg() { return (float) fats; }

    /** Writes this sport's name and rate per hour back into its diary row of the given date. */
    public void setNormalizedName(FoodItem row, String date) {
        row.setMealTime(rawName);
        row.setProteins(calories);
        row.setDate(date);
    }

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
