/*
 * Shows the backup screen. onCreate inflates the layout and checks that each view the screen needs
 * is present. It then builds the binding from those views and relies on BaseActivity for the
 * background colours, insets and toolbar. The toolbar's home button goes to the back-press
 * dispatcher, so it reaches the same callback as the system back gesture.
 */
package com.obvolix.caloriecount.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.obvolix.caloriecount.R
import unnamed.BackPressHelper
import unnamed.CommunityAdBinding
import unnamed.DispatchFunction
import unnamed.ErrorReporter
import androidx.viewbinding.ViewBindings

class BackupActivity : BaseActivity() {

  lateinit var binding: CommunityAdBinding

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val view = layoutInflater.inflate(R.layout.activity_backup, null, false)
    val root = view as RelativeLayout
    // Holds the id of the view being looked up, for the error message
    var missingId = R.id.insetsContainer
    // Each lookup sets missingId before it runs, and the nesting stops at the first null. So when
    // several views are absent, the error names the first one in this order.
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
            // The view is only checked by this cast, which throws if it is not a Toolbar. It is
            // not stored; setupToolbar finds it again by id.
            toolbarView as Toolbar
            binding = CommunityAdBinding(root, root, navigationBackground, statusBackground)
            applyBackgrounds(root)
            setContentView(binding.root)

            // The title comes from languageResources, which BaseActivity.onCreate sets, so
            // super.onCreate must run first.
            setupToolbar(languageResources.getString(R.string.ActivityBackupName))

            BackPressHelper.addCallback(onBackPressedDispatcher, this, DispatchFunction(this, 3))
            return
          }
        }
      }
    }
    // Reached only when one of the lookups above returned null.
    ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when(item.itemId) {
      android.R.id.home -> {
        onBackPressedDispatcher.onBackPressed()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }
}
