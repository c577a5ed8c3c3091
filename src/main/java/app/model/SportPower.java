/*
 * Holds a weight-based exercise entry: a weight split into kilos and grams plus rate, base,
 * percent, count and scale, in a Serializable subclass of Sport. copyFrom fills these from a
 * DiaryRecord by unpacking its energy and basis fields. calculate then combines them into one
 * value, while getTotal and getPackedCode pack the split fields back into single ints.
 */
package app.model;

import java.io.Serializable;

public class SportPower extends Sport implements Serializable {
    private float base;
    private int count;
    private int grams;
    private int kilos;
    private float percent;
    private int rate;
    private int scale;

    /**
     * A new object starts with count 1 and percent 70, and every other field at zero.
     */
    public SportPower() {
        this.kilos = 0;
        this.grams = 0;
        this.rate = 0;
        this.base = 0.0f;
        this.count = 1;
        this.scale = 0;
        this.percent = 70.0f;
    }

    public double calculate() {
        // Example: grams 500, base 0, percent 70, rate 100, scale 1, count 1, kilos 2 gives 49 *
        // 70 * 1 * 50 / 1000 = 171.5. With kilos 0 the result is Infinity or NaN.
        return this.grams * 9.8f / 100.0f * ((double) this.base + this.percent * this.rate / 100.0f) * (this.scale * this.count) * (100.0d / this.kilos) / 1000.0d;
    }

    /**
     * energy packs kilos*1000 + grams and basis packs count*10000 + scale: energy 2500 gives kilos
     * 2, grams 500.
     */
    public void copyFrom(DiaryRecord diaryRecord) {
        setPosition(diaryRecord.getAmount());
        setSortKey(diaryRecord.getSubtitle());
        // The cast truncates toward zero before splitting, so energy 2500.7 gives kilos 2 and
        // grams 500, and the fraction is lost.
        setKilos(((int) diaryRecord.getEnergy()) / 1000);
        setGrams(((int) diaryRecord.getEnergy()) % 1000);
        setRate((int) diaryRecord.getProtein());
        setBase((float) diaryRecord.getFat());
        // Integer division and remainder split basis, so basis 20003 gives count 2 and scale 3.
        setCount(diaryRecord.getBasis() / 10000);
        setScale(diaryRecord.getBasis() % 10000);
        setPercent((float) diaryRecord.getFiber());
    }

    public float getBase() {
        return this.base;
    }

    /**
     * Inverse of the basis split in copyFrom; exact only while scale stays below 10000.
     */
    public int getPackedCode() {
        return (this.count * 10000) + this.scale;
    }

    public int getCount() {
        return this.count;
    }

    public int getGrams() {
        return this.grams;
    }

    public int getKilos() {
        return this.kilos;
    }

    public float getPercent() {
        return this.percent;
    }

    public int getRate() {
        return this.rate;
    }

    public int getScale() {
        return this.scale;
    }

    /**
     * Inverse of the energy split in copyFrom: kilos 2 and grams 500 give 2500.
     */
    public int getTotal() {
        return (getKilos() * 1000) + getGrams();
    }

    /**
     * Only a positive rate counts, so zero and negative rates both give false.
     */
    public boolean hasRate() {
        return this.rate > 0;
    }

    public void setBase(float f) {
        this.base = f;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setGrams(int i) {
        this.grams = i;
    }

    public void setKilos(int i) {
        this.kilos = i;
    }

    public void setPercent(float f) {
        this.percent = f;
    }

    public void setRate(int i) {
        this.rate = i;
    }

    public void setScale(int i) {
        this.scale = i;
    }
}
