package unnamed

import android.view.View
import com.obvolix.caloriecount.fragment.NotificationFragment

/** The add button of the reminders screen: opens the dialog for a new reminder. */
class AddNotificationClickListener(val fragment: NotificationFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.showCreateNotificationDialog()
    }
}
