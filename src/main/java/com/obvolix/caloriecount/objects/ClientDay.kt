/*
 * Holds one client's nutrition day: a calorie norm, the day's meals, and totals derived for
 * intake, expenditure and macronutrient shares. load pulls this client's diary entries and valid
 * Google Fit records for sqlDate from PartnerDatabase. It then adds meals that appear only in the
 * diary and rebuilds the per-meal MealData along with the training and Google Fit summaries. Every
 * total below is a getter recomputed on each read, so it reflects the last load and any fields set
 * since.
 */
package com.obvolix.caloriecount.objects

import android.icu.util.Calendar

import com.obvolix.caloriecount.database.partner.PartnerDatabase

import java.sql.Date

class ClientDay {
    var norm = Norm()
    var weightTotal = 0
    var clientId = ""
    private var time: Long = 0

    var meals = arrayListOf<Meal>()
    private var diaries = arrayListOf<Diary>()
    private var googleFits = listOf<GoogleFitActivity>()

    var mealManager = MealManager(meals)
    var mealsData: MutableList<MealData> = arrayListOf()
    var trainingData = TrainingData()
    var googleFitData = GoogleFitData()

    private var proteinRemain = 0f
    private var fatRemain = 0f
    private var uglevodRemain = 0f
    var customCalorieIncome = 0.0
    var customCalorieExpense = 0.0

    /**
     * init sets this to today's date in java.sql.Date's yyyy-mm-dd form; set clientId, and sqlDate
     * if another day is wanted, before calling load.
     */
    var sqlDate: String

    /**
     * Expenditure raises the allowance. For example, a norm of 2000 plus 300 from training, 100
     * custom and nothing from Google Fit gives 2400; an intake of 1800 then leaves a deficit of
     * 600, which is 25 percent.
     */
    val fullCalorieNorm
        get() = norm.calorie + fullCalorieExpense
    val calorieDeficit
        get() = fullCalorieNorm - fullCalorieIncome
    val calorieDeficitPercent
        get() = if (fullCalorieNorm != 0.0) calorieDeficit * 100 / fullCalorieNorm else 0.0
    val fullCalorieIncome
        get() = calorieIncome + customCalorieIncome
    val fullCalorieExpense
        get() = calorieExpense + customCalorieExpense + googleFitData.getCalorie()
    /**
     * The water totals are divided by 1000, so 1500 summed across meals gives 1.5.
     */
    val waterLiters
        get() = mealsData.fold(0.0) { acc, d -> acc + d.water } / 1000
    val fiber
        get() = mealsData.fold(0.0) { acc, d -> acc + d.fiber }
    val salt
        get() = mealsData.fold(0.0) { acc, d -> acc + d.salt }
    val proteinIncome
        get() = mealsData.fold(0.0) { acc, elem -> acc + elem.protein }
    val fatIncome
        get() = mealsData.fold(0.0) { acc, elem -> acc + elem.fat }
    val uglevodIncome
        get() = mealsData.fold(0.0) { acc, elem -> acc + elem.uglevod }
    val calorieIncome
        get() = mealsData.fold(0.0) { acc, elem -> acc + elem.calorie }
    val calorieExpense
        get() = trainingData.calorie
    /**
     * Returns a copy of norm whose calorie is the expenditure-adjusted allowance, truncated by
     * toInt, so 2400.7 becomes 2400. The macro norms and percentages below are all built from this
     * copy.
     */
    val fullNorm : Norm
        get() {
            val norm = Norm()
            norm.copy(this.norm)
            norm.calorie = fullCalorieNorm.toInt()
            return norm
        }
    /**
     * Intake as a percentage of the grams that proteinPercent of the full calorie norm buys at
     * protein's energy factor. A zero or negative target yields 0 instead of dividing.
     */
    val proteinIncomePercent
        get() = fullNorm.let {
            val calorie = it.getNutrientCalorie(it.proteinPercent.toFloat())
            val weight = it.getNutrientWeight(calorie.toFloat(), Norm.proteinEnergy)
            if (weight > 0) proteinIncome * 100 / weight
            else 0.0
        }
    val fatIncomePercent
        get() = fullNorm.let {
            val calorie = it.getNutrientCalorie(it.fatPercent.toFloat())
            val weight = it.getNutrientWeight(calorie.toFloat(), Norm.fatEnergy)
            if (weight > 0) fatIncome * 100 / weight
            else 0.0
        }
    val uglevodIncomePercent
        get() = fullNorm.let {
            val calorie = it.getNutrientCalorie(it.uglevodPercent.toFloat())
            val weight = it.getNutrientWeight(calorie.toFloat(), Norm.uglevodEnergy)
            if (weight > 0) uglevodIncome * 100 / weight
            else 0.0
        }
    val calorieIncomePercent
        get() = if (fullCalorieNorm > 0.0) fullCalorieIncome * 100 / fullCalorieNorm else 0.0
    val proteinNorm
        get() = fullNorm.let {
            val calorie = it.getNutrientCalorie(it.proteinPercent.toFloat())
            it.getNutrientWeight(calorie.toFloat(), Norm.proteinEnergy)
        }
    val fatNorm
        get() = fullNorm.let {
            val calorie = it.getNutrientCalorie(it.fatPercent.toFloat())
            it.getNutrientWeight(calorie.toFloat(), Norm.fatEnergy)
        }
    val uglevodNorm
        get() = fullNorm.let {
            val calorie = it.getNutrientCalorie(it.uglevodPercent.toFloat())
            it.getNutrientWeight(calorie.toFloat(), Norm.uglevodEnergy)
        }
    val calorieNorm
        get() = fullNorm.calorie.toDouble()
    val calorieDensity
        get() = if (calorieIncome > 0) calorieIncome / mealsData.fold(
            0.0,
            { acc, elem -> acc + elem.weight }) else {
            0.0
        }
    /**
     * Takes the larger of macro-derived calories and recorded intake, so the three macro shares
     * never sum past 100. For example, macros of 1500 against an intake of 1800 leave 300/1800,
     * about 16.7 percent, as other.
     */
    val calculatedCalorieIncome
        get() =
        if (proteinCalorie + fatCalorie + uglevodCalorie >= fullCalorieIncome)
            proteinCalorie + fatCalorie + uglevodCalorie
        else fullCalorieIncome
    val proteinCalorie
        get() = proteinIncome * fullNorm.proteinEnergy
    val fatCalorie
        get() = fatIncome * fullNorm.fatEnergy
    val uglevodCalorie
        get() = uglevodIncome * fullNorm.uglevodEnergy
    val proteinCaloriePercent
        get() = if (calculatedCalorieIncome > 0) proteinCalorie * 100 / calculatedCalorieIncome else 0.0
    val fatCaloriePercent
        get() = if (calculatedCalorieIncome > 0) fatCalorie * 100 / calculatedCalorieIncome else 0.0
    val uglevodCaloriePercent
        get() = if (calculatedCalorieIncome > 0) uglevodCalorie * 100 / calculatedCalorieIncome else 0.0
    val otherCaloriePercent
        get() = 100 - proteinCaloriePercent - fatCaloriePercent - uglevodCaloriePercent
    val isValidNorm
        get() = norm.calorie > 0

