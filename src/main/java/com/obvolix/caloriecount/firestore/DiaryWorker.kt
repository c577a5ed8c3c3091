/*
 * Keeps the local diary table and the user's Firestore Diaries collection in step, as one
 * BaseWorker whose overridden steps push local changes and pull remote ones. Local rows carry an
 * action code: rows without a document id are created or matched to an existing server document,
 * rows marked update or delete are pushed, and rows marked check or clarify are verified later.
 * Remote changes are pulled by the edited server timestamp, newer than a stored check time, and
 * merged by process() inside one SQLite transaction. Deletes go out as tombstones with deleted
 * set, which erase() later removes from the server once older than 30 days. The shared counters
 * writes, reads and timeoutErrors are raised here as work succeeds or times out.
 */
package com.obvolix.caloriecount.firestore

import android.util.Log

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.DiaryTable
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.BooleanPreference
import com.obvolix.caloriecount.objects.Diary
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

import java.sql.Date
import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.abs

/**
 * Each instance is bound to one user's database and to the email that names their document under
 * Users; every Firestore path below is built from it.
 */
class DiaryWorker(private val userDb: SingletonUserDatabase, private val email: String): BaseWorker() {


    /**
     * Holds this worker's first-sync flag and check time in the user database, under the keys
     * declared in PreferenceAdapter at the end.
     */
    private val preference = PreferenceAdapter(userDb)


    override val isFirstSyncDone: Boolean get() {
        return preference.isFirstSyncDone
    }

    override val checkTime: Timestamp get() {
        return preference.checkTime
    }

    private fun getTable(): DiaryTable {
        return userDb.diaries
    }

    /**
     * Resolves Users/{email}/Diaries on each call; every query and document reference in this
     * class starts here.
     */
    private fun getCollection(): CollectionReference {
        val firestoreDb = FirebaseFirestore.getInstance()
        return firestoreDb.collection("Users")
            .document(email)
            .collection("Diaries")
    }

    override fun read() {

        // Pulls only when itsTime allows a new check with 30 as its argument, nothing has been
        // written yet in this pass and the server is reachable; a pass that has already written
        // skips the pull.
        if (FirestoreManager.itsTime(checkTime, 30)
            && writes == 0 && isServerAlive) {
            Log.w("sync.worker" , "Diary worker search for updates." )
            findUpdates()
        }

    }

    override fun create() {

        // Rows without a Firestore document, at most writesRemain of them. Special rows are first
        // looked up on the server, so a matching document found there is linked instead of a
        // second one being made; other rows get a new document.
        val diaries = getTable().getEmptyDocuments(writesRemain)

        for (diary in diaries) {
            if (isServerAlive) {
                if (diary.isSpecial()) {
                    connect(diary)
                } else {
                    create(diary)
                }
            }
        }

    }

    /**
     * Chooses the fields that identify a server copy of a local row: date and meal alone for norm,
     * weight, comment and free-calorie rows, plus weight for measurements, plus name for
     * everything else. For example a measurement of 70 matches only a document on the same date
     * and meal with w equal to 70.
     */
    private fun buildConnectQuery(diary: Diary): Query {

        val query: Query

        if (diary.isCalorieNorm() ||
            diary.isCalorieNormExtra() ||
            diary.isUserWeight() ||
            diary.isComment() ||
            diary.isFreeCalorie()
        ) {

            query = getCollection()
                .whereEqualTo(FirestoreFields.date, diary.date)
                .whereEqualTo(FirestoreFields.meal, diary.eating)

        } else if (diary.isMeasurement()) {
            query = getCollection()
                .whereEqualTo(FirestoreFields.date, diary.date)
                .whereEqualTo(FirestoreFields.meal, diary.eating)
                .whereEqualTo(FirestoreFields.weight, diary.weight)

        } else {
            query = getCollection()
                .whereEqualTo(FirestoreFields.date, diary.date)
                .whereEqualTo(FirestoreFields.meal, diary.eating)
                .whereEqualTo(FirestoreFields.name, diary.name)
        }

        return query

    }

