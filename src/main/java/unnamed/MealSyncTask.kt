/*
 * Keeps a user's meal rows in the local database in step with a Firestore Meals subcollection,
 * blocking on each Firestore task with a timeout. Local rows carry an action code: update() pushes
 * rows at 1, delete() turns rows at 2 into remote tombstones, create() matches or uploads rows
 * with no document id, and check() confirms rows at 4 or 5 reached the server. firstSync() and
 * read() pull remote changes through mergeSnapshot, which keeps pending local actions and then
 * renumbers every position. syncState holds the first-sync flag and the last edited timestamp
 * seen, and the counters from SyncTask tally reads, writes and timeouts.
 */
package unnamed

import android.database.Cursor
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class MealSyncTask(
    @JvmField val storage: UserDatabase,
    @JvmField val userId: String
) : SyncTask() {

    /**
     * Persists both the first-sync flag and the edited timestamp that marks how far read() has
     * pulled.
     */
    @JvmField
    val syncState = FirstSyncKeys(storage, 7)

    /**
     * Runs only when this task has not yet read or written anything and canSync() allows it. Each
     * row left at action 4 or 5 that has a document id is looked up on the server. If the document
     * exists, the row goes to action 0; if not, createRemote writes it again.
     */
    override fun check() {
        if (this.readCount > 0 || this.writeCount > 0) {
            return
        }
        if (!canSync()) {
            return
        }
        val db = this.storage
        val dao = db.formulaRepo
        val dao2 = db.formulaRepo

        // Rows at action 4 are listed first and rows at action 5 after them, and each is handled
        // in that order.
        val pending = ArrayList<MealRecord>(dao.getByAction(4, 10) as ArrayList<MealRecord>)
        pending.addAll(dao.getByAction(5, 10) as ArrayList<MealRecord>)

        pending.forEach { record ->
            if (record.hasDocument()) {
                try {
                    val doc = this.mealsCollection().document(record.document)
                    val task = doc.get(Source.SERVER)
                    val ds =
                        Tasks.await(task, 10L, TimeUnit.SECONDS)
                    this.readCount++
                    if (ds.exists()) {
                        record.setAction(0)
                        dao2.updateMealAction(record)
                    } else {
                        createRemote(record)
                    }
                } catch (e: Exception) {
                    if (e is TimeoutException) {
                        this.timeoutCount++
                    }
                }
            }
        }
    }

    /**
     * Uploads local rows that have no document id, in batches of batchSize(). Each row is first
     * searched on the server by its "id" field. With no match it is created remotely; with a
     * match, the server document is linked to the local row.
     */
    override fun create() {
        val db = this.storage
        val dao = db.formulaRepo
        val dao2 = db.formulaRepo
        val limit = batchSize()

        val pending = ArrayList<MealRecord>()
        // Selects rows whose Document column is empty or null, with the batch size as the LIMIT.
        // Every matching row is read into pending before the cursor is closed.
        val pc: Cursor = dao.dbHelper.getWritableDatabase()
            .query(
                "Meals", CalorieCalculator.mealColumns,
                "Document = ? OR Document is null ", arrayOf(
                    ""
                ), null, null, null, limit.toString()
            )
        if (pc.moveToFirst()) {
            val count = pc.getCount()
            for (index in 0 until count) {
                pending.add(NutritionDao.readMeal(pc))
                pc.moveToNext()
            }
        }
        pc.close()
        val iterator: Iterator<*> = pending.iterator()

        while (iterator.hasNext()) {
            val next = iterator.next()
            val r = next as MealRecord
            val task = this.mealsCollection().whereEqualTo(
                "id",
                r.id
            ).get(Source.SERVER)
            try {
                val qs = Tasks.await(task, 30L, TimeUnit.SECONDS)
                ++this.readCount
                if (qs.isEmpty) {
                    this.createRemote(r)
                } else {
                    val remote = fromSnapshot((qs.first() as DocumentSnapshot))
                    if (remote.id != r.id || remote.name != r.name) {
                        // A remote meal with a higher id takes over this id; the local one moves to a new id
                        val collision = remote.id > 5
                        if (collision) {
                            val db2 = dao2.dbHelper.getWritableDatabase()
                            try {
                                db2.beginTransaction()
                                val newId = dao2.nextMealId()
                                dao2.deleteMeal(r)
                                r.id = newId
                                dao2.insertMeal(r)
                                db2.setTransactionSuccessful()
                            } finally {
                                db2.endTransaction()
                            }
                            // Runs after the transaction that moved the local row to a fresh id,
                            // so the remote meal can take over the old id without clashing.
                            dao2.insertMeal(remote)
                        }
                    } else {
                        // When id and name both match, the local row adopts the server's document
                        // id and is stored with action 0, so it is not uploaded a second time.
                        r.document = remote.document
                        dao2.updateMealDocument(remote)
                        remote.setAction(r.action)
                        remote.setAction(0)
                        dao2.updateMealAction(remote)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Pushes local deletions for rows at action 2 that have a document id. All meal fields are
     * removed, deleted is set to true and edited is stamped with the server time. Other devices'
     * read() then picks the change up by its edited time, and fromSnapshot turns it into action 2.
     */
    override fun delete() {
        val db = this.storage
        val dao = db.formulaRepo
        val pending = dao.getByAction(2, 1)
        val iterator = pending.iterator()
        while (iterator.hasNext()) {
            val record = iterator.next() as MealRecord
            if (record.hasDocument()) {
                val patch = HashMap<String, Any>()
                patch["id"] = FieldValue.delete()
                patch["n"] = FieldValue.delete()
                patch["a"] = FieldValue.delete()
                patch["l"] = FieldValue.delete()
                patch["p"] = FieldValue.delete()
                patch["st"] = FieldValue.delete()
                patch["et"] = FieldValue.delete()
                patch["edited"] = FieldValue.serverTimestamp()
                patch["deleted"] = true
                val doc = this.mealsCollection().document(record.document)

                try {

                    val task = doc.update(patch)
                    Tasks.await(task, 10L, TimeUnit.SECONDS)

                    // The local row is dropped only after the server update succeeds. On an
                    // interruption or timeout it stays at action 2 for the next pass.
                    dao.deleteMeal(record)
                    this.writeCount++
                } catch (e: ExecutionException) {
                    val cause = e.cause
                    // A missing server document leaves nothing to mark, so the local row is
                    // deleted anyway, but no write is counted.
                    if (cause is FirebaseFirestoreException && cause.code
                        == FirebaseFirestoreException.Code.NOT_FOUND
                    ) {
                        dao.deleteMeal(record)
                    }
                } catch (e: InterruptedException) {
                } catch (e: TimeoutException) {
                    ++this.timeoutCount
                }
            }
        }
    }

    /**
     * Pulls the whole collection, newest edited first. An empty collection only marks first sync
     * done. Otherwise the merge, the new timestamp mark and the done flag are written in one local
     * transaction.
     */
    override fun firstSync() {
        val query = this.mealsCollection().orderBy(
            "edited",
            Query.Direction.DESCENDING
        )
        val task = query.get(Source.SERVER)
        try {
            val qs = Tasks.await(task, 30L, TimeUnit.SECONDS)
            if (qs.isEmpty) {
                this.syncState.setBooleanTrue()
                return
            }
            val db = this.storage
            db.writableDatabase.beginTransaction()
            try {
                this.mergeSnapshot(qs)
                // Because the order is descending, the first document has the newest edited time.
                // It becomes the mark that read() later queries past, with the device time used
                // when the field is missing.
                val editedTimestamp = qs.first()
                    .getTimestamp("edited")
                this.syncState.setTimestamp(
                    editedTimestamp ?: Timestamp.now()
                )
                this.syncState.setBooleanTrue()
                db.writableDatabase.setTransactionSuccessful()
            } finally {
                db.writableDatabase.endTransaction()
            }
        } catch (e: Exception) {
        }
    }

    override fun isFirstSyncDone(): Boolean {
        return syncState.getBoolean()
    }

    /**
     * Pulls documents edited after the stored mark, but only when RateLimiter allows it for that
     * mark and this task has made no writes. The merge and the new mark are saved in one
     * transaction, so a failure leaves both unchanged.
     */
    override fun read() {
        val lock = FirestoreUserSync.lock
        if (RateLimiter.hasElapsed(
                this.syncState.getTimestamp(),
                100,
                1
            ) && this.writeCount == 0
        ) {
            val mergedLast: DocumentSnapshot
            val db: UserDatabase
            val lastEdited = this.syncState.getTimestamp()
            val query = this.mealsCollection().whereGreaterThan(
                "edited",
                lastEdited
            ).orderBy(
                "edited",
                Query.Direction.ASCENDING
            )
            val task = query.get(Source.SERVER)
            try {
                val qs = Tasks.await(task, 30L, TimeUnit.SECONDS)
                // With no changes, the mark stays at the last edited time saved, since the
                // server's clock may be behind the device's.
                if (qs.isEmpty) {
                    return
                }
                // Ascending order puts the latest edit last. For example, with the mark at T and
                // documents edited at T+1 and T+5, the mark moves to T+5.
                mergedLast = qs.last() as DocumentSnapshot
                db = this.storage
                db.writableDatabase.beginTransaction()
                try {
                    this.mergeSnapshot(qs)
                    val editedTimestamp = mergedLast
                        .getTimestamp("edited")
                    this.syncState.setTimestamp(
                        editedTimestamp ?: Timestamp.now()
                    )
                    db.writableDatabase.setTransactionSuccessful()
                } finally {
                    db.writableDatabase.endTransaction()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Pushes rows at action 1 that have a document id, up to batchSize() of them, by updating
     * their fields on the server. A successful update puts the row back at action 0. Rows without
     * a document id are left for create().
     */
    override fun update() {
        val db = this.storage
        val dao = db.formulaRepo
        val limit = this.batchSize()
        val pending = dao.getByAction(
            1,
            limit
        )
        val iterator = pending.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val record = next as MealRecord
            if (record.hasDocument()) {
                val patch = HashMap<String, Any?>()
                patch["id"] = record.id
                patch["n"] = record.name
                patch["a"] = record.alias
                patch["l"] = record.locale
                patch["p"] = record.position
                patch["st"] = record.startTime
                patch["et"] = record.endTime
                patch["edited"] = FieldValue.serverTimestamp()
                val doc = this.mealsCollection().document(
                    record.document
                )

                try {
                    val task = doc.update(patch)
                    Tasks.await(task, 10L, TimeUnit.SECONDS)
                    this.writeCount++
                    record.setAction(0)
                    dao.updateMealAction(record)
                } catch (e: ExecutionException) {
                    val cause = e.cause
                    if (cause !is FirebaseFirestoreException) {
                        continue
                    }

                    if (cause.code
                        != FirebaseFirestoreException.Code.NOT_FOUND
                    ) {
                        continue
                    }

                    // The server document was removed, so createRemote writes it again under the
                    // same document id. Other errors, interruptions and timeouts leave the row at
                    // action 1 for a retry.
                    this.createRemote(record)
                } catch (e: InterruptedException) {
                    continue
                } catch (e: TimeoutException) {
                    ++this.timeoutCount
                    continue
                }
            }
        }
    }

    /**
     * Writes every meal field to the row's own document, or to a new auto-id document when the row
     * has none. The set replaces whatever the document held.
     */
    fun createRemote(record: MealRecord) {
        val db = this.storage
        val patch = HashMap<String, Any?>()
        patch["id"] = record.id
        patch["n"] = record.name
        patch["a"] = record.alias
        patch["l"] = record.locale
        patch["p"] = record.position
        patch["st"] = record.startTime
        patch["et"] = record.endTime
        patch["edited"] = FieldValue.serverTimestamp()
        val doc: DocumentReference
        if (record.document.isEmpty()) {
            doc = this.mealsCollection().document()
        } else {
            doc = this.mealsCollection().document(record.document)
        }
        try {
            // The document id and action 4 are saved locally before the network write. If the
            // write fails or times out, check() can still find the row and either confirm it or
            // write it again.
            val latest = doc.id
            record.document = latest
            db.formulaRepo.updateMealDocument(record)
            record.setAction(4)
            db.formulaRepo.updateMealAction(
                record
            )

            val task = doc.set(patch)
            Tasks.await(task, 10L, TimeUnit.SECONDS)
            this.writeCount++
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    /**
     * Builds the collection from "Users", this task's userId and "Meals", so every query and write
     * in this task reaches only that user's meals.
     */
    fun mealsCollection(): CollectionReference {
        return FirestorePaths.subcollection(
            FirestoreProvider.collection("Users"),
            this.userId,
            "Meals"
        )
    }

    /**
     * Applies remote documents to the local table, then reorders every local row and saves new
     * positions.
     */
    fun mergeSnapshot(qs: QuerySnapshot) {
        val dao = this.storage.formulaRepo
        val iterator: Iterator<*> = qs.documents.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val doc = next as DocumentSnapshot
            val record = fromSnapshot(doc)
            // A tombstone removes the local row, whatever local action that row had.
            if (record.action == 2) {
                dao.deleteMeal(record)
            } else if (dao.rowExists(record.id)) {
                val lr = dao.getMealById(record.id)
                record.setAction(lr.action)
                // Remote field values replace the local ones only when the row has no pending
                // local change. The document id is stored in every case.
                if (lr.action == 0) {
                    dao.updateMeal(record)
                }
                dao.updateMealDocument(record)
                // A local action of 1 or 2 survives the merge so the local edit or delete is still
                // pushed. Any other value becomes 0.
                val action = if (lr.action == 1 || lr.action == 2) lr.action else 0
                record.setAction(action)
                dao.updateMealAction(record)
            } else {
                dao.insertMeal(record)
            }
        }

        // Rows whose isActive() is true go into eaten. Inactive rows with a start time above 0 go
        // into pending, and the rest go into uneaten, which ends up last.
        val all = dao.getAllItems() as ArrayList<MealRecord>
        val all2 = ArrayList<MealRecord>(all)
        val eaten = ArrayList<MealRecord>()
        val pending = ArrayList<MealRecord>()
        val uneaten = ArrayList<MealRecord>()
        val allIterator: Iterator<*> = all2.iterator()
        while (allIterator.hasNext()) {
            val item = allIterator.next()
            val r2 = item as MealRecord
            if (r2.isActive()) {
                eaten.add(r2)
            } else if (r2.startTime > 0) {
                pending.add(r2)
            } else {
                uneaten.add(r2)
            }
        }
        eaten.sortWith(Meal.comparator)
        pending.sortWith(Meal.comparator)
        // Pending records are inserted before the first sorted record with a greater state
        val sorted = ArrayList<MealRecord>(eaten)
        // For example, if sorted has start times 100 and 300, a pending row at 200 is inserted at
        // index 1, giving 100, 200, 300. A pending row at 400 finds no later start time and is
        // appended at the end.
        outer@ for (item in pending) {
            val ppd = item as MealRecord
            for (index in 0 until sorted.size) {
                if (sorted[index].startTime > ppd.startTime) {
                    if (index >= sorted.size) {
                        sorted.add(ppd)
                    } else {
                        sorted.add(index, ppd)
                    }
                    continue@outer
                }
            }

            sorted.add(ppd)
        }

        sorted.addAll(uneaten)
        all2.clear()
        all2.addAll(sorted)
        // Positions are rewritten as 0 to n-1 in the new order, and every row is saved in one
        // updateMeals call.
        var index = 0
        while (index < all2.size) {
            all2[index].position = index
            ++index
        }
        dao.updateMeals(all2)
    }

    companion object {
        /**
         * Builds a MealRecord from a server document. Fields that are absent keep MealRecord's
         * defaults, and numbers, which arrive as Long, are narrowed to Int. deleted=true becomes
         * action 2, and the document id is always copied.
         */
        @JvmStatic
        fun fromSnapshot(doc: DocumentSnapshot): MealRecord {
            val ans = MealRecord()
            if (doc.contains("id")) {
                ans.id = (doc.get("id") as Long)
                    .toInt()
            }

            if (doc.contains("n")) {
                ans.name = doc.get("n") as String
            }

            if (doc.contains("a")) {
                ans.alias = doc.get("a") as String
            }

            if (doc.contains("l")) {
                ans.locale = doc.get("l") as String
            }

            if (doc.contains("p")) {
                ans.position = (doc.get("p") as Long).toInt()
            }

            if (doc.contains("st")) {
                ans.startTime = (doc.get("st") as Long).toInt()
            }

            if (doc.contains("et")) {
                ans.endTime = (doc.get("et") as Long).toInt()
            }

            if (doc.contains("deleted")) {
                if (doc.get("deleted") as Boolean) {
                    ans.setAction(2)
                }
            }

            ans.document = doc.id
            return ans
        }
    }

}
