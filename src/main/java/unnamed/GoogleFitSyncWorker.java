/*
 * Keeps the local GoogleFit table and the Firestore subcollection Users/{userId}/GoogleFits in
 * step, with each local row carrying an action state: 0 synced, 1 changed, 2 deleted, and 4 or 5
 * awaiting confirmation. firstSync loads the oldest documents and sets the first-sync flag and the
 * edited-time cursor held in throttle; read then pulls documents edited after that cursor through
 * saveSnapshot. create merges one date that has a row without a document id, then pushes changes
 * and deletes and purges old tombstones. check confirms rows left in states 4 and 5, and remote
 * documents use the keys i, d, c, s, e, ca, st, edited and deleted.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class GoogleFitSyncWorker extends SyncTask {

    /**
     * Supplies both the writable database used for transactions and the NutritionDao that reads
     * and writes the GoogleFit table.
     */
    public final UserDatabase holder;
    public final String userId;
    /**
     * Per-date cap used by uploadChanges and mergeRecords: a date with more than 50 local or
     * remote records has them removed rather than synced.
     */
    public final int batchSize = 50;
    /**
     * Persists the first-sync flag reported by isFirstSyncDone, and the "edited" cursor that
     * firstSync sets and read advances.
     */
    public final FirstSyncKeys throttle;

    public GoogleFitSyncWorker(UserDatabase holder, String user) {
        this.holder = holder;
        this.userId = user;
        this.throttle = new FirstSyncKeys(holder, 6);
    }
    /**
     * Every Firestore query and write in this class goes through this reference, so all of them
     * are scoped to userId.
     */
    public final CollectionReference getCollection() {
        return FirestorePaths.subcollection(
                FirestoreProvider.collection("Users"), this.userId,
                "GoogleFits");
    }
    @Override
    public final boolean isFirstSyncDone() {
        return throttle.getBoolean();
    }
    public final void purgeDeletedRecords() {
//        Erase records that were deleted more than a week ago.
        Calendar calendar = Calendar.getInstance();
        // The boundary is the device's current time minus 7 days. For example, a run on the 10th
        // purges tombstones last edited before the same time on the 3rd.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        Timestamp boundary = new Timestamp(Objects.requireNonNull(calendar.getTime()));
        // At most 30 tombstones are fetched per call, from the server only, so a larger backlog is
        // cleared over several runs.
        Task<QuerySnapshot> query = getCollection()
                .whereLessThan("edited", boundary)
                .whereEqualTo("deleted", true)
                .limit(30)
                .get(Source.SERVER);
        try {
            QuerySnapshot snapshot = Tasks.await(query, 30, TimeUnit.SECONDS);
            Log.w("sync.worker", "Google Fit worker erase " + snapshot.size() + " deletes.");
            // Each delete is issued without being awaited, and every failure, including the
            // 30-second query timeout, is swallowed; the local table is not touched here.
            for (QueryDocumentSnapshot doc : snapshot) {
                ActivitySegment record = fromSnapshot(doc);
                getCollection().document(record.document).delete();
            }
        } catch (Exception ignore) {
        }
    }
    /**
     * Sends a tombstone for each local row in action state 2 that getByAction returns for
     * batchSize(), and checks isServerAlive again before each row.
     */
    public final void uploadDeletes() {
        for (ActivitySegment activitySegment : (List<ActivitySegment>) (List) holder.getNotificationRepo().getByAction(2, batchSize())) {
            if (isServerAlive()) {
                markDeleted(activitySegment);
            }
        }
    }
    /**
     * Rows that never got a document id are skipped and stay in state 2.
     */
    public final void markDeleted(ActivitySegment model) {
        if (model.hasDocument()) {
            // Clears every data field but keeps the document as a tombstone with deleted=true and
            // a server edit time, so read on other devices sees the delete and purgeDeletedRecords
            // removes it after a week.
            Map<String, Object> map = new HashMap<>();
            map.put("d", FieldValue.delete());
            map.put("c", FieldValue.delete());
            map.put("s", FieldValue.delete());
            map.put("e", FieldValue.delete());
            map.put("ca", FieldValue.delete());
            map.put("st", FieldValue.delete());
            map.put("edited", FieldValue.serverTimestamp());
            map.put("deleted", Boolean.TRUE);
            DocumentReference doc = getCollection().document(model.document);
            try {
                Tasks.await(doc.update(map), 10, TimeUnit.SECONDS);
                // The local row is dropped only after the server has accepted the update.
                holder.getNotificationRepo().deleteFitActivity(model);
                ++writeCount;
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof FirebaseFirestoreException) {
                    FirebaseFirestoreException firestore = (FirebaseFirestoreException) cause;
                    // update fails on a missing document; NOT_FOUND means the remote side is
                    // already gone, so the local row is dropped too, while other errors keep it in
                    // state 2 for a later call.
                    if (firestore.getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                        holder.getNotificationRepo().deleteFitActivity(model);
                    }
                }
            } catch (InterruptedException ignore) {
            } catch (TimeoutException ex) {
                // A timeout leaves the row in state 2 and is counted in timeoutCount.
                ++timeoutCount;
            }
        }
    }
    /**
     * The four steps run in a fixed order, and canSync is checked again before each one, so later
     * steps are skipped once it stops holding.
     */
    @Override
    public final void create() {
//        Merge the first local record that has no remote document yet.
        if (canSync()) {
            NutritionDao dao = holder.getNotificationRepo();
            List<ActivitySegment> segments = new ArrayList<>();
            // The limit argument is "1", so at most one row whose Document is empty or null is
            // read per call, and only that row's date is merged.
            Cursor cursor = dao.getHelper().getWritableDatabase()
                    .query("GoogleFit", GoogleFitColumns.columns, "Document = '' OR Document is null", null, null, null, null,
                            String.valueOf(1));
            if (cursor.moveToFirst()) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    segments.add(NutritionDao.readFitActivity(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            if (!segments.isEmpty()) {
                mergeRecords(segments.get(0));
            }
        }
        if (canSync()) {
            uploadChanges();
        }
        if (canSync()) {
            uploadDeletes();
        }
        if (canSync()) {
            purgeDeletedRecords();
        }
    }
    @Override
    public final void read() {
        // Proceeds only when RateLimiter.hasElapsed accepts the stored cursor with the arguments
        // 60 and 1.
        if (RateLimiter.hasElapsed(this.throttle.getTimestamp(), 60, 1)) {
            Timestamp timestamp = throttle.getTimestamp();
            // Age of the cursor in seconds, measured by the device clock; abs keeps the age
            // positive if the cursor is ahead of the device.
            long now = Calendar.getInstance().getTimeInMillis() / 1000;
            long delta = Math.abs(now - timestamp.getSeconds());
            long deep = 1000;
//            Pick the query limit by how long ago the last update was.
            if (delta > 60 * 60 * 24 * 30) {
                // Example: a cursor 40 days old gives a limit of 2000 and one 10 days old gives
                // 1000, while one 3 days or exactly 604800 s old gives 500.
                deep = 2000;
            } else if (delta <= 60 * 60 * 24 * 7) {
                deep = 500;
            }
            // The strict greater-than skips documents at exactly the cursor time, and the
            // secondary order on "i" makes equal timestamps come back in a stable order.
            Query query = getCollection()
                    .whereGreaterThan("edited", timestamp)
                    .orderBy("edited", Query.Direction.ASCENDING)
                    .orderBy("i", Query.Direction.ASCENDING)
                    .limit(deep);
            Task<QuerySnapshot> task = query.get(Source.SERVER);
            try {
                QuerySnapshot results = Tasks.await(task, 30, TimeUnit.SECONDS);
                DocumentSnapshot last = null;
                // The results are ascending, so the last document holds the newest "edited" value,
                // which becomes the next cursor.
                for (DocumentSnapshot document : results) {
                    last = document;
                }
//                Save the returned batch.
                if (last != null) {
                    // The saved rows and the cursor move sit inside one database transaction, and
                    // endTransaction in finally rolls back the saved rows if anything throws
                    // before setTransactionSuccessful.
                    holder.getWritableDatabase().beginTransaction();
                    try {
                        saveSnapshot(results);
                        Timestamp time = last.getTimestamp("edited");
                        // A full batch may end inside a run of equal "edited" values, so the rest
                        // of that run is read before the cursor moves past it.
                        if (time != null && results.size() >= deep) {
                            saveSnapshot(Tasks.await(getCollection().whereEqualTo("edited", time).get(Source.SERVER), 30, TimeUnit.SECONDS));
                        }
                        // A last document without "edited" makes the device's current time the new
                        // cursor.
                        if (time == null) {
                            time = Timestamp.now();
                        }
                        throttle.setTimestamp(time);
                        holder.getWritableDatabase().setTransactionSuccessful();
                    } finally {
                        holder.getWritableDatabase().endTransaction();
                    }
                    Log.w("sync.worker", "GoogleFits worker has found updates.");
                } else {
                    // With no newer documents, the cursor stays at the last edited time saved,
                    // since the server's clock may be behind the device's.
                }
            } catch (ExecutionException | InterruptedException | TimeoutException ignore) {
            }
        }
    }
    /**
     * For each remote document, finds the local row with the same Document id, then deletes,
     * inserts or updates that row according to the remote tombstone and the local action state.
     */
    public final void saveSnapshot(QuerySnapshot query) {
        String[] columns = GoogleFitColumns.columns;
        NutritionDao dao = holder.getNotificationRepo();
        for (QueryDocumentSnapshot doc : query) {
            ActivitySegment document = fromSnapshot(doc);
            String documentId = document.document;
            int unit;
//            Look up the local row id of this document.
            if (documentId.length() == 0) {
                unit = 0;
            } else {
                String[] selection = {documentId};
                // Only the first matching row is used, and a document with no local row gets id 0.
                Cursor cursor = dao.getHelper().getWritableDatabase().query("GoogleFit", columns, "Document = ?", selection, null, null, null);
                if (cursor.moveToFirst()) {
                    unit = NutritionDao.readFitActivity(cursor).id;
                } else {
                    unit = 0;
                }
                cursor.close();
            }
            // This replaces the remote "i" that fromSnapshot stored in id with the local row id,
            // or 0 if there is none.
            document.id = unit;
            // A remote tombstone deletes the local row whatever its state, and nothing else is
            // done for that document.
            if (document.action == 2) {
                dao.deleteFitActivity(document);
                continue;
            }
            if (unit > 0) {
                // Reloads the row by _id to read its current action state; if the row is gone, the
                // action of a blank ActivitySegment is used instead.
                ActivitySegment activity = new ActivitySegment();
                String[] query1 = {String.valueOf(unit)};
                Cursor cursor = dao.getHelper().getWritableDatabase().query("GoogleFit", columns, "_id = ?", query1, null, null, null);
                if (cursor.moveToFirst()) {
                    activity = NutritionDao.readFitActivity(cursor);
                }
                cursor.close();
                document.setAction(activity.action);
//                Only a local record in state 0 takes the remote values.
                if (activity.action == 0) {
                    dao.updateFitActivity(document);
                }
                // Local state 1 or 2 is kept, and any other state becomes 0. Example: 0→0, 1→1,
                // 2→2, 4→0, 5→0.
                document.setAction((activity.action == 1 || activity.action == 2) ? activity.action : 0);
                // Only the action column is rewritten here, so a row in state 1 or 2 keeps its
                // remote-overwritten values out and its pending change is still uploaded.
                dao.updateFitActivityAction(document);
            } else {
                // Documents with no matching local row are inserted with the values fromSnapshot
                // read.
                dao.insertFitActivity(document);
            }
        }
    }
    @Override
    public final void firstSync() {
//        Query records by time, get the oldest
        Query query = getCollection()
                .orderBy("edited", Query.Direction.ASCENDING)
                .orderBy("i", Query.Direction.ASCENDING)
                .limit(100);
        Task<QuerySnapshot> task = query.get(Source.SERVER);
        try {
            QuerySnapshot results = Tasks.await(task, 30, TimeUnit.SECONDS);
            // An empty collection still marks first sync as done and leaves the cursor unchanged.
            boolean isEnd = results.isEmpty();
            final FirstSyncKeys item = this.throttle;
            if (!isEnd) {
                holder.getWritableDatabase().beginTransaction();
                try {
                    saveSnapshot(results);
                    item.setBooleanTrue();
//                        Get the latest one
                    DocumentSnapshot last = null;
                    for (DocumentSnapshot document : results) {
                        last = document;
                    }
                    // last cannot be null here, because this branch runs only when results is not
                    // empty.
                    Timestamp time = last.getTimestamp("edited");
                    if (time == null) {
                        time = Timestamp.now();
                    }
                    item.setTimestamp(time);
                    holder.getWritableDatabase().setTransactionSuccessful();
                } finally {
                    holder.getWritableDatabase().endTransaction();
                }
            } else {
                item.setBooleanTrue();
            }
        } catch (ExecutionException | InterruptedException | TimeoutException ignore) {
        }
    }
    /**
     * Takes one row in state 1 and uploads every local row of the same date, so all records of a
     * date go up together, with "i" set by their position in the list.
     */
    public final void uploadChanges() {
        List<ActivitySegment> segments = (List) holder.getNotificationRepo().getByAction(1, 1);
        if (!segments.isEmpty()) {
            ActivitySegment segment = segments.get(0);
            segments.clear();
            NutritionDao dao = holder.getNotificationRepo();
//            Load all records of the same date
            segments.addAll(dao.getFitActivitiesByDate(segment.date));
//            Too many records for one date: remove them locally
            if (segments.size() > batchSize) {
                // The loop removes up to 102 rows, because it breaks after the removal made when
                // offset reaches 101. For example, 60 rows are all removed and 150 rows lose 102.
                int offset = 0;
                for (Object activitySegment : segments) {
                    dao.removeFitActivity((ActivitySegment) activitySegment);
                    if (offset > 100) {
                        break;
                    }
                    ++offset;
                }
            } else {
                for (int i = 0; i < segments.size(); ++i) {
                    ActivitySegment document = (ActivitySegment) segments.get(i);
                    // Rows without a document id are skipped and keep their state, as are all rows
                    // once isServerAlive reports false.
                    if (!isServerAlive() || !document.hasDocument()) {
                        continue;
                    }
                    Map<String, Object> map = new HashMap<>();
                    // "i" is the row's index in this date's local list, so the remote order is
                    // renumbered on each upload.
                    map.put("i", i);
                    map.put("d", document.date);
                    map.put("c", document.constant);
                    map.put("s", document.startTime);
                    map.put("e", document.endTime);
                    map.put("ca", document.getCalories());
                    map.put("st", document.steps);
                    map.put("edited", FieldValue.serverTimestamp());
                    DocumentReference doc = getCollection().document(document.document);
                    try {
                        Tasks.await(doc.update(map), 10, TimeUnit.SECONDS);
                        // The row goes back to state 0 once the server accepts the update.
                        document.setAction(0);
                        dao.updateFitActivityAction(document);
                        ++writeCount;
                    } catch (ExecutionException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof FirebaseFirestoreException) {
                            FirebaseFirestoreException firestore = (FirebaseFirestoreException) cause;
                            // update fails on a missing document; the local row is then handed to
                            // deleteFitActivity instead of being recreated remotely.
                            if (firestore.getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                                dao.deleteFitActivity(document);
                            }
                        }
                    } catch (InterruptedException ignore) {
                    } catch (TimeoutException ex) {
                        ++timeoutCount;
                    }
                }
            }
        }
    }
    @Override
    public final void check() {
//        Check that pending writes reached the server.
        List<ActivitySegment> currentlyPendingWrites;
        // Runs only while readCount and writeCount are both at most 0 and the server looks
        // reachable.
        if (readCount <= 0 && writeCount <= 0 && isServerAlive()) {
            NutritionDao dao = holder.getNotificationRepo();
            // Collects the rows in states 4 and 5 into one list, calling getByAction with 5 as the
            // second argument for each state.
            currentlyPendingWrites = (List) dao.getByAction(4, 5);
            currentlyPendingWrites.addAll((List) dao.getByAction(5, 5));
            for (Object activitySegment : currentlyPendingWrites) {
                ActivitySegment model = (ActivitySegment) activitySegment;
                if (model.hasDocument()) {
                    try {
                        Task<DocumentSnapshot> query = getCollection().document(model.document)
                                .get(Source.SERVER);
                        DocumentSnapshot document = Tasks.await(query, 10, TimeUnit.SECONDS);
                        ++readCount;
                        // If the document exists, the write is confirmed and the row returns to
                        // state 0; otherwise the date is merged again, and that rewrites its
                        // documents.
                        if (document.exists()) {
                            model.setAction(0);
                            dao.updateFitActivity(model);
                        } else {
                            mergeRecords(model);
                        }
                    } catch (Exception exception) {
                        if (exception instanceof TimeoutException) {
                            ++timeoutCount;
                        }
                    }
                }
            }
        }
    }
    /**
     * Pairs the local records of a date with up to 100 remote documents of that date by position,
     * ordered by "i". Example: 3 local and 5 remote records get 2 blank local records appended,
     * giving 5 pairs. Then, if at most 50 local records remain, every record is saved locally
     * and rewritten remotely with "i" renumbered from 0.
     */
    public final void mergeRecords(ActivitySegment currentRecord) {
        Task<QuerySnapshot> query = getCollection()
                .whereEqualTo("d", currentRecord.date)
                .orderBy("i", Query.Direction.ASCENDING)
                .limit(100)
                .get(Source.SERVER);
        try {
            QuerySnapshot result = Tasks.await(query, 30, TimeUnit.SECONDS);
            List<ActivitySegment> segments = new ArrayList<>();
            for (DocumentSnapshot document : result) {
                segments.add(fromSnapshot((QueryDocumentSnapshot) document));
            }
            NutritionDao dao = holder.getNotificationRepo();
            List<ActivitySegment> pendingSegments = dao.getFitActivitiesByDate(currentRecord.date);
            final int remoteCount = segments.size();
//            Too many remote records for one date: mark them deleted.
            if (remoteCount > batchSize) {
                for (Object activitySegment : segments) {
                    // The id holds the remote "i"; the local row of the same document is removed.
                    ActivitySegment remoteRecord = (ActivitySegment) activitySegment;
                    // A remote document that matches no local row keeps id 0, so markDeleted drops
                    // no local row for it.
                    remoteRecord.id = 0;
                    for (ActivitySegment localRecord : pendingSegments) {
                        if (remoteRecord.document.equals(localRecord.document)) remoteRecord.id = localRecord.id;
                    }
                    markDeleted(remoteRecord);
                }
            }
//            Too many local records for one date: remove them.
            if (pendingSegments.size() > batchSize) {
                for (Object activitySegment : pendingSegments) {
                    dao.removeFitActivity((ActivitySegment) activitySegment);
                }
            }
//            Pad the shorter list with empty records of the same date.
            if (pendingSegments.size() > segments.size()) {
                // The shorter list grows by the difference, so index k on each side forms one
                // local–remote pair.
                int padLength = Math.abs(pendingSegments.size() - segments.size());
                for (int segment = 0; segment < padLength; ++segment) {
                    ActivitySegment activitySegment = new ActivitySegment();
                    activitySegment.date = currentRecord.date;
                    segments.add(activitySegment);
                }
            } else if (pendingSegments.size() < segments.size()) {
                int padLength = Math.abs(pendingSegments.size() - segments.size());
                for (int segment = 0; segment < padLength; ++segment) {
                    ActivitySegment activitySegment = new ActivitySegment();
                    activitySegment.date = currentRecord.date;
                    pendingSegments.add(activitySegment);
                }
            }
//            Run a local spot update to assume the remote records.
            for (int segment = 0; segment < pendingSegments.size(); ++segment) {
                ActivitySegment localRecord = pendingSegments.get(segment);
                ActivitySegment remoteRecord = segments.get(segment);
                // A remote slot counts as empty when its start, end and calorie are all 0, and the
                // local record then keeps its own values. Padded slots from new ActivitySegment()
                // fall in this case when those fields start at 0.
                boolean emptyWrite = (remoteRecord.startTime == 0 && remoteRecord.endTime == 0 && remoteRecord.calorie == 0);
//                            Skip empty remote records.
                if (!emptyWrite) {
                    int id = localRecord.id;
                    // copyTo overwrites the local fields, then the local id is restored so the
                    // same row is updated, and the remote document id is adopted.
                    remoteRecord.copyTo(localRecord);
                    localRecord.document = remoteRecord.document;
                    localRecord.id = id;
                }
            }
            // With more than 50 local rows, nothing is saved or rewritten, because those rows were
            // already removed above.
            if (pendingSegments.size() <= batchSize) {
                for (ActivitySegment activitySegment : pendingSegments) {
                    // Id 0 marks a padded slot or a row with no local id, and such rows are
                    // inserted rather than updated.
                    if (activitySegment.id > 0) {
                        dao.updateFitActivity(activitySegment);
                    } else {
                        dao.insertFitActivity(activitySegment);
                    }
                }
                for (int i = 0; i < pendingSegments.size(); ++i) {
                    ActivitySegment activitySegment = pendingSegments.get(i);
                    // Rewrites each document with "i" equal to its position, creates a document
                    // for slots that have no id, and moves each row to state 4.
                    createRecord(activitySegment, i);
                }
            }
        } catch (Exception exception) {
            if (exception instanceof TimeoutException) {
                ++timeoutCount;
            } else if (exception instanceof ExecutionException) {
                Throwable cause = exception.getCause();
                if (cause instanceof FirebaseFirestoreException) {
                    FirebaseFirestoreException firestore = (FirebaseFirestoreException) cause;
                    // UNAVAILABLE adds 100 to timeoutCount, whereas a timeout adds only 1.
                    if (firestore.getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                        timeoutCount += 100;
                    }
                }
            }
        }
    }
    public final void createRecord(ActivitySegment record, int index) {
        Map<String, Object> map = new HashMap<>();
        map.put("i", index);
        map.put("d", record.date);
        map.put("c", record.constant);
        map.put("s", record.startTime);
        map.put("e", record.endTime);
        map.put("ca", record.getCalories());
        map.put("st", record.steps);
        map.put("edited", FieldValue.serverTimestamp());
        DocumentReference doc;
        // An empty document id gets a new auto-id reference; otherwise set overwrites the known
        // document in full, removing any tombstone fields.
        if (record.document.length() == 0) {
            doc = getCollection().document();
        } else {
            doc = getCollection().document(record.document);
        }
        try {
//            A new document(reference) with server-assigned ID should save to the local DB first.
            String documentId = doc.getId();
            record.document = documentId;
            holder.getNotificationRepo().updateFitActivityDocument(record);
            // State 4 marks the write as sent but unconfirmed, and check later reads such rows
            // back. Because it is stored before set, a failure or timeout leaves the row in state
            // 4 with its document id.
            record.setAction(4);
            holder.getNotificationRepo().updateFitActivityAction(record);
            Task<Void> task = doc.set(map);
            Tasks.await(task, 10, TimeUnit.SECONDS);
            ++writeCount;
        } catch (Exception exception) {
            if (exception instanceof TimeoutException) {
                ++timeoutCount;
            }
        }
    }
    /**
     * Keys that are missing leave the segment's defaults. A present key with a null value throws
     * NullPointerException, and "i", "s", "e" and "st" must be stored as Long and "ca" as Double,
     * or the cast fails.
     */
    public static ActivitySegment fromSnapshot(QueryDocumentSnapshot document) {
        ActivitySegment activitySegment = new ActivitySegment();
        Object value;
        if (document.contains("i")) {
            value = document.get("i");
            // The remote "i" is stored in id; saveSnapshot overwrites it with the local row id
            // before any write to the table.
            activitySegment.id = ((Long) Objects.requireNonNull(value)).intValue();
        }
        if (document.contains("d")) {
            value = document.get("d");
            activitySegment.date = (String) Objects.requireNonNull(value);
        }
        if (document.contains("c")) {
            value = document.get("c");
            activitySegment.constant = (String) Objects.requireNonNull(value);
        }
        if (document.contains("s")) {
            value = document.get("s");
            activitySegment.startTime = (Long) Objects.requireNonNull(value);
        }
        if (document.contains("e")) {
            value = document.get("e");
            activitySegment.endTime = (Long) Objects.requireNonNull(value);
        }
        if (document.contains("ca")) {
            value = document.get("ca");
            activitySegment.setCalories((Double) Objects.requireNonNull(value));
        }
        if (document.contains("st")) {
            value = document.get("st");
            activitySegment.steps = ((Long) Objects.requireNonNull(value)).intValue();
        }
        if (document.contains("deleted")) {
            value = document.get("deleted");
            // deleted=true sets action 2, while deleted=false leaves the default action.
            if ((boolean) Objects.requireNonNull(value)) {
                activitySegment.setAction(2);
            }
        }
        // The document id always comes from the snapshot itself, never from a field.
        activitySegment.document = document.getId();
        return activitySegment;
    }
}
