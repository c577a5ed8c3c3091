/*
 * Mirrors a partner's Diaries collection from Firestore into the local partner database as
 * DiaryRecord rows. syncNow makes a one-off pull of the newest PARTNER_RECENT_LIMIT documents and
 * sets the first-sync flag only if it succeeds. backgroundCheck later runs fetchUpdates, which
 * reads documents in edited order from the time stored in PartnerSyncState and moves that time to
 * the last one read. Both paths convert documents through toDiary and write them through
 * applySnapshot, and both raise the backoff on a timeout or an unavailable server. Each
 * fetchUpdates call ends by deleting entries older than RETENTION_DAYS.
 */
package app.sync2

import android.icu.util.Calendar
import android.util.Log
import app.database2.PartnerDatabase
import app.model.DiaryRecord
import app.model.UserProfile
import app.sync.FirestoreSyncManager
import app.sync.SyncWorker
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.sql.Date
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PartnerDiaryWorker(
    private val partnerDb: PartnerDatabase,
    private val partner: UserProfile
) : SyncWorker() {

    /**
     * Per-partner store for the resume time and first-sync flag; the diary part of each key keeps
     * it apart from the Google Fit worker's keys.
     */
    private val syncState = PartnerSyncState(partnerDb, partner.address)
    /**
     * Rebuilt on each access, pointing at Users/<partner address>/Diaries.
     */
    private val diaries: CollectionReference
        get() = FirebaseFirestore.getInstance()
            .collection("Users")
            .document(partner.address).collection("Diaries")
    private val diaryDao: app.db.dao.DiaryDao
        get() = partnerDb.diaryDao

    private class PartnerSyncState(
        partnerDb: PartnerDatabase,
        private val document: String
    ) : CloudSyncState(partnerDb) {

        override fun nanosKey(): String = "$document.diary.check.nanos"

        override fun secondsKey(): String = "$document.diary.check.seconds"

        override fun firstSyncDoneKey(): String = "$document.diary.first.sync.done"
    }

    /**
     * Short Firestore keys map onto DiaryRecord fields; a missing or wrongly typed value takes the
     * default, except date, which keeps whatever a new DiaryRecord starts with, and the Long in w
     * is narrowed to Int.
     */
    private fun toDiary(doc: DocumentSnapshot): DiaryRecord {
        val record = DiaryRecord()
        record.date = doc.get("date") as? String ?: record.date
        record.category = doc.get("meal") as? String ?: ""
        record.subtitle = doc.get("name") as? String ?: ""
        record.energy = doc.get("p") as? Double ?: 0.0
        record.protein = doc.get("f") as? Double ?: 0.0
        record.fat = doc.get("u") as? Double ?: 0.0
        record.carbs = doc.get("c") as? Double ?: 0.0
        record.fiber = doc.get("fi") as? Double ?: 0.0
        record.sugar = doc.get("sa") as? Double ?: 0.0
        record.basis = (doc.get("w") as? Long ?: 0).toInt()
        val deleted: Boolean = doc.get("deleted") as? Boolean ?: false
        if (deleted) {
            record.markDeleted(2)
        }
        record.extraInfo = partner.email
        // The document id kept in comment is what applySnapshot uses to look up the stored row.
        record.comment = doc.id
        return record
    }

    private fun applySnapshot(snapshot: QuerySnapshot) {
        val diaryDao: app.db.dao.DiaryDao = diaryDao
        for (doc in snapshot.documents) {
            val record = toDiary(doc)
            // amount is set to the id stored for this document before a branch is chosen; the
            // first matching branch wins, so isTypeTwo takes precedence over isModified.
            record.amount = diaryDao.findIdByDocument(record.comment)
            when {
                record.isTypeTwo() -> diaryDao.deleteDiary(record)
                record.isModified() -> diaryDao.updateDiary(record)
                else -> diaryDao.insertDiary(record)
            }
        }
    }

    // Drops partner entries older than the retention window.
    private fun purgeOldEntries() {
        val limit: Calendar = Calendar.getInstance()
        limit.add(Calendar.DAY_OF_YEAR, -PartnerDiaryWorker.Companion.RETENTION_DAYS)
        val diaryDao: app.db.dao.DiaryDao = partnerDb.diaryDao
        // The cut-off is a yyyy-mm-dd string from java.sql.Date, RETENTION_DAYS before now; for
        // example, on day 40 of the year, entries up to day 5's date are returned and deleted one
        // at a time.
        for (entry in diaryDao.findBeforeDate(Date(limit.timeInMillis).toString())) {
            partnerDb.diaryDao.deleteDiary(entry)
        }
    }

    override fun syncNow() {
        // Reads up to PARTNER_RECENT_LIMIT documents newest first, straight from the server, and
        // writes no resume time, so fetchUpdates still starts from its own stored time.
        val task = diaries
            .orderBy("edited", Query.Direction.DESCENDING)
            .p(PartnerDiaryWorker.Companion.PARTNER_RECENT_LIMIT)
            .get(Source.SERVER)

        try {
            // Waits up to 30 seconds here, longer than the FETCH_TIMEOUT_SECONDS that fetchUpdates
            // uses.
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            applySnapshot(snapshot)
            // Reached only if the wait and every write succeeded, so a failed pull leaves the
            // first-sync flag unset.
            syncState.setFirstSyncDone(true)
        } catch (e: Exception) {
            // Timeouts and an unavailable server push the next attempt back.
            when {
                e is TimeoutException -> {
                    // Each timeout adds 100 to the backoff, for example 0 to 100 and then 200; any
                    // other exception type is swallowed without changing it.
                    setBackoff(backoff() + 100)
                }
                e is ExecutionException -> {
                    val cause: Throwable? = e.cause
                    // Only an UNAVAILABLE Firestore error raises the backoff; other Firestore
                    // codes are swallowed.
                    if (cause is FirebaseFirestoreException && (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE)) {
                        setBackoff(backoff() + 100)
                    }
                }
            }
        }
    }

    override fun readTimestamp(): Timestamp = syncState.readTimestamp()

    override fun isFirstSyncDone(): Boolean = syncState.isFirstSyncDone()

    override fun backgroundCheck() {
        if (FirestoreSyncManager.isElapsed(readTimestamp(), CHECK_EVERY_MINUTES)) {
            // Besides the interval, fetching needs attempts() to be zero and canFetch() to hold.
            if (attempts() == 0 && canFetch()) {
                Log.w("sync.worker", "Partner Diary worker search for updates.")
                fetchUpdates()
            }
        }
    }

    protected fun fetchUpdates() {
        // Zero seconds means no resume time yet, so fetching starts seven days back.
        if (readTimestamp().seconds == 0L) {
            val cutoff: Calendar = Calendar.getInstance()
            cutoff.add(Calendar.DAY_OF_YEAR, -7)
            setLastSync(Timestamp(cutoff.time))
        }
        // Ordered only by edited, so documents sharing an edited time have no set order within a
        // page.
        val task = diaries
            .E("edited", readTimestamp())
            .orderBy("edited", Query.Direction.ASCENDING)
            .p(pageSize())
            .get(Source.SERVER)

        try {
            val snapshot = Tasks.await(task, FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            if (snapshot.isEmpty()) {
                // Nothing new: the stored timestamp stays at the last edited time pulled, since the
                // server's clock may be behind the device's.
            } else {
                applySnapshot(snapshot)
                val last: QueryDocumentSnapshot = snapshot.last()
                val lastTime = last.getTimestamp("edited")
                // A full page may end inside a run of equal edited times: the rest of that run is
                // read before the mark moves past it.
                if (lastTime != null && snapshot.size() >= pageSize()) applySnapshot(Tasks.await(diaries.whereEqualTo("edited", lastTime).get(Source.SERVER), FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS))
                // The resume time moves to the last document's edited value, or to now if it has
                // none; the processed count adds only the first page's size.
                setLastSync(lastTime ?: Timestamp.now())
                setProcessedCount(processedCount() + snapshot.size())
            }
        } catch (e: Exception) {
            // Same backoff rule as syncNow; any other exception is dropped, and the purge below
            // still runs.
            when {
                e is TimeoutException -> {
                    setBackoff(backoff() + 100)
                }
                e is ExecutionException -> {
                    val cause: Throwable? = e.cause
                    if (cause is FirebaseFirestoreException && (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE)) {
                        setBackoff(backoff() + 100)
                    }
                }
            }
        }

        // Runs after a successful fetch and after any caught failure.
        purgeOldEntries()
    }

    /**
     * Used by fetchUpdates both for the seven-day start point and for moving the resume time after
     * a fetch.
     */
    fun setLastSync(value: Timestamp) {
        syncState.writeTimestamp(value)
    }

    companion object {
        private const val CHECK_EVERY_MINUTES: Int = 5

        private const val FETCH_TIMEOUT_SECONDS: Long = 10L

        /**
         * Number of newest documents that syncNow pulls.
         */
        private const val PARTNER_RECENT_LIMIT: Long = 200L

        private const val RETENTION_DAYS: Int = 35
    }
}
