package unnamed

/** Consecutive Google Fit segments merged into one activity (DispatchFunction kind 13). */
class SegmentGroup {
    val segments = ArrayList<ActivitySegment>()
    var startTime = 0L

    /** End of the last segment, 0 when the group is empty. */
    fun endTime(): Long = if (segments.isEmpty()) 0L else segments[segments.size - 1].endTime

    fun totalCalories(): Double {
        var sum = 0.0
        for (segment in segments) {
            sum += segment.calories
        }
        return sum
    }

    /** Clears the type of every segment whose activity is not among the known ones. */
    fun matchActivities(known: List<ActivitySegment>) {
        for (segment in segments) {
            if (known.none { it.activityType == segment.activityType }) {
                segment.activityType = ""
            }
        }
    }
}
