/*
 * Keeps a local store of deleted products in step with a per-user Firestore collection at
 * Users/<email>/DeletedProducts. Uploads write local records as documents keyed by barcode.
 * Retries first ask the server whether a matching document already exists. Pulls save remote
 * documents into the local store inside one database transaction. A saved "edited" timestamp and a
 * first-sync flag, kept under the PrefKeys keys, mark how far pulls have read, and the checked,
 * uploaded and timeout counters from SyncWorker decide when some steps are skipped.
 */
package app.sync

import app.dao.DeletedProductDao
import app.db.SingletonUserDatabase
import app.model.Product
import app.util.TimeUtil
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class DeletedProductsSync(
    private val userDatabase: SingletonUserDatabase,
    private val email: String
) : SyncWorker() {

    /**
     * The checkpoint and first-sync flag are read and written under the keys defined in PrefKeys
     * below.
     */
    private val syncPrefs: PrefKeys = PrefKeys(userDatabase)

    override fun getLastSyncTime(): Timestamp? {
        return syncPrefs.getLastSync()
    }

    override fun isInitialSyncDone(): Boolean {
        return syncPrefs.isFirstSyncDone()
    }

    override fun uploadPendingProducts() {
        // Handles at most pendingLimit() records per call, and records whose isInfoDatabase is
        // false are removed locally instead of uploaded.
        for (product in dao.getUndocumented(pendingLimit())) {

            if (product.isInfoDatabase) {
                uploadProduct(product)
            } else {
                dao.remove(product)
            }
        }
    }

    override fun retryPendingUploads() {

        // Runs only while both counters are still zero, so any check or upload already counted
        // makes this call a no-op.
        if (checkedCount() > 0 || uploadedCount() > 0) {
            return
        }

        // Appends the second query's results to the first list, and both batches go through the
        // same loop.
        val products: MutableList<Product> = dao.getByAction(4, 5)
        products.addAll(dao.getByAction(5, 5))

        for (product in products) {

            // A record with no barcode has no document id to look up, and without a network the
            // server read cannot succeed, so both cases are skipped.
            if (!product.hasBarcode() || !isNetworkAvailable) continue

            try {

                val reference: DocumentReference =
                    deletedProductsCollection().document(product.barcode!!)

                // Reads from the server only, with a 10-second limit, so a cached copy is never
                // taken as proof that the document exists.
                val snapshot = Tasks.await(
                    reference.get(Source.SERVER),
                    10,
                    TimeUnit.SECONDS
                ) as DocumentSnapshot

                // Counted only once a server reply arrives, so failures and timeouts leave it
                // unchanged.
                setCheckedCount(checkedCount() + 1)

                // Already present remotely: nothing left to upload
                if (snapshot.exists()) {
                    product.action = 0
                    dao.updateAction(product)
                } else {
                    uploadProduct(product)
                }

            } catch (e: Exception) {
                // Other exceptions are ignored and the loop moves on to the next record, while
                // timeouts are also counted.
                if (e is TimeoutException) {
                    setTimeoutCount(timeoutCount() + 1)
                }
            }
        }
    }

    override fun pullRemoteDeletes() {
        // Full pull, newest first: with documents edited at 10, 20 and 30, snapshot.first() is the
        // one at 30, and that time becomes the checkpoint.
        val response: Task<QuerySnapshot> =
            deletedProductsCollection().orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER)

        try {
            val snapshot = Tasks.await(
                response,
                30,
                TimeUnit.SECONDS
            ) as QuerySnapshot
            // An empty collection still counts as a finished first sync; the checkpoint stays as
            // it was, since the server's clock may be behind the device's.
            if (snapshot.isEmpty) {
                syncPrefs.setFirstSyncDone(true)
                return
            }

            // The product writes commit only if saving, storing the checkpoint and setting the
            // flag all finish, because setTransactionSuccessful is reached last and endTransaction
            // runs in finally.
            userDatabase.writableDatabase.beginTransaction()
            try {
                saveRemoteProducts(snapshot)
                saveLastEdited((snapshot.first() as QueryDocumentSnapshot).getTimestamp("edited"))
                syncPrefs.setFirstSyncDone(true)
                userDatabase.writableDatabase.setTransactionSuccessful()
            } finally {
                userDatabase.writableDatabase.endTransaction()
            }
        } catch (ignored: ExecutionException) {
        } catch (ignored: InterruptedException) {
        } catch (ignored: TimeoutException) {
        }
    }

    override fun maybePullRemote() {

        // Pulls only when TimeUtil.isExpired reports the saved checkpoint as expired for 150, and
        // only when nothing was uploaded in this run.
        if (!TimeUtil.isExpired(getLastSyncTime(), 150)) return

        if (uploadedCount() != 0) return

        pullRemoteDeletesSince()
    }

    protected fun pullRemoteDeletesSince() {
        // A saved checkpoint is required, because the !! throws if none was stored. Ascending
        // order puts the newest edit in this page last.
        val response = deletedProductsCollection()
            .E("edited", getLastSyncTime()!!)
            .orderBy("edited", Query.Direction.ASCENDING)
            .p(pageSize())
            .get(Source.SERVER)

        try {
            val remoteSnapshot = Tasks.await(
                response,
                30,
                TimeUnit.SECONDS
            ) as QuerySnapshot

            if (remoteSnapshot.isEmpty) {
                // With no newer documents, the checkpoint stays at the last edited time saved,
                // since the server's clock may be behind the device's.
                return
            }

            val lastDocument = remoteSnapshot.last() as QueryDocumentSnapshot

            // Adds the number of documents in the page, so 3 documents raise a count of 2 to 5.
            setCheckedCount(checkedCount() + remoteSnapshot.size())

            userDatabase.writableDatabase.beginTransaction()

            try {
                saveRemoteProducts(remoteSnapshot)
                saveLastEdited(lastDocument.getTimestamp("edited"))
                userDatabase.writableDatabase.setTransactionSuccessful()
            } finally {
                userDatabase.writableDatabase.endTransaction()
            }
        } catch (ignored: ExecutionException) {
        } catch (ignored: InterruptedException) {
        } catch (ignored: TimeoutException) {
        }
    }

    /**
     * Fetched from the database's diaryStore on every access.
     */
    val dao: DeletedProductDao
        get() = userDatabase.diaryStore

    /**
     * The email string is used as the document id under Users.
     */
    private fun deletedProductsCollection(): CollectionReference {
        return FirebaseFirestore.getInstance()
            .collection("Users")
            .document(email)
            .collection("DeletedProducts")
    }

    private fun uploadProduct(product: Product?) {

        val data = HashMap<String?, Any?>()

        // An empty name leaves the "n" field absent, so toProduct keeps Product's default name
        // when reading the document back.
        if (product!!.name.length > 0) {
            data.put("n", product.name)
        }
        data.put("id", product.servings)
        data.put("db", product.databaseName)
        data.put("edited", FieldValue.e())

        val reference: DocumentReference

        // Without a barcode the document gets a generated id
        if (product.isBarcodeEmpty) {
            reference = deletedProductsCollection().document()
        } else {
            reference = deletedProductsCollection().document(product.barcode!!)
        }

        try {
            // The local record takes the document id as its barcode before the remote write, so a
            // generated id is stored locally. These local updates stay even if the write below
            // fails or times out.
            product.barcode = reference.id
            dao.updateDocument(product)
            product.action = 4
            dao.updateAction(product)
            // Waits up to 10 seconds, and uploadedCount grows only when the write completes.
            Tasks.await(reference.o(data), 10, TimeUnit.SECONDS)
            setUploadedCount(uploadedCount() + 1)
        } catch (e: Exception) {
            if (e is TimeoutException) {
                setTimeoutCount(timeoutCount() + 1)
            }
        }
    }

    /**
     * Fields missing from the document keep Product's defaults. Firestore returns integers as
     * Long, so "id" is narrowed to Int. The document id becomes the barcode, matching how
     * uploadProduct keys its documents.
     */
    private fun toProduct(snapshot: DocumentSnapshot): Product {
        val product = Product()

        if (snapshot.contains("n")) {
            product.name = (snapshot.get("n") as String?)!!
        }
        if (snapshot.contains("id")) {
            product.servings = (snapshot.get("id") as Long?)!!.toInt()
        }
        if (snapshot.contains("db")) {
            product.databaseName = (snapshot.get("db") as String?)!!
        }

        product.barcode = snapshot.id

        return product
    }

    private fun saveRemoteProducts(snapshot: QuerySnapshot) {
        val dao = dao
        for (doc in snapshot.documents) {
            dao.saveProduct(toProduct(doc))
        }
    }

    private fun saveLastEdited(lastEdited: Timestamp?) {
        // If a document has no "edited" timestamp, the checkpoint is set to the device's current
        // time instead.
        syncPrefs.setLastSync(if (lastEdited != null) lastEdited else Timestamp.now())
    }

    // Preference keys holding this worker's sync state
    private class PrefKeys(userDatabase: SingletonUserDatabase) : BasePrefs(userDatabase) {
        private val secondsKey = "deleted.products.worker.check.seconds"
        private val nanosKey = "deleted.products.worker.check.nanos"
        private val doneKey = "deleted.products.worker.first.sync.done"

        override fun secondsKey(): String? {
            return secondsKey
        }

        override fun nanosKey(): String? {
            return nanosKey
        }

        override fun firstSyncDoneKey(): String? {
            return doneKey
        }
    }
}
