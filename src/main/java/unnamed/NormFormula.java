package unnamed;

/** The formula of a norm: Type 0 is its primary formula, Type 1 its secondary one. */
public class NormFormula extends FormulaEntry {
    public NormFormula(int type) {
        super(type);
    }
}
