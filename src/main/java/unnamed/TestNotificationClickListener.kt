/*
 * Shows the first reminder of the reminders screen at once by passing its id to the alarm
 * receiver.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.obvolix.caloriecount.NotificationAlarmReceiver
import com.obvolix.caloriecount.fragment.NotificationFragment

/** The (hidden) test button of the reminders screen: shows the first reminder now. */
class TestNotificationClickListener(val fragment: NotificationFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.notifications.isEmpty()) return
        val context = fragment.requireContext()
        val intent = Intent(context, NotificationAlarmReceiver::class.java)
        intent.putExtra("notification.id", fragment.notifications[0].id)
        // Called directly instead of broadcast, so the receiver runs within this click.
        NotificationAlarmReceiver().onReceive(context, intent)
    }
}
