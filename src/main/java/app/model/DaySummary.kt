/*
 * Builds the summary for one meal from a list of diary records. loadEntries first clears every
 * running value, then sorts each record by kind: meal-time markers set the shown time, weight
 * entries add their basis to a weight total, and diary items are kept in entries. After that it
 * sums the nutrients of the kept items. The totals, time text and weight total are only meaningful
 * after loadEntries, and each call replaces the previous result rather than adding to it. The meal
 * is fixed at construction and cannot be replaced from outside.
 */
package app.model

import android.text.TextUtils
import java.util.Calendar

class DaySummary {
    var meal: Meal = Meal()
        private set(value) {
            field = value
        }

    /**
     * Holds only records that passed isDiaryItem in the last loadEntries; reset empties it.
     */
    val entries: MutableList<DiaryRecord> = ArrayList()
    private var totalCarbs: Double = 0.0
    private var totalBasis: Int = 0
    private var totalEnergy: Double = 0.0
    private var totalProtein: Double = 0.0
    private var totalFat: Double = 0.0
    private var totalFiber: Double = 0.0
    private var totalSugar: Double = 0.0
    private var timeText: String = ""
    private val calendar = Calendar.getInstance()
    private var weightTotal: Int = 0

    constructor(meal: Meal) {
        this.meal = meal
    }

    constructor()

    @JvmName("updateTotals")
    private fun updateTotals() {
        // Adds onto the current totals instead of assigning them, so it relies on reset having
        // zeroed them first; running it twice after one load would double every total.
        for (record: DiaryRecord in entries) {
            totalCarbs += record.carbs
            totalBasis += record.basis
            totalEnergy += record.energy
            totalProtein += record.protein
            totalFat += record.fat
            totalFiber += record.fiber
            totalSugar += record.sugar
        }
    }

    @JvmName("loadEntries")
    fun loadEntries(diaries: List<DiaryRecord>) {
        reset()
        for (record: DiaryRecord in diaries) {
            // The tests run in this order, so a record that matches more than one is handled by
            // the first match, and meal-time markers and weight entries never reach entries.
            if (record.isMealTime()) {
                timeText = ""
                record.updateHour()
                record.updateMinute()
                calendar.set(Calendar.HOUR_OF_DAY, record.hour)
                calendar.set(Calendar.MINUTE, record.minute)
                // When several meal-time markers appear, the last one wins. Neither part is
                // zero-padded: hour 8 and minute 5 give "8:5".
                timeText = "" + record.hour + ":" + record.minute
            } else if (record.isWeightEntry()) {
                // Sums basis over every weight entry; entries with basis 70 and 2 give 72.
                weightTotal = weightTotal + record.basis
            } else if (record.isDiaryItem()) {
                this.entries.add(record)
            }
        }
        updateTotals()
    }

    @JvmName("hasEntries")
    fun hasEntries(): Boolean {
        return entries.isNotEmpty()
    }

    @JvmName("hasTimeText")
    fun hasTimeText(): Boolean {
        return !TextUtils.isEmpty(timeText)
    }

    /**
     * Leaves meal untouched; only the values derived from loaded records are cleared.
     */
    fun reset() {
        totalCarbs = 0.0
        totalBasis = 0
        totalEnergy = 0.0
        totalProtein = 0.0
        totalFat = 0.0
        totalFiber = 0.0
        totalSugar = 0.0
        weightTotal = 0
        timeText = ""
        entries.clear()
    }

    @JvmName("getTotalCarbs")
    fun getTotalCarbs(): Double {
        return totalCarbs
    }

    @JvmName("getTotalBasis")
    fun getTotalBasis(): Int {
        return totalBasis
    }

    fun getTotalEnergy(): Double {
        return totalEnergy
    }

    fun getTotalProtein(): Double {
        return totalProtein
    }

    fun getTotalFat(): Double {
        return totalFat
    }

    fun getTotalFiber(): Double {
        return totalFiber
    }

    @JvmName("getTotalSugar")
    fun getTotalSugar(): Double {
        return totalSugar
    }

    @JvmName("getTimeText")
    fun getTimeText(): String {
        return timeText
    }

    @JvmName("getWeightTotal")
    fun getWeightTotal(): Int {
        return weightTotal
    }
}
