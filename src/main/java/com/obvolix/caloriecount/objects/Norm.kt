/*
 * Holds one nutrition norm: a calorie target, protein, fat and uglevod percentages, a color, a
 * name and the settings of two formulas. The energy per gram of each nutrient lives in the
 * companion object, so every Norm shares it, and each constructor resets it before applying
 * preferences. Diary rows fill a norm through parse and parseExtra. The pack methods copy the
 * norm's fields into the formula object chosen by formulaType, and switchFormula or the unpack
 * methods copy formula results back.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.database.user.table.PreferencesTable
import com.obvolix.caloriecount.database.user.table.singleton.PreferencesTable as PreferencesTableSingleton
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import java.math.BigDecimal
import java.math.RoundingMode

class Norm : FirestoreManager.Action {
    companion object {
        /**
         * Values of formulaType. switchFormula ignores any other value, but packFormula sends
         * every value except 0 to the pfcBalance path.
         */
        const val mifflinFormula = 0
        const val pfcBalanceFormula = 1
        const val defaultNormId = 1
        /**
         * packPfcBalanceFormula always divides by these defaults, never by the shared values that
         * preferences may change.
         */
        const val defaultProteinEnergy = 4f
        const val defaultUglevodEnergy = 4f
        const val defaultFatEnergy = 9f

        /**
         * These are shared by all instances and overwritten by every constructor, so the most
         * recently constructed Norm decides what every norm reports.
         */
        var proteinEnergy = 0f
        var uglevodEnergy = 0f
        var fatEnergy = 0f
    }

    /**
     * Building any Norm, even with no arguments, discards energies set earlier from preferences.
     */
    constructor() : super() {
        Norm.proteinEnergy = defaultProteinEnergy //Расчет стандартной калорийности белков, жиров, углеводов
        Norm.fatEnergy = defaultFatEnergy
        Norm.uglevodEnergy = defaultUglevodEnergy
    }

    /**
     * A zero preference means keep the default. For example, protein 3.8, fat 0 and uglevod 0 give
     * 3.8, 9 and 4.
     */
    constructor(preferences: PreferencesTable) : this() {
        if (preferences.getProteinEnergy().toFloat() != 0f) {
            Norm.proteinEnergy = preferences.getProteinEnergy().toFloat() //Расчет стандартной калорийности белков, жиров, углеводов
        }
        if (preferences.getFatEnergy().toFloat() != 0f) {
            Norm.fatEnergy = preferences.getFatEnergy().toFloat()
        }
        if (preferences.getUglevodEnergy().toFloat() != 0f) {
            Norm.uglevodEnergy = preferences.getUglevodEnergy().toFloat()
        }
    }

    /**
     * Follows the same zero-keeps-default rule, reading properties instead of getters.
     */
    constructor(preferences: PreferencesTableSingleton) : this() {
        if (preferences.proteinEnergy.toFloat() != 0f) Norm.proteinEnergy = preferences.proteinEnergy.toFloat() //Расчет стандартной калорийности белков, жиров, углеводов
        if (preferences.fatEnergy.toFloat() != 0f) Norm.fatEnergy = preferences.fatEnergy.toFloat()
        if (preferences.uglevodEnergy.toFloat() != 0f) Norm.uglevodEnergy = preferences.uglevodEnergy.toFloat()
    }

    var id = 0
    var calorie = 0 //Значение калорийности из настроек
    var proteinPercent = 20f //Соотношения БЖУ из настроек
    var fatPercent = 30f
    var uglevodPercent = 50f
    var color = 0
    var defaultColor = 0
    var name = ""
    var document = "" //Имя документа Firestore базы данных, где хранится текущая норма (для хранения общей нормы питания)
    var formulaType = 0
    /**
     * On assignment, a formula whose calorie is 0 takes this norm's calorie when that is positive;
     * for example, with calorie 2000 it becomes 2000. The assigned object itself is changed, and
     * the initial value does not pass through this setter.
     */
    var mifflinFormula = MifflinFormula()
        set(value) {
            if (calorie > 0 && value.calorie == 0) {
                value.calorie = calorie
            }
            field = value
        }
    var pfcBalanceFormula = PfcBalanceFormula()

    /**
     * The instance getters only forward the shared companion values.
     */
    val proteinEnergy: Float
        get() = Norm.proteinEnergy

    val fatEnergy: Float
        get() = Norm.fatEnergy

    val uglevodEnergy: Float
        get() = Norm.uglevodEnergy

    /**
     * For example, calorie 2000 and percent 20 give 400.
     */
    fun getNutrientCalorie(percent: Double): Double {
        return calorie * percent / 100
    }

    fun getNutrientCalorie(percent: Float): Double = getNutrientCalorie(percent.toDouble())

    fun getNutrientCalorie(calorieNorm: Float, nutrientPercent: Float): Float {
        return calorieNorm * nutrientPercent / 100
    }

    /**
     * Float division, so an energy of 0 gives Infinity, or NaN when the calorie is also 0. For
     * example, 400 / 4 = 100 grams.
     */
    fun getNutrientWeight(nutrientCalorie: Float, nutrientEnergy: Float): Float {
        return nutrientCalorie / nutrientEnergy
    }

    /**
     * For example, 2000, 30 and 9 give 600 / 9, about 66.7.
     */
    fun getNutrientWeight(calorie: Float, percent: Float, energy: Float): Float {
        return getNutrientCalorie(calorie, percent) / energy
    }

    /**
     * Does not copy document, the two formula objects or the Action state.
     */
    fun copy(source: Norm) {
        id = source.id
        calorie = source.calorie
        proteinPercent = source.proteinPercent
        fatPercent = source.fatPercent
        uglevodPercent = source.uglevodPercent
        color = source.color
        defaultColor = source.defaultColor
        name = source.name
        formulaType = source.formulaType
    }

    /**
     * Takes color from diary.weight, while parseExtra reads the same field into id.
     */
    fun parse(diary: Diary) {
        calorie = diary.userCalorie
        proteinPercent = diary.protein
        fatPercent = diary.fat
        uglevodPercent = diary.uglevod
        color = diary.weight
    }

    fun parseExtra(diary: Diary) {
        id = diary.weight
        name = diary.name
        // toInt truncates the stored calorie toward zero.
        formulaType = diary.calorie.toInt()
    }

    /**
     * This overloads equals for a Norm argument rather than overriding equals(Any?). Name,
     * document and the formulas are ignored, and defaultColor counts only through colorAdjust.
     */
    fun equals(norm: Norm): Boolean {
        if (calorie != norm.calorie) return false
        if (proteinPercent != norm.proteinPercent || fatPercent != norm.fatPercent || uglevodPercent != norm.uglevodPercent) return false
        if (color != norm.color) return false
        if (colorAdjust != norm.colorAdjust) return false
        if (id != norm.id) return false
        if (formulaType != norm.formulaType) return false
        return true
    }

    fun notEquals(norm: Norm): Boolean {
        return !equals(norm)
    }

    val isEmptyDocument: Boolean
        get() = document.isEmpty()

    val isNotEmptyDocument: Boolean
        get() = document.isNotEmpty()

    val isDeleted: Boolean
        get() = action == Action.delete

    val isNotDeleted: Boolean
        get() = action != Action.delete

    /**
     * An id of 0, the initial value, counts as not existing.
     */
    val isExists: Boolean
        get() = id > 0

    val isDefault: Boolean
        get() = id == defaultNormId

    /**
     * An unknown formulaType leaves the fields untouched.
     */
    fun switchFormula(user: User) {
        when (formulaType) {
            Norm.mifflinFormula -> unpackMifflinFormula()
            Norm.pfcBalanceFormula -> unpackPfcBalanceFormula(user)
        }
    }

    fun packMifflinFormula() {
        mifflinFormula.protein = proteinPercent.toDouble()
        mifflinFormula.fat = fatPercent.toDouble()
        mifflinFormula.uglevod = uglevodPercent.toDouble()
        mifflinFormula.calorie = calorie
    }

    fun unpackMifflinFormula() {
        proteinPercent = mifflinFormula.protein.toFloat()
        fatPercent = mifflinFormula.fat.toFloat()
        uglevodPercent = mifflinFormula.uglevod.toFloat()
        calorie = mifflinFormula.calorie
    }

    fun packPfcBalanceFormula(user: User) {
        // Grams per kilogram are recomputed only when the calorie differs from what the formula
        // computes for this user.
        if (calorie != pfcBalanceFormula.calculateCalorie(user)) {
            val userWeight = when(pfcBalanceFormula.weightType){
                PfcBalanceFormula.weightTypeCurrent -> user.weight.toDouble()
                else -> user.finalWeight
            }

            // Each percent is rounded to two decimals HALF_UP, so 20.005 becomes 20.01. Calorie
            // 2000, protein 20% and weight 80 give 2000*20/100/80/4 = 1.25.
            val p = calorie * BigDecimal.valueOf(this.proteinPercent.toDouble()).setScale(2, RoundingMode.HALF_UP).toDouble()/100f/userWeight/defaultProteinEnergy
            val f = calorie * BigDecimal.valueOf(this.fatPercent.toDouble()).setScale(2, RoundingMode.HALF_UP).toDouble()/100f/userWeight/defaultFatEnergy
            val u = calorie * BigDecimal.valueOf(this.uglevodPercent.toDouble()).setScale(2, RoundingMode.HALF_UP).toDouble()/100f/userWeight/defaultUglevodEnergy
            pfcBalanceFormula.protein = p
            pfcBalanceFormula.fat = f
            pfcBalanceFormula.uglevod = u
        }
    }

    /**
     * Overwrites the percentages and the calorie with values computed from the formula and the
     * user.
     */
    fun unpackPfcBalanceFormula(user: User) {
        proteinPercent = pfcBalanceFormula.getProteinCaloriePercent(user).toFloat()
        fatPercent = pfcBalanceFormula.getFatCaloriePercent(user).toFloat()
        uglevodPercent = pfcBalanceFormula.getUglevodCaloriePercent(user).toFloat()
        calorie = pfcBalanceFormula.calculateCalorie(user)
    }

    fun packFormula(user: User) {
        when (formulaType) {
            Norm.mifflinFormula -> packMifflinFormula()
            else -> packPfcBalanceFormula(user)
        }
    }

    /**
     * A color of 0 means unset and falls back to defaultColor.
     */
    val colorAdjust: Int
        get() = if (color == 0) defaultColor else color

    val usingMifflinFormula: Boolean
        get() = formulaType == Norm.mifflinFormula
}
