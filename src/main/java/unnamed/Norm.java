package unnamed;

/**
 * A row of the Norm table: a daily norm with its calories and protein/fat/carb percents, its colour and which formula
 * it follows (0 primary, 1 secondary), with the two formulas of the Formulas table.
 */
public class Norm extends BaseModel {

    private final NutritionDao dao;
    public String name = "";
    private int calorie;
    public float protein = 20f;
    public float fat = 30f;
    private float uglevod = 50f;
    public int color;
    private int displayColor;
    private int formula;
    private NormFormula primaryFormula = new NormFormula(0);
    private NormFormula secondaryFormula = new NormFormula(1);

    /** dao: the user database the norm was read through. */
    public Norm(NutritionDao dao) {
        this.dao = dao;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public int getCalorie() { return calorie; }
    public void setCalorie(int calorie) { this.calorie = calorie; }

    /** Percents of the calories. */
    public float getProtein() { return protein; }
    public void setProtein(float protein) { this.protein = protein; }
    public float getFat() { return fat; }
    public void setFat(float fat) { this.fat = fat; }
    public float getUglevod() { return uglevod; }
    public void setUglevod(float uglevod) { this.uglevod = uglevod; }

    /** The stored colour; 0 means none. */
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    /** The colour shown: the stored one, or the interface colour when none is stored. */
    public int getDisplayColor() { return displayColor; }
    public void setDisplayColor(int displayColor) { this.displayColor = displayColor; }

    public int getFormula() { return formula; }
    public void setFormula(int formula) { this.formula = formula; }

    public NormFormula getPrimaryFormula() { return primaryFormula; }
    public void setPrimaryFormula(NormFormula formula) { this.primaryFormula = formula; }
    public NormFormula getSecondaryFormula() { return secondaryFormula; }
    public void setSecondaryFormula(NormFormula formula) { this.secondaryFormula = formula; }

    /** The first norm (id 1) is the one in use and keeps its row. */
    public boolean isActive() { return id == 1; }
}
