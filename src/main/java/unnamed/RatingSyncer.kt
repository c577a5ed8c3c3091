/*
 * Keeps the local Rating table and the user's Firestore Ratings collection in step. Each local row
 * carries an action code that the methods act on. Action 1 rows are pushed by update and action 2
 * rows are tombstoned by delete. Rows with no document are uploaded by create and then set to 4.
 * check confirms that rows with action 4 or 5 exist on the server. read and firstSync download
 * documents, and the edited bound stored in syncPrefs links these two. Every network call blocks
 * through Tasks.await, which throws if called on the main thread. readCount, writeCount and
 * timeoutCount are shared with SyncTask.
 */
package unnamed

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

class RatingSyncer(
    database: UserDatabase,
    userId: String
) : SyncTask() {
    val database: UserDatabase
    val userId: String
    /**
     * Built in init from the database and the key 14. It holds both the first-sync flag and the
     * edited timestamp used as the download bound.
     */
    val syncPrefs: FirstSyncKeys

    /**
     * Reports the flag that firstSync sets once a full download succeeds or the collection is
     * empty.
     */
    override fun isFirstSyncDone(): Boolean {
        return syncPrefs.getBoolean()
    }

    /**
     * Uploads rows that have no server document yet. It selects rows whose Document is the empty
     * string or null, capped by batchSize() as the LIMIT.
     */
    override fun create() {
        val dao = database.languageRepo
        // This is the row limit, passed as text, so a batch size of 50 becomes "50".
        val syncWindowStart = batchSize()
        val ratings = ArrayList<RatingEntry>()
        val sqLiteDatabase = dao.dbHelper.writableDatabase
        val cursor = sqLiteDatabase.query("Rating", Assertions.ratingColumns, "Document = ? OR Document is null ", arrayOf(""), null, null, null, syncWindowStart.toString())
        // moveToFirst is false on an empty result, so no rows are read.
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                ratings.add(NutritionDao.readRating(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        // All rows are read and the cursor is closed before any delete or network call runs.
        for (rating in ratings) {
            val rating2 = resolveProduct(rating)
            // A product with neither a local id nor a document cannot be referenced on the server,
            // so its rating is not uploaded.
            if (!rating2.hasLocalId() && !rating2.hasDocument()) {
                if (!rating2.hasLocalId()) {
                    val dao2 = database.languageRepo
                    // Ratings that never reached the server are removed, the rest are marked for remote deletion
                    if (StringUtils.isEmpty(rating.document)) {
                        dao2.deleteRating(rating)
                    } else {
                        dao2.markRatingDeleted(rating)
                    }
                }
            }
            else if (canSync()) {
                // canSync is checked per row, so uploading may stop partway through the batch.
                uploadRating(rating, rating2)
            }
        }
    }

    override fun read() {
        val lock: ReentrantLock
        lock = FirestoreUserSync.lock
        // When RateLimiter.hasElapsed returns false for the saved timestamp, the download is
        // skipped with no network call.
        if (!RateLimiter.hasElapsed(syncPrefs.getTimestamp(), 1440, 1)) {
            return
        }
        try {
            // whereGreaterThan is strict, so the document whose edited equals the saved bound is
            // not fetched again. Ascending order puts the newest document last.
            val task = ratingsCollection().whereGreaterThan("edited", syncPrefs.getTimestamp()).orderBy("edited", Query.Direction.ASCENDING)
                .get(Source.SERVER)
            // This waits at most 30 seconds and throws TimeoutException after that.
            val snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // An empty result leaves the bound at the last edited time saved, since the
                // server's clock may be behind the device's.
                return
            }
            // If downloadRatingDocuments throws, endTransaction runs without
            // setTransactionSuccessful, and the rows it wrote are rolled back.
            database.writableDatabase.beginTransaction()
            try {
                downloadRatingDocuments(snapshot)
                // A document with no edited value makes saveSyncTimestamp fall back to the
                // device's current time.
                saveSyncTimestamp(snapshot.documents.last().getTimestamp("edited"))
                database.writableDatabase.setTransactionSuccessful()
            }
            finally {
                database.writableDatabase.endTransaction()
            }
        }
        catch (exception: ExecutionException) {
            val cause = exception.cause
            // Only UNAVAILABLE adds 100 to timeoutCount. Other failures and plain timeouts here
            // add nothing.
            if (cause is FirebaseFirestoreException && (cause as FirebaseFirestoreException).getCode() === FirebaseFirestoreException.Code.UNAVAILABLE) {
                timeoutCount += 100
            }
        }
        catch (ignored: TimeoutException) {
        }
        catch (e2: InterruptedException) {
        }
    }

    /**
     * User.db ids are loaded through productsDao, and UserCloud.db and SandboxCloud.db ids through
     * diaryDao. Any other name, null included, gets a bare Product carrying only the id and the
     * database name.
     */
    fun resolveProduct(it: RatingEntry): Product {
        val product = Product()
        if (it.databaseName == "User.db") {
            return database.productsDao.loadProductByIdMode(it.itemId)
        }
        if (it.databaseName != "UserCloud.db" && it.databaseName != "SandboxCloud.db") {
            product.id = it.itemId
            product.setDatabase(it.databaseName)
            return product
        }
        return database.diaryDao.loadProductByIdMode(it.itemId)
    }

    /**
     * Action 2 rows are sent as tombstones. Payload fields are cleared, deleted is set and edited
     * is refreshed, so a later incremental download sees the change and deletes the row. Rows with
     * no document id are left alone.
     */
    override fun delete() {
        for (it in database.languageRepo.getByAction(2, batchSize()) as ArrayList<RatingEntry>) {
            // canSync is rechecked for each row, so the batch can stop early.
            if ( (canSync())) {
                if (StringUtils.hasText(it.document)) {
                    val hashMap = HashMap<String, Any>()
                    hashMap["c"] = FieldValue.delete()
                    hashMap["r"] = FieldValue.delete()
                    hashMap["id"] = FieldValue.delete()
                    hashMap["db"] = FieldValue.delete()
                    hashMap["do"] = FieldValue.delete()
                    hashMap["edited"] = FieldValue.serverTimestamp()
                    hashMap["deleted"] = true
                    val document = ratingsCollection().document(it.document)
                    try {
                        Tasks.await(document.update(hashMap), 10L, TimeUnit.SECONDS)
                        // The local row is removed only after the server accepts the tombstone.
                        database.languageRepo.deleteRating(it)
                    }
                    catch (e: ExecutionException) {
                        // NOT_FOUND means the server has no document to mark, so the local row is
                        // dropped anyway. Other failures keep the row for a later pass.
                        if ((e.cause is FirebaseFirestoreException) && (e.cause as FirebaseFirestoreException).getCode() === FirebaseFirestoreException.Code.NOT_FOUND) {
                            database.languageRepo.deleteRating(it)
                        }
                    }
                    catch (ignored: TimeoutException) {
                        timeoutCount++
                    }
                    catch (e2: InterruptedException) {
                    }
                }
            }
        }
    }

    /**
     * Downloads the whole collection, newest first.
     */
    override fun firstSync() {
        try {
            val task = ratingsCollection().orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER)
            val snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS)
            // An empty collection marks first sync as done without storing a timestamp.
            if (snapshot.isEmpty) {
                syncPrefs.setBooleanTrue()
                return
            }
            database.writableDatabase.beginTransaction()
            try {
                downloadRatingDocuments(snapshot)
                // With descending order, first() is the newest document, so a later read starts
                // after it.
                saveSyncTimestamp(snapshot.documents.first().getTimestamp("edited"))
                syncPrefs.setBooleanTrue()
                database.writableDatabase.setTransactionSuccessful()
            }
            finally {
                database.writableDatabase.endTransaction()
            }
        }
        catch (exception: ExecutionException) {
            val cause = exception.cause
            if (cause is FirebaseFirestoreException && (cause as FirebaseFirestoreException).getCode() === FirebaseFirestoreException.Code.UNAVAILABLE) {
                timeoutCount += 100
            }
        }
        catch (ignored: TimeoutException) {
        }
        catch (e2: InterruptedException) {
        }
    }

    /**
     * Pushes edits for action 1 rows. Rows without a document are not touched here, since create's
     * query already selects every row whose Document is empty or null.
     */
    override fun update() {
        for (it in database.languageRepo.getByAction(1, batchSize()) as ArrayList<RatingEntry>) {
            val rating = resolveProduct(it)
            if (!rating.hasLocalId() && !rating.hasDocument()) {
                if (!rating.hasLocalId()) {
                    if (StringUtils.isEmpty(it.document)) database.languageRepo.deleteRating(it) else database.languageRepo.markRatingDeleted(it)
                }
            }
            else if (canSync() && StringUtils.hasText(it.document)) {
                val hashMap = HashMap<String, Any>()
                // "c" is always 0, and downloadRatingDocuments maps that value to its product
                // category.
                hashMap["c"] = 0
                hashMap["r"] = it.rating
                // A product with a local id is referenced by id. Otherwise the product's path goes
                // into "do", which downloadRatingDocuments resolves back through
                // findIdBySyncDocument.
                if (rating.hasLocalId()) {
                    hashMap["id"] = it.itemId
                    hashMap["db"] = it.databaseName
                }
                else {
                    hashMap["db"] = it.databaseName
                    hashMap["do"] = rating.path
                }
                hashMap["edited"] = FieldValue.serverTimestamp()
                val document = ratingsCollection().document(it.document)
                try {
                    // Firestore update fails with NOT_FOUND when the document is missing, and that
                    // case deletes the local row.
                    Tasks.await(document.update(hashMap), 10L, TimeUnit.SECONDS)
                    // Action 0 marks the row as in step with the server.
                    it.applyAction(0)
                    database.languageRepo.updateRatingAction(it)
                    writeCount++
                }
                catch (e: ExecutionException) {
                    if ((e.cause is FirebaseFirestoreException) && (e.cause as  FirebaseFirestoreException).getCode() === FirebaseFirestoreException.Code.NOT_FOUND) {
                        database.languageRepo.deleteRating(it)
                    }
                }
                catch (ignored: TimeoutException) {
                    timeoutCount++
                }
                catch (e2: InterruptedException) {
                }
            }
        }
    }

    /**
     * Runs only when this run counted no reads and no writes. It then verifies up to 10 rows with
     * action 4 and up to 10 with action 5.
     */
    override fun check() {
        if (readCount <= 0 && writeCount <= 0 && canSync()) {
            val dao = database.languageRepo
            val dao2 = database.languageRepo
            val ratings = ArrayList<RatingEntry>(dao.getByAction(4, 10) as ArrayList<RatingEntry>)
            ratings.addAll(dao2.getByAction(5, 10) as ArrayList<RatingEntry>)
            for (it in ratings) {
                if ( StringUtils.hasText(it.document)) {
                    try {
                        val document = ratingsCollection().document(it.document)
                        val snapshot: DocumentSnapshot = Tasks.await(document.get(Source.SERVER), 10L, TimeUnit.SECONDS)
                        readCount += 1
                        // A missing document is uploaded again. uploadRating reuses the row's
                        // stored id, so the same document is recreated.
                        if (!snapshot.exists()) {
                            val product = resolveProduct(it)
                            if (!product.hasLocalId()) {
                                if (!product.hasDocument()) {
                                    // A rating whose product has neither a local id nor a document
                                    // is skipped, and its row keeps its action.
                                    continue
                                }
                            }
                            if (canSync()) {
                                uploadRating(it, product)
                            }
                        }
                        else {
                            // The document exists, so the row is confirmed as synced.
                            it.applyAction(0)
                            dao2.updateRatingAction(it)
                        }
                    }
                    catch (e: Exception) {
                        // Every failure is swallowed. Only a timeout is counted.
                        if (e is TimeoutException) {
                            timeoutCount++
                        }
                    }
                }
            }
        }
    }

    fun ratingsCollection(): CollectionReference {
        // The path is built from the Users collection, userId and "Ratings".
        return FirestorePaths.subcollection(FirestoreProvider.collection("Users"), userId, "Ratings")
    }

    /**
     * Turns each document into a rating row. Firestore returns integers as Long, hence the casts
     * followed by toInt(). The payload fields are read only when "c" is present; "deleted" always.
     */
    fun downloadRatingDocuments(snapshot: QuerySnapshot) {
        val dao = database.languageRepo
        for (it in snapshot.documents) {
            val rating = RatingEntry()
            if (it.contains("c")) {
                val c = (it.get("c") as Long).toInt()
                if (c == 0) {
                    // A fixed category string is set only when c is 0. Any other value leaves
                    // category unset.
                    rating.category = "Продукт"
                }
                if (it.contains("r")) {
                    rating.rating = (it.get("r") as Long).toInt()
                }
                if (it.contains("db")) {
                    rating.databaseName = it.get("db") as String
                }
                if (it.contains("id")) {
                    rating.itemId = (it.get("id") as Long).toInt()
                }
                if (it.contains("do")) {
                    rating.sourceDocument = it.get("do") as String
                }
            }
            // A tombstone written by delete, which removes "c", becomes action 2.
            if (it.contains("deleted")) {
                val b2 = it.get("deleted")
                if (b2 as Boolean) {
                    rating.applyAction(2)
                }
            }
            // The document id is recorded for every document, tombstones included.
            rating.document = it.id
            // Cloud products are matched to local rows by their document path
            val d = if (rating.databaseName == "User.db") database.productsDao.findIdBySyncDocument(rating.sourceDocument) else if (rating.databaseName != "UserCloud.db" && rating.databaseName != "SandboxCloud.db") rating.itemId else database.diaryDao.findIdBySyncDocument(rating.sourceDocument)
            // itemId now holds the local product id. The row is saved only when that id is
            // positive.
            rating.itemId = d
            if (rating.action == 2) {
                // deleteRating selects by _id, so the stored row's id is looked up by its document.
                val query = dao.dbHelper.writableDatabase.query("Rating", Assertions.ratingColumns, "Document = ?", arrayOf(rating.document), null, null, null)
                rating.id = if (query.moveToFirst()) NutritionDao.readRating(query).id else 0
                query.close()
                dao.deleteRating(rating)
            }
            else {
                // If d is 0 or negative, for example a cloud product whose document is not found
                // locally, the rating is not stored.
                if (d > 0) {
                    dao.saveRating(rating)
                    // The id is taken from the stored row, or 0 if none is found, before
                    // updateRatingAction writes the row back.
                    val sqLiteDatabase = dao.dbHelper.writableDatabase
                    val columns = Assertions.ratingColumns
                    val strArr = arrayOf(rating.document)
                    val query = sqLiteDatabase.query("Rating", columns, "Document = ?", (strArr ), null, null, null)
                    val i = if (query.moveToFirst()) NutritionDao.readRating(query).id else 0
                    query.close()
                    rating.id = i
                    dao.updateRatingAction(rating)
                }
            }
        }
    }

    fun saveSyncTimestamp(timestamp: Timestamp?) {
        // A null timestamp, such as a server timestamp that has not yet resolved, is replaced with
        // the device's current time.
        syncPrefs.setTimestamp(timestamp ?: Timestamp.now())
    }

    /**
     * The document id and status 4 are stored before the network write. If set() times out or fails, the
     * row already has a Document and status 4, and pushPendingRatings will later check it and
     * upload again. set() creates the document or overwrites it.
     */
    fun uploadRating(it: RatingEntry, product: Product) {
        FirebaseFirestore.getInstance()
        val hashMap = HashMap<String, Any>()
        hashMap["c"] = 0
        hashMap["r"] = it.rating
        if (product.hasLocalId()) {
            hashMap["id"] = it.itemId
            hashMap["db"] = it.databaseName
        }
        else {
            hashMap["db"] = it.databaseName
            hashMap["do"] = product.path
        }
        hashMap["edited"] = FieldValue.serverTimestamp()
        var documentReference: DocumentReference
        if (StringUtils.isEmpty(it.document)) {
            documentReference = ratingsCollection().document()
        } else {
            documentReference = ratingsCollection().document(it.document)
        }
        try {
            it.document = documentReference.id
            database.languageRepo.updateRatingDocument(it)
            it.applyAction(4)
            database.languageRepo.updateRatingAction(it)
            Tasks.await(documentReference.set(hashMap), 10L, TimeUnit.SECONDS)
            // A successful write raises writeCount, which keeps check from running later in the
            // same pass.
            writeCount++
        }
        catch (ignored: TimeoutException) {
            timeoutCount++
        }
        catch (ignored2: InterruptedException) {
        }
        catch (ignored2: ExecutionException) {
        }
    }

    init {
        // syncPrefs is built from the constructor's database argument before the fields are
        // assigned.
        this.syncPrefs = FirstSyncKeys(database, 14)
        this.database = database
        this.userId = userId
    }
}
