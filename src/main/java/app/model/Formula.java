package app.model;

/**
 * One stored row of the Formulas table (norm formula of a norm). Type 0: calorie formula, whose protein, fat and
 * carbs are percents of the calories; type 1: macro distribution, whose protein, fat and carbs are grams per kg.
 */
public class Formula {

    private int id;
    private int type;
    private int norm;
    private int weight;
    private double protein;
    private double fat;
    private double carbs;
    private double percent;
    private int calorie;
    private String document = "";
    private int action;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    /** Id of the norm row this formula belongs to. */
    public int getNorm() { return norm; }
    public void setNorm(int norm) { this.norm = norm; }
    public void setNormId(int norm) { this.norm = norm; }

    /** Weight column: which weight a distribution uses (0 current, otherwise the target weight). */
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }

    public double getProtein() { return protein; }
    public void setProtein(double protein) { this.protein = protein; }

    public double getFat() { return fat; }
    public void setFat(double fat) { this.fat = fat; }

    public double getCarbs() { return carbs; }
    public void setCarbs(double carbs) { this.carbs = carbs; }

    public double getPercent() { return percent; }
    public void setPercent(double percent) { this.percent = percent; }

    public int getCalorie() { return calorie; }
    public void setCalorie(int calorie) { this.calorie = calorie; }

    public int getCalories() { return calorie; }
    public void setCalories(int calories) { this.calorie = calories; }

    public double getProteinPercent() { return protein; }
    public void setProteinPercent(double value) { this.protein = value; }

    public double getFatPercent() { return fat; }
    public void setFatPercent(double value) { this.fat = value; }

    public double getCarbPercent() { return carbs; }
    public void setCarbPercent(double value) { this.carbs = value; }

    public String getDocument() { return document; }
    public void setDocument(String document) { this.document = document; }

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }

    /** A formula never sent to the cloud (no document) is deleted outright; otherwise it is marked (Action 2). */
    public boolean isDeletable() { return document.isEmpty(); }
}
