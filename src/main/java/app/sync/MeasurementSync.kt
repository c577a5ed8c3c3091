/*
 * Keeps local Serving rows in step with the Firestore collection Users/<email>/Measurements,
 * matching rows to documents by the id field (held in quantity) and by document id (held in unit).
 * Each row carries an action state. pushEdits uploads rows in state 1, and uploadNew marks a row 4
 * before writing, which retryPending later confirms against the server. Remote changes arrive
 * through fetchRemoteChanges, which reads the whole collection, or through downloadChanges, which
 * reads only documents past the stored checkpoint. Both apply them in one database transaction via
 * applySnapshot. Every network wait uses Tasks.await with a timeout and blocks the calling thread.
 */
package app.sync

import app.dao.MeasurementDao
import app.db.SingletonUserDatabase
import app.model.Serving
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

class MeasurementSync(
    private val userDatabase: SingletonUserDatabase,
    private val email: String
) : SyncWorker() {

    /**
     * Holds the persisted checkpoint and first-sync flag under keys that differ from
     * NormScheduleSync's, so the two workers keep separate progress.
     */
    private val syncState = MeasurementSyncKeys(userDatabase)

    override fun getLastSyncTime(): Timestamp = syncState.lastSync


    override fun isFirstSyncDone(): Boolean = syncState.isFirstSyncDone

    private class MeasurementSyncKeys(userDatabase: SingletonUserDatabase) :
        SyncStateStore(userDatabase) {
        override fun firstSyncDoneKey(): String = "measurements.first.sync.done"
        override fun secondsKey(): String = "measurements.check.seconds"
        override fun nanosKey(): String = "measurements.check.nanos"
    }

    // ----------------- Firestore & database helpers -----------------

    private fun measurementDao(): MeasurementDao = userDatabase.portionStore

    private fun measurementCollection(): CollectionReference =
        FirebaseFirestore.getInstance()
            .collection("Users")
            .document(email)
            .collection("Measurements")

    /**
     * Each field is copied only when present, so a missing field keeps Serving's default. A stored
     * value of another type makes the cast throw, for example an id held as a Double.
     */
    private fun toMeasurement(doc: DocumentSnapshot): Serving {
        val portion = Serving()
        if (doc.contains("id")) portion.quantity = (doc.get("id") as Long).toInt()
        if (doc.contains("n")) portion.brand = doc.get("n") as String
        if (doc.contains("u")) portion.isFavorite = doc.get("u") as Boolean
        if (doc.contains("c")) portion.label = doc.get("c") as String
        if (doc.contains("v")) portion.weight = (doc.get("v") as Double).toFloat()
        // A true deleted flag is carried as state 2, which applySnapshot reads before it replaces
        // the state.
        if (doc.contains("deleted") && (doc.get("deleted") as Boolean)) {
            portion.syncState = 2
        }
        // The document id is kept in unit, which later uploads use to address the same document.
        portion.unit = doc.id
        return portion
    }

    /**
     * Remote content overwrites the local row only when its action is 0, so rows with pending work
     * keep their local content. The action is then settled: 1 stays 1, a remote deletion on a row
     * with no pending work becomes 2, and every other value becomes 0.
     */
    private fun applySnapshot(snapshot: QuerySnapshot) {
        val measurements = measurementDao()
        for (doc in snapshot.documents) {
            val remote = toMeasurement(doc)
            if (remote.hasQuantity()) {
                val local = measurements.getMeasurement(remote.quantity)
                // The deletion flag must be read here because the next line overwrites syncState.
                // Example: local action 0 with remote deleted saves the remote content and settles
                // on 2, while local action 4 skips the save and settles on 0.
                val remoteDeleted = remote.syncState == 2
                remote.syncState = local.action
                if (local.action == 0) measurements.save(remote)
                // a pending local edit (state 1) stays queued for upload
                remote.syncState = if (local.action == 1) 1
                else if (remoteDeleted && local.action == 0) 2 else 0
                measurements.updateAction(remote)
            }
        }
    }

    private fun saveLastSyncTime(lastSnapshot: Timestamp?) {
        // A last document without an edited timestamp falls back to the device clock.
        syncState.lastSync = lastSnapshot ?: Timestamp.now()
    }

    // ----------------- CRUD helpers -----------------

    private fun uploadMeasurement(measurement: Serving) {
        // A row with no document id is passed over and keeps state 1.
        if (measurement.hasUnit()) {
            val patch = HashMap<String, Any?>()
            patch.put("id", measurement.quantity)
            patch.put("n", measurement.brand)
            patch.put("u", measurement.isFavorite)
            patch.put("c", measurement.label)
            patch.put("v", measurement.weight)
            patch.put("edited", m_2.e())

            val docRef = measurementCollection().document(measurement.unit)
            try {
                Tasks.await(docRef.r(patch), 10, TimeUnit.SECONDS)
                // Only a completed write clears the row to 0. An interruption or timeout leaves it
                // in state 1, so a later pushEdits lists it again.
                measurement.syncState = 0
                measurementDao().updateAction(measurement)
            } catch (err: ExecutionException) {
                val code = (err.cause as? FirebaseFirestoreException)?.code
                // NOT_FOUND means the remote document is gone, so the row is written again through
                // uploadNew. Any other failure leaves the row unchanged.
                if (code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    uploadNew(measurement)
                }
            } catch (_: InterruptedException) {
            } catch (_: TimeoutException) {
            }
        }
    }

    /**
     * Matches on the id field, so the remote copy is found by the row's quantity regardless of its
     * document id.
     */
    private fun queryById(measurement: Serving): Query = measurementCollection()
        .whereEqualTo("id", measurement.quantity)


    /**
     * If nothing matches, the row is uploaded as a new document. Otherwise the first match
     * replaces the local content while the local quantity and action are kept. Any exception is
     * dropped and the row stays as it was.
     */
    private fun pullMeasurement(measurement: Serving) {
        val query = queryById(measurement)
        try {
            val snap = Tasks.await(query.get(Source.SERVER), 30, TimeUnit.SECONDS)
            pulled++
            if (snap.isEmpty) {
                uploadNew(measurement)
            } else {
                val downloaded = toMeasurement(snap.first())
                downloaded.quantity = measurement.quantity
                downloaded.syncState = measurement.syncState
                measurementDao().save(downloaded)
                measurementDao().updateAction(downloaded)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The document link and state 4 are stored before the write is awaited, so a write that fails
     * or times out leaves a row in state 4 for retryPending to check. A row without a unit takes
     * its reference from I(); any other row reuses its own document id.
     */
    private fun uploadNew(measurement: Serving) {
        val payload = HashMap<String, Any?>().apply {
            put("id", measurement.quantity)
            put("n", measurement.brand)
            put("u", measurement.isFavorite)
            put("c", measurement.label)
            put("v", measurement.weight)
            put("edited", m_2.e())
        }

        val docRef: DocumentReference =
            if (measurement.hasNoUnit()) measurementCollection().I()
            else measurementCollection().document(measurement.unit)

        try {
            measurement.unit = docRef.k()
            measurementDao().updateDocument(measurement)

            measurement.syncState = 4
            measurementDao().updateAction(measurement)

            Tasks.await(docRef.o(payload), 10, TimeUnit.SECONDS)
            pushed++
        } catch (_: ExecutionException) {
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
            // Only a timeout counts as failed; an ExecutionException or interruption is dropped
            // without counting.
            failed++
        }
    }

    // ----------------- SyncWorker hooks -----------------

    override fun retryPending() {
        if (pulled > 0 || pushed > 0) return
        if (!online()) return

        // entries in states 4 and 5 are checked against the server
        val pending = measurementDao()
            .listByAction(4, 10)
            .apply { addAll(measurementDao().listByAction(5, 10)) }

        // Up to ten rows from each of states 4 and 5 are checked. A row whose document exists is
        // settled to 0, one whose document is missing is uploaded anew, and one without a unit is
        // skipped.
        for (measurement in pending) {
            if (measurement.hasUnit()) {
                try {
                    val docRef = measurementCollection().document(measurement.unit)
                    val snap = Tasks.await(docRef.get(Source.SERVER), 10, TimeUnit.SECONDS)
                    pulled++

                    if (snap.exists()) {
                        measurement.syncState = 0
                        measurementDao().updateAction(measurement)
                    } else {
                        uploadNew(measurement)
                    }
                } catch (e: Exception) {
                    if (e is TimeoutException) failed++
                }
            }
        }
    }

    override fun refreshAll() {
        // Each row is pulled one by one, at most batchSize() rows per call.
        for (measurement in measurementDao().listByDocument(batchSize())) {
            pullMeasurement(measurement)
        }
    }

    /**
     * Reads the whole collection, newest edit first, and applies it in one transaction. The
     * first-sync flag is set only after applySnapshot returns, and the checkpoint is not moved
     * here.
     */
    override fun fetchRemoteChanges() {
        val query = measurementCollection()
            .orderBy("edited", Query.Direction.DESCENDING)
            .get(Source.SERVER)

        try {
            val snapshot = Tasks.await(query, 30, TimeUnit.SECONDS)
            pulled += snapshot.size()

            userDatabase.getWritableDatabase().beginTransaction()
            try {
                applySnapshot(snapshot)
                syncState.isFirstSyncDone = true
                userDatabase.getWritableDatabase().setTransactionSuccessful()
            } finally {
                userDatabase.getWritableDatabase().endTransaction()
            }
        } catch (_: ExecutionException) {
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
        }
    }


    override fun maybeUploadChanges() {
        // Downloads only when TimeUtil.isDue reports the stored checkpoint as due.
        if (TimeUtil.isDue(lastSyncTime, 200, 1)) {
            downloadChanges()
        }
    }

    override fun pushEdits() {
        for (measurement in measurementDao().listByAction(1, batchSize())) {
            uploadMeasurement(measurement)
        }
    }

    protected fun downloadChanges() {
        // Ascending order makes snapshot.last() the newest edit, and its edited time becomes the
        // next checkpoint.
        val query = measurementCollection()
            .E("edited", lastSyncTime)
            .orderBy("edited", Query.Direction.ASCENDING)
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(query, 30, TimeUnit.SECONDS)
            pulled += snapshot.size()

            // An empty result leaves the checkpoint at the last edited time saved, since the
            // server's clock may be behind the device's.
            if (snapshot.isEmpty) {
                return
            }

            val last = snapshot.last()
            userDatabase.getWritableDatabase().beginTransaction()
            try {
                applySnapshot(snapshot)
                // The checkpoint is saved only after applySnapshot returns, so an exception while
                // applying leaves the old checkpoint and the same documents are fetched again.
                saveLastSyncTime(last.getTimestamp("edited"))
                userDatabase.getWritableDatabase().setTransactionSuccessful()
            } finally {
                userDatabase.getWritableDatabase().endTransaction()
            }
        } catch (_: ExecutionException) {
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
        }
    }
}
