/*
 * Keeps the Norm rows of a local SQLite store in step with the user's Norms collection in
 * Firestore. Upload passes pick rows by an action code: create handles rows lacking a document id,
 * update sends action 1 rows as field updates, delete turns action 2 rows into server tombstones,
 * and check confirms action 4 and 5 rows; a confirmed row is set to action 0. Downloads go through
 * applySnapshot and toNormRecord: firstSync loads the whole collection once and sets a done flag,
 * then read fetches only documents edited after the saved watermark. Every server call blocks on
 * Tasks.await with a timeout, so these passes must run off the main thread.
 */
package unnamed;

import android.database.Cursor;

import com.google.android.gms.tasks.Task;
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

public final class NormSyncTask extends SyncTask {
    /**
     * Its tareRepo holds the Norm rows, and its writable database supplies the transactions used
     * by read and firstSync.
     */
    public final UserDatabase userStore;
    /**
     * Selects the Users/{userId}/Norms collection used by every pass.
     */
    public final String userId;
    /**
     * Holds the pull watermark, the newest edited time applied, and the first-sync flag.
     */
    public final FirstSyncKeys syncState;

    public NormSyncTask(UserDatabase userStore, String userId) {
        super();
        this.userStore = userStore;
        this.userId = userId;
        this.syncState = new FirstSyncKeys(userStore, 10);
    }

