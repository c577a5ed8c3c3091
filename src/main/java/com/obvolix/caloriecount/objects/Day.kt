package com.obvolix.caloriecount.objects

import android.content.Context
import android.view.LayoutInflater
import java.util.ArrayList

/**
 * One exported diary day: its meals, training and Google Fit sections, the calorie norm with its
 * PFC percents, custom calories, and the totals collectTotals sums from the meals.
 */
class Day(val context: Context) {
    var time: Long = 0
    var eatings = ArrayList<EatingItem>()
        private set
    lateinit var training: TrainingItem
    var googleFit = GoogleFitItem(LayoutInflater.from(context), 0, "", context.resources)
    val norm = Norm()

    var calorieIncomeCustom = 0f
    var calorieExpenseCustom = 0f

    var calorie = 0f
        private set
    var protein = 0f
        private set
    var fat = 0f
        private set
    var uglevod = 0f
        private set
    var fiber = 0f
        private set
    var salt = 0f
        private set
    var water = 0
        private set

    val fullCalorieIncome: Float
        get() = calorie + calorieIncomeCustom

    val fullCalorieExpense: Float
        get() = (if (::training.isInitialized) training.calorie else 0f) + googleFit.calorie + calorieExpenseCustom

    /**
     * Norm plus what was spent, minus what was eaten: above 0 is a deficit, 0 or below a surplus.
     */
    val calorieDeficit: Float
        get() = norm.calorie + fullCalorieExpense - fullCalorieIncome

    /**
     * One meal section per name, each with the id at the same position.
     */
    fun setEatings(names: List<String>, ids: List<Int>, inflater: LayoutInflater) {
        eatings = ArrayList()
        for (i in names.indices) eatings.add(EatingItem(inflater, ids[i], names[i], context.resources))
    }

    fun setTraining(name: String, id: Int, inflater: LayoutInflater) {
        training = TrainingItem(inflater, id, name, context.resources)
    }

    fun setProteinEnegry(energy: Float) {
        Norm.proteinEnergy = energy
    }

    fun setFatEnergy(energy: Float) {
        Norm.fatEnergy = energy
    }

    fun setUglevodEnergy(energy: Float) {
        Norm.uglevodEnergy = energy
    }

    fun setCalorieNorm(calorie: Int) {
        norm.calorie = calorie
    }

    fun setProteinNormPercent(percent: Float) {
        norm.proteinPercent = percent
    }

    fun setFatNormPercent(percent: Float) {
        norm.fatPercent = percent
    }

    fun setUglevodNormPercent(percent: Float) {
        norm.uglevodPercent = percent
    }

    /**
     * Sums the meals, which must have been analyzed first.
     */
    fun collectTotals() {
        calorie = 0f; protein = 0f; fat = 0f; uglevod = 0f; fiber = 0f; salt = 0f; water = 0
        for (eating in eatings) {
            calorie += eating.calorie
            protein += eating.protein
            fat += eating.fat
            uglevod += eating.uglevod
            fiber += eating.fiber
            salt += eating.salt
            water += eating.water
        }
    }
}
