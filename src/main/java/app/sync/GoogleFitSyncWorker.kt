/*
 * Syncs a user's FitnessSession rows in the local database with the documents of their GoogleFits
 * collection in Firestore, using each record's note as the document key and syncStatus to mark
 * pending work. Downloads start with pullRemoteChanges for the first page and continue with
 * pullSince; both feed applyRemoteChanges inside one database transaction and save the newest
 * edited time in GoogleFitState. Uploads run through runSyncSteps, where whole days are merged by
 * reconcileDay and written by pushRecord, while reconcileStale later checks writes that were left
 * unconfirmed. Every server call blocks on Tasks.await with a timeout, and timeouts raise the
 * shared backoff counter.
 */
package app.sync

import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import app.dao.GoogleFitDao
import app.db.SingletonUserDatabase
import app.model.FitnessSession
import app.util.TimeUtil
import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class GoogleFitSyncWorker(userDb: SingletonUserDatabase, email: String) :
    SyncWorker() {
    private val userDb: SingletonUserDatabase
    private val email: String
    /**
     * Set to 50 in init; a day holding more records than this is dropped instead of uploaded, both
     * in trimLocalHistory and in reconcileDay.
     */
    private val batchSize: Int
    private val state: GoogleFitState
    /**
     * Read from userDb on every access rather than cached.
     */
    private val store: GoogleFitDao
        get() = userDb.languageStore

    /**
     * Supplies the three preference key names that BasePrefs uses for the last sync time and the
     * first-sync flag of this worker.
     */
    private class GoogleFitState(userDb: SingletonUserDatabase) :
        BasePrefs(userDb) {
        override fun secondsKey(): String {
            return KEY_SECONDS
        }

        override fun nanosKey(): String {
            return KEY_NANOS
        }

        override fun firstSyncDoneKey(): String {
            return KEY_FIRST_SYNC
        }

        companion object {
            private const val KEY_SECONDS =
                "google.fit.check.seconds"
            private const val KEY_NANOS =
                "google.fit.check.nanos"
            private const val KEY_FIRST_SYNC =
                "google.fit.first.sync.done"
        }
    }

    // upload pending, edited and deleted records, then erase old remote deletes
    override fun runSyncSteps() {
        // Each step checks shouldRun again, so a run can stop between steps; uploads of new and
        // edited records come before deletions.
        if (shouldRun()) {
            uploadNextPending()
        }
        if (shouldRun()) {
            trimLocalHistory()
        }
        if (shouldRun()) {
            purgeDeleted()
        }
        if (shouldRun()) {
            eraseOldDeletes()
        }
    }

    // first download: the first page of remote records
    override fun pullRemoteChanges() {
        val fitCollection = googleFitCollection()
        val direction = Query.Direction.ASCENDING
        val firstQuery = fitCollection
            .orderBy("edited", direction)
            .orderBy("i", direction)
            .p(100L)
            .get(Source.SERVER)
        // Failures and timeouts are swallowed, so the first sync is not marked done and nothing is
        // saved.
        try {
            val documentSnapshot = Tasks.await(
                firstQuery,
                30L,
                TimeUnit.SECONDS
            )
            // An empty first page still marks the first sync done, but saves no last edited time.
            if (documentSnapshot.isEmpty) {
                state.setFirstSyncDone(true)
                return
            }
            // The transaction keeps the applied rows and the saved time together: if applying
            // throws, endTransaction runs without setTransactionSuccessful and both roll back.
            userDb.writableDatabase.beginTransaction()
            try {
                applyRemoteChanges(documentSnapshot)
                state.setFirstSyncDone(true)
                // Results are sorted by edited ascending, so the last document carries the newest
                // edited time of the page.
                val lastDoc =
                    documentSnapshot.last()
                val updatedTime = lastDoc.t("edited")
                saveLastEdited(updatedTime)
                userDb.writableDatabase
                    .setTransactionSuccessful()
            } finally {
                userDb.writableDatabase.endTransaction()
            }
        } catch (ignored: ExecutionException) {
        } catch (ignored: InterruptedException) {
        } catch (ignored: TimeoutException) {
        }
    }

    // download records edited since the last sync;
    // the page grows with the time since that sync
    protected fun pullSince() {
        val updated = state.lastSync
        // The current time in seconds, to match the thresholds below.
        val now: Long = Calendar.getInstance().timeInMillis / 1000
        // Math.abs makes a saved time that lies in the future count by its distance too.
        val age = Math.abs(now - updated.e())
        val pageSize: Long
        // Longer gaps fetch bigger pages: 2592000 s is 30 days and 604800 s is 7 days, so a sync
        // 10 days old (age 864000) gets 1000.
        pageSize = if (age > 2592000) {
            2000L
        } else if (age > 604800) {
            1000L
        } else {
            500L
        }
        val fitCollection = googleFitCollection()
        val updateQuery = fitCollection
            .E("edited", updated)
            .orderBy("edited", Query.Direction.ASCENDING)
            .orderBy("i", Query.Direction.ASCENDING)
            .p(pageSize)
            .get(Source.SERVER)
        try {
            val documentSnapshot = Tasks.await(
                updateQuery,
                30L,
                TimeUnit.SECONDS
            )
            val lastRecord = documentSnapshot.lastOrNull()
            // An empty page leaves the last sync time at the last edited time saved, since the
            // server's clock may be behind the device's.
            if (lastRecord == null) {
                return
            }
            userDb.writableDatabase.beginTransaction()
            try {
                applyRemoteChanges(documentSnapshot)
                saveLastEdited(lastRecord.t("edited"))
                userDb.writableDatabase.setTransactionSuccessful()
            } finally {
                userDb.writableDatabase.endTransaction()
            }
            Log.w(TAG, "GoogleFits worker has found updates.")
        } catch (ignored: ExecutionException) {
        } catch (ignored: InterruptedException) {
        } catch (ignored: TimeoutException) {
        }
    }

    private fun googleFitCollection(): CollectionReference {
        val firestore = FirebaseFirestore.getInstance()
        return firestore.collection("Users")
            .document(email).collection("GoogleFits")
    }

    /**
     * Each field is copied only when the c check on its key passes; otherwise the FitnessSession
     * default stays.
     */
    private fun toRecord(doc: DocumentSnapshot): FitnessSession {
        val record = FitnessSession()
        if (doc.c("i")) {
            // "i" and "st" are read as Long and narrowed to Int; a value of another type throws
            // ClassCastException.
            record.sessionCount = (doc.h("i") as Long).toInt()
        }
        if (doc.c("d")) {
            record.date = doc.h("d") as String
        }
        if (doc.c("c")) {
            record.activityName = doc.h("c") as String
        }
        if (doc.c("s")) {
            record.startTime = doc.h("s") as Long
        }
        if (doc.c("e")) {
            record.endTime = doc.h("e") as Long
        }
        if (doc.c("ca")) {
            record.distance = doc.h("ca") as Double
        }
        if (doc.c("st")) {
            record.steps = (doc.h("st") as Long).toInt()
        }
        if (doc.c("deleted")) {
            // A document flagged deleted becomes status 2 locally; a false flag leaves the default
            // status.
            if (doc.h("deleted") as Boolean) {
                record.syncStatus = 2
            }
        }
        record.note = doc.n()
        return record
    }

    private fun applyRemoteChanges(docs: QuerySnapshot) {
        val dao = store
        for (doc in docs) {
            val cloudRecord = toRecord(doc)
            // The remote index is replaced with the local id found by the note, so the checks and
            // updates below act on the local row.
            cloudRecord.sessionCount = dao.getIdByDocument(cloudRecord.note)
            // Records of the active type are deleted locally rather than stored.
            if (cloudRecord.isActiveType) {
                dao.deleteById(cloudRecord)
            } else if (cloudRecord.hasSessions()) {
                val local = dao.getById(cloudRecord.sessionCount)
                cloudRecord.syncStatus = local.status()
                // Remote values replace the local row only when it has no pending change (status
                // 0). Afterwards a local status 1 or 2 is kept and every other status becomes 0.
                if (local.status() == 0) {
                    dao.updateAll(cloudRecord)
                }
                cloudRecord.syncStatus =
                    if (local.status() == 1 || local.status() == 2) local.status() else 0
                dao.updateAction(cloudRecord)
            } else {
                // No matching local row, so the remote record is inserted as new.
                dao.insert4(cloudRecord)
            }
        }
    }

    // confirm records waiting in states 4 and 5 on the server;
    // a missing document makes its day sync again
    override fun reconcileStale() {
        // Runs only when this run has made no reads and no writes, so confirmation checks do not
        // compete with other work.
        if (readCount <= 0 && writeCount <= 0 && isSyncAllowed) {
            val stale = store.getByAction(4, 5)
            stale.addAll(store.getByAction(5, 5))
            for (record in stale) {
                if (record.hasNote()) {
                    try {
                        val docRef: DocumentReference =
                            googleFitCollection().document(record.note)
                        val snapshot: DocumentSnapshot = Tasks.await(
                            docRef.get(Source.SERVER),
                            10L,
                            TimeUnit.SECONDS
                        )
                        // Counted only after the read returns without error.
                        readCount += 1
                        // When d() holds on the snapshot the write is treated as confirmed and the
                        // record returns to status 0; the continue skips reconcileDay.
                        if (snapshot.d()) {
                            record.syncStatus = 0
                            store.updateAll(record)
                            continue
                        }
                        // Otherwise the whole day of the record is merged and written again.
                        reconcileDay(record)
                    } catch (exception: Exception) {
                        // A timeout raises backoff; every other failure leaves the record in its
                        // status for a later pass.
                        if (exception is TimeoutException) {
                            backoff += 1
                        }
                    }
                }
            }
        }
    }

    private fun saveLastEdited(latest: Timestamp?) {
        // A null time falls back to Timestamp.d_3.c(), so state always receives a value.
        val edited = latest ?: Timestamp.d_3.c()
        state.setLastSync(edited)
    }

    // update the existing remote document of an edited record
    private fun uploadEdited(
        record: FitnessSession,
        index: Int
    ) {
        // Without a note there is no document to update, so the record keeps its status.
        if (!record.hasNote()) {
            return
        }
        val items: MutableMap<String, Any?> =
            HashMap()
        // The position within the day's pending list, which reconcileDay later uses to pair
        // records by the "i" order.
        items["i"] = index
        items["d"] = record.date
        items["c"] = record.activityName
        items["s"] = record.startTime
        items["e"] = record.endTime
        items["ca"] = record.distance
        items["st"] = record.steps
        items["edited"] = FieldValue.e()
        val docRef: DocumentReference =
            googleFitCollection().document(
                record.note
            )
        try {
            Tasks.await(
                docRef.r(items),
                10L,
                TimeUnit.SECONDS
            )
            // Status 0 and writeCount change only after the server call returns.
            record.syncStatus = 0
            store.updateAction(record)
            writeCount += 1
        } catch (missingException: ExecutionException) {
            val cause = missingException.cause
            // When the document is gone on the server the local row is deleted instead of being
            // uploaded again.
            if (cause is FirebaseFirestoreException && cause.b() == FirebaseFirestoreException.Code.NOT_FOUND) {
                store.deleteById(record)
            }
        } catch (blockedException: InterruptedException) {
        } catch (timedOutException: TimeoutException) {
            backoff += 1
        }
    }

    // remove remote documents flagged deleted before a week ago
    override fun eraseOldDeletes() {
        // The cutoff is seven calendar days before now, taken from the device clock.
        val weekBack =
            Calendar.getInstance()
        weekBack.add(Calendar.DAY_OF_YEAR, -7)
        val deadLine = weekBack.time
        val checkStamp = Timestamp(deadLine)

        val fitCollection = googleFitCollection()
        val step1 = fitCollection
            .F("edited", checkStamp)
        // The query combines the edited cutoff with the deleted flag, and 30 is passed to p.
        val step2 = step1.D("deleted", true)
            .p(30L)
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(
                step2,
                30L, TimeUnit.SECONDS
            )
            Log.w(
                TAG,
                "Google Fit worker erase " + snapshot.size() + " deletes."
            )
            for (value in snapshot) {
                val record = toRecord(value)
                // Each result's note names the document that g() is called on; the results of
                // these calls are not awaited.
                googleFitCollection().document(record.note).g()
            }
        } catch (ignored: Exception) {
        }
    }

    // upload the edited records of the first pending day,
    // or drop them locally when the day has too many
    override fun trimLocalHistory() {
        val pending =
            store.getByAction(1, 1)
        if (pending.isEmpty()) {
            return
        }
        // Only the day of the first status-1 record is handled per run; the list is then refilled
        // with every pending record of that date.
        val day = pending.first()
        pending.clear()
        pending.addAll(store.getPendingForDate(day.date))
        // Example: with batchSize 50, a day of 60 pending records has all 60 passed to
        // removeOrUpdate.
        if (pending.size > batchSize) {
            for (i in pending.indices) {
                store.removeOrUpdate(pending[i])
                // The break comes after index 101 is handled, so one pass handles at most 102
                // records; with 150 only the first 102 go.
                if (i > 100) {
                    break
                }
            }
            return
        }
        for (i in pending.indices) {
            val user = pending[i]
            // isSyncAllowed is checked again before each record, so uploads can stop partway
            // through a day.
            if (isSyncAllowed) {
                uploadEdited(user, i)
            }
        }
    }

    // reconcile the day of the first record without a document
    private fun uploadNextPending() {
        val pending =
            store.getWithoutDocument(1)
        if (pending.isEmpty()) {
            return
        }
        // One record per run; reconcileDay then handles every record of that record's date.
        val user = pending.first()
        reconcileDay(user)
    }

    // merge local and remote records of one day, then upload them
    private fun reconcileDay(record: FitnessSession) {
        // Remote documents of the same date, ordered by "i" so they line up with the local order.
        val snapshot = googleFitCollection()
            .D("d", record.date)
            .orderBy("i", Query.Direction.ASCENDING)
            .p(100L)
            .get(Source.SERVER)
        try {
            val remoteDay =
                Tasks.await(
                    snapshot, 30L,
                    TimeUnit.SECONDS
                )
            val cloudFits: MutableList<FitnessSession> =
                ArrayList()
            for (value in remoteDay) {
                val fit = toRecord(value)
                cloudFits.add(fit)
            }
            // The local list is taken after the remote read, so the two can be paired by position
            // below.
            val goodFits = store.getPendingForDate(record.date)

            // too many records on either side are deleted
            if (cloudFits.size > batchSize) {
                for (fit in cloudFits) {
                    fit.sessionCount = store.getIdByDocument(fit.note)
                    deleteRemote(fit)
                }
            }
            if (goodFits.size > batchSize) {
                for (fit in goodFits) {
                    store.removeOrUpdate(fit)
                }
            }

            // pad the shorter list with blank records of the same day
            if (goodFits.size > cloudFits.size) {
                val fixedDiff =
                    Math.abs(goodFits.size - cloudFits.size)
                for (i in 0 until fixedDiff) {
                    val blank = FitnessSession()
                    blank.date = record.date
                    cloudFits.add(blank)
                }
            } else if (goodFits.size < cloudFits.size) {
                val fixedDiff =
                    Math.abs(goodFits.size - cloudFits.size)
                for (i in 0 until fixedDiff) {
                    val blank = FitnessSession()
                    blank.date = record.date
                    goodFits.add(blank)
                }
            }

            // copy remote values onto the local records, keeping the local id
            for (i in goodFits.indices) {
                val fit = goodFits[i]
                val online = cloudFits[i]
                // Blank remote entries, including the padding, leave the local record as it is.
                if (!online.isNotBlank) {
                    continue
                }
                val oldId = fit.sessionCount
                // copyTo overwrites the local values, so the local id is restored afterwards while
                // the note is taken from the remote record.
                online.copyTo(fit)
                fit.note = online.note
                fit.sessionCount = oldId
            }

            // save and upload the day only while it is small enough
            if (goodFits.size <= batchSize) {
                for (fit in goodFits) {
                    // Rows that already exist are updated; padded blanks are inserted as new rows.
                    if (fit.hasSessions()) {
                        store.updateAll(fit)
                    } else {
                        store.insert4(fit)
                    }
                }
                // Each record is written with its position j as "i", so the day's documents get
                // indexes running from 0 upward.
                for (j in goodFits.indices) {
                    pushRecord(goodFits[j], j)
                }
            }
        } catch (exception: Exception) {
            if (exception is TimeoutException) {
                backoff += 1
            } else if (exception is ExecutionException) {
                val cause = exception.cause
                // An unavailable server adds 100 to backoff, a much larger step than the single
                // step added for a timeout.
                if (cause is FirebaseFirestoreException && cause.b() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    backoff = backoff + 100
                }
            }
        }
    }

    // write a record to its document, creating one when it has none
    private fun pushRecord(record: FitnessSession, index: Int) {
        val items: MutableMap<String, Any?> =
            HashMap()
        items["i"] = index
        items["d"] = record.date
        items["c"] = record.activityName
        items["s"] = record.startTime
        items["e"] = record.endTime
        items["ca"] = record.distance
        items["st"] = record.steps
        items["edited"] = FieldValue.e()
        // A record without a note gets a new document from document(), and its k() value becomes
        // the note.
        val docRef = if (record.isNoteEmpty) {
            googleFitCollection().document()
        } else {
            googleFitCollection().document(
                record.note
            )
        }

        // store the document id locally before the write
        try {
            // Status 4 is saved before the write, so a failed or timed-out write leaves the record
            // at 4 for reconcileStale to check on the server.
            record.note = docRef.k()
            store.updateDocument(record)
            record.syncStatus = 4
            store.updateAction(record)
            Tasks.await(
                docRef.o(items),
                10L,
                TimeUnit.SECONDS
            )
            // Only a write that returns counts; all failures are swallowed and only timeouts raise
            // backoff.
            writeCount += 1
        } catch (missingException: Exception) {
            if (missingException is TimeoutException) {
                backoff += 1
            }
        }
    }

    // send locally deleted records to the server
    override fun purgeDeleted() {
        val deletedFits =
            store.getByAction(2, pageSize)
        for (fit in deletedFits) {
            if (isSyncAllowed) {
                deleteRemote(fit)
            }
        }
    }

    // clear the remote fields and flag the document deleted
    private fun deleteRemote(recordDelete: FitnessSession) {
        // Records without a note are skipped and stay in status 2 locally.
        if (!recordDelete.hasNote()) {
            return
        }
        val items: MutableMap<String, Any?> =
            HashMap()
        // The document is kept with its data fields cleared and the deleted flag set, so other
        // devices learn of the deletion through applyRemoteChanges.
        items["d"] = FieldValue.c()
        items["c"] = FieldValue.c()
        items["s"] = FieldValue.c()
        items["e"] = FieldValue.c()
        items["ca"] = FieldValue.c()
        items["st"] = FieldValue.c()
        items["edited"] = FieldValue.e()
        items["deleted"] = true
        val doc: DocumentReference =
            googleFitCollection().document(
                recordDelete.note
            )
        try {
            Tasks.await(
                doc.r(items),
                10L,
                TimeUnit.SECONDS
            )
            // The local row is removed only after the server call succeeds.
            store.deleteById(recordDelete)
            writeCount += 1
        } catch (missingException: ExecutionException) {
            val cause = missingException.cause
            // A document already missing on the server counts as deleted, so the local row is
            // removed as well.
            if (cause is FirebaseFirestoreException && cause.b() == FirebaseFirestoreException.Code.NOT_FOUND) {
                store.deleteById(recordDelete)
            }
        } catch (blockedException: InterruptedException) {
        } catch (timedOutException: TimeoutException) {
            backoff += 1
        }
    }

    override val lastSyncTime: Timestamp
        get() = state.lastSync

    override val isFirstSyncDone: Boolean
        get() = state.isFirstSyncDone

    override fun runIfDue() {
        // pullSince runs only once TimeUtil.hasElapsed reports that 60 has passed since the last
        // saved sync time.
        if (!TimeUtil.hasElapsed(
                lastSyncTime,
                60
            )
        ) {
            return
        }
        pullSince()
    }

    companion object {
        private const val TAG = "sync.worker"
    }

    init {
        this.userDb = userDb
        this.email = email
        // The day size limit used by trimLocalHistory and reconcileDay.
        batchSize = 50
        state = GoogleFitState(userDb)
    }
}
