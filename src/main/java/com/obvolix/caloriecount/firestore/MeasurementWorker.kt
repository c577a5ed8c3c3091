/*
 * Keeps the local measurement table and the user's Firestore Measurements collection in step
 * through the BaseWorker hooks read, create, update, firstSync and check. Each local row carries
 * an action that marks its pending sync work. create and update push local rows to the server.
 * firstSync and findUpdates pull remote documents through process, which merges them without
 * losing pending local edits. The reads, writes and timeoutErrors counters are shared with
 * BaseWorker, and check only runs when the current pass has done no reads or writes.
 */
package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.MeasurementTable
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Measurement
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * email is the document key under Users, so every query and write goes to that user's Measurements
 * subcollection.
 */
class MeasurementWorker(private val userDb: SingletonUserDatabase, private val email: String): BaseWorker() {

    /**
     * Holds the first-sync flag and the check time under the measurements keys defined in
     * PreferenceAdapter at the end of this class.
     */
    private val preference = PreferenceAdapter(userDb)
    override val isFirstSyncDone: Boolean get() = preference.isFirstSyncDone
    override val checkTime: Timestamp get() = preference.checkTime

    private fun getTable(): MeasurementTable = userDb.measurements
    private fun getCollection(): CollectionReference = FirebaseFirestore.getInstance().collection("Users").document(email).collection("Measurements")

    /**
     * Short keys n, u, c and v name the written fields. deleted is only read here and is never
     * written by this worker.
     */
    private object FirestoreFields {
        val id = "id"
        val name = "n"
        val used = "u"
        val color = "c"
        val value = "v"
        val deleted = "deleted"
        val edited = "edited"
    }

    /**
     * Pulls remote changes only when FirestoreManager.itsTime accepts the stored check time with
     * the arguments 24 and 2.
     */
    override fun read() { if (FirestoreManager.itsTime(checkTime, 24, 2)) findUpdates() }
    /**
     * Rows with no Firestore document id, capped at writesRemain, are either linked to a remote
     * document or uploaded.
     */
    override fun create() { getTable().getEmptyDocuments(writesRemain).forEach { connect(it) } }
    /**
     * Matching on the numeric id field lets a row that lost its document id reattach to an
     * existing remote document instead of creating a duplicate.
     */
    private fun buildConnectQuery(measurement: Measurement): Query = getCollection().whereEqualTo(FirestoreFields.id, measurement.id)

    private fun connect(measurement: Measurement) {
        val query = buildConnectQuery(measurement)
        try {
            // Source.SERVER keeps a cached result from hiding a remote document. Any failure is
            // swallowed, so the row keeps its empty document id and is retried on the next create
            // pass.
            val snapshot = Tasks.await(query.get(Source.SERVER), 30, TimeUnit.SECONDS)
            reads = reads + 1
            if (snapshot.isEmpty) create(measurement)
            else {
                // Only the first match is used. parse sets document to the remote id, and the
                // local id and action are kept, so the row is linked without changing its pending
                // state.
                val newMeasurement = parse(snapshot.first())
                newMeasurement.id = measurement.id
                newMeasurement.action = measurement.action
                getTable().updateOrInsert(newMeasurement)
                getTable().updateAction(newMeasurement)
            }
        } catch (e: Exception) { }
    }

    private fun create(measurement: Measurement) {
        val newDocument = HashMap<String, Any>()
        newDocument[FirestoreFields.id] = measurement.id
        newDocument[FirestoreFields.name] = measurement.name
        newDocument[FirestoreFields.used] = measurement.isUsed
        newDocument[FirestoreFields.color] = measurement.color
        newDocument[FirestoreFields.value] = measurement.value
        newDocument[FirestoreFields.edited] = FieldValue.serverTimestamp()
        // A row that already has a document id, as when update or check finds it missing on the
        // server, is written back under that same id. Otherwise Firestore generates a new id.
        val reference = if (measurement.isEmptyDocument()) getCollection().document() else getCollection().document(measurement.document)
        try {
            // The id and the check action are saved before the remote write. If the write then
            // fails or times out, check later finds the row, sees the document is missing and
            // calls create again with the same id.
            measurement.document = reference.id
            getTable().updateDocument(measurement)
            measurement.action = Action.check
            getTable().updateAction(measurement)
            // set replaces the whole document, so a deleted flag left on the server is dropped.
            Tasks.await(reference.set(newDocument), 10, TimeUnit.SECONDS)
            writes = writes + 1
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) { timeoutErrors = timeoutErrors + 1 }
    }

    override fun update() { getTable().getAction(Action.update, writesRemain).forEach {
        update(it) }
    }

    /**
     * Rows without a document id are skipped here and keep the update action.
     */
    private fun update(measurement: Measurement) {
        if (measurement.isNotEmptyDocument()) {
            val newDocument = HashMap<String, Any>()
            newDocument[FirestoreFields.id] = measurement.id
            newDocument[FirestoreFields.name] = measurement.name
            newDocument[FirestoreFields.used] = measurement.isUsed
            newDocument[FirestoreFields.color] = measurement.color
            newDocument[FirestoreFields.value] = measurement.value
            newDocument[FirestoreFields.edited] = FieldValue.serverTimestamp()
            val document = getCollection().document(measurement.document)
            try {
                // The action goes to wait only after the server accepts the write. Timeouts and
                // other failures leave it at update, so the next update pass retries it.
                Tasks.await(document.update(newDocument), 10, TimeUnit.SECONDS)
                measurement.action = Action.wait
                getTable().updateAction(measurement)
                writes = writes + 1
            } catch (e: ExecutionException) {
                val cause = e.cause
                // update fails with NOT_FOUND when the remote document is gone, and create then
                // rewrites it under the same document id.
                if (cause is FirebaseFirestoreException && cause.code == FirebaseFirestoreException.Code.NOT_FOUND) create(measurement) }
            catch (e: InterruptedException) { } catch (e: TimeoutException) { }
        }
    }