    private fun connect(diary: Diary) {

        // Calendar keeps the current time of day, so the cutoff is 1 January 2014 at that time; a
        // diary date parses to midnight, so 2014-01-01 itself also falls before it unless this
        // runs exactly at midnight.
        val someDay = Calendar.getInstance()

        someDay.set(Calendar.YEAR, 2014)
        someDay.set(Calendar.MONTH, Calendar.JANUARY)
        someDay.set(Calendar.DAY_OF_MONTH, 1)

        val mindate = Date(someDay.timeInMillis)

        // Date.valueOf() needs the date in yyyy-mm-dd form. A row dated before the cutoff built
        // above is erased locally and counted as a write, and is not sent.
        if (Date.valueOf(diary.date).before(mindate)) {
            getTable().erase(diary)
            writes = writes + 1
            return
        }

        val query = buildConnectQuery(diary)

        try {
            // Asks the server directly, not the cache, waiting up to 30 seconds.
            val queryResult = Tasks.await(query.get(Source.SERVER), 30, TimeUnit.SECONDS)

            if (queryResult.isEmpty) {
                create(diary)
            } else {
                // On a match the first server document wins: its fields and document id replace
                // the local row, which keeps its own local id, and the row is set to wait so it is
                // not pushed again.
                val firstTask = queryResult.first()
                val other = parse(firstTask)
                other.id = diary.id
                getTable().update(other)
                other.action = Action.wait
                getTable().updateAction(other)
            }

        } catch (e: ExecutionException) {
        } catch (e : InterruptedException) {
        } catch (e: TimeoutException) {
            // Only timeouts are counted; an ExecutionException or an interruption leaves the local
            // row unchanged.
            timeoutErrors = timeoutErrors + 1
        }

    }

    private fun create(diary: Diary) {

        // Date, meal, name and the edited time are always written; nutrients are added only when
        // above zero and weight only when non-zero, so absent fields are simply not set by parse()
        // on other devices.
        val buildDoc: MutableMap<String, Any> = HashMap()
        buildDoc[FirestoreFields.date] = diary.date
        buildDoc[FirestoreFields.meal] = diary.eating
        buildDoc[FirestoreFields.name] = diary.name

        if (diary.protein > 0) {
            buildDoc[FirestoreFields.protein] = diary.protein
        }

        if (diary.fat > 0) {
            buildDoc[FirestoreFields.fat] = diary.fat
        }

        if (diary.uglevod > 0) {
            buildDoc[FirestoreFields.uglevod] = diary.uglevod
        }

        if (diary.calorie > 0) {
            buildDoc[FirestoreFields.calorie] = diary.calorie
        }

        if (diary.fiber > 0) {
            buildDoc[FirestoreFields.fiber] = diary.fiber
        }

        if (diary.salt > 0) {
            buildDoc[FirestoreFields.salt] = diary.salt
        }

        if (diary.weight != 0) {
            buildDoc[FirestoreFields.weight] = diary.weight
        }

        // Firestore fills this with its own commit time; findUpdates(), firstSync() and erase()
        // all order or filter on it.
        val timeStamp = FieldValue.serverTimestamp()
        buildDoc[FirestoreFields.edited] = timeStamp

        try {

            val docRef : DocumentReference

            // A row that already holds a document id, as when check() sends it again, reuses that
            // id so set() overwrites it; otherwise Firestore generates a new id locally without a
            // network call.
            if (diary.isEmptyDocument()) {

                docRef = getCollection().document()

            } else {

                docRef = getCollection().document(diary.document)
            }

            val id = docRef.id

            diary.document = id


            // The id and the check action are stored before the network write, so if the write
            // times out or fails the row no longer lacks a document and instead waits for check()
            // to confirm the document or write it again.
            getTable().updateDocument(diary)
            diary.action = Action.check
            getTable().updateAction(diary)


            // set() replaces the whole document with buildDoc; writes counts only a write that
            // completed within 10 seconds.
            Tasks.await(docRef.set(buildDoc), 10, TimeUnit.SECONDS)

            writes = writes + 1

        } catch (e: Exception) {
            // Any other exception is dropped, leaving the row in the check action.
            if (e is TimeoutException) {
                timeoutErrors = timeoutErrors + 1
            }

        }

    }

