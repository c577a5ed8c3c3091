/*
 * Keeps the local Recipe table and this user's Recipes collection in Firestore in step, and every
 * network call blocks in Tasks.await with a timeout. For pulling, firstSync loads the whole
 * collection and read loads only documents edited after a stored mark; both pass them to
 * saveSnapshot and move the mark inside one SQLite transaction. For pushing, create, update and
 * delete pick local rows by their Document and Action values, write them, then reset the Action or
 * drop the row, and share uploadNewRecord for new or recreated documents. check confirms rows that
 * uploadNewRecord left at Action 4, along with rows at Action 5.
 */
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
    /**
     * Holds the edited-time mark that read filters on and setLastSync writes, and the flag that
     * firstSync raises and isFirstSyncDone reads.
     */
    public final FirstSyncKeys syncStore;

    public FirestoreRecipeSync(UserDatabase database, String userId) {
        this.database = database;
        this.userId = userId;
        this.syncStore = new FirstSyncKeys(database, 15);
    }

    @Override
    public void read() {
        ReentrantLock lock = FirestoreUserSync.lock;
        // The stored mark is both the rate-limit reference and the query cutoff; without enough
        // elapsed time, nothing is fetched.
        if (!RateLimiter.hasElapsed(syncStore.getTimestamp(), 60, 1)) return;

        UserDatabase db = database;
        // Only documents edited strictly after the mark are fetched, oldest first, from the
        // server. Ascending order makes the last document the newest, and its time becomes the
        // next mark.
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> task = getRecipesCollection()
                .whereGreaterThan("edited", syncStore.getTimestamp())
                .orderBy("edited", com.google.firebase.firestore.Query.Direction.ASCENDING)
                .get(com.google.firebase.firestore.Source.SERVER);
        
        try {
            // Waits up to 30 seconds. A timeout, an interruption or a failed query is swallowed
            // below and leaves the mark unchanged, so the same range is asked for again on the
            // next run.
            com.google.firebase.firestore.QuerySnapshot snapshot = Tasks.await(task, 30L, TimeUnit.SECONDS);
            // With nothing newer on the server, the mark stays at the last edited time saved,
            // since the server's clock may be behind the device's.
            if (snapshot.isEmpty()) {
                return;
            }

            com.google.firebase.firestore.QueryDocumentSnapshot lastDoc = (com.google.firebase.firestore.QueryDocumentSnapshot) CollectionsKt.last(snapshot);
            // The local writes from saveSnapshot commit only when the whole batch and the mark
            // update finish, because endTransaction without setTransactionSuccessful rolls them
            // back.
            db.getWritableDatabase().beginTransaction();
            try {
                saveSnapshot(snapshot);
                setLastSync(lastDoc.getTimestamp("edited"));
                db.getWritableDatabase().setTransactionSuccessful();
            } finally {
                db.getWritableDatabase().endTransaction();
            }
        } catch (java.util.concurrent.ExecutionException | InterruptedException | java.util.concurrent.TimeoutException ignored) {}
    }

    @Override
    public void create() {
        
        UserDatabase db = database;
        NutritionDatabase dao = db.recipeDao;
        int batchLimit = batchSize();

        java.util.ArrayList<RecipeItem> slice = new java.util.ArrayList<>();
        // Selects up to batchSize rows that were never uploaded, meaning Document is empty or
        // null, and the one empty-string argument binds the '?'. The rows are copied into a list
        // and the cursor is closed before any network call.
        android.database.Cursor cursor = dao.getDatabase().getWritableDatabase().query(
                "Recipe", ClientColumns.RECIPE_COLUMNS, "Document = ? OR Document is null ",
                new String[]{""}, null, null, null,
                String.valueOf(batchLimit)
        );
        int count;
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
            // The parent product is looked up by the recipe's RecipeId. uploadNewRecord writes
            // nothing when that product has no document, so such rows stay pending for a later
            // run.
            Product product = db.productsDao.loadProductByIdMode(recipe.getRecipeId());

            // canSync is checked again before each upload, so the remaining rows are skipped once
            // it returns false.
            if (canSync()) uploadNewRecord(product, recipe);
        }
    }

    @Override
    public void update() {
        
        UserDatabase db = database;
        NutritionDatabase dao = db.recipeDao;
        int batchLimit = batchSize();

        // Rows with Action 1, up to batchSize of them, are pushed as field updates to their
        // existing documents.
        java.util.ArrayList<RecipeItem> slice = (java.util.ArrayList) dao.loadItemsByAction(1, batchLimit);
        java.util.Iterator<RecipeItem> iterator = slice.iterator();
        while (iterator.hasNext()) {
            RecipeItem recipe = iterator.next();
            
            Product product = db.productsDao.loadProductByIdMode(recipe.getRecipeId());

            // A push needs both the product's document, sent as 'do', and the recipe's own
            // document id. Rows missing either stay at Action 1.
            if (!canSync() || !product.hasDocument() || recipe.getDocument().length() == 0) continue;

            // Unlike uploadNewRecord, every nutrient and the weight are sent even when they are
            // zero, so a value cleared locally overwrites the server's. si, sda and sdo are added
            // only when set, so older server values for those stay.
            java.util.HashMap<String, Object> updates = new java.util.HashMap<>();
            updates.put("name", recipe.getName());
            updates.put("protein", recipe.getProtein());
            updates.put("fat", recipe.getFat());
            updates.put("uglevod", recipe.getCarbs());
            updates.put("calorie", recipe.getCalorie());
            updates.put("fiber", recipe.getFiber());
            updates.put("salt", recipe.getSalt());
            updates.put("weight", recipe.getWeight());
            if (recipe.getSourceId() > 0) updates.put("si", recipe.getSourceId());
            if (StringUtils.isNotEmpty(recipe.getSourceDatabase())) updates.put("sda", recipe.getSourceDatabase());
            if (StringUtils.isNotEmpty(recipe.getSourceDocument())) updates.put("sdo", recipe.getSourceDocument());
            updates.put("do", product.getSync_document());
            // The server fills in 'edited', which is the field read and firstSync filter and order
            // by.
            updates.put("edited", com.google.firebase.firestore.FieldValue.serverTimestamp());
            com.google.firebase.firestore.DocumentReference ref = getRecipesCollection().document(recipe.getDocument());

            try {
                // The row is reset to Action 0 and counted in writeCount only after the server
                // accepts the update.
                Tasks.await(ref.update((java.util.Map) updates), 10L, TimeUnit.SECONDS);
                recipe.setAction(0);
                dao.updateRecipeAction(recipe);
                writeCount++;
            } catch (java.util.concurrent.ExecutionException e) {
                Throwable cause = e.getCause();
                // An update on a document that no longer exists fails with NOT_FOUND. The recipe
                // is then recreated with set under the same document id.
                if ((cause instanceof com.google.firebase.firestore.FirebaseFirestoreException) &&
                        ((com.google.firebase.firestore.FirebaseFirestoreException) cause).getCode() ==
                                com.google.firebase.firestore.FirebaseFirestoreException.Code.NOT_FOUND && canSync()) {
                    uploadNewRecord(product, recipe);
                }
            } catch (InterruptedException | java.util.concurrent.TimeoutException ignored) {}
        }
    }

    @Override
    public void check() {
        // Runs only on a pass that has read and written nothing so far, and only while canSync
        // holds.
        if (readCount > 0 || writeCount > 0 || !canSync()) return;

        UserDatabase db = database;
        NutritionDatabase dao = db.recipeDao;

        // Takes at most 10 rows at Action 4 and 10 at Action 5, so a pass makes at most 20 server
        // reads.
        java.util.ArrayList<RecipeItem> updates = (java.util.ArrayList) dao.loadItemsByAction(4, 10);
        CollectionsKt.addAll(updates, (java.util.ArrayList) dao.loadItemsByAction(5, 10));

        java.util.Iterator<RecipeItem> iterator = updates.iterator();
        while (iterator.hasNext()) {
            RecipeItem recipe = iterator.next();
            if (recipe.getDocument().length() <= 0) continue;
            if (!canSync()) continue;

            try {
                com.google.firebase.firestore.DocumentReference ref = getRecipesCollection().document(recipe.getDocument());
                com.google.firebase.firestore.DocumentSnapshot doc =
                        (com.google.firebase.firestore.DocumentSnapshot) com.google.android.gms.tasks.Tasks.await(
                                ref.get(com.google.firebase.firestore.Source.SERVER), 10L, TimeUnit.SECONDS);
                readCount++;

                // If the document exists on the server, the earlier upload is confirmed and the
                // row goes to Action 0. If it is missing, it is uploaded again, which sets Action
                // 4 once more.
                if (doc.exists()) {
                    recipe.setAction(0);
                    dao.updateRecipeAction(recipe);
                } else {
                    Product product = db.productsDao.loadProductByIdMode(recipe.getRecipeId());
                    uploadNewRecord(product, recipe);
                }
            } catch (Exception e) {
                // Any failure leaves the row's Action as it was, so the row is checked again
                // later. Only timeouts are counted.
                if (e instanceof TimeoutException) timeoutCount++;
            }
        }
    }

    @Override
    public void delete() {
        UserDatabase db = database;
        NutritionDatabase dao = db.recipeDao;
        int batchLimit = batchSize();

        java.util.ArrayList<RecipeItem> slice = (java.util.ArrayList) dao.loadItemsByAction(2, batchLimit);
        java.util.Iterator<RecipeItem> iterator = slice.iterator();
        while (iterator.hasNext()) {
            RecipeItem recipe = iterator.next();
            if (!canSync() || recipe.getDocument().length() == 0) continue;

            // The server document is not removed. Its fields are cleared, 'deleted' is set and
            // 'edited' is refreshed, so a later read fetches it and saveSnapshot turns 'deleted'
            // into removal of the matching local row.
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
            com.google.firebase.firestore.DocumentReference ref = getRecipesCollection().document(recipe.getDocument());

            try {
                // The local row is dropped only after the server confirms, or below when the
                // document is already gone. Other failures keep the row at Action 2 for the next
                // run.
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

    @Override
    public void firstSync() {
        UserDatabase db = database;
        // Fetches the whole collection newest first, so the first document carries the largest
        // 'edited' time, and that time becomes the mark read starts from.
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
                    // The done flag is set inside the same transaction as the saved documents and
                    // the mark.
                    syncStore.setBooleanTrue();
                    db.getWritableDatabase().setTransactionSuccessful();
                } finally {
                    db.getWritableDatabase().endTransaction();
                }
            } else {
                // An empty collection still counts as a finished first sync, but no mark is saved.
                syncStore.setBooleanTrue();
            }
        } catch (java.util.concurrent.ExecutionException | InterruptedException | java.util.concurrent.TimeoutException ignored) {}
    }

    public void uploadNewRecord(Product product, RecipeItem recipe) {
        String chatId;
        UserDatabase db = database;
        // Without the product's document there is no 'do' value to link the recipe to, so nothing
        // is written and the row keeps its Action.
        if (!product.hasDocument()) return;
        java.util.HashMap<String, Object> data = new java.util.HashMap<>();
        data.put("name", recipe.getName());
        // Nutrients and weight that are zero or below are left out. saveSnapshot reads a missing
        // field as 0, so a zero comes back as zero.
        if (recipe.getProtein() > 0.0f) data.put("protein", recipe.getProtein());
        if (recipe.getFat() > 0.0f) data.put("fat", recipe.getFat());
        if (recipe.getCarbs() > 0.0f) data.put("uglevod", recipe.getCarbs());
        if (recipe.getCalorie() > 0.0f) data.put("calorie", recipe.getCalorie());
        if (recipe.getFiber() > 0.0f) data.put("fiber", recipe.getFiber());
        if (recipe.getSalt() > 0.0f) data.put("salt", recipe.getSalt());
        if (recipe.getWeight() > 0) data.put("weight", recipe.getWeight());
        if (recipe.getSourceId() > 0) data.put("si", recipe.getSourceId());
        if (StringUtils.isNotEmpty(recipe.getSourceDatabase())) data.put("sda", recipe.getSourceDatabase());
        if (StringUtils.isNotEmpty(recipe.getSourceDocument())) data.put("sdo", recipe.getSourceDocument());
        data.put("do", product.getSync_document());
        data.put("edited", com.google.firebase.firestore.FieldValue.serverTimestamp());
        com.google.firebase.firestore.DocumentReference doc = recipe.getDocument().length() == 0 ? getRecipesCollection().document() : getRecipesCollection().document(recipe.getDocument());
        try {
            String id = doc.getId();
            chatId = id;
            // The id and Action 4 are saved locally before the write. If set then fails or times
            // out, create no longer selects the row, and check later finds the document missing
            // and uploads again.
            recipe.setDocument(chatId);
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
     * Builds the reference on each call, under the 'Users' collection for this userId and ending
     * in 'Recipes'.
     */
    public com.google.firebase.firestore.CollectionReference getRecipesCollection() {
        com.google.firebase.firestore.CollectionReference users = FirestoreProvider.collection("Users");
        return FirestorePaths.subcollection(users, userId, "Recipes");
    }

    /**
     * Merges each server document into the local Recipe table, matching local rows by Document id
     * and parent products by the 'do' document.
     */
    public void saveSnapshot(com.google.firebase.firestore.QuerySnapshot snapshot) {
        UserDatabase db = database;
        NutritionDatabase dao = db.recipeDao;
        java.util.Iterator<com.google.firebase.firestore.DocumentSnapshot> iterator = snapshot.getDocuments().iterator();

        while (iterator.hasNext()) {
            com.google.firebase.firestore.DocumentSnapshot doc = iterator.next();
            RecipeItem recipe = new RecipeItem();
            Object fieldName = doc.get("name");

            recipe.setName(fieldName instanceof String ? (String) fieldName : "");
            if (recipe.getName() == null) {
                recipe.setName("");
            }

            Object fieldProtein = doc.get("protein");
            // Fractional fields are accepted only when stored as Double, and weight and si only as
            // Long. A missing field or any other type gives 0; for example, a Long 5 in 'protein'
            // becomes 0.0.
            recipe.setProtein((float) (fieldProtein instanceof Double ? (Double) fieldProtein : 0.0));

            Object fieldFat = doc.get("fat");
            recipe.setFat((float) (fieldFat instanceof Double ? (Double) fieldFat : 0.0));

            Object fieldCarbs = doc.get("uglevod");
            recipe.setCarbs((float) (fieldCarbs instanceof Double ? (Double) fieldCarbs : 0.0));

            Object fieldCalorie = doc.get("calorie");
            recipe.setCalorie((float) (fieldCalorie instanceof Double ? (Double) fieldCalorie : 0.0));

            Object fieldFiber = doc.get("fiber");
            recipe.setFiber((float) (fieldFiber instanceof Double ? (Double) fieldFiber : 0.0));

            Object fieldSalt = doc.get("salt");
            recipe.setSalt((float) (fieldSalt instanceof Double ? (Double) fieldSalt : 0.0));

            Object fieldWeight = doc.get("weight");
            recipe.setWeight(fieldWeight instanceof Long ? ((Long) fieldWeight).intValue() : 0);

            Object fieldDo = doc.get("do");
            String doText = fieldDo instanceof String ? (String) fieldDo : null;
            if (doText == null) doText = "";

            Object rawSi = doc.get("si");
            recipe.setSourceId(rawSi instanceof Long ? ((Long) rawSi).intValue() : 0);

            Object rawSda = doc.get("sda");
            recipe.setSourceDatabase(rawSda instanceof String ? (String) rawSda : "");
            if (recipe.getSourceDatabase() == null) recipe.setSourceDatabase("");

            Object rawSdo = doc.get("sdo");
            recipe.setSourceUuid(rawSdo instanceof String ? (String) rawSdo : "");
            if (recipe.getSourceDocument() == null) recipe.setSourceUuid("");

            Object rawDel = doc.get("deleted");
            Boolean isDeleted = rawDel instanceof Boolean ? (Boolean) rawDel : null;
            // A 'deleted' value of true, as written by delete, sets Action 2 so the local row is
            // removed below.
            if (isDeleted != null ? isDeleted : false) {
                recipe.setAction(2);
            }

            String docId = doc.getId();
            recipe.setDocument(docId);

            // The parent product id comes from the product whose sync document matches 'do'. Both
            // the update and insert branches below need this id to be above 0.
            recipe.setRecipeId(db.productsDao.findIdBySyncDocument(doText));

            // Check if already stored locally
            String docKey = recipe.getDocument();
            NutritionDatabase rDao = dao;
            String preferredId = docKey;
            android.database.Cursor cursor;
            int localId = 0;
            // Reuses the id of an existing local row with the same Document. If no row is found,
            // localId stays 0.
            if (!StringUtils.isEmpty(docKey)) {
                android.database.sqlite.SQLiteDatabase sqL = rDao.getDatabase().getWritableDatabase();
                String where = "Document = ?";
                cursor = sqL.query("Recipe", ClientColumns.RECIPE_COLUMNS, where, new String[]{preferredId}, null, null, null);
                int i = 0;
                if (cursor.moveToFirst()) {
                    RecipeItem existing = rDao.recipeTempFromCursor(cursor);
                    i = existing.getId();
                }
                localId = i;
                cursor.close();
            }
            recipe.setId(localId);

            // Deleted documents remove the row, documents with a known parent and an existing row
            // update it, and documents with a parent but no row are inserted. A document whose
            // parent id is 0 or less is not stored.
            if (recipe.getAction() == 2) {
                dao.deleteRecipe(recipe);
            } else if (recipe.getRecipeId() > 0 && recipe.getId() > 0) {
                dao.updateRecipeItem(recipe);
            } else if (recipe.getRecipeId() > 0) {
                // New rows store Protein, Fat, Uglevod and Calorie as text formatted by the DAO's
                // NumberFormat, while Fiber and Salt are stored as floats. RecipeName and
                // RecipeNameSearch start empty.
                ContentValues values = ContentValuesFactory2.of("RecipeName", "");
                values.put("ProductName", recipe.getName());
                NumberFormat format = dao.getFormat();
                values.put("Protein", format.format(recipe.getProtein()));
                values.put("Fat", format.format(recipe.getFat()));
                values.put("Uglevod", format.format(recipe.getCarbs()));
                values.put("Calorie", format.format(recipe.getCalorie()));
                values.put("Weight", Integer.valueOf(recipe.getWeight()));
                values.put("RecipeNameSearch", "");
                values.put("Number", Integer.valueOf(recipe.getRecipeId()));
                values.put("Fiber", Float.valueOf(recipe.getFiber()));
                values.put("Salt", Float.valueOf(recipe.getSalt()));
                values.put("Document", recipe.getDocument());
                values.put("Action", Integer.valueOf(recipe.getAction()));
                values.put("SourceId", Integer.valueOf(recipe.getSourceId()));
                values.put("SourceDatabase", recipe.getSourceDatabase());
                values.put("SourceDocument", recipe.getSourceDocument());
                rDao.getDatabase().getWritableDatabase().insert("Recipe", null, values);
            }
        }
    }

    @Override
    public boolean isFirstSyncDone() {
        return syncStore.getBoolean();
    }

    public void setLastSync(Timestamp timestamp) {
        // A null timestamp, which getTimestamp returns when the 'edited' field is missing, falls
        // back to the device's current time.
        if (timestamp == null) timestamp = Timestamp.now();
        syncStore.setTimestamp(timestamp);
    }
}
