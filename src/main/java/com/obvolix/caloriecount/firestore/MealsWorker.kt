/*
 * Keeps the user's local meal table in step with the Firestore collection Users/{email}/Meals.
 * Each local row carries an Action marker that picks the step handling it: create links rows that
 * have no document to a server document or writes a new one, update pushes edits, delete writes a
 * tombstone and then erases the row, and check confirms that linked documents still exist.
 * Downloads go through firstSync, which reads every document, or findUpdates, which reads only
 * documents edited after the saved check time. Both feed process inside one SQLite transaction and
 * then save the newest edited timestamp. Every Firestore call blocks through Tasks.await with a
 * timeout, so these methods must run off the main thread.
 */
package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Meal
import com.obvolix.caloriecount.objects.MealManager
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The email is used as the document id under Users, so each account reads and writes its own meal
 * collection.
 */
class MealsWorker(
    private val userDb: SingletonUserDatabase,
    private val email: String
) : BaseWorker() {

    /**
     * Keys for every field of a meal document; create, update and delete write them and parse
     * reads them, so renaming one leaves existing server documents unread under the new key.
     */
    object FirestoreFields {
        const val id = "id"
        const val name = "n"
        const val alias = "a"
        const val locale = "l"
        const val position = "p"
        const val startTime = "st"
        const val endTime = "et"
        /**
         * Holds a server timestamp set on every write; firstSync and findUpdates order and filter
         * by it.
         */
        const val edited = "edited"
        /**
         * Marks a tombstone: delete sets it to true and strips the other fields, and parse turns
         * it into Action.delete.
         */
        const val deleted = "deleted"
    }

    /**
     * Supplies the preference keys under which this worker's first-sync flag and check time are
     * stored.
     */
    private class PreferenceAdapter(userDb: SingletonUserDatabase) :
            OwnerPreferenceAdapter(userDb) {
        override val firstSyncDone: String = "meals.worker.first.sync.done"
        override val checkSeconds: String = "meals.worker.check.seconds"
        override val checkNanos: String = "meals.worker.check.nanos"
    }

    private val preference: PreferenceAdapter = PreferenceAdapter(userDb)

    override val isFirstSyncDone: Boolean get() {
        return preference.isFirstSyncDone
    }

    override val checkTime: Timestamp get() {
        return preference.checkTime
    }

    /**
     * Re-reads userDb.meals on each access rather than caching the table.
     */
    private val table
        get() = userDb.meals

    /**
     * Rebuilt on each access from getInstance, giving the path Users/{email}/Meals.
     */
    private val collection
        get() = FirebaseFirestore.getInstance()
                .collection("Users")
                .document(email)
                .collection("Meals")

    override fun read() {
        // Pulls server changes only when itsTime agrees and no write has been counted yet.
        if (FirestoreManager.itsTime(checkTime, 100) && writes == 0)
            findUpdates()
    }

    override fun check() {
        // Runs only when no read or write has been counted yet and the server is reported alive.
        if (reads > 0 || writes > 0) return
        if (!isServerAlive) return

        val list = ArrayList<Meal>()
        // Takes at most 10 check rows and 10 clarify rows, so one call makes at most 20 server
        // reads.
        list.addAll(table.getAction(Action.check, 10))
        list.addAll(table.getAction(Action.clarify, 10))
        for (m in list)
            // Rows without a document id are skipped here; create() handles them.
            if (m.isNotEmptyDocument()) {
                try {
                    val document = collection.document(m.document)
                    // Source.SERVER skips the local cache, so exists() reflects the server's
                    // state.
                    val query = document.get(Source.SERVER)
                    val snapshot = Tasks.await(query, 10, TimeUnit.SECONDS)
                    reads++
                    if (snapshot.exists()) {
                        m.action = Action.wait
                        val tbl = table
                        tbl.updateAction(m)
                    } else
                        create(m)
                } catch (e: Exception) {
                    // Any other exception is ignored, and the row keeps its action so the next
                    // check retries it.
                    if (e is TimeoutException) timeoutErrors++
                }
            }
    }

    override fun create() {
        // Rows with no document, at most writesRemain of them, go through connect so that a server
        // document already holding the same id is reused instead of duplicated.
        val list = table.getEmptyDocuments(writesRemain)
        for (m in list)
            connect(m)
    }

    private fun create(creation: Meal) {
        val target = HashMap<String, Any>()
        target[FirestoreFields.id] = creation.id
        target[FirestoreFields.name] = creation.name
        target[FirestoreFields.alias] = creation.aliasName
        target[FirestoreFields.locale] = creation.localeName
        target[FirestoreFields.position] = creation.position
        target[FirestoreFields.startTime] = creation.startTime
        target[FirestoreFields.endTime] = creation.endTime
        val timestamp = FieldValue.serverTimestamp()
        target[FirestoreFields.edited] = timestamp

        // An empty document gets a new id generated by Firestore; otherwise the stored id is
        // reused and set overwrites that document.
        val document =
                if (creation.isEmptyDocument()) collection.document()
                else collection.document(creation.document)

        try {
            // The id and the check action are saved locally before the write is awaited; if the
            // write then fails or times out, check() later finds the document missing and calls
            // create again.
            val createdDocument = document.id
            creation.document = createdDocument
            val tbl = table
            tbl.updateDocument(creation)
            creation.action = Action.check
            tbl.updateAction(creation)

            // set replaces the whole document, so it serves both a fresh upload and a rewrite.
            val query = document.set(target)
            Tasks.await(query, 10, TimeUnit.SECONDS)
            writes++
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    private fun connect(creation: Meal) {
        // Looks up server documents whose id field equals the local id, reading from the server
        // with a 30 second timeout.
        val query = collection
                .whereEqualTo(FirestoreFields.id, creation.id)
                .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(query, 30, TimeUnit.SECONDS)
            reads++
            if (snapshot.isEmpty) create(creation)
            else {
                // Only the first matching document is examined.
                val parsed = parse(snapshot.first())
                // Same id and name: the row adopts the server's document id and is set to wait,
                // since the data already matches.
                if (parsed.id == creation.id && parsed.name == creation.name) {
                    creation.document = parsed.document
                    val tbl = table
                    tbl.updateDocument(parsed)
                    parsed.action = creation.action
                    parsed.action = Action.wait
                    tbl.updateAction(parsed)
                } else if (parsed.isNotInner()) {
                    val tbl = table
                    tbl.move(creation)
                    tbl.insert(parsed)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun update() {
        // Sends at most writesRemain rows marked update.
        val list = table.getAction(Action.update, writesRemain)
        for (m in list) update(m)
    }

    private fun update(update: Meal) {
        // Rows without a document id are skipped and keep the update action.
        if (update.isNotEmptyDocument()) {
            val target = HashMap<String, Any>()
            target[FirestoreFields.id] = update.id
            target[FirestoreFields.name] = update.name
            target[FirestoreFields.alias] = update.aliasName
            target[FirestoreFields.locale] = update.localeName
            target[FirestoreFields.position] = update.position
            target[FirestoreFields.startTime] = update.startTime
            target[FirestoreFields.endTime] = update.endTime
            val timestamp = FieldValue.serverTimestamp()
            target[FirestoreFields.edited] = timestamp
            val document = collection.document(update.document)
            try {
                // Unlike set, update fails with NOT_FOUND when the document is gone; that case is
                // handled below.
                val query = document.update(target)
                Tasks.await(query, 10, TimeUnit.SECONDS)
                writes++
                update.action = Action.wait
                val tbl = table
                tbl.updateAction(update)
            } catch (e: ExecutionException) {
                val c = e.cause
                // A vanished document is written again through create under the same document id,
                // which sets the row to check.
                if (c is FirebaseFirestoreException && c.code == FirebaseFirestoreException.Code.NOT_FOUND)
                    create(update)
            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
                // A timeout is counted, and the row keeps update so a later call retries it.
                timeoutErrors++
            }
        }
    }

    override fun delete() {
        // Sends only one delete per call.
        val list = table.getAction(Action.delete, 1)
        for (m in list) delete(m)
    }

    private fun delete(delete: Meal) {
        if (delete.isNotEmptyDocument()) {
            // Fields are removed one by one rather than deleting the document, so a tombstone with
            // a newer edited time stays behind; findUpdates, which filters on edited, can then see
            // the removal.
            val target = HashMap<String, Any>()
            target[FirestoreFields.id] = FieldValue.delete()
            target[FirestoreFields.name] = FieldValue.delete()
            target[FirestoreFields.alias] = FieldValue.delete()
            target[FirestoreFields.locale] = FieldValue.delete()
            target[FirestoreFields.position] = FieldValue.delete()
            target[FirestoreFields.startTime] = FieldValue.delete()
            target[FirestoreFields.endTime] = FieldValue.delete()
            val timestamp = FieldValue.serverTimestamp()
            target[FirestoreFields.edited] = timestamp
            target[FirestoreFields.deleted] = true
            val document = collection.document(delete.document)
            try {
                val query = document.update(target)
                Tasks.await(query, 10, TimeUnit.SECONDS)
                val tbl = table
                // The local row is erased only after the server confirms the tombstone.
                tbl.erase(delete)
                writes++
            } catch (e: ExecutionException) {
                val c = e.cause
                // NOT_FOUND means nothing is left on the server, so the local row is erased as
                // well.
                if (c is FirebaseFirestoreException && c.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    val tbl = table
                    tbl.erase(delete)
                }
            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
                timeoutErrors++
            }
        }
    }

    /**
     * Firestore returns whole numbers as Long, hence the casts and toInt. Missing fields keep the
     * Meal defaults, and a tombstone yields a Meal with only its document id and Action.delete.
     */
    private fun parse(document: DocumentSnapshot): Meal {
        val m = Meal()
        if (document.contains(FirestoreFields.id))
            m.id = (document.get(FirestoreFields.id) as Long).toInt()
        if (document.contains(FirestoreFields.name))
            m.name = document.get(FirestoreFields.name) as String
        if (document.contains(FirestoreFields.alias))
            m.aliasName = document.get(FirestoreFields.alias) as String
        if (document.contains(FirestoreFields.locale))
            m.localeName = document.get(FirestoreFields.locale) as String
        if (document.contains(FirestoreFields.position))
            m.position = (document.get(FirestoreFields.position) as Long).toInt()
        if (document.contains(FirestoreFields.startTime))
            m.startTime = (document.get(FirestoreFields.startTime) as Long).toInt()
        if (document.contains(FirestoreFields.endTime))
            m.endTime = (document.get(FirestoreFields.endTime) as Long).toInt()
        if (document.contains(FirestoreFields.deleted)) {
            val deleted = document.get(FirestoreFields.deleted) as Boolean
            if (deleted) m.action = Action.delete
        }
        val documentId = document.id
        m.document = documentId
        return m
    }

    override fun firstSync() {
        // Reads every document, newest first.
        val query = collection
                .orderBy(FirestoreFields.edited, Query.Direction.DESCENDING)
                .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(query, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty)
                // An empty collection marks the first sync done without saving a check time.
                preference.isFirstSyncDone = true
            else {
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    // With the descending order, the first document is the newest, so its edited
                    // time becomes the check time.
                    val lastTime = snapshot.first().getTimestamp(FirestoreFields.edited)
                    saveCheckTime(lastTime)
                    preference.isFirstSyncDone = true
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun findUpdates() {
        val time = preference.checkTime
        // The filter is strictly greater than, so the document at the check time is not read
        // again. For example, with the check time at second 100 and documents edited at 105 and
        // 109, both are processed in that order and the check time becomes 109.
        val query = collection
                .whereGreaterThan(FirestoreFields.edited, time)
                .orderBy(FirestoreFields.edited, Query.Direction.ASCENDING)
                .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(query, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // Nothing newer: the check time stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            } else {
                // With the ascending order, the last document holds the newest edited time.
                val last = snapshot.last()
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    val lastTime = last.getTimestamp(FirestoreFields.edited)
                    saveCheckTime(lastTime)
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun process(snapshot: QuerySnapshot) {
        val tbl = table
        for (document in snapshot.documents) {
            val server = parse(document)
            // A server tombstone erases the local row.
            if (server.isDeleted()) {
                tbl.erase(server)
                continue
            }
            if (tbl.contain(server.id)) {
                // A local row in wait takes the server's content; a row with a pending update or
                // delete keeps its own content, and in either case the server's document id is
                // stored.
                val local = tbl.get(server.id)
                server.action = local.action
                if (local.action == Action.wait)
                    tbl.update(server)
                tbl.updateDocument(server)
                // A pending local update or delete is kept, any other state is cleared
                server.action = if (local.action == Action.update || local.action == Action.delete) local.action else Action.wait
                tbl.updateAction(server)
            } else tbl.insert(server)
        }

        // After all documents are handled, positions are recomputed over the whole table through
        // MealManager and written back.
        val manager = MealManager(tbl.getAll())
        manager.updatePositions()
        val list = manager.getMeals()
        tbl.update(list)
    }

    private fun saveCheckTime(timestamp: Timestamp?) {
        // A missing edited field falls back to the device clock.
        if (timestamp != null)
            preference.checkTime = timestamp
        else
            preference.checkTime = Timestamp.now()
    }
}
