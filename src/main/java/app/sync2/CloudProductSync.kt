package app.sync2

import app.database2.PartnerDatabase
import app.db.dao.ProductDao
import app.model.Partner
import app.model.Product
import app.sync.FirestoreSyncManager
import app.sync.SyncWorker
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Pulls the products a partner keeps in their "CloudProducts" Firestore collection into the
 * local product table.
 */
class CloudProductSync(private val db: PartnerDatabase, private val partner: Partner)
: SyncWorker() {

	/**
	 * The state keys start with the partner id, so each partner keeps its own timestamp and flag.
	 */
	private val syncState = DocumentSyncState(db, partner.partnerId)

	/** The partner's "CloudProducts" collection. */
	private fun productsCollection() : CollectionReference {
		return FirebaseFirestore.getInstance().c("Users")
			.J(partner.partnerId).collection("CloudProducts")
	}

	/** Local product table. */
	private fun localDb() : ProductDao {
		return db.getCloudDao();
	}

	/** Maps a cloud product document to a local Product. */
	private fun toProduct(document: DocumentSnapshot): Product {
		val product = Product();
		// A missing or mistyped field falls back to empty text or 0.0. A number stored as Long
		// is read as Number and converted.
		product.name = document.get("name") as? String ?: "";
		product.protein = (document.get("protein") as? Number)?.toDouble() ?: 0.0;
		product.fat = (document.get("fat") as? Number)?.toDouble() ?: 0.0;
		product.carbs = (document.get("uglevod") as? Number)?.toDouble() ?: 0.0;
		product.energy = (document.get("calorie") as? Number)?.toDouble() ?: 0.0;
		product.fiber = (document.get("fiber") as? Number)?.toDouble() ?: 0.0;
		product.sodium = (document.get("salt") as? Number)?.toDouble() ?: 0.0;
		product.barcode = document.get("barcode") as? String ?: "";
		product.locale = document.get("locale") as? String ?: "";
		product.source = document.get("sd") as? String ?: "";
		val database = document.get("db") as? String ?: "";
		// Only "SandboxCloud.db" maps to the sandbox database. Every other value, empty included,
		// maps to "PartnerCloud.db".
		product.databaseName = if (database == "UserCloud.db")
			"PartnerCloud.db"
		else if (database == "SandboxCloud.db")
			"PartnerSandbox.db"
		else
			"PartnerCloud.db";
		// Read as Long and narrowed to Int, so values outside Int range wrap.
		product.sortIndex = (document.get("ne") as? Long ?: 0L).toInt();
		product.sortIndex2 = (document.get("se") as? Long ?: 0L).toInt();
		// Only an explicit true sets flag 2. A missing or non-boolean field leaves it unset.
		if (document.get("deleted") as? Boolean == true)
			product.setFlag(2);
		product.unit = partner.email;
		product.documentId = document.id;
		return product;
	}

	/** Saves each cloud product locally: deleting, updating or inserting it. */
	private fun saveProducts(snapshot: QuerySnapshot) {
		val dao = localDb();
		for (doc in snapshot.d()) {
			val product = toProduct(doc);

			//Link the product to its local row, looked up by document id.
			product.servings = dao.findIdByDocument(product.documentId);

			// The branches are checked in this order, so the first one that matches decides the
			// row's fate.
			if (product.isMyFood())
				dao.deleteProduct(product);
			else if (product.hasServings())
				dao.updateProduct(product);
			else
				dao.insertProduct(product);
		}
	}

	override fun lastSyncTime(): Timestamp = syncState.readTimestamp()
	override fun hasCompletedFirstSync(): Boolean = syncState.isFirstSyncDone()

	/** Syncs new products once the last sync is due again and nothing is pending. */
	protected override fun runIfDue() {
		// A pending count above zero skips this run even when the sync is due.
		if (FirestoreSyncManager.isDue(lastSyncTime(), 30) && pendingCount() == 0)
			syncNewProducts();
	}

	/**
	 * First sync: pulls the most recently edited batch of cloud products and marks the first
	 * sync as done.
	 */
	protected override fun syncFromCloud() {
		val snapshotter = productsCollection().orderBy("edited", Query.Direction.DESCENDING)
			.p(batchSize()).get(Source.SERVER);

		// These failures are swallowed and the first-sync flag stays unset.
		try {
			// Waits at most 30 seconds. Source.SERVER reads from the server, not the local cache.
			val snapshot: QuerySnapshot = Tasks.await(snapshotter, 30, TimeUnit.SECONDS);
			if (snapshot.isEmpty) {
				syncState.setFirstSyncDone(true);
				return;
			}
			saveProducts(snapshot);
			// A non-empty first batch doesn't write the timestamp. The next incremental run then
			// starts from the stored value, which is the epoch if never written.
			syncState.setFirstSyncDone(true);
			setProcessedCount(processedCount() + snapshot.size());
		} catch (ex: ExecutionException) {
		} catch (ex: InterruptedException) {
		} catch (ex: TimeoutException) {
		}
	}

	/**
	 * Pulls the products edited since the stored timestamp, oldest first, and moves the stored
	 * timestamp to the last one pulled.
	 */
	protected fun syncNewProducts() {
		// Ascending order on "edited" makes the last document of the batch the newest edit pulled.
		var snapshotter = productsCollection().E("edited", syncState.readTimestamp())
			.orderBy("edited", Query.Direction.ASCENDING)
			.p(batchSize()).get(Source.SERVER);

		try {
			var snapshot: QuerySnapshot = Tasks.await(snapshotter, 30, TimeUnit.SECONDS);
			if (snapshot.isEmpty) {
				//Nothing new: the stored timestamp stays at the last edited time pulled, since the
				// server's clock may be behind the device's.
				return;
			}

			val lastDocument : DocumentSnapshot = snapshot.last();
			saveProducts(snapshot);
			// Products are saved before the timestamp moves, so the stored time never passes rows
			// that weren't saved.
			syncState.writeTimestamp(lastDocument.getTimestamp("edited")!!);
			setProcessedCount(processedCount() + snapshot.size());
		} catch (ex: ExecutionException) {
			val cause = ex.cause;
			// Only an UNAVAILABLE Firestore cause grows the retry delay. Other execution failures
			// leave it as it is.
			if (cause is FirebaseFirestoreException && cause.code === FirebaseFirestoreException.Code.UNAVAILABLE)
				setRetryDelay(retryDelay() + 100);
		} catch (ex: InterruptedException) {
		} catch (ex: TimeoutException) {
			// Each timeout adds 100 to the retry delay.
			setRetryDelay(retryDelay() + 100);
		}
	}

	/**
	 * Sync state of one partner's CloudProducts collection, keyed by the partner's document id.
	 */
	private class DocumentSyncState(db: PartnerDatabase, private val documentId: String)
		: CloudSyncState(db) {

		override fun nanosKey() = documentId + ".cloud.product.check.nanos";

		override fun secondsKey() = documentId + ".cloud.product.check.seconds";

		override fun firstSyncDoneKey() = documentId + ".cloud.product.first.sync.done";
	}
}
