/*
 * Keeps a local table of deleted products in step with the Firestore collection
 * Users/<email>/DeletedProducts. Local rows with no document id are pushed by create, which gives
 * them an id, marks them Action.check and writes their fields with a server timestamp. check later
 * asks the server whether each such document exists, then moves the row to Action.wait or writes
 * it again. firstSync pulls the whole collection once, and read/findUpdates then pull only
 * documents edited after the saved checkTime, each batch applied in one database transaction. The
 * reads, writes and timeoutErrors counters decide when check and read do any work.
 */
package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.DeletedProductTable
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Product
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class DeletedProductWorker(
    private val userDb: SingletonUserDatabase,
    private val email: String
) : BaseWorker() {

    /**
     * Stores the first-sync flag and checkTime under the deleted.products.worker keys declared at
     * the bottom.
     */
    private val preference = PreferenceAdapter(userDb)

    override val isFirstSyncDone: Boolean get() {
        return preference.isFirstSyncDone
    }

    override val checkTime: Timestamp get() {
        return preference.checkTime
    }

    val table: DeletedProductTable
        get() = userDb.deletedProducts

    /**
     * A new reference is built on each access, and the path includes email, so each user's records
     * sit under their own document.
     */
    private val collection: CollectionReference
        get() {
            val firestore = FirebaseFirestore.getInstance()
            return firestore.collection("Users")
                .document(email)
                .collection("DeletedProducts")
        }

    override fun read() {
        // Polls only when FirestoreManager.itsTime accepts checkTime with 150 and no write has
        // been counted yet.
        if (FirestoreManager.itsTime(checkTime, 150) && writes == 0) {
            findUpdates()
        }
    }

    override fun check() {
        // Verification is skipped once any read or write has been counted.
        if (reads > 0 || writes > 0) return

        // Up to 10 check rows and 10 clarify rows are merged, so one pass sends at most 20 server
        // reads.
        val waitingDeleted = table.getAction(Action.check, 10)
        val waitingCreate = table.getAction(Action.clarify, 10)
        waitingDeleted.addAll(waitingCreate)

        for (product in waitingDeleted) {
            // Rows without a document id are left for create().
            if (product.isNotEmptyDocument() && isServerAlive) {
                try {
                    val document = collection.document(product.document)
                    // Source.SERVER skips the local cache, so existence reflects what the server
                    // holds.
                    val task = document.get(Source.SERVER)
                    val result = Tasks.await(task, 10L, TimeUnit.SECONDS)
                    reads++
                    if (result.exists()) {
                        product.action = Action.wait
                        table.updateAction(product)
                    } else {
                        create(product)
                    }
                } catch (e: Exception) {
                    if (e is TimeoutException) {
                        timeoutErrors++
                    }
                }
            }
        }
    }

    override fun create() {
        // Only rows without a document id are fetched, capped by writesRemain.
        val creating = table.getEmptyDocuments(writesRemain)
        for (p in creating) {
            // Rows that fail isInfos are deleted locally instead of uploaded.
            if (p.isInfos()) {
                create(p)
            } else {
                table.delete(p)
            }
        }
    }

    private fun create(product: Product) {
        val values: MutableMap<String, Any> = HashMap()
        // An empty name is left out of the document, and parse keeps the Product default when the
        // "n" field is absent.
        if (product.name.isNotEmpty()) {
            values[FirestoreFields.name] = product.name
        }
        values[FirestoreFields.productId] = product.id
        values[FirestoreFields.productDatabase] = product.databaseName
        values[FirestoreFields.edited] = FieldValue.serverTimestamp()

        val document: DocumentReference
        // For example, a row with an empty document gets a fresh random id, while a row that
        // already has id "abc" is written to abc again, which overwrites it rather than adding a
        // duplicate.
        if (product.isEmptyDocument()) {
            // new document
            document = collection.document()
        } else {
            // replace updating document
            // for if the product was updated locally before the first creating
            document = collection.document(product.document)
        }

        try {
            // The id and the check action are saved before the network write. If set then times
            // out, check() later finds no document and calls create again with the same id.
            val name = document.id
            product.document = name
            table.updateDocument(product)
            product.action = Action.check
            table.updateAction(product)

            Tasks.await(document.set(values), 10L, TimeUnit.SECONDS)
            // A write is counted only after the server confirms it within 10 seconds.
            writes++
        } catch (e: Exception) {
            if (e is TimeoutException) {
                timeoutErrors++
            }
        }
    }

    override fun firstSync() {
        // Descending order makes snapshot.first() the latest edited time, which becomes checkTime.
        val task = collection.orderBy(FirestoreFields.edited, Query.Direction.DESCENDING)
            .get(Source.SERVER)

        try {
            val snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                //there is nothing in Firestore
                preference.isFirstSyncDone = true
            } else {
                // If process throws, the rows are rolled back, isFirstSyncDone is never set, and
                // the whole sync runs again later.
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    val timestamp = snapshot.first().getTimestamp(FirestoreFields.edited)
                    saveCheckTime(timestamp)
                    preference.isFirstSyncDone = true

                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (ignored: ExecutionException) {
        } catch (ignored: InterruptedException) {
        } catch (ignored: TimeoutException) {
        }
    }

    private fun parse(documentSnapshot: DocumentSnapshot): Product {
        val product = Product()
        if (documentSnapshot.contains(FirestoreFields.name)) {
            product.name = documentSnapshot.get(FirestoreFields.name) as String
        }
        if (documentSnapshot.contains(FirestoreFields.productId)) {
            // Firestore returns whole numbers as Long, so the value is narrowed to Int here.
            product.id = (documentSnapshot.get(FirestoreFields.productId) as Long).toInt()
        }
        if (documentSnapshot.contains(FirestoreFields.productDatabase)) {
            product.databaseName = documentSnapshot.get(FirestoreFields.productDatabase) as String
        }
        product.document = documentSnapshot.id

        return product
    }

    private fun process(snapshot: QuerySnapshot) {
        for (document in snapshot.documents) {
            val product = parse(document)
            table.updateOrInsert(product)
        }
    }

    private fun saveCheckTime(timestamp: Timestamp?) {
        // A missing edited timestamp falls back to the device's current time.
        preference.checkTime = timestamp ?: Timestamp.now()
    }

    override fun findUpdates() {
        // Strictly greater, so the document at checkTime is not fetched again. Ascending order
        // makes snapshot.last() the newest.
        val last = collection.whereGreaterThan(FirestoreFields.edited, checkTime)
            .orderBy(FirestoreFields.edited, Query.Direction.ASCENDING)
            .get(Source.SERVER)

        try {
            val snapshot = Tasks.await(last, 30L, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // Nothing newer was found, so checkTime stays at the last edited time read: the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            } else {
                val lastDocument = snapshot.last()
                // Each returned document counts as one read.
                reads += snapshot.size()
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    saveCheckTime(lastDocument.getTimestamp(FirestoreFields.edited))

                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (ignored: ExecutionException) {
        } catch (ignored: InterruptedException) {
        } catch (ignored: TimeoutException) {
        }
    }

    private object FirestoreFields {
        const val name = "n"
        const val productId = "id"
        const val productDatabase = "db"
        const val edited = "edited"
        const val deleted = "deleted"
    }

    private class PreferenceAdapter(userDb: SingletonUserDatabase) :
        OwnerPreferenceAdapter(userDb) {
        /**
         * These keys keep this worker's sync state apart from other settings stored through
         * OwnerPreferenceAdapter.
         */
        override val firstSyncDone get() = "deleted.products.worker.first.sync.done"
        override val checkSeconds get() = "deleted.products.worker.check.seconds"
        override val checkNanos get() = "deleted.products.worker.check.nanos"
    }

}