    override fun update() {

        // Rows whose action is update, at most writesRemain; each is sent only while the server is
        // reachable.
        val modified = getTable().getAction(Action.update, writesRemain)

        for (diary in modified) {
            if (isServerAlive) {
                update(diary)
            }
        }
    }

    private fun update(diary: Diary) {

        // A row that never got a document id is skipped and keeps its update action.
        if (diary.isNotEmptyDocument()) {

            // Unlike create(), every field is written even when zero, so a value cleared locally
            // also becomes zero on the server; update() fails on a missing document instead of
            // creating it.
            val map: MutableMap<String, Any?> = HashMap()
            map[FirestoreFields.date] = diary.date
            map[FirestoreFields.meal] = diary.eating
            map[FirestoreFields.name] = diary.name
            map[FirestoreFields.protein] = diary.protein
            map[FirestoreFields.fat] = diary.fat
            map[FirestoreFields.uglevod] = diary.uglevod
            map[FirestoreFields.calorie] = diary.calorie
            map[FirestoreFields.fiber] = diary.fiber
            map[FirestoreFields.salt] = diary.salt
            map[FirestoreFields.weight] = diary.weight

            val timestamp = FieldValue.serverTimestamp()
            map[FirestoreFields.edited] = timestamp


            val docRef = getCollection().document(diary.document)

            try {
                Tasks.await(docRef.update(map), 10, TimeUnit.SECONDS)

                // Only after a confirmed write is the row set back to wait; an interruption or
                // timeout leaves it as update, so the next update() pass selects it again.
                diary.action = Action.wait
                getTable().updateAction(diary)

                writes = writes + 1

            } catch (e: ExecutionException) {
                val throwable = e.cause
                if (throwable is FirebaseFirestoreException) {
                    // The server document is gone, so the local row is erased; left as update it
                    // would be selected and fail on every pass.
                    if (throwable.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                        getTable().erase(diary)
                    }
                }

            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
                timeoutErrors = timeoutErrors + 1
            }
        }


    }

    override fun delete() {

        val modified = getTable().getAction(Action.delete, writesRemain)

        for (diary in modified) {
            if (isServerAlive) {
                delete(diary)
            }
        }

    }

    private fun delete(diary: Diary) {

        if (diary.isNotEmptyDocument()) {

            // A delete is sent as an update, not a document delete: the data fields are removed
            // and deleted is set with a fresh edited time, so other devices reading by edited time
            // receive the tombstone and process() erases their copy.
            val map: MutableMap<String, Any> = HashMap()
            map[FirestoreFields.date] = FieldValue.delete()
            map[FirestoreFields.meal] = FieldValue.delete()
            map[FirestoreFields.name] = FieldValue.delete()
            map[FirestoreFields.protein] = FieldValue.delete()
            map[FirestoreFields.fat] = FieldValue.delete()
            map[FirestoreFields.uglevod] = FieldValue.delete()
            map[FirestoreFields.calorie] = FieldValue.delete()
            map[FirestoreFields.fiber] = FieldValue.delete()
            map[FirestoreFields.salt] = FieldValue.delete()
            map[FirestoreFields.weight] = FieldValue.delete()

            val timestamp = FieldValue.serverTimestamp()
            map[FirestoreFields.edited] = timestamp
            map[FirestoreFields.deleted] = true


            val docRef = getCollection().document(diary.document)

            try {
                Tasks.await(docRef.update(map), 10, TimeUnit.SECONDS)
                // The local row is removed only once the server holds the tombstone, or when the
                // document is already missing.
                getTable().erase(diary)
                writes = writes + 1

            } catch (e: ExecutionException) {
                val throwable = e.cause
                if (throwable is FirebaseFirestoreException) {
                    if (throwable.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                        getTable().erase(diary)
                    }
                }

            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
                timeoutErrors = timeoutErrors + 1
            }
        }

    }

