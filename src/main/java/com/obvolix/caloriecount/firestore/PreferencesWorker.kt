/*
 * Keeps the local preferences table and the per-user Preferences collection in Firestore in step,
 * one blocking call at a time. create() and update() push local rows out: rows with no remote id
 * are first matched by name on the server and either adopted or written fresh, and rows marked
 * update overwrite their remote document. firstSync() and findUpdates() pull remote documents into
 * the table and move forward a checkpoint taken from their edited server timestamps, while check()
 * confirms that pushed rows really exist remotely. Every call waits on Tasks.await, so none of
 * these methods may run on the main thread.
 */
package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Preference
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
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

class PreferencesWorker(userDb: SingletonUserDatabase, email: String): BaseWorker() {
    private val userDb = userDb
    private val email = email

    /**
     * Only preferences with these names are sent to Firestore; the create and update loops mark
     * any other row skip, so it is not picked up again as pending work.
     */
    private val valids = setOf(
        "gender.id", "caloryNeed", "protein.percent", "fat.percent",
        "uglevod.percent", "birthdate", "heightInt", "weightFloat",
        "protein.energy", "fat.energy", "uglevod.energy", "current.norm",
        "interface.color", "Localizer.Selected.Language", "calorie.per.step",
        "pref.water.portion.one", "pref.water.portion.two", "pref.water.portion.three",
        "pref.html.sort.order", "pref.export.html.days.count", "Localizer.Selected.Language",
        "final.weight")

    /**
     * Holds the first-sync flag and the read checkpoint used by read(), firstSync() and
     * findUpdates().
     */
    private val preference = PreferenceAdapter(userDb)

    override val isFirstSyncDone get() = preference.isFirstSyncDone

    override val checkTime get() = preference.checkTime

    private fun getTable() = userDb.preferences

    /**
     * One collection per user, keyed by the email given to the constructor; each call builds a
     * fresh reference.
     */
    private fun getCollection(): CollectionReference {
        val db = FirebaseFirestore.getInstance()
        return db.collection("Users").document(email).collection("Preferences")
    }

    override fun read() {
        // findUpdates runs only when FirestoreManager.itsTime accepts the stored checkpoint with
        // this interval, so most calls do nothing.
        if (FirestoreManager.itsTime(checkTime,
                360))
            findUpdates()
    }

    override fun create() {
        // Rows with no remote document id, capped at writesRemain per call; each is matched by
        // name on the server before anything is written.
        for (preferenceForCreate in getTable().getEmptyDocuments(writesRemain)) {
            if (valids.contains(preferenceForCreate.name)) {
                if (isServerAlive) connect(preferenceForCreate)
            } else {
                preferenceForCreate.action = Action.skip
                getTable().updateAction(preferenceForCreate)
            }
        }
    }

    /**
     * Called both for brand-new rows and from update() or check() when a remote document is
     * missing; in those cases the stored id is reused, so the document is recreated under the same
     * id.
     */
    private fun create(prefForCreate: Preference) {
        val map = HashMap<String, Any?>()
        map[FirestoreFields.name] = prefForCreate.name
        map[FirestoreFields.type] = prefForCreate.type
        map[FirestoreFields.value] = prefForCreate.value

        val fieldValues = FieldValue.serverTimestamp()
        // The edited time is set by the server, which is what findUpdates compares its checkpoint
        // against.
        map[FirestoreFields.edited] = fieldValues

        var document: DocumentReference

        document = if (prefForCreate.isEmptyDocument())
            getCollection().document() else
            getCollection().document(prefForCreate.document)

        try {
            val id = document.id
            // The id and the check action are stored locally before the remote write; if set()
            // fails or times out, the row still carries its id and check() later finds the
            // document missing and writes it again.
            prefForCreate.document = id
            getTable().updateDocument(prefForCreate)
            prefForCreate.action = Action.check
            getTable().updateAction(prefForCreate)
            val task = document.set(map)
            Tasks.await(task, 10, TimeUnit.SECONDS)
            // Counted only after the write is confirmed within 10 seconds.
            writes = writes + 1
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException){
        }
    }

