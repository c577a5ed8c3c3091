/*
 * Copies a partner account's fitness documents from the user's GoogleFits subcollection in
 * Firestore into the local GoogleFits table, and prunes old local rows. A SyncKeyProvider stores
 * an edited-time cursor and a first-sync flag. Each read fetches one page of documents that are
 * newer than the cursor and hands it to saveSnapshot, which maps each document to a row and
 * deletes, updates or inserts by document id. The cursor then moves forward. Local rows dated 35
 * or more days back are deleted after the fetch. All of this happens only when RateLimiter reports
 * that enough time has passed since the stored timestamp.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;

public final class PartnerGoogleFitSyncTask extends SyncTask {
    public final PartnerInfo account;
    public final PartnerDatabaseHelper repository;
    /**
     * Keyed by the account's user id, so each account keeps its own cursor and first-sync flag.
     */
    public final SyncKeyProvider syncState;

    public PartnerGoogleFitSyncTask(PartnerDatabaseHelper repository2, PartnerInfo account2) {
        this.repository = repository2;
        this.account = account2;
        this.syncState = new SyncKeyProvider(repository2, account2.getUserId(), 2);
    }

    @Override
    public final void firstSync() {
        // Only sets the flag and fetches nothing; the next read still starts from the stored
        // cursor.
        this.syncState.setBooleanTrue();
    }

    @Override
    public final boolean isFirstSyncDone() {
        return this.syncState.getBoolean();
    }

    @Override
    public final void read() {
        Timestamp lastSync;
        ReentrantLock lock = FirestoreUserSync.lock;
        SyncKeyProvider syncState2 = this.syncState;
        // The arguments 10 and 1 are passed to RateLimiter as they stand. When it returns false,
        // read does nothing at all, including the pruning below.
        if (RateLimiter.hasElapsed(syncState2.getTimestamp(), 10, 1)) {
            // First sync: start from a week ago.
            if (syncState2.getTimestamp().getSeconds() == 0) {
                // A cursor of zero seconds is treated as unset. For example, a first run fetches
                // documents edited after the same clock time seven days earlier.
                Calendar value = Calendar.getInstance();
                value.add(Calendar.DAY_OF_YEAR, -7);
                syncState2.setTimestamp(new Timestamp(value.getTime()));
            }
            // Queries the server only, sorted by edited and then by i so that ties keep a stable
            // order, and takes at most pageSize() documents edited strictly after the cursor.
            Task<QuerySnapshot> result = FirestorePaths.subcollection(FirestoreProvider.collection("Users"), this.account.document, "GoogleFits").whereGreaterThan("edited", syncState2.getTimestamp()).orderBy("edited", Query.Direction.ASCENDING).orderBy("i", Query.Direction.ASCENDING).limit((long) pageSize()).get(Source.SERVER);
            try {
                // Tasks.await blocks for up to 30 seconds and is not allowed on the main thread; a
                // timeout lands in the catch below.
                QuerySnapshot snapshot = (QuerySnapshot) Tasks.await(result, 30, TimeUnit.SECONDS);
                if (snapshot.isEmpty()) {
                    // With no newer documents, the cursor stays at the last edited time saved,
                    // since the server's clock may be behind the device's.
                } else {
                    saveSnapshot(snapshot);
                    // The cursor moves to the edited time of the last document, which is the
                    // newest one because the sort is ascending.
                    Timestamp value2 = ((QueryDocumentSnapshot) CollectionsKt.last(snapshot)).getTimestamp("edited");
                    if (value2 == null) {
                        // If the last document has no edited field, the cursor moves to the
                        // current time instead.
                        lastSync = Timestamp.Companion.now();
                    } else {
                        lastSync = value2;
                        // A full page may end inside a run of equal "edited" values, so the rest
                        // of that run is read before the cursor moves past it.
                        if (snapshot.size() >= pageSize()) {
                            // Reads every document with exactly that edited time. If pageSize()
                            // were 3, with times 5, 6, 6 and a fourth document at 6 on the server,
                            // the page stops at 6 and this query returns all three documents at 6.
                            // The fourth is saved before the cursor becomes 6, and the two already
                            // saved are updated again by document id.
                            QuerySnapshot same = (QuerySnapshot) Tasks.await(FirestorePaths.subcollection(FirestoreProvider.collection("Users"), this.account.document, "GoogleFits").whereEqualTo("edited", value2).get(Source.SERVER), 30, TimeUnit.SECONDS);
                            saveSnapshot(same);
                            this.readCount += same.size();
                        }
                    }
                    // The cursor is stored only after every write above has finished, so an
                    // exception thrown before this point leaves it where it was.
                    syncState2.setTimestamp(lastSync);
                    this.readCount += snapshot.size();
                }
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                // Leave the sync timestamp unchanged so the fetch is retried.
            }
            // Drop local records dated 35 or more days ago.
            android.icu.util.Calendar baseDate = android.icu.util.Calendar.getInstance();
            // This runs even when the fetch above failed.
            baseDate.add(android.icu.util.Calendar.DAY_OF_YEAR, -35);
            // java.sql.Date.toString gives the yyyy-mm-dd form, so the Date column is compared as
            // text and the match depends on stored dates using that same form.
            Date date = new Date(baseDate.getTimeInMillis());
            PartnerDatabaseHelper repository2 = this.repository;
            ClientsDao clientRepository = repository2.clientRepository;
            String[] clause = {date.toString()};
            String from = "Date <= ?";
            // Matching rows are read in full first, and deleted by _id only after the cursor is
            // closed.
            ArrayList toDelete = new ArrayList();

            Cursor cursor = clientRepository.database.getReadableDatabase().query("GoogleFits", FitnessColumns.PROJECTION, from, clause, null, null, "Date");
            if (cursor.moveToFirst()) {
                int len = cursor.getCount();
                for (int i = 0; i < len; i++) {
                    toDelete.add(ClientsDao.readFitnessRecord(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            Iterator iterator = toDelete.iterator();
            while (iterator.hasNext()) {
                ActivitySegment item = (ActivitySegment) iterator.next();
                String whereClause = "_id = ?";
                String[] args = {String.valueOf(item.id)};
                // Each delete gets a writable handle from the helper, and no transaction wraps the
                // loop, so an error partway through leaves the earlier deletes in place.
                repository2.clientRepository.database.getWritableDatabase().delete("GoogleFits", whereClause, args);
            }
        }
    }

    /**
     * Writes each document of a snapshot into the local GoogleFits table. Fields d and c are read
     * as strings, s, e and st as longs, ca as a double and deleted as a boolean. A field that is
     * missing or has another type becomes an empty string, zero or false.
     */
    public final void saveSnapshot(QuerySnapshot source) {
        long start;
        int state;
        long end;
        double calories;
        int steps;
        int action;
        String date;
        ClientsDao clientRepository = this.repository.clientRepository;
        Iterator<QueryDocumentSnapshot> iterator = source.iterator();
        while (iterator.hasNext()) {
            ActivitySegment fitness = new ActivitySegment();
            QueryDocumentSnapshot queryDocumentSnapshot = (QueryDocumentSnapshot) iterator.next();
            queryDocumentSnapshot.get("i");
            Object snapshot2 = queryDocumentSnapshot.get("d");
            if (snapshot2 instanceof String) {
                date = (String) snapshot2;
            } else {
                date = null;
            }
            if (date == null) {
                date = "";
            }
            Object snapshot3 = queryDocumentSnapshot.get("c");
            String constant = null;
            if (snapshot3 instanceof String) {
                constant = (String) snapshot3;
            }
            if (constant == null) {
                constant = "";
            }
            Object snapshot4 = queryDocumentSnapshot.get("s");
            Long startValue = null;
            if (snapshot4 instanceof Long) {
                startValue = (Long) snapshot4;
            }
            if (startValue == null) {
                start = 0;
            } else {
                start = startValue.longValue();
            }
            Object snapshot5 = queryDocumentSnapshot.get("e");
            Long endValue = null;
            if (snapshot5 instanceof Long) {
                endValue = (Long) snapshot5;
            }
            if (endValue == null) {
                end = 0;
            } else {
                end = endValue.longValue();
            }
            Object snapshot6 = queryDocumentSnapshot.get("ca");
            Double caloriesValue = null;
            // Only a Double is accepted, so a calories value that Firestore returns as a Long, as
            // it does for whole numbers, becomes 0.0.
            if (snapshot6 instanceof Double) {
                caloriesValue = (Double) snapshot6;
            }
            if (caloriesValue == null) {
                calories = 0.0;
            } else {
                calories = caloriesValue.doubleValue();
            }
            Object snapshot7 = queryDocumentSnapshot.get("st");
            Long stepsValue = null;
            if (snapshot7 instanceof Long) {
                stepsValue = (Long) snapshot7;
            }
            // Steps are cast from long to int, so a value outside the int range wraps around.
            steps = (int) (stepsValue != null ? stepsValue.longValue() : 0L);
            Object snapshot8 = queryDocumentSnapshot.get("deleted");
            Boolean isDeleted = null;
            if (snapshot8 instanceof Boolean) {
                isDeleted = (Boolean) snapshot8;
            }
            // A deleted document gets action 2 and any other gets 0; that value goes into the
            // row's Action column.
            if (isDeleted != null ? isDeleted.booleanValue() : false) {
                action = 2;
            } else {
                action = 0;
            }
            String ownerId = this.account.uniqueId;
            String documentId = queryDocumentSnapshot.getId();
            SQLiteOpenHelper database = clientRepository.database;
            String[] clause = {documentId};
            // Looks up the local row by Firestore document id. If none is found, fitness stays a
            // new ActivitySegment, and its id, compared against zero below, picks the insert path.
            Cursor cursor = database.getReadableDatabase().query("GoogleFits", FitnessColumns.PROJECTION, "Document = ?", clause, (String) null, (String) null, (String) null);
            if (cursor.moveToFirst()) {
                fitness = ClientsDao.readFitnessRecord(cursor);
            }
            cursor.close();
            int rowId = fitness.id;
            // Deleted remotely: remove the local row; otherwise update the existing row or insert a new one.
            if (action == 2) {
                // A deleted document is never inserted or updated, whether or not a local row was
                // found.
                String[] args = {String.valueOf(rowId)};
                database.getWritableDatabase().delete("GoogleFits", "_id = ?", args);
            } else if (rowId > 0) {
                ContentValues values = ContentValuesFactory2.contentValuesOf("Date", date, "Constant", constant);
                values.put("StartTime", Long.valueOf(start));
                values.put("EndTime", Long.valueOf(end));
                values.put("Calorie", Double.valueOf(calories));
                values.put("Steps", Integer.valueOf(steps));
                // On update, the document id is written only when it is non-empty, so an empty id
                // does not overwrite the stored one.
                if (documentId.length() > 0) {
                    state = 1;
                } else {
                    state = 0;
                }
                if (state != 0) {
                    values.put("Document", documentId);
                }
                values.put("Action", Integer.valueOf(action));
                String[] args2 = {String.valueOf(rowId)};
                database.getWritableDatabase().update("GoogleFits", values, "_id = ?", args2);
            } else {
                ContentValues values2 = ContentValuesFactory2.contentValuesOf("Date", date, "Constant", constant);
                values2.put("StartTime", Long.valueOf(start));
                values2.put("EndTime", Long.valueOf(end));
                values2.put("Calorie", Double.valueOf(calories));
                values2.put("Steps", Integer.valueOf(steps));
                values2.put("Document", documentId);
                values2.put("Action", Integer.valueOf(action));
                // Owner is set only on insert, so updates keep the owner already on the row.
                values2.put("Owner", ownerId);
                database.getWritableDatabase().insert("GoogleFits", (String) null, values2);
            }
        }
    }
}
