package com.obvolix.caloriecount.fragment

import app.db.SingletonUserDatabase
import app.model.DiaryRecord
import app.model.NutritionNorm
import app.model.StartDateTracker

/**
 * The day page's norm writes: the norm kept in the diary for a date, and refreshing a norm from the
 * saved norm it is linked to.
 */
object NormHelper {

    /**
     * Writes the norm as the date's "Норма калорий" record (read back by NutritionNorm.loadFromDiary)
     * and its name, id and mode as the "Дополнение нормы калорий" record (loadSummaryFromDiary).
     */
    fun saveNormHistory(norm: NutritionNorm, date: String, userDb: SingletonUserDatabase) {
        val record = DiaryRecord()
        record.sortOrder = norm.calories
        record.category = "Норма калорий"
        record.date = date
        record.energy = norm.proteinPercent.toDouble()
        record.protein = norm.fatPercent.toDouble()
        record.fat = norm.carbPercent.toDouble()
        // A single-entry norm is recorded with basis 0, otherwise with its override count.
        record.basis = if (norm.hasSingleEntry()) 0 else norm.overrideCount
        userDb.eatingStore.saveConvertedEntry(record)

        val addition = DiaryRecord()
        addition.category = "Дополнение нормы калорий"
        addition.date = date
        addition.subtitle = norm.name
        addition.basis = norm.entryCount
        addition.carbs = norm.mode.toDouble()
        userDb.eatingStore.upsertDailyEntry(addition)
    }

    /**
     * When the norm is linked to a saved norm, takes that norm's name and colour, marks it changed,
     * saves it and its formulas.
     */
    fun copyFromDefaultNorm(norm: NutritionNorm, user: StartDateTracker, userDb: SingletonUserDatabase) {
        if (norm.hasEntries() && userDb.measurementStore.existsById(norm.entryCount)) {
            val storedNorm = userDb.measurementStore.getById(norm.entryCount)
            norm.name = storedNorm.name
            norm.overrideCount = storedNorm.overrideCount
            norm.setAction(1)
            userDb.measurementStore.updateFields(norm)
            norm.apply(user)
            userDb.localizerStore.upsertNormFormula(norm)
            userDb.localizerStore.upsertNormFormulaVariant(norm)
        }
    }
}
