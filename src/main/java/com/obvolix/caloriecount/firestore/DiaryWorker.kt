package com.obvolix.caloriecount.firestore

import android.util.Log

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.DiaryTable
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

class DiaryWorker(private val userDb: SingletonUserDatabase, private val email: String): BaseWorker() {


    private val preference = PreferenceAdapter(userDb)


    override fun isFirstSyncDone(): Boolean {
        return preference.isFirstSyncDone()
    }

    override fun getCheckTime(): Timestamp {
        return preference.getCheckTime()
    }

    private fun getTable(): DiaryTable {
        return userDb.getDiaries()
    }

    private fun getCollection(): CollectionReference {
        val firestoreDb = FirebaseFirestore.getInstance()
        return firestoreDb.collection("Users")
            .document(email)
            .collection("Diaries")
    }

    override fun read() {

        // Server changes are pulled only in a cycle that has written nothing.
        if (FirestoreManager.itsTime(getCheckTime(), 30)
            && getWrites() == 0 && isServerAlive()) {
            Log.w("sync.worker" , "Diary worker search for updates." )
            findUpdates()
        }

    }

    override fun create() {

        // These are rows without a document id, capped by the remaining write budget.
        val diaries = getTable().getEmptyDocuments(getWritesRemain())

        for (diary in diaries) {
            // The server check is repeated for each row, so the remaining rows are skipped once it
            // fails.
            if (isServerAlive()) {
                if (diary.isSpecial()) {
                    connect(diary)
                } else {
                    create(diary)
                }
            }
        }

    }

    private fun buildConnectQuery(diary: Diary): Query {

        val query: Query

        if (diary.isCalorieNorm() ||
            diary.isCalorieNormExtra() ||
            diary.isUserWeight() ||
            diary.isComment() ||
            diary.isFreeCalorie()
        ) {

            // These kinds are matched by date and meal only. Measurements are also matched by
            // weight, and all other rows by name.
            query = getCollection()
                .whereEqualTo(FirestoreFields.date, diary.getDate())
                .whereEqualTo(FirestoreFields.meal, diary.getEating())

        } else if (diary.isMeasurement()) {
            query = getCollection()
                .whereEqualTo(FirestoreFields.date, diary.getDate())
                .whereEqualTo(FirestoreFields.meal, diary.getEating())
                .whereEqualTo(FirestoreFields.weight, diary.getWeight())

        } else {
            query = getCollection()
                .whereEqualTo(FirestoreFields.date, diary.getDate())
                .whereEqualTo(FirestoreFields.meal, diary.getEating())
                .whereEqualTo(FirestoreFields.name, diary.getName())
        }

        return query

    }

    private fun connect(diary: Diary) {

        // Only year, month and day are set. The time of day stays at the current time.
        val someDay = Calendar.getInstance()

        someDay.set(Calendar.YEAR, 2014)
        someDay.set(Calendar.MONTH, Calendar.JANUARY)
        someDay.set(Calendar.DAY_OF_MONTH, 1)

        val mindate = Date(someDay.timeInMillis)

        // Date.valueOf() needs the date in yyyy-mm-dd form. A row dated before the cutoff built
        // above is erased locally and counted as a write.
        if (Date.valueOf(diary.getDate()).before(mindate)) {
            getTable().erase(diary)
            setWrites(getWrites() + 1)
        }

        val query = buildConnectQuery(diary)

        try {
            val queryResult = Tasks.await(query.get(Source.SERVER), 30, TimeUnit.SECONDS)

            // If no server document matches, this row is new and is created. Otherwise the server
            // copy replaces the local row under the local id and is marked synced.
            if (queryResult.isEmpty) {
                create(diary)
            } else {
                val firstTask = queryResult.first()
                val other = parse(firstTask)
                other.setId(diary.getId())
                getTable().update(other)
                other.setAction(0)
                getTable().updateAction(other)
            }

        } catch (e: ExecutionException) {
        } catch (e : InterruptedException) {
        } catch (e: TimeoutException) {
            // Other failures are ignored. The row keeps no document id, so the next create() tries
            // again.
            setTimeoutErrors(getTimeoutErrors() + 1)
        }

    }

