package unnamed;

/** A Formulas row: a norm's formula of the given Type (0 the primary one, 1 the secondary one). */
public class FormulaEntry extends BaseModel {
    public int type;
    public int normId;
    public int weight;
    public double protein;
    public double fat;
    public double uglevod;
    public double percent = 100.0;
    public int calorie;

    public FormulaEntry(int type) {
        super(false);
        this.type = type;
    }

    public FormulaEntry() {
        this(0);
    }
}
