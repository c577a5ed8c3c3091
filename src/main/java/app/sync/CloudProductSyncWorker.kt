/*
 * Syncs the user's local product rows with documents in the Firestore collection
 * Users/<email>/CloudProducts, through the SyncWorker overrides. Local rows are chosen by action
 * code (getByAction) or by getUnsynced. Each row is written to or read from the server with a
 * blocking Tasks.await that has a timeout, and then either its sync state is stored through
 * updateAction or the row is removed with delete3. Pulls apply all fetched documents inside one
 * SQLite transaction and store the newest edited timestamp in SyncStateKeys, which is where the
 * next pullUpdates query starts. Pulled, pushed and failure counters kept by the base class are
 * shared across steps: they gate uploadPending and checkPeriodic, and they grow on timeouts and
 * UNAVAILABLE errors.
 */
package app.sync

import android.util.Log
import app.dao.CloudProductDao
import app.db.SingletonUserDatabase
import app.model.Product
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
import common.TimeUtil
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The email is used as a document id under Users, so every user gets a separate product
 * collection.
 */
class CloudProductSyncWorker(
    private val userDb: SingletonUserDatabase,
    private val email: String
) : SyncWorker() {

    /**
     * Keeps the first-sync flag and the last sync timestamp under the three key names that
     * SyncStateKeys defines below.
     */
    private val syncStateKeys = SyncStateKeys(userDb)

    /**
     * Takes up to getBatchSize rows with action 1 and sends each through pushEdit. Once hasBudget
     * returns false, the remaining rows are skipped and keep their action, so a later run picks
     * them up again.
     */
    override fun pushEdits() {
        val products = getDatabase().getByAction(1, getBatchSize())
        val iterator = products.iterator()
        while (iterator.hasNext()) {
            val product = iterator.next()
            if (hasBudget()) {
                pushEdit(product)
            }
        }
    }

    /**
     * Takes rows with action 2, which markRemoteDeleted writes to the server as deleted=true
     * documents and then removes locally.
     */
    override fun deleteUnsynced() {
        val products = getDatabase().getByAction(2, getBatchSize())
        val iterator = products.iterator()
        while (iterator.hasNext()) {
            val product = iterator.next()
            if (hasBudget()) {
                markRemoteDeleted(product)
            }
        }
    }

    /**
     * Full download ordered by edited descending, so documents.first() holds the newest edit, and
     * that value becomes the stored sync time. An empty remote collection still marks the first
     * sync as done. A failed request leaves the flag false, so the full pull runs again later.
     */
    override fun pullRemote() {
        val task = productsCollection().orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER)
        try {
            val documents = Tasks.await(task, 30L, TimeUnit.SECONDS)
            // This count is raised before anything is applied. Any non-zero count makes
            // uploadPending return early for the rest of the run.
            setPulled(getPulled() + documents.size())
            if (documents.isEmpty()) {
                syncStateKeys.setFirstSyncDone(true)
            } else {
                // Applying the rows, saving the sync time and setting the flag commit together. If
                // applyDocuments throws (for example, a failed cast in readProduct),
                // endTransaction runs without success and all three are rolled back.
                userDb.writableDatabase.beginTransaction()
                try {
                    applyDocuments(documents)
                    saveSyncTime(documents.first().t("edited"))
                    syncStateKeys.setFirstSyncDone(true)
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (exception: ExecutionException) {
            // Pull errors are ignored
        } catch (e: InterruptedException) {
            // Silence error on interrupted syncing
        } catch (e: TimeoutException) {
            // Pull errors are ignored
        }
    }

    /**
     * Runs only if nothing has been pulled or pushed yet in this run. It takes at most 5 rows with
     * action 4 plus 5 with action 5 and reads each one back from the server by its barcode. When
     * snapshot.d() is true the row's state is reset to 0; otherwise uploadProduct sends the row
     * again.
     */
    override fun uploadPending() {
        if (getPulled() > 0 || getPushed() > 0) {
            return
        }
        val products = getDatabase().getByAction(4, 5)
        products.addAll(getDatabase().getByAction(5, 5))
        val iterator = products.iterator()
        while (iterator.hasNext()) {
            val product = iterator.next()
            // This returns from the whole method, not just the current row, so any rows after the
            // first one with an empty barcode wait for a later run.
            if (product.isBarcodeEmpty || !isRunning()) {
                return
            }
            try {
                val reference = productsCollection().document(product.barcode)
                val snapshot = Tasks.await(reference.get(Source.SERVER), 10L, TimeUnit.SECONDS)
                if (snapshot.d()) {
                    product.setSyncState(0)
                    getDatabase().updateAction(product)
                } else {
                    uploadProduct(product)
                }
            } catch (exception: Exception) {
                if (exception is TimeoutException) {
                    setFailures(getFailures() + 1)
                } else if (exception is ExecutionException) {
                    val cause = exception.cause
                    if (cause is FirebaseFirestoreException &&
                        cause.b() == FirebaseFirestoreException.Code.UNAVAILABLE
                    ) {
                        setFailures(getFailures() + 100)
                    }
                }
            }
        }
    }

    override fun uploadUnsynced() {
        val products = getDatabase().getUnsynced(getBatchSize())
        val iterator = products.iterator()
        while (iterator.hasNext()) {
            val product = iterator.next()
            if (hasBudget()) {
                uploadProduct(product)
            }
        }
    }

    override fun isFirstSyncDone(): Boolean = syncStateKeys.isFirstSyncDone()

    /**
     * True only when the first sync is done and needsSync, hasAnyNeeded and needsAction all return
     * false.
     */
    fun hasPendingWork(): Boolean =
        isFirstSyncDone() &&
            !getDatabase().needsSync() &&
            !getDatabase().hasAnyNeeded() &&
            !getDatabase().needsAction()

    /**
     * Runs an incremental pull only when TimeUtil reports the last sync time as older than 80 and
     * nothing has been pushed in this run.
     */
    override fun checkPeriodic() {
        if (TimeUtil.isOlderThan(getLastSyncTime(), 80) && getPushed() == 0) {
            pullUpdates()
        }
    }

    /**
     * Each document becomes a Product. Its servings value is replaced by countByDocument on the
     * document id that readProduct stored as the barcode, and that value then picks the case.
     * My-food rows are deleted, rows with servings are merged through getById, and all other rows
     * are inserted.
     */
    private fun applyDocuments(documents: QuerySnapshot) {
        val database = getDatabase()
        for (document in documents.d()) {
            val product = readProduct(document)
            product.servings = database.countByDocument(product.barcode)
            if (product.isMyFood) {
                database.delete3(product)
            } else if (product.hasServings()) {
                val mergeResult = database.getById(product.servings)
                // The merge status is set before update2 so the written row carries it. It is then
                // narrowed to 1, 2 or 0 for updateAction.
                product.setSyncState(mergeResult.status)
                if (mergeResult.status == 0) {
                    database.update2(product)
                }
                // For example, status 3 skips update2 and is stored as 0, status 2 skips update2
                // and stays 2, and status 0 is written by update2 and then stored as 0.
                product.setSyncState(if (mergeResult.status == 1 || mergeResult.status == 2) mergeResult.status else 0)
                database.updateAction(product)
            } else {
                database.insert3(product)
            }
        }
    }

    /**
     * Filters with E on the edited field against the stored last sync time, sorts ascending and
     * limits the result with p(getPageLimit()). Because of the ascending order, documents.last()
     * is the newest document in the page, so saving its time lets the next call continue after it.
     * Here both UNAVAILABLE and timeouts add 100 failures, whereas a timeout in the upload paths
     * adds 1.
     */
    protected fun pullUpdates() {
        val lastSyncTime = syncStateKeys.getLastSync()
        val task = productsCollection()
            .E("edited", lastSyncTime)
            .orderBy("edited", Query.Direction.ASCENDING)
            .p(getPageLimit())
            .get(Source.SERVER)
        try {
            val documents = Tasks.await(task, 30L, TimeUnit.SECONDS)
            if (documents.isEmpty()) {
                // Nothing newer: the sync time stays at the last edited time applied, since the
                // server's clock may be behind the device's.
            } else {
                Log.w("sync.worker", "Cloud product worker receive updates.")
                val last = documents.last()
                setPulled(getPulled() + documents.size())
                userDb.writableDatabase.beginTransaction()
                try {
                    applyDocuments(documents)
                    saveSyncTime(last.t("edited"))
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (exception: ExecutionException) {
            val cause = exception.cause
            if (cause is FirebaseFirestoreException &&
                cause.b() == FirebaseFirestoreException.Code.UNAVAILABLE
            ) {
                setFailures(getFailures() + 100)
            }
        } catch (e: InterruptedException) {
            // Silence error on interrupted syncing
        } catch (e: TimeoutException) {
            setFailures(getFailures() + 100)
        }
    }

    /**
     * Rows without a barcode are skipped and keep action 1. Unlike uploadProduct, this sends every
     * field, even zero or empty ones.
     */
    private fun pushEdit(product: Product) {
        if (product.isBarcodeEmpty) {
            return
        }
        val values = hashMapOf<String, Any?>()
        values["id"] = product.servings
        values["name"] = product.name
        values["search"] = product.lowerName
        values["protein"] = product.protein
        values["fat"] = product.fat
        values["uglevod"] = product.carbs
        values["calorie"] = product.fiber
        values["fiber"] = product.sodium
        values["salt"] = product.energy
        values["barcode"] = product.notes
        values["locale"] = product.description
        values["sd"] = product.source
        values["db"] = product.databaseName
        // A sortIndex of zero or less is not sent as a number; FieldValue.c() is written in its
        // place, and rank below is handled the same way.
        if (product.sortIndex > 0) {
            values["ne"] = product.sortIndex
        } else {
            values["ne"] = FieldValue.c()
        }
        if (product.rank > 0) {
            values["se"] = product.rank
        } else {
            values["se"] = FieldValue.c()
        }
        values["edited"] = FieldValue.e()
        val reference = productsCollection().document(product.barcode)
        try {
            Tasks.await(reference.r(values), 10L, TimeUnit.SECONDS)
            product.setSyncState(0)
            getDatabase().updateAction(product)
            setPushed(getPushed() + 1)
        } catch (exception: ExecutionException) {
            val cause = exception.cause
            if (cause is FirebaseFirestoreException &&
                cause.b() == FirebaseFirestoreException.Code.NOT_FOUND
            ) {
                getDatabase().delete3(product)
            }
        } catch (e: InterruptedException) {
            // Silence error on interrupted syncing
        } catch (e: TimeoutException) {
            setFailures(getFailures() + 1)
        }
    }

    /**
     * Leaves out numeric fields that are zero or less and string fields that are empty. A row
     * without a barcode gets a reference from I(), and the id read from k() is stored as its
     * barcode.
     */
    private fun uploadProduct(product: Product) {
        val values = hashMapOf<String, Any?>()
        values["id"] = product.servings
        values["name"] = product.name
        values["search"] = product.lowerName
        if (product.protein > 0.0) {
            values["protein"] = product.protein
        }
        if (product.fat > 0.0) {
            values["fat"] = product.fat
        }
        if (product.carbs > 0.0) {
            values["uglevod"] = product.carbs
        }
        if (product.fiber > 0.0) {
            values["calorie"] = product.fiber
        }
        if (product.sodium > 0.0) {
            values["fiber"] = product.sodium
        }
        if (product.energy > 0.0) {
            values["salt"] = product.energy
        }
        if (product.notes.isNotEmpty()) {
            values["barcode"] = product.notes
        }
        if (product.description.isNotEmpty()) {
            values["locale"] = product.description
        }
        if (product.source.isNotEmpty()) {
            values["sd"] = product.source
        }
        if (product.databaseName.isNotEmpty()) {
            values["db"] = product.databaseName
        }
        if (product.sortIndex > 0) {
            values["ne"] = product.sortIndex
        }
        if (product.rank > 0) {
            values["se"] = product.rank
        }
        values["edited"] = FieldValue.e()
        val reference = if (product.isBarcodeEmpty) {
            productsCollection().I()
        } else {
            productsCollection().document(product.barcode)
        }
        try {
            // The barcode and state 4 are saved before the write is awaited. If the write fails or
            // times out, the row is still found by getByAction(4, …) in uploadPending, which
            // checks it against the server. Even after a successful write the row stays at 4, and
            // only uploadPending moves it to 0.
            product.barcode = reference.k()
            getDatabase().updateDocument(product)
            product.setSyncState(4)
            getDatabase().updateAction(product)
            Tasks.await(reference.o(values), 10L, TimeUnit.SECONDS)
            setPushed(getPushed() + 1)
        } catch (exception: ExecutionException) {
            // Upload errors are ignored
        } catch (e: InterruptedException) {
            // Silence error on interrupted syncing
        } catch (e: TimeoutException) {
            setFailures(getFailures() + 1)
        }
    }

    /**
     * Sends deleted=true with a new edited value and FieldValue.c() for the other listed fields.
     * The local row is deleted both on success and on NOT_FOUND. A timeout adds one failure. Other
     * errors keep the row at action 2 so it is retried.
     */
    private fun markRemoteDeleted(product: Product) {
        if (product.isBarcodeEmpty) {
            return
        }
        val values = hashMapOf<String, Any?>()
        values["id"] = FieldValue.c()
        values["name"] = FieldValue.c()
        values["search"] = FieldValue.c()
        values["protein"] = FieldValue.c()
        values["fat"] = FieldValue.c()
        values["uglevod"] = FieldValue.c()
        values["calorie"] = FieldValue.c()
        values["fiber"] = FieldValue.c()
        values["salt"] = FieldValue.c()
        values["barcode"] = FieldValue.c()
        values["sd"] = FieldValue.c()
        values["db"] = FieldValue.c()
        values["ne"] = FieldValue.c()
        values["se"] = FieldValue.c()
        values["edited"] = FieldValue.e()
        values["deleted"] = true
        val reference = productsCollection().document(product.barcode)
        try {
            Tasks.await(reference.r(values), 10L, TimeUnit.SECONDS)
            getDatabase().delete3(product)
            setPushed(getPushed() + 1)
        } catch (exception: ExecutionException) {
            val cause = exception.cause
            if (cause is FirebaseFirestoreException &&
                cause.b() == FirebaseFirestoreException.Code.NOT_FOUND
            ) {
                getDatabase().delete3(product)
            }
        } catch (e: InterruptedException) {
            // Silence error on interrupted syncing
        } catch (e: TimeoutException) {
            setFailures(getFailures() + 1)
        }
    }

    /**
     * Copies only the fields the document contains. Each field must be stored with exactly the
     * type cast here, and ne and se are read as Long and narrowed to Int. A document whose deleted
     * field is true gets sync state 2.
     */
    private fun readProduct(document: DocumentSnapshot): Product {
        val product = Product()
        if (document.c("name")) {
            product.name = document.h("name") as String
        }
        if (document.c("search")) {
            product.lowerName += " " + document.h("search") as String
        }
        if (document.c("protein")) {
            product.protein = document.h("protein") as Double
        }
        if (document.c("fat")) {
            product.fat = document.h("fat") as Double
        }
        if (document.c("uglevod")) {
            product.carbs = document.h("uglevod") as Double
        }
        if (document.c("calorie")) {
            product.fiber = document.h("calorie") as Double
        }
        if (document.c("fiber")) {
            product.sodium = document.h("fiber") as Double
        }
        if (document.c("salt")) {
            product.energy = document.h("salt") as Double
        }
        if (document.c("barcode")) {
            product.notes = document.h("barcode") as String
        }
        if (document.c("locale")) {
            product.description = document.h("locale") as String
        }
        if (document.c("sd")) {
            product.source = document.h("sd") as String
        }
        if (document.c("db")) {
            product.databaseName = document.h("db") as String
        }
        if (document.c("ne")) {
            product.sortIndex = (document.h("ne") as Long).toInt()
        }
        if (document.c("se")) {
            product.rank = (document.h("se") as Long).toInt()
        }
        if (document.c("deleted") && document.h("deleted") as Boolean) {
            product.setSyncState(2)
        }
        product.setBarcode(document.n())
        return product
    }

    /**
     * Builds a new reference on every call from the shared Firestore instance.
     */
    private fun productsCollection(): CollectionReference =
        FirebaseFirestore.getInstance()
            .collection("Users")
            .document(email)
            .collection("CloudProducts")

    override fun getLastSyncTime(): Timestamp = syncStateKeys.getLastSync()

    fun getDatabase(): CloudProductDao = userDb.sportStore

    /**
     * A missing edited value is replaced by Timestamp.d_3.c(), so setLastSync never receives null.
     */
    private fun saveSyncTime(time: Timestamp?) {
        syncStateKeys.setLastSync(time ?: Timestamp.d_3.c())
    }

    /**
     * Supplies the key names that SyncStateStore asks for through the overrides below.
     */
    private class SyncStateKeys(userDb: SingletonUserDatabase) : SyncStateStore(userDb) {
        private val firstSyncDoneKey = "cloud.product.worker.first.sync.done"
        private val secondsKey = "cloud.product.worker.check.seconds"
        private val nanosKey = "cloud.product.worker.check.nanos"

        override fun firstSyncDoneKey(): String = firstSyncDoneKey

        override fun secondsKey(): String = secondsKey

        override fun nanosKey(): String = nanosKey
    }
}
