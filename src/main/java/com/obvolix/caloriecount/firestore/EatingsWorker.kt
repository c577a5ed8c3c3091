/*
 * Keeps diary eating rows in the local EatingsTable in step with the Firestore collection
 * Users/<email>/Eatings. Each local row carries an action: create() uploads rows with no document
 * id and marks them check, and check() later confirms check and clarify rows on the server,
 * marking them wait or uploading them again. firstSync() downloads the whole collection and
 * findUpdates() downloads only documents edited after the saved check time. Both apply the result
 * in one database transaction and then store the newest edited timestamp through
 * PreferenceAdapter, which is the starting point for the next findUpdates().
 */
package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.EatingsTable
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Diary
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class EatingsWorker(
    private val userDb: SingletonUserDatabase,
    private val email: String,
) : BaseWorker() {
    private val preference = PreferenceAdapter(userDb)
    override val isFirstSyncDone: Boolean get() {
        return preference.isFirstSyncDone
    }

    override val checkTime: Timestamp get() {
        return preference.checkTime
    }

    private fun getTable(): EatingsTable {
        return userDb.eatings
    }

    private fun getCollection(): CollectionReference {
        return FirebaseFirestore.getInstance().collection("Users").document(email).collection("Eatings")
    }

    override fun read() {
        // Remote changes are polled only while no writes have been counted, so fresh uploads are
        // not read straight back.
        if (FirestoreManager.itsTime(checkTime, 90) && writes == 0) findUpdates()
    }

    override fun check() {
        // Runs only before any read or write is counted, and takes at most 10 check rows plus 10
        // clarify rows, so 20 at most per call.
        if (reads <= 0 && writes <= 0) {
            val checkList = getTable().getAction(Action.check, 10)
            checkList.addAll(getTable().getAction(Action.clarify, 10))
            checkList.forEach {
                if (it.isNotEmptyDocument()) {
                    if (isServerAlive) {
                        try {
                            // Source.SERVER skips the local cache, so a cached copy cannot confirm
                            // a document the server never received.
                            val task = getCollection().document(it.document).get(Source.SERVER)
                            val document =
                                Tasks.await(task, 10L, TimeUnit.SECONDS)
                            reads = reads + 1
                            // A missing document is re-sent by create(it), which keeps the row's
                            // existing id because the row has one.
                            if (document.exists()) {
                                it.action = Action.wait
                                getTable().updateAction(it)
                            } else create(it)
                        } catch (e: Exception) {
                            // Only timeouts are counted; any other failure leaves the row in its
                            // current action for a later pass.
                            if (e is TimeoutException) {
                                timeoutErrors = timeoutErrors + 1
                            }
                        }
                    }
                }
            }
        }
    }

    override fun create() {
        getTable().getEmptyDocuments(writesRemain).forEach {
            if (isServerAlive) create(it)
        }
    }

    private fun create(creation: Diary) {
        val map = HashMap<String, Any?>()
        map[FirestoreFields.name] = creation.eating
        map[FirestoreFields.date] = creation.date
        map[FirestoreFields.position] = creation.weight
        // The edited field gets the server's clock rather than the device's, and findUpdates()
        // compares against this field.
        map[FirestoreFields.edited] = FieldValue.serverTimestamp()
        // A new id is generated only for rows that have none, so a re-send overwrites the same
        // document instead of making a duplicate.
        val doc = if(creation.isEmptyDocument()) getCollection().document() else getCollection().document(creation.document)
        try {
            // The id and the check action are saved before the upload is awaited, so if set()
            // fails or times out, a later check() finds the document missing and uploads it again.
            creation.document = doc.id
            userDb.eatings.updateDocument(creation)
            creation.action = Action.check
            userDb.eatings.updateAction(creation)
            Tasks.await(doc.set(map), 10L, TimeUnit.SECONDS)
            writes = writes + 1
        } catch (e: ExecutionException) {

        } catch (e: InterruptedException) {

        } catch (e: TimeoutException) {

        }
    }

    override fun firstSync() {
        // Sorted newest first, so result.first() holds the newest edited time.
        val task = getCollection().orderBy(FirestoreFields.edited, Query.Direction.DESCENDING).get(Source.SERVER)
        try {
            val result = Tasks.await(task, 30L, TimeUnit.SECONDS)
            // An empty collection marks the first sync done without saving a check time.
            if (result.isEmpty) preference.isFirstSyncDone = true
            else {
                // Rows, check time and the done flag commit together; if any step throws,
                // endTransaction rolls back and the first sync is attempted again.
                userDb.writableDatabase.beginTransaction()
                try {
                    process(result)
                    saveCheckTime(result.first().getTimestamp(FirestoreFields.edited))
                    preference.isFirstSyncDone = true
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: ExecutionException) {

        } catch (e: InterruptedException) {

        } catch (e: TimeoutException) {

        }
    }

    private fun parse(document: DocumentSnapshot): Diary {
        return Diary().apply {
            // Fields absent from the document keep Diary's defaults; Firestore returns whole
            // numbers as Long, hence the conversion to Int.
            if(document.contains(FirestoreFields.name)) eating = document[FirestoreFields.name] as String
            if(document.contains(FirestoreFields.date)) date = document[FirestoreFields.date] as String
            if(document.contains(FirestoreFields.position)) weight = (document[FirestoreFields.position] as Long).toInt()
            this.document = document.id
        }
    }

    override fun findUpdates() {
        val time = preference.checkTime
        // The comparison is strict, so a document edited exactly at the saved check time is not
        // downloaded again.
        val task = getCollection().whereGreaterThan(FirestoreFields.edited, time).orderBy(FirestoreFields.edited, Query.Direction.ASCENDING).get(Source.SERVER)
        try {
            val result = Tasks.await(task, 30L, TimeUnit.SECONDS)
            // Nothing newer: the check time stays at the last edited time read, since the server's
            // clock may be behind this device's, or a write may commit just after the query.
            if(!result.isEmpty) {
                // With ascending order, the last document carries the newest edited time.
                val last = result.last()
                userDb.writableDatabase.beginTransaction()
                try {
                    process(result)
                    saveCheckTime(last.getTimestamp(FirestoreFields.edited))
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch(_: Exception) {

        }
    }

    private fun process(query: QuerySnapshot) {
        val productEntity = getTable()
        for (document in query.documents) {
            val diary = parse(document)
            productEntity.insertUsedEating(diary, diary.weight)
            // The row id is looked up by document id after the insert, and a matching row is set
            // to wait so check() does not re-verify data that came from the server.
            diary.id = productEntity.getId(diary.document)
            if(diary.isExists()) {
                diary.action = Action.wait
                productEntity.updateAction(diary)
            }
        }
    }

    private fun saveCheckTime(timestamp: Timestamp?) {
        // A missing edited value falls back to the device's current time.
        preference.checkTime = timestamp ?: Timestamp.now()
    }
    /**
     * The keys carry the eatings prefix, and the check time is kept as separate seconds and nanos
     * entries, matching Timestamp's two parts.
     */
    private class PreferenceAdapter(userDb: SingletonUserDatabase) : OwnerPreferenceAdapter(userDb) {
        override val firstSyncDone = "eatings.first.sync.done"
        override val checkSeconds = "eatings.check.seconds"
        override val checkNanos = "eatings.check.nanos"
    }
    /**
     * Keys of the Firestore document fields; the position key holds the weight.
     */
    private object FirestoreFields {
        const val name = "n" //eating name
        const val date = "d"  // date
        const val position = "p" // weight
        const val edited = "edited" // server time of the last edit, used to find updates
        const val deleted = "deleted"
    }
}
