/*
 * Builds the profile screen by hand from activity_profile1, checks that each required child view
 * exists, and sets up the toolbar. Once the layout is in place, it opens UserDatabase and writes a
 * default for each listed profile and nutrition preference that is not yet stored. Preferences
 * that already exist are left untouched. Back presses first pop the fragment back stack and finish
 * the activity only when nothing was popped. Dialog results and clicks are accepted through the
 * listener interfaces but ignored.
 */
package com.obvolix.caloriecount.activities

import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import com.obvolix.caloriecount.R
import unnamed.ActivityRecipeBinding
import unnamed.DialogResultListener
import unnamed.ErrorReporter
import unnamed.NutritionDao
import unnamed.UserDatabase
import androidx.viewbinding.ViewBindings

/**
 * The class is open, but onDialogResult and onOptionsItemSelected are final, so subclasses keep
 * the empty result handling and the home-button behaviour.
 */
open class ProfileActivity : BaseActivity(), View.OnClickListener, DialogResultListener {
    /**
     * Assigned in onCreate after the layout checks pass; reading it before then throws, as with
     * any unset lateinit property.
     */
    lateinit var userDb: UserDatabase
    private lateinit var binding: ActivityRecipeBinding
    companion object {
        /**
         * Index of the Eatings string array entry used as the default last meal.
         */
        private const val DEFAULT_INDEX = 0
    }
    final override fun onDialogResult(requestKey: String){
        // No dialog results are handled on this screen
    }
    /**
     * Clicks arrive here through View.OnClickListener and are not acted on.
     */
    override fun onClick(v: View?) {
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            // The home button goes through the back dispatcher, so it gets the same
            // pop-then-finish behaviour as the system back key.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout by hand, reporting the first required view that is missing
        val view = layoutInflater.inflate(R.layout.activity_profile1, null, false)
        // missingId is updated before each lookup, so a failed check falls through to
        // ErrorReporter.fail with that view's id; the nine checks run in order and stop at the
        // first missing view.
        var missingId = R.id.adLayout
        if ((ViewBindings.findChildViewById(view, missingId) as LinearLayout?) != null) {
            missingId = R.id.fragmentContainer
            val fragmentContainer = ViewBindings.findChildViewById(view, missingId) as RelativeLayout?
            if (fragmentContainer != null) {
                // The inflated layout root must itself be a RelativeLayout, or this cast throws.
                val root = view as RelativeLayout
                missingId = R.id.insetsContainer
                val insetsContainer = ViewBindings.findChildViewById(view, missingId) as RelativeLayout?
                if (insetsContainer != null) {
                    missingId = R.id.measurementContainer
                    if ((ViewBindings.findChildViewById(view, missingId) as LinearLayout?) != null) {
                        missingId = R.id.menuContainer
                        val menuContainer = ViewBindings.findChildViewById(view, missingId) as RelativeLayout?
                        if (menuContainer != null) {
                            missingId = R.id.navigationBackground
                            val navigationBackground = ViewBindings.findChildViewById<View>(view, missingId)
                            if (navigationBackground != null) {
                                missingId = R.id.profileContainer
                                if ((ViewBindings.findChildViewById(view, missingId) as LinearLayout?) != null) {
                                    missingId = R.id.statusBackground
                                    val statusBackground = ViewBindings.findChildViewById<View>(view, missingId)
                                    if (statusBackground != null) {
                                        missingId = R.id.toolbar
                                        val toolbarView = ViewBindings.findChildViewById<View>(view, missingId)
                                        if (toolbarView != null) {
                                            val toolbar = toolbarView as Toolbar
                                            binding = ActivityRecipeBinding(
                                                root,
                                                fragmentContainer,
                                                root,
                                                insetsContainer,
                                                menuContainer,
                                                navigationBackground,
                                                statusBackground
                                            )
                                            setContentView(root)
                                            applyBackgrounds(binding.root)
                                            setupToolbar(languageResources.getString(R.string.ActivityProfileName))
                                            // Preferences below are read and written through
                                            // settingsRepo on the shared database instance.
                                            userDb = UserDatabase.getInstance(this)
                                            val startTexts = languageResources.getStringArray(R.array.Eatings)

                                            val prefs: NutritionDao = userDb.settingsRepo
                                            // Each default is written only when its key is absent,
                                            // so values the user has already set survive every
                                            // launch of this screen.
                                            if (!prefs.preferenceExists("birthdate")) {
                                                prefs.saveBirthdate("01.01.2010")
                                            }
                                            if (!prefs.preferenceExists("weightFloat")) {
                                                // 67.8 passes through Float before storage, so the
                                                // stored double carries float precision rather than
                                                // exactly 67.8.
                                                prefs.saveWeight(67.8.toFloat().toDouble())
                                            }
                                            if (!prefs.preferenceExists("lasteating")) {
                                                val startText = startTexts[DEFAULT_INDEX]
                                                prefs.saveLastEating(startText)
                                            }
                                            if (!prefs.preferenceExists("lastRunDate")) {
                                                prefs.saveLastRunDate("01.01.2010")
                                            }

                                            // The three macronutrient shares default to 20, 30 and
                                            // 50 percent, which add up to 100.
                                            if (!prefs.preferenceExists("protein.percent")) {
                                                prefs.saveProteinPercent(20.0)
                                            }
                                            if (!prefs.preferenceExists("fat.percent")) {
                                                prefs.saveFatPercent(30.0)
                                            }
                                            if (!prefs.preferenceExists("uglevod.percent")) {
                                                prefs.saveUglevodPercent(50.0)
                                            }
                                            // Energy per gram for each macronutrient comes from a
                                            // dimension resource, resolved with references
                                            // followed and read as the float held in the
                                            // TypedValue.
                                            if (!prefs.preferenceExists("protein.energy")) {
                                                val tvp = TypedValue()
                                                languageResources.getValue(R.dimen.protein_calorie, tvp, true)
                                                prefs.saveProteinEnergy(tvp.float.toDouble())
                                            }
                                            if (!prefs.preferenceExists("fat.energy")) {
                                                val tvp = TypedValue()
                                                languageResources.getValue(R.dimen.fat_calorie, tvp, true)
                                                prefs.saveFatEnergy(tvp.float.toDouble())
                                            }
                                            if (!prefs.preferenceExists("uglevod.energy")) {
                                                val tvp = TypedValue()
                                                languageResources.getValue(R.dimen.uglevod_calorie, tvp, true)
                                                prefs.saveUglevodEnergy(tvp.float.toDouble())
                                            }
                                            if (!prefs.preferenceExists("gender.id")) {
                                                // Gender defaults to id 0 when none is stored.
                                                prefs.saveGender(0)
                                            }
                                            // Back closes an open norm page first (they are
                                            // added to the back stack), then this screen.
                                            onBackPressedDispatcher.addCallback(this) {
                                                if (!supportFragmentManager.popBackStackImmediate()) finish()
                                            }
                                            // Returning here skips the failure report below once
                                            // every view has been found.
                                            return
                                        }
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
}
