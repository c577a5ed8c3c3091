/*
 * Mirrors the user's rating documents from the Firestore path Users/<userId>/Ratings into the
 * local "Ratings" table. firstSync loads the newest page once and marks the initial load done.
 * read pages forward in ascending "edited" order from a stored cursor, but only when RateLimiter
 * allows it. Both paths pass snapshots to saveRatings, which deletes rows for documents flagged
 * deleted and upserts the rest, keyed by document id. syncState holds both the initialized flag
 * and the cursor. A server-unavailable failure adds 100 to timeoutCount, and interrupts and
 * timeouts are dropped silently.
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

class RatingsSyncTask(
    val store: PartnerDatabaseHelper,
    val config: PartnerInfo
) : SyncTask() {

    /**
     * Per-user sync state: firstSync and isFirstSyncDone use its boolean, and read uses its
     * timestamp as the edited-time cursor.
     */
    val syncState = SyncKeyProvider(store, config.userId, 6)

    /**
     * Initial load takes the newest-first page straight from the server. No last-sync time is
     * recorded here; a non-empty page is saved, and either result marks the task initialized.
     */
    override fun firstSync() {
        try {
            val task = FirestorePaths.subcollection(
                FirestoreProvider.collection("Users"),
                config.userId,
                "Ratings"
            ).orderBy("edited", Query.Direction.DESCENDING).limit(pageSize().toLong()).get(Source.SERVER)
            // Blocks the calling thread for up to 30 seconds, so this must not run on the main
            // thread. On timeout the flag stays unset.
            val ratings = Tasks.await(task, 30L, TimeUnit.SECONDS)
            if (ratings.isEmpty) {
                syncState.setBooleanTrue()
            } else {
                saveRatings(ratings)
                syncState.setBooleanTrue()
            }
        } catch (e: ExecutionException) {
            val exception = e.cause
            if (exception is FirebaseFirestoreException && exception.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                // Only an UNAVAILABLE cause raises timeoutCount. Any other failure is swallowed
                // and leaves both the flag and the counter unchanged.
                timeoutCount += 100
            }
        } catch (e: InterruptedException) {
            // Task was interrupted
        } catch (e: TimeoutException) {
            // Task timed out
        }
    }

    override fun isFirstSyncDone(): Boolean {
        return syncState.getBoolean()
    }

    override fun read() {
        // When RateLimiter reports that the window since the cursor time has not passed, read does
        // nothing at all.
        if (RateLimiter.hasElapsed(syncState.getTimestamp(), 1440, 1)) {
            // The greater-than filter excludes the cursor value itself. Ascending order makes the
            // last document carry the newest edited time.
            val ratings = FirestorePaths.subcollection(
                FirestoreProvider.collection("Users"),
                config.userId,
                "Ratings"
            ).whereGreaterThan("edited", syncState.getTimestamp())
                .orderBy("edited", Query.Direction.ASCENDING)
                .limit(pageSize().toLong())
                .get(Source.SERVER)
            try {
                val querySnapshot = Tasks.await(ratings, 30, TimeUnit.SECONDS)
                if (querySnapshot.isEmpty) {
                    // Nothing newer: the cursor stays at the last edited time saved, since the
                    // server's clock may be behind the device's.
                } else {
                    saveRatings(querySnapshot)
                    val newTimestamp = querySnapshot.last().getTimestamp("edited")
                    // A full page may end inside a run of equal edited values: the rest of that
                    // run is read before the cursor moves past it.
                    if (newTimestamp != null && querySnapshot.size() >= pageSize()) {
                        // This query has no limit, so it fetches the whole run of equal values.
                        // Documents already saved from the page are simply updated again, because
                        // saveRatings upserts by document id.
                        saveRatings(Tasks.await(FirestorePaths.subcollection(FirestoreProvider.collection("Users"), config.userId, "Ratings")
                            .whereEqualTo("edited", newTimestamp).get(Source.SERVER), 30, TimeUnit.SECONDS))
                    }
                    // The next read starts strictly after this time. For example, a page ending at
                    // edited T5 makes the next query ask for edited > T5.
                    syncState.setTimestamp(newTimestamp!!)
                }
            } catch (e: ExecutionException) {
                val exception = e.cause
                if (exception is FirebaseFirestoreException && exception.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    timeoutCount += 100
                }
            } catch (e: InterruptedException) {
                // Task was interrupted
            } catch (e: TimeoutException) {
                // Task timed out
            }
        }
    }

    /**
     * Documents are handled one by one. A missing or mistyped numeric field becomes 0, and a
     * missing string becomes "".
     */
    fun saveRatings(ratingsSnapshot: QuerySnapshot) {
        val databaseHelper = store
        for (documentSnapshot in ratingsSnapshot.documents) {
            var category = ""
            val id: Int
            var database: String?
            val category_id = (documentSnapshot.get("c") as? Long)?.toInt() ?: 0
            // An absent "c" also reads as 0, so it gets the fixed label too. Any other value
            // leaves category empty.
            if (category_id == 0) {
                category = "Продукт"
            }
            val rating = (documentSnapshot.get("r") as? Long)?.toInt() ?: 0
            database = documentSnapshot.get("db") as? String
            if (database == null) {
                database = ""
            }
            // Stored database names are kept under their partner counterparts
            database = when (database) {
                "User.db" -> "PartnerUser.db"
                "UserCloud.db" -> "PartnerCloud.db"
                "SandboxCloud.db" -> "PartnerSandbox.db"
                else -> database
            }
            id = (documentSnapshot.get("id") as? Long)?.toInt() ?: 0
            var descriptionMultiple = documentSnapshot.get("do") as? String
            if (descriptionMultiple == null) {
                descriptionMultiple = ""
            }
            val deleted = documentSnapshot.get("deleted") as? Boolean
            // A deleted flag of exactly true selects deletion (2). False or absent selects an
            // upsert (0).
            val action: Int = if (deleted == true) 2 else 0
            // config.owner must be non-null here, even for documents that end up deleted.
            val owner = config.owner!!
            val document = documentSnapshot.id
            // For the user database, the item id comes from diaryDao looking up the "do" string.
            // The cloud and sandbox databases resolve it through productMapper. Any other database
            // uses the raw "id" field.
            val itemId = when (database) {
                "PartnerUser.db" -> {
                    store.diaryDao.findIdByDocument(descriptionMultiple)
                }

                "PartnerCloud.db", "PartnerSandbox.db" -> {
                    store.productMapper.resolveId(descriptionMultiple)
                }

                else -> id
            }
            when (action) {
                2 -> {
                    // Locking on the helper serializes these writes with any other code that
                    // synchronizes on the same helper.
                    synchronized(databaseHelper) {
                        val db = databaseHelper.writableDatabase
                        // Deletion matches only on the document id, whatever itemId resolved to.
                        db.delete("Ratings", "Document = ?", arrayOf(document))
                    }
                }

                else -> {
                    // Items that resolve to 0 or less, such as a missing "id", are skipped without
                    // touching the table.
                    if (itemId > 0) {
                        synchronized(databaseHelper) {
                            val values = ContentValues()
                            values.put("Category", category)
                            values.put("Rating", rating)
                            values.put("ItemId", itemId)
                            values.put("DatabaseName", database)
                            values.put("Owner", owner)
                            if (StringUtils.hasText(document)) {
                                values.put("Document", document)
                            }
                            values.put("Action", 1)
                            // A row with an empty owner is built but never written.
                            if (owner.isNotEmpty()) {
                                val db = databaseHelper.writableDatabase
                                // Update runs first and insert only when no row has this Document,
                                // so reprocessing a document overwrites its row instead of
                                // duplicating it.
                                if (db.update("Ratings", values, "Document = ?", arrayOf(document)) == 0)
                                    db.insert("Ratings", null, values)
                            }
                        }
                    }
                }
            }
        }
    }
}
