/*
 * A sport diary entry that converts to and from DiaryRecord. The factor is derived so that
 * getCalories, which is factor × hours × (floatA + floatB), reproduces the diary's carbs value.
 * isSameSport compares factors to two decimals, and isSameLabel compares sort keys.
 */
package app.model

import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class SportRecord() : Sport(), Serializable {
    @JvmField
    var factor = 0f
    private var floatA = 0f
    private var minutes = 0
    private var floatB = 0f

    constructor(diary: DiaryRecord) : this() {
        updateFrom(diary)
    }

    fun updateFrom(diary: DiaryRecord) {
        position = diary.amount
        setSortKey(diary.subtitle)
        floatA = diary.protein.toFloat()
        floatB = diary.fat.toFloat()
        minutes = diary.basis
        // For example, carbs of 300, floatA 10, floatB 20 and 60 minutes give a duration of 30, 1
        // hour and a factor of 10, so getCalories returns 300. Zero minutes or a zero duration
        // gives a factor of 1.
        factor =
            if (minutes == 0 || getDuration() == 0.0f) 1.0f else ((diary.carbs.toFloat() / getDuration()) / getHours())
    }

    fun fillDiary(diary: DiaryRecord, date: String?) {
        diary.amount = position
        // A null date throws here, before the remaining fields are written.
        diary.date = date!!
        diary.category = "Физическая нагрузка"
        diary.subtitle = getSortKey()
        diary.energy = 0.0
        diary.protein = floatA.toDouble()
        diary.fat = floatB.toDouble()
        diary.basis = minutes
        // carbs receives the recomputed calories, and fiber receives floatB, the same value as
        // fat.
        diary.carbs = getCalories().toDouble()
        diary.fiber = floatB.toDouble()
    }

    /**
     * Checks position, which updateFrom takes from diary.amount.
     */
    fun hasDuration(): Boolean {
        return position > 0
    }

    fun setFactor(factor: Float) {
        this.factor = factor
    }

    fun setFloatA(floatA: Float) {
        this.floatA = floatA
    }

    fun setMinutes(minutes: Int) {
        this.minutes = minutes
    }

    fun setFloatB(floatB: Float) {
        this.floatB = floatB
    }

    fun getFactor(): Float {
        return factor
    }

    fun getCalories(): Float {
        return factor * getHours() * getDuration()
    }

    fun getFloatA(): Float {
        return floatA
    }

    fun getMinutes(): Int {
        return minutes
    }

    private fun getDuration(): Float {
        return floatB + floatA
    }

    private fun getHours(): Float {
        return minutes.toFloat() / 60f
    }

    fun getFloatB(): Float {
        return floatB
    }

    fun isSameSport(sport: SportRecord): Boolean {
        val otherFormatter = DecimalFormatSymbols().apply { decimalSeparator = '.' }
        val formatter = DecimalFormat("0.00", otherFormatter)
        // Both factors are formatted to two decimals with '.', so 4.004 and 4.0 match ("4.00") but
        // 4.01 does not.
        return formatter.format(factor.toDouble()) == formatter.format(sport.factor.toDouble())
    }

    fun isSameLabel(sport: Sport): Boolean {
        return getSortKey() == sport.getSortKey()
    }

}