    /**
     * Reads the whole collection, newest edit first. The local changes and the isFirstSyncDone
     * flag are committed together, and endTransaction in finally rolls back if process throws.
     */
    override fun firstSync() {
        val task = getCollection().orderBy(FirestoreFields.edited, Query.Direction.DESCENDING).get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            reads = reads + snapshot.size()
            userDb.writableDatabase.beginTransaction()
            try {
                process(snapshot)
                preference.isFirstSyncDone = true
                userDb.writableDatabase.setTransactionSuccessful() }
            finally { userDb.writableDatabase.endTransaction() }
        } catch (e: ExecutionException) { } catch (e: InterruptedException) { } catch (e: TimeoutException) { } }

    /**
     * Firestore returns whole numbers as Long and decimals as Double, so id and value are narrowed
     * here. A field that is absent keeps the Measurement default.
     */
    private fun parse(document: DocumentSnapshot): Measurement {
        val newMeasurement = Measurement()
        if (document.contains(FirestoreFields.id)) newMeasurement.id = (document[FirestoreFields.id] as Long).toInt()
        if (document.contains(FirestoreFields.name)) newMeasurement.name = document[FirestoreFields.name] as String
        if (document.contains(FirestoreFields.used)) newMeasurement.isUsed = document[FirestoreFields.used] as Boolean
        if (document.contains(FirestoreFields.color)) newMeasurement.color = document[FirestoreFields.color] as String
        if (document.contains(FirestoreFields.value)) newMeasurement.value = (document[FirestoreFields.value] as Double).toFloat()
        // Only a deleted value of true marks the row for deletion. A value of false or a missing
        // field leaves the action unchanged.
        if (document.contains(FirestoreFields.deleted)) if (document[FirestoreFields.deleted] as Boolean) newMeasurement.action = Action.delete
        newMeasurement.document = document.id
        return newMeasurement
    }

    override fun findUpdates() {
        // The filter is strictly greater and the order is ascending, so the last document is the
        // newest. For example, with a check time of t0 and edits at t1<t2<t3, all three are
        // processed, t3 is stored, and the next run only sees edits after t3.
        val task = getCollection().whereGreaterThan(FirestoreFields.edited, checkTime).orderBy(FirestoreFields.edited, Query.Direction.ASCENDING).get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            reads = reads + snapshot.size()
            // With no matches, the check time stays at the last edited time read, since the
            // server's clock may be behind this device's, or a write may commit just after the query.
            if (!snapshot.isEmpty) {
                val last = snapshot.last()
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    // Saved inside the same transaction, so the check time only advances if the
                    // rows it covers are committed.
                    saveCheckTime(last.getTimestamp(FirestoreFields.edited))
                    userDb.writableDatabase.setTransactionSuccessful() }
                finally {
                    userDb.writableDatabase.endTransaction() }
            }
        } catch (e: ExecutionException) { } catch (e: InterruptedException) { } catch (e: TimeoutException) { } }

    private fun process(snapshot: QuerySnapshot) {
        val table = getTable()
        snapshot.documents.forEach {
            // Documents whose parsed measurement fails isExists are ignored.
            val measurement = parse(it)
            if (measurement.isExists()) {
                val inner = table.get(measurement.id)
                val deleted = measurement.action == Action.delete
                // The local action is copied first so updateOrInsert writes the row without
                // changing it. The final action is set below.
                measurement.action = inner.action
                // Remote data overwrites only rows without pending local changes
                if (inner.action == Action.wait) table.updateOrInsert(measurement)
                // A remote deletion becomes 2 and action 1 (pending local edit) is kept. Any other
                // state is cleared to 0 because this document was just read from the server.
                measurement.action = if (deleted) Action.delete else if (inner.action == Action.update) Action.update else Action.wait
                table.updateAction(measurement)
            }
        }
    }

    /**
     * A missing edited timestamp falls back to the device's current time.
     */
    private fun saveCheckTime(timestamp: Timestamp?) { if (timestamp == null) preference.checkTime = Timestamp.now() else preference.checkTime = timestamp }
    override fun check() {
        // Verification waits for a pass in which nothing else was read or written.
        if (reads > 0 || writes > 0) return
        if (!isServerAlive) return
        val queue = getTable().getAction(Action.check, 10)
        // Up to 10 check rows plus up to 10 clarify rows are verified per call.
        queue.addAll(getTable().getAction(Action.clarify, 10))
        queue.forEach {
            if (it.isNotEmptyDocument()) {
                try {
                    val document = getCollection().document(it.document)
                    val snapshot = Tasks.await(document.get(Source.SERVER), 10, TimeUnit.SECONDS)
                    reads = reads + 1
                    // A document that exists means the earlier write landed, so the row returns to
                    // wait. A missing one is uploaded again under its stored id.
                    if (snapshot.exists()) {
                        it.action = Action.wait
                        getTable().updateAction(it)
                    } else create(it)
                } catch (e: Exception) { if (e is TimeoutException) timeoutErrors = timeoutErrors + 1 }
            }
        }
    }

    /**
     * Gives OwnerPreferenceAdapter the key names for this worker's first-sync flag and check time.
     */
    private class PreferenceAdapter(userDb: SingletonUserDatabase): OwnerPreferenceAdapter(userDb) {
        override val firstSyncDone = "measurements.first.sync.done"
        override val checkSeconds = "measurements.check.seconds"
        override val checkNanos = "measurements.check.nanos"
    }
}
