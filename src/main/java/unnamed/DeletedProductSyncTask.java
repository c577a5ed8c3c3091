/*
 * Keeps a local SQLite table of deleted products in step with the user's DeletedProducts
 * collection in Firestore, as one SyncTask. firstSync pulls the whole collection, newest first,
 * and records the latest edited time in a checkpoint. read later fetches one page of documents
 * edited after that checkpoint, create pushes pending local rows up, and check compares rows in
 * action states 4 and 5 against the server. Each remote call is awaited with Tasks.await under a
 * 10 or 30 second limit, and the readCount, writeCount and timeoutCount counters from SyncTask
 * record the work done.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.Query;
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

public final class DeletedProductSyncTask extends SyncTask {
   public final UserDatabase database;
   public final String userId;
   /**
    * Holds the first-sync flag and the edited timestamp that read uses as its lower bound.
    */
   public final FirstSyncKeys syncCheckpoint;

   public DeletedProductSyncTask(UserDatabase database, String userId) {
      super();
      this.database = database;
      this.userId = userId;
      this.syncCheckpoint = new FirstSyncKeys(database, 1);
   }

   public final CollectionReference getDeletedProductsCollection() {
      // The path is Users, then this user's document, then DeletedProducts.
      return FirestorePaths.subcollection(FirestoreProvider.collection("Users"), this.userId, "DeletedProducts");
   }

   /**
    * Each document becomes a FoodEntry saved locally; missing or wrongly typed fields fall back to
    * an empty name, id 0 and an empty database name. The Firestore document id is kept, so a later
    * upload of the row targets the same document.
    */
   public final void storeDeletedProducts(QuerySnapshot snapshot) {
      NutritionDao store = database.getDeletedProducts();
      for (DocumentSnapshot document : snapshot.getDocuments()) {
         FoodEntry product = new FoodEntry();
         Object labelValue = document.get("");
         String label = labelValue instanceof String ? (String) labelValue : null;
         if (label == null) {
            label = "";
         }
         product.setSearchName(label);
         Object productIdValue = document.get("");
         Long productId = productIdValue instanceof Long ? (Long) productIdValue : null;
         product.id = (int) (productId != null ? productId.longValue() : 0L);
         Object databaseNameValue = document.get("");
         String databaseName = databaseNameValue instanceof String ? (String) databaseNameValue : null;
         product.setDatabaseName(databaseName != null ? databaseName : "");
         product.document = document.getId();
         store.saveDeletedProduct(product);
      }
   }

   @Override
   public final boolean isFirstSyncDone() {
      return this.syncCheckpoint.getBoolean();
   }

   @Override
   public final void create() {
      UserDatabase database = this.database;
      NutritionDao store = database.getDeletedProducts();
      int limit = batchSize();
      ArrayList<FoodEntry> list = new ArrayList<>();
      // Reads up to batchSize() rows into a list and closes the cursor before any upload, so no
      // cursor stays open across network waits.
      Cursor cursor = store.getHelper().getWritableDatabase()
            .query("DeletedProduct", StringUtils.deletedProductColumns, "Document = ? OR Document is null ", new String[]{""}, null, null,
            null, String.valueOf(limit));
      if (cursor.moveToFirst()) {
         int count = cursor.getCount();
         // moveToFirst already sits on row 0, so calling moveToNext after each read keeps the
         // cursor in step with count.
         for (int i = 0; i < count; i++) {
            list.add(NutritionDao.readDeletedProduct(cursor));
            cursor.moveToNext();
         }
      }
      cursor.close();
      for (FoodEntry product : list) {
         // Rows whose action is not 2 are uploaded; rows with action 2 are handled locally without
         // a network call.
         if (product.getAction() != 2) {
            uploadDeletedProduct(product);
            continue;
         }
         SQLiteOpenHelper helper = database.getDeletedProducts().getHelper();
         // An action-2 row with no document id is deleted from the table; one with an id stays and
         // has its Action column written as 2, matched by product id and database name.
         if (!product.hasDocument()) {
            String[] args = {String.valueOf(product.id), product.getDatabaseName()};
            helper.getWritableDatabase().delete("DeletedProduct", "ProductId = ? AND DatabaseName = ?", args);
            continue;
         }
         ContentValues values = new ContentValues();
         values.put("Action", Integer.valueOf(2));
         String[] args = {String.valueOf(product.id), product.getDatabaseName()};
         helper.getWritableDatabase().update("DeletedProduct", values, "ProductId = ? AND DatabaseName = ?", args);
      }
   }

   @Override
   public final void firstSync() {
      // Fetches the whole collection from the server, skipping the cache, newest edited first, so
      // the first document carries the checkpoint time.
      Task<QuerySnapshot> task = getDeletedProductsCollection().orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER);
      QuerySnapshot snapshot;
      try {
         snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);
      } catch (ExecutionException | InterruptedException | TimeoutException e) {
         // A failure or a 30 second timeout leaves the checkpoint untouched, so isFirstSyncDone
         // stays false.
         return;
      }
      FirstSyncKeys checkpoint = this.syncCheckpoint;
      // An empty collection still counts as a finished first sync, and no timestamp is stored.
      if (snapshot.isEmpty()) {
         checkpoint.setBooleanTrue();
         return;
      }
      // Rows are stored inside one transaction, which commits only if every step before
      // setTransactionSuccessful returns.
      database.getWritableDatabase().beginTransaction();
      try {
         storeDeletedProducts(snapshot);
         Timestamp timestamp = CollectionsKt.first(snapshot).getTimestamp("edited");
         // A missing edited field falls back to the device's current time.
         checkpoint.setTimestamp(timestamp == null ? Timestamp.now() : timestamp);
         checkpoint.setBooleanTrue();
         database.getWritableDatabase().setTransactionSuccessful();
      } finally {
         database.getWritableDatabase().endTransaction();
      }
   }

   @Override
   public final void read() {
      ReentrantLock lock = FirestoreUserSync.lock;
      FirstSyncKeys checkpoint = this.syncCheckpoint;
      // Runs only when RateLimiter.hasElapsed accepts the checkpoint time with 150 and 1 and
      // writeCount is still 0.
      if (RateLimiter.hasElapsed(checkpoint.getTimestamp(), 150, 1) && writeCount == 0) {
         // Pages forward through documents edited strictly after the checkpoint, oldest first, at
         // most pageSize() of them. Example: with checkpoint T, a page ending at T3 stores T3, and
         // the next call asks for edited > T3.
         Task<QuerySnapshot> task = getDeletedProductsCollection().whereGreaterThan("edited", checkpoint.getTimestamp())
               .orderBy("edited", Query.Direction.ASCENDING).limit(pageSize()).get(Source.SERVER);
         try {
            // If the await fails or times out, the exception is swallowed and the checkpoint keeps
            // its old value, so the next read asks for the same page.
            QuerySnapshot snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);
            if (snapshot.isEmpty()) {
               // Nothing newer: the checkpoint stays at the last edited time saved, since the
               // server's clock may be behind the device's.
               return;
            }
            DocumentSnapshot lastDocument = CollectionsKt.last(snapshot);
            this.readCount += snapshot.size();
            database.getWritableDatabase().beginTransaction();
            try {
               storeDeletedProducts(snapshot);
               Timestamp timestamp = lastDocument.getTimestamp("edited");
               checkpoint.setTimestamp(timestamp == null ? Timestamp.now() : timestamp);
               database.getWritableDatabase().setTransactionSuccessful();
            } finally {
               database.getWritableDatabase().endTransaction();
            }
         } catch (ExecutionException | InterruptedException | TimeoutException e) {
         }
      }
   }

   @Override
   public final void check() {
      // Verification runs only in a pass that has made no reads and no writes.
      if (this.readCount <= 0 && writeCount <= 0) {
         NutritionDao store = database.cloudRepo;
         // Gathers the rows that getByAction returns for 4 and for 5 into one list.
         ArrayList list = store.getByAction(4, 5);
         CollectionsKt.addAll(list, store.getByAction(5, 5));
         Iterator iterator = list.iterator();
         while (iterator.hasNext()) {
            FoodEntry product = (FoodEntry) iterator.next();
            // Rows without a document id are skipped, and canSync() is checked again before each
            // server read, so later rows are skipped once it returns false.
            if (product.hasDocument() && canSync()) {
               try {
                  DocumentReference reference = getDeletedProductsCollection().document(product.document);
                  DocumentSnapshot snapshot = Tasks.await(reference.get(Source.SERVER), 10L, TimeUnit.SECONDS);
                  this.readCount++;
                  // If the server already has the document, the row's action is reset to 0 and
                  // saved; otherwise the row is uploaded again.
                  if (snapshot.exists()) {
                     product.setAction(0);
                     store.updateDeletedProductAction(product);
                     continue;
                  }
                  uploadDeletedProduct(product);
               } catch (Exception e) {
                  // Only timeouts are counted; other errors leave the row unchanged for a later
                  // pass.
                  if (e instanceof TimeoutException) {
                     timeoutCount++;
                  }
               }
            }
         }
      }
   }

   public final void uploadDeletedProduct(FoodEntry product) {
      HashMap<String, Object> map = new HashMap<>();
      // An empty search name is left out of the map, so set() writes the document without that
      // field.
      if (product.getSearchName().length() > 0) {
         map.put("", product.getSearchName());
      }
      map.put("", product.id);
      map.put("", product.getDatabaseName());
      // The server fills in edited, and firstSync and read order and page by this value.
      map.put("edited", FieldValue.serverTimestamp());
      DocumentReference reference;
      // A row without a document id gets a fresh auto-id reference; a row with one reuses it, and
      // set() replaces that document's whole content.
      if (!product.hasDocument()) {
         reference = getDeletedProductsCollection().document();
      } else {
         reference = getDeletedProductsCollection().document(product.document);
      }
      try {
         // The id and action 4 are saved locally before the network write, so a failed or
         // timed-out write still leaves a row with action 4 and a document id, which check later
         // compares against the server.
         product.document = reference.getId();
         database.getDeletedProducts().updateDeletedProductDocument(product);
         product.setAction(4);
         database.getDeletedProducts().updateDeletedProductAction(product);
         Tasks.await(reference.set(map), 10L, TimeUnit.SECONDS);
         // writeCount rises only after the write completes within 10 seconds.
         writeCount++;
      } catch (Exception e) {
         if (e instanceof TimeoutException) {
            timeoutCount++;
         }
      }
   }
}
