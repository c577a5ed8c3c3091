/*
 * Keeps the local Product table and the user's Firestore Products subcollection in step, as one
 * SyncTask. firstSync pulls every document once, newest edited first. read() then pulls pages
 * edited after the checkpoint timestamp, and both hand documents to saveSnapshot, which merges
 * them into local rows by document id. create, update and delete push local rows chosen by their
 * action state, and check() re-examines rows left in states 4 and 5. Every network call blocks in
 * Tasks.await with a timeout, so callers must run off the main thread; canSync() gates each call,
 * and the inherited readCount, writeCount and timeoutCount are updated throughout.
 */
package unnamed;

import android.database.Cursor;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Syncer for products database
 */
public final class ProductSyncer extends SyncTask {

    /**
     * Local store; productsDao is reached through it for every local read and write, and its
     * writable database holds the transaction around each pull.
     */
    public final UserDatabase database;
    /**
     * Holds both the first-sync flag returned by isFirstSyncDone and the edited timestamp that
     * read() queries from; built over the same user database.
     */
    public final FirstSyncKeys checkpoint;
    /**
     * Selects the Users/{userId}/Products subcollection used by every remote call.
     */
    public final String userId;

    /**
     * Initialize ProductSyncer with user database
     *
     * @param database database of user
     */
    public ProductSyncer(UserDatabase database, String userId) {
        super();
        this.database = database;
        this.userId = userId;
        checkpoint = new FirstSyncKeys(database, 13);
    }

