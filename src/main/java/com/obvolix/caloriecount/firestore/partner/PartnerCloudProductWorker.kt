/*
 * Mirrors one partner's CloudProducts collection, under that partner's user document, into the
 * partner database's clouds table. firstSync reads the whole collection newest-first, applies
 * every document and records the newest edited time as the check time. After that, read gates
 * findUpdates, which pages forward from the check time in ascending edited order, ten documents at
 * a time. Every document passes through parse into a Product and then through process, which looks
 * up the local id by document id and erases, updates or inserts it. Progress is kept in
 * preferences keyed by the partner's user document, so each partner syncs separately.
 */
package com.obvolix.caloriecount.firestore.partner

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.firestore.BaseWorker
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.Product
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

class PartnerCloudProductWorker(private val partnerDb: PartnerDatabase, private val partner: Partner): BaseWorker() {

    /**
     * For a user document "u1", the keys come out as "u1.cloud.product.check.seconds" and so on.
     */
    private val preference = PreferenceAdapter(partnerDb, partner.userDocument )

    override val isFirstSyncDone: Boolean get() {
        return preference.isFirstSyncDone
    }

    override val checkTime: Timestamp get() {
        return preference.checkTime
    }

    private fun getTable() = partnerDb.clouds

    private fun getCollection(): CollectionReference{
        return FirebaseFirestore.getInstance().collection("Users").document(partner.userDocument).collection("CloudProducts")
    }

    override fun firstSync() {
        // Descending order puts the newest edit first, which is what the check time is taken from.
        // Source.SERVER skips the local cache, so an offline device fails here instead of reading
        // stale data.
        val task = getCollection().orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            reads = reads + snapshot.size()
            if (snapshot.isEmpty){
                // An empty collection has nothing to catch up on; the check time is left as it was,
                // since the server's clock may be behind this device's.
                preference.isFirstSyncDone = true
            }
            else{
                process(snapshot)
                // An orderBy on edited only returns documents that have that field.
                val timestamp: Timestamp = (snapshot.first() as QueryDocumentSnapshot).getTimestamp("edited")!!
                // The check time is written before the flag, so if the flag is never set, the
                // whole first sync runs again.
                preference.checkTime = timestamp
                preference.isFirstSyncDone = true
            }
        }
        catch (e: ExecutionException){
            val cause = e.cause
            // Only UNAVAILABLE adds to timeoutErrors. Other Firestore failures are dropped, and
            // the first-sync flag stays unset.
            if (cause is FirebaseFirestoreException) {
                if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    timeoutErrors = timeoutErrors + 100
                }
            }
        }
        catch (e: InterruptedException){
            // This restores the interrupt status that Tasks.await cleared when it threw.
            Thread.currentThread().interrupt()
        }
        catch (e: TimeoutException){
            timeoutErrors = timeoutErrors + 100
        }
    }

    override fun read() {
        if (FirestoreManager.itsTime(checkTime, 100)){
            if (writes == 0 ){
                findUpdates()
            }
        }
    }

    override fun findUpdates() {
        // The comparison is strictly greater than, so documents edited exactly at the check time
        // are not read again. For a check time of 12:00:05.000, a document at 12:00:05.000 is
        // skipped and one at 12:00:05.001 is read.
        val task = getCollection().whereGreaterThan("edited", preference.checkTime)
            .orderBy("edited",Query.Direction.ASCENDING).limit(10).get(Source.SERVER)
        try{
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty){
                // Nothing newer: the check time stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            }
            else{
                // In ascending order the last document on the page has the newest edited time.
                val lastDoc = snapshot.last() as QueryDocumentSnapshot
                reads = reads + snapshot.size()
                process(snapshot)
                val timestamp: Timestamp = lastDoc.getTimestamp("edited")!!
                // A full page may end inside a run of equal edited times: the rest of that run is
                // read before the check time moves past it.
                if (snapshot.size() >= 10) process(Tasks.await(getCollection().whereEqualTo("edited", timestamp).get(Source.SERVER), 30, TimeUnit.SECONDS))
                preference.checkTime = timestamp
            }
        }
        catch (e: ExecutionException){
            val cause = e.cause
            if (cause is FirebaseFirestoreException) {
                if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    timeoutErrors = timeoutErrors + 100
                }
            }
        }
        catch (e: InterruptedException){
        }
        catch (e: TimeoutException){
            timeoutErrors = timeoutErrors + 100
        }
    }

    /**
     * Deletion is tested first, so a document flagged deleted is erased even when a local row
     * exists.
     */
    private fun process(snapshot: QuerySnapshot) {
        val table = getTable()
        snapshot.documents.forEach {
            val product = parse(it)
            product.id = table.getId(product.document )
            when {
                product.isDeleted() -> table.erase(product)
                product.isExists() -> table.update(product)
                else -> table.insert(product)
            }
        }
    }

    /**
     * A missing or mistyped field falls back to an empty string or zero instead of failing the
     * document.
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
        product.locale = document.get("locale") as? String ?: ""
        product.sandboxDocument = document.get("sd") as? String ?: ""

        // "UserCloud.db" maps to "PartnerCloud.db" and "SandboxCloud.db" maps to
        // "PartnerSandbox.db". Any other value, including a missing one, maps to
        // "PartnerCloud.db".
        product.databaseName = (when(document.get("db") as? String ?: ""){
            "UserCloud.db" -> "PartnerCloud.db"
            "SandboxCloud.db" -> "PartnerSandbox.db"
            else -> "PartnerCloud.db"
        })
        // The ne and se values are read as Long and narrowed to Int.
        product.netto = (document.get("ne") as? Long ?: 0).toInt()
        product.serving = (document.get("se") as? Long ?: 0).toInt()
        // Only a stored boolean true sets the delete action. Otherwise action keeps whatever
        // Product starts with.
        if (document.contains("deleted")) {
            if (document.get("deleted") as? Boolean == true) product.action = Action.delete
        }
        product.ownerId = partner.uniqueId
        product.document = document.id
        return product
    }

    /**
     * The keys are getters, so they are built from document on each access.
     */
    private class PreferenceAdapter(partnerDb: PartnerDatabase, val document: String): FirestorePreferenceAdapter(partnerDb){
        override val firstSyncDone get() = document + ".cloud.product.first.sync.done"
        override val checkSeconds get() = document + ".cloud.product.check.seconds"
        override val checkNanos get() = document + ".cloud.product.check.nanos"
    }
}
