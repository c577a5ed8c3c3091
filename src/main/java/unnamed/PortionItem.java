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

    public PortionItem() {
        super(false);
    }
}
