package unnamed;

/** A Preferences row: a setting's Name, Type and Value text. */
public class PreferenceEntry2 extends BaseModel {
    public String name = "";
    public String type = "";
    public String value = "";

    public PreferenceEntry2() {
        super(false);
    }

    /** The Name the row is looked up by. */
    public String lookupName() {
        return name;
    }
}
