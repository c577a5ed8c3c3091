/*
 * Mirrors one partner's Diaries collection into the partner database's diaries table. firstSync
 * loads the 200 most recently edited diaries and sets the flag, but leaves the check time alone.
 * findUpdates then pages forward from the check time fifty at a time, starts one week back when no
 * check time is stored, and trims local diaries dated more than 35 days ago after every pass.
 * Parsing, the per-document erase/update/insert step and the per-partner preference keys follow
 * the same pattern as the products worker.
 */
package com.obvolix.caloriecount.firestore.partner

import android.icu.util.Calendar
import android.util.Log
import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.firestore.BaseWorker
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Diary
import com.obvolix.caloriecount.objects.Partner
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
import java.sql.Date
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PartnerDiaryWorker(private val partnerDb: PartnerDatabase, private val partner: Partner) : BaseWorker(){

    private val preference = PreferenceAdapter(partnerDb, partner.userDocument )

    override val isFirstSyncDone: Boolean get() {
        return preference.isFirstSyncDone
    }

    override val checkTime: Timestamp get() {
        return preference.checkTime
    }

    /**
     * This writes both preference keys, and the checkTime getter reads them back on its next
     * access.
     */
    fun setCheckTime(value: Timestamp) {
        preference.checkTime = value
    }

    private fun getTable() = partnerDb.diaries

    private fun getCollection(): CollectionReference{
        return FirebaseFirestore.getInstance().collection("Users").document(partner.userDocument).collection("Diaries")
    }

    override fun read() {
        // The checks short-circuit left to right, so with a falsy itsTime, neither writes nor
        // isServerAlive is consulted.
        if (FirestoreManager.itsTime(checkTime, 10) && writes == 0 && isServerAlive) {
            Log.w("sync.worker", "Diary worker search for updates.")
            findUpdates()
        }
    }

    override fun findUpdates() {
        // never synced: start from one week ago
        if (checkTime.seconds == 0L) {
            // On day N this sets the start to day N−7 at the current time of day. The following
            // checkTime read picks up the stored value.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, -7)
            setCheckTime(Timestamp(calendar.time))
        }

        // The page size is 50 and the wait is 10 seconds, against 30 seconds in firstSync.
        val task = getCollection().whereGreaterThan("edited", checkTime)
            .orderBy("edited", Query.Direction.ASCENDING).limit(50).get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 10, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // Nothing newer: the check time stays at the last edited time read (or the week-ago
                // start), since the server's clock may be behind this device's, or a write may
                // commit just after the query.
            }
            else {
                process(snapshot)
                val lastDiary = snapshot.last() as QueryDocumentSnapshot
                val lastTime = lastDiary.getTimestamp("edited" )
                // A full page may cut off diaries sharing the last edited time; load them all.
                if (lastTime != null && snapshot.size() >= 50) {
                    // The equal-time query reprocesses diaries already on the page, so that none
                    // sharing the boundary time is skipped once the check time moves to it.
                    process(Tasks.await(getCollection().whereEqualTo("edited", lastTime).get(Source.SERVER), 10, TimeUnit.SECONDS))
                }
                // A last document without a Timestamp edited value skips the equal-time query and
                // moves the check time to the current time.
                setCheckTime(lastTime ?: Timestamp.now())
            }
        }
        catch (e: Exception){
            // Timeouts and UNAVAILABLE causes add 100 to timeoutErrors. Every other exception is
            // dropped and leaves the check time unchanged.
            when (e) {
                is TimeoutException -> {
                    timeoutErrors = timeoutErrors + 100
                }
                is ExecutionException -> {
                    val cause = e.cause
                    if (cause is FirebaseFirestoreException) {
                        if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                            timeoutErrors = timeoutErrors + 100
                        }
                    }
                }
            }
        }
        // Cleanup runs whether the query succeeded, came back empty or failed.
        cleanup()
    }

    override fun firstSync() {
        // The first sync does not set the check time, so the first findUpdates still starts a week
        // back and may reread diaries already loaded here. The flag is set even when the
        // collection is empty.
        val task = getCollection().orderBy("edited", Query.Direction.DESCENDING).limit(200).get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            process(snapshot)
            preference.isFirstSyncDone = true
        }
        catch (e: Exception){
            when (e) {
                is TimeoutException -> {
                    timeoutErrors = timeoutErrors + 100
                }
                is ExecutionException -> {
                    val cause = e.cause
                    if (cause is FirebaseFirestoreException) {
                        if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                            timeoutErrors = timeoutErrors + 100
                        }
                    }
                }
            }
        }
    }

    private fun process(snapshot: QuerySnapshot) {
        val table = getTable()
        snapshot.documents.forEach {
            val diary = parse(it)
            diary.id = table.getIdBy(diary.document)
            when {
                diary.isDeleted() -> table.erase(diary)
                diary.isExists() -> table.update(diary)
                else -> table.insert(diary)
            }
        }
    }

    private fun parse(document: DocumentSnapshot): Diary{
        val diary = Diary()
        // A missing or non-string date keeps the value that Diary starts with.
        diary.date = document["date"] as? String ?: diary.date
        diary.eating = document.get("meal") as? String ?: ""
        diary.name = document.get("name") as? String ?: ""
        diary.protein = (document.get("p") as? Double ?: 0.0).toFloat()
        diary.fat = (document.get("f") as? Double ?: 0.0).toFloat()
        diary.uglevod = (document.get("u") as? Double ?: 0.0).toFloat()
        diary.calorie = (document.get("c") as? Double ?: 0.0).toFloat()
        diary.fiber = (document.get("fi") as? Double ?: 0.0).toFloat()
        diary.salt = (document.get("sa") as? Double ?: 0.0).toFloat()
        diary.weight = (document.get("w") as? Long ?: 0).toInt()
        // Comparing the raw value with true matches only a stored boolean true.
        if (document["deleted"] == true) {
            diary.action = Action.delete
        }
        diary.ownerId = partner.uniqueId
        diary.document = document.id
        return diary
    }

    // removes partner diaries older than the history depth
    private fun cleanup(){
        // The 35 here matches historyDepth but is written out as a literal. java.sql.Date.toString
        // yields a yyyy-mm-dd string in the default time zone, and that string is what
        // getAllBefore receives.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -35)
        val oldest = Date(calendar.timeInMillis)
        // Each diary returned is erased with its own call.
        partnerDb.diaries.getAllBefore(oldest.toString()).forEach{
            partnerDb.diaries.erase(it)
        }
    }

    /**
     * Diary keys use the same user-document prefix as the product keys but a separate ".diary."
     * segment, so the two workers never share progress.
     */
    private class PreferenceAdapter(partnerDb: PartnerDatabase, val document: String): FirestorePreferenceAdapter(partnerDb){
        override val firstSyncDone get() = document + ".diary.first.sync.done"
        override val checkSeconds get() = document + ".diary.check.seconds"
        override val checkNanos get() = document + ".diary.check.nanos"
    }

    companion object{
        /**
         * This is the number of days of partner diaries kept, the same number cleanup subtracts.
         */
        const val historyDepth = 35
    }
}
