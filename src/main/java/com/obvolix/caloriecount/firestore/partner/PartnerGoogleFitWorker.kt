/*
 * Copies a partner's activity records from that partner's GoogleFits collection in Firestore into
 * the local GoogleFits table. read lets findUpdates run only when FirestoreManager.itsTime
 * approves the stored check time. findUpdates reads documents edited after that time in pages of
 * 20, and process and parse turn them into local inserts, updates or erasures. It then moves the
 * check time forward and drops local rows older than 35 days. PreferenceAdapter holds the check
 * time and first-sync flag between calls.
 */
package com.obvolix.caloriecount.firestore.partner

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.database.partner.table.GoogleFitsTable
import com.obvolix.caloriecount.firestore.BaseWorker
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.GoogleFitActivity
import com.obvolix.caloriecount.objects.Partner
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source

import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PartnerGoogleFitWorker(
        private val partnerDb: PartnerDatabase,
        private val partner: Partner
) : BaseWorker() {

    /**
     * Keys are prefixed with the partner's user document, so each partner keeps its own check time
     * and flag.
     */
    private val preference = PreferenceAdapter(partnerDb, partner.userDocument)

    override val isFirstSyncDone: Boolean get() {
        return preference.isFirstSyncDone
    }

    override val checkTime: Timestamp get() {
        return preference.checkTime
    }

    fun setCheckTime(value: Timestamp) {
        preference.checkTime = value
    }

    private fun getTable(): GoogleFitsTable {
        return partnerDb.googleFits
    }

    private fun getCollection(): CollectionReference {
        return FirebaseFirestore.getInstance()
                .collection("Users")
                .document(partner.userDocument)
                .collection("GoogleFits")
    }

    override fun read() {
        if (FirestoreManager.itsTime(checkTime, 10)) {
            findUpdates()
        }
    }

    override fun firstSync() {
        // Downloads nothing; the first data arrives through findUpdates and its 35-day default
        // window.
        preference.isFirstSyncDone = true
    }

    private fun process(snapshot: QuerySnapshot) {
        val table = getTable()

        snapshot.forEach { documentSnapshot ->
            val fit = parse(documentSnapshot)
            // The id parsed from the snapshot is replaced by the local row's id found by document
            // id, so the update and erase calls below act on the stored row.
            fit.id = table.findBy(fit.document).id
            // The delete case is tested first, so a deleted remote record is erased even when a
            // local row exists.
            when {
                fit.isDeleted -> table.erase(fit)
                fit.isExists -> table.update(fit)
                else -> table.insert(fit)
            }
        }
    }

    private fun parse(snapshot: DocumentSnapshot): GoogleFitActivity {
        val fit = GoogleFitActivity()

        // Firestore returns whole numbers as Long and decimals as Double, so each field is cast to
        // those types and then narrowed. Missing or wrongly typed fields become 0, 0.0 or an empty
        // string.
        fit.id = (snapshot.get("i") as? Long ?: 0L).toInt()
        fit.date = snapshot.get("d") as? String ?: ""
        fit.constant = snapshot.get("c") as? String ?: ""
        fit.startTime = snapshot.get("s") as? Long ?: 0L
        fit.endTime = snapshot.get("e") as? Long ?: 0L
        fit.calorie = (snapshot.get("ca") as? Double ?: 0.0).toFloat()
        fit.steps = (snapshot.get("st") as? Long ?: 0L).toInt()
        // Mark as deleted
        if (snapshot.get("deleted") as? Boolean == true) fit.action = Action.delete
        fit.ownerId = partner.uniqueId
        fit.document = snapshot.id

        return fit
    }

    override fun findUpdates() {
        // Default time to query
        if (checkTime.seconds == 0L) {
            val startDate = Calendar.getInstance()
            startDate.add(Calendar.DATE, -35)
            setCheckTime(Timestamp(startDate.time))
        }

        // The filter is a strict greater-than, and a second sort key keeps the page order stable
        // among equal edited stamps. Source.SERVER skips the local cache.
        val setOfQuery = getCollection()
                .whereGreaterThan("edited", checkTime)
                .orderBy("edited", Query.Direction.ASCENDING)
                .orderBy("i", Query.Direction.ASCENDING)
                .limit(20L)
                .get(Source.SERVER)
        try {
            // Blocks for up to 30 seconds, so findUpdates must run off the main thread.
            val snapshot = Tasks.await(setOfQuery, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // Nothing newer on the server: the check time stays at the last edited time read (or
                // the 35-day start), since the server's clock may be behind this device's, or a write
                // may commit just after the query.
            } else {
                process(snapshot)
                (snapshot.last() as QueryDocumentSnapshot).getTimestamp("edited")?.let { checkTime ->
                    // A full page may end inside a run of equal edited stamps: the rest of that
                    // run is read before the check time moves past it.
                    if (snapshot.size() >= 20) process(Tasks.await(getCollection().whereEqualTo("edited", checkTime).get(Source.SERVER), 30, TimeUnit.SECONDS))
                    // The next query resumes after this stamp. For example, if a page ends at
                    // stamp T, the next call asks for edited > T.
                    preference.checkTime = checkTime
                } ?: run { preference.checkTime = Timestamp.now() }
            }
        } catch (e: InterruptedException) {
        } catch (e: ExecutionException) {
        } catch (e: TimeoutException) {
        }

        // Runs even after a failed or timed-out query. In that case the check time is unchanged,
        // so the next call retries the same window.
        cleanup()
    }

    // Drops local activities older than 35 days
    private fun cleanup() {
        val startDate = android.icu.util.Calendar.getInstance()
        startDate.add(android.icu.util.Calendar.DAY_OF_YEAR, -35)
        // Its toString gives a yyyy-mm-dd string, which is passed to getAllBefore.
        val date = java.sql.Date(startDate.timeInMillis)

        getTable().getAllBefore(date.toString()).forEach { measure ->
            partnerDb.googleFits.erase(measure)
        }
    }

    private class PreferenceAdapter(
            partnerDb: PartnerDatabase,
            val document: String
    ) : FirestorePreferenceAdapter(partnerDb) {

        override val firstSyncDone: String get() {
            return document + ".google.fit.first.sync.done"
        }

        override val checkSeconds: String get() {
            return document + ".google.fit.check.seconds"
        }

        override val checkNanos: String get() {
            return document + ".google.fit.check.nanos"
        }
    }
}