    init {
        val today = Calendar.getInstance()
        sqlDate = Date(today.timeInMillis).toString()
    }

    fun load(from: PartnerDatabase) {
        // The custom totals are reset first because analyze assigns them only when a matching
        // diary entry exists; otherwise a day without one would keep the previous load's values.
        resetTotals()
        diaries = from.diaries.getDay(clientId, sqlDate)
        googleFits = from.googleFits.getValids(clientId, sqlDate)
        // Extra meals must be added before analyze so that their diary entries get a MealData row.
        findExtraMeals()
        analyze()
    }

    private fun findExtraMeals() {
        var meal: Meal
        diaries.forEach { diary ->
            if (diary.isFood()) {
                // A food entry whose eating name mealManager does not already contain gets an
                // empty Meal under that name.
                meal = Meal()
                meal.diaryName = diary.eating
                if (!mealManager.contain(meal.diaryName))
                    mealManager.meals.add(meal)
            }
        }
    }

    private fun analyze() {
        var data : MealData
        mealsData.clear()
        mealManager.meals.forEach { meal ->
            data = MealData(meal)
            data.analyze(diaries.filter { it.eating == meal.diaryName })
            mealsData.add(data)
        }

        // Custom entries are assigned, not summed, so if there are several of one kind the last in
        // diary order wins: entries of 200 and 300 leave 300.
        diaries.forEach {diary ->
            if (diary.isCustomIncome()) customCalorieIncome = diary.calorie.toDouble()
            else if (diary.isCustomExpense()) customCalorieExpense = diary.calorie.toDouble()
        }

        trainingData.analyze(diaries.filter { it.isExercise() })
        googleFitData.analyze(googleFits)

    }

    private fun resetTotals() {
        customCalorieIncome = 0.0
        customCalorieExpense = 0.0
        proteinRemain = 0f
        fatRemain = 0f
        uglevodRemain = 0f
    }
}
