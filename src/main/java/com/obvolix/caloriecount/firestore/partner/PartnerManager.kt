/*
 * Synchronizes the signed-in user's partner relationships between Firestore and a local
 * PartnerDatabase. manage first pulls recently edited relationship documents from the server. It
 * then walks the local partners, clients and trainers tables, runs worker classes for each record
 * whose user document can be read, and erases local data for records whose document is missing or
 * denied. manageSingle does the same work for one record, chosen by its role. Both entry points
 * take a lock shared by every instance, need a non-empty user name that is fetched once and cached
 * in preferences, and block on Firestore tasks, so they must run off the main thread.
 */
package com.obvolix.caloriecount.firestore.partner

import android.content.Context
import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.isEmpty
import com.obvolix.caloriecount.objects.isNotEmpty
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock

class PartnerManager(
    context: Context
): FirestoreManager(context) {
    /**
     * All partner-side tables and the fresh-watermark preferences go through this one database
     * instance; the name fields below are read from its preferences once, at construction.
     */
    private var partnerDb: PartnerDatabase = PartnerDatabase.getInstance(context)
    /**
     * An empty userName means the profile has not been cached yet: both entry points then call
     * attachUserName, and skip all syncing if the name is still empty afterwards.
     */
    private var userName: String = partnerDb.preferences.userName
    private var givenName: String = partnerDb.preferences.givenName
    private var familyName: String = partnerDb.preferences.familyName
    private var isServerAvailable = true
    /**
     * Runs after the superclass constructor and after the field initializers above. It copies the
     * stored document id into the inherited userDocument, which every entry-point check below
     * requires to be non-empty.
     */
    init {
        userDocument = userDb.preferences.userDocument
    }
    /**
     * Reads the current user's own profile document straight from the server and caches the name
     * fields both in memory and in preferences. If the document is marked deleted, the stored
     * names are blanked and the in-memory fields are left as they were, so a caller that found
     * userName empty still finds it empty and syncs nothing. A missing document or a failed read
     * leaves the names as they were, and a missing name field is stored as an empty string.
     */
    private fun attachUserName() {
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (isValidFirestoreUser(currentUser) && userDocument.isNotEmpty()) {
            val db = FirebaseFirestore.getInstance()
            try {
                // Tasks.await blocks the calling thread until the read completes and throws if
                // called on the main thread, so this path needs a background thread.
                val snapshot = Tasks.await(
                    db.collection("Users")
                        .document(userDocument)
                        .get(Source.SERVER)
                )
                if (snapshot.exists()) {
                    val deleted = snapshot.contains("deleted")
                    if (deleted && snapshot.get("deleted") as Boolean) {
                        partnerDb.preferences.userName = ""
                        partnerDb.preferences.givenName = ""
                        partnerDb.preferences.familyName = ""
                        return
                    }
                    userName = snapshot.get("un") as String? ?: ""
                    givenName = snapshot.get("gn") as String? ?: ""
                    familyName = snapshot.get("fn") as String? ?: ""
                    partnerDb.preferences.userName = userName
                    partnerDb.preferences.givenName = givenName
                    partnerDb.preferences.familyName = familyName
                }
            } catch (_: ExecutionException) {

            } catch (_: InterruptedException) {
                // Restores the interrupt flag that catching cleared, so callers further up can
                // still see that the thread was interrupted.
                Thread.currentThread().interrupt()
            } catch (_: TimeoutException) {

            }
        }
    }
    /**
     * Syncs one relationship record without waiting long: if another thread holds the shared lock
     * for more than 100 ms, the call returns having done nothing. The same permission and
     * user-name checks as manage apply, but no fresh-relationship queries run and nothing is
     * erased.
     */
    fun manageSingle(partner: Partner) {
        try {
            if (locker.tryLock(100, TimeUnit.MILLISECONDS)) {
                try {
                    val currentUser = FirebaseAuth.getInstance().currentUser
                    if (isValidFirestoreUser(currentUser) && (isManageAllowed || isSuperUser(currentUser)) && userDocument.isNotEmpty()) {
                        if (userName.isEmpty()) {
                            this.attachUserName()
                        }
                        if (userName.isNotEmpty()) {
                            // 101 syncs shared products, 103 syncs a client's diary data
                            when (partner.role) {
                                101 -> {
                                    // Reads the partner's user document on the server first.
                                    // Unlike role 103, this branch does not check
                                    // isServerAvailable, so it still runs the workers after an
                                    // UNAVAILABLE error.
                                    if (partner.uniqueId.isNotEmpty() && partner.userDocument.isNotEmpty() && isAvailable(partner)) {
                                        val productWorker = PartnerProductWorker(partnerDb, partner)
                                        productWorker.work(0)
                                        val cloudProductWorker = PartnerCloudProductWorker(partnerDb, partner)
                                        cloudProductWorker.work(0)
                                        // Ratings and portions are synced only once both product
                                        // workers report isFirstSyncDone; until then each call
                                        // repeats just the two product passes.
                                        if (productWorker.isFirstSyncDone && cloudProductWorker.isFirstSyncDone) {
                                            PartnerRatingWorker(partnerDb, partner).work(0)
                                            PartnerPortionWorker(partnerDb, partner).work(0)
                                        }
                                    }
                                }
                                // Role 102 does nothing here, and any role other than 101, 102 or
                                // 103 matches no branch and is likewise a no-op.
                                102 -> {

                                }
                                103 -> {
                                    if (partner.uniqueId.isNotEmpty() && partner.userDocument.isNotEmpty() && isAvailable(partner) && isServerAvailable) {
                                        PartnerMealsWorker(partnerDb, partner).work(0)
                                        PartnerDiaryWorker(partnerDb, partner).work(0)
                                        PartnerGoogleFitWorker(partnerDb, partner).work(0)
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    // Reached only when tryLock succeeded, so unlock runs only on a lock this
                    // thread holds.
                    locker.unlock()
                }
            }
        } catch (_: InterruptedException) {
            Thread.currentThread().interrupt()
        }
    }
    /**
     * Full pass over every stored relationship. It blocks until the shared lock is free, so
     * concurrent calls from any instance run one after another.
     */
    override fun manage() {
        try {
            locker.lock()
            val currentUser = FirebaseAuth.getInstance().currentUser
            if (isValidFirestoreUser(currentUser) && (isManageAllowed || isSuperUser(currentUser)) && userDocument.isNotEmpty()) {
                if (userName.isEmpty()) {
                    this.attachUserName()
                }
                if (userName.isNotEmpty()) {
                    // The fresh-partner query only registers a success listener and returns at
                    // once. Its rows are written when the callback fires, so the loop below reads
                    // the table as it stands now, and new partners may be picked up only on a
                    // later call.
                    checkFreshPartners(currentUser!!)
                    for (partner in partnerDb.partners.getAll()) {
                        if (partner.uniqueId.isNotEmpty() && partner.userDocument.isNotEmpty()) {
                            if (isAvailable(partner)) {
                                // When isAvailable hits an UNAVAILABLE error, that partner and
                                // every partner after it skip the workers but keep their local
                                // data.
                                if (isServerAvailable) {
                                    val productWorker = PartnerProductWorker(partnerDb, partner)
                                    productWorker.work(0)
                                    val cloudProductWorker = PartnerCloudProductWorker(partnerDb, partner)
                                    cloudProductWorker.work(0)
                                    if (productWorker.isFirstSyncDone && cloudProductWorker.isFirstSyncDone) {
                                        PartnerRatingWorker(partnerDb, partner).work(0)
                                        PartnerPortionWorker(partnerDb, partner).work(0)
                                    }
                                }
                            } else {
                                // Erases every local table tied to this partner once isAvailable
                                // returns false, which happens when the document does not exist or
                                // the read is denied.
                                partnerDb.partners.erase(partner)
                                partnerDb.products.erase(partner)
                                partnerDb.clouds.erase(partner)
                                partnerDb.portions.erase(partner)
                                partnerDb.ratings.erase(partner)
                                partnerDb.preferences.erase(partner)
                            }
                        }
                    }
                    // The trainer and client queries start only after the partner loop and, like
                    // the partner query, complete asynchronously.
                    checkFreshTrainers(currentUser!!)
                    checkFreshClients(currentUser)
                    // Clients follow the same rule as partners: reachable clients get the meals,
                    // diary and Google Fit workers, and unreachable clients lose their local
                    // diary, meal, fit and preference rows.
                    for (client in partnerDb.clients.getAll()) {
                        if (client.uniqueId.isNotEmpty() && client.userDocument.isNotEmpty()) {
                            if (isAvailable(client)) {
                                if (isServerAvailable) {
                                    PartnerMealsWorker(partnerDb, client).work(0)
                                    PartnerDiaryWorker(partnerDb, client).work(0)
                                    PartnerGoogleFitWorker(partnerDb, client).work(0)
                                }
                            } else {
                                partnerDb.clients.erase(client)
                                partnerDb.diaries.erase(client)
                                partnerDb.meals.erase(client)
                                partnerDb.googleFits.erase(client)
                                partnerDb.preferences.erase(client)
                            }
                        }
                    }
                    // Trainers get no workers; this loop only drops trainers whose document is
                    // missing or denied.
                    for (trainer in partnerDb.trainers.getAll()) {
                        if (!isAvailable(trainer)) {
                            partnerDb.trainers.erase(trainer)
                            partnerDb.preferences.erase(trainer)
                        }
                    }
                }
            }
        } finally {
            locker.unlock()
        }
    }
    @Deprecated("После перехода к нескольким ролям в отношениях между пользователями,проверка доступности дает неточные результаты, поскольку правила облака разрешают доступ ко всему на основании записи в одном из массивов ролей")
    private fun isAvailable(partner: Partner): Boolean {
        var result: Boolean
        val db = FirebaseFirestore.getInstance()
        try {
            val task = db.collection("Users")
                .document(partner.userDocument)
                .get(Source.SERVER)
            result = Tasks.await(task).exists()
        } catch (err: ExecutionException) {
            val innerError = err.cause
            if (innerError is FirebaseFirestoreException) {
                if (innerError.code == FirebaseFirestoreException.Code.PERMISSION_DENIED) {
                    // A denied read, like an absent document, counts as unavailable, and that
                    // makes manage erase all local data for this partner.
                    result = false
                } else
                if (innerError.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    // Marks the server unreachable for the rest of this instance's life; nothing
                    // in the class sets the flag back to true.
                    result = true
                    isServerAvailable = false
                } else {
                    result = true
                }
            } else {
                result = true
            }
        }
        return result
    }
    /**
     * Fetches up to 10 user documents that list the current uid in their partners array and were
     * edited after the stored watermark. For example, with a watermark of 1000 s and 500 ns, a
     * document whose ed is 1200 s is returned, and the watermark becomes 1200 s plus that
     * document's nanoseconds.
     */
    private fun checkFreshPartners(userData: FirebaseUser) {
        val seconds = partnerDb.preferences.freshPartnerSeconds
        val nanoseconds = partnerDb.preferences.freshPartnerNanos
        val fromTimestamp = Timestamp(seconds, nanoseconds)
        val db = FirebaseFirestore.getInstance()
        val query = db.collection("Users")
            .whereArrayContains("partners", userData.uid)
            .whereGreaterThan("ed", fromTimestamp)
            .limit(10L)
        val task = query.get(Source.SERVER)
        task.addOnSuccessListener { querySnapshot ->
            for (document in querySnapshot.documents) {
                val partner = Partner()
                partner.userName = document.getString("un") ?: ""
                partner.givenName = document.getString("gn") ?: ""
                partner.familyName = document.getString("fn") ?: ""
                partner.userDocument = document.id
                partner.uniqueId = document.getString("u") ?: ""
                var editDate = document.getTimestamp("ed")
                if (editDate != null) {
                    partnerDb.preferences.freshPartnerSeconds = editDate.seconds
                    partnerDb.preferences.freshPartnerNanos = editDate.nanoseconds
                }
                // A deleted document still moves the watermark but is not inserted; any existing
                // local row for it is left for the isAvailable check in manage.
                val deleted = document.getBoolean("deleted") ?: false
                if (!deleted) {
                    partnerDb.partners.updateOrInsert(partner)
                }
            }
        }
    }
    /**
     * Same steps as checkFreshPartners, except that documents whose clients array holds the
     * current uid are stored as trainers under their own watermark.
     */
    private fun checkFreshTrainers(userData: FirebaseUser) {
        val seconds = partnerDb.preferences.freshTrainerSeconds
        val nanoseconds = partnerDb.preferences.freshTrainerNanos
        val fromTimestamp = Timestamp(seconds, nanoseconds)
        val db = FirebaseFirestore.getInstance()
        val query = db.collection("Users")
            .whereArrayContains("clients", userData.uid)
            .whereGreaterThan("ed", fromTimestamp)
            .limit(10L)
        val task = query.get(Source.SERVER)
        task.addOnSuccessListener { querySnapshot ->
            for (document in querySnapshot.documents) {
                val partner = Partner()
                partner.userName = document.getString("un") ?: ""
                partner.givenName = document.getString("gn") ?: ""
                partner.familyName = document.getString("fn") ?: ""
                partner.userDocument = document.id
                partner.uniqueId = document.getString("u") ?: ""
                var editDate = document.getTimestamp("ed")
                if (editDate != null) {
                    partnerDb.preferences.freshTrainerSeconds = editDate.seconds
                    partnerDb.preferences.freshTrainerNanos = editDate.nanoseconds
                }
                val deleted = document.getBoolean("deleted") ?: false
                if (!deleted) {
                    partnerDb.trainers.updateOrInsert(partner)
                }
            }
        }
    }
    /**
     * Documents whose trainers array holds the current uid become local clients, tracked with a
     * third, separate watermark.
     */
    private fun checkFreshClients(userData: FirebaseUser) {
        val seconds = partnerDb.preferences.freshClientSeconds
        val nanoseconds = partnerDb.preferences.freshClientNanos
        val fromTimestamp = Timestamp(seconds, nanoseconds)
        val db = FirebaseFirestore.getInstance()
        val query = db.collection("Users")
            .whereArrayContains("trainers", userData.uid)
            .whereGreaterThan("ed", fromTimestamp)
            .limit(10L)
        val task = query.get(Source.SERVER)
        task.addOnSuccessListener { querySnapshot ->
            for (document in querySnapshot.documents) {
                val partner = Partner()
                partner.userName = document.getString("un") ?: ""
                partner.givenName = document.getString("gn") ?: ""
                partner.familyName = document.getString("fn") ?: ""
                partner.userDocument = document.id
                partner.uniqueId = document.getString("u") ?: ""
                var editDate = document.getTimestamp("ed")
                if (editDate != null) {
                    partnerDb.preferences.freshClientSeconds = editDate.seconds
                    partnerDb.preferences.freshClientNanos = editDate.nanoseconds
                }
                val deleted = document.getBoolean("deleted") ?: false
                if (!deleted) {
                    partnerDb.clients.updateOrInsert(partner)
                }
            }
        }
    }
    /**
     * Holds two string constants, reachable as PartnerManager.Collection.connection and
     * PartnerManager.Collection.shared without an instance.
     */
    class Collection {
        companion object {
            const val connection = "Connection"
            const val shared = "Shared"
        }
    }
    companion object {
        /**
         * Because this lock lives in the companion, one lock is shared by all PartnerManager
         * instances in the process, so manage and manageSingle exclude each other across
         * instances.
         */
        val locker = ReentrantLock()
    }
}
