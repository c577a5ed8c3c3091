package unnamed;

import java.util.Comparator;

/**
 * A row of the Meals table: a meal of the day with its shown name, alias and locale name, its place in the list and
 * its time slot in seconds from midnight (-1 when unset).
 */
public class Meal extends BaseModel {

    /** Orders meals by the start of their time slot. */
    public static final Comparator<Meal> comparator = (a, b) -> Integer.compare(a.startTime, b.startTime);

    private String name = "";
    private String alias = "";
    private String locale = "";
    private int position;
    public int startTime = -1;
    public int endTime = -1;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }

    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }

    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }

    public int getEndTime() { return endTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }

    /** The name shown: the alias when one is set, else the locale name, else the name. */
    public String displayName() {
        if (!alias.isEmpty()) return alias;
        if (!locale.isEmpty()) return locale;
        return name;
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

    /** The built-in meals (ids 1 to 5) keep their fixed slots. */
    public boolean isFixed() { return id <= 5; }
}
