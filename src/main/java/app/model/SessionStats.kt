/*
 * Holds mutable timing, start-time, count and size totals for one session type.
 */
package app.model

class SessionStats(var type: Int) {
    var timeMillis: Long = 0
    var startTime: Long = 0
    var count: Int = 0
    var size: Int = 0

    companion object
}
