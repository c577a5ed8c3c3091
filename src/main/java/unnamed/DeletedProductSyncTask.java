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
   public final FirstSyncKeys syncCheckpoint;

   public DeletedProductSyncTask(UserDatabase database, String userId) {
      super();
      this.database = database;
      this.userId = userId;
      this.syncCheckpoint = new FirstSyncKeys(database, 1);
   }

   public final CollectionReference getDeletedProductsCollection() {
      return FirestorePaths.subcollection(FirestoreProvider.collection("Users"), this.userId, "DeletedProducts");
   }

   public final void storeDeletedProducts(QuerySnapshot snapshot) {
      DeletedProductStore store = database.deletedProducts;
      for (DocumentSnapshot document : snapshot.getDocuments()) {
         Product product = new Product();
         Object labelValue = document.get("");
         String label = labelValue instanceof String ? (String) labelValue : null;
         if (label == null) {
            label = "";
         }
         product.setLabel(label);
         Object productIdValue = document.get("");
         Long productId = productIdValue instanceof Long ? (Long) productIdValue : null;
         product.productId = (int) (productId != null ? productId.longValue() : 0L);
         Object databaseNameValue = document.get("");
         String databaseName = databaseNameValue instanceof String ? (String) databaseNameValue : null;
         product.databaseName = databaseName != null ? databaseName : "";
         product.documentId = document.getId();
         store.insertFromServer(product);
      }
   }

   @Override
   public final boolean isFirstSyncDone() {
      return this.syncCheckpoint.getBoolean();
   }

   @Override
   public final void create() {
      UserDatabase database = this.database;
      DeletedProductStore store = database.deletedProducts;
      int limit = batchSize();
      ArrayList<Product> list = new ArrayList<>();
      Cursor cursor = store.helper.getWritableDatabase()
            .query("DeletedProduct", DeletedProductTable.columns, "Document = ? OR Document is null ", new String[]{""}, null, null,
            null, String.valueOf(limit));
      if (cursor.moveToFirst()) {
         int count = cursor.getCount();
         for (int i = 0; i < count; i++) {
            list.add(DeletedProductStore.readRow(cursor));
            cursor.moveToNext();
         }
      }
      cursor.close();
      for (Product product : list) {
         if (product.isPendingUpload()) {
            uploadDeletedProduct(product);
            continue;
         }
         SQLiteOpenHelper helper = database.deletedProducts.helper;
         if (product.hasNoDocumentId()) {
            String[] args = {String.valueOf(product.productId), product.databaseName};
            helper.getWritableDatabase().delete("DeletedProduct", "ProductId = ? AND DatabaseName = ?", args);
            continue;
         }
         ContentValues values = new ContentValues();
         values.put("Action", Integer.valueOf(2));
         String[] args = {String.valueOf(product.productId), product.databaseName};
         helper.getWritableDatabase().update("DeletedProduct", values, "ProductId = ? AND DatabaseName = ?", args);
      }
   }

   @Override
   public final void firstSync() {
      Task<QuerySnapshot> task = getDeletedProductsCollection().orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER);
      QuerySnapshot snapshot;
      try {
         snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);
      } catch (ExecutionException | InterruptedException | TimeoutException e) {
         return;
      }
      FirstSyncKeys checkpoint = this.syncCheckpoint;
      if (snapshot.isEmpty()) {
         checkpoint.markFullSyncDone();
         return;
      }
      database.getWritableDatabase().beginTransaction();
      try {
         storeDeletedProducts(snapshot);
         Timestamp timestamp = CollectionsKt.first(snapshot).getTimestamp("edited");
         checkpoint.setLastEdited(timestamp == null ? Timestamp.now() : timestamp);
         checkpoint.markFullSyncDone();
         database.getWritableDatabase().setTransactionSuccessful();
      } finally {
         database.getWritableDatabase().endTransaction();
      }
   }

   @Override
   public final void read() {
      ReentrantLock lock = FirestoreUserSync.lock;
      FirstSyncKeys checkpoint = this.syncCheckpoint;
      if (RateLimiter.hasElapsed(checkpoint.getLastEdited(), 150, 1) && writeCount == 0) {
         Task<QuerySnapshot> task = getDeletedProductsCollection().whereGreaterThan("edited", checkpoint.getLastEdited())
               .orderBy("edited", Query.Direction.ASCENDING).limit(pageSize()).get(Source.SERVER);
         try {
            QuerySnapshot snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);
            if (snapshot.isEmpty()) {
               checkpoint.setLastEdited(Timestamp.now());
               return;
            }
            DocumentSnapshot lastDocument = CollectionsKt.last(snapshot);
            this.readCount += snapshot.size();
            database.getWritableDatabase().beginTransaction();
            try {
               storeDeletedProducts(snapshot);
               Timestamp timestamp = lastDocument.getTimestamp("edited");
               checkpoint.setLastEdited(timestamp == null ? Timestamp.now() : timestamp);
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
      if (this.readCount <= 0 && writeCount <= 0) {
         DeletedProductStore store = database.deletedProducts;
         ArrayList list = store.queryByState(4, 5);
         CollectionsKt.addAll(list, store.queryByState(5, 5));
         Iterator iterator = list.iterator();
         while (iterator.hasNext()) {
            Product product = (Product) iterator.next();
            if (product.needsServerCheck() && canSync()) {
               try {
                  DocumentReference reference = getDeletedProductsCollection().document(product.documentId);
                  DocumentSnapshot snapshot = Tasks.await(reference.get(Source.SERVER), 10L, TimeUnit.SECONDS);
                  this.readCount++;
                  if (snapshot.exists()) {
                     product.setAction(0);
                     store.updateAction(product);
                     continue;
                  }
                  uploadDeletedProduct(product);
               } catch (Exception e) {
                  if (e instanceof TimeoutException) {
                     timeoutCount++;
                  }
               }
            }
         }
      }
   }

   public final void uploadDeletedProduct(Product product) {
      HashMap<String, Object> map = new HashMap<>();
      if (product.label.length() > 0) {
         map.put("", product.label);
      }
      map.put("", product.productId);
      map.put("", product.databaseName);
      map.put("edited", FieldValue.serverTimestamp());
      DocumentReference reference;
      if (product.hasNoDocumentId()) {
         reference = getDeletedProductsCollection().document();
      } else {
         reference = getDeletedProductsCollection().document(product.documentId);
      }
      try {
         product.documentId = reference.getId();
         database.deletedProducts.updateDocumentId(product);
         product.setAction(4);
         database.deletedProducts.updateAction(product);
         Tasks.await(reference.set(map), 10L, TimeUnit.SECONDS);
         writeCount++;
      } catch (Exception e) {
         if (e instanceof TimeoutException) {
            timeoutCount++;
         }
      }
   }
}
