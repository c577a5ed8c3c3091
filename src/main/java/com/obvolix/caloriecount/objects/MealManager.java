/*
 * Keeps the user's meals as an ordered list and edits that order: sorting on construction, moving
 * or deleting by diary name and renumbering positions. It picks the meal for the present time and,
 * after meals have their times changed, spreads the change to the neighbouring meals. Lookups by
 * name or id that find nothing return a new Meal instead of null.
 */
package com.obvolix.caloriecount.objects;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class MealManager {
    private final ArrayList<Meal> meals = new ArrayList<>();

    public MealManager(ArrayList<Meal> meals) {
        this.meals.addAll(meals);

        sortByTime();
    }

    /**
     * Builds a temporary Meal from the name alone and reports whether its id is at most 5; the
     * list is not searched.
     */
    public boolean isInnerMeal(String diaryName) {
        Meal m = new Meal();
        m.setDiaryName(diaryName);
        return (m.getId()<=5);
    }

    /**
     * Returns the position of the last meal with that name, or 0 when none matches.
     */
    public int getPosition(String diaryName) {
        int position = 0;
        for (Meal m: meals) {
            if (m.getDiaryName().equals(diaryName)) {
                position = m.getPosition();
            }
        }
        return position;
    }

    public Meal get(int position) {
        return this.meals.get(position);
    }

    public boolean isEmpty() {
        return meals.isEmpty();
    }

    public Meal get(String diaryName) {
        Meal found = new Meal();
        for (Meal m: meals) {
            if (m.getDiaryName().equals(diaryName)) {
                found = m;
                break;
            }
        }
        return found;
    }

    public ArrayList<String> getVisibleNames() {
        ArrayList<String> visibleNames = new ArrayList<>();
        for (Meal m: meals) {
            visibleNames.add(m.getVisibleName());
        }
        return visibleNames;
    }

    public boolean contain(String diaryName) {
        boolean found = false;
        for (Meal m: meals) {
            if (m.getDiaryName().equals(diaryName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * A name not in the list gives index -1 and no move. The moved meal's times are set to 0;
     * positions are renumbered either way.
     */
    public void moveUp(String diaryName) {
        Meal m = get(diaryName);
        int position = meals.indexOf(m);

        if (position > 0) {
            m.setStartTime(0);
            m.setEndTime(0);

            meals.remove(m);
            meals.add(position-1, m);
        }
        updatePositions();
    }

    public void moveDown(String diaryName) {
        Meal m = get(diaryName);
        int position = meals.indexOf(m);

        if (position >= 0 && position < meals.size()-1) {
            m.setStartTime(0);
            m.setEndTime(0);
            meals.remove(m);
            meals.add(position+1, m);
        }
        updatePositions();
    }

    public void delete(String diaryName) {
        Meal m = get(diaryName);
        meals.remove(m);
        updatePositions();
    }

    public void updatePositions() {
        for(int i=0; i<meals.size(); i++) {
            meals.get(i).setPosition(i);
        }
    }

    public Meal find(int id) {
        Meal m = new Meal();
        for (Meal mm: meals) {
            if (mm.getId() == id) {
                m = mm;
                break;
            }
        }
        return m;
    }

    /**
     * Prefers the last meal for which isActual is true. Otherwise it takes the meal with the
     * smallest actualDistance below 86400; an empty string means no meal qualified.
     */
    public String select() {
        String selected = "";
        for (Meal m: meals) {
            if (m.isActual()) {
                selected = m.getDiaryName();
            }
        }

        if (selected.isEmpty()) {
            int distance = 86400;
            for (Meal m: meals) {
                if (m.actualDistance()<distance) {
                    selected = m.getDiaryName();
                    distance = m.actualDistance();
                }
            }
        }

        return selected;
    }

    /**
     * Needs at least one meal, since meals.get(0) fails on an empty list. The forward pass makes
     * each unchanged meal after a changed one start where the previous one ends; the backward pass
     * makes each unchanged meal before a changed one end where the next one starts. Example: if
     * meal B is changed to 12:00–13:00, the following meal C starts at 13:00 and the preceding
     * meal A ends at 12:00.
     */
    public void adjustTime() {
        int time = -1;
        boolean changed = false;
        for (Meal m: meals) {
            if (m.isTimeChanged()) {
                time = m.getEndTime();
                changed = true;
            } else {
                if (changed) {
                    m.setStartTime(time);
                    m.adjustEndTime();
                    time = m.getEndTime();
                }
            }
        }
        changed = false;

        // While reversed, index 0 is the last meal of the day.
        Collections.reverse(meals);
        for (Meal m: meals) {
            if (m.isTimeChanged()) {
                time = m.getStartTime();
                changed = true;
            } else {
                if (changed) {
                    m.setEndTime(time);
                    m.adjustStartTime();
                    time = m.getStartTime();
                }
            }
        }

        // the last meal lasts at least until 23:00
        Meal m = meals.get(0);
        if (m.getEndTime()<82800) {
            m.setEndTime(82800);
        }

        // Restores the original order before the timeChanged flags are cleared for the next edit.
        Collections.reverse(meals);

        for(Meal mm: meals) {
            mm.setTimeChanged(false);
            Log.w("MealManager", mm.getStartTime() + " " + mm.getEndTime());
        }
    }

    /**
     * Returns the meal just before the one with the same id, or a new Meal when current is first.
     */
    private Meal getPrevious(Meal current) {
        Meal previous = new Meal();

        Meal m;
        for (int i=0; i<meals.size(); i++) {
            m = meals.get(i);
            if (m.getId() == current.getId()) {
                break;
            }
            previous = m;
        }
        return previous;
    }


    /**
     * Inner meals are sorted by time; user meals with a start time are each put before the first
     * entry that starts later, so with inner meals at 8:00 and 13:00 a user meal at 10:00 goes
     * between them. Meals with no start time follow at the end in their original order.
     */
    private void sortByTime() {
        ArrayList<Meal> innerMeals = new ArrayList<>();
        ArrayList<Meal> generalMeals = new ArrayList<>();
        ArrayList<Meal> userMeals = new ArrayList<>();

        for (Meal m: meals) {
            if (m.isInner()) { innerMeals.add(m);} else if (m.getStartTime()>0) {userMeals.add(m);} else {generalMeals.add(m);}
        }

        innerMeals.sort(Meal.getTimeComparator());
        userMeals.sort(Meal.getTimeComparator());

        ArrayList<Meal> temp = new ArrayList<>(innerMeals);

        boolean added;
        for(Meal m: userMeals) {
            added=false;
            for (int i=0; i<temp.size(); i++) {
                Meal mm = temp.get(i);
                if (mm.getStartTime()>m.getStartTime()) {
                    if (i<temp.size()) {
                        temp.add(i, m);
                        added = true;
                        break;
                    } else {
                        temp.add(m);
                        added = true;
                        break;
                    }
                }
            }
            if (!added) {
                temp.add(m);
            }
        }
        temp.addAll(generalMeals);

        meals.clear();
        meals.addAll(temp);
    }


    public ArrayList<Meal> getMeals() {
        return meals;
    }
}
