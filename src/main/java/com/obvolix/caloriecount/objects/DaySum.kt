package com.obvolix.caloriecount.objects

/**
 * Totals of one diary day (or, summed, of a period): what was eaten, spent and drunk, the calorie
 * norm and the PFC norms in grams and percents. The deficit is norm plus spent minus eaten.
 */
class DaySum {
    var time: Long = 0
    var date = ""
    var comment = ""
    var ownerId = ""
    var isCollected = false
    @get:JvmName("isRestored")
    @set:JvmName("setRestored")
    var restored = false
    /** The same flag as restored, under the name the tables use. */
    var isRestored: Boolean
        @JvmName("isRestoredFlag") get() = restored
        @JvmName("setRestoredFlag") set(value) { restored = value }

    var weight = 0
    var water = 0f
    var protein = 0f
    var fat = 0f
    var uglevod = 0f
    var fiber = 0f
    var salt = 0f
    var calorieIncome = 0f
    var calorieExpense = 0f
    var calorieExpenseGoogleFit = 0f
    var calorieNorm = 0f
    private var calorieDeficitSum: Float? = null

    var proteinWeightNorm = 0f
    var fatWeightNorm = 0f
    var uglevodWeightNorm = 0f
    var proteinPercentNorm = 0f
    var fatPercentNorm = 0f
    var uglevodPercentNorm = 0f

    fun getFullCalorieExpense(): Float = calorieExpense + calorieExpenseGoogleFit

    /**
     * Above 0 the day stayed under its norm. A period sum built with addCalorieDeficit gives the
     * sum of the days' deficits.
     */
    fun getCalorieDeficit(): Float = calorieDeficitSum ?: (calorieNorm + getFullCalorieExpense() - calorieIncome)

    /** Calories per gram eaten; 0 when nothing was weighed. */
    fun getCalorieDensity(): Float = if (weight > 0) calorieIncome / weight else 0f

    /** Nothing eaten, drunk or spent. */
    fun isEmpty(): Boolean = weight == 0 && water == 0f && calorieIncome == 0f && getFullCalorieExpense() == 0f

    fun addWeight(value: Int) { weight += value }
    fun addWater(value: Float) { water += value }
    fun addProtein(value: Float) { protein += value }
    fun addFat(value: Float) { fat += value }
    fun addUglevod(value: Float) { uglevod += value }
    fun addFiber(value: Float) { fiber += value }
    fun addSalt(value: Float) { salt += value }
    fun addCalorieIncome(value: Float) { calorieIncome += value }
    fun addCalorieExpense(value: Float) { calorieExpense += value }
    fun addCalorieExpenseGoogleFit(value: Float) { calorieExpenseGoogleFit += value }
    fun addCalorieNorm(value: Float) { calorieNorm += value }
    fun addProteinWeightNorm(value: Float) { proteinWeightNorm += value }
    fun addFatWeightNorm(value: Float) { fatWeightNorm += value }
    fun addUglevodWeightNorm(value: Float) { uglevodWeightNorm += value }

    fun addCalorieDeficit(value: Float) {
        calorieDeficitSum = (calorieDeficitSum ?: 0f) + value
    }
}
