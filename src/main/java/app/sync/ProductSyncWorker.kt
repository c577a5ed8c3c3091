/*
 * Keeps a user's products in step between the local database and the Firestore collection
 * Users/{email}/Products, using a numeric status on each local row. Outgoing work is split by
 * status: rows in status 1 are pushed with update, falling back to a full set when the document is
 * missing. Rows in status 2 become a server tombstone and are then deleted locally, and rows from
 * getUndocumented are uploaded with set and held in status 4 until checkServerCopies confirms
 * them. Incoming data comes from pullLatest, which reads the whole collection and sets the
 * first-sync flag that isEnabled reports, and from pullChanges, which pages through documents
 * edited after lastSync. Both pulls run readProduct and applySnapshot inside one database
 * transaction and move lastSync forward, while successCount, errorCount, serverChecks and canRun
 * from SyncWorker decide which steps go ahead.
 */
package app.sync

import app.dao.ProductDao
import app.db.SingletonUserDatabase
import app.model.FoodItem
import app.util.TimeUtil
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
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Synchronizuje uživatelské produkty mezi lokální DB a Firestore.
 */
class ProductSyncWorker(
    private val userDb: SingletonUserDatabase,
    private val email: String,
) : SyncWorker() {

    /**
     * Gives SyncStateStore the key names for this worker's stored state, which syncPrefs exposes
     * as lastSync and isFirstSyncDone.
     */
    private class SyncKeys(userDb: SingletonUserDatabase) : SyncStateStore(userDb) {
        override fun nanosKey() = "product.worker.check.nanos"
        override fun secondsKey() = "product.worker.check.seconds"
        override fun firstSyncDoneKey() = "product.worker.first.sync.done"
    }

    /** Stav první synchronizace, uchovává lastSync a příznak prvního dokončeného pull. */
    private val syncPrefs = SyncKeys(userDb)

    /**
     * Převede dokument Firestore na [FoodItem] obohacený o jeho ID.
     */
    private fun readProduct(doc: DocumentSnapshot): FoodItem {
        // Fields absent from the document keep FoodItem's defaults; the same mapping serves both
        // the full pull and each incremental page.
        val product = FoodItem()
        if (doc.contains(KEY_NAME)) {
            product.name = doc[KEY_NAME] as String
        }
        if (doc.contains(KEY_SEARCH)) {
            // lowerName is appended to, not assigned, so the result is the search value added
            // after whatever FoodItem starts with.
            product.lowerName += doc[KEY_SEARCH] as String
        }
        if (doc.contains(KEY_PROTEIN)) {
            product.protein = doc[KEY_PROTEIN] as Double
        }
        if (doc.contains(KEY_FAT)) {
            product.fat = doc[KEY_FAT] as Double
        }
        if (doc.contains(KEY_CARBS)) {
            product.carbs = doc[KEY_CARBS] as Double
        }
        if (doc.contains(KEY_FIBER)) {
            product.fiber = doc[KEY_FIBER] as Double
        }
        if (doc.contains(KEY_SALT)) {
            product.sodium = doc[KEY_SALT] as Double
        }
        if (doc.contains(KEY_ENERGY)) {
            product.energy = doc[KEY_ENERGY] as Double
        }
        if (doc.contains(KEY_BARCODE)) {
            // The server's barcode field goes into notes, while the document ID becomes barcode
            // below; both push paths write notes back under this key.
            product.notes = doc[KEY_BARCODE] as String
        }
        if (doc.contains(KEY_DELETED)) {
            // Only a true flag changes anything, setting status 2; false or absent leaves the
            // default status. This flag is what deleteRemote writes.
            if (doc[KEY_DELETED] as Boolean) {
                // stav 2 = smazáno
                product.syncStatus = 2
            }
        }
        if (doc.contains(KEY_NETTO)) {
            // Firestore returns integers as Long, hence the narrowing to Int. netto maps to
            // sortIndex and serving to sortIndex2, whereas the push paths write serving from rank.
            product.sortIndex = (doc[KEY_NETTO] as Long).toInt()
        }
        if (doc.contains(KEY_SERVING)) {
            product.sortIndex2 = (doc[KEY_SERVING] as Long).toInt()
        }
        // The document ID becomes the local key that countByDocument and the later updates and
        // deletes use.
        product.barcode = doc.id
        return product
    }

    /**
     * Zapíše změny z [snapshot] do lokální DB.
     */
    private fun applySnapshot(snapshot: QuerySnapshot) {
        // Always called inside the transaction opened by pullLatest or pullChanges, so an
        // exception here rolls back every row of the snapshot.
        val weightDao = localDao()
        for (doc in snapshot.documents) {
            val remote = readProduct(doc)
            // servings is overwritten with the local count for this document ID, and hasServings
            // on that count chooses between the update path and a plain insert.
            remote.servings = weightDao.countByDocument(remote.barcode)
            if (remote.isMyFood) {
                // isMyFood rows are removed locally, and neither an update nor an insert follows
                // for them.
                weightDao.deleteProduct(remote)
                continue
            }
            if (remote.hasServings()) {
                val result = weightDao.findByIdValue(remote.servings)
                remote.syncStatus = result.code
                // The local row is overwritten only when the lookup code is 0. Afterwards the
                // status stays 1 or 2 for code 1 or 2 and becomes 0 for any other code.
                if (result.code == 0) {
                    weightDao.updateProduct(remote)
                }
                remote.syncStatus = if (result.code == 1 || result.code == 2) result.code else 0
                weightDao.updateAction(remote)
            } else {
                // No matching local row, so the remote product is added as a new row.
                weightDao.insertProduct(remote)
            }
        }
    }

    /**
     * Uloží časové razítko poslední synchronizace; bez razítka použije aktuální čas.
     */
    private fun saveLastSync(timestamp: Timestamp?) {
        // When the edited field is missing or not yet resolved, getTimestamp gives null and the
        // device's current time is stored instead.
        syncPrefs.lastSync = timestamp ?: Timestamp.now()
    }

    /**
     * Odešle lokální změny na server.
     */
    private fun pushProduct(product: FoodItem) {
        // Without a barcode there is no document to update, so the row is returned untouched with
        // its status unchanged.
        if (!product.hasBarcode()) return
        FirebaseFirestore.getInstance()
        val data = HashMap<String, Any>()
        product.run {
            data[KEY_NAME] = name
            data[KEY_SEARCH] = lowerName
            data[KEY_PROTEIN] = protein
            data[KEY_FAT] = fat
            data[KEY_CARBS] = carbs
            data[KEY_FIBER] = fiber
            data[KEY_SALT] = sodium
            data[KEY_ENERGY] = energy
            if (notes.isNotEmpty()) {
                data[KEY_BARCODE] = notes
            }
            // Non-positive netto and serving are removed from the server document with
            // FieldValue.delete rather than written as zero; the nutrient values are always sent,
            // even when zero.
            if (sortIndex > 0) {
                data[KEY_NETTO] = sortIndex
            } else {
                data[KEY_NETTO] = FieldValue.delete()
            }
            if (rank > 0) {
                data[KEY_SERVING] = rank
            } else {
                data[KEY_SERVING] = FieldValue.delete()
            }
        }
        // Every write stamps server time into edited, the field that both pulls filter and order
        // on.
        data[KEY_CHANGE] = FieldValue.serverTimestamp()
        val ref = userProductsRef().document(product.barcode)
        try {
            // update fails with NOT_FOUND when the document does not exist, and that case is
            // handled below.
            Tasks.await(ref.update(data), TIMEOUT_SECONDS, TIMEOUT_UNIT)
            // Status 0 is stored only after the server confirms the write; on interruption or
            // timeout the row keeps its status, so a status-1 row is picked up again by the next
            // pushBatch.
            product.syncStatus = 0
            localDao().updateAction(product)
            successCount++
        } catch (e: ExecutionException) {
            val exception = e.cause
            if (exception is FirebaseFirestoreException
                && exception.code == FirebaseFirestoreException.Code.NOT_FOUND
            ) {
                // set creates the document, so a push to a missing document turns into a full
                // upload.
                uploadProduct(product) // dokument nebyl nalezen, nahráváme ho jako nový
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    /**
     * Nahraje celý dokument na server a produkt mezitím označí jako nahrávaný (stav 4).
     */
    private fun uploadProduct(product: FoodItem) {
        // Unlike pushProduct, zero or negative values are left out, and because set replaces the
        // whole document those fields end up absent on the server.
        val data = HashMap<String, Any>()
        product.run {
            data[KEY_NAME] = name
            data[KEY_SEARCH] = lowerName
            if (protein > 0.0) {
                data[KEY_PROTEIN] = protein
            }
            if (fat > 0.0) {
                data[KEY_FAT] = fat
            }
            if (carbs > 0.0) {
                data[KEY_CARBS] = carbs
            }
            if (fiber > 0.0) {
                data[KEY_FIBER] = fiber
            }
            if (sodium > 0.0) {
                data[KEY_SALT] = sodium
            }
            if (energy > 0.0) {
                data[KEY_ENERGY] = energy
            }
            if (notes.isNotEmpty()) {
                data[KEY_BARCODE] = notes
            }
            if (sortIndex > 0) {
                data[KEY_NETTO] = sortIndex
            }
            if (rank > 0) {
                data[KEY_SERVING] = rank
            }
        }
        data[KEY_CHANGE] = FieldValue.serverTimestamp()
        // An empty barcode gets a Firestore-generated ID; otherwise the existing ID is reused, so
        // re-uploads overwrite the same document.
        val ref = if (product.isBarcodeEmpty) {
            userProductsRef().document()
        } else {
            userProductsRef().document(product.barcode)
        }
        try {
            // The ID and status 4 are saved locally before the network write. If that write fails,
            // the row stays in status 4, and checkServerCopies later confirms it or uploads it
            // again.
            product.barcode = ref.id
            localDao().updateDocument(product)
            product.syncStatus = 4
            localDao().updateAction(product)
            Tasks.await(ref.set(data), TIMEOUT_SECONDS, TIMEOUT_UNIT)
            successCount++
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
            // Only a timeout is counted as an error here; execution failures and interruptions
            // leave both counters unchanged.
            errorCount++
        }
    }

    /**
     * Označí záznam ve Firestore jako smazaný (vymaže jeho pole) a poté ho odstraní z lokální DB.
     */
    private fun deleteRemote(product: FoodItem) {
        if (!product.hasBarcode()) return
        FirebaseFirestore.getInstance()
        val data = HashMap<String, Any>()
        // Every data field is cleared and deleted is set to true, leaving a tombstone with a fresh
        // edited time, so later pulls read it through readProduct as status 2.
        data[KEY_NAME] = FieldValue.delete()
        data[KEY_SEARCH] = FieldValue.delete()
        data[KEY_PROTEIN] = FieldValue.delete()
        data[KEY_FAT] = FieldValue.delete()
        data[KEY_CARBS] = FieldValue.delete()
        data[KEY_ENERGY] = FieldValue.delete()
        data[KEY_FIBER] = FieldValue.delete()
        data[KEY_SALT] = FieldValue.delete()
        data[KEY_BARCODE] = FieldValue.delete()
        data[KEY_NETTO] = FieldValue.delete()
        data[KEY_SERVING] = FieldValue.delete()
        data[KEY_CHANGE] = FieldValue.serverTimestamp()
        data[KEY_DELETED] = true
        val ref = userProductsRef().document(product.barcode)
        try {
            Tasks.await(ref.update(data), TIMEOUT_SECONDS, TIMEOUT_UNIT)
            // The local row is removed only after the tombstone is written, or when the document
            // turns out to be missing. On any other failure it stays in status 2, and deleteBatch
            // tries again.
            localDao().deleteProduct(product)
            successCount++
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException
                && cause.code == FirebaseFirestoreException.Code.NOT_FOUND
            ) {
                localDao().deleteProduct(product)
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    private fun localDao(): ProductDao = userDb.productDao()

    /**
     * All reads and writes share this one per-user collection, keyed by the email passed to the
     * constructor.
     */
    private fun userProductsRef(): CollectionReference {
        return FirebaseFirestore.getInstance()
            .collection("Users")
            .document(email)
            .collection("Products")
    }

    /**
     * Stays false until pullLatest has completed at least once, whether or not the collection held
     * documents.
     */
    override fun isEnabled() = syncPrefs.isFirstSyncDone

    override val lastSync get() = syncPrefs.lastSync

    /**
     * Vyhodnocuje, zda je synchronizace dokončená.
     */
    val isSyncComplete: Boolean
        get() = isEnabled()
                && !localDao().isReadOnly
                && !localDao().isSynced
                && !localDao().isCached

    /**
     * Nahraje na server dávku dosud nenahraných produktů.
     */
    override fun uploadDeletedBatch() {
        // canRun is checked for each item; once it returns false, the remaining items are skipped,
        // but the loop still runs to the end of the batch.
        val iterator = localDao().getUndocumented(batchSize).iterator()
        while (iterator.hasNext()) {
            val product = iterator.next()
            if (canRun()) {
                uploadProduct(product)
            }
        }
    }

    /**
     * Smaže na serveru dávku produktů označených ke smazání (stav 2).
     */
    override fun deleteBatch() {
        // Takes up to batchSize rows in status 2 and turns each into a server tombstone.
        for (product in localDao().getByAction(2, batchSize)) {
            if (canRun()) {
                deleteRemote(product)
            }
        }
    }

    /**
     * Ověří na serveru existenci produktů ve stavu 4 a 5; existující označí jako synchronizované,
     * chybějící nahraje znovu.
     */
    override fun checkServerCopies() {
        // The pass is skipped once serverChecks or successCount is positive, so it only runs while
        // neither counter has moved.
        if (serverChecks > 0 || successCount > 0) return
        // Takes up to SERVER_CHECK_LIMIT rows from each of status 4 and status 5, so at most 20
        // documents are checked per pass.
        val partials: MutableList<FoodItem> =
            localDao().getByAction(4, SERVER_CHECK_LIMIT)
        partials.addAll(
            localDao().getByAction(5, SERVER_CHECK_LIMIT))
        for (weight in partials) {
            if (!weight.hasBarcode() || !canRun()) {
                continue
            }
            try {
                val document = userProductsRef().document(weight.barcode)
                // Source.SERVER bypasses the local cache, so the existence test reflects what the
                // server holds.
                val snapshot = Tasks.await(
                    document.get(Source.SERVER),
                    TIMEOUT_SECONDS,
                    TIMEOUT_UNIT,
                )
                // Counted only after a read succeeds, so a failed first read lets a later call run
                // the pass again.
                serverChecks++
                if (snapshot.exists()) {
                    weight.syncStatus = 0
                    localDao().updateAction(weight)
                } else {
                    uploadProduct(weight) // nenalezl, nahrávám
                }
            } catch (e: Exception) {
                if (e is TimeoutException) {
                    errorCount++
                } else if (e is ExecutionException) {
                    val firestoreError = e.cause
                    if (firestoreError is FirebaseFirestoreException
                        && firestoreError.code == FirebaseFirestoreException.Code.UNAVAILABLE
                    ) {
                        // UNAVAILABLE adds 100 to errorCount, against 1 for a timeout; any other
                        // exception adds nothing.
                        errorCount += 100
                    }
                }
            }
        }
    }

    /**
     * Odešle na server dávku lokálně změněných produktů (stav 1).
     */
    override fun pushBatch() {
        // Takes up to batchSize rows in status 1, those changed locally since their last push.
        val partials = localDao().getByAction(1, batchSize)
        for (weight in partials) {
            if (canRun()) {
                pushProduct(weight)
            }
        }
    }

    /**
     * Stáhne ze serveru všechny produkty a nastaví [lastSync] podle nejnovější změny.
     */
    override fun pullLatest() {
        val productRef = userProductsRef()
        // Descending order puts the most recently edited document first, and its time becomes
        // lastSync.
        val task = productRef
            .orderBy(KEY_CHANGE, Query.Direction.DESCENDING)
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(
                task, TIMEOUT_HUGE_SECONDS, TIMEOUT_UNIT)
            // An empty collection still completes the first sync; lastSync stays as it was, since
            // the server's clock may be behind the device's.
            if (snapshot.isEmpty) {
                syncPrefs.setFirstSyncDone(true)
                return
            }
            val database = userDb.writableDatabase
            database.beginTransaction()
            try {
                applySnapshot(snapshot)
                // For example, with edited times 12:05, 12:01 and 11:50 arriving in that order,
                // lastSync becomes 12:05.
                saveLastSync(snapshot.first().getTimestamp(KEY_CHANGE))
                syncPrefs.setFirstSyncDone(true)
                // Reached only after all three steps succeed; if applySnapshot throws,
                // endTransaction runs without it and the row changes are rolled back.
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    /**
     * Stáhne změny ze serveru, pokud je poslední synchronizace dost stará
     * a v tomto běhu se zatím nic neodeslalo.
     */
    override fun maybePeriodicPull() {
        // Pulls only when TimeUtil.isOlderThan reports lastSync older than 90, nothing has been
        // written successfully in this run, and canRun allows it.
        if (TimeUtil.isOlderThan(lastSync, 90)) {
            if (successCount == 0 && canRun()) {
                pullChanges()
            }
        }
    }

    /**
     * Zapíše dávku změn ze serveru do lokální databáze a posouvá [lastSync].
     */
    protected fun pullChanges() {
        val productRef = userProductsRef()
        // Strictly after lastSync, in ascending order and capped at pageSize, so each call returns
        // the next page of changes.
        val task = productRef
            .whereGreaterThan(KEY_CHANGE, lastSync)
            .orderBy(KEY_CHANGE, Query.Direction.ASCENDING)
            .limit(pageSize.toLong())
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(
                task,
                TIMEOUT_HUGE_SECONDS,
                TIMEOUT_UNIT,
            )
            if (snapshot.isEmpty) {
                // ke stažení není nic nového
                return
            }
            // The last document is the newest in the page. For example, with lastSync t0, server
            // edits t1 to t5 and pageSize 3, this call applies t1 to t3 and stores t3; the next
            // call gets t4 and t5, and the one after returns early on an empty result.
            val lastDoc = snapshot.last()
            val database = userDb.writableDatabase
            database.beginTransaction()
            try {
                applySnapshot(snapshot)
                saveLastSync(lastDoc.getTimestamp(KEY_CHANGE))
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } catch (e: ExecutionException) {
            if (e.cause is FirebaseFirestoreException
                && (e.cause as FirebaseFirestoreException).code
                == FirebaseFirestoreException.Code.UNAVAILABLE
            ) {
                // Same weighting as in checkServerCopies: an unreachable server counts 100.
                errorCount += 100
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    /**
     * Field names shared by readProduct and all three write paths, plus timeouts for the blocking
     * Tasks.await calls.
     */
    private companion object {
        private const val KEY_NAME: String = "name"
        private const val KEY_SEARCH: String = "search"
        private const val KEY_PROTEIN: String = "protein"
        private const val KEY_FAT: String = "fat"
        private const val KEY_CARBS: String = "uglevod"
        private const val KEY_FIBER: String = "fiber"
        private const val KEY_SALT: String = "salt"
        private const val KEY_ENERGY: String = "calorie"
        private const val KEY_BARCODE: String = "barcode"
        private const val KEY_DELETED: String = "deleted"
        private const val KEY_NETTO: String = "netto"
        private const val KEY_SERVING: String = "serving"
        private const val KEY_CHANGE: String = "edited"
        /**
         * Single-document reads and writes wait 10 seconds, while the collection queries in both
         * pulls wait 30.
         */
        private const val TIMEOUT_SECONDS: Long = 10L
        private const val TIMEOUT_HUGE_SECONDS: Long = 30L
        private val TIMEOUT_UNIT: TimeUnit = TimeUnit.SECONDS
        /**
         * Applied separately to status 4 and status 5 in checkServerCopies.
         */
        private const val SERVER_CHECK_LIMIT: Int = 10
    }
}
