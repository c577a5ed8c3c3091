/*
 * Models one diary line extending FirestoreManager.Action, whose action field marks deletion. The
 * eating string holds a category compared against the companion constants, except meal time, which
 * is read from name; isSpecial gathers these so isFood can exclude them. Non-food kinds reuse the
 * nutrient fields: meal time keeps hour and minute in protein and fat, and data puts exercise
 * figures there. Nutrients scale with weight: replaceWeight turns each into a per-unit amount
 * times the new weight, and both the Product constructor and replaceProduct start from weight 100.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class Diary() : FirestoreManager.Action() {
    // The checks as properties too, the form the tables and DAOs read them in.
    @get:JvmName("isCalorieNormProperty") val isCalorieNorm: Boolean get() = isCalorieNorm()
    @get:JvmName("isCalorieNormExtraProperty") val isCalorieNormExtra: Boolean get() = isCalorieNormExtra()
    @get:JvmName("isCommentProperty") val isComment: Boolean get() = isComment()
    @get:JvmName("isFreeCalorieProperty") val isFreeCalorie: Boolean get() = isFreeCalorie()
    @get:JvmName("isUserWeightProperty") val isUserWeight: Boolean get() = isUserWeight()
    @get:JvmName("isMealTimeProperty") val isMealTime: Boolean get() = isMealTime()
    @get:JvmName("isMeasurementProperty") val isMeasurement: Boolean get() = isMeasurement()
    @get:JvmName("isWaterProperty") val isWater: Boolean get() = isWater()
    @get:JvmName("isNotDeletedProperty") val isNotDeleted: Boolean get() = isNotDeleted()
    @get:JvmName("isEmptyDocumentProperty") val isEmptyDocument: Boolean get() = isEmptyDocument()
    @get:JvmName("isNotEmptyDocumentProperty") val isNotEmptyDocument: Boolean get() = isNotEmptyDocument()


    companion object {
        const val categoryCalorieNorm = "Норма калорий"
        const val categoryCalorieNormExtra = "Дополнение нормы калорий"
        const val categoryComment = "Комментарий дня"
        const val categoryEatingTime = "Время приема пищи"
        const val categoryFreeExpenseCalorie = "Свои потраченные калории"
        const val categoryFreeIncomeCalorie = "Свои полученные калории"
        const val categoryMeasurement = "Измерение"
        const val categoryPowerSport = "Силовое упражнение"
        const val categorySport = "Физическая нагрузка"
        const val categoryStepSport = "Шагомер"
        const val categoryUserWeight = "Вес"
    }

    /**
     * Product values are taken as amounts for weight 100, so replaceWeight can scale them: calorie
     * 250 then replaceWeight(40) gives 250 / 100 * 40 = 100.
     */
    constructor(product: Product) : this() {
        weight = 100
        protein = product.protein
        fat = product.fat
        uglevod = product.uglevod
        calorie = product.calorie
        fiber = product.fiber
        salt = product.salt
        name = product.name
    }

    /**
     * Locale.ROOT with a '.' separator keeps userWeightString at one decimal place on any device
     * locale, so 72f reads "72.0".
     */
    private val dec1 = run {
        DecimalFormat("0.0", DecimalFormatSymbols(Locale.ROOT).apply { decimalSeparator = '.' })
    }

    var id = 0

    fun isExists() = id > 0

    /**
     * A negative id satisfies neither isExists nor isNotExists.
     */
    fun isNotExists() = id == 0

    var ownerId = ""

    var date:String = "2010-10-10"
        set(value) {
            field = value
        }

    var eating = ""

    var name = ""

    var weight = 0

    var protein = 0f

    var fat = 0f

    var uglevod = 0f

    var calorie = 0f

    var fiber = 0f

    var salt = 0f

    var document = ""

    var userWeight = 0f

    var userCalorie = 0

    var eatingHour = 0

    // Meal time entries keep the hour in protein
    fun setEatingHour() {
        eatingHour = protein.toInt()
    }

    var eatingMinute = 0

    // Meal time entries keep the minute in fat
    fun setEatingMinute() {
        eatingMinute = fat.toInt()
    }

    val userWeightString: String
        get() = dec1.format(userWeight.toDouble())

    var isDuplicate = false


    /**
     * Zero weight yields 0 instead of dividing by zero, so rescaling an entry with weight 0 clears
     * its nutrients.
     */
    private fun getPerGram(nutrient: Float) = if (weight > 0) nutrient / weight else 0f

    fun replaceWeight(weight: Int) {
        protein = getPerGram(protein) * weight
        fat = getPerGram(fat) * weight
        uglevod = getPerGram(uglevod) * weight
        calorie = getPerGram(calorie) * weight
        fiber = getPerGram(fiber) * weight
        salt = getPerGram(salt) * weight

        // Assigned only after the nutrients, since getPerGram must still divide by the old weight:
        // weight 200, protein 10, replaceWeight(50) gives 10 / 200 * 50 = 2.5.
        this.weight = weight
    }

    /**
     * Takes the product's nutrients and name scaled to this entry's current weight; id, date,
     * eating and action are left alone.
     */
    fun replaceProduct(product: Product) {
        Diary(product).apply {
            replaceWeight(this@Diary.weight)
        }.also {
            protein = it.protein
            fat = it.fat
            uglevod = it.uglevod
            calorie = it.calorie
            fiber = it.fiber
            salt = it.salt

            name = it.name
        }
    }

    fun replaceStopwatchSport(sport: SportStopwatch) {
        // The temporary SportStopwatch is not kept; any change to this entry comes from
        // prepareDiaryLine receiving it.
        SportStopwatch(this).also {
            it.name = sport.name
            it.calorie = sport.calorie
            it.prepareDiaryLine(this, date)
        }
    }

    fun isEmptyDocument() = document.isEmpty()

    fun isNotEmptyDocument() = document.isNotEmpty()

    /**
     * Deletion is a flag on action, so the entry object itself remains.
     */
    fun isDeleted() = action == Action.delete

    fun isNotDeleted() = action != Action.delete

    fun change(product: Product) {
    }

    fun isCalorieNorm() = eating == categoryCalorieNorm

    fun isCalorieNormExtra() = eating == categoryCalorieNormExtra

    fun isUserWeight() = eating == categoryUserWeight

    /**
     * ownerId, userWeight, userCalorie, eatingHour, eatingMinute and isDuplicate are not copied
     * and keep their defaults in the clone.
     */
    fun getClone() = Diary().apply {
        id = this@Diary.id
        date = this@Diary.date
        eating = this@Diary.eating
        name = this@Diary.name
        protein = this@Diary.protein
        fat = this@Diary.fat
        uglevod = this@Diary.uglevod
        calorie = this@Diary.calorie
        weight = this@Diary.weight
        fiber = this@Diary.fiber
        salt = this@Diary.salt

        document = this@Diary.document
        action = this@Diary.action
    }

    fun isMeasurement() = eating == categoryMeasurement

    fun isComment() = eating == categoryComment

    fun isFreeCalorie() = eating == categoryFreeIncomeCalorie || eating == categoryFreeExpenseCalorie

    fun isMealTime() = name == categoryEatingTime

    fun isSpecial() = isCalorieNorm() || isCalorieNormExtra() || isUserWeight() || isMeasurement() || isComment() || isFreeCalorie() || isMealTime()

    /**
     * Food entries carry the "#%#" marker in eating; special and water entries are excluded even
     * when they carry it.
     */
    fun isFood(): Boolean = eating.contains("#%#") && !isSpecial() && !isWater()

    /**
     * Water is decided by the Product built from this entry, and still requires the marker in
     * eating.
     */
    fun isWater(): Boolean = Product(this).isWater() && eating.contains("#%#")

    fun isCustomIncome() = eating == categoryFreeIncomeCalorie

    fun isCustomExpense() = eating == categoryFreeExpenseCalorie

    fun isExercise() = isTimedSport() || isPowerSport() || isStepSport()

    fun isTimedSport() = eating == categorySport

    fun isPowerSport() = eating == categoryPowerSport

    fun isStepSport() = eating == categoryStepSport

    // Power exercise values are stored in the nutrient fields
    fun data(from: SportPower) {
        eating = categoryPowerSport
        name = from.name
        protein = from.efficiencyLength.toFloat()
        fat = from.userPercent.toFloat()
        uglevod = from.weight
        weight = from.setsRepeats
        // calorie is computed from `from` once here, so later changes to it are not reflected.
        calorie = from.calculateCalorie()
        fiber = from.userWeight
    }

}
