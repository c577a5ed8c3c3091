/*
 * Keeps the user's local Google Fit activity table and a per-user Firestore collection in step, in
 * both directions. write() runs a budgeted sequence: it attaches one local row that has no
 * document to the server's list for that date, pushes pending edits, pushes soft deletes, then
 * purges old tombstones. read() pulls documents edited after the stored check time and merges them
 * through process(). Each row's action field records its pending work, and check() re-reads rows
 * marked check or clarify to confirm that their upload arrived. Activities of one date are matched
 * to remote documents by position in index order.
 */
package com.obvolix.caloriecount.firestore

import android.util.Log

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.GoogleFitTable
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.GoogleFitActivity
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

import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.abs

/**
 * Bound to one user: email names the document under Users whose GoogleFits subcollection is read
 * and written, and userDb supplies both the activity table and the sync preferences.
 */
class GoogleFitWorker(private val userDb: SingletonUserDatabase, private val email: String): BaseWorker() {
    /**
     * Per-date count above which connect() and update() delete a date's activities instead of
     * syncing them; 51 or more entries triggers this.
     */
    private val dailyActivitiesLimit = 50
    /**
     * Short keys stored in each document. index holds the activity's position within its date, and
     * edited is a server timestamp written on every change that orders full and incremental reads.
     */
    object FirestoreFields {
        const val date = "d"
        const val constant = "c"
        const val startTime = "s"
        const val endTime = "e"
        const val calorie = "ca"
        const val steps = "st"
        const val index = "i"

        const val edited = "edited"
        const val created = "created"
        const val deleted = "deleted"
    }

    /**
     * Gives the base adapter the preference keys for this worker's first-sync flag and check time,
     * with the time kept as separate seconds and nanos entries.
     */
    private class PreferenceAdapter(userDb: SingletonUserDatabase): OwnerPreferenceAdapter(userDb) {
        override val firstSyncDone = "google.fit.first.sync.done"
        override val checkSeconds = "google.fit.check.seconds"
        override val checkNanos = "google.fit.check.nanos"
    }

    private val preference = PreferenceAdapter(userDb)

    override val isFirstSyncDone: Boolean get() = preference.isFirstSyncDone

    override val checkTime: Timestamp get() = preference.checkTime

    private fun getTable(): GoogleFitTable = userDb.googleFits

    /**
     * Path Users/{email}/GoogleFits, rebuilt on every call.
     */
    private fun getCollection(): CollectionReference = FirebaseFirestore.getInstance()
        .collection("Users").document(email).collection("GoogleFits")

    /**
     * The budget is reset to limit, and canWrite is tested again before each stage. Rows without a
     * document are connected first, because update() and delete() skip such rows.
     */
    override fun write(limit: Int) {
        writesLimit = limit
        writes = 0
        if (canWrite) connect()
        if (canWrite) update()
        if (canWrite) delete()
        if (canWrite) erase()
    }

    override fun read() {
        // Incremental reads happen only when FirestoreManager.itsTime accepts the saved check
        // time.
        if (FirestoreManager.itsTime(checkTime, 60)) findUpdates()
    }

    private fun connect() {
        // Only one document-less row is handled per write() call, but connect() then uploads its
        // whole date.
        val list = getTable().getEmptyDocuments(1)
        if (list.isNotEmpty()) connect(list.first())
    }

