package unnamed;

/** A Portion row: a named weight in grams of one product (ProductId in DatabaseName). */
public class PortionItem extends BaseModel {
    public String name = "";
    public int weight;
    public int productId;
    public String databaseName = "";
    public String sourceDocument = "";
    /** The Owner column: the partner whose portion this is. */
    public String owner = "";
    /** How many of this portion the user has picked in a portion list or the weight dialogs (not stored). */
    public int count;

    public PortionItem() {
        super(false);
    }
}
