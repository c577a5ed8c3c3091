package unnamed;

import android.content.ContentValues;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;

public final class FirestoreRecipeSync extends SyncTask {

    public final UserDatabase database;
    public final String userId;
    public final FirstSyncKeys syncStore;

    public FirestoreRecipeSync(UserDatabase database, String userId) {
        this.database = database;
        this.userId = userId;
        this.syncStore = new FirstSyncKeys(database, 15);
    }

    @Override
    public void read() {
        ReentrantLock lock = SyncLock.lock;
        // Returns early without contacting the server when RateLimiter refuses the stored sync
        // time.
        if (!RateLimiter.hasElapsed(syncStore.getTimestamp(), 60, 1)) return;

        UserDatabase db = database;
        // Fetches only documents edited after the stored mark, oldest first. The last document
        // then carries the newest edited time and becomes the next mark.
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> task = getRecipesCollection()
                .whereGreaterThan("edited", syncStore.getTimestamp())
                .orderBy("edited", com.google.firebase.firestore.Query.Direction.ASCENDING)
                .get(com.google.firebase.firestore.Source.SERVER);
        
        try {
            com.google.firebase.firestore.QuerySnapshot snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);
            // With nothing newer on the server, the mark moves to the device's current time.
            if (snapshot.isEmpty()) {
                setLastSync(Timestamp.now());
                return;
            }

            com.google.firebase.firestore.QueryDocumentSnapshot lastDoc = (com.google.firebase.firestore.QueryDocumentSnapshot) CollectionsKt.last(snapshot);
            db.getWritableDatabase().beginTransaction();
            try {
                // setLastSync runs after saveSnapshot, so if saving throws the mark is not
                // advanced and the transaction rolls back the rows.
                saveSnapshot(snapshot);
                setLastSync(lastDoc.getTimestamp("edited"));
                db.getWritableDatabase().setTransactionSuccessful();
            } finally {
                db.getWritableDatabase().endTransaction();
            }
        } catch (java.util.concurrent.ExecutionException | InterruptedException | java.util.concurrent.TimeoutException ignored) {}
    }

    /**
     * Uploads rows with no document id, at most getBatchLimit() per run. Connectivity is checked
     * again before each upload.
     */
    @Override
    public void create() {
        
        UserDatabase db = database;
        NutritionDatabase dao = db.recipeDao;
        int batchLimit = batchSize();

        java.util.ArrayList<RecipeItem> slice = new java.util.ArrayList<>();
        // The empty-string argument matches rows whose Document is empty, and the null test
        // catches the rest.
        android.database.Cursor cursor = dao.database.getWritableDatabase().query(
                "Recipe", ClientColumns.columns, "Document = ? OR Document is null ",
                new String[]{""}, null, null, null,
                String.valueOf(batchLimit)
        );
        int count;
        // An empty cursor skips the loop, so nothing is uploaded.
        if (cursor.moveToFirst()) {
            count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                slice.add(dao.recipeTempFromCursor(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        java.util.Iterator<RecipeItem> iterator = slice.iterator();
        while (iterator.hasNext()) {
            RecipeItem recipe = iterator.next();
            Product product = db.productsDao.loadProductByIdMode(recipe.productNumber);

            if (canSync()) uploadNewRecord(product, recipe);
        }
    }

    /**
     * Sends rows with action 1. Rows skipped for being offline, having a hidden product or having
     * no document id keep action 1 for a later run.
     */
    @Override
    public void update() {
        
        UserDatabase db = database;
        NutritionDatabase dao = db.recipeDao;
        int batchLimit = batchSize();

        java.util.ArrayList<RecipeItem> slice = dao.loadItemsByAction(1, batchLimit);
        java.util.Iterator<RecipeItem> iterator = slice.iterator();
        while (iterator.hasNext()) {
            RecipeItem recipe = iterator.next();
            
            Product product = db.productsDao.loadProductByIdMode(recipe.productNumber);

            if (!canSync() || product.isHidden() || recipe.documentId.length() == 0) continue;

            // Unlike uploadNewRecord, every nutrient is sent even when zero, so a cleared value
            // overwrites the remote one.
            java.util.HashMap<String, Object> updates = new java.util.HashMap<>();
            updates.put("name", recipe.name);
            updates.put("protein", recipe.protein);
            updates.put("fat", recipe.fat);
            updates.put("uglevod", recipe.carbs);
            updates.put("calorie", recipe.calorie);
            updates.put("fiber", recipe.fiber);
            updates.put("salt", recipe.salt);
            updates.put("weight", recipe.weight);
            if (recipe.sourceId > 0) updates.put("si", recipe.sourceId);
            if (StringUtils.isNotEmpty(recipe.sourceDatabase)) updates.put("sda", recipe.sourceDatabase);
            if (StringUtils.isNotEmpty(recipe.sourceDocument)) updates.put("sdo", recipe.sourceDocument);
            updates.put("do", product.doText);
            // A server-side edited time lets pullChangesSince on other devices pick up this
            // change.
            updates.put("edited", com.google.firebase.firestore.FieldValue.serverTimestamp());
            com.google.firebase.firestore.DocumentReference ref = getRecipesCollection().document(recipe.documentId);

            try {
                Tasks.await(ref.update((java.util.Map) updates), 10L, TimeUnit.SECONDS);
                // Only a confirmed update resets the action to 0. Timeouts and other failures
                // leave it at 1.
                recipe.setAction(0);
                dao.updateRecipeAction(recipe);
                writeCount++;
            } catch (java.util.concurrent.ExecutionException e) {
                Throwable cause = e.getCause();
                // A missing remote document is recreated under the same id through
                // uploadNewRecord.
                if ((cause instanceof com.google.firebase.firestore.FirebaseFirestoreException) &&
                        ((com.google.firebase.firestore.FirebaseFirestoreException) cause).getCode() ==
                                com.google.firebase.firestore.FirebaseFirestoreException.Code.NOT_FOUND && canSync()) {
                    uploadNewRecord(product, recipe);
                }
            } catch (InterruptedException | java.util.concurrent.TimeoutException ignored) {}
        }
    }

    /**
     * Does nothing once this task has counted an attempt or a successful write, or while offline.
     */
    @Override
    public void check() {
        if (readCount > 0 || writeCount > 0 || !canSync()) return;

        UserDatabase db = database;
        NutritionDatabase dao = db.recipeDao;

        // Takes up to 10 rows with action 4 and up to 10 with action 5.
        java.util.ArrayList<RecipeItem> updates = dao.loadItemsByAction(4, 10);
        CollectionsKt.addAll(updates, dao.loadItemsByAction(5, 10));

        java.util.Iterator<RecipeItem> iterator = updates.iterator();
        while (iterator.hasNext()) {
            RecipeItem recipe = iterator.next();
            if (recipe.documentId.length() <= 0) continue;
            if (!canSync()) continue;

            try {
                com.google.firebase.firestore.DocumentReference ref = getRecipesCollection().document(recipe.documentId);
                com.google.firebase.firestore.DocumentSnapshot doc =
                        (com.google.firebase.firestore.DocumentSnapshot) com.google.android.gms.tasks.Tasks.await(
                                ref.get(com.google.firebase.firestore.Source.SERVER), 10L, TimeUnit.SECONDS);
                // Counted only after the server answered. A failed fetch leaves attempts
                // unchanged.
                readCount++;

                // An existing document confirms an earlier upload, so the row returns to action 0.
                // Otherwise the record is uploaded again under its stored id.
                if (doc.exists()) {
                    recipe.setAction(0);
                    dao.updateRecipeAction(recipe);
                } else {
                    Product product = db.productsDao.loadProductByIdMode(recipe.productNumber);
                    uploadNewRecord(product, recipe);
                }
            } catch (Exception e) {
                if (e instanceof TimeoutException) timeoutCount++;
            }
        }
    }

    /**
     * The server document is kept. Its data fields are removed and deleted is set to true with a
     * fresh edited time, so saveSnapshot on other devices deletes the row locally.
     */
    @Override
    public void delete() {
        UserDatabase db = database;
        NutritionDatabase dao = db.recipeDao;
        int batchLimit = batchSize();

        java.util.ArrayList<RecipeItem> slice = dao.loadItemsByAction(2, batchLimit);
        java.util.Iterator<RecipeItem> iterator = slice.iterator();
        while (iterator.hasNext()) {
            RecipeItem recipe = iterator.next();
            if (!canSync() || recipe.documentId.length() == 0) continue;

            java.util.HashMap<String, Object> updates = new java.util.HashMap<>();
            updates.put("name", com.google.firebase.firestore.FieldValue.delete());
            updates.put("protein", com.google.firebase.firestore.FieldValue.delete());
            updates.put("fat", com.google.firebase.firestore.FieldValue.delete());
            updates.put("uglevod", com.google.firebase.firestore.FieldValue.delete());
            updates.put("calorie", com.google.firebase.firestore.FieldValue.delete());
            updates.put("fiber", com.google.firebase.firestore.FieldValue.delete());
            updates.put("salt", com.google.firebase.firestore.FieldValue.delete());
            updates.put("weight", com.google.firebase.firestore.FieldValue.delete());
            updates.put("si", com.google.firebase.firestore.FieldValue.delete());
            updates.put("sda", com.google.firebase.firestore.FieldValue.delete());
            updates.put("sdo", com.google.firebase.firestore.FieldValue.delete());
            updates.put("do", com.google.firebase.firestore.FieldValue.delete());
            updates.put("edited", com.google.firebase.firestore.FieldValue.serverTimestamp());
            updates.put("deleted", true);
            com.google.firebase.firestore.DocumentReference ref = getRecipesCollection().document(recipe.documentId);

            // The local row is removed only after the server accepted the update or reported the
            // document missing.
            try {
                com.google.android.gms.tasks.Tasks.await(ref.update((java.util.Map) updates), 10L, TimeUnit.SECONDS);
                // Remove from local DB on success
                dao.deleteRecipe(recipe);
                writeCount++;
            } catch (java.util.concurrent.ExecutionException e) {
                Throwable cause = e.getCause();
                if ((cause instanceof com.google.firebase.firestore.FirebaseFirestoreException) &&
                        ((com.google.firebase.firestore.FirebaseFirestoreException) cause).getCode() ==
                                com.google.firebase.firestore.FirebaseFirestoreException.Code.NOT_FOUND) {
                    // Document not found — remove locally anyway
                    dao.deleteRecipe(recipe);
                }
            } catch (InterruptedException | java.util.concurrent.TimeoutException ignored) {}
        }
    }

    /**
     * Reads the whole collection newest first, so the first document's edited time is the newest
     * and becomes the sync mark.
     */
    @Override
    public void firstSync() {
        UserDatabase db = database;
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> task = getRecipesCollection()
                .orderBy("edited", com.google.firebase.firestore.Query.Direction.DESCENDING)
                .get(com.google.firebase.firestore.Source.SERVER);
        try {
            com.google.firebase.firestore.QuerySnapshot snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);
            if (!snapshot.isEmpty()) {
                db.getWritableDatabase().beginTransaction();
                try {
                    saveSnapshot(snapshot);
                    setLastSync(((com.google.firebase.firestore.QueryDocumentSnapshot) CollectionsKt.first(snapshot)).getTimestamp("edited"));
                    // The flag is set only after the rows and mark are written. An exception
                    // before this point leaves it unset.
                    syncStore.setBooleanTrue();
                    db.getWritableDatabase().setTransactionSuccessful();
                } finally {
                    db.getWritableDatabase().endTransaction();
                }
            } else {
                syncStore.setBooleanTrue();
                setLastSync(Timestamp.now());
            }
        } catch (java.util.concurrent.ExecutionException | InterruptedException | java.util.concurrent.TimeoutException ignored) {}
    }

    /**
     * Does nothing for a hidden product. Nutrients and weight at 0 or below are left out, and
     * saveSnapshot reads a missing field as 0, so zeros round-trip.
     */
    public void uploadNewRecord(Product product, RecipeItem recipe) {
        String chatId;
        UserDatabase db = database;
        if (product.isHidden()) return;
        java.util.HashMap<String, Object> data = new java.util.HashMap<>();
        data.put("name", recipe.name);
        if (recipe.protein > 0.0f) data.put("protein", recipe.protein);
        if (recipe.fat > 0.0f) data.put("fat", recipe.fat);
        if (recipe.carbs > 0.0f) data.put("uglevod", recipe.carbs);
        if (recipe.calorie > 0.0f) data.put("calorie", recipe.calorie);
        if (recipe.fiber > 0.0f) data.put("fiber", recipe.fiber);
        if (recipe.salt > 0.0f) data.put("salt", recipe.salt);
        if (recipe.weight > 0) data.put("weight", recipe.weight);
        if (recipe.sourceId > 0) data.put("si", recipe.sourceId);
        if (StringUtils.isNotEmpty(recipe.sourceDatabase)) data.put("sda", recipe.sourceDatabase);
        if (StringUtils.isNotEmpty(recipe.sourceDocument)) data.put("sdo", recipe.sourceDocument);
        data.put("do", product.doText);
        data.put("edited", com.google.firebase.firestore.FieldValue.serverTimestamp());
        // document() with no id has Firestore generate a new random id.
        com.google.firebase.firestore.DocumentReference doc = recipe.documentId.length() == 0 ? getRecipesCollection().document() : getRecipesCollection().document(recipe.documentId);
        try {
            // The id and action 4 are saved locally before the write. If the write fails or times
            // out, pushPendingUpdates later finds the row, checks the document and reuses this id
            // instead of creating a second document.
            String id = doc.getId();
            chatId = id;
            recipe.documentId = chatId;
            db.recipeDao.updateRecipeDocument(recipe);
            recipe.setAction(4);
            db.recipeDao.updateRecipeAction(recipe);
            com.google.android.gms.tasks.Tasks.await(doc.set(data), 10L, TimeUnit.SECONDS);
            writeCount++;
        } catch (java.util.concurrent.ExecutionException | InterruptedException ignored) {
        } catch (java.util.concurrent.TimeoutException e) {
            timeoutCount++;
        }
    }

    /**
     * Path is Users/{userId}/Recipes.
     */
    public com.google.firebase.firestore.CollectionReference getRecipesCollection() {
        com.google.firebase.firestore.CollectionReference users = FirestoreProvider.collection("Users");
        return FirestorePaths.subcollection(users, userId, "Recipes");
    }

    /**
     * Writes each fetched document into the Recipe table. Missing or wrongly typed fields become 0
     * or "". Nutrients are read only as Double and weight and si only as Long, so an integral
     * nutrient stored as a Long reads as 0.
     */
    public void saveSnapshot(com.google.firebase.firestore.QuerySnapshot snapshot) {
        UserDatabase db = database;
        NutritionDatabase dao = db.recipeDao;
        java.util.Iterator<com.google.firebase.firestore.DocumentSnapshot> iterator = snapshot.getDocuments().iterator();

        while (iterator.hasNext()) {
            com.google.firebase.firestore.DocumentSnapshot doc = iterator.next();
            RecipeItem recipe = new RecipeItem();
            Object fieldName = doc.get("name");

            recipe.name = fieldName instanceof String ? (String) fieldName : null;
            if (recipe.name == null) {
                recipe.name = "";
            }

            Object fieldProtein = doc.get("protein");
            recipe.protein = (float) (fieldProtein instanceof Double ? (Double) fieldProtein : 0.0);

            Object fieldFat = doc.get("fat");
            recipe.fat = (float) (fieldFat instanceof Double ? (Double) fieldFat : 0.0);

            Object fieldCarbs = doc.get("uglevod");
            recipe.carbs = (float) (fieldCarbs instanceof Double ? (Double) fieldCarbs : 0.0);

            Object fieldCalorie = doc.get("calorie");
            recipe.calorie = (float) (fieldCalorie instanceof Double ? (Double) fieldCalorie : 0.0);

            Object fieldFiber = doc.get("fiber");
            recipe.fiber = (float) (fieldFiber instanceof Double ? (Double) fieldFiber : 0.0);

            Object fieldSalt = doc.get("salt");
            recipe.salt = (float) (fieldSalt instanceof Double ? (Double) fieldSalt : 0.0);

            Object fieldWeight = doc.get("weight");
            // intValue keeps only the low 32 bits of a larger Long.
            recipe.weight = fieldWeight instanceof Long ? ((Long) fieldWeight).intValue() : 0;

            Object fieldDo = doc.get("do");
            recipe.doText = fieldDo instanceof String ? (String) fieldDo : null;
            if (recipe.doText == null) recipe.doText = "";

            Object rawSi = doc.get("si");
            recipe.sourceId = rawSi instanceof Long ? ((Long) rawSi).intValue() : 0;

            Object rawSda = doc.get("sda");
            recipe.sourceDatabase = rawSda instanceof String ? (String) rawSda : null;
            if (recipe.sourceDatabase == null) recipe.sourceDatabase = "";

            Object rawSdo = doc.get("sdo");
            recipe.sourceDocument = rawSdo instanceof String ? (String) rawSdo : null;
            if (recipe.sourceDocument == null) recipe.sourceDocument = "";

            Object rawDel = doc.get("deleted");
            Boolean isDeleted = rawDel instanceof Boolean ? (Boolean) rawDel : null;
            // Only a Boolean true marks the row for deletion. A missing or non-Boolean field keeps
            // it.
            if (isDeleted != null ? isDeleted : false) {
                recipe.setAction(2);
            }

            String docId = doc.getId();
            recipe.documentId = docId;

            // A record with every nutrient at 2.0 is stored with 3.0 instead
            if (recipe.protein == 2.0f && recipe.fat == 2.0f && recipe.carbs == 2.0f &&
                    recipe.calorie == 2.0f && recipe.fiber == 2.0f && recipe.salt == 2.0f) {
                recipe.protein = 3.0f;
                recipe.fat = 3.0f;
                recipe.carbs = 3.0f;
                recipe.calorie = 3.0f;
                recipe.fiber = 3.0f;
                recipe.salt = 3.0f;
            }

            // Rows whose doText maps to no product number above 0 are neither updated nor
            // inserted, though deletions still apply.
            recipe.productNumber = db.productsDao.findIdBySyncDocument(recipe.doText);

            // Check if already stored locally
            String docKey = recipe.documentId;
            NutritionDatabase rDao = dao;
            String preferredId = docKey;
            android.database.Cursor cursor;
            // 0 means no local row holds this document id.
            int localId = 0;
            if (!StringUtils.isEmpty(docKey)) {
                android.database.sqlite.SQLiteDatabase sqL = rDao.database.getWritableDatabase();
                String where = "Document = ?";
                cursor = sqL.query("Recipe", ClientColumns.columns, where, new String[]{preferredId}, null, null, null);
                int i = 0;
                if (cursor.moveToFirst()) {
                    RecipeItem existing = rDao.recipeTempFromCursor(cursor);
                    i = existing.localId;
                }
                localId = i;
                cursor.close();
            }
            recipe.localId = localId;

            // A deleted document removes the local row. A known product either updates the
            // existing row or inserts a new one.
            if (recipe.action == 2) {
                dao.deleteRecipe(recipe);
            } else if (recipe.productNumber > 0 && recipe.localId > 0) {
                dao.updateRecipeItem(recipe);
            } else if (recipe.productNumber > 0) {
                // Protein, fat, carbs and calorie are stored as text from the DAO's NumberFormat,
                // while fiber and salt are stored as Float.
                ContentValues values = ContentValuesHelper.of("RecipeName", "");
                values.put("ProductName", recipe.name);
                NumberFormat format = dao.numberFormat;
                values.put("Protein", format.format(recipe.protein));
                values.put("Fat", format.format(recipe.fat));
                values.put("Uglevod", format.format(recipe.carbs));
                values.put("Calorie", format.format(recipe.calorie));
                values.put("Weight", Integer.valueOf(recipe.weight));
                values.put("RecipeNameSearch", "");
                values.put("Number", Integer.valueOf(recipe.productNumber));
                values.put("Fiber", Float.valueOf(recipe.fiber));
                values.put("Salt", Float.valueOf(recipe.salt));
                values.put("Document", recipe.documentId);
                values.put("Action", Integer.valueOf(recipe.action));
                values.put("SourceId", Integer.valueOf(recipe.sourceId));
                values.put("SourceDatabase", recipe.sourceDatabase);
                values.put("SourceDocument", recipe.sourceDocument);
                rDao.database.getWritableDatabase().insert("Recipe", null, values);
            }
        }
    }

    /**
     * Returns the flag that replaceAllFromRemote sets after a completed load.
     */
    @Override
    public boolean isFirstSyncDone() {
        return syncStore.getBoolean();
    }

    /**
     * A null timestamp, as from a document without edited, is replaced by the current device time.
     */
    public void setLastSync(Timestamp timestamp) {
        if (timestamp == null) timestamp = Timestamp.now();
        syncStore.setTimestamp(timestamp);
    }
}
