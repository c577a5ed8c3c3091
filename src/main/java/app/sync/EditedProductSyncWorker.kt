/*
 * Keeps a local table of edited products in step with a per-user Firestore collection, in both
 * directions. The push methods pick local rows by their action code and resolve each row's
 * counterpart in the user or cloud product tables. They then create, update or soft-delete a
 * Firestore document, blocking on each task with a timeout. The pull methods turn documents into
 * Product objects and apply them inside one SQLite transaction, then save the newest "edited"
 * server timestamp as a checkpoint through SyncKeys. Processed, synced and failed counters from
 * the SyncWorker base class are shared by these steps and gate several of them.
 */
package app.sync

import android.util.Log
import app.dao.EditedProductDao
import app.db.SingletonUserDatabase
import app.model.Product
import app.model.isNotEmptyText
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
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class EditedProductSyncWorker(
    private val userDb: SingletonUserDatabase,
    private val email: String
) : SyncWorker() {

    /**
     * Holds the checkpoint timestamp and the first-sync flag under this worker's own key names,
     * which are defined in SyncKeys.
     */
    private val syncPrefs = SyncKeys(userDb)

    /**
     * Builds the path Users/{email}/EditedProducts on each call, with the email used as the
     * document id.
     */
    private fun editedProductsCollection(): CollectionReference =
        FirebaseFirestore.getInstance()
            .collection("Users")
            .document(email)
            .collection("EditedProducts")

    // ---------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------

    private fun resolveCounterpart(product: Product): Product {
        // Looks up the referenced row by its servings value: userProductDao for User.db, and
        // cloudProductDao for UserCloud.db or SandboxCloud.db. For any other database name it
        // returns a fresh Product that carries only the servings value and the database name.
        val counterpart = Product()
        if (product.databaseName == "User.db")
            return userDb.userProductDao.getById(product.servings)
        else if (product.databaseName == "UserCloud.db" || product.databaseName == "SandboxCloud.db")
            return userDb.cloudProductDao.getById(product.servings)
        counterpart.servings = product.servings
        counterpart.databaseName = product.databaseName
        return counterpart
    }

    private fun getLocalDao(): EditedProductDao = userDb.editedProductDao

    private fun reconcile(product: Product) {
        // Applies only to cloud-database products. It copies the servings value of the first cloud
        // row whose notes match exactly; if no row matches, servings is left unchanged. The row is
        // then upserted either way.
        if (!product.isDatabase("UserCloud.db") && !product.isDatabase("SandboxCloud.db")) return
        for (p in userDb.cloudProductDao.getByNotes(product.notes)) {
            if (p.notes == product.notes) {
                product.servings = p.servings; break
            }
        }
        if (product.hasServings()) {
            getLocalDao().upsert(product)
            getLocalDao().updateAction(product)
        } else {
            getLocalDao().upsert(product)
            getLocalDao().updateAction(product)
        }
    }

    // Builds a product from the fields present in a Firestore document
    private fun DocumentSnapshot.toProduct(): Product {
        // Copies only the keys the document holds, so an absent key leaves the Product default. A
        // key with another type throws ClassCastException: numbers must be Double, and ids and
        // indexes must be Long. For example, {"id": 12, "db": "User.db"} gives servings 12 and
        // databaseName "User.db".
        val product = Product()
        if (contains("n")) product.name = get("n") as String
        if (contains("p")) product.protein = get("p") as Double
        if (contains("f")) product.fat = get("f") as Double
        if (contains("u")) product.carbs = get("u") as Double
        if (contains("c")) product.fiber = get("c") as Double
        if (contains("fi")) product.sodium = get("fi") as Double
        if (contains("sa")) product.energy = get("sa") as Double
        if (contains("b")) product.notes = get("b") as String
        // Firestore hands back whole numbers as Long. The toInt call keeps the low 32 bits, so a
        // value outside the Int range wraps.
        if (contains("id")) product.servings = (get("id") as Long).toInt()
        if (contains("db")) product.databaseName = get("db") as String
        if (contains("do")) product.source = get("do") as String
        if (contains("ne")) product.sortIndex = (get("ne") as Long).toInt()
        if (contains("se")) product.rank = (get("se") as Long).toInt()
        if (contains("deleted")) {
            // A soft-deleted document, as written by deleteRemote, arrives with action 2.
            if (get("deleted") as Boolean) product.action = 2
        }
        // The barcode always becomes the Firestore document id, whatever the stored fields say.
        product.barcode = id
        return product
    }

    override fun pushNewProducts() {
        // Runs only while both the processed and synced counters are still zero, so it acts at
        // most at the start of a pass.
        if (processedCount() > 0 || syncedCount() > 0) return
        // Takes up to 10 rows with action 4 plus up to 10 with action 5, at most 20 per call. The
        // addAll call relies on getByAction returning a mutable list.
        val products = getLocalDao().getByAction(4, 10)
        products.addAll(getLocalDao().getByAction(5, 10))
        for (prod in products) {
            if (!prod.barcode.isNotEmptyText() || !isUploadAllowed()) continue
            try {
                val barcode = prod.barcode
                // Source.SERVER skips the local cache. With no connection, the task fails instead
                // of answering from cached data.
                val query = editedProductsCollection().document(barcode).get(Source.SERVER)
                val doc = Tasks.await(query, 10L, TimeUnit.SECONDS)
                setProcessedCount(processedCount() + 1)
                // If the document already exists on the server, the row only has its action reset
                // to 0 and nothing is uploaded.
                if (doc.exists()) {
                    prod.action = 0
                    getLocalDao().updateAction(prod)
                    Log.w("sync.worker", "EditedProduct action after check is ${prod.action}")
                    continue
                }
                val counterpart = resolveCounterpart(prod)
                // Because && binds tighter than ||, the row is skipped when the counterpart is
                // neither an info-database product nor has a barcode. It is also skipped when
                // uploads are no longer allowed.
                if (!counterpart.isInfoDatabase() && !counterpart.hasBarcode() || !isUploadAllowed()) {
                    continue
                }
                uploadProduct(prod, counterpart)
            } catch (e: Exception) {
                // Only a timeout counts as a failure. Other errors, such as the ExecutionException
                // that Tasks.await throws when the task fails, just move on to the next row.
                if (e is TimeoutException) setFailedCount(failedCount() + 1)
            }
        }
    }

    override fun reconcileUpdates() {
        // Takes up to batchSize rows from getWithoutDocument. Each is either linked to a matching
        // remote document or uploaded by checkRemoteExists.
        for (prod in getLocalDao().getWithoutDocument(batchSize())) {
            val counterpart = resolveCounterpart(prod)
            if (!counterpart.isInfoDatabase()) {
                if (!counterpart.hasBarcode()) {
                    continue
                }
            }
            // check if counterpart doc exists in firestore
            // With uploads not allowed, the local row is kept for a later run.
            if (isUploadAllowed()) {
                checkRemoteExists(prod, counterpart)
            }
        }
    }

    override fun pushDeletions() {
        // Takes up to batchSize rows with action 2, each marked as deleted remotely when uploads
        // are allowed.
        for (prod in userDb.editedProductDao.getByAction(2, batchSize())) {
            // Delete our edited product doc.
            if (isUploadAllowed()) deleteRemote(prod)
        }
    }

    private fun checkRemoteExists(product: Product, counterpart: Product) {
        // The query comes from findRemoteDocument, so it matches the fields that uploadProduct
        // writes.
        val q = findRemoteDocument(counterpart)

        try {
            val snapshot = Tasks.await(
                q.get(Source.SERVER),
                10L,
                TimeUnit.SECONDS
            )
            // An info-database counterpart matches a document with the same servings value and
            // database name. Any other counterpart matches when the document's "do" value equals
            // the counterpart's barcode. On a match, updateDocument stores the document id locally
            // and no upload happens.
            if (counterpart.isInfoDatabase()) {
                for (doc in snapshot.documents) {
                    val candidate = doc.toProduct()
                    if (counterpart.servings == candidate.servings && counterpart.databaseName == candidate.databaseName) {
                        getLocalDao().updateDocument(candidate)
                        return
                    }
                }
            } else {
                for (doc in snapshot.documents) {
                    val candidate = doc.toProduct()
                    if (counterpart.barcode == candidate.source) {
                        // The document has no "id" field, so the edit's own product id picks the row.
                        candidate.servings = product.servings
                        getLocalDao().updateDocument(candidate)
                        return
                    }
                }
            }
            // Reached only when no document matched, so the edit is written as a new document.
            uploadProduct(product, counterpart)
        } catch (e: Exception) {
            if (e is TimeoutException) setFailedCount(failedCount() + 1)
        }
    }

    // ---------------------------------------------------------------------------
    // Push — upload
    // ---------------------------------------------------------------------------

    private fun uploadProduct(product: Product, counterpart: Product) {
        // Leaves out nutrient values of zero or below and empty notes instead of writing zeros, so
        // the document holds only the values that are set. The "s" field holds getLowerName().
        val data = HashMap<String, Any?>()
        data["n"] = product.name
        data["s"] = product.getLowerName()
        if (product.protein > 0) data["p"] = product.protein
        if (product.fat > 0) data["f"] = product.fat
        if (product.carbs > 0) data["u"] = product.carbs
        if (product.fiber > 0) data["c"] = product.fiber
        if (product.sodium > 0) data["fi"] = product.sodium
        if (product.energy > 0) data["sa"] = product.energy
        if (product.notes.isNotEmpty()) data["b"] = product.notes
        if (product.sortIndex > 0) data["ne"] = product.sortIndex
        if (product.rank > 0) data["se"] = product.rank
        // Info-database products are keyed by "id" and "db"; the others by "db" and "do", which
        // holds the counterpart's barcode. These are the fields that findRemoteDocument queries.
        if (product.isInfoDatabase()) {
            data["id"] = product.servings
            data["db"] = product.databaseName
        } else {
            data["db"] = product.databaseName
            data["do"] = counterpart.barcode
        }
        data["edited"] = FieldValue.serverTimestamp()
        val docRef: DocumentReference
        if (product.isBarcodeEmpty()) {
            docRef = editedProductsCollection().document()
        } else {
            docRef = editedProductsCollection().document(product.barcode)
        }

        try {
            // The document id and action 4 are saved locally before the write is awaited. If the
            // write then fails or times out, the row stays at action 4 with that id, and
            // pushNewProducts later checks whether the document exists.
            product.barcode = docRef.id
            userDb.editedProductDao.updateDocument(product)
            product.action = 4
            userDb.editedProductDao.updateAction(product)
            Tasks.await(
                docRef.set(data),
                10L,
                TimeUnit.SECONDS
            )
            setSyncedCount(syncedCount() + 1)
        } catch (e: Exception) {
            if (e is TimeoutException)
                setFailedCount(failedCount() + 1)
        }
    }

    private fun uploadNew(product: Product, counterpart: Product) {
        // Uses update(), which fails with NOT_FOUND when the document is missing, so the row must
        // already carry a document id.
        if (!product.hasBarcode()) return
        FirebaseFirestore.getInstance()
        val data = HashMap<String, Any?>()
        data["n"] = product.name
        data["s"] = product.getLowerName()
        // Nutrients and notes are always written here, even as zero or empty, so earlier values
        // are overwritten.
        data["p"] = product.protein
        data["f"] = product.fat
        data["u"] = product.carbs
        data["c"] = product.fiber
        data["fi"] = product.sodium
        data["sa"] = product.energy
        data["b"] = product.notes
        // A sortIndex or rank of zero or below removes the field from the document instead of
        // storing it.
        if (product.sortIndex > 0) data["ne"] = product.sortIndex else data["ne"] = FieldValue.delete()
        if (product.rank > 0) data["se"] = product.rank else data["se"] = FieldValue.delete()
        if (product.isInfoDatabase()) {
            data["id"] = product.servings
            data["db"] = product.databaseName
        } else {
            data["db"] = product.databaseName
            data["do"] = counterpart.barcode
        }
        data["edited"] = FieldValue.serverTimestamp()
        val doc = editedProductsCollection().document(product.barcode)
        try {
            Tasks.await(doc.update(data), 10L, TimeUnit.SECONDS)
            // Only a confirmed update clears the row's action to 0.
            product.setAction(0)
            getLocalDao().updateAction(product)
            setSyncedCount(syncedCount() + 1)
        } catch (e: ExecutionException) {
            if (e.cause !is FirebaseFirestoreException) return
            val ffe = e.cause as FirebaseFirestoreException
            // NOT_FOUND means the document no longer exists remotely, so the local row is removed.
            // Other Firestore errors leave the row at action 1 for a later pushCreates.
            if (ffe.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                getLocalDao().delete4(product)
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
            setFailedCount(failedCount() + 1)
        }
    }

    // ---------------------------------------------------------------------------
    // Push — deletions
    // ---------------------------------------------------------------------------

    private fun deleteRemote(product: Product) {
        // Soft delete: clears the data fields but keeps the document with deleted=true and a fresh
        // "edited" time. A later pullChanges on another device picks it up through the "edited"
        // query.
        if (!product.hasBarcode()) return
        val data = HashMap<String, Any?>()
        data["id"] = FieldValue.delete()
        data["n"] = FieldValue.delete()
        data["s"] = FieldValue.delete()
        data["p"] = FieldValue.delete()
        data["f"] = FieldValue.delete()
        data["u"] = FieldValue.delete()
        data["c"] = FieldValue.delete()
        data["fi"] = FieldValue.delete()
        data["sa"] = FieldValue.delete()
        data["b"] = FieldValue.delete()
        data["db"] = FieldValue.delete()
        data["ne"] = FieldValue.delete()
        data["se"] = FieldValue.delete()
        data["edited"] = FieldValue.serverTimestamp()
        data["deleted"] = true
        val doc = editedProductsCollection().document(product.barcode)
        try {
            Tasks.await(doc.update(data), 10L, TimeUnit.SECONDS)
            // The local row is removed only after the server confirms the update or reports the
            // document missing.
            getLocalDao().delete4(product)
            setSyncedCount(syncedCount() + 1)
        } catch (e: ExecutionException) {
            if (e.cause !is FirebaseFirestoreException) return
            val ffe = e.cause as FirebaseFirestoreException
            if (ffe.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                getLocalDao().delete4(product)
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
            setFailedCount(failedCount() + 1)
        }
    }

    private fun findRemoteDocument(counterpart: Product): Query {
        // Info-database counterparts are found by their servings value in "id"; others by their
        // barcode in "do".
        return if (counterpart.isInfoDatabase()) {
            editedProductsCollection().whereEqualTo("id", counterpart.servings)
        } else {
            editedProductsCollection().whereEqualTo("do", counterpart.barcode)
        }
    }

    // ---------------------------------------------------------------------------
    // Apply remote snapshot to local DB
    // ---------------------------------------------------------------------------
    private fun applySnapshot(snapshot: QuerySnapshot) {
        // For each document it first resolves the local id through resolveId. Products that
        // isMyFood reports are deleted locally. For a known local row, the document overwrites it
        // only when the row's action is 0. For example, a row with action 1 keeps its fields and
        // action 1, while a row with action 4 is not overwritten but has its action cleared to 0.
        // An unknown row is inserted along with its document id.
        val dao = getLocalDao()
        for (doc in snapshot.documents) {
            val product = doc.toProduct()
            val foodId = resolveId(product)
            product.servings = foodId
            if (product.isMyFood()) {
                dao.delete4(product)
                continue
            }
            if (product.hasServings()) {
                val existing = dao.findByDocument(product.barcode)
                if (existing.hasServings()) {
                    product.action = existing.action
                    if (existing.action == 0) dao.upsert(product)
                    // A pending action 1 or 2 is kept; anything else is cleared
                    product.setAction(if (existing.action == 1 || existing.action == 2) existing.action else 0)
                    dao.updateAction(product)
                } else {
                    dao.upsert(product)
                    dao.updateDocument(product)
                }
            } else {
                // A document without a resolved id is reconciled only when its id equals its "do"
                // value.
                if (product.barcode == product.source) {
                    reconcile(product)
                }
            }
        }
    }

    /**
     * Maps a document to a local id by its "do" value in the table its "db" names. For other
     * database names the "id" value from the document is kept.
     */
    private fun resolveId(product: Product): Int {
        return if (product.databaseName == "User.db")
            userDb.userProductDao.findIdBySource(product.source)
        else if (product.databaseName == "UserCloud.db" || product.databaseName == "SandboxCloud.db")
            userDb.cloudProductDao.findIdBySource(product.source)
        else product.servings
    }

    // ---------------------------------------------------------------------------
    // Checkpoint helpers
    // ---------------------------------------------------------------------------
    private fun setLastSync(timestamp: Timestamp?) {
        // A null timestamp, from a document lacking "edited", falls back to the device's current
        // time.
        syncPrefs.setLastSync(timestamp ?: Timestamp.now())
    }

    protected fun pullChanges() {
        val timestamp = syncPrefs.getLastSync()
        // Reads up to queryLimit documents strictly newer than the checkpoint, oldest first, so
        // the last document carries the newest time.
        val task = editedProductsCollection()
            .whereGreaterThan("edited", timestamp)
            .orderBy("edited", Query.Direction.ASCENDING)
            .limit(queryLimit().toLong())
            .get(Source.SERVER)

        try {
            val snapshot: QuerySnapshot = Tasks.await(
                task,
                30L,
                TimeUnit.SECONDS
            )
            // An empty result leaves the checkpoint at the last edited time saved, since the
            // server's clock may be behind the device's.
            if (snapshot.isEmpty) {
                return
            }

            val lastDoc = snapshot.documents.last()
            // The processed count grows by the number of documents read, which blocks
            // pushNewProducts for the rest of the pass.
            setProcessedCount(processedCount() + snapshot.size())
            userDb.writableDatabase.beginTransaction()
            try {
                applySnapshot(snapshot)
                // The checkpoint is saved only after applySnapshot returns. If it throws, the
                // transaction ends without success and the outer catch swallows the error.
                setLastSync(lastDoc.getTimestamp("edited"))
                userDb.writableDatabase.setTransactionSuccessful()
            } finally {
                userDb.writableDatabase.endTransaction()
            }
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
            setFailedCount(failedCount() + 1)
        } catch (e: Exception) {
        }
    }

    override fun pullLatest() {
        // Reads the whole collection newest first, with no limit and no timeout, so the first
        // document carries the newest "edited" time.
        val task = editedProductsCollection()
            .orderBy("edited", Query.Direction.DESCENDING)
            .get(Source.SERVER)
        try {
            val snapshot: QuerySnapshot = Tasks.await(task)
            if (snapshot.isEmpty) {
                // An empty collection still counts as a completed first sync.
                syncPrefs.setFirstSyncDone(true)
                return
            }
            userDb.writableDatabase.beginTransaction()
            try {
                applySnapshot(snapshot)
                setLastSync(snapshot.documents.first().getTimestamp("edited"))
                syncPrefs.setFirstSyncDone(true)
                // If reading or applying fails, the first-sync flag stays unset and the errors are
                // swallowed, so a later pullLatest call runs again.
                userDb.writableDatabase.setTransactionSuccessful()
            } finally {
                userDb.writableDatabase.endTransaction()
            }
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        } catch (e: Exception) {
        }
    }

    override fun getLastSync(): Timestamp = syncPrefs.getLastSync()
    override fun isFirstSyncDone(): Boolean = syncPrefs.isFirstSyncDone()

    override fun runIfDue() {
        // Pulls only when TimeUtil reports the checkpoint older than 100 and nothing has been
        // synced yet in this pass.
        if (!TimeUtil.isOlderThan(getLastSync(), 100)
            || syncedCount() != 0
        ) return
        pullChanges()
    }

    /**
     * Supplies this worker's key names to SyncStateStore, which stores the first-sync flag and the
     * checkpoint's seconds and nanos separately.
     */
    private class SyncKeys(userDb: SingletonUserDatabase) : SyncStateStore(userDb) {
        override fun firstSyncDoneKey() = "edited.product.worker.first.sync.done"
        override fun secondsKey()       = "edited.product.worker.check.seconds"
        override fun nanosKey()         = "edited.product.worker.check.nanos"
    }

    override fun pushCreates() {
        // Takes up to batchSize rows with action 1. Uploads are re-checked for each row, and rows
        // whose non-info counterpart has no barcode are skipped.
        val targets = getLocalDao().getByAction(1, batchSize())
        for (prod in targets) {
            if (!isUploadAllowed()) continue
            val counterpart = resolveCounterpart(prod)
            if (!counterpart.isInfoDatabase()) {
                if (!counterpart.hasBarcode()) {
                    continue
                }
            }
            // Updates the existing document through uploadNew instead of creating one.
            uploadNew(prod, counterpart)
        }
    }
}
