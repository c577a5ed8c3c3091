/*
 * Handles Firestore query snapshots for CommunityFragment, with index picking one of four
 * handlers. Handlers 0, 1 and 2 turn each document into a PartnerInfo, record its "ed" edit time
 * through mealDao, save non-deleted entries as partners, trainers or clients and start a
 * background job for each, then reload requests, connections and the matching list. Handler 3
 * rebuilds the pending request views from encrypted fields. Every handler does nothing on an
 * error, a null snapshot or a fragment that is no longer added.
 */
package unnamed

import android.view.View
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.CommunityFragment
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * target must be a CommunityFragment for every index, since each branch casts it; an index outside
 * 0 to 3 makes onEvent do nothing.
 */
class SnapshotListener(
    @JvmField val target: Any,
    @JvmField val index: Int,
) : EventListener<Any> {

    override fun onEvent(args: Any?, ex: FirebaseFirestoreException?) {
        when (index) {
            0 -> {
                val target = target as CommunityFragment
                val snap = args as QuerySnapshot?
                if (ex == null && target.isAdded && snap != null) {
                    // Fields missing from a document become empty strings, so a partial document
                    // still yields a PartnerInfo.
                    for (doc in snap.documents) {
                        val x = PartnerInfo()
                        x.username = doc.getString("un").orEmpty()
                        x.givenName = doc.getString("gn").orEmpty()
                        x.familyName = doc.getString("fn").orEmpty()
                        x.documentId = doc.id
                        x.uid = doc.getString("u").orEmpty()
                        // Each document with an "ed" timestamp overwrites the stored seconds and
                        // nanos, so after the loop they hold the value of the last such document
                        // in snapshot order.
                        val ats = doc.getTimestamp("ed")
                        if (ats != null) {
                            target.partnerDb.mealDao.setFreshPartnerSeconds(ats.seconds)
                            target.partnerDb.mealDao.setFreshPartnerNanos(ats.nanoseconds)
                        }

                        // A missing deleted flag counts as false; deleted documents are not saved,
                        // but their timestamp above is still recorded.
                        val deleted = doc.getBoolean("deleted") ?: false
                        if (!deleted) {
                            target.partnerDb.totalsDao.savePartner(x)
                            // Each saved partner gets its own job launched on a new IO-dispatched
                            // scope, with RecordSuspendBlock given the fragment and this
                            // PartnerInfo.
                            ViewFinder.launch(
                                CoroutineScope(Dispatchers.IO), null, null,
                                RecordSuspendBlock(target, x, null, 1), 3
                            )
                        }
                    }

                    // Runs once per non-empty snapshot, even when every document was marked
                    // deleted; an empty snapshot leaves the lists as they are.
                    if (snap.documents.isNotEmpty()) {
                        target.loadRequests()
                        target.loadConnections()
                        target.refreshPartners()
                    }
                }
            }

            1 -> {
                val target = target as CommunityFragment
                val snap = args as QuerySnapshot?
                if (snap != null && ex == null && target.isAdded) {
                    for (item in snap.documents) {
                        val x = PartnerInfo()
                        x.username = item.getString("un").orEmpty()
                        x.givenName = item.getString("gn").orEmpty()
                        x.familyName = item.getString("fn").orEmpty()
                        x.documentId = item.id
                        x.uid = item.getString("u").orEmpty()
                        // Same as the partner branch, but the edit time goes to the trainer
                        // fields.
                        val edited = item.getTimestamp("ed")
                        if (edited != null) {
                            target.partnerDb.mealDao.setFreshTrainerSeconds(edited.seconds)
                            target.partnerDb.mealDao.setFreshTrainerNanos(edited.nanoseconds)
                        }
                        val deleted = item.getBoolean("deleted") ?: false
                        if (!deleted) {
                            target.partnerDb.googleFitDao.saveTrainer(x)
                            // Unlike the partner and client branches, the launched block gets only
                            // the fragment, not the saved PartnerInfo.
                            ViewFinder.launch(
                                CoroutineScope(Dispatchers.IO), null, null,
                                FragmentSuspendBlock(target, null, 2), 3
                            )
                        }
                    }
                    val documents = snap.documents
                    if (documents.isNotEmpty()) {
                        target.loadRequests()
                        target.loadConnections()
                        target.refreshTrainers()
                    }
                }
            }

            2 -> {
                val partner = target as CommunityFragment
                val snap = args as QuerySnapshot?
                if (snap != null && ex == null && partner.isAdded) {
                    for (doc in snap.documents) {
                        val item = PartnerInfo()
                        item.username = doc.getString("un").orEmpty()
                        item.givenName = doc.getString("gn").orEmpty()
                        item.familyName = doc.getString("fn").orEmpty()
                        item.documentId = doc.id
                        item.uid = doc.getString("u").orEmpty()
                        // Client edit time is kept in its own seconds and nanos fields, apart from
                        // partners and trainers.
                        val ts = doc.getTimestamp("ed")
                        if (ts != null) {
                            partner.partnerDb.mealDao.setFreshClientSeconds(ts.seconds)
                            partner.partnerDb.mealDao.setFreshClientNanos(ts.nanoseconds)
                        }

                        val deleted = doc.getBoolean("deleted") ?: false
                        if (!deleted) {
                            partner.partnerDb.mealRepository.saveClient(item)
                            // RecordSuspendBlock is reused here with 0 where the partner branch
                            // passes 1.
                            ViewFinder.launch(
                                CoroutineScope(Dispatchers.IO), null, null,
                                RecordSuspendBlock(partner, item, null, 0), 3
                            )
                        }
                    }

                    if (snap.documents.isNotEmpty()) {
                        partner.loadRequests()
                        partner.loadConnections()
                        partner.refreshClients()
                    }
                }
            }

            3 -> {
                val context = target as CommunityFragment
                val snap = args as QuerySnapshot?
                if (ex == null && context.isAdded && snap != null) {
                    val profile = context.profile
                    val binding = context.binding
                    // With no binding there is no container to fill, so the snapshot is ignored.
                    if (binding != null) {
                        val requestsContainer = binding.partnerRequests
                        // Old request views are cleared first so each snapshot replaces the list
                        // instead of adding to it; visibility follows the raw snapshot, so the
                        // container stays visible even when every request is filtered out below.
                        requestsContainer.removeAllViews()

                        // Visibility based on snapshot
                        requestsContainer.visibility = if (snap.isEmpty) View.GONE else View.VISIBLE

                        // Iterate over request documents
                        for (doc in snap.documents) {
                            val username = doc.getString("a").orEmpty()
                            val givenName = doc.getString("b").orEmpty()
                            val familyName = doc.getString("c").orEmpty()
                            val docId = doc.getString("d").orEmpty()
                            // Missing j and l read as 0, meaning neither accepted nor declined; a
                            // missing m reads as 100, which the check below rejects.
                            val accepted = doc.getLong("j")?.toInt() ?: 0
                            val declined = doc.getLong("l")?.toInt() ?: 0
                            val kind = doc.getLong("m")?.toInt() ?: 100

                            // Every field goes through PartnerInfo.decrypt with the profile
                            // username.
                            val decryptedUsername = PartnerInfo.decrypt(username, profile.username)
                            val decryptedGN = PartnerInfo.decrypt(givenName, profile.username)
                            val decryptedFN = PartnerInfo.decrypt(familyName, profile.username)
                            val decryptedDocId = PartnerInfo.decrypt(docId, profile.username)

                            // A request is shown only if its username and document id decrypt to
                            // non-empty text, its kind is not 100 and it is neither accepted nor
                            // declined; for example kind 101 with j and l at 0 is shown, while j =
                            // 1 hides it.
                            if (StringUtils.isNotEmpty(decryptedUsername) && StringUtils.isNotEmpty(decryptedDocId) &&
                                kind != 100 && accepted == 0 && declined == 0
                            ) {
                                // Display the request
                                val view = PartnerRequestView(context.requireContext())
                                val client = PartnerInfo()
                                client.username = decryptedUsername
                                client.givenName = decryptedGN
                                client.familyName = decryptedFN
                                // The decrypted d field becomes the uid, while path keeps the
                                // Firestore path of the request document itself.
                                client.uid = decryptedDocId
                                client.path = doc.reference.path
                                client.kind = kind

                                // Kind 101 then gets the invitationFrom title; any other shown
                                // kind, such as 102, gets invitationCoach.
                                view.setPartner(client)

                                // Set the title based on kind
                                view.binding.title.text = if (kind == 101) {
                                    context.getLocalizedContext().getString(R.string.invitationFrom)
                                } else {
                                    context.getLocalizedContext().getString(R.string.invitationCoach)
                                }
                                view.binding.icon.setImageResource(R.drawable.ic_confirm)
                                // Clicks are handled by the fragment's requestClickDelegate,
                                // shared by all request views.
                                view.setClickDelegate(context.requestClickDelegate)

                                // Add the view to the container
                                requestsContainer.addView(view)
                            }
                        }
                    }
                }
            }
        }
    }
}
