/*
 * Holds one meal's ids, display names and a daily time window counted in seconds from midnight,
 * and keeps that window at least ten minutes long. Setting startTime pushes endTime forward when
 * needed. adjustStartTime pulls startTime back and then re-runs that end check through the setter.
 * Other helpers compare meals, choose the name to show, pack name and id into one string and test
 * the window against the current clock.
 */
package com.obvolix.caloriecount.`object`

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import java.util.Calendar
import kotlin.math.abs

class Meal : FirestoreManager.Action() {
    var id = 0
    var name = ""
    var aliasName = ""
    var localeName = ""
    var document = ""
    var position = 0
    var isTimeChanged = false
    var startTime = -1
        set(startTime) {
            field = startTime
            adjustEndTime()
        }
    var endTime = -1

    val isInner: Boolean
        get() = id <= 5

    val isNotInner: Boolean
        get() = id > 5

    fun isSameName(meal: Meal): Boolean {
        return name == meal.name
    }

    fun hasAlias(): Boolean {
        return aliasName.isNotEmpty()
    }

    fun isNotEquals(to: Meal): Boolean {
        // document, isTimeChanged and the inherited action are not compared.
        return id != to.id
                || name != to.name
                || aliasName != to.aliasName
                || localeName != to.localeName
                || position != to.position
                || startTime != to.startTime
                || endTime != to.endTime
    }

    val visibleName: String
        get() = if (aliasName.isNotEmpty()) {
            aliasName
        } else if (localeName.isNotEmpty()) {
            localeName
        } else name

    val isEmptyDocument: Boolean
        get() = document.isEmpty()

    val isNotEmptyDocument: Boolean
        get() = document.isNotEmpty()

    // Action code 2 marks a deleted record
    val isDeleted: Boolean
        get() = action == Action.delete

    val isNotDeleted: Boolean
        get() = action != Action.delete

    val isExists: Boolean
        get() = id > 0

    var diaryName: String
        get() = name + separator + id
        set(diaryName) {
            // A value is applied only if it splits into exactly two parts, or else name and id
            // stay unchanged. The second part goes through toInt, so a non-numeric id throws
            // NumberFormatException.
            if (diaryName.contains(separator)) {
                val data = diaryName.split(Regex(separator)).toTypedArray()
                if (data.size == 2) {
                    name = data[0]
                    id = data[1].toInt()
                }
            }
        }

    val startTimeHours: Int
        get() = startTime / (minute * minute)

    val startTimeMinutes: Int
        get() = startTime % (minute * minute) / minute

    fun adjustEndTime() {
        // Example: startTime 86000 would need 86600, so endTime is capped at 86400, the end of the
        // day.
        if (endTime < startTime + tenMinutes) {
            endTime = if (startTime + tenMinutes < day) startTime + tenMinutes else day
        }
    }

    fun adjustStartTime() {
        if (startTime > endTime - tenMinutes) {
            val newStartTime = if (endTime - tenMinutes > 0) endTime - tenMinutes else 0
            // This assignment goes through the setter, which calls adjustEndTime. With endTime
            // 300, startTime becomes 0 and endTime is then raised to 600.
            startTime = newStartTime
        }
    }

    val isActual: Boolean
        get() {
            val cal = Calendar.getInstance()
            val currentTime = cal[Calendar.HOUR_OF_DAY] * hour + cal[Calendar.MINUTE] * minute + cal[Calendar.SECOND]
            // The window is half-open: true at startTime, false at endTime.
            return currentTime < endTime && startTime <= currentTime
        }

    fun actualDistance(): Int {
        val cal = Calendar.getInstance()
        val currentTime = cal[Calendar.HOUR_OF_DAY] * hour + cal[Calendar.MINUTE] * minute + cal[Calendar.SECOND]
        // The distance counts both ways, so a meal 30 minutes past and one 30 minutes ahead both
        // give 1800.
        return abs(currentTime - startTime)
    }

    companion object {
        const val separator = "#%#"
        const val hour = 3600
        const val minute = 60
        private const val tenMinutes = 10 * minute
        private const val day = 24 * hour
    }
}
