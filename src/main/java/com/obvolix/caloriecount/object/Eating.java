/*
 * Collects the diary rows of one meal and turns them into totals. The first eating-time row sets
 * the meal time, water rows add to a water total, and the remaining rows are summed into calories,
 * protein, fat, uglevod, fiber, salt and weight. reset must be called before analyzeList because
 * reset creates productList. analyzeList then removes the time and water rows from that list in
 * place before summing what remains.
 */
package com.obvolix.caloriecount.object;

import java.util.ArrayList;
import java.util.Calendar;

public class Eating {

    private String visibleName = "";
    private String name;
    private float calorie = 0;
    private int weight = 0;
    private float protein = 0;
    private float fat = 0;
    private float uglevod = 0;
    private float fiber = 0;
    private float salt = 0;
    private boolean haveVisibleData = false;

    /**
     * Created only in reset, so it is null until reset has been called.
     */
    private ArrayList<Diary> productList;

    private String timeString = "";
    private Calendar time = Calendar.getInstance();
    private boolean haveTime = false;

    private int water = 0;

    public Eating(String name) {
        this.name = name;
    }

    public String getVisibleName() {
        return visibleName;
    }

    public void setVisibleName(String visibleName) {
        this.visibleName = visibleName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void addCalorie(float calorie) {
        this.calorie += calorie;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void addWeight(int weight) {
        this.weight += weight;
    }

    public float getProtein() {
        return protein;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public void addProtein(float protein) {
        this.protein += protein;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public void addFat(float fat) {
        this.fat += fat;
    }

    public float getUglevod() {
        return uglevod;
    }

    public void setUglevod(float uglevod) {
        this.uglevod = uglevod;
    }

    public void addUglevod(float uglevod) {
        this.uglevod += uglevod;
    }

    public float getFiber() {
        return fiber;
    }

    public void setFiber(float fiber) {
        this.fiber = fiber;
    }

    public void addFiber(float fiber) {
        this.fiber += fiber;
    }

    public float getSalt() {
        return salt;
    }

    public void setSalt(float salt) {
        this.salt = salt;
    }

    public void addSalt(float salt) {
        this.salt += salt;
    }

    public boolean haveVisibleData() {
        return haveVisibleData;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    /**
     * Order matters here: time and water rows are removed before findVisibleData runs, so they
     * never count as products. Rows added by earlier calls stay in the list and are summed again.
     */
    public void analyzeList(ArrayList<Diary> diaries) {
        productList.addAll(diaries);
        findTime(productList);
        findWater(productList);

        findVisibleData(productList);
    }

    protected void findVisibleData(ArrayList<Diary> diaries) {
        setCalorie(0);
        setProtein(0);
        setFat(0);
        setUglevod(0);
        setFiber(0);
        setSalt(0);
        setWeight(0);
        for (Diary diary : diaries) {
            // Eating-time and water rows are skipped here too, although analyzeList has already
            // removed them from its list.
            if ((!diary.isEatingTime()) && (!diary.isWater())) {
                addCalorie(diary.getCalorie());
                addProtein(diary.getProtein());
                addFat(diary.getFat());
                addUglevod(diary.getUglevod());
                addFiber(diary.getFiber());
                addSalt(diary.getSalt());
                addWeight(diary.getWeight());
            }
        }
        // Set from the list after time and water rows are removed, so a meal made only of such
        // rows reports no visible data.
        haveVisibleData = (diaries.size() > 0);
    }

    private void findTime(ArrayList<Diary> diaries) {
        Diary possibleTime;
        // Removing at i shifts the later rows down, so i-- keeps the next row from being skipped.
        for (int i = 0; i < diaries.size(); i++) {
            possibleTime = diaries.get(i);
            if (possibleTime.isEatingTime()) {
                // Only the first eating-time row sets the hour and minute, and later ones are
                // dropped without changing time. For example, rows [time 08:30, bread, time 09:00]
                // leave [bread] with the time at 08:30.
                if (!haveTime) {
                    possibleTime.setEatingHour();
                    possibleTime.setEatingMinute();
                    time.set(Calendar.HOUR_OF_DAY, possibleTime.getEatingHour());
                    time.set(Calendar.MINUTE, possibleTime.getEatingMinute());
                    diaries.remove(i);
                    haveTime = true;
                    i--;
                    continue;
                }
                if (haveTime) {
                    diaries.remove(i);
                    haveTime = true;
                    i--;
                }
            }
        }
    }

    private void findWater(ArrayList<Diary> diaries) {
        Diary possibleWater;
        for (int i = 0; i < diaries.size(); i++) {
            possibleWater = diaries.get(i);
            if (possibleWater.isWater()) {
                // For water rows the weight field holds the amount, which keeps adding to water
                // across calls until reset.
                water += possibleWater.getWeight();
                diaries.remove(i);
                i--;
            }
        }
    }

    public String getTimeString() {
        return timeString;
    }

    public Calendar getTime() {
        return time;
    }

    public boolean isHaveTime() {
        return haveTime;
    }

    /**
     * Clears the totals and the list before a new analyzeList call; fiber and salt are zeroed by
     * findVisibleData instead.
     */
    public void reset() {
        calorie = 0;
        weight = 0;
        protein = 0;
        fat = 0;
        uglevod = 0;
        haveVisibleData = false;
        timeString = "";
        // A fresh Calendar holds the current date, so the hour and minute that findTime sets land
        // on today's date.
        time = Calendar.getInstance();
        haveTime = false;
        water = 0;
        productList = new ArrayList<>();
    }

    public ArrayList<Diary> getProductList() {
        return productList;
    }
}
