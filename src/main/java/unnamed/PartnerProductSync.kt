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

/**
 * A partner's own products (Users/{id}/Products, as ProductSyncer writes them) -> Partner.db
 * Products, first of the partner record syncs (ProfileSync, SyncAdWorker): first the newest page,
 * then the documents edited after the stored time. A deleted document removes its row; the others
 * update the row of their document or are inserted with the partner as Owner.
 */
class PartnerProductSync(
    val store: PartnerDatabaseHelper,
    val partner: PartnerInfo
) : SyncTask() {

    val syncState = SyncKeyProvider(store, partner.userId, 5)

    override fun isFirstSyncDone(): Boolean = syncState.getBoolean()

    override fun firstSync() {
        val task = FirestorePaths.subcollection(FirestoreProvider.collection("Users"), partner.userId, "Products")
            .orderBy("edited", Query.Direction.DESCENDING)
            .limit(pageSize().toLong())
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // An empty collection leaves the stored time as it was: the server's clock may be
                // behind the device's.
            } else {
                saveProducts(snapshot)
                readCount += snapshot.size()
            }
            syncState.setBooleanTrue()
        } catch (e: ExecutionException) {
            if ((e.cause as? FirebaseFirestoreException)?.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                timeoutCount += 100
            }
        } catch (_: InterruptedException) {
            Thread.currentThread().interrupt()
        } catch (_: TimeoutException) {
            timeoutCount += 100
        }
    }

    override fun read() {
        if (!RateLimiter.hasElapsed(syncState.getTimestamp(), 30, 1) || writeCount != 0) return
        val task = FirestorePaths.subcollection(FirestoreProvider.collection("Users"), partner.userId, "Products")
            .whereGreaterThan("edited", syncState.getTimestamp())
            .orderBy("edited", Query.Direction.ASCENDING)
            .limit(pageSize().toLong())
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // Nothing newer: the stored time stays at the last edited time saved, since the
                // server's clock may be behind the device's.
                return
            }
            saveProducts(snapshot)
            val edited = snapshot.last().getTimestamp("edited")
            // A full page may end inside a run of equal edited times: the rest of that run is read
            // before the stored time moves past it.
            if (edited != null && snapshot.size() >= pageSize()) {
                val rest = Tasks.await(FirestorePaths.subcollection(FirestoreProvider.collection("Users"), partner.userId, "Products")
                    .whereEqualTo("edited", edited).get(Source.SERVER), 30, TimeUnit.SECONDS)
                saveProducts(rest)
                readCount += rest.size()
            }
            syncState.setTimestamp(edited ?: Timestamp.now())
            readCount += snapshot.size()
        } catch (e: ExecutionException) {
            if ((e.cause as? FirebaseFirestoreException)?.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                timeoutCount += 100
            }
        } catch (_: InterruptedException) {
            Thread.currentThread().interrupt()
        } catch (_: TimeoutException) {
            timeoutCount += 100
        }
    }

    fun saveProducts(snapshot: QuerySnapshot) {
        val dao = store.diaryDao
        val format = dao.numberFormat
        val db = store.writableDatabase
        for (doc in snapshot.documents) {
            val id = dao.findIdByDocument(doc.id)
            if (doc.get("deleted") as? Boolean == true) {
                db.delete("Products", "Document = ?", arrayOf(doc.id))
                continue
            }
            val values = ContentValues()
            values.put("Name", doc.get("name") as? String ?: "")
            values.put("NameSearch", doc.get("search") as? String ?: "")
            values.put("Protein", format.format(doc.get("protein") as? Double ?: 0.0))
            values.put("Fat", format.format(doc.get("fat") as? Double ?: 0.0))
            values.put("Uglevod", format.format(doc.get("uglevod") as? Double ?: 0.0))
            values.put("Calorie", format.format(doc.get("calorie") as? Double ?: 0.0))
            values.put("Fiber", format.format(doc.get("fiber") as? Double ?: 0.0))
            values.put("Salt", format.format(doc.get("salt") as? Double ?: 0.0))
            values.put("Barcode", doc.get("barcode") as? String ?: "")
            values.put("Netto", (doc.get("netto") as? Long ?: 0L).toInt())
            values.put("Serving", (doc.get("serving") as? Long ?: 0L).toInt())
            values.put("Document", doc.id)
            values.put("Action", 0)
            if (id > 0) {
                db.update("Products", values, "_id = ?", arrayOf(id.toString()))
            } else if (partner.ownerId.isNotEmpty()) {
                values.put("Owner", partner.ownerId)
                db.insert("Products", null, values)
            }
        }
    }
}
