/*
 * Keeps a user's portions in step between the local database and the Firestore collection
 * Users/{userEmail}/Portions. Pulls read server documents newest-first (full) or oldest-first
 * after a saved edited mark (incremental), apply them inside one database transaction and then
 * advance the mark that SyncKeys stores. Pushes walk local rows by their action code: rows without
 * a document are created, action 1 rows are updated, action 2 rows are soft-deleted, and action 4
 * or 5 rows are checked against the server. pushCount, pullCount, failureCount, batchLimit and
 * canRun() come from SyncWorker and gate or count this work.
 */
package app.sync

import app.dao.PortionDao
import app.db.SingletonUserDatabase
import app.model.Portion
import app.model.Product
import app.model.isNotEmptyText
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PortionSyncWorker(
    private val userDb: SingletonUserDatabase,
    private val userEmail: String
) : SyncWorker() {

    /**
     * Holds the first-sync flag and the last edited mark under this worker's own preference keys.
     */
    private val syncState = SyncKeys(userDb)

    override fun isFirstSyncDone(): Boolean = syncState.isFirstSyncDone

    override fun getLastSyncTime() = syncState.lastSync

    private fun getDao(): PortionDao = userDb.tareStore

    private fun collection(): CollectionReference =
        FirebaseFirestore.getInstance().collection("Users").document(userEmail).collection("Portions")

    /**
     * Maps a pulled portion to a local product id: for the two named database families the barcode
     * carried in the document is looked up in the matching store, otherwise the id sent by the
     * server is kept as is.
     */
    private fun resolveRemoteId(portion: Portion): Int {
        return when (portion.databaseName) {
            "User.db" -> userDb.weightStore.findLocalId(portion.barcode)
            "UserCloud.db", "SandboxCloud.db" -> userDb.sportStore.findLocalId(portion.barcode)
            else -> portion.id
        }
    }

    /**
     * For the named databases the full product is loaded by the portion's id; for any other
     * database a bare Product carrying only the id and database name is returned, so its other
     * properties keep their defaults.
     */
    private fun resolveTarget(portion: Portion): Product {
        val product = Product()
        when (portion.databaseName) {
            "User.db" -> return userDb.weightStore.getProductById(portion.id)
            "UserCloud.db", "SandboxCloud.db" -> return userDb.sportStore.getProductById(portion.id)
            else -> {
                product.id = portion.id
                product.databaseName = portion.databaseName
            }
        }
        return product
    }

    override fun pullAllChanges() {
        // Descending order makes snapshot.first() the newest document, whose edited time becomes
        // the mark for later incremental pulls.
        val task = collection().orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            // An empty collection still counts as a finished first sync, and no mark is saved.
            if (snapshot.isEmpty) {
                syncState.isFirstSyncDone = true
            } else {
                // Applying rows, saving the mark and setting the flag share one transaction, so if
                // applying throws, the flag stays unset.
                userDb.writableDatabase.beginTransaction()
                try {
                    applySnapshots(snapshot)
                    saveEditedTime(snapshot.first().getTimestamp("edited"))
                    syncState.isFirstSyncDone = true
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (unused: ExecutionException) {
        } catch (unused: InterruptedException) {
        } catch (unused: TimeoutException) {
        }
    }

    override fun maybeSyncPeriodically() {
        // Pulls only when TimeUtil.isStale reports the mark stale against 150 and nothing has been
        // pulled in this run.
        if (TimeUtil.isStale(getLastSyncTime(), 150) && pullCount == 0) {
            pullChangesSince()
        }
    }

    override fun pushCreatedChanges() {
        val createdList = getDao().getUndocumentedPortions(batchLimit)
        for (portion in createdList) {
            val target = resolveTarget(portion)
            // A target that is neither an info database nor has a barcode is dropped locally
            // instead of being uploaded.
            if (!target.isInfoDatabase && !target.hasBarcode) {
                if (!target.isInfoDatabase) {
                    getDao().removePortion(portion)
                }
            } else if (canRun()) {
                createRemote(portion, target)
            }
        }
    }

    override fun pushUpdatedChanges() {
        // Action 1 marks a locally edited row whose change has not been uploaded.
        val updatedList = getDao().getPortionsByAction(1, batchLimit)
        for (portion in updatedList) {
            val target = resolveTarget(portion)
            if (!target.isInfoDatabase && !target.hasBarcode) {
                if (!target.isInfoDatabase) {
                    getDao().removePortion(portion)
                }
            } else if (canRun()) {
                uploadRecord(portion, target)
            }
        }
    }

    override fun pushDeletedChanges() {
        // Action 2 marks a locally deleted row still waiting for its remote soft delete.
        val deletedList = getDao().getPortionsByAction(2, batchLimit)
        for (portion in deletedList) {
            if (canRun()) {
                deleteRemote(portion)
            }
        }
    }

    override fun pushPendingChanges() {
        // Runs only when no push or pull has been counted yet, and checks at most ten rows each of
        // action 4 and action 5.
        if (pushCount > 0 || pullCount > 0) return
        val pending = ArrayList<Portion?>(getDao().getPortionsByAction(4, 10))
        pending.addAll(getDao().getPortionsByAction(5, 10))

        for (portion in pending) {
            if (portion!!.hasDocument && canRun()) {
                try {
                    val snapshot = Tasks.await(
                        collection().document(portion.documentId).get(Source.SERVER),
                        10,
                        TimeUnit.SECONDS
                    )
                    pushCount++
                    if (snapshot.exists()) {
                        portion.action = 0
                        getDao().updatePortionAction(portion)
                    } else {
                        val target = resolveTarget(portion)
                        if ((target.isInfoDatabase || isNotEmptyText(target.barcode)) && canRun()) {
                            createRemote(portion, target)
                        }
                    }
                } catch (ex: Exception) {
                    // Only timeouts count as failures; any other error leaves the row unchanged
                    // for a later pass.
                    if (ex is TimeoutException) {
                        failureCount++
                    }
                }
            }
        }
    }

    protected fun pullChangesSince() {
        // Ascending order with a limit pulls one page at a time: with edited times t1 < t2 < t3
        // and queryLimit 2, this call applies t1 and t2 and saves t2, and the next call fetches
        // t3.
        val query =
            collection().whereGreaterThan("edited", getLastSyncTime()).orderBy("edited", Query.Direction.ASCENDING)
                .limit(queryLimit)
        try {
            val snapshot = Tasks.await(query.get(Source.SERVER), 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // With nothing newer on the server, the mark stays at the last edited time saved:
                // the server's clock may be behind the device's.
            } else {
                val last = snapshot.last()
                userDb.writableDatabase.beginTransaction()
                try {
                    applySnapshots(snapshot)
                    saveEditedTime(last.getTimestamp("edited"))
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (unused: ExecutionException) {
        } catch (unused: InterruptedException) {
        } catch (unused: TimeoutException) {
        }
    }

    private fun applySnapshots(snapshot: QuerySnapshot) {
        val dao = getDao()
        for (doc in snapshot.documents) {
            val portion = parseSnapshot(doc)
            portion.id = resolveRemoteId(portion)
            // Finds the local row already linked to this document id, if any, which decides
            // between update and insert below.
            portion.setLocalId(dao.getPortionIdByDocument(portion.documentId))

            if (portion.isRemovable) {
                dao.deletePortion(portion)
            } else if (portion.isPendingSync && portion.isLinked) {
                val local = dao.getPortionById(portion.localId)
                // Example: a local action of 4 is replaced by the server content and ends at 0,
                // while a local action of 1 keeps its own content and stays 1.
                portion.action = local.action
                // Only overwrite the local content when it has no unsent changes
                if (local.action == 0) {
                    dao.updatePortion(portion)
                }
                // A local action of 1 or 2 is kept so the unsent edit or delete is still uploaded.
                // Every other value becomes 0 because the server copy has now been applied.
                portion.action = if (local.action == 1 || local.action == 2) local.action else 0
                dao.updatePortionAction(portion)
            } else if (portion.isPendingSync) {
                dao.insertPortion(portion)
            }
        }
    }

    private fun parseSnapshot(doc: DocumentSnapshot): Portion {
        val portion = Portion()
        // Firestore returns whole numbers as Long, so "w" and "id" are narrowed to Int; keys
        // missing from the document leave Portion's defaults in place.
        if (doc.contains("n")) portion.name = doc.get("n") as String
        if (doc.contains("w")) portion.weight = (doc.get("w") as Long).toInt()
        if (doc.contains("db")) portion.databaseName = doc.get("db") as String
        if (doc.contains("id")) portion.id = (doc.get("id") as Long).toInt()
        if (doc.contains("do")) portion.barcode = doc.get("do") as String
        if (doc.contains("deleted")) {
            val deleted = doc.get("deleted") as Boolean
            // A soft-deleted document becomes action 2 here, which applySnapshots uses when
            // choosing how to handle the row.
            if (deleted) {
                portion.action = 2
            }
        }
        portion.documentId = doc.id
        return portion
    }

    private fun uploadRecord(portion: Portion, item: Product) {
        // A row without a document cannot be updated remotely and is left as it is.
        if (!portion.hasDocument) return
        val record = HashMap<String, Any?>()
        record["n"] = portion.name
        record["w"] = portion.weight
        // Info-database portions are identified by id and database name, others by the product's
        // database name and barcode, which resolveRemoteId turns back into a local id on pull.
        if (item.isInfoDatabase) {
            record["id"] = portion.id
            record["db"] = portion.databaseName
        } else {
            record["db"] = item.databaseName
            record["do"] = item.barcode
        }
        // The server sets the edited time, so incremental pulls order every change by one clock.
        record["edited"] = FieldValue.serverTimestamp()
        val ref = collection().document(portion.documentId)
        try {
            Tasks.await(ref.update(record), 10, TimeUnit.SECONDS)
            portion.action = 0
            getDao().updatePortionAction(portion)
        } catch (ex: ExecutionException) {
            val cause = ex.cause
            // NOT_FOUND means the document is gone from the server, so the local row is deleted as
            // well; other errors keep action 1 for a retry.
            if (cause is FirebaseFirestoreException &&
                cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                getDao().deletePortion(portion)
            }
        } catch (unused: InterruptedException) {
        } catch (unused: TimeoutException) {
            failureCount++
        }
    }

    private fun createRemote(portion: Portion, item: Product) {
        val record = HashMap<String, Any?>()
        record["n"] = portion.name
        record["w"] = portion.weight
        if (item.isInfoDatabase) {
            record["id"] = portion.id
            record["db"] = portion.databaseName
        } else {
            record["db"] = item.databaseName
            record["do"] = item.barcode
        }
        record["edited"] = FieldValue.serverTimestamp()
        // isNewDocument selects a server-generated id; otherwise the row's stored document id is
        // reused, as when pushPendingChanges rewrites a missing document.
        val ref = if (portion.isNewDocument) collection().document() else collection().document(portion.documentId)
        try {
            // The document id and action 4 are saved before the write, so a write that fails or
            // times out leaves a linked row that pushPendingChanges can check later.
            portion.documentId = ref.id
            getDao().updatePortionDocument(portion)
            portion.action = 4
            getDao().updatePortionAction(portion)
            Tasks.await(ref.set(record), 10, TimeUnit.SECONDS)
            pullCount++
        } catch (unused: ExecutionException) {
        } catch (unused: InterruptedException) {
        } catch (unused: TimeoutException) {
            failureCount++
        }
    }

    private fun deleteRemote(portion: Portion) {
        if (!portion.hasDocument) return
        val record = HashMap<String, Any?>()
        // The document is kept as a tombstone with deleted set to true and a new edited time, so
        // incremental pulls on other devices see the deletion and drop their copy.
        record["n"] = FieldValue.delete()
        record["w"] = FieldValue.delete()
        record["id"] = FieldValue.delete()
        record["db"] = FieldValue.delete()
        record["edited"] = FieldValue.serverTimestamp()
        record["deleted"] = true
        val ref = collection().document(portion.documentId)
        try {
            Tasks.await(ref.update(record), 10, TimeUnit.SECONDS)
            // The local row is removed only after the server has accepted the tombstone, or when
            // the document no longer exists.
            getDao().deletePortion(portion)
            pullCount++
        } catch (ex: ExecutionException) {
            val cause = ex.cause
            if (cause is FirebaseFirestoreException &&
                cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                getDao().deletePortion(portion)
            }
        } catch (unused: InterruptedException) {
        } catch (unused: TimeoutException) {
            failureCount++
        }
    }


    private fun saveEditedTime(edited: Timestamp?) {
        // A null timestamp falls back to the device clock, for example when the edited field is
        // absent.
        syncState.lastSync = edited ?: Timestamp.now()
    }

    /**
     * Supplies BasePrefs with the key for the first-sync flag and a seconds key and a nanos key
     * for the stored mark.
     */
    private class SyncKeys(userDb: SingletonUserDatabase) : BasePrefs(userDb) {
        override val firstSyncDoneKey: String = "portions.worker.first.sync.done"
        override val secondsKey: String = "portions.worker.check.seconds"
        override val nanosKey: String = "portions.worker.check.nanos"
    }
}
