/*
 * Toggles the stored "google.fit.receive.activities" preference on click. It reads the current
 * Boolean row from the Preferences table, saves its inverse and shows it on the switch. When
 * switching on, it checks for a signed-in account with the Fit extension. Without an account id it
 * shows a sign-in toast and sets both the preference and the switch back to off. With one it
 * launches the activity permission request on Android 10 and later, then requests Fit access.
 */
package unnamed

import android.os.Build
import android.view.View
import android.widget.Toast
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.GoogleFitActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn

class GoogleFitToggleListener(@JvmField val activity: GoogleFitActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val db = activity.userDb
        val settings = db.settingsRepo

        val cursor = settings.helper.readableDatabase
            .query(
                "Preferences",
                PreferenceColumns.columns,
                "Type = ? AND Name = ?",
                arrayOf("Boolean", "google.fit.receive.activities"),
                null, null, null,
            )
        // A missing row, or any text other than exactly "true" or "false", counts as off, because
        // toBooleanStrictOrNull returns null for it.
        var checked = false
        if (cursor.moveToFirst()) {
            val raw = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            checked = raw.toBooleanStrictOrNull() == true
        }
        cursor.close()

        val newState = !checked
        activity.userDb.settingsRepo.saveGoogleFitReceiveActivities(newState)
        activity.binding.receiveSwitch.isChecked = newState

        val account = GoogleSignIn.getAccountForExtension(
            activity, GoogleFitScopes.signInExtension(),
        )
        // checked is the old state, so this runs only when the preference is being switched on.
        if (!checked) {
            if (account.id == null) {
                Toast.makeText(
                    activity,
                    activity.getLanguageResources().getString(R.string.toastSignInFirst),
                    Toast.LENGTH_LONG,
                ).show()
                activity.userDb.settingsRepo.saveGoogleFitReceiveActivities(false)
                activity.binding.receiveSwitch.isChecked = false
            } else {
                val launcher = activity.activityResultLauncher
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    launcher.launch(GoogleFitActivity.activityPermissions, null)
                }
                GoogleFitScopes.requestAccess(activity)
            }
        }
    }
}
