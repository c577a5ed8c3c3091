/*
 * A mutable record of one activity session that extends the sync base class and holds its data in
 * public JVM fields with hand-written get/set methods. Helper methods answer questions about the
 * fields (blank, complete, long, same as another), accumulate values (addSteps, addDistance,
 * adjustEndTime), derive the date string from startTime, log a summary and copy fields into
 * another instance.
 */
package app.model

import android.util.Log
import app.sync.FirestoreSyncManager
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

class FitnessSession: FirestoreSyncManager.Syncable() {
    companion object
    @JvmField var activityName: String = ""
    @JvmField var startTime: Long = 0
    @JvmField var endTime: Long = 0
    @JvmField var steps: Int = 0
    @JvmField var source: String = ""
    @JvmField var language: String = "en"
    @JvmField var sessionCount: Int = 0
    @JvmField var date: String = ""
    @JvmField var note: String = ""
    var label: String = ""
    @JvmField var distance: Double = 0.0

    fun getActivityName(): String = activityName
    fun setActivityName(value: String) { activityName = value }
    fun getStartTime(): Long = startTime
    fun setStartTime(value: Long) { startTime = value }
    fun getEndTime(): Long = endTime
    fun setEndTime(value: Long) { endTime = value }
    fun getSteps(): Int = steps
    fun setSteps(value: Int) { steps = value }
    fun getSource(): String = source
    fun setSource(value: String) { source = value }
    fun getLanguage(): String = language
    fun setLanguage(value: String) { language = value }
    fun getSessionCount(): Int = sessionCount
    fun setSessionCount(value: Int) { sessionCount = value }
    fun getDate(): String = date
    /**
     * A null date is stored as an empty string.
     */
    fun setDate(value: String?) { date = value ?: "" }
    fun getNote(): String = note
    fun setNote(value: String) { note = value }
    fun getDistance(): Double = distance
    /**
     * Accepts any Number and stores it as a Double.
     */
    fun setDistance(value: Number) { distance = value.toDouble() }

    /**
     * Compares the inherited getState() value with 2.
     */
    fun isActiveType(): Boolean = getState() == 2
    fun isNotActiveType(): Boolean = !isActiveType()

    /** Not marked deleted. */
    val isValid: Boolean get() = !isActiveType()

    /** Has times or a distance. */
    val isPopulated: Boolean get() = isNotBlank()

    val hasNote get() = note.isNotEmpty()
    fun hasNote(): Boolean = note.isNotEmpty()
    /**
     * The JvmName keeps this property's getter from clashing with the isNoteEmpty() function
     * below; isBlank uses the same approach.
     */
    @get:JvmName("isNoteEmptyValue") val isNoteEmpty get() = note.isEmpty()
    fun isNoteEmpty(): Boolean = note.isEmpty()
    val hasSessions get() = sessionCount > 0

    /**
     * Treats times as milliseconds, e.g. 5000 and 12000 give true, while 5500 gives false.
     */
    fun hasWholeSeconds() = startTime.mod(1000)==0 && endTime.mod(1000)==0
    /**
     * Milliseconds to minutes, e.g. start 0 and end 240000 give 4.0, so isLongSession is true; an
     * end before the start gives a negative value.
     */
    val durationMinutes get() = (endTime - startTime).toFloat()/1000/60
    val isLongSession get() = durationMinutes > 3f

    /**
     * Ignores steps and activityName, so a session with only steps set still counts as blank.
     */
    @get:JvmName("isBlankValue") val isBlank get() = startTime == 0L && endTime == 0L && distance == 0.0
    fun isBlank(): Boolean = isBlank
    fun isNotBlank() = !isBlank
    fun isComplete() = activityName.isNotEmpty() && startTime > 0 && endTime > 0
    /**
     * Compares six fields; source, language, sessionCount, note and label do not affect the
     * result.
     */
    fun isSameAs(activity: FitnessSession): Boolean =
        activityName == activity.activityName && startTime == activity.startTime &&
                endTime == activity.endTime && steps == activity.steps &&
                distance == activity.distance && date == activity.date
    fun isDifferentFrom(activity: FitnessSession): Boolean = !isSameAs(activity)

    fun logSummary() {
        // A new formatter is built on each call; format receives the Long timestamps directly as
        // milliseconds.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault())
        Log.i("GoogleFit", "${activityName} $distance $steps ${dateFormat.format(startTime)} ${dateFormat.format(endTime)} $startTime $endTime")
    }

    @Suppress("unused")
    fun logSourceSummary() {
        val dateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault())
        Log.i("GoogleFit", "$activityName $source $distance $steps ${dateFormat.format(startTime)} $startTime $endTime")
    }
    fun addDistance(value: Float) {
        distance += value
    }

    /**
     * Shifts endTime by the difference of the two values, e.g. 1000 and 4000 add 3000.
     */
    fun adjustEndTime(value1: Long, value2: Long) { endTime += (value2 - value1) }
    fun addSteps(value: Int) { steps += value }

    // Stores the day of the start time as yyyy-mm-dd.
    fun updateDate() {
        // java.sql.Date formats in the JVM default time zone, so the same startTime can give
        // different days on devices in different zones.
        date = Date(startTime).toString()
    }

    /**
     * Copies eight fields; the target keeps its own date, note and label.
     */
    fun copyTo(activity: FitnessSession) {
        activity.activityName = activityName
        activity.startTime = startTime
        activity.endTime = endTime
        activity.steps = steps
        activity.source = source
        activity.sessionCount = sessionCount
        activity.language = language
        activity.distance = distance
    }

}