    override fun firstSync() {

        // First sync takes only the 500 most recently edited documents, tombstones included, which
        // process() erases locally.
        val task = getCollection()
                .orderBy(FirestoreFields.edited, Query.Direction.DESCENDING)
                .limit(500)
                .get(Source.SERVER)

        try {

            val result = Tasks.await(task, 30, TimeUnit.SECONDS)

            // The rows and the first-sync flag commit in one transaction, so a failure inside
            // process() leaves neither saved.
            userDb.getWritableDatabase().beginTransaction()
            try {

                process(result)
                preference.isFirstSyncDone = true

                userDb.getWritableDatabase().setTransactionSuccessful()
            } finally {
                userDb.getWritableDatabase().endTransaction()
            }

        } catch (e: Exception) {
            if (e is TimeoutException) {
                // A timeout or an UNAVAILABLE server adds 100 rather than 1 to timeoutErrors; any
                // other failure is ignored.
                timeoutErrors = timeoutErrors + 100
            } else if (e is ExecutionException) {
                val throwable = e.cause
                if (throwable is FirebaseFirestoreException) {
                    if (throwable.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                        timeoutErrors = timeoutErrors + 100
                    }

                }
            }
        }
    }

    /**
     * Builds a Diary from a server document, leaving fields absent from it untouched and the local
     * id unset. Nutrients are read as Double and weight as Long, the types Firestore returns for
     * the Float and Int values create() and update() store. A true deleted flag becomes the delete
     * action, which process() uses to erase the local row.
     */
    private fun parse(document: DocumentSnapshot): Diary {

        val diary = Diary()

        if (document.contains(FirestoreFields.date)) {
            diary.date = document[FirestoreFields.date] as String
        }

        if (document.contains(FirestoreFields.meal)) {
            diary.eating = document[FirestoreFields.meal] as String
        }

        if (document.contains(FirestoreFields.name)) {
            diary.name = document[FirestoreFields.name] as String
        }

        if (document.contains(FirestoreFields.protein)) {
            val tmpProtein = document[FirestoreFields.protein] as Double
            diary.protein = tmpProtein.toFloat()
        }

        if (document.contains(FirestoreFields.fat)) {
            val tmpFat = document[FirestoreFields.fat] as Double
            diary.fat = tmpFat.toFloat()
        }

        if (document.contains(FirestoreFields.uglevod)) {
            val tmpUglevod = document[FirestoreFields.uglevod] as Double
            diary.uglevod = tmpUglevod.toFloat()
        }

        if (document.contains(FirestoreFields.calorie)) {
            val tmpCalorie = document[FirestoreFields.calorie] as Double
            diary.calorie = tmpCalorie.toFloat()
        }

        if (document.contains(FirestoreFields.fiber)) {
            val tmpFiber = document[FirestoreFields.fiber] as Double
            diary.fiber = tmpFiber.toFloat()
        }

        if (document.contains(FirestoreFields.salt)) {
            val tmpSalt = document[FirestoreFields.salt] as Double
            diary.salt = tmpSalt.toFloat()
        }

        if (document.contains(FirestoreFields.weight)) {
            val tmpWeight = document[FirestoreFields.weight] as Long
            diary.weight = tmpWeight.toInt()
        }

        if (document.contains(FirestoreFields.deleted)) {
            val tmpDeleted = document[FirestoreFields.deleted] as Boolean
            if (tmpDeleted) {
                diary.action = Action.delete
            }
        }

        // The document id is what process() uses to find the matching local row through getId.
        diary.document = document.id

        return diary
    }

