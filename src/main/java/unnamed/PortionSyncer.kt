/*
 * Copies a partner's Portions documents from the server into the local Portions table. firstSync
 * fetches the newest page once and sets the first-sync flag. read then pulls pages edited after
 * the stored timestamp in ascending order and moves that timestamp forward. Both pass their
 * snapshots to storeSnapshot, which maps database names, resolves product ids and updates, inserts
 * or deletes rows keyed by document id. The timeouts and failures that are caught leave the stored
 * state as it was.
 */
package unnamed

import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock

class PortionSyncer(
    private val store: PartnerDatabaseHelper,
    partner: PartnerInfo
) : SyncTask() {

    /**
     * Keeps both the first-sync flag and the last edited timestamp for this partner's user id.
     */
    private val stateStore = SyncKeyProvider(store, partner.userId, 4)
    private val source = partner

    /**
     * Fetches the newest page, ordered by "edited" descending, and sets the flag. An empty result
     * leaves the timestamp as it was. Failures are swallowed and leave the state untouched, so a
     * later call simply retries.
     */
    override fun firstSync() {
        try {
            val request = FirestorePaths.subcollection(FirestoreProvider.collection("Users"), source.userId, "Portions")
                .orderBy("edited", Query.Direction.DESCENDING)
                .limit(pageSize().toLong())
            val fstask = request.get(Source.SERVER)
            // Tasks.await blocks this thread for up to 10 seconds. A timeout, interruption or task
            // failure lands in the catch blocks below.
            val query = Tasks.await(fstask, 10L, TimeUnit.SECONDS)
            val limits = stateStore
            if (query.isEmpty) {
                limits.setBooleanTrue()
                return
            }
            storeSnapshot(query)
            limits.setBooleanTrue()
        } catch (_: ExecutionException) {
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
        }
    }

    override fun isFirstSyncDone(): Boolean {
        return stateStore.getBoolean()
    }

    override fun read() {
        // The shared sync lock is read but not acquired here.
        @Suppress("UNUSED_VARIABLE")
        val lock: ReentrantLock = FirestoreUserSync.lock
        val marker = stateStore
        // Skips the whole read unless RateLimiter.hasElapsed accepts the stored timestamp.
        if (!RateLimiter.hasElapsed(marker.getTimestamp(), 100, 1)) return
        // No read happens while writeCount is nonzero.
        if (writeCount != 0) return
        try {
            // Only documents edited strictly after the marker are fetched, oldest first, capped at
            // pageSize. When more are pending, later calls continue from the new marker.
            val r = FirestorePaths.subcollection(FirestoreProvider.collection("Users"), source.userId, "Portions")
                .whereGreaterThan("edited", marker.getTimestamp())
                .orderBy("edited", Query.Direction.ASCENDING)
                .limit(pageSize().toLong())
            val f = r.get(Source.SERVER)
            val ds = Tasks.await(f, 10L, TimeUnit.SECONDS)
            if (ds.isEmpty) {
                // Nothing newer: the marker stays at the last edited time stored, since the
                // server's clock may be behind the device's.
                return
            }
            // Since the order is ascending, the last document carries the newest edited time in
            // this page.
            val last = ds.last() as QueryDocumentSnapshot
            storeSnapshot(ds)
            val ts = last.getTimestamp("edited")
            marker.setTimestamp(ts)
            readCount += ds.size()
        } catch (_: ExecutionException) {
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
        }
    }

    private fun storeSnapshot(ds: QuerySnapshot) {
        val db = store.sportDao
        for (doc in ds.documents) {
            // Missing or mistyped fields fall back to "" or 0 instead of throwing.
            val name = doc.get("n") as? String ?: ""
            val weight = (doc.get("w") as? Long)?.toInt() ?: 0
            var database = doc.get("db") as? String ?: ""
            var id = (doc.get("id") as? Long)?.toInt() ?: 0
            val dbase = doc.get("do") as? String ?: ""
            val deleted = doc.get("deleted") as? Boolean
            // Action 2 marks a deletion; every other document gets action 0.
            val action = if (deleted == true) 2 else 0
            val owner = source.ownerId
            val docId = doc.id
            // Renames the source database to its partner counterpart, so "User.db" becomes
            // "PartnerUser.db". Any other name is kept as is.
            when (database) {
                "User.db" -> database = "PartnerUser.db"
                "UserCloud.db" -> database = "PartnerCloud.db"
                "SandboxCloud.db" -> database = "PartnerSandbox.db"
            }

            // For the three partner databases the product id comes from the "do" document
            // reference, which overrides the "id" field. For example, db "User.db" with do "abc"
            // gives id = diaryDao.findIdByDocument("abc"). Unknown database names keep the "id"
            // field value.
            when (database) {
                "PartnerUser.db" -> id = store.diaryDao.findIdByDocument(dbase)
                "PartnerCloud.db",
                "PartnerSandbox.db" -> id = store.productMapper.resolveId(dbase)
            }

            // Find existing row by Document with a single query.
            val helper = db.primary as PartnerDatabaseHelper
            // existingId is 0 when the document id is empty or no row has that Document value.
            val existingId = if (docId.isNotEmpty()) {
                helper.readableDatabase.query(
                    "Portions", db.secondary as Array<String>, "Document = ?",
                    arrayOf(docId), null, null, null, "1"
                ).use { c -> if (c.moveToFirst()) PortionTable.readPortionRow(c).id else 0 }
            } else 0
            // Deletion goes by the local _id found above, not by product id.
            if (action == 2) {
                helper.writableDatabase.delete("Portions", "_id = ?", arrayOf(existingId.toString()))
            } else {
                // Merge logic.
                if (id > 0 && existingId > 0) {
                    // Both a matching row and a resolved product id: the row's fields are
                    // overwritten, and Owner is left unchanged.
                    val values = ContentValuesFactory.create("Name", name)
                    values.put("Weight", weight)
                    values.put("ProductId", id)
                    values.put("DatabaseName", database)
                    values.put("Document", docId)
                    values.put("Action", action)

                    helper.writableDatabase.update(
                        "Portions", values, "_id = ?",
                        arrayOf(existingId.toString())
                    )
                } else if (id > 0) {
                    // New row, written only when the product id resolved above 0. When id is 0 or
                    // less and nothing is being deleted, the document is not stored.
                    val values = ContentValuesFactory.create("Name", name)
                    values.put("Weight", weight)
                    values.put("ProductId", id)
                    values.put("DatabaseName", database)
                    values.put("Document", docId)
                    values.put("Action", action)
                    values.put("Owner", owner)

                    helper.writableDatabase.insert("Portions", null, values)
                }
            }
        }
    }
}
