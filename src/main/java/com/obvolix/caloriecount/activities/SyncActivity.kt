/*
 * Shows the sync screen. It inflates activity_sync and checks for the insets container, both
 * background views and the toolbar. It then wraps the root in a CommunityAdBinding and applies the
 * backgrounds and titled toolbar. Both the back key and the toolbar home button finish the
 * activity.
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

import unnamed.CommunityAdBinding
import unnamed.ErrorReporter
import androidx.viewbinding.ViewBindings

open class SyncActivity : BaseActivity() {
  private lateinit var binding: CommunityAdBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val view = layoutInflater.inflate(R.layout.activity_sync, null, false)
    val rootLayout = view as RelativeLayout
    // id of the first required view missing from the layout
    var missingId = R.id.insetsContainer
    var syncBinding: CommunityAdBinding? = null
    // Each nested check sets missingId before its lookup, so a failed lookup leaves missingId
    // naming the first view that is absent.
    if (ViewBindings.findChildViewById(view, missingId) as LinearLayout? != null) {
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
            syncBinding = CommunityAdBinding(rootLayout, rootLayout, navigationBackground, statusBackground)
          }
        }
      }
    }
    // If any view is absent, the error names its resource and onCreate returns before
    // setContentView.
    if (syncBinding == null) {
      ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
      return
    }

    binding = syncBinding
    setContentView(binding.root)

    applyBackgrounds(binding.root)
    setupToolbar(languageResources.getString(R.string.ActivitySyncName))


    onBackPressedDispatcher.addCallback(this) {
      finish()
    }



  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val id = item.itemId

    // Home goes through the back dispatcher to the finish() callback and returns true. Other items
    // go to super.
    return if (id == android.R.id.home) {
      onBackPressedDispatcher.onBackPressed()
      true
      } else super.onOptionsItemSelected(item)
  }
}
