/*
 * Keeps the signed-in user's Firestore collection of edited products in step with the local
 * editedProducts table, using each local row's action as its to-do state. Outgoing passes push
 * local rows. create links rows that have no document id to a remote parent and creates the
 * document, update and delete push pending changes, and check confirms that documents written
 * earlier exist on the server. Incoming passes (firstSync, and findUpdates through read) fetch
 * remote documents ordered by the edited server timestamp and merge them through process inside
 * one SQLite transaction. The newest edited time is then stored as the check time for the next
 * pull. The inherited writes, reads and timeoutErrors counters are shared by all passes and limit
 * when reads and checks may run.
 */
package com.obvolix.caloriecount.firestore

import android.util.Log
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.EditedProductTable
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
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class EditedProductWorker(private val userDb: SingletonUserDatabase, private val email: String) : BaseWorker() {
    /**
     * Persists this worker's first-sync flag and pull check time under the keys declared in
     * PreferenceAdapter below.
     */
    private val preference = PreferenceAdapter(userDb)

    override val isFirstSyncDone: Boolean
        get() = preference.isFirstSyncDone

    override val checkTime: Timestamp
        get() = preference.checkTime

    private val table: EditedProductTable
        get() = userDb.editedProducts

    /**
     * Built anew on each access; the path is Users/<email>/EditedProducts, so the email string is
     * used directly as a document id.
     */
    private val collection: CollectionReference
        get() {
            val db = FirebaseFirestore.getInstance()
            return db.collection("Users").document(email).collection("EditedProducts")
        }

    /**
     * Pulls only when FirestoreManager.itsTime reports 300 seconds past the stored check time and
     * the writes counter is zero.
     */
    override fun read() {
        // Each 5 minutes
        if (FirestoreManager.itsTime(checkTime, 5 * 60) && writes == 0) {
            findUpdates()
        }
    }


    /**
     * Chooses the local table by databaseName: "User.db" uses products, and "UserCloud.db" or
     * "SandboxCloud.db" use cloudProducts. Any other name yields a bare Product carrying only the
     * edit's id and databaseName. Callers then accept the parent only if isInfos() or
     * isNotEmptyDocument() holds.
     */
    private fun getParent(edit: Product): Product {
        val parent: Product = when {
            edit.databaseName == "User.db" -> userDb.products.get(edit.id)
            edit.databaseName == "UserCloud.db" || edit.databaseName == "SandboxCloud.db" -> userDb.cloudProducts.get(edit.id)
            else -> {
                val product = Product()
                product.id = edit.id
                product.databaseName = edit.databaseName
                product
            }
        }
        return parent
    }

    /**
     * Looks up the remote document for an edit with a server-only query awaited for up to 10
     * seconds. Infos parents match on id plus databaseName; other parents match when the parsed
     * sandboxDocument (the "do" field) equals the parent's document. The first match's document id
     * is stored locally; with no match the document is created. Any exception, timeouts included,
     * is swallowed here, so timeoutErrors is not raised by this path.
     */
    private fun connect(edit: Product, parent: Product) {
        val query = buildConnectQuery(parent)
        try {
            val snapshot = Tasks.await(query.get(Source.SERVER), 10, TimeUnit.SECONDS)
            var found = false
            if (parent.isInfos()) {
                for (doc in snapshot.documents) {
                    val product = parse(doc)
                    // The query filters on id alone, so databaseName is compared as well, because
                    // documents from different databases can carry the same id.
                    if (parent.id == product.id && parent.databaseName == product.databaseName) {
                        // Find corresponding document. Update local document id
                        table.updateDocument(product)
                        found = true
                        break
                    }
                }
            } else {
                for (doc in snapshot.documents) {
                    val product = parse(doc)
                    if (parent.document == product.sandboxDocument) {
                        // Matching remote document found: store its document id locally. The
                        // document has no id field, so the edit's own id picks the row.
                        product.id = edit.id
                        table.updateDocument(product)
                        found = true
                        break
                    }
                }
            }
            // An empty snapshot also reaches this branch, so a missing remote document is created.
            if (!found) {
                // If there are no remote parent document for the edited product - create it.
                create(edit, parent)
            }
        } catch (e: Exception) {
            // Errors are ignored.
        }
    }

    /**
     * The query key mirrors what create(edit, parent) writes: id for infos parents, and the
     * parent's document id under the "do" field otherwise.
     */
    private fun buildConnectQuery(parent: Product): Query {
        return if (parent.isInfos()) {
            collection.whereEqualTo(FirestoreFields.id, parent.id)
        } else {
            collection.whereEqualTo(FirestoreFields.document, parent.document)
        }
    }

    /**
     * Takes up to writesRemain rows that still have an empty document id. An edit whose parent is
     * neither infos nor has a document is left untouched, and it is retried on every pass until
     * that changes.
     */
    override fun create() {
        val products = table.getEmptyDocuments(writesRemain)
        for (edit in products) {
            val parent = getParent(edit)
            // Check if there is correspondent parent on product.
            if (parent.isInfos() || parent.isNotEmptyDocument()) {
                if (isServerAlive) {
                    // Try to find a parent on remote server and add to the edited product
                    // or create a new edited document.
                    connect(edit, parent)
                } else {
                    // Server is unavailable: keep the local edit for a later pass.
                }
            }
        }
    }

    /**
     * Fields with zero or negative nutrients, an empty barcode, or non-positive netto or serving
     * are left out. parse then keeps the Product defaults for them. Infos edits are keyed by id
     * and database; other edits store the parent's document id, which parse reads back as
     * sandboxDocument.
     */
    private fun create(creation: Product, parent: Product) {
        val fields: MutableMap<String, Any> = HashMap()
        fields[FirestoreFields.name] = creation.name
        fields[FirestoreFields.search] = creation.lowerCaseName
        if (creation.protein > 0f) fields[FirestoreFields.protein] = creation.protein
        if (creation.fat > 0f) fields[FirestoreFields.fat] = creation.fat
        if (creation.uglevod > 0f) fields[FirestoreFields.uglevod] = creation.uglevod
        if (creation.calorie > 0f) fields[FirestoreFields.calorie] = creation.calorie
        if (creation.fiber > 0f) fields[FirestoreFields.fiber] = creation.fiber
        if (creation.salt > 0f) fields[FirestoreFields.salt] = creation.salt
        if (creation.barcode.isNotEmpty()) {
            fields[FirestoreFields.barcode] = creation.barcode
        }
        if (creation.netto > 0) {
            fields[FirestoreFields.netto] = creation.netto
        }
        if (creation.serving > 0) {
            fields[FirestoreFields.serving] = creation.serving
        }
        if (creation.isInfos()) {
            fields[FirestoreFields.id] = creation.id
            fields[FirestoreFields.database] = creation.databaseName
        } else {
            fields[FirestoreFields.database] = creation.databaseName
            fields[FirestoreFields.document] = parent.document
        }
        // The server sets the timestamp, and both pulls order and filter by it, so every write
        // makes the document visible to other devices' findUpdates.
        fields[FirestoreFields.edited] = FieldValue.serverTimestamp()
        val reference = if (creation.isEmptyDocument()) {
            collection.document()
        } else {
            collection.document(creation.document)
        }
        try {
            // The document id and the check action are saved locally before the remote write. If
            // the write times out, the row has already left getEmptyDocuments, and check() later
            // confirms or recreates it.
            creation.document = reference.id
            userDb.editedProducts.updateDocument(creation)
            creation.action = Action.check
            userDb.editedProducts.updateAction(creation)
            // Create document on the server.
            Tasks.await(reference.set(fields), 10, TimeUnit.SECONDS)
            // Counted only after the server acknowledged the write within 10 seconds; other
            // failures are ignored apart from the timeout count.
            writes++
        } catch (e: Exception) {
            if (e is TimeoutException) {
                timeoutErrors++
            }
        }
    }

    /**
     * Takes up to writesRemain rows marked Action.update; each is pushed only while the server is
     * alive and its parent qualifies.
     */
    override fun update() {
        val products = table.getAction(Action.update, writesRemain)
        for (edit in products) {
            if (isServerAlive) {
                val parent = getParent(edit)
                if (parent.isInfos() || parent.isNotEmptyDocument()) {
                    update(edit, parent)
                }
            }
        }
    }

    /**
     * Unlike create, every nutrient and the barcode are sent even when zero or empty, so earlier
     * remote values are overwritten. netto and serving are removed with FieldValue.delete() when
     * not positive. update() fails on a missing document instead of creating one.
     */
    private fun update(edit: Product, parent: Product) {
        if (edit.isNotEmptyDocument()) {
            // Edited product should have a document for update.
            val db = FirebaseFirestore.getInstance()
            val fields: MutableMap<String, Any> = HashMap()
            fields[FirestoreFields.name] = edit.name
            fields[FirestoreFields.search] = edit.lowerCaseName
            fields[FirestoreFields.protein] = edit.protein
            fields[FirestoreFields.fat] = edit.fat
            fields[FirestoreFields.uglevod] = edit.uglevod
            fields[FirestoreFields.calorie] = edit.calorie
            fields[FirestoreFields.fiber] = edit.fiber
            fields[FirestoreFields.salt] = edit.salt
            fields[FirestoreFields.barcode] = edit.barcode
            if (edit.netto > 0) {
                fields[FirestoreFields.netto] = edit.netto
            } else {
                fields[FirestoreFields.netto] = FieldValue.delete()
            }
            if (edit.serving > 0) {
                fields[FirestoreFields.serving] = edit.serving
            } else {
                fields[FirestoreFields.serving] = FieldValue.delete()
            }
            if (edit.isInfos()) {
                fields[FirestoreFields.id] = edit.id
                fields[FirestoreFields.database] = edit.databaseName
            } else {
                fields[FirestoreFields.database] = edit.databaseName
                fields[FirestoreFields.document] = parent.document
            }
            fields[FirestoreFields.edited] = FieldValue.serverTimestamp()
            val reference = collection.document(edit.document)
            try {
                Tasks.await(reference.update(fields), 10, TimeUnit.SECONDS)
                // Setting the action to wait stops this row from being sent again by later update
                // passes.
                edit.action = Action.wait
                table.updateAction(edit)
                writes++
            } catch (e: ExecutionException) {
                val error = e.cause
                if (error is FirebaseFirestoreException) {
                    if (FirebaseFirestoreException.Code.NOT_FOUND === error.code) {
                        // There is no such document remotely : delete it locally.
                        table.erase(edit)
                    }
                }
            } catch (e: InterruptedException) {
                // Interrupted.
            } catch (e: TimeoutException) {
                // A timed-out row keeps Action.update and is sent again on a later pass.
                timeoutErrors++
            }
        }
    }

    override fun delete() {
        // Takes up to writesRemain rows marked Action.delete; each is sent only while the server
        // is alive.
        val products = userDb.editedProducts.getAction(Action.delete, writesRemain)
        for (delete in products) {
            if (isServerAlive) {
                delete(delete)
            }
        }
    }

    /**
     * Turns the remote document into a tombstone instead of removing it. The data fields are
     * cleared, deleted is set to true and edited is bumped. Other devices' findUpdates then
     * receive it, and process erases the row there.
     */
    private fun delete(delete: Product) {
        if (delete.isNotEmptyDocument()) {
            val fields: MutableMap<String, Any> = HashMap()
            fields[FirestoreFields.id] = FieldValue.delete()
            fields[FirestoreFields.name] = FieldValue.delete()
            fields[FirestoreFields.search] = FieldValue.delete()
            fields[FirestoreFields.protein] = FieldValue.delete()
            fields[FirestoreFields.fat] = FieldValue.delete()
            fields[FirestoreFields.uglevod] = FieldValue.delete()
            fields[FirestoreFields.calorie] = FieldValue.delete()
            fields[FirestoreFields.fiber] = FieldValue.delete()
            fields[FirestoreFields.salt] = FieldValue.delete()
            fields[FirestoreFields.barcode] = FieldValue.delete()
            fields[FirestoreFields.database] = FieldValue.delete()
            fields[FirestoreFields.netto] = FieldValue.delete()
            fields[FirestoreFields.serving] = FieldValue.delete()
            fields[FirestoreFields.edited] = FieldValue.serverTimestamp()
            fields[FirestoreFields.deleted] = true
            val reference = collection.document(delete.document)
            try {
                Tasks.await(reference.update(fields), 10, TimeUnit.SECONDS)
                // The local row is dropped only after the tombstone reached the server; on a
                // timeout it keeps Action.delete and is retried.
                table.erase(delete)
                writes++
            } catch (e: ExecutionException) {
                val error = e.cause
                if (error is FirebaseFirestoreException) {
                    if (FirebaseFirestoreException.Code.NOT_FOUND === error.code) {
                        // There is no such document remotely : delete it locally.
                        table.erase(delete)
                    }
                }
            } catch (e: InterruptedException) {
                // Interrupted.
            } catch (e: TimeoutException) {
                timeoutErrors++
            }
        }
    }

    /**
     * Runs only while both the reads and writes counters are at most zero. It takes up to 10 check
     * rows plus up to 10 clarify rows, at most 20 server reads.
     */
    override fun check() {
        if (reads <= 0 && writes <= 0) {
            val edits = table.getAction(Action.check, 10)
            edits.addAll(table.getAction(Action.clarify, 10))
            for (edit in edits) {
                if (edit.isNotEmptyDocument() &&  isServerAlive) {
                    try {
                        val reference = collection.document(edit.document)
                        // A server-only read (Source.SERVER), so a cached copy cannot make a
                        // missing document look present.
                        val doc = Tasks.await(reference.get(Source.SERVER), 10, TimeUnit.SECONDS)
                        reads++
                        if (doc.exists()) {
                            // The document exists remotely : clear the action.
                            edit.action = Action.wait
                            table.updateAction(edit)
                            Log.w("sync.worker", "EditedProduct action after check is " + edit.action)
                        } else {
                            // Remote document is missing. Recreate it.
                            val parent = getParent(edit)
                            if ((parent.isInfos() || parent.isNotEmptyDocument()) && isServerAlive) {
                                create(edit, parent)
                            }
                        }
                    } catch (e: Exception) {
                        if (e is TimeoutException) {
                            timeoutErrors++
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the whole collection newest first, awaiting without a timeout. The first document's
     * edited time becomes the check time, so findUpdates afterwards asks only for later edits.
     */
    override fun firstSync() {
        val query = collection
            .orderBy(FirestoreFields.edited, Query.Direction.DESCENDING)
        val task = query.get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task)
            if (snapshot.isEmpty) {
                // There is no data : only mark the first sync as done
                preference.isFirstSyncDone = true
            } else {
                // Process data
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    saveCheckTime(snapshot.first().getTimestamp(FirestoreFields.edited))
                    preference.isFirstSyncDone = true
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: Exception) {
            // Errors are ignored.
        }
    }

    /**
     * Floating fields are read as Double and integer fields (id, netto, serving) as Long, then
     * narrowed. A field holding another type throws ClassCastException, which aborts the whole
     * pull through the caller's catch. The Firestore document id goes to document and the "do"
     * field goes to sandboxDocument.
     */
    private fun parse(document: DocumentSnapshot): Product {
        val product = Product()
        if (document.contains(FirestoreFields.name)) product.name = document[FirestoreFields.name] as String
        if (document.contains(FirestoreFields.protein)) product.protein = (document[FirestoreFields.protein] as Double?)!!.toFloat()
        if (document.contains(FirestoreFields.fat)) product.fat = (document[FirestoreFields.fat] as Double?)!!.toFloat()
        if (document.contains(FirestoreFields.uglevod)) product.uglevod = (document[FirestoreFields.uglevod] as Double?)!!.toFloat()
        if (document.contains(FirestoreFields.calorie)) product.calorie = (document[FirestoreFields.calorie] as Double?)!!.toFloat()
        if (document.contains(FirestoreFields.fiber)) product.fiber = (document[FirestoreFields.fiber] as Double?)!!.toFloat()
        if (document.contains(FirestoreFields.salt)) product.salt = (document[FirestoreFields.salt] as Double?)!!.toFloat()
        if (document.contains(FirestoreFields.barcode)) product.barcode = document[FirestoreFields.barcode] as String
        if (document.contains(FirestoreFields.id)) product.id = (document[FirestoreFields.id] as Long?)!!.toInt()
        if (document.contains(FirestoreFields.database)) product.databaseName = document[FirestoreFields.database] as String
        if (document.contains(FirestoreFields.document)) product.sandboxDocument = document[FirestoreFields.document] as String
        if (document.contains(FirestoreFields.netto)) product.netto = (document[FirestoreFields.netto] as Long?)!!.toInt()
        if (document.contains(FirestoreFields.serving)) product.serving = (document[FirestoreFields.serving] as Long?)!!.toInt()
        // Only a true deleted flag sets Action.delete; otherwise the action stays at the Product
        // default.
        if (document.contains(FirestoreFields.deleted)) {
            if (document[FirestoreFields.deleted] as Boolean) {
                product.action = Action.delete
            }
        }
        product.document = document.id
        return product
    }

    /**
     * For User.db and the two cloud databases, the local parent id is looked up from the parent's
     * document id held in sandboxDocument; for other databases the remote id field is kept. For
     * example, an edit with db "User.db" and do "abc" gets the id that userDb.products.getId
     * returns for "abc".
     */
    private fun findParentId(product: Product): Int {
        val id: Int =
            when {
                product.databaseName == "User.db" -> userDb.products.getId(product.sandboxDocument)
                product.databaseName == "UserCloud.db" || product.databaseName == "SandboxCloud.db" -> userDb.cloudProducts.getId(product.sandboxDocument)
                else -> product.id
            }
        return id
    }

    /**
     * Fetches documents whose edited time is strictly later than the stored check time, oldest
     * first, with a 30 second timeout. A document stamped exactly at the check time is not fetched
     * again.
     */
    override fun findUpdates() {
        val checkTime = preference.checkTime
        val query = collection
            .whereGreaterThan(FirestoreFields.edited, checkTime)
            .orderBy(FirestoreFields.edited, Query.Direction.ASCENDING)
        val task = query.get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // There is no data: the check time stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            } else {
                // Record last received document.
                val last = snapshot.last()
                reads += snapshot.size()
                // Process received documents.
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    saveCheckTime(last.getTimestamp(FirestoreFields.edited))
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: Exception) {
            // Errors are ignored.
        }
    }

    /**
     * Tombstones are erased locally. Edits whose parent resolves are merged, and edits with no
     * local parent go to investigate only when their document id equals their "do" field.
     */
    private fun process(snapshot: QuerySnapshot) {
        for (doc in snapshot.documents) {
            val product = parse(doc)
            product.id = findParentId(product)
            if (product.isDeleted()) {
                // Product is deleted remotely : delete it locally
                table.erase(product)
            } else {
                if (product.isExists()) {
                    val local = table.getBy(product.document)
                    // A local row with action 0 is overwritten by the remote copy. A row with a
                    // pending action keeps its local content. Afterwards only action 1 or 2 is
                    // kept; any other local action, including 4 and 5, becomes 0.
                    if (local.isExists()) {
                        product.action = local.action
                        if (local.action == Action.wait) {
                            table.updateOrInsert(product)
                        }
                        product.action = if (local.action == Action.update || local.action == Action.delete) local.action else Action.wait
                        table.updateAction(product)
                    } else {
                        // A new row is inserted from the remote copy, and its remote document id
                        // is stored with updateDocument.
                        table.updateOrInsert(product)
                        table.updateDocument(product)
                    }
                } else {
                    // No local parent product was found for the edited product.
                    if (product.document == product.sandboxDocument) {
                        investigate(product)
                    }
                }
            }
        }
    }

    /**
     * Only edits from UserCloud.db or SandboxCloud.db are handled; edits from other databases with
     * no parent are dropped. The first cloud product whose barcode is exactly equal supplies the
     * id. Both branches then store the row and its action in the same way.
     */
    private fun investigate(missed: Product) {
        if (missed.isFromDatabase("UserCloud.db") || missed.isFromDatabase("SandboxCloud.db")) {
            val products = userDb.cloudProducts.getProductsWithBarcode(missed.barcode)
            for (cloud in products) {
                if (cloud.barcode == missed.barcode) {
                    missed.id = cloud.id
                    break
                }
            }
            if (missed.isExists()) {
                table.updateOrInsert(missed)
                table.updateAction(missed)
            } else {
                // No parent was found: store the edited product and its action anyway.
                table.updateOrInsert(missed)
                table.updateAction(missed)
            }
        }
    }

    private fun saveCheckTime(lastChecked: Timestamp?) {
        // A missing or null edited value falls back to this device's current time.
        preference.checkTime = lastChecked ?: Timestamp.now()
    }

    /**
     * These short strings are the field names stored in the remote documents. Changing one makes
     * parse and the queries miss data already written under the old name.
     */
    object FirestoreFields {
        const val barcode = "b"
        const val protein = "p"
        const val uglevod = "u"
        const val fiber = "fi"
        const val salt = "sa"
        const val calorie = "c"
        const val fat = "f"
        const val netto = "ne"
        const val serving = "se"
        const val name = "n"
        const val search = "s"
        const val id = "id"
        const val database = "db"
        const val document = "do"
        const val edited = "edited"
        const val deleted = "deleted"
    }

    /**
     * Supplies the preference key names for the first-sync flag and the check time; the check time
     * is kept under two keys, seconds and nanos.
     */
    private class PreferenceAdapter(userDb: SingletonUserDatabase) : OwnerPreferenceAdapter(userDb) {
        override val firstSyncDone: String get() {
            return FIRST_SYNC_DONE
        }

        override val checkSeconds: String get() {
            return CHECK_SECONDS
        }

        override val checkNanos: String get() {
            return CHECK_NANOS
        }

        private val FIRST_SYNC_DONE = "edited.product.worker.first.sync.done"
        private val CHECK_SECONDS = "edited.product.worker.check.seconds"
        private val CHECK_NANOS = "edited.product.worker.check.nanos"
    }
}