    private fun create(diary: Diary) {

        val buildDoc: MutableMap<String, Any> = HashMap()
        buildDoc[FirestoreFields.date] = diary.getDate()
        buildDoc[FirestoreFields.meal] = diary.getEating()
        buildDoc[FirestoreFields.name] = diary.getName()

        // Nutrient fields are written only when positive, and weight only when non-zero. Absent
        // fields are simply not set by parse().
        if (diary.getProtein() > 0) {
            buildDoc[FirestoreFields.protein] = diary.getProtein()
        }

        if (diary.getFat() > 0) {
            buildDoc[FirestoreFields.fat] = diary.getFat()
        }

        if (diary.getUglevod() > 0) {
            buildDoc[FirestoreFields.uglevod] = diary.getUglevod()
        }

        if (diary.getCalorie() > 0) {
            buildDoc[FirestoreFields.calorie] = diary.getCalorie()
        }

        if (diary.getFiber() > 0) {
            buildDoc[FirestoreFields.fiber] = diary.getFiber()
        }

        if (diary.getSalt() > 0) {
            buildDoc[FirestoreFields.salt] = diary.getSalt()
        }

        if (diary.getWeight() != 0) {
            buildDoc[FirestoreFields.weight] = diary.getWeight()
        }

        // The edited field uses server time, so findUpdates and erase compare clocks on the
        // server, not on the device.
        val timeStamp = FieldValue.serverTimestamp()
        buildDoc[FirestoreFields.edited] = timeStamp

        try {

            val docRef : DocumentReference

            if (diary.isEmptyDocument()) {

                // With no argument, document() generates a random id locally, so the id is known
                // before any network call.
                docRef = getCollection().document()

            } else {

                docRef = getCollection().document(diary.getDocument())
            }

            val id = docRef.id

            diary.setDocument(id)


            // The id is saved and the row set to action 4 before the write is sent. If the write
            // fails or times out, the row keeps its id, and check() later confirms or re-creates
            // the document under that same id rather than creating a duplicate.
            getTable().updateDocument(diary)
            diary.setAction(4)
            getTable().updateAction(diary)


            Tasks.await(docRef.set(buildDoc), 10, TimeUnit.SECONDS)

            setWrites(getWrites() + 1)

        } catch (e: Exception) {
            if (e is TimeoutException) {
                setTimeoutErrors(getTimeoutErrors() + 1)
            }

        }

    }

    override fun update() {

        val modified = getTable().getAction(1, getWritesRemain())

        for (diary in modified) {
            if (isServerAlive()) {
                update(diary)
            }
        }
    }

    private fun update(diary: Diary) {

        if (diary.isNotEmptyDocument()) {

            // Unlike create(), every field is sent, including zeros, so a value cleared locally is
            // also cleared on the server.
            val map: MutableMap<String, Any?> = HashMap()
            map[FirestoreFields.date] = diary.getDate()
            map[FirestoreFields.meal] = diary.getEating()
            map[FirestoreFields.name] = diary.getName()
            map[FirestoreFields.protein] = diary.getProtein()
            map[FirestoreFields.fat] = diary.getFat()
            map[FirestoreFields.uglevod] = diary.getUglevod()
            map[FirestoreFields.calorie] = diary.getCalorie()
            map[FirestoreFields.fiber] = diary.getFiber()
            map[FirestoreFields.salt] = diary.getSalt()
            map[FirestoreFields.weight] = diary.getWeight()

            val timestamp = FieldValue.serverTimestamp()
            map[FirestoreFields.edited] = timestamp


            val docRef = getCollection().document(diary.getDocument())

            try {
                // update() fails with NOT_FOUND when the document is missing. In that case the
                // local row is erased. The action is reset only after a successful write.
                Tasks.await(docRef.update(map), 10, TimeUnit.SECONDS)

                diary.setAction(0)
                getTable().updateAction(diary)

                setWrites(getWrites() + 1)

            } catch (e: ExecutionException) {
                val throwable = e.cause
                if (throwable is FirebaseFirestoreException) {
                    if (throwable.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                        getTable().erase(diary)
                    }
                }

            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
                setTimeoutErrors(getTimeoutErrors() + 1)
            }
        }


    }

    override fun delete() {

        val modified = getTable().getAction(2, getWritesRemain())

        for (diary in modified) {
            if (isServerAlive()) {
                delete(diary)
            }
        }

    }

    private fun delete(diary: Diary) {

        if (diary.isNotEmptyDocument()) {

            // This is a soft delete. The fields are removed and deleted=true is set with a fresh
            // edited time, so findUpdates on other clients picks up the removal. The local row is
            // erased once the server confirms, or when the document no longer exists.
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


            val docRef = getCollection().document(diary.getDocument())

            try {
                Tasks.await(docRef.update(map), 10, TimeUnit.SECONDS)
                getTable().erase(diary)
                setWrites(getWrites() + 1)

            } catch (e: ExecutionException) {
                val throwable = e.cause
                if (throwable is FirebaseFirestoreException) {
                    if (throwable.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                        getTable().erase(diary)
                    }
                }

            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
                setTimeoutErrors(getTimeoutErrors() + 1)
            }
        }

    }

