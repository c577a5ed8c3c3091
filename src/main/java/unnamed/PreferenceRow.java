package unnamed;

/** A Preferences row: a setting's Name, Type and Value text. */
public class PreferenceRow extends BaseModel {
    public String name = "";
    public String type = "";
    public String value = "";

    public PreferenceRow() {
        super(false);
    }

    /** The Name the row is looked up by. */
    public String lookupName() {
        return name;
    }
}
