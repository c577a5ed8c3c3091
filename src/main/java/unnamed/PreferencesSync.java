/*
 * Two-way sync between local Preferences rows and a Firestore collection for one user, where each
 * remote document holds a name "n", type "t", value "v" and a server "edited" time. Each row's
 * Action code drives the work. create() uploads rows that have no document id yet, or adopts a
 * server document with the same name. update() pushes rows in action 1. createRemote() marks rows
 * 4, and check() confirms them against the server and sets them to 0. Names outside allowedKeys
 * are set to 3 and left alone. firstSync() pulls the whole collection once, then read() pulls only
 * documents edited after the saved cursor. Failures are counted in timeoutCount: a timeout adds 1
 * and an UNAVAILABLE error adds 100.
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
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class PreferencesSync extends SyncTask {
    public final UserDatabase database;
    public final String userId;
    /**
     * Only preferences whose name is in this set are ever sent or matched remotely; rows with any
     * other name get action 3.
     */
    public final Set allowedKeys;
    /**
     * Holds the first-sync flag and the "edited" cursor that read() queries from.
     */
    public final FirstSyncKeys syncState;

    // Constructor
    public PreferencesSync(UserDatabase database, String userId) {
        this.database = database;
        this.userId = userId;
        this.allowedKeys = SetsKt.setOf(
                "gender.id", "caloryNeed", "protein.percent", "fat.percent", "uglevod.percent",
        "birthdate", "heightInt", "weightFloat", "protein.energy", "fat.energy", "uglevod.energy",
        "current.norm", "interface.color", "Localizer.Selected.Language", "calorie.per.step",
        "pref.water.portion.one", "pref.water.portion.two", "pref.water.portion.three",
        "pref.html.sort.order", "pref.export.html.days.count", "Localizer.Selected.Language",
        "final.weight"
);
        this.syncState = new FirstSyncKeys(database, 12);
    }

    /**
     * Missing fields leave the PreferenceRow default in place; a field stored with a non-String
     * value would make the cast throw ClassCastException.
     */
    public static PreferenceRow parseDocument(DocumentSnapshot snapshot) {
        PreferenceRow entry = new PreferenceRow();
        if (snapshot.contains("n")) entry.name = (String) snapshot.get("n");
        if (snapshot.contains("t")) entry.type = (String) snapshot.get("t");
        if (snapshot.contains("v")) entry.value = (String) snapshot.get("v");
        entry.document = snapshot.getId();
        return entry;
    }

    @Override
    public final void check() {
        // Runs only when no read or write has been counted yet.
        if (this.readCount > 0 || (writeCount) > 0) return;

        NutritionDao repo = this.database.getSettingsRepo();
        List<PreferenceRow> preferences = new ArrayList<>();
        // Rows in action 4 were given a document id by createRemote() and had their write
        // attempted, but the write is not yet confirmed.
        preferences.addAll((List) repo.getByAction(4, 10));
        preferences.addAll((List) repo.getByAction(5, 10));

        for (PreferenceRow entry : preferences) {
            // Rows without a document id are skipped here; create() handles them.
            if (entry.document.length() <= 0) continue;
            if (!canSync()) continue;

            try {
                DocumentReference docRef = preferencesCollection().document(entry.document);
                // Reads from the server only, with a 10-second limit, so a copy in the local cache
                // cannot make exists() report a document that never reached the server.
                DocumentSnapshot snapshot = Tasks.await(docRef.get(Source.SERVER), 10L, TimeUnit.SECONDS);
                readCount++;

                if (snapshot.exists()) {
                    entry.setAction(0);
                    repo.updatePreferenceAction(entry);
                } else {
                    // The document is missing remotely, so it is written again under the same id.
                    createRemote(entry);
                }
            } catch (Exception e) {
                // Example: one timeout and one UNAVAILABLE failure in the same pass raise
                // timeoutCount by 101. Other errors are dropped, and the row keeps its action for
                // a later pass.
                if (e instanceof TimeoutException) {
                    timeoutCount++;
                } else if (e instanceof ExecutionException) {
                    if (e.getCause() instanceof FirebaseFirestoreException &&
                            ((FirebaseFirestoreException)e.getCause()).getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                        timeoutCount += 100;
                    }
                }
            }
        }
    }

    @Override
    public final void create() {
        NutritionDao repo = this.database.getSettingsRepo();
        // Limits how many rows this pass reads from the table.
        int batchSize = batchSize();
        List<PreferenceRow> preferences = new ArrayList<>();
        // Rows that have no remote document yet and are not marked with action 3
        Cursor cursor = repo.getOpenHelper().getReadableDatabase()
                .query("Preferences", PreferenceColumns.ALL, "(Document = ? OR Document is null ) AND Action != ?",
                        new String[]{"", String.valueOf(3)}, null, null, null, String.valueOf(batchSize));
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                preferences.add(NutritionDao.readPreference(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        for (PreferenceRow entry : preferences) {
            // Marking the row 3 takes it out of the cursor's Action filter, so it is not picked up
            // again.
            if (!allowedKeys.contains(entry.name)) {
                entry.setAction(3);
                repo.updatePreferenceAction(entry);
            } else if (canSync()) {
                // Looks for a server document with the same name first, so that a preference
                // already uploaded elsewhere is reused rather than duplicated.
                Task<QuerySnapshot> task = preferencesCollection()
                        .whereEqualTo("n", entry.name)
                        .get(Source.SERVER);

                try {
                    QuerySnapshot snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);

                    if (snapshot.isEmpty()) {
                        createRemote(entry);
                    } else {
                        // Only the first match is used; its id and values replace the local row.
                        PreferenceRow remote = parseDocument(snapshot.getDocuments().get(0));
                        repo.savePreferenceEntry(remote);
                        repo.updatePreferenceAction(remote);
                    }
                } catch (ExecutionException e) {
                    if (e.getCause() instanceof FirebaseFirestoreException &&
                            ((FirebaseFirestoreException)e.getCause()).getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                        timeoutCount += 100;
                    }
                } catch (InterruptedException | TimeoutException e) {}
            }
        }
    }

    @Override
    public final void firstSync() {
        SQLiteOpenHelper db = this.database;
        FirebaseFirestore.getInstance();

        // Descending order puts the newest document first, and its "edited" time becomes the
        // cursor.
        Task<QuerySnapshot> task = preferencesCollection()

                .orderBy("edited", Query.Direction.DESCENDING)
                .get(Source.SERVER);

        try {
            QuerySnapshot snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);

            if (snapshot.isEmpty()) {
                // An empty collection still counts as a completed first sync; the cursor stays as
                // it was, since the server's clock may be behind the device's.
                syncState.setBooleanTrue();
                return;
            }

            // The local writes from applySnapshot are rolled back by endTransaction unless
            // setTransactionSuccessful is reached, for example when parsing throws partway
            // through.
            db.getWritableDatabase().beginTransaction();
            try {
                applySnapshot(snapshot);
                Timestamp edited = snapshot.getDocuments().get(0).getTimestamp("edited");
                saveTimestamp(edited);
                syncState.setBooleanTrue();
                db.getWritableDatabase().setTransactionSuccessful();
            } finally {
                db.getWritableDatabase().endTransaction();
            }

        } catch (ExecutionException e) {
            if (e.getCause() instanceof FirebaseFirestoreException &&
                    ((FirebaseFirestoreException)e.getCause()).getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                timeoutCount += 100;
            }
        } catch (InterruptedException | TimeoutException e) {}
    }

    @Override
    public final boolean isFirstSyncDone() {
        return syncState.getBoolean();
    }

    @Override
    public final void read() {
        ReentrantLock lock = FirestoreUserSync.lock;
        AbstractStoreAdapter syncKeys = this.syncState;
        // Queries the server only when hasElapsed allows it for the saved timestamp; otherwise the
        // call does nothing.
        if (RateLimiter.hasElapsed(syncKeys.getTimestamp(), 360, 1)) {
            SQLiteOpenHelper db = this.database;

            // A strict greater-than keeps the document at the saved time from being applied again.
            // Ascending order makes the last document the newest one.
            Task<QuerySnapshot> task = preferencesCollection()
                    .whereGreaterThan("edited", syncKeys.getTimestamp())
                    .orderBy("edited", Query.Direction.ASCENDING)
                    .get(Source.SERVER);

            try {
                QuerySnapshot snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);

                if (snapshot.isEmpty()) {
                    // Nothing newer: the cursor stays at the last edited time saved, since the
                    // server's clock may be behind the device's.
                } else {
                    QueryDocumentSnapshot lastDoc = (QueryDocumentSnapshot) CollectionsKt.last(snapshot);

                    db.getWritableDatabase().beginTransaction();
                    try {
                        applySnapshot(snapshot);
                        // The cursor moves to the newest applied edit in the same transaction as
                        // the rows, so a failed apply leaves the cursor where it was.
                        saveTimestamp(lastDoc.getTimestamp("edited"));
                        db.getWritableDatabase().setTransactionSuccessful();
                    } finally {
                        db.getWritableDatabase().endTransaction();
                    }
                }
            } catch (ExecutionException e) {
                if (e.getCause() instanceof FirebaseFirestoreException &&
                        ((FirebaseFirestoreException)e.getCause()).getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    timeoutCount += 100;
                }
            } catch (InterruptedException | TimeoutException e) {}
        }
    }

    @Override
    public final void update() {
        NutritionDao repo = this.database.getSettingsRepo();

        // Rows in action 1 are sent with update(); rows without a document id are skipped here and
        // are left to create().
        for (PreferenceRow entry : (List<PreferenceRow>) (List) repo.getByAction(1, 1)) {
            if (!allowedKeys.contains(entry.name)) {
                entry.setAction(3);
                repo.updatePreferenceAction(entry);
            } else if (canSync() && entry.document.length() > 0) {
                FirebaseFirestore.getInstance();

                HashMap<String, Object> data = new HashMap<>();
                data.put("n", entry.name);
                data.put("t", entry.type);
                data.put("v", entry.value);
                data.put("edited", FieldValue.serverTimestamp());

                DocumentReference docRef = preferencesCollection()
                        .document(entry.document);

                try {
                    // On success the row goes to 0 and writeCount rises. On a timeout the row
                    // keeps action 1 and is retried on a later pass.
                    Tasks.await(docRef.update(data), 10L, TimeUnit.SECONDS);
                    entry.setAction(0);
                    repo.updatePreferenceAction(entry);
                    writeCount++;
                } catch (ExecutionException e) {
                    if (e.getCause() instanceof FirebaseFirestoreException &&
                            ((FirebaseFirestoreException)e.getCause()).getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                        createRemote(entry);
                    }
                } catch (InterruptedException | TimeoutException e) {}
            }
        }
    }

    public final void createRemote(PreferenceRow entry) {
        NutritionDao repo = this.database.getSettingsRepo();

        HashMap<String, Object> data = new HashMap<>();
        data.put("n", entry.name);
        data.put("t", entry.type);
        data.put("v", entry.value);
        data.put("edited", FieldValue.serverTimestamp());

        DocumentReference docRef;
        // An empty id gets a new document reference whose id is generated on the client before any
        // network call.
        if (entry.document.length() == 0) {
            docRef = preferencesCollection().document();
        } else {
            docRef = preferencesCollection().document(entry.document);
        }

        try {
            // The id and action 4 are stored locally before the write. If the write times out, the
            // row already points at its document, and check() later confirms it or writes it
            // again.
            entry.document = docRef.getId();
            repo.updatePreferenceDocument(entry);
            entry.setAction(4);
            repo.updatePreferenceAction(entry);

            // set() replaces the whole document with these four fields.
            Tasks.await(docRef.set(data), 10L, TimeUnit.SECONDS);
            writeCount++;
        } catch (ExecutionException | InterruptedException | TimeoutException e) {}
    }

    // ===== Utility Functions =====
    public final CollectionReference preferencesCollection() {
        // Built from the "Users" collection, this sync's userId and "Preferences"; every query and
        // write in this class goes through it.
        return FirestorePaths.subcollection(FirestoreProvider.collection("Users"), this.userId, "Preferences");
    }

    /**
     * Each document is saved locally and its action is updated; the caller holds the transaction.
     */
    public final void applySnapshot(QuerySnapshot snapshot) {
        for (DocumentSnapshot doc : snapshot.getDocuments()) {
            PreferenceRow entry = parseDocument(doc);
            this.database.getSettingsRepo().savePreferenceEntry(entry);
            this.database.getSettingsRepo().updatePreferenceAction(entry);
        }
    }

    public final void saveTimestamp(Timestamp timestamp) {
        // A missing "edited" value falls back to the device's current time.
        if (timestamp == null) {
            timestamp = Timestamp.Companion.now();
        }
        this.syncState.setTimestamp(timestamp);
    }
}
