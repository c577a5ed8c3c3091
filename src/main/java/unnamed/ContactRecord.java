package unnamed;

/**
 * A Meals row as the meal list code names it: the Meal row (Name, Alias, Locale, Position, StartTime
 * and EndTime) with the list's own calls.
 */
public class ContactRecord extends Meal {

    public ContactRecord() {
    }

    /** Takes the StartTime column's value. */
    public void applyStartTime(int startTime) {
        setStartTime(startTime);
    }

    /** The built-in meals (ids up to 5) are the active ones; the user's own meals are not. */
    public boolean isActive() {
        return id <= 5;
    }

    /** The name shown: the alias when one is set, else the locale name, else the name. */
    public String displayName() {
        if (!getAlias().isEmpty()) return getAlias();
        if (!getLocale().isEmpty()) return getLocale();
        return getName();
    }

    /** The diary's key for the meal, "name#%#id", as the Eatings rows and the diary's meal column hold it. */
    public String getDiaryName() {
        return getName() + "#%#" + id;
    }

    /** A meal known only by an eating's diary key: "Lunch#%#3" gives name "Lunch" and id 3. */
    public void setDiaryName(String diaryName) {
        if (diaryName.contains("#%#")) {
            String[] args = diaryName.split("#%#");
            if (args.length >= 2) {
                setName(args[0]);
                id = Integer.parseInt(args[1]);
            }
        }
    }
}
