package unnamed;

/**
 * A Meals row: one meal of the day (Name, its Alias, Locale of the default name, Position in the
 * list, StartTime and EndTime in minutes of the day).
 */
public class ContactRecord extends BaseModel {
    public String name = "";
    public String alias = "";
    public String locale = "";
    public int position;
    public int startTime;
    public int endTime;

    public ContactRecord() {
        super(false);
    }

    /** Takes the StartTime column's value. */
    public void applyStartTime(int startTime) {
        this.startTime = startTime;
    }
}
