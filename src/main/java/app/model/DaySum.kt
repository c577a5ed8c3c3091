package app.model

/**
 * Stored totals of one day (DiaryTotals row keyed by the date in name): iron = protein, calcium = fat,
 * vitaminC = carbs, potassium = fiber, water = salt, burned = income, baseAmount = expense, cholesterol = water,
 * servings = weight. isLoaded tells whether a row was read.
 */
class DaySum {
    var name: String = ""
    var iron = 0f
    var calcium = 0f
    var vitaminC = 0f
    var potassium = 0f
    var water = 0f
    var burned = 0f
    var baseAmount = 0f
    var cholesterol = 0f
    var servings = 0
    var isLoaded = false
}
