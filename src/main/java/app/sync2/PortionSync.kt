/*
 * Pulls one partner's portion documents from their Firestore Portions collection into the partner
 * database, and stores a per-partner cursor holding the last edited timestamp pulled.
 * pullFromServer fetches one page, newest first, and marks the first sync done. pullNewerChanges
 * fetches the next page edited after the cursor, oldest first, and moves the cursor to that page's
 * last document. Both hand the snapshot to syncDocuments, which converts each document, resolves
 * ids and then deletes, updates or inserts through the portion DAO. Queries block the calling
 * thread for up to ten seconds, and Tasks.await refuses to run on the main thread.
 */
package app.sync2

import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import app.database2.PartnerDatabase
import app.model.Portion
import app.model.UserProfile
import app.sync.FirestoreSyncManager
import app.sync.SyncWorker
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Pulls a partner's portions from Firestore into the partner database.
 */
class PortionSync(
    private val database: PartnerDatabase,
    private val partner: UserProfile,
) : SyncWorker() {
    /**
     * The keys are built from the partner's address, so each partner keeps its own cursor and
     * first-sync flag.
     */
    private val keys = PortionKeys(database, partner.address)

    /**
     * Supplies the key names that CloudSyncState reads and writes. The ".portions." infix keeps
     * them apart from the product and rating keys, which are built the same way from the same
     * address.
     */
    private class PortionKeys(
        database: PartnerDatabase,
        private val documentId: String,
    ) : CloudSyncState(database) {
        override fun nanosKey() = "$documentId.portions.check.nanos"
        override fun secondsKey() = "$documentId.portions.check.seconds"
        override fun firstSyncDoneKey() = "$documentId.portions.first.sync.done"
    }

    /**
     * These are getters, so the Firestore instance and the DAO are looked up on each use rather
     * than stored.
     */
    private val firestore get() = FirebaseFirestore.getInstance()
    private val portionDao get() = database.portionDao

    /**
     * The path is Users/<partner address>/Portions, and the same address also names the sync-state
     * keys.
     */
    private fun portionsCollection(): CollectionReference {
        return firestore.collection("Users").document(partner.address).collection("Portions")
    }

    /**
     * Builds a Portion from the document's short field names. A missing or wrongly typed field
     * falls back to "" or 0 instead of throwing, and integer fields arrive as Long and are
     * narrowed with toInt.
     */
    private fun toPortion(doc: DocumentSnapshot): Portion {
        val portion = Portion()

        portion.name = doc.get("n") as? String ?: ""
        portion.weight = (doc.get("w") as? Long)?.toInt() ?: 0
        // Cloud database names map to their partner-side counterparts
        val db = (doc.get("db") as? String ?: "").let {
            // Any other name, including an empty one, passes through unchanged: "User.db" becomes
            // "PartnerUser.db", while "Other.db" stays "Other.db".
            when (it) {
                "User.db" -> "PartnerUser.db"
                "UserCloud.db" -> "PartnerCloud.db"
                "SandboxCloud.db" -> "PartnerSandbox.db"
                else -> it
            }
        }
        portion.database = db
        // This is the remote id; syncDocuments replaces it with a local one through findLocalId.
        portion.id = (doc.get("id") as? Long)?.toInt() ?: 0
        portion.description = doc.get("do") as? String ?: ""
        // Only an explicit true sets status 2; a missing or non-boolean flag leaves status as
        // Portion() set it.
        if ((doc.get("deleted") as? Boolean) == true) portion.status = 2

        // owner and documentId tie the row to the partner and to its Firestore document, and the
        // lookup by document in syncDocuments relies on documentId.
        portion.owner = partner.email
        portion.documentId = doc.id

        return portion
    }

    /**
     * For the three partner databases, the id comes from looking up the referenced document, held
     * in description, in the matching DAO. PartnerCloud.db and PartnerSandbox.db both go through
     * cloudDao, and any other database name keeps the remote id.
     */
    private fun Portion.findLocalId(): Int = when (database) {
        "PartnerUser.db" -> this@PortionSync.database.productDao.findIdByDocument(description)
        "PartnerCloud.db" -> this@PortionSync.database.cloudDao.findIdByDocument(description)
        "PartnerSandbox.db" -> this@PortionSync.database.cloudDao.findIdByDocument(description)
        else -> id
    }

    private fun syncDocuments(snapshot: QuerySnapshot) {
        val dao = portionDao

        val list = snapshot.documents
        list.forEach {
            val portion = toPortion(it)
            // The id must be resolved here, before the branch below writes the row.
            portion.id = portion.findLocalId()
            // Fetches any existing row for the same document; the branch below uses this id to
            // choose between update and insert.
            portion.localId = dao.getPortionIdByDocument(portion.documentId)

            // The first matching branch wins, so deletion is checked before the update and insert
            // cases, and a document that matches none of them is skipped.
            when {
                portion.isDeleted -> dao.deletePortion(portion)
                portion.isDirty && portion.hasLocalId -> dao.updatePortion(portion)
                portion.isDirty -> dao.insertPortion(portion)
            }
        }
    }

    override val lastSyncTime: Timestamp get() = keys.readTimestamp()
    override fun isFirstSyncDone(): Boolean = keys.isFirstSyncDone()
    /**
     * Reads the most recently edited page straight from the server, bypassing the cache. It writes
     * no cursor, so the next pullNewerChanges starts from whatever timestamp is already stored.
     */
    override fun pullFromServer() {
        val query = portionsCollection()
            .orderBy("edited", Query.Direction.DESCENDING)
            .limit(pageSize())

        val task = query.get(Source.SERVER)

        try {
            // A failure, an interruption or a wait past ten seconds lands in the empty catches
            // below, which leaves the first-sync flag unset so a later call can try again.
            val result = Tasks.await(task, 10, TimeUnit.SECONDS)
            val empty = result.isEmpty

            // An empty collection still counts as a completed first sync.
            if (empty) {
                keys.setFirstSyncDone(true)
                return
            } else syncDocuments(result)
            keys.setFirstSyncDone(true)
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    /**
     * Skips the pull when FirestoreSyncManager.isUnderLimit returns false for the stored time, or
     * when pending() is non-zero.
     */
    override fun maybePullUpdates() {
        if (!FirestoreSyncManager.isUnderLimit(lastSyncTime, 100)) return

        if (pending() != 0) return
        pullNewerChanges()
    }

    protected fun pullNewerChanges() {
        // Ascending order puts the newest edited time on the page's last document, which then
        // becomes the next cursor. Because the comparison is strict, a document whose edited value
        // equals the cursor is not fetched again.
        val query = portionsCollection().whereGreaterThan("edited", lastSyncTime) // start after the last known timestamp. Records that have already been loaded will not be taken
            .orderBy("edited", Query.Direction.ASCENDING)
            .limit(pageSize())

        val task = query.get(Source.SERVER)
        try {
            val result = Tasks.await(task, 10, TimeUnit.SECONDS)
            val empty = result.isEmpty

            if (empty) {
                // Nothing new: the stored timestamp stays at the last edited time pulled, since the
                // server's clock may be behind the device's.
                return
            }

            // Taken before syncing so that the cursor comes from this page.
            val last = result.last()
            syncDocuments(result)

            val timestamp = last.getTimestamp("edited")
            // The assertion holds because Firestore only returns documents that have the filtered
            // field, so every document matched here carries edited.
            keys.writeTimestamp(timestamp!!)

            // Adds this page's size to the running count: a count of 40 plus 25 documents gives
            // 65.
            setCount(count() + result.size())
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }
}
