/*
 * Handles asynchronous results for CommunityFragment, reading and writing its profile,
 * firebaseUser and binding, with mode choosing the behaviour. As a Task listener, mode 0 rebuilds
 * the rows of sent partner requests from a Firestore query, mode 1 finishes Firebase sign-in, and
 * other modes exchange a Google sign-in account for a Firebase credential and chain a mode-1
 * instance. As a fragment result listener, mode 2 reloads the profile or the connections after a
 * dialog closes, and other modes open the partner search dialog for a chosen role.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentResultListener
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.CommunityFragment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.QuerySnapshot

class CommunityCallback(@JvmField val fragment: CommunityFragment, @JvmField val mode: Int) : OnCompleteListener<Any>, FragmentResultListener {

    override fun onComplete(task: Task<Any>) {
        when (mode) {
            0 -> {
                // The query may finish after the fragment is detached or its view is destroyed, so
                // both isAdded and a non-null binding are required before any view is touched;
                // otherwise the result is dropped.
                if (fragment.isAdded) {
                    val h = fragment.binding
                    if (h != null) {
                        // The spinner is hidden before the success check, so it also goes away on
                        // failure, and in that case the existing rows are kept.
                        h.requestProgress.setVisibility(View.INVISIBLE)
                        if (task.isSuccessful()) {
                            val snapshot = task.getResult() as QuerySnapshot
                            val p = fragment.profile
                            val h2 = fragment.binding
                            if (h2 != null) {
                                // The user's own (sent) requests; partnerRequests holds the received ones.
                                val w = h2.userRequests
                                w.removeAllViews()
                                // Visibility follows the raw snapshot, so if every document is
                                // filtered out below, the container is still visible but empty.
                                w.setVisibility(if (snapshot.isEmpty()) View.GONE else View.VISIBLE)
                                for (document in snapshot.getDocuments()) {
                                    val name = document.getString("f") ?: ""
                                    val login = document.getString("g") ?: ""
                                    val email = document.getString("h") ?: ""

                                    // Missing numbers default to 0 and a missing role to 100,
                                    // which fails the check below, so a document without m is
                                    // never shown.
                                    val valueJ = document.getLong("j")?.toInt() ?: 0
                                    val valueL = document.getLong("l")?.toInt() ?: 0
                                    val role = document.getLong("m")?.toInt() ?: 100

                                    val resolvedName = PartnerInfo.resolve(name, p.name)
                                    val resolvedLogin = PartnerInfo.resolve(login, p.name)
                                    val resolvedEmail = PartnerInfo.resolve(email, p.name)
                                    // Example: role 101, j = 0, l = 0 and a resolved name that
                                    // passes StringUtils.hasText gives a row; the same document
                                    // with l = 1 or with role 100 is skipped.
                                    if (StringUtils.hasText(resolvedName) && role != 100 && valueJ == 0 && valueL == 0) {
                                        val r = PartnerRequestView(fragment.requireContext())
                                        r.setMode(1)
                                        val x = PartnerInfo().also{
                                            it.name = resolvedName
                                            // "g" and "h" are the partner's given and family names.
                                            it.givenName = resolvedLogin
                                            it.familyName = resolvedEmail
                                            it.path = document.getReference().path
                                            it.role = role
                                        }
                                        r.setPartner(x)
                                        // Role 101 shows invitationSent; any other role that
                                        // reaches this point, such as 102, shows
                                        // invitationSentCoach.
                                        r.binding.statusText.setText(
                                            if (x.role == 101) fragment.getLocalizedContext().getString(R.string.invitationSent) else fragment.getLocalizedContext().getString(R.string.invitationSentCoach)
                                        )
                                        r.binding
                                            .icon.setImageResource(R.mipmap.hourglass)
                                        r.binding.icon.setImageColor(
                                            ContextCompat.getColor(
                                                fragment.requireContext(), R.color.nine_grey
                                            )
                                        )
                                        r.binding
                                            .icon.setVisibility(View.VISIBLE)
                                        r.binding.colorIcon.setImageColor(
                                            ContextCompat.getColor(
                                                fragment.requireContext(), R.color.nine_grey
                                            )
                                        )
                                        r.setClickDelegate(fragment.requestClickDelegate)
                                        w.addView(r)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                if (task.isSuccessful) {
                    fragment.firebaseUser = FirebaseAuth.getInstance().currentUser
                    val user = fragment.firebaseUser
                    fragment.profile.uid = user?.uid ?: ""
                    // The uid is stored on every success, but the sync status and buttons refresh
                    // only for a user with an email, with updateSyncStatus running first.
                    if (fragment.firebaseUser != null&& fragment.firebaseUser!!.getEmail() != null) {
                        fragment.updateSyncStatus()
                        fragment.setupButtons()
                    }
                }
            }
            else -> if (task.isSuccessful) {
                // Expects a GoogleSignInAccount result; its ID token becomes a Firebase credential
                // with no access token, and a failed task does nothing.
                val credential = GoogleAuthProvider.getCredential((task.getResult() as GoogleSignInAccount).idToken, null as String?)
                // The activity-bound overload drops the listener if the activity stops first, and
                // requireActivity throws if the fragment is already detached.
                FirebaseAuth.getInstance().signInWithCredential(credential)
                    .addOnCompleteListener(
                        fragment.requireActivity(), CommunityCallback(fragment, 1) as OnCompleteListener<AuthResult>
                    )
            }
        }
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        when (mode) {
            2 -> {
                when (requestKey) {
                    "user.dialog.request" -> {
                        val p = fragment.profile
                        val partnerDb = fragment.partnerDb
                        // Names are read from the local database on the calling thread, then the
                        // user and uid are refreshed the same way as in mode 1 of onComplete.
                        p.username = partnerDb.mealDao.getUserName()
                        p.givenName = partnerDb.mealDao.getGivenName()
                        p.familyName = partnerDb.mealDao.getFamilyName()
                        fragment.firebaseUser = FirebaseAuth.getInstance().currentUser
                        val firebaseUser = fragment.firebaseUser
                        p.uid = firebaseUser?.uid ?: ""
                        // The profile is updated even when the fragment is detached; only binding
                        // it to the views waits for isAdded.
                        if (fragment.isAdded) {
                            fragment.bindProfile()
                        }
                    }
                    "partnerDialog.request" -> {
                        fragment.loadConnections()
                    }
                }
            }
            else -> if (requestKey == "Pfc.Balance.Value.Dialog.request") {
                // A missing role reads as 100, and like any value other than 101 or 102 it opens
                // nothing.
                val role = bundle.getInt("bundle.role", 100)
                if (role == 101 || role == 102) {
                    val b2 = Bundle()
                    b2.putInt("partnerDialog.role", role)
                    val u = PartnerSearchDialog()
                    u.setArguments(b2)
                    // The listener is registered before show, so the dialog's result reaches
                    // completeHandler; it is tied to the fragment's lifecycle and is removed when
                    // that lifecycle is destroyed.
                    fragment.parentFragmentManager.setFragmentResultListener(
                        "partnerDialog.request", fragment, fragment.completeHandler
                    )
                    u.show(fragment.parentFragmentManager, "partnerDialog")
                }
            }
        }
    }
}
