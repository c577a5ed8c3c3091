/*
 * Collects the sport diary entries under one heading and keeps their calorie total, marking the
 * group as having visible data only when that total is above zero.
 */
package com.obvolix.caloriecount.objects;

import java.util.ArrayList;

public class Training {
    private String headerName;
    private float calorie;
    private boolean haveVisibleData;
    private ArrayList<Diary> sportList;

    public Training(String headerName) {
        this.calorie = 0;
        this.headerName = headerName;
        this.haveVisibleData = false;

        this.sportList = new ArrayList<>();
    }

    /**
     * Appends to the entries already held and then sums the whole list again, so calling it twice
     * with the same list counts those entries twice.
     */
    public void analyzeList(ArrayList<Diary> sportList) {
        this.sportList.addAll(sportList);
        findVisibleData(this.sportList);
    }

    /**
     * Starts from zero, so the total reflects only the given list; entries that sum to 0 or less
     * leave haveVisibleData false.
     */
    protected void findVisibleData(ArrayList<Diary> sportList) {
        this.setCalorie(0);
        for (Diary diary: sportList) {
            addCalorie(diary.getCalorie());
        }
        this.haveVisibleData = (getCalorie()>0);
    }

    /**
     * Replaces the list with a new one, so a list obtained earlier from getSportList is no longer
     * updated.
     */
    public void reset() {
        this.calorie = 0;
        this.haveVisibleData = false;

        this.sportList = new ArrayList<>();
    }

    public void addCalorie(float calorie) {
        this.calorie+=calorie;
    }



    public float getCalorie() {
        return calorie;
    }

    public String getHeaderName() {
        return headerName;
    }

    public ArrayList<Diary> getSportList() {
        return sportList;
    }

    public boolean haveVisibleData() {
        return haveVisibleData;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }
}
