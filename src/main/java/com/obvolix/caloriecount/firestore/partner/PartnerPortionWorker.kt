/*
 * Mirrors one partner's Firestore Portions collection into the local partner portions table with
 * the same checkpoint scheme as meals. It differs in using a 10-second wait, passing 200 to
 * itsTime, and swallowing only execution, interrupt and timeout failures. Each document is parsed,
 * its database name is rewritten to the local partner copy, its product id is resolved against the
 * local products or clouds table by product document, and its local id is looked up by document.
 * process then erases deleted portions and updates or inserts the rest only while isProductExists
 * holds. The checkpoint and first-sync flag live under portions keys via PreferenceAdapter.
 */
package com.obvolix.caloriecount.firestore.partner

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.firestore.BaseWorker
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.Portion
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PartnerPortionWorker(private val partnerDb: PartnerDatabase, private val partner: Partner) :
    BaseWorker() {

    private val preference = PreferenceAdapter(partnerDb, partner.userDocument)

    override val isFirstSyncDone get() = preference.isFirstSyncDone

    /**
     * Delegating to the preference means read and findUpdates see the stored checkpoint on every
     * call.
     */
    override val checkTime get() = preference.checkTime

    private val table get() = partnerDb.portions
    private val collection get() =
        FirebaseFirestore.getInstance().collection("Users").document(partner.userDocument).collection("Portions")

    override fun firstSync() {
        val task = collection
            .orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER)
        try {
            // Any other exception, such as one thrown by a table call, propagates out of firstSync
            // instead of being ignored.
            val result = Tasks.await(task, 10L, TimeUnit.SECONDS)
            if (result.isEmpty) {
                // An empty collection leaves the checkpoint as it was, so later reads fetch every
                // edit even when the server's clock is behind this device's.
                preference.isFirstSyncDone = true
            } else {
                process(result)
                val doc = result.first() as QueryDocumentSnapshot
                preference.checkTime = doc.getTimestamp("edited")!!
                preference.isFirstSyncDone = true
            }
        } catch (ignore: ExecutionException) {
        } catch (ignore: InterruptedException) {
        } catch (ignore: TimeoutException) { }
    }

    private fun process(querySnapshot: QuerySnapshot) {
        val table = this.table
        querySnapshot.documents.stream()
            .map { parse(it) }.peek { it.productId = findProductId(it) }.peek {
              it.id = table.getId(it.document)
            }.forEach {
              when {
                  it.isDeleted() -> table.erase(it)
                  // A portion whose product is not found locally is skipped, yet the checkpoint
                  // still moves past it, so findUpdates does not fetch it again.
                  it.isProductExists() && it.isExists() -> table.update(it)
                  it.isProductExists() -> table.insert(it)
              }
            }
    }

    override fun read() {
        if (FirestoreManager.itsTime(checkTime, 200) && writes == 0) findUpdates()
    }

    override fun findUpdates() {
        val task = collection
            .whereGreaterThan("edited", checkTime).orderBy("edited", Query.Direction.ASCENDING).get(Source.SERVER)
        try {
            val result = Tasks.await(task, 10L, TimeUnit.SECONDS)
            if (result.isEmpty) {
                // Nothing newer: the checkpoint stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            } else {
                // Ascending order makes this the newest edit in the batch.
                val doc = result.last() as QueryDocumentSnapshot
                process(result)
                preference.checkTime = doc.getTimestamp("edited")!!
            }
        } catch (ignore: ExecutionException) {
        } catch (ignore: InterruptedException) {
        } catch (ignore: TimeoutException) { }
    }

    private fun parse(document: DocumentSnapshot): Portion {
        val portion = Portion()
        portion.name = document["n"] as? String? ?: ""
        portion.weight = (document["w"] as? Long? ?: 0L).toInt()
        // For example, "UserCloud.db" becomes "PartnerCloud.db"; unlisted names pass through
        // unchanged.
        var databaseName = document["db"] as? String? ?: ""
        // The partner's database names map to the local partner copies
        databaseName = when (databaseName) {
            "User.db" -> "PartnerUser.db"
            "UserCloud.db" -> "PartnerCloud.db"
            "SandboxCloud.db" -> "PartnerSandbox.db"
            else -> databaseName
        }
        portion.productDatabase = databaseName
        // This remote id survives only for databases that findProductId does not map; for the
        // three partner names it is replaced.
        portion.productId = (document["id"] as? Long? ?: 0L).toInt()
        portion.productDocument = document["do"] as? String? ?: ""
        // Only a stored true marks deletion.
        if (document["deleted"] as? Boolean? == true) portion.action = Action.delete
        portion.ownerId = partner.uniqueId
        portion.document = document.id
        return portion
    }

    /**
     * For example, a portion from "PartnerSandbox.db" with product document "x" gets
     * clouds.getId("x"), while one from "PartnerUser.db" uses products.getId.
     */
    private fun findProductId(portion: Portion): Int {
        return when (portion.productDatabase) {
            "PartnerUser.db" -> partnerDb.products.getId(portion.productDocument)
            "PartnerCloud.db", "PartnerSandbox.db" ->
                partnerDb.clouds.getId(portion.productDocument)
            else -> portion.productId
        }

    }

    private class PreferenceAdapter(partnerDb: PartnerDatabase, val document: String):
        FirestorePreferenceAdapter(partnerDb) {
        /**
         * These portions-scoped keys keep this worker's flag and checkpoint apart from the meals
         * worker's for the same partner.
         */
        override val firstSyncDone: String
            get() = "$document.portions.first.sync.done"
        override val checkSeconds: String
            get() = "$document.portions.check.seconds"
        override val checkNanos: String
            get() = "$document.portions.check.nanos"
    }

}
