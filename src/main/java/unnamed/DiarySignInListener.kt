package unnamed

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.obvolix.caloriecount.activities.DiaryDayActivity

/**
 * Answer of the silent Google sign-in that onStart tries when there is no Firebase user: the
 * try is stamped with [time] under "firestore.user.check.time" (so the next one waits 50 hours),
 * and a returned account signs in to Firebase with its ID token. [kind] 0 is the diary's.
 */
class DiarySignInListener(
    val activity: DiaryDayActivity,
    val time: Long,
    val kind: Int,
) : OnCompleteListener<GoogleSignInAccount> {
    override fun onComplete(task: Task<GoogleSignInAccount>) {
        val setting = LongSetting("firestore.user.check.time")
        setting.value = time
        activity.userDb.settingsDao.putLong(setting)
        if (task.isSuccessful) {
            val account = task.result ?: return
            activity.updateSignInView(account)
            val credential = GoogleAuthProvider.getCredential(account.idToken, null)
            FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(activity, DiaryDayListener(activity, 0))
        }
    }
}
