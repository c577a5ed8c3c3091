/*
 * Holds a reminder whose startTime is split into hours and minutes, so 545 gives 9:05.
 */
package com.obvolix.caloriecount.objects

class Notification {
    var id = 0
    var text = ""
    var startTime = 0
    var isEnabled = true
    var isDone = false

    val startTimeHours: Int
        get() = startTime / 60

    val startTimeMinutes: Int
        get() = startTime % 60
}
