/*
 * Builds the recipe screen from the container layout and hosts a RecipeFragment inside it.
 * onCreate looks up each required child view, reports an error and returns early if any is
 * missing, then wraps the views in the binding. It takes the status bar color from the launching
 * intent, sets the content view and, on a fresh start only, attaches the fragment. The toolbar
 * title comes from the language resources. Back presses and the menu's back, exit and home items
 * all end by finishing the activity.
 */
package com.obvolix.caloriecount.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.RecipeFragment
import unnamed.ActivityRecipeBinding
import unnamed.BackPressHelper
import unnamed.ErrorReporter
import androidx.viewbinding.ViewBindings

open class RecipeActivity : BaseActivity() {

    lateinit var binding: ActivityRecipeBinding

    companion object {
        const val NO_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; it is attached to the window later by setContentView.
        val rootView = layoutInflater.inflate(R.layout.activity_recipe_container, null, false)
        // If any required child is absent, onCreate returns right after reporting. binding then
        // stays unassigned and no content view is set.
        val fragmentContainer =
            ViewBindings.findChildViewById(rootView, R.id.fragmentContainer) as RelativeLayout?
                ?: return ErrorReporter.report(
                    "Missing required view with ID: ${rootView.resources.getResourceName(R.id.fragmentContainer)}"
                )
        // The cast assumes that the layout's root is a RelativeLayout.
        val rootLayout = rootView as RelativeLayout
        val insetsContainer =
            ViewBindings.findChildViewById(rootView, R.id.insetsContainer) as RelativeLayout?
                ?: return ErrorReporter.report(
                    "Missing required view with ID: ${rootView.resources.getResourceName(R.id.insetsContainer)}"
                )
        val navigationBackground = ViewBindings.findChildViewById<View>(rootView, R.id.navigationBackground)
            ?: return ErrorReporter.report(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.navigationBackground)}"
            )
        val rootFragmentContainer =
            ViewBindings.findChildViewById(rootView, R.id.rootFragment) as RelativeLayout?
                ?: return ErrorReporter.report(
                    "Missing required view with ID: ${rootView.resources.getResourceName(R.id.rootFragment)}"
                )
        val statusBackground = ViewBindings.findChildViewById<View>(rootView, R.id.statusBackground)
            ?: return ErrorReporter.report(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.statusBackground)}"
            )
        val toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar) as Toolbar?
            ?: return ErrorReporter.report(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.toolbar)}"
            )

        // rootLayout is passed twice, as the binding's root and as a separate view field.
        binding = ActivityRecipeBinding(
            rootLayout,
            fragmentContainer,
            rootLayout,
            insetsContainer,
            navigationBackground,
            rootFragmentContainer,
            statusBackground
        )

        // If the intent has no color extra, the current statusBarColor is kept. The navigation
        // color is computed after this, so it sees the updated value.
        statusBarColor = intent.getIntExtra("extra.interface.color", statusBarColor)
        computeNavigationColor()

        setContentView(binding.root)
        applyBackgrounds(binding.root)

        // After recreation the fragment manager restores the fragment tagged "recipeFragment", so
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            // The fragment receives an empty arguments Bundle.
            val extras = Bundle()
            val recipeFragment: Fragment = RecipeFragment()
            recipeFragment.arguments = extras
            val fragmentTransaction: FragmentTransaction =
                getSupportFragmentManager().beginTransaction()
            fragmentTransaction.replace(R.id.rootFragment, recipeFragment, "recipeFragment")
                .commit()
        }
        val textForToolbar = getLanguageResources().getString(R.string.ActivityRecipe)
        setupToolbar(textForToolbar)

        // A system back press finishes the activity without setting a result.
        BackPressHelper.register(
            onBackPressedDispatcher,
            this@RecipeActivity
        ) { finish() }
    }

    // Handle menu
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle menu item selection
        if (item.getItemId() == R.id.back_m) {
            // back_m and exit_m are handled identically: each sets RESULT_OK and finishes.
            setResult(RESULT_OK)
            finish()
            return true
        }
        if (item.getItemId() == R.id.exit_m) {
            setResult(RESULT_OK)
            finish()
            return true
        }
        when (item.getItemId()) {
            android.R.id.home -> {
                // Up navigation sets RESULT_OK with an empty Intent. It then goes through the back
                // dispatcher, so the callback registered in onCreate does the finishing.
                setResult(RESULT_OK, Intent())
                onBackPressedDispatcher.onBackPressed()
            }

            else -> return super.onOptionsItemSelected(item)
        }
        // Every item handled here returns true; anything else goes to the superclass.
        return true
    }

}
