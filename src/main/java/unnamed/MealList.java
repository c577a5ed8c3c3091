package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The meals of a day, in list order. A meal is named by its name (the diary's meal column and a
 * FoodItem's category hold it); callers read the list as meals, items or mItems.
 */
public class MealList {

    public final ArrayList<Meal> mItems;
    public final ArrayList<Meal> meals;
    public final ArrayList<Meal> items;

    @SuppressWarnings("unchecked")
    public MealList(ArrayList<?> list) {
        mItems = (ArrayList<Meal>) list;
        meals = mItems;
        items = mItems;
    }

    /** No meal is named: the name is null or empty. */
    public static boolean isBlank(String name) {
        return name == null || name.isEmpty();
    }

    public static boolean isUnindexed(String name) {
        return isBlank(name);
    }

    /** The place of the named meal in the list, or -1; the diary names a meal "name#%#id" (the meal pickers return it). */
    public int indexOf(String name) {
        for (int i = 0; i < mItems.size(); i++) {
            Meal meal = mItems.get(i);
            if (meal.getName().equals(name) || meal.getDiaryName().equals(name)) return i;
        }
        return -1;
    }

    public boolean contains(String name) {
        return indexOf(name) >= 0;
    }

    public boolean containsMeal(String name) {
        return contains(name);
    }

    /** The named meal; the name must be in the list. */
    public Meal findByKey(String name) {
        return mItems.get(indexOf(name));
    }

    public Meal findById(String name) {
        return findByKey(name);
    }

    public Meal getMeal(String name) {
        return findByKey(name);
    }

    public boolean isFixedId(String name) {
        int index = indexOf(name);
        return index >= 0 && mItems.get(index).isFixed();
    }

    /** The diary name of the meal whose time slot holds the current time of day, else of the first meal. */
    public String getDefaultEatingId() {
        Calendar now = Calendar.getInstance();
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        for (Meal meal : mItems) {
            if (meal.getStartTime() >= 0 && meal.getStartTime() <= seconds && seconds < meal.getEndTime()) {
                return meal.getDiaryName();
            }
        }
        return mItems.get(0).getDiaryName();
    }

    public String lastEatingTimeDefault() {
        return getDefaultEatingId();
    }

    /** Numbers the meals by their list order. */
    public void normalizeOrder() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setPosition(i);
        }
    }
}
