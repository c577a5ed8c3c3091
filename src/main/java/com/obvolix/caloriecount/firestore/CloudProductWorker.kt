/*
 * Keeps the user's local cloud product table in step with the Firestore collection
 * Users/<email>/CloudProducts, and blocks on each Firestore task with a timeout. The first run
 * downloads the whole collection into the table. Later runs push local creations, updates and
 * deletions, then pull documents edited after the saved check time, then confirm rows left in
 * check or clarify state. Each local row carries an action that drives these steps: successful
 * writes move it to check or wait, and pulled documents are merged by document id. Timeouts add 1
 * to timeoutErrors and UNAVAILABLE errors add 100, so isServerAlive stops further calls once the
 * count reaches 3.
 */
package com.obvolix.caloriecount.firestore

import android.util.Log
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.CloudProductTable
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Product
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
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

class CloudProductWorker(private val userDb: SingletonUserDatabase, private val email: String): BaseWorker() {

    /**
     * Keys of the Firestore document fields; the create, update, delete and parse methods must all
     * use the same keys.
     */
    object Fields {
        const val id = "id"
        const val name = "name"
        const val search = "search"
        const val protein = "protein"
        const val fat = "fat"
        const val uglevod = "uglevod"
        const val calorie = "calorie"
        const val fiber = "fiber"
        const val salt = "salt"
        const val barcode = "barcode"
        const val locale = "locale"
        const val sandboxDocument = "sd"
        const val databaseName = "db"
        const val netto = "ne"
        const val serving = "se"
        const val edited = "edited"
        const val deleted = "deleted"
    }
    /**
     * Supplies the key names that OwnerPreferenceAdapter uses for this worker's first-sync flag
     * and its check time, which is kept as seconds plus nanos.
     */
    private class PreferenceAdapter(userDb: SingletonUserDatabase): OwnerPreferenceAdapter(userDb) {
        override val firstSyncDone = "cloud.product.worker.first.sync.done"
        override val checkSeconds = "cloud.product.worker.check.seconds"
        override val checkNanos = "cloud.product.worker.check.nanos"
    }

    private val preference = PreferenceAdapter(userDb)

    /**
     * Reads the flag that firstSync sets through the preference adapter, so BaseWorker's private
     * syncDone is never used here.
     */
    override val isFirstSyncDone get() = preference.isFirstSyncDone

    override val checkTime: Timestamp
        get() = preference.checkTime

    /**
     * True only after the first sync, and only while the table reports no pending creations,
     * updates or deletes.
     */
    val isComplete get() = isFirstSyncDone && !table.haveCreations && !table.haveUpdates && !table.haveDeletes

    val table: CloudProductTable get() = userDb.cloudProducts
    /**
     * Rebuilt on every access; each user's products sit under a document keyed by the email.
     */
    private val collection: CollectionReference get() = FirebaseFirestore.getInstance().collection("Users").document(email).collection("CloudProducts")

    override fun read() {
        // Pulls only when FirestoreManager.itsTime accepts the saved check time, and only in a
        // round where write() pushed nothing.
        if (FirestoreManager.itsTime(checkTime, 100) && writes == 0) {
            findUpdates()
        }
    }

    override fun check() {
        // Skips the check if this worker has counted any reads or writes, or if the server is
        // treated as down.
        if (reads > 0 || writes > 0 || !isServerAlive) return

        // Up to 5 rows in check state plus up to 5 in clarify state, so at most 10 documents are
        // looked up per call.
        val list = table.getAction(Action.check, 5)
        list.addAll(table.getAction(Action.clarify, 5))

        for (product in list) {
            // A row without a document ends the whole loop rather than being skipped.
            if (product.isEmptyDocument() || !isServerAlive) return

            try {
                val docRef = collection.document(product.document)
                // Asks the server, not the cache: if the document exists, the row moves to wait;
                // if it is missing, create(product) writes it again under the same document id.
                if (Tasks.await(docRef.get(Source.SERVER), 10L, TimeUnit.SECONDS).exists()) {
                    product.action = Action.wait
                    table.updateAction(product)
                } else {
                    create(product)
                }
            } catch (e: Exception) {
                // A timeout counts once; UNAVAILABLE adds 100, so the server is treated as down at
                // once; any other exception is ignored.
                if (e is TimeoutException) timeoutErrors ++
                else if (e is ExecutionException && e.cause is FirebaseFirestoreException) {
                    if ((e.cause as FirebaseFirestoreException).code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                        timeoutErrors += 100
                    }
                }
            }
        }
    }

