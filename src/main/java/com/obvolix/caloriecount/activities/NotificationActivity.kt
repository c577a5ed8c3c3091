/*
 * Shows a notification settings screen that holds only a toolbar and background views, built with
 * the same view-lookup pattern. onCreate checks each required view, builds the binding and applies
 * backgrounds and title. It then registers the activity with UserDatabase.Instances and installs a
 * back callback. Both the system back action and the toolbar's Up button end in that callback,
 * which finishes the activity without setting a result.
 */
package com.obvolix.caloriecount.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import com.obvolix.caloriecount.R
import unnamed.ErrorReporter
import unnamed.NotificationBinding
import unnamed.UserDatabase
import androidx.viewbinding.ViewBindings

class NotificationActivity() : BaseActivity() {
    private lateinit var binding: NotificationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout's views; the first missing one is reported by its resource name
        val view = layoutInflater.inflate(R.layout.activity_notification, null, false)
        // Cast before any lookup, so a root that is not a RelativeLayout throws ClassCastException
        // instead of reaching the missing-view report.
        val rootLayout = view as RelativeLayout
        // Updated before each lookup so the report names the first absent view; a missing
        // statusBackground is reported even if toolbar is also missing.
        var missingId = R.id.insetsContainer
        if ((ViewBindings.findChildViewById(view, missingId) as LinearLayout?) != null) {
            missingId = R.id.navigationBackground
            val navigationBackground = ViewBindings.findChildViewById<View>(view, missingId)
            if (navigationBackground != null) {
                missingId = R.id.statusBackground
                val statusBackground = ViewBindings.findChildViewById<View>(view, missingId)
                if (statusBackground != null) {
                    missingId = R.id.toolbar
                    val toolbarView = ViewBindings.findChildViewById<View>(view, missingId)
                    if (toolbarView != null) {
                        toolbarView as Toolbar
                        binding = NotificationBinding(rootLayout, rootLayout, navigationBackground, statusBackground)
                        // Here the content is set before backgrounds are applied, the reverse of
                        // the Google Fit screen's order.
                        setContentView(binding.root)

                        applyBackgrounds(binding.root)

                        val titleText = getLanguageResources().getString(R.string.ActivityNotificationName)
                        setupToolbar(titleText)

                        UserDatabase.Instances.register(this)

                        // Bound to this activity's lifecycle, so the callback is removed when the
                        // activity is destroyed; it replaces default back handling with a plain
                        // finish().
                        onBackPressedDispatcher.addCallback(this) { finish() }
                        return
                    }
                }
            }
        }
        ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Routed through the dispatcher so that Up and back share the callback registered
                // in onCreate.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val DEFAULT_FLAGS = 0
    }
}
