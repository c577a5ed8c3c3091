package unnamed

import androidx.activity.result.ActivityResultCallback

/**
 * Kind 1: the answer to the reminders screen's notification-permission request. Nothing follows
 * from it: NotificationAlarmReceiver checks the permission itself before posting.
 */
class NotificationPermissionCallback<T>(val kind: Int) : ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
    }
}
