/*
 * Models a strength exercise: a weight, part of the user's body weight, lifted a distance for sets
 * of repeats, with an efficiency percent scaling the mechanical work up to energy in kilojoules.
 * extract reads these values from a Diary entry whose numeric fields are reused to pack them.
 */
package com.obvolix.caloriecount.objects;

import java.io.Serializable;

public class SportPower extends Sport implements Serializable {
    private int efficiency = 0;
    private int length = 0; //in cm
    private int userPercent = 0; //in % from user weight
    private float weight = 0;
    private int sets = 1;
    private int repeats = 0;

    private float userWeight = 70;

    private static final float g = 9.8f;


    public SportPower() {
        super();
    }

    /**
     * Work per lift is length in metres times g times the lifted mass, times the number of lifts,
     * divided by efficiency as a fraction. Example: 20 kg, userPercent 0, length 50, 3 sets of 10,
     * efficiency 25 gives 0.5·9.8·20 = 98 J, times 30 = 2940, times 4 = 11760 J, so 11.76.
     * Efficiency 0 gives Infinity.
     */
    public float calculateCalorie() {
        float temp, total;
        //work = m * g * h
        temp = weight+userWeight*userPercent/100f;


        total = (float) (length * g / 100f * temp * (repeats * sets) * (100.0 / efficiency)) / 1000f; //in KJoules
        return total;
    }

    /**
     * Stores weight, sets and repeats, but the userWeight argument is used only for this result
     * and not stored.
     */
    public float calculateCalorie(float newWeight, float userWeight, int sets, int repeats) {
        float temp, total;

        setWeight(newWeight);
        setSets(sets);
        setRepeats(repeats);
        //work = m * g * h
        temp = newWeight+userWeight*userPercent/100f;

        total = length * g / 100f * temp * (repeats * sets) * (100f / efficiency) / 1000f; //in KJoules
        return total;

    }

    public int getEfficiency() {
        return efficiency;
    }

    public int getLength() {
        return length;
    }

    /**
     * Packs both values into one int: efficiency 25 and length 40 give 25040. extract reverses
     * this with /1000 and %1000, which round-trips only while length stays below 1000.
     */
    public int getEfficiencyLength() {
        return getEfficiency()*1000 + getLength();
    }

    public int getRepeats() {
        return repeats;
    }

    public int getSets() {
        return sets;
    }

    /**
     * Packs 3 sets of 12 as 30012; extract splits it with /10000 and %10000, so repeats must stay
     * below 10000.
     */
    public int getSetsRepeats() {
        return sets*10000+repeats;
    }

    public int getUserPercent() {
        return userPercent;
    }

    public float getUserWeight() {
        return userWeight;
    }

    public float getWeight() {
        return weight;
    }

    public boolean isNeedUserWeight() {
        return userPercent>0;
    }

    public void setEfficiency(int efficiency) {
        this.efficiency = efficiency;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setRepeats(int repeats) {
        this.repeats = repeats;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public void setUserPercent(int userPercent) {
        this.userPercent = userPercent;
    }

    public void setUserWeight(float userWeight) {
        this.userWeight = userWeight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Diary fields carry sport data here: protein holds efficiency and length, fat the user
     * percent, uglevod the weight, weight the sets and repeats, fiber the user weight.
     */
    public void extract(Diary d) {
        this.id = d.getId();
        this.setName(d.getName());
        this.setEfficiency((int) d.getProtein() / 1000);
        this.setLength((int) d.getProtein() % 1000);
        this.setUserPercent((int) d.getFat());
        this.setWeight(d.getUglevod());
        this.setSets(d.getWeight() / 10000);
        this.setRepeats(d.getWeight() % 10000);
        this.setUserWeight(d.getFiber());
    }
}
