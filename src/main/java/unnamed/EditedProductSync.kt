/*
 * Keeps the user's EditedProducts Firestore collection and the local EditedProduct rows in step,
 * one pass per sync phase. The action code on each local row picks the phase that handles it:
 * update pushes rows marked 1, delete handles rows marked 2, create handles rows the DAO reports
 * as unsynced, and check verifies rows marked 4 or 5. Update and check mark confirmed rows 0.
 * Pulls run the other way: firstSync fetches the whole collection once, then read pages in
 * documents edited after a stored cursor, and both apply them through mergeSnapshot inside a
 * SQLite transaction. syncState holds the first-sync flag and that edited-time cursor, while the
 * SyncTask counters readCount, writeCount and timeoutCount gate the phases and record their work.
 */
package unnamed

import android.database.Cursor
import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock

/**
 * userId selects the user whose EditedProducts collection every query and write in this class
 * targets.
 */
class EditedProductSync(
    val localDatabase: UserDatabase,
    val userId: String
) : SyncTask() {
    /**
     * Backs isFirstSyncDone and holds the edited-time cursor that firstSync sets and read filters
     * on and advances.
     */
    val syncState = FirstSyncKeys(localDatabase, 4)

    override fun isFirstSyncDone(): Boolean = syncState.boolean

    override fun check() {
        // Skips the whole check once this task has counted any read or write.
        if (readCount > 0 || writeCount > 0) {
            return
        }
        val productDao = localDatabase.eatingsDao
        val eatingsDao = localDatabase.eatingsDao
        // Gathers up to 10 rows with action 4 and up to 10 with action 5; the casts require the
        // DAO to return ArrayLists.
        val products = ArrayList(productDao.loadItemsByAction(4, 10) as ArrayList<Product>)
        products.addAll(eatingsDao.loadItemsByAction(5, 10) as ArrayList<Product>)
        for (product in products) {
            // A row without a sync document has nothing to look up remotely; canSync is asked for
            // each row, so the loop does no more work once it turns false.
            if (!StringUtils.hasText(product.sync_document) || !canSync()) {
                continue
            }
            try {
                val doc = editedProductsCollection().document(product.sync_document)
                // Reads from the server, not the cache, so a cached copy cannot confirm the row;
                // waits at most 10 seconds.
                val snapshot = Tasks.await(doc.get(Source.SERVER), 10, TimeUnit.SECONDS)
                readCount++
                if (snapshot.exists()) {
                    product.setAction(0)
                    eatingsDao.updateProductAction(product)
                    Log.w("sync.worker", "EditedProduct action after check is ${product.action}")
                    continue
                }
                // The document is missing remotely, so the row is written again, but only if its
                // source product resolves to a local id or a document.
                val local = findLocalProduct(product)
                if ((!local.hasLocalId() && !local.hasDocument()) || !canSync()) {
                    continue
                }
                upsertProduct(product, local)
            } catch (e: Exception) {
                // Timeouts are counted; any other failure just moves on to the next row.
                if (e is TimeoutException) {
                    timeoutCount++
                }
            }
        }
    }

    override fun create() {
        val productDao = localDatabase.eatingsDao
        val eatingsDao = localDatabase.eatingsDao
        // Each unsynced row is first searched for remotely, so an existing matching document is
        // linked instead of a new one being written.
        for (product in productDao.loadEditedUnsynced(batchSize())) {
            val local = findLocalProduct(product)
            if (!local.hasLocalId() && !local.hasDocument()) {
                continue
            }
            // When syncing is not allowed, the unsynced row is kept locally for a later run.
            if (!canSync()) {
                continue
            }
            // Products with a local id are matched on the id field; others on the do field, which
            // upsertProduct and update fill with the source product's sync document.
            val query = if (local.hasLocalId()) {
                editedProductsCollection().whereEqualTo("id", local.id)
            } else {
                editedProductsCollection().whereEqualTo("do", local.sync_document)
            }
            try {
                val snapshot = Tasks.await(query.get(Source.SERVER), 10, TimeUnit.SECONDS)
                var found = false
                // The query filters only on id, so the database name is compared too; e.g. id 12
                // from User.db does not match a remote id 12 from UserCloud.db.
                if (local.hasLocalId()) {
                    for (doc in snapshot.documents) {
                        val remote = productFromSnapshot(doc)
                        if (local.id == remote.id && local.databaseName == remote.databaseName) {
                            // Stores the remote document's id as this row's sync document, because
                            // productFromSnapshot sets sync_document to the snapshot id.
                            eatingsDao.updateSyncDocument(remote)
                            found = true
                            break
                        }
                    }
                } else {
                    for (doc in snapshot.documents) {
                        val remote = productFromSnapshot(doc)
                        if (local.sync_document == remote.reserved_document) {
                            eatingsDao.updateSyncDocument(remote)
                            found = true
                            break
                        }
                    }
                }
                // No remote document matched, so a new one is written.
                if (!found) {
                    upsertProduct(product, local)
                }
            } catch (e: Exception) {
                // Skipped on failure.
            }
        }
    }

    override fun delete() {
        val db = localDatabase
        // Rows marked for deletion (action 2) that have a remote document are marked deleted
        // remotely, then removed locally.
        for (product in db.eatingsDao.loadItemsByAction(2, batchSize()) as ArrayList<Product>) {
            if (!canSync() || !product.hasDocument()) {
                continue
            }
            // The remote document is kept with every product field removed, deleted set to true
            // and edited bumped, so a later read, which filters on edited, returns it and
            // mergeSnapshot deletes the local copy.
            val updates = HashMap<String, Any>()
            updates["id"] = FieldValue.delete()
            updates["n"] = FieldValue.delete()
            updates["s"] = FieldValue.delete()
            updates["p"] = FieldValue.delete()
            updates["f"] = FieldValue.delete()
            updates["u"] = FieldValue.delete()
            updates["c"] = FieldValue.delete()
            updates["fi"] = FieldValue.delete()
            updates["sa"] = FieldValue.delete()
            updates["b"] = FieldValue.delete()
            updates["db"] = FieldValue.delete()
            updates["ne"] = FieldValue.delete()
            updates["se"] = FieldValue.delete()
            updates["si"] = FieldValue.delete()
            updates["sda"] = FieldValue.delete()
            updates["sdo"] = FieldValue.delete()
            updates["edited"] = FieldValue.serverTimestamp()
            updates["deleted"] = true
            val doc = editedProductsCollection().document(product.sync_document)
            try {
                Tasks.await(doc.update(updates), 10, TimeUnit.SECONDS)
                // The local row is removed only after the remote update succeeds.
                db.eatingsDao.deleteProduct(product)
                writeCount++
            } catch (e: ExecutionException) {
                val cause = e.cause
                // NOT_FOUND means there is no remote document to mark, so the local row is dropped
                // anyway; on other failures the row stays for a later pass.
                if (cause is FirebaseFirestoreException && cause.getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                    db.eatingsDao.deleteProduct(product)
                }
            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
                timeoutCount++
            }
        }
    }

    override fun firstSync() {
        // Newest first, so the first document carries the latest edited time.
        val query = editedProductsCollection().orderBy("edited", Query.Direction.DESCENDING)
        val snapshot: QuerySnapshot
        try {
            // No timeout is set here; if the fetch fails, the first-sync flag is left unset.
            snapshot = Tasks.await(query.get(Source.SERVER))
        } catch (e: Exception) {
            return
        }
        try {
            // An empty collection still counts as a finished first sync.
            if (snapshot.isEmpty) {
                syncState.setBooleanTrue()
                return
            }

            val db = localDatabase.writableDatabase
            // If mergeSnapshot throws, setTransactionSuccessful is skipped and endTransaction
            // rolls back the merged rows.
            db.beginTransaction()
            try {
                mergeSnapshot(snapshot)
                // Falls back to the device's current time when the newest document has no edited
                // timestamp.
                syncState.setTimestamp(snapshot.first().getTimestamp("edited") ?: Timestamp.now())
                syncState.setBooleanTrue()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } catch (e: Exception) {
            // ignored
        }
    }

    override fun read() {
        val lock: ReentrantLock = FirestoreUserSync.lock
        // Pulls only when RateLimiter accepts the stored cursor time and nothing has been written
        // in this pass.
        if (!RateLimiter.hasElapsed(syncState.timestamp, 100, 1) || writeCount != 0) {
            return
        }

        val db = localDatabase
        // Pages forward through documents edited strictly after the cursor, oldest first and at
        // most pageSize per call; e.g. with the cursor at 100 and a page size of 2, documents at
        // 101 and 102 are read and the cursor moves to 102.
        val query = editedProductsCollection().whereGreaterThan("edited", syncState.timestamp)
            .orderBy("edited", Query.Direction.ASCENDING)
            .limit(pageSize().toLong())
        try {
            val snapshot = Tasks.await(query.get(Source.SERVER), 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // Nothing newer: the cursor stays at the last edited time saved, since the
                // server's clock may be behind the device's.
                return
            }
            // The last document is the newest one in this ascending page, so its edited time
            // becomes the next cursor.
            val lastDoc = snapshot.last()
            readCount += snapshot.size()
            db.writableDatabase.beginTransaction()
            try {
                mergeSnapshot(snapshot)
                syncState.setTimestamp(lastDoc.getTimestamp("edited") ?: Timestamp.now())
                db.writableDatabase.setTransactionSuccessful()
            } finally {
                db.writableDatabase.endTransaction()
            }
        } catch (e: Exception) {
            // ignored
        }

    }

    override fun update() {
        val db = localDatabase.eatingsDao
        // Rows with a pending edit (action 1) are pushed onto their existing remote document.
        for (product in db.loadItemsByAction(1, batchSize()) as ArrayList<Product>) {
            if (!canSync()) {
                continue
            }
            val localProduct = findLocalProduct(product)
            if (!localProduct.hasLocalId() && !localProduct.hasDocument()) {
                continue
            }
            // A document update needs an existing document id, so rows without one are skipped
            // here.
            if (StringUtils.isBlank(product.sync_document)) {
                continue
            }
            val updates = HashMap<String, Any>()
            updates["n"] = product.name
            updates["s"] = product.nameSearch
            updates["p"] = product.protein
            updates["f"] = product.fat
            updates["u"] = product.carboh
            updates["c"] = product.calorie
            updates["fi"] = product.fiber
            updates["sa"] = product.salt
            updates["b"] = product.barcode
            // Unlike upsertProduct, which only leaves the field out, a zero value here removes the
            // field remotely; e.g. clearing a serving size from 30 to 0 deletes se.
            if (product.net_weight > 0) {
                updates["ne"] = product.net_weight
            } else {
                updates["ne"] = FieldValue.delete()
            }
            if (product.serving_size > 0) {
                updates["se"] = product.serving_size
            } else {
                updates["se"] = FieldValue.delete()
            }
            // productFromSnapshot lets si and sda override id and db when they are set, so the
            // link to the source product survives even for products without a local id.
            if (product.id > 0) {
                updates["si"] = product.id
            }
            if (StringUtils.hasText(product.databaseName)) {
                updates["sda"] = product.databaseName
            }
            if (StringUtils.hasText(product.document)) {
                updates["sdo"] = product.document
            }
            // Products with a local id are keyed by id and db, and others by the local product's
            // sync document in do; these are the same fields that create queries on.
            if (product.hasLocalId()) {
                updates["id"] = product.id
                updates["db"] = product.databaseName
            } else {
                updates["db"] = product.databaseName
                updates["do"] = localProduct.sync_document
            }
            updates["edited"] = FieldValue.serverTimestamp()
            val doc = editedProductsCollection().document(product.sync_document)
            try {
                // If the document is gone, the update fails with NOT_FOUND and the local row is
                // deleted rather than written again.
                Tasks.await(doc.update(updates), 10, TimeUnit.SECONDS)
                product.setAction(0)
                db.updateProductAction(product)
                writeCount++
            } catch (e: ExecutionException) {
                val cause = e.cause
                if (cause is FirebaseFirestoreException && cause.getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                    db.deleteProduct(product)
                }
            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
                timeoutCount++
            }
        }
    }

    /**
     * Writes localProduct as a whole document with set, which replaces any earlier content;
     * remotePeer supplies the do link when there is no local id. Numbers at or below zero and an
     * empty barcode are left out, and productFromSnapshot reads them back as 0 or an empty string.
     */
    fun upsertProduct(localProduct: Product, remotePeer: Product) {
        val db = localDatabase
        val eatings = db.eatingsDao
        val updates = HashMap<String, Any>()
        updates["n"] = localProduct.name
        updates["s"] = localProduct.nameSearch
        if (localProduct.protein > 0) {
            updates["p"] = localProduct.protein
        }
        if (localProduct.fat > 0) {
            updates["f"] = localProduct.fat
        }
        if (localProduct.carboh > 0) {
            updates["u"] = localProduct.carboh
        }
        if (localProduct.calorie > 0) {
            updates["c"] = localProduct.calorie
        }
        if (localProduct.fiber > 0) {
            updates["fi"] = localProduct.fiber
        }
        if (localProduct.salt > 0) {
            updates["sa"] = localProduct.salt
        }
        if (localProduct.barcode.length > 0) {
            updates["b"] = localProduct.barcode
        }
        if (localProduct.net_weight > 0) {
            updates["ne"] = localProduct.net_weight
        }
        if (localProduct.serving_size > 0) {
            updates["se"] = localProduct.serving_size
        }
        if (localProduct.id > 0) {
            updates["si"] = localProduct.id
        }
        if (StringUtils.hasText(localProduct.databaseName)) {
            updates["sda"] = localProduct.databaseName
        }
        if (StringUtils.hasText(localProduct.document)) {
            updates["sdo"] = localProduct.document
        }
        if (localProduct.hasLocalId()) {
            updates["id"] = localProduct.id
            updates["db"] = localProduct.databaseName
        } else {
            updates["db"] = localProduct.databaseName
            updates["do"] = remotePeer.sync_document
        }
        updates["edited"] = FieldValue.serverTimestamp()

        val document = if (localProduct.sync_document.isEmpty()) {
            editedProductsCollection().document()
        } else {
            editedProductsCollection().document(localProduct.sync_document)
        }
        try {
            // The document id and action 4 are stored locally before the network write, so even if
            // the write times out or fails, the row keeps its document and check, which loads
            // action 4, revisits it.
            localProduct.sync_document = document.id
            eatings.updateSyncDocument(localProduct)
            localProduct.setAction(4)
            eatings.updateProductAction(localProduct)
            Tasks.await(document.set(updates), 10, TimeUnit.SECONDS)
            writeCount++
        } catch (e: Exception) {
            if (e is TimeoutException) {
                timeoutCount++
            }
        }
    }

    fun editedProductsCollection(): CollectionReference =
        FirestorePaths.subcollection(FirestoreProvider.collection("Users"), userId, "EditedProducts")

    /**
     * Resolves the product an edited row refers to. User.db ids are looked up through productsDao,
     * and UserCloud.db and SandboxCloud.db ids through diaryDao. For any other database name, it
     * returns a bare Product carrying only the id and database name, and the callers' hasLocalId
     * and hasDocument checks decide whether to go on.
     */
    fun findLocalProduct(product: Product): Product {
        val product1 = Product()
        return if (product.databaseName == "User.db") {
            localDatabase.productsDao.loadProductByIdMode(product.id)
        } else if (product.databaseName == "UserCloud.db"
            || product.databaseName == "SandboxCloud.db"
        ) {
            localDatabase.diaryDao.loadProductByIdMode(product.id)
        } else {
            product1.id = product.id
            product1.setDatabaseName(product.databaseName)
            product1
        }
    }

    /**
     * Applies remote documents to the local EditedProduct table; both callers run it inside a
     * database transaction.
     */
    fun mergeSnapshot(snapshot: QuerySnapshot) {
        val db = localDatabase
        val eatings = db.eatingsDao
        val diary = db.diaryDao
        for (doc in snapshot.documents) {
            val product = productFromSnapshot(doc)
            // For the two known sources, replaces the id with the local row whose sync document
            // equals the remote do field.
            if (product.databaseName == "User.db") {
                product.id = db.productsDao.findIdBySyncDocument(product.reserved_document)
            } else if (product.databaseName == "UserCloud.db"
                || product.databaseName == "SandboxCloud.db"
            ) {
                product.id = diary.findIdBySyncDocument(product.reserved_document)
            }
            // Documents with deleted set to true only remove the local copy.
            if ((product.action == 2)) {
                eatings.deleteProduct(product)
                continue
            }
            if (product.isEdited) {
                // Look up the locally stored edited product for the same document.
                val document = product.sync_document
                // An empty Product stands for "no local row"; a blank document skips the lookup.
                var peer = Product()
                if (document.length > 0) {
                    val cursor: Cursor = (eatings.database as UserDatabase).writableDatabase
                        .query("EditedProduct", DiaryColumns.EDITED_PRODUCT_COLUMNS, "Document = ?", arrayOf(document), null, null, null)
                    if (cursor.moveToFirst()) {
                        peer = NutritionDatabase.editedProductFromCursor(cursor)
                    }
                    cursor.close()
                }
                // A local edited row wins. Its pending edit (1) or delete (2) survives, and the
                // remote copy is saved only over a settled row (0). Any other local action ends
                // as 0.
                if (peer.isEdited) {
                    product.setAction(peer.action)
                    if (peer.action == 0) {
                        eatings.saveEditedProduct(product)
                    }
                    // E.g. a local action of 4 left by upsertProduct does not get the remote
                    // fields saved, and its action is reset to 0.
                    product.setAction(if (peer.action == 1 || peer.action == 2) peer.action else 0)
                    eatings.updateProductAction(product)
                } else {
                    // There is no local edited row yet, so the remote copy is inserted and linked
                    // to its document.
                    eatings.saveEditedProduct(product)
                    eatings.updateSyncDocument(product)
                }
            } else {
                // Other documents are applied only when their id equals their own do field.
                val localDoc = product.sync_document
                if (localDoc != product.reserved_document) {
                    continue
                }
                if (product.databaseName == "UserCloud.db" || product.databaseName == "SandboxCloud.db") {
                    // Takes the id of the first diary product whose barcode matches exactly; if
                    // none matches, the id from the document stays.
                    val remoteEatings = db.diaryDao.searchProductsByBarcode(product.barcode)
                    for (localProduct in remoteEatings) {
                        if (localProduct.barcode == product.barcode) {
                            product.id = localProduct.id
                            break
                        }
                    }
                    if (product.isEdited) {
                        eatings.saveEditedProduct(product)
                        eatings.updateProductAction(product)
                    } else {
                        eatings.saveEditedProduct(product)
                        eatings.updateProductAction(product)
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun productFromSnapshot(snapshot: DocumentSnapshot): Product {
            val product = Product()
            product.setName((if (snapshot.get("n") is String) snapshot.get("n") as String? else "").toString())
            product.protein = (if (snapshot.get("p") is Double) snapshot.get("p") as Double? else (0.0)!!)!!.toFloat()
            product.fat = (if (snapshot.get("f") is Double) snapshot.get("f") as Double? else (0.0)!!)!!.toFloat()
            product.carboh = (if (snapshot.get("u") is Double) snapshot.get("u") as Double? else (0.0)!!)!!.toFloat()
            product.calorie = (if (snapshot.get("c") is Double) snapshot.get("c") as Double? else (0.0)!!)!!.toFloat()
            product.fiber = (if (snapshot.get("fi") is Double) snapshot.get("fi") as Double? else (0.0)!!)!!.toFloat()
            product.salt = (if (snapshot.get("sa") is Double) snapshot.get("sa") as Double? else (0.0)!!)!!.toFloat()
            product.barcode = if (snapshot.get("b") is String) snapshot.get("b") as String? else ""
            product.id = (if (snapshot.get("id") is Long) snapshot.get("id") as Long else 0L).toInt()
            product.databaseName =
                (if (snapshot.get("db") is String) snapshot.get("db") as String? else "").toString()
            product.reserved_document =
                (if (snapshot.get("do") is String) snapshot.get("do") as String? else "").toString()
            product.net_weight = (if (snapshot.get("ne") is Long) snapshot.get("ne") as Long else 0L).toInt()
            product.serving_size = (if (snapshot.get("se") is Long) snapshot.get("se") as Long else 0L).toInt()
            // si and sda override id and db when set; e.g. id 0 with si 7 gives id 7.
            val idSync = (if (snapshot.get("si") is Long) snapshot.get("si") as Long else 0L).toInt()
            if (idSync > 0) {
                product.id = idSync
            }
            val databaseNameSync =
                (if (snapshot.get("sda") is String) snapshot.get("sda") as String? else "").toString()
            if (StringUtils.hasText(databaseNameSync)) {
                product.databaseName = databaseNameSync
            }
            product.document =
                (if (snapshot.get("sdo") is String) snapshot.get("sdo") as String? else "").toString()
            // A deleted flag of true maps to action 2, which mergeSnapshot treats as a delete.
            if (snapshot.get("deleted") == java.lang.Boolean.TRUE) {
                product.setAction(2)
            }
            // sync_document always holds this snapshot's own id, while the do field goes to
            // reserved_document.
            product.sync_document = snapshot.getId()
            return product
        }
    }
}