    override fun findUpdates() {
        // Fetch documents edited since the last check

        val now = Calendar.getInstance().timeInMillis/1000
        // The seconds between now and the stored check time choose the page size: over 30 days
        // 2000, over 7 days 1000, otherwise 500. For example 10 days is 864000 seconds, above
        // 604800, so 1000. The absolute value treats a check time in the future the same way.
        val diff = abs(now - checkTime.seconds)

        val values: Long
        if (diff > 30*24*3600) {
            values = 2000
        } else if (diff > 7*24*3600) {
            values = 1000
        } else {
            values = 500
        }

        // Ascending order makes the last document the newest one read, which becomes the next
        // check time.
        val task = getCollection()
            .whereGreaterThan(FirestoreFields.edited, checkTime)
            .orderBy(FirestoreFields.edited, Query.Direction.ASCENDING)
            .limit(values)
            .get(Source.SERVER)

        try {

            val result = Tasks.await(task, 30, TimeUnit.SECONDS)

            // Every returned document adds to reads, and a non-zero count makes check() skip its
            // work.
            reads = reads + result.size()

            if (result.isEmpty) {
                // Nothing newer: the check time stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            } else {

                val lastDocument = result.last()

                userDb.getWritableDatabase().beginTransaction()
                try {
                    // process() returns whether a non-special row for today arrived; passing it
                    // into the second call keeps that call from storing false over it.
                    val todayFound = process(result)
                    val lastTime = lastDocument.getTimestamp(FirestoreFields.edited)
                    // A full page may end inside a run of equal edited times: the rest of that
                    // run is read before the check time moves past it.
                    if (lastTime != null && result.size() >= values) {
                        val rest = Tasks.await(getCollection().whereEqualTo(FirestoreFields.edited, lastTime).get(Source.SERVER), 30, TimeUnit.SECONDS)
                        reads = reads + rest.size()
                        process(rest, todayFound)
                    }
                    // A null edited time falls back to the device's current time inside
                    // saveCheckTime.
                    saveCheckTime(lastTime)
                    userDb.getWritableDatabase().setTransactionSuccessful()
                } finally {
                    userDb.getWritableDatabase().endTransaction()
                }
                Log.w("sync.worker", "There is Diary Worker updates.")
            }

        } catch (e: Exception) {

            if (e is TimeoutException) {
                timeoutErrors = timeoutErrors + 100
            } else if (e is ExecutionException) {
                val throwable = e.cause
                if (throwable is FirebaseFirestoreException) {
                    if (throwable.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                        timeoutErrors = timeoutErrors + 100
                    }

                }
            }

        }
    }

    /**
     * Merges server documents into the local table and reports whether any non-special document
     * dated today arrived. Each document is matched first by its document id; only a non-deleted
     * one without a match gets the second lookup through findId. Both callers run it inside one
     * SQLite transaction.
     */
    private fun process(queryDocuments: QuerySnapshot, todayFoundBefore: Boolean = false): Boolean {

        val table = getTable()

        val today = Date(Calendar.getInstance().timeInMillis)

        var todayFound = todayFoundBefore

        for (document in queryDocuments.documents) {

            val diary = parse(document)
            diary.id = table.getId(diary.document)


            if (diary.isNotExists() && diary.isNotDeleted()) {
                diary.id = table.findId(diary)
            }

            // A deleted document erases the local copy whether or not a local match was found.
            if (diary.isDeleted()) {
                table.erase(diary)
            } else {

                var action: Int

                if (diary.isExists()) {

                    val some = table.get(diary.id)

                    diary.action = some.action

                    // Server values replace the local row only when that row has no pending
                    // action.
                    if (some.action == Action.wait) {
                        table.update(diary)

                    }

                    // Action 1 or 2 is kept, so a pending local edit or delete is not lost and is
                    // pushed later by update() or delete(). Any other action is cleared to 0, and
                    // in that case the row itself is not overwritten.
                    if (some.action == Action.update || some.action == Action.delete) {
                        action = some.action
                    } else {
                        action = Action.wait
                    }

                    diary.action = action
                    table.updateAction(diary)

                } else {

                    // A document with no local match becomes a new row.
                    table.insert(diary)
                }

            }

            // Any processed document of today sets the flag
            if (today.toString() == diary.date && !diary.isSpecial()) todayFound = true
        }

        // today.updated is rewritten on every call, including to false when nothing dated today
        // arrived.
        val setting = BooleanPreference("today.updated", false)
        setting.booleanValue = todayFound
        userDb.preferences.setBoolean(setting)
        return todayFound
    }

