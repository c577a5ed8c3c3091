package unnamed

import android.view.View
import com.obvolix.caloriecount.activities.DiaryDayActivity

/**
 * The drawer's sign-in button: opens Google's account picker; the answer comes back to
 * onActivityResult as request 110.
 */
class SignInClickListener(val activity: DiaryDayActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivityForResult(SignInClientFactory.getClient(activity).signInIntent, 110)
    }
}
