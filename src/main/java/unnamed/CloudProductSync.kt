/*
 * Copies the user's CloudProducts documents from Firestore into the local Clouds table. firstSync
 * runs once: it pulls the most recently edited page and then sets the first-sync flag in
 * syncStore. After that, read pulls documents edited after the timestamp kept in syncStore, one
 * page at a time, and advances that timestamp to the last edit saved. Both paths wait up to 30
 * seconds for a server-only query and pass the snapshot to saveProducts, which deletes, updates or
 * inserts one row per document. Both also add to the inherited readCount and timeoutCount
 * counters.
 */
package unnamed

import android.content.ContentValues
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock

class CloudProductSync(
    val dbHelper: PartnerDatabaseHelper,
    val user: PartnerInfo
) : SyncTask() {

    /**
     * One store holds two things: the first-sync flag read by isFirstSyncDone, and the last saved
     * "edited" timestamp that read() queries from.
     */
    val syncStore: SyncKeyProvider =
        SyncKeyProvider(dbHelper, user.userId, 0)

    override fun isFirstSyncDone(): Boolean =
        syncStore.getBoolean()

    override fun firstSync() {

        // Sorting newest first and capping at one page means a first sync saves at most pageSize()
        // documents. This method never moves the stored timestamp.
        val task = FirestorePaths
            .subcollection(
                FirestoreProvider.collection("Users"),
                user.userId,
                "CloudProducts"
            )
            .orderBy("edited", Query.Direction.DESCENDING)
            .limit(pageSize().toLong())
            .get(Source.SERVER)

        val snapshot = try {
            // Tasks.await throws if called on the main thread, so this runs on a worker thread and
            // blocks it for up to 30 seconds.
            Tasks.await(task, 30, TimeUnit.SECONDS)
        } catch (ex: ExecutionException) {
            // Only an UNAVAILABLE error adds to timeoutCount; any other failure returns quietly.
            // In every failure case the first-sync flag stays unset, so isFirstSyncDone keeps
            // returning false and the first sync can be tried again.
            if ((ex.cause as? FirebaseFirestoreException)?.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                timeoutCount += 100
            }
            return
        } catch (_: InterruptedException) {
            // Restores the interrupt flag that await cleared, so callers further up still see the
            // interrupt.
            Thread.currentThread().interrupt()
            return
        } catch (_: TimeoutException) {
            timeoutCount += 100
            return
        }

        if (snapshot.isEmpty) {
            // An empty collection leaves the stored timestamp as it was: the server's clock may be
            // behind the device's, or a write may commit just after the query.
            syncStore.setBooleanTrue()
            return
        }

        // Rows are written before the flag is set, so a crash while saving leaves the first sync
        // undone and it runs again.
        saveProducts(snapshot)

        syncStore.setBooleanTrue()
        readCount += snapshot.size()
    }

    override fun read() {

        val lock: ReentrantLock = FirestoreUserSync.lock

        // Skips the request when the check on the stored timestamp (30, 1) fails or other work is
        // active. An empty result leaves the stored timestamp as it was, so it does not restart
        // that wait.
        if (!RateLimiter.hasElapsed(syncStore.getTimestamp(), 30, 1) ||
            writeCount != 0
        ) return

        // Ascending order makes the last document of the page the one with the latest edited time,
        // and that time becomes the new stored timestamp. Example: stored t0 and documents at t1,
        // t2 and t3 give a page ending at t3.
        val task = FirestorePaths
            .subcollection(
                FirestoreProvider.collection("Users"),
                user.userId,
                "CloudProducts"
            )
            .whereGreaterThan("edited", syncStore.getTimestamp())
            .orderBy("edited", Query.Direction.ASCENDING)
            .limit(pageSize().toLong())
            .get(Source.SERVER)

        try {

            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)

            // Nothing newer: the stored timestamp stays at the last edited time saved, since the
            // server's clock may be behind the device's.
            if (snapshot.isEmpty) {
                return
            }

            val lastDoc = snapshot.last()

            saveProducts(snapshot)

            // A full page may end inside a run of equal "edited" values, so the rest of that run
            // is read before the stored timestamp moves past it.
            if (snapshot.size() >= pageSize()) {
                // This query has no limit, so it returns every document with that exact edited
                // time, including those already in the page; those are passed to saveProducts a
                // second time. Example: a page ending t1, t2, t2 with a third t2 document beyond
                // it brings back all three t2 documents here.
                val same = Tasks.await(FirestorePaths.subcollection(FirestoreProvider.collection("Users"), user.userId, "CloudProducts").whereEqualTo("edited", lastDoc.getTimestamp("edited")!!).get(Source.SERVER), 30, TimeUnit.SECONDS)
                saveProducts(same)
                readCount += same.size()
            }

            // The timestamp is set only after every save above has finished. If the equality query
            // fails or times out, the catch blocks leave the timestamp unchanged and the next read
            // fetches the same page again.
            syncStore.setTimestamp(
                lastDoc.getTimestamp("edited")!!
            )

            readCount += snapshot.size()

        } catch (ex: ExecutionException) {

            // A code other than UNAVAILABLE, or a cause that is not a FirebaseFirestoreException,
            // is dropped without counting. The stored timestamp stays as it was, so the same range
            // is requested next time.
            val code = (ex.cause
                    as? FirebaseFirestoreException)
                ?.code

            if (code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                timeoutCount += 100
            }

        } catch (_: InterruptedException) {

        } catch (_: TimeoutException) {
            timeoutCount += 100
        }
    }

    /**
     * Each document is handled on its own. A deleted document removes its row, a document whose id
     * resolves to a positive value updates that row, and any other document is inserted. Each
     * write is a separate statement on the writable database.
     */
    fun saveProducts(
        snapshot: QuerySnapshot
    ) {

        val repo = dbHelper.productMapper
        val format = repo.decimalFormat

        snapshot.documents.forEach {

            val product = FoodEntry().apply {

                // A missing field or a field of another type falls back to an empty string or 0.0,
                // so a malformed document still produces a row instead of throwing.
                setName(it.get("name") as? String 
                    ?: "")
                protein = it.get("protein") as? Double
                    ?: 0.0
                fat = it.get("fat") as? Double ?: 0.0
                carbs = it.get("uglevod")
                        as? Double ?: 0.0
                calorie = it.get("calorie")
                        as? Double ?: 0.0
                fiber = it.get("fiber")
                        as? Double ?: 0.0
                salt = it.get("salt")
                        as? Double ?: 0.0
                barcode = it.get("barcode")
                        as? String ?: ""
                locale = it.get("locale")
                        as? String ?: ""
                document = it.get("sd")
                        as? String ?: ""

                val dbName = it.get("db")
                        as? String ?: ""

                // Only "SandboxCloud.db" maps to "PartnerSandbox.db". "UserCloud.db", any unknown
                // name and a missing name all give "PartnerCloud.db".
                databaseName = when (dbName) {

                    "UserCloud.db" ->
                        "PartnerCloud.db"

                    "SandboxCloud.db" ->
                        "PartnerSandbox.db"

                    else ->
                        "PartnerCloud.db"
                }

                // The value is read as a Long and narrowed with toInt, which keeps the low 32
                // bits, so a value outside the Int range wraps.
                netto = (it.get("ne") as? Long ?: 0L).toInt()
                serving =
                    (it.get("se") as? Long ?: 0L).toInt()

                // A missing or non-Boolean deleted field counts as not deleted.
                if (it.get("deleted") as? Boolean ?: false) {
                    setAction(2)
                }

                portionOwner = user.ownerId
                sourceDocument = it.id
                // The resolved id chooses the branch below: a positive id updates an existing row,
                // and any other value leads to an insert.
                id = repo.resolveId(it.id)
            }

            // Deletion uses only the resolved id; every other field read from the document is
            // ignored.
            if (product.action == 2) {
                repo.helper.getWritableDatabase().delete(
                    "Clouds",
                    "_id = ?",
                    arrayOf(product.id.toString())
                )
            }

            else if (product.id > 0) {

                // Protein, Fat, Uglevod and Calorie pass through the mapper's decimal format and
                // are stored as formatted strings. Fiber and Salt are stored as raw numbers.
                val values = ContentValues().apply {

                    put("Name", product.name)
                    put("Protein",
                        format.format(product.protein))
                    put("Fat",
                        format.format(product.fat))
                    put("Uglevod",
                        format.format(product.carbs))
                    put("Calorie",
                        format.format(product.calorie))
                    put("NameSearch", product.searchName)
                    put("Barcode", product.barcode)
                    put("Locale", product.locale)
                    put("Document", product.document)
                    put("DatabaseName", product.databaseName)
                    put("Fiber", product.fiber)
                    put("Salt", product.salt)

                    // SyncDocument is left out when empty, so an update never clears an existing
                    // value.
                    if (product.sourceDocument.isNotEmpty()) {
                        put("SyncDocument",
                            product.sourceDocument)
                    }

                    put("Action", product.action)
                    put("Netto", product.netto)
                    put("Serving", product.serving)
                }

                // Owner is not part of the update, so an existing row keeps its owner.
                repo.helper.getWritableDatabase().update(
                    "Clouds",
                    values,
                    "_id = ?",
                    arrayOf(product.id.toString())
                )
            }

            else {

                val values = ContentValues().apply {

                    put("Name", product.name)
                    put("Protein",
                        format.format(product.protein))
                    put("Fat",
                        format.format(product.fat))
                    put("Uglevod",
                        format.format(product.carbs))
                    put("Calorie",
                        format.format(product.calorie))
                    put("NameSearch", product.searchName)
                    put("Barcode", product.barcode)
                    put("Locale", product.locale)
                    put("Document", product.document)
                    put("DatabaseName",
                        product.databaseName)
                    put("Fiber", product.fiber)
                    put("Salt", product.salt)

                    if (product.sourceDocument.isNotEmpty()) {
                        put("SyncDocument",
                            product.sourceDocument)
                    }

                    put("Action", product.action)
                    put("Netto", product.netto)
                    put("Serving", product.serving)
                    put("Owner", product.portionOwner)
                }

                // Without both an owner and a source document id, the insert is skipped and the
                // document is dropped with no error.
                if (product.portionOwner.isNotEmpty() &&
                    product.sourceDocument.isNotEmpty()
                ) {
                    repo.helper.getWritableDatabase().insert(
                        "Clouds",
                        null,
                        values
                    )
                }
            }
        }
    }
}