    private fun saveCheckTime(timestamp: Timestamp?) {
        preference.checkTime = timestamp ?: Timestamp.now()
    }

    override fun erase() {

        val someDay = Calendar.getInstance()
        // Tombstones edited more than 30 days ago are removed from the server for good; a device
        // whose check time is older than that no longer receives them through findUpdates().
        someDay.add(Calendar.DAY_OF_YEAR, -30)

        val mindate = Timestamp(someDay.time)

        // At most 100 per pass, fewer when writesRemain is lower; these deletes do not add to
        // writes.
        val maxValue = if (writesRemain <= 100) writesRemain else 100

        // An equality filter on deleted combined with a range on edited needs a composite index in
        // Firestore.
        val task = getCollection()
                .whereLessThan(FirestoreFields.edited, mindate)
                .whereEqualTo(FirestoreFields.deleted, true)
                .limit(maxValue.toLong())
                .get(Source.SERVER)

        try {

            if (isServerAlive) {

                val queryResult = Tasks.await(task, 30, TimeUnit.SECONDS)

                Log.w("sync.worker", "Diary Worker erase " + queryResult.size() + " deletes.")

                for (deleted in queryResult) {

                    val diary = parse(deleted)
                    // Only the document id from parse() is used to address the delete.
                    val docRef = getCollection().document(diary.document)

                    Tasks.await(docRef.delete(), 10, TimeUnit.SECONDS)

                }

            }

        } catch (e: Exception) {
            if (e is TimeoutException) {
                timeoutErrors = timeoutErrors + 1
            }
        }

    }

    override fun check() {

        // Runs only in a pass with no reads and no writes so far, and handles at most 10 check
        // rows and 10 clarify rows.
        if (reads <= 0 && writes <= 0) {

            val productAdds = getTable().getAction(Action.check, 10)
            productAdds.addAll(getTable().getAction(Action.clarify, 10))

            for (product in productAdds) {

                if (product.isNotEmptyDocument() && isServerAlive) {

                    try {

                        val docRef = getCollection().document(product.document)
                        val getDoc = Tasks.await(docRef.get(Source.SERVER), 10, TimeUnit.SECONDS)

                        reads = reads + 1

                        // An existing server document confirms the earlier write, so the row goes
                        // to wait; a missing one is written again by create() under the same
                        // document id, and stays in check if that fails.
                        if (getDoc.exists()) {

                            product.action = Action.wait
                            getTable().updateAction(product)
                        } else {

                            create(product)
                        }

                    } catch (e: Exception) {
                        if (e is TimeoutException) {
                            timeoutErrors = timeoutErrors + 1
                        }

                    }
                }

            }
        }

    }

    /*****************************************************************
     * ***************** Firestore Fields ******************************
     *******************************************************************/

    object FirestoreFields {
        /**
         * Stored field names, with short keys for nutrients; renaming any of them stops parse()
         * and every query from finding data already on the server.
         */
        const val date = "date"
        const val meal = "meal"
        const val name = "name"
        const val protein = "p"
        const val fat = "f"
        const val uglevod = "u"
        const val calorie = "c"
        const val fiber = "fi"
        const val salt = "sa"
        const val weight = "w"
        const val edited = "edited"
        const val deleted = "deleted"
    }


    private class PreferenceAdapter(userDb: SingletonUserDatabase): OwnerPreferenceAdapter(userDb) {

        /**
         * Keys for this worker's stored state, read through isFirstSyncDone and checkTime; the
         * separate seconds and nanos keys match the two parts of a Timestamp.
         */
        override val firstSyncDone = "diaries.first.sync.done"
        override val checkSeconds = "diaries.check.seconds"
        override val checkNanos = "diaries.check.nanos"




    }


}
