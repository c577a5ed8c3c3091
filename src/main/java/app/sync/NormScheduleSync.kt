/*
 * Keeps local NormEntry rows in step with the Firestore collection Users/<email>/NormSchedules,
 * matching rows by the id field (held in entries) and by document id (held in title). Rows in
 * state 1 are pushed by pushEdits, and rows without a document link are uploaded by refreshAll.
 * uploadNew marks rows 4 before writing, and retryPending later confirms those rows and rows in
 * state 5 against the server. fetchRemoteChanges reads the whole collection and downloadChanges
 * reads only documents past the checkpoint; both apply them in one transaction through
 * applyRemoteSchedules and advance the checkpoint. Each network wait blocks the calling thread
 * with a timeout.
 */
package app.sync

import app.dao.NormScheduleDao
import app.db.SingletonUserDatabase
import app.model.NormEntry
import app.util.TimeUtil
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.m_2
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class NormScheduleSync(
    private val userDatabase: SingletonUserDatabase,
    private val email: String
) : SyncWorker() {

    /**
     * Persists the checkpoint and first-sync flag under keys that differ from MeasurementSync's.
     */
    private val syncState = NormScheduleSyncKeys(userDatabase)

    override fun getLastSyncTime(): Timestamp = syncState.lastSync

    override fun isFirstSyncDone(): Boolean = syncState.isFirstSyncDone

    private class NormScheduleSyncKeys(userDatabase: SingletonUserDatabase) :
        SyncStateStore(userDatabase) {
        override fun firstSyncDoneKey(): String = "norm.schedule.worker.first.sync.done"
        override fun secondsKey(): String = "norm.schedule.worker.check.seconds"
        override fun nanosKey(): String = "norm.schedule.worker.check.nanos"
    }

    // ----------------- Firestore & database helpers -----------------

    private fun normDao(): NormScheduleDao = userDatabase.normScheduleStore

    private fun scheduleCollection(): CollectionReference {
        return FirebaseFirestore.getInstance()
            .collection("Users")
            .document(email)
            .collection("NormSchedules")
    }

    /**
     * Maps id to entries, n to units and the document id to title. No deleted flag is read, so
     * every remote document is treated as live.
     */
    private fun toSchedule(doc: DocumentSnapshot): NormEntry {
        val schedule = NormEntry()
        if (doc.contains("id")) {
            schedule.entries = (doc.get("id") as Long).toInt()
        }
        if (doc.contains("n")) {
            schedule.units = (doc.get("n") as Long).toInt()
        }
        schedule.title = doc.id
        return schedule
    }

    /**
     * Remote content is saved only when the local row has the same document id or none at all, and
     * has no pending edit (state 1). A row linked to a different document keeps its content. The
     * action then settles: 1 is kept, a row linked to a different document keeps its own, and
     * everything else becomes 0.
     */
    private fun applyRemoteSchedules(snapshot: QuerySnapshot) {
        val dao = normDao()
        for (doc in snapshot.documents) {
            val remote = toSchedule(doc)
            if (remote.hasEntries()) {
                val local = dao.getSchedule(remote.entries)
                // Example: an empty local title with state 4 saves the remote content and settles
                // on 0. A different local title with state 5 skips the save and keeps 5. The same
                // title with state 1 skips the save and keeps 1.
                if ((local.title == remote.title || local.title.isEmpty()) && local.syncState != 1) {
                    dao.save(remote)
                }
                // a pending local edit (state 1) stays queued for upload, as does the pending work
                // of a row linked to a different document
                remote.syncState = if (local.syncState == 1 || (local.title != remote.title && local.title.isNotEmpty())) local.syncState else 0
                dao.updateAction(remote)
            }
        }
    }

    private fun saveLastSyncTime(lastSnapshot: Timestamp?) {
        // A last document without an edited timestamp falls back to the device clock.
        syncState.lastSync = lastSnapshot ?: Timestamp.now()
    }

    // ----------------- CRUD helpers -----------------

    private fun uploadSchedule(schedule: NormEntry) {
        // A row without a document id is passed over and keeps state 1.
        if (schedule.hasTitle()) {
            FirebaseFirestore.getInstance()
            val payload = HashMap<String, Any>().apply {
                put("id", schedule.entries)
                put("n", schedule.units)
                put("edited", m_2.e())
            }

            val docRef = scheduleCollection().document(schedule.title)
            try {
                Tasks.await(docRef.r(payload), 10, TimeUnit.SECONDS)
                schedule.syncState = 0
                normDao().updateAction(schedule)
                // Only a completed write clears the row to 0 and counts it as pushed.
                pushed++
            } catch (err: ExecutionException) {
                // NOT_FOUND means the remote document is gone, so the row is written again as a
                // new document. Other failures leave it in state 1.
                if ((err.cause as? FirebaseFirestoreException)?.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    uploadNew(schedule)
                }
            } catch (_: InterruptedException) {
                // Restores the interrupt flag so code further up the stack can still see the
                // interruption.
                Thread.currentThread().interrupt()
                failed++
            } catch (_: TimeoutException) {
                failed++
            }
        }
    }

    /**
     * The document link and state 4 are stored before the write is awaited, so a failed or
     * timed-out write leaves the row for retryPending. Any exception is dropped without counting
     * it as failed.
     */
    private fun uploadNew(schedule: NormEntry) {
        val payload = HashMap<String, Any>().apply {
            put("id", schedule.entries)
            put("n", schedule.units)
            put("edited", m_2.e())
        }

        val docRef: DocumentReference =
            if (schedule.hasNoTitle()) scheduleCollection().I()
            else scheduleCollection().document(schedule.title)

        try {
            schedule.title = docRef.k()
            normDao().updateDocument(schedule)

            schedule.syncState = 4
            normDao().updateAction(schedule)

            Tasks.await(docRef.o(payload), 10, TimeUnit.SECONDS)
            pushed++
        } catch (_: Exception) {
        }
    }

    // ----------------- SyncWorker hooks -----------------

    override fun retryPending() {
        // entries in states 4 and 5 are checked against the server
        val pending = normDao()
            .listByAction(4, 10)
            .apply { addAll(normDao().listByAction(5, 10)) }

        // Up to ten rows from each state are checked. An existing document settles the row to 0, a
        // missing one is uploaded anew, and a row without a title is skipped.
        for (schedule in pending) {
            if (schedule.hasTitle()) {
                val docRef = scheduleCollection().document(schedule.title)
                try {
                    val snap = Tasks.await(docRef.get(Source.SERVER), 10, TimeUnit.SECONDS)
                    pulled++

                    if (snap.exists()) {
                        schedule.syncState = 0
                        normDao().updateAction(schedule)
                    } else {
                        uploadNew(schedule)
                    }
                } catch (e: Exception) {
                    if (e is TimeoutException) failed++
                }
            }
        }
    }

    override fun refreshAll() {
        // online() is checked before each row, so losing the connection partway stops the
        // remaining uploads.
        for (schedule in normDao().listByEmptyDocument(batchSize())) {
            if (online()) {
                uploadNew(schedule)
            }
        }
    }

    override fun fetchRemoteChanges() {
        // Ascending order makes the last document the newest edit, whose time becomes the
        // checkpoint.
        val query = scheduleCollection().orderBy("edited", Query.Direction.ASCENDING).get(Source.SERVER)
        try {
            val snapshot = Tasks.await(query, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // An empty collection still marks the first sync done, without writing a
                // checkpoint.
                syncState.isFirstSyncDone = true
                return
            }

            userDatabase.getWritableDatabase().beginTransaction()
            try {
                applyRemoteSchedules(snapshot)
                val last = snapshot.last()
                saveLastSyncTime(last.getTimestamp("edited"))
                syncState.isFirstSyncDone = true
                userDatabase.getWritableDatabase().setTransactionSuccessful()
            } finally {
                userDatabase.getWritableDatabase().endTransaction()
            }
        } catch (_: Exception) {
        }
    }

    override fun maybeUploadChanges() {
        // Downloads only when TimeUtil.isDue reports the checkpoint as due, nothing has been
        // pushed yet and the device is online.
        if (TimeUtil.isDue(lastSyncTime, 30, 2) && pushed == 0 && online()) {
            downloadChanges()
        }
    }

    override fun pushEdits() {
        for (schedule in normDao().listByAction(1, batchSize())) {
            // online() is checked per row, so uploads stop once the connection drops.
            if (online()) {
                uploadSchedule(schedule)
            }
        }
    }

    protected fun downloadChanges() {
        val query = scheduleCollection()
            .E("edited", lastSyncTime)
            .orderBy("edited", Query.Direction.ASCENDING)
            .get(Source.SERVER)

        try {
            val snapshot = Tasks.await(query, 30, TimeUnit.SECONDS)
            // With nothing new on the server, the checkpoint stays at the last edited time applied,
            // since the server's clock may be behind the device's.
            if (snapshot.isEmpty) {
                return
            }

            val last = snapshot.last()
            // pulled grows only for a non-empty result.
            pulled += snapshot.size()

            userDatabase.getWritableDatabase().beginTransaction()
            try {
                applyRemoteSchedules(snapshot)
                // The checkpoint moves only after applyRemoteSchedules returns, so a failure while
                // applying leaves the old checkpoint and the same documents come back on the next
                // download.
                saveLastSyncTime(last.getTimestamp("edited"))
                userDatabase.getWritableDatabase().setTransactionSuccessful()
            } finally {
                userDatabase.getWritableDatabase().endTransaction()
            }
        } catch (_: Exception) {
        }
    }
}
