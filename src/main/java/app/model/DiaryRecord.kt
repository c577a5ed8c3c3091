/*
 * Represents one diary row, a synced record whose meaning depends on its category and subtitle. It
 * may be a food item, a weight entry, a meal-time marker, an exercise, or one of several special
 * kinds matched against fixed labels. Nutrient values are stored for basis units and can be
 * rescaled with scaleToBasis, while meal-time markers reuse energy and protein for the hour and
 * minute. The category checks build on each other (isSpecialEntry, isDiaryItem, isWeightEntry),
 * and DaySummary uses them to sort records. The sync state comes from Syncable through getState
 * and transition.
 */
package app.model

import app.sync.FirestoreSyncManager
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class DiaryRecord() : FirestoreSyncManager.Syncable() {
    // The checks as properties too, the form the tables and DAOs read them in.
    @get:JvmName("isNotTypeTwoProperty") val isNotTypeTwo: Boolean get() = isNotTypeTwo()
    @get:JvmName("isWeightEntryProperty") val isWeightEntry: Boolean get() = isWeightEntry()
    @get:JvmName("isMealTimeProperty") val isMealTime: Boolean get() = isMealTime()
    @get:JvmName("isNormSupplementProperty") val isNormSupplement: Boolean get() = isNormSupplement()
    @get:JvmName("isWeightProperty") val isWeight: Boolean get() = isWeight()
    @get:JvmName("isDayCommentProperty") val isDayComment: Boolean get() = isDayComment()
    @get:JvmName("isOwnCalorieEntryProperty") val isOwnCalorieEntry: Boolean get() = isOwnCalorieEntry()
    @get:JvmName("isMeasurementProperty") val isMeasurement: Boolean get() = isMeasurement()
    @get:JvmName("isOwnBurnedProperty") val isOwnBurned: Boolean get() = isOwnBurned()
    @get:JvmName("hasCommentProperty") val hasComment: Boolean get() = hasComment()

    var amount: Int = 0
    var weight: Double = 0.0
    var sortOrder: Int = 0
    var hour: Int = 0
    var minute: Int = 0
    var isFlagged: Boolean = false
    var date: String = "2010-10-10"
    var category: String = ""
    var subtitle: String = ""
    var comment: String = ""
    var extraInfo: String = ""
    /**
     * Uses the root locale with '.' as separator, so the text is the same on every device locale:
     * 72.36 gives "72.4" and 70 gives "70.0".
     */
    private val weightFormat: DecimalFormat

    init {
        val symbols = DecimalFormatSymbols(Locale.ROOT).apply {
            decimalSeparator = '.'
        }
        weightFormat = DecimalFormat("0.0", symbols)
    }

    var basis: Int = 0

    var energy: Double = 0.0

    var protein: Double = 0.0

    var fat: Double = 0.0

    var carbs: Double = 0.0

    var fiber: Double = 0.0

    var sugar: Double = 0.0

    /**
     * Starts the record at a basis of 100 and uses the product name as subtitle; updateFromProduct
     * relies on that basis of 100 when it rescales.
     */
    constructor(product: Product) : this() {
        this.basis = 100
        this.energy = product.protein
        this.protein = product.fat
        this.fat = product.carbs
        this.carbs = product.fiber
        this.fiber = product.sodium
        this.sugar = product.energy
        subtitle = product.name
    }

    /** Rows a copied group leaves out: weight-only entries and meal-time markers. */
    val isGroupHeader: Boolean
        get() = isWeightEntry()
    val isTimeBlock: Boolean
        get() = isMealTime()

    val formattedWeight: String
        @JvmName("formattedWeightValue") get() = getFormattedWeight()

    @JvmName("getFormattedWeight")
    fun getFormattedWeight(): String {
        return weightFormat.format(weight)
    }

    @JvmName("hasComment")
    fun hasComment(): Boolean {
        return comment.isNotEmpty()
    }

    @JvmName("hasNoComment")
    fun hasNoComment(): Boolean {
        return comment.isEmpty()
    }

    @JvmName("hasNoAmount")
    fun hasNoAmount(): Boolean {
        return amount == 0
    }

    fun hasAmount(): Boolean {
        return amount > 0
    }

    @JvmName("isCalorieNorm")
    fun isCalorieNorm(): Boolean {
        // Each kind check is an exact string comparison against a fixed label, so any difference
        // in spelling, case or spacing makes the check false.
        return category == "Норма калорий"
    }

    @JvmName("isNormSupplement")
    fun isNormSupplement(): Boolean {
        return category == "Дополнение нормы калорий"
    }

    @JvmName("isDayComment")
    fun isDayComment(): Boolean {
        return category == "Комментарий дня"
    }

    @JvmName("isOwnBurned")
    fun isOwnBurned(): Boolean {
        return category == "Свои потраченные калории"
    }

    @JvmName("isOwnEaten")
    fun isOwnEaten(): Boolean {
        return category == "Свои полученные калории"
    }

    fun isMeasurement(): Boolean {
        return category == "Измерение"
    }

    fun isWeight(): Boolean {
        return category == "Вес"
    }

    fun isStrengthExercise(): Boolean {
        return category == "Силовое упражнение"
    }

    fun isPhysicalLoad(): Boolean {
        return category == "Физическая нагрузка"
    }

    fun isPedometer(): Boolean {
        return category == "Шагомер"
    }

    @JvmName("isTrackable")
    fun isTrackable(): Boolean {
        // Groups the three activity kinds; none of them is part of isSpecialEntry.
        return isPhysicalLoad() || isStrengthExercise() || isPedometer()
    }

    fun isSpecialEntry(): Boolean {
        // Any record counted here is excluded from isDiaryItem even when its category contains the
        // meal separator.
        return isCalorieNorm() || isNormSupplement() || isWeight() || isMeasurement() || isDayComment() ||
            isOwnCalorieEntry() || isMealTime()
    }

    @JvmName("isDiaryItem")
    fun isDiaryItem(): Boolean {
        // "#%#" is the separator that Meal.toDiaryName writes, so a diary item is a record filed
        // under a meal that is neither a special entry nor a weight entry.
        return category.contains("#%#") && !isSpecialEntry() && !isWeightEntry()
    }

    @JvmName("isOwnCalorieEntry")
    fun isOwnCalorieEntry(): Boolean {
        // Equal to isOwnEaten() or isOwnBurned().
        return category == "Свои полученные калории" || category == "Свои потраченные калории"
    }

    @JvmName("isMealTime")
    fun isMealTime(): Boolean {
        // Unlike the other checks this reads subtitle, not category.
        return subtitle == "Время приема пищи"
    }

    @JvmName("isNotTypeTwo")
    fun isNotTypeTwo(): Boolean {
        // State 2 comes from the Syncable base via getState.
        return getState() != 2
    }

    @JvmName("isTypeTwo")
    fun isTypeTwo(): Boolean {
        return getState() == 2
    }

    /**
     * Stores a strength exercise in the nutrient fields: total in energy, rate in protein, base in
     * fat, packedCode in basis, the result of calculate in carbs and percent in fiber.
     */
    fun fillFrom(from: SportPower) {
        category = "Силовое упражнение"
        subtitle = from.getSortKey()
        energy = from.total.toDouble()
        protein = from.rate.toDouble()
        fat = from.base.toDouble()
        basis = from.packedCode
        carbs = from.calculate()
        fiber = from.percent.toDouble()
    }

    @JvmName("isWeightEntry")
    fun isWeightEntry(): Boolean {
        // Builds a new Product from this record on every call, so repeated checks in a loop each
        // create one.
        return Product(this).isEmptyNutrition && category.contains("#%#")
    }

    /**
     * Copies amount, date, category, subtitle, every nutrient value, basis and comment, and
     * carries over the sync state through transition. Weight, sortOrder, hour, minute, isFlagged
     * and extraInfo keep their defaults in the copy.
     */
    fun copy(): DiaryRecord {
        val copy = DiaryRecord()
        copy.amount = amount
        copy.date = date
        copy.category = category
        copy.subtitle = subtitle
        copy.energy = energy
        copy.protein = protein
        copy.fat = fat
        copy.carbs = carbs
        copy.basis = basis
        copy.fiber = fiber
        copy.sugar = sugar
        copy.comment = comment
        copy.transition(getState())
        return copy
    }

    /**
     * Builds a record from the product at basis 100, rescales it to this record's basis, then
     * takes its nutrients and subtitle; amount, category, date and basis stay as they were. For
     * example, a value of 20 per 100 becomes 30 at basis 150.
     */
    fun updateFromProduct(product: Product) {
        val updatedProduct = DiaryRecord(product)
        updatedProduct.scaleToBasis(basis)
        energy = updatedProduct.energy
        protein = updatedProduct.protein
        fat = updatedProduct.fat
        carbs = updatedProduct.carbs
        fiber = updatedProduct.fiber
        sugar = updatedProduct.sugar
        subtitle = updatedProduct.subtitle
    }

    /**
     * Creates a SportRecord from this record, gives it the sort key and factor of the given sport,
     * then has it write back into this record for this record's date.
     */
    fun saveSportActivity(sport: SportRecord) {
        val sportActivity = SportRecord(this)
        sportActivity.setSortKey(sport.getSortKey())
        sportActivity.setFactor(sport.getFactor())
        sportActivity.fillDiary(this, date)
    }

    /**
     * Gives the value per single basis unit. A basis of 0 or below yields 0 here, so scaling such
     * a record sets every nutrient to 0.
     */
    private fun calculateWeightFactor(value: Double): Double {
        return if (basis > 0) {
            value / basis
        } else {
            0.0
        }
    }

    /**
     * Each factor reads the old this.basis, which is why it is overwritten only on the last line;
     * moving that assignment up would make every factor use the new basis. For example, energy 250
     * at basis 100 becomes 375 at basis 150.
     */
    fun scaleToBasis(basis: Int) {
        val scaledEnergy = calculateWeightFactor(energy)
        energy = scaledEnergy * basis
        protein = calculateWeightFactor(protein) * basis
        fat = calculateWeightFactor(fat) * basis
        carbs = calculateWeightFactor(carbs) * basis
        fiber = calculateWeightFactor(fiber) * basis
        sugar = calculateWeightFactor(sugar) * basis
        this.basis = basis
    }

    // Meal-time records keep the hour in energy and the minute in protein.
    fun updateHour() {
        // toInt truncates, so an energy of 8.9 gives hour 8.
        hour = energy.toInt()
    }

    fun updateMinute() {
        minute = protein.toInt()
    }

    companion object
}
