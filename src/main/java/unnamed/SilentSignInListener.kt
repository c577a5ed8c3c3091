package unnamed

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.BackupFragment
import com.obvolix.caloriecount.fragment.CommunityFragment
import com.obvolix.caloriecount.fragment.SyncFragment

/**
 * kind 0: the sync screen's silent Google sign-in; a returned account signs in to Firebase with its
 * ID token and the requirements are redrawn. kind 10: the backup screen's sign-in answer; the
 * account's Drive state is shown. kind 17: a click on a partner or trainer row of the community
 * screen; the disconnect button removes the relation, the row itself syncs that person.
 */
class SilentSignInListener(val target: Any, val kind: Int) : OnCompleteListener<GoogleSignInAccount>, ClickDelegate {
    override fun onComplete(task: Task<GoogleSignInAccount>) {
        if (!task.isSuccessful) return
        val account = task.result ?: return
        when (kind) {
            0 -> {
                val fragment = target as SyncFragment
                fragment.googleAccount = account
                val credential = GoogleAuthProvider.getCredential(account.idToken, null)
                FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener {
                    if (fragment.isAdded) {
                        fragment.firebaseUser = FirebaseAuth.getInstance().currentUser
                        fragment.updateStatusViews()
                    }
                }
            }
            10 -> (target as BackupFragment).updateAccountUi(account)
        }
    }

    override fun onClick(buttonId: Int, data: HashMap<*, *>) {
        val fragment = target as CommunityFragment
        val partner = data["data.partner"] as? PartnerInfo ?: PartnerInfo()
        // Rows with no person document are ignored.
        if (partner.partnerId.isEmpty()) return
        if (buttonId == R.id.disconnect) {
            CommunityFragment.handleRequest(fragment, partner)
        } else {
            fragment.openPartner(partner)
        }
    }
}
