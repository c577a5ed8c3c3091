/*
 * Keeps the local recipes table and the user's Recipes collection in Firestore in step, in both
 * directions. Local rows flagged by action are pushed out by create, update and delete, each
 * waiting up to 10 seconds for the server and bumping the inherited writes or timeoutErrors
 * counters, while check confirms that earlier writes landed. Incoming changes come from firstSync,
 * which pulls the whole collection once, and findUpdates, which pulls only documents edited after
 * the saved check time; both apply them in one database transaction through parse and process.
 * Every upload stamps a server edited time, and the check time in PreferenceAdapter advances as
 * those stamps are read.
 */
package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Ingredient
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
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class RecipeWorker(private val userDb: SingletonUserDatabase,
                   private val email: String) : BaseWorker() {

    /**
     * Holds the first-sync flag and the check time under keys kept apart from other workers.
     */
    private val preference = PreferenceAdapter(userDb)

    override val isFirstSyncDone get() = preference.isFirstSyncDone

    override val checkTime get() = preference.checkTime

    private fun getTable() = userDb.recipes

    /**
     * Path is Users/{email}/Recipes, so each account's recipes live under its own user document.
     */
    private fun getCollection(): CollectionReference {
        val fdb = FirebaseFirestore.getInstance()
        val user = fdb.collection("Users").document(email)
        return user.collection("Recipes")
    }

    override fun read() {
        // Pulls remote changes only when FirestoreManager.itsTime reports that enough time has
        // passed since the stored check time.
        if (FirestoreManager.itsTime(checkTime, 170)) findUpdates()
    }

    override fun check() {
        // Runs only in a pass where nothing has been read or written yet. It looks at up to 10
        // rows of each of the two actions.
        if (reads <= 0 && writes <= 0) {
            if (!isServerAlive) return
            // Verify that pending writes (actions 4 and 5) actually reached the server
            val list = getTable().getAction(Action.check, 10)
            list.addAll(getTable().getAction(Action.clarify, 10))
            for (ingredient in list) {
                if (ingredient.isNotEmptyDocument && isServerAlive) try {
                    val document = getCollection().document(ingredient.document)
                    val snapshot = Tasks.await(document.get(Source.SERVER), 10, TimeUnit.SECONDS)
                    ++reads
                    if (snapshot.exists()) {
                        ingredient.action = Action.wait
                        getTable().updateAction(ingredient)
                    } else {
                        // The document is missing on the server, so the entry is written again
                        // under the same document id.
                        create(userDb.products.get(ingredient.productId), ingredient)
                    }
                } catch (e: Exception) {
                    if (e is TimeoutException) ++timeoutErrors
                }
            }
        }
    }

    override fun create() {
        // isServerAlive is checked per row, so once the server is judged unreachable the rest of
        // the batch is skipped.
        for (ingredient in getTable().getEmptyDocuments(writesRemain)) {
            val product = userDb.products.get(ingredient.productId)
            if (isServerAlive) create(product, ingredient)
        }
    }

    private fun create(product: Product, ingredient: Ingredient) {
        // The recipe entry stores the product's document id, so it cannot be uploaded before its
        // product has one.
        if (product.isEmptyDocument()) return
        val data = HashMap<String, Any>()
        data[FirestoreFields.name] = ingredient.name
        // Zero nutrient values are left out of a new document; parse then leaves those fields at
        // the Ingredient defaults.
        if (ingredient.protein > 0) data[FirestoreFields.protein] = ingredient.protein
        if (ingredient.fat > 0) data[FirestoreFields.fat] = ingredient.fat
        if (ingredient.uglevod > 0) data[FirestoreFields.uglevod] = ingredient.uglevod
        if (ingredient.calorie > 0) data[FirestoreFields.calorie] = ingredient.calorie
        if (ingredient.fiber > 0) data[FirestoreFields.fiber] = ingredient.fiber
        if (ingredient.salt > 0) data[FirestoreFields.salt] = ingredient.salt
        if (ingredient.weight > 0) data[FirestoreFields.weight] = ingredient.weight
        data[FirestoreFields.productDocument] = product.document
        val now = FieldValue.serverTimestamp()
        data[FirestoreFields.edited] = now
        val document: DocumentReference
        if (ingredient.isEmptyDocument) {
            // document() with no argument makes a fresh id on the client, so the id is known
            // before any network call.
            document = getCollection().document()
        } else {
            document = getCollection().document(ingredient.document)
        }
        try {
            // The id is saved and the action set to check before the write is awaited. If the
            // write then fails or times out, the row no longer counts as empty, and check later
            // finds the document missing and recreates it under this id.
            ingredient.document = document.id
            getTable().updateDocument(ingredient)
            ingredient.action = Action.check
            getTable().updateAction(ingredient)
            val future = document.set(data)
            Tasks.await(future, 10, TimeUnit.SECONDS)
            ++writes
        } catch (e: InterruptedException) {
        } catch (e: ExecutionException) {
        } catch (e: TimeoutException) {
            ++timeoutErrors
        }
    }

    override fun update() {
        // Rows are taken up to writesRemain, so one pass never plans more writes than the
        // remaining budget.
        for (ingredient in getTable().getAction(Action.update, writesRemain)) {
            val product = userDb.products.get(ingredient.productId)
            if (isServerAlive) update(ingredient, product)
        }
    }

    private fun update(ingredient: Ingredient, product: Product) {
        if (product.isEmptyDocument()) return
        if (ingredient.isEmptyDocument) return
        val fields = HashMap<String, Any>()
        fields[FirestoreFields.name] = ingredient.name
        // Unlike create, every field is sent, even when it is zero, so a value lowered to zero
        // overwrites the old one on the server.
        fields[FirestoreFields.protein] = ingredient.protein
        fields[FirestoreFields.fat] = ingredient.fat
        fields[FirestoreFields.uglevod] = ingredient.uglevod
        fields[FirestoreFields.calorie] = ingredient.calorie
        fields[FirestoreFields.fiber] = ingredient.fiber
        fields[FirestoreFields.salt] = ingredient.salt
        fields[FirestoreFields.weight] = ingredient.weight
        fields[FirestoreFields.productDocument] = product.document
        val now = FieldValue.serverTimestamp()
        fields[FirestoreFields.edited] = now
        val document = getCollection().document(ingredient.document)
        try {
            Tasks.await(document.update(fields), 10, TimeUnit.SECONDS)
            // The row is marked wait only after the server accepts the update. On interruption or
            // timeout it keeps its update action and is retried on a later pass.
            ingredient.action = Action.wait
            getTable().updateAction(ingredient)
            ++writes
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        } catch (e: ExecutionException) {
            val cause = e.cause
            // update fails with NOT_FOUND when the document is gone, so the entry is rewritten in
            // full with set under its existing id.
            if (cause is FirebaseFirestoreException) if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) if (isServerAlive) create(product, ingredient)
        }
    }

    override fun delete() {
        for (ingredient in getTable().getAction(Action.delete, writesRemain)) {
            if (isServerAlive) delete(ingredient)
        }
    }

    private fun delete(ingredient: Ingredient) {
        if (ingredient.isEmptyDocument) return
        val fields = HashMap<String, Any>()
        // A deletion leaves a tombstone instead of removing the document. The data fields are
        // cleared, deleted is set and edited is refreshed, so other devices' findUpdates still
        // picks it up and parse turns it into a delete.
        fields[FirestoreFields.name] = FieldValue.delete()
        fields[FirestoreFields.protein] = FieldValue.delete()
        fields[FirestoreFields.fat] = FieldValue.delete()
        fields[FirestoreFields.uglevod] = FieldValue.delete()
        fields[FirestoreFields.calorie] = FieldValue.delete()
        fields[FirestoreFields.fiber] = FieldValue.delete()
        fields[FirestoreFields.salt] = FieldValue.delete()
        fields[FirestoreFields.weight] = FieldValue.delete()
        fields[FirestoreFields.productDocument] = FieldValue.delete()
        fields[FirestoreFields.edited] = FieldValue.serverTimestamp()
        fields[FirestoreFields.deleted] = true
        val document = getCollection().document(ingredient.document)
        try {
            Tasks.await(document.update(fields), 10, TimeUnit.SECONDS)
            // The local row is erased only after the server confirms, or when the document is
            // already missing. Any other failure keeps it for another try.
            getTable().erase(ingredient)
            ++writes
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException) if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) getTable().erase(ingredient)
        }
    }

    override fun firstSync() {
        // Descending order puts the most recently edited document first, which is the one used for
        // the check time.
        val query = getCollection().orderBy(FirestoreFields.edited, Query.Direction.DESCENDING)
        val future = query.get(Source.SERVER)
        try {
            val snapshot = Tasks.await(future, 30, TimeUnit.SECONDS)
            // An empty collection still counts as a finished first sync; the check time is left as
            // it was, since the server's clock may be behind this device's.
            if (snapshot.isEmpty) {
                preference.isFirstSyncDone = true
            } else {
                // Rows, check time and the first-sync flag commit together. If anything throws,
                // endTransaction rolls back all three and isFirstSyncDone stays false.
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    // Sorted descending, so the first document is the most recently edited
                    val lastDoc = snapshot.first() as QueryDocumentSnapshot
                    val lastTime = lastDoc.getTimestamp(FirestoreFields.edited)
                    saveCheckTime(lastTime)
                    preference.isFirstSyncDone = true
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        } catch (e: ExecutionException) {
        }
    }

    /**
     * Fields missing from the document keep the Ingredient defaults.
     */
    private fun parse(document: DocumentSnapshot): Ingredient {
        val result = Ingredient()
        if (document.contains(FirestoreFields.name)) {
            result.name = (document[FirestoreFields.name] as String?)!!
        }
        if (document.contains(FirestoreFields.protein)) {
            // Firestore returns stored decimals as Double and whole numbers as Long. They are
            // narrowed here to the Float and Int fields.
            result.protein = (document[FirestoreFields.protein] as Double).toFloat()
        }
        if (document.contains(FirestoreFields.fat)) {
            result.fat = (document[FirestoreFields.fat] as Double).toFloat()
        }
        if (document.contains(FirestoreFields.uglevod)) {
            result.uglevod = (document[FirestoreFields.uglevod] as Double).toFloat()
        }
        if (document.contains(FirestoreFields.calorie)) {
            result.calorie = (document[FirestoreFields.calorie] as Double).toFloat()
        }
        if (document.contains(FirestoreFields.fiber)) {
            result.fiber = (document[FirestoreFields.fiber] as Double).toFloat()
        }
        if (document.contains(FirestoreFields.salt)) {
            result.salt = (document[FirestoreFields.salt] as Double).toFloat()
        }
        if (document.contains(FirestoreFields.weight)) {
            result.weight = (document[FirestoreFields.weight] as Long).toInt()
        }
        if (document.contains(FirestoreFields.productDocument)) {
            result.productDocument = document.get(FirestoreFields.productDocument) as String
        }
        if (document.contains(FirestoreFields.deleted)) {
            // A tombstone written by delete marks the result for deletion instead of an insert or
            // update.
            if (document[FirestoreFields.deleted] as Boolean) {
                result.action = Action.delete
            }
        }
        val documentId = document.id
        // The Firestore document id is the key that links this entry to a local row in process.
        result.document = documentId
        return result
    }

    override fun findUpdates() {
        // Greater-than is strict, so a document whose edited time equals the saved check time is
        // not read again. Example: with check time T and documents edited at T, T+1 and T+5, only
        // the last two come back. Ascending order makes T+5 the last one, and it becomes the new
        // check time.
        val query = getCollection().whereGreaterThan(FirestoreFields.edited, checkTime)
                .orderBy(FirestoreFields.edited, Query.Direction.ASCENDING)
        val task = query.get(Source.SERVER)
        try {
            val result = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (result.isEmpty) {
                // Nothing newer: the check time stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            } else {
                val lastDoc: QueryDocumentSnapshot = result.last() as QueryDocumentSnapshot
                userDb.writableDatabase.beginTransaction()
                try {
                    process(result)
                    saveCheckTime(lastDoc.getTimestamp(FirestoreFields.edited))
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: InterruptedException) {
        } catch (e: ExecutionException) {
        } catch (e: TimeoutException) {
        }
    }

    private fun process(snapshot: QuerySnapshot) {
        val table = getTable()
        for (document in snapshot.documents) {
            val ingredient = parse(document)
            // Converts the product's document id to a local product id. The entry can only be
            // stored if that product exists locally.
            ingredient.productId = userDb.products.getId(ingredient.productDocument)
            // Looks up any local row already holding this document id, so isExists tells an update
            // apart from an insert.
            val id = table.getId(ingredient.document)
            ingredient.id = id
            if (ingredient.isDeleted) {
                table.erase(ingredient)
            } else if (ingredient.isProductExists && ingredient.isExists) {
                table.update(ingredient)
            } else if (ingredient.isProductExists) {
                // Entries whose product is not in the local database are skipped entirely.
                table.insert(ingredient)
            }
        }
    }

    private fun saveCheckTime(timestamp: Timestamp?) {
        // Uses the device's current time when the last document carries no edited timestamp.
        preference.checkTime = timestamp ?: Timestamp.now()
    }

    private class PreferenceAdapter(userDb: SingletonUserDatabase) : OwnerPreferenceAdapter(userDb) {
        override val firstSyncDone = "recipe.worker.first.sync.done"
        /**
         * A Timestamp is kept as separate seconds and nanos values under these two keys.
         */
        override val checkSeconds = "recipe.worker.check.seconds"
        override val checkNanos = "recipe.worker.check.nanos"
    }

    /**
     * These are the Firestore field names. Renaming one stops existing documents from being read
     * under it.
     */
    private object FirestoreFields {
        const val name = "name"
        const val protein = "protein"
        const val fat = "fat"
        const val uglevod = "uglevod"
        const val calorie = "calorie"
        const val fiber = "fiber"
        const val salt = "salt"
        const val weight = "weight"
        /**
         * The product's document id is stored under this short field name.
         */
        const val productDocument = "do"
        const val edited = "edited"
        const val deleted = "deleted"
    }
}
