/*
 * Describes a daily calorie target split into protein, fat and carbohydrate percentages, with a
 * colour and the energy per gram that turns those percentages into grams. The energies come from a
 * PreferencesTable or default to 4, 9 and 4. The other values can be filled from another Norm or
 * from a Diary and then compared field by field.
 */
package com.obvolix.caloriecount.`object`

import com.obvolix.caloriecount.database.user.table.PreferencesTable
import com.obvolix.caloriecount.firestore.FirestoreManager

class Norm : FirestoreManager.Action {
    var id = 0
    var calorie = 0
    var color = 0
    var defaultColor = 0
    var name = ""
    var document = ""
    var proteinEnergy: Float
    var fatEnergy: Float
    var uglevodEnergy: Float
    var proteinPercent = 20f
    var fatPercent = 30f
    var uglevodPercent = 50f

    constructor(preferencesTable: PreferencesTable) : super() {
        proteinEnergy = preferencesTable.proteinEnergy
        fatEnergy = preferencesTable.fatEnergy
        uglevodEnergy = preferencesTable.uglevodEnergy
    }

    constructor() : super() {
        proteinEnergy = defaultProteinEnergy
        fatEnergy = defaultFatEnergy
        uglevodEnergy = 4f
    }

    fun getNutrientCalorie(calorie: Float, nutrient: Float): Float {
        // Example: 2000 calories at 20 percent gives 400, and dividing by a protein energy of 4 in
        // getNutrientWeight gives 100 grams.
        return calorie * nutrient / 100f
    }

    fun getNutrientWeight(calorie: Float, nutrientPercent: Float, energy: Float): Float {
        return getNutrientCalorie(calorie, nutrientPercent) / energy
    }

    fun getNutrientWeight(nutrientCalorie: Float, nutrientEnergy: Float): Float {
        return nutrientCalorie / nutrientEnergy
    }

    val isDefault: Boolean
        get() = id == defaultNormId

    val isReal: Boolean
        get() = id > 0

    val colorAdjust: Int
        get() {
            // A color of 0 means unset and falls back to defaultColor.
            return if (color == 0) defaultColor else color
        }

    /**
     * Energies, document and the inherited action are left as they were.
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
    }

    fun parse(diary: Diary) {
        // Diary's weight field carries the colour here but the id in parseExtra.
        calorie = diary.userCalorie
        proteinPercent = diary.protein
        fatPercent = diary.fat
        uglevodPercent = diary.uglevod
        color = diary.weight
    }

    fun parseExtra(diary: Diary) {
        id = diary.weight
        name = diary.name
    }

    /**
     * This overload takes a Norm and does not override Any.equals, so == still uses Any.equals.
     * name and document are not compared, and floats must match exactly.
     */
    fun equals(norm: Norm): Boolean {
        if (calorie != norm.calorie) return false
        if (proteinPercent != norm.proteinPercent) return false
        if (fatPercent != norm.fatPercent) return false
        if (uglevodPercent != norm.uglevodPercent) return false
        if (color != norm.color) return false
        return if (colorAdjust != norm.colorAdjust) false else id == norm.id
    }

    fun notEquals(norm: Norm) = !equals(norm)

    fun isEmptyDocument(): Boolean {
        return document.isEmpty()
    }

    fun isNotEmptyDocument(): Boolean {
        return document.isNotEmpty()
    }

    // Action code 2 marks a deleted record
    val isDeleted: Boolean
        get() = action == 2

    val isNotDeleted: Boolean
        get() = action != 2

    val isExists: Boolean
        get() = id > 0

    companion object {
        const val defaultNormId = 1
        const val defaultProteinEnergy = 4f
        const val defaultFatEnergy = 9f
        const val defaultUglevodEnergy = 4f
    }
}