    override fun create() {
        // Rows that have no Firestore document yet, capped at the remaining budget; for example,
        // with limit 100 and nothing written so far, up to 100 rows.
        for (product in table.getEmptyDocuments(writesRemain)) {
            if (!isServerAlive) return
            create(product)
        }
    }

    /**
     * Always sends id, name and search. Numbers are sent only when positive and strings only when
     * non-empty, so zero or empty values leave the field out. The server timestamp in edited is
     * what firstSync and findUpdates order and filter by.
     */
    private fun create(product: Product) {

        val map = HashMap<String, Any>()

        map.put(Fields.id, product.id)
        map.put(Fields.name, product.name)
        map.put(Fields.search, product.lowerCaseName)

        if (product.protein > 0) map.put(Fields.protein, product.protein)
        if (product.fat > 0) map.put(Fields.fat, product.fat)
        if (product.uglevod > 0) map.put(Fields.uglevod, product.uglevod)
        if (product.calorie > 0) map.put(Fields.calorie, product.calorie)
        if (product.fiber > 0) map.put(Fields.fiber, product.fiber)
        if (product.salt > 0) map.put(Fields.salt, product.salt)

        if (product.barcode.isNotEmpty()) map.put(Fields.barcode, product.barcode)
        if (product.locale.isNotEmpty()) map.put(Fields.locale, product.locale)
        if (product.sandboxDocument.isNotEmpty()) map.put(Fields.sandboxDocument, product.sandboxDocument)
        if (product.databaseName.isNotEmpty()) map.put(Fields.databaseName, product.databaseName)

        if (product.netto > 0) map.put(Fields.netto, product.netto)
        if (product.serving > 0) map.put(Fields.serving, product.serving)

        map.put(Fields.edited, FieldValue.serverTimestamp())

        // Rows without a document get a new generated id; rows coming from check() keep their
        // existing id.
        val docRef = if (product.isEmptyDocument()) collection.document() else collection.document(product.document)

        try {

            // The id and the check action are saved locally before the upload. If the set fails or
            // times out, the row already has its document and check state, so a later check()
            // finds the document missing and calls create again.
            product.document = docRef.id
            table.updateDocument(product)

            product.action = Action.check
            table.updateAction(product)

            Tasks.await(docRef.set(map), 10L, TimeUnit.SECONDS)

            // Counted only after the server confirmed the write within 10 seconds.
            writes ++

        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
            timeoutErrors ++
        }
    }

    override fun update() {
        for (product in table.getAction(Action.update, writesRemain)) {
            if (!isServerAlive) return
            update(product)
        }
    }

