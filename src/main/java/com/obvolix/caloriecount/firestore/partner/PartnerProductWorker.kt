/*
 * Mirrors one partner's product documents from Firestore into the local products table. firstSync
 * downloads the whole collection once, newest edit first, and stores the newest edited time as the
 * check time. Later, read calls findUpdates, which fetches only documents edited after that time,
 * in ascending order, and moves the check time to the last one. Both paths pass the snapshot to
 * process, which turns each document into a Product with parse and then erases, updates or inserts
 * it. The done flag and the check time are kept through a preference adapter built on the partner
 * database.
 */
package com.obvolix.caloriecount.firestore.partner

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.database.partner.table.ProductsTable
import com.obvolix.caloriecount.firestore.BaseWorker
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.Product
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PartnerProductWorker(private val partnerDb: PartnerDatabase, private val partner: Partner) : BaseWorker() {

    /**
     * Keys combine the user document with a product segment, so user document abc gives
     * abc.product.check.seconds, which is kept apart from the rating worker's keys for the same
     * user.
     */
    private class PreferenceAdapter(partnerDb: PartnerDatabase, val document: String) :
        FirestorePreferenceAdapter(partnerDb) {
        override val firstSyncDone: String
            get() = "$document.product.first.sync.done"
        override val checkSeconds: String
            get() = "$document.product.check.seconds"
        override val checkNanos: String
            get() = "$document.product.check.nanos"
    }

    private val preference = PreferenceAdapter(partnerDb, partner.userDocument)

    override val isFirstSyncDone: Boolean
        get() = preference.isFirstSyncDone

    override val checkTime: Timestamp
        get() = preference.checkTime
    private val table: ProductsTable
        get() = partnerDb.products
    /**
     * Path is Users/<userDocument>/Products, rebuilt on each access.
     */
    private val collection: CollectionReference
        get() {
        return FirebaseFirestore.getInstance()
            .collection("Users").document(partner.userDocument)
            .collection("Products")
    }

    /**
     * Tasks.await blocks, and throws if called on the main thread, so this must run on a
     * background thread.
     */
    override fun firstSync() {
        val task: Task<QuerySnapshot> = collection
            .orderBy("edited", Query.Direction.DESCENDING)
            .get(Source.SERVER)
        try {
            val result = Tasks.await(task, 10, TimeUnit.SECONDS)
            if (result.isEmpty) {
                // With an empty collection the check time is left as it was, so later reads find
                // every edit even when the server's clock is behind this device's.
                preference.isFirstSyncDone = true
            } else {
                process(result)
                // Descending order puts the newest edit first: edits at 10:00, 10:05 and 10:02
                // arrive as 10:05, 10:02, 10:00, so 10:05 becomes the check time, written before
                // the done flag.
                val lastUpdate = (result.first() as QueryDocumentSnapshot)
                    .getTimestamp("edited")!!
                preference.checkTime = lastUpdate
                preference.isFirstSyncDone = true
            }
        } catch (e: ExecutionException) {
            // Only an UNAVAILABLE Firestore failure adds 100 to timeoutErrors; any other failure
            // leaves the first sync not done and changes nothing.
            if (e.cause is FirebaseFirestoreException) {
                val exception = e.cause as FirebaseFirestoreException
                if (exception.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    timeoutErrors += 100
                }
            }
        } catch (e: TimeoutException) {
            timeoutErrors += 100
        } catch (e: InterruptedException) {
            // Restores the interrupt flag, which is cleared when InterruptedException is thrown,
            // so callers can still see it.
            Thread.currentThread().interrupt()
        }
    }

    private fun process(snapshot: QuerySnapshot) {
        with (table) {
            snapshot.documents.forEach {
                val product = parse(it)
                // The local id is looked up from the Firestore document id first, so the branch
                // below works on the row for that document; a deleted flag wins over existence.
                product.id = getId(product.document)
                if (product.isDeleted()) {
                    erase(product)
                } else if (product.isExists()) {
                    update(product)
                } else {
                    insert(product)
                }
            }
        }
    }

    override fun read() {
        // Polls only when itsTime passes for the check time and 20, writes is zero and
        // isServerAlive holds; otherwise nothing happens.
        if (FirestoreManager.itsTime(checkTime, 20) && writes == 0 && isServerAlive) {
            findUpdates()
        }
    }

    override fun findUpdates() {
        // whereGreaterThan is strict, so the document whose edited time equals the stored check
        // time is not fetched again.
        val task: Task<QuerySnapshot> = collection.whereGreaterThan("edited", checkTime)
            .orderBy("edited", Query.Direction.ASCENDING)
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 10, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // Nothing newer: the check time stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            } else {
                // Ascending order makes the last document the newest; the check time is written
                // only after process returns, so a throw inside process keeps the old time and the
                // batch is read again.
                val lastDocument = snapshot.last() as QueryDocumentSnapshot
                process(snapshot)
                val lastUpdate = lastDocument.getTimestamp("edited")!!
                preference.checkTime = lastUpdate
            }
        } catch (e: ExecutionException) {
            if (e.cause is FirebaseFirestoreException) {
                val exception = e.cause as FirebaseFirestoreException
                if (exception.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    timeoutErrors += 100
                }
            }
        } catch (e: TimeoutException) {
            timeoutErrors += 100
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
    }

    /**
     * Missing fields or fields of another type fall back to an empty string or zero; nutrients are
     * read as Double and netto and serving as Long, so a stored netto of 250 becomes the Int 250.
     */
    private fun parse(document: DocumentSnapshot): Product {
        val product = Product()
        product.name = document.get("name") as? String ?: ""
        product.protein = (document.get("protein") as? Double ?: 0.0).toFloat()
        product.fat = (document.get("fat") as? Double ?: 0.0).toFloat()
        product.uglevod = (document.get("uglevod") as? Double ?: 0.0).toFloat()
        product.calorie = (document.get("calorie") as? Double ?: 0.0).toFloat()
        product.fiber = (document.get("fiber") as? Double ?: 0.0).toFloat()
        product.salt = (document.get("salt") as? Double ?: 0.0).toFloat()
        product.barcode = document.get("barcode") as? String ?: ""
        // Only a true deleted flag sets the delete action; an absent or false flag leaves action
        // as it is.
        if (document.get("deleted") as? Boolean == true) {
            product.action = Action.delete
        }
        product.netto = (document.get("netto") as? Long ?: 0L).toInt()
        product.serving = (document.get("serving") as? Long ?: 0L).toInt()
        product.ownerId = partner.uniqueId
        // Keeps the Firestore id that process passes to getId.
        product.document = document.id
        return product
    }
}
