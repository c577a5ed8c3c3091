/*
 * Keeps the local NormSchedule table in step with the user's NormSchedules collection in
 * Firestore, with each row's action marking what is still owed. firstSync pulls every server
 * document once; after that read fetches only documents edited after the saved cursor, create
 * pushes rows without a document id, update sends rows at action 1, and check confirms rows at
 * action 4 or 5 against the server. Each network call blocks on Tasks.await with a timeout and
 * failures are swallowed, so a row keeps its action and is retried on a later run.
 */
package unnamed

import com.google.android.gms.tasks.Task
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
import java.util.concurrent.locks.ReentrantLock

class NormScheduleSyncer(@JvmField val database: UserDatabase, @JvmField val userId: String):
    SyncTask() {

    @JvmField
    val prefs = FirstSyncKeys(database, 9)

    override fun check() {
        val entities = database.diaryTotalsRepo.getByAction(4, 10) as ArrayList<ScheduleEntry>
        entities.addAll(database.diaryTotalsRepo.getByAction(5, 10) as ArrayList<ScheduleEntry>)
        for (entity in entities) {
            // Rows without a document id are skipped here because create handles them. A server
            // document that exists confirms the row with action 0; a missing one is written again
            // under the same id by pushNew.
            if (entity.document.length > 0) {
                val ref = collection().document(entity.document)
                try {
                    val snapshot = Tasks.await(ref.get(Source.SERVER), 10L, TimeUnit.SECONDS)
                    readCount++
                    if (snapshot.exists()) {
                        entity.setAction(0)
                        database.diaryTotalsRepo.updateNormScheduleAction(entity)
                    } else {
                        pushNew(entity)
                    }
                } catch (e: Exception) {
                    // Any failure leaves the row at its action for the next check; only timeouts
                    // are counted.
                    if (e is TimeoutException) {
                        timeoutCount++
                    }
                }

            }
        }
    }

    override fun create() {
        //rows that have no Firestore document yet are pushed as new ones
        val repo = database.diaryTotalsRepo

        val limit = batchSize()
        val itemEntities = ArrayList<ScheduleEntry>()
        // Selects at most batchSize() rows whose Document is empty or null; canSync() is checked
        // before each push, so once it turns false the rest wait for a later run.
        val cursor = repo.dbHelper.getWritableDatabase()
            .query("NormSchedule", ScheduleColumns.columns, "Document = '' OR Document is null", null, null, null, null, limit.toString())
        if (cursor.moveToFirst()) {
            val icount = cursor.count
            for (i in 0..icount-1) {
                itemEntities.add(NutritionDao.readNormSchedule(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()

        for (entity in itemEntities) {
            if (canSync()) {
                pushNew(entity)
            }
        }
    }

    override fun firstSync() {
        val task = collection()
            .orderBy("edited", Query.Direction.ASCENDING)
            .get(Source.SERVER)
        val snapshot: QuerySnapshot
        var empty = false
        try {
            snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS)
            empty = snapshot.isEmpty
        } catch (e: Exception) {
            return
        }

        val p = prefs
        try {

            // An empty collection marks first sync done and leaves the saved timestamp untouched.
            if (empty) {
                    p.setBooleanTrue()
            } else {
                database.getWritableDatabase().beginTransaction()
                    try {
                        applySnapshot(snapshot)
                        // Ordering by edited ascending makes the last document the newest, so its
                        // edited time becomes the cursor, or the current time if it has none;
                        // applySnapshot runs first, so if it throws the SQLite transaction rolls
                        // back and neither cursor nor flag is saved.
                        val timestamp = snapshot.last().getTimestamp("edited")
                        p.setTimestamp(timestamp ?: Timestamp.now())
                        p.setBooleanTrue()
                        database.getWritableDatabase().setTransactionSuccessful()
                    } finally {
                        database.getWritableDatabase().endTransaction()
                    }

            }

        } catch (e: Exception) {

        }
    }

    override fun isFirstSyncDone(): Boolean {
        return prefs.getBoolean()
    }

    override fun read() {
        val lock: ReentrantLock = FirestoreUserSync.lock
        val p = prefs
        // Incremental reads run only when RateLimiter.hasElapsed accepts the saved timestamp with
        // 30 and 2, writeCount is zero and canSync() allows it.
        if (RateLimiter.hasElapsed(p.getTimestamp(), 30, 2) && writeCount == 0 && canSync()) {
            // The query is strictly greater than the cursor, so the document that set it is not
            // fetched again.
            val task = collection()
                .whereGreaterThan("edited", p.getTimestamp())
                .orderBy("edited", Query.Direction.ASCENDING)
                .get(Source.SERVER)
            try {
                //read changes from server
                val snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS)
                if (snapshot.isEmpty) {
                    // An empty result leaves the cursor at the last edited time saved, since the
                    // server's clock may be behind the device's.
                } else {
                    val lastDoc = snapshot.last() as DocumentSnapshot
                    readCount += snapshot.size()
                    //update local database
                    database.getWritableDatabase().beginTransaction()
                        try {

                            applySnapshot(snapshot)
                            val timestamp = lastDoc.getTimestamp("edited")
                            p.setTimestamp(timestamp ?: Timestamp.now())
                            database.getWritableDatabase().setTransactionSuccessful()
                        } finally {
                            database.getWritableDatabase().endTransaction()
                        }

                }
            } catch (e: Exception) {

            }
        }
    }

    override fun update() {
        val repo = database.diaryTotalsRepo
        // Rows at action 1 are local edits to send; those still without a document id are left for
        // create, which picks them up by their empty Document.
        val rows = repo.getByAction(1, batchSize()) as ArrayList<ScheduleEntry>
        for (entity in rows) {
            if (canSync()) {
                if (entity.document.length > 0) {
                    FirebaseFirestore.getInstance()
                    val data = HashMap<String, Any>()
                    data["id"] = entity.id
                    data["n"] = entity.normId
                    data["edited"] = FieldValue.serverTimestamp()
                    val ref = collection().document(entity.document)
                    try {
                        // Unlike set, update fails with NOT_FOUND when the server document is
                        // gone; that case re-creates it under the same id through pushNew, and
                        // other failures keep action 1 so the edit is retried.
                        Tasks.await(ref.update(data), 10, TimeUnit.SECONDS)
                        entity.setAction(0)
                        repo.updateNormScheduleAction(entity)
                        writeCount++
                    } catch (e: ExecutionException) {
                        val cause = e.cause
                        if (cause is FirebaseFirestoreException) {
                            //document was deleted or does not exist
                            if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                                pushNew(entity)
                            }
                        }
                    } catch (e: InterruptedException) {

                    } catch (e: TimeoutException) {
                        timeoutCount++
                    }

                }
            }
        }
    }

    /**
     * Writes the row as a full document, generating a new Firestore id only when the row has none.
     */
    fun pushNew(entity: ScheduleEntry) {
        val repo = database.diaryTotalsRepo
        val data = HashMap<String, Any>()
        data["id"] = entity.id
        data["n"] = entity.normId
        data["edited"] = FieldValue.serverTimestamp()
        var ref: DocumentReference
        if (entity.document.length == 0) ref = collection().document() else ref = collection().document(entity.document)
        try {
            // The id and action 4 are stored locally before the network write, so a failed or
            // timed-out write leaves a row that check later confirms or re-pushes instead of
            // create making a second document; after success it stays at 4 until check or
            // applySnapshot sets 0.
            val docid = ref.id
            entity.document = docid
            repo.updateNormScheduleDocument(entity)
            entity.setAction(4)
            repo.updateNormScheduleAction(entity)
            val task: Task<Void>
            task = ref.set(data)
            Tasks.await(task, 10, TimeUnit.SECONDS)
            writeCount++
        } catch (e: Exception) {
        }

    }

    fun collection(): CollectionReference {
        val collectionRef = FirestorePaths.subcollection(FirestoreProvider.collection("Users"), userId, "NormSchedules")
        return collectionRef
    }

    fun applySnapshot(snapshot: QuerySnapshot) {
        val repo = database.diaryTotalsRepo
        for (doc in snapshot.getDocuments()) {
            val entity = ScheduleEntry()
            var value: Any?
            if (doc.contains("id")) {
                // Firestore returns whole numbers as Long, so id and n are cast to Long and
                // narrowed to Int; missing fields keep ScheduleEntry's defaults.
                value = doc.get("id") as Long
                entity.id = value.toInt()
            }
            if (doc.contains("n")) {
                value = doc.get("n") as Long
                entity.normId = value.toInt()
            }
            entity.document = doc.id

            if (entity.id > 0) {
                var current = ScheduleEntry();
                val whereClause = "_id = ?"
                val whereArgs = arrayOf(entity.id.toString())
                val cursor = repo.dbHelper.getWritableDatabase()
                    .query("NormSchedule", ScheduleColumns.columns, whereClause, whereArgs, null, null, null)
                if (cursor.moveToFirst()) {
                    current = NutritionDao.readNormSchedule(cursor)
                }
                cursor.close()

                // Server values replace the local row only if it has the same document id and no
                // pending local edit (action 1), or no document id. Otherwise only the action is
                // written.
                if ((current.document == entity.document && current.action != 1) || current.document.length == 0) {
                    // Example: the local row has document A with action 4 and the server sends A,
                    // so this replaces the row and below action becomes 0, confirming the push;
                    // with local action 1 this is skipped and action stays 1.
                    repo.updateNormSchedule(entity)
                }

                // A pending local edit (action 1) is kept so it is still pushed, and a kept row bound
                // to a different document keeps its own pending action. Any other action becomes 0.
                entity.setAction(if (current.action == 1 || (current.document != entity.document && current.document.length != 0)) current.action else 0)
                repo.updateNormScheduleAction(entity)
            }
        }
    }
}