    override fun firstSync() {

        val task = getCollection()
                .orderBy(FirestoreFields.edited, Query.Direction.DESCENDING)
                .limit(500)
                .get(Source.SERVER)

        try {

            val result = Tasks.await(task, 30, TimeUnit.SECONDS)

            // The import and the first-sync flag commit together, so an interrupted import leaves
            // the flag unset and firstSync runs again.
            userDb.getWritableDatabase().beginTransaction()
            try {

                process(result)
                preference.setFirstSyncDone(true)

                userDb.getWritableDatabase().setTransactionSuccessful()
            } finally {
                userDb.getWritableDatabase().endTransaction()
            }

        } catch (e: Exception) {
            if (e is TimeoutException) {
                // A failed bulk query adds 100 to the timeout counter, while a single-document
                // timeout adds 1.
                setTimeoutErrors(getTimeoutErrors() + 100)
            } else if (e is ExecutionException) {
                val throwable = e.cause
                if (throwable is FirebaseFirestoreException) {
                    if (throwable.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                        setTimeoutErrors(getTimeoutErrors() + 100)
                    }

                }
            }
        }
    }

    private fun parse(document: DocumentSnapshot): Diary {

        val diary = Diary()

        if (document.contains(FirestoreFields.date)) {
            diary.setDate(document[FirestoreFields.date] as String)
        }

        if (document.contains(FirestoreFields.meal)) {
            diary.setEating(document[FirestoreFields.meal] as String)
        }

        if (document.contains(FirestoreFields.name)) {
            diary.setName(document[FirestoreFields.name] as String)
        }

        if (document.contains(FirestoreFields.protein)) {
            // Firestore returns floating numbers as Double and whole numbers as Long. These casts
            // match what create() and update() write: floats for nutrients and an Int for weight.
            val tmpProtein = document[FirestoreFields.protein] as Double
            diary.setProtein(tmpProtein.toFloat())
        }

        if (document.contains(FirestoreFields.fat)) {
            val tmpFat = document[FirestoreFields.fat] as Double
            diary.setFat(tmpFat.toFloat())
        }

        if (document.contains(FirestoreFields.uglevod)) {
            val tmpUglevod = document[FirestoreFields.uglevod] as Double
            diary.setUglevod(tmpUglevod.toFloat())
        }

        if (document.contains(FirestoreFields.calorie)) {
            val tmpCalorie = document[FirestoreFields.calorie] as Double
            diary.setCalorie(tmpCalorie.toFloat())
        }

        if (document.contains(FirestoreFields.fiber)) {
            val tmpFiber = document[FirestoreFields.fiber] as Double
            diary.setFiber(tmpFiber.toFloat())
        }

        if (document.contains(FirestoreFields.salt)) {
            val tmpSalt = document[FirestoreFields.salt] as Double
            diary.setSalt(tmpSalt.toFloat())
        }

        if (document.contains(FirestoreFields.weight)) {
            val tmpWeight = document[FirestoreFields.weight] as Long
            diary.setWeight(tmpWeight.toInt())
        }

        if (document.contains(FirestoreFields.deleted)) {
            val tmpDeleted = document[FirestoreFields.deleted] as Boolean
            if (tmpDeleted) {
                diary.setAction(2)
            }
        }

        diary.setDocument(document.id)

        return diary
    }

    override fun findUpdates() {
        // Fetch documents edited since the last check

        val now = Calendar.getInstance().timeInMillis/1000
        // abs() keeps the gap positive if the stored check time is ahead of the device clock.
        val diff = abs(now - getCheckTime().seconds)

        val values: Long
        // The page size grows with the time since the last check. For example, a check 10 days ago
        // gives 864000 s, which is more than 604800 s but not more than 2592000 s, so 1000
        // documents are fetched.
        if (diff > 30*24*3600) {
            values = 2000
        } else if (diff > 7*24*3600) {
            values = 1000
        } else {
            values = 500
        }

        // Ascending order makes the last document the newest one. The check time moves to it, so
        // the next call resumes strictly after it.
        val task = getCollection()
            .whereGreaterThan(FirestoreFields.edited, getCheckTime())
            .orderBy(FirestoreFields.edited, Query.Direction.ASCENDING)
            .limit(values)
            .get(Source.SERVER)

        try {

            val result = Tasks.await(task, 30, TimeUnit.SECONDS)

            setReads(getReads() + result.size())

            if (result.isEmpty) {
                saveCheckTime(Timestamp.now())

            } else {

                val lastDocument = result.last()

                userDb.getWritableDatabase().beginTransaction()
                try {
                    process(result)
                    // getTimestamp() can return null. saveCheckTime() then falls back to the
                    // current time.
                    saveCheckTime(lastDocument.getTimestamp(FirestoreFields.edited))
                    userDb.getWritableDatabase().setTransactionSuccessful()
                } finally {
                    userDb.getWritableDatabase().endTransaction()
                }
                Log.w("sync.worker", "There is Diary Worker updates.")
            }

        } catch (e: Exception) {

            if (e is TimeoutException) {
                setTimeoutErrors(getTimeoutErrors() + 100)
            } else if (e is ExecutionException) {
                val throwable = e.cause
                if (throwable is FirebaseFirestoreException) {
                    if (throwable.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                        setTimeoutErrors(getTimeoutErrors() + 100)
                    }

                }
            }

        }
    }

