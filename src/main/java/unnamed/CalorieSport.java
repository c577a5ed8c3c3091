package unnamed;

/**
 * A timed sport (a row of the Sport table, or SportType 0 of FavoriteSport/LastSport): its id is the list item's mode,
 * its name the raw name, its search name the text, its database the label; calories it burns per hour.
 */
public class CalorieSport extends SportItem {

    public float calories;

    public CalorieSport() {}

    /** A sport read back from its diary row (see setItem). */
    public CalorieSport(FoodItem row) {
        setItem(row);
    }

    /**
     * Reads a timed-sport diary row ("Физическая нагрузка") as the day page writes it: its count is the id, its meal
     * time the name, Fat the load in kg, Uglevod the user's weight, Weight (portions) the minutes and Calorie the
     * calories burnt. The calories per kg and hour are worked back from them (1 when the minutes or the total weight
     * are 0).
     */
    public void setItem(FoodItem row) {
        this.mode = row.getCount();
        this.rawName = row.getMealTime();
        this.proteins = row.fats;
        this.fats = row.carbs;
        this.portions = row.getPortions();
        this.carbs = row.calories;
        double totalWeight = proteins + fats;
        this.calories = portions != 0 && totalWeight != 0 ? (float) (carbs / totalWeight / (portions / 60.0)) : 1f;
    }

    /**
     * Writes this sport back into its diary row of the given date, in the form setItem reads; the calories burnt are
     * this sport's calories per kg and hour times the hours times the load plus the user's weight.
     */
    public void setNormalizedName(FoodItem row, String date) {
        row.count = mode;
        row.setDate(date);
        row.setMealTime(rawName);
        row.fats = proteins;
        row.carbs = fats;
        row.portions = portions;
        row.calories = calories * (portions / 60.0) * (proteins + fats);
    }

    /** The minutes of a timed-sport diary row. */
    public int getMinutes() { return portions; }

    /** The extra load in kg of a timed-sport diary row. */
    public float getKg() { return (float) proteins; }

    public int getId() { return mode; }
    public void setId(int id) { this.mode = id; }

    public String getName() { return rawName; }
    public void setName(String name) { setNormalizedName(name); }

    public String getNameSearch() { return text; }
    public void setNameSearch(String nameSearch) { this.text = nameSearch; }

    public float getCalories() { return calories; }
    public void setCalories(float calories) { this.calories = calories; }
    public float getCalorie() { return calories; }
    public void setCalorie(float calories) { this.calories = calories; }

    // The diary values a stopwatch result carries (the sport list writes them into the Diary row):
    // the load in kg, the user's weight, the minutes and the calories burnt.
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
