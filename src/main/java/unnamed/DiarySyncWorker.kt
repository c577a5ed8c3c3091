/*
 * Moves diary rows between the local Diary table and the user's Firestore Diaries subcollection. A
 * local row is linked to a remote document when its Document column holds that document's id,
 * which FoodItem carries as note. Its action code marks pending work: create() links or uploads
 * unlinked rows, update() and delete() push rows with action 1 and 2, and check() confirms that
 * rows with action 4 or 5 reached the server. firstSync() and read() pull documents through
 * toDiaryEntry into saveSnapshotLocally, which matches them to local rows, and erase() removes old
 * remote tombstones. Each step adds to SyncTask's readCount, writeCount and timeoutCount and
 * checks canSync() before each item.
 */
package unnamed

import android.content.ContentValues
import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.sql.Date
import java.util.Calendar
import java.util.Objects
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * database supplies mealsDao, settingsRepo and the SQLite handles that every method uses; userId
 * selects the user's subcollection in diaryCollection().
 */
class DiarySyncWorker(
    val database: UserDatabase,
    val userId: String
) : SyncTask() {
    /**
     * Holds the first-sync flag and the edited timestamp that read() uses both as its rate-limit
     * reference and as its paging cursor.
     */
    val syncState = FirstSyncKeys(database, 2)

    /**
     * Runs only when nothing was read or written yet in this pass, and then checks at most 20 rows
     * each with action 4 and action 5. Rows without a document id are skipped.
     */
    override fun check() {
        if (readCount > 0 || writeCount > 0) {
            return
        }
        val helper = database
        val mealDao = helper.mealsDao
        // The casts assume the DAO returns ArrayList instances; the action-5 rows are appended to
        // the action-4 list so both go through one loop.
        val list = (mealDao.loadItemsByAction(4, 20) as ArrayList<FoodItem>)
        list.addAll((mealDao.loadItemsByAction(5, 20)) as ArrayList<FoodItem>)
        for (item in list) {
            if (!item.hasNote() || !canSync()) {
                continue
            }

            val document = diaryCollection().document(item.note)

            try {
                // Source.SERVER skips the local cache, so exists() reports whether the server
                // really holds the document.
                val docSnap = Tasks.await(document.get(Source.SERVER), 10L, TimeUnit.SECONDS)
                readCount++
                if (docSnap.exists()) {
                    // The upload is confirmed, so the row's action returns to 0.
                    item.applyAction(0)
                    mealDao.updateDiaryAction(item)
                    continue
                }
                // The server lacks the document, so it is written again; uploadNewEntry reuses the
                // non-empty note as its id, so no second document is created.
                uploadNewEntry(item)
            } catch (timeout: java.util.concurrent.TimeoutException) {
                // A timeout or any other failure leaves the row's action unchanged, so a later
                // check() sees it again.
                timeoutCount++
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Links or uploads at most batchSize() local rows that have no document id, newest date first.
     * Non-standard entries are uploaded directly. A standard entry is first looked up on the
     * server by key fields and adopts a matching document when one exists.
     */
    override fun create() {
        val helper = database
        val mealDao = helper.mealsDao
        val mealDao2 = helper.mealsDao
        val limit = batchSize()
        val db = (mealDao.database as UserDatabase).readableDatabase
        val entries = ArrayList<FoodItem>()

        // No selection arguments or grouping; the limit goes to SQLite as a string.
        var cursor = db.query("Diary",
                DiaryColumns.DIARY_COLUMNS,
            "Document = '' OR Document is null",
            null,
            null,
            null,
            "Date DESC ",
                limit.toString())
        // All rows are copied into entries and the cursor is closed before any network call
        // starts.
        if (cursor.moveToFirst()) {
            val entriesSize: Int = cursor.count
            for (index in 0 until entriesSize) {
                entries.add(mealDao.diaryFromCursor(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        for (entry in entries) {
            if (!canSync()) {
                continue
            }
            if (!entry.isStandardItem) {
                uploadNewEntry(entry)
                continue
            }
            // Standard entries dated before 1 January 2014 are deleted locally and not sent.
            // Date.valueOf needs the yyyy-[m]m-[d]d form and throws IllegalArgumentException
            // otherwise.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, 2014)
            calendar.set(Calendar.MONTH, Calendar.JANUARY)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            val minDate: Date = java.sql.Date(calendar.timeInMillis)
            if (Date.valueOf(entry.date).before(minDate)) {
                mealDao2.deleteEntryById(entry)
                writeCount++
                continue
            }
            // The key fields depend on the category. The fixed day-level categories and own-intake
            // entries match on date and meal alone, "Измерение" also needs equal w (portions), and
            // every other entry also needs equal name (mealTime). For example, a meal row matches
            // a server document only when date, meal and name are all equal.
            val q = if (entry.category == "Норма калорий"
                || entry.category == "Дополнение нормы калорий"
                || entry.category == "Вес"
                || entry.category == "Комментарий дня"
                || entry.isOwnIntake) {
                diaryCollection()
                    .whereEqualTo("date", entry.date)
                    .whereEqualTo("meal", entry.category)
            } else if (entry.category == "Измерение") {
                diaryCollection()
                    .whereEqualTo("date", entry.date)
                    .whereEqualTo("meal", entry.category)
                    .whereEqualTo("w", entry.portions)
            } else {
                diaryCollection()
                    .whereEqualTo("date", entry.date)
                    .whereEqualTo("meal", entry.category)
                    .whereEqualTo("name", entry.mealTime)
            }

            try {
                // Waits up to 30 seconds; when several documents match, only the first one
                // returned is adopted.
                val remoteEntries = Tasks.await(q.get(Source.SERVER), 30L, TimeUnit.SECONDS)
                if (remoteEntries.isEmpty) {
                    uploadNewEntry(entry)
                    continue
                }
                // A matching server document already exists, so the local row adopts it instead of
                // uploading a duplicate. remote.id takes the local _id, so updateCopyPaste
                // writes the remote values, including the document id, into that row.
                val document = remoteEntries.iterator().next()
                val remote = toDiaryEntry(document)
                remote.id = entry.id
                mealDao2.updateCopyPaste(remote)
                remote.applyAction(0)
                mealDao2.updateDiaryAction(remote)
            } catch (e: ExecutionException) {

            } catch (e: InterruptedException) {

            } catch (timeout: java.util.concurrent.TimeoutException) {
                timeoutCount++
            }
        }
    }

    /**
     * Writes one row as a Firestore document and links the local row to it. Calories, nutrients,
     * kind and portions are left out unless they are positive (or nonzero for portions), and unit
     * and source are left out unless they have text. toDiaryEntry reads any missing field back as
     * 0 or "". writeCount grows only when the set finishes within 10 seconds.
     */
    fun uploadNewEntry(item: FoodItem) {
        val mealDao = database.mealsDao

        val data: MutableMap<String, Any> = HashMap()
        data["date"] = item.date
        data["meal"] = item.category
        data["name"] = item.mealTime
        if (item.calories > 0) data["c"] = item.calories
        if (item.proteins > 0) data["p"] = item.proteins
        if (item.fats > 0) data["f"] = item.fats
        if (item.carbs > 0) data["u"] = item.carbs
        if (item.fiber > 0) data["fi"] = item.fiber
        if (item.sugar > 0) data["sa"] = item.sugar
        if (item.portions != 0) data["w"] = item.portions
        if (item.kind > 0) data["si"] = item.kind
        if (StringUtils.hasText(item.unit)) data["sda"] = item.unit
        if (StringUtils.hasText(item.source)) data["sdo"] = item.source
        // The server fills in edited, and read() pages through documents in edited order.
        data["edited"] = FieldValue.serverTimestamp()

        try {
            val document = if (item.note.isEmpty()) {
                diaryCollection().document()
            } else {
                diaryCollection().document(item.note)
            }
            item.note = document.id
            val values = ContentValues()
            values.put("Document", item.note)
            val selectionArgs = arrayOf(item.id.toString())
            val db = (mealDao.database as UserDatabase).writableDatabase
            // The local row is addressed by item.id, which carries the Diary _id. The document
            // id is stored here before the remote write, so a later retry reuses it instead of
            // creating a second document.
            db.update("Diary", values, "_id = ?", selectionArgs)
            // Action 4 marks the row as sent but not yet confirmed; check() later resets it to 0
            // or sends it again. A timeout on the set below leaves the row in that state.
            item.applyAction(4)
            mealDao.updateDiaryAction(item)
            Tasks.await(document.set(data), 10L, TimeUnit.SECONDS)
            writeCount++
        } catch (timeout: java.util.concurrent.TimeoutException) {
            timeoutCount++
        } catch (e: Exception) {
        }
    }

    /**
     * Pushes local deletions: rows with action 2 and a document id are turned into remote
     * tombstones, and the local row is removed only after the server accepts the update. Rows with
     * action 2 but no document id are skipped here.
     */
    override fun delete() {
        val helper = database
        val mealDao = helper.mealsDao
        val list = (mealDao.loadItemsByAction(2, batchSize()) as ArrayList<FoodItem>)
        for (item in list) {
            if (!canSync()) {
                continue
            }
            if (!item.hasNote()) {
                continue
            }

            // The document is not deleted but emptied and marked deleted with a new edited time.
            // read() still returns it after the cursor, toDiaryEntry maps deleted to action 2, and
            // saveSnapshotLocally then deletes the matching local row.
            val data: MutableMap<String, Any> = HashMap()
            data["date"] = FieldValue.delete()
            data["meal"] = FieldValue.delete()
            data["name"] = FieldValue.delete()
            data["p"] = FieldValue.delete()
            data["f"] = FieldValue.delete()
            data["u"] = FieldValue.delete()
            data["c"] = FieldValue.delete()
            data["fi"] = FieldValue.delete()
            data["sa"] = FieldValue.delete()
            data["w"] = FieldValue.delete()
            data["si"] = FieldValue.delete()
            data["sda"] = FieldValue.delete()
            data["sdo"] = FieldValue.delete()
            data["edited"] = FieldValue.serverTimestamp()
            data["deleted"] = true

            val document = diaryCollection().document(item.note)

            try {
                // update() fails with NOT_FOUND when the document does not exist, so a row whose
                // document is already gone is dropped locally below without counting a write.
                Tasks.await(document.update(data), 10L, TimeUnit.SECONDS)
                mealDao.deleteEntryById(item)
                writeCount++
            } catch (error: ExecutionException) {
                val cause = error.cause
                if (cause is FirebaseFirestoreException && cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    mealDao.deleteEntryById(item)
                }
            } catch (e: InterruptedException) {
            } catch (timeout: java.util.concurrent.TimeoutException) {
                timeoutCount++
            }
        }
    }

    /**
     * tasks serves both as the age limit in days and as the wait in seconds. A run removes at most
     * 200 tombstones whose edited time is more than 30 days before now; for example, on day D at
     * 12:00 the limit is D minus 30 days at 12:00.
     */
    override fun erase() {
        val tasks = 30
        val daysCursor = Calendar.getInstance()
        daysCursor.add(Calendar.DAY_OF_YEAR, -tasks)
        val bound = com.google.firebase.Timestamp(
            Objects.requireNonNull(daysCursor.time))

        val removal = diaryCollection()
            .whereLessThan("edited", bound)
            .whereEqualTo("deleted", true)
            .limit(200L)
            .get(Source.SERVER)

        try {
            if (canSync()) {
                // A timeout on the query or on any single delete ends the whole loop; the
                // tombstones that remain are found again on the next run.
                val deletes = Tasks.await(removal, tasks.toLong(), TimeUnit.SECONDS)
                Log.w("sync.worker", "Diary Worker erase " + deletes.size() + " deletes.")
                for (document in deletes) {
                    val item = toDiaryEntry(document)
                    // toDiaryEntry sets note to the snapshot's id, so this reference points at the
                    // same document that was just read.
                    val doc = diaryCollection().document(item.note)
                    Tasks.await(doc.delete(), 10L, TimeUnit.SECONDS)
                }
            }
        } catch (timeout: java.util.concurrent.TimeoutException) {
            timeoutCount++
        } catch (e: Exception) {
        }
    }

    override fun isFirstSyncDone(): Boolean {
        return syncState.boolean
    }

    /**
     * Loads the 400 most recently edited documents into the local table. The save and the setting
     * of the first-sync flag both run inside one transaction on the user database, so any
     * exception before setTransactionSuccessful ends the transaction without success and the flag
     * stays unset.
     */
    override fun firstSync() {
        val helper = database

        val remote = diaryCollection()
            .orderBy("edited", Query.Direction.DESCENDING)
                .limit(400L)
            .get(Source.SERVER)

        try {
            val remoteEntries = Tasks.await(remote, 30L, TimeUnit.SECONDS)

            helper.writableDatabase.beginTransaction()
            try {
                saveSnapshotLocally(remoteEntries)
                syncState.setBooleanTrue()

                helper.writableDatabase.setTransactionSuccessful()
            } finally {
                helper.writableDatabase.endTransaction()
            }
        } catch (timeout: java.util.concurrent.TimeoutException) {
            // A timeout or an UNAVAILABLE error adds 100, where the per-item paths add 1.
            timeoutCount += 100
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException && cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                timeoutCount += 100
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Pulls remote changes after the stored edited timestamp, one page of pageSize() documents in
     * ascending edited order. It does nothing until RateLimiter allows it for syncState.timestamp,
     * when writes already happened in this pass, or when canSync() is false.
     */
    override fun read() {
        FirestoreUserSync.lock

        if (!RateLimiter.hasElapsed(syncState.timestamp, 30, 1) || writeCount != 0) {
            return
        }
        if (!canSync()) {
            return
        }

        Log.w("sync.worker", "Diary worker search for updates.")

        val helper = database
        Calendar.getInstance()

        val updates = diaryCollection()
            .whereGreaterThan("edited", syncState.timestamp)
            .orderBy("edited", Query.Direction.ASCENDING)
            .limit(pageSize().toLong())
            .get(Source.SERVER)

        try {
            val remoteEntries = Tasks.await(updates, 30L, TimeUnit.SECONDS)

            // readCount counts every document returned, including those also returned by the
            // second query below.
            readCount += remoteEntries.size()
            if (remoteEntries.isEmpty) {
                // With nothing newer on the server, the check time stays at the last edited time
                // saved, since the server's clock may be behind the device's.
                return
            }

            val last = remoteEntries.documents.last()
            val lastEdited = last.getTimestamp("edited")
            // A full page may end inside a run of equal edited times: the rest of that run is read
            // too, before the cursor moves past it.
            val rest = if (lastEdited != null && remoteEntries.size() >= pageSize())
                Tasks.await(diaryCollection().whereEqualTo("edited", lastEdited).get(Source.SERVER), 30L, TimeUnit.SECONDS) else null
            // Example: pageSize() is 50, the page is full and ends at edited T, and 7 documents
            // have edited T, 3 of them already in the page. Both sets are passed on,
            // saveSnapshotLocally keeps each id once, and the cursor becomes T. Without the second
            // query, the 4 other documents at T would never be read, because the next query asks
            // for edited strictly greater than T.
            readCount += rest?.size() ?: 0
            helper.writableDatabase.beginTransaction()
            try {
                saveSnapshotLocally(remoteEntries, rest)
                // When the last document has no edited value, the device's current time becomes
                // the cursor instead.
                syncState.setTimestamp(lastEdited ?: Timestamp.now())
                helper.writableDatabase.setTransactionSuccessful()
            } finally {
                helper.writableDatabase.endTransaction()
            }
            Log.w("sync.worker", "There is Diary Worker updates.")
        } catch (timeout: java.util.concurrent.TimeoutException) {
            // Failures leave the cursor where it was, so the same page is requested again next
            // time.
            timeoutCount += 100
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException && cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                timeoutCount += 100
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Pushes local edits: rows with action 1 and a document id overwrite the remote fields. Unlike
     * uploadNewEntry, zero numbers are sent as well, so a value cleared locally also clears the
     * remote value. kind, unit and source are sent only when set, so they are never cleared this
     * way. On success the action returns to 0, and a NOT_FOUND error deletes the local row.
     */
    override fun update() {
        val helper = database
        val mealDao = helper.mealsDao
        val list = (mealDao.loadItemsByAction(1, batchSize()) as ArrayList<FoodItem>)
        for (entry in list) {
            if (!canSync()) {
                continue
            }
            if (!entry.hasNote()) {
                continue
            }

            val data: MutableMap<String, Any> = HashMap()
            data["date"] = entry.date
            data["meal"] = entry.category
            data["name"] = entry.mealTime
            data["c"] = entry.calories
            data["p"] = entry.proteins
            data["f"] = entry.fats
            data["u"] = entry.carbs
            data["fi"] = entry.fiber
            data["sa"] = entry.sugar
            data["w"] = entry.portions
            if (entry.kind > 0) data["si"] = entry.kind
            if (StringUtils.hasText(entry.unit)) data["sda"] = entry.unit
            if (StringUtils.hasText(entry.source)) data["sdo"] = entry.source
            data["edited"] = FieldValue.serverTimestamp()

            val document = diaryCollection().document(entry.note)

            try {
                Tasks.await(document.update(data), 10L, TimeUnit.SECONDS)
                entry.applyAction(0)
                mealDao.updateDiaryAction(entry)
                writeCount++
            } catch (error: ExecutionException) {
                val cause = error.cause
                if (cause is FirebaseFirestoreException && cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    mealDao.deleteEntryById(entry)
                }
            } catch (e: InterruptedException) {
            } catch (timeout: java.util.concurrent.TimeoutException) {
                timeoutCount++
            }
        }
    }

    /**
     * Applies remote documents to the Diary table. A document is matched first by its id in the
     * Document column, then, for items where isNotKindTwo holds, by key fields among unlinked
     * rows. Tombstones delete the match, matched rows are merged, and unmatched documents are
     * inserted. Finally the today.updated preference records whether this call processed a
     * non-standard document dated today.
     */
    fun saveSnapshotLocally(remote: QuerySnapshot, rest: QuerySnapshot? = null) {
        val columns = DiaryColumns.DIARY_COLUMNS
        val dao = database.mealsDao
        val pattern = Calendar.getInstance().timeInMillis
        // java.sql.Date.toString gives yyyy-mm-dd, the form item.date is compared with below.
        val today: Date = java.sql.Date(pattern)
        var todayUpdated = false
        // distinctBy keeps the first occurrence, so a document found in both snapshots is applied
        // once, using its copy from the main page.
        for (document in (remote.documents + (rest?.documents ?: emptyList())).distinctBy { it.id }) {
            val item = toDiaryEntry(document)

            var count = 0
            if (item.note.isNotEmpty()) {
                val selectionArgs = arrayOf(item.note)
                val cursor = (dao.database as UserDatabase).readableDatabase.query("Diary",
                    columns,
                    "Document = ?",
                    selectionArgs,
                    null,
                    null,
                    null)
                if (cursor.moveToFirst()) {
                    // The local _id of the linked row; count stays 0 when no row has this document
                    // id.
                    count = dao.diaryFromCursor(cursor).id
                }
                cursor.close()
            }
            item.count = count

            // No local row is linked to this document yet: look for a matching unlinked row
            if (count == 0 && item.isNotKindTwo) {
                // The default key needs date, meal, name and weight all equal; the trailing ""
                // fills the Document = ? placeholder so only unlinked rows match. The branches
                // below drop fields for the same categories that create() matches on fewer keys,
                // and isMealTime items match without weight.
                var selectionArgs = arrayOf(item.date, item.category, item.mealTime, item.portions.toString(), "")
                var query: String = "Date = ? AND Priem_pishy = ? AND Food_name = ? AND Weight = ? AND (Document = ? OR Document is null )"
                if (item.category == "Норма калорий"
                    || item.category == "Дополнение нормы калорий"
                    || item.category == "Вес"
                    || item.category == "Комментарий дня"
                    || item.isOwnIntake) {
                    selectionArgs = arrayOf(item.date, item.category, "")
                    query = "Date = ? AND Priem_pishy = ? AND (Document = ? OR Document is null )"
                } else if (item.category == "Измерение") {
                    selectionArgs = arrayOf(item.date, item.category, item.portions.toString(), "")
                    query = "Date = ? AND Priem_pishy = ? AND Weight = ? AND (Document = ? OR Document is null )"
                } else if (item.isMealTime) {
                    selectionArgs = arrayOf(item.date, item.category, item.mealTime, "")
                    query = "Date = ? AND Priem_pishy = ? AND Food_name = ? AND (Document = ? OR Document is null )"
                }
                val cursor = (dao.database as UserDatabase).readableDatabase.query("Diary",
                    columns,
                    query,
                    selectionArgs,
                    null,
                    null,
                    null)
                if (cursor.moveToFirst()) {
                    count = dao.diaryFromCursor(cursor).id
                }
                cursor.close()
                item.count = count
            }

            // The matched local _id, which the DAO's updates and deletes address.
            item.id = item.count
            // A remote tombstone deletes the matched row whatever its local action is.
            if (item.action == 2) {
                dao.deleteEntryById(item)
            } else if (item.hasCount()) {
                // Remote values overwrite the local row only when it has no pending action (0). A
                // pending edit (1) or delete (2) stays queued for upload, and any other action is
                // cleared to 0.
                val backup = dao.loadDiaryById(item.count)
                item.applyAction(backup.action)
                if (backup.action == 0) {
                    dao.updateCopyPaste(item)
                }
                item.applyAction(if (backup.action == 1 || backup.action == 2) backup.action else 0)
                dao.updateDiaryAction(item)
            } else {
                // With no match, id is 0 and the document becomes a new local row.
                dao.insertDiaryEntry(item)
            }
            // Any processed document of today sets the flag
            if (today.toString() == item.date
                && !item.isStandardItem) todayUpdated = true
        }
        val repository = database.settingsRepo
        val settingArgs = arrayOf("today.updated")
        val values = FirestoreProvider.valuesOf("Name", "today.updated", "Type", "Boolean")
        values.put("Value", todayUpdated.toString())
        values.put("Action", 1)
        val writableDatabase = repository.dbHelper.writableDatabase
        // Update first and insert only when no row named today.updated exists, so the setting
        // stays a single row. Each call writes its own result, so a later call with no such
        // document sets the value back to false.
        if (writableDatabase.update("Preferences", values, "Name = ?", settingArgs) == 0) {
            writableDatabase.insert("Preferences", null, values)
        }
    }

    fun diaryCollection(): CollectionReference {
        return FirestorePaths.subcollection(FirestoreProvider.collection("Users"), userId, "Diaries")
    }

    companion object {
        @JvmStatic
        fun toDiaryEntry(document: DocumentSnapshot): FoodItem {
            val diaryPojo = FoodItem()

            val date = document
                .get("date") as? String
            diaryPojo.date = date ?: diaryPojo.date

            val meal = document
                .get("meal") as? String
            diaryPojo.category = meal ?: ""
            val mealTime = document
                .get("name") as? String
            diaryPojo.mealTime = mealTime ?: ""

            val calories = document
                .get("c") as? Double
            diaryPojo.calories = calories ?: 0.0
            val proteins = document
                .get("p") as? Double
            diaryPojo.proteins = proteins ?: 0.0
            val fats = document
                .get("f") as? Double
            diaryPojo.fats = fats ?: 0.0
            val carbs = document
                .get("u") as? Double
            diaryPojo.carbs = carbs ?: 0.0
            val fiber = document
                .get("fi") as? Double
            diaryPojo.fiber = fiber ?: 0.0
            val sugar = document
                .get("sa") as? Double
            diaryPojo.sugar = sugar ?: 0.0

            val portions = document
                .get("w") as? Long
            // w and si arrive as Long values and are narrowed to Int.
            diaryPojo.portions = portions?.toInt() ?: 0
            val supplementInput = document
                .get("si") as? Long
            diaryPojo.kind = supplementInput?.toInt() ?: 0
            val supplementUnit = document
                .get("sda") as? String
            diaryPojo.unit = supplementUnit ?: ""
            val supplementSource = document
                .get("sdo") as? String
            diaryPojo.source = supplementSource ?: ""

            val deleted = document
                .get("deleted") as? Boolean
            if (deleted == true) {
                diaryPojo.applyAction(2)
            }

            diaryPojo.note = document.id
            return diaryPojo
        }
    }
}
