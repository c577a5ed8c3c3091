package unnamed;

/** A GoogleFit row: one activity read from Google Fit on a date (times in ms). */
public class ActivitySegment extends BaseModel {
    public String date;
    public String constant = "";
    public long startTime;
    public long endTime;
    public float calorie;
    public int steps;

    public ActivitySegment() {
        super(false);
    }

    /** An activity that burned calories or counted steps. */
    public boolean isActive() {
        return calorie > 0 || steps > 0;
    }
}
