/*
 * Models one diary row holding nutrient totals for a portion size plus text fields such as
 * category, meal time, unit and note. The secondary constructors fill nutrients from a FoodEntry
 * or a Product at portions 100, and scale and updateFrom rescale them by dividing by portions and
 * multiplying by a new size. Alias and Float properties expose the same fields under other names,
 * sharing one backing field. Flags classify a row by comparing category and mealTime to fixed
 * strings.
 */
package unnamed

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class FoodItem() : BaseModel(false) {

    @JvmField
    var count: Int = 0

    @JvmField
    var gramsPerUnit = 0.0

    @JvmField
    var order: Int = 0

    @JvmField
    var intCalories = 0

    @JvmField
    var intProteins = 0

    @JvmField
    var selected: Boolean = false

    @JvmField
    var date: String = "2010-10-10"

    @JvmField
    var category: String = ""

    @JvmField
    var mealTime: String = ""

    @JvmField
    var note: String = ""

    @JvmField
    var comment: String = ""

    @JvmField
    var unit: String = ""

    @JvmField
    var source: String = ""

    /**
     * Set in init, so every constructor path has it; pattern 0.0 prints exactly one decimal, using
     * the symbols FormatUtils builds from '.'.
     */
    @JvmField
    val formatter: DecimalFormat

    /**
     * Divisor for per-unit values in divideByPortions and scale; zero makes every per-unit value
     * 0.
     */
    @JvmField
    var portions = 0

    @JvmField
    var calories = 0.0

    @JvmField
    var proteins = 0.0

    @JvmField
    var fats = 0.0

    @JvmField
    var carbs = 0.0

    @JvmField
    var fiber = 0.0

    @JvmField
    var sugar = 0.0

    @JvmField
    var kind: Int = 0

    // An Eatings row: its Name and Number (place in the day).
    @JvmField
    var name: String = ""

    @JvmField
    var number: Int = 0

    // A weight entry's body weight and a norm entry's norm id, as the diary code names them.
    var bodyWeight: Double
        get() = gramsPerUnit
        set(v) { gramsPerUnit = v }
    var norm: Int
        get() = order
        set(v) { order = v }
    val hasNote: Boolean
        get() = note.isNotEmpty()

    // The Diary row names the user database code uses: Priem_pishy is the category, Food_name the
    // meal time / name, Weight the portions, Salt the sugar slot, Document the note.
    var priem_pishy: String
        get() = category
        set(v) { category = v }
    var food_name: String
        get() = mealTime
        set(v) { mealTime = v }
    /**
     * Reading narrows the Double to Float and can lose precision; writing replaces the stored
     * Double with the widened Float.
     */
    var protein: Float
        get() = proteins.toFloat()
        set(v) { proteins = v.toDouble() }
    var fat: Float
        get() = fats.toFloat()
        set(v) { fats = v.toDouble() }
    var carboh: Float
        get() = carbs.toFloat()
        set(v) { carbs = v.toDouble() }
    var calorie: Float
        get() = calories.toFloat()
        set(v) { calories = v.toDouble() }
    var salt: Float
        get() = sugar.toFloat()
        set(v) { sugar = v.toDouble() }
    var weight: Int
        get() = portions
        set(v) { portions = v }
    @JvmField
    var sourceId = 0
    @JvmField
    var sourceDatabase = ""
    @JvmField
    var sourceUuid = ""
    @JvmField
    var sourceDeviceId = ""

    init {
        val symbols: DecimalFormatSymbols = FormatUtils.decimalSymbols('.')
        formatter = DecimalFormat("0.0", symbols)
    }

    /**
     * Portions is forced to 100 whatever the entry holds, so its values count as belonging to 100
     * units; updateFrom relies on this.
     */
    constructor(entry: FoodEntry) : this() {
        this.portions = 100
        this.calories = entry.calories
        this.proteins = entry.proteins
        this.fats = entry.fats
        this.carbs = entry.carbs
        this.fiber = entry.fiber
        this.sugar = entry.sugar
        this.mealTime = entry.mealTime
        this.kind = entry.kind
        this.unit = entry.unit
        this.source = entry.source
    }

    /** A product's name and values per 100 g (portions 100). */
    constructor(product: Product) : this() {
        this.portions = 100
        this.calories = product.calorie.toDouble()
        this.proteins = product.protein.toDouble()
        this.fats = product.fat.toDouble()
        this.carbs = product.carboh.toDouble()
        this.fiber = product.fiber.toDouble()
        this.sugar = product.salt.toDouble()
        this.mealTime = product.name
    }

    fun getCount(): Int {
        return this.count
    }

    fun getMealTime(): String {
        return this.mealTime
    }

    /**
     * Per-unit amount: 250 with portions 100 gives 2.5; with portions 0 or below it returns 0.0
     * instead of dividing.
     */
    fun divideByPortions(i: Double): Double {
        return if (this.portions > 0) i / this.portions else 0.0
    }

    fun getUnit(): String {
        return this.unit
    }

    fun getSource(): String {
        return this.source
    }

    fun getKind(): Int {
        return this.kind
    }

    fun getPortions(): Int {
        return this.portions
    }

    /**
     * Fiber and sugar are not compared; the four macros match within 0.001 to absorb Double
     * rounding, and mealTime must match exactly.
     */
    fun isSameNutrition(otherDiaryItem: FoodItem): Boolean {
        val matchingMealTime = (mealTime == otherDiaryItem.mealTime)
        return matchingMealTime
                && Math.abs(calories - otherDiaryItem.calories) < 0.001
                && Math.abs(proteins - otherDiaryItem.proteins) < 0.001
                && Math.abs(fats - otherDiaryItem.fats) < 0.001
                && Math.abs(carbs - otherDiaryItem.carbs) < 0.001
    }

    fun hasCount(): Boolean {
        return count > 0
    }

    /**
     * Since isEditable also needs the #%# marker, this holds when the marker is present, the row
     * is not standard and FoodEntry(this).hasNote() is false.
     */
    val isCustomRecipe: Boolean
        get() = category.contains("#%#") && !isStandardItem && !isEditable

    val isOwnIntake: Boolean
        get() = category == "Свои полученные калории" || category == "Свои потраченные калории"

    val isMealTime: Boolean
        get() = mealTime == "Время приема пищи"

    val isNotKindTwo: Boolean
        get() = action != 2

    fun hasNote(): Boolean {
        return (note.isNotEmpty())
    }

    val isStandardItem: Boolean
        get() = category == "Норма калорий" || category == "Дополнение нормы калорий"
                || category == "Вес" || category == "Измерение"
                || category == "Комментарий дня" || isOwnIntake || isMealTime

    val isEditable: Boolean
        get() = FoodEntry(this).hasNote() && category.contains("#%#")

    /**
     * Only nutrients and mealTime change; portions, unit, source and kind stay. Example: an entry
     * with 200 calories becomes a temp at 100, scaled to this item's 50 gives 100.
     */
    fun updateFrom(foodEntry: FoodEntry) {
        val temp = FoodItem(foodEntry)
        temp.scale(portions)
        calories = temp.calories
        proteins = temp.proteins
        fats = temp.fats
        carbs = temp.carbs
        fiber = temp.fiber
        sugar = temp.sugar
        mealTime = temp.mealTime
    }

    /**
     * Rescales the nutrient values from the current portion size to the given one.
     */
    fun scale(grams: Int) {
        // Example: calories 250 at portions 100 scaled to 150 gives 250 / 100 * 150 = 375; with
        // portions 0 every nutrient becomes 0.
        calories = divideByPortions(this.calories) * grams
        proteins = divideByPortions(this.proteins) * grams
        fats = divideByPortions(this.fats) * grams
        carbs = divideByPortions(this.carbs) * grams
        fiber = divideByPortions(this.fiber) * grams
        sugar = divideByPortions(this.sugar) * grams
        this.portions = grams
    }

    fun setDate(date: String) {
        this.date = date
    }

    fun setCategory(category: String) {
        this.category = category
    }

    /**
     * toInt truncates toward zero, so 99.9 stores 99; nothing else updates intCalories, so call
     * this after calories changes.
     */
    fun syncIntCalories() {
        intCalories = this.calories.toInt()
    }

    fun syncIntProteins() {
        intProteins = this.proteins.toInt()
    }

    fun setMealTime(mealTime: String) {
        this.mealTime = mealTime
    }

    fun setUnit(unit: String) {
        this.unit = unit
    }

    fun setSource(source: String) {
        this.source = source
    }

    fun setKind(kind: Int) {
        this.kind = kind
    }
}