    private fun process(queryDocuments: QuerySnapshot) {

        val table = getTable()

        val today = Date(Calendar.getInstance().timeInMillis)

        var todayFound = false

        for (document in queryDocuments.documents) {

            val diary = parse(document)
            diary.setId(table.getId(diary.getDocument()))


            // Matching by document id failed. findId() looks for an existing local row without
            // that id, so a server document is attached to it instead of being inserted twice.
            if (diary.isNotExists() && diary.isNotDeleted()) {
                diary.setId(table.findId(diary))
            }

            if (diary.isDeleted()) {
                table.erase(diary)
            } else {

                var action: Int

                if (diary.isExists()) {

                    val some = table.get(diary.getId())

                    diary.setAction(some.getAction())

                    if (some.getAction() == 0) {
                        table.update(diary)

                    }

                    // Action 1 is kept, so a pending local edit is not lost and is pushed later by
                    // update(). Any other action is cleared to 0, and in that case the row itself
                    // is not overwritten.
                    if (some.getAction() == 1) {
                        action = 1
                    } else {
                        action = 0
                    }

                    diary.setAction(action)
                    table.updateAction(diary)

                } else {

                    table.insert(diary)
                }

            }

            // Reflects the last processed document only
            todayFound = today.toString() == diary.getDate() && !diary.isSpecial()
        }

        val setting = BooleanPreference("today.updated", false)
        setting.setBooleanValue(todayFound)
        userDb.getPreferences().setBoolean(setting)

    }

    private fun saveCheckTime(timestamp: Timestamp?) {
        preference.setCheckTime(timestamp ?: Timestamp.now())
    }

    override fun erase() {

        val someDay = Calendar.getInstance()
        someDay.add(Calendar.DAY_OF_YEAR, -30)

        val mindate = Timestamp(someDay.time)

        val maxValue = if (getWritesRemain() <= 100) getWritesRemain() else 100

        // Only tombstones whose edited time is more than 30 days old are removed for good. The
        // limit is the remaining write budget, capped at 100.
        val task = getCollection()
                .whereLessThan(FirestoreFields.edited, mindate)
                .whereEqualTo(FirestoreFields.deleted, true)
                .limit(maxValue.toLong())
                .get(Source.SERVER)

        try {

            if (isServerAlive()) {

                val queryResult = Tasks.await(task, 30, TimeUnit.SECONDS)

                Log.w("sync.worker", "Diary Worker erase " + queryResult.size() + " deletes.")

                for (deleted in queryResult) {

                    val diary = parse(deleted)
                    val docRef = getCollection().document(diary.getDocument())

                    Tasks.await(docRef.delete(), 10, TimeUnit.SECONDS)

                }

            }

        } catch (e: Exception) {
            if (e is TimeoutException) {
                setTimeoutErrors(getTimeoutErrors() + 1)
            }
        }

    }

    override fun check() {

        if (getReads() <= 0 && getWrites() <= 0) {

            // This runs only in a cycle with no reads or writes. It takes up to 10 rows each with
            // action 4 and 5. If the document exists on the server, the row drops to action 0.
            // Otherwise create() re-sends it under the stored document id.
            val productAdds = getTable().getAction(4, 10)
            productAdds.addAll(getTable().getAction(5, 10))

            for (product in productAdds) {

                if (product.isNotEmptyDocument() && isServerAlive()) {

                    try {

                        val docRef = getCollection().document(product.getDocument())
                        val getDoc = Tasks.await(docRef.get(Source.SERVER), 10, TimeUnit.SECONDS)

                        setReads(getReads() + 1)

                        if (getDoc.exists()) {

                            product.setAction(0)
                            getTable().updateAction(product)
                        } else {

                            create(product)
                        }

                    } catch (e: Exception) {
                        if (e is TimeoutException) {
                            setTimeoutErrors(getTimeoutErrors() + 1)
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
         * These preference keys are per worker. Renaming one orphans the stored check time or
         * first-sync flag.
         */
        private val firstSyncDone = "diaries.first.sync.done"
        private val checkSeconds = "diaries.check.seconds"
        private val checkNanos = "diaries.check.nanos"

        override fun getCheckNanos(): String {
            return checkNanos
        }

        override fun getCheckSeconds(): String {
            return checkSeconds
        }

        override fun getFirstSyncDone(): String {
            return firstSyncDone
        }

    }


}
