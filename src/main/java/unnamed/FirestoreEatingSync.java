/*
 * Keeps the local Eatings table in step with the Firestore subcollection Users/{userId}/Eatings.
 * firstSync pulls the whole collection, newest first, and stores the newest edited time. read
 * later pulls only documents edited after that time. create uploads local rows that have no
 * document id yet, and check confirms that uploaded rows now exist on the server. uploadEntry and
 * saveSnapshot move single entries between the two stores. syncState holds the last edited
 * timestamp and the first-sync flag, and the counters readCount, writeCount and timeoutCount gate
 * or record this task's work.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;

public final class FirestoreEatingSync extends SyncTask {
    public final UserDatabase database;
    public final String userId;
    public final FirstSyncKeys syncState;

    public FirestoreEatingSync(UserDatabase userDatabase, String userId) {
        // getClass dereferences each argument, so a null database or userId fails here with
        // NullPointerException.
        userDatabase.getClass();
        userId.getClass();
        this.database = userDatabase;
        this.userId = userId;
        // syncState stores the stored edited timestamp and the first-sync flag; firstSync and read
        // update it, and isFirstSyncDone reads it.
        this.syncState = new FirstSyncKeys(userDatabase, 3);
    }

    @Override
    public final void check() {
        // Runs only while this task has counted no reads and no writes. check itself raises
        // readCount, and uploadEntry raises writeCount.
        if (this.readCount <= 0 && writeCount <= 0) {
            UserDatabase database = this.database;
            NutritionDao eatingActionRepository = database.ratingRepo;
            NutritionDao repository = database.ratingRepo;
            // Entries from getByAction for action 4 and for action 5 are combined into one list.
            // The cast expects getByAction to return an ArrayList. uploadEntry sets action 4 on
            // every entry it sends.
            ArrayList<FoodItem> foodEntries = (ArrayList) eatingActionRepository.getByAction(4, 10);
            CollectionsKt.addAll(foodEntries, (ArrayList) repository.getByAction(5, 10));
            for (FoodItem eating : foodEntries) {
                eating.getClass();
                // Entries without a document id are skipped. canSync is checked again for each
                // entry, so the loop can stop syncing partway.
                if (eating.hasDocument() && canSync()) {
                    try {
                        DocumentReference documentReference = getCollection().document(eating.document);
                        documentReference.getClass();
                        // Reads from the server only, skipping the local cache, and waits at most
                        // 10 seconds. A timeout throws TimeoutException, which the catch below
                        // counts.
                        DocumentSnapshot documentSnapshot = (DocumentSnapshot) Tasks.await(documentReference.get(Source.SERVER), 10L, TimeUnit.SECONDS);
                        this.readCount++;
                        // A document found on the server clears the local action to 0. A missing
                        // one is uploaded again under the same id.
                        if (documentSnapshot.exists()) {
                            eating.setAction(0);
                            repository.updateEatingAction(eating);
                        } else {
                            uploadEntry(eating);
                        }
                    } catch (Exception e) {
                        if (e instanceof TimeoutException) {
                            timeoutCount++;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void create() {
        NutritionDao eatingActionRepository = this.database.ratingRepo;
        // batchSize is passed as the query LIMIT, so one call uploads at most that many rows.
        int limit = batchSize();
        eatingActionRepository.getClass();
        ArrayList<FoodItem> arrayList = new ArrayList<>();
        SQLiteOpenHelper supportSQLiteOpenHelper = eatingActionRepository.getDbHelper();
        SQLiteDatabase db = supportSQLiteOpenHelper.getWritableDatabase();
        // Selects rows whose Document column equals the bound argument or is null.
        Cursor query = db.query("Eatings", EatingColumns.columns, "Document = ? OR Document is null ", new String[]{""}, null, null, null, String.valueOf(limit));
        query.getClass();
        // moveToFirst returns false on an empty result, so nothing is read. Otherwise each of
        // getCount rows is read, and the cursor then advances.
        if (query.moveToFirst()) {
            int count = query.getCount();
            for (int j = 0; j < count; j++) {
                arrayList.add(NutritionDao.readEating(query));
                query.moveToNext();
            }
        }
        // The cursor is closed before any upload starts, so no cursor stays open during the
        // blocking network writes.
        query.close();
        for (FoodItem eating : arrayList) {
            eating.getClass();
            if (canSync()) {
                uploadEntry(eating);
            }
        }
    }

    @Override
    public final void firstSync() {
        boolean empty = false;
        // Orders by edited descending and waits up to 30 seconds for the server's answer.
        Task<QuerySnapshot> task = getCollection().orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER);
        task.getClass();
        try {
            QuerySnapshot querySnapshot = (QuerySnapshot) Tasks.await(task, 30L, TimeUnit.SECONDS);
            empty = querySnapshot.isEmpty();
            FirstSyncKeys syncState = this.syncState;
            // An empty server collection still marks first sync done, and the stored timestamp is
            // left unchanged.
            if (empty) {
                syncState.setBooleanTrue();
            } else {
                // database is used directly as the SQLiteOpenHelper, so UserDatabase is a helper
                // subclass.
                SQLiteOpenHelper supportSQLiteOpenHelper = database;
                supportSQLiteOpenHelper.getWritableDatabase().beginTransaction();
                // saveSnapshot's writes are committed only if setTransactionSuccessful is reached.
                // An exception skips that call, and the finally block's endTransaction then rolls
                // the writes back.
                try {
                    saveSnapshot(querySnapshot);
                    // The order is descending, so the first document has the newest edited time.
                    // If that field is missing, the device's current time is stored instead.
                    DocumentSnapshot newestDocument = CollectionsKt.first(querySnapshot);
                    Timestamp timestamp1 = newestDocument.getTimestamp("edited");
                    syncState.setTimestamp(timestamp1 == null ? Timestamp.Companion.now() : timestamp1);
                    syncState.setBooleanTrue();
                    supportSQLiteOpenHelper.getWritableDatabase().setTransactionSuccessful();
                } finally {
                    supportSQLiteOpenHelper.getWritableDatabase().endTransaction();
                }
            }
        } catch (ExecutionException | InterruptedException | TimeoutException ex) {
        }
    }

    @Override
    public final boolean isFirstSyncDone() {
        return syncState.getBoolean();
    }

    @Override
    public final void read() {
        ReentrantLock reentrantLock = FirestoreUserSync.lock;
        // Proceeds only when RateLimiter.hasElapsed, given the stored timestamp and the arguments
        // 90 and 1, returns true, and nothing has been written yet.
        if (RateLimiter.hasElapsed(syncState.getTimestamp(), 90, 1) && writeCount == 0) {
            SQLiteOpenHelper supportSQLiteOpenHelper = database;
            Timestamp timestamp = syncState.getTimestamp();
            CollectionReference collectionReference = getCollection();
            // whereGreaterThan is strict, so documents at exactly the stored timestamp are not
            // fetched again.
            Task<QuerySnapshot> task = collectionReference.whereGreaterThan("edited", timestamp).orderBy("edited", Query.Direction.ASCENDING).get(Source.SERVER);
            task.getClass();
            try {
                QuerySnapshot querySnapshot = (QuerySnapshot) Tasks.await(task, 30L, TimeUnit.SECONDS);
                // When no changes are found, the stored time stays at the last edited time saved,
                // since the server's clock may be behind the device's.
                if (querySnapshot.isEmpty()) {
                } else {
                    // The order is ascending, so the last document carries the newest edited time
                    // and becomes the next lower bound.
                    DocumentSnapshot lastDocument = (QueryDocumentSnapshot) CollectionsKt.last(querySnapshot);
                    supportSQLiteOpenHelper.getWritableDatabase().beginTransaction();
                    try {
                        saveSnapshot(querySnapshot);
                        Timestamp timestamp1 = lastDocument.getTimestamp("edited");
                        FirstSyncKeys syncState = this.syncState;
                        Timestamp edit = timestamp1;
                        // A document with no edited field falls back to the device's current time.
                        if (timestamp1 == null) {
                            Timestamp.Companion companion = Timestamp.Companion;
                            Timestamp date = companion.now();
                            edit = date;
                        }
                        syncState.setTimestamp(edit);
                        supportSQLiteOpenHelper.getWritableDatabase().setTransactionSuccessful();
                    } finally {
                        supportSQLiteOpenHelper.getWritableDatabase().endTransaction();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public final void uploadEntry(FoodItem foodEntry) {
        UserDatabase database = this.database;
        // Fields n, d and p come from name, date and number. edited is filled in by the server on
        // write, which keeps read's ordering on server time.
        HashMap result = new HashMap();
        result.put("n", foodEntry.name);
        result.put("d", foodEntry.date);
        result.put("p", Integer.valueOf(foodEntry.number));
        result.put("edited", FieldValue.serverTimestamp());
        CollectionReference collection = getCollection();
        String document = foodEntry.document;
        document.getClass();
        DocumentReference document1 = document.length() == 0 ? collection.document() : collection.document(foodEntry.document);
        document1.getClass();
        try {
            // The id and action 4 are stored locally before the network write. A failed or
            // timed-out write therefore still leaves a row that check will later look up on the
            // server.
            String id = document1.getId();
            id.getClass();
            foodEntry.document = id;
            database.ratingRepo.updateEatingDocument(foodEntry);
            foodEntry.setAction(4);
            database.ratingRepo.updateEatingAction(foodEntry);
            Task<Void> set = document1.set(result);
            set.getClass();
            // Waits up to 10 seconds. writeCount grows only when the write completes.
            Tasks.await(set, 10L, TimeUnit.SECONDS);
            writeCount++;
        } catch (ExecutionException e) {
            return;
        } catch (InterruptedException e) {
            return;
        } catch (TimeoutException e) {
            return;
        }
    }

    public final CollectionReference getCollection() {
        // Passes the Users collection, userId and the Eatings name to FirestorePaths.subcollection
        // on every call.
        return FirestorePaths.subcollection(FirestoreProvider.collection("Users"), userId, "Eatings");
    }

    public final void saveSnapshot(QuerySnapshot snapshot) {
        NutritionDao eatingRepository = database.ratingRepo;
        // Each document is written into a new FoodItem and saved locally. The local row with the
        // same document id is then looked up, and its action is cleared.
        for (DocumentSnapshot documentSnapshot : snapshot.getDocuments()) {
            documentSnapshot.getClass();
            FoodItem foodEntry = new FoodItem();
            Object n = documentSnapshot.get("n");
            // Missing or non-string n values fall back to an empty name.
            String categoryValue = n instanceof String ? (String) n : null;
            String category = categoryValue;
            if (categoryValue == null) {
                category = "";
            }
            foodEntry.name = category;
            Object d = documentSnapshot.get("d");
            String dateValue = d instanceof String ? (String) d : null;
            String date = dateValue;
            // A missing or non-string d keeps the FoodItem's existing date.
            if (dateValue == null) {
                date = foodEntry.date;
            }
            foodEntry.setDate(date);
            Object p = documentSnapshot.get("p");
            // Firestore returns integers as Long. Any other type gives 0 portions, and the int
            // cast drops the high bits of values outside int range.
            Long portions = p instanceof Long ? (Long) p : null;
            foodEntry.portions = (int) (portions != null ? portions.longValue() : 0L);
            String id = documentSnapshot.getId();
            id.getClass();
            foodEntry.document = id;
            eatingRepository.updateEating(foodEntry, foodEntry.portions);
            String document = foodEntry.document;
            document.getClass();
            // i stays 0 when the document id is empty or no local row matches it.
            int i = 0;
            if (document.length() > 0) {
                String key = document;
                SQLiteOpenHelper supportSQLiteOpenHelper = eatingRepository.getDbHelper();
                SQLiteDatabase db = supportSQLiteOpenHelper.getWritableDatabase();
                Cursor query = db.query("Eatings", EatingColumns.columns, "Document = ?", new String[]{key}, null, null, null);
                query.getClass();
                if (query.moveToFirst()) {
                    i = NutritionDao.readEating(query).id;
                }
                query.close();
            }
            // Both id and count take the local row id found above, and hasCount then decides
            // whether to reset the action to 0.
            foodEntry.id = foodEntry.count = i;
            if (foodEntry.hasCount()) {
                foodEntry.setAction(0);
                eatingRepository.updateEatingAction(foodEntry);
            }
        }
    }
}
