/*
 * Mirrors a user's products between the local UserDatabase and the Firestore subcollection
 * Users/{userId}/CloudProducts. firstSync pulls every document, newest first. It records the
 * newest edited time in the FirstSyncKeys tracker, and read then pulls pages of documents edited
 * after that mark. create, update and delete push local rows, selected by an empty SyncDocument or
 * by their action code, and check confirms that rows at action 4 or 5 exist on the server. Every
 * server call blocks on Tasks.await with a timeout, and storeSnapshot is the single path by which
 * server documents reach the local table. The inherited readCount, writeCount and timeoutCount
 * record traffic and failures, and read and check test them before doing any work.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;

public final class CloudProductSyncWorker extends SyncTask {
    public final UserDatabase database;
    public final FirstSyncKeys tracker;
    public final String userId;

    public CloudProductSyncWorker(UserDatabase database, String userId) {
        super();

        this.database = database;
        this.userId = userId;
        // The tracker is built on the same database and keeps the first-sync flag and the
        // edited-time mark that firstSync sets and read advances.
        this.tracker = new FirstSyncKeys(database, 0);
    }

    @Override
    public final void firstSync() {
        QuerySnapshot snapshot;
        try {
            // Source.SERVER bypasses the local cache. Descending order puts the latest edited time
            // in the first document, and the await throws TimeoutException after 30 seconds.
            snapshot = Tasks.await(productsCollection().orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER), 30L, TimeUnit.SECONDS);
            // readCount counts documents received, so an empty collection adds 0.
            this.readCount = snapshot.size() + this.readCount;
            // An empty collection still marks first sync done, without setting a mark.
            if (snapshot.isEmpty()) {
                this.tracker.setBooleanTrue();
                return;
            }
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            // On failure nothing is stored and the flag stays false, so isFirstSyncDone keeps
            // returning false.
            return;
        }

        UserDatabase helper = this.database;
        // The rows and the mark are written between beginTransaction and endTransaction. If
        // anything in between throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back the database writes made so far.
        helper.getWritableDatabase().beginTransaction();

        try {
            this.storeSnapshot(snapshot);
            // Because the query was descending, first(snapshot) is the newest document. A missing
            // edited value falls back to the device clock.
            Timestamp timestamp = CollectionsKt.first(snapshot).getTimestamp("edited");
            this.tracker.setTimestamp(timestamp == null ? Timestamp.Companion.now() : timestamp);
            this.tracker.setBooleanTrue();
            helper.getWritableDatabase().setTransactionSuccessful();
        } finally {
            helper.getWritableDatabase().endTransaction();
        }
    }

    @Override
    public final boolean isFirstSyncDone() {
        // The flag is set by firstSync only after an empty pull or a fully stored one.
        return this.tracker.getBoolean();
    }

    @Override
    public final void read() {
        ReentrantLock lock = FirestoreUserSync.lock;
        // The pull runs only when RateLimiter.hasElapsed accepts the current mark with 80 and 1
        // and writeCount is still 0. Otherwise read does nothing.
        if (RateLimiter.hasElapsed(tracker.getTimestamp(), 80, 1) && writeCount == 0) {
            UserDatabase helper = this.database;
            Timestamp timestamp = this.tracker.getTimestamp();
            try {
                // The query takes documents strictly after the mark, oldest first, one page at a
                // time. The last document's edited becomes the new mark, so the next call
                // continues where this page ended. A full page may end inside a run of equal edited
                // values, so the rest of that run is read before the mark moves past it.
                QuerySnapshot snapshot = Tasks.await(this.productsCollection().whereGreaterThan("edited", timestamp).orderBy("edited", Query.Direction.ASCENDING).limit(this.pageSize()).get(Source.SERVER), 30L, TimeUnit.SECONDS);
                if (snapshot.isEmpty()) {
                    // With no new documents the mark stays at the last edited time seen: the
                    // server's clock may be behind the device's, or a write may commit just after
                    // the query.
                } else {
                    Log.w("sync.worker", "Cloud product worker receive updates.");
                    // The last document of an ascending page holds the newest edited value, which
                    // becomes the new mark.
                    QueryDocumentSnapshot queryDocumentSnapshot = CollectionsKt.last(snapshot);
                    this.readCount = this.readCount + snapshot.size();
                    helper.getWritableDatabase().beginTransaction();
                    try {
                        this.storeSnapshot(snapshot);
                        Timestamp timestamp1 = queryDocumentSnapshot.getTimestamp("edited");
                        // A page shorter than pageSize() reached the end of the collection, so
                        // only a full page triggers the equality query. Example with a page size
                        // of 3: the page holds t1, t2, t2 and a fourth document also has t2.
                        // whereGreaterThan(t2) would skip the fourth next time, but
                        // whereEqualTo(t2) returns all three t2 documents. The two already stored
                        // are matched by id in storeSnapshot and treated as existing rows.
                        if (timestamp1 != null && snapshot.size() >= this.pageSize()) {
                            QuerySnapshot same = Tasks.await(this.productsCollection().whereEqualTo("edited", timestamp1).get(Source.SERVER), 30L, TimeUnit.SECONDS);
                            this.storeSnapshot(same);
                            this.readCount = this.readCount + same.size();
                        }
                        // The device time is used only when the last document has no edited field,
                        // and in that case the equality query was skipped.
                        if (timestamp1 == null) {
                            timestamp1 = Timestamp.Companion.now();
                        }
                        // This is reached only after the page and any run are stored. If storing
                        // throws, the mark keeps its old value and the next read fetches the same
                        // page again.
                        this.tracker.setTimestamp(timestamp1);
                        helper.getWritableDatabase().setTransactionSuccessful();
                    } finally {
                        helper.getWritableDatabase().endTransaction();
                    }
                }
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                // UNAVAILABLE and timeouts add 100 to timeoutCount. Other failures and interrupts
                // leave it unchanged.
                if (cause instanceof FirebaseFirestoreException && ((FirebaseFirestoreException) cause).getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    timeoutCount = timeoutCount + 100;
                }
            } catch (InterruptedException e) {
            } catch (TimeoutException e) {
                timeoutCount = timeoutCount + 100;
            }
        }
    }

    @Override
    public final void check() {
        // Verification runs only when this run has neither read nor written anything.
        if (this.readCount <= 0 && writeCount <= 0) {
            UserDatabase helper = this.database;
            NutritionDatabase userDiaryDao = helper.diaryDao;
            NutritionDatabase userDiaryDao1 = helper.diaryDao;
            // The queue combines rows at action 4, which uploadProduct sets before its write, and
            // rows at action 5. The value 5 is passed where delete and update pass batchSize().
            ArrayList queue = userDiaryDao.loadItemsByAction(4, 5);
            CollectionsKt.addAll(queue, userDiaryDao1.loadItemsByAction(5, 5));
            Iterator iterator = queue.iterator();
            while (iterator.hasNext()) {
                Product product = (Product) iterator.next();
                // The loop ends at the first row without a document or as soon as canSync()
                // refuses, and the remaining rows are left for a later call.
                if (!product.hasDocument() || !this.canSync()) {
                    break;
                }
                try {
                    // This is a server-only read with a 10 second limit. When the document is
                    // missing, uploadProduct keeps the row's non-blank reserved id, so the write
                    // goes to the same document id.
                    DocumentSnapshot docSnapshot = Tasks.await(this.productsCollection().document(product.getSync_document()).get(Source.SERVER), 10L, TimeUnit.SECONDS);
                    // Already on the server: only the local state needs to be reset.
                    if (docSnapshot.exists()) {
                        product.setAction(0);
                        userDiaryDao1.updateProductAction(product);
                    } else this.uploadProduct(product);

                } catch (Exception e) {
                    // A timeout adds 1 to timeoutCount and UNAVAILABLE adds 100.
                    if (e instanceof TimeoutException) {
                        this.timeoutCount = this.timeoutCount + 1;
                    } else if (e instanceof ExecutionException) {
                        Throwable cause = e.getCause();
                        if (cause instanceof FirebaseFirestoreException && ((FirebaseFirestoreException) cause).getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                            this.timeoutCount = this.timeoutCount + 100;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void create() {
        NutritionDatabase dao = database.diaryDao;
        int limit = this.batchSize();
        ArrayList<Product> products = new ArrayList<>();
        // The query selects up to batchSize() rows whose SyncDocument is empty or null, meaning
        // rows never linked to a server document. The limit is passed as a string, as
        // SQLiteDatabase.query takes it.
        Cursor cursor = ((UserDatabase) dao.getDatabase()).getWritableDatabase()
                .query("CloudProduct", CloudProductColumns.CLOUD_PRODUCT_COLUMNS, "SyncDocument = ? OR SyncDocument is null ", new String[]{""}, null, null,
                null, String.valueOf(limit));
        // moveToFirst returns false on an empty result, so nothing is added. Otherwise each row is
        // converted at the current position before the cursor advances.
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                products.add(NutritionDatabase.cloudProductFromCursor(cursor));
                cursor.moveToNext();
            }
        }
        // All rows are copied into the list first, so the cursor is closed before the first upload
        // starts.
        cursor.close();
        Iterator<Product> it = products.iterator();
        while (it.hasNext()) {
            Product product = it.next();
            // A product refused by canSync() is skipped but stays unlinked, so the next create
            // selects it again. Later products are still checked.
            if (this.canSync()) {
                this.uploadProduct(product);
            }
        }
    }

    @Override
    public final void delete() {
        // Rows at action 2 are the ones waiting to be deleted on the server.
        Iterator queue = database.diaryDao.loadItemsByAction(2, this.batchSize()).iterator();

        while (true) {
            Product product;
            // The nested do-while loops skip any product taken while canSync() is false or without
            // a document, and such rows stay at action 2. The method returns only when the queue
            // is exhausted.
            do {
                do {
                    if (!queue.hasNext()) {
                        return;
                    }

                    product = (Product) queue.next();
                } while (!this.canSync());
            } while (!product.hasDocument());

            // Clear every field of the remote document and flag it as deleted.
            HashMap<String, Object> data = new HashMap<>();

            data.put("id", FieldValue.delete());
            data.put("name", FieldValue.delete());
            data.put("search", FieldValue.delete());
            data.put("protein", FieldValue.delete());
            data.put("fat", FieldValue.delete());
            data.put("uglevod", FieldValue.delete());
            data.put("calorie", FieldValue.delete());
            data.put("fiber", FieldValue.delete());
            data.put("salt", FieldValue.delete());
            data.put("barcode", FieldValue.delete());
            data.put("sd", FieldValue.delete());
            data.put("db", FieldValue.delete());
            data.put("ne", FieldValue.delete());
            data.put("se", FieldValue.delete());
            // edited takes the server time, so read's query on edited picks up the tombstone, and
            // storeSnapshot, seeing deleted true, removes the local row.
            data.put("edited", FieldValue.serverTimestamp());
            data.put("deleted", true);

            DocumentReference docRef = productsCollection().document(product.getSync_document());

            try {
                // update fails with NOT_FOUND when the document does not exist. In that case the
                // local row is removed as well, because there is nothing left to delete remotely.
                Tasks.await(docRef.update(data), 10L, TimeUnit.SECONDS);
                // The local row is removed only after the server write succeeds. Interrupts and
                // timeouts leave it at action 2 for the next call.
                database.diaryDao.deleteProduct(product);

                writeCount = writeCount + 1;

            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof FirebaseFirestoreException && ((FirebaseFirestoreException) cause).getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                    this.database.diaryDao.deleteProduct(product);
                }
            } catch (InterruptedException e) {
            } catch (TimeoutException e) {
                this.timeoutCount = this.timeoutCount + 1;
            }
        }
    }

    @Override
    public final void update() {
        // Rows at action 1 carry local edits to push.
        Iterator queue = database.diaryDao.loadItemsByAction(1, this.batchSize()).iterator();

        while (true) {
            Product product;
            do {
                do {
                    if (!queue.hasNext()) {
                        return;
                    }

                    product = (Product) queue.next();
                } while (!this.canSync());
            } while (!product.hasDocument());

            // Unlike uploadProduct, every field is sent, so zero numbers and empty strings
            // overwrite the server values. ne and se at 0 or below are removed from the document.
            HashMap<String, Object> data = new HashMap<>();
            data.put("id", product.id);
            data.put("name", product.name);
            data.put("search", product.getSearch_name());
            data.put("protein", product.protein);
            data.put("fat", product.fat);
            data.put("uglevod", product.getCarboh());
            data.put("calorie", product.calorie);
            data.put("fiber", product.fiber);
            data.put("salt", product.salt);
            data.put("barcode", product.barcode);
            data.put("locale", product.locale);
            data.put("sd", product.getDocument());
            data.put("db", product.databaseName);
            if (product.getNet_weight() > 0) {
                data.put("ne", product.getNet_weight());
            } else {
                data.put("ne", FieldValue.delete());
            }

            if (product.getServing_size() > 0) {
                data.put("se", product.getServing_size());
            } else {
                data.put("se", FieldValue.delete());
            }

            data.put("edited", FieldValue.serverTimestamp());
            DocumentReference docRef = productsCollection().document(product.getSync_document());

            try {
                // update requires an existing document. On success the row returns to action 0 and
                // leaves the action 1 queue.
                Tasks.await(docRef.update(data), 10L, TimeUnit.SECONDS);
                product.setAction(0);
                database.diaryDao.updateProductAction(product);

                writeCount = writeCount + 1;
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof FirebaseFirestoreException && ((FirebaseFirestoreException) cause).getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                    // A missing server document deletes the local row instead of re-uploading it.
                    this.database.diaryDao.deleteProduct(product);
                }
            } catch (InterruptedException e) {
            } catch (TimeoutException e) {
                this.timeoutCount = this.timeoutCount + 1;
            }
        }
    }

    /**
     * Writes a whole document with set(), so any field left out below is absent on the server.
     * Numbers are sent only when above 0 and strings only when non-empty, and storeSnapshot reads
     * absent fields back as 0 or "". For example, protein 0.0 is omitted and comes back as 0f.
     */
    public final void uploadProduct(Product product) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", product.id);
        data.put("name", product.name);
        data.put("search", product.getSearch_name());
        if (product.protein > 0.0) {
            data.put("protein", product.protein);
        }

        if (product.fat > 0.0) {
            data.put("fat", product.fat);
        }

        if (product.getCarboh() > 0.0) {
            data.put("uglevod", product.getCarboh());
        }

        if (product.calorie > 0.0) {
            data.put("calorie", product.calorie);
        }

        if (product.fiber > 0.0) {
            data.put("fiber", product.fiber);
        }

        if (product.salt > 0.0) {
            data.put("salt", product.salt);
        }

        if (product.barcode.length() > 0) {
            data.put("barcode", product.barcode);
        }

        if ((product.locale.length() > 0)) {
            data.put("locale", product.locale);
        }

        if (product.getDocument().length() > 0) {
            data.put("sd", product.getDocument());
        }

        if (product.databaseName.length() > 0) {
            data.put("db", product.databaseName);
        }

        if (product.getNet_weight() > 0) {
            data.put("ne", product.getNet_weight());
        }

        if (product.getServing_size() > 0) {
            data.put("se", product.getServing_size());
        }

        data.put("edited", FieldValue.serverTimestamp());

        UserDatabase uploadedDocId = this.database;
        // Reserve a new document id when the product has none yet.
        if (StringUtils.isBlank(product.getReserved_document())) {
            // document() with no path generates a random id locally without a server call. The id
            // is saved on the row at once, so a retried upload writes to the same document instead
            // of reserving another.
            String newId = productsCollection().document().getId();
            product.setReserved_document(newId);
            uploadedDocId.diaryDao.updateProduct(product);
        }
        CollectionReference productsCollection = productsCollection();

        DocumentReference docRef = productsCollection.document(product.getReserved_document());

        try {
            String docId = docRef.getId();
            // SyncDocument and action 4 are saved before the write is awaited. A failed or
            // timed-out set therefore leaves the row linked and at action 4, so create no longer
            // selects it and check looks it up and re-uploads it if it is missing.
            product.setSync_document(docId);
            uploadedDocId.diaryDao.updateSyncDocument(product);

            product.setAction(4);

            uploadedDocId.diaryDao.updateProductAction(product);

            Tasks.await(docRef.set(data), 10L, TimeUnit.SECONDS);

            // Only a completed set counts as a write.
            writeCount = writeCount + 1;

        } catch (ExecutionException | InterruptedException e) {
        } catch (TimeoutException e) {
            // Only a timeout raises timeoutCount here.
            timeoutCount = timeoutCount + 1;
        }
    }

    /**
     * Maps each server document to a Product and merges it into the local table by document id.
     * Both callers invoke it inside an open transaction.
     */
    public final void storeSnapshot(QuerySnapshot snapshot) {
        NutritionDatabase dao = database.diaryDao;

        for (DocumentSnapshot document : snapshot.getDocuments()) {
            Product product = new Product();

            Object name = document.get("name");
            product.setName(name instanceof String ? (String) name : "");
            Object protein = document.get("protein");
            // Firestore returns fractional numbers as Double. A field that is missing or has any
            // other type becomes 0f, and the same rule applies to the following numeric fields.
            product.protein = protein instanceof Double ? ((Double) protein).floatValue() : 0f;
            Object fat = document.get("fat");
            product.fat = fat instanceof Double ? ((Double) fat).floatValue() : 0f;
            Object carbs = document.get("uglevod");
            product.setCarboh(carbs instanceof Double ? ((Double) carbs).floatValue() : 0f);
            Object calories = document.get("calorie");
            product.calorie = calories instanceof Double ? ((Double) calories).floatValue() : 0f;
            Object fiber = document.get("fiber");
            product.fiber = fiber instanceof Double ? ((Double) fiber).floatValue() : 0f;
            Object salt = document.get("salt");
            product.salt = salt instanceof Double ? ((Double) salt).floatValue() : 0f;
            Object barcode = document.get("barcode");
            product.barcode = barcode instanceof String ? (String) barcode : "";
            Object locale = document.get("locale");
            product.locale = locale instanceof String ? (String) locale : "";
            Object sd = document.get("sd");
            product.setDocument(sd instanceof String ? (String) sd : "");
            Object db = document.get("db");
            product.databaseName = db instanceof String ? (String) db : "";
            Object ne = document.get("ne");
            // ne and se are read as Long and narrowed to int, and any other type gives 0.
            product.setNet_weight((int) (ne instanceof Long ? (Long) ne : 0L));
            Object se = document.get("se");
            product.setServing_size((int) (se instanceof Long ? (Long) se : 0L));

            Boolean deleted = null;
            Object deletedValue = document.get("deleted");
            if (deletedValue instanceof Boolean) {
                deleted = (Boolean) deletedValue;
            }

            // A missing or non-Boolean deleted field counts as false.
            if ((deleted != null ? deleted : false)) {
                product.setAction(2);
            }

            product.setSync_document(document.getId());
            // The reserved id is set to the same document id, so a later uploadProduct of this row
            // targets this document rather than reserving a new one.
            product.setReserved_document(document.getId());
            // A result above 0 is the id of the local row already linked to this document, and 0
            // or less means no such row exists.
            product.id = dao.findIdBySyncDocument(product.getSync_document());
            if (product.getAction() == 2) {
                // A tombstoned document removes the local row whatever its current action.
                dao.deleteProduct(product);
            } else if (product.id > 0) {
                // Only a row at mode 0 takes the server values. A row at mode 1 keeps its local
                // data and stays at 1 for pushUpdates, a row at mode 2 stays at 2 for its delete.
                // Any other mode keeps its data but is reset to 0.
                Product request = dao.loadProductByIdMode(product.id);
                product.setAction(request.getAction());
                if (request.getAction() == 0) {
                    dao.updateProduct(product);
                }

                int action = 0;
                if (request.getAction() == 1 || request.getAction() == 2) {
                    action = request.getAction();
                }

                product.setAction(action);
                dao.updateProductAction(product);
            } else {
                // A document with no linked local row is inserted with the server values.
                dao.insertProduct(product);
            }
        }

    }

    public final CollectionReference productsCollection() {
        // The reference is rebuilt on every call from the fixed userId.
        return FirestorePaths.subcollection(FirestoreProvider.collection("Users"), userId, "CloudProducts");
    }
}
