/*
 * Shows the community screen. onCreate inflates the layout, checks in turn that four child views
 * exist, and builds a CommunityAdBinding from the root and two of those views. It then sets the
 * content, a toolbar titled with the community menu string, and a back callback that finishes the
 * activity. If any lookup fails, ErrorReporter.fail gets the resource name of the first missing
 * id. The toolbar's home button is sent to the same back dispatcher as the system back action.
 */
package com.obvolix.caloriefree

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import com.obvolix.caloriecount.activities.BaseActivity
import unnamed.CommunityAdBinding
import unnamed.ErrorReporter
import androidx.viewbinding.ViewBindings

class CommunityAdActivity : BaseActivity() {
    lateinit var binding: CommunityAdBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_community_ad, null, false)
        val rootLayout = view as RelativeLayout
        // Id of the child view currently being looked up, reported if it is missing
        var missingId = R.id.insetsContainer
        // Each lookup is nested inside the one before, so lookups stop at the first null and
        // missingId holds that id.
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
                        val toolbar = toolbarView as Toolbar
                        binding = CommunityAdBinding(rootLayout, rootLayout, navigationBackground, statusBackground)
                        applyBackgrounds(rootLayout)
                        setContentView(binding.root)
                        setupToolbar(languageResources.getString(com.obvolix.caloriecount.R.string.menuCommunity))
                        onBackPressedDispatcher.addCallback(this) {
                            finish()
                        }
                        return
                    }
                }
            }
        }
        // This is reached only when a lookup returned null; setContentView has not run, so no
        // layout is shown.
        ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val INITIAL_FLAGS = 0
    }
}
