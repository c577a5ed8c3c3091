package unnamed

import android.app.Notification
import android.app.NotificationManager
import android.content.Context

/** Posts the reminder notifications through the system NotificationManager. */
class NotificationHelper(val context: Context) {
    @JvmField
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun notify(notification: Notification, id: Int) {
        notificationManager.notify(id, notification)
    }
}