    /**
     * Sends every field, including zeros and empty strings, so stale server values are
     * overwritten; netto and serving are removed from the document when not positive.
     */
    private fun update(product: Product) {

        if (product.isEmptyDocument()) return

        val map = HashMap<String, Any>()

        map.put(Fields.id, product.id)
        map.put(Fields.name, product.name)
        map.put(Fields.search, product.lowerCaseName)

        map.put(Fields.protein, product.protein)
        map.put(Fields.fat, product.fat)
        map.put(Fields.uglevod, product.uglevod)
        map.put(Fields.calorie, product.calorie)
        map.put(Fields.fiber, product.fiber)
        map.put(Fields.salt, product.salt)

        map.put(Fields.barcode, product.barcode)
        map.put(Fields.locale, product.locale)
        map.put(Fields.sandboxDocument, product.sandboxDocument)
        map.put(Fields.databaseName, product.databaseName)

        if (product.netto > 0) map.put(Fields.netto, product.netto)
        else map.put(Fields.netto, FieldValue.delete())
        if (product.serving > 0) map.put(Fields.serving, product.serving)
        else map.put(Fields.serving, FieldValue.delete())

        map.put(Fields.edited, FieldValue.serverTimestamp())

        val docRef = collection.document(product.document)

        try {
            // update() fails with NOT_FOUND on a missing document, and the local row is then
            // erased.
            Tasks.await(docRef.update(map), 10L, TimeUnit.SECONDS)

            // The row moves to wait only after success; after a timeout or interruption it keeps
            // its update action and is tried again next round.
            product.action = Action.wait
            table.updateAction(product)

            writes ++

        } catch (e: ExecutionException) {
            if (e.cause is FirebaseFirestoreException && (e.cause as FirebaseFirestoreException).code == FirebaseFirestoreException.Code.NOT_FOUND) {
                table.erase(product)
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
            timeoutErrors ++
        }
    }

    override fun delete() {
        for (product in table.getAction(Action.delete, writesRemain)) {
            if (!isServerAlive) return
            delete(product)
        }
    }

    /**
     * Turns the document into a tombstone instead of removing it: data fields are cleared, deleted
     * is set to true and edited gets a new server time. This lets findUpdates on other devices see
     * the deletion, and parse there marks the row for delete.
     */
    private fun delete(product: Product) {

        if (product.isEmptyDocument()) return

        val map = HashMap<String, Any>()

        map.put(Fields.id, FieldValue.delete())
        map.put(Fields.name, FieldValue.delete())
        map.put(Fields.search, FieldValue.delete())

        map.put(Fields.protein, FieldValue.delete())
        map.put(Fields.fat, FieldValue.delete())
        map.put(Fields.uglevod, FieldValue.delete())
        map.put(Fields.calorie, FieldValue.delete())
        map.put(Fields.fiber, FieldValue.delete())
        map.put(Fields.salt, FieldValue.delete())

        map.put(Fields.barcode, FieldValue.delete())
        map.put(Fields.sandboxDocument, FieldValue.delete())
        map.put(Fields.databaseName, FieldValue.delete())

        map.put(Fields.netto, FieldValue.delete())
        map.put(Fields.serving, FieldValue.delete())

        map.put(Fields.edited, FieldValue.serverTimestamp())
        map.put(Fields.deleted, true)

        val docRef = collection.document(product.document)

        try {
            Tasks.await(docRef.update(map), 10L, TimeUnit.SECONDS)
            // The local row is dropped only once the server accepted the tombstone, or when the
            // document no longer exists.
            table.erase(product)
            writes ++
        } catch (e: ExecutionException) {
            if (e.cause is FirebaseFirestoreException && (e.cause as FirebaseFirestoreException).code == FirebaseFirestoreException.Code.NOT_FOUND) {
                table.erase(product)
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
            timeoutErrors ++
        }
    }

    override fun firstSync() {

        // Whole collection from the server, newest edit first.
        val request = collection.orderBy(Fields.edited, Query.Direction.DESCENDING).get(Source.SERVER)

        try {
            val snapshot = Tasks.await(request, 30L, TimeUnit.SECONDS)

            reads += snapshot.size()

            // An empty collection marks the first sync done without saving a check time here.
            if (snapshot.isEmpty) {
                preference.isFirstSyncDone = true
                return
            }

            // Table changes, the check time and the done flag are set in one transaction; if
            // anything throws before setTransactionSuccessful, endTransaction rolls back the table
            // writes.
            userDb.writableDatabase.beginTransaction()
            try {

                process(snapshot)

                // Because of the descending order, the first document holds the newest edited
                // time.
                saveCheckTime((snapshot.first() as QueryDocumentSnapshot).getTimestamp(Fields.edited))
                preference.isFirstSyncDone = true

                userDb.writableDatabase.setTransactionSuccessful()

            } finally {
                userDb.writableDatabase.endTransaction()
            }

        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    /**
     * Copies only the fields present in the document. Float values are read back as Double and
     * whole numbers as Long. The search text is appended to lowerCaseName after a space, and
     * deleted == true sets the action to delete. The local id is not set here; process looks it
     * up.
     */
    private fun parse(document: DocumentSnapshot): Product {

        val product = Product()

        if (document.contains(Fields.name)) product.name = document.get(Fields.name) as String
        if (document.contains(Fields.search)) product.lowerCaseName = product.lowerCaseName + " " + (document.get(Fields.search) as String)
        if (document.contains(Fields.protein)) product.protein = (document.get(Fields.protein) as Double).toFloat()
        if (document.contains(Fields.fat)) product.fat = (document.get(Fields.fat) as Double).toFloat()
        if (document.contains(Fields.uglevod)) product.uglevod = (document.get(Fields.uglevod) as Double).toFloat()
        if (document.contains(Fields.calorie)) product.calorie = (document.get(Fields.calorie) as Double).toFloat()
        if (document.contains(Fields.fiber)) product.fiber = (document.get(Fields.fiber) as Double).toFloat()
        if (document.contains(Fields.salt)) product.salt = (document.get(Fields.salt) as Double).toFloat()
        if (document.contains(Fields.barcode)) product.barcode = document.get(Fields.barcode) as String
        if (document.contains(Fields.locale)) product.locale = document.get(Fields.locale) as String
        if (document.contains(Fields.sandboxDocument)) product.sandboxDocument = document.get(Fields.sandboxDocument) as String
        if (document.contains(Fields.databaseName)) product.databaseName = document.get(Fields.databaseName) as String
        if (document.contains(Fields.netto)) product.netto = (document.get(Fields.netto) as Long).toInt()
        if (document.contains(Fields.serving)) product.serving = (document.get(Fields.serving) as Long).toInt()
        if (document.contains(Fields.deleted)) {
            if (document.get(Fields.deleted) as Boolean) {
                product.action = Action.delete
            }
        }

        product.document = document.id

        return product
    }

    override fun findUpdates() {

        val checkTime = preference.checkTime

        // Strictly newer than the check time, oldest first, 50 per page. With check time T, the
        // page starts at the first edit after T, so the next call continues after the last
        // document read here.
        val request = collection.whereGreaterThan(Fields.edited, checkTime) .orderBy(Fields.edited, Query.Direction.ASCENDING) .limit(50L) .get(Source.SERVER)

        try {
            val snapshot = Tasks.await(request, 30L, TimeUnit.SECONDS)

            if (snapshot.isEmpty) {
                // No newer documents: the check time stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
                return
            }

            Log.w("sync.worker", "Cloud product worker receive updates.")

            // Ascending order puts the newest edited time of this page last.
            val newCheckTime = (snapshot.last() as QueryDocumentSnapshot).getTimestamp(Fields.edited)

            reads += snapshot.size()

            userDb.writableDatabase.beginTransaction()
            try {

                process(snapshot)
                // A full page may end inside a run of equal edited times: the rest of that run is
                // read before the check time moves past it.
                if (newCheckTime != null && snapshot.size() >= 50) {
                    val rest = Tasks.await(collection.whereEqualTo(Fields.edited, newCheckTime).get(Source.SERVER), 30L, TimeUnit.SECONDS)
                    reads += rest.size()
                    process(rest)
                }

                saveCheckTime(newCheckTime)

                userDb.writableDatabase.setTransactionSuccessful()

            } finally {
                userDb.writableDatabase.endTransaction()
            }

        } catch (e: ExecutionException) {
            if (e.cause is FirebaseFirestoreException && (e.cause as FirebaseFirestoreException).code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                // UNAVAILABLE adds 100, so isServerAlive turns false for the rest of this worker's
                // life.
                timeoutErrors += 100
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
            // A timeout here also adds 100, unlike the single count used on write paths.
            timeoutErrors += 100
        }
    }

    /**
     * Maps each server document to a local row by its document id: a tombstone erases the row, a
     * known document is merged, and an unknown one is inserted.
     */
    private fun process(snapshot: QuerySnapshot) {

        // Reads the table getter once instead of once per document.
        val table = table

        for (documentSnapshot in snapshot.documents) {

            val product = parse(documentSnapshot)
            product.id = table.getId(product.document)

            if (product.isDeleted()) {
                table.erase(product)
            } else if (product.isExists()) {
                val oldProduct = table.get(product.id)
                // A local row with action 0 takes the server copy; any other action keeps the
                // local values. Afterwards only action 1 or 2 survives and every other action
                // becomes 0, e.g. 4 becomes 0.
                product.action = oldProduct.action
                if (oldProduct.action == Action.wait) {
                    table.update(product)
                }
                product.action = if (oldProduct.action == Action.update || oldProduct.action == Action.delete) oldProduct.action else Action.wait
                table.updateAction(product)
            } else {
                // New rows take the action parse gave them.
                table.insert(product)
            }
        }
    }

    /**
     * getTimestamp returns null when edited is missing, and the device's current time is then
     * saved instead.
     */
    private fun saveCheckTime(timestamp: Timestamp?) {
        preference.checkTime = timestamp ?: Timestamp.now()
    }
}
