/*
 * Handles callback results for a community screen, with the kind given at construction choosing
 * how the argument is read. Kind 0 takes a profile document, copies its username and names into
 * the fragment's profile and the meal DAO, and rebinds the view. When no username exists, it
 * derives one from the account mail and syncs it on an IO coroutine. Kinds 1 and 2 reload
 * connections. Any other kind walks a query of notification documents, running a partner
 * transaction for type 11 with code 101 or 102 and deleting type 22 documents.
 */
package unnamed

import com.obvolix.caloriecount.fragment.CommunityFragment
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommunityResultHandler(@JvmField val fragment: CommunityFragment, @JvmField val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> { val docSnapshot = p1 as DocumentSnapshot;
                // Results arriving after the fragment is detached are dropped, since
                // requireContext below would throw without a host.
                if (fragment.isAdded) {
                    val p = fragment.profile
                    // A missing field counts as not deleted; a deleted profile leaves the local
                    // profile and stored names unchanged.
                    val bDeleted = if (docSnapshot.contains("deleted")) { docSnapshot.get("deleted") as Boolean } else { false }
                    if (!bDeleted) {
                        // A field that is absent or not a String becomes an empty string, so the
                        // DAO setters never receive null.
                        p.username = if (docSnapshot.get("un") is String) { docSnapshot.get("un") as String } else { "" }
                        p.givenName = if (docSnapshot.get("gn") is String) { docSnapshot.get("gn") as String } else { "" }
                        p.familyName = if (docSnapshot.get("fn") is String) { docSnapshot.get("fn") as String } else { "" }
                        fragment.partnerDb.mealDao.setUserName(p.username)
                        fragment.partnerDb.mealDao.setGivenName(p.givenName)
                        fragment.partnerDb.mealDao.setFamilyName(p.familyName)
                        fragment.bindProfile()

                        // Support in the case that there's no username
                        if (StringUtils.isNullOrEmpty(p.username)) {
                            val email = UserDatabase.getInstance(fragment.requireContext()).settingsRepo.loadAccountMail()
                            val username = if (StringUtils.isNotNullOrEmpty(email)) {
                                // The username is the text before the first @ of the stored
                                // account mail; a mail starting with @ yields an empty name and
                                // nothing is synced.
                                email.split("@").firstOrNull() ?: ""
                            } else ""

                            if (!StringUtils.isNullOrEmpty(username)) {
                                CoroutineScope(Dispatchers.IO).launch {
                                    fragment.syncUsername(username)
                                }
                            }
                        }
                    }
                }
            }
            1 -> { fragment.loadConnections()
            }
            2 -> { fragment.loadConnections()
            }
            else -> { val querySet = p1 as QuerySnapshot;
                val notifDb = FirebaseFirestore.getInstance()
                for (doc in querySet.documents) {
                    // Missing fields default to type 0, which matches no branch, and code 100,
                    // which starts no transaction.
                    val type = doc.getLong("l")?.toInt() ?: 0
                    doc.getLong("j")
                    val text = doc.getLong("m")?.toInt() ?: 100
                    when (type) {
                        11 -> {
                            val from = doc.getString("k") ?: ""
                            val to = fragment.profile.username
                            val idStr = PartnerInfo.makeKey(from, to)
                            // An empty key ends the whole loop, so later documents in this
                            // snapshot are not processed.
                            if (StringUtils.isNullOrEmpty(idStr)) {
                                break
                            }

                            when (text) {
                                // Code 102 runs the transaction with kind 1 and code 101 with kind
                                // 0; other codes are ignored.
                                102 -> { notifDb.runTransaction(PartnerTransaction(idStr, notifDb, fragment, doc, 1)) }
                                101 -> { notifDb.runTransaction(PartnerTransaction(idStr, notifDb, fragment, doc, 0)) }
                            }
                        }
                        22 -> {
                            doc.reference.delete()
                        }
                    }
                }

            }
        }
    }
}
