/*
 * Mirrors one partner's Firestore Meals collection into the local partner meals table, keeping a
 * per-partner edited-time checkpoint and first-sync flag through PreferenceAdapter. firstSync
 * pulls the whole collection newest first and records the newest edited time. After that, read
 * calls findUpdates only when FirestoreManager.itsTime accepts the checkpoint with 50 and writes
 * is zero. findUpdates fetches documents edited after the checkpoint, oldest first, and moves the
 * checkpoint to the last one. Both paths send each document through parse and then process, which
 * erases, updates or inserts the matching local row.
 */
package com.obvolix.caloriecount.firestore.partner

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.firestore.BaseWorker
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Meal
import com.obvolix.caloriecount.objects.Partner
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source

import java.util.concurrent.TimeUnit

class PartnerMealsWorker(private val partnerDb: PartnerDatabase, private val partner: Partner) :
    BaseWorker() {

    private val preference = PreferenceAdapter(partnerDb, partner.userDocument)

    override val isFirstSyncDone get() = preference.isFirstSyncDone

    private val table get() = partnerDb.meals
    private val collection get() =
        FirebaseFirestore.getInstance().collection("Users").document(partner.userDocument).collection("Meals")

    override fun read() {
        if (FirestoreManager.itsTime(preference.checkTime, 50) && writes == 0) {
            findUpdates()
        }
    }

    override fun findUpdates() {
        val time = preference.checkTime
        val task = collection
            .whereGreaterThan("edited", time).orderBy("edited", Query.Direction.ASCENDING).get(Source.SERVER)
        try {
            // Blocks the calling thread for up to 30 seconds; a timeout or any other exception
            // lands in the catch and leaves the checkpoint unchanged, so the same range is queried
            // again next time.
            val result = Tasks.await(task, 30L, TimeUnit.SECONDS)
            if (result.isEmpty) {
                // With no changes, the checkpoint stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            } else {
                val doc = result.last() as QueryDocumentSnapshot
                process(result)
                // The checkpoint moves only after process returns, so a batch that throws midway
                // is fetched again; with edits at t1 and t2, the next query asks for edited
                // greater than t2.
                preference.checkTime = doc.getTimestamp("edited")!!
            }
        } catch (ignore: Exception) {
        }

    }

    private fun process(querySnapshot: QuerySnapshot) {
        val table = this.table
        querySnapshot.documents.stream()
            .map { parse(it) }.forEach {
              val product = table.find(it.document)
              // A deleted flag wins even when no local row exists; otherwise the row found by
              // document decides between update and insert.
              when {
                  it.isDeleted() -> table.erase(it)
                  product.isExists() -> table.update(it)
                  else -> table.insert(it)
              }
            }
    }

    private fun parse(document: DocumentSnapshot): Meal {
        val meal = Meal()
        // Firestore returns integers as Long; a missing or non-Long field becomes 0, and toInt
        // keeps only the low 32 bits.
        meal.id = (document["id"] as? Long? ?: 0L).toInt()
        meal.name = document["n"] as? String? ?: ""
        meal.aliasName = document["a"] as? String? ?: ""
        meal.localeName = document["l"] as? String? ?: ""
        meal.startTime = (document["st"] as? Long? ?: 0L).toInt()
        meal.endTime = (document["et"] as? Long? ?: 0L).toInt()
        // Only a stored true marks deletion; a missing or non-boolean value keeps Meal's default
        // action.
        if (document["deleted"] as? Boolean? == true) meal.action = Action.delete
        meal.ownerId = partner.uniqueId
        // The Firestore document id is the key process uses to find the local row.
        meal.document = document.id
        return meal
    }

    override fun firstSync() {
        val task = collection
            .orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER)
        try {
            val result = Tasks.await(task, 30L, TimeUnit.SECONDS)
            if (result.isEmpty) {
                // An empty collection still counts as synced and leaves the stored checkpoint as
                // it was.
                preference.isFirstSyncDone = true
            } else {
                process(result)
                // Descending order makes the first document the newest, so later reads start after
                // everything just applied.
                val doc = result.first() as QueryDocumentSnapshot
                preference.checkTime = doc.getTimestamp("edited")!!
                preference.isFirstSyncDone = true
            }
        } catch (ignore: Exception) {
        }
    }

    private class PreferenceAdapter(partnerDb: PartnerDatabase, val document: String):
        FirestorePreferenceAdapter(partnerDb) {
        /**
         * Keys are prefixed by the partner's user document, so "abc" gives
         * "abc.meals.check.seconds", and each partner keeps its own state apart from the portions
         * keys.
         */
        override val firstSyncDone: String
            get() = "$document.meals.first.sync.done"
        override val checkSeconds: String
            get() = "$document.meals.check.seconds"
        override val checkNanos: String
            get() = "$document.meals.check.nanos"
    }

}