    @Override
    public final void create() {
        UserDatabase database = userStore;
        NutritionDao dao = database.tareRepo;
        ArrayList<Norm> batch = new ArrayList<>();
        // Norms that have no remote document yet
        Cursor cursor = dao.getHelper().getWritableDatabase()
                .query("Norm", NormColumns.normColumns, "Document = ? OR Document is null ", new String[]{""}, null, null,
                        null, String.valueOf(3));
        // The query limit is 3, so one create pass handles at most three norms lacking a document
        // id; the rest wait for later passes.
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                batch.add(dao.readNorm(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        // canSync() is checked before each network call; once it is false, the remaining rows are
        // skipped and left as they are.
        for (Norm norm : batch) {
            if (canSync() == false) {
                continue;
            }
            // Looks the norm up on the server by its numeric id, so a norm uploaded earlier whose
            // document id never reached the local row is matched instead of duplicated.
            Task<QuerySnapshot> t2 = getNormsCollection().whereEqualTo("id", norm.id).get(Source.SERVER);
            try {
                QuerySnapshot remoteNorm = Tasks.await(t2, 30L, TimeUnit.SECONDS);
                if (remoteNorm.isEmpty()) {
                    // No server copy exists, so the norm is uploaded and given a document id.
                    pushNew(norm);
                }
                else {
                    Norm remote = toNormRecord((DocumentSnapshot) CollectionsKt.first(remoteNorm));
                    // With a server copy present, an active local row is overwritten by the remote
                    // version and marked action 0; otherwise the local row goes to replaceNorm.
                    if (norm.isActive()) {
                        database.tareRepo.updateNorm(remote);
                        remote.setAction(0);
                        database.tareRepo.updateNormAction(remote);
                    }
                    else {
                        database.tareRepo.replaceNorm(norm);
                    }
                }
            }
            catch (ExecutionException e) {
            }
            catch (TimeoutException e) {
                timeoutCount++;
            }
            catch (InterruptedException e) {
                // Restores the interrupt flag and ends the pass, leaving the remaining rows for
                // the next run.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public final void update() {
        UserDatabase database = userStore;
        Iterator iterator = database.tareRepo.getByAction(1, 1).iterator();
        while (iterator.hasNext()) {
            Norm norm = (Norm) iterator.next();
            if (canSync() == false) {
                continue;
            }
            // Rows with no document id have never been uploaded; create() takes care of them.
            if (norm.document.length() == 0) {
                continue;
            }

            // Uses the same short keys that pushNew writes and toNormRecord reads, so a new field
            // must be added in all three; the server timestamp in edited is what lets other
            // devices' read() pick up this change.
            HashMap<String, Object> data = new HashMap<>();
            data.put("id", norm.id);
            data.put("n", norm.name);
            data.put("p", norm.protein);
            data.put("f", norm.fat);
            data.put("u", norm.getUglevod());
            data.put("c", norm.getCalorie());
            data.put("rgb", norm.color);
            data.put("fo", norm.getFormula());
            data.put("edited", FieldValue.serverTimestamp());

            DocumentReference docReference = getNormsCollection().document(norm.document);
            Task<Void> t3 = docReference.update(data);
            try {
                Tasks.await(t3, 10L, TimeUnit.SECONDS);
                // The row is marked action 0 and counted only after the server confirms the write.
                norm.setAction(0);
                database.tareRepo.updateNormAction(norm);
                writeCount++;
            } catch (ExecutionException ex) {
                Throwable e = ex.getCause();
                if (!(e instanceof FirebaseFirestoreException)) continue;
                // NOT_FOUND means the server document is gone, so pushNew recreates it under the
                // stored id; other failures leave action 1 for a retry.
                if (((FirebaseFirestoreException) e).getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                    pushNew(norm);
                }
            } catch (TimeoutException ex) {
                timeoutCount++;
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public final void check() {
        // Runs only on a pass that has done no reads or writes, so confirmation lookups never add
        // to a busy sync.
        if (readCount > 0 || writeCount > 0) {
            return;
        }
        if (canSync() == false) {
            return;
        }
        UserDatabase database = userStore;
        // Collects action 4 rows, which pushNew marks before uploading, together with action 5
        // rows, to confirm them against the server.
        ArrayList batch = database.tareRepo.getByAction(4, 10);
        CollectionsKt.addAll(batch, database.tareRepo.getByAction(5, 10));

        Iterator iterator2 = batch.iterator();
        while (iterator2.hasNext()) {
            Norm norm = (Norm) iterator2.next();
            if (norm.hasDocument()) {
                try {
                    Task<DocumentSnapshot> t = getNormsCollection().document(norm.document).get(Source.SERVER);
                    DocumentSnapshot normDoc = Tasks.await(t, 10L, TimeUnit.SECONDS);
                    readCount++;

                    // A document found on the server confirms the upload and the row becomes
                    // action 0; if it is missing, pushNew sends it again under the same stored id.
                    if (normDoc.exists()) {
                        norm.setAction(0);
                        database.tareRepo.updateNormAction(norm);
                    } else {
                        pushNew(norm);
                    }
                } catch (Exception ex) {
                    if (ex instanceof TimeoutException) {
                        timeoutCount++;
                    }
                }
            }
        }
    }

    public final void pushNew(Norm norm) {
        UserDatabase database = userStore;
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", norm.id);
        data.put("n", norm.name);
        data.put("p", norm.protein);
        data.put("f", norm.fat);
        data.put("u", norm.getUglevod());
        data.put("c", norm.getCalorie());
        data.put("rgb", norm.color);
        data.put("fo", norm.getFormula());
        data.put("edited", FieldValue.serverTimestamp());
        DocumentReference docRef;
        if (norm.document.length() == 0) {
            docRef = getNormsCollection().document();
        } else {
            docRef = getNormsCollection().document(norm.document);
        }

        try {
            // The id and action 4 are stored locally before the upload, so if the write fails or
            // times out the row is already linked to its document and check() later confirms or
            // re-sends it; for example a new norm gets id X, is saved as X with action 4, and a
            // timeout leaves it that way.
            String docId = docRef.getId();
            norm.document = docId;
            database.tareRepo.updateNormDocument(norm);

            norm.setAction(4);
            database.tareRepo.updateNormAction(norm);

            Task<Void> setTask = docRef.set(data);
            Tasks.await(setTask, 10L, TimeUnit.SECONDS);
            writeCount++;
        }
        catch (ExecutionException e) {
            return;
        }
        catch (TimeoutException e) {
            timeoutCount++;
        }
        catch (InterruptedException e) {
            return;
        }
    }

    @Override
    public final void delete() {
        UserDatabase database = userStore;
        Iterator iterator = database.tareRepo.getByAction(2, 1).iterator();
        while (iterator.hasNext()) {
            Norm norm = (Norm) iterator.next();
            if (canSync() == false) {
                continue;
            }
            if (norm.document.length() == 0) {
                continue;
            }

            // Soft delete: the data fields are removed but the document remains with deleted true
            // and a fresh edited time, so other devices' read() receives it and toNormRecord turns
            // it into action 2.
            HashMap<String, Object> updates = new HashMap<>();
            updates.put("n", FieldValue.delete());
            updates.put("p", FieldValue.delete());
            updates.put("f", FieldValue.delete());
            updates.put("u", FieldValue.delete());
            updates.put("c", FieldValue.delete());
            updates.put("rgb", FieldValue.delete());
            updates.put("fo", FieldValue.delete());
            updates.put("edited", FieldValue.serverTimestamp());
            updates.put("deleted", true);
            DocumentReference normDoc = getNormsCollection().document(norm.document);
            Task<Void> t = normDoc.update(updates);
            try {
                Tasks.await(t, 10L, TimeUnit.SECONDS);
                // The local row goes to deleteNormIfInactive only once the server confirms; a
                // NOT_FOUND leads there too, since nothing is left to mark remotely.
                database.tareRepo.deleteNormIfInactive(norm);
                writeCount++;
            } catch (ExecutionException ex) {
                Throwable inner = ex.getCause();
                if (inner instanceof FirebaseFirestoreException) {
                    FirebaseFirestoreException.Code code = ((FirebaseFirestoreException) inner).getCode();
                    if (code == FirebaseFirestoreException.Code.NOT_FOUND) {
                        database.tareRepo.deleteNormIfInactive(norm);
                    }
                }
            } catch (TimeoutException ex) {

            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public final boolean isFirstSyncDone() {
        // Set by firstSync once the collection has been fully loaded or found empty.
        return syncState.getBoolean();
    }

    @Override
    public final void read() {
        ReentrantLock lock = FirestoreUserSync.lock;
        FirstSyncKeys state = syncState;
        // RateLimiter.hasElapsed judges the stored watermark time against 300 and 1; a false
        // result, or canSync() being false, skips this pull.
        boolean allowed = RateLimiter.hasElapsed(state.getTimestamp(), 300, 1);
        if (allowed == false || canSync() == false) {
                return;
        }
        UserDatabase database = userStore;
        // Fetches only documents edited strictly after the watermark, oldest first, so the last
        // document carries the newest edited time.
        Query query = getNormsCollection().whereGreaterThan("edited", state.getTimestamp()).orderBy("edited", Query.Direction.ASCENDING);
        Task<QuerySnapshot> t = query.get(Source.SERVER);
        try {
            QuerySnapshot normDocs = Tasks.await(t, 30L, TimeUnit.SECONDS);
            // Nothing newer: the watermark stays at the last edited time saved, since the
            // server's clock may be behind the device's.
            if (normDocs.isEmpty()) {
                return;
            }

            QueryDocumentSnapshot lastDoc = (QueryDocumentSnapshot) CollectionsKt.last(normDocs);
            // Applying the rows and advancing the watermark share one transaction; if
            // applySnapshot throws, the applied rows roll back, the watermark is not moved, and
            // the same documents are fetched next time.
            database.getWritableDatabase().beginTransaction();
            try {
                applySnapshot(normDocs);
                Timestamp normEdited = lastDoc.getTimestamp("edited");
                // A document without edited falls back to the device clock; for example documents
                // edited at 10:00, 10:05 and 10:07 set the watermark to 10:07, and the next read
                // asks for edited after 10:07.
                if (normEdited == null) {
                    state.setTimestamp(Timestamp.now());
                } else {
                    state.setTimestamp(normEdited);
                }
                database.getWritableDatabase().setTransactionSuccessful();
            } finally {
                database.getWritableDatabase().endTransaction();
            }
        } catch (ExecutionException | InterruptedException | TimeoutException e) {

        }
    }

    @Override
    public final void firstSync() {
        UserDatabase database = userStore;
        // Descending order puts the newest document first, so index 0 supplies the starting
        // watermark.
        Query query = getNormsCollection().orderBy("edited", Query.Direction.DESCENDING);
        Task<QuerySnapshot> t = query.get(Source.SERVER);
        boolean isEmpty;
        QuerySnapshot docs;
        try {
            docs = Tasks.await(t, 30L, TimeUnit.SECONDS);
            isEmpty = docs.isEmpty();
        } catch (ExecutionException | InterruptedException | TimeoutException ex) {
            // On failure the flag stays false, so the full load is tried again later.
            return;
        }

        FirstSyncKeys state = syncState;
        boolean empty = isEmpty;
        if (empty == true) {
            // An empty collection needs no watermark; the flag alone marks the first sync as done.
            state.setBooleanTrue();
        }
        else {
            database.getWritableDatabase().beginTransaction();
            try {
                applySnapshot(docs);
                Timestamp maxTimestamp = docs.getDocuments().get(0).getTimestamp("edited");
                if (maxTimestamp == null) {
                    maxTimestamp = Timestamp.now();
                }


                state.setTimestamp(maxTimestamp);
                // The watermark and flag are set inside the transaction, before it is marked
                // successful.
                state.setBooleanTrue();
                database.getWritableDatabase().setTransactionSuccessful();
            } finally {
                database.getWritableDatabase().endTransaction();
            }
        }

    }

    public final void applySnapshot(QuerySnapshot snapshot) {
        NutritionDao dao = userStore.tareRepo;
        for (DocumentSnapshot doc : snapshot.getDocuments()) {
            Norm remote = toNormRecord(doc);
            // The remote norm is matched two ways, by document id and by numeric id; below, a
            // match is detected by id > 0 on the returned Norm.
            Norm local = dao.getNormByDocument(remote.document);
            Norm existing = dao.getNormById(remote.id);

            if (remote.isActive()) {
                dao.insertNorm(remote);
            } else {
                int remoteAction = remote.action;
                // A remote tombstone, action 2 from the deleted flag, removes the local row that
                // shares its document id.
                if (remoteAction == 2) {
                    dao.deleteNormIfInactive(local);
                } else if (local.id > 0) {
                    dao.updateNorm(remote);
                } else if (existing.id > 0) {
                    dao.replaceNorm(existing);
                    dao.insertNorm(remote);
                } else {
                    dao.insertNorm(remote);
                }
            }
        }
    }

    public final Norm toNormRecord(DocumentSnapshot doc) {
        // Each field is copied only if the document has it, so absent keys keep the Norm
        // constructor's defaults; a tombstone written by delete() carries only id, deleted and
        // edited.
        Norm norm = new Norm(userStore.getSettingsRepo());
        if (doc.contains("id")) {
            // Firestore returns whole numbers as Long and fractional ones as Double, hence the
            // unboxing and narrowing casts; a value stored as the other numeric type throws
            // ClassCastException.
            int id = (int) (long) (Long) doc.get("id");
            norm.id = id;
        }
        if (doc.contains("n")) {
            String name = (String) doc.get("n");
            norm.name = name;
        }
        if (doc.contains("c")) {
            int categoryId = (int) (long) (Long) doc.get("c");
            norm.setCalorie(categoryId);
        }
        if (doc.contains("p")) {
            float protein = (float) (double) (Double) doc.get("p");
            norm.protein = protein;
        }
        if (doc.contains("f")) {
            float fat = (float) (double) (Double) doc.get("f");
            norm.fat = fat;
        }
        if (doc.contains("u")) {
            float carbs = (float) (double) (Double) doc.get("u");
            norm.setUglevod(carbs);
        }
        if (doc.contains("rgb")) {
            int rgb = (int) (long) (Long) doc.get("rgb");
            norm.color = rgb;
        }
        if (doc.contains("deleted")) {
            boolean deleted = (Boolean) doc.get("deleted");
            if (deleted == true) {
                // Marks a tombstone, which applySnapshot treats as a delete.
                norm.setAction(2);
            }
        }
        if (doc.contains("fo")) {
            int fo = (int) (long) (Long) doc.get("fo");
            norm.setFormula(fo);
        }
        String docId = doc.getId();
        // The document id always comes from the snapshot, so getNormByDocument can match the
        // record locally.
        norm.document = docId;
        return norm;
    }

    public final CollectionReference getNormsCollection() {
        // The path is rebuilt from userId on every call.
        CollectionReference collection = FirestorePaths.subcollection(FirestoreProvider.collection("Users"), userId, "Norms");
        return collection;
    }
}
