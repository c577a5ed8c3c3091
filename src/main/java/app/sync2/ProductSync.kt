/*
 * Pulls one partner's product documents from their Firestore Products collection into the partner
 * database, using the same cursor scheme as the portion and rating pulls under its own key names.
 * pullFromServer reads one newest-first page and marks the first sync done. pullNewerChanges reads
 * the next oldest-first page edited after the stored timestamp and moves the timestamp to that
 * page's last document. Both run the page through syncDocuments and add its size to count(). An
 * ExecutionException caused by a Firestore UNAVAILABLE error raises backoff() by 100, while other
 * failures leave the stored state unchanged.
 */
package app.sync2

import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import app.database2.PartnerDatabase
import app.model.Product
import app.model.UserProfile
import app.sync.FirestoreSyncManager
import app.sync.SyncWorker
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ProductSync(
    private val database: PartnerDatabase,
    private val partner: UserProfile,
) : SyncWorker() {
    /**
     * The key names are prefixed with the partner's address and use the ".product." infix, so each
     * partner's product cursor is kept separately.
     */
    private val keys = ProductKeys(database, partner.address)

    private class ProductKeys(
        database: PartnerDatabase,
        private val documentId: String,
    ) : CloudSyncState(database) {
        override fun nanosKey() = "${documentId}.product.check.nanos"
        override fun secondsKey() = "${documentId}.product.check.seconds"
        override fun firstSyncDoneKey() = "${documentId}.product.first.sync.done"
    }

    /**
     * Looked up on each access rather than cached.
     */
    private val firestore get() = FirebaseFirestore.getInstance()
    private val productDao get() = database.productDao

    /**
     * The path is Users/<partner address>/Products.
     */
    private fun productsCollection(): CollectionReference =
        firestore.collection("Users").document(partner.address).collection("Products")

    /**
     * Copies each document field into the property assigned on its line. Numbers default to 0.0 or
     * 0, and text to "", when a field is absent or has another type, so a sparse document still
     * converts.
     */
    private fun toProduct(doc: DocumentSnapshot): Product {
        val product = Product()

        product.name = doc.get("name") as? String ?: ""
        // A number stored as an integer comes back as Long, so values are read as Number and
        // converted; a missing field falls back to 0.0.
        product.protein = (doc.get("protein") as? Number)?.toDouble() ?: .0
        product.fat = (doc.get("fat") as? Number)?.toDouble() ?: .0
        product.carbs = (doc.get("uglevod") as? Number)?.toDouble() ?: .0
        product.fiber = (doc.get("calorie") as? Number)?.toDouble() ?: .0
        product.sodium = (doc.get("fiber") as? Number)?.toDouble() ?: .0
        product.energy = (doc.get("salt") as? Number)?.toDouble() ?: .0
        product.notes = doc.get("barcode") as? String ?: ""
        // Only an explicit true sets status 2.
        if ((doc.get("deleted") as? Boolean) == true) product.status = 2
        // These two fields are cast as Long, not Number, so a value stored as a floating-point
        // number falls back to 0.
        product.sortIndex = (doc.get("netto") as? Long)?.toInt() ?: 0
        product.sortIndex2 = (doc.get("serving") as? Long)?.toInt() ?: 0
        // unit carries the partner's email and barcode carries the document id; syncDocuments uses
        // barcode to find an existing row.
        product.unit = partner.email
        product.barcode = doc.id

        return product
    }

    private fun syncDocuments(snapshot: QuerySnapshot) {
        val dao = productDao

        val list = snapshot.documents
        list.forEach {
            val product = toProduct(it)
            // Stores the local row id found for this document in servings, which the branch below
            // checks to choose between update and insert.
            product.servings = dao.findIdByDocument(product.barcode)

            // The first match wins, and the else branch means every document is written one way or
            // another: isMyFood leads to a delete, hasServings to an update and anything else to
            // an insert.
            when {
                product.isMyFood -> dao.deleteProduct(product)
                product.hasServings -> dao.updateProduct(product)
                else -> dao.insertProduct(product)
            }
        }
    }

    override val lastSyncTime: Timestamp get() = keys.readTimestamp()
    override fun isFirstSyncDone(): Boolean = keys.isFirstSyncDone()

    /**
     * A server-only read of the newest page by edited. It sets no cursor, so a later
     * pullNewerChanges starts from the timestamp already stored.
     */
    override fun pullFromServer() {
        val query = productsCollection()
            .orderBy("edited", Query.Direction.DESCENDING)
            .limit(pageSize())

        val task = query.get(Source.SERVER)
        // Declared lateinit because it is assigned inside the try, and it is only read there after
        // the assignment.
        lateinit var result: QuerySnapshot

        try {
            result = Tasks.await(task, 10, TimeUnit.SECONDS)
            val empty = result.isEmpty

            // An empty collection still marks the first sync done and leaves count() unchanged.
            if (empty) {
                keys.setFirstSyncDone(true)
                return
            } else syncDocuments(result)

            keys.setFirstSyncDone(true)
            // A count of 40 and 25 returned documents becomes 65.
            setCount(count() + result.size())
        } catch (e: ExecutionException) {
            // Only a FirebaseFirestoreException cause is inspected. UNAVAILABLE adds 100 to
            // backoff() and every other code returns, while a non-Firestore cause falls through
            // with nothing done. In all of these cases the first-sync flag stays unset.
            val cause = e.cause
            if (cause is FirebaseFirestoreException) when (cause.code) {
                FirebaseFirestoreException.Code.UNAVAILABLE -> setBackoff(backoff() + 100)
                else -> return
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    /**
     * Three gates apply in order: isUnderLimit with 5 must return true, pending() must be zero and
     * isReady() must be true. If any one fails, the pull is skipped.
     */
    override fun maybePullUpdates() {
        if (!FirestoreSyncManager.isUnderLimit(lastSyncTime, 5)) return
        if (pending() != 0) return
        if (!isReady()) return

        pullNewerChanges()
    }

    protected fun pullNewerChanges() {
        // Reads strictly after the cursor, oldest first, so the page's last document has the
        // newest edited time fetched.
        val query = productsCollection()
            .whereGreaterThan("edited", lastSyncTime) // start after the last known timestamp
            .orderBy("edited", Query.Direction.ASCENDING)
            .limit(pageSize())

        val task = query.get(Source.SERVER)
        lateinit var result: QuerySnapshot

        try {
            result = Tasks.await(task, 10, TimeUnit.SECONDS)
            val empty = result.isEmpty

            if (empty) {
                // Nothing new: the stored timestamp stays at the last edited time pulled, since the
                // server's clock may be behind the device's.
                return
            }

            // Captured before syncing; its edited time becomes the new cursor.
            val last = result.last()
            syncDocuments(result)

            val timestamp = last.getTimestamp("edited")
            // The query filters on edited, so every returned document has that field and the
            // assertion holds.
            keys.writeTimestamp(timestamp!!)

            setCount(count() + result.size())
        } catch (e: ExecutionException) {
            // Handled the same way as in pullFromServer. The cursor is not moved, so the next call
            // queries from the same timestamp.
            val cause = e.cause
            if (cause is FirebaseFirestoreException) when (cause.code) {
                FirebaseFirestoreException.Code.UNAVAILABLE -> setBackoff(backoff() + 100)
                else -> return
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }
}
