/*
 * Shows a settings screen with one switch for receiving Google Fit activities and a
 * connection-test button, and keeps that switch in step with stored settings and granted
 * permissions. onCreate looks up every required view and builds the binding. It then sets the
 * switch from the Preferences table and attaches the toggle and test listeners, whose behaviour
 * lies in their own classes. onActivityResult turns the switch off and saves false on any result
 * other than RESULT_OK. For request 120 it turns the switch on when both the Fit scopes and
 * activity recognition are granted. binding and userDb are set in onCreate and must be in place
 * before any result arrives.
 */
package com.obvolix.caloriecount.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import unnamed.ErrorReporter
import unnamed.GoogleFitAuthListener
import unnamed.GoogleFitBinding
import unnamed.GoogleFitScopes
import unnamed.GoogleFitToggleListener
import androidx.core.content.ContextCompat
import unnamed.PreferenceColumns
import unnamed.TestConnectionClickListener
import unnamed.UserDatabase
import androidx.viewbinding.ViewBindings

class GoogleFitActivity() : BaseActivity() {
    /**
     * Registered as a property initializer so the launcher exists before the activity reaches
     * STARTED, as AndroidX requires. GoogleFitAuthListener receives the map of permission results
     * whenever this launcher is used.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), GoogleFitAuthListener(this))

    init {
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    }

    /**
     * Both are assigned only on onCreate's success path, after every view lookup has passed;
     * reading either one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: GoogleFitBinding
    lateinit var userDb: UserDatabase

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checked for every request code before the REQUEST_CODE branch, so a non-OK result
        // switches off and stores false even for other requests; the branch below may still turn
        // the switch back on.
        if (resultCode != Activity.RESULT_OK){
            binding.receiveFitActivities.isChecked = false
            userDb.settingsRepo.saveGoogleFitReceiveActivities(false)
        }
        if (requestCode == REQUEST_CODE) {
            val accountFit = GoogleSignIn.getAccountForExtension(this, GoogleFitScopes.getScopes())
            // Activity recognition became a runtime permission at Android 10 (API 29, Q), so below
            // that it counts as granted; on API 28, for example, only the Fit scopes decide.
            val permissionActivity =
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)||(ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED);
            // Non-short-circuit and, so both checks always run; this branch only ever turns the
            // switch on, never off.
            if (GoogleSignIn.hasPermissions(accountFit, GoogleFitScopes.getScopes()) and permissionActivity) {
                binding.receiveFitActivities.isChecked = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout's views; the first missing one is reported by its resource name
        val view = layoutInflater.inflate(R.layout.activity_google_fit, null, false)
        // missingId is moved to each ID just before its lookup, so on failure it names the first
        // view not found; if logo is absent, the message names logo rather than
        // navigationBackground.
        var missingId = R.id.debug
        val debug = ViewBindings.findChildViewById(view, missingId) as TextView?
        if (debug != null) {
            // The root must be a RelativeLayout; it is passed to the binding twice, as the first
            // and third arguments.
            val rootLayout = view as RelativeLayout
            missingId = R.id.insetsContainer
            if ((ViewBindings.findChildViewById(view, missingId) as LinearLayout?) != null) {
                missingId = R.id.logo
                if ((ViewBindings.findChildViewById(view, missingId) as ImageView?) != null) {
                    missingId = R.id.navigationBackground
                    val navigationBackground = ViewBindings.findChildViewById<View>(view, missingId)
                    if (navigationBackground != null) {
                        missingId = R.id.receiveFitActivities
                        val receiveFitActivities = ViewBindings.findChildViewById(view, missingId) as Switch?
                        if (receiveFitActivities != null) {
                            missingId = R.id.statusBackground
                            val statusBackground = ViewBindings.findChildViewById<View>(view, missingId)
                            if (statusBackground != null) {
                                missingId = R.id.testConnection
                                val testConnection = ViewBindings.findChildViewById(view, missingId) as Button?
                                if (testConnection != null) {
                                    missingId = R.id.toolbar
                                    val toolbarView = ViewBindings.findChildViewById<View>(view, missingId)
                                    if (toolbarView != null) {
                                        // Throws ClassCastException if the view is not a Toolbar;
                                        // the cast result is not kept, and insetsContainer and
                                        // logo are likewise only checked for presence.
                                        toolbarView as Toolbar
                                        binding = GoogleFitBinding(rootLayout, debug, rootLayout,
                                            navigationBackground, receiveFitActivities, statusBackground, testConnection)
                                        applyBackgrounds(binding.root)
                                        setContentView(binding.root)

                                        val titleText = getLanguageResources().getString(R.string.ActivityGoogleFitName)
                                        setupToolbar(titleText)

                                        userDb = (application as CalorieCount).getUserDatabase()

                                        binding.receiveFitActivities.text = getLanguageResources().getString(R.string.googleFitReceiveSwitch)

                                        // Stored preference value; anything that is not "true"/"false" counts as off
                                        var receiveActivities = false
                                        // Queries the Preferences table directly; only the first
                                        // row with Type Boolean and this Name is read, and if no
                                        // row matches, the switch stays off.
                                        val cursor = userDb.settingsRepo.dbHelper.readableDatabase
                                            .query("Preferences", PreferenceColumns.COLUMNS, "Type = ? AND Name = ?",
                                                arrayOf("Boolean", "google.fit.receive.activities"), null, null, null)
                                        if (cursor.moveToFirst()) {
                                            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
                                            // toBooleanStrictOrNull is case-sensitive and exact,
                                            // so "TRUE" or " true" give null; a null column
                                            // becomes "", which also gives null.
                                            val parsed = (value ?: "").toBooleanStrictOrNull()
                                            if (parsed != null) {
                                                receiveActivities = parsed
                                            }
                                        }
                                        cursor.close()
                                        binding.receiveFitActivities.isChecked = receiveActivities
                                        binding.receiveFitActivities.setOnClickListener(GoogleFitToggleListener(this))

                                        // INVISIBLE hides the debug text but keeps its space in
                                        // the layout, unlike GONE.
                                        binding.debug.visibility = View.INVISIBLE
                                        binding.testConnection.setOnClickListener(TestConnectionClickListener(this))
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up returns RESULT_OK with an empty Intent to the caller and consumes the event;
                // any other item falls through to the base class.
                setResult(Activity.RESULT_OK, Intent())
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Compared only in onActivityResult; a result with any other code skips the permission
         * re-check.
         */
        private const val REQUEST_CODE = 120
        @JvmField val PERMISSIONS = mutableListOf(Manifest.permission.ACTIVITY_RECOGNITION).toTypedArray()
        val permissions get() = PERMISSIONS
        val activityPermissions get() = PERMISSIONS
    }
}
