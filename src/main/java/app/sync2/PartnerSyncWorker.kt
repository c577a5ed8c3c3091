/*
 * Drives the sync of linked accounts under one lock shared by all instances. runManage refreshes
 * the user's own profile if needed and starts the three account-list fetches. It then walks the
 * stored rows, dropping accounts that no longer exist remotely and running per-account sync tasks
 * for the rest. syncPartner does similar work for a single account, choosing the task set by its
 * limit value. The list fetches are asynchronous: their listeners write rows and move per-list
 * timestamp checkpoints in preferenceDao. existsRemotely clears the online flag when the server is
 * unavailable, which stops meal, diary and fit syncs on this instance from then on.
 */
package app.sync2

import android.content.Context
import android.util.Log
import app.database2.PartnerDatabase
import app.model.UserProfile
import app.model.isEmptyText
import app.model.isNotEmptyText
import app.sync.FirestoreSyncManager
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock

class PartnerSyncWorker(context: Context) : FirestoreSyncManager(context) {
    private var db = PartnerDatabase.getInstance(context)
    /**
     * Starts true and is only ever cleared, by existsRemotely on UNAVAILABLE. Once it is false,
     * the trainer-list loop and limit-103 requests on this instance skip their sync tasks.
     */
    private var online = true
    /**
     * Read from preferences at construction. refreshOwnProfile is the only place that changes
     * these in-memory copies.
     */
    private var userName = db.preferenceDao.userName()
    private var givenName = db.preferenceDao.givenName()
    private var familyName = db.preferenceDao.familyName()

    init {
        // email must be non-empty for either runManage or syncPartner to do any work.
        email = preferences.accountSettings().userEmail()
    }

    override fun runManage() {
        // The lock is taken first and released in finally, so the early return for a signed-out
        // user still unlocks it.
        syncLock.lock()
        try {
            Log.w("sync.worker", "Locked partner")
            val auth = FirebaseAuth.getInstance()
            val currentUser = auth.currentUser ?: return
            // and/or do not short-circuit here, so hasEmail, isSyncEnabled, isAdmin and
            // isNotEmptyText are all evaluated before the combined result decides.
            if (hasEmail(currentUser) and (
                            isSyncEnabled or isAdmin(
                                currentUser
                            )) and isNotEmptyText(
                            email
                        )
            ) {
                // Ensure profile details are present
                if (isEmptyText(userName)) {
                    refreshOwnProfile()
                }
                // If the refresh failed or found a deleted profile, userName stays empty and the
                // run stops here, before any list is fetched.
                if (!isNotEmptyText(userName)) {
                    return
                }
                fetchPartners(currentUser)
                val users = db.partnerDao.getAll()
                for (i in users) {
                    // Rows with an empty email or address are skipped without a remote check, so
                    // they are never deleted here.
                    if (!isNotEmptyText(i.email) || !isNotEmptyText(i.address)) {
                        continue
                    }
                    // Verify existence remotely before syncing data
                    if (!existsRemotely(i)) {
                        // Reached on PERMISSION_DENIED or a missing user document. The partner and
                        // all of its local rows are dropped; other failures keep them.
                        db.partnerDao.delete(i)
                        db.productDao.deleteForPartner(i)
                        db.cloudDao.deleteForPartner(i)
                        db.portionDao.deleteForPartner(i)
                        db.ratingDao.deleteForPartner(i)
                        db.preferenceDao.removePartner(i)
                        continue
                    }
                    // canRun() gates only the sync work; the existence check and any deletion
                    // above still happen for every partner.
                    if (!canRun()) {
                        continue
                    }
                    val productData = ProductSync(db, i)
                    runWorker(productData)
                    val productCloud = CloudProductSync(db, i)
                    runWorker(productCloud)
                    // Ratings and portions wait until both product tasks report completion; until
                    // then this partner gets only product work.
                    if (!productData.isSyncComplete() || !productCloud.isSyncComplete()) {
                        continue
                    }
                    runWorker(RatingSync(db, i))
                    runWorker(PortionSync(db, i))
                }
                fetchClients(currentUser)
                fetchTrainers(currentUser)
                // Trainer rows come from clientDao, which fetchTrainers fills asynchronously, like
                // the partner fetch.
                val trainers = db.clientDao.getAll()
                for (i in trainers) {
                    if (!isNotEmptyText(i.email) || !isNotEmptyText(i.address)) {
                        continue
                    }
                    // Verify existence remotely before syncing data
                    if (!existsRemotely(i)) {
                        // A missing account from this list loses its diary, meal and fit rows, the
                        // data this loop syncs, rather than the product data cleared in the
                        // partner loop.
                        db.clientDao.delete(i)
                        db.diaryDao.deleteForPartner(i)
                        db.mealDao.deleteForPartner(i)
                        db.googleFitDao.deleteForPartner(i)
                        db.preferenceDao.removePartner(i)
                        continue
                    }
                    if (!online) {
                        continue
                    }
                    runWorker(MealSyncTask(db, i))
                    runWorker(PartnerDiaryWorker(db, i))
                    runWorker(GoogleFitWorker(db, i))
                }
                val clients = db.trainerDao.getAll()
                // Rows from trainerDao, which applyClientSnapshot fills, are only checked for
                // existence, with no email or address filter and no sync tasks. A missing one
                // loses just its row and preference entry.
                for (i in clients) {
                    // If missing remotely, clean up local copies
                    if (!existsRemotely(i)) {
                        db.trainerDao.delete(i)
                        db.preferenceDao.removePartner(i)
                    }
                }
            }
        } finally {
            syncLock.unlock()
            Log.w("sync.worker", "Unlocked partner")
        }
    }

