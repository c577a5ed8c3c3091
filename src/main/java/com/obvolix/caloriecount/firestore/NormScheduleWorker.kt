package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.NormSchedule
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

class NormScheduleWorker(private val userDb: SingletonUserDatabase,
                         private val email: String): BaseWorker() {

    private val preference = PreferenceAdapter(userDb)

    override val isFirstSyncDone get() = preference.isFirstSyncDone

    override val checkTime get() = preference.checkTime

    private val table get() = userDb.normSchedules

    private val collection: CollectionReference
        get() {
            val db = FirebaseFirestore.getInstance()
            return db.collection("Users")
                .document(email)
                .collection("NormSchedules")
        }

    override fun read() {
        // check it's time or no
        // no write operations must be performed
        // server must be alive
        if (FirestoreManager.itsTime(checkTime, 30, 2)
            && (writes == 0)
            && isServerAlive) findUpdates()
    }

    override fun create() {
        table.getEmptyDocuments(writesRemain).forEach { normSchedule ->
            if (isServerAlive) create(normSchedule)
        }
    }

    private fun create(creation: NormSchedule) {
        val fields = hashMapOf<String, Any>(
            FirestoreFields.id to creation.id,
            FirestoreFields.norm to creation.normId,
            FirestoreFields.edited to FieldValue.serverTimestamp()
        )
        // An empty document gets a new auto-id, but a row that already has a document id reuses
        // it. A retry from update() or check() then writes to that same document instead of making
        // a duplicate.
        val reference = if (creation.isEmptyDocument) {
            collection.document()
        } else {
            collection.document(creation.document)
        }
        try {
            // The id and action 4 are saved locally before the network write. If the write fails
            // or times out, the row is no longer empty, so create() skips it and check() later
            // confirms it exists or creates it again.
            val id = reference.id
            creation.document = id
            table.updateDocument(creation)
            // mark as created, so check() verifies it later
            creation.action = Action.check
            table.updateAction(creation)
            // create on Firestore
            Tasks.await(reference.set(fields), 10L, TimeUnit.SECONDS)
            // update writes counter
            writes = writes + 1
        } catch (ignored: Exception){
            // whether network error, timeout error or not
            // keep it in database for next trying
        }
    }

    override fun update() {
        table.getAction(Action.update, writesRemain).forEach { normSchedule ->
            if (isServerAlive) update(normSchedule)
        }
    }

    private fun update(normSchedule: NormSchedule) {
        // if there is no document, ignore
        if (normSchedule.isNotEmptyDocument){
            val instances = FirebaseFirestore.getInstance()
            val fields = hashMapOf<String, Any>(
                FirestoreFields.id to normSchedule.id,
                FirestoreFields.norm to normSchedule.normId,
                FirestoreFields.edited to FieldValue.serverTimestamp()
            )
            val reference = collection.document(normSchedule.document)
            try {
                Tasks.await(reference.update(fields), 10L, TimeUnit.SECONDS)
                // The row is marked clean only after the server confirms the write. On any
                // exception it stays at action 1 and is retried.
                normSchedule.action = Action.wait
                table.updateAction(normSchedule)
                writes = writes + 1
            } catch (ignored: ExecutionException) {
                // if update failed, user currently offline ???
                // or document does not exists on server
                val cause = ignored.cause
                if (cause is FirebaseFirestoreException) {
                    // NOT_FOUND means the document id is known but missing on the server. create()
                    // writes it under that id and sets action 4, replacing the pending update.
                    if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                        // document not found
                        // so try to create it and forget about update action
                        create(normSchedule)
                    }
                }
            } catch (ignored: InterruptedException){
                // if update failed, thread interrupted ???
            } catch (ignored: TimeoutException) {
                // if update failed, timeout exception
                timeoutErrors = timeoutErrors + 1
            }
        }
    }

    override fun firstSync() {
        val collection = collection
        val query = collection.orderBy(FirestoreFields.edited, Query.Direction.ASCENDING)
        // Source.SERVER skips the local cache. When offline the await throws instead of returning
        // cached data.
        val task = query.get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // just set first synchronization is done
                preference.isFirstSyncDone = true
            } else {
                // begin transaction on database
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    // The results are ordered by edited ascending, so the last one is the newest.
                    // It exists because the snapshot is not empty.
                    saveCheckTime(snapshot.last().getTimestamp(FirestoreFields.edited))
                    preference.isFirstSyncDone = true
                    // end transaction on database
                    // commit all changes to database
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (ignored: Exception) {
            // whether network error, timeout error or not
        }
    }

    override fun findUpdates() {
        val collection = collection
        val query = collection
            .whereGreaterThan(FirestoreFields.edited, checkTime)
            .orderBy(FirestoreFields.edited, Query.Direction.ASCENDING)
        val task = query.get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // no changed normSchedules on Firestore
                // the check time stays at the last edited time read, since the server's clock may
                // be behind this device's, or a write may commit just after the query
            } else {
                // set the latest retrieved document
                val latest = snapshot.last()
                // documents were read, so update reads counter
                reads = reads + snapshot.size()
                // begin transaction on database
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    // update check time to latest retrieved document edited timestamp
                    saveCheckTime(latest.getTimestamp(FirestoreFields.edited))
                    // end transaction on database
                    // commit all changes to database
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (ignored: Exception) {
            // whether timeout exception or use is offline
        }
    }

    override fun check() {
            // check ten normSchedule on CREATE and ten on DELETE
            val list = table.getAction(Action.check, 10).apply {
                addAll(table.getAction(Action.clarify, 10))
            }
            // catch each document status on server
            list.forEach { normSchedule ->
                if (normSchedule.isNotEmptyDocument) {
                    val collection = collection
                    val reference = collection.document(normSchedule.document)
                    try {
                        val snapshot = Tasks.await(reference.get(Source.SERVER), 10, TimeUnit.SECONDS)
                        reads = reads + 1
                        // The document exists on the server, so the row is confirmed and its
                        // action is cleared.
                        if (snapshot.exists()) {
                            normSchedule.action = Action.wait
                            table.updateAction(normSchedule)
                        } else {
                            // document not found. creation failed
                            // just create it
                            create(normSchedule)
                        }
                    } catch (exception: Exception) {
                        if (exception is TimeoutException) timeoutErrors = timeoutErrors + 1
                    }
                }
            }
    }

    private fun parse(document: DocumentSnapshot): NormSchedule {
        val schedule = NormSchedule()
        // Firestore returns whole numbers as Long, so the value is narrowed to Int. A missing
        // field keeps the NormSchedule default.
        if (document.contains(FirestoreFields.id)) schedule.id = (document[FirestoreFields.id] as Long).toInt()
        if (document.contains(FirestoreFields.norm)) schedule.normId = (document[FirestoreFields.norm] as Long).toInt()
        schedule.document = document.id
        return schedule
    }

    private fun process(snapshot: QuerySnapshot) {
        val normSchedules = userDb.normSchedules
        snapshot.documents.forEach { document ->
            val schedule = parse(document)
            // check parsed schedule contains appropriate normId or no
            if (schedule.isExists) {
                // check there is already a schedule with appropriate id
                val stored = normSchedules[schedule.id]
                // A server copy is applied only when it has the same document id as the local row
                // and no local edit (action 1) is pending, or the local row has no document yet. A
                // local row bound to a different document is kept.
                if ((schedule.document == stored.document && stored.action != Action.update) || (stored.document.isEmpty())) {
                    // if document equals or not stored at all
                    // update or insert the new one from server
                    normSchedules.updateOrInsert(schedule)
                }
                // A pending local edit (action 1) survives the download so update() still pushes
                // it, and a kept row bound to a different document keeps its own pending action.
                // Otherwise the row now matches the server and is marked clean.
                schedule.action = if (stored.action == Action.update || (schedule.document != stored.document && stored.isNotEmptyDocument)) {
                    // if stored for update, or the server copy was skipped
                    // keep the stored action
                    stored.action
                } else {
                    // document was received from server
                    // so just clear action
                    Action.wait
                }
                normSchedules.updateAction(schedule)
            }
        }
    }

    private fun saveCheckTime(timestamp: Timestamp?) {
        // A null timestamp, from a missing edited field, falls back to the current time.
        preference.checkTime = timestamp ?: Timestamp.now()
    }

    private object FirestoreFields {
        const val edited = "edited"
        const val deleted = "deleted"
        const val id = "id"
        /**
         * These names are stored in server documents. Renaming one stops existing documents from
         * being read.
         */
        const val norm = "n"
    }

    private class PreferenceAdapter(userDb: SingletonUserDatabase): OwnerPreferenceAdapter(userDb) {
        /**
         * These keys are unique to this worker. Changing them resets its first-sync flag and check
         * time.
         */
        override val firstSyncDone = "norm.schedule.worker.first.sync.done"
        override val checkSeconds = "norm.schedule.worker.check.seconds"
        override val checkNanos = "norm.schedule.worker.check.nanos"
    }
}
