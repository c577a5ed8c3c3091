/*
 * Keeps a user's portion rows in the local database in step with the documents in
 * portionsCollection(), blocking on Tasks.await with a timeout for each call. Local rows carry an
 * action code. create() uploads rows that have no document id, update() pushes action 1 and
 * delete() turns action 2 into a remote tombstone. upsertPortion leaves rows at action 4 until
 * check() finds the document on the server. firstSync() and read() pull remote changes through
 * storeSnapshot inside a database transaction and move the edited-time cursor held in syncState,
 * while the inherited writeCount and readCount gate read() and check().
 */
package unnamed

import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock

class FirestorePortionSync(
    val storage: UserDatabase,
    val userId: String
) : SyncTask() {

    /**
     * Holds both the first-sync flag read by isFirstSyncDone and the edited timestamp that
     * firstSync() and read() store as the cursor.
     */
    val syncState = FirstSyncKeys(storage, 11)

    override fun isFirstSyncDone(): Boolean = syncState.getBoolean()

    override fun delete() {
        val repo = storage.editedRepo

        // Action 2 rows are local deletions not yet on the server, and at most batchSize() of them
        // are taken per pass.
        val deletes = repo.getByAction(2, batchSize()) as ArrayList<PortionItem>
        for (portion in deletes) {
            // canSync() is checked for every row, so once it turns false the rest of the batch is
            // skipped and left for a later pass.
            if (!canSync() || portion.document.isEmpty()) continue

            // The remote document is kept as a tombstone rather than removed: its data fields are
            // cleared and deleted is set with a fresh edited time, so read() picks it up and
            // storeSnapshot deletes the local copy.
            val payload = hashMapOf<String, Any>(
                "n" to FieldValue.delete(),
                "w" to FieldValue.delete(),
                "id" to FieldValue.delete(),
                "db" to FieldValue.delete(),
                "do" to FieldValue.delete(),
                "edited" to FieldValue.serverTimestamp(),
                "deleted" to true
            )
            val ref = portionsCollection().document(portion.document)
            try {
                Tasks.await(ref.update(payload), 10, TimeUnit.SECONDS)
                // The local row goes only after the server accepted the update. On interruption or
                // timeout it stays at action 2 and is sent again on the next pass.
                repo.deletePortion(portion)
                writeCount++
            } catch (e: ExecutionException) {
                val cause = e.cause
                // NOT_FOUND means there is no remote document to mark, so the local row is dropped
                // too. Other failures leave it at action 2.
                if (cause is FirebaseFirestoreException &&
                    cause.code == FirebaseFirestoreException.Code.NOT_FOUND
                ) {
                    repo.deletePortion(portion)
                }
            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
                timeoutCount++
            }
        }
    }

    override fun update() {
        val repo = storage.editedRepo

        val updates = repo.getByAction(1, batchSize()) as ArrayList<PortionItem>
        for (portion in updates) {
            val product = resolveItem(portion)
            when {
                product.hasLocalId() || product.hasDocument() -> {
                    if (!canSync() || portion.document.isEmpty()) continue

                    val payload = hashMapOf<String, Any>(
                        "n" to portion.name,
                        "w" to portion.weight,
                        "edited" to FieldValue.serverTimestamp()
                    )
                    // A product with a local id is referenced by the portion's productId and
                    // database name. Otherwise it is referenced by the product's database name and
                    // path, written as do.
                    if (product.hasLocalId()) {
                        payload["id"] = portion.productId
                        payload["db"] = portion.databaseName
                    } else {
                        payload["db"] = product.databaseName
                        payload["do"] = product.path
                    }

                    val ref = portionsCollection().document(portion.document)
                    try {
                        Tasks.await(ref.update(payload), 10, TimeUnit.SECONDS)
                        // Success returns the row to action 0, meaning no pending change. A
                        // NOT_FOUND reply deletes the local row instead of recreating the
                        // document.
                        portion.applyAction(0)
                        repo.updatePortionAction(portion)
                        writeCount++
                    } catch (e: ExecutionException) {
                        val cause = e.cause
                        if (cause is FirebaseFirestoreException &&
                            cause.code == FirebaseFirestoreException.Code.NOT_FOUND
                        ) {
                            repo.deletePortion(portion)
                        }
                    } catch (e: InterruptedException) {
                    } catch (e: TimeoutException) {
                        timeoutCount++
                    }
                }

                else -> {
                    // The product no longer resolves: a row never uploaded is deleted outright,
                    // and an uploaded one goes to repo.markPortionDeleted.
                    if (!product.hasLocalId()) {
                        if (portion.document.isEmpty()) {
                            repo.deletePortion(portion)
                        } else {
                            repo.markPortionDeleted(portion)
                        }
                    }
                }
            }
        }
    }

    override fun read() {
        val lock: ReentrantLock = FirestoreUserSync.lock
        // Reading runs only when RateLimiter.hasElapsed accepts the stored cursor time with these
        // arguments, and not at all once this pass has counted a write.
        if (!RateLimiter.hasElapsed(
                syncState.timestamp,
                150,
                1
            )
        ) return
        if (writeCount != 0) return

        val ref = portionsCollection()
        // Fetches documents edited strictly after the cursor, oldest first, so the page's last
        // document carries the newest edited time read.
        val query: Query = ref.whereGreaterThan("edited", syncState.timestamp)
            .orderBy("edited", Query.Direction.ASCENDING)
            .limit(pageSize().toLong())

        try {
            val snapshot: QuerySnapshot = Tasks.await(query.get(Source.SERVER), 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // An empty result leaves the cursor at the last edited time saved, since the
                // server's clock may be behind the device's, or a write may commit just after the
                // query.
                return
            }

            val lastDoc = snapshot.documents.last()
            // Storing the page and moving the cursor share one transaction. If storeSnapshot
            // throws or the follow-up query times out, endTransaction rolls both back and the same
            // page is read again.
            storage.writableDatabase.beginTransaction()
            try {
                storeSnapshot(snapshot)
                val edited = lastDoc.getTimestamp("edited")
                // A full page may end inside a run of equal edited times: the rest of that run is
                // read before the cursor moves past it.
                if (edited != null && snapshot.size() >= pageSize()) {
                    // Rows already stored from the page are found again by their Document column,
                    // so storeSnapshot updates them instead of inserting twice. Example: a page of
                    // 3 ends with two of five documents edited at T; this query stores all five,
                    // and the cursor then moves to T.
                    storeSnapshot(Tasks.await(ref.whereEqualTo("edited", edited).get(Source.SERVER), 30, TimeUnit.SECONDS))
                }
                // If the last document has no edited value, the cursor falls back to the device's
                // current time.
                syncState.setTimestamp(edited ?: com.google.firebase.Timestamp.now())
                storage.writableDatabase.setTransactionSuccessful()
            } finally {
                storage.writableDatabase.endTransaction()
            }
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    override fun firstSync() {
        val ref = portionsCollection()
        // There is no limit here: every portion document is downloaded, newest first, so the first
        // document supplies the cursor.
        val query = ref.orderBy("edited", Query.Direction.DESCENDING)

        try {
            val snapshot = Tasks.await(query.get(Source.SERVER), 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // An empty collection still completes the first sync. On a caught failure the flag
                // is not set.
                syncState.setBooleanTrue()
                return
            }

            storage.writableDatabase.beginTransaction()
            try {
                storeSnapshot(snapshot)
                val latestDoc = snapshot.documents.first()
                val edited = latestDoc.getTimestamp("edited")
                syncState.setTimestamp(edited ?: com.google.firebase.Timestamp.now())
                syncState.setBooleanTrue()
                storage.writableDatabase.setTransactionSuccessful()
            } finally {
                storage.writableDatabase.endTransaction()
            }
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    override fun check() {
        // Runs only in a pass that has neither read nor written yet. The counters are not checked
        // again inside the loop.
        if (readCount > 0 || writeCount > 0) return

        val repo = storage.editedRepo
        // upsertPortion leaves action 4 before awaiting its write, so those rows were sent but not
        // confirmed. Up to 10 rows of each action are checked.
        val firstBatch = repo.getByAction(4, 10) as ArrayList<PortionItem>
        val secondBatch = repo.getByAction(5, 10) as ArrayList<PortionItem>
        val allPending = ArrayList(firstBatch).apply { addAll(secondBatch) }

        for (portion in allPending) {
            val documentId = portion.document
            if (documentId.isEmpty() || !canSync()) continue

            try {
                val ref = portionsCollection().document(portion.document)
                val snapshot = Tasks.await(ref.get(Source.SERVER), 10, TimeUnit.SECONDS)
                readCount++
                if (snapshot.exists()) {
                    // The document exists on the server, so the row is settled at action 0.
                    portion.applyAction(0)
                    repo.updatePortionAction(portion)
                } else {
                    // A missing document is uploaded again, but only if the product still resolves
                    // to a local id or a non-empty path.
                    val product = resolveItem(portion)
                    val isValid = product.hasLocalId() || StringUtils.isNotEmpty(product.path)
                    if (isValid && canSync()) {
                        upsertPortion(portion, product)
                    }
                }
            } catch (e: Exception) {
                if (e is TimeoutException) {
                    timeoutCount++
                }
            }
        }
    }

    override fun create() {
        val repo = storage.editedRepo
        val limit = batchSize()

        // Portions that were never uploaded have no document id
        val pending = ArrayList<PortionItem>()
        // Reads rows straight from the Portion table whose Document column is empty or null, at
        // most batchSize() of them.
        val cursor = repo.dbHelper.writableDatabase.query(
            "Portion", PortionColumns.columns, "Document = ? OR Document is null ", arrayOf(""),
            null, null, null, limit.toString()
        )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                pending.add(NutritionDao.readPortion(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()

        for (portion in pending) {
            val product = resolveItem(portion)
            // As in update(), a portion whose product no longer resolves is not uploaded.
            // Never-uploaded rows are deleted and the rest go to repo.markPortionDeleted.
            if (!product.hasLocalId() && !product.hasDocument()) {
                if (!product.hasLocalId()) {
                    if (portion.document.isEmpty()) {
                        repo.deletePortion(portion)
                        continue
                    }
                    repo.markPortionDeleted(portion)
                }
                continue
            }
            if (canSync()) {
                upsertPortion(portion, product)
            }
        }
    }

    /**
     * Writes the whole document with set(), under a new document id when the portion has none.
     */
    fun upsertPortion(portion: PortionItem, product: Product) {
        val repo = storage.editedRepo

        val payload = hashMapOf<String, Any>(
            "n" to portion.name,
            "w" to portion.weight
        )
        if (product.hasLocalId()) {
            payload["id"] = portion.productId
            payload["db"] = portion.databaseName
        } else {
            payload["db"] = product.databaseName
            payload["do"] = product.path
        }
        payload["edited"] = FieldValue.serverTimestamp()

        val existingId = portion.document
        val ref = if (existingId.isEmpty()) {
            portionsCollection().document()
        } else {
            portionsCollection().document(existingId)
        }

        try {
            // The document id and action 4 are saved before the network write. After a timeout or
            // crash, create() no longer selects the row, and check() confirms or resends it. Even
            // a successful set leaves action 4; only check() moves it to 0.
            portion.document = ref.id
            repo.updatePortionDocument(portion)

            portion.applyAction(4)
            repo.updatePortionAction(portion)

            Tasks.await(ref.set(payload), 10, TimeUnit.SECONDS)
            writeCount++
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
            timeoutCount++
        }
    }

    fun portionsCollection(): CollectionReference = FirestorePaths.subcollection(
        FirestoreProvider.collection("Users"),
        userId,
        "Portions"
    )

    fun resolveItem(portion: PortionItem): Product {
        val item = Product()
        // User.db products load from productsDao and the two cloud databases from diaryDao. Any
        // other name returns a bare Product with only its id and database name set.
        val isMainDb = portion.databaseName == "User.db"
        if (isMainDb) {
            return storage.productsDao.loadProductByIdMode(portion.productId)
        }
        return if (portion.databaseName == "UserCloud.db" || portion.databaseName == "SandboxCloud.db") {
            storage.diaryDao.loadProductByIdMode(portion.productId)
        } else {
            item.id = portion.productId
            item.setDatabaseName(portion.databaseName)
            item
        }
    }

    /**
     * Merges downloaded documents into the Portion table; both callers run it inside a
     * transaction.
     */
    fun storeSnapshot(snapshot: QuerySnapshot) {
        val columns = PortionColumns.columns
        val repo = storage.editedRepo

        for (snapshotDoc in snapshot.documents) {
            val portion = PortionItem()

            if (snapshotDoc.contains("n")) {
                portion.name = snapshotDoc.get("n") as String
            }
            if (snapshotDoc.contains("w")) {
                // Firestore returns whole numbers as Long, which are narrowed to Int here.
                val weight = snapshotDoc.get("w") as Long
                portion.weight = weight.toInt()
            }
            if (snapshotDoc.contains("db")) {
                portion.databaseName = snapshotDoc.get("db") as String
            }
            if (snapshotDoc.contains("id")) {
                val prodId = snapshotDoc.get("id") as Long
                portion.productId = prodId.toInt()
            }
            if (snapshotDoc.contains("do")) {
                portion.sourceDocument = snapshotDoc.get("do") as String
            }
            if (snapshotDoc.contains("deleted")) {
                if (snapshotDoc.get("deleted") as Boolean) {
                    // A tombstone written by delete() gives action 2, and the matching local row
                    // is deleted below.
                    portion.applyAction(2)
                }
            }
            // The document id is the key for finding the local row. The product id read from the
            // id field is then replaced by a local lookup of the do path for User.db and the two
            // cloud databases.
            portion.document = snapshotDoc.id

            // Resolve local id from document key
            portion.productId = when (portion.databaseName) {
                "User.db" -> storage.productsDao.findIdBySyncDocument(portion.sourceDocument)
                "UserCloud.db", "SandboxCloud.db" -> storage.diaryDao.findIdBySyncDocument(portion.sourceDocument)
                else -> portion.productId
            }

            // Preserve existing local relationship
            val docId = portion.document
            // Local _id of the row already holding this document, or 0 if there is none.
            var existingVariant = 0
            if (StringUtils.isNotEmpty(docId)) {
                val selection = "Document = ?"
                val selectionArgs = arrayOf(docId)
                val cursor = repo.dbHelper.writableDatabase.query(
                    "Portion", columns, selection, selectionArgs, null, null, null, "1"
                )
                if (cursor.moveToFirst()) {
                    val existing = NutritionDao.readPortion(cursor)
                    existingVariant = existing.id
                }
                cursor.close()
            }
            portion.id = existingVariant

            // Handle deletions
            if (portion.action == 2) {
                repo.deletePortion(portion)
                continue
            }

            // Add or update local portions
            if (portion.productId > 0 && existingVariant > 0) {
                val existingPortion: PortionItem = run {
                    val where = "_id = ?"
                    val whereArgs = arrayOf(existingVariant.toString())
                    val cursor = repo.dbHelper.writableDatabase.query(
                        "Portion", columns, where, whereArgs, null, null, null, "1"
                    )
                    var result = PortionItem()
                    if (cursor.moveToFirst()) {
                        result = NutritionDao.readPortion(cursor)
                    }
                    cursor.close()
                    result
                }

                portion.applyAction(existingPortion.action)

                // Remote values overwrite the row only when it has no pending local change.
                if (existingPortion.action == 0) {
                    repo.updatePortion(portion)
                }

                // Status 1 or 2 is kept, anything else becomes 0
                val action = if (existingPortion.action == 1 || existingPortion.action == 2)
                    // Existing action 1 or 2 keeps its local edit or deletion for update() or
                    // delete() to push. Existing action 4 or 5 becomes 0 without taking the remote
                    // values.
                    existingPortion.action else 0
                portion.applyAction(action)
                repo.updatePortionAction(portion)
            } else {
                // A document with no local row is inserted only when a positive product id was
                // found; otherwise it is skipped.
                if (portion.productId > 0) {
                    repo.insertPortion(portion)
                }
            }
        }
    }
}
