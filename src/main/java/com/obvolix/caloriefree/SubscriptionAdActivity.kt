/*
 * Shows the subscription screen from activity_subscription after checking that the inflated layout
 * holds its required child views. onCreate looks up each ID in turn and keeps the ID being checked
 * in missingId. Only when all five are found does it build the binding, apply backgrounds, set the
 * content view, set the toolbar title and register a back-press callback. If any lookup fails,
 * control falls through to ErrorReporter.fail with that resource name. The toolbar Home item goes
 * through the back-press dispatcher, so it behaves like the system back action.
 */
package com.obvolix.caloriefree

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import com.obvolix.caloriecount.activities.BaseActivity
import unnamed.BackPressHelper
import androidx.viewbinding.ViewBindings
import unnamed.DispatchLambda
import unnamed.ErrorReporter
import unnamed.NotificationBinding

/**
 * Экран подписки.
 */
class SubscriptionAdActivity : BaseActivity() {

    /**
     * Assigned only on the success path of onCreate.
     */
    lateinit var binding: NotificationBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_subscription, null, false)
        // The cast throws ClassCastException if the layout root is not a RelativeLayout; the same
        // root is passed twice to the binding.
        val rootLayout = view as RelativeLayout
        // Проверка обязательных элементов разметки.
        var missingId = R.id.insetsContainer
        if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
            missingId = R.id.navigationBackground
            val navigationBackground = ViewBindings.findChildViewById<View>(view, missingId)
            if (navigationBackground != null) {
                missingId = R.id.statusBackground
                val statusBackground = ViewBindings.findChildViewById<View>(view, missingId)
                if (statusBackground != null) {
                    missingId = R.id.subscriptionFragment
                    if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
                        missingId = R.id.toolbar
                        if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
                            binding = NotificationBinding(rootLayout, rootLayout, navigationBackground,
                                statusBackground)
                            applyBackgrounds(binding.root)
                            setContentView(binding.root)
                            setupToolbar(languageResources.getString(R.string.ActivitySubscription))

                            BackPressHelper.addCallback(onBackPressedDispatcher, this, DispatchLambda(this, 14))
                            // Returning here keeps the success path from reaching the failure call
                            // below.
                            return
                        }
                    }
                }
            }
        }
        ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Нажата кнопка Home на панели инструментов.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}
