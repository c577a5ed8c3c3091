/*
 * Groups diary entries under a header name and tracks their total calories and whether that total
 * is positive. analyzeList appends entries and recomputes both values; reset empties the group but
 * keeps the header.
 */
package com.obvolix.caloriecount.object;

import java.util.ArrayList;

public class Training {
    private String headerName;
    private float calorie;
    private ArrayList<Diary> sportList;
    private boolean haveVisibleData;

    public Training(String headerName) {
        this.calorie = 0;
        this.headerName = headerName;

        this.haveVisibleData = false;
        this.sportList = new ArrayList<Diary>();
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void addCalorie(float calorie) {
        this.calorie+=calorie;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate. The total is recomputed over the
     * whole list each time.
     */
    public void analyzeList(ArrayList<Diary> newDiaryList) {
        sportList.addAll(newDiaryList);
        findVisibleData(sportList);
    }

    /**
     * Data counts as visible only when the sum is above 0, so an empty list, or entries whose
     * calories cancel out, give false.
     */
    protected void findVisibleData(ArrayList<Diary> list) {
        this.setCalorie(0);
        for (Diary diary : list)
            this.addCalorie(diary.getCalorie());

        if (this.getCalorie()>0) this.haveVisibleData = true;
        else this.haveVisibleData = false;
    }

    public boolean haveVisibleData() {
        return this.haveVisibleData;
    }

    /**
     * Assigns a new list instead of clearing, so a list returned earlier by getSportList keeps its
     * entries.
     */
    public void reset() {
        this.calorie = 0;

        this.haveVisibleData = false;
        this.sportList = new ArrayList<Diary>();
    }

    public ArrayList<Diary> getSportList() {
        return sportList;
    }
}
