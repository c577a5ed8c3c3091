/*
 * A single Function1 whose invoke branches on kind and acts on target. Most kinds are back-press
 * handlers for particular activities and receive the OnBackPressedCallback as p1. Kinds 1, 4 and
 * 15 always end the activity. Kinds 7, 9, 12, 13 and 14 pop one fragment back-stack entry, and end
 * the activity only once that stack is empty. Kinds 10 and 11 forward the call to a wrapped
 * function instead.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import androidx.activity.OnBackPressedCallback as OnBackCallback

import com.obvolix.caloriecount.activities.NotificationActivity
import com.obvolix.caloriecount.activities.PointsEditActivity
import com.obvolix.caloriecount.activities.ProfileActivity
import com.obvolix.caloriecount.activities.RecipeActivity
import com.obvolix.caloriecount.activities.SettingsActivity
import com.obvolix.caloriecount.activities.SportSearchActivity
import com.obvolix.caloriecount.activities.SyncActivity
import com.obvolix.caloriefree.SubscriptionAdActivity

/**
 * One callback class shared by many call sites; [kind] selects the behaviour applied to [target].
 */
class DispatchLambda(val target: Any?, val kind: Int) : Function1<Any?, Any?> {

    /**
     * Each kind expects fixed runtime types for target and p1, and a mismatch throws
     * ClassCastException. Any other kind throws.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        1 -> {
            val activity: Activity = target as NotificationActivity
            // The cast only asserts the type of p1; the callback itself is never called, removed
            // or disabled, so it stays enabled after this handler runs.
            p1 as OnBackCallback
            // A fresh, empty Intent is sent as the result, so the caller gets RESULT_OK with no
            // extras.
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
            Unit
        }
        4 -> {
            val activity: Activity = target as PointsEditActivity
            p1 as OnBackCallback
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
            Unit
        }
        7 -> {
            val activity = target as ProfileActivity
            p1 as OnBackCallback
            // Example: with two entries on the stack, the first press pops one entry and the
            // second press pops the other, and the activity stays open; the third press sees 0 and
            // finishes with RESULT_OK.
            if (activity.supportFragmentManager.backStackEntryCount == 0) {
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.finish()
            } else {
                activity.supportFragmentManager.popBackStack()
            }
            Unit
        }
        9 -> {
            val activity = target as RecipeActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.backStackEntryCount == 0) {
                // No result is set on this path, so the caller receives whatever result was set
                // earlier, or Android's default RESULT_CANCELED.
                activity.finish()
            } else if (activity.supportFragmentManager.backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
            }
            Unit
        }
        // p1 is ignored, and the value returned by the wrapped no-argument function becomes the
        // return value.
        10 -> (target as Function0<*>).invoke()
        11 -> {
            (target as Function1<Any?, Any?>).invoke(p1)
            // The wrapped function's own return value is discarded and p1 is returned unchanged.
            p1
        }
        12 -> {
            val activity = target as SettingsActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.backStackEntryCount == 0) {
                activity.finish()
            } else if (activity.supportFragmentManager.backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
            }
            Unit
        }
        13 -> {
            val activity = target as SportSearchActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.backStackEntryCount == 0) {
                val intent = Intent()
                // Only this back path adds the extra bundle.back.pressed = 1; popping a fragment
                // sets no result at all.
                intent.putExtra("bundle.back.pressed", 1)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            } else {
                activity.supportFragmentManager.popBackStack()
            }
            Unit
        }
        14 -> {
            val activity = target as SubscriptionAdActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.backStackEntryCount == 0) {
                // This branch matches kind 7: it returns RESULT_OK with an empty Intent when the
                // back stack is empty.
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.finish()
            } else {
                activity.supportFragmentManager.popBackStack()
            }
            Unit
        }
        15 -> {
            val activity: Activity = target as SyncActivity
            p1 as OnBackCallback
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
            Unit
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
