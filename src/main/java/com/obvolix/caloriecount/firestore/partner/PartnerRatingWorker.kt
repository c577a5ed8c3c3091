/*
 * Mirrors one partner's rating documents from Firestore into the local ratings table. It follows
 * the product worker's pattern of a first sync and then incremental reads, but waits up to 30
 * seconds and polls on the interval 1440 passed to itsTime. parse maps short field names and
 * owner-side database names into a Rating. findParentId replaces the owner's item id with the
 * local id of the matching product or cloud row, and process then erases or updates the rating.
 * Ratings are not inserted here: a rating whose item is not present locally is dropped.
 */
package com.obvolix.caloriecount.firestore.partner

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.database.partner.table.RatingsTable
import com.obvolix.caloriecount.firestore.BaseWorker
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.Rating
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

class PartnerRatingWorker(private val partnerDb: PartnerDatabase, private val partner: Partner) : BaseWorker() {

    /**
     * Same key scheme as the product worker with a rating segment, e.g. abc.rating.check.nanos.
     */
    private class PreferenceAdapter(partnerDb: PartnerDatabase, val document: String) :
        FirestorePreferenceAdapter(partnerDb) {
        override val firstSyncDone: String
            get() = "$document.rating.first.sync.done"
        override val checkSeconds: String
            get() = "$document.rating.check.seconds"
        override val checkNanos: String
            get() = "$document.rating.check.nanos"
    }

    private val preference = PreferenceAdapter(partnerDb, partner.userDocument)

    override val isFirstSyncDone: Boolean
        get() = preference.isFirstSyncDone

    override val checkTime: Timestamp
        get() = preference.checkTime
    private val table: RatingsTable
        get() = partnerDb.ratings
    private val collection: CollectionReference
        get() {
        return FirebaseFirestore.getInstance()
            .collection("Users").document(partner.userDocument)
            .collection("Ratings")
    }

    override fun firstSync() {
        val task: Task<QuerySnapshot> = collection
            .orderBy("edited", Query.Direction.DESCENDING)
            .get(Source.SERVER)
        try {
            // Only an UNAVAILABLE Firestore failure adds 100 to timeoutErrors; a timeout or an
            // interrupt ends the call with no change in state.
            val result = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (result.isEmpty) {
                // The check time is left as it was: the server's clock may be behind this device's.
                preference.isFirstSyncDone = true
            } else {
                process(result)
                // Descending order makes the first document the newest edit, which becomes the
                // check time before the done flag is set.
                val lastUpdate = (result.first() as QueryDocumentSnapshot)
                    .getTimestamp("edited")!!
                preference.checkTime = lastUpdate
                preference.isFirstSyncDone = true
            }
        } catch (e: ExecutionException) {
            if (e.cause is FirebaseFirestoreException) {
                val exception = e.cause as FirebaseFirestoreException
                if (exception.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    timeoutErrors += 100
                }
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    private fun process(snapshot: QuerySnapshot) {
        // Reads the table getter once, so the whole batch goes to the same table object.
        val table = table
        snapshot.documents.forEach {
            val rating = parse(it)
            // Runs after parse, so itemDatabase already holds its Partner name when the parent is
            // looked up.
            rating.itemId = findParentId(rating)
            if (rating.isDeleted()) {
                table.erase(rating)
            } else if (rating.isItemExists()) {
                table.update(rating)
            }
        }
    }

    override fun read() {
        // Unlike the product worker, this poll is not gated on pending writes or on server state.
        if (FirestoreManager.itsTime(checkTime, 1440)) {
            findUpdates()
        }
    }

    override fun findUpdates() {
        val task: Task<QuerySnapshot> = collection
            .whereGreaterThan("edited", checkTime)
            .orderBy("edited", Query.Direction.ASCENDING)
            .get(Source.SERVER)
        try {
            val result = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (result.isEmpty) {
                // Nothing newer: the check time stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            } else {
                process(result)
                // Ascending order makes the last document the newest; its edited time becomes the
                // next lower bound.
                val lastUpdate = (result.last() as QueryDocumentSnapshot)
                    .getTimestamp("edited")!!
                preference.checkTime = lastUpdate
            }
        } catch (e: ExecutionException) {
            if (e.cause is FirebaseFirestoreException) {
                val exception = e.cause as FirebaseFirestoreException
                if (exception.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    timeoutErrors += 100
                }
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    private fun parse(document: DocumentSnapshot): Rating {
        val rating = Rating()
        val code = document.get("c") as? Long ?: 0L
        // Only a c value of 0 sets a category; any other code leaves the Rating's default.
        if (code.toInt() == 0) {
            rating.category = "Продукт"
        }
        rating.value = (document.get("r") as? Long ?: 0L).toInt()
        // Owner-side database names are mapped to their partner-side copies
        when (val db = document.get("db") as? String ?: "") {
            "SandboxCloud.db" -> rating.itemDatabase = "PartnerSandbox.db"
            "UserCloud.db" -> rating.itemDatabase = "PartnerCloud.db"
            "User.db" -> rating.itemDatabase = "PartnerUser.db"
            else -> rating.itemDatabase = db
        }
        // The owner's item id; findParentId replaces it for the three mapped database names. For
        // example, db UserCloud.db becomes PartnerCloud.db, which is then resolved through the
        // clouds table.
        rating.itemId = (document.get("id") as? Long ?: 0L).toInt()
        rating.itemDocument = document.get("do") as? String ?: ""
        if (document.get("deleted") as? Boolean == true) {
            rating.action = Action.delete
        }
        rating.ownerId = partner.uniqueId
        rating.document = document.id
        return rating
    }

    private fun findParentId(rating: Rating): Int {
        // PartnerUser.db items are looked up in the products table, and PartnerCloud.db or
        // PartnerSandbox.db items in the clouds table, both by the Firestore id in itemDocument;
        // for any other database the id from the document is kept.
        if (rating.itemDatabase == "PartnerUser.db") {
            return partnerDb.products.getId(rating.itemDocument)
        } else if (rating.itemDatabase == "PartnerCloud.db" || rating.itemDatabase == "PartnerSandbox.db") {
            return partnerDb.clouds.getId(rating.itemDocument)
        }
        return rating.itemId
    }
}
