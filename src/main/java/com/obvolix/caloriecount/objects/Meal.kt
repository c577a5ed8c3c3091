/*
 * Models one meal slot of the day, with a start and end window stored as seconds from midnight,
 * plus naming fields, a document key and the action flag inherited from FirestoreManager.Action.
 * Assigning startTime moves endTime so the window stays at least ten minutes long, and
 * adjustStartTime does the reverse from endTime. diaryName packs name and id into one string
 * joined by separator.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import java.util.Calendar

class Meal : FirestoreManager.Action() {
    var id: Int = 0
    var isTimeChanged = false
    var position: Int = 0
    var name: String = ""
    var aliasName: String = ""
    var localeName: String = ""
    var document: String = ""
    /**
     * The setter calls adjustEndTime on every assignment, so setting 37920 while endTime is -1
     * makes endTime 38520.
     */
    var startTime: Int = -1 // Секунды от 00:00 текущего дня - 00:01 = 60 сек; 10:32 = 37920 сек
        set(startTime) {
            field = startTime
            adjustEndTime()
        }
    var endTime: Int = -1 // Секунды от 00:00 текущего дня // 00:01 = 60 сек; 10:32 = 37920 сек
    var ownerId: String = ""

    /**
     * Setting "Lunch#%#3" gives name "Lunch" and id 3; a string without the separator changes
     * nothing, and a non-numeric id part makes toInt throw.
     */
    var diaryName: String
        get() = "$name$separator$id"
        set(diaryName) {
            if (diaryName.contains(separator)) {
                val args = diaryName.split(separator.toRegex()).toTypedArray()
                if (args.size >= 2) {
                    this.name = args[0]
                    this.id = args[1].toInt()
                }
            }
        }

    fun getVisibleName(): String {
        if (aliasName.isNotEmpty()) return aliasName
        else if (localeName.isNotEmpty()) return localeName
        return name
    }

    fun isSameName(meal: Meal): Boolean {
        return this.name == meal.name
    }

    fun hasAlias(): Boolean {
        return this.aliasName.isEmpty()
    }

    fun isNotEquals(to: Meal): Boolean {
        return this.id != to.id
                || this.name != to.name
                || this.aliasName != to.aliasName
                || this.localeName != to.localeName
                || this.position != to.position
                || this.startTime != to.startTime
                || this.endTime != to.endTime
    }


    fun isEmptyDocument(): Boolean {
        return document.isEmpty()
    }

    fun isNotEmptyDocument(): Boolean {
        return document.isNotEmpty()
    }

    fun isDeleted(): Boolean {
        return action == Action.delete
    }

    fun isNotDeleted(): Boolean {
        return action != Action.delete
    }

    //Время в секундах переводим в часы и возвращаем
    fun getStartTimeHours(): Int {
        // For 37920 seconds this gives 10, and getStartTimeMinutes gives 1920 / 60 = 32.
        return startTime / hour
    }

    //Время в секундах переводим в минуты (остаток от часа) и возвращаем
    fun getStartTimeMinutes(): Int {
        return startTime % hour / minute
    }

    //Проверяем старт и конец
    fun adjustStartTime() {
        // With endTime 3600 and startTime 3300, startTime becomes 3000. With endTime 300, it
        // becomes 0, and the startTime setter then raises endTime to 600.
        val startTime = this.startTime
        var endTime = this.endTime
        if (startTime > endTime - tenMinutes) {
            if (endTime - tenMinutes > 0)
                endTime -= tenMinutes
            else
                endTime = 0

            this.startTime = endTime
        }
    }

    fun isActual(): Boolean {
        val calendar = Calendar.getInstance()
        val nowInSeconds = (calendar.get(Calendar.HOUR_OF_DAY) * hour +
                calendar.get(Calendar.MINUTE) * minute + calendar.get(Calendar.SECOND))
        // False for a startTime of 0 or below, which covers the unset -1.
        return (nowInSeconds - startTime) > 0 && startTime > 0
    }

    fun actualDistance(): Int {
        val calendar = Calendar.getInstance()
        val nowInSeconds = (calendar.get(Calendar.HOUR_OF_DAY) * hour +
                calendar.get(Calendar.MINUTE) * minute + calendar.get(Calendar.SECOND))
        return Math.abs(nowInSeconds - startTime)
    }

    fun adjustEndTime() {
        if (endTime < startTime + tenMinutes)
            // Clamped at 86400, so startTime 86000 gives endTime 86400 rather than 86600.
            endTime = if (startTime + tenMinutes < day) startTime + tenMinutes else day
    }

    fun isExists(): Boolean {
        return this.id > 0
    }

    fun isInner(): Boolean {
        return id <= 5
    }

    fun isNotInner(): Boolean {
        return id > 5
    }

    companion object {
        const val separator = "#%#"
        private const val tenMinutes = 600
        private const val day = 24 * 60 * 60
        const val hour = 60 * 60
        const val minute = 60
        @JvmStatic
        var timeComparator = Comparator { meal: Meal, meal2: Meal -> meal.startTime - meal2.startTime }
        @JvmStatic
        var innerComparator = Comparator { meal: Meal, meal2: Meal -> meal.isInner().compareTo(other = meal2.isInner()) }
    }
}
