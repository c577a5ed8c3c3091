package app.model

import app.dao.PreferenceStore

/**
 * One daily norm (row of the Norm table): calories and the protein/fat/carb shares in percent. mode 0 takes them
 * from the calorie formula (goal), mode 1 from the macro distribution. Energy per gram: 4 protein, 9 fat, 4 carbs,
 * or the values of the preference store it was made with.
 */
class NormResult internal constructor(preferenceStore: PreferenceStore?) {

    constructor() : this(null)

    @JvmField var entryCount = 0
    @JvmField var calories = 0
    @JvmField var overrideCount = 0
    @JvmField var baseCount = 0
    @JvmField var mode = 0
    @JvmField var name = ""
    @JvmField var code = ""
    @JvmField var action = 0
    @JvmField var proteinPercent = 20F
    @JvmField var fatPercent = 30F
    @JvmField var carbPercent = 50F
    @JvmField var goal: NutritionGoal = NutritionGoal()
    @JvmField var distribution: MacroDistribution = MacroDistribution()

    init {
        if (preferenceStore != null) {
            if (preferenceStore.proteinEnergy > 0) proteinFactor = preferenceStore.proteinEnergy
            if (preferenceStore.fatEnergy > 0) fatFactor = preferenceStore.fatEnergy
            if (preferenceStore.carbEnergy > 0) carbFactor = preferenceStore.carbEnergy
        }
    }

    fun getEntryCount() = entryCount
    fun setEntryCount(value: Int) { entryCount = value }
    fun getName() = name
    fun setName(value: String) { name = value }
    fun getCalories() = calories
    fun setCalories(value: Int) { calories = value }
    fun getProteinPercent() = proteinPercent
    fun setProteinPercent(value: Float) { proteinPercent = value }
    fun getFatPercent() = fatPercent
    fun setFatPercent(value: Float) { fatPercent = value }
    fun getCarbPercent() = carbPercent
    fun setCarbPercent(value: Float) { carbPercent = value }
    fun getOverrideCount() = overrideCount
    fun setOverrideCount(value: Int) { overrideCount = value }
    fun setBaseCount(value: Int) { baseCount = value }
    fun getMode() = mode
    fun setMode(value: Int) { mode = value }
    fun getCode() = code
    fun setCode(value: String) { code = value }
    fun setAction(value: Int) { action = value }

    fun getGoal() = goal
    fun setGoal(value: NutritionGoal) {
        // A goal without calories takes the norm's own.
        if (calories > 0 && value.getCalories() == 0) value.setCalories(calories)
        goal = value
    }
    fun getDistribution() = distribution
    fun setDistribution(value: MacroDistribution) { distribution = value }

    fun hasNoCode(): Boolean = code.isEmpty()
    fun hasCode(): Boolean = code.isNotEmpty()
    fun hasSingleEntry(): Boolean = entryCount == 1
    fun isNotTypeTwo(): Boolean = action != 2

    /** Calories that the given percent of the norm stands for. */
    fun caloriesOfPercent(percent: Float): Double = calories * percent.toDouble() / 100

    fun ratioOf(part: Float, total: Float): Double = (part / total).toDouble()

    fun readProteinFactor(): Double = proteinFactor
    fun readFatFactor(): Double = fatFactor
    fun readCarbFactor(): Double = carbFactor

    fun copyFrom(source: NormResult) {
        entryCount = source.entryCount
        calories = source.calories
        proteinPercent = source.proteinPercent
        fatPercent = source.fatPercent
        carbPercent = source.carbPercent
        overrideCount = source.overrideCount
        baseCount = source.baseCount
        name = source.name
        mode = source.mode
    }

    companion object {
        private var proteinFactor = 4.0
        private var fatFactor = 9.0
        private var carbFactor = 4.0

        /** kcal per gram: dividing calories by these gives grams. */
        @JvmStatic fun proteinDivisor(): Double = proteinFactor
        @JvmStatic fun fatDivisor(): Double = fatFactor
        @JvmStatic fun carbDivisor(): Double = carbFactor
    }
}
