package unnamed

/**
 * A row of the Notification table: a reminder text shown daily at startTime (minutes from midnight) while enabled.
 */
class NotificationEntry {
    var id = 0
    var text = ""
    var startTime = 0
    var enabled = true
}
