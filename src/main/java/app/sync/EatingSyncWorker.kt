/*
 * Keeps diary records in step between the local database and a per-user Firestore collection at
 * Users/<email>/Eatings. Pushing works from a record's local action flag and its comment, which
 * holds the server document id. Pulling works from the last-sync timestamp: pullAll loads
 * everything once and marks the first sync done, and pullNewer later fetches only documents edited
 * after the saved time. The base class holds the pulled and pushed counters, and pushUnsynced and
 * checkSchedule only run when those counters are still zero.
 */
package app.sync

import app.dao.EatingDao
import app.db.SingletonUserDatabase
import app.model.DiaryRecord
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The email names the user document that every Firestore path in this class is built under.
 */
class EatingSyncWorker(
    private val userDb: SingletonUserDatabase,
    private val email: String
) : SyncWorker() {

    /**
     * Keeps the last-sync time and the first-sync flag under the eating-specific keys set in
     * EatingSyncPrefs.
     */
    private val prefs = EatingSyncPrefs(userDb)

    override fun getLastSync(): Timestamp = prefs.getLastSync()

    override fun isSyncDone(): Boolean = prefs.isFirstSyncDone()

    /**
     * A null server time falls back to the device's current time, so a last sync is always stored.
     */
    private fun saveLastSync(timestamp: Timestamp?) {
        if (timestamp != null) prefs.setLastSync(timestamp)
        else prefs.setLastSync(Timestamp.now())
    }

    override fun pushUnsynced() {
        // Skips the whole pass if this worker has already pulled or pushed anything.
        if (pulled > 0 || pushed > 0) return

        val dao = dao()
        // Entries flagged 4 and entries flagged 5 are merged into one list and checked together.
        val unsynced = dao.getByAction(4, 10)
        unsynced.addAll(dao.getByAction(5, 10))

        for (entry in unsynced) {
            // Entries without a server document id are left to pushFailed; once canRun is false
            // the remaining entries are skipped, not broken out of.
            if (!entry.hasComment() || !canRun()) continue

            try {
                val doc = eatingsCollection().document(entry.getComment())
                // Source.SERVER makes the check ask the server rather than the local cache,
                // waiting at most 10 seconds.
                val task = doc.get(Source.SERVER)
                val snapshot = Tasks.await(task, 10, TimeUnit.SECONDS)
                pulled++
                if (snapshot.d()) {
                    entry.setAction(0)
                    dao.updateAction(entry)
                } else {
                    uploadEating(entry)
                }
            } catch (e: Exception) {
                if (e is TimeoutException) timeouts++
            }
        }
    }

    override fun pushFailed() {
        val dao = dao()
        for (entry in dao.getSorted(action)) {
            if (canRun()) uploadEating(entry)
        }
    }

    private fun uploadEating(entry: DiaryRecord) {
        val data = HashMap<String, Any?>()
        data["n"] = entry.getCategory()
        data["d"] = entry.getDate()
        data["p"] = entry.getBasis()
        data["edited"] = FieldValue.e()

        // A record without a server id gets a reference from I(); a record with one rewrites its
        // existing document.
        val reference = if (entry.hasNoComment()) {
            eatingsCollection().I()
        } else {
            eatingsCollection().document(entry.getComment())
        }

        try {
            // The id and action 4 are saved locally before the write is awaited, so a write that
            // times out leaves the entry at action 4 for pushUnsynced to check next time.
            entry.setComment(reference.k())
            userDb.getRecipeStore().updateDocument(entry)
            entry.setAction(4)
            userDb.getRecipeStore().updateAction(entry)
            // pushed only grows when the write finishes within 10 seconds.
            Tasks.await(reference.o(data), 10, TimeUnit.SECONDS)
            pushed++
        } catch (e: ExecutionException) {
            // do nothing
        } catch (e: InterruptedException) {
            // do nothing
        } catch (e: TimeoutException) {
            // do nothing
        }
    }

    override fun pullAll() {
        val task = eatingsCollection()
            .orderBy("edited", Query.Direction.DESCENDING)
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            // An empty collection still counts as a finished first sync but leaves the last-sync
            // time unchanged.
            if (snapshot.isEmpty) {
                prefs.setFirstSyncDone(true)
                return
            }

            // setTransactionSuccessful is the last step, so an exception in applySnapshot or while
            // saving the sync state rolls back every local write.
            userDb.writableDatabase.beginTransaction()
            try {
                applySnapshot(snapshot)
                // The query is in descending order, so the first document has the newest edited
                // time.
                val firstDoc = snapshot.first() as QueryDocumentSnapshot
                saveLastSync(firstDoc.t("edited"))
                prefs.setFirstSyncDone(true)
                userDb.writableDatabase.setTransactionSuccessful()
            } finally {
                userDb.writableDatabase.endTransaction()
            }
        } catch (e: ExecutionException) {
            // do nothing
        } catch (e: InterruptedException) {
            // do nothing
        } catch (e: TimeoutException) {
            // do nothing
        }
    }

    override fun checkSchedule() {
        // For example, a last sync 100 days old with nothing pushed in this run triggers
        // pullNewer; 30 days old does not.
        if (TimeUtil.isOlderThanDays(getLastSync(), 90) && pushed == 0) {
            pullNewer()
        }
    }

    protected fun pullNewer() {
        val lastSync = prefs.getLastSync()
        // Ascending order puts the newest edited time on the last document, which becomes the new
        // last sync.
        val task = eatingsCollection()
            .E("edited", lastSync)
            .orderBy("edited", Query.Direction.ASCENDING)
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // Nothing newer: the last sync stays at the last edited time saved, since the
                // server's clock may be behind the device's.
                return
            }

            val doc = snapshot.last() as QueryDocumentSnapshot
            userDb.writableDatabase.beginTransaction()
            try {
                applySnapshot(snapshot)
                saveLastSync(doc.t("edited"))
                userDb.writableDatabase.setTransactionSuccessful()
            } finally {
                userDb.writableDatabase.endTransaction()
            }
        } catch (e: Exception) {
            // do nothing
        }
    }

    private fun eatingsCollection(): CollectionReference =
        FirebaseFirestore.getInstance()
            .collection("Users")
            .document(email)
            .collection("Eatings")

    private fun dao(): EatingDao = userDb.getRecipeStore()

    /**
     * Each document is saved with its basis, then the local id found by its server id is set as
     * the amount before any pending update flag is reset to 0.
     */
    private fun applySnapshot(snapshot: QuerySnapshot) {
        val dao = dao()
        for (document in snapshot.d()) {
            val eating = toEating(document)
            dao.save(eating, eating.getBasis())
            eating.setAmount(dao.findIdByDocument(eating.getComment()))
            if (eating.isPendingUpdate()) {
                eating.setAction(0)
                dao.updateAction(eating)
            }
        }
    }

    /**
     * A field is only copied when document.c reports it present, so missing fields keep
     * DiaryRecord's defaults.
     */
    private fun toEating(document: DocumentSnapshot): DiaryRecord {
        val eating = DiaryRecord()
        if (document.c("n")) {
            eating.setCategory(document.h("n") as String)
        }
        if (document.c("d")) {
            eating.setDate(document.h("d") as String)
        }
        if (document.c("p")) {
            // Firestore returns whole numbers as Long, which is narrowed to Int here.
            eating.setBasis((document.h("p") as Long).toInt())
        }
        // This server id is what applySnapshot uses to find the local row.
        eating.setComment(document.n())
        return eating
    }

    /**
     * These keys keep eating sync state apart from the state of other SyncStateStore subclasses.
     */
    private class EatingSyncPrefs(userDb: SingletonUserDatabase) : SyncStateStore(userDb) {
        override fun firstSyncDoneKey(): String = "eatings.first.sync.done"
        override fun secondsKey(): String = "eatings.check.seconds"
        override fun nanosKey(): String = "eatings.check.nanos"
    }
}
