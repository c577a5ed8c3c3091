/*
 * Keeps a user's norm rows in the local database in step with the Firestore collection
 * Users/{email}/Norms. Pulls read either every document or those edited after a saved watermark.
 * Each document is mapped to a NormResult by its short field keys and applied inside one database
 * transaction, and the newest edited timestamp is saved as the next watermark. Pushes walk local
 * rows selected by state: deletions turn the remote document into a tombstone, edits update it,
 * and documents missing on the server are rewritten through pushNewNorm. SyncKeys persists the
 * watermark and first-sync flag, while updateCount, checkCount, errorCount and isClear come from
 * SyncWorker.
 */
package app.sync

import app.dao.NormDao
import app.db.SingletonUserDatabase
import app.model.NormResult
import app.util.TimeUtil
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class NormSyncWorker(private val userDb: SingletonUserDatabase, private val email: String) :
    SyncWorker() {

    private val syncState = SyncKeys(userDb)

    /**
     * Supplies the three setting names under which SyncStateStore reads and writes this worker's
     * first-sync flag and watermark seconds and nanos.
     */
    private class SyncKeys(database: SingletonUserDatabase) : SyncStateStore(database) {

        private val firstSyncDoneKey = "norm.worker.first.sync.done"
        private val secondsKey = "norm.worker.check.seconds"
        private val nanosKey = "norm.worker.check.nanos"

        override fun firstSyncDoneKey() = firstSyncDoneKey

        override fun secondsKey() = secondsKey

        override fun nanosKey() = nanosKey
    }

    private fun dao(): NormDao = userDb.measurementStore

    /**
     * Builds the path Users/{email}/Norms from the default Firestore instance on every call.
     */
    private fun normReference(): CollectionReference {
        val fireStore = FirebaseFirestore.getInstance()
        return fireStore.collection("Users")
            .document(email).collection("Norms")
    }

    /**
     * Only keys present in the snapshot overwrite the defaults of a new NormResult. Firestore
     * returns whole numbers as Long and fractions as Double, so they are cast that way and then
     * narrowed, and a field stored with another type throws ClassCastException. A deleted flag of
     * true sets state 2, the state pushDeletions selects. docId is always taken from the snapshot
     * id.
     */
    private fun DocumentSnapshot.norm(): NormResult {
        val norm = NormResult(userDb.settingsStore)
        if (contains("id")) norm.generation = (get("id") as Long).toInt()
        if (contains("n")) norm.name = get("n") as String
        if (contains("c")) norm.kcalCount = (get("c") as Long).toInt()
        if (contains("p")) norm.protein = (get("p") as Double).toFloat()
        if (contains("f")) norm.fat = (get("f") as Double).toFloat()
        if (contains("u")) norm.carbs = (get("u") as Double).toFloat()
        if (contains("rgb")) norm.colorLong = (get("rgb") as Long).toInt()
        if (contains("deleted")) if (get("deleted") as Boolean) norm.setState(2)
        if (contains("fo")) norm.pieVisibility = (get("fo") as Long).toInt()
        norm.docId = id
        return norm
    }

    /**
     * Each document is matched against local rows twice, by document id and by generation, and the
     * first branch that fits wins. For example, a remote document with generation 7 that is not
     * linked locally, while a different local row already holds generation 7, makes that row move
     * through updateGeneration before the fetched row is inserted.
     */
    private fun QuerySnapshot.applyRemoteChanges() {
        val dao = dao()
        for (document in documents) {
            val fetched = document.norm()
            val norm = dao.getByDocument(fetched.docId)
            val sameGeneration = dao.getById(fetched.generation)
            if (fetched.dbCount()) {
                dao.insertNorm(fetched)
            } else if (fetched.dbIsTombstone()) {
                // The response is a tombstoned entry that is deleted
                dao.deleteNormStrict(norm)
            } else if (norm.dbExists()) {
                // The response is for an existing local entry
                dao.updateNorm(fetched)
            } else if (sameGeneration.dbExists()) {
                // Shift the entry occupying the slot
                dao.updateGeneration(sameGeneration)
                // Insertion comes after the shift so the generation slot is free when the fetched
                // row takes it.
                dao.insertNorm(fetched)
            } else {
                // Remote to local
                dao.insertNorm(fetched)
            }
        }
    }

    /**
     * A null timestamp, as getTimestamp gives for a missing edited field, falls back to the device
     * clock.
     */
    private fun saveLastSync(timestamp: Timestamp?) {
        syncState.setLastSync(timestamp ?: Timestamp.now())
    }

    /**
     * The incremental pull matches edited times strictly greater than the watermark, in ascending
     * order, so the same document is not fetched again after its time is saved.
     */
    protected fun pullChangedNorms() {
        val collectionQuery: Query = normReference()
            .whereGreaterThan("edited", getLastSync())
            .orderBy("edited", Query.Direction.ASCENDING)
        try {
            val remoteResult = collectionQuery.get(Source.SERVER)
            // Tasks.await blocks the calling thread for up to 30 seconds and cannot run on the
            // main thread.
            val remoteList = Tasks.await(remoteResult, 30, TimeUnit.SECONDS)
            // With no remote changes, the watermark stays at the last edited time saved, since
            // the server's clock may be behind the device's.
            if (remoteList.isEmpty) {}
            else {
                // With ascending order the last document carries the newest edited time, which
                // becomes the watermark.
                val last = remoteList.documents.last() as QueryDocumentSnapshot
                // Row changes and the watermark commit together. If applyRemoteChanges throws,
                // endTransaction runs without success and rolls both back, so the next pull
                // fetches the same documents again.
                userDb.writableDatabase.beginTransaction()
                try {
                    remoteList.applyRemoteChanges()
                    saveLastSync(last.getTimestamp("edited"))
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: ExecutionException) {
            // Failures leave the watermark untouched, so the next call retries from the same
            // point.
            return
        } catch (e: InterruptedException) {
            return
        } catch (e: TimeoutException) {
            return
        }
    }

    /**
     * The full pull orders by edited descending, so the first document is the newest. The
     * first-sync flag is set even when the collection is empty.
     */
    override fun pullAll() {
        val collectionQuery: Query = normReference()
            .orderBy("edited", Query.Direction.DESCENDING)
        try {
            val remoteResult = collectionQuery.get(Source.SERVER)
            val remoteList = Tasks.await(remoteResult, 30, TimeUnit.SECONDS)
            if (remoteList.isEmpty) {
                syncState.setFirstSyncDone(true)
                return
            }
            userDb.writableDatabase.beginTransaction()
            try {
                remoteList.applyRemoteChanges()
                saveLastSync(remoteList.documents.first().getTimestamp("edited"))
                syncState.setFirstSyncDone(true)
                userDb.writableDatabase.setTransactionSuccessful()
            } finally {
                userDb.writableDatabase.endTransaction()
            }
        } catch (e: ExecutionException) {
            return
        } catch (e: InterruptedException) {
            return
        } catch (e: TimeoutException) {
            return
        }
    }

    /**
     * Rows with no linked document return early and stay local. Otherwise the remote document
     * keeps its id field but loses its data fields and gains deleted true and a server edited
     * time, so a later pull reads it as deleted.
     */
    private fun pushDeleted(norm: NormResult) {
        val dao = dao()
        if (norm.dbDocumentNotLinked()) return
        val normData = hashMapOf<String, Any?>(
            "n" to FieldValue.delete(),
            "p" to FieldValue.delete(),
            "f" to FieldValue.delete(),
            "u" to FieldValue.delete(),
            "c" to FieldValue.delete(),
            "rgb" to FieldValue.delete(),
            "fo" to FieldValue.delete(),
            "edited" to FieldValue.serverTimestamp(),
            "deleted" to true
        )
        val targetDocument = normReference().document(norm.docId)
        try {
            val serverResponse = targetDocument.update(normData)
            Tasks.await(serverResponse, 10, TimeUnit.SECONDS)
            // The local row is removed only after the server confirms the update.
            dao.deleteNormStrict(norm)
            updateCount++
        } catch (ex: ExecutionException) {
            // NOT_FOUND means there is nothing remote to mark, so the local row is deleted anyway.
            // Any other failure keeps the row for the next pass.
            val failure = ex.cause
            if (failure is FirebaseFirestoreException &&
                failure.code == FirebaseFirestoreException.Code.NOT_FOUND) dao.deleteNormStrict(norm)
        } catch (e: InterruptedException) {
            return
        } catch (e: TimeoutException) {
            return
        }
    }

    /**
     * Sends the same fields as pushNewNorm but through update(), which fails with NOT_FOUND when
     * the document is absent. In that case the row is written again through pushNewNorm's set(). A
     * successful update resets the row to state 0.
     */
    private fun pushEdited(norm: NormResult) {
        val dao = dao()
        if (norm.dbDocumentNotLinked()) return
        val normData = hashMapOf<String, Any?>()
        normData["id"] = norm.generation
        normData["n"] = norm.name
        normData["p"] = norm.protein
        normData["f"] = norm.fat
        normData["u"] = norm.carbs
        normData["c"] = norm.kcalCount
        normData["rgb"] = norm.colorLong
        normData["fo"] = norm.pieVisibility
        normData["edited"] = FieldValue.serverTimestamp()
        val targetDocument: DocumentReference = normReference().document(norm.docId)
        try {
            val serverResponse = targetDocument.update(normData)
            Tasks.await(serverResponse, 10, TimeUnit.SECONDS)
            norm.setState(0)
            dao.updateNormState(norm)
            updateCount++
        } catch (ex: ExecutionException) {
            val failure = ex.cause
            if (failure is FirebaseFirestoreException &&
                failure.code == FirebaseFirestoreException.Code.NOT_FOUND) pushNewNorm(norm)
        } catch (e: InterruptedException) {
            return
        } catch (e: TimeoutException) {
            // Timeouts are counted in errorCount, while interruptions are not.
            errorCount++
        }
    }

    /**
     * A new document id is generated when the row is unlinked; otherwise its docId is reused. The
     * id and state 4 are saved locally before the write, so a failed or timed-out write leaves a
     * linked row in state 4. pushUnsynced later checks that row against the server.
     */
    private fun pushNewNorm(norm: NormResult) {
        val dao = dao()
        val normData = hashMapOf<String, Any?>()
        normData["id"] = norm.generation
        normData["n"] = norm.name
        normData["p"] = norm.protein
        normData["f"] = norm.fat
        normData["u"] = norm.carbs
        normData["c"] = norm.kcalCount
        normData["rgb"] = norm.colorLong
        normData["fo"] = norm.pieVisibility
        normData["edited"] = FieldValue.serverTimestamp()
        val serverReference = if (norm.dbDocumentNotLinked())
            normReference().document() else normReference().document(norm.docId)
        try {
            norm.docId = serverReference.getId()
            dao.updateDocumentId(norm)
            norm.setState(4)
            dao.updateNormState(norm)
            val serverResponse = serverReference.set(normData)
            Tasks.await(serverResponse, 10, TimeUnit.SECONDS)
            updateCount++
        } catch (e: ExecutionException) {
            return
        } catch (e: InterruptedException) {
            return
        } catch (e: TimeoutException) {
            errorCount++
        }
    }

    /**
     * Looks up remote documents by generation. An empty result pushes the local row as new.
     * Otherwise only the first match is used: when norm.dbCount() holds, the local row is
     * overwritten from the remote copy and set to state 0, and if not, updateGeneration is applied
     * to the local row.
     */
    private fun refreshNorm(norm: NormResult) {
        val dao = dao()
        val collectionQuery: Query =
            normReference().whereEqualTo("id", norm.generation)
        try {
            val remoteResult = collectionQuery.get(Source.SERVER)
            val response = Tasks.await(remoteResult, 30, TimeUnit.SECONDS)
            if (response.isEmpty) pushNewNorm(norm)
            else {
                val document = response.documents.first()
                val fetched = document.norm()
                if (norm.dbCount()) {
                    dao.updateNorm(fetched)
                    fetched.setState(0)
                    dao.updateNormState(fetched)
                } else dao.updateGeneration(norm)
            }
        } catch (e: ExecutionException) {
            return
        } catch (e: InterruptedException) {
            return
        } catch (e: TimeoutException) {
            errorCount++
            return
        }
    }

    override fun isSyncDone() = syncState.isFirstSyncDone()

    override fun getLastSync(): Timestamp = syncState.getLastSync()

    /**
     * Passes 300 and the watermark to TimeUtil.dbTimeResetComplete, and pulls only when that
     * returns true and isClear holds.
     */
    override fun checkSchedule() {
        val timeSpent = 300
        if (TimeUtil.dbTimeResetComplete(getLastSync(), timeSpent) && isClear) pullChangedNorms()
    }

    override fun refreshUnassigned() {
        val dao = dao()
        val entriesToRefresh = dao.selectBroken(3)
        for (norm in entriesToRefresh) {
            // isClear is checked before each row, so once it turns false the remaining rows are
            // skipped without network calls.
            if (isClear) refreshNorm(norm)
        }
    }

    override fun pushDeletions() {
        val dao = dao()
        val entriesToPush = dao.selectByState(2, 1)
        for (norm in entriesToPush) {
            if (isClear) pushDeleted(norm)
        }
    }

    override fun pushUnsynced() {
        // Runs only while both checkCount and updateCount are zero, so any check or push counted
        // earlier skips this step.
        if (!(checkCount > 0 || updateCount > 0)) {
            if (isClear) {
                val dao = dao()
                // Rows in states 4 and 5 are merged. addAll needs selectByState to return a
                // mutable list.
                val entriesToVerify = dao.selectByState(4, 10)
                entriesToVerify.addAll(dao.selectByState(5, 10))
                for (norm in entriesToVerify) {
                    // Rows without a remote path are skipped. An existing document resets the row
                    // to state 0, and a missing one is rewritten through pushNewNorm. Any
                    // exception skips the row, and only timeouts raise errorCount.
                    if (norm.dbHasRemotePath()) {
                        try {
                            val documentReference = normReference().document(norm.docId)
                            val serverResponse = documentReference.get(Source.SERVER)
                            val response = Tasks.await(serverResponse, 10, TimeUnit.SECONDS)
                            checkCount++
                            if (response.exists()) {
                                norm.setState(0)
                                dao.updateNormState(norm)
                            } else pushNewNorm(norm)
                        } catch (ex: Exception) {
                            if (ex is TimeoutException) errorCount++
                            continue
                        }
                    }
                }
            }
        }
    }

    /**
     * Rows in state 1 go through pushEdited, which creates the document through pushNewNorm when
     * it is missing on the server.
     */
    override fun pushNewNorms() {
        val dao = dao()
        val entriesToPush = dao.selectByState(1, 1)
        for (norm in entriesToPush) {
            if (isClear) pushEdited(norm)
        }
    }

}
