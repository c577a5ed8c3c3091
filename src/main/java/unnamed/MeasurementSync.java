/*
 * Keeps local Measurement rows and the user's Measurements collection in Firestore in step, using
 * each row's action code and document id. create links or uploads rows that have no document, and
 * update pushes rows with action 1. uploadNew writes a row and marks it 4, and check later
 * confirms rows with action 4 or 5 against the server. firstSync pulls the whole collection, while
 * read pulls only documents edited after the stored timestamp. Both merge through applySnapshot
 * inside one database transaction. Each step adds its work to the inherited read, write and
 * timeout counters.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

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

public final class MeasurementSync extends SyncTask {

    public final UserDatabase database;
    public final String userId;
    /**
     * Holds the first-sync flag and the edited timestamp that read uses as its lower bound.
     */
    public final FirstSyncKeys syncState;

    public MeasurementSync(UserDatabase database, String userId) {
        this.database = database;
        this.userId = userId;
        this.syncState = new FirstSyncKeys(database, 8);
    }

    /**
     * Maps the short Firestore keys back onto a Measurement: id, n name, u used, c color and v
     * value. A missing key leaves that field at its default. Firestore gives whole numbers as Long
     * and fractions as Double, so the casts follow those types. Whatever the fields hold, the
     * document id is always copied into document.
     */
    public static Measurement measurementFromDocument(DocumentSnapshot documentSnapshot) {
        Measurement measurement = new Measurement();
        if (documentSnapshot.contains("id")) {
            Object value = documentSnapshot.get("id");
            measurement.id = (int) ((Long) value).longValue();
        }
        if (documentSnapshot.contains("n")) {
            Object value = documentSnapshot.get("n");
            measurement.name = (String) value;
        }
        if (documentSnapshot.contains("u")) {
            Object value = documentSnapshot.get("u");
            measurement.used = (Boolean) value;
        }
        if (documentSnapshot.contains("c")) {
            Object value = documentSnapshot.get("c");
            measurement.color = (String) value;
        }
        if (documentSnapshot.contains("v")) {
            Object value = documentSnapshot.get("v");
            measurement.value = (float) ((Double) value).doubleValue();
        }
        if (documentSnapshot.contains("deleted")) {
            Object value = documentSnapshot.get("deleted");
            // A remote "deleted" flag set to true becomes action 2, which applySnapshot carries
            // into the local row.
            if (((Boolean) value).booleanValue()) {
                measurement.setAction(2);
            }
        }
        String id = documentSnapshot.getId();
        measurement.document = id;
        return measurement;
    }

    @Override // unnamed.SyncTask
    public void check() {
        // Confirmation runs only when this pass did no reads or writes and canSync allows it.
        if (this.readCount > 0 || this.writeCount > 0 || !this.canSync()) {
            return;
        }
        NutritionDatabase usda = this.database.portionDao;
        NutritionDatabase nutrition = this.database.portionDao;
        // Takes at most 10 rows with action 4 and 10 with action 5, so one call checks up to 20.
        ArrayList<Measurement> pending = (ArrayList) usda.loadItemsByAction(4, 10);
        CollectionsKt.addAll(pending, (ArrayList) nutrition.loadItemsByAction(5, 10));
        Iterator<Measurement> it = pending.iterator();
        while (it.hasNext()) {
            Measurement next = it.next();
            Measurement measurement = next;
            // Rows with no document id are skipped; create handles them.
            if (measurement.document.length() > 0) {
                try {
                    Task<DocumentSnapshot> task = this.measurementsCollection().document(measurement.document).get(Source.SERVER);
                    DocumentSnapshot snapshot = Tasks.await(task, 10L, TimeUnit.SECONDS);
                    this.readCount++;
                    // If the server has the document, the upload is confirmed and the row drops to
                    // 0. If it is missing, uploadNew writes it again and sets 4, so a later check
                    // retries it.
                    if (snapshot.exists()) {
                        measurement.setAction(0);
                        nutrition.updateMeasurementAction(measurement);
                    } else {
                        this.uploadNew(measurement);
                    }
                } catch (Exception e) {
                    // Any other failure leaves the row unchanged for the next call.
                    if (e instanceof TimeoutException) {
                        this.timeoutCount++;
                    }
                }
            }
        }
    }

    @Override // unnamed.SyncTask
    public void create() {
        NutritionDatabase nutrition = this.database.portionDao;
        NutritionDatabase usda = this.database.portionDao;
        int batchSize = this.batchSize();
        ArrayList<Measurement> newMeasurements = new ArrayList<>();
        // Local rows not yet linked to a Firestore document
        Cursor cursor = ((UserDatabase) nutrition.getDatabase()).getWritableDatabase()
                .query("Measurement", MeasurementColumns.MEASUREMENT_COLUMNS, "Document = ? OR Document is null ", new String[]{""}, null, null, null,
                        String.valueOf(batchSize));
        // Copies up to batchSize unlinked rows, closing the cursor before any network call.
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                newMeasurements.add(NutritionDatabase.measurementFromCursor(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        Iterator<Measurement> it = newMeasurements.iterator();
        while (it.hasNext()) {
            Measurement next = it.next();
            Measurement measurement = next;
            // Looks for a remote document with the same numeric id, so a row uploaded before its
            // id was saved locally is linked rather than duplicated.
            Query query = this.measurementsCollection().whereEqualTo("id", measurement.id);
            try {
                Task<QuerySnapshot> task = query.get(Source.SERVER);
                QuerySnapshot querySnapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);
                this.readCount++;
                if (querySnapshot.isEmpty()) {
                    this.uploadNew(measurement);
                } else {
                    // The first match wins. Its content and document id replace the local row,
                    // while the local id and action are kept.
                    DocumentSnapshot doc = CollectionsKt.first(querySnapshot);
                    Measurement remote = measurementFromDocument(doc);
                    remote.id = measurement.id;
                    remote.setAction(measurement.action);
                    usda.saveMeasurement(remote);
                    usda.updateMeasurementAction(remote);
                }
            } catch (Exception ignored) {

            }
        }
    }

    @Override // unnamed.SyncTask
    public void firstSync() {
        SQLiteOpenHelper helper = this.database;
        // Reads the whole collection, newest edit first.
        Task task = (Task) this.measurementsCollection()
                .orderBy("edited", Query.Direction.DESCENDING)
                .get(Source.SERVER);
        try {
            QuerySnapshot result = Tasks.await((Task<QuerySnapshot>) task, 30L, TimeUnit.SECONDS);
            this.readCount += result.getDocuments().size();
            // The merge and the first-sync flag commit together. If applySnapshot throws,
            // endTransaction runs without success and rolls both back.
            helper.getWritableDatabase().beginTransaction();
            try {
                applySnapshot(result);
                this.syncState.setBooleanTrue();
                helper.getWritableDatabase().setTransactionSuccessful();
            } finally {
                helper.getWritableDatabase().endTransaction();
            }
        } catch (ExecutionException | InterruptedException | TimeoutException ignored) {
        }
    }

    @Override
    public boolean isFirstSyncDone() {
        return this.syncState.getBoolean();
    }

    @Override
    public void read() {
        ReentrantLock lock = FirestoreUserSync.lock;
        // Proceeds only when RateLimiter.hasElapsed returns true for the stored timestamp.
        if (RateLimiter.hasElapsed(this.syncState.getTimestamp(), 200, 1)) {
            SQLiteOpenHelper helper = this.database;
            // Ascending order makes the last document the newest, so its edited time becomes the
            // next lower bound.
            Task<QuerySnapshot> task = this.measurementsCollection().whereGreaterThan("edited", this.syncState.getTimestamp()).orderBy("edited", Query.Direction.ASCENDING)
                    .get(Source.SERVER);
            try {
                QuerySnapshot querySnapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);
                this.readCount += querySnapshot.getDocuments().size();
                // With nothing newer, the stored timestamp stays at the last edited time saved,
                // since the server's clock may be behind the device's.
                if (querySnapshot.isEmpty()) {
                    return;
                }
                QueryDocumentSnapshot lastDocument = (QueryDocumentSnapshot) CollectionsKt.last(querySnapshot.getDocuments());
                helper.getWritableDatabase().beginTransaction();
                try {
                    applySnapshot(querySnapshot);
                    // If edited is missing, the current time is used as the new lower bound.
                    Timestamp lastEdited = (Timestamp) lastDocument.getTimestamp("edited");
                    this.syncState.setTimestamp(lastEdited != null ? lastEdited : Timestamp.now());
                    helper.getWritableDatabase().setTransactionSuccessful();
                } finally {
                    helper.getWritableDatabase().endTransaction();
                }
            } catch (ExecutionException | InterruptedException | TimeoutException ignored) {
            }
        }
    }

    @Override
    public void update() {
        UserDatabase db = this.database;
        // Rows with action 1 have local edits to push, at most batchSize per call.
        ArrayList<Measurement> pending = (ArrayList) db.portionDao.loadItemsByAction(1, this.batchSize());
        Iterator<Measurement> it = pending.iterator();
        while (it.hasNext()) {
            Measurement next = it.next();
            Measurement measurement = next;
            if (measurement.document.length() > 0) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("id", measurement.id);
                hashMap.put("n", measurement.name);
                hashMap.put("u", measurement.used);
                hashMap.put("c", measurement.color);
                hashMap.put("v", measurement.value);
                // A server timestamp on each write lets read on other devices pick up the change
                // by its edited time.
                hashMap.put("edited", FieldValue.serverTimestamp());
                Task<Void> task = this.measurementsCollection().document(measurement.document).update(hashMap);
                try {
                    Tasks.await(task, 10L, TimeUnit.SECONDS);
                    measurement.setAction(0);
                    db.portionDao.updateMeasurementAction(measurement);
                    this.writeCount++;
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    // update fails on a missing document, so NOT_FOUND recreates it through
                    // uploadNew under the same id. Other errors leave action 1 for a retry.
                    if ((cause instanceof FirebaseFirestoreException) && ((FirebaseFirestoreException) cause).getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                        this.uploadNew(measurement);
                    }
                } catch (InterruptedException | TimeoutException ignored) {
                }
            }
        }
    }

    public void uploadNew(Measurement measurement) {
        UserDatabase db = this.database;
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", measurement.id);
        hashMap.put("n", measurement.name);
        hashMap.put("u", measurement.used);
        hashMap.put("c", measurement.color);
        hashMap.put("v", measurement.value);
        hashMap.put("edited", FieldValue.serverTimestamp());
        String documentId = measurement.document;
        CollectionReference collection = this.measurementsCollection();
        // An empty document id gets a new generated document; otherwise the existing id is reused.
        DocumentReference documentReference = documentId.length() == 0 ? collection.document() : collection.document(documentId);
        try {
            String id = documentReference.getId();
            measurement.document = id;
            // The document id and action 4 are saved before the write. If set fails or times out,
            // the row still has its id and action 4, so check revisits it instead of creating a
            // second document.
            db.portionDao.updateMeasurementDocument(measurement);
            measurement.setAction(4);
            db.portionDao.updateMeasurementAction(measurement);
            Task<Void> task = documentReference.set(hashMap);
            Tasks.await(task, 10L, TimeUnit.SECONDS);
            this.writeCount++;
        } catch (InterruptedException | ExecutionException ignored) {
        } catch (TimeoutException e) {
            this.timeoutCount++;
        }
    }

    public CollectionReference measurementsCollection() {
        // Built by FirestorePaths.subcollection from the Users collection, this user's id and
        // Measurements.
        return FirestorePaths.subcollection(FirestoreProvider.collection("Users"), this.userId, "Measurements");
    }

    /**
     * Documents with id ≤ 0 are skipped. Content is overwritten only when the local action is 0.
     * The stored action then becomes 2 for a remote deletion, else 1 if it was 1, and 0 in every
     * other case. For example, a local 4 keeps its own content and becomes 0.
     */
    public void applySnapshot(QuerySnapshot querySnapshot) {
        NutritionDatabase nutrition = this.database.portionDao;
        for (DocumentSnapshot document : querySnapshot.getDocuments()) {
            Measurement measurement = measurementFromDocument(document);
            if (measurement.id > 0) {
                Measurement existing = nutrition.loadMeasurementById(measurement.id);
                // Deletion is read before setAction replaces the remote action with the local one.
                boolean deleted = measurement.action == 2;
                measurement.setAction(existing.action);
                if (existing.action == 0) {
                    // A row with pending local work keeps its own content; only a settled row
                    // takes the remote values.
                    nutrition.saveMeasurement(measurement);
                }
                measurement.setAction(deleted ? 2 : (existing.action == 1 ? 1 : 0));
                nutrition.updateMeasurementAction(measurement);
            }
        }
    }
}
