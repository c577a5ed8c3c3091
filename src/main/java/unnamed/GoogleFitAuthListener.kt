/*
 * Handles the outcome of a multiple-permission request and of a failed task for GoogleFitActivity.
 * onActivityResult turns the grant map into the state of the activity's Google Fit switch and the
 * matching stored setting. onFailure shows the exception message in the activity's status text.
 */
package unnamed

import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.GoogleFitActivity
import com.google.android.gms.tasks.OnFailureListener

class GoogleFitAuthListener(val activity: GoogleFitActivity): ActivityResultCallback<Map<String, Boolean>>, OnFailureListener {

    override fun onActivityResult(data: Map<String, Boolean>) {
        var allGranted = true

        // Below Android Q the map is not inspected, so allGranted stays true and the switch is
        // turned on. Only keys listed in GoogleFitActivity.permissions count, and other entries in
        // the map are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val perms = GoogleFitActivity.permissions

            (data as Map<String?, Boolean?>).forEach { (key, value) ->
                if (key in perms && !value!!) allGranted = false
            }
        }

        with(activity.binding) {
            if (allGranted) {
                googleFitSwitch.isChecked = true
                activity.userDb.settingsRepo.saveGoogleFitReceiveActivities(true)
            } else {
                googleFitSwitch.isChecked = false
                activity.userDb.settingsRepo.saveGoogleFitReceiveActivities(false)
            }
        }
    }

    override fun onFailure(e: Exception) {
        val permissions = GoogleFitActivity.permissions
        val message     = e.message

        message?.let {
            with(activity.binding.statusText as TextView) {
                this.text = message
                this.setTextColor(ContextCompat.getColor(activity, R.color.error))
                this.visibility = View.VISIBLE
            }
        }
    }
}