    @Override
    public final void check() {
        // Runs only while this pass has neither read nor written anything; it takes up to 10 rows
        // in state 4 and up to 10 in state 5.
        if (readCount <= 0 && writeCount <= 0) {
            List<Product> products = (ArrayList) database.productsDao.loadItemsByAction(4, 10);
            products.addAll((ArrayList) database.productsDao.loadItemsByAction(5, 10));
            for (Product product : products) {
                // Rows without a sync document are skipped, and canSync is asked per row, so a
                // limit reached mid-loop stops further server reads.
                if (product.hasDocument() && canSync()) {
                    // If have remote doc, check if product exists on server
                    try {
                        // Getting snapshot for existing check
                        var docReference = productsCollection().document(product.getSync_document());
                        DocumentSnapshot docSnapshot = Tasks.await(docReference.get(Source.SERVER), 10L, TimeUnit.SECONDS);
                        readCount++;
                        // An existing document means the earlier upload landed. If it is missing,
                        // uploadProduct resends under the row's reserved id, so no second document
                        // is created.
                        if (docSnapshot.exists()) {
                            // If document exists clear sync state
                            product.setAction(0);
                            database.productsDao.updateProductAction(product);
                        } else {
                            // Upload products to server
                            uploadProduct(product);
                        }
                    } catch (Exception e) {
                        // A timeout adds 1 to timeoutCount, while an UNAVAILABLE Firestore error
                        // adds 100. Any other failure leaves the row in its state for a later
                        // pass.
                        if (e instanceof TimeoutException) {
                            timeoutCount++;
                        } else if (e instanceof ExecutionException) {
                            Throwable cause = e.getCause();
                            if (cause instanceof FirebaseFirestoreException firestoreException &&
                                    firestoreException.getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                                timeoutCount += 100;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void create() {
        NutritionDatabase dao = database.productsDao;
        int limit = batchSize();
        // Get new products without a cloud document
        List<Product> products = new ArrayList<>();
        // Selects at most batchSize rows whose Document column is empty or null; the single
        // argument binds the empty string to "Document = ?".
        Cursor cursor = ((UserDatabase) dao.getDatabase()).getWritableDatabase()
                .query("Product", ProductColumns.PRODUCT_COLUMNS, "Document = ? OR Document is null ", new String[]{""}, null, null, null,
                        String.valueOf(limit));
        // All rows are copied into a list and the cursor is closed before any upload, so
        // uploadProduct's local writes never run while this cursor is open.
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                products.add(NutritionDatabase.productFromCursor(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        for (Product product : products) {
            if (canSync()) {
                uploadProduct(product);
            }
        }
    }

    @Override
    public final void delete() {
        // Delete
        List<Product> products = (ArrayList) database.productsDao.loadItemsByAction(2, batchSize());
        // Only rows in state 2 that already have a sync document are sent; canSync is rechecked
        // for each one.
        for (Product product : products) {
            if (canSync() && product.hasDocument()) {
                // Mark product as deleted on server
                FirebaseFirestore fs = FirebaseFirestore.getInstance();

                // Builds a tombstone: every content field is removed, edited takes the server time
                // and deleted becomes true. Other devices then see the change in read(), and their
                // saveSnapshot deletes the local row.
                Map<String, Object> updates = new HashMap<>();
                updates.put("name", FieldValue.delete());
                updates.put("search", FieldValue.delete());
                updates.put("protein", FieldValue.delete());
                updates.put("fat", FieldValue.delete());
                updates.put("uglevod", FieldValue.delete());
                updates.put("calorie", FieldValue.delete());
                updates.put("fiber", FieldValue.delete());
                updates.put("salt", FieldValue.delete());
                updates.put("barcode", FieldValue.delete());
                updates.put("netto", FieldValue.delete());
                updates.put("serving", FieldValue.delete());
                updates.put("edited", FieldValue.serverTimestamp());
                updates.put("deleted", true);

                try {
                    var f = productsCollection().document(product.getSync_document()).update(updates);
                    Tasks.await(f, 10L, TimeUnit.SECONDS);
                    // Clean when uploaded
                    database.productsDao.deleteProduct(product);
                    writeCount++;
                } catch (ExecutionException e) {
                    // Удаляем из локальной базы данных
                    Throwable cause = e.getCause();
                    // NOT_FOUND means there is no remote document to mark, so the local row is
                    // removed anyway. Other errors and timeouts keep the row in state 2 for the
                    // next pass.
                    if (cause instanceof FirebaseFirestoreException firestoreException &&
                            firestoreException.getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                        database.productsDao.deleteProduct(product);
                    }
                } catch (InterruptedException | TimeoutException ignored) {
                    // Ignore for now
                }
            }
        }
    }

    /**
     * Reads the whole subcollection at once. Descending order puts the newest edit at index 0, so
     * with documents edited t3, t2 and t1 the checkpoint becomes t3.
     */
    @Override
    public final void firstSync() {
        // Pull from server
        var getFuture = productsCollection()
                .orderBy("edited", Query.Direction.DESCENDING)
                .get(Source.SERVER);
        try {
            QuerySnapshot querySnapshot = Tasks.await(getFuture, 30L, TimeUnit.SECONDS);

            // With no documents on the server, the checkpoint stays as it was (the server's clock
            // may be behind the device's) and the first pull counts as done.
            if (querySnapshot.isEmpty()) {
                checkpoint.setBooleanTrue();
            } else {
                // Saving the rows, moving the checkpoint and setting the flag happen inside one
                // transaction. An exception from saveSnapshot skips setTransactionSuccessful, so
                // the local rows written so far roll back.
                database.getWritableDatabase().beginTransaction();
                try {
                    saveSnapshot(querySnapshot);
                    updateCheckpoint(querySnapshot.getDocuments().get(0).getTimestamp("edited"));
                    checkpoint.setBooleanTrue();
                    database.getWritableDatabase().setTransactionSuccessful();
                } finally {
                    database.getWritableDatabase().endTransaction();
                }
            }
        } catch (ExecutionException | InterruptedException | TimeoutException exception) {
            // Ignore for now
        }
    }

    @Override
    public final boolean isFirstSyncDone() {
        return checkpoint.getBoolean();
    }

    @Override
    public final void read() {
        // Returns at once unless RateLimiter.hasElapsed accepts the checkpoint timestamp with 90
        // and 1, no write has happened in this pass, and canSync allows the call.
        if (!RateLimiter.hasElapsed(checkpoint.getTimestamp(), 90, 1) ||
                writeCount != 0 || !canSync()) return;

        // Fetch all documents which have been edited since the last checkpoint
        Timestamp last = checkpoint.getTimestamp();
        // The query is strictly after the checkpoint and in ascending order. Example: checkpoint
        // t5, page size 3, documents t6, t7, t7, t7. The page holds t6, t7 and t7, the equality
        // query below adds the third t7, and the checkpoint becomes t7.
        var docFuture = productsCollection()
                .whereGreaterThan("edited", last)
                .orderBy("edited", Query.Direction.ASCENDING)
                .limit(pageSize())
                .get(Source.SERVER);
        try {
            QuerySnapshot query = Tasks.await(docFuture, 30L, TimeUnit.SECONDS);
            if (query.isEmpty()) {
                // Nothing newer: the checkpoint stays at the last edited time saved, since the
                // server's clock may be behind the device's.
            } else {
                QueryDocumentSnapshot max = null;
                // With ascending order, the last document the loop sees carries the largest edited
                // time.
                for (QueryDocumentSnapshot document : query) max = document;
                database.getWritableDatabase().beginTransaction();
                try {
                    saveSnapshot(query);
                    // A full page may end inside a run of equal edited times; the rest of that run
                    // is read before the checkpoint moves past it.
                    if (max != null && max.getTimestamp("edited") != null && query.size() >= pageSize()) {
                        saveSnapshot(Tasks.await(productsCollection().whereEqualTo("edited", max.getTimestamp("edited")).get(Source.SERVER), 30L, TimeUnit.SECONDS));
                    }
                    // If the newest document has no edited field, updateCheckpoint falls back to
                    // the device's current time.
                    updateCheckpoint(max != null ? max.getTimestamp("edited") : Timestamp.now());
                    database.getWritableDatabase().setTransactionSuccessful();
                } finally {
                    database.getWritableDatabase().endTransaction();
                }
            }
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // An UNAVAILABLE error weighs 100 timeouts, as in check(); other failures leave the
            // checkpoint where it was.
            if (cause instanceof FirebaseFirestoreException firestoreException &&
                    firestoreException.getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                timeoutCount += 100;
            }
        } catch (InterruptedException | TimeoutException ignored) {
            // Ignore it
        }
    }

    @Override
    public final void update() {
        // Sends rows in state 1 that have a sync document as a full field update. update() fails
        // with NOT_FOUND rather than creating the document, and that case is handled below.
        List<Product> products = (ArrayList) database.productsDao.loadItemsByAction(1, batchSize());
        for (Product product : products) {
            if (canSync() && product.hasDocument()) {
                FirebaseFirestore fs = FirebaseFirestore.getInstance();

                Map<String, Object> updates = new HashMap<>();
                updates.put("name", product.name);
                updates.put("search", product.getSearch_name());
                updates.put("protein", product.protein);
                updates.put("fat", product.fat);
                updates.put("uglevod", product.getCarboh());
                updates.put("calorie", product.calorie);
                updates.put("fiber", product.fiber);
                updates.put("salt", product.salt);

                // A barcode is sent only when it is non-empty. netto and serving are sent when
                // positive, and otherwise removed from the document.
                if (product.barcode.length() > 0)
                    updates.put("barcode", product.barcode);

                if (product.getNet_weight() > 0)
                    updates.put("netto", product.getNet_weight());
                else
                    updates.put("netto", FieldValue.delete());

                if (product.getServing_size() > 0)
                    updates.put("serving", product.getServing_size());
                else
                    updates.put("serving", FieldValue.delete());

                // A server-set edited time makes the change visible to other devices' read()
                // queries.
                updates.put("edited", FieldValue.serverTimestamp());

                var f = productsCollection()
                        .document(product.getSync_document())
                        .update(updates);
                try {
                    Tasks.await(f, 10L, TimeUnit.SECONDS);
                    // Clean when uploaded
                    product.setAction(0);
                    database.productsDao.updateProductAction(product);
                    writeCount++;
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof FirebaseFirestoreException firestoreException &&
                            firestoreException.getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                        // Если отсутствует документ на сервере, то загружаем повторно
                        uploadProduct(product);
                    }
                } catch (InterruptedException | TimeoutException ignored) {
                    // Ignore for now
                }
            }
        }
    }

    /**
     * Writes the whole document with set(), so a retry overwrites rather than merges. Zero or
     * negative numbers and an empty barcode are left out, and saveSnapshot then leaves those
     * Product fields at their defaults.
     */
    public final void uploadProduct(Product product) {
        Map<String, Object> updates = new HashMap<>();
        updates.put("name", product.name);
        updates.put("search", product.getSearch_name());

        if (product.protein > 0) updates.put("protein", product.protein);
        if (product.fat > 0) updates.put("fat", product.fat);
        if (product.getCarboh() > 0) updates.put("uglevod", product.getCarboh());
        if (product.calorie > 0) updates.put("calorie", product.calorie);
        if (product.fiber > 0) updates.put("fiber", product.fiber);
        if (product.salt > 0) updates.put("salt", product.salt);
        if (product.barcode.length() > 0) updates.put("barcode", product.barcode);

        if (product.getNet_weight() > 0) updates.put("netto", product.getNet_weight());
        if (product.getServing_size() > 0) updates.put("serving", product.getServing_size());

        updates.put("edited", FieldValue.serverTimestamp());

        // A document id is reserved and stored locally once, before any network write. A later
        // retry therefore reuses the same id: if the first set for id X times out, the next call
        // writes X again.
        if (TextUtils.isEmpty(product.getReserved_document())) {
            String documentId = productsCollection().document().getId();
            product.setReserved_document(documentId);
            database.productsDao.updateCloudProduct(product);
        }

        var docReference = productsCollection().document(product.getReserved_document());
        try {
            // The row gets its sync document and state 4 before set() is awaited. Even after a
            // successful write it stays in state 4 here, and check() returns it to 0 once the
            // document is seen on the server.
            product.setSync_document(docReference.getId());
            // Product must be marked
            database.productsDao.updateSyncDocument(product);
            product.setAction(4);
            database.productsDao.updateProductAction(product);
            Task<Void> setFuture = docReference.set(updates);
            Tasks.await(setFuture, 10L, TimeUnit.SECONDS);
            writeCount++;
        } catch (ExecutionException | InterruptedException ignored) {
            // Skip product for now
        } catch (TimeoutException exception) {
            // Timeouts are counted; execution errors and interrupts leave the row marked for
            // check() to retry.
            timeoutCount++;
        }
    }

    public final CollectionReference productsCollection() {
        // Resolved anew on each call from the Users collection and userId.
        return FirestorePaths.subcollection(FirestoreProvider.collection("Users"), userId, "Products");
    }

    // Stores the pulled documents in the local database
    public final void saveSnapshot(QuerySnapshot snapshot) {
        // Each document becomes a Product whose sync and reserved document are both the document
        // id. Numeric fields must be stored as doubles, and netto and serving as integers, to pass
        // the casts below.
        NutritionDatabase dao = database.productsDao;
        for (DocumentSnapshot document : snapshot.getDocuments()) {
            Product product = new Product();
            if (document.contains("name")) {
                product.setName((String) document.get("name"));
            }
            document.contains("search");
            if (document.contains("protein")) {
                product.protein = ((Double) document.get("protein")).floatValue();
            }
            if (document.contains("fat")) {
                product.fat = ((Double) document.get("fat")).floatValue();
            }
            if (document.contains("uglevod")) {
                product.setCarboh(((Double) document.get("uglevod")).floatValue());
            }
            if (document.contains("calorie")) {
                product.calorie = ((Double) document.get("calorie")).floatValue();
            }
            if (document.contains("fiber")) {
                product.fiber = ((Double) document.get("fiber")).floatValue();
            }
            if (document.contains("salt")) {
                product.salt = ((Double) document.get("salt")).floatValue();
            }
            if (document.contains("barcode")) {
                product.barcode = (String) document.get("barcode");
            }
            // A document with deleted true puts the product in state 2, and the branch below
            // removes the local row instead of saving it.
            if (document.contains("deleted")) {
                if ((Boolean) document.get("deleted")) {
                    product.setAction(2);
                }
            }
            if (document.contains("netto")) {
                product.setNet_weight((int) ((Long) document.get("netto")).longValue());
            }
            if (document.contains("serving")) {
                product.setServing_size((int) ((Long) document.get("serving")).longValue());
            }
            product.setSync_document(document.getId());
            product.setReserved_document(document.getId());
            // A positive id means a local row already holds this document.
            product.id = dao.findIdBySyncDocument(product.getSync_document());
            if (product.getAction() == 2) {
                dao.deleteProduct(product);
                continue;
            }
            // A row already stored locally takes the server fields only when its state is 0. A row
            // in state 1 or 2 keeps its local edit or delete and its state, so it is still sent.
            // Any other state keeps local content but becomes 0.
            if (product.id > 0) {
                Product state = dao.loadProductByIdMode(product.id);
                product.setAction(state.getAction());
                if (state.getAction() == 0) {
                    dao.updateCloudProduct(product);
                }
                product.setAction(state.getAction() == 1 || state.getAction() == 2 ? state.getAction() : 0);
                dao.updateProductAction(product);
                continue;
            }
            // Documents with no local row are inserted as new rows.
            dao.insertProduct(product);
        }
    }

    public final void updateCheckpoint(Timestamp timestamp) {
        // A null timestamp falls back to the device clock, so the checkpoint is never cleared.
        if (timestamp == null) {
            timestamp = Timestamp.now();
        }
        checkpoint.setTimestamp(timestamp);
    }
}
