package unnamed;

/** A GoogleFit row: one activity read from Google Fit on a date (times in ms). */
public class ActivitySegment extends BaseModel {
    public String date;
    public String constant = "";
    public long startTime;
    public long endTime;
    public float calorie;
    public int steps;
    /** The app that recorded the activity in Google Fit (not stored). */
    public String appPackage = "";

    public ActivitySegment() {
        super(false);
    }

    /** An activity that burned calories or counted steps. */
    public boolean isActive() {
        return calorie > 0 || steps > 0;
    }

    /** The Google Fit activity name ("walking", "still", ...), kept in the Constant column. */
    public String getActivityType() {
        return constant;
    }

    public void setActivityType(String activityType) {
        constant = activityType;
    }

    public double getCalories() {
        return calorie;
    }

    public void setCalories(double calories) {
        calorie = (float) calories;
    }

    /** The Action column (0 synced, 1 changed). */
    public int getStatus() {
        return action;
    }

    public void updateStatus(int status) {
        action = status;
    }

    /** Drops the subtype from the activity name ("walking.fitness" -> "walking"). */
    public void normalize() {
        int dot = constant.indexOf('.');
        if (dot > 0) {
            constant = constant.substring(0, dot);
        }
    }

    /** A segment that holds an activity (a default segment holds none). */
    public boolean isFilled() {
        return constant.length() > 0;
    }

    public float durationMinutes() {
        return (endTime - startTime) / 60000f;
    }

    /** Recorded by an app other than Google Fit's own activity detection, so it is not merged with others. */
    public boolean isStandalone() {
        return appPackage.length() > 0 && !appPackage.equals("com.google.android.gms");
    }

    public void copyTo(ActivitySegment other) {
        other.id = id;
        other.date = date;
        other.constant = constant;
        other.appPackage = appPackage;
        other.startTime = startTime;
        other.endTime = endTime;
        other.calorie = calorie;
        other.steps = steps;
        other.document = document;
        other.action = action;
    }
}
