package unnamed;

/**
 * A Meals row as the meal list code names it: the Meal row (Name, Alias, Locale, Position, StartTime
 * and EndTime) with the list's own calls.
 */
public class MealRecord extends Meal {

    public MealRecord() {
    }

    /** Takes the StartTime column's value. */
    public void applyStartTime(int startTime) {
        setStartTime(startTime);
    }

    /** The built-in meals (ids up to 5) are the active ones; the user's own meals are not. */
    public boolean isActive() {
        return id <= 5;
    }
}
