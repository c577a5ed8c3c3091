package unnamed

import android.view.View
import com.google.firebase.auth.FirebaseAuth
import com.obvolix.caloriecount.activities.DiaryDayActivity

/**
 * The drawer's sign-out button: signs out of Firebase and Google, then shows the signed-out
 * header.
 */
class SignOutClickListener(val activity: DiaryDayActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        FirebaseAuth.getInstance().signOut()
        SignInClientFactory.getClient(activity).signOut()
            .addOnCompleteListener(activity) { activity.updateSignInView(null) }
    }
}