    private fun connect(googleFit: GoogleFitActivity) {
        // Reads up to 100 of the date's documents from the server in index order, so list position
        // i lines up with local position i.
        val task = getCollection().whereEqualTo(FirestoreFields.date, googleFit.date)
            .orderBy(FirestoreFields.index, Query.Direction.ASCENDING)
            .limit(100)
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            val list = ArrayList<GoogleFitActivity>()
            snapshot.forEach { list.add(parse(it)) }
            val localList = getTable().getBy(googleFit.date)
            // Above the limit, every remote document of the date gets its local id and is
            // soft-deleted on the server, and any local overflow is removed. Such a date is then
            // not re-uploaded, because of the size check below.
            if (list.size > dailyActivitiesLimit) list.forEach { it.id = getTable().getId(it.document); delete(it) }
            if (localList.size > dailyActivitiesLimit) localList.forEach { getTable().delete(it) }
            // pad the shorter list with blank activities so both lists align by index
            if (localList.size > list.size) {
                // Example: 3 local rows and 1 remote gives 2 blank remote entries, so both lists
                // have size 3.
                val difference = abs(localList.size - list.size)
                for(i in 0 until difference) {
                    val dummy = GoogleFitActivity()
                    dummy.date = googleFit.date
                    list.add(dummy)
                }
            } else if (localList.size < list.size) {
                val difference = abs(localList.size - list.size)
                for(i in 0 until difference) {
                    val dummy = GoogleFitActivity()
                    dummy.date = googleFit.date
                    localList.add(dummy)
                }
            }
            for (i in localList.indices) {
                val local = localList[i]
                val remote = list[i]
                // Where the server has an entry at this position, the local row takes that
                // document's id, so later writes target the existing document, while its own
                // database id is restored. Blank padding leaves the row as it was.
                if (remote.isNotBlank()) {
                    val id = local.id
                    remote.copy(local)
                    local.document = remote.document
                    local.id = id
                }
            }
            // Rows are saved locally first: existing rows are updated, and padding or new rows are
            // inserted. Then each row is uploaded with its list position as index. With 1 local
            // and 3 remote, the two padded local rows receive the remote document ids, are
            // inserted, and are written back to those documents.
            if (localList.size <= dailyActivitiesLimit) {
                for (activity in localList) {
                    if (activity.isExists()) getTable().update(activity)
                    else getTable().insert(activity)
                }
                for (i in localList.indices) {
                    val activity = localList[i]
                    create(activity, i)
                }
            }
        } catch (timeout: Exception) {
            // A timeout counts once, while an UNAVAILABLE server adds 100 to timeoutErrors. Other
            // failures are dropped, and the row stays without a document for a later call.
            if (timeout is TimeoutException) timeoutErrors++
            else if (timeout is ExecutionException) {
                timeout.cause.let {
                    if (it is FirebaseFirestoreException) {
                        if (it.code == FirebaseFirestoreException.Code.UNAVAILABLE) timeoutErrors+=100
                    }
                }
            }
        }
    }

    /**
     * Uses set, which replaces the whole document, so an earlier deleted flag on a reused document
     * is cleared.
     */
    private fun create(googleFit: GoogleFitActivity, index: Int) {
        val static = HashMap<String, Any>()
        static[FirestoreFields.index] = index
        static[FirestoreFields.date] = googleFit.date
        static[FirestoreFields.constant] = googleFit.constant
        static[FirestoreFields.startTime] = googleFit.startTime
        static[FirestoreFields.endTime] = googleFit.endTime
        static[FirestoreFields.calorie] = googleFit.calorie
        static[FirestoreFields.steps] = googleFit.steps
        val serverTimeStamp = FieldValue.serverTimestamp()
        static[FirestoreFields.edited] = serverTimeStamp
        //upload
        val doc = if (googleFit.isEmptyDocument()) getCollection().document() else getCollection().document(googleFit.document)
        try {
            // The document id and the check action are stored before the upload is awaited. If the
            // upload times out, check() later finds the document missing and reconnects the date.
            googleFit.document = doc.id
            getTable().updateDocument(googleFit)
            googleFit.action = Action.check
            getTable().updateAction(googleFit)
            val task = doc.set(static)
            Tasks.await(task, 10, TimeUnit.SECONDS)
            writes++
        } catch (timeout: Exception) {
            if (timeout is TimeoutException) timeoutErrors++
        }
    }

    /**
     * One row with a pending edit selects a date, and every row of that date is re-sent so remote
     * indices follow the current local order.
     */
    override fun update() {
        val list = getTable().getAction(Action.update, 1)
        if (list.isNotEmpty()) {
            val first = list.first()
            list.clear()
            list.addAll(getTable().getBy(first.date))
            if (list.size > dailyActivitiesLimit) { //delete all these activities
                for ((counter, googleFitActivity) in list.withIndex()) {
                    getTable().delete(googleFitActivity)
                    // The break follows the delete, so at most 102 rows (counters 0 to 101) are
                    // removed per call.
                    if (counter > 100) break
                }
            } else {
                for ((counter, googleFitActivity) in list.withIndex()) {
                    // isServerAlive is re-tested before each row, so a failing server stops the
                    // loop early.
                    if (isServerAlive) update(googleFitActivity, counter)
                }
            }
        }
    }

    /**
     * update() fails with NOT_FOUND when the document has gone; the local row is then erased
     * rather than retried. Success returns the row to wait.
     */
    private fun update(googleFit: GoogleFitActivity, index: Int) {
        if (googleFit.isNotEmptyDocument()) {
            val static = HashMap<String, Any>()
            static[FirestoreFields.index] = index
            static[FirestoreFields.date] = googleFit.date
            static[FirestoreFields.constant] = googleFit.constant
            static[FirestoreFields.startTime] = googleFit.startTime
            static[FirestoreFields.endTime] = googleFit.endTime
            static[FirestoreFields.calorie] = googleFit.calorie
            static[FirestoreFields.steps] = googleFit.steps
            val serverTimeStamp = FieldValue.serverTimestamp()
            static[FirestoreFields.edited] = serverTimeStamp
            //upload
            val doc = getCollection().document(googleFit.document)
            try {
                val task = doc.update(static)
                Tasks.await(task, 10, TimeUnit.SECONDS)
                googleFit.action = Action.wait
                getTable().updateAction(googleFit)
                writes++
            } catch (eek: ExecutionException) {
                eek.cause.let { body ->
                    if (body is FirebaseFirestoreException) {
                        if (body.code == FirebaseFirestoreException.Code.NOT_FOUND) getTable().erase(googleFit)
                    }
                }
            } catch (eek: InterruptedException) {
            } catch (eek: TimeoutException) {
                timeoutErrors++
            }
        }
    }

    override fun delete() {
        // Takes as many pending deletes as the remaining write budget allows.
        val list = getTable().getAction(Action.delete, writesRemain)
        for (activity in list) {
            if (isServerAlive) delete(activity)
        }
    }

    /**
     * Soft delete: the data fields are removed, and deleted plus a fresh edited time are set, so
     * findUpdates() on other devices receives the tombstone. The local row is erased after success
     * or NOT_FOUND.
     */
    private fun delete(activity: GoogleFitActivity) {
        if (activity.isNotEmptyDocument()) {
            val static = HashMap<String, Any>()
            static[FirestoreFields.date] = FieldValue.delete()
            static[FirestoreFields.constant] = FieldValue.delete()
            static[FirestoreFields.startTime] = FieldValue.delete()
            static[FirestoreFields.endTime] = FieldValue.delete()
            static[FirestoreFields.calorie] = FieldValue.delete()
            static[FirestoreFields.steps] = FieldValue.delete()
            val serverTimeStamp = FieldValue.serverTimestamp()
            static[FirestoreFields.edited] = serverTimeStamp
            static[FirestoreFields.deleted] = true
            //upload
            val doc = getCollection().document(activity.document)
            try {
                val task = doc.update(static)
                Tasks.await(task, 10, TimeUnit.SECONDS)
                getTable().erase(activity)
                writes++
            } catch (eek: ExecutionException) {
                eek.cause.let { body ->
                    if (body is FirebaseFirestoreException) {
                        if (body.code == FirebaseFirestoreException.Code.NOT_FOUND) getTable().erase(activity)
                    }
                }
            } catch (eek: InterruptedException) {
            } catch (eek: TimeoutException) {
                timeoutErrors++
            }
        }
    }

    /**
     * Reads only the first 100 documents by edited time. The saved check time then lets
     * findUpdates() fetch the rest. A failure leaves the first-sync flag unchanged.
     */
    override fun firstSync() {
        val task = getCollection().orderBy(FirestoreFields.edited, Query.Direction.ASCENDING)
            .orderBy(FirestoreFields.index, Query.Direction.ASCENDING)
            .limit(100)
            .get(Source.SERVER)
        try {
            val querySnapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (!querySnapshot.isEmpty) {
                // Processing, the flag and the check time share one local transaction, so a crash
                // part way leaves none of them applied.
                userDb.writableDatabase.beginTransaction()
                try {
                    process(querySnapshot)
                    preference.isFirstSyncDone = true
                    val lastTime = querySnapshot.last().getTimestamp(FirestoreFields.edited)
                    // A full page may end inside a run of equal edited times: the rest of that run
                    // is read before the check time moves past it.
                    if (lastTime != null && querySnapshot.size() >= 100) process(Tasks.await(getCollection().whereEqualTo(FirestoreFields.edited, lastTime).get(Source.SERVER), 30, TimeUnit.SECONDS))
                    saveCheckTime(lastTime)
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            } else preference.isFirstSyncDone = true //no documents, nothing to do
        } catch (eek: ExecutionException) {
        } catch (eek: InterruptedException) {
        } catch (eek: TimeoutException) {
        }
    }

    private fun parse(document: DocumentSnapshot): GoogleFitActivity {
        val googleFit = GoogleFitActivity()
        // index is placed in id only temporarily; process() and connect() replace it with the
        // local row id when they need it.
        if (document.contains(FirestoreFields.index)) googleFit.id = (document.get(FirestoreFields.index) as Long).toInt()
        if (document.contains(FirestoreFields.date)) googleFit.date = document.get(FirestoreFields.date) as String
        if (document.contains(FirestoreFields.constant)) googleFit.constant = document.get(FirestoreFields.constant) as String
        if (document.contains(FirestoreFields.startTime)) googleFit.startTime = document.get(FirestoreFields.startTime) as Long
        if (document.contains(FirestoreFields.endTime)) googleFit.endTime = document.get(FirestoreFields.endTime) as Long
        if (document.contains(FirestoreFields.calorie)) googleFit.calorie = (document.get(FirestoreFields.calorie) as Double).toFloat()
        if (document.contains(FirestoreFields.steps)) googleFit.steps = (document.get(FirestoreFields.steps) as Long).toInt()
        // A tombstoned document is marked with the delete action; its data fields are already
        // gone.
        if (document.contains(FirestoreFields.deleted)) {
            val deleted = document.get(FirestoreFields.deleted) as Boolean
            if (deleted) googleFit.action = Action.delete
        }
        googleFit.document = document.id
        return googleFit
    }

    override fun findUpdates() {
        //define max update count
        val lastUpdate = preference.checkTime
        val seconds = Calendar.getInstance().timeInMillis / 1000
        val diff = abs(seconds - lastUpdate.seconds)
        // Page size grows with the gap since the last check. For example, 40 days behind (over
        // 2592000 s) reads 2000 documents, 10 days (over 604800 s) reads 1000, and anything less
        // reads 500.
        val delta = when {
            diff > 2592000 -> 2000L
            diff > 604800 -> 1000L
            else -> 500L
        }

        // The filter is strictly greater, so documents stamped exactly at the check time are not
        // read again; this is why the final equal run of a full page is fetched separately.
        val task = getCollection()
            .whereGreaterThan(FirestoreFields.edited, lastUpdate)
            .orderBy(FirestoreFields.edited, Query.Direction.ASCENDING)
            .orderBy(FirestoreFields.index, Query.Direction.ASCENDING)
            .limit(delta)
            .get(Source.SERVER)
        try {
            val querySnapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            val lastDocument = querySnapshot.lastOrNull()
            if (lastDocument != null) {
                userDb.writableDatabase.beginTransaction()
                try {
                    process(querySnapshot)
                    val lastTime = lastDocument.getTimestamp(FirestoreFields.edited)
                    // As in firstSync(), the rest of a full page's last edited run is read.
                    if (lastTime != null && querySnapshot.size() >= delta) process(Tasks.await(getCollection().whereEqualTo(FirestoreFields.edited, lastTime).get(Source.SERVER), 30, TimeUnit.SECONDS))
                    saveCheckTime(lastTime)
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
                // Logged only when at least one document came back.
                Log.w("sync.worker", "GoogleFits worker has found updates.")
            }
            // No updates: the check time stays at the last edited time read, since the server's
            // clock may be behind this device's, or a write may commit just after the query.
        } catch (eek: ExecutionException) {
        } catch (eek: InterruptedException) {
        } catch (eek: TimeoutException) {
        }
    }

    /**
     * Each remote document is matched to a local row through its document id. A tombstone erases
     * the row, a known row is merged according to its pending action, and an unknown one is
     * inserted.
     */
    private fun process(querySnapshot: QuerySnapshot) {
        val db = getTable()
        for (document in querySnapshot) {
            val googleFit = parse(document)
            googleFit.id = db.getId(googleFit.document)
            if (googleFit.isDeleted()) db.erase(googleFit)
            else if (googleFit.isExists()) {
                // Remote data overwrites the local row only when it has no pending local change
                // (action 0). A pending edit (action 1) or delete (action 2) is kept for upload, and
                // any other action is reset to 0.
                val saved = db.get(googleFit.id) //existing one
                googleFit.action = saved.action
                if (saved.action == Action.wait) db.update(googleFit)
                googleFit.action = if (saved.action == Action.update || saved.action == Action.delete) saved.action else Action.wait
                db.updateAction(googleFit)
            }
            else db.insert(googleFit)
        }
    }

    /**
     * Purges from the server the tombstones whose last edit is over a week old, 30 per call.
     * Devices that read updates within that week still see the delete first.
     */
    override fun erase() {
        val date = Calendar.getInstance()
        date.add(Calendar.DAY_OF_YEAR, -7) //week ago
        val time = Timestamp(date.time)
        val task = getCollection()
            .whereLessThan(FirestoreFields.edited, time)
            .whereEqualTo(FirestoreFields.deleted, true)
            .limit(30)
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            Log.w("sync.worker", "Google Fit worker erase ${snapshot.size()} deletes.")
            for (document in snapshot) {
                val temp = parse(document)
                // The delete is not awaited and not counted in writes, and any failure is
                // swallowed by the catch below.
                getCollection().document(temp.document).delete()
            }
        } catch (skip: Exception) { }
    }

    override fun check() {
        // Runs only in a cycle with no reads or writes, and checks at most 5 check rows plus 5
        // clarify rows.
        if ((reads <= 0) and (writes <= 0)) {
            if (!isServerAlive) return

            val list = getTable().getAction(Action.check, 5)
            list.addAll(getTable().getAction(Action.clarify, 5))
            for (fit in list) {
                if (fit.isNotEmptyDocument()) {
                    try {
                        val document = getCollection().document(fit.document)
                        val snapshot = Tasks.await(document.get(Source.SERVER), 10, TimeUnit.SECONDS)
                        reads++
                        if (snapshot.exists()) {
                            // A document that exists is taken as current, and the row returns to
                            // wait with no further comparison.
                            fit.action = Action.wait //it exists
                            getTable().update(fit)
                            //remote object is up-to-date
                        } else { //it doesnt exist, reupload
                            // A missing document makes connect() reload the row's date from the
                            // server and re-upload it.
                            connect(fit)
                        }
                    } catch (slowWorld: Exception) {
                        if (slowWorld is TimeoutException) timeoutErrors++
                    }
                }
            }
        }
    }

    /**
     * A null edited time, such as a document without that field, moves the check time to now.
     */
    private fun saveCheckTime(timeStamp: Timestamp?) { preference.checkTime = timeStamp ?: Timestamp.now() }
}
