package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import com.obvolix.caloriecount.activities.SettingsActivity

/**
 * Settings, interface colour reset: stores the default colour and closes the settings with the
 * flag that makes the calling screen recreate itself.
 */
class ResetColorClickListener(val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.userDb.settingsRepo.saveInterfaceColor(activity.defaultColor)
        val intent = Intent()
        intent.putExtra("extra.recreate.parent", true)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
