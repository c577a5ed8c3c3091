/*
 * Mirrors a user's Firestore "Meals" subcollection into the local SQLite "Meals" table. firstSync
 * pulls every meal from the server, newest edit first, and then sets the tracker's flag so that
 * isFirstSyncDone reports true. read fetches only documents whose "edited" time is later than the
 * tracker's stored timestamp, in ascending order, and then advances that timestamp. Both paths
 * hand their snapshot to saveSnapshot, which upserts or deletes one local row per document,
 * matched by the Firestore document id stored in the "Document" column.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;

public final class MealSync extends SyncTask {
    public final PartnerDatabaseHelper context;

    public final PartnerInfo account;

    /**
     * Holds the first-sync flag and the last "edited" timestamp seen; both sync paths read and
     * write it.
     */
    public final SyncKeyProvider tracker;

    public MealSync(PartnerDatabaseHelper context2, PartnerInfo account2) {
        context = context2;
        account = account2;
        tracker = new SyncKeyProvider(context2, account2.getUserId(), 3);
    }

    @Override
    public final void firstSync() {
        Task<QuerySnapshot> task = FirestorePaths.subcollection(FirestoreProvider.collection("Users"), account.document, "Meals").orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER);
        // Waits up to 30 seconds; a timeout or any other failure lands in the empty catch, so the
        // flag stays unset and isFirstSyncDone keeps returning false.
        try {
            QuerySnapshot snapshot = (QuerySnapshot) Tasks.await(task, 30, TimeUnit.SECONDS);
            // An empty collection still counts as synced, so an account with no meals is not
            // queried in full again.
            if (snapshot.isEmpty()) {
                tracker.setBooleanTrue();
                return;
            }
            saveSnapshot(snapshot);
            tracker.setBooleanTrue();
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean isFirstSyncDone() {
        return tracker.getBoolean();
    }

    @Override
    public final void read() {
        ReentrantLock lock = FirestoreUserSync.lock;
        Timestamp timestamp = tracker.getTimestamp();
        // Incremental reads run only when RateLimiter.hasElapsed accepts the stored timestamp;
        // otherwise this call does nothing.
        if (RateLimiter.hasElapsed(timestamp, 50, 1)) {
            int i = writeCount;
            // A writeCount of -1 stops the read, and the query runs only when the value is 0.
            if (i == -1) {
                return;
            }
            if (i == 0) {
                Timestamp timestamp1 = tracker.getTimestamp();
                Query query = FirestoreProvider.collection("Users").document(account.document).collection("Meals");
                // The filter is strictly greater-than on "edited", so the document whose time was
                // saved last is not fetched again.
                Task<QuerySnapshot> task = query.whereGreaterThan("edited", timestamp1).orderBy("edited", Query.Direction.ASCENDING).get(Source.SERVER);
                try {
                    QuerySnapshot snapshot = (QuerySnapshot) Tasks.await(task, 30, TimeUnit.SECONDS);
                    if (snapshot.isEmpty()) {
                        // With nothing newer, the cursor stays at the last edited time saved,
                        // since the server's clock may be behind the device's, or an edit may
                        // commit just after the query.
                        return;
                    }
                    // Results are ascending, so the last document carries the newest edit time;
                    // for edits at 10:00, 10:05 and 10:07 the cursor moves to 10:07.
                    QueryDocumentSnapshot last = (QueryDocumentSnapshot) CollectionsKt.last(snapshot);
                    saveSnapshot(snapshot);
                    Timestamp timestamp2 = last.getTimestamp("edited");
                    tracker.setTimestamp(timestamp2);
                    int i2 = readCount;
                    readCount = i2;
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Applies each document in turn: a deleted document removes its local row, a known row is
     * updated and an unknown one is inserted. Missing or wrongly typed fields fall back to 0, the
     * empty string or false.
     */
    public final void saveSnapshot(QuerySnapshot querySnapshot) {
        ClientsDao clientsDao = context.trainerRepository;
        for (DocumentSnapshot document : querySnapshot.getDocuments()) {
            Object idValue = document.get("id");
            Long idNumber = idValue instanceof Long ? (Long) idValue : null;
            // Long values are narrowed to int, so a stored 4294967297 becomes 1.
            int position = (int) (idNumber != null ? idNumber.longValue() : 0L);
            Object nameValue = document.get("n");
            String name = nameValue instanceof String ? (String) nameValue : null;
            String str = "";
            if (name == null) {
                name = str;
            }
            Object aliasValue = document.get("a");
            String alias = aliasValue instanceof String ? (String) aliasValue : null;
            if (alias == null) {
                alias = str;
            }
            Object localeValue = document.get("l");
            String localeOrNull = localeValue instanceof String ? (String) localeValue : null;
            // str ends up as the locale when "l" is a string, and stays empty otherwise.
            if (localeOrNull != null) {
                str = localeOrNull;
            }
            Object startValue = document.get("st");
            Long startNumber = startValue instanceof Long ? (Long) startValue : null;
            int startTime = (int) (startNumber != null ? startNumber.longValue() : 0L);
            Object endValue = document.get("et");
            Long endNumber = endValue instanceof Long ? (Long) endValue : null;
            int endTime = (int) (endNumber != null ? endNumber.longValue() : 0L);
            Object deletedValue = document.get("deleted");
            Boolean deletedFlag = deletedValue instanceof Boolean ? (Boolean) deletedValue : null;
            // Every written row gets this account's uniqueId as its Owner.
            String str2 = account.uniqueId;
            boolean deleted = deletedFlag != null ? deletedFlag : false;
            String documentId = document.getId();
            String[] selectionArgs = {documentId};
            SQLiteOpenHelper openHelper = clientsDao.database;
            Meal meal = new Meal();
            // Looks up any existing row for this document; with no match, meal stays a fresh Meal.
            Cursor cursor = openHelper.getReadableDatabase().query("Meals", MealTable.COLUMNS, "Document = ?", selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                meal = ClientsDao.readContact(cursor);
            }
            cursor.close();
            // The deleted flag wins over the lookup: the row is removed whether or not it existed,
            // and nothing is inserted.
            if (deleted) {
                openHelper.getWritableDatabase().delete("Meals", "Document = ?", new String[]{documentId});
                continue;
            }
            // Only a row whose read id is positive counts as existing. Updates leave Locale,
            // Document and Action untouched.
            if (meal.id > 0) {
                // Existing row: refresh its fields from the cloud copy
                ContentValues values = ContentValuesFactory2.contentValuesOf("Name", name, "Alias", alias);
                values.put("Position", position);
                values.put("StartTime", startTime);
                values.put("EndTime", endTime);
                values.put("Owner", str2);
                openHelper.getWritableDatabase().update("Meals", values, "Document = ?", new String[]{documentId});
            } else {
                ContentValues values = ContentValuesFactory2.contentValuesOf("Name", name, "Alias", alias);
                // Locale is written only when it has text, so an absent "l" leaves the column at
                // the table's default.
                if (StringUtils.hasText(str)) {
                    values.put("Locale", str);
                }
                values.put("Position", position);
                values.put("StartTime", startTime);
                values.put("EndTime", endTime);
                values.put("Document", documentId);
                // New rows start with Action 0.
                values.put("Action", 0);
                values.put("Owner", str2);
                openHelper.getWritableDatabase().insert("Meals", null, values);
            }
        }
    }
}