    /**
     * Looks up a remote document with the same name so that a preference already on the server is
     * adopted rather than duplicated. When one exists, the local row takes the remote name, type,
     * value and id, replacing the local value.
     */
    private fun connect(item: Preference) {
        val snapshotTask = getCollection()
            .whereEqualTo(FirestoreFields.name, item.name)
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(snapshotTask, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                create(item)
            } else {
                val remoteItem = parse(snapshot.first())
                getTable().update(remoteItem)
                getTable().updateAction(remoteItem)
            }
        } catch (e: ExecutionException) {
            // An unavailable server counts as many timeouts at once
            if (e.cause is FirebaseFirestoreException) {
                val firebaseFirestoreException = e.cause as FirebaseFirestoreException
                if (firebaseFirestoreException.code === FirebaseFirestoreException.Code.UNAVAILABLE) timeoutErrors = (
                    timeoutErrors + 100
                )
            }
        } catch (e: InterruptedException) {
            return
        } catch (e: TimeoutException){
        }
    }

    override fun update() {
        // At most one pending update is pushed per call.
        for (preferenceForUpdate in getTable().getAction(Action.update, 1)) {
            if (valids.contains(preferenceForUpdate.name)) {
                if (isServerAlive) update(preferenceForUpdate)
            } else {
                preferenceForUpdate.action = Action.skip
                getTable().updateAction(preferenceForUpdate)
            }
        }
    }

    private fun update(update: Preference) {
        // A row without a remote id is left untouched and keeps its update action until it gets
        // one.
        if (update.isNotEmptyDocument()) {
            val db = FirebaseFirestore.getInstance()

            val map = HashMap<String, Any?>()
            map[FirestoreFields.name] = update.name
            map[FirestoreFields.type] = update.type
            map[FirestoreFields.value] = update.value

            val fieldValue = FieldValue.serverTimestamp()
            map[FirestoreFields.edited] = fieldValue

            val document: DocumentReference =
                getCollection().document(update.document)

            try {
                // update() fails with NOT_FOUND if the remote document was deleted; the catch
                // below then recreates it through create(). On a timeout the action stays update,
                // so the row is retried on a later call.
                Tasks.await(document.update(map), 10, TimeUnit.SECONDS)
                update.action = Action.wait
                getTable().updateAction(update)
                writes = writes + 1
            } catch (e: ExecutionException) {
                if (e.cause is FirebaseFirestoreException) {
                    val firebaseFirestoreException = e.cause as FirebaseFirestoreException
                    if (firebaseFirestoreException.code === FirebaseFirestoreException.Code.NOT_FOUND)
                        create(update)
                }
            } catch (e: InterruptedException) {
                return
            } catch (e: TimeoutException){
            }
        }
    }

    /**
     * Only fields present in the snapshot are copied; each must hold a String or the cast throws.
     * The document id always becomes the row's remote id.
     */
    private fun parse(document: DocumentSnapshot): Preference {
        val preference = Preference()
        with(preference) {
            if (document.contains(FirestoreFields.name))
                name = document.get(FirestoreFields.name) as String
            if (document.contains(FirestoreFields.type))
                type = document.get(FirestoreFields.type) as String
            if (document.contains(FirestoreFields.value))
                value = document.get(FirestoreFields.value) as String
            this.document = document.id
        }
        return preference
    }

    override fun firstSync() {
        val db = FirebaseFirestore.getInstance()
        // Newest first, so snapshot.first() gives the latest edited time to use as the checkpoint.
        val query = getCollection().orderBy("edited", Query.Direction.DESCENDING)
        val snapshotTask = query.get(Source.SERVER)
        try {
            val snapshot = Tasks.await(snapshotTask, 30, TimeUnit.SECONDS)
            if (!snapshot.isEmpty) {
                // Applying the rows, saving the checkpoint and setting the flag share one
                // transaction, so if any of them throws the rows are rolled back instead of half
                // applied.
                userDb.getWritableDatabase().beginTransaction()

                try {
                    process(snapshot)
                    val lastSnapshot = snapshot.first()
                    saveCheckTime(lastSnapshot.getTimestamp("edited"))
                    preference.isFirstSyncDone = true
                    userDb.getWritableDatabase().setTransactionSuccessful()
                } finally {
                    userDb.getWritableDatabase().endTransaction()
                }
            } else {
                // With no remote documents, the checkpoint is left as it was, so findUpdates sees
                // every later edit even when the server's clock is behind this device's.
                preference.isFirstSyncDone = true
            }
        } catch (e: ExecutionException) {
            if (e.cause is FirebaseFirestoreException) {
                val firebaseFirestoreException = e.cause as FirebaseFirestoreException
                if (firebaseFirestoreException.code === FirebaseFirestoreException.Code.UNAVAILABLE) timeoutErrors = (
                    timeoutErrors + 100
                )
            }
        } catch (e: InterruptedException) {
            return
        } catch (e: TimeoutException){
        }
    }

    override fun findUpdates() {
        // Strictly greater than, so the document whose time became the checkpoint is not read
        // again. Documents with no edited field never match.
        val query = getCollection()
            .whereGreaterThan("edited", checkTime)
            .orderBy("edited", Query.Direction.ASCENDING)
        val snapshotTask = query.get(Source.SERVER)
        try {
            val snapshot = Tasks.await(snapshotTask, 30, TimeUnit.SECONDS)
            if (!snapshot.isEmpty) {
                val lastSnapshot = snapshot.last()
                userDb.getWritableDatabase().beginTransaction()
                try {
                    process(snapshot)

                    saveCheckTime(lastSnapshot.getTimestamp("edited"))

                    userDb.getWritableDatabase().setTransactionSuccessful()
                } finally {
                    userDb.getWritableDatabase().endTransaction()
                }
            } else {
                // Nothing newer: the checkpoint stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            }
        } catch (e: ExecutionException) {
            if (e.cause is FirebaseFirestoreException) {
                val firebaseFirestoreException = e.cause as FirebaseFirestoreException
                if (firebaseFirestoreException.code === FirebaseFirestoreException.Code.UNAVAILABLE) timeoutErrors = (
                    timeoutErrors + 100
                )
            }
        } catch (e: InterruptedException) {
            return
        } catch (e: TimeoutException){
        }
    }

    /**
     * Each remote document overwrites the matching local row and its action; used by firstSync and
     * findUpdates inside their transactions.
     */
    private fun process(snapshot: QuerySnapshot) {
        for (document in snapshot.documents) {
            val preference = parse(document)
            getTable().update(preference)
            getTable().updateAction(preference)
        }
    }

    private fun saveCheckTime(timestamp: Timestamp?) {
        // Falls back to the device clock when the document has no edited timestamp.
        preference.checkTime = timestamp ?: Timestamp.now()
    }

    override fun check() {
        // Runs only when this cycle has counted no reads and no writes, and then checks at most 20
        // rows: up to 10 marked check and up to 10 marked clarify.
        if (reads <= 0 && writes <= 0) {
            val forCheck: MutableList<Preference> = ArrayList(
                getTable().getAction(Action.check, 10)
            )
            forCheck.addAll(getTable().getAction(Action.clarify, 10))
            for (preference in forCheck) {
                if (preference.isNotEmptyDocument() && isServerAlive) {
                    try {
                        val document = getCollection().document(preference.document)
                        val snapshot = Tasks.await(
                            document.get(Source.SERVER), 10, TimeUnit.SECONDS
                        )
                        reads = reads + 1
                        // A document that exists is settled and moves to wait; a missing one is
                        // written again through create(), which sets the row back to check.
                        if (snapshot.exists()) {
                            preference.action = Action.wait
                            getTable().updateAction(preference)
                        } else create(preference)
                    } catch (e: Exception) {
                        // A single timeout counts as one error and the loop moves on to the next
                        // row; an UNAVAILABLE server below counts as 100.
                        if (e is TimeoutException) {
                            timeoutErrors = timeoutErrors + 1
                            continue
                        }
                        if (e is ExecutionException) {
                            val firebaseFirestoreException = e.cause
                            if (firebaseFirestoreException is FirebaseFirestoreException &&
                                firebaseFirestoreException.code ===
                                FirebaseFirestoreException.Code.UNAVAILABLE) timeoutErrors = (
                                timeoutErrors + 100
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Remote field keys. edited is also written as a literal in the queries and getTimestamp calls
     * above, so changing it here alone would leave those unchanged.
     */
    private object FirestoreFields {
        const val name = "n"
        const val type = "t"
        const val value = "v"
        const val deleted = "deleted"
        const val edited = "edited"
    }

    /**
     * Supplies the keys under which the inherited adapter stores this worker's first-sync flag and
     * checkpoint seconds and nanos.
     */
    private class PreferenceAdapter(db: SingletonUserDatabase) :
        OwnerPreferenceAdapter(db) {

        override val firstSyncDone = "preference.worker.first.sync.done"
        override val checkSeconds = "preference.worker.check.seconds"
        override val checkNanos = "preference.worker.check.nanos"




    }
}
