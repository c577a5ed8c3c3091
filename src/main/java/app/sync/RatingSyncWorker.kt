/*
 * Keeps local rating rows and the Firestore collection Users/<email>/Ratings in step, in both
 * directions. Pulls read server documents into the RatingRepository inside a database transaction.
 * They then move a stored last-sync timestamp to the newest "edited" value seen, so the next pull
 * asks only for later edits. Pushes pick local rows by their action value: 1 rows are updated in
 * place, rows from getEmptyDocumentRatings are written with set, 2 rows become remote tombstones,
 * and 4 or 5 rows are checked against the server. Every network wait has a time limit, and
 * failures feed the error, upload and check counters.
 */
package app.sync

import app.dao.RatingRepository
import app.db.SingletonUserDatabase
import app.model.FoodEntry
import app.model.FoodItem
import app.model.isEmptyText
import app.model.isNotEmptyText
import app.util.TimeUtil
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * email names the user document under Users, so one instance works on one account's ratings;
 * userDb is kept as database and handed to the prefs and to every store lookup.
 */
class RatingSyncWorker(
    userDb: SingletonUserDatabase,
    private val email: String
) : SyncWorker(userDb) {

    /**
     * Supplies BasePrefs with this worker's three preference key names, for the first-sync flag
     * and for the last sync time split into seconds and nanos parts.
     */
    private class RatingSyncKeys(
        database: SingletonUserDatabase
    ) : BasePrefs(database) {

        private val firstSyncDoneKey = "rating.worker.first.sync.done"
        private val checkSecondsKey = "rating.worker.check.seconds"
        private val checkNanosKey = "rating.worker.check.nanos"

        override fun firstSyncDoneKey(): String = firstSyncDoneKey
        override fun secondsKey(): String = checkSecondsKey
        override fun nanosKey(): String = checkNanosKey
    }

    private val database: SingletonUserDatabase = userDb
    private val prefs = RatingSyncKeys(database)

    override fun getLastSyncTime(): Timestamp = prefs.getLastSync()

    /**
     * A pulled document without "edited" gives a null timestamp, and the device's current time is
     * stored in its place.
     */
    private fun saveLastSyncTime(timestamp: Timestamp?) {
        prefs.setLastSync(timestamp ?: Timestamp.now())
    }

    override fun isFirstSyncDone(): Boolean = prefs.isFirstSyncDone()

    private fun getRatingDao(): RatingRepository =
        database.getCopyPasteStore()

    /**
     * Documents live per account at Users/<email>/Ratings; the document id is what the local row
     * keeps in note.
     */
    private fun getRatingCollection(): CollectionReference =
        FirebaseFirestore.getInstance()
            .collection("Users")
            .document(email)
            .collection("Ratings")

    /**
     * Turns a pulled rating into a local item id. For User.db, the barcode carried in group is
     * looked up in the weight store. For UserCloud.db and SandboxCloud.db, it is looked up in the
     * sport store. For any other unit, the id read from "id" is kept unchanged.
     */
    private fun resolveRemoteId(rating: FoodEntry): Int {
        return when (rating.unit) {
            "User.db" -> database.getWeightStore().findIdByBarcode(rating.group)
            "UserCloud.db",
            "SandboxCloud.db" -> database.getSportStore().lookupIdByBarcode(rating.group)
            else -> rating.quantity
        }
    }

    /**
     * Works the other way for pushes. For the three named units, the local item is loaded by the
     * id in quantity, so its barcode can be sent as "do". For other units, a bare FoodItem is
     * built that carries the id in servings and the unit in databaseName.
     */
    private fun resolveSource(rating: FoodEntry): FoodItem {
        val item = FoodItem()

        when (rating.unit) {
            "User.db" -> {
                return database.getWeightStore().getItem(rating.quantity)
            }
            "UserCloud.db",
            "SandboxCloud.db" -> {
                return database.getSportStore().getItem(rating.quantity)
            }
            else -> {
                item.servings = rating.quantity
                item.databaseName = rating.unit
            }
        }

        return item
    }

    /**
     * Fields other than the id and "deleted" are read only when "c" is present. Firestore returns
     * integers as Long, so they are narrowed with toInt. The document id is always kept in note.
     */
    private fun fromSnapshot(doc: DocumentSnapshot): FoodEntry {
        val rating = FoodEntry()

        if (doc.contains("c")) {
            // Every push writes "c" as 0, so any document this worker wrote gets the fixed label.
            if ((doc.get("c") as Long).toInt() == 0) {
                rating.label = "Продукт"
            }

            if (doc.contains("r")) {
                rating.index = (doc.get("r") as Long).toInt()
            }

            if (doc.contains("db")) {
                rating.unit = doc.get("db") as String
            }

            if (doc.contains("id")) {
                rating.quantity = (doc.get("id") as Long).toInt()
            }

            if (doc.contains("do")) {
                rating.group = doc.get("do") as String
            }
        }

        // A tombstone written by deleteRemote, which removes "c", becomes status 2 locally.
        if (doc.contains("deleted")) {
            val deleted = doc.get("deleted") as Boolean
            if (deleted) {
                rating.status = 2
            }
        }

        rating.note = doc.id
        return rating
    }

    /**
     * Applies documents in the order the query returned them; both pulls call it inside a
     * transaction, so a batch is committed as a whole.
     */
    private fun applySnapshots(querySnapshot: QuerySnapshot) {
        val ratingDao = getRatingDao()

        for (document in querySnapshot.documents) {
            val rating = fromSnapshot(document)
            // The resolved local id replaces the remote one before hasQuantity is tested, so a
            // barcode with no local match decides whether the row is stored.
            rating.quantity = resolveRemoteId(rating)
            // amount is the _id of the row already stored for this document (0 if none), which
            // deleteRating and updateAction select by.
            rating.amount = ratingDao.getDocumentRating(rating.note)

            // Tombstoned documents remove the local row; other documents are upserted only when
            // they carry a quantity, and the rest are skipped.
            if (rating.isTypeTwo) {
                ratingDao.deleteRating(rating)
            } else if (rating.hasQuantity) {
                ratingDao.upsertRating(rating)
                ratingDao.updateAction(rating)
            }
        }
    }

    /**
     * Full download for the first sync, newest edit first, waiting up to 30 seconds for the
     * server.
     */
    override fun pullInitial() {
        val querySnapshot = getRatingCollection()
            .orderBy("edited", Query.Direction.DESCENDING)
            .get(Source.SERVER)

        try {
            val doc = Tasks.await(querySnapshot, 30, TimeUnit.SECONDS)

            // An empty remote collection still counts as a finished first sync, and no last sync
            // time is stored.
            if (doc.isEmpty) {
                prefs.setFirstSyncDone(true)
                return
            }

            // If anything throws before setTransactionSuccessful, endTransaction in the finally
            // block rolls back the applied rows.
            database.writableDatabase.beginTransaction()
            try {
                applySnapshots(doc)
                // Descending order makes first() the newest. For example, with edits at 10:00 and
                // 09:00, 10:00 is stored.
                val last = doc.first()
                val ts = last.getTimestamp("edited")
                saveLastSyncTime(ts)

                prefs.setFirstSyncDone(true)
                database.writableDatabase.setTransactionSuccessful()
            } finally {
                database.writableDatabase.endTransaction()
            }
        } catch (exception: ExecutionException) {
            // An unavailable server adds 100 to the error count. An interrupt or timeout changes
            // nothing, so the first-sync flag stays unset.
            val cause = exception.cause
            if (cause is FirebaseFirestoreException &&
                cause.code == FirebaseFirestoreException.Code.UNAVAILABLE
            ) {
                setErrorCount(errorCount() + 100)
            }
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
        }
    }

    /**
     * Incremental pull of documents edited strictly after the stored time. Ascending order makes
     * last() the newest: edits at 09:00 and 10:00 after a stored 08:00 store 10:00. A document
     * edited exactly at the stored time is not fetched again.
     */
    protected fun pullSince() {
        val querySnapshot = getRatingCollection()
            .whereGreaterThan("edited", getLastSyncTime())
            .orderBy("edited", Query.Direction.ASCENDING)
            .get(Source.SERVER)

        try {
            val doc = Tasks.await(querySnapshot, 30, TimeUnit.SECONDS)

            // Nothing newer: the last sync time stays at the last edited time pulled, since the
            // server's clock may be behind the device's.
            if (doc.isEmpty) {
                return
            }

            database.writableDatabase.beginTransaction()
            try {
                applySnapshots(doc)
                val last = doc.last()
                val ts = last.getTimestamp("edited")
                saveLastSyncTime(ts)

                database.writableDatabase.setTransactionSuccessful()
            } finally {
                database.writableDatabase.endTransaction()
            }
        } catch (exception: ExecutionException) {
            val cause = exception.cause
            if (cause is FirebaseFirestoreException &&
                cause.code == FirebaseFirestoreException.Code.UNAVAILABLE
            ) {
                setErrorCount(errorCount() + 100)
            }
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
        }
    }

    override fun maybeSyncDaily() {
        // 1440 minutes is 24 hours. For example, a last sync 25 hours ago triggers pullSince,
        // while one 23 hours ago does nothing.
        if (TimeUtil.isOlderThanMinutes(getLastSyncTime(), 1440)) {
            pullSince()
        }
    }

    /**
     * Uploads up to batchSize() rows whose action is 1. canSync is checked before each upload, so
     * rows left over wait for a later run.
     */
    override fun pushNew() {
        val ratingDao = getRatingDao()
        val ratings = ratingDao.getRatingsByAction(1, batchSize())

        for (rating in ratings) {
            val item = resolveSource(rating)

            if (item.isInfoDatabase || item.hasBarcode) {
                if (canSync()) {
                    uploadRecord(rating, item)
                }
            } else if (!item.isInfoDatabase) {
                // An item from no info database and without a barcode is not sent; it is handed to
                // storeProductRating instead.
                ratingDao.storeProductRating(item)
            }
        }
    }

    /**
     * Rows with no document id are skipped here. update, unlike set, fails with NOT_FOUND when the
     * document does not exist, and that case removes the local row.
     */
    private fun uploadRecord(rating: FoodEntry, item: FoodItem) {
        if (isNotEmptyText(rating.note)) {
            val documentToUpdate: MutableMap<String, Any> = HashMap()
            documentToUpdate["c"] = 0
            documentToUpdate["r"] = rating.index
            if (item.isInfoDatabase) {
                // Info-database items are sent by id; the others are sent by barcode in "do",
                // which resolveRemoteId turns back into a local id on pull.
                documentToUpdate["id"] = rating.quantity
                documentToUpdate["db"] = rating.unit
            } else {
                documentToUpdate["db"] = rating.unit
                documentToUpdate["do"] = item.barcode
            }
            documentToUpdate["edited"] = FieldValue.serverTimestamp()

            val docRef = getRatingCollection().document(rating.note)
            val document = docRef.update(documentToUpdate)

            try {
                Tasks.await(document, 10, TimeUnit.SECONDS)
                // Status 0, passed through updateAction, marks the row as confirmed, and the
                // uploaded count grows by one.
                rating.status = 0
                getRatingDao().updateAction(rating)
                setUploadedCount(uploadedCount() + 1)
            } catch (exception: ExecutionException) {
                val cause = exception.cause
                if (cause is FirebaseFirestoreException &&
                    cause.code == FirebaseFirestoreException.Code.NOT_FOUND
                ) {
                    // удаляем запись из локальной БД
                    getRatingDao().deleteRating(rating)
                }
            } catch (_: InterruptedException) {
            } catch (_: TimeoutException) {
                // Only a timeout adds to the error count; an interrupt leaves the row at action 1
                // for the next run.
                setErrorCount(errorCount() + 1)
            }
        }
    }

    /**
     * Writes the whole document with set, creating or replacing it, for rows that lack a document
     * or whose document has gone missing.
     */
    private fun pushRecord(rating: FoodEntry, item: FoodItem) {
        val db = FirebaseFirestore.getInstance()

        val documentToUpdate: MutableMap<String, Any?> = HashMap()
        documentToUpdate["c"] = 0
        documentToUpdate["r"] = rating.index
        if (item.isInfoDatabase) {
            documentToUpdate["id"] = rating.quantity
            documentToUpdate["db"] = rating.unit
        } else {
            documentToUpdate["db"] = rating.unit
            documentToUpdate["do"] = item.barcode
        }
        documentToUpdate["edited"] = FieldValue.serverTimestamp()

        // With no stored id, Firestore generates a new document id on the client, before anything
        // is sent.
        val docRef = if (isEmptyText(rating.note)) {
            getRatingCollection().document()
        } else {
            getRatingCollection().document(rating.note)
        }

        try {
            // The id and status 4 are saved locally before the write. If the wait fails,
            // syncPendingUploads later finds the row by status 4 and asks the server whether the
            // document arrived.
            rating.note = docRef.id
            getRatingDao().updateDocument(rating)
            rating.status = 4
            getRatingDao().updateAction(rating)

            val document = docRef.set(documentToUpdate)
            Tasks.await(document, 10, TimeUnit.SECONDS)
            setUploadedCount(uploadedCount() + 1)
        } catch (_: ExecutionException) {
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
            setErrorCount(errorCount() + 1)
        }
    }

    override fun processDeleted() {
        // Takes up to batchSize() rows from getEmptyDocumentRatings; rows whose item can be pushed
        // get a document via pushRecord, and the rest go to storeRating.
        for (rating in getRatingDao().getEmptyDocumentRatings(batchSize())) {
            val item = resolveSource(rating)

            if (item.isInfoDatabase || item.hasBarcode) {
                if (canSync()) {
                    pushRecord(rating, item)
                }
            } else if (!item.isInfoDatabase) {
                getRatingDao().storeRating(rating)
            }
        }
    }

    /**
     * Each row with action 2 becomes a remote tombstone, and canSync is checked again before each
     * one.
     */
    override fun pushRemovals() {
        for (rating in getRatingDao().getRatingsByAction(2, batchSize())) {
            if (canSync()) {
                deleteRemote(rating)
            }
        }
    }

    /**
     * Keeps the document but strips its data fields and sets "deleted". Because "edited" moves to
     * server time, a later pullSince sees the tombstone and fromSnapshot flags it for local
     * removal. The local row is deleted once the update succeeds or the document is found missing.
     */
    private fun deleteRemote(rating: FoodEntry) {
        if (isNotEmptyText(rating.note)) {
            val documentToUpdate: MutableMap<String, Any> = HashMap()
            documentToUpdate["c"] = FieldValue.delete()
            documentToUpdate["r"] = FieldValue.delete()
            documentToUpdate["id"] = FieldValue.delete()
            documentToUpdate["db"] = FieldValue.delete()
            documentToUpdate["do"] = FieldValue.delete()
            documentToUpdate["edited"] = FieldValue.serverTimestamp()
            documentToUpdate["deleted"] = true

            val docRef = getRatingCollection().document(rating.note)
            val document = docRef.update(documentToUpdate)
            try {
                Tasks.await(document, 10, TimeUnit.SECONDS)
                getRatingDao().deleteRating(rating)
            } catch (exception: ExecutionException) {
                val cause = exception.cause
                if (cause is FirebaseFirestoreException &&
                    cause.code == FirebaseFirestoreException.Code.NOT_FOUND
                ) {
                    // документ не найден - можно удалить из локальной БД
                    getRatingDao().deleteRating(rating)
                }
            } catch (_: InterruptedException) {
            } catch (_: TimeoutException) {
                setErrorCount(errorCount() + 1)
            }
        }
    }

    /**
     * Runs only while both the checked and uploaded counters are zero or less. The test is made
     * once, so incrementing checkedCount inside the loop does not cut this batch short.
     */
    override fun syncPendingUploads() {
        if (checkedCount() <= 0 && uploadedCount() <= 0) {
            if (canSync()) {
                // проверяем записи, отправка которых ещё не подтверждена сервером
                val ratings = getRatingDao().getRatingsByAction(4, 10)
                // Up to 10 rows with status 4 and up to 10 with status 5, so at most 20 server
                // reads per call.
                ratings.addAll(getRatingDao().getRatingsByAction(5, 10))

                for (rating in ratings) {
                    if (isNotEmptyText(rating.note)) {
                        try {
                            val docRef = getRatingCollection().document(rating.note)
                            val doc = Tasks.await(docRef.get(Source.SERVER), 10, TimeUnit.SECONDS)

                            setCheckedCount(checkedCount() + 1)
                            // A document that reached the server confirms the row as 0. A missing
                            // one is written again by pushRecord, which returns the row to status
                            // 4.
                            if (doc.exists()) {
                                rating.status = 0
                                getRatingDao().updateAction(rating)
                            } else {
                                val item = resolveSource(rating)
                                if (item.isInfoDatabase || item.hasBarcode) {
                                    if (canSync()) {
                                        pushRecord(rating, item)
                                    }
                                }
                            }
                        } catch (exception: Exception) {
                            // Every failure is swallowed; only a timeout adds to the error count,
                            // and the row keeps its status for a later check.
                            if (exception is TimeoutException) {
                                setErrorCount(errorCount() + 1)
                            }
                        }
                    }
                }
            }
        }
    }
}
