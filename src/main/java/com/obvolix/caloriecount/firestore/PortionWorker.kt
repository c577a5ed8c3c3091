/*
 * Keeps the user's portion rows in the local PortionTable in step with the Firestore collection
 * Users/<email>/Portions, in both directions. Outgoing, create(), update() and delete() choose
 * rows by empty document or by action, write each one with a blocking 10-second wait, and then
 * move the row to a new action or erase it. check() later confirms that created documents exist
 * and re-sends any that are missing. Incoming, firstSync() pulls the whole collection once, and
 * read() calls findUpdates() for documents edited after the saved check time. Both pass the
 * results to process() inside one database transaction and move the check time forward.
 * Tasks.await blocks, so every sync method must run off the main thread.
 */
package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.PortionTable
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Portion
import com.obvolix.caloriecount.objects.Product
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

/**
 * email names the user document under Users, so each account reads and writes its own Portions
 * collection.
 */
class PortionWorker(private val userDb: SingletonUserDatabase, private val email: String) :
    BaseWorker() {
    /**
     * Short keys stored in each Firestore document. edited holds the server timestamp that orders
     * every query, and deleted marks a tombstone left by delete().
     */
    object Fields {
        const val name = "n"
        const val weight = "w"
        const val productId = "id"
        const val productDatabase = "db"
        const val productDocument = "do"
        const val edited = "edited"
        const val deleted = "deleted"
    }

    /**
     * Stores the first-sync flag and check time under keys prefixed with portions.worker, as set
     * in PreferenceAdapter below.
     */
    private val preference: PreferenceAdapter = PreferenceAdapter(userDb)

    override val isFirstSyncDone: Boolean get() {
        return preference.isFirstSyncDone
    }

    override val checkTime: Timestamp get() {
        return preference.checkTime
    }

    private val table: PortionTable
        get() = userDb.portions

    /**
     * The getter builds a new reference on each access.
     */
    private val collection: CollectionReference
        get() = FirebaseFirestore.getInstance().collection("Users")
            .document(email).collection("Portions")

    override fun read() {
        // Polling is skipped while writes is non-zero, so incoming changes are not fetched right
        // after this worker has written.
        if (FirestoreManager.itsTime(checkTime, 200) && writes == 0) findUpdates()
    }

    /**
     * Finds the product a portion points to. "User.db" is looked up in products, and both cloud
     * databases in cloudProducts. Any other database gives a bare Product holding only id and
     * databaseName, which callers then test with isInfos().
     */
    private fun getParent(item: Portion): Product {
        val product: Product
        if (item.productDatabase == "User.db") {
            product = userDb.products.get(item.productId)
        } else if (item.productDatabase == "UserCloud.db"
            || item.productDatabase == "SandboxCloud.db"
        ) {
            product = userDb.cloudProducts.get(item.productId)
        } else {
            product = Product()
            product.id = item.productId
            product.databaseName = item.productDatabase
        }
        return product
    }

    override fun create() {
        // Only rows without a document id are taken, at most writesRemain of them.
        val portions = table.getEmptyDocuments(writesRemain)
        for (portion in portions) {
            val product = getParent(portion)
            // Portions whose product passes neither test cannot be referenced remotely, so their
            // local row is deleted.
            if (product.isInfos() || product.isNotEmptyDocument()) {
                if (isServerAlive) create(portion, product)
            } else if (!product.isInfos()) table.delete(portion)
        }
    }

    private fun create(portion: Portion, product: Product) {
        val data = HashMap<String, Any?>()
        data[Fields.name] = portion.name
        data[Fields.weight] = portion.weight
        // A product passing isInfos() is referenced by id and database name. Otherwise it is
        // referenced by database name and document id, which findProductId() maps back to a local
        // id on the receiving side.
        if (product.isInfos()) {
            data[Fields.productId] = portion.productId
            data[Fields.productDatabase] = portion.productDatabase
        } else {
            data[Fields.productDatabase] = product.databaseName
            data[Fields.productDocument] = product.document
        }
        data[Fields.edited] = FieldValue.serverTimestamp()
        val reference: DocumentReference
        // An existing document id is reused, as when check() re-creates a missing document.
        // Otherwise Firestore generates a new id.
        if (portion.isEmptyDocument()) reference = collection.document()
        else reference = collection.document(portion.document)
        try {
            // The id and the check action are saved before the network write. If the write then
            // fails or times out, check() finds the row and re-creates it under the same id.
            portion.document = reference.id
            table.updateDocument(portion)
            portion.action = Action.check
            table.updateAction(portion)
            val task = reference.set(data)
            Tasks.await(task, 10, TimeUnit.SECONDS)
            // writes counts successful writes only.
            writes++
        } catch (e: InterruptedException) {
            return
        } catch (e: ExecutionException) {
            return
        } catch (e: TimeoutException) {
            timeoutErrors++
            return
        }
    }

    override fun delete() {
        val list = table.getAction(Action.delete, writesRemain)
        for (portion in list) {
            if (isServerAlive) delete(portion)
        }
    }

    /**
     * Rows never uploaded have no document to mark, so nothing is sent for them.
     */
    private fun delete(portion: Portion) {
        if (!portion.isNotEmptyDocument()) return
        // Writes a tombstone rather than removing the document: the data fields are cleared,
        // deleted is set and edited moves forward. Other devices' findUpdates() query then still
        // returns it and erases their copy.
        val data = HashMap<String, Any?>()
        data[Fields.name] = FieldValue.delete()
        data[Fields.weight] = FieldValue.delete()
        data[Fields.productId] = FieldValue.delete()
        data[Fields.productDatabase] = FieldValue.delete()
        data[Fields.productDocument] = FieldValue.delete()
        data[Fields.edited] = FieldValue.serverTimestamp()
        data[Fields.deleted] = true
        val reference = collection.document(portion.document)
        try {
            val task = reference.update(data)
            Tasks.await(task, 10, TimeUnit.SECONDS)
            // The local row is erased only after the server confirms the write.
            table.erase(portion)
            writes++
        } catch (e: InterruptedException) {
            return
        } catch (e: ExecutionException) {
            // A Firestore update fails with NOT_FOUND when the document is missing, so there is
            // nothing left to delete and the row is erased. Other errors keep the delete action so
            // the row is tried again.
            if (e.cause is FirebaseFirestoreException) {
                val cause = e.cause as FirebaseFirestoreException?
                if (cause!!.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    table.erase(portion)
                }
            }
            return
        } catch (e: TimeoutException) {
            timeoutErrors++
            return
        }
    }

    override fun update() {
        val list = table.getAction(Action.update, writesRemain)
        for (portion in list) {
            val product = getParent(portion)
            if (product.isInfos() || product.isNotEmptyDocument()) {
                if (isServerAlive) update(portion, product)
            } else if (!product.isInfos()) table.delete(portion)
        }
    }

    private fun update(portion: Portion, product: Product) {
        // update() requires an existing document, so rows without an id are left for create().
        if (!portion.isNotEmptyDocument()) return
        val data = HashMap<String, Any?>()
        data[Fields.name] = portion.name
        data[Fields.weight] = portion.weight
        if (product.isInfos()) {
            data[Fields.productId] = portion.productId
            data[Fields.productDatabase] = portion.productDatabase
        } else {
            data[Fields.productDatabase] = product.databaseName
            data[Fields.productDocument] = product.document
        }
        data[Fields.edited] = FieldValue.serverTimestamp()
        val reference = collection.document(portion.document)
        try {
            val task = reference.update(data)
            Tasks.await(task, 10, TimeUnit.SECONDS)
            // On success the row returns to wait, so later server changes may overwrite it in
            // process().
            portion.action = Action.wait
            table.updateAction(portion)
            writes++
        } catch (e: InterruptedException) {
            return
        } catch (e: ExecutionException) {
            // A missing server document means the portion was removed remotely, so the local row
            // is erased.
            if (e.cause is FirebaseFirestoreException) {
                val cause = e.cause as FirebaseFirestoreException?
                if (cause!!.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    table.erase(portion)
                }
            }
            return
        } catch (e: TimeoutException) {
            timeoutErrors++
            return
        }
    }

    /**
     * Firestore returns whole numbers as Long, so they are narrowed to Int. Fields absent from the
     * document keep Portion's defaults, as in a tombstone that holds only edited and deleted.
     */
    private fun parse(document: DocumentSnapshot): Portion {
        val portion = Portion()
        if (document.contains(Fields.name)) portion.name = document[Fields.name] as String
        if (document.contains(Fields.weight)) portion.weight =
            (document[Fields.weight] as Long).toInt()
        if (document.contains(Fields.productDatabase)) portion.productDatabase =
            document[Fields.productDatabase] as String
        if (document.contains(Fields.productId)) portion.productId =
            (document[Fields.productId] as Long).toInt()
        if (document.contains(Fields.productDocument)) portion.productDocument =
            document[Fields.productDocument] as String
        // A document whose deleted flag is true gets action 2, which process() checks through
        // isDeleted().
        if (document.contains(Fields.deleted) && (document[Fields.deleted] as Boolean)) portion.action =
            2
        portion.document = document.id
        return portion
    }

    override fun firstSync() {
        // Sorted newest first, so first() below carries the latest edited time. Source.SERVER
        // bypasses the local cache.
        val task = collection.orderBy(Fields.edited, Query.Direction.DESCENDING).get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            // An empty collection has nothing to merge, so the flag is set and the check time is
            // left unchanged.
            if (snapshot.isEmpty) {
                preference.isFirstSyncDone = true
                return
            }
            // If process() throws, endTransaction() without setTransactionSuccessful() rolls back
            // every row change.
            userDb.writableDatabase.beginTransaction()
            try {
                process(snapshot)
                val document = snapshot.first() as QueryDocumentSnapshot
                saveCheckTime(document.getTimestamp(Fields.edited))
                preference.isFirstSyncDone = true
                userDb.writableDatabase.setTransactionSuccessful()
            } finally {
                userDb.writableDatabase.endTransaction()
            }
        } catch (ignored: InterruptedException) {
        } catch (ignored: ExecutionException) {
        } catch (ignored: TimeoutException) {
        }
    }

    /**
     * Turns the product document id sent by another device into this device's local row id. For
     * example, productDatabase "User.db" with productDocument D gives the id of the products row
     * whose document is D. Other databases keep the productId read from the server.
     */
    private fun findProductId(portion: Portion): Int {
        return if (portion.productDatabase == "User.db") {
            userDb.products.getId(portion.productDocument)
        } else if (portion.productDatabase == "UserCloud.db"
            || portion.productDatabase == "SandboxCloud.db"
        ) {
            userDb.cloudProducts.getId(portion.productDocument)
        } else portion.productId
    }

    override fun findUpdates() {
        // Uses a strict greater-than on checkTime, so the document that set the check time is not
        // fetched again. Ascending order makes last() the newest.
        val task = collection.whereGreaterThan(Fields.edited, checkTime)
            .orderBy(Fields.edited, Query.Direction.ASCENDING).get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // No changes found: the check time stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            } else {
                val document = snapshot.last() as QueryDocumentSnapshot
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    saveCheckTime(document.getTimestamp(Fields.edited))
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (ignored: InterruptedException) {
        } catch (ignored: ExecutionException) {
        } catch (ignored: TimeoutException) {
        }
    }

    /**
     * Merges server documents into the table by document id: tombstones erase the row, and unknown
     * portions are inserted only when their product exists locally. Portions already stored take
     * the update and action rules below.
     */
    private fun process(snapshot: QuerySnapshot) {
        val table = table
        for (document in snapshot.documents) {
            val item = parse(document)
            item.productId = findProductId(item)
            item.id = table.getId(item.document)
            // A document with no matching local row is skipped when its product is also missing
            // locally.
            if (item.isDeleted()) table.erase(item)
            else if (!item.isProductExists() || !item.isExists()) {
                if (item.isProductExists()) table.insert(item)
            } else {
                // Server data overwrites the local row only when it has no pending action; a
                // pending local edit (action 1) or delete (action 2) is kept and sent later.
                val instance = table[item.id]
                item.action = instance.action
                if (instance.action == Action.wait) table.update(item)
                // keep a pending local update or delete, otherwise mark as synced
                item.action = if (instance.action == Action.update || instance.action == Action.delete) instance.action
                else Action.wait
                table.updateAction(item)
            }
        }
    }

    private fun saveCheckTime(time: Timestamp?) {
        // A null timestamp falls back to the device clock.
        preference.checkTime = time ?: Timestamp.now()
    }

    override fun check() {
        // Runs only while reads and writes are both zero, and checks at most 10 check rows and 10
        // clarify rows.
        if (reads > 0 || writes > 0) return
        val list = table.getAction(Action.check, 10)
        list.addAll(table.getAction(Action.clarify, 10))
        for (portion in list) {
            if (portion.isNotEmptyDocument() && isServerAlive) {
                try {
                    val reference = collection.document(portion.document)
                    val task = reference.get(Source.SERVER)
                    val document = Tasks.await(task, 10, TimeUnit.SECONDS)
                    reads++
                    if (document.exists()) {
                        portion.action = Action.wait
                        table.updateAction(portion)
                    } else {
                        // The document is missing, so it is re-created under the stored id.
                        val product = getParent(portion)
                        if (product.isInfos() || product.isNotEmptyDocument()) {
                            if (isServerAlive) create(portion, product)
                        }
                    }
                } catch (ex: Exception) {
                    if (ex is TimeoutException) timeoutErrors++
                }
            }
        }
    }

    /**
     * Distinct keys keep this worker's sync state apart from other workers using the same
     * database.
     */
    private class PreferenceAdapter(userDb: SingletonUserDatabase) : OwnerPreferenceAdapter(userDb) {
        override val firstSyncDone = "portions.worker.first.sync.done"
        override val checkSeconds = "portions.worker.check.seconds"
        override val checkNanos = "portions.worker.check.nanos"
    }
}
