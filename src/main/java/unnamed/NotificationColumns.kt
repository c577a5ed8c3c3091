package unnamed

/** Column list (projection) of the user database's Notification table. */
object NotificationColumns {
    @JvmField
    val notificationColumns = arrayOf("_id", "Text", "StartTime", "Enabled")
}
