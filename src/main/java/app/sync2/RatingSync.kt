/*
 * Pulls one partner's rating documents from their Firestore Ratings collection into the partner
 * database, and stores a per-partner edited-time cursor under ".rating." keys. pullFromServer
 * reads the newest page and marks the first sync done, and pullNewerChanges reads the next page
 * edited after the cursor and advances it. Both pass the snapshot to syncDocuments, which converts
 * each document, resolves the referenced local id and then deletes or saves it through the rating
 * DAO. Server reads wait up to thirty seconds, and a Firestore UNAVAILABLE failure raises
 * backoff() by 100.
 */
package app.sync2

import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import app.database2.PartnerDatabase
import app.model.RatingItem
import app.model.UserProfile
import app.sync.FirestoreSyncManager
import app.sync.SyncWorker
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class RatingSync(
    private val database: PartnerDatabase,
    private val partner: UserProfile,
) : SyncWorker() {
    /**
     * Built from the partner's address, so the cursor and the first-sync flag are kept per
     * partner.
     */
    private val keys = RatingKeys(database, partner.address)

    private class RatingKeys(
        database: PartnerDatabase,
        private val documentId: String,
    ) : CloudSyncState(database) {
        override fun nanosKey() = "$documentId.rating.check.nanos"
        override fun secondsKey() = "$documentId.rating.check.seconds"
        override fun firstSyncDoneKey() = "$documentId.rating.first.sync.done"
    }

    private val firestore get() = FirebaseFirestore.getInstance()
    private val ratingDao get() = database.ratingDao

    /**
     * The path is Users/<partner address>/Ratings.
     */
    private fun ratingsCollection(): CollectionReference =
        firestore.collection("Users").document(partner.address).collection("Ratings")

    /**
     * Copies fields stored under short names into RatingItem properties; absent or mistyped fields
     * fall back to 0 or "".
     */
    private fun toRating(doc: DocumentSnapshot): RatingItem {
        val rating = RatingItem()

        // A missing or non-Long "c" counts as 0 and so also gets the fixed label; any other value
        // leaves label as RatingItem() set it.
        if ((doc.get("c") as? Long ?: 0L).toInt() == 0) rating.label = "\u041f\u0440\u043e\u0434\u0443\u043a\u0442"
        rating.index = (doc.get("r") as? Long)?.toInt() ?: 0
        // Cloud database names map to their partner-side counterparts
        val db = (doc.get("db") as? String ?: "").let {
            // Uses the same name mapping as the portion pull, and unknown names, including "",
            // pass through unchanged.
            when (it) {
                "User.db" -> "PartnerUser.db"
                "UserCloud.db" -> "PartnerCloud.db"
                "SandboxCloud.db" -> "PartnerSandbox.db"
                else -> it
            }
        }
        rating.unit = db
        // The remote id is held in quantity until syncDocuments replaces it with the resolved
        // local id.
        rating.quantity = (doc.get("id") as? Long)?.toInt() ?: 0
        rating.group = doc.get("do") as? String ?: ""
        if ((doc.get("deleted") as? Boolean) == true) rating.status = 2

        // code receives the partner's email and note receives the Firestore document id.
        rating.code = partner.email
        rating.note = doc.id

        return rating
    }

    /**
     * The referenced document id is held in group. The two cloud database names share cloudDao,
     * and an unknown name keeps the remote id.
     */
    private fun RatingItem.findLocalId(): Int = when (unit) {
        "PartnerUser.db" -> database.productDao.findIdByDocument(group)
        "PartnerCloud.db" -> database.cloudDao.findIdByDocument(group)
        "PartnerSandbox.db" -> database.cloudDao.findIdByDocument(group)
        else -> quantity
    }

    private fun syncDocuments(snapshot: QuerySnapshot) {
        val dao = ratingDao

        val list = snapshot.documents
        list.forEach {
            val rating = toRating(it)
            // Must run before the branch below, which tests the resolved value.
            rating.quantity = rating.findLocalId()

            // The first match wins, and a document that matches neither branch is skipped without
            // any write.
            when {
                rating.isTypeTwo -> dao.deleteByDocument(rating)
                rating.hasQuantity -> dao.saveRating(rating)
            }
        }
    }

    override val lastSyncTime: Timestamp get() = keys.readTimestamp()
    override fun isFirstSyncDone(): Boolean = keys.isFirstSyncDone()

    override fun pullFromServer() {
        val query = ratingsCollection()
            .orderBy("edited", Query.Direction.DESCENDING)
            .limit(pageSize())

        val task = query.get(Source.SERVER)
        try {
            // Waits thirty seconds; a timeout or an interruption ends the call without setting the
            // first-sync flag.
            val result = Tasks.await(task, 30, TimeUnit.SECONDS)
            val empty = result.isEmpty

            if (empty) {
                keys.setFirstSyncDone(true)
                return
            } else syncDocuments(result)
            keys.setFirstSyncDone(true)
            // Passes the current count back unchanged, whereas the product pull adds the page
            // size.
            setCount(count())
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException) when (cause.code) {
                FirebaseFirestoreException.Code.UNAVAILABLE -> setBackoff(backoff() + 100)
                else -> return
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    override fun maybePullUpdates() {
        // Only isUnderLimit with 1_440 gates this pull; there is no pending() or isReady() check
        // here.
        if (!FirestoreSyncManager.isUnderLimit(lastSyncTime, 1_440)) return
        pullNewerChanges()
    }

    protected fun pullNewerChanges() {
        // Reads strictly after the cursor, oldest first, so the last document on the page is the
        // newest one fetched.
        val query = ratingsCollection()
            .whereGreaterThan("edited", lastSyncTime)
            .orderBy("edited", Query.Direction.ASCENDING)
            .limit(pageSize())

        val task = query.get(Source.SERVER)
        try {
            val result = Tasks.await(task, 30, TimeUnit.SECONDS)
            val empty = result.isEmpty

            if (empty) {
                // Nothing new: the stored timestamp stays at the last edited time pulled, since the
                // server's clock may be behind the device's.
                return
            }

            syncDocuments(result)

            // Read after syncing. The whereGreaterThan filter on edited guarantees the field is
            // present, so the assertion holds.
            val timestamp = result.last().getTimestamp("edited")
            keys.writeTimestamp(timestamp!!)

            setCount(count())
        } catch (e: ExecutionException) {
            // On UNAVAILABLE, backoff() grows by 100 and the cursor stays put, so the next call
            // queries from the same timestamp.
            val cause = e.cause
            if (cause is FirebaseFirestoreException) when (cause.code) {
                FirebaseFirestoreException.Code.UNAVAILABLE -> setBackoff(backoff() + 100)
                else -> return
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }
}
