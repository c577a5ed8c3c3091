/*
 * Keeps the user's product ratings in step between the local ratings table and the Firestore
 * collection Users/<email>/Ratings. Each local row carries an action. create gives rows that have
 * no document an id and marks them check. check asks the server whether each such document exists,
 * then moves the row to wait or writes it again. update and delete push edits and tombstones. In
 * the other direction, firstSync and findUpdates pull server documents into process inside one
 * SQLite transaction and then save the check time. The counters reads, writes, writesRemain and
 * timeoutErrors and the flag isServerAlive come from BaseWorker and gate or record this work.
 */
package com.obvolix.caloriecount.firestore

import android.util.Log
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.Rating
import com.obvolix.caloriecount.objects.isEmpty
import com.obvolix.caloriecount.objects.isNotEmpty
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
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

/**
 * One worker serves one user: email is the document key under Users, so every read and write here
 * stays inside that user's Ratings collection.
 */
class RatingWorker(
        private val userDb: SingletonUserDatabase,
        private val email: String): BaseWorker() {

    /**
     * Holds the first-sync flag and the check time under the rating.worker keys declared in the
     * adapter at the end of this class.
     */
    private val preference = PreferenceAdapter(userDb)

    override val isFirstSyncDone get() = preference.isFirstSyncDone

    override val checkTime get() = preference.checkTime

    private fun getTable() = userDb.ratings

    private fun getCollection() = FirebaseFirestore.getInstance().collection("Users").document(email).collection("Ratings")

    override fun read() {
        // findUpdates runs only when FirestoreManager.itsTime accepts the stored check time with
        // 1440. Otherwise read does nothing.
        if (FirestoreManager.itsTime(preference.checkTime, 1440)) findUpdates()
    }

    override fun check() {
        // check runs only in a pass that has made no reads and no writes so far.
        if (reads <= 0 && writes <= 0) {
            if (!isServerAlive) return
            // Takes at most 10 check rows plus 10 clarify rows, so one pass handles no more than
            // 20 rows.
            val checkingList = getTable().getAction(Action.check, 10)
            checkingList.addAll(getTable().getAction(Action.clarify,10))
            Log.w("sync.worker", "Diary Worker checking creations.")
            for (change in checkingList) {
                if (change.document.isNotEmpty()) {
                    try {
                        val ref = getCollection().document(change.document)
                        // Source.SERVER skips the local cache, so the answer reflects the server.
                        // A wait longer than 10 seconds throws TimeoutException, which the catch
                        // below counts.
                        val snapshot = Tasks.await(
                                ref.get(Source.SERVER),
                                10L,
                                TimeUnit.SECONDS
                        )
                        reads += 1

                        // If the document exists, the earlier write landed and the row moves to
                        // wait. If it does not, create writes it again under the same document id,
                        // because change.document is not empty.
                        if (snapshot.exists()) {
                            change.action = Action.wait
                            getTable().updateAction(change)
                        } else {
                            val item = getProduct(change)
                            if ((item.isInfos() || item.isNotEmptyDocument())
                                && isServerAlive) {
                                create(change, item)
                            }
                        }
                    }
                    catch (e: Exception) {
                        // All other exceptions are dropped, and the row keeps its action to be
                        // tried in a later pass.
                        if (e is TimeoutException) timeoutErrors += 1
                    }
                }
            }
        }
    }

    /**
     * Chooses the source by itemDatabase. User.db reads from products, UserCloud.db and
     * SandboxCloud.db read from cloudProducts, and any other name returns a new Product that holds
     * only the rating's itemId and database name.
     */
    private fun getProduct(change: Rating): Product {
        var product: Product = Product()
        if (change.itemDatabase == "User.db") {  //User Product
            product = userDb.products.get(change.itemId)
        } else if (change.itemDatabase == "UserCloud.db" ||  //Cloud Product
                change.itemDatabase == "SandboxCloud.db") {
            product = userDb.cloudProducts.get(change.itemId)
        }
        else product.apply {
            id = change.itemId
            databaseName = change.itemDatabase
        }
        return product
    }

    override fun create() {
        // Rows that have no document yet, limited to the writes still allowed in this pass.
        val createList = getTable().getEmptyDocuments(writesRemain)
        for (change in createList) {
            val item = getProduct(change)
            // A rating whose product meets neither isInfos nor isNotEmptyDocument is removed from
            // the local table instead of being sent.
            if (!item.isInfos() && !item.isNotEmptyDocument()) {
                if (!item.isInfos()) getTable().delete(change)
            }
            else if (isServerAlive) create(change, item)
        }
    }

    /**
     * Builds the payload and writes it with set. If isInfos holds, the product is referenced by
     * itemId; otherwise it is referenced by the product's document.
     */
    private fun create(change: Rating, item: Product) {
        val db = FirebaseFirestore.getInstance()
        val data: MutableMap<String, Any> = HashMap()
        data[Fields.category] = Category.product
        data[Fields.rating] = change.value
        if (item.isInfos())  {
            data[Fields.itemId] = change.itemId
            data[Fields.itemDatabase] = change.itemDatabase
        }
        else {
            data[Fields.itemDatabase] = change.itemDatabase
            data[Fields.itemDocument] = item.document
        }
        // The edited field gets the server's time, and firstSync and findUpdates order and filter
        // on that field.
        data[Fields.edited] = FieldValue.serverTimestamp()
        // document() with no argument makes a new random id on the device, without a network call.
        val ref = if (change.document.isEmpty()) getCollection().document()
                  else getCollection().document(change.document)
        try {
            // The document id and the check action are stored before the write. If set fails or
            // times out, check later finds the document missing and retries create with the same
            // id, so no duplicate document is made.
            change.document = ref.id
            getTable().updateDocument(change)
            change.action = Action.check
            getTable().updateAction(change)
            Tasks.await(ref.set(data), 10L, TimeUnit.SECONDS)
            writes += 1
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
            timeoutErrors += 1
        }
    }

    override fun update() {
        val updateList = getTable().getAction(Action.update, writesRemain)
        for (change in updateList) {
            val item = getProduct(change)
            if (!item.isInfos() && !item.isNotEmptyDocument()) {
                if (!item.isInfos()) getTable().delete(item)
            }
            else if (isServerAlive) update(change, item)
        }
    }

    /**
     * ref.update fails with NOT_FOUND when the document has been removed from the server, and the
     * local row is then erased.
     */
    private fun update(change: Rating, item: Product) {
        if (change.document.isNotEmpty()) {
            val data: MutableMap<String, Any> = HashMap()
            data[Fields.category] = Category.product
            data[Fields.rating] = change.value
            if (item.isInfos()) {
                data[Fields.itemId] = change.itemId
                data[Fields.itemDatabase] = change.itemDatabase
            }
            else {
                data[Fields.itemDatabase] = change.itemDatabase
                data[Fields.itemDocument] = item.document
            }
            data[Fields.edited] = FieldValue.serverTimestamp()

            val ref = getCollection().document(change.document)
            try {
                Tasks.await(ref.update(data), 10L, TimeUnit.SECONDS)
                // The row moves to wait only after the server has confirmed the update.
                change.action = Action.wait
                getTable().updateAction(change)
                writes += 1
            } catch (e: ExecutionException) {
                if (e.cause is FirebaseFirestoreException) {  //Document was not found.
                    if ((e.cause as FirebaseFirestoreException).code == FirebaseFirestoreException.Code.NOT_FOUND) {
                        getTable().erase(change)
                    }
                }
            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
                timeoutErrors += 1
            }
        }
    }

    override fun delete() {
        val deleteList = getTable().getAction(Action.delete, writesRemain)
        for (change in deleteList) {
            // Each row is sent only while isServerAlive holds. Rows left over stay marked delete
            // for a later pass.
            if (isServerAlive) delete(change)
        }
    }

    /**
     * Writes a tombstone instead of removing the document. The data fields are cleared, deleted is
     * set to true and edited is refreshed, so findUpdates on other devices returns the document
     * and process erases their copy.
     */
    private fun delete(change: Rating) {
        if (change.document.isNotEmpty()) {
            val data: MutableMap<String, Any> = HashMap()
            data[Fields.category] = FieldValue.delete()
            data[Fields.rating] = FieldValue.delete()
            data[Fields.itemId] = FieldValue.delete()
            data[Fields.itemDatabase] = FieldValue.delete()
            data[Fields.itemDocument] = FieldValue.delete()
            data[Fields.edited] = FieldValue.serverTimestamp()
            data[Fields.deleted] = true

            val ref = getCollection().document(change.document)
            try {
                Tasks.await(ref.update(data), 10L, TimeUnit.SECONDS)
                // The local row is erased once the tombstone is on the server. The NOT_FOUND
                // branch also erases it, because there is nothing left to delete.
                getTable().erase(change)
            } catch (e: ExecutionException) {
                if (e.cause is FirebaseFirestoreException) {  //Document was not found.
                    if ((e.cause as FirebaseFirestoreException).code == FirebaseFirestoreException.Code.NOT_FOUND) {
                        getTable().erase(change)
                    }
                }
            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
                timeoutErrors += 1
            }
        }
    }

    /**
     * Firestore returns whole numbers as Long, hence the toInt calls. A document without a
     * category field yields a Rating that carries only its document id and, for a tombstone, action 2.
     */
    private fun parse(document: DocumentSnapshot): Rating {
        var result = Rating()
        if (document.contains(Fields.category)) {
            val category = (document[Fields.category] as Long).toInt()
            if (category == Category.product) result.category = "Продукт"
            if (document.contains(Fields.rating)) result.value = (document[Fields.rating] as Long).toInt()
            if (document.contains(Fields.itemDatabase)) result.itemDatabase = document[Fields.itemDatabase] as String
            if (document.contains(Fields.itemId)) result.itemId = (document[Fields.itemId] as Long).toInt()
            if (document.contains(Fields.itemDocument)) result.itemDocument = document[Fields.itemDocument] as String
        }
        // A tombstone written by delete, which removes the category, is marked with action 2.
        if (document.contains(Fields.deleted)) {
            val deleted = document[Fields.deleted] as Boolean
            if (deleted) result.action = Action.delete
        }
        result.document = document.id
        return result
    }

    override fun firstSync() {
        // Descending order puts the document with the newest edited time first.
        val task = getCollection()
            .orderBy(Fields.edited, Query.Direction.DESCENDING)
            .get(Source.SERVER)

        try {
            val snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // The check time is left as it was: the server's clock may be behind this device's.
                preference.isFirstSyncDone = true
            }
            else {
                // If process or saveCheckTime throws, setTransactionSuccessful is never reached
                // and endTransaction rolls back every row change made by this sync.
                userDb.writableDatabase.beginTransaction()

                try {
                    process(snapshot)
                    // The first document has the newest edited time, so it becomes the check time.
                    // isFirstSyncDone is set only on success, so any failure leaves it false.
                    saveCheckTime(snapshot.first().getTimestamp(Fields.edited))
                    preference.isFirstSyncDone = true

                    userDb.writableDatabase.setTransactionSuccessful()
                }
                finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: ExecutionException) {
            if (e.cause is FirebaseFirestoreException) {
                if ((e.cause as FirebaseFirestoreException).code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    // An UNAVAILABLE error adds 100 to timeoutErrors. Interrupts and the 30-second
                    // timeout are dropped without being counted.
                    timeoutErrors += 100
                }
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    /**
     * Maps a server reference back to a local product id by looking up the product's document in
     * the table its database names. For any other database the itemId is kept as sent.
     */
    private fun findParentId(rating: Rating): Int {
        return if (rating.itemDatabase == "User.db") userDb.products.getId(rating.itemDocument)
        else if (rating.itemDatabase == "UserCloud.db" ||  //Cloud Product
                rating.itemDatabase == "SandboxCloud.db") userDb.cloudProducts.getId(rating.itemDocument)
        else rating.itemId
    }

    override fun findUpdates() {
        // The filter is strictly greater than. For example, with a check time of 10:00:05, a
        // document edited at 10:00:05 is left out, and documents edited at 10:00:07 and 10:01:00
        // are returned. Because the order is ascending, last() is 10:01:00, which becomes the next
        // check time.
        val task = getCollection()
            .whereGreaterThan(Fields.edited, preference.checkTime)
            .orderBy(Fields.edited, Query.Direction.ASCENDING)
            .get(Source.SERVER)

        try {
            val snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS)
            // Nothing newer: the check time stays at the last edited time read, since the server's
            // clock may be behind this device's, or a write may commit just after the query.
            if (!snapshot.isEmpty) {
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    // If processing throws, the check time is not advanced, so the same documents
                    // are fetched again next time.
                    saveCheckTime(snapshot.last().getTimestamp(Fields.edited))
                    userDb.writableDatabase.setTransactionSuccessful()
                }
                finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: ExecutionException) {
            if (e.cause is FirebaseFirestoreException) {
                if ((e.cause as FirebaseFirestoreException).code == FirebaseFirestoreException.Code.UNAVAILABLE) {  //No internet connection.
                    timeoutErrors += 100
                }
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    private fun process(snapshot: QuerySnapshot) {
        val table = getTable()
        for (document in snapshot.documents) {
            val cloudChange = parse(document)
            // itemId is replaced with the local product id before the row is stored.
            cloudChange.itemId = findParentId(cloudChange)
            if (cloudChange.isDeleted()) {
                // erase selects by id, so the stored row's id is looked up by its document.
                cloudChange.id = table.getId(cloudChange.document)
                table.erase(cloudChange)
            }
            else if (cloudChange.isItemExists()) {
                table.update(cloudChange)
                // parse does not set the local id, so the id is looked up by document before
                // updateAction is called.
                cloudChange.id = table.getId(cloudChange.document)
                table.updateAction(cloudChange)
            }
        }
    }

    private fun saveCheckTime(timestamp: Timestamp?) {
        // getTimestamp returns null when edited is missing or is not a timestamp, and the device's
        // current time is used instead.
        preference.checkTime = timestamp ?: Timestamp.now()
    }

    /**
     * Short field names used in the Firestore documents. Changing any of them breaks reading
     * documents that were written with the old names.
     */
    object Fields {
        const val category  = "c"
        const val rating    = "r"
        const val itemId = "id"
        const val itemDatabase = "db"
        const val itemDocument = "do"
        const val edited = "edited"
        const val deleted = "deleted"
    }

    object Category {
        /**
         * The only category written is product, stored as 0.
         */
        const val product = 0
    }

    /**
     * Preference keys with the rating.worker prefix, so this worker's sync state is kept apart
     * from the state of other workers that use the same user database.
     */
    private class PreferenceAdapter(userDb: SingletonUserDatabase): OwnerPreferenceAdapter(userDb) {
        override val firstSyncDone = "rating.worker.first.sync.done"
        override val checkSeconds = "rating.worker.check.seconds"
        override val checkNanos = "rating.worker.check.nanos"



    }

}
