/*
 * Holds a timed exercise as a calorie rate per weight unit per hour and maps it to and from a
 * Diary row: fat holds loadWeight, uglevod userWeight, weight the minutes. The Diary constructor
 * and extract() decode the same way, prepareDiaryLine() encodes, and getExpense() turns the rate
 * back into calories.
 */
package com.obvolix.caloriecount.`object`

import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class SportStopwatch : Sport, Serializable {
    var time = 0
    var calorie = 0f
    var loadWeight = 0f
    var userWeight = 0f

    constructor()
    constructor(diary: Diary) : super() {
        id = diary.id
        name = diary.name
        loadWeight = diary.fat
        userWeight = diary.uglevod
        time = diary.weight
        // Uses time and both weights set above; e.g. calorie 300, weights 70 and 5, time 30 give
        // 300 / 75 / 0.5 = 8, which getExpense() turns back into 300. Zero time or weight stores 1
        // instead.
        calorie = (if (time == 0 || totalWeight == 0f) 1f else diary.calorie / totalWeight / hours)
    }

    fun extract(diary: Diary) {
        id = diary.id
        name = diary.name
        loadWeight = diary.fat
        userWeight = diary.uglevod
        time = diary.weight
        calorie = (if (time == 0 || totalWeight == 0f) 1f else diary.calorie / totalWeight / hours)
    }

    private val hours: Float
        get() = time.toFloat() / 60

    fun getExpense(): Float {
        return calorie * hours * totalWeight
    }

    private val totalWeight: Float
        get() = userWeight + loadWeight

    fun prepareDiaryLine(diary: Diary, date: String?) {

        diary.id = id
        // Throws when date is null.
        diary.date = date!!
        diary.eating = "Физическая нагрузка"

        diary.name = name
        diary.protein = 0f
        diary.fat = loadWeight
        diary.uglevod = userWeight
        diary.weight = time
        diary.calorie = getExpense()
        diary.fiber = userWeight
    }

    fun isExists(): Boolean {
        return id > 0
    }

    fun isEqualExpense(sport: SportStopwatch): Boolean {

        val format = DecimalFormat(
            "0.00", DecimalFormatSymbols().apply {
                decimalSeparator = '.'
            }
        )

        return format.format(calorie) == format.format(sport.calorie)
    }

    fun isEqualName(sport: Sport): Boolean {
        return name == sport.name
    }
}
