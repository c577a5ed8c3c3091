/*
 * Pulls a partner's GoogleFits documents from Firestore into the local partner database and keeps
 * that copy limited to recent days. backgroundCheck calls fetchUpdates once the check interval has
 * passed since the stored sync time. fetchUpdates reads documents from the server in order of
 * edited time, turns each into a FitnessSession through toFitEntry, and lets applySnapshot delete,
 * update or insert the matching row. The edited time of the last document read is stored in
 * GoogleFitSyncState, so the next fetch resumes from there. Every fetch that doesn't return on
 * interruption ends by purging entries older than RETENTION_DAYS.
 */
package app.sync2

import android.icu.util.Calendar
import app.database2.PartnerDatabase
import app.db.dao.GoogleFitActivityDao
import app.model.FitnessSession
import app.model.UserProfile
import app.sync.FirestoreSyncManager
import app.sync.SyncWorker
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.sql.Date
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class GoogleFitWorker(
    private val partnerDb: PartnerDatabase,
    private val partner: UserProfile
) : SyncWorker() {

    /**
     * Holds this partner's resume time and first-sync flag; fetchUpdates and setLastSync both
     * write to it.
     */
    private val syncState = GoogleFitSyncState(partnerDb, partner.address)
    /**
     * Rebuilt on each access, pointing at Users/<partner address>/GoogleFits.
     */
    private val fits: CollectionReference
        get() = FirebaseFirestore.getInstance()
            .collection("Users")
            .document(partner.address).collection("GoogleFits")
    private val fitDao: GoogleFitActivityDao
        get() = partnerDb.googleFitDao

    /**
     * Keys start with the partner's address and contain google.fit, so each partner's state stays
     * apart from other partners' and from the diary worker's keys.
     */
    private class GoogleFitSyncState(
        partnerDb: PartnerDatabase,
        private val document: String
    ) : CloudSyncState(partnerDb) {

        override fun nanosKey(): String = "$document.google.fit.check.nanos"

        override fun secondsKey(): String = "$document.google.fit.check.seconds"

        override fun firstSyncDoneKey(): String = "$document.google.fit.first.sync.done"
    }

    /**
     * Maps short Firestore field names onto a FitnessSession; a missing field, or one whose value
     * isn't of the cast type, takes the default (0, 0.0, empty string or false), and the Long
     * values of i and st are narrowed to Int.
     */
    private fun toFitEntry(doc: DocumentSnapshot): FitnessSession {
        val fit = FitnessSession()
        fit.sessionCount = (doc.get("i") as? Long ?: 0).toInt()
        fit.date = doc.get("d") as? String ?: ""
        fit.activityName = doc.get("c") as? String ?: ""
        fit.startTime = doc.get("s") as? Long ?: 0
        fit.endTime = doc.get("e") as? Long ?: 0
        fit.distance = doc.get("ca") as? Double ?: 0.0
        fit.steps = (doc.get("st") as? Long ?: 0).toInt()
        val deleted: Boolean = doc.get("deleted") as? Boolean ?: false
        // Only a true Boolean deleted field calls markDeleted(2); an absent or non-Boolean value
        // counts as not deleted.
        if (deleted) {
            fit.markDeleted(2)
        }
        fit.label = partner.email
        // The document id kept in note is what applySnapshot uses to find the stored row.
        fit.note = doc.id
        return fit
    }

    private fun applySnapshot(snapshot: QuerySnapshot) {
        val fitDao: GoogleFitActivityDao = fitDao
        for (doc in snapshot) {
            val fit = toFitEntry(doc)
            // The session count read from the document is replaced by the one stored for the same
            // document id before a branch is chosen, so the choice rests on the local row, not the
            // server's i field.
            fit.sessionCount = fitDao.getActivityByDocument(fit.note).sessionCount
            // Branches are tried in order, so an entry matching isActiveType is deleted even if
            // hasSessions would also hold.
            when {
                fit.isActiveType() -> fitDao.deleteActivity(fit)
                fit.hasSessions() -> fitDao.updateActivity(fit)
                else -> fitDao.insertActivity(fit)
            }
        }
    }

    // Drops partner entries older than the retention window.
    private fun purgeOldEntries() {
        // The cut-off is RETENTION_DAYS before now, and java.sql.Date.toString renders it as
        // yyyy-mm-dd; for example, a run on day 40 of the year gives day 5's date, and each entry
        // the DAO returns up to it is deleted one by one.
        val limit: Calendar = Calendar.getInstance()
        limit.add(Calendar.DAY_OF_YEAR, -GoogleFitWorker.Companion.RETENTION_DAYS)
        val fitDao: GoogleFitActivityDao = partnerDb.googleFitDao
        for (entry in fitDao.getActivitiesUpTo(Date(limit.timeInMillis).toString())) {
            partnerDb.googleFitDao.deleteActivity(entry)
        }
    }

    /**
     * Only marks the first sync done; no documents are fetched here, so data arrives through
     * fetchUpdates.
     */
    override fun syncNow() {
        syncState.setFirstSyncDone(true)
    }

    override fun readTimestamp(): Timestamp = syncState.readTimestamp()

    override fun isFirstSyncDone(): Boolean = syncState.isFirstSyncDone()

    override fun backgroundCheck() {
        // Fetching is gated by FirestoreSyncManager.isElapsed on the stored sync time and
        // CHECK_EVERY_MINUTES.
        if (FirestoreSyncManager.isElapsed(readTimestamp(), CHECK_EVERY_MINUTES)) {
            fetchUpdates()
        }
    }

    protected fun fetchUpdates() {
        // A stored time of zero seconds is taken as never synced, and the start point becomes
        // seven days before now, so older history is not fetched.
        if (readTimestamp().seconds == 0L) {
            val cutoff = java.util.Calendar.getInstance()
            cutoff.add(java.util.Calendar.DAY_OF_YEAR, -7)
            setLastSync(Timestamp(cutoff.time))
        }
        // Sorting by edited and then by i fixes the order among documents that share an edited
        // time; Source.SERVER skips the local cache.
        val task = fits
            .E("edited", readTimestamp())
            .orderBy("edited", Query.Direction.ASCENDING)
            .orderBy("i", Query.Direction.ASCENDING)
            .p(pageSize())
            .get(Source.SERVER)

        try {
            // Blocks the calling thread for up to FETCH_TIMEOUT_SECONDS.
            val snapshot = Tasks.await(task, FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            if (snapshot.isEmpty()) {
                // Nothing new: the stored timestamp stays at the last edited time pulled, since the
                // server's clock may be behind the device's.
            } else {
                applySnapshot(snapshot)
                val last = snapshot.last()
                val lastTime = last.getTimestamp("edited")
                // A full page may end inside a run of equal edited times: the rest of that run is
                // read before the stored time moves past it.
                if (lastTime != null && snapshot.size() >= pageSize()) applySnapshot(Tasks.await(fits.whereEqualTo("edited", lastTime).get(Source.SERVER), FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS))
                // The processed count grows by the first page's size only, not by the extra
                // equal-time read.
                syncState.writeTimestamp(lastTime ?: Timestamp.now())
                setProcessedCount(processedCount() + snapshot.size())
            }
        } catch (ignored: ExecutionException) {
        } catch (ignored: InterruptedException) {
            // Restores the interrupt flag and returns before the purge; timeouts and failed tasks
            // are swallowed and still fall through to the purge.
            Thread.currentThread().interrupt()
            return
        } catch (ignored: TimeoutException) {
        }

        purgeOldEntries()
    }

    /**
     * Writes the same stored time that fetchUpdates reads as its starting point.
     */
    fun setLastSync(value: Timestamp) {
        syncState.writeTimestamp(value)
    }

    companion object {
        private const val CHECK_EVERY_MINUTES: Int = 10

        private const val FETCH_TIMEOUT_SECONDS: Long = 30L

        private const val RETENTION_DAYS: Int = 35
    }
}
