/*
 * Routes callbacks back into a DiaryDayActivity, with the integer kind choosing the behaviour, and
 * serves as the activity-result callback, window-insets listener and task-completion listener. All
 * three roles share the same activity reference. For results, kind selects one of four reactions:
 * check permission grants, switch the pager page, restart the activity, or refresh the locale and
 * meal order before showing page 0. Insets handling turns the system-bar sizes into margins on the
 * content view and padding on the top bar. A successful task triggers the activity's refresh hook,
 * but only when the current user has an email.
 */
package unnamed

import android.content.Intent
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.obvolix.caloriecount.activities.DiaryDayActivity
import com.obvolix.caloriecount.activities.GoogleFitActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth

class ActivityCallbacks(
    val activity: DiaryDayActivity,
    val kind: Int
) : ActivityResultCallback2, OnApplyWindowInsetsListener, OnCompleteListener<Any?> {
    override fun onActivityResult(o: Any) {
        when (kind) {
            // Permission request results
            1 -> {
                (o as Map<*, *>)
                // Permission results are examined only on Android 10 (Q) and later; on older
                // versions the map is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    var granted = true
                    o.entries.forEach {
                        val permission = it.key as String?
                        val isGranted = it.value as Boolean
                        // Only entries whose key matches GoogleFitActivity.permissions count, so a
                        // denial of any other permission is ignored. For example, if one matching
                        // permission maps to false, granted becomes false.
                        for (per in GoogleFitActivity.permissions) {
                            if (permission == per) {
                                if (!isGranted) granted = false
                            }
                        }
                    }
                    // When any listed permission was denied, the stored Google Fit
                    // activity-receive preference is turned off; when all were granted, the
                    // preference is left unchanged.
                    if (!granted) {
                        activity.userDb.preferences.saveGoogleFitReceiveActivities(false)
                    }
                }
            }
            2 -> {
                activity.pagerAdapter.showPage(1)
            }
            3 -> {
                (o as ActivityResult)
                // A true "extra.recreate.parent" extra restarts the activity with its own intent,
                // after the CLEAR_TOP and SINGLE_TOP flags are added. A missing or false extra, or
                // a null data intent, takes the refresh path instead.
                if (o.c?.getBooleanExtra("extra.recreate.parent", false) == true) {
                    val intent = activity.intent.also { it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) }
                    activity.finish()
                    activity.startActivity(intent)
                } else {
                    // Locale is checked before meals are sorted and page 0 is shown; kind 4 and
                    // every unlisted kind run the same three steps.
                    activity.checkLocale2()
                    activity.sortMeals()
                    activity.pagerAdapter.showPage(0)
                }
            }
            4 -> {
                activity.checkLocale2()
                activity.sortMeals()
                activity.pagerAdapter.showPage(0)
            }
            5 -> {
                activity.syncGoogleFit()
            }
            else -> {
                activity.checkLocale2()
                activity.sortMeals()
                activity.pagerAdapter.showPage(0)
            }
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Inset types: status bars and navigation bars
        val padding = insets.a.f(3)

        // The left, right and bottom insets become margins on the content view. The top margin is
        // zeroed because the top inset goes into topBar's padding instead, and reassigning
        // layoutParams applies the change.
        with(activity.binding.content.layoutParams as ViewGroup.MarginLayoutParams) {
            leftMargin = padding.a
            rightMargin = padding.c
            bottomMargin = padding.d
            topMargin = 0
            activity.binding.content.layoutParams = this
        }
        // 8dp is converted to pixels for the current density (for example, 24 px at density 3.0)
        // and used as topBar's left, right and bottom padding, while its top padding is the top
        // inset.
        with(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8f,
                        activity.resources.displayMetrics
                ).toInt()
        ) {
            activity.binding.topBar.setPadding(
                    this,
                    padding.b,
                    this,
                    this
            )
        }

        // Returns a shared constant rather than the incoming insets.
        return WindowInsetsCompat.b
    }

    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) {
            FirebaseAuth.getInstance().currentUser?.let {
                if (it.email != null) activity.onRefreshHook()
            }
        } else {
            // On failure the task's exception is only logged, and no refresh happens.
            Log.e("Firestore sign-in", "${task.exception}")
        }
    }

}
