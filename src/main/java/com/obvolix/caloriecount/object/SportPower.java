/*
 * A strength exercise that extends Sport with a lifted weight, sets, repeats and the parameters of
 * a work-based calorie estimate. Its values travel packed inside a Diary's nutrient fields:
 * extract unpacks them, and getSetsRepeats and getEfficiencyLength produce two of the packed
 * integers.
 */
package com.obvolix.caloriecount.object;

import java.io.Serializable;

public class SportPower extends Sport implements Serializable {
    /**
     * Gravitational acceleration in m/s², multiplying the load to give force.
     */
    private static final float g = (float)9.8;

    private int efficiency;
    private int length;
    private int userPercent;
    private float weight;
    private int sets;
    private int repeats;
    private float userWeight;

    public SportPower() {
        super();
        this.efficiency = 0;
        this.length = 0;
        this.userPercent = 0;
        this.weight = 0;
        this.sets = 1;
        this.repeats = 0;
        // Default body weight, used by the no-argument calculateCalorie until setUserWeight
        // changes it.
        this.userWeight = (float)70.0;
    }

    public int getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(int efficiency) {
        this.efficiency = efficiency;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getUserPercent() {
        return userPercent;
    }

    public void setUserPercent(int userPercent) {
        this.userPercent = userPercent;
    }

    /**
     * Body weight matters only when a share of it is part of the load.
     */
    public boolean isNeedUserWeight() {
        return (userPercent>0);
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setSets(int cnt) {
        this.sets = cnt;
    }

    public int getSets() {
        return sets;
    }

    public void setRepeats(int cnt) {
        this.repeats = cnt;
    }

    public int getRepeats() {
        return repeats;
    }

    /**
     * Stores the weight, sets and repeats, but uses realUserWeight without storing it. Load is the
     * extra weight plus userPercent percent of body weight; the result is length/100 × g × load ×
     * repeats × sets × 100/efficiency, divided by 1000. Example: 20 + 70×50/100 = 55, with length
     * 50, 10 repeats × 3 sets and efficiency 25, gives 0.5 × 9.8 × 55 × 30 × 4 / 1000 = 32.34. An
     * efficiency of 0 gives infinity, or NaN when the work is 0.
     */
    public float calculateCalorie(float calorieWeight, float realUserWeight, int calorieSets, int calorieRepeats) {
        setWeight(calorieWeight);
        setSets(calorieSets);
        setRepeats(calorieRepeats);

        float w = calorieWeight + realUserWeight*this.userPercent/100;

        float dist = (float)(this.length*g/100*w*(calorieRepeats*calorieSets)*(100.0/this.efficiency))/1000;
        return dist;
    }

    /**
     * Same formula as above, using only stored fields.
     */
    public float calculateCalorie() {
        float w = this.weight + this.userWeight*this.userPercent/100;

        float dist = (float)(this.length*g/100*w*(this.repeats*this.sets)*(100.0/this.efficiency))/1000;
        return dist;
    }

    public float getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(float userWeight) {
        this.userWeight = userWeight;
    }

    /**
     * Packs the two counts as sets×10000+repeats, so 3 sets of 12 gives 30012. Repeats must stay
     * below 10000 for extract to split them back.
     */
    public int getSetsRepeats() {
        return sets*10000+repeats;
    }

    /**
     * Packs as efficiency×1000+length, so 25 and 50 give 25050. Length must stay below 1000.
     */
    public int getEfficiencyLength() {
        return getEfficiency()*1000+getLength();
    }

    /**
     * Reverses the packing: protein holds efficiency and length, fat holds the user percent,
     * uglevod holds the lifted weight, weight holds sets and repeats, and fiber holds body weight.
     * The int cast happens before the division, so a protein of 25050 gives efficiency 25 and
     * length 50.
     */
    public void extract(Diary diary) {
        this.setId(diary.getId());
        this.setName(diary.getName());
        this.setEfficiency((int)diary.getProtein()/1000);
        this.setLength((int)diary.getProtein()%1000);
        this.setUserPercent((int)diary.getFat());
        this.setWeight(diary.getUglevod());
        this.setSets(diary.getWeight()/10000);
        this.setRepeats(diary.getWeight()%10000);
        this.setUserWeight(diary.getFiber());
    }
}
