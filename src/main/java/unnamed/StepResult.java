package unnamed;

/**
 * A step-counter result (StepSport of the other screens): the steps, the calories they burnt, the id of the diary row it
 * edits and the name its diary row shows (Food_name, which the diary reads as the row's meal time).
 */
public class StepResult {
    public int id;
    public int steps;
    public float calories;
    private String name = "";

    public StepResult() {}

    public StepResult(int steps, float calories) {
        this.steps = steps;
        this.calories = calories;
    }

    public void setName(String name) { this.name = name; }

    public String getMealTime() { return name; }
}