    /**
     * Runs the tasks for one account on the calling thread with execute(remaining) instead of
     * runWorker. Limit 101 selects the product tasks, 103 the meal, diary and fit tasks, and 102
     * or any other value does nothing. Unlike runManage, it never deletes local data when the
     * account is missing remotely, and it does not consult canRun().
     */
    fun syncPartner(user: UserProfile) {
        try {
            // Waits at most 100 ms. If a full run holds the lock, this call does nothing, and an
            // interruption while waiting keeps the thread's interrupt status set.
            if (syncLock.tryLock(100, TimeUnit.MILLISECONDS)) {
                try {
                    val auth = FirebaseAuth.getInstance()
                    val currentUser = auth.currentUser
                    if (currentUser != null && hasEmail(currentUser) && (isSyncEnabled || isAdmin(
                                currentUser
                            )) && isNotEmptyText(email))
                    {
                        // Ensure profile details available
                        if (isEmptyText(userName)) {
                            refreshOwnProfile()
                        }
                        // If userName is still empty after the refresh, the call ends without
                        // syncing.
                        if (!isNotEmptyText(userName)) {
                        } else {
                            if (user.limit == 101) {
                                if (!isNotEmptyText(user.email) || !isNotEmptyText(user.address)) {
                                } else if (existsRemotely(user)) {
                                    val productData = ProductSync(db, user)
                                    productData.execute(remaining)
                                    val productCloud = CloudProductSync(db, user)
                                    productCloud.execute(remaining)
                                    // Same rule as runManage: ratings and portions need both
                                    // product tasks to be complete.
                                    if (!productData.isSyncComplete() || !productCloud.isSyncComplete()) {

                                    } else {
                                        val ratingSync = RatingSync(db, user)
                                        ratingSync.execute(remaining)
                                        val portionSync = PortionSync(db, user)
                                        portionSync.execute(remaining)
                                    }
                                }
                            } else if (user.limit == 102) {
                            } else if (user.limit == 103) {
                                // online is checked after existsRemotely, so an UNAVAILABLE
                                // failure in that same call returns true but has already cleared
                                // online, and the tasks are skipped.
                                if (isNotEmptyText(user.email) && isNotEmptyText(user.address) &&
                                    existsRemotely(user) && online
                                ) {
                                    val mealSync = MealSyncTask(db, user)
                                    mealSync.execute(remaining)
                                    val partnerDiary = PartnerDiaryWorker(db, user)
                                    partnerDiary.execute(remaining)
                                    val googleFit = GoogleFitWorker(db, user)
                                    googleFit.execute(remaining)
                                }
                            }
                        }
                    }
                } finally {
                    syncLock.unlock()
                }
            }
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
    }

    /**
     * Reads the user's own document, keyed by email rather than uid, from the server. A deleted
     * profile clears the stored names but leaves the in-memory fields as they were, so a caller
     * that entered with an empty userName still sees it empty. Otherwise fields and preferences
     * are both set, with missing names stored as empty strings. A document that does not exist
     * changes nothing.
     */
    private fun refreshOwnProfile() {
        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser
        if (!hasEmail(currentUser) || email.length <= 0) {
            return
        }
        val firestore = FirebaseFirestore.getInstance()
        try {
            val ref =
                Tasks.await(
                    firestore.collection("Users").document(email)
                        .get(
                            Source.SERVER
                        )
                )
            if (ref.exists()) {
                val deleted = if (ref.contains("deleted")) ref.get("deleted") as Boolean else false
                if (deleted) {
                    db.preferenceDao.setUserName("")
                    db.preferenceDao.setGivenName("")
                    db.preferenceDao.setFamilyName("")
                } else {
                    userName = ref.get("un") as String? ?: ""
                    givenName = ref.get("gn") as String? ?: ""
                    familyName = ref.get("fn") as String? ?: ""
                    db.preferenceDao.setUserName(userName)
                    db.preferenceDao.setGivenName(givenName)
                    db.preferenceDao.setFamilyName(familyName)
                }
            }
        } catch (ignored: ExecutionException) {
        } catch (ignored: InterruptedException) {
            // Restores the interrupt status so callers higher up can still see it; execution and
            // timeout failures leave the profile as it was.
            Thread.currentThread().interrupt()
        } catch (ignored: TimeoutException) {
        }
    }

    /**
     * PERMISSION_DENIED and a successful read of an absent document yield false. Any other
     * failure returns true so local data is kept.
     */
    private fun existsRemotely(partner: UserProfile): Boolean {
        // The await has no timeout and both callers hold syncLock during it, so a slow read blocks
        // the whole sync. A failure whose cause is not a Firestore exception also counts as
        // existing. UNAVAILABLE keeps the data but clears online.
        val firestore = FirebaseFirestore.getInstance()
        return try {
            Tasks.await(
                firestore.collection("Users").document(partner.address)
                    .get(
                        Source.SERVER
                    )
            ).exists()
        } catch (ex: ExecutionException) {
            val cause = ex.cause
            if (cause is FirebaseFirestoreException) {
                val code = cause.code
                if (code == FirebaseFirestoreException.Code.PERMISSION_DENIED) {
                    return false
                }
                if (code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    online = false
                }
            }
            true
        }
    }

    /**
     * Rebuilds the stored partners checkpoint from its two parts and passes it, with the user's
     * uid, into the query. The method returns at once; applyPartnerSnapshot runs only on success,
     * so a failed query leaves the checkpoint and rows untouched.
     */
    private fun fetchPartners(current: FirebaseUser) {
        val seconds = db.preferenceDao.partnersCheckSeconds()
        val nanos = db.preferenceDao.partnersCheckNanos()
        val timestamp = Timestamp(seconds, nanos)
        val firestore = FirebaseFirestore.getInstance()
        firestore.collection("Users")
            .C(
                "partners",
                current.uid
            )
            .E("ed", timestamp)
            .p(10)
            .get(Source.SERVER)
            .addOnSuccessListener { snapshot -> applyPartnerSnapshot(this, snapshot) }
    }

    /**
     * Same shape as fetchPartners, using the clients checkpoint; results go through
     * applyClientSnapshot into trainerDao.
     */
    private fun fetchClients(current: FirebaseUser) {
        val seconds = db.preferenceDao.clientsCheckSeconds()
        val nanos = db.preferenceDao.clientsCheckNanos()
        val timestamp = Timestamp(seconds, nanos)
        val firestore = FirebaseFirestore.getInstance()
        firestore.collection("Users")
            .C(
                "clients",
                current.uid
            )
            .E("ed", timestamp)
            .p(10)
            .get(Source.SERVER)
            .addOnSuccessListener { snapshot -> applyClientSnapshot(this, snapshot) }
    }

    /**
     * Same shape again, using the trainers checkpoint; results land in clientDao, which runManage
     * reads as trainers.
     */
    private fun fetchTrainers(current: FirebaseUser) {
        val seconds = db.preferenceDao.trainersCheckSeconds()
        val nanos = db.preferenceDao.trainersCheckNanos()
        val timestamp = Timestamp(seconds, nanos)
        val firestore = FirebaseFirestore.getInstance()
        firestore.collection("Users")
            .C(
                "trainers",
                current.uid
            )
            .E("ed", timestamp)
            .p(10)
            .get(Source.SERVER)
            .addOnSuccessListener { snapshot -> applyTrainerSnapshot(this, snapshot) }
    }

    companion object {
        /**
         * Kept in the companion, so one lock serialises runManage and syncPartner across every
         * instance in the process. Because it is reentrant, a thread that already holds it can
         * enter again.
         */
        private val syncLock = ReentrantLock()

        /**
         * Documents are processed in snapshot order, and each one with an ed timestamp overwrites
         * the stored partners checkpoint. After the loop it holds the last document's value, not
         * necessarily the largest: ed=100 then ed=90 leaves 90. Deleted documents still move the
         * checkpoint but insert nothing, and any local row for them is not removed here.
         */
        private fun applyPartnerSnapshot(
            worker: PartnerSyncWorker,
            snapshot: QuerySnapshot
        ) {
            for (doc in snapshot.documents) {
                val user = UserProfile().apply {
                    userKey = doc.getString("un") ?: ""
                    firstName = doc.getString("gn") ?: ""
                    lastName = doc.getString("fn") ?: ""
                    address = doc.id
                }
                user.email = doc.getString("u") ?: ""
                val stamp = doc.getTimestamp("ed")
                if (stamp != null) {
                    worker.db.preferenceDao.setPartnersCheckSeconds(stamp.seconds)
                    worker.db.preferenceDao.setPartnersCheckNanos(stamp.nanoseconds)
                }
                val deleted = doc.getBoolean("deleted")
                if (deleted == null || !deleted) {
                    worker.db.partnerDao.insert(user)
                }
            }
        }

        /**
         * Same mapping as applyPartnerSnapshot, but it moves the clients checkpoint and inserts
         * into trainerDao, the table runManage's last loop reads.
         */
        private fun applyClientSnapshot(
            worker: PartnerSyncWorker,
            snapshot: QuerySnapshot
        ) {
            for (doc in snapshot.documents) {
                val user = UserProfile().apply {
                    userKey = doc.getString("un") ?: ""
                    firstName = doc.getString("gn") ?: ""
                    lastName = doc.getString("fn") ?: ""
                    address = doc.id
                }
                user.email = doc.getString("u") ?: ""
                val stamp = doc.getTimestamp("ed")
                if (stamp != null) {
                    worker.db.preferenceDao.setClientsCheckSeconds(stamp.seconds)
                    worker.db.preferenceDao.setClientsCheckNanos(stamp.nanoseconds)
                }
                val deleted = doc.getBoolean("deleted")
                if (deleted == null || !deleted) {
                    worker.db.trainerDao.insert(user)
                }
            }
        }

        /**
         * Same mapping again; it moves the trainers checkpoint and inserts into clientDao, the
         * source of runManage's meal, diary and fit syncs.
         */
        private fun applyTrainerSnapshot(
            worker: PartnerSyncWorker,
            snapshot: QuerySnapshot
        ) {
            for (doc in snapshot.documents) {
                val user = UserProfile().apply {
                    userKey = doc.getString("un") ?: ""
                    firstName = doc.getString("gn") ?: ""
                    lastName = doc.getString("fn") ?: ""
                    address = doc.id
                }
                user.email = doc.getString("u") ?: ""
                val stamp = doc.getTimestamp("ed")
                if (stamp != null) {
                    worker.db.preferenceDao.setTrainersCheckSeconds(stamp.seconds)
                    worker.db.preferenceDao.setTrainersCheckNanos(stamp.nanoseconds)
                }
                val deleted = doc.getBoolean("deleted")
                if (deleted == null || !deleted) {
                    worker.db.clientDao.insert(user)
                }
            }
        }
    }
}
