/*
 * Keeps a user's diary records in step between the local database and the Firestore collection
 * Users/<email>/Diaries. Downloads run from fetchUpdates or pullRemoteChanges through toEntry into
 * applyChanges, which matches each server document to a local row and inserts, updates or deletes
 * it inside one database transaction. Uploads choose local rows by their action value:
 * pushNewEntries, pushUnsynced and pushDeletions write documents, and pullMissing rechecks rows
 * left at action 4 or 5. The checkpoint and the first-sync flag live in DiarySyncState, while
 * pushCount, pullCount and errorCount tally the work and failures of each call.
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
import app.db.SingletonUserDatabase
import app.util.TimeUtil
import java.sql.Date
import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class DiarySyncWorker(
    private val userDb: SingletonUserDatabase,
    private val email: String
) : SyncWorker() {

    /**
     * Holds the checkpoint read by getCheckpoint and written by saveCheckpoint, plus the
     * first-sync flag, under the keys defined in DiarySyncState at the end of the class.
     */
    private val syncState = DiarySyncState(userDb)

    /**
     * Each call builds the reference from the email given to the constructor, so every read and
     * write is scoped to that user's document.
     */
    private fun diaryCollection(): CollectionReference {
        val firestore = FirebaseFirestore.getInstance()
        return firestore.collection("Users").document(email).collection("Diaries")
    }

    private fun diaryDao(): app.dao.DiaryDao {
        return userDb.eatingStore
    }

    /**
     * Copies only the keys present in the document, so any field the document lacks keeps the
     * DiaryRecord default. The casts are strict: a number stored as a Long under a Double key
     * throws ClassCastException and aborts the whole batch. The record's comment holds n() of the
     * snapshot and is later used as the document id, as in diaryCollection().document(p.comment).
     */
    private fun toEntry(doc: DocumentSnapshot): app.model.DiaryRecord {
        val p = app.model.DiaryRecord()
        if (doc.c("date")) p.date = doc.h("date") as String
        if (doc.c("meal")) p.category = doc.h("meal") as String
        if (doc.c("name")) p.subtitle = doc.h("name") as String
        if (doc.c("p")) p.energy = doc.h("p") as Double
        if (doc.c("f")) p.protein = doc.h("f") as Double
        if (doc.c("u")) p.fat = doc.h("u") as Double
        if (doc.c("c")) p.carbs = doc.h("c") as Double
        if (doc.c("fi")) p.fiber = doc.h("fi") as Double
        if (doc.c("sa")) p.sugar = doc.h("sa") as Double
        if (doc.c("w")) p.basis = (doc.h("w") as Long).toInt()
        // A document whose deleted value is true gets flagged 2, which applyChanges routes to its
        // isTypeTwo branch.
        if (doc.c("deleted")) {
            if (doc.h("deleted") as Boolean) p.flagged = 2
        }
        p.comment = doc.n()
        return p
    }

    /**
     * For each document, amount is set to the local row id, first by document id and then by
     * matching fields. The record is then deleted, merged into that row, or inserted. Callers run
     * this inside a transaction so a failure part-way leaves no partial batch.
     */
    private fun applyChanges(snapshot: QuerySnapshot) {
        val dao = diaryDao()
        // java.sql.Date.toString yields yyyy-mm-dd, so the comparison with p.date below only
        // matches dates stored in that same form.
        val currentDate = Date(Calendar.getInstance().timeInMillis).toString()
        var todayUpdated = false

        for (i in snapshot.d()) {
            val p = toEntry(i)

            // Try to find existing entry by document ID
            val existingIdx = dao.getIdByDocument(p.comment)

            p.amount = existingIdx

            // If not found by document ID, try to find by matching fields
            if (p.hasNoAmount() && p.isNotTypeTwo())
                // The field match is tried only when the lookup by document id found nothing, so a
                // document synced earlier never merges with a different row.
                p.amount = dao.findMatchingId(p)

            if (p.isTypeTwo()) {
                // Delete entry
                dao.deleteById(p)
            } else if (p.isMergeable()) {
                // Update existing entry
                val x = dao.getEntryById(p.amount)
                // A local row with status 0 is overwritten with the server values and ends with
                // action 0. For status 1 or 2, updateById is skipped and the status is kept, so a
                // pending local edit or deletion is not lost to the download. For example, status
                // 1 leaves the row's fields unchanged and flagged stays 1.
                p.flagged = x.status()
                if (x.status() == 0) {
                    dao.updateById(p)
                }
                p.flagged = if (x.status() == 1 || x.status() == 2) x.status() else 0
                dao.updateActionById(p)
            } else {
                // Insert new entry
                dao.insertEntry(p)
            }

            if (currentDate == p.date && !p.isSpecialEntry()) todayUpdated = true
        }

        // Saved on every call, so a batch that touches no non-special entry dated today resets the
        // setting to false.
        val flag = app.model.BooleanSetting("today.updated", false)
        flag.value = todayUpdated

        userDb.settingsStore.save(flag)
    }

    /**
     * A null timestamp falls back to the device's current time.
     */
    private fun saveCheckpoint(timestamp: Timestamp?) {
        syncState.lastSync = timestamp ?: Timestamp.now()
    }

    // -------------------------------------------------------
    // Upload
    // -------------------------------------------------------

    private fun uploadNew(p: app.model.DiaryRecord) {
        // Only records that already have a document id are uploaded. All fields are written,
        // including zero values, unlike pushEntry.
        if (!p.hasComment()) return

        val item = HashMap<String, Any?>()
        item.put("date", p.date)
        item.put("meal", p.category)
        item.put("name", p.subtitle)
        item.put("p", p.energy)
        item.put("f", p.protein)
        item.put("u", p.fat)
        item.put("c", p.carbs)
        item.put("fi", p.fiber)
        item.put("sa", p.sugar)
        item.put("w", p.basis)
        item.put("edited", FieldValue.e())

        val ref = diaryCollection().document(p.comment)

        try {
            Tasks.await<Void>(ref.r(item), 10L, TimeUnit.SECONDS)
            p.flagged = 0
            diaryDao().updateActionById(p)
            pushCount++
        } catch (ex: ExecutionException) {
            val cause = ex.cause
            if (cause is FirebaseFirestoreException &&
                cause.b() == FirebaseFirestoreException.Code.NOT_FOUND) {
                diaryDao().deleteById(p)
            }
        } catch (ex: InterruptedException) {
            // Continue
        } catch (ex: TimeoutException) {
            errorCount++
        }
    }

    // -------------------------------------------------------
    // Upload missing entries
    // -------------------------------------------------------

    private fun entryQuery(p: app.model.DiaryRecord): Query {
        // The fields used to find an existing server copy depend on the entry type: date and meal
        // alone for the one-per-day kinds, w added for measurements, and name added for everything
        // else.
        return if (p.isCalorieNorm() || p.isNormSupplement() ||
            p.isWeight() || p.isDayComment() || p.isOwnCalorieEntry()) {
            diaryCollection()
                .D("date", p.date)
                .D("meal", p.category)
        } else if (p.isMeasurement()) {
            diaryCollection()
                .D("date", p.date)
                .D("meal", p.category)
                .D("w", p.basis)
        } else {
            diaryCollection()
                .D("date", p.date)
                .D("meal", p.category)
                .D("name", p.subtitle)
        }
    }

    // -------------------------------------------------------
    // Old or special entries
    // -------------------------------------------------------

    private fun handleOldEntry(p: app.model.DiaryRecord) {
        // The cutoff is built from fixed year, month and day fields but keeps the current time of
        // day. Date.valueOf throws IllegalArgumentException when p.date is not in yyyy-[m]m-[d]d
        // form.
        val no = Calendar.getInstance()
        no.set(Calendar.YEAR, 2014)
        no.set(Calendar.MONTH, Calendar.JANUARY)
        no.set(Calendar.DAY_OF_MONTH, 1)
        val cutoff = Date(no.timeInMillis)
        if (Date.valueOf(p.date).before(cutoff)) {
            diaryDao().deleteById(p)
            pushCount++
            return
        }

        val query = entryQuery(p)

        try {
            val snapshot = Tasks.await<QuerySnapshot>(
                query.get(Source.SERVER),
                30L,
                TimeUnit.SECONDS
            )

            // With no server match the entry is pushed as new. Otherwise the first server match
            // replaces the local fields, keeping the local row id through amount and ending at
            // action 0, so no duplicate document is created.
            if (snapshot.isEmpty()) {
                pushEntry(p)
            } else {
                val oldEntry = toEntry(snapshot.first())
                oldEntry.amount = p.amount
                diaryDao().updateById(oldEntry)
                oldEntry.flagged = 0
                diaryDao().updateActionById(oldEntry)
            }
        } catch (ex: ExecutionException) {
            // Continue
        } catch (ex: InterruptedException) {
            // Continue
        } catch (ex: TimeoutException) {
            errorCount++
        }
    }

    // -------------------------------------------------------
    // Generic upload
    // -------------------------------------------------------

    private fun pushEntry(p: app.model.DiaryRecord) {
        val item = HashMap<String, Any?>()
        item.put("date", p.date)
        item.put("meal", p.category)
        item.put("name", p.subtitle)
        if (p.energy > 0.0) item.put("p", p.energy)
        if (p.protein > 0.0) item.put("f", p.protein)
        if (p.fat > 0.0) item.put("u", p.fat)
        if (p.carbs > 0.0) item.put("c", p.carbs)
        if (p.fiber > 0.0) item.put("fi", p.fiber)
        if (p.sugar > 0.0) item.put("sa", p.sugar)
        if (p.basis != 0) item.put("w", p.basis)
        item.put("edited", FieldValue.e())

        try {
            val ref: DocumentReference
            if (p.hasNoComment())
                ref = diaryCollection().document()
            else
                ref = diaryCollection().document(p.comment)
            // The id is stored locally and the action set to 4 before the write is awaited. If the
            // write fails or times out, the row stays at 4 and pullMissing later checks the server
            // and pushes again. After a successful write the row also stays at 4 until pullMissing
            // confirms it.
            p.comment = ref.k()
            diaryDao().updateDocumentById(p)
            p.flagged = 4
            diaryDao().updateActionById(p)
            Tasks.await<Void>(ref.o(item), 10L, TimeUnit.SECONDS)
            pushCount++
        } catch (ex: Exception) {
            if (ex is TimeoutException) errorCount++
        }
    }

    // -------------------------------------------------------
    // Upload delete
    // -------------------------------------------------------

    private fun pushDeletion(p: app.model.DiaryRecord) {
        // The remote document is kept with deleted set to true, so toEntry on other readers sees
        // the deletion. eraseOldDeletes later handles documents whose deleted value is true.
        if (!p.hasComment()) return

        val item = HashMap<String, Any?>()
        item.put("date", FieldValue.c())
        item.put("meal", FieldValue.c())
        item.put("name", FieldValue.c())
        item.put("p", FieldValue.c())
        item.put("f", FieldValue.c())
        item.put("u", FieldValue.c())
        item.put("c", FieldValue.c())
        item.put("fi", FieldValue.c())
        item.put("sa", FieldValue.c())
        item.put("w", FieldValue.c())
        item.put("edited", FieldValue.e())
        item.put("deleted", true)

        val ref = diaryCollection().document(p.comment)

        // The local row is removed only after the write succeeds or the server reports NOT_FOUND.
        // Any other failure leaves it at action 2 for the next pushDeletions.
        try {
            Tasks.await<Void>(ref.r(item), 10L, TimeUnit.SECONDS)
            diaryDao().deleteById(p)
            pushCount++
        } catch (ex: ExecutionException) {
            val cause = ex.cause
            if (cause is FirebaseFirestoreException &&
                cause.b() == FirebaseFirestoreException.Code.NOT_FOUND) {
                diaryDao().deleteById(p)
            }
        } catch (ex: InterruptedException) {
            // Continue
        } catch (ex: TimeoutException) {
            errorCount++
        }
    }

    override fun isFirstSyncDone(): Boolean {
        return syncState.isFirstSyncDone()
    }

    override fun getCheckpoint(): Timestamp? {
        return syncState.lastSync
    }

    /**
     * A fetch needs the elapsed check on the checkpoint to pass, no pushes in this run and canRun
     * to be true.
     */
    override fun checkForUpdates() {
        val d = getCheckpoint()
        val triggered = TimeUtil.isElapsed(d, 30)

        if (triggered && pushCount == 0 && canRun()) {
            Log.w("sync.worker", "Diary worker search for updates.")
            fetchUpdates()
        }
    }

    override fun pullMissing() {
        // Skipped once anything was pulled or pushed in this run.
        if (pullCount > 0 || pushCount > 0) return

        val entries = diaryDao().getEntriesByAction(4, 20)
        entries.addAll(diaryDao().getEntriesByAction(5, 20))

        for (p in entries) {
            if (!p.hasComment() || !canRun()) continue

            try {
                val ref = diaryCollection().document(p.comment)
                val snapshot = Tasks.await<DocumentSnapshot>(
                    ref.get(Source.SERVER),
                    10L,
                    TimeUnit.SECONDS
                )
                // Rows whose document exists on the server are reset to action 0. Otherwise
                // pushEntry rewrites the document under the same id. Any exception skips the row,
                // and only a timeout counts as an error.
                pullCount++
                if (snapshot.d()) {
                    p.flagged = 0
                    diaryDao().updateActionById(p)
                } else {
                    pushEntry(p)
                }
            } catch (ex: Exception) {
                if (ex is TimeoutException) errorCount++
            }
        }
    }

    /**
     * Special entries go through handleOldEntry, which looks for a server copy first. All other
     * entries are pushed directly. When canRun is false the loop keeps iterating but does nothing.
     */
    override fun pushUnsynced() {
        val entries = diaryDao().getEntriesWithoutDocument(batchSize)

        for (p in entries) {
            if (!canRun()) continue
            if (p.isSpecialEntry()) {
                handleOldEntry(p)
            } else {
                pushEntry(p)
            }
        }
    }

    override fun pushDeletions() {
        val entries = diaryDao().getEntriesByAction(2, batchSize)

        for (p in entries) {
            if (!canRun()) continue
            pushDeletion(p)
        }
    }

    /**
     * Looks for documents edited before a point 30 days back whose deleted value is true, then
     * awaits g on each one's reference in turn. A failure stops the remaining ones, and only a
     * timeout adds to errorCount.
     */
    override fun eraseOldDeletes() {
        val no = Calendar.getInstance()
        no.add(Calendar.DAY_OF_YEAR, -30)
        val cutoff = Timestamp(no.time)

        val task = diaryCollection()
            .F("edited", cutoff)
            .D("deleted", true)
            .p(200L)
            .get(Source.SERVER)

        try {
            if (canRun()) {
                val snapshot = Tasks.await<QuerySnapshot>(
                    task,
                    30L,
                    TimeUnit.SECONDS
                )

                Log.w("sync.worker", "Diary Worker erase ${snapshot.size()} deletes.")

                for (i in snapshot) {
                    val p = toEntry(i)
                    val ref = diaryCollection().document(p.comment)
                    Tasks.await<Void>(ref.g(), 10L, TimeUnit.SECONDS)
                }
            }
        } catch (ex: Exception) {
            if (ex is TimeoutException) errorCount++
        }
    }

    override fun pushNewEntries() {
        val entries = diaryDao().getEntriesByAction(1, batchSize)

        for (p in entries) {
            if (!canRun()) continue
            uploadNew(p)
        }
    }

    /**
     * Reads documents relative to the checkpoint in ascending edited order. The last one's edited
     * value becomes the new checkpoint, so the next call resumes after the newest applied change.
     */
    protected fun fetchUpdates() {
        Calendar.getInstance()
        val task = diaryCollection()
            .E("edited", getCheckpoint())
            .orderBy("edited", Query.Direction.ASCENDING)
            .p(queryLimit)
            .get(Source.SERVER)

        try {
            val snapshot = Tasks.await<QuerySnapshot>(
                task,
                30L,
                TimeUnit.SECONDS
            )
            pullCount += snapshot.size()
            if (snapshot.isEmpty()) {
                // With nothing newer on the server, the checkpoint stays at the last edited time
                // applied, since the server's clock may be behind the device's.
            } else {
                val lastSnapshot = snapshot.last()
                // applyChanges and saveCheckpoint run inside one database transaction. If either
                // throws, setTransactionSuccessful is skipped and endTransaction rolls back the
                // local writes.
                userDb.writableDatabase.beginTransaction()
                try {
                    applyChanges(snapshot)
                    saveCheckpoint(lastSnapshot.t("edited"))
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
                android.util.Log.w("sync.worker", "There is Diary Worker updates.")
            }
        } catch (ex: Exception) {
            // A timeout or an UNAVAILABLE server adds 100 to errorCount rather than 1. Other
            // failures are ignored, and the checkpoint stays unchanged.
            if (ex is TimeoutException) errorCount += 100
            else if (ex is ExecutionException) {
                val cause = ex.cause
                if (cause is FirebaseFirestoreException &&
                    cause.b() == FirebaseFirestoreException.Code.UNAVAILABLE
                ) errorCount += 100
            }
        }
    }

    /**
     * Reads documents in descending edited order and applies them, then sets firstSyncDone inside
     * the same transaction. It does not move the checkpoint.
     */
    override fun pullRemoteChanges() {
        val task = diaryCollection()
            .orderBy("edited", Query.Direction.DESCENDING)
            .p(400L)
            .get(Source.SERVER)

        try {
            val snapshot = Tasks.await<QuerySnapshot>(
                task,
                30L,
                TimeUnit.SECONDS
            )
            userDb.writableDatabase.beginTransaction()
            try {
                applyChanges(snapshot)
                syncState.firstSyncDone = true
                userDb.writableDatabase.setTransactionSuccessful()
            } finally {
                userDb.writableDatabase.endTransaction()
            }
        } catch (ex: Exception) {
            if (ex is TimeoutException) errorCount += 100
            else if (ex is ExecutionException) {
                val cause = ex.cause
                if (cause is FirebaseFirestoreException &&
                    cause.b() == FirebaseFirestoreException.Code.UNAVAILABLE
                ) errorCount += 100
            }
        }
    }

    // -------------------------------------------------------
    // Sync state storage
    // -------------------------------------------------------

    private class DiarySyncState(userDb: SingletonUserDatabase) :
        app.sync.SyncStateStore(userDb) {

        /**
         * The keys that SyncStateStore uses to keep this worker's state apart from other workers'
         * state.
         */
        override fun firstSyncDoneKey(): String {
            return "diaries.first.sync.done"
        }

        override fun secondsKey(): String {
            return "diaries.check.seconds"
        }

        override fun nanosKey(): String {
            return "diaries.check.nanos"
        }
    }
}
