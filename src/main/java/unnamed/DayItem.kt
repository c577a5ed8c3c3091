package unnamed

/**
 * One diary day's totals as DaysListAdapter.fillDayItem fills them for the days list and the
 * widgets. The day-stats task (ImportTask kind 0) reads the same values under its own names
 * (baseNorm, calories, uglevod ...), which are views onto these fields.
 */
class DayItem {
    @JvmField var timestamp = 0L
    @JvmField var date = ""
    @JvmField var comment = ""
    @JvmField var filled = false
    @JvmField var foundInDb = false
    /** Calorie norm of the day. */
    @JvmField var norm = 0.0
    /** Calories eaten. */
    @JvmField var earned = 0f
    /** Calories spent, as written in the diary and as tracked exercise. */
    @JvmField var spent = 0f
    @JvmField var exercise = 0f
    @JvmField var water = 0f
    @JvmField var weight = 0
    @JvmField var protein = 0f
    @JvmField var fat = 0f
    @JvmField var carbs = 0f
    @JvmField var fiber = 0f
    @JvmField var salt = 0f
    @JvmField var proteinNorm = 0f
    @JvmField var fatNorm = 0f
    @JvmField var carbsNorm = 0f
    @JvmField var proteinPercent = 0f
    @JvmField var fatPercent = 0f
    @JvmField var carbsPercent = 0f
    @JvmField var entryCount = 0
    /** Bonus calories summed from other days (the average of a period). */
    @JvmField var bonusNorm = 0f

    fun totalSpent(): Float = spent + exercise

    /** What is left of norm plus spent after eating; negative when over. */
    fun remaining(): Double = norm + totalSpent() - earned

    /** The day as java.sql.Date text (yyyy-mm-dd), the diary key. */
    val sqlDate: String get() = java.sql.Date(timestamp).toString()

    fun isEmpty(): Boolean = earned == 0f && totalSpent() == 0f

    fun computeBonusNorm(): Double = (totalSpent() + bonusNorm).toDouble()

    /** Calories per 100 g eaten; 0 when no weight is known. */
    fun calorieDensity(): Double = if (weight > 0) earned * 100.0 / weight else 0.0

    var baseNorm: Double
        get() = norm
        set(value) { norm = value }
    var calories: Float
        get() = earned
        set(value) { earned = value }
    var uglevod: Float
        get() = carbs
        set(value) { carbs = value }
    var uglevodNorm: Float
        get() = carbsNorm
        set(value) { carbsNorm = value }
    var proteinPercentNorm: Float
        get() = proteinPercent
        set(value) { proteinPercent = value }
    var fatPercentNorm: Float
        get() = fatPercent
        set(value) { fatPercent = value }
    var uglevodPercentNorm: Float
        get() = carbsPercent
        set(value) { carbsPercent = value }
}
