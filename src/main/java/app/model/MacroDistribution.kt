package app.model

/**
 * Type 1 norm formula: protein, fat and carbs in grams per kg of body weight (defaults 1, 1, 2). The weight basis
 * (Weight column) picks the current weight (0) or the target weight.
 */
class MacroDistribution : Formula() {

    init {
        setType(1)
        setProtein(1.0)
        setFat(1.0)
        setCarbs(2.0)
    }

    fun getWeightBasis(): Int = getWeight()

    fun setProteinPerKg(value: Double) = setProtein(value)
    fun setFatPerKg(value: Double) = setFat(value)
    fun setCarbPerKg(value: Double) = setCarbs(value)

    private fun weightOf(user: StartDateTracker): Double =
        if (getWeightBasis() == 0) user.weight.toDouble() else user.targetWeight

    /** 4 kcal per gram of protein and carbs, 9 per gram of fat. */
    fun calculateCalories(user: StartDateTracker): Int {
        val weight = weightOf(user)
        return (getProtein() * 4 * weight + getFat() * 9 * weight + getCarbs() * 4 * weight).toInt()
    }

    private fun energyOf(user: StartDateTracker): Double {
        val weight = weightOf(user)
        return getProtein() * 4 * weight + getFat() * 9 * weight + getCarbs() * 4 * weight
    }

    fun calculateProteinPercent(user: StartDateTracker): Double = 100 * getProtein() * 4 * weightOf(user) / energyOf(user)

    fun calculateFatPercent(user: StartDateTracker): Double = 100 * getFat() * 9 * weightOf(user) / energyOf(user)

    fun calculateCarbPercent(user: StartDateTracker): Double = 100 * getCarbs() * 4 * weightOf(user) / energyOf(user)
}
