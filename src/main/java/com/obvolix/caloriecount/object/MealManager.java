/*
 * Holds an ordered copy of the user's meals and edits it: lookups by diary name or id, moving and
 * deleting entries, choosing which meal to preselect, and cascading time changes to neighbouring
 * meals. List order is the source of truth, and updatePositions rewrites each meal's position to
 * its index after every move or delete. Lookups that find nothing return a fresh Meal rather than
 * null.
 */
package com.obvolix.caloriecount.object;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class MealManager {
    private ArrayList<Meal> meals;

    /**
     * Copies the list, so adding, removing or reordering here does not change the caller's list.
     * The Meal objects are shared, however, so position and time setters reach the caller's
     * instances.
     */
    public MealManager(ArrayList<Meal> meals) {
        this.meals = new ArrayList<Meal>();
        this.meals.addAll(meals);
    }

    //Return true if Meal is inner (id <= 5)
    public boolean isInnerMeal(String name) {
        // Gets the id by passing the name to a temporary Meal instead of searching the list, so it
        // works for names not held here.
        Meal m = new Meal();
        m.setDiaryName(name);

        int fileId = m.getId();

        if (fileId<=5) return true;
        else return false;
    }

    /**
     * Returns the position of the last matching meal, or 0 when none matches, which is
     * indistinguishable from the first meal.
     */
    public int getPosition(String name) {
        int position = 0;
        for (Meal m : meals) {
            if (m.getDiaryName().equals(name))
                position = m.getPosition();
        }
        return position;
    }

    public ArrayList<Meal> getMeals() {
        return meals;
    }

    public Meal get(int index) {
        return meals.get(index);
    }

    public boolean isEmpty() {
        return meals.isEmpty();
    }

    /**
     * Returns the first match. On a miss it returns a new Meal that is not in the list, so moveUp
     * and moveDown check the index before moving.
     */
    public Meal get(String name) {
        Meal meal = new Meal();
        for (Meal m: meals) {
            if (m.getDiaryName().equals(name)) {
                meal = m;
                break;
            }
        }
        return meal;
    }

    public ArrayList<String> getVisibleNames() {
        ArrayList<String> visibleNames = new ArrayList<String>();

        for (Meal meal : meals) {
            visibleNames.add(meal.getVisibleName());
        }

        return visibleNames;
    }

    public boolean contain(String name) {
        boolean isContain = false;
        for (Meal m: meals) {
            if (m.getDiaryName().equals(name)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    public void moveUp(String name) {
        Meal meal = get(name);
        int index = meals.indexOf(meal);
        // Index 0 cannot move up, and a missing meal gives -1. Both leave the order unchanged, but
        // positions are still renumbered.
        if (index > 0) {
            meals.remove(meal);
            meals.add(index-1, meal);
        }

        updatePositions();
    }

    public void moveDown(String name) {
        Meal meal = get(name);
        int index = meals.indexOf(meal);
        if (index >= 0 && index < meals.size()-1) {
            meals.remove(meal);
            meals.add(index + 1, meal);
        }

        updatePositions();
    }

    public void delete(String diaryName) {
        Meal meal = get(diaryName);
        meals.remove(meal);

        updatePositions();
    }

    public void updatePositions() {
        for (int i = 0; i < meals.size(); i++) {
            Meal m = meals.get(i);
            m.setPosition(i);
        }
    }

    public Meal find(int mealId) {
        Meal meal = new Meal();
        for (Meal m : meals) {
            if (m.getId()==mealId) {
                meal = m;
                break;
            }
        }
        return meal;
    }

    /**
     * Prefers the last meal whose isActual is true. Otherwise it takes the meal with the smallest
     * actualDistance below 86400 (60*60*24). If none qualifies it returns an empty string,
     * including when the list is empty.
     */
    public String select() {
        String wantedMeal = "";

        for (Meal m: meals) {
            if (m.isActual())
                wantedMeal = m.getDiaryName();
        }

        if (wantedMeal.isEmpty()) {
            int minFreeTime = 60*60*24;
            for (Meal m: meals) {
                int distance = m.actualDistance();
                if (distance<minFreeTime) {
                    minFreeTime = distance;
                    wantedMeal = m.getDiaryName();
                }
            }
        }

        return wantedMeal;
    }

    /**
     * The forward pass finds each meal flagged as time-changed. Every unflagged meal after it
     * starts at the previous meal's end time, then adjustEndTime recomputes its end, and that end
     * feeds the next meal. For example, if meal B ends at 50000, the following unflagged meal C
     * starts at 50000. The reversed pass does the same with start times for meals before a changed
     * one.
     */
    public void adjustTime() {
        boolean found = false;
        int previous = -1;
        for (Meal m: meals) {
            if (m.isTimeChanged()) {
                previous = m.getEndTime();
                found = true;
            } else {
                if (found) {
                    m.setStartTime(previous);
                    m.adjustEndTime();
                    previous = m.getEndTime();
                }
            }
        }

        Collections.reverse(meals);

        found = false;
        previous = -1;
        for (Meal m: meals) {
            if (m.isTimeChanged()) {
                previous = m.getStartTime();
                found = true;
            } else {
                if (found) {
                    m.setEndTime(previous);
                    m.adjustStartTime();
                    previous = m.getStartTime();
                }
            }
        }

        // After reversal, index 0 is the last meal, whose end time is raised to at least 82800.
        // This throws IndexOutOfBoundsException on an empty list.
        Meal m = meals.get(0);
        if (m.getEndTime()<82800) m.setEndTime(82800);

        // Restores the original order, then clears every flag so the next call cascades only new
        // changes.
        Collections.reverse(meals);

        for (Meal meal: meals) {
            meal.setTimeChanged(false);
            Log.w("MealManager", meal.getStartTime() + " " + meal.getEndTime());
        }
    }
}
