/*
 * Sums one meal's diary entries. analyze sorts each entry by kind: a meal-time entry sets the
 * eating time, a water entry adds to water, and a food entry is appended to foods. It then totals
 * the nutrients over foods. Entries that match none of the three kinds are ignored.
 */
package com.obvolix.caloriecount.objects

import java.util.ArrayList
import java.util.Calendar

class MealData() {
    var calorie: Double = 0.toDouble()
    var fat: Double = 0.toDouble()
    var fiber: Double = 0.toDouble()
    var protein: Double = 0.toDouble()
    var salt: Double = 0.toDouble()
    var uglevod: Double = 0.toDouble()
    var water: Int = 0
    var weight: Int = 0

    var meal: Meal = Meal()
    var foods: MutableList<Diary> = ArrayList()
    var hourMinute: String = ""
    private var time: Calendar

    val isHaveTime: Boolean
        get() = hourMinute.isNotEmpty()

    val isHaveFoods: Boolean
        get() = !foods.isEmpty()

    init {
        time = Calendar.getInstance()
    }

    constructor(meal: Meal) : this() {
        this.meal = meal
    }

    fun analyze(diaries: List<Diary>) {
        // Only the totals are zeroed here and foods is kept, so call resetAll before analyzing a
        // new list, or earlier foods are counted again.
        resetTotals()

        for (diary in diaries) {
            if (diary.isMealTime()) {
                diary.setEatingHour()
                diary.setEatingMinute()
                time.set(Calendar.HOUR_OF_DAY, diary.eatingHour)
                time.set(Calendar.MINUTE, diary.eatingMinute)
                // No zero padding is added, so hour 9 and minute 5 give "9:5". If there are
                // several meal-time entries, the last one wins.
                hourMinute = "${diary.eatingHour}:${diary.eatingMinute}"
            } else if (diary.isWater()) {
                // Water is tracked apart from foods, so it never adds to weight.
                water += diary.weight
            } else if (diary.isFood()) {
                foods.add(diary)
            }
        }

        calculateTotals()
    }

    fun resetAll() {
        resetTotals()

        hourMinute = ""
        time = Calendar.getInstance()
        foods.clear()
    }

    /**
     * Adds to the current totals rather than overwriting them, so it depends on resetTotals
     * running first.
     */
    private fun calculateTotals() {
        for (diary in foods) {
            calorie += diary.calorie.toDouble()
            weight += diary.weight
            protein += diary.protein.toDouble()
            fat += diary.fat.toDouble()
            uglevod += diary.uglevod.toDouble()
            fiber += diary.fiber.toDouble()
            salt += diary.salt.toDouble()

        }
    }

    fun resetTotals() {
        calorie = 0.0
        weight = 0
        protein = 0.0
        fat = 0.0
        uglevod = 0.0
        fiber = 0.0
        salt = 0.0
        water = 0
    }
}
