/*
 * Keeps Meal objects in a display order that sortItems fixes once at construction, and offers
 * lookups by diary name or type plus reordering. A lookup that finds no match returns a fresh Meal
 * instead of null. Every move or removal ends with reindex, which rewrites each meal's order to
 * match its list position. getItems hands out the internal list itself, so a caller's edits change
 * this object.
 */
package app.model;

import java.util.ArrayList;

public class ItemList {
    private final ArrayList items;

    /**
     * The argument is copied, so sorting never reorders the caller's list.
     */
    public ItemList(ArrayList arrayList) {
        ArrayList copy = new ArrayList();
        this.items = copy;
        copy.addAll(arrayList);
        sortItems();
    }

    /**
     * Splits meals into three groups: basic types, other meals with a start time above 0, and the
     * rest. The basic and timed groups are each sorted with Meal.comparatorByStartTime. The rest
     * keep their input order and go last.
     */
    private void sortItems() {
        ArrayList current = this.items;
        ArrayList basic = new ArrayList();
        ArrayList timed = new ArrayList();
        ArrayList others = new ArrayList();
        for (int i = 0; i < current.size(); i++) {
            Meal meal = (Meal) current.get(i);
            if (meal.isBasicType()) {
                basic.add(meal);
            } else if (meal.getStartTime() > 0) {
                timed.add(meal);
            } else {
                others.add(meal);
            }
        }
        basic.sort(Meal.comparatorByStartTime());
        timed.sort(Meal.comparatorByStartTime());
        ArrayList sorted = new ArrayList(basic);
        // Each timed meal goes before the first meal that starts later
        for (int i2 = 0; i2 < timed.size(); i2++) {
            Meal timedMeal = (Meal) timed.get(i2);
            boolean inserted = false;
            // Example: basic start times 100 and 300 with a timed meal at 200 give 100, 200, 300.
            // A timed meal at 300 goes after the basic 300, since only a strictly later start
            // triggers insertion; with no later entry it is appended.
            for (int i3 = 0; i3 < sorted.size(); i3++) {
                if (((Meal) sorted.get(i3)).getStartTime() > timedMeal.getStartTime()) {
                    if (i3 < sorted.size()) {
                        sorted.add(i3, timedMeal);
                    } else {
                        sorted.add(timedMeal);
                    }
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                sorted.add(timedMeal);
            }
        }
        sorted.addAll(others);
        this.items.clear();
        this.items.addAll(sorted);
    }

    public boolean containsName(String str) {
        for (int i = 0; i < this.items.size(); i++) {
            if (((Meal) this.items.get(i)).toDiaryName().equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the argument against getType, not an id, and takes the first hit; with no match it
     * returns a new Meal rather than null.
     */
    public Meal findById(int i) {
        Meal meal = new Meal();
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            Meal candidate = (Meal) this.items.get(i2);
            if (candidate.getType() == i) {
                return candidate;
            }
        }
        return meal;
    }

    public ArrayList getDisplayNames() {
        ArrayList names = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            names.add(((Meal) this.items.get(i)).getDisplayName());
        }
        return names;
    }

    /**
     * First choice is the diary name of the last meal, in list order, for which isPast is true.
     * Failing that, it takes the meal with the smallest getElapsedSeconds below 86400, the first
     * one on ties; e.g. elapsed 500, 300, 300 picks the second meal. An empty list gives an empty
     * string.
     */
    public String getDefaultName() {
        String name = "";
        for (int i = 0; i < this.items.size(); i++) {
            Meal meal = (Meal) this.items.get(i);
            if (meal.isPast()) {
                name = meal.toDiaryName();
            }
        }
        if (name.isEmpty()) {
            int smallest = 86400;
            for (int i2 = 0; i2 < this.items.size(); i2++) {
                Meal meal = (Meal) this.items.get(i2);
                if (meal.getElapsedSeconds() < smallest) {
                    name = meal.toDiaryName();
                    smallest = meal.getElapsedSeconds();
                }
            }
        }
        return name;
    }

    public Meal findByName(String str) {
        Meal meal = new Meal();
        for (int i = 0; i < this.items.size(); i++) {
            Meal candidate = (Meal) this.items.get(i);
            if (candidate.toDiaryName().equals(str)) {
                return candidate;
            }
        }
        return meal;
    }

    public ArrayList<Meal> getItems() {
        return this.items;
    }

    /**
     * Returns the getOrder value of the last meal with this diary name, not a count of matches; 0
     * when none match.
     */
    public int getCountByName(String str) {
        int i = 0;
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            Meal meal = (Meal) this.items.get(i2);
            if (meal.toDiaryName().equals(str)) {
                i = meal.getOrder();
            }
        }
        return i;
    }

    /**
     * Parses the string into a throwaway Meal and accepts any type up to 5; no lower bound is
     * checked.
     */
    public boolean isValidCode(String str) {
        Meal meal = new Meal();
        meal.parseDiaryName(str);
        return meal.getType() <= 5;
    }

    public Meal getAt(int i) {
        return (Meal) this.items.get(i);
    }

    /**
     * Moves the meal one slot toward the start of the list, e.g. from index 2 to 1, and clears its
     * start and end times; a meal already at index 0 stays put.
     */
    public void moveDown(String str) {
        Meal findByName = findByName(str);
        int indexOf = this.items.indexOf(findByName);
        if (indexOf > 0) {
            findByName.setStartTime(0);
            findByName.setEndTime(0);
            this.items.remove(findByName);
            this.items.add(indexOf - 1, findByName);
        }
        reindex();
    }

    /**
     * Moves the meal one slot toward the end and clears its start and end times; the last meal
     * stays put.
     */
    public void moveUp(String str) {
        Meal findByName = findByName(str);
        int indexOf = this.items.indexOf(findByName);
        if (indexOf >= 0 && indexOf < this.items.size() - 1) {
            findByName.setStartTime(0);
            findByName.setEndTime(0);
            this.items.remove(findByName);
            this.items.add(indexOf + 1, findByName);
        }
        reindex();
    }

    public void removeByName(String str) {
        this.items.remove(findByName(str));
        reindex();
    }

    /**
     * Sets each meal's order to its zero-based index, so orders match positions after a move or
     * removal.
     */
    public void reindex() {
        for (int i = 0; i < this.items.size(); i++) {
            ((Meal) this.items.get(i)).setOrder(i);
        }
    }
}
