/*
 * Groups one meal's diary entries and sums their nutrients. Call reset() first, because
 * productList starts null and analyzeList adds to it. analyzeList copies the entries, then runs
 * findTime and findWater, which strip meal-time and water entries from the list. findVisibleData
 * then sums the remaining product entries into the nutrient fields. The getters read those totals,
 * the time and the water amount.
 */
package com.obvolix.caloriecount.objects;

import java.util.ArrayList;
import java.util.Calendar;

public class Eating {

	private String name;
	private String visibleName = "";
	private float calorie = 0;
	private int weight = 0;
	private float protein = 0;
	private float fat = 0;
	private float uglevod = 0;
	private float fiber = 0;
	private float salt = 0;
	private boolean haveVisibleData = false;
	private String timeString = "";
	/**
	 * Starts as the current instant, and findTime overwrites only the hour and minute, so the date
	 * and seconds stay from construction or the last reset.
	 */
	private Calendar time = Calendar.getInstance();
	private boolean haveTime = false;
	private int water = 0;
	/**
	 * Null until reset() assigns a new list.
	 */
	private ArrayList<Diary> productList;
	
	public Eating(String name) {
		this.name = name;
	}

	/**
	 * The order matters: findTime and findWater remove entries first, so findVisibleData sees only
	 * products. For example, entries [meal-time 8:30, water 200, apple, meal-time 9:00, water 300]
	 * give time 8:30, water 500 and productList [apple].
	 */
	public void analyzeList(ArrayList<Diary> listDiary) {
		productList.addAll(listDiary);
		findTime(productList);
		findWater(productList);
		findVisibleData(productList);
	}

	/**
	 * finding data from product list
	 * @param listDiary - list to find data
	 */
	protected void findVisibleData(ArrayList<Diary> listDiary) {
		// Zeroing is needed because the add methods accumulate, so a second call would otherwise
		// double the totals.
		setCalorie(0);
		setProtein(0);
		setFat(0);
		setUglevod(0);
		setFiber(0);
		setSalt(0);
		setWeight(0);
		for (Diary d : listDiary) {
			if (!d.isMealTime() && !d.isWater()) {
				addCalorie(d.getCalorie());
				addProtein(d.getProtein());
				addFat(d.getFat());
				addUglevod(d.getUglevod());
				addFiber(d.getFiber());
				addSalt(d.getSalt());
				addWeight(d.getWeight());
			}
		}
		// When called from analyzeList, the list then holds only products, so this flag means at
		// least one product entry remained.
		if (listDiary.size() > 0)
			haveVisibleData = true;
		else
			haveVisibleData = false;
	}

	// takes the time from the first meal-time entry and removes all meal-time entries from the list
	private void findTime(ArrayList<Diary> listDiary) {
		for (int i = 0; i < listDiary.size(); i++) {
			Diary d = listDiary.get(i);
			if (d.isMealTime()) {
				if (!haveTime) {
					d.setEatingHour();
					d.setEatingMinute();
					time.set(Calendar.HOUR_OF_DAY, d.getEatingHour());
					time.set(Calendar.MINUTE, d.getEatingMinute());
					// Decrementing i after removal keeps the element that shifted into slot i from
					// being skipped.
					listDiary.remove(i);
					i--;
					haveTime = true;
				} else if (haveTime){
					listDiary.remove(i);
					i--;
					haveTime = true;
				}
			}
		}
	}

	private void findWater(ArrayList<Diary> listDiary) {
		for (int i = 0; i < listDiary.size(); i++) {
			Diary d = listDiary.get(i);
			if (d.isWater()) {
				// Water adds to any earlier total, and only reset() or setWater clears it.
				water += d.getWeight();
				listDiary.remove(i);
				i--;
			}
		}
	}

	public void reset() {
		calorie = 0;
		weight = 0;
		protein = 0;
		fat = 0;
		uglevod = 0;
		haveVisibleData = false;
		timeString = "";
		time = Calendar.getInstance();
		haveTime = false;
		water = 0;
		// Gives analyzeList a fresh, empty list to fill.
		productList = new ArrayList<Diary>();
	}

	public void addCalorie(float c) {
		calorie += c;
	}

	public void addFat(float c) {
		fat += c;
	}

	public void addFiber(float c) {
		fiber += c;
	}

	public void addProtein(float c) {
		protein += c;
	}

	public void addSalt(float c) {
		salt += c;
	}

	public void addUglevod(float c) {
		uglevod += c;
	}

	public void addWeight(int i) {
		weight += i;
	}

	public float getCalorie() {
		return calorie;
	}

	public float getFat() {
		return fat;
	}

	public float getFiber() {
		return fiber;
	}
	
	public String getName() {
		return name;
	}

	public ArrayList<Diary> getProductList() {
		return productList;
	}

	public float getProtein() {
		return protein;
	}

	public float getSalt() {
		return salt;
	}

	public Calendar getTime() {
		return time;
	}

	public String getTimeString() {
		return timeString;
	}

	public float getUglevod() {
		return uglevod;
	}
	
	public String getVisibleName() {
		return visibleName;
	}
	
	public int getWater() {
		return water;
	}

	public int getWeight() {
		return weight;
	}
	
	public boolean haveVisibleData() {
		return haveVisibleData;
	}

	public boolean isHaveTime() {
		return haveTime;
	}

	public void setCalorie(float calorie) {
		this.calorie = calorie;
	}

	public void setFat(float fat) {
		this.fat = fat;
	}

	public void setFiber(float fiber) {
		this.fiber = fiber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProtein(float protein) {
		this.protein = protein;
	}

	public void setSalt(float salt) {
		this.salt = salt;
	}

	public void setUglevod(float uglevod) {
		this.uglevod = uglevod;
	}

	public void setVisibleName(String visibleName) {
		this.visibleName = visibleName;
	}

	public void setWater(int water) {
		this.water = water;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
	
}
