/*
 * Describes one meal slot of the day: a base name and numeric type, optional custom and product
 * names, a note, and start and end times counted in seconds after midnight. Setting startTime
 * pushes endTime to at least ten minutes after it, capped at midnight. The text "name#%#type"
 * links a meal to diary categories: toDiaryName and getDiaryName write it and parseDiaryName reads
 * it back. The companion supplies comparators by start time and by whether the type is basic.
 */
package app.model

import app.sync.FirestoreSyncManager
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.min

class Meal : FirestoreSyncManager.Syncable() {
    // The checks as properties too, the form the tables and DAOs read them in.
    @get:JvmName("isNotTypeTwoProperty") val isNotTypeTwo: Boolean get() = isNotTypeTwo()
    @get:JvmName("isBasicTypeProperty") val isBasicType: Boolean get() = isBasicType()

    var type: Int = 0
    var order: Int = 0
    var name: String = ""
    var customName: String = ""
    var productName: String = ""
    var note: String = ""
    /**
     * -1 marks an unset time. The initializer does not run the setter, so a new meal keeps endTime
     * at -1 until startTime is assigned.
     */
    var startTime: Int = -1
        set(value) {
            field = value
            extendEndTime()
        }
    var endTime: Int = -1

    fun hasNoCustomName(): Boolean {
        return customName.isEmpty()
    }

    /** The name shown to the user, as getDisplayName gives it. */
    val displayName: String
        @JvmName("displayNameValue") get() = getDisplayName()

    /** The diary's category text for this meal, "name#%#type", which parseDiaryName reads back. */
    fun toDiaryName(): String = name + "#%#" + type

    fun isPast(): Boolean {
        val calendar = Calendar.getInstance()
        // Seconds since midnight right now, for example 13:30:00 gives 48600.
        val currentTimeInSeconds = calendar[Calendar.HOUR_OF_DAY] * 3600 + calendar[Calendar.MINUTE] * 60 + calendar[Calendar.SECOND]
        val isInPast = currentTimeInSeconds - startTime > 0
        // A start of 0, midnight, is treated like an unset time, so such a meal is never reported
        // as past.
        var startTimeNotNull = if (startTime > 0) 1 else 0
        return isInPast && startTimeNotNull != 0
    }

    var description: String = ""

    fun isTypeTwo(): Boolean {
        return getState() == 2
    }

    fun hasNoNote(): Boolean {
        return note.isEmpty()
    }

    fun hasType(): Boolean {
        return type > 0
    }

    fun getHour(): Int {
        // 30600 seconds gives hour 8 and minute 30.
        return startTime / 3600
    }

    fun getMinute(): Int {
        return startTime % 3600 / 60
    }

    fun isNotTypeTwo(): Boolean {
        return getState() != 2
    }

    fun hasNote(): Boolean {
        return note.isNotEmpty()
    }

    fun differsFrom(to: Meal): Boolean {
        // Note and description are not compared, so changing only those does not count as a
        // difference.
        return type != to.type ||
                name != to.name ||
                customName != to.customName ||
                productName != to.productName ||
                order != to.order ||
            startTime != to.startTime || endTime != to.endTime
    }

    fun isBasicType(): Boolean {
        // Types up to and including 5 count as basic.
        return type.compareTo(5) <= 0
    }

    fun isNotBasicType(): Boolean {
        return type.compareTo(5) > 0
    }

    fun hasSameName(meal: Meal): Boolean {
        return name == meal.name
    }

    @JvmName("parseDiaryName")
    fun parseDiaryName(diaryName: String) {
        val delimiter = "#%#"
        if (!diaryName.contains(delimiter)) {
            return
        }

        // "Lunch#%#3" gives name "Lunch" and type 3. Parts after the second are ignored, and a
        // type that is not an integer makes parseInt throw NumberFormatException after name has
        // already been set.
        val parts = diaryName.split(delimiter)
        if (parts.size < 2) {
            return
        }

        name = parts[0]
        type = Integer.parseInt(parts[1])
    }

    fun getElapsedSeconds(): Int {
        // The result is a distance, not a direction: with a start of 08:00, both 07:00 and 09:00
        // give 3600.
        return abs(Calendar.getInstance().let { calendar ->
            calendar[Calendar.HOUR_OF_DAY] * 3600 +
                calendar[Calendar.MINUTE] * 60 +
                calendar[Calendar.SECOND] - startTime
        })
    }

    @JvmName("extendEndTime")
    fun extendEndTime() {
        val defaultDuration = 10 * 60

        // A start of 28800 with endTime -1 gives 29400, and a start of 86000 gives 86400 because
        // of the midnight cap. An endTime already further out is kept.
        if (endTime < startTime + defaultDuration) {
            endTime = min(startTime + defaultDuration, 24 * 60 * 60)
        }
    }

    @JvmName("getDisplayName")
    fun getDisplayName(): String {
        return when {
            customName.isNotEmpty() -> customName
            productName.isNotEmpty() -> productName
            else -> name
        }
    }

    @JvmName("getDiaryName")
    fun getDiaryName(): String {
        return "$name#%#$type"
    }

    companion object {
        @JvmStatic
        val startTimeComparator = Comparator<Meal> { meal1: Meal, meal2: Meal ->
            compareByStartTime(meal1, meal2)
        }

        @JvmStatic
        fun comparatorByStartTime(): Comparator<Meal> = startTimeComparator

        private fun compareByStartTime(meal1: Meal, meal2: Meal): Int {
            // Earlier start times sort first.
            return meal1.startTime - meal2.startTime
        }

        private val basicTypeComparator = Comparator<Meal> { meal1: Meal, meal2: Meal ->
            compareByBasicType(meal1, meal2)
        }

        private fun compareByBasicType(meal1: Meal, meal2: Meal): Int {
            // Meals of a non-basic type sort before basic ones, since false compares below true.
            return java.lang.Boolean.compare(meal1.isBasicType(), meal2.isBasicType())
        }
    }
}
