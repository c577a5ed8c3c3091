/*
 * Mirrors a partner's food diary from the Firestore subcollection Users/<partner document>/Diaries
 * into the local SQLite table Diaries. firstSync pulls the 200 most recently edited documents once
 * and then sets the first-sync flag in syncStore. read then pulls only documents edited after the
 * timestamp held in syncStore, advances that timestamp, and prunes local rows dated 35 or more
 * days back. Both feed saveSnapshot, which matches each document to a local row through the
 * Document column and deletes, updates or inserts that row. Timeouts and server unavailability add
 * 100 to the inherited timeoutCount.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.icu.util.Calendar;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.sql.Date;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;

public final class PartnerDiarySyncTask extends SyncTask {
    /**
     * The local partner store; its tagDao does the row reads, writes and deletions.
     */
    public final PartnerDatabaseHelper diaryDatabase;
    public final PartnerInfo session;
    /**
     * Holds the incremental-read timestamp cursor and the first-sync flag used by read and
     * isFirstSyncDone.
     */
    public final SyncKeyProvider syncStore;

    public PartnerDiarySyncTask(PartnerDatabaseHelper diaryDatabase, PartnerInfo session) {
        this.diaryDatabase = diaryDatabase;
        this.session = session;
        this.syncStore = new SyncKeyProvider(diaryDatabase, session.document, 1);
    }

    @Override
    public final void firstSync() {
        // Source.SERVER bypasses the local Firestore cache, so the task either gets data from the
        // server or fails.
        Task<QuerySnapshot> task = FirestorePaths.subcollection(FirestoreProvider.collection("Users"), this.session.document, "Diaries")
                .orderBy("edited", Query.Direction.DESCENDING).limit(200L).get(Source.SERVER);
        try {
            QuerySnapshot snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);
            saveSnapshot(snapshot);
            // The flag is set only after saveSnapshot returns; on any failure it stays unset.
            this.syncStore.setBooleanTrue();
        } catch (Exception exception) {
            // Only a timeout or a Firestore UNAVAILABLE error counts toward timeoutCount; every
            // other failure, interruption included, is dropped without a trace.
            if (exception instanceof TimeoutException) {
                this.timeoutCount += 100;
            } else if (exception instanceof ExecutionException) {
                Throwable cause = exception.getCause();
                if (cause instanceof FirebaseFirestoreException
                        && ((FirebaseFirestoreException) cause).getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    this.timeoutCount += 100;
                }
            }
        }
    }

    @Override
    public final boolean isFirstSyncDone() {
        return this.syncStore.getBoolean();
    }

    @Override
    public final void read() {
        ReentrantLock lock = FirestoreUserSync.lock;
        AbstractStoreAdapter store = this.syncStore;
        // Returns early, skipping the local pruning at the end as well, unless RateLimiter allows
        // a read for this timestamp, no writes are counted and isServerAlive passes.
        if (!RateLimiter.hasElapsed(store.getTimestamp(), 5, 1) || this.writeCount != 0 || !isServerAlive()) {
            return;
        }
        Log.w("sync.worker", "Partner Diary worker search for updates.");
        // A zero timestamp means no sync has happened yet. The first incremental pass then starts
        // 7 days back.
        if (store.getTimestamp().getSeconds() == 0L) {
            Calendar weekAgo = Calendar.getInstance();
            weekAgo.add(Calendar.DAY_OF_YEAR, -7);
            store.setTimestamp(new Timestamp(Objects.requireNonNull(weekAgo.getTime())));
        }
        Task<QuerySnapshot> task = FirestorePaths.subcollection(FirestoreProvider.collection("Users"), this.session.document, "Diaries")
                .whereGreaterThan("edited", store.getTimestamp())
                .orderBy("edited", Query.Direction.ASCENDING).limit(pageSize()).get(Source.SERVER);
        try {
            // Each query here waits at most 10 seconds. On a timeout the cursor is not moved, so
            // the next read asks for the same range.
            QuerySnapshot snapshot = Tasks.await(task, 10L, TimeUnit.SECONDS);
            if (snapshot.isEmpty()) {
                // Nothing newer: the cursor stays at the last edited time saved, since the
                // server's clock may be behind the device's.
            } else {
                saveSnapshot(snapshot);
                Timestamp lastEdited = CollectionsKt.last(snapshot).getTimestamp("edited");
                // A full page may cut off entries sharing the last edited time; load them all.
                if (lastEdited != null && snapshot.size() >= pageSize()) {
                    // Documents saved by the first query come back again here; saveSnapshot looks
                    // their rows up by Document id, so the repeat reuses the row ids found there.
                    saveSnapshot(Tasks.await(FirestorePaths.subcollection(FirestoreProvider.collection("Users"), this.session.document, "Diaries")
                            .whereEqualTo("edited", lastEdited).get(Source.SERVER), 10L, TimeUnit.SECONDS));
                }
                if (lastEdited == null) {
                    // If the last document has no edited timestamp, the cursor moves to the
                    // device's current time.
                    lastEdited = Timestamp.now();
                }
                store.setTimestamp(lastEdited);
                // Only the main page counts toward readCount; the extra same-timestamp query does
                // not.
                this.readCount += snapshot.size();
            }
        } catch (Exception exception) {
            if (exception instanceof TimeoutException) {
                this.timeoutCount += 100;
            } else if (exception instanceof ExecutionException) {
                Throwable cause = exception.getCause();
                if (cause instanceof FirebaseFirestoreException
                        && ((FirebaseFirestoreException) cause).getCode() == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    this.timeoutCount += 100;
                }
            }
        }
        // Pruning runs after every read that passed the early checks, even when the fetch failed.
        String[] selectionArgs = new String[1];
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.add(Calendar.DAY_OF_YEAR, -35);
        // java.sql.Date.toString gives yyyy-mm-dd, so the cutoff is compared as that text against
        // the Date column.
        Date localDate = new Date(localCalendar.getTimeInMillis());
        PartnerDatabaseHelper diaryDatabase = this.diaryDatabase;
        NutritionDatabase localPartnerDatabase = diaryDatabase.tagDao;
        selectionArgs[0] = localDate.toString();
        // Rows are collected first and deleted only after the cursor is closed, so no deletion
        // happens while the cursor is open.
        ArrayList<FoodItem> oldEntries = new ArrayList<>();
        Cursor cursor = ((PartnerDatabaseHelper) localPartnerDatabase.getDatabase()).getReadableDatabase()
                .query("Diaries", DiaryColumns2.COLUMNS, "Date <= ?", selectionArgs, null, null, "Date");
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            // The loop counts up to getCount after moveToFirst, so each row is read once.
            for (int i = 0; i < count; i++) {
                oldEntries.add(localPartnerDatabase.diaryFromCursor(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        for (FoodItem entry : oldEntries) {
            diaryDatabase.tagDao.deleteEntryById(entry);
        }
    }

    /**
     * Turns each document into a FoodItem and applies it to the local Diaries table. A deleted
     * document removes its row; any other document updates the row found by its Document id or
     * inserts a new one. Missing or mistyped fields fall back to defaults instead of failing.
     */
    public final void saveSnapshot(QuerySnapshot snapshot) {
        NutritionDatabase partnerDatabase = this.diaryDatabase.tagDao;
        for (DocumentSnapshot document : snapshot.getDocuments()) {
            FoodItem entry = new FoodItem();
            Object dateValue = document.get("date");
            String date = dateValue instanceof String ? (String) dateValue : null;
            // A missing or non-String date keeps whatever default a new FoodItem carries.
            if (date == null) {
                date = entry.date;
            }
            entry.setDate(date);
            Object mealValue = document.get("meal");
            String meal = mealValue instanceof String ? (String) mealValue : null;
            if (meal == null) {
                meal = "";
            }
            entry.category = meal;
            Object nameValue = document.get("name");
            String foodName = nameValue instanceof String ? (String) nameValue : null;
            if (foodName == null) {
                foodName = "";
            }
            entry.mealTime = foodName;
            // Firestore keys reach the columns through FoodItem fields: p via calories into
            // Protein, f via proteins into Fat, u via fats into Uglevod, c via carbs into Calorie,
            // fi via fiber into Fiber, and sa via sugar into Salt.
            Object proteinValue = document.get("p");
            // Only Double values are taken. A field that Firestore returns as a Long, as it does
            // for whole numbers, reads as 0.0 here.
            Double protein = proteinValue instanceof Double ? (Double) proteinValue : null;
            entry.calories = protein != null ? protein.doubleValue() : 0.0;
            Object fatValue = document.get("f");
            Double fat = fatValue instanceof Double ? (Double) fatValue : null;
            entry.proteins = fat != null ? fat.doubleValue() : 0.0;
            Object carbValue = document.get("u");
            Double carbs = carbValue instanceof Double ? (Double) carbValue : null;
            entry.fats = carbs != null ? carbs.doubleValue() : 0.0;
            Object calorieValue = document.get("c");
            Double calorie = calorieValue instanceof Double ? (Double) calorieValue : null;
            entry.carbs = calorie != null ? calorie.doubleValue() : 0.0;
            Object fiberValue = document.get("fi");
            Double fiber = fiberValue instanceof Double ? (Double) fiberValue : null;
            entry.fiber = fiber != null ? fiber.doubleValue() : 0.0;
            Object saltValue = document.get("sa");
            Double salt = saltValue instanceof Double ? (Double) saltValue : null;
            entry.sugar = salt != null ? salt.doubleValue() : 0.0;
            Object weightValue = document.get("w");
            Long weight = weightValue instanceof Long ? (Long) weightValue : null;
            // Weight is read only as a Long and then narrowed to int, which keeps just the low 32
            // bits of values outside the int range.
            entry.portions = (int) (weight != null ? weight.longValue() : 0L);
            Object deletedValue = document.get("deleted");
            Boolean deleted = deletedValue instanceof Boolean ? (Boolean) deletedValue : null;
            // A document flagged as deleted gets action 2, which sends it down the delete path
            // below instead of the write paths.
            if (deleted != null ? deleted.booleanValue() : false) {
                entry.setAction(2);
            }
            // Every row is tagged with the partner's uniqueId as Owner and the Firestore document
            // id as Document.
            entry.comment = this.session.uniqueId;
            String documentId = document.getId();
            entry.note = documentId;
            NumberFormat numberFormat = partnerDatabase.getFormat();
            SQLiteOpenHelper partner = (PartnerDatabaseHelper) partnerDatabase.getDatabase();
            int rowId;
            // With an empty id no lookup is done, and rowId is 0.
            if (documentId.length() > 0) {
                String[] selectionArgs = {documentId};
                Cursor cursor = partner.getReadableDatabase().query("Diaries", DiaryColumns2.COLUMNS, "Document = ?", selectionArgs, null, null, null);
                rowId = cursor.moveToFirst() ? partnerDatabase.diaryFromCursor(cursor).id : 0;
                cursor.close();
            } else {
                rowId = 0;
            }
            // Both id and count get the matched row's id, or 0 when no row has this Document id;
            // count is then used as the _id for the update.
            entry.id = entry.count = rowId;
            if (entry.action == 2) {
                // Deletion uses the looked-up id, so a deleted document with no local row reaches
                // deleteEntryById with id 0.
                partnerDatabase.deleteEntryById(entry);
                continue;
            }
            // hasCount decides between updating the matched row and inserting a new one.
            if (entry.hasCount()) {
                ContentValues localContentValues1 = new ContentValues();
                localContentValues1.put("Date", entry.date);
                localContentValues1.put("Priem_pishy", entry.category);
                localContentValues1.put("Food_name", entry.mealTime);
                localContentValues1.put("Protein", numberFormat.format(entry.calories));
                localContentValues1.put("Fat", numberFormat.format(entry.proteins));
                localContentValues1.put("Uglevod", numberFormat.format(entry.fats));
                localContentValues1.put("Weight", Integer.valueOf(entry.portions));
                localContentValues1.put("Calorie", numberFormat.format(entry.carbs));
                localContentValues1.put("Fiber", numberFormat.format(entry.fiber));
                localContentValues1.put("Salt", numberFormat.format(entry.sugar));
                localContentValues1.put("Owner", entry.comment);
                // The update writes Document only when hasNote passes and resets Action to 0. The
                // insert writes Document as it is and copies entry.action.
                if (entry.hasNote()) {
                    localContentValues1.put("Document", entry.note);
                }
                localContentValues1.put("Action", Integer.valueOf(0));
                String[] whereArgs = {String.valueOf(entry.count)};
                SQLiteDatabase writableDatabase = partner.getWritableDatabase();
                // deleteTotals is called for the entry's date before each update, and also before
                // each insert.
                partnerDatabase.deleteTotals(entry.date);
                writableDatabase.update("Diaries", localContentValues1, "_id = ?", whereArgs);
            } else {
                ContentValues localContentValues2 = new ContentValues();
                localContentValues2.put("Date", entry.date);
                localContentValues2.put("Priem_pishy", entry.category);
                localContentValues2.put("Food_name", entry.mealTime);
                localContentValues2.put("Protein", numberFormat.format(entry.calories));
                localContentValues2.put("Fat", numberFormat.format(entry.proteins));
                localContentValues2.put("Uglevod", numberFormat.format(entry.fats));
                localContentValues2.put("Weight", Integer.valueOf(entry.portions));
                localContentValues2.put("Calorie", numberFormat.format(entry.carbs));
                localContentValues2.put("Fiber", numberFormat.format(entry.fiber));
                localContentValues2.put("Salt", numberFormat.format(entry.sugar));
                localContentValues2.put("Document", entry.note);
                localContentValues2.put("Action", Integer.valueOf(entry.action));
                localContentValues2.put("Owner", entry.comment);
                partnerDatabase.deleteTotals(entry.date);
                partner.getWritableDatabase().insert("Diaries", null, localContentValues2);
            }
        }
    }
}
